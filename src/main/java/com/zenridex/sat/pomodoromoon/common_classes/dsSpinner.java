package com.zenridex.sat.pomodoromoon.common_classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class dsSpinner extends AppCompatSpinner {

    public dsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * isSameSelection is true when position equals the current selection. The listener is then called
     * directly, so selecting the same item again still reaches it.
     */
    private void notifyItemSelected(int position) {
        boolean isSameSelection = position == getSelectedItemPosition();
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();

        if (isSameSelection && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        notifyItemSelected(position);
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        notifyItemSelected(position);
        super.setSelection(position, animate);
    }

    @Override
    public  void setOnItemSelectedListener (AdapterView.OnItemSelectedListener listener) {

                                                     setSelection(0, false);// reset to position 0 before the new listener is attached
       // The reset runs before this line, so any callback it triggers goes to the listener being
       // replaced, not to the new one.
       super.setOnItemSelectedListener(listener);
    }



}
