package com.soldevel.vipcallfunmaker;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceSettingPreference {
	
	 
	Context _context;
	 
    // Shared Preferences
    SharedPreferences pref;
     
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
     
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
     
    // Sharedpref file name
    private static final String PREF_NAME = "VoiceSettings";
	
    
    

    // Voice
    public static String Key_Voice="Voice";

    // Set time
    public static String Key_setTime="SetTime";
    //Number
    
    public static String Key_Number="Number";
    //Photo
    
    public static String Key_phto="Photo";
    
    public static String Key_Name="Name";
    
    // Constructor
    public VoiceSettingPreference(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
     
    
	
	
	
	
	
	/*
	 * Saving The Voice 
	 */
	
	
	public void saveVoice(String Voice)
    {
		editor.putString(Key_Voice, Voice);
		
		
		editor.commit();
    }
   
    /*
	 * Saving The SetTime 
	 */
   public void SaveSetTime(String SetTime)
    {
		editor.putString(Key_setTime, SetTime);
		
		
		editor.commit();
    }
   /*
	 * Saving The Name 
	 */
   
   public void SaveName(String SaveName)
   {
		editor.putString(Key_Name, SaveName);
	
	
		editor.commit();
   }
   /*
	 * Saving The Number 
	 */
   
   
   public void SaveNumber(String SaveNumber)
   {
		editor.putString(Key_Number, SaveNumber);
	
	
		editor.commit();
   }
	/*
	 * Saving The Photo 
	 */
  
  public void SavePhoto(String savePhoto)
  {
		editor.putString(Key_phto, savePhoto);
	
	
		editor.commit();
		

 	}
	
	/*
	 * Returning The Voice 
	 */
	
	public String ReturnVoice()
	{
		
		return pref.getString(Key_Voice, "");
		
	}
	
	
	/*
	 * Returning The Number 
	 */
	
public String ReturnNumber()
{
		
		return pref.getString(Key_Number, "");
		
}
	
/*
 * Returning The Name 
 */
	
	
public String ReturnName()
{
		
		return pref.getString(Key_Name, "");
		
}
	
	/*
	 * Returning The Photo 
	 */
	
	public String ReturnPhoto()
	{
			
			return pref.getString(Key_phto, "");
			
	}
	
	
	/*
	 * Returning The SetTime 
	 */
	
	
	public String ReturnSetTime()
	{
			
			return pref.getString(Key_setTime, "0.0");
			
	}
	
   
}
