package com.belverio.pinba.view.chatpop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.R;

/**
 * Builds the long-press menu of a chat message: one dark bar with the items side by side, placed
 * by location.
 */
public class ChatPromptViewManager {
    private Activity activity;
    private String[] dataArray;
    private Location location;

    public ChatPromptViewManager(Activity activity, String[] dataArray, Location location) {
        this.activity = activity;
        this.dataArray = dataArray;
        this.location = location;
    }

    /**
     * A tap on item i is passed to helper as position i of dataArray.
     */
    View createPromptView(final PromptViewHelper helper) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.prompt_bg));
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < dataArray.length; i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(dataArray[i]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.onItemClick(position);
                }
            });
            layout.addView(item);
        }
        return layout;
    }

    public Location getLocation() {
        return location;
    }
}
