package com.zenridex.sat.pomodoromoon.common_classes;

import com.github.mikephil.charting.data.PieData;

public class ValueHolder {
    private final PieData mValue;
    /**
     * Keeps only pieData, and getValue returns that same reference.
     */
    public ValueHolder(String text,
                       PieData pieData
                                                            ) {

        mValue = pieData;
    }

    public PieData getValue(){
        return mValue;
    }
}
