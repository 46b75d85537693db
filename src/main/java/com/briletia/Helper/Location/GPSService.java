/*
 * Runs as a started Android service that finds the device position and publishes it, with a
 * reverse-geocoded city and address line, into static fields of Constants that other code reads.
 * onStart fetches the location manager, then getLocation registers this object for periodic
 * updates and takes the last known fix, trying GPS before the network provider. getcity and
 * getLocationAddress then geocode the coordinates held in Constants. Each fix delivered to
 * onLocationChanged repeats that sequence, and getLocation must run before the geocoding methods
 * because they depend on the isLocationAvailable flag it sets.
 */
package com.briletia.Helper.Location;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.briletia.Helper.Constants;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSService extends Service implements LocationListener {

    /**
     * Minimum time between updates for requestLocationUpdates, in milliseconds: 30 seconds.
     */
    private final static long TIME = 30000; 
	/**
	 * Minimum movement in metres before another update is delivered.
	 */
	private static final long DISTANCE = 20;

	/**
	 * Last known fix taken by getLocation; it stays null until a provider has one, and while it is
	 * null getLatitude and getLongitude return the values already in Constants.
	 */
	Location mLocation;
    boolean isGPSEnabled = false;
 
    boolean isNetworkEnabled = false;
 
 
    /**
     * True only after getLocation found a fix; while it is false the geocoding methods skip the
     * lookup and return "Location Not available".
     */
    public boolean isLocationAvailable = false;
 
  
 
    protected LocationManager mLocationManager;
 
 
    @Override
    public void onCreate() {
        super.onCreate();
    }
 
    /**
     * The manager has to be fetched before getLocation, which dereferences it, and the geocoding
     * calls follow so they see the flag and coordinates just written.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        getLocation();
        Constants.User_place = getcity();
        Constants.User_Current_Address=getLocationAddress();
    }
 
    /**
     * Each enabled provider is registered for updates whether or not it has a cached fix, so a fix
     * found later still reaches onLocationChanged. An exception, such as a SecurityException when
     * location permission is missing, is printed and handled as no location.
     */
    public Location getLocation() {
        try {
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
            if(isGPSEnabled){
            	 mLocationManager.requestLocationUpdates(
                         LocationManager.GPS_PROVIDER,TIME,DISTANCE,this);
                 if (mLocationManager != null) {
                     mLocation = mLocationManager
                             .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                     if (mLocation != null) {
                    	 
                         Constants.User_Latitude=mLocation.getLatitude();
                         Constants.User_Longitude=mLocation.getLongitude();
                         isLocationAvailable = true;
                         return mLocation;
                     }
                 }

				
				
			}
            
            

            // fall back to the network provider when GPS gives no location
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
 
                if (isNetworkEnabled) {
                	  mLocationManager.requestLocationUpdates(
                              LocationManager.NETWORK_PROVIDER,TIME,DISTANCE,this);
                      if (mLocationManager != null) {
                          mLocation = mLocationManager
                                  .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                          if (mLocation != null) {
                        	
                              
                              Constants.User_Latitude=mLocation.getLatitude();
                              Constants.User_Longitude=mLocation.getLongitude();
                              isLocationAvailable = true;
                              return mLocation;
                          }
                      }
                }
 
         
 
        }
        catch (Exception e) {
              e.printStackTrace();
          }
        // Reached when no enabled provider had a cached fix, or after an exception.
        isLocationAvailable = false;
        return null;
    }
 
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	         
 
	    /**
	     * Reads the coordinates from Constants, not mLocation, and joins the first address line,
	     * locality and country: "1 High St", "Leeds" and "United Kingdom" give "1 High St, Leeds,
	     * United Kingdom". Lookup failures come back as text in place of an address.
	     */
	    public String getLocationAddress() {
	    	String locationAddress;
	    	if(isLocationAvailable){
	    		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	    		List<Address> addresses = null; 

	    		try {
	    			// Asks for one match at most; the lookup blocks the calling thread.
	    			addresses = geocoder.getFromLocation(Constants.User_Latitude, Constants.User_Longitude, 1);
	    		} catch (IOException e1) {
	    			e1.printStackTrace();
	    			return ("IO Exception trying to get address:" + e1);
	    		} catch (IllegalArgumentException e2) {
	    			locationAddress = "Illegal arguments "
	    					+ Double.toString(Constants.User_Latitude) + " , "
	    					+ Double.toString(Constants.User_Longitude)
	    					+ " passed to address service";
	    			 e2.printStackTrace();
	    			return locationAddress;   
	    		} 
	    		if (addresses != null && addresses.size() > 0 ) {

	    			Address address = addresses.get(0);
	    			locationAddress = String.format(
	    					"%s, %s, %s",
	    					address.getMaxAddressLineIndex() >= 0 ? address
	    							.getAddressLine(0) : "", 
	    							address.getLocality(),
	    							
	    							address.getCountryName()
	    							);

	    		}
	    		else 
	    			locationAddress = "No address found by the service: Note to the developers, If no address is found by google itself, there is nothing you can do about it.";
	    	}

	    	else
	    		locationAddress= "Location Not available";
	    	return locationAddress;
	    }
	    
	    


 
 
 
	    /**
	     * Same lookup as getLocationAddress but keeps only the locality, which can be null when
	     * the match has none.
	     */
	    public String getcity() {
	    	String city;
	    	if(isLocationAvailable){
	    		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	    		List<Address> addresses = null; 

	    		try {
	    			addresses = geocoder.getFromLocation(Constants.User_Latitude, Constants.User_Longitude, 1);
	    		} catch (IOException e1) {
	    			e1.printStackTrace();
	    			return ("IO Exception trying to get address:" + e1);
	    		} catch (IllegalArgumentException e2) {
	    			city = "Illegal arguments "
	    					+ Double.toString(Constants.User_Latitude) + " , "
	    					+ Double.toString(Constants.User_Longitude)
	    					+ " passed to address service";
	    			 e2.printStackTrace();
	    			return city;   
	    		} 
	    		if (addresses != null && addresses.size() > 0 ) {

	    			Address address = addresses.get(0);
	    			city = address.getLocality();
	    
	    							

	    		}
	    		else 
	    			city = "No address found by the service: Note to the developers, If no address is found by google itself, there is nothing you can do about it.";
	    	}

	    	else
	    		city= "Location Not available";
	    	return city;
	    }
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    
	    

    /**
     * Refreshes Constants from the current fix when there is one; otherwise returns the value
     * Constants already holds.
     */
    public double getLatitude() {
        if (mLocation != null) {
        	Constants.User_Latitude = mLocation.getLatitude();
        }
        return Constants.User_Latitude;
    }
 
   public double getLongitude() {
        if (mLocation != null) {
        	Constants.User_Longitude = mLocation.getLongitude();
        }
        return  Constants.User_Longitude;
    }
 
    /**
     * Returning null means the service cannot be bound and is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
 
    public void closeGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(GPSService.this);
        }
    }

    @Override
    public void onDestroy() {
        closeGPS();
        super.onDestroy();
    }

	/**
	 * The delivered coordinates are stored first, but getLocation then overwrites them with a
	 * provider's last known fix whenever one exists, before city and address are recomputed.
	 */
	@Override
	public void onLocationChanged(Location loc) {
	
		Constants.User_Latitude=loc.getLatitude();
        Constants.User_Longitude=loc.getLongitude();
        getLocation();
        Constants.User_place = getcity();
        Constants.User_Current_Address=getLocationAddress();
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
	
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}
}
