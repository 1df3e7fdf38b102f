/*
 * Runs as a started Android service that, on each start command, initializes WatchfaceNotificator
 * and then calls WatchfaceNotificator.notifyPebble on a thread pool, once immediately and every 60
 * seconds after that. A repeated start shuts down the previous executor before creating a new one,
 * so only one schedule stays active. onDestroy shuts the executor down. The service also posts an
 * ongoing status-bar notification that opens MainActivity.
 */
package com.velnonex.pebble.squaresNotificator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service {
	
	private Context context = null;
    private ScheduledExecutorService scheduleTaskExecutor;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Squares.NotificationService", "Starting service...");
		// The application context is stored in a field so the scheduled task can use it on later
		// runs.
		context = getApplicationContext();

		WatchfaceNotificator.initilize(context);
		
	    // This schedule a runnable task every minute
	    if (scheduleTaskExecutor != null) scheduleTaskExecutor.shutdown();
	    scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
	    // An initial delay of 0 sends the first update at once. At a fixed rate, each run starts
	    // 60 seconds after the previous one started.
	    scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
	      public void run() {
	        Log.i("Squares.NotificationService", "Starting notification...");
	        WatchfaceNotificator.notifyPebble(context, false);
	        Log.i("Squares.NotificationService", "Notification completed.");
	      }
	    }, 0, 60, TimeUnit.SECONDS);
	    
		Log.i("Squares.NotificationService", "Service started successfully.");		
		showOngoingNotification();

	    // Restart service if killed
        return START_STICKY;
    }

	@Override
	public void onDestroy() {
		Log.i("Squares.NotificationService", "Service destroyed.");
		if (scheduleTaskExecutor != null) scheduleTaskExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
    
    // Display a notification about us starting.  We put an icon in the status bar.
    @SuppressWarnings("deprecation")
	private void showOngoingNotification() {

        Notification not = new Notification(R.drawable.ic_notification, "Pebble Squares started", System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 2);
        // Marks the notification as ongoing, so the user cannot dismiss it.
        not.flags = Notification.FLAG_ONGOING_EVENT;
        
        not.setLatestEventInfo(this, "Pebble Squares", "Watchface notification service enabled.", contentIntent);
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(1, not);
    }
}
