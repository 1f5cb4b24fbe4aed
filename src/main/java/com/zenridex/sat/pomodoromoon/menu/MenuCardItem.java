/*
 * Immutable data for one menu card: the id, texts, icon and ready-icon flag that MenuAdapter
 * copies into a card holder.
 */
package com.zenridex.sat.pomodoromoon.menu;

import android.graphics.drawable.Drawable;

public class MenuCardItem extends ListItem {
    final String title;
    final String description;
    final Drawable icon;

    /**
     * True makes MenuAdapter set the ready icon INVISIBLE; false shows it.
     */
    final Boolean hideReadyIcon;

    public final Integer cardId;

    public MenuCardItem(Integer cardId, String title, String description, Drawable icon, Boolean hideReadyIcon) {
        this.cardId = cardId;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.hideReadyIcon = hideReadyIcon;
    }

    @Override
    public int getViewType() {
        // Reports TYPE_MENU_CARD, which the adapter binds as a MenuCardItem.
        return ListItem.TYPE_MENU_CARD;
    }
}
