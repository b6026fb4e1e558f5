// Stand-in for the AMap 3D map SDK's MapView: a plain view instead of the map renderer. It shows the markers
// of its AMap as icons placed by a Mercator projection around the camera, the open info window above its
// marker and a dot at the user's location; a tap calls the map-click listener with the point tapped.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Map<Marker, ImageView> markerViews = new HashMap<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        setWillNotDraw(false);
        dotPaint.setColor(0xFF2A7FFF);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * This and the other lifecycle calls below have empty bodies in this stub; the SDK's MapView
     * needs them to run and release its map rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.camera.zoom);
    }

    private double[] project(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        double size = worldSize();
        return new double[]{(latLng.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    float[] toScreen(LatLng latLng) {
        double[] point = project(latLng);
        double[] center = project(map.camera.target);
        return new float[]{(float) (getWidth() / 2.0 + point[0] - center[0]), (float) (getHeight() / 2.0 + point[1] - center[1])};
    }

    private LatLng fromScreen(float x, float y) {
        double[] center = project(map.camera.target);
        double size = worldSize();
        double px = (center[0] + x - getWidth() / 2.0) / size;
        double py = 0.5 - (center[1] + y - getHeight() / 2.0) / size;
        return new LatLng(90 - 360 * Math.atan(Math.exp(-py * 2 * Math.PI)) / Math.PI, px * 360 - 180);
    }

    /** Puts a view in for each marker of the map, and the open info window. */
    void showMarkers() {
        removeAllViews();
        markerViews.keySet().retainAll(map.markers);
        for (final Marker marker : map.markers) {
            ImageView view = markerViews.get(marker);
            if (view == null) {
                view = new ImageView(getContext());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.onMarkerClick(marker);
                    }
                });
                markerViews.put(marker, view);
            }
            // A marker without an icon gets an empty view here, unlike AMap, which draws its
            // default marker image.
            if (marker.getOptions().getIcon() != null) {
                view.setImageResource(marker.getOptions().getIcon().getResId());
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (map.infoWindow != null) {
            if (map.infoWindow.getParent() != null) {
                ((ViewGroup) map.infoWindow.getParent()).removeView(map.infoWindow);
            }
            final Marker marker = map.infoWindowMarker;
            map.infoWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.infoWindowClickListener != null) {
                        map.infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            addView(map.infoWindow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Marker marker : map.markers) {
            View view = markerViews.get(marker);
            MarkerOptions options = marker.getOptions();
            float[] point = toScreen(options.getPosition());
            int l = (int) (point[0] - view.getMeasuredWidth() * options.getAnchorU());
            int t = (int) (point[1] - view.getMeasuredHeight() * options.getAnchorV());
            view.layout(l, t, l + view.getMeasuredWidth(), t + view.getMeasuredHeight());
            if (marker == map.infoWindowMarker && map.infoWindow != null) {
                View window = map.infoWindow;
                int wl = (int) point[0] - window.getMeasuredWidth() / 2;
                window.layout(wl, t - window.getMeasuredHeight(), wl + window.getMeasuredWidth(), t);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.myLocation != null) {
            float[] point = toScreen(map.myLocation);
            canvas.drawCircle(point[0], point[1], 8 * getResources().getDisplayMetrics().density, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                map.onMapClick(fromScreen(event.getX(), event.getY()));
            }
        }
        return true;
    }
}
