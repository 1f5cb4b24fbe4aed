/*
 * Shows a list of SettingsItem presets as cards in a RecyclerView and forwards taps on them to
 * listeners that the screen registers. onCreateViewHolder inflates the settings_card layout,
 * onBindViewHolder copies one item's id, drawables and texts into the holder, and the holder
 * routes clicks back through the adapter's current listeners. Listeners may be set or replaced at
 * any time; while none is set, taps are ignored.
 */
package com.zenridex.sat.pomodoromoon.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.R;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsCardViewHolder> {
    /**
     * The caller's list is kept as given, not copied, so changes to it appear only after the
     * caller notifies the adapter.
     */
    private final List<SettingsItem> items;
    /**
     * Each adapter keeps its own listeners, so a screen's listeners go with its adapter.
     */
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.longClickListener = itemLongClickListener;
    }

    public class SettingsCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final CardView cardView;
        public final ImageView colorView;
        public final ImageView checkedView;
        private final ImageView editBackgroundView;
        public final TextView nameView;
        public final TextView workDescriptionView;
        public final TextView breakDescriptionView;
        public final TextView longBreakDescriptionView;
        public final TextView sessionsDescriptionView;
        /**
         * Set to the item's prefId on each bind, so it follows the row when a holder is reused.
         */
        public int prefId;

        public SettingsCardViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cvSettingsCard);
            colorView = v.findViewById(R.id.ivCard_Color);
            checkedView = v.findViewById(R.id.ivCard_Checked);
            editBackgroundView = v.findViewById(R.id.ivCard_Edit_Background);
            nameView = v.findViewById(R.id.tvCard_Name);
            workDescriptionView = v.findViewById(R.id.tvPref_work_Description);
            breakDescriptionView = v.findViewById(R.id.tvPref_break_Description);
            longBreakDescriptionView = v.findViewById(R.id.tvPref_long_break_Description);
            sessionsDescriptionView = v.findViewById(R.id.tvPref_sessions_Description);

            // Taps on the check icon and on the edit area both reach the same onClick; the tapped
            // view is passed on so the listener can tell them apart.
            checkedView.setOnClickListener(this);
            editBackgroundView.setOnClickListener(this);
            // Only the card itself responds to a long press.
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (SettingsAdapter.this.clickListener != null) {
                // Passes itemView first and the tapped view last; the position can be
                // RecyclerView.NO_POSITION if the holder has no adapter position at that moment,
                // so listeners should check it.
                SettingsAdapter.this.clickListener.onItemClick(itemView, getAdapterPosition(), view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (SettingsAdapter.this.longClickListener != null) {
                // Unlike onClick, this passes the pressed card view rather than itemView.
                SettingsAdapter.this.longClickListener.onItemLongClick(view, getAdapterPosition());
            }
            // Returning false reports the long press as not consumed, even when a listener handled
            // it.
            return false;
        }
    }

    public SettingsAdapter(List<SettingsItem> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, View v);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    @androidx.annotation.NonNull
    public SettingsCardViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_card, parent, false);
        return new SettingsCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull SettingsCardViewHolder holder, int position) {
        SettingsItem settingsItem = items.get(position);

        holder.prefId = settingsItem.prefId;
        holder.colorView.setImageDrawable(settingsItem.colorDrawable);
        holder.nameView.setText(settingsItem.name);
        holder.workDescriptionView.setText(settingsItem.workDescription);
        holder.breakDescriptionView.setText(settingsItem.breakDescription);
        holder.longBreakDescriptionView.setText(settingsItem.longBreakDescription);
        holder.sessionsDescriptionView.setText(settingsItem.sessionsDescription);
        // The check drawable comes from the item, so whoever builds the list decides which preset
        // shows as selected.
        holder.checkedView.setImageDrawable(settingsItem.checkedDrawable);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@androidx.annotation.NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
