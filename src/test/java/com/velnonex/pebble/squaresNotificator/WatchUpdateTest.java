/*
 * Tests the path from notifications and weather to the watch. The first test grants a ticked app
 * notifications through a manually connected listener, starts NotificationService, checks the
 * ongoing notification it posts, then reads the broadcast update and checks the ticked and
 * unticked counts. The second serves fixed weather replies from a local HTTP server set as proxy,
 * runs WeatherAsyncTask.doInBackground directly on the test thread, then checks that notifyPebble
 * sends the parsed values. Updates are read back from the broadcasts that PebbleKit sends.
 */
package com.velnonex.pebble.squaresNotificator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.getpebble.android.kit.util.PebbleDictionary;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class WatchUpdateTest {

	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * The handler reads this field on each request, so reassigning it changes the next reply.
	 */
	private String body;

	private PebbleDictionary lastUpdate() throws Exception {
		List<Intent> sent = shadowOf(application).getBroadcastIntents();
		// PebbleKit broadcasts each update with the dictionary as JSON in "msg_data"; the newest
		// broadcast is decoded. An empty list throws here.
		return PebbleDictionary.fromJson(sent.get(sent.size() - 1).getStringExtra("msg_data"));
	}

	@Test
	public void serviceStartPostsNotificationAndSendsTickedCounts() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("com.whatsapp", true).commit();
		NotificationListener listener = Robolectric.setupService(NotificationListener.class);
		// Robolectric does not bind the listener, so connecting by hand sets the static instance
		// that count uses.
		listener.onListenerConnected();
		shadowOf(listener).addActiveNotification("com.whatsapp", 1, new Notification());
		shadowOf(listener).addActiveNotification("com.whatsapp", 2, new Notification());
		shadowOf(listener).addActiveNotification("com.skype.raider", 3, new Notification());

		// NotificationService is expected to post ongoing notification 1, whose tap opens
		// MainActivity, and to send the counts.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

		Notification notification = shadowOf(application.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The update may arrive after startCommand returns, so the test polls every 20 ms for up
		// to 10 s.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(application).getBroadcastIntents().isEmpty()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		PebbleDictionary update = lastUpdate();
		// Key 3 is the ticked WhatsApp with two notifications; key 4 is unticked Skype, so its one
		// notification still gives 0.
		assertEquals(2L, (long) update.getInteger(3));
		assertEquals(0L, (long) update.getInteger(4));

		listener.onListenerDisconnected();
		// After disconnecting, the count is 0 even though the notifications remain.
		assertEquals(0, NotificationListener.count("com.whatsapp"));
	}

	@Test
	public void weatherFetchIsSentInTheNextUpdate() throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		// Routing plain HTTP through the local server makes it answer every weather request with
		// body.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		ShadowLocationManager locationManager = shadowOf(application.getSystemService(LocationManager.class));
		// The network provider is enabled and given a location for the task to read.
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(48.85);
		locationManager.simulateLocation(location);

		body = "{\"weather\":[{\"icon\":\"10n\"}],\"main\":{\"temp\":293.65}}";
		// A direct call sets the task's static results before notifyPebble runs; 0 is expected for
		// a full reply.
		assertEquals(0L, (long) new WeatherAsyncTask(application).doInBackground());
		WatchfaceNotificator.initilize(application);
		// Any fetch this call starts runs later; the dictionary built here already holds the
		// values from the direct call.
		WatchfaceNotificator.notifyPebble(application, false);
		PebbleDictionary update = lastUpdate();
		// The body's temp 293.65 is expected to reach the watch as 21, and icon "10n" as 1.
		assertEquals(21L, (long) update.getInteger(7));
		assertEquals(1L, (long) update.getInteger(8));

		body = "{\"main\":{\"temp\":293.65}}";
		// A reply with no weather array is expected to give -2.
		assertEquals(-2L, (long) new WeatherAsyncTask(application).doInBackground());
		server.stop(0);
	}
}
