/*
 * Custom view that draws the current month as a Sunday-first grid under a weekday header and fills
 * the cells of checked-in days. CalendarGrid holds the sizes, paints, labels and path; it is
 * rebuilt whenever the view size changes. setCurSelectedDate stores one flag per day and redraws.
 */
package com.lansadex.spmcard.activity.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 签到日历：画出本月的表格（星期标题栏 + 6行7列），已签到的日期用高亮色标出
 */
public class CalendarView extends View {

    private final CalendarGrid grid;
    /**
     * 本月每天是否已签到，下标0为1号
     */
    private boolean[] selectedDays;
    /**
     * Uses the grid's accent colour to fill the background of checked-in days.
     */
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new CalendarGrid(this);
        markPaint.setColor(grid.accentColor);
    }

    /**
     * 设置已签到的日期并重绘
     *
     * @param days 本月每天是否已签到，下标0为1号
     */
    public void setCurSelectedDate(boolean[] days) {
        // The array is stored, not copied, so later changes by the caller appear on the next
        // redraw.
        selectedDays = days;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid needs the real size before it can lay out its rows and columns, so it is
        // rebuilt on every size change.
        grid.width = w;
        grid.height = h;
        grid.buildGrid();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the grid has built its path.
        if (grid.gridPath == null) {
            return;
        }
        canvas.drawPath(grid.gridPath, grid.gridPaint);

        // 星期标题
        Paint.FontMetrics headerMetrics = grid.headerPaint.getFontMetrics();
        // The baseline is centred by offsetting half of ascent plus descent; with ascent -30 and
        // descent 8, the text moves 11 pixels below the header's middle.
        float headerBaseline = grid.headerTop + grid.headerHeight / 2
                - (headerMetrics.ascent + headerMetrics.descent) / 2;
        for (int i = 0; i < 7; i++) {
            String label = grid.weekdayLabels[i];
            float x = i * grid.columnWidth + (grid.columnWidth - grid.headerPaint.measureText(label)) / 2;
            canvas.drawText(label, x, headerBaseline, grid.headerPaint);
        }

        // 本月日期：1号所在的列由它是星期几决定
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK minus SUNDAY gives Sunday 0 through Saturday 6. A month starting on
        // Wednesday has firstColumn 3, so day 10 lands in cell 12: column 5, row 1.
        int firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The month is taken from the current date on every draw. A 31-day month starting on
        // Saturday reaches cell 36, the sixth row.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Paint.FontMetrics dayMetrics = grid.dayPaint.getFontMetrics();
        float top = grid.headerTop + grid.headerHeight;
        for (int day = 1; day <= maxDays; day++) {
            int cell = firstColumn + day - 1;
            float left = (cell % 7) * grid.columnWidth;
            float cellTop = top + (cell / 7) * grid.rowHeight;
            // Days past the end of the array, or all days when it is null, count as unchecked, so
            // a short array cannot go out of bounds.
            boolean selected = selectedDays != null && day <= selectedDays.length && selectedDays[day - 1];
            if (selected) {
                canvas.drawRect(left, cellTop, left + grid.columnWidth, cellTop + grid.rowHeight, markPaint);
                // dayPaint is shared, so its colour is set on every pass: white on the marked
                // cell, the weekday colour otherwise.
                grid.dayPaint.setColor(Color.WHITE);
            } else {
                grid.dayPaint.setColor(grid.weekdayColor);
            }
            String text = String.valueOf(day);
            float x = left + (grid.columnWidth - grid.dayPaint.measureText(text)) / 2;
            float y = cellTop + grid.rowHeight / 2 - (dayMetrics.ascent + dayMetrics.descent) / 2;
            canvas.drawText(text, x, y, grid.dayPaint);
        }
    }
}
