// Stand-in for AndroidSwipeLayout's SwipeLayout: a FrameLayout whose last child (the surface) slides sideways
// to reveal the first child (the bottom view) at the drag edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Right, Top, Bottom }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    private final int touchSlop;
    private float downX, downY, startOffset, offset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /**
     * Each call replaces the one edge and bottom view kept here, where the library keeps a
     * separate bottom view for each edge added.
     */
    public void addDrag(DragEdge edge, View child) {
        dragEdge = edge;
        bottomView = child;
        requestLayout();
    }

    /**
     * Private here, and it jumps straight to the end offset, where the library's open and close
     * are public and slide smoothly by default.
     */
    private void open() {
        setOffset(dragEdge == DragEdge.Left ? revealWidth() : -revealWidth());
    }

    private void close() {
        setOffset(0);
    }

    private View getBottomView() {
        return bottomView != null ? bottomView : getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int revealWidth() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private boolean horizontal() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = getBottomView();
        if (view != null && horizontal()) {
            int w = view.getMeasuredWidth();
            int l = dragEdge == DragEdge.Left ? getPaddingLeft() : right - left - getPaddingRight() - w;
            view.layout(l, view.getTop(), l + w, view.getBottom());
        }
        setOffset(offset);
    }

    private void setOffset(float value) {
        int width = revealWidth();
        offset = dragEdge == DragEdge.Left ? Math.max(0, Math.min(width, value)) : Math.max(-width, Math.min(0, value));
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        View bottom = getBottomView();
        if (bottom != null && bottom != surface) {
            float hidden = dragEdge == DragEdge.Left ? offset - width : offset + width;
            bottom.setTranslationX(showMode == ShowMode.PullOut ? hidden : 0);
            // Closed, it is hidden so that taps on the surface never reach it.
            bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Only the Left and Right edges start a drag here, whereas the library also drags from the
        // Top and Bottom edges.
        if (!dragging && horizontal() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void cancelPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDrag(ev)) {
                    cancelPress(ev);
                }
                if (dragging) {
                    setOffset(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(offset) > revealWidth() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                if (offset != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    cancelPress(ev);
                    close();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
