package com.telrivia.app;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WirelessManagement extends Activity{
	
	/*
	 * This class permits to connect/disconnect from a wifi spot.
	  */
	
	private WifiManager wifiManager;
	private String connectToSsid;
	private List<ScanResult> results;
	private String givenSSID;
	private boolean returnValue;
	
	public  WirelessManagement(Context context){
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
	}
	
	public boolean wifiIsOn(){
		//This methods says if WIFI is enabled on the device by replying with a
		//boolean.
		return wifiManager.isWifiEnabled();
	}
		

	public void turnOnWifiAdapter(){
		//This method will turn on wifi adapter on the wireless device automatically.
		boolean requested = false;
		try{
			requested = wifiManager.setWifiEnabled(true);
		}catch(Exception e){
			e.printStackTrace();
			Log.v("Hello","turnOnWifiAdapter|Exception while trying setWifiEnabled to true: "+e.toString());
		}
		// Unless the request was refused or failed, blocks the calling thread, polling once per
		// second until the adapter reports enabled; an interrupt is logged and polling goes on.
		while(requested && !wifiIsOn()){
			try{
				Thread.sleep(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
				Log.v("Hello","turnOnWifiAdapter|Exception: "+e.toString());
			}
		}
	}
	
	public boolean isWifiAvailable(String givenSsid){
		
		givenSSID = givenSsid;
	
		while(!wifiIsOn()){
			Log.v("Hello","Still turning on Wifi");
		}
		
		if(wifiManager.isWifiEnabled()){
			Log.v("Hello","Wifi is enabled..");
		}else{
			Log.v("Hello","Wifi is disabled..");
		}
		
		try{
			results = wifiManager.getScanResults();
			
			returnValue = false;
			// The match is exact and case-sensitive; a null scan list or any exception gives
			// false.
			for(ScanResult result : results){
				//If the requested SSID is available !
				if(result.SSID.equals(givenSSID)){
					returnValue = true;
					break;
				}else{
					returnValue = false;
				}
			}
		}catch(Exception e){
			returnValue = false;
		}
		return returnValue;
	}
	
	
	
	public boolean connectToWifi(String wifiSsid) {
		
	  // Stays true when the device is already on the requested SSID.
	  boolean success = true;
      // Newer platforms report the SSID in quotes, older ones without.
      String currentSsid = getCurrentSSID();
      if (wifiSsid.equals(currentSsid) || ("\"" + wifiSsid + "\"").equals(currentSsid)) {
        //Already connected : skipping
        Log.v("Hello", "Already connected to that wifi: Skipping");
      } else {

        connectToSsid = wifiSsid;
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Quoting marks the SSID as a text name rather than hex, e.g. Cafe is stored as "Cafe"
        // with the quotes included.
        wifiConfig.SSID = "\"" + connectToSsid + "\"";

        wifiConfig.priority = 1;
        // Open network only: no key management and open authentication, so no password is sent.
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        
        int netId = wifiManager.addNetwork(wifiConfig);
        // Passing true disables the other configured networks so this one is tried; addNetwork
        // returns -1 when it fails.
        boolean connected = wifiManager.enableNetwork(netId, true);
        if (connected) {
          Log.v("Hello", "Connection enabled");
          Log.v("Hello", "Print netId: " + netId);
          Log.v("Hello", "Print connectedSSID: " + getCurrentSSID());
        }else{
          Log.v("Hello", "Connection not enabled");
          Log.v("Hello", "Print netId: " + netId);
          Log.v("Hello", "Print connectedSSID: " + getCurrentSSID());
          success = false;
        }
        
      }
      return success;
    }
	
	public String getCurrentSSID(){
		String ssid = wifiManager.getConnectionInfo().getSSID();
		Log.v("Hello","getCurrentSSID: "+ssid);
		return ssid;
	}
	
	public void disconnectFromCurrentWifi(){
		 wifiManager.disconnect();
		 
	}
}
