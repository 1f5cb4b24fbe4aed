/*
 * Upgrade row whose cost, level and gain are ready-made strings that the adapter shows without
 * formatting or hiding.
 */
package com.zenridex.sat.pomodoromoon.upgrades;

import android.graphics.drawable.Drawable;

public class TextUpgradeItem extends ListItem
{
    final String name;
    final Drawable icon;
    final String cost;
    final String level;
    final String gain;
    final public Integer upgradeId;
    final Boolean ready;

    public TextUpgradeItem(Integer upgradeId, String name, Drawable icon, String cost, String level, String gain, Boolean ready)
    {
        this.upgradeId = upgradeId;
        this.name = name;
        this.icon = icon;
        this.cost = cost;
        this.level = level;
        this.gain = gain;
        this.ready = ready;
    }

    @Override
    public int getViewType()
    {
        // Type 2 is the adapter's text case, and it shares the card layout with numeric rows.
        return 2;
    }
}
