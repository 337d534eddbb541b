package com.jaldalor.designlibrary.view.timer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaldalor.designlibrary.ThemeColors;

/**
 * A circular timer view with a changing progress arc.
 *
 * @category User Interface
 */
public class TimerView extends RelativeLayout {
    private RectF bounds = null;
    private Paint progressPaint = null;
    private Paint backgroundPaint = null;

    private int strokeWidth = 0;
    private ProgressDirection progressDirection = ProgressDirection.CLOCKWISE;
    private int maxProgress = 100;
    private int progress = 0;
    private float sweepAngle = 0;

    /**
     * Default constructor.
     *
     * @param context The context the view is running in.
     */
    public TimerView(final Context context) {
        super(context);
        initPaints();
    }

    /**
     * Constructor used when the view is inflated from a layout.
     *
     * @param context The context the view is running in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public TimerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Initialize paint objects.
     */
    private void initPaints() {
        // Layouts skip onDraw unless told otherwise
        setWillNotDraw(false);

        final Resources resources = getContext().getResources();
        // Converts 4dp to pixels. On a density-2 screen this is 8px, and both arcs use that stroke
        // width.
        this.strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                resources.getDisplayMetrics());

        this.progressPaint = new Paint();
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(ThemeColors.getAccentColor(this.getContext()));
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setAntiAlias(true);

        final ColorStateList secondaryTextColor = ThemeColors.getSecondaryTextColor(this.getContext());
        final int disabledColor = secondaryTextColor
                .getColorForState(new int[]{-android.R.attr.state_enabled}, secondaryTextColor.getDefaultColor());

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(disabledColor);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setAntiAlias(true);
    }

    /**
     * Get the current progress of the view.
     *
     * @return The current progress of the view.
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * Get the progress direction of the view.
     *
     * @return The progress direction of the view.
     */
    public ProgressDirection getProgressDirection() {
        return this.progressDirection;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Draws a full 360-degree ring in the disabled color as the track behind the progress arc.
        canvas.drawArc(
                this.bounds,
                0,
                360,
                false,
                this.backgroundPaint);

        if (this.progressDirection == ProgressDirection.CLOCKWISE) {
            // 270 degrees is the 12 o'clock position, because canvas angles start at 3 o'clock and
            // grow clockwise. A negative sweep draws counter-clockwise from the same point.
            canvas.drawArc(
                    this.bounds,
                    270,
                    this.sweepAngle,
                    false,
                    this.progressPaint);
        } else {
            canvas.drawArc(
                    this.bounds,
                    270,
                    -this.sweepAngle,
                    false,
                    this.progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stored layout params are set to h by h so that the view becomes square.
        if (w != h) {
            // View must be squared
            final ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

            layoutParams.width = h;
            layoutParams.height = h;
        }

        final int arcDiameter;
        final int rectTop;
        final int rectLeft;

        // Insets the circle by half the stroke width so the stroke stays inside the view, and
        // centers it on the longer side. For w=200, h=100 and an 8px stroke: diameter 92, left 54,
        // top 4.
        if (w < h) {
            arcDiameter = w - this.strokeWidth;
            rectLeft = this.strokeWidth / 2;
            rectTop = (h - arcDiameter) / 2;
        } else {
            arcDiameter = h - this.strokeWidth;
            rectLeft = (w - arcDiameter) / 2;
            rectTop = this.strokeWidth / 2;
        }

        this.bounds = new RectF(
                rectLeft,
                rectTop,
                rectLeft + arcDiameter,
                rectTop + arcDiameter);
    }

    /**
     * Set the maximum progress value.
     *
     * @param maxProgress The maximum progress value.
     */
    public void setMax(final int maxProgress) {
        // The sweep is not recalculated here. The new maximum only takes effect at the next
        // setProgress call.
        this.maxProgress = maxProgress;
    }

    /**
     * Set the current progress of the view.<br>
     * The progress value will be clipped between 0 and the maximum progress
     * value, set by the method {@link #setMax(int)}.
     *
     * @param progress The current progress.
     */
    public void setProgress(final int progress) {
        if (progress <= 0) {
            this.progress = 0;
            this.sweepAngle = 0;
        } else if (progress > this.maxProgress) {
            this.progress = this.maxProgress;
            this.sweepAngle = 360.0f;
        } else {
            this.progress = progress;
            // For example, progress 25 with a maximum of 100 gives a 90-degree sweep.
            this.sweepAngle = (float) progress / this.maxProgress * 360;
        }

        this.invalidate();
    }

    /**
     * Set the progress direction.<br>
     * Possible values:<br>
     * - CLOCKWISE<br>
     * - COUNTER_CLOCKWISE<br>
     *
     * @param progressDirection The progress direction.
     */
    public void setProgressDirection(final ProgressDirection progressDirection) {
        // Does not invalidate the view. The new direction shows at the next redraw.
        this.progressDirection = progressDirection;
    }
}
