/*
 * Settings screen that shows the registration URL and the Wi-Fi SSID stored in the profile row,
 * lets the user edit and save them, and closes on Continue or Back. onCreate wires both buttons to
 * onClick and fills the fields through resetLabels. Save writes both edit fields to AppDatabase
 * and then calls resetLabels again, so the labels show what is now stored. Each database use opens
 * its own AppDatabase and closes it before returning. The options menu opens SaveEstablishAccount
 * with the extra saveFlag set to true, or the FAQ list.
 */
package com.telrivia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AppSetup extends Activity implements View.OnClickListener
{
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setup);
        if (BuildConfig.DEBUG)
            Log.v("Hello", "Bringing up application setup Dialog box");
        Button btnSave = (Button) findViewById(R.id.ButtonSave);
        Button btnContinue = (Button) findViewById(R.id.ButtonContinue);
        
        btnSave.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        
        resetLabels();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes this screen and returns true, so the default key handling is not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            finish();
            if (BuildConfig.DEBUG)
                Log.v("Hello", "Back key pressed");
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
    
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(getApplicationContext());
        inflater.inflate(R.menu.acm_menu, menu);
        return true;
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        String selected = (String) item.getTitle();
        // Dispatch is by the item's title text, so the titles in acm_menu must match "Account" and
        // "Help" exactly; any other item is consumed with no action.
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
        if (view.getId() == R.id.ButtonSave)
        {
            final AppDatabase db = new AppDatabase(getApplicationContext());
            EditText registration_url_text = (EditText) findViewById(R.id.editText_registration);
            // Both fields are stored as typed, with no checks; an empty field stores an empty
            // string.
            db.setRegistrationUrl(registration_url_text.getText().toString());
            EditText ssid_text = (EditText) findViewById(R.id.editText_ssid);
            db.setSsid(ssid_text.getText().toString());
            db.closeDb();
            
            resetLabels();
        }
        
        // A view has one id, so at most one of the two branches runs for a click.
        if (view.getId() == R.id.ButtonContinue)
        {
            finish();
        }
        
    }
    
    /**
     * Refills each label and edit field straight from the database, so they show the stored row,
     * or a getter default such as "No URL" when there is no row.
     */
    private void resetLabels()
    {
        final AppDatabase db = new AppDatabase(getApplicationContext());
        if (BuildConfig.DEBUG)
            Log.v("Hello", "Hostname from app:" + db.getHostname());
        
        TextView registration_current = (TextView) findViewById(R.id.lbl_registration_current);
        registration_current.setText("(Current: " + db.getRegistrationUrl() + ")");
        EditText registration_url_text = (EditText) findViewById(R.id.editText_registration);
        registration_url_text.setText(db.getRegistrationUrl());
        
        TextView ssid_current = (TextView) findViewById(R.id.lbl_ssid_current);
        ssid_current.setText("(Current: " + db.getSsid() + ")");
        EditText ssid_text = (EditText) findViewById(R.id.editText_ssid);
        ssid_text.setText(db.getSsid());
        
        db.closeDb();
    }
    
}
