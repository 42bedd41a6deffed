/*
 * Runs the setup screen for a scheduled fake call. When online it shows a progress dialog and
 * waits for an interstitial, and builds the form only after the ad closes or the polling timer
 * gives up; offline it builds the form at once. The form checks the name and number, then saves
 * them and an optional cropped photo through VoiceSettingPreference and AllSettings. It then sets
 * an AlarmManager alarm that broadcasts to recevier. Once the form is built, a saved install
 * referrer not yet marked as sent is reported on a background thread.
 */
package com.soldevel.vipcallfunmaker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class CallSet extends Activity {

	ImageView setImage;
	EditText name, mobileno;
	ImageView voice, setTime,makeacall,Settings;
	Bitmap selectedBitmap;
	int imageid = 1;
	int PIC_CROP = 2;
	SaveSettingsPreference savePreference;
	VoiceSettingPreference callPreference;
	int tickCount = 0;
	Timer timer;
	InterstitialAd mInterstitialAd;
	public ProgressDialog dialog;

	Handler handler;
	ConnectionDetector detect_connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, TimeService.class));
		detect_connection = new ConnectionDetector(CallSet.this);
		if (detect_connection.isConnectingToInternet()) {
			// startTimer runs before mInterstitialAd is assigned. Its first check is posted to the
			// main thread, so it runs only after onCreate returns, by which time the ad object
			// exists.
			startTimer();
			MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// dialog was created in startTimer, which runs before this listener is
					// attached, so it is non-null here.
					dialog.dismiss();
					// The form is inflated only here or in the timer fallback, and
					// IntializingWidgets needs this layout already set for its findViewById calls.
					setContentView(R.layout.activity_call_set);
					IntializingWidgets();
				}
			});
		}else {
			setContentView(R.layout.activity_call_set);
			IntializingWidgets();
		}

	}

	/**
	 * Binds the form and its listeners, so it must run after
	 * setContentView(R.layout.activity_call_set). It is called from onCreate, from onAdClosed or
	 * from the timer fallback.
	 */
	private void IntializingWidgets(){


		setImage = findViewById(R.id.img_select);
		name = findViewById(R.id.name);
		mobileno = findViewById(R.id.num);
		voice = findViewById(R.id.voice_sett);
		setTime = findViewById(R.id.time_sett);
		Settings = findViewById(R.id.sett);
		makeacall = findViewById(R.id.call);

		callPreference = new VoiceSettingPreference(CallSet.this);
		savePreference = new SaveSettingsPreference(CallSet.this);

		// retrieve installed app referrer information
		SharedPreferences sharedpreferences = getSharedPreferences("REFF", MODE_PRIVATE);
		Boolean send = sharedpreferences.getBoolean("send",false);
		String ref = sharedpreferences.getString("referrer","");
		// The referrer is reported only while send is false and a value is stored. The flag turns
		// true only after a 200 response, so a failed report is retried the next time the form is
		// built.
		if (send==false&&!ref.isEmpty()){
			trackReferrerAtributes(ref);
		}

		setImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent pickImage = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickImage.setType("image/*");
				// The picked image comes back to onActivityResult under request code imageid,
				// which then starts cropping.
				startActivityForResult(pickImage, imageid);

			}
		});

		voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CallSet.this, VoiceActivity.class);
				startActivity(i);
			}
		});

		setTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CallSet.this, setTimeActivity.class);
				startActivity(i);

			}
		});

		Settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(CallSet.this, SettingsActivity.class);
				startActivity(i);
			}
		});

		makeacall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lengths are checked on trimmed text, but the untrimmed text is stored. The name
				// needs at least 4 characters and the number 10 to 14, inclusive.
				if(name.getText().toString().trim().length() > 3){
					AllSettings.name = name.getText().toString();
					callPreference.SaveName(AllSettings.name);

					if(mobileno.getText().toString().trim().length() >= 10 && mobileno.getText().toString().trim().length() <= 14){
						AllSettings.phno = mobileno.getText().toString();

						// The photo is optional; without a pick, no new photo is saved.
						if(selectedBitmap != null){
							AllSettings.setPhoto = selectedBitmap;
							callPreference.SavePhoto(BitMapToString(AllSettings.setPhoto));
						}
						callPreference.SaveNumber(AllSettings.phno);

						// With no delay chosen, SetTimeToRing becomes 0 and is saved as the string
						// "0".
						if(AllSettings.SetTimeToRing == null){
							AllSettings.SetTimeToRing = 0l;
							callPreference.SaveSetTime(""+AllSettings.SetTimeToRing);
							Log.i("test", "its setting "+AllSettings.SetTimeToRing);
						}else{
							callPreference.SaveSetTime(""+AllSettings.SetTimeToRing);
							Log.i("test", "its setting else "+AllSettings.SetTimeToRing);
						}
						// The saved ringtone is parsed into AllSettings only when it differs from
						// the "0.0" marker.
						if (!"0.0".equals(savePreference.ReturnRingtone())){
							AllSettings.Ringtone = Uri.parse(savePreference.ReturnRingtone());
							Log.i("test", "The ring tone2 is " +savePreference.ReturnRingtone());

						}
						// Both branches build an identical PendingIntent with request code 0 and
						// FLAG_UPDATE_CURRENT, so AlarmManager replaces any alarm set earlier
						// instead of adding a second call.
						if("0.0".equals(callPreference.ReturnSetTime())){
							AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
							int alarmtype = AlarmManager.RTC;
							Intent alarmintent = new Intent(CallSet.this,recevier.class);
							PendingIntent pi = PendingIntent.getBroadcast(CallSet.this, 0, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
							Log.i("test", "the am if is "+AllSettings.SetTimeToRing);

							am.set(alarmtype, System.currentTimeMillis() , pi);

						}else{
							AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
							int alarmtype = AlarmManager.RTC;
							Intent alarmintent = new Intent(CallSet.this,recevier.class);
							String getTime =	callPreference.ReturnSetTime();
							Log.i("test", "the get time is " + getTime);


							PendingIntent pi = PendingIntent.getBroadcast(CallSet.this, 0, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
							Log.i("test", "the am  else is "+AllSettings.SetTimeToRing);
							// SetTimeToRing is a delay in milliseconds added to wall-clock time,
							// as RTC alarms expect; for example, 60000 rings one minute after
							// scheduling.
							am.set(alarmtype, System.currentTimeMillis() + AllSettings.SetTimeToRing, pi);
						}

						Toast.makeText(CallSet.this, "Call Schedule Successful", Toast.LENGTH_SHORT).show();
						// finishAffinity closes this screen and the ones below it in the task, so
						// the alarm fires with the app's screens closed.
						finishAffinity();
					}else{
						Toast.makeText(CallSet.this, "Mobile number must be 10 or 14 chars", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(CallSet.this, "Name must be more than 3 chars", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void startTimer(){

		// The user cannot cancel the dialog, so it stays up until the ad shows or the timer gives
		// up.
		dialog = ProgressDialog.show(CallSet.this,null,"please wait...",false,false);

		timer = new Timer();
		tickCount = 0;
		handler = new Handler();
		// poll once a second for the interstitial; give up after about 10 seconds
		timer.schedule( new TimerTask() {

			@Override
			public void run() {
				// The timer runs on its own thread. Posting to handler, which was created on the
				// main thread, keeps the ad and view calls on the UI thread.
				handler.post(new Runnable() {
					public void run() {
						tickCount++;
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
							// Once the ad is shown, the form waits for onAdClosed. Cancelling the
							// timer keeps later ticks from building the form a second time.
							if(timer != null){
								timer.cancel();
								timer = null;
								if(dialog != null){
									if(dialog.isShowing()){
										dialog.dismiss();
									}
								}
							}
						}
						else if(tickCount > 10){

							if(timer != null){
								timer.cancel();
							}
							timer = null;
							if(dialog != null){
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
							setContentView(R.layout.activity_call_set);
							IntializingWidgets();
						}	
					}

				});	
			}
		}, 0,1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from touching the dialog or layout of a destroyed
		// activity.
		if (timer != null)
			timer.cancel();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void trackReferrerAtributes(final String ref){
		try{
			// Decoding and then encoding gives the referrer exactly one layer of URL encoding for
			// the query string: "utm_source%3Dx" and "utm_source=x" both become "utm_source%3Dx".
			final String referrer = URLEncoder.encode(URLDecoder.decode(ref,"UTF-8"),"UTF-8");

			// The request runs on a new thread because Android does not allow network calls on the
			// main thread.
			new Thread(new Runnable() {
				public void run() {
					HttpClient client = new DefaultHttpClient();
					// http get request
					HttpGet request = new HttpGet("http://referrals.example/apps/callback.php?id="+referrer);
					// get response from server
					HttpResponse response = null;
					try {
						// A network failure leaves response null, so send stays false and the
						// referrer is retried later.
						response = client.execute(request);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (response != null) {
						if (response.getStatusLine() != null) {
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity entity = response.getEntity();
								try {
									// The body is read and discarded; only the 200 status decides
									// that the report succeeded.
									EntityUtils.toString(entity);
								} catch (IOException e) {
									e.printStackTrace();
								}

								SharedPreferences sharedpreferences = getSharedPreferences("REFF", MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences.edit();
								editor.putBoolean("send",true);
								editor.commit();
								editor.apply();
							}
						}



					}
					// The connection manager is shut down whatever the outcome, which frees the
					// client's connections.
					client.getConnectionManager().shutdown();
				}}).start();
		}catch (UnsupportedEncodingException | IllegalArgumentException g){
			// A malformed escape, such as "50%off", leaves the referrer stored and unreported.
			g.printStackTrace();
		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Picking and cropping are chained by request code: a picked image (imageid) starts the
		// crop, and the crop result (PIC_CROP) supplies selectedBitmap.
		if (requestCode == imageid && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			beginCrop(selectedImage);

		}
		if (requestCode == PIC_CROP && resultCode == Activity.RESULT_OK) {
			// get the returned data
			Bundle extras = data.getExtras();
			// get the cropped bitmap
			selectedBitmap = extras.getParcelable("data");
			setImage.setImageBitmap(selectedBitmap);
		}
	}

	private void beginCrop(Uri source) {
		if(source != null){
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(source, "image/*");
			intent.putExtra("crop", "true");
			// aspectX and aspectY of 1 ask the crop screen for a square selection.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// indicate output X and Y
			intent.putExtra("outputX", 720);
			intent.putExtra("outputY", 720);
			// retrieve data on return
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PIC_CROP);
		}

	}
	public String BitMapToString(Bitmap userImage1) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. The Base64.DEFAULT flag matches
		// the decoding in the call screens' StringToBitMap.
		userImage1.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
}
