/*
 * Draws the strip above the minute chart from the data model and display mode of the
 * MinChartContainer given through setHolder. In CURSOR mode it lays out the detail rows for the
 * cursor's screen index as labelled values in two rows. In NORMAL mode it picks one of four label
 * sets by security kind and builds four value strings. It then draws them as a two-by-two grid of
 * labels and right-aligned values, shrinking the value text to fit, with an arrow icon at the
 * right. Colours and the arrow image come from setLookFace, which the constructor applies from the
 * current AppConfig look face.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer.MinDisplayModel;
import com.gw.live.R;

import java.util.Arrays;

/**
 * 画盘显示的顶部细节
 */
public class MinChartContainerTop extends View{

	/**
	 * Source of the data model, display mode, cursor index and price view; set by setHolder and
	 * dereferenced on every draw, so it must be set before the view first draws.
	 */
	private MinChartContainer chartContainer;
	private StockVo stockVo;
	private Drawable arrowDrawable;//箭头
	private Bitmap arrowBitmap;
	/**
	 * Side of the square the arrow drawable is scaled into.
	 */
	private int arrowSize;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Base text size for NORMAL mode; labels and values start at this minus 3 px and the row
	 * spacing is derived from it.
	 */
	private int tlineMinSize;
	private int tlineIncSize;
	private Rect textBounds = new Rect();
	private int padding;
	/**
	 * textColor draws labels, numberColor the values and hsNumberColor the second-row values in
	 * the stock branch; setLookFace resets all three.
	 */
	private int textColor;
	private int numberColor;
	private int hsNumberColor;
	
	private int fontSize;
	private int margin;
	private int unusedFlag = 0;
	/**
	 * Cursor-mode labels, indexed in step with the rows of the cursor detail data.
	 */
	private String[] labels;
	/**
	 * Label sets for NORMAL mode, one chosen by security kind; each is read at indexes 0 to 3.
	 */
	private String[] stockDetailLabels, plateDetailLabels, fundDetailLabels, indexDetailLabels;
	public MinChartContainerTop(Context context) {
		this(context, null);
	}

	public MinChartContainerTop(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads sizes, label arrays and the arrow image from resources, then applies the current look
	 * face, which reloads the arrow drawable and bitmap and sets the three colours.
	 */
	public MinChartContainerTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources r = context.getResources();
		tlineIncSize = r.getDimensionPixelSize(R.dimen.tlineInc);
		tlineMinSize = r.getDimensionPixelSize(R.dimen.tlineMin);
		padding = r.getDimensionPixelOffset(com.wellebex.winner.pazq.R.dimen.dip8);
		arrowDrawable = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow);
		arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(r, com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow));
		fontSize = r.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		labels = r.getStringArray(com.wellebex.winner.pazq.R.array.minutectrl_label);
		margin = r.getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.dip1); //1DIP
		stockDetailLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_stock);
		plateDetailLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_plate);
		fundDetailLabels =  r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_fund);
		indexDetailLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_index);
		arrowSize = r.getDimensionPixelSize(R.dimen.dip18);
		setLookFace(AppConfig.getInstance().getLookFace());
	}
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Refreshed from the holder on every draw; nothing is drawn until a model exists.
		stockVo = chartContainer.getDataModel();
		if(stockVo==null){
			return;
		}
		int width = getWidth();
		int height = getHeight();
		int decLen = stockVo != null ? stockVo.getDecimalLen() : 2;
		
		MinDisplayModel displayModel = chartContainer.getDisplayModel();
		//游标可见
		if( displayModel == MinDisplayModel.CURSOR){
            
            if(chartContainer.getScreenIndex()>=0){
                // Each row holds a value at [i][0] and its draw colour at [i][1]; a null result
                // draws nothing.
                int[][] details = chartContainer.getTreadPriceView().getDetailData(chartContainer.getScreenIndex());
                if(details!=null){
    				// The first details.length/2+1 entries go on the top row and the rest below,
    				// each in a column of width sep. With 5 entries, width 300 and margin 1: 5/2+1
    				// = 3 columns and sep = 298/3 = 99, so entries 3 and 4 start the second row at
    				// x = 1 and 100.
    				int sep = (width - margin*2)/(details.length/2+1);
    				int tmpx = margin;
    				// Splits the height left after two text lines into three equal gaps; the first
    				// row's top sits one gap down and the second row's top two gaps plus one line
    				// down.
    				int tmpy = (height-fontSize*2)/3;
    				int spaceH = tmpy;
    				String value;
    				//写标签
    				paint.setTextSize(fontSize);
    				paint.setTextAlign(Paint.Align.LEFT);
    				// Ascent is negative, so drawing at tmpy - ascent puts the top of the glyphs
    				// at tmpy.
    				int ascent = (int) paint.getFontMetrics().ascent;
    				for(int i=0;i<details.length;i++){
    					if(i>=details.length/2+1){ //两行显示，绘制时重新计算x、y坐标
    						tmpx = margin+(i-(details.length/2+1))*sep;
    						tmpy = (spaceH*2)+fontSize;
    					}else{ //第一行显示
    						tmpx = margin+i*sep;
    					}
    					paint.setColor(textColor);
    					value = "";
    					if(i == 0){ //昨收
    						value = PriceFormatter.formatTime(details[0][0]);
    					}else if(i == 1){ //均价
    						value = PriceFormatter.formatPrice(details[1][0], stockVo.getDecimalLen());
    					}else if(i == 2){ //成交金额
    						value = PriceFormatter.formatTurnover((long) details[2][0], (long) stockVo.getCurrentPrice());
    					}else if(i == 3){ //量比
    						value = PriceFormatter.formatPrice(details[3][0], stockVo.getDecimalLen());
    					}else if(i == 4){ //换手
    						value = String.valueOf(details[4][0]);
    					}
    					//画标签
    					canvas.drawText(labels[i], tmpx, tmpy - ascent, paint);
    					paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
    					// The value starts ten margins right of the label's measured width and
    					// takes the colour carried in its detail row.
    					tmpx += textBounds.width() + margin*10;
    					paint.setColor(details[i][1]);
    					//画值
    					canvas.drawText(value, tmpx, tmpy - ascent, paint);
    				}
    			}
            }

		}else if(displayModel == MinDisplayModel.NORMAL){//普通显示
			
			String[] detailsLabels;
			// Slot order for drawing: 0 and 1 go in the left column, top and bottom, and 2 and 3
			// in the right column.
			String[] detailsData = new String[4];
			boolean isHsStock = false;
			//初始化4个原始字符串
			Arrays.fill(detailsData, "--");
			String dealsValue = "--";//成交
			
			String mTotalMarketValue;//总市值
			String mCirculationValue;//流通市值
			String mNumDeals;
			int totalRaw;
			
			mTotalMarketValue = stockVo.getTradeValueText();
			mCirculationValue = stockVo.getTradeAmountText();
			
			// Raw totals are formatted to digit strings so the branch below can pick a unit by
			// string length.
			totalRaw = stockVo.getTradeStats().totalValue;
			String mChagenValue = PriceFormat.formatNumber(stockVo.getTradeStats().floatValue);
			mNumDeals = PriceFormat.formatNumber(totalRaw);
			
			if(DebugLog.checkMarket(stockVo.getStockType(), stockVo.getMarketCode())){//指数
				detailsLabels = indexDetailLabels;
				if(mNumDeals == null){
					mTotalMarketValue = "--";
				}else{
					// Unit chosen by digit count: nine or more digits lose their last eight
					// through toYiString. Five to eight go through DebugLog.formatWan, with a unit
					// that depends on whether the stock type is zero. A lone "0" shows as "--",
					// and shorter strings get 万.
					if(mNumDeals.length() >= 9){
						mTotalMarketValue = toYiString(mNumDeals)+"万亿";
					}else if(mNumDeals.length() >= 5){
						if(stockVo.getStockType() != 0){
							mTotalMarketValue = DebugLog.formatWan(mNumDeals)+"亿";
						}else{
							mTotalMarketValue = DebugLog.formatWan(mNumDeals)+"万亿";
						}
					}else if(mNumDeals.equals("0")){
						mTotalMarketValue = "--";
					}else{
						mTotalMarketValue = mNumDeals + "万";
					}
				}
				
				if(mChagenValue == null){
					mCirculationValue = "--";
				}else{
					// Same digit-count rules as for the total, applied to the float value.
					if(mChagenValue.length() >= 9){
						mCirculationValue = toYiString(mChagenValue)+"万亿";
					}else if(mChagenValue.length() >= 5){
						if(stockVo.getStockType() != 0){
							mCirculationValue = DebugLog.formatWan(mChagenValue)+"亿";
						}else{
							mCirculationValue = DebugLog.formatWan(mChagenValue)+"万亿";
						}
					}else if(mChagenValue.equals("0")){
						mCirculationValue = "--";
					}else{
						mCirculationValue = mChagenValue + "万";
					}
				}
				
				if(DebugLog.isIndexCode(stockVo.getStockCode())){//板块详情 与 指数详情 显示不同
					// Here the plate labels are used with open and current price first; in the
					// other case amount and volume lead, followed by the two values built above.
					detailsLabels = plateDetailLabels;
					detailsData[0] = PriceFormat.formatPrice(stockVo.getOpenPrice(), stockVo.getDecimalLen());
					detailsData[1] = PriceFormat.formatPrice(stockVo.getCurrentPrice(), decLen);
					// The total amount is scaled by 10000 before formatAmount so its digit-count
					// ranges apply to the full figure.
					detailsData[2] = formatAmount(PriceFormat.formatLong(PriceFormat.toLongValue(stockVo.getTotalAmount()) * 10000L));
					detailsData[3] = formatAmount(PriceFormat.formatLong(PriceFormat.toLongValue(stockVo.getVolume())));
				} else {
					detailsData[0] = formatAmount(PriceFormat.formatLong(PriceFormat.toLongValue(stockVo.getTotalAmount()) * 10000L));
					detailsData[1] = formatAmount(PriceFormat.formatLong(PriceFormat.toLongValue(stockVo.getVolume())));
					detailsData[2] = mTotalMarketValue;
					detailsData[3] = mCirculationValue;
				}
				
			}else if(DebugLog.isFundType(stockVo.getStockType())){//基金
				detailsLabels = fundDetailLabels;
				// Fund values come straight from the change info; only the amount is formatted,
				// and units are appended.
				detailsData[0] = PriceFormat.formatNumber(stockVo.getTotalAmount()) + "万";
				detailsData[1] = stockVo.getChangeInfo().unitValue;
				detailsData[2] = stockVo.getChangeInfo().dayRate + "%";
				detailsData[3] = stockVo.getChangeInfo().accumValue;
			}else{//股票
				isHsStock = true;
				long mTotalHands = stockVo.getVolume();
				String newVolume = PriceFormat.formatLong(mTotalHands);
				detailsLabels = stockDetailLabels;
				detailsData[0] = mTotalMarketValue;
				if(newVolume.length()>=5)//五位以上以万为单位显示
				{
					newVolume = DebugLog.formatWan(newVolume)+"万";
				}
				detailsData[1] = newVolume;
				detailsData[2] = mCirculationValue;
				
				if(stockVo.getPriceData()!=null){

                    // Element 6 of the price data is added to the volume for the turnover figure,
                    // and a leading plus sign from the formatter is dropped so the cell shows a
                    // bare number.
                    long totalVol = PriceFormatter.toLong(stockVo.getPriceData()[6]);
                    dealsValue = PriceFormatter.formatTurnover(stockVo.getVolume()+totalVol, totalVol);
                    if(dealsValue.startsWith("+")){
                    	dealsValue = dealsValue.substring(1);
                    }

				}
				detailsData[3] = dealsValue;
			}
			
			//确保数据不为空
			if(mTotalMarketValue==null){
				// Keeps the later equals check on this value from meeting null.
				mTotalMarketValue = "--";
			}
			
			int arrowY = (height - arrowBitmap.getHeight())/2; //图片Y坐标
			// rightX is the arrow's left edge, leaving padding/2 at the right; nextX = rightX/2
			// splits the width before it into the left and right columns.
			int rightX = width-padding/2-arrowSize; //图片X 左右间距padding/2;
			int nextX = rightX/2;
			if(!DebugLog.isIndexCode(stockVo.getStockCode()) && !("SZ399006".equals(stockVo.getStockCode()))){//非指数代码且非SZ399006时绘制箭头
				// The arrow is drawn as an arrowSize square, centred vertically.
				arrowDrawable.setBounds(rightX, (height-arrowSize)/2, rightX+arrowSize, (height-arrowSize)/2+arrowSize);
				arrowDrawable.draw(canvas);
			}
			
			int tmpx = padding;
			
			// Row tops: the first row at rowH and the second at rowH + tlineMinSize - 2 + rowH,
			// with baselines shifted by ascent as in cursor mode.
			int rowH = (height - tlineMinSize*2)/3;
			paint.setAlpha(100);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(tlineMinSize-3);
			paint.getTextBounds(detailsLabels[0], 0, detailsLabels[0].length(), textBounds);
			int measureText0 = textBounds.width();
			//测量文字的宽度
			paint.getTextBounds(detailsData[0], 0, detailsData[0].length(), textBounds);
			int stringWidth0 = textBounds.width();
			paint.getTextBounds(detailsData[1], 0, detailsData[1].length(), textBounds);
			int stringDate0 = textBounds.width();
			String label = "总手:";//按此字符串的长度测量第三个标签
			paint.getTextBounds(detailsLabels[2], 0, label.length(), textBounds);
			int measureText1 = textBounds.width();
			paint.getTextBounds(detailsData[2], 0, detailsData[2].length(), textBounds);
			int stringWidth1 = textBounds.width();
			paint.getTextBounds(detailsData[3], 0, detailsData[3].length(), textBounds);
			int stringDate1 = textBounds.width();
			//设定文字大小
			paint.setTextSize(tlineMinSize-3);
			//左侧标签|值
			tmpx = padding;
			nextX = rightX/2;
			
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(textColor);
			int ascent = (int) paint.getFontMetrics().ascent;
			//在这里画指标标准
			canvas.drawText(detailsLabels[0], tmpx, rowH - ascent, paint);
			canvas.drawText(detailsLabels[1], tmpx, tlineMinSize+rowH-2+rowH-ascent, paint);
			
			//化数据
			tmpx += padding/2+measureText0;
			paint.setColor(numberColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			// Room left for the left column's values: half width minus two paddings minus the
			// wider of the first and third label widths.
			int charWith = nextX - padding *2-Math.max(measureText0, measureText1);
			//文字过宽时逐步缩小字号
			int size = (int) paint.getTextSize();
			// Shrinks the value size one pixel at a time until the wider of the two values fits.
			// When charWith is zero or negative, the loop is skipped and the text keeps its size.
			// Ascent was taken before shrinking, so the baselines do not move.
			while (charWith > 0 && charWith < Math.max(stringWidth0, stringDate0)) {
				size--;
				paint.setTextSize(size);
				paint.getTextBounds(detailsData[0], 0, detailsData[0].length(), textBounds);
				stringWidth0 = textBounds.width();
				paint.getTextBounds(detailsData[1], 0, detailsData[1].length(), textBounds);
				stringDate0 = textBounds.width();
			}
			
			// Values are right-aligned to end padding/2 before the column split at nextX.
			canvas.drawText(detailsData[0], nextX-padding/2,rowH - ascent, paint);
			// In the stock branch the second-row value uses its own colour.
			if(isHsStock){
				paint.setColor(hsNumberColor);
			}
			canvas.drawText(detailsData[1], nextX-padding/2,tlineMinSize+rowH-2+rowH-ascent, paint);
			
			paint.setTextAlign(Paint.Align.LEFT);
			if(!mTotalMarketValue.equals("--") || !detailsData[1].equals("--")){
				tmpx += Math.max(stringWidth0, stringDate0)+padding+padding/2;
			}
			//右侧标签|值
			paint.setColor(textColor);
			paint.setTextAlign(Paint.Align.LEFT);
			
			
			// Reset because the left shrink loop may have lowered the size; the right labels and
			// the right-hand shrink both start from tlineMinSize - 3.
			paint.setTextSize(tlineMinSize-3);
			paint.getTextBounds(detailsLabels[2], 0, detailsLabels[2].length(), textBounds);
			int measureText2 =  textBounds.width();
			
			paint.getTextBounds(detailsLabels[3], 0, detailsLabels[3].length(), textBounds);
			int measureText3 =  textBounds.width();
			
			// Right labels start one padding past the split; their values are right-aligned
			// padding/2 before the arrow.
			canvas.drawText(detailsLabels[2], padding+nextX, rowH - ascent, paint);
			canvas.drawText(detailsLabels[3], padding+nextX, tlineMinSize+rowH-2+rowH - ascent, paint);
			
			paint.setColor(numberColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			int size1 = (int) paint.getTextSize();
			// Same fitting as the left column, over the width between the split and the arrow,
			// less two paddings and the wider right label.
			charWith = rightX - padding *2 -nextX - Math.max(measureText2, measureText3);
			while (charWith > 0 && charWith < Math.max(stringWidth1, stringDate1)) {
				size1--;
				paint.setTextSize(size1);
				paint.getTextBounds(detailsData[2], 0, detailsData[2].length(), textBounds);
				stringWidth1 = textBounds.width();
				paint.getTextBounds(detailsData[3], 0, detailsData[3].length(), textBounds);
				stringDate1 = textBounds.width();
			}
			canvas.drawText(detailsData[2], rightX-padding/2,rowH - ascent, paint);
			if(isHsStock){//成交
				paint.setColor(hsNumberColor);
			}
			canvas.drawText(detailsData[3], rightX-padding/2,tlineMinSize+rowH-2+rowH - ascent, paint);
			
		}
	}
	
	/**
	 * Shortens a digit string to a 万, 亿 or 万亿 figure chosen by its length, keeping two, one or no
	 * decimals as the magnitude grows. For example, "123456" (6 digits) drops its last four to
	 * "12", then appends "." and the next two original digits "34", giving "12.34万". Lengths under
	 * 5 or over 14 are returned unchanged.
	 */
	private String formatAmount(String vol)
	{
		int index = vol.length();
		int vol_L = vol.length();
		StringBuffer sb = new StringBuffer(vol);
		
		if(vol_L>=5 && vol_L<7)//1万——100万
		{
			sb.delete(index -4, index);
			index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			vol = sb.toString() + "万";
		}
		else if(vol_L>=7 && vol_L<8)//100万——1000万
		{
			// "1234567" keeps "123" plus one digit, giving "123.4万".
			sb.delete(index -4, index);
			index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 1));
			vol = sb.toString() + "万";
		}
		else if(vol_L>=8 && vol_L<9)//1000万——1亿
		{
			// Eight digits keep no decimals: "12345678" becomes "1234万".
			sb.delete(index -4, index);
			vol = sb.toString() + "万";
		}
		else if(vol_L>=9 && vol_L<11)//1亿——10亿
		{
			// From nine digits the last eight are dropped for 亿, and from thirteen the last twelve
			// for 万亿, with the same decimal pattern.
			sb.delete(index -8, index);
			index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			vol = sb.toString() + "亿";
		}
		else if(vol_L>=11 && vol_L<12)//10亿——100亿
		{
			sb.delete(index -8, index);
			index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 1));
			vol = sb.toString() + "亿";
		}
		else if(vol_L>=12 && vol_L<13)//100亿——1000亿
		{
			sb.delete(index -8, index);
			vol = sb.toString() + "亿";
		}
		else if(vol_L>=13 && vol_L<15)//1000亿——10000亿
		{
			sb.delete(index -12, index);
			index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			vol = sb.toString() + "万亿";
		}
		
		return vol;
	}
	
	

	

	public void setHolder(MinChartContainer holder) {
		this.chartContainer = holder;
	}

	//去掉末8位，保留两位小数
	private String toYiString(String str){
		// Reads the two digits that follow the cut; for example "123456789" becomes "1" plus
		// ".23", giving "1.23".
		int index = str.length();
		StringBuffer sb = new StringBuffer(str);
		sb.delete(index-8, index);
		index = sb.length();
		sb.append(".");
		sb.append(str.substring(index, index+2));
		str = sb.toString();
		return str;
	}
	
	/**
	 * BLACK selects the default arrow and colours, and any other face the white set;
	 * postInvalidate schedules a redraw and may be called off the UI thread.
	 */
	public void setLookFace(LookFace lookFace) {
		if(lookFace == LookFace.BLACK){
			arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow));
			textColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_top_text);
			numberColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_top_number);
			hsNumberColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_default_top_number_hs);
			arrowDrawable = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow);
		}else{
			arrowDrawable = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow_white);
			arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow_white));
			textColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_text);
			numberColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_number);
			hsNumberColor = getResources().getColor(com.wellebex.winner.pazq.R.color.minute_white_top_number_hs);
		}
		postInvalidate();
	}	
	
}
