/*
 * Exercises the option screens reached from the main screen: the ring-delay list, and the settings
 * screen with its private and vibrate toggles, ringtone chooser and talk-time list. Each screen is
 * opened by clicking a view and building the activity from the Intent that click started. Values
 * are read back through SaveSettingsPreference and the static fields of AllSettings, which are
 * cleared before each test because they outlive it. The ringtone tests register Media under the
 * media authority, so MediaStore audio queries reach it.
 */
package com.soldevel.vipcallfunmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	Context context = RuntimeEnvironment.getApplication();
	Activity main;

	/** The device's media provider: an internal ringtone "Bell" with id 12, an external "My Song" with id 77. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Internal audio gives one row with id 12, external gives one with id 77, and any other
		 * URI gets an empty cursor; the columns follow the caller's projection, so it must ask for
		 * exactly four or addRow throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Like a device's provider cursor, it can't be read once closed.
			MatrixCursor cursor = new MatrixCursor(projection) {
				public long getLong(int column) {
					// Only getLong is guarded, so this catches an id read after the list closed
					// its cursor.
					if (isClosed()) throw new IllegalStateException("closed");
					return super.getLong(column);
				}
			};
			if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 12, "Bell", "Bell", "bell" });
			} else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 77, "My Song", "My Song", "my song" });
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Before
	public void launch() {
		// All three fields are static; a value left from an earlier test would change defaults
		// such as "1 mins" or a chosen delay.
		AllSettings.Ringtone = null;
		AllSettings.setTalkTime = null;
		AllSettings.SetTimeToRing = null;
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(CallSet.class).setup().get();
	}

	<T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup() makes each screen visible, so its views can be clicked at once.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void tap(ListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
	}

	@Test
	public void ringDelayIsChosenFromTheList() {
		setTimeActivity delays = open(main, R.id.time_sett, setTimeActivity.class);
		// The delay list has ten entries.
		assertEquals(10, delays.getListView().getCount());
		tap(delays, 3);
		// Item 3 stores 120000 ms as a Long in the static field, and the list closes on the tap.
		assertEquals(Long.valueOf(120000), AllSettings.SetTimeToRing);
		assertTrue(delays.isFinishing());
	}

	@Test
	public void settingsShowDefaultsAndSaveOneMinute() {
		SettingsActivity settings = open(main, R.id.sett, SettingsActivity.class);
		// With nothing saved, the screen shows "default_tone.mp3", "1 mins" and both toggles off.
		assertEquals("default_tone.mp3", text(settings, R.id.textView6));
		assertEquals("1 mins", text(settings, R.id.textView8));
		assertEquals("Off", text(settings, R.id.textView2));
		assertEquals("Off", text(settings, R.id.textView4));
		// imageView5 saves: the unset talk time is written as "60000", one minute in milliseconds,
		// and the ringtone as its unset value "0.0".
		settings.findViewById(R.id.imageView5).performClick();
		SaveSettingsPreference saved = new SaveSettingsPreference(context);
		assertEquals("60000", saved.returnTalktime());
		assertEquals("0.0", saved.ReturnRingtone());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void togglesSwitchBothWaysAndSaveAtOnce() {
		SettingsActivity settings = open(main, R.id.sett, SettingsActivity.class);
		SaveSettingsPreference saved = new SaveSettingsPreference(context);
		// Each toggle saves at once, without the save button; imageView3 and imageView4 show the
		// on and off mipmaps.
		settings.findViewById(R.id.Private).performClick();
		settings.findViewById(R.id.Vibrate).performClick();
		assertEquals("On", text(settings, R.id.textView2));
		assertEquals("On", text(settings, R.id.textView4));
		assertEquals(R.mipmap.on, shadowOf(((ImageView) settings.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId());
		assertEquals(1, saved.returnPrivateNumber());
		assertEquals(1, saved.ReturnVibrate());
		settings.findViewById(R.id.Private).performClick();
		settings.findViewById(R.id.Vibrate).performClick();
		assertEquals("Off", text(settings, R.id.textView2));
		assertEquals(R.mipmap.off, shadowOf(((ImageView) settings.findViewById(R.id.imageView4)).getDrawable()).getCreatedFromResId());
		assertEquals(0, saved.returnPrivateNumber());
		assertEquals(0, saved.ReturnVibrate());
	}

	@Test
	public void ringtoneIsPreviewedAndSaved() {
		Robolectric.setupContentProvider(Media.class, "media");
		SettingsActivity settings = open(main, R.id.sett, SettingsActivity.class);
		RingToneActivity ringtones = open(settings, R.id.Ringtone, RingToneActivity.class);
		// One row from each volume makes two entries.
		assertEquals(2, ringtones.getListView().getCount());
		Uri bell = Uri.parse("content://media/internal/audio/media/12");
		// The media info is keyed by the context form of the URI, matching how the chooser is
		// expected to set its data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, bell), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// A tap previews the tone on the static mPlayer1 and saves its content URI.
		tap(ringtones, 0);
		assertTrue(RingToneActivity.mPlayer1.isPlaying());
		assertEquals(bell.toString(), new SaveSettingsPreference(context).ReturnRingtone());
		settings = open(main, R.id.sett, SettingsActivity.class);
		// The label is the last path segment of the saved URI plus ".mp3": ".../media/12" shows
		// "12.mp3".
		assertEquals("12.mp3", text(settings, R.id.textView6));
		// The same chooser still answers taps after another settings screen was opened, saving the
		// external row's URI.
		tap(ringtones, 1);
		assertEquals("content://media/external/audio/media/77", new SaveSettingsPreference(context).ReturnRingtone());
	}

	@Test
	public void ringtoneListWorksAfterLeavingAndComingBack() {
		Robolectric.setupContentProvider(Media.class, "media");
		SettingsActivity settings = open(main, R.id.sett, SettingsActivity.class);
		settings.findViewById(R.id.Ringtone).performClick();
		ActivityController<RingToneActivity> list = Robolectric.buildActivity(RingToneActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		// Leaving and returning must not leave the list reading ids from a closed cursor, which
		// Media's getLong rejects.
		list.pause().stop().restart().start().resume();
		tap(list.get(), 1);
		assertEquals("content://media/external/audio/media/77", new SaveSettingsPreference(context).ReturnRingtone());
	}

	@Test
	public void talkTimeIsSavedAndShown() {
		SettingsActivity settings = open(main, R.id.sett, SettingsActivity.class);
		// Talk-time item 2 is 120000 ms; saving writes it as "120000", which is shown as "2  mins"
		// with two spaces.
		tap(open(settings, R.id.TalkTime, TalkTimeActivity.class), 2);
		settings.findViewById(R.id.imageView5).performClick();
		assertEquals("120000", new SaveSettingsPreference(context).returnTalktime());
		assertEquals("2  mins", text(open(main, R.id.sett, SettingsActivity.class), R.id.textView8));
		// The static pick is cleared, so the next value must come from the new tap.
		AllSettings.setTalkTime = null;
		settings = open(main, R.id.sett, SettingsActivity.class);
		// Item 0 is shown as "30 secs" on the same screen right after saving.
		tap(open(settings, R.id.TalkTime, TalkTimeActivity.class), 0);
		settings.findViewById(R.id.imageView5).performClick();
		assertEquals("30 secs", text(settings, R.id.textView8));
	}
}
