/*
 * Upgrade row with numeric cost, level and gain that the adapter formats when it binds the row.
 */
package com.zenridex.sat.pomodoromoon.upgrades;

import android.graphics.drawable.Drawable;

public class NumericUpgradeItem extends ListItem
{
    final String name;
    final Drawable icon;
    final double cost;
    final Integer level;
    final double gain;
    final public Integer upgradeId;
    final Boolean ready;

    public NumericUpgradeItem(Integer upgradeId, String name, Drawable icon, double cost, Integer level, double gain, Boolean ready)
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
        // The adapter treats any type other than 0 and 2 as numeric, so 1 selects this row's card.
        return 1;
    }
}
