/*
 * Drives MainActivity under Robolectric and checks its three behaviours: launching starts
 * NotificationService and shows the access alert, an app ticked once access is granted stays
 * ticked in a fresh activity, and sendLogs opens a chooser. setupActivity runs the lifecycle
 * through onResume, so visibility checks see the result of the access test. State written in one
 * test step, such as the secure setting or the preferences, is read by activities created later in
 * the same test.
 */
package com.velnonex.pebble.squaresNotificator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchStartsServiceAndShowsAlertWithoutAccess() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The shadow records each startService call; this is the one from onCreate.
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// No listener entry has been written, so onResume finds no access.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationAlertTextView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.notificationConfigLayout).getVisibility());
	}

	@Test
	public void withAccessTickedBoxStaysTickedAfterRestart() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
				"com.velnonex.pebble.squaresNotificator/.NotificationListener");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.notificationAlertTextView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notificationConfigLayout).getVisibility());
		// The click ticks the unticked box, and its listener commits true under
		// "com.skype.raider".
		activity.findViewById(R.id.chkEnableSkypeNotificationCount).performClick();

		activity = Robolectric.setupActivity(MainActivity.class);
		// The new activity reloads from the same preferences; Gmail was never clicked, so it stays
		// false.
		assertTrue(((CheckBox) activity.findViewById(R.id.chkEnableSkypeNotificationCount)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.chkEnableGmailNotificationCount)).isChecked());
	}

	@Test
	public void sendLogsSharesWhatTheAppLogged() {
		// Creating and destroying the service first is expected to put "Service destroyed." into
		// the log that sendLogs reads.
		Robolectric.buildService(NotificationService.class).create().destroy();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.sendLogs).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Expects app_name to resolve to "Pebble Squares".
		assertEquals("Pebble Squares logs", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Service destroyed."));
	}
}
