/*
 * Tests the voice screen reached from the main screen: recording a named clip through two dialogs,
 * refusing names that are too short or already used, deleting on cancel, a microphone that fails
 * to start, and picking a saved clip to play and keep as the call's voice. Clips are NAME.3gp
 * files in the "Vip Call Prank" folder under the app's files directory. The list shows those
 * files, and textView1 is visible only while there are none.
 */
package com.soldevel.vipcallfunmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow recorder writes no file, so tests create the .3gp files here themselves.
	 */
	File folder = new File(context.getFilesDir(), "Vip Call Prank");

	@Before
	public void offline() {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	VoiceActivity open() {
		CallSet main = Robolectric.buildActivity(CallSet.class).setup().get();
		main.findViewById(R.id.voice_sett).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(VoiceActivity.class, next).setup().get();
	}

	/** Taps record, types the name and saves it; returns the record dialog, if one opened. */
	Dialog name(VoiceActivity voice, String name) {
		// imageView1 opens the name dialog, and its textView2 confirms; what comes back is the
		// dialog shown last, which is the recording dialog when the name is accepted.
		voice.findViewById(R.id.imageView1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(name);
		dialog.findViewById(R.id.textView2).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void recordSavesTheNamedVoice() throws Exception {
		VoiceActivity voice = open();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.textView1).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.listView1).getVisibility());
		Dialog record = name(voice, "Hello");
		assertTrue(record.isShowing());
		ShadowMediaRecorder recorder = shadowOf(voice.myAudioRecorder);
		// Recording starts as soon as the name is accepted, writing to the folder under the typed
		// name plus ".3gp".
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(new File(folder, "Hello.3gp").getAbsolutePath(), recorder.getOutputPath());
		// On a device the recorder writes the file.
		new File(folder, "Hello.3gp").createNewFile();
		// textView2 on the recording dialog stops and releases the recorder, adds the file to the
		// list and hides the empty-list text.
		record.findViewById(R.id.textView2).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(voice.file_names.contains("Hello.3gp"));
		assertFalse(record.isShowing());
		assertEquals(View.GONE, voice.findViewById(R.id.textView1).getVisibility());
		assertEquals(1, voice.lv.getCount());
	}

	/** A busy microphone: the recorder fails to start, as on a device. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			// Any start() now throws, as a device does when the microphone is busy.
			throw new RuntimeException("start failed.");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void failedRecordingIsToldAndClosed() {
		// The failed start closes the dialog and shows a toast instead of leaving a recording
		// dialog open.
		assertFalse(name(open(), "Hello").isShowing());
		assertEquals("Recording Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void namesTooShortOrTakenAreRefused() throws Exception {
		folder.mkdirs();
		new File(folder, "Taken.3gp").createNewFile();
		VoiceActivity voice = open();
		// " abc " is three characters once trimmed, so it is refused and the name dialog stays
		// open for another try.
		assertTrue(name(voice, " abc ").isShowing());
		assertEquals("Record Name must be more than 3 chars", ShadowToast.getTextOfLatestToast());
		// A name whose .3gp file already exists is refused and the dialog closes.
		assertFalse(name(voice, "Taken").isShowing());
		assertEquals("Audio File Is already exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelDeletesTheRecording() throws Exception {
		VoiceActivity voice = open();
		Dialog record = name(voice, "Oops");
		File file = new File(folder, "Oops.3gp");
		file.createNewFile();
		// textView3 cancels: the file is deleted and never listed.
		record.findViewById(R.id.textView3).performClick();
		assertFalse(file.exists());
		assertFalse(voice.file_names.contains("Oops.3gp"));
	}

	@Test
	public void chosenVoicePlaysAndIsSaved() throws Exception {
		folder.mkdirs();
		File file = new File(folder, "Hi.3gp");
		file.createNewFile();
		// The media info is keyed by the plain file path, which is how the chosen clip is expected
		// to be opened.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		VoiceActivity voice = open();
		assertEquals(View.GONE, voice.findViewById(R.id.textView1).getVisibility());
		assertEquals(1, voice.lv.getCount());
		shadowOf(voice.lv).performItemClick(0);
		MediaPlayer first = voice.mPlayer1;
		shadowOf(voice.lv).performItemClick(0);
		// A second tap ends the first player (State END) before starting a new one, so only one
		// clip plays at a time.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(voice.mPlayer1.isPlaying());
		// The chosen clip's path becomes the call's voice.
		assertEquals(file.getPath(), new VoiceSettingPreference(context).ReturnVoice());
	}
}
