/*
 * Lets a child view take window insets itself instead of receiving margins.
 */
package com.valbevio.dkzxj.view;

import android.graphics.Rect;

public interface Insettable {

    void setInsets(Rect insets);
}
