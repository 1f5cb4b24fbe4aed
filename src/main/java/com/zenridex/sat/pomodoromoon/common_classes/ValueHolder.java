package com.zenridex.sat.pomodoromoon.common_classes;

import c.b.a.a.d.k;

public class ValueHolder {
    private final k mValue;
    /**
     * Keeps only dataSnapshot, and getValue returns that same reference.
     */
    public ValueHolder(String jsonResult,
                       k dataSnapshot
                                                            ) {

        mValue = dataSnapshot;
    }

    public k getValue(){
        return mValue;
    }
}
