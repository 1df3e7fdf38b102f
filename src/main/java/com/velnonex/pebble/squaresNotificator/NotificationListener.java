/*
 * Keeps the system-bound listener instance in a static field so any code can ask how many active
 * notifications a package has, with no binding of its own.
 */
package com.velnonex.pebble.squaresNotificator;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Bound by the system once the user grants notification access; counts the notifications that each
 * app shows.
 */
public class NotificationListener extends NotificationListenerService {

	/**
	 * Set and cleared only by the system's connect and disconnect callbacks.
	 */
	private static NotificationListener connected = null;

	@Override
	public void onListenerConnected() {
		connected = this;
	}

	@Override
	public void onListenerDisconnected() {
		connected = null;
	}

	// How many notifications the app shows now; 0 while no listener is connected.
	public static int count(String packageName) {
		int count = 0;
		if (connected != null) {
			// Each call asks the system for the live list; a package with three notifications
			// showing gives 3.
			for (StatusBarNotification notification : connected.getActiveNotifications()) {
				if (packageName.equals(notification.getPackageName())) {
					count++;
				}
			}
		}
		return count;
	}
}
