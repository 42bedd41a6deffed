/*
 * Lets the user pick a ring delay from a fixed list, stores the chosen milliseconds in
 * AllSettings.SetTimeToRing, then closes. When ConnectionDetector reports internet, onCreate shows
 * a progress dialog, starts a one-second polling timer and loads an interstitial. The list is
 * built only after the ad is closed or after polling gives up. Offline, the list is built at once.
 * The timer, dialog and ad are shared fields touched by the polling runnable, the ad listener and
 * onDestroy.
 */
package com.soldevel.vipcallfunmaker;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class setTimeActivity extends ListActivity {

    /**
     * Parallel to millis: the label at index i names the delay at millis[i], so both arrays must
     * keep the same length and order.
     */
    String mins []= {"Immediate", "30 sec", "1 minute","2 minutes","3 minutes","4 minutes", "5 minutes",
            "10 minutes", "15 minutes", "30 minutes"};
    /**
     * Values are in milliseconds, for example index 2 ("1 minute") is 60000 and index 0 means no
     * delay.
     */
    long millis []= {0, 30000, 60000,2*60000,3*60000,4*60000,5*60000,10*60000,15*60000,30*60000};

    ArrayAdapter<String> mList_adapter;
    ListView mListView;

    InterstitialAd mInterstitialAd;
    public ProgressDialog dialog;
    Timer timer;
    /**
     * Counts polling ticks and is reset to zero each time startTimer runs.
     */
    int attempts = 0;
    Handler handler;
    ConnectionDetector detect_connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detect_connection = new ConnectionDetector(this);
        if(detect_connection.isConnectingToInternet()){
            // startTimer runs before mInterstitialAd is assigned, but its ticks are posted to the
            // main-thread handler, so the first check runs only after onCreate returns and the ad
            // exists.
            startTimer();
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {

                    // In the loaded-ad path this listener is the only place the list gets built,
                    // so the user sees choices only after dismissing the ad.
                    dialog.dismiss();
                    IntializingWidgets();
                }
            });
        }else {
            IntializingWidgets();
        }

    }

    /**
     * Called from three places: the offline branch, the poller after it gives up, and the ad-close
     * listener.
     */
    private void IntializingWidgets(){

        mList_adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, android.R.id.text1, mins);

        setListAdapter(mList_adapter);
        mListView = getListView();
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes both parallel arrays, so tapping "30 sec" (position
                // 1) stores 30000.
                AllSettings.SetTimeToRing = millis[position];
                Toast.makeText(setTimeActivity.this,"Selected Item is "+ mins[position],Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }

    // Polls every second for the interstitial; gives up and shows the list after about 10 tries.
    private void startTimer(){
        dialog = ProgressDialog.show(this, null, "please wait...", false, false);
        timer = new Timer();
        attempts = 0;
        handler= new Handler();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The counter rises before the test, so with ticks at 0, 1, …, 10 seconds
                        // the eleventh tick (attempts 11) gives up about 10 seconds in.
                        attempts++;
                        if(mInterstitialAd.isLoaded()){

                            mInterstitialAd.show();

                            // Cancelling here stops later ticks from calling show() again on the
                            // same loaded ad.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                if (( dialog != null) && ( dialog.isShowing())) {
                                    dialog.dismiss();

                                }
                            }
                        }
                        else if (( attempts > 10)) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = null;
                            if (( dialog != null) && ( dialog.isShowing())) {
                                dialog.dismiss();

                            }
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
        // Cancelling stops further ticks from posting work that would touch the dialog or rebuild
        // the list after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (( dialog != null) && ( dialog.isShowing())) {
            dialog.dismiss();
        }
    }
}
