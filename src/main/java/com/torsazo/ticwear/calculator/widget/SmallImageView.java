/*
 * An ImageView that paints an optional foreground drawable over its image and derives its height
 * from its width by the image's aspect ratio. The foreground comes from the first attribute of
 * StyleableIds.SMALL_IMAGE_VIEW at construction, or from setForeground. The overrides keep its
 * bounds equal to the view size, forward drawable state, hotspot and jump-to-state changes to it,
 * and register the view as its callback so it can redraw itself.
 */
package com.torsazo.ticwear.calculator.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.torsazo.ticwear.calculator.StyleableIds;

@SuppressLint("AppCompatCustomView")
public class SmallImageView extends ImageView {

  /**
   * Kept here rather than in the base class; every foreground override reads this field.
   */
  private Drawable foregroundDrawable;

  public SmallImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readForegroundAttributes(context, attrs);
  }

  private void readForegroundAttributes(Context context, AttributeSet attrs) {
    // Index 0 is the first attribute of that styleable set; the TypedArray must be recycled after
    // reading.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SMALL_IMAGE_VIEW);
    Drawable d = a.getDrawable(0);
    if (d != null) {
      setForeground(d);
    }
    a.recycle();

    // The outline used for elevation shadows and clipping is the view's bounds rectangle.
    setOutlineProvider(ViewOutlineProvider.BOUNDS);
  }
  @Override
  public void draw(Canvas canvas) {
    // Drawn after super.draw so the foreground sits above the image.
    super.draw(canvas);
    if (foregroundDrawable != null) {
      foregroundDrawable.draw(canvas);
    }
  }

  @Override
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (foregroundDrawable != null) {
      // Lets effects such as ripples start at the touch point.
      foregroundDrawable.setHotspot(x, y);
    }
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (foregroundDrawable != null && foregroundDrawable.isStateful()) {
      // Keeps pressed and focused appearances in step with the view.
      foregroundDrawable.setState(getDrawableState());
    }
  }

  @Override
  public Drawable getForeground() {
    return foregroundDrawable;
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (foregroundDrawable != null) {
      foregroundDrawable.jumpToCurrentState();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Drawable d = getDrawable();
    if (d != null) {
      // The width always takes the spec size, whatever the spec mode.
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      // Height is the width scaled by the image's aspect ratio, capped by the height spec size
      // unless that is unspecified. For example, width 200 with a 100x50 image gives 100. A zero
      // intrinsic width makes the float quotient infinite, so a specified height wins.
      int measuredHeightSize = Math.min(
          MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
              ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec),
          (int) ((float) widthSize * d.getIntrinsicHeight() / d.getIntrinsicWidth()));
      if (foregroundDrawable != null) {
        // Sized here as well as in onSizeChanged so the foreground fits the new dimensions
        // immediately.
        foregroundDrawable.setBounds(0, 0, widthSize, measuredHeightSize);
      }
      setMeasuredDimension(widthSize, measuredHeightSize);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (foregroundDrawable != null) {
      foregroundDrawable.setBounds(0, 0, w, h);
    }
  }

  @Override
  public void setForeground(Drawable dr) {
    // Passing the drawable already in use does nothing.
    if (foregroundDrawable != dr) {
      if (foregroundDrawable != null) {
        // Detaches the old drawable so it can no longer invalidate or schedule work on this view.
        foregroundDrawable.setCallback(null);
        unscheduleDrawable(foregroundDrawable);
      }
      foregroundDrawable = dr;
      if (dr != null) {
        // Before layout the size is zero; onSizeChanged sets real bounds later.
        dr.setBounds(0, 0, getWidth(), getHeight());
        // Ensures draw runs so the foreground is painted.
        setWillNotDraw(false);
        foregroundDrawable.setCallback(this);
        if (foregroundDrawable.isStateful()) {
          foregroundDrawable.setState(getDrawableState());
        }
      } else {
        // The image itself is still drawn.
        setWillNotDraw(false);
      }
      invalidate();
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    // Accepting the foreground lets its invalidations and animation callbacks reach this view.
    return super.verifyDrawable(who) || who == foregroundDrawable;
  }

  @Override
  public boolean hasOverlappingRendering() {
    // Tells the framework it may apply view alpha per draw call instead of through an offscreen
    // layer.
    return false;
  }
}
