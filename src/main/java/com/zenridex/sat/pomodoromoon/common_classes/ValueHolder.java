package com.zenridex.sat.pomodoromoon.common_classes;

import com.github.mikephil.charting.data.PieData;

public class ValueHolder {
    private final PieData mValue;
    /**
     * Keeps only dataSnapshot, and getValue returns that same reference.
     */
    public ValueHolder(String jsonResult,
                       PieData dataSnapshot
                                                            ) {

        mValue = dataSnapshot;
    }

    public PieData getValue(){
        return mValue;
    }
}
