/*
 * Renders a mixed list of section headers and menu cards in one RecyclerView. Each ListItem
 * reports its view type, which picks the layout in onCreateViewHolder and the cast in
 * onBindViewHolder, so the type an item reports must match its class. Card holders forward taps to
 * the adapter's current click listener, while header rows take no input.
 */
package com.zenridex.sat.pomodoromoon.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.R;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as given rather than copied; the adapter reads it on every bind and every count.
     */
    private final List<ListItem> items;
    /**
     * Each adapter keeps its own listener, so a screen's listener goes with its adapter.
     */
    private ItemClickListener clickListener;

    public class MenuCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final CardView cardView;
        public final ImageView iconView;
        public final ImageView readyIconView;
        public final TextView nameView;
        public final TextView descriptionView;
        /**
         * Copied from the bound MenuCardItem on each bind, so it identifies the card currently
         * shown in a reused holder.
         */
        public Integer cardId;

        public MenuCardViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cvMenuCard);
            iconView = v.findViewById(R.id.card_menu_icon);
            readyIconView =v.findViewById(R.id.card_menu_icon_ready);
            nameView = v.findViewById(R.id.card_menu_name);
            descriptionView = v.findViewById(R.id.card_menu_description);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (MenuAdapter.this.clickListener != null) {
                // Reports itemView, the adapter position (which can be RecyclerView.NO_POSITION
                // while the holder is unbound) and the card that was tapped.
                MenuAdapter.this.clickListener.onItemClick(itemView, getAdapterPosition(), view);
            }
        }
    }

    public class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView headerView;

        public SubHeaderViewHolder (View v) {
            super(v);
            headerView = v.findViewById(R.id.tvSubHeader);
        }
    }

    public MenuAdapter(List<ListItem> items) {
        this.items = items;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, View v);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_SUB_HEADER gets the header layout; TYPE_MENU_CARD and any other value fall
        // through to the card layout.
        switch (viewType) {
            case ListItem.TYPE_SUB_HEADER:
                View sub_header = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrades_sub_headers, parent, false);
                return new SubHeaderViewHolder(sub_header);
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_card, parent, false);
                return new MenuCardViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the item's reported type rather than the holder's class, so the item at this
        // position decides the branch.
        switch (getItemViewType(position)) {
            case ListItem.TYPE_SUB_HEADER:
                // A position that reports TYPE_SUB_HEADER must hold a SubHeaderItem, or this cast
                // throws ClassCastException.
                SubHeaderItem subHeaderItem = (SubHeaderItem) items.get(position);

                SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder) holder;

                subHeaderViewHolder.headerView.setText(subHeaderItem.headerText);
                break;
            default:
                // Every non-header position must hold a MenuCardItem, matching the card holder
                // created for it.
                MenuCardItem menuCardItem = (MenuCardItem) items.get(position);

                MenuCardViewHolder menuCardViewHolder = (MenuCardViewHolder) holder;

                menuCardViewHolder.cardId = menuCardItem.cardId;
                menuCardViewHolder.iconView.setImageDrawable(menuCardItem.icon);
                menuCardViewHolder.nameView.setText(menuCardItem.title);
                menuCardViewHolder.descriptionView.setText(menuCardItem.description);
                // INVISIBLE hides the ready icon but keeps its space, so the card layouts line up;
                // a null hideReadyIcon would throw when unboxed.
                menuCardViewHolder.readyIconView.setVisibility(menuCardItem.hideReadyIcon ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
