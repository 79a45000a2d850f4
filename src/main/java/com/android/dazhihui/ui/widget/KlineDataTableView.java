/*
 * Draws a bordered data table straight onto a canvas in one of two layouts chosen by dataType: "1"
 * draws a broker trade item as a dated title over a seat grid, and "2" to "4" draw a title over
 * label/value rows held in dataMap. Each public setter stores its data; the key-value setters also
 * reformat the date and rebuild dataMap. Each then calls updateLayoutHeight, which runs drawTable
 * on a throwaway Canvas only to measure, writes that height into the layout params and
 * invalidates. onDraw calls the same drawTable again, so measuring and painting share one code
 * path and always agree.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.util.CanvasDrawUtil;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.model.stock.BrokerTradeData;
import com.android.dazhihui.ui.model.stock.ShareholderData;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KlineDataTableView extends View {
	private Context context;
	private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);;
	/**
	 * Label to value rows for dataType "2" to "4"; the LinkedHashMap keeps put order, which is the
	 * drawn row order, and a repeated label replaces its value in place.
	 */
	private Map<String, String> dataMap = new LinkedHashMap<String, String>();
	private int textColor = Color.WHITE;
	private int gridColor = 0XFFaaaaaa;
	/**
	 * Taken from the screen width once, at construction, so the whole table geometry assumes the
	 * view spans the full screen width, not its own measured width.
	 */
	private int viewWidth;
	
	private DisplayMetrics metrics;
	private com.android.dazhihui.ui.widget.stockchart.margin.MarginTradeDetail marginData;
	private com.android.dazhihui.ui.widget.stockchart.blocktrade.BlockTradeDetail blockTradeData;
	private ShareholderData.ShareholderChange shareholderData;
	private BrokerTradeData.BrokerTradeItem brokerTradeItem;
	private BrokerTradeData brokerTradeData;
	/**
	 * Selects the layout in drawTable: "1" is the broker grid, "2" to "4" the label/value rows,
	 * and any other value draws nothing.
	 */
	private String dataType;
	private String title;
	/**
	 * Shown in the first label/value row; the key-value setters cut it down to its yyyy-MM-dd part
	 * when it parses.
	 */
	private String newsDate;


	public KlineDataTableView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public KlineDataTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public KlineDataTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		this.viewWidth = AppConfig.getInstance().getScreenWidth();
		metrics = context.getResources().getDisplayMetrics();
		p.setColor(textColor);
		dataType = "2";
	}
	
	/**
	 * Needs layout params already set, since their height is written directly. The Canvas has no
	 * bitmap; only drawTable's returned height is used, and it becomes the exact view height, 0
	 * when the selected layout has no data.
	 */
	private void updateLayoutHeight() {
		Canvas tempCanvas = new Canvas();
		int height = drawTable(tempCanvas);
		ViewGroup.LayoutParams param = getLayoutParams();
		param.height = height;
		setLayoutParams(param);
		invalidate();
	}

	/**
	 * Picks the first item whose id equals newsId; with no match brokerTradeItem stays null and
	 * the measured height becomes 0. Unlike the other setters it leaves newsDate and dataMap
	 * alone, since the broker layout draws neither.
	 */
	public void setBrokerTradeData(String type, String title, String newsDate, BrokerTradeData brokerData, String newsId) {
		brokerTradeData = brokerData;
		this.dataType = type;
		this.title = title;
		this.newsDate = newsDate;
		List<BrokerTradeData.BrokerTradeItem> list = brokerTradeData.getItems();
		brokerTradeItem = null;
		for (BrokerTradeData.BrokerTradeItem item : list) {
			if (item.id.equals(newsId)) {
				brokerTradeItem = item;
				break;
			}
		}
		updateLayoutHeight();
	}

	/**
	 * When item is null the rows are cleared but the height is not remeasured, so the view keeps
	 * its previous height.
	 */
	public void setMarginData(String type, String title, String newsDate, com.android.dazhihui.ui.widget.stockchart.margin.MarginTradeDetail item) {
		dataMap.clear();
		this.dataType = type;
		this.title = title;
		this.newsDate = newsDate;
		this.marginData = item;
		if (marginData != null) {
			try {
				// Parses a full timestamp and keeps only its date part; on ParseException the
				// exception is swallowed and newsDate stays as it was passed.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.newsDate);
				SimpleDateFormat re = new SimpleDateFormat("yyyy-MM-dd");
				this.newsDate = re.format(date);
			} catch (ParseException e) {
			}

			// Rows are drawn in exactly this put order, date first.
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.newsDate);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_jzrq), marginData.endDate);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rqmcl), marginData.shortSellVolume);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rqye), marginData.shortBalance);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rqyl), marginData.shortRemainVolume);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rzmre), marginData.marginBuyAmount);
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rzye), marginData.marginBalance);
			updateLayoutHeight();
		}
	}

	public void setBlockTradeData(String type, String title, String newsDate, com.android.dazhihui.ui.widget.stockchart.blocktrade.BlockTradeDetail item) {
		dataMap.clear();
		this.dataType = type;
		this.title = title;
		this.newsDate = newsDate;
		this.blockTradeData = item;
		if (blockTradeData != null) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.newsDate);
				SimpleDateFormat re = new SimpleDateFormat("yyyy-MM-dd");
				this.newsDate = re.format(date);
			} catch (ParseException e) {
			}

			// The date row comes first here too, so it lands on the shaded band drawn at the top
			// of the table.
			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.newsDate);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_cjje), blockTradeData.dealAmount);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_cjl), blockTradeData.volume);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_drsp), blockTradeData.closePrice);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_jg), blockTradeData.price);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_jyrq), blockTradeData.tradeDate);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_mcf), blockTradeData.seller);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_mrf), blockTradeData.buyer);
			dataMap.put(context.getResources().getString(R.string.kline_data_dzjy_zyjbl), blockTradeData.premiumRate);
			updateLayoutHeight();
		}
	}

	public void setShareholderData(String type, String title, String newsDate, ShareholderData.ShareholderChange item) {
		dataMap.clear();
		this.dataType = type;
		this.title = title;
		this.newsDate = newsDate;
		this.shareholderData = item;
		if (shareholderData != null) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.newsDate);
				SimpleDateFormat re = new SimpleDateFormat("yyyy-MM-dd");
				this.newsDate = re.format(date);
			} catch (ParseException e) {
			}

			dataMap.put(context.getResources().getString(R.string.kline_data_rzrq_rq), this.newsDate);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_bdfx), shareholderData.changeDirection);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_bdjz), shareholderData.changeValue);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_bdsl), shareholderData.changeQuantity);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_gdlx), shareholderData.holderType);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_gdmc), shareholderData.holderName);
			dataMap.put(context.getResources().getString(R.string.kline_data_gdzjc_zzgb), shareholderData.totalShareRatio);
			updateLayoutHeight();
		}
	}

	/**
	 * "0" matches neither branch of drawTable, so the next draw is blank; the layout height is not
	 * recalculated and stays as last measured.
	 */
	public void clearData() {
		dataType = "0";
		invalidate();
	}

	/**
	 * Returns the total height used: the final rowY plus a bottom margin of two vSpace. A cell
	 * with n wrapped lines is (textHeight + vSpace) * n + vSpace tall, and rowY advances by
	 * exactly that per cell, so each cell starts on the previous cell's bottom border.
	 */
	private int drawTable(Canvas canvas) {
		// Spacing scales with density: with density 3 and a 1080-pixel screen, vSpace is 33,
		// hSpace 15, lineWidth 1050 and columnWidth 210.
		int vSpace = (int) (11 * metrics.density);
		int hSpace = (int) (5 * metrics.density);
		int lineWidth = viewWidth - hSpace * 2;
		int columnWidth = lineWidth / 5;
		int rowY = vSpace;
		int rowX = hSpace;
		// In raw pixels, not scaled by density.
		int titlePadding = 10;
		p.setTextSize(14 * metrics.density);

		if (dataType.equals("1")) {
			// Without a matched item nothing is drawn and the height is 0.
			if (brokerTradeItem == null) {
				return 0;
			}
			CanvasDrawUtil.drawText(brokerTradeItem.date, rowX, rowY + 2, Paint.Align.LEFT, canvas, p);
			int dateWidth = CanvasDrawUtil.getTextWidth(brokerTradeItem.date, p);
			int titleWidth = lineWidth - dateWidth - titlePadding;
			String titleText = brokerTradeItem.titlePrefix + brokerTradeItem.titleBody + context.getResources().getString(R.string.kline_data_cjhb_security);
			int tempWidth = CanvasDrawUtil.getTextWidth(titleText, p);
			// A title that fits beside the date is right-aligned to the table edge; otherwise it
			// wraps into the space after the date, each line left-aligned there and adding one
			// line of height.
			if (tempWidth < titleWidth) {
				CanvasDrawUtil.drawText(titleText, viewWidth - rowX, rowY + 2, Paint.Align.RIGHT, canvas, p);
				rowY += vSpace + PriceFormat.textHeight;
			} else {
				List<String> titleList = CanvasDrawUtil.splitText(titleText, titleWidth, p);
				for (String tempString : titleList) {
					CanvasDrawUtil.drawText(tempString, rowX + dateWidth + titlePadding, rowY + 2, Paint.Align.LEFT, canvas, p);
					rowY += vSpace + PriceFormat.textHeight;
				}
			}
			// Header grid: the seat-name cell spans three of the five columns and the buy and sell
			// cells one each; with columnWidth 210 and rowX 15 the dividers fall at x 645 and 855.
			CanvasDrawUtil.drawRect(rowX, rowY, viewWidth - hSpace * 2, vSpace + PriceFormat.textHeight + vSpace, gridColor, canvas);
			CanvasDrawUtil.drawLine((float) (rowX + columnWidth * 3), (float) rowY, (float) (rowX + columnWidth * 3), (float) (rowY + PriceFormat.textHeight + vSpace * 2), gridColor, canvas);
			CanvasDrawUtil.drawLine((float) (rowX + columnWidth * 4), (float) rowY, (float) (rowX + columnWidth * 4), (float) (rowY + PriceFormat.textHeight + vSpace * 2), gridColor, canvas);

			rowY += vSpace;
			String name = context.getResources().getString(R.string.kline_data_cjhb_yybmc);
			// Headers are centred at 1.5, 3.5 and 4.5 columns, giving x 330, 750 and 960 in the
			// same example; the multiply runs before the integer division.
			CanvasDrawUtil.drawText(name, rowX + columnWidth * 3 / 2, rowY + 2, Paint.Align.CENTER, canvas, p);
			String buyTitle = context.getResources().getString(R.string.kline_data_cjhb_buy) + "(" + brokerTradeData.getUnit() + ")";
			CanvasDrawUtil.drawText(buyTitle, rowX + columnWidth * 7 / 2, rowY + 2, Paint.Align.CENTER, canvas, p);
			String sellTitle = context.getResources().getString(R.string.kline_data_cjhb_sell) + "(" + brokerTradeData.getUnit() + ")";
			CanvasDrawUtil.drawText(sellTitle, rowX + columnWidth * 9 / 2, rowY + 2, Paint.Align.CENTER, canvas, p);
			rowY += PriceFormat.textHeight + vSpace;
			for (BrokerTradeData.BrokerSeat seat : brokerTradeItem.seats) {
				// The seat name wraps within its three-column cell minus padding; its line count
				// sets the cell height, and the buy and sell amounts are centred vertically in
				// that height.
				int nameWidth = (columnWidth * 3 - hSpace * 2);
				String nameText = seat.name;
				List<String> nameList = CanvasDrawUtil.splitText(nameText, nameWidth, p);
				int rowCount = nameList.size();
				CanvasDrawUtil.drawRect(rowX, rowY, viewWidth - hSpace * 2, (PriceFormat.textHeight + vSpace) * rowCount + vSpace, 0XFFaaaaaa, canvas);
				CanvasDrawUtil.drawLine((float) (rowX + columnWidth * 3), (float) rowY, (float) (rowX + columnWidth * 3), (float) (rowY + (PriceFormat.textHeight + vSpace) * rowCount + vSpace), 0XFFaaaaaa, canvas);
				CanvasDrawUtil.drawLine((float) (rowX + columnWidth * 4), (float) rowY, (float) (rowX + columnWidth * 4), (float) (rowY + (PriceFormat.textHeight + vSpace) * rowCount + vSpace), 0XFFaaaaaa, canvas);
				// Amounts use a fixed color; the paint is reset to textColor right after, or the
				// names and every later text would inherit it.
				p.setColor(0XFFBA7305);
				String buyText = seat.buyAmount;
				CanvasDrawUtil.drawText(buyText, rowX + columnWidth * 7 / 2, rowY + ((PriceFormat.textHeight + vSpace) * rowCount + vSpace - PriceFormat.textHeight) / 2, Paint.Align.CENTER,
						canvas, p);
				String sellText = seat.sellAmount;
				CanvasDrawUtil.drawText(sellText, rowX + columnWidth * 9 / 2,	rowY + ((PriceFormat.textHeight + vSpace) * rowCount + vSpace - PriceFormat.textHeight) / 2,
						Paint.Align.CENTER, canvas, p);
				p.setColor(textColor);

				// vSpace plus one textHeight + vSpace per name line equals the cell height drawn
				// above, leaving rowY on the next cell's top edge.
				rowY += vSpace;
				for (String tempString : nameList) {
					CanvasDrawUtil.drawText(tempString, rowX + columnWidth * 3 / 2, rowY + 2, Paint.Align.CENTER, canvas, p);
					rowY += PriceFormat.textHeight + vSpace;
				}
			}
		} else if (dataType.equals("2") || dataType.equals("3") || dataType.equals("4")) {
			// Width of the label column, 100 dp; each value wraps in the width left after it and
			// four hSpace.
			int itemOffsetX = (int) (100 * metrics.density);;
			// Nothing is drawn, height 0, only when none of the three data objects is set.
			if (marginData == null && shareholderData == null && blockTradeData == null) {
				return 0;
			}
			// 表格标题绘制
			int titleWidth = CanvasDrawUtil.getTextWidth(title, p);
			int totalTitleWidth = viewWidth - hSpace * 2;
			// A title wider than the table wraps and is left-aligned; a shorter one is centred on
			// the screen width.
			if (titleWidth > totalTitleWidth) {
				List<String> titleList = CanvasDrawUtil.splitText(title, totalTitleWidth, p);
				for (String tempString : titleList) {
					CanvasDrawUtil.drawText(tempString, rowX, rowY + 2, Paint.Align.LEFT, canvas, p);
					rowY += PriceFormat.textHeight + vSpace;
				}
			} else {
				CanvasDrawUtil.drawText(title, viewWidth / 2, rowY + 2, Paint.Align.CENTER, canvas, p);
				rowY += PriceFormat.textHeight + vSpace;
			}
			// Shades a band one single-line row tall under the first row, painted before that
			// row's border and text so they stay on top.
			CanvasDrawUtil.fillRect(rowX, rowY, viewWidth - hSpace * 2, PriceFormat.textHeight + vSpace * 2, 0XFF676767, canvas);
			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				int textAreaWidth = viewWidth - hSpace * 4 - itemOffsetX;
				List<String> tempList = CanvasDrawUtil.splitText(entry.getValue(), textAreaWidth, p);
				int valueRowCount = tempList.size();
				CanvasDrawUtil.drawRect(rowX, rowY, viewWidth - hSpace * 2, (PriceFormat.textHeight + vSpace) * valueRowCount + vSpace, gridColor, canvas);
				CanvasDrawUtil.drawLine((float) (rowX + itemOffsetX), (float) rowY, (float) (rowX + itemOffsetX), (float) (rowY + (PriceFormat.textHeight + vSpace) * valueRowCount + vSpace), gridColor, canvas);
				// The label is centred vertically against however many lines its value wrapped
				// into.
				CanvasDrawUtil.drawText(entry.getKey(), rowX + hSpace, rowY + ((PriceFormat.textHeight + vSpace) * valueRowCount + vSpace - PriceFormat.textHeight) / 2, Paint.Align.LEFT, canvas, p);
				rowY += vSpace;
				for (String tempString : tempList) {
					CanvasDrawUtil.drawText(tempString, rowX + itemOffsetX + hSpace, rowY + 2, Paint.Align.LEFT, canvas, p);
					rowY += PriceFormat.textHeight + vSpace;
				}
			}
		}
		// For example rowY 500 with vSpace 33 gives 566.
		int finalHeight = vSpace * 2 + rowY;
		return finalHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The returned height is ignored here; updateLayoutHeight already fixed it.
		drawTable(canvas);
	}

	public void applyTheme(LookFace lookface) {
		// Only BLACK and WHITE change colors, and both keep the same grid color; any other value
		// leaves the current colors as they are.
		switch (lookface) {
		case BLACK:
			textColor = 0XFFffffff;
			p.setColor(textColor);
			gridColor = 0XFFaaaaaa;
			break;
		case WHITE:
			textColor = 0XFF000000;
			p.setColor(textColor);
			gridColor = 0XFFaaaaaa;
			break;

		default:
			break;
		}
		invalidate();
	}
}
