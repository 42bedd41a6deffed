/*
 * Shows and edits the call settings: ringtone, private-number toggle, vibrate toggle and talk
 * time. When ConnectionDetector reports internet, onCreate shows a progress dialog, starts loading
 * an interstitial ad and polls for it. In that case the settings layout is set and wired by
 * IntializingWidgets only after the ad closes or the poll gives up; with no connection this
 * happens at once. The two toggles are saved as soon as they are tapped. The ringtone and
 * talk-time picks come from RingToneActivity and TalkTimeActivity through static AllSettings
 * fields and are saved when the save image is tapped, which then finishes the activity.
 */
package com.soldevel.vipcallfunmaker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SettingsActivity extends Activity {
	String ringtone;
	String talktime;

	SaveSettingsPreference savepreference;
	TextView Vibrate,Private;
	ImageView Private_iv,Vib_iv;
	TextView which_ringtone;
	
	TextView which_talktime;
	
	RelativeLayout RingtoneRelative, PrivateRelative, VibrateRelative,
			TalktimeRelative;

	/**
	 * Mirrors the saved 0/1 values; IntializingWidgets overwrites both from preferences, and the
	 * toggle handlers act only on 0 or 1.
	 */
	int iVibrate = 1,iPrivate=1;
	ImageView save;
	Timer timer;
	Handler handler;
	/**
	 * Count of timer ticks; startTimer resets it to 0.
	 */
	int elapsed = 0;

	ConnectionDetector detect_connection;
	InterstitialAd mInterstitialAd;

	/**Show loading dialog while an ad is loaded*/
	public ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		detect_connection=new ConnectionDetector(SettingsActivity.this);
		if(detect_connection.isConnectingToInternet()){
		startTimer();
		MobileAds.initialize(this,
				"ca-app-pub-0000000000000000~0000000000");

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// When the ad was shown, the settings layout is set only here, so the screen holds
				// no settings until the ad is closed.
				dialog.dismiss();
				setContentView(R.layout.settings);
				IntializingWidgets();

			}
		});
	
		}	else {
				setContentView(R.layout.settings);
				IntializingWidgets();
			}
		

	}

	private void IntializingWidgets() {
		RingtoneRelative = findViewById(R.id.Ringtone);
		PrivateRelative = findViewById(R.id.Private);
		VibrateRelative = findViewById(R.id.Vibrate);
		TalktimeRelative = findViewById(R.id.TalkTime);

		Vibrate = findViewById(R.id.textView4);
		Private = findViewById(R.id.textView2);
		Vib_iv=findViewById(R.id.imageView4);
		
		which_ringtone = findViewById(R.id.textView6);
		which_talktime = findViewById(R.id.textView8);
		Private_iv=findViewById(R.id.imageView3);
		save = findViewById(R.id.imageView5);

		savepreference=new SaveSettingsPreference(SettingsActivity.this);
		// Both default to 0 when nothing is saved, so a first run shows both toggles Off.
		int priv_number=savepreference.returnPrivateNumber();
		int vibrate=savepreference.ReturnVibrate();
		
		iVibrate=vibrate;
		iPrivate=priv_number;
		
		if(iVibrate==0){
			Vibrate.setText("Off");
			Vib_iv.setImageResource(R.mipmap.off);}
		else{
			Vibrate.setText("On");
			Vib_iv.setImageResource(R.mipmap.on);}
		
		if(iPrivate==0){
			Private.setText("Off");
			Private_iv.setImageResource(R.mipmap.off);
		}
		else{
			   Private.setText("On");
			   Private_iv.setImageResource(R.mipmap.on);}
		
		// "0.0" is the default that ReturnRingtone gives when no ringtone is saved; otherwise the
		// label is the text after the last slash plus .mp3, so a uri ending in /media/42 shows
		// 42.mp3.
		if(savepreference.ReturnRingtone()=="0.0"){
		
		which_ringtone.setText("default_tone.mp3");
		}
		
		else
		which_ringtone.setText(savepreference.ReturnRingtone().substring(savepreference.ReturnRingtone().lastIndexOf("/")+1)+".mp3");
		
		// The stored value is milliseconds, cut down to whole minutes: 30000 gives 0, shown as "30
		// secs", and 120000 gives "2  mins"; with nothing stored the label is "1 mins".
		if(savepreference.returnTalktime()=="0.0")
		{which_talktime.setText("1 mins");}
		
		else if(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(savepreference.returnTalktime()))==0)
		{which_talktime.setText("30 secs");}
		
		
		else
		{which_talktime.setText(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(savepreference.returnTalktime()))+"  mins");}
		
		
		
		RingtoneRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						RingToneActivity.class);
				startActivity(intent);

			}
		});

		
		// Flips between 0 and 1, saves the new value at once and updates the label and icon to
		// match.
		PrivateRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(iPrivate==0){
					
				savepreference.savePrivateNumber(1);
				Log.i("test", "Its calling Private zero");
				Private.setText("On");
				iPrivate=iPrivate+1;
				Private_iv.setImageResource(R.mipmap.on);
				
				}
				
				else if(iPrivate==1){ 
				savepreference.savePrivateNumber(0);
				Log.i("test", "Its calling vibrate one");
				Private.setText("Off");
				
				iPrivate=iPrivate-1;
				Private_iv.setImageResource(R.mipmap.off);
				
				}
			}
		});

		VibrateRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iVibrate == 0) {

					savepreference.SaveVibrate(1);
					Log.i("test", "Its calling vibrate zero");
					Vibrate.setText("On");
					
					iVibrate = iVibrate + 1;
					Vib_iv.setImageResource(R.mipmap.on);

				}

				else if (iVibrate == 1) {
					savepreference.SaveVibrate(0);
					Log.i("test", "Its calling vibrate one");
					Vibrate.setText("Off");

					iVibrate = iVibrate - 1;
					Vib_iv.setImageResource(R.mipmap.off);
				}
			}
		});

		TalktimeRelative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						TalkTimeActivity.class);
				startActivity(intent);
			}
		});

		// The ringtone is saved only if one was picked in this run; the talk time is always saved,
		// and it falls back to one minute when none was picked.
		save.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.GINGERBREAD)
			@Override
			public void onClick(View v) {

				if(AllSettings.Ringtone!=null){
				savepreference.SaveRingtone(AllSettings.Ringtone.toString());
				Log.i("test","The ring tone is "+savepreference.ReturnRingtone());}
				
				if(AllSettings.setTalkTime==null){
					
					// 60000 ms is one minute, which matches the "1 mins" label.
					AllSettings.setTalkTime=60000l;
					savepreference.SaveTalkTime(""+AllSettings.setTalkTime);
					which_talktime.setText("1 mins");
					Log.i("test","The time is "+savepreference.returnTalktime());}
					
					else{
					savepreference.SaveTalkTime(""+AllSettings.setTalkTime);
					
					if(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(savepreference.returnTalktime()))==0)
					{which_talktime.setText("30 secs");}
					
					
					else{which_talktime.setText(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(savepreference.returnTalktime()))+"  mins");}
					Log.i("test","The time is "+savepreference.returnTalktime());}

				
				
				// Returns to the previous screen, so the labels set just above are seen only until
				// it closes.
				finish();
				
			}
		});

	}

	// Polls once a second for the interstitial ad; gives up after about 10 seconds
	private void startTimer() {
		// Not cancelable, so back cannot dismiss it; only the poll, onAdClosed or onDestroy
		// dismiss it.
		dialog = ProgressDialog.show(this, null, "please wait...", false,
				false);

		timer = new Timer();
		elapsed = 0;
		// Created on the main thread, so the posted runnables run there; the TimerTask itself runs
		// on the Timer's own thread, and the ad and view calls need the main thread.
		handler = new Handler();
		// The first tick runs at once and later ticks run every 1000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				handler.post(new Runnable() {

					@Override
					public void run() {
						elapsed = elapsed + 1;
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();

							if (timer != null) {
								timer.cancel();
								timer = null;

								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						}
						else if (elapsed > 10) {
							// The first tick at 0 s makes elapsed 1, so this branch is first
							// reached at elapsed 11, 10 s later; the settings are then shown
							// without an ad.
							if (timer != null)
								timer.cancel();
							timer = null;

							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
							setContentView(R.layout.settings);
							IntializingWidgets();

						}
					}
				});
			}
		}, 0, 1000L);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from touching a destroyed activity and keeps the dialog window from
		// outliving it.
		if (timer != null)
			timer.cancel();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
