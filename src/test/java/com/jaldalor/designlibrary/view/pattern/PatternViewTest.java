/*
 * Exercises PatternView on a 300 by 300 layout, where each of the 3 by 3 cells is 100 pixels wide
 * and its centre lies at 50, 150 or 250. Strokes are sent as MotionEvents through
 * dispatchTouchEvent, and the listener appends each callback to events. Colours are checked by
 * drawing onto a Canvas that records the paint colour of every drawCircle call, so dot index row *
 * 3 + column identifies a cell. One test writes the saved state to a Parcel and reads it back to
 * check what survives.
 */
package com.jaldalor.designlibrary.view.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.jaldalor.designlibrary.R;
import com.jaldalor.designlibrary.ThemeColors;
import com.jaldalor.designlibrary.view.pattern.PatternView.Cell;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternViewTest {
    private ContextThemeWrapper context;
    private PatternView view;
    private final List<String> events = new ArrayList<String>();
    private List completed;

    @Before
    public void setUp() {
        // A themed context lets ThemeColors resolve the accent, error and secondary text colours
        // that the view draws with.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        view = new PatternView(context);
        // Measures and lays out the view at exactly 300 by 300, which fixes the 100 pixel cells
        // that draw relies on.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {
                events.add("start");
            }

            @Override
            public void onPatternCleared() {
                events.add("cleared");
            }

            @Override
            public void onPatternDetected(List pattern) {
                events.add("detected " + pattern.size());
            }

            @Override
            public void onPatternComplete(List pattern) {
                events.add("complete");
                completed = pattern;
            }
        });
    }

    /** Touches the centers of the given cells (row, column pairs) in one stroke. */
    private void draw(int... rowsAndColumns) {
        // Pairs are row then column, but MotionEvent takes x then y, so the column becomes x; for
        // example, row 1, column 2 gives x 250, y 150.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < rowsAndColumns.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action,
                    50 + 100 * rowsAndColumns[i + 1], 50 + 100 * rowsAndColumns[i], 0));
        }
        // The final ACTION_UP ends the stroke, which is what triggers onPatternComplete.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Writes each cell as its row and column digits, separated by spaces, for example "00 01 12".
     */
    private static String cells(List pattern) {
        StringBuilder text = new StringBuilder();
        for (Object cell : pattern) {
            text.append(((Cell) cell).row).append(((Cell) cell).column).append(' ');
        }
        return text.toString().trim();
    }

    /** The colours of the dots as drawn, row by row. */
    private static List<Integer> dotColors(View view) {
        final List<Integer> colors = new ArrayList<Integer>();
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    @Test
    public void drawnPatternReachesListenerWithItsCellsInOrder() {
        draw(0, 0, 0, 1, 1, 2, 2, 2);

        // One detected event follows each newly joined cell, with the running count; complete
        // comes only after ACTION_UP.
        assertEquals("[start, detected 1, detected 2, detected 3, detected 4, complete]", events.toString());
        assertEquals("00 01 12 22", cells(completed));
    }

    @Test
    public void strokeOverAMiddleCellJoinsItAndCellsAreJoinedOnce() {
        // Going from 00 to 22 passes over 11, so 11 is joined too. The later move to 11 adds
        // nothing, so 22 is still the last cell, and the move on to 02 passes over 12, giving 00
        // 11 22 12 02.
        draw(0, 0, 2, 2, 1, 1, 0, 2);

        assertEquals("00 11 22 12 02", cells(completed));
    }

    @Test
    public void touchOutsideTheCellsClearsThePattern() {
        draw(0, 0, 0, 1);
        long time = SystemClock.uptimeMillis();
        // Point 100, 100 is the corner shared by four cells, and the test expects it to count as
        // outside every cell.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));

        assertEquals("cleared", events.get(events.size() - 1));
        int regular = ThemeColors.getSecondaryTextColor(context).getDefaultColor();
        // After clearing, every dot must be back to the regular colour.
        for (int color : dotColors(view)) {
            assertEquals(regular, color);
        }
    }

    @Test
    public void displayModeShowsInTheColourOfTheJoinedDots() {
        int accent = ThemeColors.getAccentColor(context);
        int error = ThemeColors.getErrorColor(context);
        int regular = ThemeColors.getSecondaryTextColor(context).getDefaultColor();
        // The three colours must differ, or the assertions below could not tell the modes apart.
        assertTrue(accent != error && accent != regular && error != regular);
        draw(0, 0, 1, 1);

        // Indices 0 and 4 are cells 00 and 11, which were joined; index 1 is cell 01, which was
        // not.
        assertEquals(accent, (int) dotColors(view).get(0));
        assertEquals(accent, (int) dotColors(view).get(4));
        assertEquals(regular, (int) dotColors(view).get(1));

        view.setDisplayMode(DisplayMode.Wrong);
        assertEquals(error, (int) dotColors(view).get(4));

        view.setInStealthMode(true);
        // In stealth mode a Wrong pattern still shows the error colour, while a Correct pattern
        // falls back to the regular colour.
        assertEquals(error, (int) dotColors(view).get(4));
        view.setDisplayMode(DisplayMode.Correct);
        assertEquals(regular, (int) dotColors(view).get(4));
    }

    @Test
    public void savedStateKeepsPatternAndDisplayMode() {
        draw(2, 0, 1, 0);
        view.setDisplayMode(DisplayMode.Wrong);
        Parcel parcel = Parcel.obtain();
        view.onSaveInstanceState().writeToParcel(parcel, 0);
        // Rewinds the parcel to the start, so the CREATOR reads the bytes that were just written.
        parcel.setDataPosition(0);
        Parcelable state = PatternView.SavedState.CREATOR.createFromParcel(parcel);

        PatternView restored = new PatternView(context);
        // The restored view is laid out but never measured; it only has to draw the dots.
        restored.layout(0, 0, 300, 300);
        restored.onRestoreInstanceState(state);

        List<Integer> colors = dotColors(restored);
        int error = ThemeColors.getErrorColor(context);
        // Cells 20 (index 6) and 10 (index 3) were joined before saving, so after the restore they
        // come back in the Wrong colour; cell 00 was not joined.
        assertEquals(error, (int) colors.get(6));
        assertEquals(error, (int) colors.get(3));
        assertTrue(colors.get(0) != error);
    }
}
