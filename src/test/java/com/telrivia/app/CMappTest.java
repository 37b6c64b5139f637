/*
 * Tests the start-up activity CMapp and also holds the static helpers that the other test classes
 * import: app, started, text and install. On a fresh install CMapp is expected to seed six FAQs
 * and a profile row and to start the Wi-Fi watching service. It then shows a terms dialog: Accept
 * stores acceptance and opens account setup, while Cancel finishes. When terms are already
 * accepted, CMapp routes on the stored password and finishes at once. Its options menu opens
 * account setup with saveFlag, and the FAQ list.
 */
package com.telrivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CMappTest
{
    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** The class of the activity that the given activity started last. */
    static String started(Activity activity)
    {
        // getNextStartedActivity takes the next recorded intent off the shadow's list, so repeated
        // calls return successive starts. If nothing was started it returns null, and getComponent
        // then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The text of the view with the given id. */
    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Creates and seeds the database the way CMapp does on a fresh install, then sets up row 1. */
    static void install(boolean termsAccepted, String password)
    {
        // Seeding runs before the setters, so they write into the row that seeding creates. Tests
        // call this again in mid-test to set a different acceptance or password before building a
        // new CMapp.
        AppDatabase db = new AppDatabase(app());
        db.createAndInitializeTables();
        db.setTermsAndConditionsAccepted(termsAccepted);
        db.savePassword(password);
        db.closeDb();
    }

    @Test
    public void freshInstallSeedsDatabaseAndShowsTerms()
    {
        ActivityController<CMapp> controller = Robolectric.buildActivity(CMapp.class).setup();
        CMapp activity = controller.get();

        AppDatabase db = new AppDatabase(app());
        assertEquals(6, db.getFaqs().length);
        assertTrue(db.userProfileExists());
        assertFalse(db.termsAndConditionAccepted());
        db.closeDb();
        // The service start is read from the application's shadow, where Robolectric records
        // startService calls.
        assertEquals(AcmService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // getLatestDialog is the most recent dialog created in this test, which here is the terms
        // dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.ButtonAccept).performClick();
        db = new AppDatabase(app());
        assertTrue(db.termsAndConditionAccepted());
        db.closeDb();
        assertEquals(SaveEstablishAccount.class.getName(), started(activity));
        assertFalse(activity.isFinishing());
        // Back from account setup brings CMapp to the front again, and it closes.
        controller.pause().stop().restart().start();
        assertTrue(activity.isFinishing());

        // The second scenario reseeds with terms not accepted so that the dialog appears again,
        // this time for Cancel.
        install(false, "");
        activity = Robolectric.buildActivity(CMapp.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedTermsRouteByPasswordAndCMappFinishes()
    {
        // An empty password is expected to lead to account setup, and "secret" to the connect
        // screen. CMapp finishes in both cases.
        install(true, "");
        CMapp activity = Robolectric.buildActivity(CMapp.class).setup().get();
        assertEquals(SaveEstablishAccount.class.getName(), started(activity));
        assertTrue(activity.isFinishing());

        install(true, "secret");
        activity = Robolectric.buildActivity(CMapp.class).setup().get();
        assertEquals(SearchAndConnectToGogo.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensAccountAndHelp()
    {
        CMapp activity = Robolectric.buildActivity(CMapp.class).setup().get();
        // RoboMenu is Robolectric's in-memory Menu, so items inflated into it can be found by id
        // without an action bar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_account));
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveEstablishAccount.class.getName(), account.getComponent().getClassName());
        // The default of false means a missing extra fails this check, just as an explicit false
        // would.
        assertTrue(account.getBooleanExtra("saveFlag", false));

        activity.onOptionsItemSelected(menu.findItem(R.id.menu_help));
        // The account intent was already taken off the list just above, so started() now returns
        // the help screen.
        assertEquals(ShowAllHelpFaqs.class.getName(), started(activity));
    }
}
