package com.valbevio.dkzxj;

import android.content.Context;

public class ResourceUtils {

    /**
     * The id of the app's drawable with this name, 0 when there is none.
     */
    public static int getDrableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
