/*
 * Feeds a RecyclerView a mixed list of ListItem rows: type 0 becomes a sub-header with text, and
 * any other type inflates a goal card, though only type 1 is filled with goal data. Binding a goal
 * card shows the weekday and day of month, shows a today icon when the entry's date equals local
 * midnight, and sets the seek bar and the "goal / done" label. Seek bar events go to the
 * SeekListener given through setSeekListener. The stop event also carries the date of the row that
 * was moved.
 */
package com.zenridex.sat.pomodoromoon.goals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GoalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each adapter keeps its own listener, so a screen's listener goes with its adapter.
     */
    private SeekListener listener;

    private final List<ListItem> items;

    /**
     * Start and progress events pass the SeekBar events through; onSeekStop adds the bound row's
     * date in milliseconds so the receiver knows which day changed.
     */
    public interface SeekListener{
        public void onSeekStart(SeekBar seekBar);
        public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);
        public void onSeekStop(SeekBar seekBar, long date);
    }

    /**
     * The list is kept by reference, so later changes to it appear only after the caller notifies
     * the adapter.
     */
    public GoalAdapter(List<ListItem> items){
        this.items = items;
    }

    @Override
    public int getItemCount(){
        return this.items.size();
    }

    /**
     * The type comes from the item itself, and both onCreateViewHolder and onBindViewHolder branch
     * on it.
     */
    @Override
    public int getItemViewType(int position){
        return this.items.get(position).getType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // 0 means a header and 1 a goal entry; other non-zero types get a goal holder that is left
        // unfilled here.
        if (viewType != 0) {
            if (viewType == 1) {
                GoalEntryItem goalEntry = (GoalEntryItem) items.get(position);
                final GoalViewHolder goalViewHolder = (GoalViewHolder) holder;
                // Holders are recycled, so the date is refreshed on every bind, and
                // onStopTrackingTouch reports the row that is bound now.
                goalViewHolder.date = goalEntry.date;

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(goalEntry.date);
                // "EE" is the short weekday name in the device locale and "dd" the two-digit day,
                // so in English a Monday the 5th reads "Mon\n05".
                SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EE", Locale.getDefault());
                SimpleDateFormat day = new SimpleDateFormat("dd", Locale.getDefault());

                String formatDate = dayOfTheWeek.format(c.getTime()) +
                        "\n" +
                        day.format(c.getTime());

                goalViewHolder.dayLabel.setText(formatDate);

                // Local midnight today; the equality test is exact, so the icon shows only for
                // entries whose stored date is that same midnight timestamp.
                Calendar cd = Calendar.getInstance();
                cd.setTimeInMillis(System.currentTimeMillis());
                cd.set(Calendar.HOUR_OF_DAY, 0);
                cd.set(Calendar.MINUTE, 0);
                cd.set(Calendar.SECOND, 0);
                cd.set(Calendar.MILLISECOND, 0);
                long currentDate = cd.getTimeInMillis();

                if (goalEntry.date == currentDate) {
                    goalViewHolder.todayIcon.setVisibility(View.VISIBLE);
                } else {
                    goalViewHolder.todayIcon.setVisibility(View.INVISIBLE);
                }

                // Progress is set while any listener from an earlier bind of this holder is still
                // attached, so that listener may fire with fromUser false; the label is set again
                // from this entry further down.
                goalViewHolder.goalBar.setProgress(goalEntry.donePomodoro);
                goalViewHolder.goalBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(listener != null){
                            listener.onSeekProgress(seekBar, progress, fromUser);
                        }

                        // Goal first, then live progress: with a goal of 8 and the bar dragged to
                        // 3 the label reads "8 / 3".
                        String buffer = goalEntry.goalPomodoro +
                                " / " +
                                seekBar.getProgress();

                        goalViewHolder.doneLabel.setText(buffer);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if(listener != null){
                            listener.onSeekStart(seekBar);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(listener != null){
                            // Progress is not passed; the receiver reads it from seekBar.
                            listener.onSeekStop(seekBar, goalViewHolder.date);
                        }
                    }
                });


                String buffer = goalEntry.goalPomodoro +
                        " / " +
                        goalEntry.donePomodoro;
                goalViewHolder.doneLabel.setText(buffer);
            }
        }
        else
        {
            // Header rows only set their label text.
            HeaderItem header = (HeaderItem) this.items.get(position);
            ((SubHeaderViewHolder) holder).label.setText(header.text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any non-zero type gets the goal card layout.
        if(viewType != 0){
            View goalCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_card, parent, false);
            return new GoalViewHolder(goalCardView);
        }
        else{
            View subheaderCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upgrades_sub_headers, parent, false);
            return new SubHeaderViewHolder(subheaderCardView);
        }
    }

    public class GoalViewHolder extends RecyclerView.ViewHolder{
        public final CardView card;
        public final TextView dayLabel;
        public final ImageView todayIcon;
        public final SeekBar goalBar;
        public final TextView doneLabel;
        /**
         * Starts at 0 until a goal entry is bound.
         */
        public Long date;

        public GoalViewHolder(View itemView){
            super(itemView);
            this.card = (CardView) itemView.findViewById(R.id.cvGoalCard);
            this.date = 0L;
            this.todayIcon = (ImageView) itemView.findViewById(R.id.ivToday);
            this.goalBar = (SeekBar) itemView.findViewById(R.id.goalBar);
            this.dayLabel = (TextView) itemView.findViewById(R.id.tvDay);
            this.doneLabel = (TextView) itemView.findViewById(R.id.tvGoalDone);
        }
    }

    public class SubHeaderViewHolder extends RecyclerView.ViewHolder{
        public final TextView label;

        public SubHeaderViewHolder(View itemView){
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.tvSubHeader);
        }
    }

    /**
     * The field is read when each event fires, so replacing it takes effect at once and null stops
     * forwarding.
     */
    public void setSeekListener(SeekListener seekListener) {
        this.listener = seekListener;
    }
}
