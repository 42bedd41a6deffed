/*
 * Lets the user record short voice clips, lists the saved clips, and sets a chosen clip as the
 * voice setting. Clips go to a recordings folder on external storage when it is mounted, and under
 * the app's files directory otherwise; each step rebuilds that path the same way. When the device
 * is online, onCreate first shows a progress dialog and waits up to about ten seconds for an
 * interstitial ad before building the layout; offline it builds the layout at once.
 * IntializingWidgets wires the dialogs and calls RecordFileExists to fill the list, and tapping a
 * row plays that clip and stores its path through AllSettings and VoiceSettingPreference.
 */
package com.soldevel.vipcallfunmaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceActivity extends Activity {

	ImageView record;
	File Audio_File;
	MediaRecorder myAudioRecorder;
	ArrayList<String> file_names;
	VoiceListAdapter vla;
	ListView lv;
	TextView tv;
	MediaPlayer mPlayer, mPlayer1;
	String path;
	TextView save, cancel, save_recordname, cancel_recordname;
	/**
	 * Set to 1 when the recordings folder exists, even if it is empty, and to 0 otherwise; only 1
	 * shows the list.
	 */
	int recordsFound = 0;
	/**
	 * Shared by the name dialog, the recorder and the folder scan; RecordFileExists leaves it
	 * holding the last file name it saw.
	 */
	String filename;
	EditText getfilename;
	VoiceSettingPreference mVoicePreference;
	ConnectionDetector detect_connection;
	Handler handler;
	Timer timer;
	/**
	 * Counts one-second ticks while waiting for the ad; startTimer resets it.
	 */
	int elapsedSeconds = 0;
	public ProgressDialog dialog;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		detect_connection = new ConnectionDetector(this);

		// On this path no layout is set until the ad closes or the wait times out, so no view may
		// be touched before then.
		if (detect_connection.isConnectingToInternet()) {
			startTimer();
			MobileAds.initialize(this,
					"ca-app-pub-0000000000000000~0000000000");
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
			
			mInterstitialAd.loadAd(new AdRequest.Builder().build());

			// Closing the ad is one of the two ways the layout gets built; the timeout in
			// startTimer is the other.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					dialog.dismiss();
					setContentView(R.layout.voice);
					IntializingWidgets();

				}
			});
		} else {
			setContentView(R.layout.voice);
			IntializingWidgets();
		}

	}

	/**
	 * Must run after setContentView(R.layout.voice), because it looks up views in that layout. It
	 * builds the two dialogs and the recorder state, then scans for existing clips.
	 */
	private void IntializingWidgets() {

		record = findViewById(R.id.imageView1);
		lv = findViewById(R.id.listView1);
		tv = findViewById(R.id.textView1);
		final Dialog recordDialog = new Dialog(this);
		final Dialog nameDialog = new Dialog(this);

		nameDialog.setContentView(R.layout.record_name);
		recordDialog.setContentView(R.layout.record);

		nameDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		recordDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// With cancelable off, the back key can't dismiss either dialog, so they close only
		// through their own buttons and a recording can't be left running that way.
		nameDialog.setCancelable(false);
		recordDialog.setCancelable(false);

		save = recordDialog.findViewById(R.id.textView2);
		cancel = recordDialog.findViewById(R.id.textView3);
		getfilename = nameDialog.findViewById(R.id.editText1);
		save_recordname = nameDialog.findViewById(R.id.textView2);
		cancel_recordname = nameDialog.findViewById(R.id.textView3);

		myAudioRecorder = new MediaRecorder();
		file_names = new ArrayList<String>();
		mPlayer = new MediaPlayer();
		mVoicePreference = new VoiceSettingPreference(this);

		RecordFileExists();

		/* Set Voices */

		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				nameDialog.show();
				filename = getfilename.getText().toString().trim();
				Log.i("test", "the filename is " + filename);
				// These listeners are set again on each tap; setOnClickListener replaces the
				// previous one, so only one handler is active at a time.
				save_recordname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Read when Save is tapped, so it holds what was typed. It is trimmed
						// first, so "  ab  " counts as 2 characters.
						filename = getfilename.getText().toString().trim();
						Log.i("test", "the file name is " + filename);
						// At least 4 characters are needed: "abcd" passes, while "abc" is rejected
						// with a toast and the dialog stays open.
						if (filename.length() > 3) {

							if (Environment.MEDIA_MOUNTED.equals(Environment
									.getExternalStorageState())) {
								File Directory = new File(
										Environment.getExternalStorageDirectory(),
										"Vip Call Prank");

								Audio_File = new File(Directory + "/"
										+ filename + ".3gp");
								// A clip with the same name is never overwritten; the user has to
								// choose another name.
								if (Audio_File.exists()) {
									Toast.makeText(VoiceActivity.this,
											"Audio File already exists", Toast.LENGTH_SHORT)
											.show();
									nameDialog.cancel();
								} else {
									SecondAlertDialogAfterSave();
									nameDialog.cancel();
								}

							} else {
								File Directory = new File(getFilesDir(),
										"Vip Call Prank");

								Audio_File = new File(Directory + "/"
										+ filename + ".3gp");
								if (Audio_File.exists()) {
									Toast.makeText(VoiceActivity.this,
											"Audio File Is already exists", Toast.LENGTH_SHORT)
											.show();
									nameDialog.cancel();
								} else {
									SecondAlertDialogAfterSave();
									nameDialog.cancel();

								}

							}
						} else {
							Toast.makeText(VoiceActivity.this,
									"Record Name must be more than 3 chars", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});

				cancel_recordname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						nameDialog.cancel();
					}
				});
			}

			// Creates the folder if it is missing, starts a fresh MediaRecorder that writes
			// 3GP/AMR-NB from the microphone to the chosen file, and wires Save and Cancel to stop
			// it. The setters run in the order MediaRecorder requires: source, format, encoder,
			// output file, then prepare and start.
			private void SecondAlertDialogAfterSave() {
				recordDialog.show();

				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File Directory = new File(
							Environment.getExternalStorageDirectory(),
							"Vip Call Prank");

					if (!Directory.exists()) {
						Directory.mkdirs();
					}

					Audio_File = new File(Directory + "/" + filename + ".3gp");
				} else {
					File Directory = new File(getFilesDir(), "Vip Call Prank");
					if (!Directory.exists()) {
						Directory.mkdirs();
					}
					Audio_File = new File(Directory + "/" + filename + ".3gp");
				}
				// Releases any earlier recorder, including the one created in IntializingWidgets,
				// before a new one replaces it.
				if (myAudioRecorder != null)
					myAudioRecorder.release();
				myAudioRecorder = new MediaRecorder();
				myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				myAudioRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				myAudioRecorder.setOutputFile(Audio_File.getAbsolutePath());
				try {
					myAudioRecorder.prepare();
					myAudioRecorder.start();
				} catch (RuntimeException | IOException e1) {
					// A recorder that failed to prepare or start (the microphone is busy, or not
					// allowed) can't be stopped, so the recording ends here.
					e1.printStackTrace();
					myAudioRecorder.release();
					myAudioRecorder = null;
					Audio_File.delete();
					recordDialog.cancel();
					Toast.makeText(getApplicationContext(), "Recording Failed",
							Toast.LENGTH_LONG).show();
					return;
				}

				Toast.makeText(getApplicationContext(), "Recording Started",
						Toast.LENGTH_LONG).show();

				save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// stop() finishes the file, release() frees the microphone, and null marks
						// that no recording is running.
						myAudioRecorder.stop();
						myAudioRecorder.release();
						myAudioRecorder = null;
						String filename1 = filename + ".3gp";
						// The name is added with its extension, to match the names the folder scan
						// lists.
						file_names.add(filename1);
						// The adapter shares file_names, so a notify is enough to show the new
						// row.
						if (vla != null)
							vla.notifyDataSetChanged();
						else {
							// The first recording made the folder: list it now.
							file_names.clear();
							RecordFileExists();
						}
						Toast.makeText(getApplicationContext(),
								"Record Saved", Toast.LENGTH_LONG).show();

						recordDialog.cancel();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel also stops the recording, then deletes the partial file so it
						// never shows in the list.
						myAudioRecorder.stop();
						myAudioRecorder.release();
						myAudioRecorder = null;

						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							File Directory = new File(
									Environment.getExternalStorageDirectory(),
									"Vip Call Prank");

							Audio_File = new File(Directory + "/" + filename
									+ ".3gp");
							Audio_File.delete();

						} else {
							File Directory = new File(getFilesDir(),
									"Vip Call Prank");

							Audio_File = new File(Directory + "/" + filename
									+ ".3gp");
							Audio_File.delete();
						}

						recordDialog.cancel();
					}
				});

			}
		});

	}

	/**
	 * Shows a progress dialog that can't be dismissed and checks once a second whether the ad has
	 * loaded. The Handler made here is bound to the main thread, so each tick's work runs there
	 * and can show the ad and set the layout, which the Timer's own thread could not do.
	 */
	private void startTimer() {
		dialog = ProgressDialog.show(this, null, "please wait...", false,
				false);
		timer = new Timer();
		elapsedSeconds = 0;
		handler = new Handler();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// The first tick comes at 0 ms and makes the count 1, so the timeout
						// branch runs on the eleventh tick, about 10 000 ms in.
						elapsedSeconds++;
						if (mInterstitialAd.isLoaded()) {
							// Once the ad is shown, building the layout waits for onAdClosed, and
							// polling stops here.
							mInterstitialAd.show();
							if (timer != null) {
								timer.cancel();
								timer = null;
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}

							}
						}
						// Give up waiting for the ad after about ten seconds
						else if (elapsedSeconds > 10) {
							if (timer != null)
								timer.cancel();
							timer = null;
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							setContentView(R.layout.voice);
							IntializingWidgets();
						}
					}
				});
			}
		}, 0, 1000);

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
		if (timer != null)
			timer.cancel();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Both players are released: mPlayer is created in IntializingWidgets and mPlayer1 is
		// created for each tapped clip.
		if (mPlayer != null)
			mPlayer.release();
		if (mPlayer1 != null)
			mPlayer1.release();
	}

	/**
	 * Adds the name of every regular file in the recordings folder to file_names and, if the
	 * folder exists, shows the list through a new VoiceListAdapter; otherwise the list stays
	 * hidden. It appends without clearing, so a caller that rescans must clear file_names first.
	 */
	private void RecordFileExists() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String sdCard = Environment.getExternalStorageDirectory()
					+ "/Vip Call Prank";

			File yourDir = new File(sdCard);

			if (yourDir.exists()) {
				for (File f : yourDir.listFiles()) {
					// Subfolders are skipped; only files become rows.
					if (f.isFile()) {
						filename = f.getName();
						file_names.add(filename);
					}
				}
				recordsFound = 1;

			} else {
				recordsFound = 0;
			}
		} else {
			String sdCard = getFilesDir() + "/Vip Call Prank";
			File yourDir = new File(sdCard);
			if (yourDir.exists()) {
				for (File f : yourDir.listFiles()) {
					if (f.isFile()) {
						filename = f.getName();
						file_names.add(filename);
					}
				}
				recordsFound = 1;

			} else {
				recordsFound = 0;
			}
		}

		if (recordsFound == 1) {
			tv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			vla = new VoiceListAdapter(this, file_names);
			lv.setAdapter(vla);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					record.setVisibility(View.GONE);

					File Directory;

					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {

						Directory = new File(
								Environment.getExternalStorageDirectory()
										+ "/Vip Call Prank");
					} else {
						Directory = new File(getFilesDir() + "/Vip Call Prank");

					}

					Log.i("test",
							"song is"
									+ Directory
									+ "/"
									+ vla.getItem(position)
											.toString());

					try {
						// The previous clip's player is released first, so only one clip plays at
						// a time.
						if (mPlayer1 != null)
							mPlayer1.release();
						mPlayer1 = new MediaPlayer();
						path = Directory
								+ "/"
								+ vla.getItem(
										position).toString();
						mPlayer1.setDataSource(path);
						mPlayer1.prepare();
						mPlayer1.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// path is assigned before playback starts, so this row's path is saved even if
					// playback threw. The toast shows only the part after the last slash:
					// ".../hello.3gp" shows as "hello.3gp".
					AllSettings.Voice = path;
					mVoicePreference.saveVoice(AllSettings.Voice);
					Toast.makeText(
							VoiceActivity.this,
							"Setting Voice as :"
									+ path.substring(path
											.lastIndexOf("/") + 1),
							Toast.LENGTH_LONG).show();

				}
			});

		}
	}

}
