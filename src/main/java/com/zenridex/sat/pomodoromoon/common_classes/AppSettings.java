/*
 * Wraps individual SharedPreferences keys in static, typed setters and getters. Each setter calls
 * a write helper that opens an editor, puts one value and commits it synchronously. Each getter
 * calls a read helper that supplies a fixed default while the key is absent. A setter and its
 * getter pair up only through the identical key string, so renaming a key in one place strands the
 * stored value. Getters without a setter in this class, such as the durations, keep returning
 * their defaults until something stores those keys.
 */
package com.zenridex.sat.pomodoromoon.common_classes;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public  class AppSettings {

    // Default Values ------------------------------------------------------------------------------

    public static final Boolean DEFAULT_TRUE = Boolean.TRUE,

        DEFAULT_ALMOST_END_SOUND = DEFAULT_TRUE,
        DEFAULT_SOUND_NOTIFICATION = DEFAULT_ALMOST_END_SOUND,
        DEFAULT_AUTO_CONNECT = DEFAULT_SOUND_NOTIFICATION,
        DEFAULT_FALSE = Boolean.FALSE;

    /**
     * Returned by getAccountPhoto whenever Account_Photo has not been written. The field is static
     * but not final, so reassigning it changes the fallback for every later read.
     */
    public static String defaultAccountPhoto = "192.168.0.0";


     //   ----------------- Writing Settings   ------------------------------------------------------------


    public static void setPreferencesId(SharedPreferences pp, int id) {  writeInt(pp, "Preferences_ID", id); }
    public static void setFirstMoonDate(SharedPreferences pp,  Long moonDateMills){  writeLong(pp, "First_Moon_Date", moonDateMills ); }

    public static void setAccountConnectionStatus(SharedPreferences pp, Boolean statusBool){   writeBoolean(pp,"Account_connection_status",statusBool); }
    public static void setAutoConnect(SharedPreferences pp, Boolean autoConnectB){   writeBoolean(pp,"KEY_AUTO_CONNECT",autoConnectB); }
    public static void setNightModeInt(SharedPreferences pp, int nightModeInt){   writeInt(pp, "Night_mode_int",nightModeInt); }
    public static void setMainScreenAnimation(SharedPreferences pp, Boolean boolValue){   writeBoolean(pp,"KEY_MAIN_SCREEN_ANIMATION", boolValue); }

    public static void setAccountPhoto(SharedPreferences pp, String photoUrl){   writeString(pp,"Account_Photo",photoUrl); }
    /**
     * The key "Fitness Hero" is the same string getAccountName reads, so both must change
     * together.
     */
    public static void setAccountName(SharedPreferences pp, String name){   writeString(pp,"Fitness Hero",name); }
    public static void setFirstLaunch(SharedPreferences pp, boolean toggleFirst){ writeBoolean(pp,"First_Launch", toggleFirst );}


    //   ----------------- Reading Settings   ------------------------------------------------------------

    public static Boolean isVibrationEnabled(SharedPreferences pp){ return readBoolean(pp,"Vibration_notification", DEFAULT_TRUE); }
    /**
     * DEFAULT_SOUND_NOTIFICATION and DEFAULT_ALMOST_END_SOUND both chain back to DEFAULT_TRUE, so
     * these flags and vibration all default to enabled.
     */
    public static Boolean isSoundNotificationEnabled(SharedPreferences pp){ return readBoolean(pp,"Sound_notification", DEFAULT_SOUND_NOTIFICATION); }
    public static Boolean isAlmostEndSoundEnabled(SharedPreferences pp){ return readBoolean(pp,"Almost_End_sound", DEFAULT_ALMOST_END_SOUND); }

    /**
     * Each integer default is returned only while its key is absent; a stored 0 comes back as 0,
     * not as the default.
     */
    public static Integer getNumberOfSessions(SharedPreferences pp){ return readInt(pp,"Number_of_Sessions",4); }
    public static Integer getWorkDuration(SharedPreferences pp){ return readInt(pp,"Work_Duration",25); }
    public static Integer getBreakDuration(SharedPreferences pp){ return readInt(pp,"Break_Duration",5); }
    public static Integer getLongBreakDuration(SharedPreferences pp){ return readInt(pp,"Long_Break_Duration",15); }

    public static String  getAccountPhoto(SharedPreferences pp){    return readString(pp, "Account_Photo", defaultAccountPhoto ); }


    public static Boolean isMainScreenAnimationEnabled(SharedPreferences pp  ){    return readBoolean(pp, "KEY_MAIN_SCREEN_ANIMATION", DEFAULT_FALSE ); }
    public static String  getAccountName(SharedPreferences pp, String defaultName){    return readString(pp, "Fitness Hero", defaultName ); }

    /**
     * Returns 0L until setFirstMoonDate has stored a value.
     */
    public static Long getFirstMoonDate(SharedPreferences pp ){       return readLong(pp, "First_Moon_Date",0L); }

    public static Boolean isAccountConnected(SharedPreferences pp){ return readBoolean(pp,"Account_connection_status",Boolean.FALSE); }
    /**
     * DEFAULT_AUTO_CONNECT resolves through the constant chain to Boolean.TRUE, so this reports
     * true until setAutoConnect stores false.
     */
    public static Boolean isAutoConnect(SharedPreferences pp){  return  readBoolean(pp,"KEY_AUTO_CONNECT", DEFAULT_AUTO_CONNECT);  }

    public static Integer getPreferencesId(SharedPreferences pp){       return readInt(pp, "Preferences_ID",1); }
    /**
     * The default 0 is not one of the codes NightModeHelper.setNightMode switches on, so passing
     * it there leaves the night mode unchanged.
     */
    public static int getNightModeInt(SharedPreferences pp){   return readInt(pp, "Night_mode_int",0); }

    /**
     * Reports true until setFirstLaunch stores false.
     */
    public static boolean isFirstLaunch(SharedPreferences pp){ return readBoolean(pp,"First_Launch",Boolean.TRUE); }


//-------------  1.1 Write int, Long, Boolean, String :  ---------------------------------------------------------

    @SuppressLint("ApplySharedPref")
    private static void writeBoolean(SharedPreferences pp, String key, Boolean value){
        SharedPreferences.Editor editor = pp.edit();
        editor.putBoolean(key, value);
        // commit writes to storage synchronously on the calling thread and its boolean result is
        // ignored. The annotation silences the lint warning about using commit instead of apply.
        editor.commit();
    }

    /**
     * Public, unlike writeBoolean and writeString, so other classes can store any int key with the
     * same synchronous commit.
     */
    @SuppressLint("ApplySharedPref")
    public static void writeInt(SharedPreferences pp, String propertyName, int valueInt){
        SharedPreferences.Editor editor = pp.edit();
        editor.putInt(propertyName,valueInt);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    private static void writeLong(SharedPreferences pp, String propertyName, Long value){
        SharedPreferences.Editor ppEditor = pp.edit();
        // putLong takes a primitive, so a null value fails with a NullPointerException when
        // unboxed. A null Boolean passed to writeBoolean fails the same way.
        ppEditor.putLong(propertyName, value);
        ppEditor.commit();
    }

    private static void writeString(SharedPreferences pp, String propertyName, String valueString){
        SharedPreferences.Editor editor = pp.edit();
        editor.putString(propertyName,valueString);
        editor.commit();
    }


    //1.2 Read methods : ----------------------------------------    for int, Long, Boolean,  String

    private static Boolean readBoolean(SharedPreferences pp, String key, Boolean defaultValue){ return pp.getBoolean(key,defaultValue); }
    public static Long readLong(SharedPreferences pp, String keyL, Long defaultLong){  return pp.getLong(keyL, defaultLong); }

    private static String readString(SharedPreferences pp, String key, String defaultValue){  return  pp.getString(key, defaultValue); }
    public static Integer readInt(SharedPreferences pp, String keyP, int defaultValueInt){          return pp.getInt(keyP,defaultValueInt); }



}//AppSettings class
