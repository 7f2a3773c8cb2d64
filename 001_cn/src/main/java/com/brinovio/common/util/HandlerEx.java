package com.brinovio.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that carries a name, so the owner of its messages can be told apart.
 */
public class HandlerEx extends Handler {
    private final String mName;

    public HandlerEx(String name, Looper looper) {
        super(looper);
        mName = name;
    }

    @Override
    public String toString() {
        return "HandlerEx(" + mName + ")";
    }
}
