/*
 * Draws a stock's intraday price chart with a volume strip and a time axis below it, fed by
 * single-day minute data, multi-day data or a lead-trend series. The data setters store packets,
 * and getCurrentTrendData picks the series that every draw reads; setStock builds the session
 * ranges, totalMinutes and time labels, and onDraw draws nothing until both stock and data exist.
 * onDraw runs drawTrendChart first, which fixes maxPrice, minPrice, gridY and the chart bounds,
 * and then runs drawAmountChart and drawTimeAxis. Touch, trackball and keys move selectedIndex,
 * which the drawing turns into a cursor and updateDetailInfo sends as a Bundle to the detail
 * view's handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.common.time.TimeRange;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.protocol.model.packet.quote.QuoteLeadTrendData;
import com.wellebex.sdk.protocol.model.packet.quote.QuoteMultiDayTrendData;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.packet.quote.data.trend.QuoteTrendData;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.format.DecimalFormatter;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.view.quote.PAQuoteDetailView;
import com.wellebex.winner.pazq.pingan.view.quote.PAQuoteTitleInfoTextView;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Besides its own setters it answers the ColligateDataView calls setStock, setFiledData,
 * setRealTimeData and clearData. All series share one movable read position, so each loop here
 * calls setIndex before it reads a point.
 */
public class ColligateFenshiView extends View implements ColligateDataView {

	
	private final int startIndex = 0;
	private final int endIndex = 0;
	/**
	 * Fallback for totalMinutes, used from construction on and whenever setStock finds no session
	 * times.
	 */
	private final int minutesPerDay = 241;
	/**
	 * Used as an index into gridY: slots 5 and 6 hold the volume strip's middle and bottom rows,
	 * after the five price rows 0 to 4.
	 */
	private final int gridCount = 5;

	private Context context = null;
	private StockInfo stock = null;
	private QuoteTrendPacket minuteData = null;
	private QuoteMultiDayTrendData multiDayData = null;
	private QuoteLeadTrendData leadJudgeData = null;

	private DashPathEffect dashEffect = new DashPathEffect(new float[] { 0, 0 }, 0);

	// Minute Line Data Information

	private int dataSize = 0;
	/**
	 * Denominator of every data point's x: point i is drawn at i * innerWidth / totalMinutes, so a
	 * full session fills the width and a partial day stops short of the right edge.
	 */
	private int totalMinutes = minutesPerDay;

	private int priceTextSize = 14;

	private int fontHeight = 0; // Font height of minute data
	private int numWidth = 0; // Width of minute numbers
	private int dataWidth = 80; // Width of minute data

	

	private final int textPadding = StringUtils.dip2px(5.0f);

	private float focusX = 0;

	// Whether the multi-day trend is shown
	private boolean isMultiDay = false;
	private boolean isLeadJudge = false;

	private String[] timeLabels = null;

	private List<TimeRange> timeRanges = null;

	/**
	 * 0 means no cursor; any other value is a 1-based point index, so drawing and updateDetailInfo
	 * read point selectedIndex - 1.
	 */
	public int selectedIndex = 0;

	

	private boolean drawAmount = true;

	private boolean showFlag = true;

	/**
	 * convertTime shifts session times by the exchange zone only when both flags hold; setStock
	 * clears hasTimeZone when no zone is known for the code.
	 */
	private boolean useZone = true;
	private boolean hasTimeZone = true;

	/**
	 * Filled by setStock: the minutes part comes from the zone value and the hours part from its
	 * daylight offset, which toZoneTime multiplies by 60.
	 */
	private int zoneOffsetHours = 0;
	private int zoneOffsetMinutes = 1;

	/**
	 * Used by buildTimeLabels only when it collects no labels.
	 */
	private final String defaultTimeLabels[] = { "9:30", "11:30/13:00", "15:00" };

	private final float axisPadding = 50.0f;
	/**
	 * Baselines for side labels: 0 to 4 are the price rows written by drawTrendChart, 5 and 6 are
	 * the volume rows written by onDraw, and the history labels read all seven.
	 */
	private float gridY[] = new float[7];
	private int lineColor = 0x8F16203F;

	/**
	 * Width of the widest price or unit label, recomputed on each draw by measureAmountWidth; in
	 * landscape it sets the left margin that holds the axis labels.
	 */
	private int amountWidth = StringUtils.dip2px(30.0f);

	
	/**
	 * Price box bounds stored by drawTrendChart on every draw; getIndexAt and isInChart map
	 * touches with them, so touches before the first draw see zeros.
	 */
	private int chartTop;
	private int chartLeft;
	private int chartInnerWidth;
	private int chartBoxHeight;

	

	/**
	 * Static, so setOrientation on one instance changes the layout of every instance.
	 */
	public static boolean isLandscape = false;

	private ChartType chartType = ChartType.COLLIGATE;

	/**
	 * Divisor that turns raw packet values into prices; set from the minute packet and again by
	 * setFiledData.
	 */
	private float priceUnit = 1000.0f;
	
	/**
	 * Zero in portrait; onDraw sets them in landscape to make room for the side labels and
	 * subtracts them from chartWidth.
	 */
	private int leftAxisPadding = 0;
	private int leftOffset = 0;
	private int rightOffset = 0;
	
	
	public ColligateFenshiView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ColligateFenshiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private PAQuoteDetailView detailView;

	public void setDetailView(PAQuoteDetailView detailView) {
		this.detailView = detailView;
	}

	

	
	public void setLineColor(int color) {
		lineColor = color;
	}

	
	public static enum ChartType {
		COLLIGATE, INDEX
	}
	
	
	
	private GestureDetector gestureDetector = null;

	/**
	 * Clickable and focusable so the view gets taps, key and trackball events; all touches go
	 * through gestureDetector in onTouchEvent.
	 */
	private void init() {
		paint = new Paint();
		this.setClickable(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		gestureDetector = new GestureDetector(gestureListener);
		priceTextSize = this.getResources().getDimensionPixelSize(
				com.wellebex.winner.pazq.R.dimen.fenshi_price_text_size);
	}

	public void setShowFlag(boolean flag) {
		showFlag = flag;
	}

	
	/**
	 * Runs on the UI thread through post, so the append happens on the same thread as onDraw. A
	 * packet whose code does not match is dropped, and the packet goes to the series that
	 * isMultiDay selects only if that series already exists.
	 */
	public void addAutoData(final AutoDataPacket packet, final CodeInfo stock) {

		post(new Runnable() {

			public void run() {
				if (packet != null && stock != null && packet.matchesCode(stock)) {
					if (isMultiDay && multiDayData != null) {
						multiDayData.appendData(packet);
						multiDayData.setCodeInfo(stock);
						dataSize = multiDayData.getDataSize();
					} else if (!isMultiDay && minuteData != null) {
						minuteData.appendData(packet);
						minuteData.setCodeInfo(stock);
						dataSize = minuteData.getDataSize();
					}
					// Refreshes the cached series and the detail text before invalidate schedules
					// a redraw with the new point.
					trendData = getCurrentTrendData();
					updateDetailInfo();
					invalidate();
				}
			}
		});
	}

	/**
	 * Lead data wins whenever it is present, whatever isLeadJudge says, until clearLeadData drops
	 * it; otherwise isMultiDay chooses between the other two series.
	 */
	private QuoteTrendData getCurrentTrendData() {
		QuoteTrendData data = null;
		if (leadJudgeData != null) {
			data = leadJudgeData;
		} else if (isMultiDay) {
			data = multiDayData;
		} else {
			data = minuteData;
		}
		return data;
	}

	
	/**
	 * Null arguments leave the view unchanged. The packet's price unit becomes priceUnit and the
	 * view returns to single-day mode; nothing is invalidated here, so the new data shows on the
	 * next draw while the detail update is queued through handler.
	 */
	public void setMinuteTrendData(final QuoteTrendPacket minuteData, CodeInfo stock) {
		if (minuteData == null || stock == null)
			return;
		this.minuteData = minuteData;
		this.minuteData.setCodeInfo(stock);
		priceUnit = this.minuteData.getPriceUint();
		this.isMultiDay = false;
		this.dataSize = minuteData.getDataSize();
		trendData = getCurrentTrendData();

		handler.post(new Runnable() {
			public void run() {
				updateDetailInfo();
			}
		});
	}

	
	/**
	 * Same as setMinuteTrendData for the multi-day series, except that priceUnit is left
	 * unchanged.
	 */
	public void setMultiDayTrendData(final QuoteMultiDayTrendData quoteMultiDayTrendData,
			CodeInfo stock) {
		if (quoteMultiDayTrendData == null || stock == null)
			return;
		this.multiDayData = quoteMultiDayTrendData;
		this.multiDayData.setCodeInfo(stock);
		this.isMultiDay = true;
		this.dataSize = quoteMultiDayTrendData.getDataSize();
		trendData = getCurrentTrendData();
		handler.post(new Runnable() {
			public void run() {

				updateDetailInfo();
			}
		});
	}

	
	/**
	 * Empty lead data is ignored. Unlike the other setters it neither refreshes trendData nor
	 * posts a detail update; onDraw picks the series up through getCurrentTrendData.
	 */
	public void setLeadTrendData(QuoteLeadTrendData aquoteLeadTrendData,
			CodeInfo stock, boolean isLeadjudge) {
		if (aquoteLeadTrendData == null || stock == null || aquoteLeadTrendData.getDataSize() == 0)
			return;
		this.leadJudgeData = aquoteLeadTrendData;
		this.leadJudgeData.setCodeInfo(stock);
		this.isLeadJudge = isLeadjudge;
		this.dataSize = aquoteLeadTrendData.getDataSize();
	}

	
	/**
	 * stock must be non-null, as its code info is read at once. Session ranges come from
	 * NumberFormats for the code type, and totalMinutes is their summed length; for example,
	 * ranges 570 to 690 and 780 to 900 give 120 + 120 = 240.
	 */
	@Override
	public void setStock(StockInfo stock) {
		this.stock = stock;
		CodeInfo codeInfo = this.stock.getCodeInfo();
		if (codeInfo != null) {
			ArrayList<TimeRange> localTimeRanges = new ArrayList<TimeRange>();
			List<OpenCloseTime> remote = NumberFormats.getInstance().getOpenCloseTimes(this.stock.getCodeType());
			totalMinutes = 0;
			if (null != remote && remote.size() > 0) {
				totalMinutes = 0;
				for (int i = 0; i < remote.size(); i++) {
					OpenCloseTime timeRange = remote.get(i);
					totalMinutes += timeRange.getCloseTime() - timeRange.getOpenTime();
					localTimeRanges.add(new TimeRange(timeRange.getOpenTime(), timeRange.getCloseTime()));
				}
			}

			// With no session data the two default sessions are used, with minutesPerDay as the
			// scale.
			if (totalMinutes == 0) {
				totalMinutes = minutesPerDay;
				localTimeRanges.clear();
				// no time range loaded, use default
				localTimeRanges.add(new TimeRange((short) 570, (short) 690));
				localTimeRanges.add(new TimeRange((short) 780, (short) 900));
			}

			int timeZone = NumberFormats.getInstance().getTimeZone(this.stock.getCodeInfo());
			if (-1 != timeZone) {
				hasTimeZone = true;
				// Splits the zone value into hundreds and remainder: 530 gives 5 * 60 + 30 = 330
				// minutes.
				zoneOffsetMinutes = timeZone / 100 * 60 + timeZone % 100;
				zoneOffsetHours = NumberFormats.getInstance().getDstOffset(this.stock.getCodeInfo());
			} else {
				hasTimeZone = false;
			}
			// buildTimeLabels reads this field, so it must be assigned first.
			timeRanges = localTimeRanges;

			buildTimeLabels();
		}
	}

	/**
	 * Makes one label per session boundary: the first open time, each inner boundary as
	 * close/open, and the last close time. Minutes are zero-padded and hours are not; the default
	 * sessions through normalizeTime give 9:30, 11:30/13:00 and 15:00.
	 */
	private void buildTimeLabels() {
		if (timeRanges == null || timeRanges.size() <= 0) {
			return;
		}
		String tempStr = "";
		int len = timeRanges.size();
		List<String> list = new ArrayList<String>();
		int hour;
		int mimitu;
		// tempStr carries the previous session's close until the next session's open is joined to
		// it.
		for (int i = 0; i < len; i++) {
            TimeRange ean = timeRanges.get(i);
           
			if (i == 0) {
				hour =convertTime(ean.getOpenTime()) / 60;
				mimitu = convertTime(ean.getOpenTime()) % 60;
				if(mimitu < 10)
					list.add(hour + ":0" +mimitu);
				else
					list.add(hour + ":" + mimitu);
			
				hour = convertTime(ean.getCloseTime()) / 60;
				mimitu = convertTime(ean.getCloseTime()) % 60;
				if (mimitu < 10)
					tempStr = hour + ":0" + mimitu;
				else
					tempStr = hour + ":" + mimitu;
			} else {
				if (len - 1 == i) {
					hour=convertTime(ean.getOpenTime()) / 60;
					mimitu=convertTime(ean.getOpenTime()) % 60;
					if (mimitu < 10)
						list.add(tempStr + "/" + hour + ":0" + mimitu);
					else
						list.add(tempStr + "/" + hour + ":" + mimitu);
					
					hour = convertTime(ean.getCloseTime()) / 60 ;
					mimitu =convertTime(ean.getCloseTime()) % 60;
					if( mimitu < 10)
						list.add( hour + ":0" + mimitu);
					else
						list.add( hour + ":" + mimitu);

				} else {
					hour =convertTime(ean.getOpenTime()) / 60 ;
					mimitu =convertTime(ean.getOpenTime()) % 60;
					
					if(mimitu < 10)
						list.add(tempStr + "/" + hour + ":0" + mimitu);
					else
						list.add(tempStr + "/" + hour + ":" + mimitu);
					
					hour = convertTime(ean.getCloseTime() )/ 60 ;
					mimitu = convertTime(ean.getCloseTime()) % 60;
					if( mimitu < 10)
						tempStr =  hour + ":0" + mimitu;
					else
						tempStr = hour + ":" + mimitu;
				}
			}

		}
		// With a single session no later pass uses the close time, so it is added here and gives
		// two labels.
		if (1 == len)
			list.add(tempStr);

		String[] timeArray = defaultTimeLabels;
		len = list.size();
		if (len > 0) {
			timeArray = new String[len];
			for (int i = 0; i < len; i++) {
				timeArray[i] = list.get(i);
			}
		}
		timeLabels = timeArray;

	}

	/**
	 * Both branches add 1440 once to a negative value and then take the remainder, so inputs from
	 * -1440 upward end in 0..1439, which buildTimeLabels splits into hour and minute.
	 */
	private int convertTime(int time) {
		if (useZone && hasTimeZone) {
			return toZoneTime(time);
		} else {
			return normalizeTime(time);
		}
	}
	
	private int normalizeTime(int time) {
		int returnTime =time;
		if (returnTime < 0)
			returnTime += 1440;
		return returnTime % 1440;
	}

	/**
	 * Shifts by 480 minus the zone offset in minutes: zoneOffsetMinutes 330 with zoneOffsetHours 0
	 * gives a shift of 150, so 570 becomes 720 and is shown as 12:00.
	 */
	private int toZoneTime(int time) {
		int zoneTime = 480 - (zoneOffsetMinutes + zoneOffsetHours * 60);
		int gmtTime = zoneTime + time;
		if (gmtTime < 0)
			gmtTime += 1440;
		return gmtTime % 1440;
	}

	

	/**
	 * Inner width shared by the price chart, volume strip and time axis, recomputed on each draw.
	 */
	private int chartWidth;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = 0, top = 0;
		// Re-read on every draw, so a lead series set without a refresh is picked up.
		trendData = getCurrentTrendData();
		
		if (trendData == null || stock == null) {
			return;
		}
		
		
		int chartHeight;
		loadDimensions();
		measureAmountWidth();
		// Landscape reserves amountWidth plus 2dp on the left for axis labels, and the width of
		// -00.00% at 12dp on the right for percent labels; the paint's text size is restored after
		// measuring.
		if(!isLandscape){
			leftAxisPadding = 0;
			leftOffset = 0;
			rightOffset = 0;
		}else{
			leftAxisPadding = 40;
			leftOffset = amountWidth + StringUtils.dip2px(2.0f);
			savedTextSize = paint.getTextSize();
			paint.setTextSize(StringUtils.dip2px(12.0f));
			percentTextWidth = paint.measureText("-00.00%");
			rightOffset =(int) percentTextWidth;
			paint.setTextSize(savedTextSize);
		}
		chartWidth = getMeasuredWidth() - leftOffset - rightOffset - this.getPaddingLeft() - this.getPaddingRight();
		chartHeight = this.getHeight() - this.getPaddingTop();

		int axisY = 0;
		left += leftOffset;
		paint.setAntiAlias(true);
		drawBackground(canvas, paint,left, top, chartWidth,chartHeight);
		paint.setTextSize(priceTextSize);
		paint.setStrokeWidth(2);
		// The height left after the axis band is split 3:1 between price and volume; for example,
		// 400 px with a 45 px axis gives 266 and 88. Portrait also takes textPadding off the price
		// part.
		if (drawAmount) {
			axisHeight = StringUtils.dip2px(15f);
			if(isLandscape){
				mainChartHeight = (chartHeight - axisHeight) * 3 / 4;
				subChartHeight = (chartHeight - axisHeight) / 4;
			}else{
				mainChartHeight = (chartHeight - axisHeight) * 3 / 4 - textPadding - leftAxisPadding;
				subChartHeight = (chartHeight - axisHeight) / 4;
			}
			
		} else {
			// axisHeight is assigned only in the branch above, so here it keeps the value from an
			// earlier draw, or zero before any.
			mainChartHeight = chartHeight - axisHeight - 1;
			subChartHeight = 0;
		}

		
			// Must run before the history labels below, which read the maxPrice, minPrice and
			// gridY rows it sets.
			drawTrendChart(canvas,paint, left, top, chartWidth, mainChartHeight, selectedIndex);
			
			// The volume strip starts below the price chart: after the axis gap in landscape,
			// where the time axis sits between the two, or after textPadding in portrait.
			if (drawAmount) {
				if(isLandscape){
					drawAmountChart(canvas, paint, left, mainChartHeight + top + axisHeight + axisY, chartWidth, subChartHeight
							+ axisY, selectedIndex);
				}else{
					drawAmountChart(canvas, paint, left, mainChartHeight + top + textPadding + leftAxisPadding + axisY, chartWidth, subChartHeight
							+ axisY, selectedIndex);
				}
				
				
				// Middle and bottom baselines of the volume strip for the history labels; they are
				// written only when volume is drawn.
				gridY[gridCount] = mainChartHeight + top + subChartHeight / 2 + axisY;
				gridY[gridCount + 1] = mainChartHeight + top + subChartHeight + axisY;
			}
			
			
			
			
			
			
			// Portrait puts the time axis under the volume strip; landscape puts it between the
			// price chart and the volume strip.
			if(!isLandscape){
				drawTimeAxis(canvas, paint, left, mainChartHeight + top + subChartHeight + StringUtils.dip2px(7), chartWidth, axisHeight);
			}else{
				drawTimeAxis(canvas, paint, left, mainChartHeight + top + StringUtils.dip2px(2), chartWidth, axisHeight);
			}
			
		

		// 涨跌幅的文字显示
		if (isHistoryTrend) {// 分时页面不用显示涨跌幅的文字,只有历史页面用
			// Each price row from gridY[0] down to gridY[4] gets, on the left, a price one quarter
			// of the range below the row above, and on the right its change against the previous
			// close, coloured up or down. For example, maxPrice 10.4 and minPrice 9.6 give val 0.2
			// and rows 10.4, 10.2, 10.0, 9.8 and 9.6.
			int addRight = 2;
			left += addRight;
			CodeInfo cf = trendData.getCodeInfo();
			float prevClose = stock.getPrevClosePrice();
			float val = (maxPrice - minPrice) / 4;
			paint.setTextAlign(Align.LEFT);
			paint.setStyle(Style.FILL);
			int textHeight = getFontHeight(paint);
			int tColor = ColorUtil.getUpDownColor(maxPrice, prevClose);
			paint.setColor(tColor);
			String present = ChangeFormatUtil.formatChangePercent(maxPrice, prevClose);// 计算涨跌幅
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(present, left + chartWidth - 4, gridY[0] + textHeight / 2, paint);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(StringUtils.formatPrice(cf, maxPrice), left, gridY[0] + textHeight / 2, paint);

			tColor = ColorUtil.getUpDownColor(maxPrice - val, prevClose);
			paint.setColor(tColor);
			present = ChangeFormatUtil.formatChangePercent(maxPrice - val, prevClose);// 计算涨跌幅
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(present, left + chartWidth - 4, gridY[1] + textHeight / 3, paint);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(StringUtils.formatPrice(cf, maxPrice - val), left, gridY[1] + textHeight / 3, paint);

			tColor = ColorUtil.getUpDownColor(maxPrice - 2 * val, prevClose);
			paint.setColor(tColor);
			present = ChangeFormatUtil.formatChangePercent(maxPrice - 2 * val, prevClose);// 计算涨跌幅
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(present, left + chartWidth - 4, gridY[2] + textHeight / 3, paint);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(StringUtils.formatPrice(cf, maxPrice - 2 * val), left, gridY[2] + textHeight / 3, paint);

			tColor = ColorUtil.getUpDownColor(maxPrice - 3 * val, prevClose);
			paint.setColor(tColor);
			present = ChangeFormatUtil.formatChangePercent(maxPrice - 3 * val, prevClose);// 计算涨跌幅
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(present, left + chartWidth - 4, gridY[3] + textHeight / 3, paint);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(StringUtils.formatPrice(cf, maxPrice - 3 * val), left, gridY[3] + textHeight / 3, paint);

			tColor = ColorUtil.getUpDownColor(minPrice, prevClose);
			paint.setColor(tColor);
			present = ChangeFormatUtil.formatChangePercent(minPrice, prevClose);// 计算涨跌幅
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(present, left + chartWidth - 4, gridY[4], paint);
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(StringUtils.formatPrice(cf, minPrice), left, gridY[4], paint);
			paint.setColor(ColorUtil.volumeColor);

			// Volume labels in the left column: the maximum just under the lowest price row, half
			// of it at the strip's middle, and 0 at its bottom.
			float maxAmount = trendData.getMaxAmount();
			float midAmount = maxAmount / 2;
			canvas.drawText(StringUtils.formatVolume((int) maxAmount, 0l), left, gridY[4] + textHeight, paint);
			canvas.drawText(StringUtils.formatVolume((int) midAmount, 0l), left, gridY[5] + textHeight / 3, paint);
			canvas.drawText("0", left, gridY[6], paint);
		}
	}

	/**
	 * Price range found by measureAmountWidth for label sizing only; drawTrendChart works out its
	 * own range.
	 */
	double maxValue;
	double minValue;
	/**
	 * The top price text is measured at the 12dp size used for axis labels and compared with the
	 * unit text, so the left margin fits the wider of the two.
	 */
	private void measureAmountWidth() {
		if (trendData != null) {
			maxValue = trendData.getMaxPrice();
			minValue =trendData.getMinPrice();
			
			// A zero maximum falls back to 1% above the previous close, and a flat day at the
			// previous close gets 0.1 above it, as in drawTrendChart.
			if (maxValue == 0) {
				maxValue = stock.getPrevClosePrice() + stock.getPrevClosePrice()
						* (0.01);
			}
			if (maxValue == minValue && maxValue == stock.getPrevClosePrice()) {
				maxValue = stock.getPrevClosePrice() + 0.1;
			}
			
			double tempTopValueTx = 0;
			if (compareData != null) {
				tempTopValueTx = stock.getPrevClosePrice() * 1.0f;
			} else {
				tempTopValueTx = maxValue;
			}
			
			float textSizebak = paint.getTextSize();
			paint.setTextSize(StringUtils.dip2px(12.0f));
			String maxTextX =NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempTopValueTx);
			String pX = "万手";
			amountWidth = Math.max((int) paint.measureText(maxTextX), (int)paint.measureText(pX));
			paint.setTextSize(textSizebak);
		}
	}

	/**
	 * Height from the font's top to its descent, rounded up, plus 2 px.
	 */
	public int getFontHeight(Paint paint) {
		FontMetrics fm = paint.getFontMetrics();
		return (int) FloatMath.ceil(fm.descent - fm.top) + 2;
	}

	
	
	
	public void setDrawAmount(boolean show) {
		drawAmount = show;
	}

	/**
	 * Labels share one baseline 6dp above the bottom of the axis band: the first starts at the
	 * left edge, the last ends at the right edge and the second-to-last is centred. With four or
	 * more labels, the ones in between are not drawn.
	 */
	private void drawTimeAxis(Canvas canvas, Paint paint, int x, int y, int width, int height) {
		if (timeRanges == null || timeRanges.isEmpty())
			return;
		paint.setColor(ColorUtil.axisTextColor);
		int fy = y + height - StringUtils.dip2px(6);

		int size = timeRanges.size();
		int xStart = x;
		paint.setColor(this.getResources().getColor(com.wellebex.winner.pazq.R.color.c_999));
		paint.setTextSize(StringUtils.dip2px(12f));
		paint.setStrokeWidth(1);
		paint.setStyle(Style.FILL);
		for (int i = 0; i < timeLabels.length; i++) {
			if (i == 0) {
				paint.setTextAlign(Align.LEFT);
				canvas.drawText(timeLabels[i], xStart, fy, paint);
			} else if (timeLabels.length - 1 == i) {
				Align align = paint.getTextAlign();
				paint.setTextAlign(Align.RIGHT);
				canvas.drawText(timeLabels[i], xStart + width, fy, paint);
				paint.setTextAlign(align);
			} else if (timeLabels.length - 2 == i) {
				paint.measureText(timeLabels[i]);
				paint.setTextAlign(Align.CENTER);
				canvas.drawText(timeLabels[i], width / 2 + xStart, fy, paint);
			}

		}
	}

	
	private Paint paint;

	/**
	 * Lead data would otherwise keep its precedence in getCurrentTrendData; the redraw goes back
	 * to the minute or multi-day series.
	 */
	public void clearLeadData() {
		leadJudgeData = null;
		invalidate();
	}

	/**
	 * Draws the box, one dashed middle line and three dashed quarter verticals, then one bar per
	 * point whose height is its amount over the series maximum. focusIndex follows selectedIndex:
	 * 0 only points the data at the last point, and any other value draws a cursor line and a time
	 * label.
	 */
	private void drawAmountChart(Canvas canvas, Paint paint, int x, int y, int width, int height, int focusIndex) {
		if (trendData == null) {
			return;
		}
		
		// yUnderLine is the strip's bottom, used as the portrait baseline for the time label;
		// yTopOrLeft, 3dp above the strip, is the landscape baseline.
		float yUnderLine = y + subChartHeight;
		float yTopOrLeft = y - StringUtils.dip2px(3.0f);
		int numberPadding = 0;
		int startX = x + numberPadding;
		
		float topValue = trendData.getMaxAmount();
		//画内部分隔线
		int bottomHeight = height + numberPadding*2;
		int startY = y - numberPadding;
		paint.setStrokeWidth(1);
		paint.setColor(ColorUtil.borderColor);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(false);
		int innerWidth = width - 1;
		canvas.drawRect(startX, startY, startX + innerWidth, startY + bottomHeight, paint);
		x = startX + 1;
		y = startY + 1;
		int innerWidthAdj = innerWidth - 2;
		int innerHeightAdj = bottomHeight - 2;
		
		PathEffect old = paint.getPathEffect();
		paint.setPathEffect(dashEffect);
		// With line = 2 the loop draws only the middle horizontal; line = 4 then gives the three
		// verticals at quarters of the width.
		int line = 2;
		for (int i = 1; i < line; i++) {
			canvas.drawLine(x, (float) innerHeightAdj * i / line + y, x + innerWidthAdj, (float) innerHeightAdj * i / line + y, paint);
		}

		line = 4;
		int widthX = innerWidthAdj / line;
		for (int i = 1; i < line; i++) {
			canvas.drawLine(widthX * i + x, y, widthX * i + x, y + innerHeightAdj, paint);
		}

		paint.setAntiAlias(true);
		paint.setPathEffect(old);
		int tempColor = ColorUtil.UP_DOWN_COLORS[1];

		// 绘制柱
		trendData.setIndex(0);
		trendData.getAmount();
		int dataSize = this.dataSize;
		paint.setStyle(Style.STROKE);
		paint.setColor(ColorUtil.volumeColor);
		paint.setStrokeWidth(1);
		float prevPrice = 0;
		// Bar colour compares each point's price with the last priced bar: higher uses
		// UP_DOWN_COLORS[0], lower uses [1], and equal keeps the last colour. The first bar is
		// compared with the previous close.
		for (int i = 0; i < dataSize; i++) {
			trendData.setIndex(i);
			if (i == 0) {
				prevPrice = trendData.getCurPrice();
				if (stock.getPrevClosePrice() > trendData.getCurPrice()) {
					paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
					tempColor = ColorUtil.UP_DOWN_COLORS[1];
				} else {
					paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
					tempColor = ColorUtil.UP_DOWN_COLORS[0];
				}
			} else {
				if (prevPrice > trendData.getCurPrice()) {
					paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
					tempColor = ColorUtil.UP_DOWN_COLORS[1];
				} else if (prevPrice == trendData.getCurPrice()) {
					paint.setColor(tempColor);
				} else if (prevPrice < trendData.getCurPrice()) {
					paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
					tempColor = ColorUtil.UP_DOWN_COLORS[0];
				}
			}

			// Only points with volume draw a bar and update prevPrice, so a zero-volume point does
			// not change the colour reference.
			long ta = (long) trendData.getAmount();
			if (ta > 0) {
				// Bar height scales the amount against topValue: with a strip 100 px high,
				// topValue 1000 and amount 250, the bar starts 75 px down and is 25 px tall.
				float lineX = x + (float) i * innerWidthAdj / totalMinutes;
				canvas.drawLine(lineX, innerHeightAdj * (topValue - ta) / topValue + y, lineX, y + innerHeightAdj, paint);
				prevPrice = trendData.getCurPrice();
			}
		}
		paint.setColor(ColorUtil.borderColor);
		paint.setStrokeWidth(StringUtils.dip2px(1));
		
		
		int index = 0;
		// With no cursor the series index ends on the last point; an empty series stops here and
		// skips the landscape labels.
		if (focusIndex == 0) {
			index = trendData.getDataSize() - 1;
			if (index < 0) {
				return;
			}
			trendData.setIndex(index);
		} else {
			// focusIndex is 1-based, so the cursor line sits at point focusIndex - 1, with the
			// same x formula as the bars.
			trendData.setIndex(focusIndex - 1);// trendData从0开始数据
			paint.setColor(ColorUtil.cursorColor);
			paint.setStyle(Style.FILL);
			float lineX = x + (float) (focusIndex - 1) * innerWidthAdj / totalMinutes;
			canvas.drawLine(lineX, y, lineX, y + innerHeightAdj, paint);

			//绘制时间
			paint.setAntiAlias(true);
			paint.setColor(0xFFFFFFFF);
			String time = trendData.getTimeStr(focusIndex - 1);
			// disp is half the label width, measured before the text size changes to 40.
			float disp = paint.measureText(time) / 2.0f;
			float size_bak = paint.getTextSize();
			paint.setTextSize(40);
			if(isLandscape){
				paint.setTextAlign(Align.RIGHT);
				drawLabelBackground(time, lineX + disp, yTopOrLeft + StringUtils.dip2px(0.5f), canvas, paint);
				canvas.drawText(time, lineX + disp, yTopOrLeft + StringUtils.dip2px(0.5f), paint);
			}else{
				// In portrait the paint is still right-aligned from drawTrendChart, so drawing at
				// lineX + disp centres the label on the cursor; near an edge the label is shifted
				// toward that edge of the strip.
				if (lineX - disp < x) {// 文字超出了左边
					drawLabelBackground(time, x + 2 * disp, yUnderLine, canvas, paint);
					canvas.drawText(time, x + 2 * disp, yUnderLine, paint);
				} else if (lineX + disp > x + innerWidthAdj) {// 文字超出了右边
					drawLabelBackground(time, innerWidthAdj, yUnderLine, canvas, paint);
					canvas.drawText(time, innerWidthAdj, yUnderLine, paint);
				} else {
					drawLabelBackground(time, lineX + disp, yUnderLine, canvas, paint);// 显示文字有相应的背景
					canvas.drawText(time, lineX + disp, yUnderLine, paint);
				}
			}
			
			paint.setTextSize(size_bak);
			
		}
		
		
		
		// These labels follow the device configuration rather than isLandscape. They are
		// right-aligned 2dp left of the strip, inside the left margin that onDraw reserves from
		// amountWidth.
		int currentorientation = this.getResources().getConfiguration().orientation;
		if (currentorientation == Configuration.ORIENTATION_LANDSCAPE) {
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(this.getResources().getColor(com.wellebex.winner.pazq.R.color.c_999));
			int textsize = this.getResources().getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.kline_index);
			paint.setTextSize(textsize);
			paint.setStrokeWidth(1);
			paint.setStyle(Style.FILL);

			float y1 = paint.getTextSize();
			int fontSize = 30;
			String maxValueStr = FormatUtils.formatAmount(topValue);
			float width1 = paint.measureText(maxValueStr);
			// Shrinks the text from 30 px in steps of 5 until the maximum amount fits amountWidth;
			// the first measurement still uses the kline_index size.
			while (width1 > amountWidth) {
				fontSize -= 5;
				paint.setTextSize(fontSize);
				width1 = paint.measureText(maxValueStr);
			}
			canvas.drawText(FormatUtils.formatAmount(topValue), x - StringUtils.dip2px(2), StringUtils.dip2px(5) + y, paint);
			canvas.drawText(FormatUtils.formatAmount(topValue / 2), x - StringUtils.dip2px(2), y + innerHeightAdj / 2 + StringUtils.dip2px(2), paint);
			canvas.drawText("0", x - StringUtils.dip2px(2), y + innerHeightAdj -StringUtils.dip2px(2), paint);
			paint.setTextSize(y1);
		}
	}

	private void drawBackground(Canvas canvas, Paint paint, int x, int y, int width, int height) {
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Style.FILL);
		canvas.drawRect(x, y, (x + width), y + height, paint);
	}
	
	//趋势线点区域
	private void drawTrendChart(Canvas canvas, Paint paint, int originalX, int originalY, int width, int height, int focusIndex) {
	
		
		
		//画内部分隔线
		int numberPadding = 0;
		// Draws the price box and grid, fixes the price range, then draws the price line with its
		// fill, a dashed previous-close line, a lead line or the average line, the axis labels
		// and, when focusIndex is non-zero, the cursor. It stores maxPrice, minPrice, gridY[0..4]
		// and the chart bounds that later steps and touch handling read.
		int startX = originalX + numberPadding;
		int startY = originalY;
		int innerWidth = width-1;
		
		if(chartType == ChartType.INDEX){
			paint.setColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_border));
		}else{
			paint.setColor(ColorUtil.borderColor);
		}
		
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		canvas.drawRect(startX, startY, startX + innerWidth, startY + height-1, paint);
		chartLeft = startX;
		chartTop = startY;
		chartInnerWidth = innerWidth;
		chartBoxHeight = height;
		int x = startX + 1;
		int y = startY + 1;
		// The gridY rows mark the top edge, the three quarter lines and the bottom edge of the
		// inner area.
		gridY[0] = y;
		int innerHeightAdj = height - 2;
		int innerWidthAdj = innerWidth - 2;
		int lineHeightAdj = innerHeightAdj / 4;
		paint.setPathEffect(dashEffect);
	
			for (int i = 1; i < 4; i++) {
				gridY[i] = lineHeightAdj * i + y;
				canvas.drawLine(x, lineHeightAdj * i + y, x + innerWidthAdj, lineHeightAdj * i + y, paint);
			}
			gridY[4] = y + innerHeightAdj;
		paint.setPathEffect(null);
		// A solid middle line drawn over the dashed grid; the range is later made symmetric around
		// the previous close, so this row is the previous close.
		canvas.drawLine(x, innerHeightAdj / 2 + y, x + innerWidthAdj, innerHeightAdj / 2 + y, paint);

		
		int widthX = innerWidthAdj / 4;
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(widthX * i + x, y, widthX * i + x, y + innerHeightAdj, paint);
		}
		paint.setAntiAlias(true);
		
		// Zero extremes fall back to 1% around the previous close, and a flat series at the
		// previous close gets 0.1 of headroom so the range is not empty.
		double topValue = trendData.getMaxPrice();
		double bottomValue =trendData.getMinPrice();
		double lastClosePrice = stock.getPrevClosePrice();
		if (topValue == 0) {
			topValue = stock.getPrevClosePrice() + stock.getPrevClosePrice()
					* (0.01);
		}
		if (bottomValue == 0) {
			bottomValue = stock.getPrevClosePrice() - stock.getPrevClosePrice()
					* (0.01);
		}
		if (topValue == bottomValue && topValue == stock.getPrevClosePrice()) {
			topValue = stock.getPrevClosePrice() + 0.1;
		}

		if (isMultiDay && trendData instanceof QuoteMultiDayTrendData) {
			QuoteMultiDayTrendData tempLeadData = (QuoteMultiDayTrendData) trendData;
			double tempTop = tempLeadData.getMaxLead();
			// Lead values are in units of 1/10000 of the previous close. A lead of 150 at a
			// previous close of 20 gives (10000+150)*20/10000 = 20.3. The fraction is kept
			// when it is compared with the price range.
			tempTop = (10000 + tempTop) * stock.getPrevClosePrice() / 10000;
			if (tempTop > topValue) {
				topValue = tempTop;
			}
			double tempBottom = tempLeadData.getMinLead();
			tempBottom = (10000 + tempBottom) * lastClosePrice / 10000;
			if (tempBottom < bottomValue)
				bottomValue = tempBottom;
		}
		// Lead-trend bounds widen the range in the same way, computed in float.
		if (isLeadJudge && trendData instanceof QuoteLeadTrendData) {
			QuoteLeadTrendData tempLeadData = (QuoteLeadTrendData) trendData;
			float tempTop=tempLeadData.getMaxLead();
			tempTop = (float) ((10000 + tempTop) * lastClosePrice / 10000);
			if (tempTop > topValue) {
				topValue = tempTop;
			}
			float tempBottom = tempLeadData.getMinLead();
			tempBottom = (float) ((10000 + tempBottom) * lastClosePrice / 10000);
			if (tempBottom < bottomValue)
				bottomValue = tempBottom;
		}
		
		
		
		// Makes the range symmetric around the previous close using the larger deviation: prev 10,
		// top 10.5 and bottom 9.8 give bottom 9.5. The previous close then maps to the middle row,
		// which the dashed line, the 0.00% label and the cursor dot rely on.
		if (topValue - lastClosePrice > lastClosePrice - bottomValue) {
			bottomValue = lastClosePrice
					- (topValue - (double) lastClosePrice);
		} else {
			topValue = lastClosePrice
					+ ((double) lastClosePrice - bottomValue);
		}
		// Keeps the divisor topValue - bottomValue non-zero for every y mapping below.
		if (topValue == bottomValue) {
			bottomValue -= 0.01;
		}

		// Saved for the history labels in onDraw.
		maxPrice = (float) topValue;
		minPrice = (float) bottomValue;

		paint.setAntiAlias(false);

		float lastY = 0;
		float lineX = 0;
		// Both paths are kept across draws and reset here.
		if (linePath == null) {
			linePath = new Path();
		} else {
			linePath.reset();
		}
		if (fillPath == null) {
			fillPath = new Path();
		} else {
			fillPath.reset();
		}
		trendData.setIndex(0);
	
		
		// When the first point's price is zero it falls back to the open price, then to the
		// previous close.
		float firstPrice = trendData.getCurPrice();
		if (0 == firstPrice) {
			firstPrice = trendData.getOpenPrice();
		}
		if (0 == firstPrice) {
			firstPrice = stock.getPrevClosePrice();
		}
		// Price to y: y + height * (top - price) / (top - bottom); top 10.5, bottom 9.5, height
		// 200 and price 10.2 give 60 px below the top.
		lastY = (float) (y + innerHeightAdj * (topValue - firstPrice)
				/ (topValue - bottomValue));

		linePath.moveTo(x, lastY);
		// The fill outline runs 1 px under the line, so the fill starts just below the stroke.
		fillPath.moveTo(x, lastY + 1);

		float ty;
		
		int dataSize = this.dataSize;
		//设置渐变
		if(chartType == ChartType.INDEX){
			// Index charts fade between two resource colours from the top down to innerHeightAdj;
			// other charts use lineColor at both ends, which gives a flat fill.
			int jianbianColor = ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_shade);
			int jianbianColor1 = ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_shade_lucency);
			fillGradient = new LinearGradient(0, 0, 0, innerHeightAdj,new int[]{jianbianColor,jianbianColor1}, null, TileMode.CLAMP);//渐变颜色
		}else{
			fillGradient = new LinearGradient(0, 0, 0, innerHeightAdj,new int[]{lineColor,lineColor}, null, TileMode.CLAMP);// 渐变颜色
		}
		//画分时线图
		for (int i = 1; i < dataSize; i++) {
			trendData.setIndex(i);

			lineX = x + (float) i * innerWidthAdj / totalMinutes;
			ty = (float) (y + innerHeightAdj * (topValue - trendData.getCurPrice())
					/ (topValue - bottomValue));
			// A zero price keeps the previous y, so gaps stay flat instead of dropping far below
			// the range.
			if (0 == trendData.getCurPrice()) {
				ty = lastY;
			}
			linePath.lineTo(lineX, ty);
			fillPath.lineTo(lineX, ty + 1);
			lastY = ty;
		}

		paint.setShader(null);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(StringUtils.dip2px(1));
		
		//画曲线
		if (chartType == ChartType.INDEX) {
			paint.setColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_line));
		} else {
			paint.setColor(ColorUtil.priceLineColor);
		}

		canvas.drawPath(linePath, paint);

		// Closes the fill down to mainChartHeight + 1 at the last and the first x, so the fill
		// ends at the last drawn point.
		fillPath.lineTo(lineX, mainChartHeight + 1);
		fillPath.lineTo(x, mainChartHeight + 1);

		// PathShape scales its path from the given standard size to the drawable bounds; both are
		// lineX by mainChartHeight, so the path is drawn unscaled in canvas coordinates.
		PathShape ps = new PathShape(fillPath, (int) lineX, mainChartHeight);// 新建Shape对象,路径部分填充
		ShapeDrawable shapeDrawable = new ShapeDrawable(ps);
		shapeDrawable.getPaint().setShader(fillGradient);// 设置渐变色
		shapeDrawable.getPaint().setAntiAlias(true);
		shapeDrawable.setBounds(0, 0, (int) lineX, mainChartHeight);
		shapeDrawable.draw(canvas);
		
		paint.setPathEffect(null);
		// Dashed line at the middle row, which the symmetric range puts at the previous close.
		PathEffect effects = new DashPathEffect(new float[]{StringUtils.dip2px(4), StringUtils.dip2px(2)}, StringUtils.dip2px(2));
		paint.setColor(this.getResources().getColor(com.wellebex.winner.pazq.R.color.c_ff6c6c));
		paint.setPathEffect(effects);
		paint.setStrokeWidth(StringUtils.dip2px(1));
		float lineH = (float) (y + innerHeightAdj / 2 );
		Path path = new Path();  
        path.moveTo(x, lineH);  
        path.lineTo(x + innerWidthAdj, lineH);  
        canvas.drawPath(path, paint);  
        paint.setPathEffect(null);
		// 线段
		float ty1;
		// The multi-day lead line is drawn only for the two codes compared here. Lead values turn
		// into prices the same way as in the range step.
		if (isMultiDay 
				&& trendData instanceof QuoteMultiDayTrendData
				&& (stock.getCode().compareTo("1A0001") == 0 || stock
						.getCode().compareTo("2A01") == 0)) {
			QuoteMultiDayTrendData tempLeadData = (QuoteMultiDayTrendData) trendData;
			tempLeadData.setIndex(0);
			if (chartType == ChartType.INDEX) {
				paint.setColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_lead_line));
			} else {
				paint.setColor(ColorUtil.averageLineColor);
			}
			path = new Path();
			float tlead = tempLeadData.getLead();
			tlead = (float) ((10000 + tlead) * lastClosePrice / 10000);
			lastY = (float) (y + (float) innerHeightAdj
					* (topValue - tlead) / (topValue - bottomValue));
			path.moveTo(x, lastY);
			for (int i = 1; i < dataSize; i++) {
				tempLeadData.setIndex(i);
				lineX = x + (float) i * innerWidthAdj / totalMinutes;
				tlead = tempLeadData.getLead();
				tlead = (float) ((10000 + tlead) * lastClosePrice / 10000);
				ty1 = (float) (y + (float) innerHeightAdj * (topValue - tlead)
						/ (topValue - bottomValue));
				// A negative y is moved to 3 px above the bottom, and a converted lead of zero
				// keeps the previous y.
				if (ty1 < 0) {
					ty1 = y + innerHeightAdj - 3;
				}
				if (0.0F == tlead) {
					ty1 = lastY;
				}
				path.lineTo(lineX, ty1);

				lastY = ty1;
			}
			canvas.drawPath(path, paint);
		}
		// Same lead line for the lead-trend series, without the colour choice for index charts.
		if (isLeadJudge 
				&& trendData instanceof QuoteLeadTrendData
				&& (stock.getCode().compareTo("1A0001") == 0 || stock
						.getCode().compareTo("2A01") == 0)) {
			QuoteLeadTrendData tempLeadData = (QuoteLeadTrendData) trendData;
			tempLeadData.setIndex(0);
			paint.setColor(ColorUtil.averageLineColor);
			path = new Path();
			float tlead = tempLeadData.getLead();
			tlead = (float) ((10000 + tlead) * lastClosePrice / 10000);
			lastY = (float) (y + (float) innerHeightAdj
					* (topValue - tlead) / (topValue - bottomValue));
			path.moveTo(x, lastY);
			for (int i = 1; i < dataSize; i++) {
				tempLeadData.setIndex(i);
				lineX = x + (float) i * innerWidthAdj / totalMinutes;
				tlead = tempLeadData.getLead();
				tlead = (float) ((10000 + tlead) * lastClosePrice / 10000);
				ty1 = (float) (y + (float) innerHeightAdj * (topValue - tlead)
						/ (topValue - bottomValue));
				if (ty1 < 0) {
					ty1 = y + innerHeightAdj - 3;
				}
				if (0.0F == tlead) {
					ty1 = lastY;
				}
				path.lineTo(lineX, ty1);

				lastY = ty1;
			}
			canvas.drawPath(path, paint);
		}

		
		//均价线
		// 均价线设置颜色
		if (trendData != null && !isMultiDay && !isLeadJudge) {
			// The average line is drawn only for single-day data; averages of zero keep the
			// previous y, and the first point falls back to the open price, then to the previous
			// close.
			if (chartType == ChartType.INDEX) {
				paint.setColor(ColorUtil.getColor(com.wellebex.winner.pazq.R.color.home_index_lead_line));
			} else {
				paint.setColor(ColorUtil.averageLineColor);
			}

			paint.setStrokeWidth(StringUtils.dip2px(1));
			if (path == null) {
				path = new Path();
			} else {
				path.reset();
			}
			trendData.setIndex(0);
			float firstAveragePrice = trendData.getAveragePrice();// 均价线
			 
			if (0 == firstAveragePrice) {
				firstAveragePrice = trendData.getOpenPrice();
			}
			if (0 == firstAveragePrice) {
				firstAveragePrice = stock.getPrevClosePrice();
			}
			
			ty1 = (float) (y + innerHeightAdj
					* (topValue - firstAveragePrice)
					/ (topValue - bottomValue));
			path.moveTo(x, ty1);
			lastY = ty1;
			// 均价线
			for (int i = 1; i < dataSize; i++) {
				trendData.setIndex(i);
				lineX = x + (float) i * innerWidthAdj / totalMinutes;
				ty1 = (float) (y + innerHeightAdj
						* (topValue - trendData.getAveragePrice())
						/ (topValue - bottomValue));
				if (0.0 == trendData.getAveragePrice()) {
					ty1 = lastY;
				}
				path.lineTo(lineX, ty1);
				lastY = ty1;
			}
			canvas.drawPath(path, paint);
		}
		
		
		// Percent labels are placed from the view's right edge, 2dp in.
		int updownX = getWidth()- StringUtils.dip2px(2f);
		double tempStockUpDown = 0;
		double tempAddUpDown = 0;
		double tempTopValueTx;
		double tempBottomValueTx;
		// Only when compareData is set are the labels built from the previous close and
		// tempAddUpDown; otherwise they follow the symmetric chart range.
		if (compareData != null && tempStockUpDown == 0) {
			tempTopValueTx = lastClosePrice * (1 + tempAddUpDown);
			tempBottomValueTx =lastClosePrice * (1 - tempAddUpDown);
		} else {
			tempTopValueTx = topValue;
			tempBottomValueTx = bottomValue;
		}

		startX = x + StringUtils.dip2px(2);
		paint.setStyle(Style.FILL);
		paint.setColor(this.getResources().getColor(com.wellebex.winner.pazq.R.color.c_999));
		paint.setTextAlign(Align.LEFT);
		float textbak = paint.getTextSize();
		int textsize = this.getResources().getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.kline_index);
		paint.setTextSize(textsize);

		// Five price labels, one per grid row, each a quarter of the range below the one above.
		double preDiff = (tempTopValueTx - tempBottomValueTx) / 4;

		String[] updownPriceStr = new String[5];
		updownPriceStr[0] = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempTopValueTx);
		updownPriceStr[1] = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempTopValueTx - 1 * preDiff);
		updownPriceStr[2] = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempTopValueTx - 2 * preDiff);
		updownPriceStr[3] = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempTopValueTx - 3 * preDiff);
		updownPriceStr[4] = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(tempBottomValueTx);
		// Landscape draws all five right-aligned in the left margin; portrait draws only the top
		// and bottom ones inside the box.
		if(isLandscape){
			for (int i = 0; i < updownPriceStr.length; i++) {
				paint.setTextAlign(Align.RIGHT);
				if (i == 0) {
					canvas.drawText(updownPriceStr[i], startX - StringUtils.dip2px(4f), y + innerHeightAdj / 4
							* i + StringUtils.dip2px(8), paint);
				} else if (i == updownPriceStr.length - 1) {
					canvas.drawText(updownPriceStr[i], startX - StringUtils.dip2px(4f), y + innerHeightAdj / 4
							* i, paint);
				} else {
					canvas.drawText(updownPriceStr[i], startX - StringUtils.dip2px(4f), y + innerHeightAdj / 4
							* i + StringUtils.dip2px(3), paint);
				}
			}
		}else{
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(updownPriceStr[0], startX,  StringUtils.dip2px(9) + y, paint);
			canvas.drawText(updownPriceStr[updownPriceStr.length-1], startX, y + innerHeightAdj - StringUtils.dip2px(2), paint);
		}
		// Ratios against the previous close. The middle row is the previous close, so it is fixed
		// at 0.00%, and rows 1 and 3 take half of the top and bottom ratios.
		double upDiff = getChangeRatio(tempTopValueTx);
		double bottomDiff = getChangeRatio(tempBottomValueTx);
		String[] updownPerStr = new String[5];
		updownPerStr[0] = StringUtils.formatPercent(upDiff);
		updownPerStr[1] = StringUtils.formatPercent(upDiff / 2);
		updownPerStr[2] = "0.00%";
		updownPerStr[3] = StringUtils.formatPercent(bottomDiff / 2);
		updownPerStr[4] = StringUtils.formatPercent(bottomDiff);
		// Landscape places the percent labels left-aligned in the right margin reserved by
		// rightOffset; portrait right-aligns the top and bottom ones just inside the right edge.
		if(isLandscape){
			for (int i = 0; i < updownPerStr.length; i++) {
				paint.setTextAlign(Align.LEFT);
				if (i == 0) {
					canvas.drawText(updownPerStr[i], updownX - rightOffset + StringUtils.dip2px(4f), y
							+ innerHeightAdj / 4 * i + StringUtils.dip2px(8), paint);
				} else if (i == updownPerStr.length - 1) {
					canvas.drawText(updownPerStr[i], updownX - rightOffset + StringUtils.dip2px(4f), y
							+ innerHeightAdj / 4 * i, paint);
				} else {
					canvas.drawText(updownPerStr[i], updownX - rightOffset + StringUtils.dip2px(4f), y
							+ innerHeightAdj / 4 * i + StringUtils.dip2px(3), paint);
				}
			}
		}else{
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(updownPerStr[0], updownX - rightOffset,  StringUtils.dip2px(9) + y, paint);
			canvas.drawText(updownPerStr[updownPerStr.length-1], updownX - rightOffset, y + innerHeightAdj - StringUtils.dip2px(2), paint);
		}
		

		paint.setTextSize(textbak);

		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1.0f);
		// Cursor block: the title views are switched by orientation, the index is clamped to the
		// data, and a dot, a price label, a percent label and a horizontal line are drawn at the
		// selected point.
		if (focusIndex != 0) {
			if (titleView != null && lanTitleView != null) {
				if (!isLandscape) {

					if (titleView != null) {
						titleView.setVisibility(VISIBLE);
					}
					if (lanTitleView != null) {
						lanTitleView.setVisibility(View.GONE);
					}
				} else {
					if (titleView != null) {
						titleView.setVisibility(GONE);
					}
					if (lanTitleView != null) {
						lanTitleView.setVisibility(android.view.View.VISIBLE);
					}
				}
			}
			// A selection beyond the data falls back to the last point.
			if (focusIndex > trendData.getDataSize()) {
				focusIndex = trendData.getDataSize();
			}
			trendData.setIndex(focusIndex - 1); // 数组trendData从0开始,把focusIndex从1变到0

			paint.setAntiAlias(true);
			paint.setColor(ColorUtil.cursorColor);
			paint.setStrokeWidth(StringUtils.dip2px(1));

			// 竖线
			focusX = x + (float) (focusIndex - 1) * innerWidthAdj / totalMinutes;
			// The cursor line runs from y 0 down to mainChartHeight.
			canvas.drawLine(focusX, 0, focusX, mainChartHeight, paint);
			
			double price = trendData.getCurPrice();
			float middleY = y + innerHeightAdj / 2;
			float tempy;
			// The dot's y is measured from the middle row, scaled by the top half for prices above
			// the previous close and by the bottom half for prices below it; with the symmetric
			// range this matches the price-line mapping. A zero price stays on the middle row.
			if (price > lastClosePrice) {
				tempy = (float) (middleY - (middleY - y) * (price - lastClosePrice)
						/ (topValue - lastClosePrice));
			} else if (price < lastClosePrice) {
				tempy = (float) (middleY + (y + innerHeightAdj - middleY) * (lastClosePrice - price)
						/ (lastClosePrice - bottomValue));
			} else {
				tempy = middleY;
			}
			if (price == 0) {
				tempy = middleY;
			}
			dotSize = StringUtils.dip2px(6);
			dotHeight = dotSize;
			// crossLeft resolves to focusX - dotSize/2, so the x part of the dot hit box sits on
			// the cursor. isOnCursor also accepts taps within 50px of focusX.
			crossLeft = focusX;
			crossLeft -= dotSize/2;
			crossTop = tempy;
			crossTop -= dotHeight/2;
			
			//画焦点
			paint.setStyle(Style.FILL);
			canvas.drawCircle(focusX, tempy, dotSize/2, paint);
			
			//画分时点位价格
			String nowPrice = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(price);
			double diff = price - stock.getPrevClosePrice();
			String nowAmpl = NumberFormats.percentFormat.format(100 * diff
					/ lastClosePrice)
					+ "%";
			paint.setStrokeWidth(1.0f);
			paint.setStyle(Style.FILL);
			
			textbak = paint.getTextSize();
			int textSize = 40;
			paint.setTextSize(textSize);
			int color_bak;
			float LineTempy =tempy;
			float textH = paint.getTextSize();// 获取文字高度
			
			// Only the label moves to stay inside the box; LineTempy keeps the dot's y for the
			// horizontal line.
			if (tempy - textH/2.0f <= y) {// 文字不超出图表上下边界
				tempy = y + textH/2.0f;
			} else if (tempy >= y + innerHeightAdj) {
				tempy = y + innerHeightAdj - textH/2.0f;
			}
			
			int offset = StringUtils.dip2px(4);
			// In portrait the paint is right-aligned, so the price label ends at offset plus its
			// width and the percent label ends at innerWidthAdj - offset. In landscape it is
			// left-aligned from the label loop, so the price starts at x + offset and the percent
			// label is shifted left by its width. The horizontal line fills the gap between them
			// with 6dp clearance.
			if(!isLandscape){
				drawLabelBackground(nowPrice, offset+paint.measureText(nowPrice), tempy + textH/2.0f - StringUtils.dip2px(1), canvas, paint);
				color_bak = paint.getColor();
				paint.setColor(0xFFFFFFFF);
				canvas.drawText(nowPrice, offset+paint.measureText(nowPrice), tempy + textH/2.0f - StringUtils.dip2px(1), paint);
				paint.setColor(color_bak);// 恢复颜色
				
				drawLabelBackground(nowAmpl, innerWidthAdj - offset , tempy + textH/2.0f, canvas, paint);
				paint.setColor(0xFFFFFFFF);
				canvas.drawText(nowAmpl, innerWidthAdj - offset , tempy + textH/2.0f - StringUtils.dip2px(1) , paint);
				paint.setColor(color_bak);// 恢复颜色
				paint.setStrokeWidth(StringUtils.dip2px(1));
				//划分时线
				canvas.drawLine(paint.measureText(nowPrice) + StringUtils.dip2px(6), LineTempy,
						innerWidthAdj - paint.measureText(nowAmpl)-StringUtils.dip2px(6), LineTempy, paint);
			}else{
				// 画价格
				drawLabelBackground(nowPrice, x + offset, tempy + paint.getTextSize()/2.0f - StringUtils.dip2px(1), canvas, paint);
				color_bak = paint.getColor();
				paint.setColor(0xFFFFFFFF);
				canvas.drawText(nowPrice, x + offset, tempy + paint.getTextSize()/2.0f - StringUtils.dip2px(1), paint);
				paint.setColor(color_bak);// 恢复颜色
				
				// 画百分比
				drawLabelBackground(nowAmpl, x + innerWidthAdj - offset - paint.measureText(nowAmpl), tempy + paint.getTextSize()/2.0f , canvas, paint);
				paint.setColor(0xFFFFFFFF);
				canvas.drawText(nowAmpl, x + innerWidthAdj - offset - paint.measureText(nowAmpl), tempy + paint.getTextSize()/2.0f - StringUtils.dip2px(1), paint);
				paint.setColor(color_bak);// 恢复颜色
				paint.setStrokeWidth(StringUtils.dip2px(1));
				
				//划分时线
				canvas.drawLine(x + paint.measureText(nowPrice) + StringUtils.dip2px(6), LineTempy,
						x + innerWidthAdj - paint.measureText(nowAmpl)-StringUtils.dip2px(6), LineTempy, paint);
			}
			paint.setTextSize(textbak);
			
		}
		
		// Sets title view visibility on every draw, after the cursor block, so orientation changes
		// show even without a cursor.
		if(titleView!=null && lanTitleView != null){
			if(!isLandscape){
				titleView.setVisibility(VISIBLE);
				lanTitleView.setVisibility(GONE);
			}else{
				lanTitleView.setVisibility(VISIBLE);
				titleView.setVisibility(GONE);
			}
		}
		
	}

	/**
	 * Fills a rounded box behind a label drawn at baseline sX, sY, following the paint's current
	 * alignment; the box reaches 10dp above the baseline, with 2dp padding on each side. Style,
	 * stroke width and colour are restored afterwards, and setColor also restores the alpha
	 * changed here.
	 */
	private void drawLabelBackground(String value, float sX, float sY, Canvas canves, Paint paint) {
		if (canves == null || paint == null)
			return;

		float strokeWwidth_bak = paint.getStrokeWidth();
		Style style_bak = paint.getStyle();
		int color_bak = paint.getColor();

		// 计算文字框的宽度
		float labelWidth = paint.measureText(value);
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(43, 52, 75));
		paint.setAlpha(200);

		float padding = StringUtils.dip2px(2f);

		RectF rectF = new RectF();
		if (paint.getTextAlign() == Align.LEFT) {
			rectF.left = sX - padding;
			rectF.top = sY - StringUtils.dip2px(10) - padding;
			rectF.right = sX + labelWidth + padding;
			rectF.bottom = sY + padding;
		} else if (paint.getTextAlign() == Align.CENTER) {
			rectF.left = sX - labelWidth / 2.0f - padding;
			rectF.top = sY - StringUtils.dip2px(10) - padding;
			rectF.right = labelWidth / 2.0f + sX + padding;
			rectF.bottom = sY + padding;
		} else {
			rectF.left = sX - labelWidth - padding;
			rectF.top = sY - StringUtils.dip2px(10) - padding;
			rectF.right = sX + padding;
			rectF.bottom = sY + padding;
		}

		canves.drawRoundRect(rectF, 8, 8, paint);

		// 设置回去原来的颜色
		paint.setStyle(style_bak);
		paint.setStrokeWidth(strokeWwidth_bak);
		paint.setColor(color_bak);
	}
	float percentTextWidth;
	float savedTextSize;
	/**
	 * Returns a fraction, not a percent: 10.5 against 10 gives 0.05. A zero previous close gives
	 * an infinite or NaN result in double arithmetic.
	 */
	private double getChangeRatio(double nowprice) {
		double lastClosePrice = stock.getPrevClosePrice();
		double diff = nowprice - lastClosePrice;
		return diff / lastClosePrice;
	}
	/**
	 * Reloads these sizes from resources on every draw.
	 */
	private void loadDimensions() {
		Resources res = context.getResources();
		numWidth = res.getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.fenshidata_numwidth);
		dataWidth = res.getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.fenshidata_datawidth);
		fontHeight = res.getDimensionPixelSize(com.wellebex.winner.pazq.R.dimen.fenshidata_fontheight);
		
	}
	
	
	/**
	 * Posting to handler queues the invalidate on the looper of the thread that created this view,
	 * so this can be called from other threads; invalidateTask is one shared Runnable.
	 */
	public void refresh() {
		handler.post(invalidateTask);
	}

	/**
	 * When true, onDraw adds the price, percent and volume labels that read gridY, maxPrice and
	 * minPrice.
	 */
	private boolean isHistoryTrend = false;// 默认是分时

	public void setHistoryTrend(boolean isHistoryTrend) {
		this.isHistoryTrend = isHistoryTrend;
	}

	/**
	 * object must be non-null. The new price and volume are divided by the priceUnit from
	 * StringUtils before formatting, and that unit also replaces the value taken from the minute
	 * packet.
	 */
	@Override
	public void setFiledData(StockInfo mStock, QuoteFieldsPacket object) {
		object.setCodeInfo(mStock.getCodeInfo());
		priceUnit = StringUtils.getPriceUnit(mStock.getCodeInfo());
		latestPriceText = NumberFormats.getPriceFormat(mStock.getCodeInfo()).format(object.getNewPrice() / priceUnit);
		latestAmountText = NumberFormats.getPriceFormat(mStock.getCodeInfo()).format(object.getCurrentVolume() / priceUnit);
		this.postInvalidate();
	}

	@Override
	public void setRealTimeData(StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket) {

		// The cached price is replaced only while it is still the placeholder or parses to zero,
		// and only by a non-zero price; the placeholder check comes first, so Float.valueOf never
		// sees it.
		if ((latestPriceText.equals("  --  ") || StringUtils.isZero(Float.valueOf(latestPriceText)))
				&& !StringUtils.isZero(ansQuoteRealTimePacket.getNewPrice())) {
			latestPriceText = ansQuoteRealTimePacket.getNewPriceStr();
			latestAmountText = ansQuoteRealTimePacket.getCurrentVolumeText();
			this.postInvalidate();
		}

	}

	/**
	 * Does nothing; the data stays until a setter replaces it.
	 */
	@Override
	public void clearData() {

	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	/**
	 * Reused by drawTrendChart on each draw.
	 */
	Path linePath = null;
	Path fillPath = null;
	private LinearGradient fillGradient;

	private String latestPriceText = "  --  ";
	private String latestAmountText = "  --  ";
	private int axisHeight;
	private int mainChartHeight;
	private int subChartHeight;

	/**
	 * One shared Runnable, so refresh does not allocate.
	 */
	private Runnable invalidateTask = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	ExecutorService executor = Executors.newFixedThreadPool(1);

	private Handler handler = new Handler();
	/**
	 * Set by drawTrendChart from the symmetric price range and read by the history labels in
	 * onDraw.
	 */
	private float maxPrice;
	private float minPrice;

	/**
	 * The series read by drawing and by updateDetailInfo, refreshed from getCurrentTrendData by
	 * the setters and by onDraw.
	 */
	private QuoteTrendData trendData;// 当前分时数据
	private QuoteTrendData compareData;// 比较分时数据

	private PAQuoteTitleInfoTextView titleView;
	private PAQuoteTitleInfoTextView lanTitleView;
	DecimalFormatter decimalFormat = null;

	/**
	 * Both views must be non-null; portrait shows titleView and hides lanTitleView, and
	 * drawTrendChart switches them by orientation later.
	 */
	public void setTitleViews(PAQuoteTitleInfoTextView titleView, PAQuoteTitleInfoTextView lanTitleView) {
		this.titleView = titleView;
		this.titleView.setVisibility(VISIBLE);
		this.lanTitleView = lanTitleView;
		this.lanTitleView.setVisibility(GONE);

	}

	/**
	 * Builds the detail text for the cursor point, or for the last point when there is no cursor:
	 * price and its colour, change percent and its colour, average price and amount. They go as
	 * strings and ints in a Bundle with what 0x90 to detailView's handler; nothing happens until
	 * trendData and stock exist.
	 */
	public void updateDetailInfo() {
		if (trendData == null || stock == null) {// 数据未出来时不处理
			return;
		}

		dataSize = trendData.getDataSize();
		int currPriceC = 0;// 当前价格颜色
		String updownR = "--";// 涨跌幅
		int updownRC = ColorUtil.COLOR_FLAT;// 涨跌幅颜色提示
		// An exception while positioning the series at selectedIndex - 1 ends the update without a
		// message.
		try {
			trendData.setIndex(selectedIndex - 1);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		double currPrice = 0.0f;// 当前价格
		double lastClosePrice = stock.getPrevClosePrice(); 
		// Without a cursor the data cursor is set to dataSize - 1, the last 0-based point,
		// instead of selectedIndex - 1.
		if (!checkFocusIndex()) {
			// Without a cursor the series is moved to the last point before the price is read.
			trendData.setIndex(dataSize - 1);

		}
		currPrice = trendData.getCurPrice();// 当前价格
		if (currPrice == lastClosePrice) {
			currPriceC = ColorUtil.COLOR_FLAT;
		} else if (currPrice > lastClosePrice) {
			currPriceC = ColorUtil.UP_DOWN_COLORS[0];
		} else {
			currPriceC = ColorUtil.UP_DOWN_COLORS[1];
		}

		// 计算涨跌幅
		double diff = currPrice - lastClosePrice;
		// Change in percent: price 10.25 against 10 gives 100 * 0.25 / 10 = 2.5; only rises get an
		// explicit plus sign.
		if (currPrice == lastClosePrice) {
			updownRC = ColorUtil.COLOR_FLAT; // 涨跌幅颜色提示
			updownR = NumberFormats.percentFormat.format(100 * diff
					/ lastClosePrice)
					+ "%";
		} else if (currPrice > lastClosePrice) {
			updownRC = ColorUtil.UP_DOWN_COLORS[0]; // 涨跌幅颜色提示
			updownR = "+" + NumberFormats.percentFormat.format(100 * diff
					/ lastClosePrice) + "%";
		} else {
			updownRC = ColorUtil.UP_DOWN_COLORS[1]; // 涨跌幅颜色提示
			updownR = NumberFormats.percentFormat.format(100 * diff
					/ lastClosePrice)
					 + "%";
		}

		// Repositions the series, because the reads below need the same point as the price above.
		if (!checkFocusIndex()) {
			trendData.setIndex(dataSize - 1);
		} else {
			trendData.setIndex(selectedIndex - 1);
		}
		// 均价
		float averagePrice;
		averagePrice = trendData.getAveragePrice();
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormatter("##0.00");
		}
		// A zero average falls back to the open price, then to the previous close.
		if (0 == averagePrice) {
			float firstAvgPrice = trendData.getAveragePrice();
			if (0 == firstAvgPrice) {
				firstAvgPrice = trendData.getOpenPrice();
			}

			if (0 == firstAvgPrice) {
				firstAvgPrice = stock.getPrevClosePrice();
			}

			averagePrice = firstAvgPrice;
		}

		String currAmount = StringUtils.formatNumber((trendData.getAmount() + ""), 2);

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("currPrice", NumberFormats.getPriceFormat(stock.getCodeInfo()).format(currPrice));
		bundle.putInt("currPriceC", currPriceC);
		bundle.putString("updownR", updownR + "");
		bundle.putInt("updownRC", updownRC);
		bundle.putString("averagePrice", decimalFormat.format(averagePrice));
		bundle.putString("currAmount", currAmount);

		msg.setData(bundle);
		msg.what = 0x90;
		
		// Sending is skipped when no detail view or handler is set, and any exception from sending
		// is only printed.
		try {
			if (detailView != null && detailView.MyHandler != null) {
				detailView.MyHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides both title views when the chart leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (titleView != null && lanTitleView != null) {
			titleView.setVisibility(View.GONE);
			lanTitleView.setVisibility(View.GONE);
		}
	}

	/**
	 * All gestures read and write selectedIndex; only a tap can create or remove the cursor, while
	 * down, press and scroll only move an existing one.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		private boolean showPressed;

		// Moves an existing cursor to the touched x at once, without a redraw. Returning true
		// makes onTouchEvent claim the down event, so the view keeps getting the rest of the
		// gesture.
		public boolean onDown(MotionEvent e) {
			showPressed = false;
			if (stock == null) {
				return true;
			}
			float x = e.getX();
			stock.getCodeInfo();
			if (checkFocusIndex()) {
				selectedIndex = getIndexAt(x);
			}

			return true;
		}

		// Claims flings only while a cursor is shown.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return selectedIndex == 0 ? false : true;
		}

		public void onLongPress(MotionEvent e) {

		}

		// Dragging with a cursor follows the finger and updates the detail text; without one,
		// scrolls do nothing here.
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (stock == null) {
				return true;
			}
			float x = e2.getX();
			stock.getCodeInfo();
			if (checkFocusIndex()) {
				selectedIndex = getIndexAt(x);
				refresh();
				updateDetailInfo();
			}

			return true;
		}

		// A press held in place moves an existing cursor and redraws.
		public void onShowPress(MotionEvent e) {
			showPressed = true;
			float x = e.getX();
			if (checkFocusIndex()) {
				selectedIndex = getIndexAt(x);
				refresh();
			}
		}

		// Taps outside the price box are ignored. Without a cursor a tap creates one at the
		// touched point; with one, a tap on or near it hides it and any other tap moves it.
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if (!isInChart(x, y)) {
				return false;
			}
			// getIndexAt returns 0 at the box's left edge, which leaves the cursor off; the static
			// flag is set only for a real index.
			if (!checkFocusIndex()) {

				selectedIndex = getIndexAt(x);
				if (selectedIndex != 0) {
					PAStockDetailActivity.isFucusIndex = true;
				}
				refresh();
				return false;
			} else if (checkFocusIndex()) {

				if (isOnCursor(x, y)) {// 判定是否点击在没有交叉点的区域
					selectedIndex = 0;
					refresh();
					return true;
				} else {
					selectedIndex = getIndexAt(x);
					refresh();
					return true;
				}

			}
			return false;
		}
	};

	/**
	 * Also records whether a cursor is shown in the static PAStockDetailActivity.isFucusIndex, so
	 * every call updates that flag.
	 */
	public boolean checkFocusIndex() {
		if (selectedIndex != 0) {// 0是表示手指离开
			PAStockDetailActivity.isFucusIndex = true;
			return true;
		} else {
			PAStockDetailActivity.isFucusIndex = false;
			return false;
		}
	}

	
	/**
	 * Maps x inside the recorded box linearly to 0..totalMinutes: with chartLeft 0, width 481 and
	 * 241 minutes, x 240 gives 240 * 241 / 481 = 120.2, truncated to 120. Outside the box the
	 * result is 0, meaning no cursor, and it is capped at dataSize so it stays within the data.
	 */
	protected int getIndexAt(float x) {
		int cursorIndex = 0;
		if (x >= chartLeft && x <= chartLeft + chartInnerWidth) {
			cursorIndex = (int) ((x - chartLeft) * totalMinutes / chartInnerWidth);
		}
		if (cursorIndex > dataSize) {
			cursorIndex = dataSize;
		}
		return cursorIndex;
	}

	/**
	 * Every touch goes to the gesture detector, whose result decides whether the event is
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	// 判定该点是否在分时界面区域内
	private boolean isInChart(float x, float y) {
		// Uses the box recorded by the last drawTrendChart; the volume strip below it is outside.
		if (x >= chartLeft && x <= chartLeft + chartInnerWidth && y >= chartTop && y <= chartTop + chartBoxHeight) {
			return true;
		} else {
			return false;
		}
	}

	// 轨迹球左右移动选中点
	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Only purely horizontal trackball moves step the cursor, one point per event; others go
		// to the default handling.
		float x = event.getX();
		float y = event.getY();
		if (0 == y) {
			if (x > 0) {
				moveRight();
			} else if (x < 0) {
				moveLeft();
			}

			invalidate();
			return true;

		} else {
			return super.onTrackballEvent(event);
		}
	}

	/**
	 * Steps back with wrap-around: from 1 it goes to dataSize, and from 0 (no cursor) to dataSize
	 * - 1.
	 */
	private void moveLeft() {
		if (0 == dataSize)
			return;

		selectedIndex--;
		if (selectedIndex <= 0) {
			selectedIndex = selectedIndex + dataSize;
		}
	}

	/**
	 * Steps forward: from dataSize it wraps to 1, and from 0 it shows the first point.
	 */
	private void moveRight() {
		if (0 == dataSize)
			return;

		if (selectedIndex == dataSize) {
			selectedIndex = 1;
		} else {
			selectedIndex++;
		}
	}

	/**
	 * Left and right on the D-pad move the cursor and redraw; the detail text is not updated here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcess = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLeft();
			invalidate();

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveRight();
			invalidate();
		} else {
			isProcess = super.onKeyDown(keyCode, event);
		}
		return isProcess;
	}

	// ///分时界面滑动时touch事件被tab拦截问题
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While a cursor is shown the parent is asked not to intercept, so drags move the cursor;
		// without one, the parent may take the gesture.
		if (checkFocusIndex()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Top-left corner and size of the dot's hit box, set by drawTrendChart when it draws the
	 * cursor.
	 */
	private float crossLeft; // 十字上下点左起始点
	private float crossTop;
	private int dotSize; // 十字上下点大小
	private int dotHeight; // 十字上下点长度

	/**
	 * True if x falls in the dot's column, if y falls in the dot's row anywhere across the width,
	 * or if x is within 50 px of the cursor line.
	 */
	protected boolean isOnCursor(float x, float y) {
		return (x > crossLeft && x < crossLeft + dotSize) || (y > crossTop && y < crossTop + dotHeight)
				|| (x >= focusX - 50.0f && x <= focusX + 50.0f);
	}

	/**
	 * Changes the static isLandscape for all instances, then posts a detail update; no redraw is
	 * requested here.
	 */
	public void setOrientation(int testorientation) {
		if (testorientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		
		trendData = getCurrentTrendData();
		handler.post(new Runnable() {
			public void run() {
				updateDetailInfo();
			}
		});
	}

}
