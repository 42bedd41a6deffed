/*
 * Shows the answered fake call. It reads the caller's name, number, Base64 photo and voice path
 * from VoiceSettingPreference, and the talk time and private-number flag from
 * SaveSettingsPreference. updateTimer redraws an elapsed-time label and reposts itself on handler
 * from onCreate until onDestroy removes it. A second handler closes the screen when the talk time
 * ends. The voice plays through one MediaPlayer, which the end button, onPause and onDestroy stop.
 */
package com.soldevel.vipcallfunmaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class CallLiftActivity extends Activity {
	ImageView end_call;

	TextView setTimer;
	ImageView imageview;
	TextView person_name;
	TextView person_no;
	MediaPlayer mp;
	 VoiceSettingPreference mVoicePreference;
	 int privatenumber;
	 SaveSettingsPreference preference;
	 String talktime;
	 long starttime=0;
	    long timeInMilliseconds=0;
	    long timeSwapBuff=0;
	    long updatedtime=0;
	    int t = 1;
	    int secs=0;
	    int mins=0;
	    int milliseconds=0;
	    Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_lift);
		end_call=findViewById(R.id.endcall);
		setTimer=findViewById(R.id.textView2);
		imageview=findViewById(R.id.imageView2);
		person_name=findViewById(R.id.person_name);
		person_no=findViewById(R.id.textView1);
		mp=new MediaPlayer();
		mVoicePreference=new VoiceSettingPreference(CallLiftActivity.this);
		preference=new SaveSettingsPreference(CallLiftActivity.this);

		privatenumber=preference.returnPrivateNumber();
		talktime=preference.returnTalktime();
		Log.i("test","the talktime is " + talktime);

		String name = mVoicePreference.ReturnName();
		String phno = mVoicePreference.ReturnNumber();
		String image = mVoicePreference.ReturnPhoto();
		String voice = mVoicePreference.ReturnVoice();

		Bitmap bmp = StringToBitMap(image);
        // starttime comes from uptimeMillis, the same clock that updateTimer reads, so the
        // difference is the time since this screen opened.
        starttime = SystemClock.uptimeMillis();
        handler.postDelayed(updateTimer, 0);

		if (bmp!=null){
		imageview.setImageBitmap(bmp);

		}

		// "0.0" means no talk time was set: end the call after one minute
		if ("0.0".equals(talktime)){
			Handler closeHandler =new Handler();
			closeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 60000);

		}else {
			// Here talktime must be a whole number of milliseconds: "30000" closes the screen
			// after 30 s, while a decimal such as "1.5" makes Long.parseLong throw.
			Long talk = Long.parseLong(talktime);
			Handler closeHandler =new Handler();
			closeHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, talk);
		}


		// Any failure to set, prepare or start the voice is only logged, which leaves the call
		// screen up with no sound.
		if (voice!=null){
			try {
				mp.setDataSource(voice);
				mp.prepare();
				mp.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}


		// Only the value 1 hides the stored name and number behind the "Private Number" label.
		if (privatenumber==1) {
			person_name.setText("Private Number");
			person_no.setText("");

		}else {

			person_name.setText(name);
			person_no.setText(phno);

		}
		end_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				mp.stop();

			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		mp.stop();


	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		mp.stop();
		mp.release();
		// Removing updateTimer stops its reposting, so it no longer writes to setTimer after the
		// activity is gone.
		handler.removeCallbacks(updateTimer);

	}

	/**
	 * Decodes the stored Base64 image. Any exception, such as one from a null string, yields null,
	 * and BitmapFactory also returns null for bytes that are not an image. Callers then keep the
	 * layout's default picture.
	 */
	public Bitmap StringToBitMap(String image) {
		try {
			byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
	public Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            // Example: 75,300 ms elapsed gives secs 75, then mins 1 and secs 15, shown as "1:15".
            // timeSwapBuff stays 0 in this class, so updatedtime equals the elapsed time.
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedtime % 1000);

            setTimer.setText( ""+mins+":" + String.format("%02d", secs));

            handler.postDelayed(this, 0);
        }
	  };
}
