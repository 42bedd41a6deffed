package com.soldevel.vipcallfunmaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Wraps the SaveSettings preferences file. Every save commits synchronously.
 */
public class SaveSettingsPreference {
	
	//Context
	Context _context;
	//shared pref mode
	int PRIVATE_MODE=Context.MODE_PRIVATE;
	//Shared preferences file name
	private static final String PREF_NAME="SaveSettings";
	//Make variable public so that we can access from every where
	public static final String KEY_NAME_Private="PrivateNumber";
	
	public static final String KEY_VIBRATE="Vibrate";
	
	public static final String KEY_Ringtone="Ringtone";
	
	public static final String KEY_TalkTime="TalkTime";
	//shared pref
	SharedPreferences pref;
	//editor for shared preferences
	SharedPreferences.Editor editor;
	
	//Constructor
	public SaveSettingsPreference(Context context){
		Log.i("test", "Its calling");
		this._context=context;
		pref=_context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is kept for the object's lifetime, and each commit writes its pending puts.
		editor=pref.edit();
		
		
	}
	
	//Save the private number to preferences
	public void savePrivateNumber(int value){
		//savine private value into pref
		editor.putInt(KEY_NAME_Private, value);
		//editor commit save changes
		editor.commit();
	}
	
	//return the private number from preferences
	public int returnPrivateNumber(){
	
		// Returns 0 when never saved, which shows as Off.
		return pref.getInt(KEY_NAME_Private,0);
		
	}
	
	public void SaveVibrate(int value){
		
		editor.putInt(KEY_VIBRATE,value);
		editor.commit();
		
		
	}
	public int ReturnVibrate(){
		return pref.getInt(KEY_VIBRATE, 0);
		
	}
	public void SaveRingtone(String ringtone){
		editor.putString(KEY_Ringtone, ringtone);
		editor.commit();
		
	}
	public String ReturnRingtone(){
		
		// Returns "0.0" when unset, which the settings screen shows as the default tone.
		return pref.getString(KEY_Ringtone, "0.0");
		
	}
	
	public void SaveTalkTime(String value){
		editor.putString(KEY_TalkTime, value);
		editor.commit();
	}
	
	public String returnTalktime(){
		// Holds a millisecond count as text, for example "60000", or "0.0" when unset.
		return pref.getString(KEY_TalkTime, "0.0");
	}
	
	/**
	 * Removes all four keys.
	 */
	public void ClearData(){
		editor.clear();
		editor.commit();
	}

}
