/*
 * Lists the device's ringtones, DRM ones included, from a RingtoneManager cursor in a
 * single-choice list. Tapping a row plays a preview of it and stops any earlier preview. The tap
 * also stores the row's uri in AllSettings.Ringtone, saves it through SaveSettingsPreference and
 * shows it in a toast. Two static MediaPlayer fields take turns, with playState choosing which one
 * to use, and both are stopped and released on pause and on destroy.
 */
package com.soldevel.vipcallfunmaker;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class RingToneActivity extends ListActivity
{
    Cursor mCursor2;
    int position;
    ListAdapter listadapter;
    /** Supplies the list of available ringtones. */
    RingtoneManager mRingtoneManager2;
    Uri localuri,localuri2;
    /**
     * Static, so they are shared by every instance and stay alive until stopPlaying or
     * stopPlaying1 releases them.
     */
    public static MediaPlayer mPlayer,mPlayer1;
    String diag;
    SaveSettingsPreference savepreference;
    /**
     * Holds only 0 or 1: at 0 the next tap starts mPlayer1, at 1 it starts mPlayer.
     */
    int playState=0;
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mCursor2.close();
        stopPlaying();
        stopPlaying1();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The list keeps its cursor while the screen only leaves for a while; onDestroy closes it too.
        if (isFinishing())
            mCursor2.close();
        stopPlaying();
        stopPlaying1();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mRingtoneManager2 = new RingtoneManager(this);
        mRingtoneManager2.setType(RingtoneManager.TYPE_RINGTONE);
        mRingtoneManager2.setIncludeDrm(true);
        mCursor2 = mRingtoneManager2.getCursor();
        startManagingCursor(mCursor2);
        // The adapter shows each ringtone's title column in text1 of the checked-row layout.
        String[] from = { mCursor2.getColumnName(RingtoneManager.TITLE_COLUMN_INDEX) };
        int[] to = { android.R.id.text1 };
        SimpleCursorAdapter adapter = new SimpleCursorAdapter
                (this,
                        android.R.layout.simple_list_item_checked,
                        mCursor2,
                        from, to);
        setListAdapter(adapter);

        ListView lv=getListView();
        savepreference=new SaveSettingsPreference(RingToneActivity.this);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
       
    }

    @SuppressLint("NewApi") 
	@Override
    protected void onListItemClick(ListView lv,View v,int pos,long id)
    {
        super.onListItemClick(lv, v, pos, id);
        int checkedCount=lv.getCheckedItemCount();
        
        System.out.println(checkedCount);

        long[] ids=lv.getCheckItemIds();
        String string_ids=ids.toString();
        Log.d("tag",string_ids);
        Uri base=MediaStore.Audio.Media.getContentUriForPath(string_ids);
        // The tapped row's own uri, on the internal or external volume that it comes from.
        localuri = mRingtoneManager2.getRingtoneUri(pos);
        // The uri string is parsed again for MediaPlayer and also shown in the toast below.
        diag = localuri.toString();


        // Alternate between the two players so the previous preview is stopped first
        if(playState==0){
        	Log.i("test", "Mp is playing");
        	
        	if(mPlayer!=null){
                stopPlaying();
                }
        	// MediaPlayer.create returns null when it cannot open the uri, so start() then throws
        	// and the catch shows the toast; playState still advances, so the next tap uses the
        	// other player.
        	try{
        	mPlayer1 = MediaPlayer.create(getApplicationContext(), Uri.parse(diag));
            mPlayer1.start();
        	}catch(Exception e){
        		Toast.makeText(RingToneActivity.this,"Song Doesn't exist", Toast.LENGTH_LONG).show();
        	}
            playState++;
        }
        else if(playState==1){
        	if(mPlayer1!=null){
        		stopPlaying1();
        	}
        	Log.i("test", "Mp is stopped");
        	    try{
        	mPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(diag));
            mPlayer.start();
        	    }catch(Exception e){
        	    	Toast.makeText(RingToneActivity.this,"Song Doesn't exist", Toast.LENGTH_LONG).show();
        	    }
            playState = playState - 1;
        }

        // The pick is saved to preferences at once, and SettingsActivity saves
        // AllSettings.Ringtone again when its save image is tapped.
        AllSettings.Ringtone=localuri;
        savepreference.SaveRingtone(AllSettings.Ringtone.toString());
        Log.i("test","The uri for ringtone "+AllSettings.Ringtone);
        
        Toast toasted = Toast.makeText(RingToneActivity.this, diag,Toast.LENGTH_SHORT);
        toasted.show();

    }
    

    /**
     * Stop, release, then null, so the null check makes a second call do nothing; onPause and
     * onDestroy both call it.
     */
    private void stopPlaying()
    {
        if(mPlayer!=null )
        {
        	Log.i("test", "mplayer is calling");
            mPlayer.stop();
            mPlayer.release();
            mPlayer=null;
        }
    }
    
    private void stopPlaying1()
    {
        if(mPlayer1!=null )
        {
        	Log.i("test", "mplayer1 is calling");
            mPlayer1.stop();
            mPlayer1.release();
            mPlayer1=null;
        }
    }
}
