/*
 * Activity that finds the stored Wi-Fi network, joins it, and signs in to a web service before
 * showing the resulting page in an embedded WebView. On start, manageWifiConnection reads the SSID
 * from AppDatabase and shows one of several overlay layouts: Wi-Fi off, network not found, or
 * ready to launch. The buttons on those layouts drive onClick. Slow work runs on plain threads:
 * one switches Wi-Fi on, and another posts the stored credentials, the device IP and a status
 * response, then parses a session id from the reply. Both threads report back through two
 * Handlers, which alone change the layouts, load the session page and unlock landscape rotation.
 */
package com.telrivia.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SearchAndConnectToGogo extends Activity implements View.OnClickListener{
    private WirelessManagement wiMan;
    private RelativeLayout launchGogo;
    private RelativeLayout wifiUnavailable;
    private RelativeLayout serviceUnavailable;
    private RelativeLayout gogoNotFound;
    private Button tryAgain_Serv;
    /**
     * Shared by both background actions; each click creates a new dialog here, and the handler
     * that receives the thread's message dismisses it.
     */
    private ProgressDialog pd;
    /**
     * Read from AppDatabase on every manageWifiConnection call, and reused by wifiIsOnHandler
     * after Wi-Fi is switched on.
     */
    private String connectToSSID;
    private WebView mWebView;
    private final Activity activity = this;
    private String username = null;
    private String password = null;
    /**
     * Becomes true only once a session page is loaded; onConfigurationChanged uses it to choose
     * between full sensor rotation and portrait only.
     */
    private boolean allowedLandscapeMode = false;
    /**
     * Counts failed connect attempts across the whole activity lifetime and is never reset, so at
     * most three recursive retries happen in total, including retries started from the try-again
     * button.
     */
    private int connectRetries = 0;
    
    /**
     * One client serves both posts, so cookies kept by its cookie store from the status request go
     * along with the sign-in request.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();
	BasicResponseHandler responseHandler = new BasicResponseHandler();
	List<NameValuePair> nameValuePairs = null;
	Header header = null;
	/**
	 * Written by the sign-in thread before it posts message 0, and read by establishSessionHandler
	 * when it loads the page.
	 */
	private String loginUri="";
	
	/**
	 * Created on the main thread with the activity, so its messages run on the UI thread; the
	 * Wi-Fi thread sends message 0 here after trying to switch the adapter on, whether or not that
	 * threw.
	 */
	private Handler wifiIsOnHandler = new Handler(){
        public void handleMessage(Message msg){
        	pd.dismiss();
        	
        	// Both conditions are checked again here because turning the adapter on may have
        	// failed or the network may be out of range; either failure lands on the not-found
        	// layout, not the Wi-Fi-off one.
        	if (wiMan.wifiIsOn() && wiMan.isWifiAvailable(connectToSSID)){
        		wifiUnavailable.setVisibility(View.INVISIBLE);
        		gogoNotFound.setVisibility(View.INVISIBLE);
        		launchGogo.setVisibility(View.VISIBLE);
        		wiMan.connectToWifi(connectToSSID);			
        	}else{
        		wifiUnavailable.setVisibility(View.INVISIBLE);
        		launchGogo.setVisibility(View.INVISIBLE);
        		gogoNotFound.setVisibility(View.VISIBLE);
        	}
        }

    };

   /**
    * Receives the sign-in outcome: 0 means loginUri holds a session page to show, and 1 means the
    * reply could not be parsed.
    */
   private Handler establishSessionHandler = new Handler(){
       public void handleMessage(Message msg){
    	   pd.dismiss();
    	   
    	   if (msg.what == 0){
    		    wifiUnavailable.setVisibility(View.INVISIBLE);
           		gogoNotFound.setVisibility(View.INVISIBLE);
        		launchGogo.setVisibility(View.INVISIBLE);
        		serviceUnavailable.setVisibility(View.VISIBLE);
        		// The WebView is shown over the service-unavailable layout, and rotation is
        		// unlocked because only this page may be viewed in landscape.
        		mWebView.setVisibility(View.VISIBLE);
        		mWebView.loadUrl(loginUri);
        		allowedLandscapeMode = true;
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    		  		
           }else if (msg.what == 1){
        	    wifiUnavailable.setVisibility(View.INVISIBLE);
           		gogoNotFound.setVisibility(View.INVISIBLE);
        		launchGogo.setVisibility(View.INVISIBLE);
        		serviceUnavailable.setVisibility(View.VISIBLE);
        		Log.v("Hello", "Starting Timer");
        		// Hides the retry button for about seven seconds before it shows again.
        		delayButtonDisplay();
        		
        		allowedLandscapeMode = false;
        		// Portrait is forced again in case an earlier successful session had unlocked
        		// rotation.
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	   }else if (msg.what == 2){
    		    wifiUnavailable.setVisibility(View.INVISIBLE);
           		gogoNotFound.setVisibility(View.INVISIBLE);
        		launchGogo.setVisibility(View.INVISIBLE);
        		serviceUnavailable.setVisibility(View.VISIBLE);
        		Log.v("Hello", "Starting Timer");
        		delayButtonDisplay();
        		
        		allowedLandscapeMode = false;
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	   }
        }
   
   };
   
   private void delayButtonDisplay(){
		// Every one-second tick hides the button again, so it stays hidden until onFinish shows it
		// at about the 7000 ms mark.
		new CountDownTimer(7000, 1000) {
	    	    public void onTick(long millisUntilFinished) {
	    	    	tryAgain_Serv.setVisibility(View.INVISIBLE);
	    	    	Log.v("Hello", "Timer started");
	    	     }

	    	     public void onFinish() {
	    	    	 tryAgain_Serv.setVisibility(View.VISIBLE);
	    	    	 Log.v("Hello", "Setting text done");
	    	     }
	    }.start();
	}
 
   /**
    * Only a change into landscape is acted on; before a session page has loaded, the request is
    * narrowed to sensor portrait so the screen turns back, and other orientations change nothing.
    */
   public void onConfigurationChanged(Configuration newConfig) {   
       super.onConfigurationChanged(newConfig); 

       if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	   if (this.allowedLandscapeMode == true){
    		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	   }else{
    		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	   }    	    
       }
   } 
   
   /**
    * Looks up the overlay layouts and buttons again on every call, then picks one layout: Wi-Fi
    * off, target SSID in range, or target SSID not in range. It is called from onCreate, from the
    * Wi-Fi try-again button and from its own retry path.
    */
   private void manageWifiConnection(){
	  AppDatabase db = new AppDatabase(getApplicationContext());
	  connectToSSID = db.getSsid();
	  db.closeDb();
	   
	  Log.v("Hello", "connectToSSID="+connectToSSID); 
	  
	  launchGogo = (RelativeLayout) findViewById(R.id.launchGogo);
	  gogoNotFound = (RelativeLayout) findViewById(R.id.gogoNotFound);
	  wifiUnavailable = (RelativeLayout) findViewById(R.id.wifiUnavailable);
	  serviceUnavailable = (RelativeLayout) findViewById(R.id.serviceUnavailable);
	  
	  Button launchButton = (Button) findViewById(R.id.btn_launchGogo);
	  launchButton.setOnClickListener(this);
	  
	  Button tryAgain = (Button) findViewById(R.id.btn_tryAgain_wifi);
	  tryAgain.setOnClickListener(this);
	  
	  tryAgain_Serv = (Button) findViewById(R.id.btn_tryAgain_serv);
	  tryAgain_Serv.setOnClickListener(this);
	  
	  if (!wiMan.wifiIsOn()){
		  // The enable-Wi-Fi button gets its listener only here, when Wi-Fi is found off.
		  Button wifiButton = (Button) findViewById(R.id.wifiButton);
		  wifiButton.setOnClickListener(this);
		  launchGogo.setVisibility(View.INVISIBLE);
		  gogoNotFound.setVisibility(View.INVISIBLE);
		  wifiUnavailable.setVisibility(View.VISIBLE);
	  }else {  		
			if (wiMan.isWifiAvailable(connectToSSID)){
				findViewById(R.id.wifiUnavailable).setVisibility(View.INVISIBLE);
				findViewById(R.id.gogoNotFound).setVisibility(View.INVISIBLE);
		   		findViewById(R.id.launchGogo).setVisibility(View.VISIBLE);
		   		Log.v("Hello", "Associated Wifi is available");
		   		// connectRetries is incremented only when the connect fails, and it is
		   		// post-incremented. Three failures compare 0, 1 and 2 against 3 and recurse each
		   		// time; the fourth failure compares 3 and stops, so there are four attempts in
		   		// all.
		   		if (!wiMan.connectToWifi(connectToSSID) && connectRetries++ < 3){
		   			manageWifiConnection();
		   		}
			}else{				
			  	// Leaves whatever network the device is on when the stored SSID is not in range.
			  	wiMan.disconnectFromCurrentWifi();
		  		findViewById(R.id.wifiUnavailable).setVisibility(View.INVISIBLE);
		  		findViewById(R.id.launchGogo).setVisibility(View.INVISIBLE);
		   		findViewById(R.id.gogoNotFound).setVisibility(View.VISIBLE);
		   		Log.v("Hello", "Associated Wifi is not available");
		   	}
	   }  
   }
   
   @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
      	
      	if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      		try {
      			// A back press first walks back through the WebView history; returning false
      			// without calling the superclass keeps the activity open. Back reaches the default
      			// handling only when no history is left.
      			if(mWebView.canGoBack() ){	
      				mWebView.goBack();
      				return false;
      			} else {
      				Log.v("Hello", "SearchAndConnectToGogo:onKeyDown: Go back regular ");
      				return super.onKeyDown(keyCode, event);
      			}
      		} catch (Exception e) {
      			Log.v("Hello", "SearchAndConnectToGogo:onKeyDown:Exception: "+e.toString());
      			return super.onKeyDown(keyCode, event);
      		}
      	}else {
      		return super.onKeyDown(keyCode, event);
      	}
      }    
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);		  
		  
	 	  // Window features must be requested before setContentView or the platform throws; this
	 	  // enables the title-bar progress that the chrome client updates.
	 	  getWindow().requestFeature(Window.FEATURE_PROGRESS);
		  setContentView(R.layout.connect_to_gogo);
		   
		  wiMan = new WirelessManagement(this);
		  // The layouts are chosen before the credentials are read, but both finish before any
		  // click can start the sign-in thread that posts them.
		  this.manageWifiConnection();
		  
		  // Read current username and password
		  AppDatabase db = new AppDatabase(getApplicationContext());
		  username = db.getUsername();
		  password = db.getPassword();
		  db.closeDb();
		  
		  mWebView  = (WebView) findViewById(R.id.mWebView);
		  
		  // Reusing the WebView's user-agent string makes the HTTP posts identify themselves the
		  // same way as the page later loaded in the WebView.
		  httpClient.getParams().setParameter("http.useragent", mWebView.getSettings().getUserAgentString());
		  // 2 minutes socket timeout
		  httpClient.getParams().setParameter("http.socket.timeout", 120000);
		  
		  // WebViewClient - adding this enables rendering the pages internal to the app
		  MyWebViewClient   webViewClient = new MyWebViewClient();
		  mWebView.setWebViewClient(webViewClient);
	  
		  WebSettings webSettings = mWebView.getSettings();
		  webSettings.setJavaScriptEnabled(true);		  
		  webSettings.setLoadsImagesAutomatically(true);		  
		  webSettings.setLightTouchEnabled(true);

		  // add display zooming
		  webSettings.setBuiltInZoomControls(true);
		  webSettings.setBlockNetworkImage(false);		  
		  
		  //add chrome for load progress and title bar 
          mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
			   activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
			   activity.setTitle("Loading...");
			   // Window progress runs from 0 to 10000 while the WebView reports 0 to 100, so 50
			   // percent becomes 5000; at 100 the title goes back to the app name.
			   activity.setProgress(progress * 100);
			 
			   if(progress == 100){
				  activity.setTitle(R.string.app_name);
				  activity.setProgressBarIndeterminateVisibility(false);
			   } 
			 }
		  });
		  
		  mWebView.requestFocus(View.FOCUS_DOWN);
		  // On press or release the WebView takes focus if it lacks it; returning false still lets
		  // the WebView handle the touch itself.
		  mWebView.setOnTouchListener(new View.OnTouchListener() {
			  public boolean onTouch(View v, MotionEvent event) {
					  switch (event.getAction()) {
					  case MotionEvent.ACTION_DOWN:
					  case MotionEvent.ACTION_UP:
							  if (!v.hasFocus()) {
								   v.requestFocus();
							   }
							   break;
					   }
					   return false;
				   }
			 });
	}

	/**
	 * The branches are separate ifs on distinct view ids, so at most one of them runs per click.
	 */
	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.wifiButton){		
			pd = ProgressDialog.show(this, "", "Switching on Wifi", true);			
			// The thread always sends message 0 after the attempt, even when it threw, so
			// wifiIsOnHandler always dismisses the progress dialog.
			new Thread(){
		       	public void run(){
		       		try{
						wiMan.turnOnWifiAdapter();
		       		}catch(Exception e){
		       			Log.v("Hello", e.toString());
		       		}
		       		wifiIsOnHandler.sendEmptyMessage(0);
		       	}
		     }.start();	
		}
		if (v.getId() == R.id.btn_tryAgain_wifi){
			manageWifiConnection();
		}
		// The launch button and the service try-again button start the same sign-in thread, whose
		// outcome comes back through establishSessionHandler.
		if (v.getId() == R.id.btn_launchGogo || v.getId() == R.id.btn_tryAgain_serv){
			activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);	
			pd = ProgressDialog.show(this, "", "Establishing Session. Please Wait!", true);
			new Thread(){
		       	public void run(){
		       		launchGogo();
		       	}
		     }.start();
		}
	}
	
	/**
	 * Runs on a worker thread and touches no views; it reports only through
	 * establishSessionHandler. It fetches a status response, posts that with the stored username,
	 * password and current Wi-Fi IP as a form, then takes a result and a session id from the reply
	 * to build loginUri.
	 */
	private void launchGogo(){	
		Log.v("Hello", "Starting sign in process");
		URI statusUrl = null;
		  try {
			  statusUrl = new URI("http://airborne.gogoinflight.com/abp/service/statusTray.do");
			  
		  } catch (URISyntaxException e1) {
			  Log.v("Hello", "(HTTP)URISyntaxException: "+e1.toString());
			  e1.printStackTrace();
		  }
		  
		  HttpPost request = new HttpPost( statusUrl );
		  String result = null;
			
		  try {
			  // A failed request is only logged and leaves result null, and that null is then sent
			  // as the flightInfo value.
			  result = httpClient.execute( request, responseHandler );
		  } catch (ClientProtocolException e) {
			  Log.v("Hello", "(HTTP)ClientProtocolException: "+e.toString());
			  e.printStackTrace();
		  } catch (IOException e) {
			  Log.v("Hello", "(HTTP)IOException: "+e.toString());
			  e.printStackTrace();
		  }
			
		  Log.v("Hello", "Result: "+result);	
		    
		  WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		  WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		  int ipAddress=wifiInfo.getIpAddress();
			               
		  // Prints the lowest byte first: an int whose bytes from low to high are a, b, c, d
		  // becomes the string a.b.c.d, and an int of zero gives 0.0.0.0.
		  String ipadd = String.format("%d.%d.%d.%d",
	                        (ipAddress & 0xff),
	                        (ipAddress >> 8 & 0xff),
	                        (ipAddress >> 16 & 0xff),
	                        (ipAddress >> 24 & 0xff));
		  
		  Log.v("Hello", "ip Address: "+ipadd);
	 
		  Log.v("Hello", "Processing post req");
		  Log.v("Hello", "Current wifiStatus: " + wiMan.wifiIsOn() +" current SSID: "+wiMan.getCurrentSSID());
			    
		  nameValuePairs = new ArrayList<NameValuePair>();
		  nameValuePairs.add(new BasicNameValuePair("username", username));
		  nameValuePairs.add(new BasicNameValuePair("password", password));	
		  nameValuePairs.add(new BasicNameValuePair("ipAddress", ipadd));
		  nameValuePairs.add(new BasicNameValuePair("flightInfo", result));
			     
		  URI signInUrl = null;
		  try {
			  signInUrl = new URI("https://airborne.gogoinflight.com/gbp/mbalogin.do");
		  } catch (URISyntaxException e1) {
			  Log.v("Hello", "SearchAndConnectToGogo:URISyntaxException: "+e1.toString());
			  Log.v("Hello", e1.toString());
			  e1.printStackTrace();
		  }
		  HttpPost httppost = new HttpPost( signInUrl );
		  try {
			  // UrlEncodedFormEntity encodes the four fields in the order they were added.
			  httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		  } catch (UnsupportedEncodingException e1) {
			  Log.v("Hello", "SearchAndConnectToGogo:UnsupportedEncodingException: "+e1.toString());
		  }
		  Log.v("Hello", "Current wifiStatus: " + wiMan.wifiIsOn());
			     
		  try {
			  Log.v("Hello", "Executing http post with username: "+username+"ip: "+ipadd);
			  // If this throws, result keeps the status response from the first request, and the
			  // parsing below works on that text.
			  result = httpClient.execute( httppost, responseHandler );
				 
		  } catch (ClientProtocolException e) {
			  Log.v("Hello", "(HTTP)ClientProtocolException: "+e.toString());
			  e.printStackTrace();
		  } catch (IOException e) {
			  Log.v("Hello", "(HTTP)IOException: "+e.toString());
			  e.printStackTrace();
		  }
			
		  Log.v("Hello", "Response received from mbalogin.do");
			
		  try{
			  // Splits the reply on double quotes and takes fixed positions. For a reply shaped
			  // {"k1":"R","k2":"S"} the pieces are {, k1, :, R, comma, k2, :, S, }, so index 3 is
			  // R and index 7 is S. A null result, or fewer than eight pieces, throws, and the
			  // catch turns that into message 1.
			  String[] tokens = result.split("\\\"");
			  String loginResult = tokens[3];
			  String jsessionId = tokens[7];
				
			  Log.v("Hello", "Result: "+loginResult);

			  // loginUri must be set before message 0 is sent, because the handler reads this
			  // field on the UI thread.
			  loginUri = "https://airborne.gogoinflight.com/gbp/splash.do;jsessionid="+jsessionId;
			  Log.v("Hello", "Attempting to login");
			  this.establishSessionHandler.sendEmptyMessage(0);			  
			}catch(Exception e){
				Log.v("Hello",  "Exception");
				Log.v("Hello", e.toString());
				e.printStackTrace();	
				this.establishSessionHandler.sendEmptyMessage(1);
			 }
	}
	
		
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v("Hello", "URL from MyWebViewClient: "+url);
			mWebView.loadUrl(url);
			return true;
		}
	}
	
	//Creating and inflating the activity menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplicationContext());
		inflater.inflate(R.menu.acm_menu, menu);
		return true;
	}
		
	//Acting on selected item		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their displayed title text, so a menu item whose title matches
		// neither string does nothing; every item still returns true.
		String selected =  (String) item.getTitle();
				
		if (selected.equals("Account")){
			Intent changeAccountInfo = new Intent(this, SaveEstablishAccount.class);
			Bundle b = new Bundle();
			b.putBoolean("saveFlag", true);
					  
			changeAccountInfo.putExtras(b);
			startActivity(changeAccountInfo);
					
		}else if (selected.equals("Help")){
			Intent gotoHelpScreen = new Intent(this, ShowAllHelpFaqs.class);
			startActivity(gotoHelpScreen);		
		}
				
		return true;
	}
}
