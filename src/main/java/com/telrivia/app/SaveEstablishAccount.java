/*
 * Lets the user either open a registration page in a WebView or enter a username and password,
 * then routes onward by what was stored. onCreate shows the new_user layout with three buttons and
 * reads the registration URL from AppDatabase; a boolean "saveFlag" extra swaps in the prefilled
 * save_user layout instead. onClick dispatches on the clicked view's id, and the options menu
 * opens the edit screen or the help FAQs by item title.
 */
package com.telrivia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class SaveEstablishAccount extends Activity implements View.OnClickListener
{   
        /**
         * Read once in onCreate and loaded into a new WebView when the new-user button is clicked.
         */
        private String registrationUrl;
        final Activity activity = this;
        
        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
                super.onCreate(savedInstanceState);
               setContentView(R.layout.new_user);
               Button newUserAccount = (Button) findViewById(R.id.btn_newUser);
               Button saveCredentials = (Button) findViewById(R.id.btn_saveCredentials);
               Button help = (Button) findViewById(R.id.btn_help);

               newUserAccount.setOnClickListener(this);
               saveCredentials.setOnClickListener(this);
               help.setOnClickListener(this);
               
          		// One database handle serves both the URL read and the prefill below; it is closed
          		// only after the try/catch, so it is closed even when reading the extras throws.
          		AppDatabase db = new AppDatabase(getApplicationContext());
          		registrationUrl = db.getRegistrationUrl();
          		
          		
          		//Opened with "saveFlag" set: go straight to editing the stored account.
          		boolean saveInfo = false;
          		try
          		{
          			// When the activity is started without extras, getExtras() returns null, so
          			// this throws NullPointerException; the catch logs it and saveInfo stays
          			// false, keeping the new_user layout.
          			saveInfo = getIntent().getExtras().getBoolean("saveFlag");
          			Log.v("Hello","Boolean Val: "+ saveInfo);
          			if(saveInfo)
          			{
          				// Replacing the layout drops the three buttons wired above, so only the
          				// save button gets this listener.
          				setContentView(R.layout.save_user);
          				Button saveUser = (Button) findViewById(R.id.saveButton);
          				saveUser.setOnClickListener(this);
          				TextView user = (TextView) findViewById(R.id.userName);
          				TextView pass = (TextView) findViewById(R.id.password);
          				user.setText(db.getUsername());
          				pass.setText(db.getPassword());
          			}
          		}
          		catch(Exception e)
          		{
          			Log.v("Hello","SaveEstablish:OnCreate:Exception occured: "+e.toString());
          		}
               db.closeDb();
   
        }/*End of onCreate*/
        
        
    	public void onClick(View v) 
		{
			//this function is only called on button click.
									
    		if(v.getId()==R.id.btn_newUser)
    		{
    			Log.v("Hello","New user clicked, setting up webview");
    			WebView newUserWebView = new WebView(this);
    			newUserWebView.loadUrl(registrationUrl);
    			newUserWebView.requestFocus(View.FOCUS_DOWN);
    			// On touch down or up, gives the WebView focus if it lacks it; returning false
    			// leaves the event for the WebView to handle as usual.
    			newUserWebView.setOnTouchListener(new View.OnTouchListener()
    			{
    				public boolean onTouch(View v, MotionEvent event) 
    		    	{

    					switch  (event.getAction()) 
					    {
					        case MotionEvent.ACTION_UP:
					        case MotionEvent.ACTION_DOWN:
					            if (!v.hasFocus()) 
					            {
					                v.requestFocus();
					            }
					            break;
					    }
    		    		return false;
    		    	}
    			});
    			newUserWebView.getSettings().setJavaScriptEnabled(true);
    			// The WebView replaces the whole layout, so none of this activity's buttons stay
    			// on screen.
    			setContentView(newUserWebView);
    			
    		}

    		if(v.getId()==R.id.btn_saveCredentials)
    		{
    			Log.v("Hello","Setting new layout.");
    			setContentView(R.layout.save_user);
    			AppDatabase db = new AppDatabase(getApplicationContext());
   				TextView user = (TextView) findViewById(R.id.userName);
   				TextView pass = (TextView) findViewById(R.id.password);
   				user.setText(db.getUsername());
   				pass.setText(db.getPassword());
   				db.closeDb();
   				
   				Button saveUser = (Button) findViewById(R.id.saveButton);
   				saveUser.setOnClickListener(this);
   			
    		}
    		
    		// Both fields are saved, then read back from the database, so the routing below
    		// depends on what was actually stored rather than on the text typed.
    		if(v.getId()==R.id.saveButton)
    		{ 
    			TextView user = (TextView) findViewById(R.id.userName);
    			TextView pass = (TextView) findViewById(R.id.password);
    			String userName = user.getText().toString();
    			String password = pass.getText().toString();
    			Log.v("Hello", "Username is:"+ userName);
    			
    			Log.v("Hello", "Updating database");
    			AppDatabase db = new AppDatabase(getApplicationContext());
    			db.saveUserName(userName);
    			db.savePassword(password);
    			String currentUsername = db.getUsername();
    	   	    String currentPassword = db.getPassword();
    	   		db.closeDb();
    	   		
    	   		
    	   		Log.v("Hello", "Comparing username: "+currentUsername);
    			// An empty value or the "NO_USER"/"NO_PASSWORD" placeholder counts as missing; for
    			// example, a blank password reopens this activity, which then shows new_user
    			// because this intent carries no saveFlag.
    			if (currentUsername.equals("") || currentUsername.equals("NO_USER") || 
    	    	   		currentPassword.equals("") || currentPassword.equals("NO_PASSWORD"))
    	    	   	   {
    	    	   		Log.v("Hello", "Condition satisfied.");
    	    	   		Intent  startNewActivityOpen = new Intent(this, SaveEstablishAccount.class);
    	    			startActivity(startNewActivityOpen);
    	    	   	   }
    	    	   else
    	    	   {
    	    			
    	    			Intent  startNewActivityOpen = new Intent(this, SearchAndConnectToGogo.class);
    	    			startActivity(startNewActivityOpen);
    	    	   }
    	
    		}
    		if (v.getId()==R.id.btn_help)
    		{
    			Intent gotoHelpScreen = new Intent(this, ShowAllHelpFaqs.class);
    			startActivity(gotoHelpScreen);
    		}


		}
    	
    	public boolean onCreateOptionsMenu(Menu menu)
    	{
    		MenuInflater inflater = new MenuInflater(getApplicationContext());
    		inflater.inflate(R.menu.acm_menu, menu);
    		return true;
    	}
    	public boolean onOptionsItemSelected(MenuItem item) 
    	{
    		
    		// Items are matched by their title text, so changing the titles in acm_menu would stop
    		// "Account" or "Help" from matching.
    		String selected = (String) item.getTitle();
    		if(selected.equals("Account"))
	        	 {
	        		 //This is to go back to the edit username an password.
	        		 Intent changeAccountInfo = new Intent(this, SaveEstablishAccount.class);
	        		 Bundle b = new Bundle();
	        		 // Setting saveFlag makes the new instance open straight on the prefilled
	        		 // save_user layout.
	        		 b.putBoolean("saveFlag", true);
	        		 changeAccountInfo.putExtras(b);
	        		 startActivity(changeAccountInfo);
	        	 }
    		else if(selected.equals("Help"))
	        {
	        	Intent gotoHelpScreen = new Intent(this, ShowAllHelpFaqs.class);
	        	startActivity(gotoHelpScreen);
	        }
    		// Returns true for every item, including titles that match neither branch.
    		return true;
    	}
        
}
