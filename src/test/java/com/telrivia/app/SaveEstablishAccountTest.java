/*
 * Tests the account screen, which either opens a registration web page or lets the user enter and
 * store a user name and password. setUp seeds terms as accepted, the password "pw1" and the user
 * "traveller". open builds the activity with or without the saveFlag extra. With saveFlag, or
 * after the have-account button, the fields show the stored credentials. Saving writes the fields
 * and opens the connect screen, but reopens account setup without saveFlag when a field is empty.
 */
package com.telrivia.app;

import static com.telrivia.app.CMappTest.app;
import static com.telrivia.app.CMappTest.install;
import static com.telrivia.app.CMappTest.started;
import static com.telrivia.app.CMappTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveEstablishAccountTest
{
    @Before
    public void setUp()
    {
        install(true, "pw1");
        AppDatabase db = new AppDatabase(app());
        db.saveUserName("traveller");
        db.closeDb();
    }

    private static SaveEstablishAccount open(boolean saveFlag)
    {
        Intent intent = new Intent(app(), SaveEstablishAccount.class);
        // When saveFlag is false the extra is left out entirely rather than put as false. This
        // mirrors the hasExtra check in the empty-field test.
        if (saveFlag)
            intent.putExtra("saveFlag", true);
        return Robolectric.buildActivity(SaveEstablishAccount.class, intent).setup().get();
    }

    @Test
    public void newAccountLoadsStoredRegistrationUrl()
    {
        SaveEstablishAccount activity = open(false);
        activity.findViewById(R.id.btn_newUser).performClick();
        // The page is looked up as the first child of android.R.id.content, the container that
        // setContentView fills. So the test expects the click to replace the whole content with a
        // WebView.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        AppDatabase db = new AppDatabase(app());
        // The shadow records the URL given to loadUrl without fetching it, so no network is
        // needed.
        assertEquals(db.getRegistrationUrl(), shadowOf(page).getLastLoadedUrl());
        db.closeDb();
    }

    @Test
    public void haveAccountAndSaveFlagShowStoredCredentials()
    {
        SaveEstablishAccount activity = open(false);
        activity.findViewById(R.id.btn_saveCredentials).performClick();
        assertEquals("traveller", text(activity, R.id.userName));
        assertEquals("pw1", text(activity, R.id.password));

        // With saveFlag the same stored values must appear at once, with no button click.
        activity = open(true);
        assertEquals("traveller", text(activity, R.id.userName));
        assertEquals("pw1", text(activity, R.id.password));
    }

    @Test
    public void saveStoresCredentialsAndOpensConnectScreen()
    {
        SaveEstablishAccount activity = open(true);
        ((TextView) activity.findViewById(R.id.userName)).setText("flyer");
        ((TextView) activity.findViewById(R.id.password)).setText("pw2");
        // Both fields were edited before saving, so the database must hold the new pair rather
        // than the seeded one.
        activity.findViewById(R.id.saveButton).performClick();
        AppDatabase db = new AppDatabase(app());
        assertEquals("flyer", db.getUsername());
        assertEquals("pw2", db.getPassword());
        db.closeDb();
        // started() takes the next recorded intent, which must be the connect screen.
        assertEquals(SearchAndConnectToGogo.class.getName(), started(activity));
    }

    @Test
    public void saveWithEmptyFieldReopensAccountSetup()
    {
        SaveEstablishAccount activity = open(true);
        ((TextView) activity.findViewById(R.id.password)).setText("");
        activity.findViewById(R.id.saveButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveEstablishAccount.class.getName(), next.getComponent().getClassName());
        // Without saveFlag the reopened screen starts from its first state rather than the fill-in
        // form.
        assertFalse(next.hasExtra("saveFlag"));
    }

    @Test
    public void helpOpensFaqList()
    {
        SaveEstablishAccount activity = open(false);
        activity.findViewById(R.id.btn_help).performClick();
        assertEquals(ShowAllHelpFaqs.class.getName(), started(activity));
    }
}
