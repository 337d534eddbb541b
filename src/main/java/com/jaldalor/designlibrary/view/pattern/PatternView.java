/*
 * Lets the user draw an unlock pattern on a 3 x 3 grid of dots and reports the joined cells to an
 * OnPatternListener. Touch events go through onTouchEvent to detectAndAddHit, which finds the cell
 * under the finger and joins it, and any cell skipped in between, through addCell. addCell keeps
 * the ordered pattern list and the cellIndex grid in step and starts the dot and line animations.
 * onDraw reads the same state to draw the path and dots; in Animate mode it replays the pattern by
 * showing a growing prefix on a timer. The pattern, display mode and stealth flag survive
 * configuration changes through SavedState.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.jaldalor.designlibrary.DimenIds;
import com.jaldalor.designlibrary.ThemeColors;
import com.jaldalor.designlibrary.view.pattern.animation.CellCodec;
import com.jaldalor.designlibrary.view.pattern.animation.FloatAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which the user draws an unlock pattern with one finger. The cells are
 * reported to the {@link OnPatternListener} in the order they were joined.
 */
public class PatternView extends View {
    /**
     * A cell of the grid. There is one instance per row and column, reached through {@link #of}.
     */
    public static class Cell implements Parcelable {
        public static final Parcelable.Creator<Cell> CREATOR = new CellCreator();

        /**
         * Cells are shared per position, so the cells held in pattern can be compared by identity
         * and looked up in a grid.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(final int row, final int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Reads row, then column, the order in which writeToParcel writes them.
         */
        Cell(final Parcel parcel) {
            this(parcel.readInt(), parcel.readInt());
        }

        public static Cell of(final int row, final int column) {
            return CELLS[row][column];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.row);
            dest.writeInt(this.column);
        }
    }

    /**
     * The drawn pattern, its display mode and the stealth mode, kept across configuration changes.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        final String pattern;
        final int displayMode;
        final boolean inStealthMode;

        SavedState(final Parcelable superState, final String pattern, final int displayMode,
                   final boolean inStealthMode) {
            super(superState);
            this.pattern = pattern;
            this.displayMode = displayMode;
            this.inStealthMode = inStealthMode;
        }

        /**
         * The fields are read in the order writeToParcel writes them: pattern string, display mode
         * ordinal, then stealth as 1 or 0.
         */
        SavedState(final Parcel parcel) {
            super(parcel);
            this.pattern = parcel.readString();
            this.displayMode = parcel.readInt();
            this.inStealthMode = parcel.readInt() != 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.pattern);
            dest.writeInt(this.displayMode);
            dest.writeInt(this.inStealthMode ? 1 : 0);
        }
    }

    /**
     * The grid side; the Cell grid, the dots, cellIndex and the Animate cycle all depend on it.
     */
    static final int SIZE = 3;
    // A touch selects a cell within this share of the cell's side around its center.
    private static final float HIT_FACTOR = 0.6f;
    // In Animate mode, one more cell of the pattern appears after each of these periods.
    private static final long ANIMATE_MILLIS_PER_CELL = 700L;

    /**
     * The activated dot size divided by the plain dot size, so a dot is drawn at dotSize times
     * this scale while joined and at endDotScale (1.0) otherwise.
     */
    float startDotScale;
    float endDotScale = 1.0f;
    final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private final Dot[][] dots = new Dot[SIZE][SIZE];
    // The position of each cell in the pattern, or -1 when it is not part of it.
    private final int[][] cellIndex = new int[SIZE][SIZE];
    /**
     * The joined cells in order; cellIndex holds the inverse mapping, so both must change
     * together.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final int regularColor;
    private final int successColor;
    private final int errorColor;

    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inStealthMode;
    private boolean patternInProgress;
    private long animateStartTime;
    private float touchX;
    /**
     * The last touch point, used as the end of the trailing line from the last joined cell while a
     * pattern is in progress.
     */
    private float touchY;

    public PatternView(final Context context) {
        this(context, null);
    }

    public PatternView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.dotSize = this.getResources().getDimension(DimenIds.patternview_dot_size);
        this.startDotScale = this.getResources().getDimension(DimenIds.patternview_dot_size_activated) / this.dotSize;

        this.regularColor = ThemeColors.getSecondaryTextColor(context).getDefaultColor();
        this.successColor = ThemeColors.getAccentColor(context);
        this.errorColor = ThemeColors.getErrorColor(context);

        this.dotPaint.setStyle(Paint.Style.FILL);
        this.pathPaint.setStyle(Paint.Style.STROKE);
        this.pathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pathPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pathPaint.setStrokeWidth(this.getResources().getDimension(DimenIds.patternview_dot_line_width));

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                this.dots[row][column] = new Dot();
                this.dots[row][column].scale = this.endDotScale;
                this.cellIndex[row][column] = -1;
            }
        }
    }

    public void setOnPatternListener(final OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * In stealth mode neither the path nor the joined dots are shown, unless the pattern is wrong.
     */
    public void setInStealthMode(final boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        this.invalidate();
    }

    /**
     * Shows the pattern as correct, as wrong, or plays it back cell by cell (Animate).
     */
    public void setDisplayMode(final DisplayMode displayMode) {
        this.displayMode = displayMode;
        if (displayMode == DisplayMode.Animate) {
            // onDraw measures the playback from this moment, so setting Animate again restarts it
            // from the empty grid.
            this.animateStartTime = SystemClock.uptimeMillis();
        }
        this.invalidate();
    }

    public void clearPattern() {
        this.resetPattern();
    }

    /**
     * Removes the drawn pattern and shows the empty grid in the Correct mode.
     */
    public void resetPattern() {
        for (final Cell cell : this.pattern) {
            final Dot dot = this.dots[cell.row][cell.column];
            if (dot.animator != null) {
                dot.animator.cancel();
            }
            // Float.MIN_VALUE marks a dot with no line growing toward it; onDraw then draws the
            // segment to the cell's center.
            dot.offsetX = Float.MIN_VALUE;
            dot.offsetY = Float.MIN_VALUE;
            this.cellIndex[cell.row][cell.column] = -1;
        }
        this.pattern.clear();
        this.patternInProgress = false;
        // Leaves Wrong or Animate, so an empty grid is never shown in error colors or replayed.
        this.displayMode = DisplayMode.Correct;
        this.invalidate();
    }

    /**
     * Scales a dot from start to end, then runs the end action if there is one.
     */
    void startScaleAnimation(final float start, final float end, final long duration,
                             final Interpolator interpolator, final Dot dot, final Runnable endAction) {
        // ValueAnimator is used from Lollipop on; older versions use FloatAnimation with a
        // listener that receives the dot and end action together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.addUpdateListener(new RadiusUpdateListener(this, dot));
            animator.addListener(new EndActionListener(this, endAction));
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            final FloatAnimation animation = new FloatAnimation(start, end, duration);
            animation.addListener(new ValueEndListener(this, dot, endAction));
            animation.start();
        }
    }

    private float centerX(final int column) {
        // The padded width split into SIZE equal columns; for a width of 300 with no padding, each
        // column is 100 wide and column 2 is centered at 250.
        final float cellWidth = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / (float) SIZE;
        return this.getPaddingLeft() + cellWidth * (column + 0.5f);
    }

    private float centerY(final int row) {
        final float cellHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / (float) SIZE;
        return this.getPaddingTop() + cellHeight * (row + 0.5f);
    }

    private Cell findCell(final float x, final float y) {
        final float cellWidth = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / (float) SIZE;
        final float cellHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / (float) SIZE;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                // A touch hits a cell only within HIT_FACTOR / 2 of the cell side from its center:
                // with 100-wide cells that is 30, so x = 80 hits column 0 (center 50), while x =
                // 90 falls in a gap and returns null.
                if (Math.abs(x - this.centerX(column)) <= cellWidth * HIT_FACTOR / 2
                        && Math.abs(y - this.centerY(row)) <= cellHeight * HIT_FACTOR / 2) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(final Cell cell) {
        final Cell last = this.pattern.isEmpty() ? null : this.pattern.get(this.pattern.size() - 1);
        // The index is recorded before the add, so it equals the cell's position in pattern.
        this.cellIndex[cell.row][cell.column] = this.pattern.size();
        this.pattern.add(cell);

        if (!this.inStealthMode) {
            final Dot dot = this.dots[cell.row][cell.column];
            // The dot grows from its plain scale to the activated scale in 96 ms; in stealth mode
            // no animation runs, so nothing shows which dots were joined.
            this.startScaleAnimation(this.endDotScale, this.startDotScale, 96L, this.interpolator, dot,
                    new DotAnimationStarter(this, dot));
            if (last != null) {
                // The line grows from the previous dot to this one.
                final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(new DotMoveListener(this, dot, this.centerX(last.column),
                        this.centerX(cell.column), this.centerY(last.row), this.centerY(cell.row)));
                animator.addListener(new AnimatorClearListener(this, dot));
                animator.setInterpolator(this.interpolator);
                animator.setDuration(100L);
                // onDraw draws this cell's segment to the dot's moving offset while this animator
                // is set and the offset is not Float.MIN_VALUE.
                dot.animator = animator;
                animator.start();
            }
        }
        if (this.onPatternListener != null) {
            // The listener gets a copy, so it cannot change the view's pattern list.
            this.onPatternListener.onPatternDetected(new ArrayList<Cell>(this.pattern));
        }
    }

    /**
     * Joins the cell under the touch point, and a cell that the line passes over on its way
     * (the middle of a row, column or diagonal).
     */
    private void detectAndAddHit(final float x, final float y) {
        final Cell cell = this.findCell(x, y);
        // A touch outside every cell, or on a cell already joined, changes nothing; each cell can
        // be joined at most once.
        if (cell == null || this.cellIndex[cell.row][cell.column] >= 0) {
            return;
        }
        if (!this.pattern.isEmpty()) {
            final Cell last = this.pattern.get(this.pattern.size() - 1);
            final int rowStep = cell.row - last.row;
            final int columnStep = cell.column - last.column;
            // A middle cell exists only when both steps are even. From (0,0) to (2,2) the steps
            // are 2 and 2, so (1,1) is joined first; from (0,0) to (0,2) it is (0,1); from (0,0)
            // to (2,1) the column step is odd and nothing is added. Negative steps work the same,
            // since -2 % 2 is 0 and -2 / 2 is -1.
            if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                final Cell middle = Cell.of(last.row + rowStep / 2, last.column + columnStep / 2);
                if (this.cellIndex[middle.row][middle.column] < 0) {
                    this.addCell(middle);
                }
            }
        }
        // The first hit of a gesture starts the pattern, resets the mode to Correct and notifies
        // onPatternStart before that cell is added.
        if (!this.patternInProgress) {
            this.patternInProgress = true;
            this.displayMode = DisplayMode.Correct;
            if (this.onPatternListener != null) {
                this.onPatternListener.onPatternStart();
            }
        }
        this.addCell(cell);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch discards the previous pattern; if the finger lands between
                // cells, no pattern starts and the listener is told it was cleared.
                this.resetPattern();
                this.detectAndAddHit(event.getX(), event.getY());
                if (!this.patternInProgress && this.onPatternListener != null) {
                    this.onPatternListener.onPatternCleared();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points are checked too, so a fast swipe that crosses a cell between
                // two move events still joins it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    this.detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                this.detectAndAddHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger completes the pattern only if a cell was joined in this
                // gesture.
                if (this.patternInProgress) {
                    this.patternInProgress = false;
                    if (this.onPatternListener != null) {
                        this.onPatternListener.onPatternComplete(new ArrayList<Cell>(this.pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.resetPattern();
                if (this.onPatternListener != null) {
                    this.onPatternListener.onPatternCleared();
                }
                break;
            default:
                // Other actions are not consumed, so the touch position is not updated and no
                // redraw is requested.
                return false;
        }
        this.touchX = event.getX();
        this.touchY = event.getY();
        this.invalidate();
        return true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The minimum side leaves room for SIZE activated dots with a dot's width of space each;
        // the view is then made square using the smaller resolved side.
        final int minimum = (int) (this.dotSize * this.startDotScale * SIZE * 2);
        final int width = resolveSize(Math.max(minimum, this.getSuggestedMinimumWidth()), widthMeasureSpec);
        final int height = resolveSize(Math.max(minimum, this.getSuggestedMinimumHeight()), heightMeasureSpec);
        final int side = Math.min(width, height);
        this.setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int shownCells = this.pattern.size();
        if (this.displayMode == DisplayMode.Animate && shownCells > 0) {
            final long elapsed = SystemClock.uptimeMillis() - this.animateStartTime;
            // Shows a prefix cycling from 0 to n cells, one more every 700 ms. With 4 cells and
            // 2500 ms elapsed, 2500 / 700 = 3 and 3 % 5 = 3 cells; the next redraw comes 700 - 400
            // = 300 ms later, at the next step.
            shownCells = (int) (elapsed / ANIMATE_MILLIS_PER_CELL % (shownCells + 1));
            this.postInvalidateDelayed(ANIMATE_MILLIS_PER_CELL - elapsed % ANIMATE_MILLIS_PER_CELL);
        }
        // Stealth mode hides the path and joined-dot colors unless the pattern is shown as Wrong.
        final boolean showPath = !this.inStealthMode || this.displayMode == DisplayMode.Wrong;
        final int pathColor = this.displayMode == DisplayMode.Wrong ? this.errorColor : this.successColor;

        if (showPath && shownCells > 0) {
            this.pathPaint.setColor(pathColor);
            for (int i = 1; i < shownCells; i++) {
                final Cell from = this.pattern.get(i - 1);
                final Cell to = this.pattern.get(i);
                final Dot dot = this.dots[to.row][to.column];
                // A segment whose line animation is still running ends at the animated point
                // instead of the cell's center.
                final boolean growing = dot.animator != null && dot.offsetX != Float.MIN_VALUE;
                canvas.drawLine(this.centerX(from.column), this.centerY(from.row),
                        growing ? dot.offsetX : this.centerX(to.column),
                        growing ? dot.offsetY : this.centerY(to.row), this.pathPaint);
            }
            // While the finger is down, a line runs from the last joined cell to the current touch
            // point.
            if (this.patternInProgress) {
                final Cell last = this.pattern.get(shownCells - 1);
                canvas.drawLine(this.centerX(last.column), this.centerY(last.row), this.touchX, this.touchY,
                        this.pathPaint);
            }
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                final int index = this.cellIndex[row][column];
                // A dot shows as joined only if it lies in the shown prefix, so dots not yet
                // replayed in Animate mode keep the regular color.
                final boolean joined = showPath && index >= 0 && index < shownCells;
                this.dotPaint.setColor(joined ? pathColor : this.regularColor);
                canvas.drawCircle(this.centerX(column), this.centerY(row),
                        this.dotSize * this.dots[row][column].scale / 2, this.dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The display mode is saved as its ordinal, so restoring depends on the DisplayMode
        // constants keeping their order.
        return new SavedState(super.onSaveInstanceState(), CellCodec.encode(this.pattern),
                this.displayMode.ordinal(), this.inStealthMode);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The decoded cells are written into pattern and cellIndex directly rather than through
        // addCell, so restoring runs no animations and makes no listener calls.
        this.resetPattern();
        final List cells = CellCodec.decode(savedState.pattern);
        for (final Object cell : cells) {
            this.cellIndex[((Cell) cell).row][((Cell) cell).column] = this.pattern.size();
            this.pattern.add((Cell) cell);
        }
        // patternInProgress stays false after resetPattern, so a restored pattern is shown
        // complete, with no trailing line to a touch point.
        this.displayMode = DisplayMode.values()[savedState.displayMode];
        this.inStealthMode = savedState.inStealthMode;
    }
}
