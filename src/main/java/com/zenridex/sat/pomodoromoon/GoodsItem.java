package com.zenridex.sat.pomodoromoon;

import android.graphics.drawable.Drawable;

/**
 * One shop card: its id, texts, the icons for the enabled and disabled states, and the state.
 */
public class GoodsItem {
    final int id;
    final String title;
    final String description;
    final Drawable iconOn;
    final Drawable iconOff;
    final Boolean enabled;

    public GoodsItem(int id, String title, String description, Drawable iconOn, Drawable iconOff, Boolean enabled) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.iconOn = iconOn;
        this.iconOff = iconOff;
        this.enabled = enabled;
    }
}
