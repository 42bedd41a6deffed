/*
 * Receives a broadcast carrying a "referrer" extra and stores it in the "REFF" preferences with
 * "send" set to false, so that CallSet reports it later.
 */
package com.soldevel.vipcallfunmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AdsInstallReceiver extends BroadcastReceiver {
    String rawReferrer;
    RequestQueue referrerQueue;
    String referrerby;
    String referrerto;
    SharedPreferences sharedpreferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        rawReferrer = intent.getStringExtra("referrer");
        referrerQueue = Volley.newRequestQueue(context);
        // Broadcasts without the extra leave any saved referrer and its send flag untouched.
        if (rawReferrer != null) {
            sharedpreferences = context.getSharedPreferences("REFF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("referrer",rawReferrer);
            editor.putBoolean("send",false);
            editor.commit();
            editor.apply();

        }
    }
}
