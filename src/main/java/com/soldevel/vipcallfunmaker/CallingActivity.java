/*
 * Shows the ringing fake call. It loads the caller's name, number and Base64 photo from
 * VoiceSettingPreference, and the private-number, vibration and ringtone settings from
 * SaveSettingsPreference. It vibrates if that is enabled and plays the saved ringtone or the
 * bundled tone. Answering stops sound and vibration and opens CallLiftActivity; rejecting just
 * closes the screen. onDestroy releases the player and cancels vibration.
 */
package com.soldevel.vipcallfunmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class CallingActivity extends Activity {
	ImageView green_call;
	ImageView reject_call;
	ImageView imageview;
	TextView person_name;
	TextView person_no;
	public Vibrator vibrator;
	MediaPlayer mp;
	 VoiceSettingPreference mVoicePreference;
	 int privatenumber;
	 SaveSettingsPreference preference;
	 String songstring;
	 int vibration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling);
		green_call=findViewById(R.id.imageView1);
		reject_call=findViewById(R.id.imageView3);
		imageview=findViewById(R.id.imageView2);
		person_name=findViewById(R.id.person_name);
		person_no=findViewById(R.id.textView1);
		mp=new MediaPlayer();
		// Vibrator patterns alternate off and on times in milliseconds: wait 0, vibrate 100, pause
		// 200, vibrate 300, pause 400. Repeat index 0 below loops the pattern until cancel.
		long[] pattern = {0,100,200,300,400};
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);


		mVoicePreference=new VoiceSettingPreference(CallingActivity.this);
		preference=new SaveSettingsPreference(CallingActivity.this);
		privatenumber=preference.returnPrivateNumber();
		vibration=preference.ReturnVibrate();
		Log.i("test","the private number is" + privatenumber);
		

		String name = mVoicePreference.ReturnName();
		String phno = mVoicePreference.ReturnNumber();
		String image = mVoicePreference.ReturnPhoto();

		Bitmap bmp = StringToBitMap(image);

		if (bmp!=null){
		imageview.setImageBitmap(bmp);

		}
		// Only the value 1 turns vibration on.
		if(vibration==1){
			vibrator.vibrate(pattern, 0);
		}else{
			vibrator.cancel(); 
		}
		
		if (privatenumber==1) {
			person_name.setText("Private Number");
			person_no.setText("");

		}else {

			person_name.setText(name);
			person_no.setText(phno);

		}
		
		// If reading the ringtone throws, songstring stays null and the bundled tone plays.
		try {
			songstring = preference.ReturnRingtone();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// play the chosen ringtone, falling back to the bundled tone
		if (songstring!=null){
			// Only a null ringtone or an IOException switches to R.raw.tone; the other caught
			// exceptions leave the phone silent.
			try {
				mp.setDataSource(songstring);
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
				// The failed player is released before it is replaced, because MediaPlayer.create
				// returns a new, already prepared instance.
				mp.release();
				mp=MediaPlayer.create(this, R.raw.tone);
				mp.start();

			}


		}else {
			mp.release();
			mp=MediaPlayer.create(this, R.raw.tone);

			mp.start();
		}


		green_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mp.stop();
				vibrator.cancel(); 
				Intent i=new Intent(CallingActivity.this, CallLiftActivity.class);
				startActivity(i);

				// Finishing after starting CallLiftActivity keeps the ringing screen from coming
				// back on Back.
				finish();
				
			}
		});

		reject_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mp.stop();
				vibrator.cancel(); 
				finish();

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
		// The vibration pattern repeats until cancelled, so it is stopped here as well as in the
		// button handlers.
		vibrator.cancel();

	}

	public Bitmap StringToBitMap(String image) {
		try {
			byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}



}
