/*
 * Stand-in for the drag-sort list view library (com.mobeta.android.dslv), which no registry serves: a
 * ListView whose rows a DragSortController moves by drag and removes by swipe, reported to the
 * DropListener and RemoveListener. Only the members that the app calls.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

    /** Told where a dragged row was dropped. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Told which row was swiped away. */
    public interface RemoveListener {
        void remove(int which);
    }

    /** Marker for what handles the dragged row; the controller is one. */
    public interface FloatViewManager {
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    boolean isDragEnabled() {
        return dragEnabled;
    }

    void drop(int from, int to) {
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    void remove(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }
}
