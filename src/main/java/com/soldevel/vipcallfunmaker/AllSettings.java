/*
 * Static fields that activities share to hold the fake call's caller details and options; CallSet
 * fills name, phno, setPhoto and SetTimeToRing.
 */
package com.soldevel.vipcallfunmaker;

import android.graphics.Bitmap;
import android.net.Uri;

public class AllSettings {

    public static String name;

    public static String phno;

    public static Bitmap setPhoto;

    public static String Voice;

    public static Uri Ringtone;

    public static Long setTalkTime;

    public static Long SetTimeToRing;

    public static Boolean PrivateNumber;

    public static Boolean Vibration;

}
