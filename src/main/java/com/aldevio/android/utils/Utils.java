package com.aldevio.android.utils;

import android.content.Context;

public class Utils {

    /**
     * The pixels of dp density-independent pixels on the context's display.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
