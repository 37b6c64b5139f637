/*
 * Tests the background service that watches Wi-Fi scan results for the stored network. setUp seeds
 * the database with the SSID "cabin-net" and turns Wi-Fi on. Each notification test sets one scan
 * result, creates the service under Robolectric, and polls the shadow notification manager for
 * notification id 1. The service checks on a timer thread of its own, so the helper must sleep and
 * drain the main looper rather than read the result at once. The last test finds that timer thread
 * by name and checks that destroying the service ends it.
 */
package com.telrivia.app;

import static com.telrivia.app.CMappTest.app;
import static com.telrivia.app.CMappTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AcmServiceTest
{
    private WifiManager wifi;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp()
    {
        // Creates and seeds the tables first, so that setSsid on the next lines has a stored row
        // to write into.
        install(false, "");
        AppDatabase db = new AppDatabase(app());
        db.setSsid("cabin-net");
        db.closeDb();
        wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is set on explicitly, so the tests do not depend on the shadow's starting state.
        wifi.setWifiEnabled(true);
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Creates the service as Android does, and lets its timer's first check reach the main thread. */
    private Notification startServiceSeeing(String ssid) throws Exception
    {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        Robolectric.buildService(AcmService.class).create();
        // The loop runs at most 20 rounds of 50 ms, about one second. Each sleep lets the timer
        // thread post its check, and idle() then runs what was posted on the main thread. The loop
        // stops early once notification 1 exists. For "other-net" it runs all 20 rounds and the
        // helper returns null.
        for (int i = 0; i < 20 && notifications.getNotification(1) == null; i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return notifications.getNotification(1);
    }

    @Test
    public void storedNetworkInRangePostsNotificationThatOpensCMapp() throws Exception
    {
        Notification notification = startServiceSeeing("cabin-net");
        assertEquals(R.drawable.icon_80x80, notification.icon);
        assertEquals(CMapp.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void otherNetworkPostsNothing() throws Exception
    {
        assertNull(startServiceSeeing("other-net"));
    }

    @Test
    public void destroyStopsTheTimer() throws Exception
    {
        // This snapshot is taken before create, so the filter below can pick out only the thread
        // the service starts. java.util.Timer names its threads "Timer-" plus a number by default.
        Set<Thread> timers = Thread.getAllStackTraces().keySet();
        ServiceController<AcmService> service = Robolectric.buildService(AcmService.class).create();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !timers.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        service.destroy();
        // join waits up to 5 s. After that, isAlive being false shows that the timer thread ended
        // after destroy.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }
}
