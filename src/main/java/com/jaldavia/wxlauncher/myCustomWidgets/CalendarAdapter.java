/*
 * Binds one day cell per entry of the days list, comparing each date with the displayed month and
 * with the current date to pick its colors.
 */
package com.jaldavia.wxlauncher.myCustomWidgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day cells of CalendarCustomView's 6-week grid: days outside the shown month are dimmed and
 * today is highlighted.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayViewHolder> {
    private Context context;
    private List<Date> days;
    /**
     * Only its YEAR and MONTH are read, to tell which days belong to the shown month.
     */
    private Calendar displayedCalendar;

    public CalendarAdapter(Context context, List<Date> days, Calendar displayedCalendar) {
        this.context = context;
        this.days = days;
        this.displayedCalendar = displayedCalendar;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_single_day, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        Calendar day = Calendar.getInstance();
        day.setTime(days.get(position));
        // The current date is read again on every bind, so cells bound after midnight mark the new
        // day.
        Calendar today = Calendar.getInstance();
        boolean inShownMonth = day.get(Calendar.YEAR) == displayedCalendar.get(Calendar.YEAR)
                && day.get(Calendar.MONTH) == displayedCalendar.get(Calendar.MONTH);
        // Year plus day of year picks out one date, whatever the time of day.
        boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        holder.dayText.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        // Days of neighbouring months get gray text; every non-today cell gets a transparent
        // background, so a reused holder drops an old highlight.
        holder.dayText.setTextColor(inShownMonth ? Color.WHITE : Color.GRAY);
        holder.dayText.setBackgroundColor(isToday ? Color.parseColor("#0078D7") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.calendar_day_text);
        }
    }
}
