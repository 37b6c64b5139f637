/*
 * Polls Wi-Fi in the background and posts a status-bar notification when WirelessManagement
 * reports the SSID stored in AppDatabase as available. onCreate reads that SSID once, closes the
 * database, and schedules a TimerTask that runs first at once and then every 60000 ms. The task
 * runs on the Timer's own thread. It only sends an empty message to wifiIsAvailableHandler, which
 * builds and posts the notification on the thread the handler was created on. onDestroy cancels
 * the timer, which ends all further polls.
 */
package com.telrivia.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AcmService extends Service
{
    // UPDATE_INTERVAL specifies how often the TimerTask runs to scan for Wifi in milliseconds
    // DELAY_INTERVAL specifies how long after the service starts the TimerTask runs in milliseconds
    private static long UPDATE_INTERVAL = 60000;
    private static long DELAY_INTERVAL = 0;
    private static int runs = 0;
    /**
     * One Timer per service instance, whose single background thread runs every poll; the cancel
     * call in onDestroy is what stops it.
     */
    private Timer timer = new Timer();
    private Context context = this;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        // The SSID is read once here and captured by the task, so a new SSID saved later from
        // AppSetup is only used after the service is created again.
        final AppDatabase db = new AppDatabase(context);
        final String ssid = db.getSsid();
        db.closeDb();
        
        final WirelessManagement wifiMan = new WirelessManagement(context);
        
        // With fixed-rate scheduling, runs that were delayed are caught up by firing closer
        // together, so polls keep roughly to a 60-second grid measured from the start.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                try
                {
                    runs++;
                    if (wifiMan.wifiIsOn())
                    {
                        if (wifiMan.isWifiAvailable(ssid))
                        {
                            // The notification is not built on the timer thread; this only queues
                            // an empty message with what 0 for the handler.
                            wifiIsAvailableHandler.sendEmptyMessage(0);
                        }
                    }
                    else
                    {
                        if (BuildConfig.DEBUG)
                            Log.v("Hello", "AcmService: TimerTask: Wifi is on");
                    }
                }
                catch (Exception ie)
                {
                    if (BuildConfig.DEBUG)
                        Log.v("Hello", "AcmService: onHandleIntent: Exception: " + ie.toString());
                }
            }
        }, DELAY_INTERVAL, UPDATE_INTERVAL); // fixed rate
        
    }
    
    @Override
    public void onDestroy()
    {
        timer.cancel();
        super.onDestroy();
    }
    
    // Receives message from thread that Wifi is now available here.
    private Handler wifiIsAvailableHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                
                int icon = R.drawable.icon_80x80; // icon from resources
                CharSequence tickerText = "Gogo Wifi!"; // ticker-text
                long when = System.currentTimeMillis(); // notification time
                
                Notification notification = new Notification(icon, tickerText, when);
                
                // set up the notification message
                CharSequence contentTitle = "Gogo Wifi found!"; // message title
                CharSequence contentText = "Your flight has Gogo Wifi!"; // message text
                // Tapping the notification starts CMapp through this PendingIntent.
                Intent notificationIntent = new Intent(context, CMapp.class);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, 0);
                
                // pass intent to the notification manager
                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                
                // send notification to notification manager
                mNotificationManager.notify(1, notification);
            }
            catch (Exception e)
            {
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "AcmService: wifiIsAvailableHandler: Exception: " + e.toString());
            }
        }
    };
}
