/*
 * Runs a daily background job that, when a remote switch reads "on", downloads a JSON list of
 * entries plus two images per entry and stores each entry as an Employee row through DBhelper.
 * onCreate schedules DownloadTask on a Timer to run at once and then every NOTIFY_INTERVAL, and
 * onDestroy cancels it. The work runs on the Timer's own thread, so the network and database calls
 * stay off the main thread. onBind returns null, so the service can only be started, not bound.
 */
package com.soldevel.vipcallfunmaker;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeService extends Service {
	
	
	
    /**
     * 86 400 000 ms, that is 24 × 60 × 60 × 1000, one day between runs.
     */
    public static final long NOTIFY_INTERVAL = 86400000; 
    public static final long NOTIFY_INTERVAL1 = 15000; 
    
    private Handler mHandler = new Handler();
    /**
     * A cancelled Timer can't be scheduled again, so a new one is needed after onDestroy.
     */
    private Timer mTimer = null;
    

    public TimeService() {
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        
        return null;        
    }

    @Override
    public void onCreate() {
        
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            
             mTimer = new Timer();
        }
        
        // Delay 0 makes the first pass run as soon as the service is created; fixed-rate timing
        // keeps later passes on a one-day grid counted from that start.
        mTimer.scheduleAtFixedRate(new DownloadTask(), 0, NOTIFY_INTERVAL);    
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future daily passes; a pass that is already running finishes on the Timer thread.
        mTimer.cancel();
    }
    
    
    /**
     * One download pass per Timer tick: it reads the switch, then the JSON list, then the images,
     * and writes one row per entry.
     */
    class DownloadTask extends TimerTask {
    	
    	/**
    	 * Kept as a field so the outer catch can still reach and close the database opened inside
    	 * the inner try.
    	 */
    	private DBhelper DbHelper;
    	

        @Override
        public void run() {
            try {
            	
            	// Only the exact text "on", in any case and with surrounding whitespace trimmed,
            	// lets the pass go on; any other reply ends it with nothing written.
            	String MainSwitch = ConnectionUtil.getData("http://apps.example/add/mainswitch.php").trim();
            	if (MainSwitch != null && MainSwitch.equalsIgnoreCase("on")) {
                    DbHelper = new DBhelper(getApplicationContext());
                    try {
                        /* Getting JsonData & Status from URL */

                        String json = ConnectionUtil
                                .getData("http://apps.example/add/details.txt");
                        if (json != null) {
                            json = json.trim();
                            JSONObject jsonResponse = new JSONObject(json);
                            // Each element of the "data" array must carry the string fields name,
                            // disc, package and size; a missing one throws a JSONException, which
                            // the outer handler catches.
                            JSONArray jsonMainNode = jsonResponse.getJSONArray("data");
                            // Fetched once per pass and shared by every row; a null reply is
                            // stored as an empty string.
                            String install = ConnectionUtil.getData( "http://apps.example/add/switch.php");
                            // The database stays open for the whole loop and is closed once after
                            // it.
                            DbHelper.open();
                            for (int i = 0; i < jsonMainNode.length(); i++) {
                                // Image names follow the 1-based entry index: element 0 uses 1.png
                                // and 1_bg.png, element 4 uses 5.png and 5_bg.png. The icon is
                                // limited to 512×512 and the background to 800×600, and a failed
                                // download gives a null bitmap that is still stored.
                                Bitmap b = getImage("http://apps.example/add/"+(i+1)+".png",512 , 512);
                                Bitmap bg = getImage("http://apps.example/add/"+(i+1)+"_bg.png", 800, 600);
                                if (install == null) {
                                    install = "";
                                }

                                // Storing each json item in a
                                // Employee class object
                                Employee employee_One = new Employee(b,bg,jsonMainNode
                                        .getJSONObject(i).getString("name"),
                                        jsonMainNode.getJSONObject(i)
                                                .getString("disc"), jsonMainNode
                                        .getJSONObject(i).getString("package"),
                                        install, jsonMainNode.getJSONObject(i)
                                        .getString("size"));
                                // Inserting Employee details in database
                                DbHelper.insertEmpDetails(employee_One);
                            }

                            DbHelper.close();

                        }
                    } catch (CustomException e) {
                        Log.w("exception",e.getMessage());

                    }
 
            	mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        
                    }

            	                       
            	 });
            	
            	 
            }
                
            	} catch (Exception e) {
                Log.e("exception", e.toString());
                // An error after open(), such as a missing JSON field, skips the close above.
                if (DbHelper != null) {
                    DbHelper.close();
                }
            }

            
        }
        
        
        
        /**
         * Downloads the image at url and decodes it at full size if it fits within iw×ih, or at
         * half size otherwise. It opens the connection twice: the first stream is read with
         * inJustDecodeBounds set, which fills outWidth and outHeight without making a bitmap, and
         * a stream that has been read can't be decoded again.
         */
        private Bitmap getImage(String url,int iw,int ih) {
            Bitmap bitmap = null;
            // BitmapFactory treats a sample size of 0 as 1, which means a full-size decode.
            int inSampleSize=0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = inSampleSize;
            try {
                URL new_img = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) new_img.openConnection();

                bitmap = BitmapFactory.decodeStream(connection.getInputStream(), null,options);
                connection.disconnect();
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                // Both sides must fit: a 400×300 image against a 512×512 limit is decoded as is.
                if (imageWidth<=iw && imageHeight<=ih) {
                    options.inJustDecodeBounds = false;
                    connection = (HttpURLConnection) new_img.openConnection();
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream(), null,options);
                    connection.disconnect();
                }else {
                    // A larger image is decoded at half its width and height.
                    inSampleSize += 2;
                    // For example, 1024×768 against 512×512 becomes 512×384, while 2000×2000 comes
                    // out as 1000×1000, still above the limit, because the factor is fixed at 2.
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    connection = (HttpURLConnection) new_img.openConnection();
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream(), null,options);
                    connection.disconnect();
                }



            } catch (Exception e) {
                // The bounds-only decode always returns null, so an exception in either step
                // leaves the result null.
                Log.e("getImage", e.toString());
            }

            return bitmap;
        }


		/**
		 * Formats the current moment in the device's default time zone, with a 24-hour clock,
		 * inside square brackets.
		 */
		private String getDateTime() {
            SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd - HH:mm:ss]");
            return sdf.format(new Date());
        }

    }
}
