/*
 * Prints where CMapp lands on start-up, without assertions: the terms dialog when it is showing,
 * otherwise the short class name of the activity that CMapp started.
 */
package com.telrivia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher would (README): CMapp is created under Robolectric, and this
 * prints the dialog or the screen that it reached. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        CMapp activity = Robolectric.buildActivity(CMapp.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The dialog is checked first. If no dialog is showing and nothing was started, next is
        // null and getComponent throws.
        if (dialog != null && dialog.isShowing())
            System.out.println("CMapp started: the terms dialog is showing");
        else
            System.out.println("CMapp started: it opened " + next.getComponent().getShortClassName());
    }
}
