/*
 * Shows the main screen, starts NotificationService and keeps the per-app tick boxes in step with
 * the default shared preferences that WatchfaceNotificator reads when it builds each update.
 * onCreate gives checkbox i the preference key PACKAGES[i], loads its saved state and writes every
 * later toggle back. onResume checks the system's notification-listener setting again on each
 * return, so the alert shows until access is granted and then the tick boxes take its place.
 * sendLogs dumps the device log into a share intent.
 */
package com.velnonex.pebble.squaresNotificator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Main screen: starts NotificationService and lets the user tick the apps whose counts go to the
 * watch.
 */
public class MainActivity extends Activity {

	/**
	 * Index i here pairs with WatchfaceNotificator.PACKAGES[i], so both arrays must keep the same
	 * order, and PACKAGES needs at least as many entries, since the loop below runs over this
	 * array's length.
	 */
	private static final int[] CHECKBOXES = { R.id.chkEnableGmailNotificationCount, R.id.chkEnableFacebookNotificationCount,
			R.id.chkEnableHangoutsNotificationCount, R.id.chkEnableWhatsAppNotificationCount, R.id.chkEnableSkypeNotificationCount,
			R.id.chkEnableGplusNotificationCount, R.id.chkEnableTwitterNotificationCount };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startService(new Intent(this, NotificationService.class));

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 0; i < CHECKBOXES.length; i++) {
			final String key = WatchfaceNotificator.PACKAGES[i];
			CheckBox checkBox = findViewById(CHECKBOXES[i]);
			// The default false leaves a never-touched app unticked, and notifyPebble sends 0 for
			// it.
			checkBox.setChecked(preferences.getBoolean(key, false));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// commit writes synchronously, so the next notifyPebble already reads the new
					// value from the same default preferences.
					preferences.edit().putBoolean(key, isChecked).commit();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs in onResume rather than onCreate so the screen updates on return from the
		// access settings; the value lists flattened component names such as
		// "com.velnonex.pebble.squaresNotificator/.NotificationListener", which contains the
		// package name.
		String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		boolean granted = listeners != null && listeners.contains(getPackageName());
		findViewById(R.id.notificationAlertTextView).setVisibility(granted ? View.GONE : View.VISIBLE);
		findViewById(R.id.notificationConfigLayout).setVisibility(granted ? View.VISIBLE : View.GONE);
	}

	// The sendLogs button's onClick: hands the app's log to a mail or share app.
	public void sendLogs(View view) {
		try {
			// With -d, logcat dumps the current buffer and exits, so readLine reaches end of
			// stream.
			Process process = Runtime.getRuntime().exec("logcat -d");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder log = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				// readLine strips the line ending, so it is added back.
				log.append(line + "\n");
			}
			reader.close();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " logs");
			intent.putExtra(Intent.EXTRA_TEXT, log.toString());
			startActivity(Intent.createChooser(intent, getString(R.string.sendLogs)));
		}
		catch (IOException e) {
			// On failure nothing is shared and only this error is logged.
			Log.e("Squares.MainActivity", "Could not read the logs.", e);
		}
	}
}
