/*
 * Sends the watchface one update: keys 0–6 carry the count for each PACKAGES entry, or 0 when that
 * app is unticked, and keys 7 and 8 carry temperature and icon once a weather fetch has succeeded.
 * initilize must run before notifyPebble, which reads the preferences it stores. A weather fetch
 * starts asynchronously when forced, when none has happened yet or when the last is older than the
 * interval, so the dictionary built in the same call still carries the earlier weather.
 */
package com.velnonex.pebble.squaresNotificator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;

import java.util.Date;
import java.util.UUID;

/**
 * Sends the notification counts of the ticked apps and the weather to the watchface.
 */
public class WatchfaceNotificator {

	public static final UUID WATCHFACE_UUID = UUID.fromString("5b8c3f2e-6a41-4d7e-9c1a-2f0e8d6b7a93");

	// In the order of the checkboxes; each name is its checkbox's preference key, each index a key.
	public static final String[] PACKAGES = { "com.google.android.gm", "com.facebook.katana", "com.google.android.talk",
			"com.whatsapp", "com.skype.raider", "com.google.android.apps.plus", "com.twitter.android" };

	/**
	 * 30 min × 60 s × 1000 ms = 1,800,000 ms.
	 */
	private static final long WEATHER_INTERVAL = 30 * 60 * 1000;

	private static SharedPreferences preferences = null;

	public static void initilize(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void notifyPebble(Context context, boolean forceWeatherUpdate) {
		// Example: a fetch 31 minutes ago gives 1,860,000 > 1,800,000, so a new one starts.
		if (forceWeatherUpdate || WeatherAsyncTask.timestamp == null
				|| new Date().getTime() - WeatherAsyncTask.timestamp.getTime() > WEATHER_INTERVAL) {
			new WeatherAsyncTask(context).execute();
		}

		PebbleDictionary data = new PebbleDictionary();
		for (int i = 0; i < PACKAGES.length; i++) {
			// Unticked apps still get a key, valued 0, so all seven keys are always present.
			data.addInt32(i, preferences.getBoolean(PACKAGES[i], false) ? NotificationListener.count(PACKAGES[i]) : 0);
		}
		// The (int) casts truncate toward zero.
		if (WeatherAsyncTask.updated) {
			data.addInt32(7, (int) WeatherAsyncTask.temp);
			data.addInt32(8, (int) WeatherAsyncTask.icon);
		}
		PebbleKit.sendDataToPebble(context, WATCHFACE_UUID, data);
	}
}
