/*
 * Drives the fake-call flow under Robolectric. The main screen checks a name and number, then
 * schedules an RTC alarm whose PendingIntent targets recevier. The fired alarm opens
 * CallingActivity, which rings; answering it opens CallLiftActivity, which plays the saved voice
 * and shows a running clock. Each test starts with no active network and a fresh CallSet, and
 * gives the media player shadow a duration for every source it plays. Helpers chain the screens by
 * taking the Intent the previous screen started and building the next activity from it.
 */
package com.soldevel.vipcallfunmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

	Context context = RuntimeEnvironment.getApplication();
	AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Options such as vibration, private number, ringtone and talk time are written here before a
	 * call rings.
	 */
	SaveSettingsPreference settings = new SaveSettingsPreference(context);
	/**
	 * When the saved ringtone is the unset value, opening it fails and the ringing screen is
	 * expected to play this bundled source instead.
	 */
	String tone = "android.resource://" + context.getPackageName() + "/" + R.raw.tone;
	CallSet main;

	@Before
	public void launch() {
		// SetTimeToRing is static and outlives a test, so a delay picked in
		// chosenDelayIsAddedToTheAlarm would otherwise push later alarms back.
		AllSettings.SetTimeToRing = null;
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without a MediaInfo the shadow player has no duration for this source, so the ringing
		// screen could not prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone), new MediaInfo(5000, 0));
		// Opening the unset ringtone "0.0" fails on a device with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("0.0"), new IOException("no file 0.0"));
		// setup() runs create, start, resume and visible, so clicks on the main screen work at
		// once.
		main = Robolectric.buildActivity(CallSet.class).setup().get();
	}

	/**
	 * Validation and scheduling run inside the click, so their toast, alarm and finish are visible
	 * as soon as this returns.
	 */
	void call(String name, String number) {
		((EditText) main.findViewById(R.id.name)).setText(name);
		((EditText) main.findViewById(R.id.num)).setText(number);
		main.findViewById(R.id.call).performClick();
	}

	<T extends Activity> T next(Activity from, Class<T> type) {
		// The class name is checked first, so a wrong screen fails here rather than later on a
		// missing view.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).create().start().resume().get();
	}

	/** Schedules a call from the main screen and lets its alarm fire: the ringing screen. */
	CallingActivity ring() throws Exception {
		call("Alice", "5551234567");
		// Sending the PendingIntent takes the place of the alarm firing; idling the main looper
		// delivers the broadcast, which is expected to start the ringing screen.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return next(main, CallingActivity.class);
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void callIsScheduledNowAndTheAppCloses() {
		// now is read before the call, so triggerAtTime - now bounds any added delay; under 1000
		// ms means none was added.
		long now = System.currentTimeMillis();
		call("Alice", "5551234567");
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(alarm.triggerAtTime - now < 1000);
		// The alarm must address recevier by class, not by action.
		assertEquals(recevier.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals("Call Schedule Successful", ShadowToast.getTextOfLatestToast());
		assertEquals("Alice", new VoiceSettingPreference(context).ReturnName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void badNameOrNumberIsRefused() {
		// " abc " has five characters but only three once trimmed, and it is refused, so the rule
		// applies to the trimmed length and needs more than three.
		call(" abc ", "5551234567");
		assertEquals("Name must be more than 3 chars", ShadowToast.getTextOfLatestToast());
		// Nine digits here and fifteen below are both refused; only lengths 10 and 14 pass.
		call("Alice", "555123456");
		assertEquals("Mobile number must be 10 or 14 chars", ShadowToast.getTextOfLatestToast());
		call("Alice", "555123456789012");
		assertEquals("Mobile number must be 10 or 14 chars", ShadowToast.getTextOfLatestToast());
		// No refused attempt may schedule anything or close the screen.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertFalse(main.isFinishing());
	}

	@Test
	public void chosenDelayIsAddedToTheAlarm() {
		main.findViewById(R.id.time_sett).performClick();
		// Item 3 of the delay list stores 120000 ms (see SettingsTest), which the next call adds
		// to the current time.
		shadowOf(next(main, setTimeActivity.class).getListView()).performItemClick(3);
		long now = System.currentTimeMillis();
		// "+1555123456789" is 14 characters, plus sign included, so it passes the length rule.
		call("Alice", "+1555123456789");
		long delay = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - now;
		// A window of 120000 to 121000 ms allows for the chosen two minutes plus under a second of
		// test time.
		assertTrue(delay >= 120000 && delay < 121000);
	}

	@Test
	public void pickedPhotoIsCroppedShownAndSaved() {
		main.findViewById(R.id.img_select).performClick();
		// The photo button starts an ACTION_PICK for a result; the URI it returns is then sent on
		// to a crop request.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap itself in the "data" extra, not a URI.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(photo, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_select)).getDrawable()).getBitmap());
		call("Alice", "5551234567");
		// The photo is stored at scheduling time as the string that BitMapToString makes from the
		// same bitmap.
		assertEquals(main.BitMapToString(photo), new VoiceSettingPreference(context).ReturnPhoto());
	}

	@Test
	public void alarmRingsWithCallerAndBundledToneAndRejectEndsIt() throws Exception {
		CallingActivity calling = ring();
		assertEquals("Alice", text(calling, R.id.person_name));
		assertEquals("5551234567", text(calling, R.id.textView1));
		// Nothing is saved for the ringtone, so its unset value fails to open and the bundled tone
		// plays instead.
		assertEquals(DataSource.toDataSource(tone), shadowOf(calling.mp).getDataSource());
		assertTrue(calling.mp.isPlaying());
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// imageView3 rejects the call: the tone stops and the ringing screen closes.
		calling.findViewById(R.id.imageView3).performClick();
		assertFalse(calling.mp.isPlaying());
		assertTrue(calling.isFinishing());
	}

	@Test
	public void privateNumberVibrationAndChosenRingtone() throws Exception {
		// 1 turns private number and vibration on; 0 turns them off (see SettingsTest).
		settings.savePrivateNumber(1);
		settings.SaveVibrate(1);
		settings.SaveRingtone("content://media/internal/audio/media/12");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("content://media/internal/audio/media/12"), new MediaInfo(5000, 0));
		CallingActivity calling = ring();
		// Private number replaces the caller's name and blanks the number.
		assertEquals("Private Number", text(calling, R.id.person_name));
		assertEquals("", text(calling, R.id.textView1));
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(DataSource.toDataSource("content://media/internal/audio/media/12"), shadowOf(calling.mp).getDataSource());
		assertTrue(calling.mp.isPlaying());
	}

	@Test
	public void answeredCallCountsPlaysTheVoiceAndEnds() throws Exception {
		new VoiceSettingPreference(context).saveVoice("/voices/Hi.3gp");
		// The voice file gets a duration so that CallLiftActivity's player can start it on answer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voices/Hi.3gp"), new MediaInfo(5000, 0));
		CallingActivity calling = ring();
		// imageView1 answers the call and hands over to CallLiftActivity.
		calling.findViewById(R.id.imageView1).performClick();
		CallLiftActivity answered = next(calling, CallLiftActivity.class);
		assertEquals("Alice", text(answered, R.id.person_name));
		assertTrue(answered.mp.isPlaying());
		elapse(5);
		// Five seconds shows as minutes and two-digit seconds, 0:05.
		assertEquals("0:05", text(answered, R.id.textView2));
		// Ending the call stops the voice and closes the screen.
		answered.findViewById(R.id.endcall).performClick();
		assertTrue(answered.isFinishing());
		assertFalse(answered.mp.isPlaying());
	}

	@Test
	public void leavingTheCallScreensStopsVibrationAndTheClock() {
		settings.SaveVibrate(1);
		// The screen is driven all the way to destroy with vibration on, and must leave the
		// vibrator stopped.
		Robolectric.buildActivity(CallingActivity.class).setup().pause().stop().destroy();
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		CallLiftActivity answered = Robolectric.buildActivity(CallLiftActivity.class).create().start().resume().pause().stop().destroy().get();
		// After destroy, the clock's Runnable must no longer be queued, so nothing keeps ticking.
		assertFalse(answered.handler.hasCallbacks(answered.updateTimer));
	}

	/** Lets the clock run on by some seconds; the in-call clock reposts itself, so tasks run one at a time. */
	void elapse(int seconds) {
		// Only the clock moves here; queued tasks wait until they are run below.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		// Single tasks run instead of idle(), which keeps each jump to a bounded amount of work on
		// the clock that reposts itself.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void unsetTalkTimeEndsTheCallAfterOneMinute() {
		// With no talk time saved, the call ends at 60 s: after 59 s it is still open, and one
		// more second ends it.
		CallLiftActivity answered = Robolectric.buildActivity(CallLiftActivity.class).create().start().resume().get();
		elapse(59);
		assertFalse(answered.isFinishing());
		elapse(1);
		assertTrue(answered.isFinishing());
	}

	@Test
	public void savedTalkTimeEndsTheCall() {
		// Talk time is saved as milliseconds in a string: 125000 ms is 125 s, so at 124 s the
		// clock shows 2:04 (2*60+4) and the 125th second ends the call.
		settings.SaveTalkTime("125000");
		CallLiftActivity answered = Robolectric.buildActivity(CallLiftActivity.class).create().start().resume().get();
		elapse(124);
		assertEquals("2:04", text(answered, R.id.textView2));
		assertFalse(answered.isFinishing());
		elapse(1);
		assertTrue(answered.isFinishing());
	}
}
