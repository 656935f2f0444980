/*
 * Shows a DatePickerDialog that opens on today's date and writes the picked date, formatted as
 * dd-MMM-yyyy, into a target TextView. It also sets the label's tag to today's date. When the
 * stored keyIsAdmin preference is true, dates earlier than today are rejected with a toast and the
 * label is left unchanged.
 */
package com.dorrator.ui.createjob;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrator.helper.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The framework recreates the fragment through the no-argument constructor after a configuration
 * change; the label is then found again by the id kept in the arguments.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set by the one-argument constructor, or looked up again in onCreateDialog after the fragment
     * has been recreated.
     */
    TextView dateView;

    public DatePickerFragment() {
    }

    public DatePickerFragment(TextView dateView) {
        this.dateView = dateView;
        Bundle args = new Bundle();
        // findViewById returns the first match in the activity, so the label's id should be unique
        // in its layout for the lookup to find the right view.
        args.putInt("dateView", dateView.getId());
        setArguments(args);
    }

    private Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    // Returns the number of whole years from time2 to time1
    @SuppressLint("SimpleDateFormat")
    private int timeDifferenceInDays(String time1, String time2, String pattern) {
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date2 = sdf.parse(time2);
            Date date1 = sdf.parse(time1);


            // Get msec from each, and subtract.
            long diff = date2.getTime() - date1.getTime();

            Log.v("Data1", "" + date2.getTime());
            Log.v("Data2", "" + date1.getTime());
            int timeInDays = (int) (diff / (1000 * 60 * 60 * 24));

            Calendar a = getCalendar(date2);
            Calendar b = getCalendar(date1);
            int diff2 = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
            if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                    (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
                diff2--;
            }
            age = diff2;
            Log.e("", "TIme difference " + diff + " " + timeInDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return age;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null only when the fragment was built through the no-argument constructor, as happens
        // when the framework recreates it.
        if (dateView == null) {
            dateView = getActivity().findViewById(getArguments().getInt("dateView"));
        }
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, which is the same form DatePickerDialog expects, so the
        // value is passed on unchanged.
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        if (view.isShown()) {

            // Everything here runs only when the picker view is shown. The chosen month is
            // zero-based and goes straight into Calendar.set below.
            Calendar currentcalendar = Calendar.getInstance();//get the current date

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            // Today's date is formatted down to the day, which drops the time of day.
            String currentDate = simpleDateFormat.format(currentcalendar.getTime());

            Calendar calendar1 = Calendar.getInstance();
            // set() keeps the current time of day. The chosen date is formatted and then parsed
            // back at the check below, which resets it to midnight, so the comparison is made by
            // day only.
            calendar1.set(year, month, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String strDate1 = dateFormat.format(calendar1.getTime());//get the user input date


            Calendar cal7Day = Calendar.getInstance();
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy");
            cal7Day.add(Calendar.DATE, 4);
            String strDay = dayFormat.format(cal7Day.getTime());

            boolean isAdmin = AppPreferences.getBooleanValue(getContext(), "keyIsAdmin");

            try {
                if (isAdmin) {
                    // Both dates are parsed from day-only strings. For example, picking today
                    // gives two equal midnights, so before() is false and the date is accepted.
                    // Picking yesterday is one day earlier and is rejected.
                    Date inputdate = dateFormat.parse(strDate1);
                    Date cuDate = dateFormat.parse(currentDate);

                    if (inputdate.before(cuDate)) {
                        Toast.makeText(getActivity(), "Please Choose valid date", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The tag holds today's date, not the picked one. The text shows the
                        // picked date.
                        dateView.setTag(currentDate);
                        dateView.setText(dateFormat.format(inputdate));
                    }
                } else {

                    // For users who are not admins, any date is accepted, including past dates.
                    Date inputdate = dateFormat.parse(strDate1);
                    dateView.setTag(currentDate);
                    dateView.setText(dateFormat.format(inputdate));
                }
            } catch (ParseException e) {
                // The strings being parsed come from the same formatter, so a parse failure is
                // unlikely. If one happens it is only logged and the label stays unchanged.
                e.printStackTrace();
            }

        }
    }
}
