package com.pingan.anydoor.nativeui.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that wraps its text by measured width and draws the lines itself.
 */
public class MyTextView extends TextView {
	
	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Greedy split: each line grows one character at a time until it exceeds width, and the
	 * overflowing character starts the next line. The array is sized one more than the character
	 * count, and unused slots stay null. Empty input gives one empty line.
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		String[] str=null;
		if(TextUtils.isEmpty(content)){
			str=new String[1];
			str[0]="";
			return str;
		}
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			str=new String[1];
			str[0]=content;
			return str;
		}
		int start = 0, end = 1, n = 0;
		int size=length + 1;
		str=new String[size];
		while( start < length ) {
			if(p.measureText(content, start, end) > width) {
				str[n]=(String) content.subSequence(start, end-1<0?0:end-1);
				 n++;
				start = end<=0?0:end - 1;
			} 
			if ( end == length ) {
				str[n]=(String) content.subSequence(start, end);
				break;
			}
			end ++;
		}
		 
		return str;
	}
	/**
	 * super.onDraw is not called, so this replaces TextView's drawing: lines start at x 0, and
	 * gravity and padding are not applied.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint tPaint=getPaint();
		tPaint.setColor(getCurrentTextColor());
		Paint.FontMetrics fontMetrics = tPaint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent;
		CharSequence text = getText();
		if(TextUtils.isEmpty(text))
			return;
		String textStr=text.toString();
		String[] content=autoSplit(textStr, tPaint, getWidth());
				for(int i=0,lineWidth=content.length; i < lineWidth; i++) {
					if(content[i]==null)
						continue;
					// The first baseline is one font height down, and each next one adds leading
					// plus height.
					canvas.drawText(content[i], 0, fontHeight, tPaint);
					fontHeight += fontMetrics.leading + (fontMetrics.descent - fontMetrics.ascent);
				}
		
		
		
	}
}
