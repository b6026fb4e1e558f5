/*
 * Computes a placement location from the raw location, anchor and content views.
 */
package com.belverio.pinba.view.chatpop.location;

import android.view.View;

public interface ICalculateLocation {
    int[] calculate(int[] rawLocation, View anchor, View content);
}
