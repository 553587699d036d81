/*
 * Opens a date picker preset either to the birthday given through setBirthday in dd/MM/yyyy form
 * or to today's day and month eighteen years back. The chosen date goes to the listener from
 * setOnDateSetListener. Both setters must run before the dialog is created to take effect.
 */
package br.com.fenlerel.nearbee.presentation.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogBirthday extends DialogFragment {

    DatePickerDialog.OnDateSetListener mOnDateSetListener = null;
    private String mBirthday;

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.mOnDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR) - 18;
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // A string that does not parse leaves the eighteen-years-back defaults. Calendar months
        // are zero-based, so March yields 2, which is the form DatePickerDialog expects.
        if (mBirthday != null && !mBirthday.isEmpty()) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(mBirthday);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                day = cal.get(Calendar.DAY_OF_MONTH);
                try {
                    month = cal.get(Calendar.MONTH);
                    year = cal.get(Calendar.YEAR);
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }

        return new DatePickerDialog(getActivity(), mOnDateSetListener, year, month, day);
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }
}
