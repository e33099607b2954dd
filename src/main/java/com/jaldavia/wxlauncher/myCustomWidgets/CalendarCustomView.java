/*
 * Compound view that inflates calendar_layout into itself and shows a month grid, the month title,
 * today's full date and a clock. displayedCalendar is the one piece of shared state: the
 * previous/next arrows shift it by a month, resetToToday replaces it, and each change is followed
 * by updateCalendar. updateCalendar builds 42 dates starting on the Sunday on or before the 1st
 * and hands them, with displayedCalendar, to a fresh CalendarAdapter. setup must run initViews
 * before updateCalendar, because updateCalendar writes to the inflated views.
 */
package com.jaldavia.wxlauncher.myCustomWidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarCustomView extends LinearLayout {
    private static final String TAG = "CalendarCustomView";
    private ImageView previousMonthButton;
    private ImageView nextMonthButton;
    private RecyclerView calendarGrid;
    private TextView currentDateText;
    private TextClock currentTimeClock;
    private TextView fullDateText;
    /**
     * Both formatters use English, so month and weekday names stay in English whatever the device
     * language is.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.ENGLISH);
    /**
     * The month currently shown; only its year and month matter to the grid, since updateCalendar
     * works from a clone moved to day 1.
     */
    private Calendar displayedCalendar = Calendar.getInstance(Locale.ENGLISH);
    private Context context;
    private CalendarAdapter adapter;

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View consoleLayout = inflater.inflate(R.layout.calendar_layout, this);

        // Initialize views
        previousMonthButton = (ImageView) consoleLayout.findViewById(R.id.previous_month);
        nextMonthButton = (ImageView) consoleLayout.findViewById(R.id.next_month);
        currentDateText = (TextView) consoleLayout.findViewById(R.id.display_current_date);
        calendarGrid = (RecyclerView) consoleLayout.findViewById(R.id.calendar_grid);
        currentTimeClock = (TextClock) consoleLayout.findViewById(R.id.currentTime);
        fullDateText = (TextView) consoleLayout.findViewById(R.id.fullDateMothYear);
    }

    private void setPreviousMonthListener() {
        previousMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayedCalendar.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });
    }

    private void setNextMonthListener() {
        nextMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayedCalendar.add(Calendar.MONTH, 1);
                updateCalendar();
            }
        });
    }

    /**
     * Runs from the constructor, so the grid is filled as soon as the view is inflated from XML.
     */
    public void setup() {
        initViews();
        updateCalendar();
        setPreviousMonthListener();
        setNextMonthListener();
    }

    public void updateCalendar() {
        List<Date> days = new ArrayList<>();
        // Cloned so that moving to the first of the month and stepping through the 42 days leaves
        // displayedCalendar unchanged.
        Calendar currentDate = (Calendar) displayedCalendar.clone();
        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = currentDate.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1, so this steps back to the Sunday starting the first row;
        // if the 1st is a Wednesday (4), it goes back 3 days.
        currentDate.add(Calendar.DAY_OF_MONTH, -(firstDayOfMonth - 1));

        // Fill days list
        while (days.size() < 42) {  // 6 weeks
            days.add(currentDate.getTime());
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Format and display month and year
        String monthYear = monthFormat.format(displayedCalendar.getTime());
        currentDateText.setText(monthYear);

        // Uses the real current date, not displayedCalendar, so this line keeps showing today
        // while the user browses other months.
        String fullDate = fullDateFormat.format(Calendar.getInstance().getTime());
        fullDateText.setText(fullDate);
        // Replaced on every update, so only one listener is ever attached.
        fullDateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    // Needed when the stored context is not an Activity, since starting an
                    // activity from such a context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // The 12-hour format is given an hour-of-day pattern with seconds, so the clock shows
        // seconds even when the device uses 12-hour time.
        currentTimeClock.setFormat12Hour("kk:mm:ss");

        // Use the class-level adapter
        adapter = new CalendarAdapter(context, days, displayedCalendar);
        calendarGrid.setAdapter(adapter);
    }

    public void resetToToday() {
        // A new instance is assigned here rather than changing fields; the arrow listeners read
        // the field on each click, so they act on this new calendar.
        displayedCalendar = Calendar.getInstance(Locale.ENGLISH);
        updateCalendar();
    }
}
