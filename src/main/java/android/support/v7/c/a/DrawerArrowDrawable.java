/*
 * Draws a navigation icon that morphs from three horizontal bars into an arrow as progress goes
 * from 0 to 1. The constructor reads colour, thickness and sizes from the theme. draw interpolates
 * each length and angle with lerp, builds one stroked path around the origin, and then rotates the
 * canvas about the centre of the bounds. Each setter stores its value and calls invalidateSelf
 * only when the value changes, so repeated identical calls cause no redraw.
 */
package android.support.v7.c.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

public class DrawerArrowDrawable
  extends Drawable
{
  /**
   * Angle of each arrow-head bar from the shaft; also used to derive barOffset from the stroke
   * width.
   */
  private static final float ARROW_ANGLE = (float)Math.toRadians(45.0D);
  private float arrowHeadLength;
  private float arrowShaftLength;
  private float barLength;
  private float barOffset;
  /**
   * Chooses when draw mirrors the icon: 0 never, 1 always, 3 in left-to-right layout, and any
   * other value (including the default 2) in right-to-left layout.
   */
  private int direction = 2;
  private float gapSize;
  private boolean flipped = false;
  private final Paint paint = new Paint();
  private final Path path = new Path();
  private float progress;
  /**
   * Intrinsic width and height in pixels, fixed at construction.
   */
  private final int size;
  private boolean spinBars;
  
  public DrawerArrowDrawable(Context paramContext)
  {
    this.paint.setStyle(Paint.Style.STROKE);
    this.paint.setStrokeJoin(Paint.Join.MITER);
    this.paint.setStrokeCap(Paint.Cap.BUTT);
    this.paint.setAntiAlias(true);
    // Attributes come from the theme's drawerArrowStyle, else the base style; any still missing
    // read as 0, or true for spinBars.
    TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
    setColor(localTypedArray.getColor(R.styleable.DrawerArrowToggle_color, 0));
    // Goes through the setter so that barOffset is derived from the same thickness.
    setBarThickness(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
    setSpinBars(localTypedArray.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
    setGapSize(Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
    this.size = localTypedArray.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
    this.barLength = Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
    this.arrowHeadLength = Math.round(localTypedArray.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
    this.arrowShaftLength = localTypedArray.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
    localTypedArray.recycle();
  }
  
  // Linear interpolation from the first value to the second by the given fraction
  private static float lerp(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    return (paramFloat2 - paramFloat1) * paramFloat3 + paramFloat1;
  }
  
  public void draw(Canvas paramCanvas)
  {
    Rect localRect = getBounds();
    boolean flip;
    switch (this.direction)
    {
    case 0: 
      flip = false;
      break;
    case 1: 
      flip = true;
      break;
    case 3: 
      if (DrawableCompat.getLayoutDirection(this) == 0)
      {
        flip = true;
        break;
      }
      flip = false;
      break;
    default: 
      if (DrawableCompat.getLayoutDirection(this) == 1)
      {
        flip = true;
        break;
      }
      flip = false;
      break;
    }
    // Head bars grow to the diagonal of a square of side arrowHeadLength, so at 45 degrees their
    // width and height each equal arrowHeadLength; 8 gives about 11.31.
    float arrowHeadBarLength = (float)Math.sqrt(this.arrowHeadLength * this.arrowHeadLength * 2.0F);
    float arrowHeadBar = lerp(this.barLength, arrowHeadBarLength, this.progress);
    float arrowShaft = lerp(this.barLength, this.arrowShaftLength, this.progress);
    // Shortens each end of the shaft by up to barOffset as progress rises, rounded to whole
    // pixels.
    float arrowShaftCut = Math.round(lerp(0.0F, this.barOffset, this.progress));
    float rotation = lerp(0.0F, ARROW_ANGLE, this.progress);
    // Unflipped, progress 0.5 gives -90 degrees; flipped, it gives 90.
    float canvasRotate = lerp(flip ? 0.0F : -180.0F, flip ? 180.0F : 0.0F, this.progress);
    float arrowWidth = Math.round(arrowHeadBar * Math.cos(rotation));
    float arrowHeight = Math.round(arrowHeadBar * Math.sin(rotation));
    this.path.rewind();
    // At progress 0 the outer bars sit one gap plus one stroke above and below the middle bar; at
    // 1 the value becomes -barOffset, so each head bar starts just across the centre line from its
    // own side.
    float topBottomBarOffset = lerp(this.gapSize + this.paint.getStrokeWidth(), -this.barOffset, this.progress);
    float arrowEdge = -arrowShaft / 2.0F;
    // Middle bar, which is the shaft, centred on x = 0.
    this.path.moveTo(arrowEdge + arrowShaftCut, 0.0F);
    this.path.rLineTo(arrowShaft - arrowShaftCut * 2.0F, 0.0F);
    // Both outer bars start at the shaft's left end; at progress 0 arrowHeight is 0, so they run
    // flat.
    this.path.moveTo(arrowEdge, topBottomBarOffset);
    this.path.rLineTo(arrowWidth, arrowHeight);
    this.path.moveTo(arrowEdge, -topBottomBarOffset);
    this.path.rLineTo(arrowWidth, -arrowHeight);
    this.path.close();
    // save and restore keep the translate and rotate from reaching the caller's canvas state.
    paramCanvas.save();
    float barThickness = this.paint.getStrokeWidth();
    // Vertical centre of the middle bar. With height 48, thickness 2 and gap 3: 48 - 6 - 6 = 36,
    // then 36 / 4 * 2 = 18 in integer arithmetic, plus 3 + 3 gives 24.
    float centerY = (float)((float)((int)(localRect.height() - 3.0F * barThickness - this.gapSize * 2.0F) / 4 * 2) + (barThickness * 1.5D + this.gapSize));
    paramCanvas.translate(localRect.centerX(), centerY);
    // With spinning on, the sign of the rotation flips when exactly one of flip and flipped is
    // set.
    if (this.spinBars) {
      paramCanvas.rotate((flip ^ this.flipped ? -1 : 1) * canvasRotate);
    } else if (flip) {
      paramCanvas.rotate(180.0F);
    }
    paramCanvas.drawPath(this.path, this.paint);
    paramCanvas.restore();
  }
  
  public int getIntrinsicHeight()
  {
    return this.size;
  }
  
  public int getIntrinsicWidth()
  {
    return this.size;
  }
  
  public int getOpacity()
  {
    // -3 is PixelFormat.TRANSLUCENT, since anti-aliased strokes leave partly covered pixels.
    return -3;
  }
  
  public void setAlpha(int paramInt)
  {
    if (paramInt != this.paint.getAlpha())
    {
      this.paint.setAlpha(paramInt);
      invalidateSelf();
    }
  }
  
  public void setBarThickness(float paramFloat)
  {
    if (this.paint.getStrokeWidth() != paramFloat)
    {
      this.paint.setStrokeWidth(paramFloat);
      // Half the thickness times cos 45 degrees; a thickness of 4 gives about 1.41.
      this.barOffset = ((float)(paramFloat / 2.0F * Math.cos(ARROW_ANGLE)));
      invalidateSelf();
    }
  }
  
  public void setColor(int paramInt)
  {
    if (paramInt != this.paint.getColor())
    {
      this.paint.setColor(paramInt);
      invalidateSelf();
    }
  }
  
  public void setColorFilter(ColorFilter paramColorFilter)
  {
    this.paint.setColorFilter(paramColorFilter);
    invalidateSelf();
  }
  
  public void setFlipped(boolean paramBoolean)
  {
    if (this.flipped != paramBoolean)
    {
      this.flipped = paramBoolean;
      invalidateSelf();
    }
  }
  
  public void setGapSize(float paramFloat)
  {
    if (paramFloat != this.gapSize)
    {
      this.gapSize = paramFloat;
      invalidateSelf();
    }
  }
  
  public void setProgress(float paramFloat)
  {
    if (this.progress != paramFloat)
    {
      this.progress = paramFloat;
      invalidateSelf();
    }
  }
  
  public void setSpinBars(boolean paramBoolean)
  {
    if (this.spinBars != paramBoolean)
    {
      this.spinBars = paramBoolean;
      invalidateSelf();
    }
  }
}
