package com.belverio.pinba.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belverio.pinba.R;

import java.util.List;

/**
 * Drop-down list of text items under a filter bar. Its width is fixed (a third of the screen), so
 * callers can read getWidth() before showing it to centre it under their half of the bar.
 */
public class MenuPopwindow extends PopupWindow {
    private ListView listView;

    public MenuPopwindow(Activity context, List<String> list) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_text, R.id.title, list));
        setContentView(listView);
        setWidth(context.getResources().getDisplayMetrics().widthPixels / 3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Shows the list just below parent, moved right by x pixels.
     */
    public void showPopupWindow(View parent, int x) {
        showAsDropDown(parent, x, 0);
    }
}
