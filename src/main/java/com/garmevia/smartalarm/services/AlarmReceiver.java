package com.garmevia.smartalarm.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmevia.smartalarm.Alarm;
import com.garmevia.smartalarm.activities.AlarmPlayActivity;

/**
 * Receives the alarm clock that Alarm.turnOnOff schedules and opens the ringing screen for it.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Intent play = new Intent(context, AlarmPlayActivity.class);
		play.putExtra(Alarm.API_NAME_ALARM_JOB_ID, intent.getIntExtra(Alarm.API_NAME_ALARM_JOB_ID, 0));
		play.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(play);
	}
}
