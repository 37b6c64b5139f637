/*
 * Tests the setup screen that edits the registration URL and the SSID. First it checks that the
 * launcher query finds this screen next to CMapp. Then it runs one flow: CMapp seeds the database,
 * the stored values are read back as the expected texts, and edits are saved with ButtonSave. The
 * saved values are checked in both the database and the "(Current: …)" labels. Finally
 * ButtonContinue, and on a new instance the back key, each leave the activity finishing.
 */
package com.telrivia.app;

import static com.telrivia.app.CMappTest.app;
import static com.telrivia.app.CMappTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSetupTest
{
    /**
     * The cast lets the test call setText on the edit fields as well as read them.
     */
    private static TextView view(AppSetup activity, int id)
    {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void launcherListsAppSetup()
    {
        // setPackage limits the query to this app's own launcher entries, so any other activities
        // the package manager knows do not count.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app().getPackageManager().queryIntentActivities(launcher, 0))
            entries.add(entry.activityInfo.name);
        assertTrue(entries.contains(AppSetup.class.getName()));
        assertTrue(entries.contains(CMapp.class.getName()));
    }

    @Test
    public void showsStoredValuesSavesEditsAndCloses()
    {
        // Running CMapp's setup seeds the database. The expected values are read back afterwards
        // rather than written into the test, so the test holds whatever defaults seeding uses.
        Robolectric.buildActivity(CMapp.class).setup();
        AppDatabase db = new AppDatabase(app());
        String url = db.getRegistrationUrl();
        String ssid = db.getSsid();
        db.closeDb();

        AppSetup activity = Robolectric.buildActivity(AppSetup.class).setup().get();
        assertEquals("(Current: " + url + ")", text(activity, R.id.lbl_registration_current));
        assertEquals("(Current: " + ssid + ")", text(activity, R.id.lbl_ssid_current));
        assertEquals(url, text(activity, R.id.editText_registration));
        assertEquals(ssid, text(activity, R.id.editText_ssid));

        view(activity, R.id.editText_registration).setText("https://signup.test/new");
        view(activity, R.id.editText_ssid).setText("cabin-net");
        activity.findViewById(R.id.ButtonSave).performClick();
        // A new AppDatabase is opened here to show that the click wrote through to storage, not
        // only to the views.
        db = new AppDatabase(app());
        assertEquals("https://signup.test/new", db.getRegistrationUrl());
        assertEquals("cabin-net", db.getSsid());
        db.closeDb();
        // The labels are expected to show the saved values right after the click, without
        // rebuilding the activity.
        assertEquals("(Current: cabin-net)", text(activity, R.id.lbl_ssid_current));
        assertEquals("(Current: https://signup.test/new)",
                text(activity, R.id.lbl_registration_current));

        activity.findViewById(R.id.ButtonContinue).performClick();
        assertTrue(activity.isFinishing());

        // A fresh instance is built because the first one is already finishing. onKeyDown
        // returning true means the activity handled back itself.
        activity = Robolectric.buildActivity(AppSetup.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
