/*
 * Tests the connect screen. It checks that Wi-Fi is on, looks for the stored SSID in scan results,
 * joins that network as an open network, then signs in to the portal and shows the page it
 * returns. setUp stores the user "traveller", the password "pw1" and the SSID "cabin-net", and
 * turns Wi-Fi on. inRange must set the scan results before open creates the activity, since the
 * tests read which panel is visible right after setup. The sign-in and Wi-Fi-button cases get
 * results posted from other threads, so they poll the main looper with idleUntilShown. The sign-in
 * cases need the portal process from stubs/portal listening.
 */
package com.telrivia.app;

import static com.telrivia.app.CMappTest.app;
import static com.telrivia.app.CMappTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiManager;

/** Needs the portal stand-in (stubs/portal/run.sh) for the sign-in cases. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndConnectToGogoTest
{
    private static final String SSID = "cabin-net";
    private WifiManager manager;
    private ShadowWifiManager wifi;

    @Before
    public void setUp()
    {
        install(true, "pw1");
        AppDatabase db = new AppDatabase(app());
        db.saveUserName("traveller");
        db.setSsid(SSID);
        db.closeDb();
        manager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        wifi = shadowOf(manager);
    }

    /**
     * There is only ever one scan result, so out of range means the stored SSID is absent, not
     * that nothing was found.
     */
    private void inRange(boolean inRange)
    {
        ScanResult result = new ScanResult();
        result.SSID = inRange ? SSID : "other-net";
        wifi.setScanResults(Collections.singletonList(result));
    }

    private static SearchAndConnectToGogo open()
    {
        return Robolectric.buildActivity(SearchAndConnectToGogo.class).setup().get();
    }

    private static boolean shown(SearchAndConnectToGogo activity, int id)
    {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Lets the main thread handle what another thread posts until the view shows. */
    private static void idleUntilShown(SearchAndConnectToGogo activity, int id) throws Exception
    {
        // The loop runs up to 100 rounds of 50 ms, about 5 s, and returns quietly on timeout. The
        // assertion after it then reports the failure.
        for (int i = 0; i < 100 && !shown(activity, id); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void wifiOffShowsPanelAndButtonTurnsWifiOn() throws Exception
    {
        // Wi-Fi is off before open, so the first panel shown is the Wi-Fi-unavailable one.
        manager.setWifiEnabled(false);
        inRange(true);
        SearchAndConnectToGogo activity = open();
        assertTrue(shown(activity, R.id.wifiUnavailable));
        activity.findViewById(R.id.wifiButton).performClick();
        // The button's result reaches the main thread through posts, so the test polls. The
        // progress dialog must also be closed by the end.
        idleUntilShown(activity, R.id.launchGogo);
        assertTrue(shown(activity, R.id.launchGogo));
        assertFalse(shown(activity, R.id.wifiUnavailable));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Second case: Wi-Fi comes on, but the stored network is not in range, so the not-found
        // panel must show instead of the launch one.
        manager.setWifiEnabled(false);
        inRange(false);
        activity = open();
        activity.findViewById(R.id.wifiButton).performClick();
        idleUntilShown(activity, R.id.gogoNotFound);
        assertTrue(shown(activity, R.id.gogoNotFound));
        assertFalse(shown(activity, R.id.launchGogo));

        // The adapter refuses to turn on: the dialog still closes.
        manager.setWifiEnabled(false);
        wifi.setWifiModifiable(false);
        inRange(true);
        activity = open();
        activity.findViewById(R.id.wifiButton).performClick();
        // Even though the network is in range, the screen is expected to land on the not-found
        // panel because Wi-Fi never comes on.
        idleUntilShown(activity, R.id.gogoNotFound);
        assertTrue(shown(activity, R.id.gogoNotFound));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A device on which joining a network always fails. */
    @Implements(WifiManager.class)
    public static class FailingJoin extends ShadowWifiManager
    {
        /**
         * This returns false for every network and enables nothing. All other WifiManager calls
         * keep ShadowWifiManager's behaviour.
         */
        @Implementation
        protected boolean enableNetwork(int netId, boolean attemptConnect)
        {
            return false;
        }
    }

    /**
     * The Config annotation swaps in FailingJoin for this test only. The launch panel must still
     * show although enableNetwork reports failure.
     */
    @Test
    @Config(shadows = FailingJoin.class)
    public void failingJoinStillOpensTheScreen()
    {
        inRange(true);
        assertTrue(shown(open(), R.id.launchGogo));
    }

    @Test
    public void networkInRangeIsJoinedAndTryAgainChecksAgain()
    {
        inRange(true);
        SearchAndConnectToGogo activity = open();
        assertTrue(shown(activity, R.id.launchGogo));
        // Exactly one configured network is expected. Its SSID is wrapped in double quotes, as
        // WifiConfiguration takes plain-text names, it uses KeyMgmt.NONE, which marks an open
        // network, and it has been enabled.
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"" + SSID + "\"", networks.get(0).SSID);
        assertTrue(networks.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertTrue(wifi.isNetworkEnabled(networks.get(0).networkId));

        // A new instance starts out of range. Try-again must then rescan and switch panels on the
        // same activity, without recreating it.
        inRange(false);
        activity = open();
        assertTrue(shown(activity, R.id.gogoNotFound));
        assertFalse(shown(activity, R.id.launchGogo));
        inRange(true);
        activity.findViewById(R.id.btn_tryAgain_wifi).performClick();
        assertTrue(shown(activity, R.id.launchGogo));
        assertFalse(shown(activity, R.id.gogoNotFound));
    }

    @Test
    public void launchSignsInAndShowsPortalPage() throws Exception
    {
        inRange(true);
        SearchAndConnectToGogo activity = open();
        activity.findViewById(R.id.btn_launchGogo).performClick();
        // Sign-in runs off the main thread, so the dialog shows meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntilShown(activity, R.id.mWebView);

        // The path is relative to the working directory. Portal.login prints "sign-in: traveller
        // session <id>" for each sign-in, so splitting the last line on spaces gives the user at
        // index 1 and the session id at index 3.
        List<String> log = Files.readAllLines(Paths.get("stubs/portal/work/portal.log"));
        String[] signIn = log.get(log.size() - 1).split(" ");
        assertEquals("traveller", signIn[1]);
        WebView page = (WebView) activity.findViewById(R.id.mWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is passed as the failure message. The loaded page must end with "=" followed by
        // the session id the portal issued.
        assertTrue(url, url.endsWith("=" + signIn[3]));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity, R.id.mWebView));
        // After a successful sign-in the orientation follows the sensor. On a refused sign-in it
        // stays portrait, as checked in the next test.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // The shadow now reports page history. The test expects back to call goBack once and
        // onKeyDown to return false.
        shadowOf(page).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void refusedSignInShowsServiceUnavailableAndTryAgainLater() throws Exception
    {
        AppDatabase db = new AppDatabase(app());
        // An empty password makes the portal answer 401. That refusal is what drives the
        // service-unavailable panel here.
        db.savePassword("");
        db.closeDb();
        inRange(true);
        SearchAndConnectToGogo activity = open();
        activity.findViewById(R.id.btn_launchGogo).performClick();
        idleUntilShown(activity, R.id.serviceUnavailable);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity, R.id.serviceUnavailable));
        assertFalse(shown(activity, R.id.mWebView));
        assertFalse(shown(activity, R.id.btn_tryAgain_serv));
        // idleFor advances the main looper's clock by 7 s and runs the posts that come due in that
        // time. So the try-again button appears through a delayed post of at most 7 s, not at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(shown(activity, R.id.btn_tryAgain_serv));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
