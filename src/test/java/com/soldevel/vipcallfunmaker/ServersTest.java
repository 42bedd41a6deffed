/*
 * Covers the app's network work against StubServer, a local server on port 80 that serves the
 * files of a folder. The work is reporting the install referrer and having TimeService download
 * promoted apps into the DBhelper database. Work that runs on other threads is checked by polling
 * with within. Each test replaces the served folder to make the server succeed, fail or answer
 * "off".
 */
package com.soldevel.vipcallfunmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import example.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * REFF holds the raw referrer string and a send flag that turns true once the report succeeds.
	 */
	SharedPreferences referrer = app.getSharedPreferences("REFF", Context.MODE_PRIVATE);
	HttpServer server;

	@Before
	public void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void stop() {
		// Stopping at once frees port 80 for the next test's server.
		if (server != null) server.stop(0);
	}

	/**
	 * Checks every 100 ms until done is true or millis pass, then checks once more, so a result
	 * that lands during the last sleep still counts; within(2000, ...) makes about 20 checks plus
	 * the final one.
	 */
	static boolean within(long millis, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			if (done.call()) return true;
		}
		return done.call();
	}

	/** The install broadcast, then the main screen. */
	CallSet installThenOpen(String value) {
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(value, referrer.getString("referrer", ""));
		// Reading with a default of true means a false result proves the flag was written as
		// false, not merely missing.
		assertFalse(referrer.getBoolean("send", true));
		return Robolectric.buildActivity(CallSet.class).setup().get();
	}

	@Test
	public void referrerIsReportedAndMarkedSent() throws Exception {
		server = StubServer.start(new File("stubs/www"), 80);
		installThenOpen("utm_source%3Dads");
		assertTrue(within(10000, () -> referrer.getBoolean("send", false)));
	}

	@Test
	public void referrerStaysUnsentWhileTheServerFails() throws Exception {
		// An empty folder has nothing to serve, so the report fails and the flag must stay false
		// for the whole 2 s.
		server = StubServer.start(Files.createTempDirectory("empty").toFile(), 80);
		installThenOpen("utm_source%3Dads");
		assertFalse(within(2000, () -> referrer.getBoolean("send", false)));
	}

	@Test
	public void malformedReferrerStillOpensTheMainScreen() {
		// "50%off" is not valid percent-encoding, since "of" is not hex; the referrer must still
		// be stored and the main screen must still open.
		assertNotNull(installThenOpen("utm_content=50%off").findViewById(R.id.call));
	}

	/**
	 * Opens, reads and closes on each call, so every poll sees the rows the service's thread has
	 * written so far.
	 */
	Vector<Employee> stored() {
		DBhelper db = new DBhelper(app).open();
		Vector<Employee> apps = db.retriveEmpDetails();
		db.close();
		return apps;
	}

	@Test
	public void promotedAppsAreDownloadedStoredAndReset() throws Exception {
		server = StubServer.start(new File("stubs/www"), 80);
		// Opening the main screen is what starts TimeService; the test then creates the service by
		// hand from that Intent.
		Robolectric.buildActivity(CallSet.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
		// The table is made before the service's thread opens it, so that the two opens don't race.
		assertEquals(0, stored().size());
		Robolectric.buildService(TimeService.class, started).create();
		// Polls for both apps in the stub's details list to be stored.
		assertTrue(within(10000, () -> stored().size() == 2));
		Employee first = stored().get(0);
		assertEquals("Ghost Caller", first.getName());
		assertEquals("Fake calls from a ghost", first.getDesc());
		assertEquals("com.example.ghostcaller", first.getLINK());
		// The install field is compared trimmed, since the stored value may carry whitespace.
		assertEquals("1", first.getInstall().trim());
		assertEquals("2.1 MB", first.getSize());
		// The icon and background bitmaps come back decoded from their stored bytes: the icon 64
		// px wide, the background 160 px wide.
		assertEquals(64, first.getBitmap().getWidth());
		assertEquals(160, first.getBg1().getWidth());
		DBhelper db = new DBhelper(app).open();
		db.Reset();
		assertEquals(0, db.retriveEmpDetails().size());
	}

	@Test
	public void switchedOffStoresNothing() throws Exception {
		File root = Files.createTempDirectory("off").toFile();
		new File(root, "add").mkdir();
		Files.write(new File(root, "add/mainswitch.php").toPath(), "off".getBytes());
		server = StubServer.start(root, 80);
		// run() is called on this thread, so the result is final when it returns; mainswitch.php
		// answering "off" must stop the download before anything is stored.
		TimeService service = Robolectric.buildService(TimeService.class).get();
		service.new DownloadTask().run();
		assertEquals(0, stored().size());
	}

	@Test
	public void anAppWhoseIconFailsIsSkippedAndTheOthersStored() throws Exception {
		// Copies the stub site and adds a third app to details.txt; moving 2.png to 3.png leaves
		// app 2 without an icon and gives app 3 both images.
		File root = Files.createTempDirectory("three").toFile(), add = new File(root, "add");
		add.mkdir();
		for (File file : new File("stubs/www/add").listFiles()) {
			Files.copy(file.toPath(), new File(add, file.getName()).toPath());
		}
		Files.move(new File(add, "2.png").toPath(), new File(add, "3.png").toPath());
		Files.copy(new File(add, "2_bg.png").toPath(), new File(add, "3_bg.png").toPath());
		String details = new String(Files.readAllBytes(new File(add, "details.txt").toPath()));
		// The new entry is inserted before the closing bracket, so details.txt must end with
		// "}\n]" for the replace to match.
		Files.write(new File(add, "details.txt").toPath(), details.replace("}\n]",
				"},{\"name\":\"Voice Box\",\"disc\":\"v\",\"package\":\"v.v\",\"size\":\"1 MB\"}\n]").getBytes());
		server = StubServer.start(root, 80);
		Robolectric.buildService(TimeService.class).get().new DownloadTask().run();
		Vector<Employee> apps = stored();
		// App 2 is skipped, and apps 1 and 3 are stored in their list order.
		assertEquals(2, apps.size());
		assertEquals("Ghost Caller", apps.get(0).getName());
		assertEquals("Voice Box", apps.get(1).getName());
	}
}
