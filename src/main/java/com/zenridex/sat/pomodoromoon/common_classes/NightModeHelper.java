/*
 * Maps a stored night-mode code to AppCompat's app-wide default night mode.
 */
package com.zenridex.sat.pomodoromoon.common_classes;

import androidx.appcompat.app.AppCompatDelegate;

public class NightModeHelper{

    public void setNightMode( int nightModeValue){

    // Codes -1, 1 and 2 select system, light and dark; any other value, such as 0, changes
    // nothing.
    switch(nightModeValue){
        case -1:
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM );  break;
        case  1:
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_NO );  break;
        case  2:
            AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_YES );  break;
    }//switch

    }//setNightMode(int)
}//class
