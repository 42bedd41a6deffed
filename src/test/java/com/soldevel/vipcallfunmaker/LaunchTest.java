/*
 * Checks that the package's launcher Intent resolves to CallSet, and that the main screen built
 * from that Intent inflates every input and button the other tests click.
 */
package com.soldevel.vipcallfunmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Reports no active network, as the other tests do, before the main screen starts.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher Intent comes from the manifest's MAIN/LAUNCHER entry, so this checks that
		// entry, not CallSet itself.
		assertEquals(CallSet.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(CallSet.class, launch).setup().get();
		for (int id : new int[] { R.id.name, R.id.num, R.id.img_select, R.id.voice_sett, R.id.time_sett, R.id.sett, R.id.call }) {
			assertNotNull(activity.findViewById(id));
		}
	}
}
