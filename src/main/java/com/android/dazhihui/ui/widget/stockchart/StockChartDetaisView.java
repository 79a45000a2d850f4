/*
 * Draws a detail panel for one StockVo as two or three columns, each stacking two label/value
 * pairs. Each draw pulls the model from the StockChartContainer holder, so nothing appears until
 * setHolder is called and the holder returns a model. showMode picks text size, row gap, left
 * inset and whether an arrow or a border is drawn. The stock kind, tested through DebugLog, picks
 * the label array, the column count and the value formatting. Private helpers shorten digit
 * strings into a unit with a suffix, and setTheme swaps the colours and arrow drawable.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.gw.live.R;

import java.util.Arrays;

/**
 * 股票 个股详情。
 */
public class StockChartDetaisView extends View {

	/** 当前股票数据模型 */
	private StockVo stock;
	/** 画笔对象 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();
	/** 值颜色 */
	private int valueColor;
	/** 标签颜色 */
	private int labelColor = Color.GRAY;
	/** 对应的VIEW */
	private StockChartContainer holder;

	/**
	 * Values compared against showMode; anything other than MODE_FIRST or MODE_THIRD takes the
	 * final branch in onDraw.
	 */
	public static int MODE_FIRST = 0;
	public static int MODE_SECOND = 1;
	public static int MODE_THIRD = 2;
	private int showMode = 0;
	/** 显示的值 */
	private String[] values = new String[6];
	/** 标签信息 */
	private String[] currentLabels;
	/**
	 * Label arrays loaded once in the constructor; onDraw points currentLabels at one of them and
	 * reads 4 or 6 entries, so each array in use needs at least that many.
	 */
	private String[] minuteLabels;// 显示字段
	private String[] hotLabels;// 显示字段
	private String[] plateLabels;// 板块 显示字段
	private String[] fundLabels;
	private String[] indexLabels;
	private String[] hkLabels;// 港股
	private String[] hkStockLabels;// 港股个股
	/** 线的宽度 */
	private int borderWidth;
	private int lineIncSize;
	private int lineMinSize;
	/** Y 轴偏移距离 */
	private int offsetY = 0;
	// 行间间隙
	private int gapHeight;
	// 初始行间间隙
	private int baseGapHeight;
	/** 价格数据 */
	private int[] detailValues;
	/** 右侧箭头 */
	private Drawable arrow;
	private Bitmap arrowBitmap;
	/** 箭头到边距 */
	private int arrowInset;
	/**
	 * Working size for the current frame; onDraw resets it from labelTextSize or priceTextSize on
	 * each draw and may shrink it to fit.
	 */
	private int textSize;
	private int labelTextSize;
	private int priceTextSize;
	/** 文字尺寸 */
	private Rect textBounds = new Rect();
	/**
	 * leftOffset is the first column's x in MODE_FIRST; other modes start at rightOffset and also
	 * subtract it twice when splitting the width.
	 */
	private int leftOffset;
	private int rightOffset;

	public StockChartDetaisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources r = context.getResources();
		lineIncSize = r.getDimensionPixelSize(R.dimen.tlineInc);
		lineMinSize = r.getDimensionPixelSize(R.dimen.tlineMin);
		gapHeight = r.getDimensionPixelOffset(com.wellebex.winner.pazq.R.dimen.dip8);
		// baseGapHeight keeps the resource value; gapHeight is overwritten on each draw with the
		// mode-scaled gap.
		baseGapHeight = gapHeight;
		arrowInset = r.getDimensionPixelOffset(com.wellebex.winner.pazq.R.dimen.dip5);
		// Replaced by setTheme at the end of this constructor with the drawable for the current
		// theme.
		arrow = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow);
		arrowBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(r, com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow));
		labelTextSize = r.getDimensionPixelSize(R.dimen.subMenuFontWidth);
		priceTextSize = r.getDimensionPixelSize(R.dimen.tlinePrice);
		minuteLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minutectrl_label);
		borderWidth = r.getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.dip1);
		hotLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.stock_details_array_hot);
		plateLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_plate);
		fundLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_fund);
		indexLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.minute_detail_array_index);
		currentLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.stock_details_array);

		hkLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.stock_hk_details_array);
		hkStockLabels = r.getStringArray(com.wellebex.winner.pazq.R.array.stock_hk_stock_details_array);

		leftOffset = r.getDimensionPixelSize(R.dimen.dip18);
		rightOffset = r.getDimensionPixelSize(R.dimen.dip25);
		// Applied only at construction; later theme changes need an explicit setTheme call.
		setTheme(AppConfig.getInstance().getLookFace());
	}

	public StockChartDetaisView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/** 设置数据 */
	public void setDataModel(StockVo vo) {
		// When a holder is set, onDraw replaces this with holder.getDataModel() on the next draw.
		stock = vo;
		postInvalidate();
	}


	public void setShowMode(int showMode) {
		// No redraw is requested here; the new mode shows at the next invalidate.
		this.showMode = showMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a holder, or when the holder has no model, the view draws nothing.
		if (holder != null) {
			stock = holder.getDataModel();
			if (stock != null) {
				int width = getWidth();
				int height = getHeight();
				int w0 = width;
				int gapHeigh = baseGapHeight;
				int tmpX = leftOffset;
				if (showMode == MODE_FIRST) {
					textSize = labelTextSize;
					// The arrow is vertically centred and inset arrowInset from the right edge; it
					// is skipped for plate codes and for this one fixed code.
					if (!DebugLog.isPlate(stock.getStockCode()) && !stock.getStockCode().equals("SZ399006")){//板块无箭头
						//				绘制箭头
						arrow.setBounds(w0 - arrowInset - arrow.getMinimumWidth(), (height - arrow.getMinimumHeight()) / 2, w0 - arrowInset,
								+(arrow.getMinimumHeight() + height) / 2);
						arrow.draw(canvas);
					}

				} else if (showMode == MODE_THIRD) {
					textSize = labelTextSize;
					// Integer scaling, e.g. baseGapHeight 16 gives 16 * 3 / 2 = 24.
					gapHeigh = baseGapHeight * 3 / 2;
					tmpX = rightOffset;
					drawBorder(canvas);
				} else {
					drawBorder(canvas);
					currentLabels = hkStockLabels;
					gapHeigh = baseGapHeight * 3 / 2;
					textSize = priceTextSize;
					tmpX = rightOffset;
				}
				paint.setTextSize(textSize);
				// The bounds of a fixed two-character sample give the row height used for all four
				// rows and the column width in the non-first modes.
				paint.getTextBounds("\u6700\u9ad8", 0, "\u6700\u9ad8".length(), textBounds);
				int textHeight = textBounds.height();
				// 如果可显示空间不足则字体减一个pixel
				while (height - textHeight * 4 - gapHeigh * 5 / 2 < 0 && textSize > 1) {
					textSize -= 1;
					paint.setTextSize(textSize);
					paint.getTextBounds("\u6700\u9ad8", 0, "\u6700\u9ad8".length(), textBounds);
					textHeight = textBounds.height();
				}
				paint.setTextSize(textSize);
				// Every slot starts as a placeholder, so slots a branch leaves unset never show
				// text from an earlier frame.
				Arrays.fill(values, "--");
				int totalAmountRaw = stock.getTradeStats().totalValue;
				String mChagenValue = PriceFormat.formatNumber(stock.getTradeStats().floatValue);
				String mTotalValue = PriceFormat.formatNumber(totalAmountRaw);

				String mTotalMarketValue = stock.getTradeValueText();
				String mCirculationValue = stock.getTradeAmountText();
				// Number of label/value pairs: 4 draws two columns, 6 draws three; the hot-stock
				// and default branches raise it.
				int lenght = 4;

				// For indexes the formatted total and float values replace the trade texts, chosen
				// by digit count: 9 or more go through formatHundredMillion, 5 to 8 through
				// DebugLog.shortenNumber with a suffix that depends on stock type, "0" becomes a
				// placeholder, and shorter strings get a unit suffix.
				if (DebugLog.isIndex(stock.getStockType(), stock.getMarketCode())) {//指数
					if (mTotalValue == null) {
						mTotalMarketValue = "--";
					} else if (mTotalValue.length() >= 9) {
						mTotalMarketValue = formatHundredMillion(mTotalValue) + "\u4e07\u4ebf";
					} else if (mTotalValue.length() >= 5) {
						if (stock.getStockType() != 0) {
							mTotalMarketValue = DebugLog.shortenNumber(mTotalValue) + "\u4ebf";
						} else {
							mTotalMarketValue = DebugLog.shortenNumber(mTotalValue) + "\u4e07\u4ebf";
						}
					} else if (mTotalValue.equals("0")) {
						mTotalMarketValue = "--";
					} else {
						mTotalMarketValue = mTotalValue + "\u4e07";
					}
					if (mChagenValue == null) {
						mCirculationValue = "--";
					} else if (mChagenValue.length() >= 9) {
						mCirculationValue = formatHundredMillion(mChagenValue) + "\u4e07\u4ebf";
					} else if (mChagenValue.length() >= 5) {
						if (stock.getStockType() != 0) {
							mCirculationValue = DebugLog.shortenNumber(mChagenValue) + "\u4ebf";
						} else {
							mCirculationValue = DebugLog.shortenNumber(mChagenValue) + "\u4e07\u4ebf";
						}
					} else if (mChagenValue.equals("0")) {
						mCirculationValue = "--";
					} else {
						mCirculationValue = mChagenValue + "\u4e07";
					}
				}

				// Branch order decides the layout: a plate test wins over index, fund and
				// hot-stock tests, and anything matching none of them takes the six-value default.
				if (DebugLog.isPlate(stock.getStockCode())) {//板块
					currentLabels = plateLabels;
					values[0] = PriceFormat.formatPrice(stock.getOpenPrice(), stock.getDecimalLen());
					values[1] = PriceFormat.formatPrice(stock.getCurrentPrice(), stock.getDecimalLen());
					// The total amount is multiplied by 10000 before formatting, so formatVolume
					// receives a longer digit string and picks a larger unit.
					values[2] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stock.getTotalAmount()) * 10000L));
					values[3] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stock.getVolume())));
				} else if (DebugLog.isIndex(stock.getStockType(), stock.getMarketCode())) {//指数
					currentLabels = indexLabels;
					values[0] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stock.getTotalAmount()) * 10000L));
					values[1] = formatVolume(PriceFormat.formatLong(PriceFormat.toLong(stock.getVolume())));
					values[2] = mTotalMarketValue;// “总市值”值
					values[3] = mCirculationValue;// “流通市值”值
				} else if (DebugLog.isFund(stock.getStockType())) {//基金
					currentLabels = fundLabels;
					values[0] = (PriceFormat.formatNumber(stock.getTotalAmount()) + "\u4e07");
					values[1] = stock.getChangeInfo().unitValue;
					// The fund's daily rate is shown with a percent sign appended.
					values[2] = stock.getChangeInfo().dayRate + "%";
					values[3] = stock.getChangeInfo().accumValue;
				} else if (DebugLog.isHotStock(stock.getStockType(), stock.getMarketCode())) {
					lenght = 6;
					currentLabels = hotLabels;
					values[4] = PriceFormatter.formatPrice(stock.getUpPrice(), stock.getDecimalLen());
					values[5] = PriceFormatter.formatPrice(stock.getDpPrice(), stock.getDecimalLen());
					values[2] = stock.getTradeValueText();
					values[3] = PriceFormatter.formatPrice(stock.getLbValue(), 2);
					String str = PriceFormat.formatNumber(stock.getVolume());
					// Volume strings of five or more characters are shortened with a unit suffix;
					// shorter ones stay as they are.
					if (str.length() >= 5) {
						str = DebugLog.shortenNumber(str) + "\u4e07";
					}
					values[0] = str;
					values[1] = "--";
					// Turnover stays a placeholder without price data; otherwise entry 6 of that
					// array feeds formatTurnover.
					if (stock.getPriceData() != null) {
						long totalVol = PriceFormatter.toLong(stock.getPriceData()[6]);
						values[1] = PriceFormatter.formatTurnover(stock.getVolume() + totalVol, PriceFormatter.toLong(stock.getPriceData()[6]));
					}
				} else {
					lenght = 6;
					detailValues = stock.getPriceData();
					if (detailValues != null) {
						long lastVolume = detailValues[6];
					}
					// MODE_FIRST shows six price fields with hkLabels; every other mode shows
					// volume and amount fields with hkStockLabels.
					if (showMode == MODE_FIRST) {
						currentLabels = hkLabels;
						values[0] = PriceFormatter.formatPrice(stock.getUpPrice(), stock.getDecimalLen());
						values[1] = PriceFormatter.formatPrice(stock.getDpPrice(), stock.getDecimalLen());
						values[2] = PriceFormatter.formatPrice(stock.getOpenPrice(), stock.getDecimalLen());
						values[3] = PriceFormatter.formatPrice(stock.getCurrentPrice(), stock.getDecimalLen());
						values[4] = PriceFormatter.formatPrice(stock.getJjValue(), stock.getDecimalLen());
						values[5] = PriceFormatter.formatAmplitude(stock.getUpPrice() - stock.getDpPrice(), stock.getCurrentPrice());//振幅
					} else {
						currentLabels = hkStockLabels;
						values[0] = PriceFormat.formatNumber(stock.getXsVolume());
						String tVol = PriceFormatter.formatVolume(stock.getVolume());
						if (tVol.length() >= 5) {
							tVol = formatTenThousand(tVol) + "\u4e07";
						}
						values[1] = tVol;//总量
						// Formatted amounts of five or more characters go through
						// formatTenThousand and take one suffix; shorter ones keep their digits
						// and take the other suffix.
						long amt = PriceFormatter.toLong(stock.getTotalAmount());
						String dealfund = PriceFormatter.formatAmount(amt);
						if (dealfund.length() >= 5) {
							dealfund = (formatTenThousand(dealfund)) + "\u4ebf";
						} else {
							dealfund += "\u4e07";
						}
						values[2] = dealfund;//成交金额
						values[3] = PriceFormatter.formatPrice(stock.getLbValue(), 2);//量比
						values[4] = PriceFormatter.formatVolume(stock.getNpVolume());//内盘
						// The outer volume is derived as total volume minus the inner volume.
						values[5] = (PriceFormatter.formatVolume(stock.getVolume() - stock.getNpVolume()));//外盘
					}
				}
				int perWidth;// 每列间的间距
				if (showMode == MODE_FIRST){
					// MODE_FIRST spreads lenght / 2 columns over the width left of the arrow, e.g.
					// width 720, arrow 30, leftOffset 36 with six values: (720 - 30 - 36) / 3 =
					// 218 per column.
					perWidth = (w0 - arrow.getMinimumWidth() - leftOffset) / (lenght / 2);
				} else {
					// Other modes take the width minus both insets and one and a half sample
					// widths, halved; with six values the third column starts two of these steps
					// from tmpX.
					perWidth = (w0 - rightOffset * 2 - textBounds.width() * 3 / 2) / (2);// 切为两份
				}
				// Stored in the field so that every row position below uses the mode-scaled gap.
				gapHeight = gapHeigh;
				paint.setColor(labelColor);
				int ascent = (int) paint.getFontMetrics().ascent;
				// First baseline is half a gap down minus the ascent, which is negative, so the
				// glyph tops clear the gap; each later row moves down by half a gap plus the
				// sample height.
				int tmpY = gapHeight / 2 + 0 - ascent;
				canvas.drawText(currentLabels[0], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(valueColor);
				canvas.drawText(values[0], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(labelColor);
				canvas.drawText(currentLabels[1], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(valueColor);
				canvas.drawText(values[1], tmpX, tmpY, paint);
				// The second column reuses the first-row baseline and shifts right by one column
				// step.
				tmpX += perWidth;
				tmpY = gapHeight / 2 + 0 - ascent;
				paint.setColor(labelColor);
				canvas.drawText(currentLabels[2], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(valueColor);
				canvas.drawText(values[2], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(labelColor);
				canvas.drawText(currentLabels[3], tmpX, tmpY, paint);
				tmpY = tmpY + gapHeight / 2 + textBounds.height();
				paint.setColor(valueColor);
				canvas.drawText(values[3], tmpX, tmpY, paint);
				// The third column is drawn only for six-value layouts, using labels and values at
				// indexes 4 and 5.
				if (lenght != 4){
					tmpX += perWidth;
					tmpY = gapHeight / 2 + 0 - ascent;
					paint.setColor(labelColor);
					canvas.drawText(currentLabels[4], tmpX, tmpY, paint);
					tmpY = tmpY + gapHeight / 2 + textBounds.height();
					paint.setColor(valueColor);
					canvas.drawText(values[4], tmpX, tmpY, paint);
					tmpY = tmpY + gapHeight / 2 + textBounds.height();
					paint.setColor(labelColor);
					canvas.drawText(currentLabels[5], tmpX, tmpY, paint);
					tmpY = tmpY + gapHeight / 2 + textBounds.height();
					paint.setColor(valueColor);
					canvas.drawText(values[5], tmpX, tmpY, paint);
				}
			}
		}
	}


	/**
	 * Drops the last four digits and appends a point plus the next two digits after the kept part,
	 * e.g. "123456" becomes "12.34"; inputs shorter than four characters return a placeholder.
	 */
	private String formatTenThousand(String _num) {
		int index = _num.length();
		StringBuffer sb = new StringBuffer(_num);
		int trillionInteger = index - 4;
		if (trillionInteger < 0) {
			return "--";
		} else {
			sb.delete(index - 4, index);
			index = sb.length();
			sb.append(".");
			sb.append(_num.substring(index, index + 2));
			return sb.toString();
		}
	}

	/**
	 * Same pattern with eight digits dropped, e.g. "123456789" becomes "1.23"; onDraw calls it
	 * only for strings of nine or more characters.
	 */
	private String formatHundredMillion(String _num) {
		int index = _num.length();
		StringBuffer sb = new StringBuffer(_num);
		sb.delete(index - 8, index);
		index = sb.length();
		sb.append(".");
		sb.append(_num.substring(index, index + 2));
		return sb.toString();
	}

	/**
	 * Picks the unit by digit count: 5 to 8 digits drop four and take the first suffix, 9 to 12
	 * drop eight and take the second, 13 to 14 drop twelve and take both. Decimals shrink from two
	 * to one to none as the kept part grows, e.g. "1234567" becomes "123.4" plus the first suffix.
	 * Lengths under 5 or over 14 come back unchanged.
	 */
	private String formatVolume(String vol) {
		String volumeText = vol;
		int length = vol.length();
		StringBuffer sb = new StringBuffer(vol);
		if (length >= 5 && length < 7) {
			sb.delete(length - 4, length);
			int index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			volumeText = sb.toString() + "\u4e07";
		} else if (length >= 7 && length < 8) {
			sb.delete(length - 4, length);
			int index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 1));
			volumeText = sb.toString() + "\u4e07";
		} else if (length >= 8 && length < 9) {
			sb.delete(length - 4, length);
			int index = sb.length();
			volumeText = sb.toString() + "\u4e07";
		} else if (length >= 9 && length < 11) {
			sb.delete(length - 8, length);
			int index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			volumeText = sb.toString() + "\u4ebf";
		} else if (length >= 11 && length < 12) {
			sb.delete(length - 8, length);
			int index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 1));
			volumeText = sb.toString() + "\u4ebf";
		} else if (length >= 12 && length < 13) {
			sb.delete(length - 8, length);
			volumeText = sb.toString() + "\u4ebf";
		} else if (length >= 13 && length < 15) {
			sb.delete(length - 12, length);
			int index = sb.length();
			sb.append(".");
			sb.append(vol.substring(index, index + 2));
			volumeText = sb.toString() + "\u4e07\u4ebf";
		}
		return volumeText;
	}

	/**
	 * Strokes a 2-pixel rectangle from x 2, y 1 to the view's full size, with the canvas saved and
	 * restored around it; onDraw sets its text colour again before any text is drawn.
	 */
	public void drawBorder(Canvas canvas) {
		canvas.save();
		float strokeW = paint.getStrokeWidth();
		Paint.Style oldStyle = paint.getStyle();
		paint.setColor(0xFF3A3A3B);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(2, 1, getWidth(), getHeight(), paint);
		// The stroke width and style are restored. The colour stays set on the shared paint.
		paint.setStrokeWidth(strokeW);
		paint.setStyle(oldStyle);
		canvas.restore();
	}

	public void setHolder(StockChartContainer holder) {
		this.holder = holder;
	}

	/**
	 * Any LookFace other than BLACK gets the light colours and the white arrow drawable; the
	 * posted redraw applies them.
	 */
	public void setTheme(LookFace lookface) {
		if (lookface == LookFace.BLACK) {
			valueColor = 0xFFC0C0C0;
			labelColor = 0xFF82878F;
			arrow = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow);
		} else {
			valueColor = 0xff222222;
			labelColor = 0xff666666;
			arrow = getResources().getDrawable(com.wellebex.winner.pazq.R.mipmap.minute_pop_arrow_white);
		}
		postInvalidate();
	}
}
