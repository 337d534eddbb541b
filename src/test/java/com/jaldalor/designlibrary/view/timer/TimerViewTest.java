/*
 * Checks that TimerView draws its progress arc clockwise or counter-clockwise as
 * setProgressDirection says. It does this by catching drawArc on a bare Canvas and comparing the
 * recorded angles as text.
 */
package com.jaldalor.designlibrary.view.timer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldalor.designlibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimerViewTest {

    /** The start and sweep angles of the arcs that the view draws. */
    private static List<String> arcs(TimerView timerView) {
        final List<String> arcs = new ArrayList<String>();
        timerView.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // The int cast cuts angles to whole degrees, so 89.9 would read as 89. Each draw
                // call appends one entry, giving one entry per arc in drawing order.
                arcs.add((int) startAngle + " " + (int) sweepAngle);
            }
        });
        return arcs;
    }

    @Test
    public void runsInTheDirectionThatProgressDirectionGives() {
        TimerView timerView = new TimerView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light));
        timerView.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
        // Without a layout the view has zero width and height; 100 by 100 gives it square bounds
        // to draw into.
        timerView.layout(0, 0, 100, 100);
        timerView.setMax(200);

        timerView.setProgress(50);
        // 50 of 200 is a quarter: 360 * 50 / 200 = 90 degrees, starting at 270. The first arc is
        // the full 360 circle.
        assertEquals("[0 360, 270 90]", arcs(timerView).toString());

        timerView.setProgressDirection(ProgressDirection.COUNTER_CLOCKWISE);
        timerView.setProgress(100);
        assertEquals("[0 360, 270 -180]", arcs(timerView).toString());

        // 500 is over the max, so getProgress reports 200 and the sweep is a full -360.
        timerView.setProgress(500);
        assertEquals(200, timerView.getProgress());
        assertEquals("[0 360, 270 -360]", arcs(timerView).toString());
    }
}
