/*
 * Draws up to ten fixed payline shapes as a transparent overlay on a grid of eleven rows. Callers
 * pick the lines with setLineCount or setNewLines, which fill the lines list and request a redraw.
 * onDraw then walks that list and sends each number from 1 to 10 to its own draw method. Every
 * draw method reads the row, gap and edge values that onMeasure derives from the screen width and
 * a 240dp height. All lines share one Paint, and each method sets its own colour before drawing.
 */
package com.example.config.tiger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.config.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于绘制虎机赔率线
 */

public class TigerLineView extends View {
    /**
     * Only initPaint sets up the stroke; each draw method then changes just the colour.
     */
    private Paint paint;
    private Context context;
    /**
     * Line numbers in drawing order. onDraw handles 1 to 10, skips any other value and draws a
     * duplicate twice. The field is not final because setNewLines replaces it.
     */
    private List<Integer> lines = new ArrayList<>();

    /**
     * These pixel values are set only in onMeasure and read by every draw method, so they stay
     * zero until the first measure pass.
     */
    private int viewWidth, viewHeight;
    private int rowHeight;//每一个格子的高度
    private int rowGap;
    private int plotWidth, leftEdge, rightEdge;


    public TigerLineView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public TigerLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public TigerLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    /**
     * Row k's centre y is rowHeight*k + rowGap*(k-1) + rowGap/2, the pattern every draw method
     * uses. Here k = 2, so with rowHeight 10 and rowGap 60 the line sits at 20 + 60 + 30 = 110.
     */
    private void drawRedLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#B00610"));
        // 左 → 右，第2行
        canvas.drawLine(leftEdge, rowHeight * 2 + rowGap + rowGap / 2,
                rightEdge, rowHeight * 2 + rowGap + rowGap / 2,
                paint);
    }

    private void drawBlueLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#5DA2FB"));
        // 左 → 右，第6行
        canvas.drawLine(leftEdge, rowHeight * 6 + rowGap * 5 + rowGap / 2,
                rightEdge, rowHeight * 6 + rowGap * 5 + rowGap / 2,
                paint);
    }

    /**
     * Row 9 by the same formula: with rowHeight 10 and rowGap 60 that is 90 + 480 + 30 = 600.
     */
    private void drawLightGreenLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#72CA3F"));
        // 左 → 右，第9行
        canvas.drawLine(leftEdge, rowHeight * 9 + rowGap * 8 + rowGap / 2, rightEdge, rowHeight * 9 + rowGap * 8 + rowGap / 2
                , paint);
    }

    /**
     * Both arms start at row 1's centre (rowHeight + rowGap/2) and meet at the horizontal middle,
     * five sixths down. The vertex is therefore set by the view height, not by the row grid.
     */
    private void drawPinkPeak(Canvas canvas) {
        paint.setColor(Color.parseColor("#FD76F1"));
        // 左上→中下→右上
        canvas.drawLine(leftEdge, rowHeight + rowGap / 2, viewWidth / 2, viewHeight * 5 / 6, paint);
        canvas.drawLine(viewWidth / 2, viewHeight * 5 / 6, rightEdge, rowHeight + rowGap / 2, paint);
    }

    /**
     * Mirror of drawPinkPeak. With height 720, rowHeight 10 and rowGap 60, the ends sit at y 680
     * and the apex at 120.
     */
    private void drawTealPeak(Canvas canvas) {
        paint.setColor(Color.parseColor("#40C4BC"));
        // 左下→中上→右下
        canvas.drawLine(leftEdge, viewHeight - rowHeight - rowGap / 2, viewWidth / 2, viewHeight / 6, paint);
        canvas.drawLine(viewWidth / 2, viewHeight / 6, rightEdge, viewHeight - rowHeight - rowGap / 2, paint);
    }

    /**
     * Five segments along row 4 that rise to one sixth of the height between the 3/10 and 7/10
     * points. Each segment starts where the last one ended, and the round caps hide the seams.
     */
    private void drawOrangeWave(Canvas canvas) {
        paint.setColor(Color.parseColor("#E1A045"));
        // 左中→右(1/10)中 → 右(3/10)上 → 右(7/10)上 → 右(9/10)中→右中
        canvas.drawLine(leftEdge, rowHeight * 4 + rowGap * 3 + rowGap / 2, rightEdge / 10, rowHeight * 4 + rowGap * 3 + rowGap / 2, paint);
        canvas.drawLine(rightEdge / 10, rowHeight * 4 + rowGap * 3 + rowGap / 2, leftEdge + rightEdge * 3 / 10, viewHeight / 6, paint);
        canvas.drawLine(leftEdge + rightEdge * 3 / 10, viewHeight / 6, leftEdge + rightEdge * 7 / 10, viewHeight / 6, paint);
        canvas.drawLine(leftEdge + rightEdge * 7 / 10, viewHeight / 6, leftEdge + rightEdge * 9 / 10, rowHeight * 4 + rowGap * 3 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + rightEdge * 9 / 10, rowHeight * 4 + rowGap * 3 + rowGap / 2, rightEdge, rowHeight * 4 + rowGap * 3 + rowGap / 2, paint);
    }

    /**
     * Downward counterpart of drawOrangeWave on row 7, dipping to five sixths of the height.
     */
    private void drawDarkBlueWave(Canvas canvas) {
        paint.setColor(Color.parseColor("#3671B4"));
        // 左中→右(1/10)中 → 右(3/10)下 → 右(7/10)下 → 右(9/10)中→右中
        canvas.drawLine(leftEdge, rowHeight * 7 + rowGap * 6 + rowGap / 2, rightEdge / 10, rowHeight * 7 + rowGap * 6 + rowGap / 2, paint);
        canvas.drawLine(rightEdge / 10, rowHeight * 7 + rowGap * 6 + rowGap / 2, leftEdge + rightEdge * 3 / 10, viewHeight * 5 / 6, paint);
        canvas.drawLine(leftEdge + rightEdge * 3 / 10, viewHeight * 5 / 6, leftEdge + rightEdge * 7 / 10, viewHeight * 5 / 6, paint);
        canvas.drawLine(leftEdge + rightEdge * 7 / 10, viewHeight * 5 / 6, leftEdge + rightEdge * 9 / 10, rowHeight * 7 + rowGap * 6 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + rightEdge * 9 / 10, rowHeight * 7 + rowGap * 6 + rowGap / 2, rightEdge, rowHeight * 7 + rowGap * 6 + rowGap / 2, paint);
    }

    /**
     * Runs along row 3, slopes down to row 8 between the 3/10 and 7/10 points, then stays on row
     * 8.
     */
    private void drawGreyLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#908F8D"));
        // 左上→右(3/10)上 → 右(7/10)下 → 右下
        canvas.drawLine(leftEdge, rowHeight * 3 + rowGap * 2 + rowGap / 2, rightEdge * 3 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, paint);
        canvas.drawLine(rightEdge * 3 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, leftEdge + rightEdge * 7 / 10, rowHeight * 8 + rowGap * 7 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + rightEdge * 7 / 10, rowHeight * 8 + rowGap * 7 + rowGap / 2, rightEdge, rowHeight * 8 + rowGap * 7 + rowGap / 2, paint);
    }

    private void drawPurpleLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#9F5BBE"));
        // 左下→右(3/10)下 → 右(7/10)上-右上
        canvas.drawLine(leftEdge, rowHeight * 8 + rowGap * 7 + rowGap / 2, rightEdge * 3 / 10, rowHeight * 8 + rowGap * 7 + rowGap / 2, paint);
        canvas.drawLine(rightEdge * 3 / 10, rowHeight * 8 + rowGap * 7 + rowGap / 2, leftEdge + rightEdge * 7 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + rightEdge * 7 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, rightEdge, rowHeight * 3 + rowGap * 2 + rowGap / 2, paint);
    }

    /**
     * Zigzag between rows 5 and 3 with turns at 3/10, 5/10 and 7/10 of plotWidth, measured from
     * leftEdge.
     */
    private void drawGreenSegments(Canvas canvas) {
        paint.setColor(Color.parseColor("#0F5B0F"));
        // 左下→右(3/10)上 → 右(3/10)上→右(5/10)下 → 右(5/10)下→右(7/10)上 → 右(7/10)上→右下
        canvas.drawLine(leftEdge, rowHeight * 5 + rowGap * 4 + rowGap / 2, leftEdge + plotWidth * 3 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + plotWidth * 3 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, leftEdge + plotWidth * 5 / 10, rowHeight * 5 + rowGap * 4 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + plotWidth * 5 / 10, rowHeight * 5 + rowGap * 4 + rowGap / 2, leftEdge + plotWidth * 7 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, paint);
        canvas.drawLine(leftEdge + plotWidth * 7 / 10, rowHeight * 3 + rowGap * 2 + rowGap / 2, rightEdge, rowHeight * 5 + rowGap * 4 + rowGap / 2, paint);
    }

    /**
     * Each constructor calls this, so paint is set before any onDraw.
     */
    private void initPaint() {
        paint = new Paint();
        //连接处圆角
        paint.setStrokeJoin(Paint.Join.ROUND);
        //圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        //线的宽度
        paint.setStrokeWidth(5.0F);
        //画笔抗锯齿
        paint.setAntiAlias(true);
    }

    /**
     * 清除所有线
     */
    public void clear() {
        lines.clear();
        invalidate();
    }

    /**
     * 手动设置线的个数
     *
     * @param count 需要显示的线的个数
     */
    public void setLineCount(int count) {
        // Starting from an empty list means an out-of-range count shows no lines instead of
        // keeping the previous set.
        clear();
        if (count < 1 || count > 10) {
            invalidate();
            return;
        }
        // Adds 1 to count in order; for count 3 the list becomes [1, 2, 3], so only the red, blue
        // and light green lines draw.
        for (int i = 1; i <= 10; i++) {
            if (i <= count) {
                lines.add(i);
            }
        }
        invalidate();//重绘图片
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transparent drawn in the default mode leaves the canvas unchanged, so only the lines
        // cover what lies behind.
        canvas.drawColor(Color.TRANSPARENT);
        if (lines == null || lines.size() == 0) {
            return;
        }
        // List order is drawing order, so later entries paint over earlier ones where they cross.
        for (int i = 0; i < lines.size(); i++) {
            switch (lines.get(i)) {
                case 1:
                    //画红线
                    drawRedLine(canvas);
                    break;
                case 2:
                    //画蓝色
                    drawBlueLine(canvas);
                    break;
                case 3:
                    //画浅绿线
                    drawLightGreenLine(canvas);
                    break;
                case 4:
                    //画粉色线
                    drawPinkPeak(canvas);
                    break;
                case 5:
                    //画青色线
                    drawTealPeak(canvas);
                    break;
                case 6:
                    //画orange线
                    drawOrangeWave(canvas);
                    break;
                case 7:
                    //画深蓝色线
                    drawDarkBlueWave(canvas);
                    break;
                case 8:
                    //画灰线
                    drawGreyLine(canvas);
                    break;
                case 9:
                    //画紫色线
                    drawPurpleLine(canvas);
                    break;
                case 10:
                    //画绿线
                    drawGreenSegments(canvas);
                    break;
            }
        }
    }


    //设置控件尺寸大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below replaces this result, so the parent's measure specs have no
        // effect on the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(8.0F);
        viewHeight = DensityUtil.dp2px(240.0F);

        // Eleven rows share the height left after ten 20dp gaps, and integer division drops the
        // remainder. For example, with 720 and 60 pixels, (720 - 600) / 11 = 10.
        rowHeight = (viewHeight - 10 * DensityUtil.dp2px(20.0F)) / 11;
        rowGap = DensityUtil.dp2px(20.0F);

        // Lines end 20dp in from each side; plotWidth equals rightEdge - leftEdge.
        leftEdge = DensityUtil.dp2px(20.0F);
        rightEdge = viewWidth - DensityUtil.dp2px(20.0F);
        plotWidth = viewWidth - DensityUtil.dp2px(40.0F);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 设置新的线路列表
     *
     * @param newLines 需要显示的线路编号列表
     */
    public void setNewLines(List<Integer> newLines) {
        // A null or empty list returns with no change, so this method cannot hide all lines;
        // clear() does that.
        if (newLines == null || newLines.size() == 0) {
            return;
        }
        lines.clear();
        // The view keeps its own copy, so clear() and setLineCount never empty the caller's list.
        lines = new ArrayList<>(newLines);
        invalidate();
    }
}
