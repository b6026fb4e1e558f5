/*
 * Offers the shown point's coordinates and name to one of two map apps from a full-screen dimmed
 * popup anchored at the bottom. The setters only store values, and the row listeners read them
 * when a row is tapped, so they must be set before the user picks an app. Either app row goes
 * through open, which closes the popup and builds a VIEW intent pinned to that app's package. It
 * then starts that intent, or shows a toast when no activity of that package can take the URI.
 */
package com.belverio.pinba.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belverio.pinba.R;

/**
 * Bottom sheet offering to open the shown point (AMap/GCJ-02 coordinates) in the AMap or Baidu
 * Maps app; a toast tells when that app is not installed.
 */
public class OtherMapwindow extends PopupWindow {
    private Activity activity;
    /**
     * Read at tap time, not at construction; the double fields are 0.0 if never set.
     */
    private double mLatitude;
    private double mLongitude;
    private String address;

    public OtherMapwindow(final Activity activity) {
        super(activity);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.other_map_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_cancel)).setText(R.string.cancel);
        view.findViewById(R.id.map_amap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("androidamap://viewMap?sourceApplication=" + activity.getPackageName() + "&poiname="
                        + Uri.encode(address) + "&lat=" + mLatitude + "&lon=" + mLongitude + "&dev=0", "com.autonavi.minimap");
            }
        });
        view.findViewById(R.id.map_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Baidu takes latitude and longitude as one comma-separated location value,
                // latitude first, and coord_type names their coordinate system.
                open("baidumap://map/marker?location=" + mLatitude + "," + mLongitude + "&title=" + Uri.encode(address)
                        + "&coord_type=gcj02&src=" + activity.getPackageName(), "com.baidu.BaiduMap");
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Partly transparent black that dims the screen around the sheet.
        setBackgroundDrawable(new ColorDrawable(0x90000000));
    }

    private void open(String uri, String pkg) {
        // Closed first, so the popup is gone whether the map app opens or the toast shows.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage restricts the intent to that one app; resolveActivity returns null when none
        // of its activities handles the URI, and the check keeps startActivity from throwing
        // ActivityNotFoundException.
        intent.setPackage(pkg);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.map_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public void showAtLocation(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
