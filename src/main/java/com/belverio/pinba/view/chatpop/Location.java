package com.belverio.pinba.view.chatpop;

import android.view.View;

import com.belverio.pinba.view.chatpop.location.ICalculateLocation;

/**
 * Where the prompt opens relative to the long-pressed view: above it, aligned to its left or right
 * edge, or below it when there is no room above.
 */
public enum Location {
    TOP_LEFT(new ICalculateLocation() {
        @Override
        public int[] calculate(int[] rawLocation, View anchor, View content) {
            return new int[]{rawLocation[0], topOf(rawLocation, anchor, content)};
        }
    }),
    TOP_RIGHT(new ICalculateLocation() {
        @Override
        public int[] calculate(int[] rawLocation, View anchor, View content) {
            return new int[]{rawLocation[0] + anchor.getWidth() - content.getMeasuredWidth(), topOf(rawLocation, anchor, content)};
        }
    });

    public final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }

    private static int topOf(int[] rawLocation, View anchor, View content) {
        int y = rawLocation[1] - content.getMeasuredHeight();
        return y < 0 ? rawLocation[1] + anchor.getHeight() : y;
    }
}
