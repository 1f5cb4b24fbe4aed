/*
 * Shows a list of GoodsItem entries as cards in a RecyclerView, filling each card's title,
 * description and an on or off icon from the item at its position. A tap on a card goes through
 * its view holder to the one GoodsClickListener set on the adapter, which receives the card's item
 * view, the position and the clicked view.
 */
package com.zenridex.sat.pomodoromoon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    /**
     * Non-static so that onClick can read the adapter's clickListener. The constructor registers
     * the holder itself as the card's click listener.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleText;
        public final TextView bodyText;
        public final ImageView statusIcon;
        public final CardView cardView;
        /**
         * Overwritten on every bind, so it always matches the item currently shown after the
         * holder is recycled.
         */
        public Integer itemId;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cvGoodsCard);
            titleText = itemView.findViewById(R.id.card_goods);
            bodyText = itemView.findViewById(R.id.card_goods_text);
            statusIcon = itemView.findViewById(R.id.card_on_off);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before setClickListener is called are ignored. getLayoutPosition gives the
            // position from the last layout pass, which can differ from the adapter position while
            // updates are still pending.
            if (clickListener != null) clickListener.onItemClick(itemView, getLayoutPosition(), v);
        }
    }

    private final List<GoodsItem> goods;
    /**
     * Each adapter keeps its own listener, so a screen's listener goes with its adapter.
     */
    private GoodsClickListener clickListener;

    public GoodsAdapter(List<GoodsItem> models) {
        // The adapter keeps the caller's list itself, so later changes to that list appear only
        // after the matching RecyclerView notify call.
        goods = models;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_card, parent, false);
        return new GoodsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        holder.itemId = goods.get(position).id;
        holder.titleText.setText(goods.get(position).title);
        holder.bodyText.setText(goods.get(position).description);

        Boolean state = goods.get(position).enabled;
        holder.statusIcon.setImageDrawable(state ? goods.get(position).iconOn : goods.get(position).iconOff);
    }

    public void setClickListener(GoodsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface GoodsClickListener {
        void onItemClick(View view, int position, View v);
    }
}
