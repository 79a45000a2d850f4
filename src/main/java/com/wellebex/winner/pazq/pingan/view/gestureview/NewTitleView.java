/*
 * Draws a 3x3 grid of circles, filling those whose numbers (1 to 9, row by row) appear as digits
 * in selectPoints and outlining the rest. onMeasure derives the side of a centred square from the
 * view size, the first onDraw places the nine points within that square, and setSelectPoints
 * stores a new selection and redraws. The points are built only once, so later size changes do not
 * move them.
 */
package com.wellebex.winner.pazq.pingan.view.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NewTitleView extends View {
    private Paint mPaint;
    private int offset;//偏移值
    private int radius;//绘制区域边长
    public String selectPoints = "";
    private List<Point> points = new ArrayList();

    /**
     * A circle centre and radius plus its grid number; drawing uses only the list order, not num.
     */
    class Point{
        float x,y,r;
        int num;
        Point(float _x,float _y,float _r,int _num){
            this.x = _x;
            this.y = _y;
            this.r = _r;
            this.num = _num;
        }
    }

    public NewTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(points.size() == 0){
            setInitPoint();
        }
        if (mPaint == null) {
            mPaint = new Paint(Paint.DITHER_FLAG);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(Color.rgb(4, 115, 157));
            mPaint.setAntiAlias(true);
        }
        // Each character is parsed as a single digit, so every character must be a digit. With
        // "159", circle 5 matches the second character and is filled, while circle 2 matches none
        // and is outlined.
        char[] chars = selectPoints.toCharArray();
        for(int i = 0;i< points.size(); i ++){
            for(int j = 0;j < chars.length;j ++){
                Integer integer = new Integer(new String(chars[j] + ""));
                if(i + 1 == integer){
                    mPaint.setStyle(Paint.Style.FILL);
                    break;
                }else{
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
            // With an empty selection the inner loop never runs, so this resets the style the
            // previous circle may have left as fill.
            if("".equals(selectPoints)){
                mPaint.setStyle(Paint.Style.STROKE);
            }
            Point point = points.get(i);
            canvas.drawCircle(point.x,point.y,point.r,mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // The square's side is the smaller dimension. It is centred horizontally only when the
        // view is wider: at 300x200 the side is 200 and the offset 50, while a taller view gets
        // offset 0 with the grid at the top.
        radius = Math.min(measuredHeight, measuredWidth);
        if (radius == measuredWidth) {
            offset = 0;
        } else {
            offset = Math.abs(measuredWidth - measuredHeight) / 2;
        }
    }

    public void setSelectPoints(String point){
        selectPoints = point;
        invalidate();
    }

    /**
     * Centres sit at the quarter marks of the square using integer division, each with a fixed
     * radius of 10 px. With side 200 and offset 50, x is 100, 150 or 200 and y is 50, 100 or 150.
     */
    public void setInitPoint(){
        //初始化9个点坐标
        points.add(new Point(offset + radius/4, 1 * radius / 4, 10, 1));
        points.add(new Point(offset + 2 * radius/4, 1 * radius / 4, 10, 2));
        points.add(new Point(offset + 3 * radius/4, 1 * radius / 4, 10, 3));
        points.add(new Point(offset + 1 * radius/4, 2 * radius / 4, 10, 4));
        points.add(new Point(offset + 2 * radius/4, 2 * radius / 4, 10, 5));
        points.add(new Point(offset + 3 * radius/4, 2 * radius / 4, 10, 6));
        points.add(new Point(offset + 1 * radius/4, 3 * radius / 4, 10, 7));
        points.add(new Point(offset + 2 * radius/4, 3 * radius / 4, 10, 8));
        points.add(new Point(offset + 3 * radius/4, 3 * radius / 4, 10, 9));
    }
}
