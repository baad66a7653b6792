/*
 * Activity whose getPackageName override returns the superclass value unchanged.
 */
package com.valbevio.dkzxj;

import android.app.Activity;

public class WxLoginContext extends Activity {
    @Override
    public String getPackageName() {
        return super.getPackageName();
    }
}
