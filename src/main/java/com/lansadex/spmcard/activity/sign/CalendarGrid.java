/*
 * Holds the measurements, paints and line path for a calendar with seven columns, a weekday header
 * and six date rows. The constructor fixes the colours and the seven weekday labels, starting with
 * Sunday. The caller must set width and height before calling buildGrid. buildGrid derives the
 * header height, row height and column width from them, then creates the paints and the path. The
 * paints and the path stay null until buildGrid has run.
 */
package com.lansadex.spmcard.activity.sign;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * 日历网格样式
 *
 */
class CalendarGrid {

    /**
     * 列宽
     */
    public float columnWidth;
    /**
     * 行高
     */
    public float rowHeight;
    /**
     * 画布宽度
     */
    public int width;
    /**
     * 画布高度
     */
    public int height;
    public float cellHeightFactor;
    /**
     * 星期标题栏绘制画笔
     */
    public Paint headerPaint;
    /**
     * 表格线绘制
     */
    public  Paint gridPaint;
    /**
     * 日期绘制画笔
     */
    public  Paint dayPaint;
    /**
     * 星期标签
     */
    public String[] weekdayLabels;
    /**
     * 绘制表格路径
     */
    public Path gridPath;
    /**
     * 星期标题栏顶部距离
     */
    public float headerTop;
    /**
     * 星期标题栏高度
     */
    public float headerHeight;
    /**
     * 标题字体颜色
     */
    private int headerColor;
    /**
     * 日期字体颜色
     */
    int weekdayColor;
    /**
     * 高亮颜色
     */
    public int accentColor;
    /**
     * 表格线条颜色
     */
    public int gridColor;

    final CalendarView calendarView;

    /**
     * Colours are fixed here, and buildGrid copies them into new paints. A later change to
     * gridColor or weekdayColor only takes effect on the next buildGrid.
     */
    CalendarGrid(CalendarView view) {
        calendarView = view;
        headerColor = Color.parseColor("#333333");
        weekdayColor = Color.parseColor("#999999");
        accentColor = Color.parseColor("#ff9000");
        gridColor = Color.parseColor("#ff9000");

        weekdayLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    /**
     * 创建表格
     */
    public void buildGrid() {
        //绘制区域高度除以7
        float cellHeight = height / 7F;
        //放大30%
        cellHeight = cellHeight + 0.3F * cellHeight;
        headerTop = 0F;
        //头部栏高度为放大后单元高度的70%
        headerHeight = (float) (cellHeight * 0.7);

        //剩余的区域均分成6行
        rowHeight = (height - headerTop - headerHeight) / 6F;

        //总宽度均分成7列
        columnWidth = width / 7F;

        //绘制头部画笔
        headerPaint = new Paint();
        headerPaint.setColor(headerColor);
        headerPaint.setAntiAlias(true);
        //字体大小占头部的60%
        headerPaint.setTextSize(headerHeight * 0.6F);
        headerPaint.setTypeface(Typeface.DEFAULT_BOLD);

        //绘制日期画笔
        dayPaint = new Paint();
        dayPaint.setColor(weekdayColor);
        dayPaint.setAntiAlias(true);
        //字体大小为行高的45%
        dayPaint.setTextSize(rowHeight * 0.5F * 0.9F);

        //表格路径
        gridPath = new Path();
        //水平线条
        gridPath.rLineTo(width, 0F);
        gridPath.moveTo(0F, headerTop + headerHeight);
        gridPath.rLineTo(width, 0F);
        //绘制5条水平线
        for (int i = 1; i < 6; i++) {
            //左x，顶部y
            gridPath.moveTo(0F, headerTop + headerHeight + i * rowHeight);
            gridPath.rLineTo(width, 0F);

            //垂直线
            gridPath.moveTo(i * columnWidth, headerTop);
            // Vertical lines run from headerTop down to the bottom, so they also cross the header.
            gridPath.rLineTo(0F, height - headerTop);
        }
        //第6根垂直线
        gridPath.moveTo(columnWidth * 6F, headerTop);
        // This completes x = 6 × columnWidth. No line is drawn at x = 0, at x = width or along the
        // bottom edge.
        gridPath.rLineTo(0F, height - headerTop);

        //表格线画笔
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        //粗细
        gridPaint.setStrokeWidth(2.0F);
        //颜色
        gridPaint.setColor(gridColor);
    }
}
