/*
 * Lets the user pick a sleep-timer length in minutes on a circular SeekArc, then schedules or
 * cancels a broadcast to AlarmReceiver that carries the message "off". The dial starts at the
 * saved instance state after recreation, otherwise at the last timer stored in preferences, and
 * every dial change refreshes the minutes label. The Set button schedules only a positive value,
 * records it as the new default and dismisses. The Cancel button removes the pending alarm and
 * dismisses. Both paths record in the "timer" preference whether a timer is active.
 */
package com.garrorel.pcradio.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.pcradio.AlarmReceiver;
import com.garrorel.pcradio.AppPreferences;
import com.garrorel.pcradio.R;
import com.triggertrap.seekarc.SeekArc;

import java.util.Calendar;

public class SleepTimeDialog extends DialogFragment implements SeekArc.OnSeekArcChangeListener {
    @BindView(R.id.sbTime) SeekArc sbTime;
    @BindView(R.id.tvTimeValue) TextView tvTimeValue;


    public static SleepTimeDialog newInstance() {
        SleepTimeDialog fragment = new SleepTimeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.dialog_sleep_time, container, false);
        ButterKnife.bind(this,v);
        sbTime.setOnSeekArcChangeListener(this);
        // After recreation the dial position the user had not yet confirmed wins over the stored
        // default; both sources fall back to 10 minutes.
        if (savedInstanceState != null)
            sbTime.setProgress(savedInstanceState.getInt("outstate:time",10));
        else
            sbTime.setProgress(AppPreferences.getPrefs(getActivity()).getInt("prefs_last_timer",10));
        // The label is refreshed explicitly, so it matches the initial progress whether or not
        // setProgress notified the listener.
        updateTimeLabel();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated dialog keeps the dial where the user left it.
        outState.putInt("outstate:time",sbTime.getProgress());
    }

    private void scheduleSleep(int minutes) {

        // Example: choosing 30 minutes at 22:00 sets the alarm for 22:30 wall-clock time;
        // RTC_WAKEUP wakes the device if it is asleep.
        Calendar expirationDate = Calendar.getInstance();
        expirationDate.add(Calendar.MINUTE, minutes);


        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        intent.putExtra("message", "off");
        // Request code 0 and an intent to the same receiver make this PendingIntent match the one
        // cancelSleep builds, because extras are not part of that match. FLAG_CANCEL_CURRENT
        // discards any earlier PendingIntent before creating this one.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes every alarm whose intent matches by filterEquals, so setting
        // a new timer replaces the old one instead of adding a second alarm.
        mgr.cancel(pi);
        mgr.set(AlarmManager.RTC_WAKEUP, expirationDate.getTimeInMillis(), pi);
        AppPreferences.getPrefs(getActivity()).edit().putBoolean("timer",true).apply();
        Toast.makeText(getActivity(),getString(R.string.text_sleep_timer_timeslot) + " " + getSelectedMinutes()+" " + getString(R.string.text_minuties),Toast.LENGTH_SHORT).show();
    }

    private void cancelSleep() {

        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        intent.putExtra("message", "off");
        // Built the same way as the intent in scheduleSleep, so that cancel matches the alarm set
        // there.
        PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
        AppPreferences.getPrefs(getActivity()).edit().putBoolean("timer",false).apply();
        Toast.makeText(getActivity(), R.string.text_sleep_timer_cancelled, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btnCancel)
    public void btnCancelClick() {
        cancelSleep();
        try {
            dismiss();
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.btnSet)
    public void btnSetClick() {
        // With 0 minutes nothing is scheduled or stored: the dialog just closes and any existing
        // timer stays in place.
        if (getSelectedMinutes() > 0) {
            scheduleSleep(getSelectedMinutes());
            AppPreferences.getPrefs(getActivity()).edit().putInt("prefs_last_timer",getSelectedMinutes()).apply();
        }
        try {
            dismiss();
        } catch (Exception e) {

        }
    }
    private void updateTimeLabel() {
        tvTimeValue.setText(getSelectedMinutes()+" "+ getString(R.string.text_minuties));
    }

    /**
     * The dial progress is used directly as the number of minutes; its range comes from how the
     * SeekArc is configured.
     */
    private int getSelectedMinutes() {
        return sbTime.getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {
        updateTimeLabel();
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        updateTimeLabel();
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        updateTimeLabel();
    }
}
