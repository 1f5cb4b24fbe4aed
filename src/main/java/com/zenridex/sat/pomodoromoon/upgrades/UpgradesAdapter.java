/*
 * Feeds a RecyclerView from a mixed list of header, numeric and text upgrade rows. Each row's
 * getViewType value picks both the holder made in onCreateViewHolder and the branch taken in
 * onBindViewHolder: 0 is a header, 2 is a text row, and any other value is a numeric row. Both
 * upgrade holders forward card clicks to one optional listener, and only the numeric holder plays
 * a shake animation.
 */
package com.zenridex.sat.pomodoromoon.upgrades;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.R;

import java.text.NumberFormat;
import java.util.List;

public class UpgradesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match what SubHeaderItem and TextUpgradeItem return; the numeric type has
     * no constant because it is the fallback.
     */
    private static final int TYPE_SUBHEADER = 0;
    private static final int TYPE_TEXT = 2;

    /**
     * Each adapter keeps its own listener, so a screen's listener goes with its adapter.
     */
    private OnItemClickListener listener;
    /**
     * The caller's list is kept by reference, so size and row lookups follow whatever it holds
     * when RecyclerView asks.
     */
    private final List<ListItem> items;

    public UpgradesAdapter(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Determines which layout is used.
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same view type chose the holder in onCreateViewHolder, so each cast below lines up
        // with the holder made for that row.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_SUBHEADER) {
            SubHeaderItem item = (SubHeaderItem) items.get(position);
            SubHeaderHolder item_holder = (SubHeaderHolder)holder;
            item_holder.subHeader.setText(item.title);
        } else if (viewType != TYPE_TEXT) {
            NumericUpgradeItem item = (NumericUpgradeItem) items.get(position);
            NumericUpgradeHolder item_holder = (NumericUpgradeHolder)holder;

            // Data binding
            item_holder.upgradeId = item.upgradeId;
            item_holder.icon.setImageDrawable(item.icon);
            item_holder.name.setText(item.name);

            // getIntegerInstance rounds the double to a whole number with locale grouping, so a
            // cost of 1234.6 shows as 1,235 in a US locale.
            String s = item_holder.card.getResources().getString(R.string.upgrades_cost_title) + " "
                        + NumberFormat.getIntegerInstance().format(item.cost);
            item_holder.cost.setText(s);

            s = item_holder.card.getResources().getString(R.string.upgrades_level_title) + " "
                    + NumberFormat.getIntegerInstance().format(item.level);
            item_holder.level.setText(s);

            // If gain is 0 then insert into invisible textviews.
            s = item_holder.card.getResources().getString(R.string.upgrades_gain_title) + " +"
                    + NumberFormat.getNumberInstance().format(item.gain);
            item_holder.gain.setText(s);
            // INVISIBLE rather than GONE keeps the gain line's space, so the card's layout does
            // not shift when a gain is hidden.
            if (item.gain == 0.0) {
                item_holder.gain.setVisibility(View.INVISIBLE);
            } else {
                item_holder.gain.setVisibility(View.VISIBLE);
            }

            // The ready icon is shown when ready is false and hidden otherwise; INVISIBLE keeps
            // its slot in the layout.
            if (item.ready == false) {
                item_holder.readyIcon.setVisibility(View.VISIBLE);
            } else {
                item_holder.readyIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            TextUpgradeItem item = (TextUpgradeItem) items.get(position);
            TextUpgradeHolder item_holder = (TextUpgradeHolder)holder;

            // Data binding
            item_holder.upgradeId = item.upgradeId;
            item_holder.icon.setImageDrawable(item.icon);
            item_holder.name.setText(item.name);
            // Text rows pass their strings straight through, with no title prefix and no hiding of
            // the gain.
            item_holder.cost.setText(item.cost);
            item_holder.level.setText(item.level);
            item_holder.gain.setText(item.gain);

            if (item.ready == false) {
                item_holder.readyIcon.setVisibility(View.VISIBLE);
            } else {
                item_holder.readyIcon.setVisibility(View.INVISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUBHEADER) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent is still
            // passed so layout params come from it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrades_sub_headers, parent, false);
            return new SubHeaderHolder(view);
        } else if (viewType != TYPE_TEXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrades_card, parent, false);
            return new NumericUpgradeHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrades_card, parent, false);
            return new TextUpgradeHolder(view);
        }
    }

    /**
     * Passing null turns click handling off, since both holders check for a listener before
     * calling it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * itemView is the card, position is the adapter position at click time, and button is the
         * view that received the click.
         */
        void onItemClick(View itemView, int position, View button);
    }

    public class SubHeaderHolder extends RecyclerView.ViewHolder {
        public final TextView subHeader;

        public SubHeaderHolder(View view) {
            super(view);
            subHeader = view.findViewById(R.id.tvSubHeader);
        }
    }

    public class NumericUpgradeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView card;
        public final ImageView icon;
        public final TextView name;
        public final TextView cost;
        public final TextView level;
        public final TextView gain;
        public final ImageView readyIcon;
        /**
         * Loaded once per holder and replayed on the icon for each click while a listener is set.
         */
        public Animation shakeAnimation;

        public Integer upgradeId;


        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition is read at click time, so it reflects moves made after
                // binding; the card is also the clicked view, since only the card is registered.
                listener.onItemClick(card, getAdapterPosition(), view);
                // findViewById returns null when the layout lacks card_icon, so the animation call
                // is guarded.
                if (icon != null) {
                    icon.startAnimation(shakeAnimation);
                }

            }
        }

        public NumericUpgradeHolder(View view) {
            super(view);
            card = view.findViewById(R.id.cvUpgradesCard);
            icon = view.findViewById(R.id.card_icon);
            name = view.findViewById(R.id.card_name);
            cost = view.findViewById(R.id.card_cost);
            level = view.findViewById(R.id.card_level);
            gain = view.findViewById(R.id.card_gain);
            readyIcon = view.findViewById(R.id.card_upgrade_ready);
            shakeAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shakeanimation);

            card.setOnClickListener(this);
        }
    }

    public class TextUpgradeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView card;
        public final ImageView icon;
        public final TextView name;
        public final TextView cost;
        public final TextView level;
        public final TextView gain;
        public final ImageView readyIcon;
        public Integer upgradeId;

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(card, getAdapterPosition(), view);
            }
        }

        public TextUpgradeHolder(View view) {
            super(view);
            card = view.findViewById(R.id.cvUpgradesCard);
            icon = view.findViewById(R.id.card_icon);
            name = view.findViewById(R.id.card_name);
            cost = view.findViewById(R.id.card_cost);
            level = view.findViewById(R.id.card_level);
            gain = view.findViewById(R.id.card_gain);
            readyIcon = view.findViewById(R.id.card_upgrade_ready);

            card.setOnClickListener(this);
        }

    }
}
