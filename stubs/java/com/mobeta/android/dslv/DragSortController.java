/*
 * Stand-in for the drag-sort list view library's controller (com.mobeta.android.dslv): reads the touches on
 * a DragSortListView, starts a drag on the row's drag handle (or anywhere on the row when no handle id is
 * set), drops the row where the finger is lifted, and removes a row swiped sideways past half the list's
 * width when removing is enabled.
 */
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    public static final int ON_DOWN = 0;
    public static final int FLING_REMOVE = 1;

    private final DragSortListView listView;
    private int dragHandleId;
    private boolean removeEnabled;
    private boolean sortEnabled = true;
    private int touchPosition = AdapterView.INVALID_POSITION;
    private boolean dragging;
    private float downX;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /** Only {@link #ON_DOWN} is known here: a drag starts as the handle is touched. */
    public void setDragInitMode(int mode) {
    }

    /** Only {@link #FLING_REMOVE} is known here: a row is removed by a sideways swipe. */
    public void setRemoveMode(int mode) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPosition = listView.pointToPosition(x, y);
                downX = event.getX();
                dragging = listView.isDragEnabled() && sortEnabled && touchPosition != AdapterView.INVALID_POSITION
                        && onHandle(touchPosition, x, y);
                return dragging;
            case MotionEvent.ACTION_UP:
                int from = touchPosition;
                touchPosition = AdapterView.INVALID_POSITION;
                if (from == AdapterView.INVALID_POSITION) {
                    return false;
                }
                if (dragging) {
                    dragging = false;
                    int to = listView.pointToPosition(x, y);
                    listView.drop(from, to == AdapterView.INVALID_POSITION ? listView.getCount() - 1 : to);
                    return true;
                }
                if (removeEnabled && Math.abs(event.getX() - downX) > listView.getWidth() / 2) {
                    listView.remove(from);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging;
            default:
                dragging = false;
                touchPosition = AdapterView.INVALID_POSITION;
                return false;
        }
    }

    private boolean onHandle(int position, int x, int y) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View handle = dragHandleId == 0 || row == null ? row : row.findViewById(dragHandleId);
        if (handle == null) {
            return false;
        }
        Rect bounds = new Rect();
        handle.getHitRect(bounds);
        if (handle != row) {
            bounds.offset(row.getLeft(), row.getTop());
        }
        return bounds.contains(x, y);
    }
}
