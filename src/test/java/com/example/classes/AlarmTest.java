/*
 * Drives the daily notification through the launched app. Tapping the bell item schedules a
 * repeating RTC_WAKEUP alarm for 10:00 aimed at AlarmReceiver, and sending that alarm's
 * PendingIntent fetches the audio listing and posts one custom notification. A second firing shows
 * that the stored "notification_id" stops a repeat notice even though the listing is still
 * requested. A final tap cancels the alarm.
 */
package com.example.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.AppHost;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.MainActivity;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.R;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	// Daily notification: the bell sets the 10:00 alarm, its firing notifies of new bayaans once, the bell again cancels it
	@Test
	public void bellSchedulesDailyAlarmThatNotifiesNewBayaans() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = host.launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(manager);

		main.findViewById(R.id.menu_notify).performClick();
		host.idle();
		assertEquals("Notification  on", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// Because the trigger must lie ahead, a run after 10:00 expects the next day's 10:00.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The alarm fires: newest id 112 against the stored default 25
		alarm.operation.send();
		// The notification arrives asynchronously, so the test keeps idling through AppHost until
		// exactly one is recorded.
		host.waitUntil(() -> notes.size() == 1);
		Notification n = notes.getAllNotifications().get(0);
		assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
		TextView text = n.contentView.apply(main, new FrameLayout(main)).findViewById(R.id.text);
		// The count is the difference 112 − 25 = 87, and 112 is then stored so the next firing
		// compares against it.
		assertEquals("87 more bayaan added", text.getText().toString());
		assertEquals("112", PreferenceManager.getDefaultSharedPreferences(main).getString("notification_id", null));
		n.contentIntent.send();
		// Tapping the notification reopens the app at SplashActivity rather than at MainActivity.
		assertEquals(SplashActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Firing again with the same newest id posts nothing
		manager.cancelAll();
		// The request count is taken before firing, so the +1 check proves the listing was fetched
		// again.
		int asked = host.backend.requests("/naat2/tariq_jameel_audio.php");
		alarm.operation.send();
		host.idle();
		// A marker queued on AsyncTask's serial executor runs only after anything queued before it
		// there, so once it sets the flag, the firing's task has finished.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		host.waitUntil(done::get);
		host.idle();
		assertEquals(asked + 1, host.backend.requests("/naat2/tariq_jameel_audio.php"));
		assertEquals(0, notes.size());

		// The second tap toggles the notification off: the toast changes and no alarm remains
		// scheduled.
		main.findViewById(R.id.menu_notify).performClick();
		host.idle();
		assertEquals("Notification Off", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
