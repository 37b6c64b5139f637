/*
 * Entry screen that starts AcmService, makes sure both tables exist, and routes the user by the
 * stored profile. With the terms accepted and a password stored, it opens the activity for a
 * configured profile; with the terms accepted but no password, it opens SaveEstablishAccount.
 * Otherwise it shows a non-cancelable terms dialog that loads a web page. Accept stores the
 * acceptance and opens SaveEstablishAccount, while Cancel finishes. Each hand-off sets
 * visitedViaBackKey, and onStart finishes the activity whenever that flag is set.
 */
package com.telrivia.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class CMapp extends Activity implements View.OnClickListener
{
    /**
     * Starts false for each new instance and is never reset to false once set.
     */
    private boolean visitedViaBackKey = false;
    
    /** The terms dialog, dismissed when the user picks Accept or Cancel. */
    private Dialog dialog;
    
    private void checkRegistration()
    {
        final AppDatabase db = new AppDatabase(getApplicationContext());
        
        // Terms are checked first, so a profile with a password but terms still at "NO" gets the
        // dialog.
        if (db.termsAndConditionAccepted())
        {
            if (db.configuredUserProfileExists())
            {
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "Configured user profile exists: Opens SearchAndConnectToGogo");
                Intent connectToGogo = new Intent(CMapp.this, SearchAndConnectToGogo.class);
                startActivity(connectToGogo);
                visitedViaBackKey = true;
            }
            else
            {
                if (BuildConfig.DEBUG)
                    Log.v("Hello", "Unconfigured user profile exists: Opens SaveEstablishAccount");
                Intent startNewActivityOpen = new Intent(CMapp.this, SaveEstablishAccount.class);
                startActivity(startNewActivityOpen);
                visitedViaBackKey = true;
            }
        }
        else
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello",
                        "CMapp:checkRegistration: Cursor could not move to first. Bring dialog box");
            // With setCancelable(false), Back and outside touches do not close the dialog, so only
            // the two buttons dismiss it.
            dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.tou);
            dialog.setCancelable(false);
            // The view with id TextView01 in the tou layout is cast to WebView, so it must stay a
            // WebView in that layout.
            WebView text = (WebView) dialog.findViewById(R.id.TextView01);
            text.loadUrl("https://www.air-portal.example/portal/mobilecms/appMobileTerms.do");
            
            Button btnAccept = (Button) dialog.findViewById(R.id.ButtonAccept);
            Button btnCancel = (Button) dialog.findViewById(R.id.ButtonCancel);
            btnAccept.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            dialog.show();
        }
        db.closeDb();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "CMapp:onKeyDown: TRUE");
            // After finish() the key is still passed to the default handler.
            finish();
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    protected void onStart()
    {
        super.onStart();
        // checkRegistration runs inside onCreate, before the first onStart. When it has already
        // launched another activity, this onStart finishes the screen at once.
        if (visitedViaBackKey == true)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "CMapp:onStart: TRUE");
            finish();
        }
        else
            if (BuildConfig.DEBUG)
                Log.v("Hello", "CMapp:onStart: FALSE");
        
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if (BuildConfig.DEBUG)
            Log.v("Hello", "Check if comments are working");
        
        try
        {
            
            // If AcmService is already running, startService does not call its onCreate again, so
            // no second timer is scheduled.
            Intent intent = new Intent(CMapp.this, AcmService.class);
            startService(intent);
        }
        catch (Exception e)
        {
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Exception: " + e.toString());
        }
        
        final AppDatabase db = new AppDatabase(getApplicationContext());
        // Must run before checkRegistration, whose queries need tbl_user; on later launches the
        // create attempts fail inside their own catch blocks and the stored rows stay as they are.
        db.createAndInitializeTables();
        db.printUserTable();
        
        checkRegistration();
        
        // This handle and the one opened inside checkRegistration are separate instances on the
        // same file, each closed on its own.
        db.closeDb();
    }
    
    // Called when sub-activity finishes
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Re-runs the routing against the current stored values.
        checkRegistration();
    }
    
    // Inflate menu layout file
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(getApplicationContext());
        inflater.inflate(R.menu.acm_menu, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Same title-based dispatch as in AppSetup.
        String selected = (String) item.getTitle();
        if (selected.equals("Account"))
        {
            Intent changeAccountInfo = new Intent(this, SaveEstablishAccount.class);
            Bundle extras = new Bundle();
            extras.putBoolean("saveFlag", true);
            changeAccountInfo.putExtras(extras);
            startActivity(changeAccountInfo);
        }
        else if (selected.equals("Help"))
        {
            Intent gotoHelpScreen = new Intent(this, ShowAllHelpFaqs.class);
            startActivity(gotoHelpScreen);
        }
        
        return true;
    }
    
    public void onClick(View view)
    {
        // onClick is registered only on the two dialog buttons, so dialog has been assigned
        // whenever this runs, and it is closed for either choice.
        dialog.dismiss();
        if (view.getId() == R.id.ButtonAccept)
        {
            AppDatabase db = new AppDatabase(getApplicationContext());
            // Writes "YES" to row id 1, so later launches skip the dialog.
            db.setTermsAndConditionsAccepted(true);
            db.closeDb();
            
            Intent startNewActivityOpen = new Intent(CMapp.this, SaveEstablishAccount.class);
            startActivity(startNewActivityOpen);
            // Marks the hand-off so that the next onStart finishes this screen.
            visitedViaBackKey = true;
        }
        
        if (view.getId() == R.id.ButtonCancel)
        {
            finish();
        }
        
    }
}
