/*
 * Draws one line of text that moves, scales and changes color between a collapsed and an expanded
 * rectangle inside a host view. Setters for sizes, gravities, colors, typefaces and interpolators
 * call calculate, which, once the view has a nonzero size, finds the text origin for both states
 * in calculateBounds and then places the text for the current expansionFraction (0 collapsed, 1
 * expanded) in applyInterpolation. The paint is only laid out at the collapsed or expanded size;
 * in-between sizes come from a canvas scale factor, and below API 18 the scaled text is drawn from
 * a cached bitmap. The bounds setters do not recalculate, so calculate must follow them, and the
 * host must call draw from its own onDraw.
 */
package com.torsazo.ticwear.calculator.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

final class CollapsingTextHelper {
  /**
   * Selects the bitmap path in updateTextScale: on these versions scaled text is drawn by scaling
   * a pre-rendered bitmap rather than with drawText.
   */
  private static final boolean isBelowApi18 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
  private static final Paint DEBUG_PAINT;

  static {
    DEBUG_PAINT = null;
    if (DEBUG_PAINT != null) {
      DEBUG_PAINT.setAntiAlias(true);
      DEBUG_PAINT.setColor(0xFFFF00FF);
    }
  }

  private CharSequence text;
  /**
   * The text ellipsized to fit the current state's bounds; setting it to null forces
   * ensureTextLayout to measure and ellipsize again.
   */
  private CharSequence displayText;

  /**
   * Baseline origin used by draw, interpolated between the collapsed and expanded origins.
   */
  private float currentX;
  private float currentY;
  private final View view;
  private boolean drawWithBitmap;

  private int collapsedGravity = Gravity.CENTER_VERTICAL;
  private int expandedGravity = Gravity.CENTER_VERTICAL;
  private float collapsedTextSize = 15;
  private float expandedTextSize = 15;

  /**
   * Baseline origins in each state, computed by calculateBounds from the bounds, gravity and
   * measured text width.
   */
  private float expandedTextX;
  private float expandedTextY;
  private float collapsedTextX;
  private float collapsedTextY;
  /**
   * Paint size actually used for layout, always the collapsed or expanded size once bounds have
   * width; currentTextScale maps it to the animated size. For example with collapsed 15, expanded
   * 30 and a linear size step at fraction 0.5, the size 22.5 gives layout 15 and scale 1.5.
   */
  private float currentTextSize;
  private float currentTextScale;
  /**
   * Paint ascent captured when the bitmap was rendered; draw scales it to place the bitmap's top
   * edge.
   */
  private float textAscent;
  private Bitmap textBitmap;
  private Paint bitmapPaint;
  /**
   * Set when either bounds rectangle changes so the next layout re-ellipsizes even if size and
   * typeface are unchanged.
   */
  private boolean textPositionDirty;
  private int collapsedColor;
  private int expandedColor;
  private boolean textIsRtl;
  /**
   * True only when both bounds rectangles have positive width and height; draw paints nothing
   * otherwise.
   */
  private boolean canDraw;
  private Interpolator positionInterpolator;
  private final TextPaint textPaint;
  private Typeface expandedTypeface;
  private Typeface collapsedTypeface;
  private Typeface currentTypeface;
  private float textDescent;
  private float shadowDxStart;
  private float shadowRadiusStart;
  private float shadowDyEnd;
  private float shadowRadiusEnd;
  private int shadowColorEnd;
  private float shadowDxEnd;
  private final RectF currentBounds;
  private Interpolator textSizeInterpolator;
  private int shadowColorStart;
  private float shadowDyStart;
  private final Rect expandedBounds;
  /**
   * Always within 0..1 because setExpansionFraction clamps it.
   */
  private float expansionFraction;
  private final Rect collapsedBounds;

  public CollapsingTextHelper(View view) {
    this.view = view;
    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);

    expandedBounds = new Rect();

    collapsedBounds = new Rect();

    currentBounds = new RectF();
  }

  /**
   * Lays out the paint for the given size, rebuilds the bitmap when the bitmap path is needed, and
   * asks for a redraw on the next animation frame.
   */
  private void updateTextScale(float textSize) {
    ensureTextLayout(textSize);
    drawWithBitmap = isBelowApi18 && currentTextScale != 1f;
    if (drawWithBitmap) {
      createTextBitmap();
    }
    view.postInvalidateOnAnimation();
  }

  /**
   * Blends each ARGB channel linearly; ratio 0 gives color1 and 1 gives color2. For example opaque
   * black and white at 0.5 give channels of 127.5, truncated to 127.
   */
  private static int blendColors(int color1, int color2, float ratio) {
    final float inverseRatio = 1f - ratio;
    float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
    float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
    float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
    float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

  private void calculateBounds() {
    // Both states are measured below by switching the paint size, so the size in use beforehand is
    // kept and restored at the end through updateTextScale.
    final float previousTextSize = currentTextSize;
    float width;
    int gravity;

    // Measures the width at the expanded size for horizontal gravity; with null text
    // ensureTextLayout does nothing and the width stays 0.
    ensureTextLayout(expandedTextSize);
    if (displayText != null) {
      width = textPaint.measureText(displayText, 0, displayText.length());
    } else {
      width = 0;
    }
    // START and END gravities resolve against the direction of the displayed text, not the view's
    // layout direction.
    gravity = Gravity.getAbsoluteGravity(expandedGravity,
        textIsRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
      case Gravity.BOTTOM:
        // The baseline sits on the bottom edge, so descenders extend below the bounds.
        expandedTextY = expandedBounds.bottom;
        break;
      case Gravity.TOP:
        // Ascent is negative, so this moves the baseline down to put the top of the glyphs on the
        // top edge; ascent -12 with top 0 gives baseline 12.
        expandedTextY = expandedBounds.top - textPaint.ascent();
        break;
      case Gravity.CENTER_VERTICAL:
      default:
        // Centers the ascent-to-descent box: with ascent -12 and descent 4 the height is 16, the
        // offset 8 - 4 = 4, so centerY 50 gives baseline 54 and glyphs spanning 42 to 58.
        float textHeight = textPaint.descent() - textPaint.ascent();
        float textOffset = (textHeight / 2) - textPaint.descent();
        expandedTextY = expandedBounds.centerY() + textOffset;
        break;
    }
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.CENTER_HORIZONTAL:
        expandedTextX = expandedBounds.centerX() - (width / 2);
        break;
      case Gravity.RIGHT:
        expandedTextX = expandedBounds.right - width;
        break;
      case Gravity.LEFT:
      default:
        expandedTextX = expandedBounds.left;
        break;
    }
    ensureTextLayout(collapsedTextSize);
    if (displayText != null) {
      width = textPaint.measureText(displayText, 0, displayText.length());
    } else {
      width = 0;
    }
    gravity = Gravity.getAbsoluteGravity(collapsedGravity,
        textIsRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
      case Gravity.BOTTOM:
        collapsedTextY = collapsedBounds.bottom;
        break;
      case Gravity.TOP:
        collapsedTextY = collapsedBounds.top - textPaint.ascent();
        break;
      case Gravity.CENTER_VERTICAL:
      default:
        float requiredHeight = textPaint.descent() - textPaint.ascent();
        float textOffset = (requiredHeight / 2) - textPaint.descent();
        collapsedTextY = collapsedBounds.centerY() + textOffset;
        break;
    }
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.CENTER_HORIZONTAL:
        collapsedTextX = collapsedBounds.centerX() - (width / 2);
        break;
      case Gravity.RIGHT:
        collapsedTextX = collapsedBounds.right - width;
        break;
      case Gravity.LEFT:
      default:
        collapsedTextX = collapsedBounds.left;
        break;
    }

    // Sizes or positions may have changed, so the cached bitmap is dropped; updateTextScale
    // rebuilds it if the bitmap path still applies.
    clearBitmap();

    updateTextScale(previousTextSize);
  }

  private void applyExpansion() {
    applyInterpolation(expansionFraction);
  }

  /**
   * The first strong directional character decides; the view's layout direction is the fallback
   * when there is none, so digits only in an LTR view count as LTR.
   */
  private boolean isTextRtl(CharSequence text) {
    final boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    return (isRtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL : TextDirectionHeuristics.FIRSTSTRONG_LTR)
        .isRtl(text, 0, text.length());
  }

  /**
   * Position uses positionInterpolator and size uses textSizeInterpolator, each reshaping the same
   * fraction, while shadow values are blended linearly.
   */
  private void applyInterpolation(float fraction) {
    interpolateBounds(fraction);

    currentX = interpolate(collapsedTextX, expandedTextX, fraction, positionInterpolator);
    currentY = interpolate(collapsedTextY, expandedTextY, fraction, positionInterpolator);

    updateTextScale(interpolate(collapsedTextSize, expandedTextSize, fraction, textSizeInterpolator));
    if (collapsedColor != expandedColor) {
      // Like the position and size, fraction 0 yields the collapsed color and 1 the expanded one.
      textPaint.setColor(blendColors(collapsedColor, expandedColor, fraction));
    } else {
      textPaint.setColor(collapsedColor);
    }
    textPaint.setShadowLayer(
        interpolate(shadowRadiusStart, shadowRadiusEnd, fraction, null),
        interpolate(shadowDxStart, shadowDxEnd, fraction, null),
        interpolate(shadowDyStart, shadowDyEnd, fraction, null),
        blendColors(shadowColorStart, shadowColorEnd, fraction));
    view.postInvalidateOnAnimation();
  }

  /**
   * Chooses between the two layout sizes: a requested size close to the expanded size uses the
   * expanded size and typeface at scale 1, anything else uses the collapsed size with the scale
   * requested / collapsed. The text is re-ellipsized only when the size, typeface or bounds
   * changed, or displayText is null.
   */
  private void ensureTextLayout(float textSize) {
    if (text == null) {
      return;
    }
    float newTextSize = 0;
    float availableWidth = 0;
    boolean updateTextPaint = false;
    // The tolerance of 0.001 lets an interpolated size that is off by float rounding at fraction 1
    // still count as expanded.
    if (isApproximatelyEqual(textSize, expandedTextSize)) {
      availableWidth = expandedBounds.width();
      newTextSize = expandedTextSize;
      currentTextScale = 1f;
      if (currentTypeface != expandedTypeface) {
        currentTypeface = expandedTypeface;
        updateTextPaint = true;
      }
    } else {
      availableWidth = collapsedBounds.width();
      newTextSize = collapsedTextSize;
      if (currentTypeface != collapsedTypeface) {
        currentTypeface = collapsedTypeface;
        updateTextPaint = true;
      }
      if (isApproximatelyEqual(textSize, newTextSize)) {
        currentTextScale = 1f;
      } else {
        // For example a requested 22.5 against a collapsed 15 gives scale 1.5.
        currentTextScale = textSize / collapsedTextSize;
      }
    }
    boolean updateDisplayText = updateTextPaint;
    // With zero-width bounds, currentTextSize and the dirty flag are left as they are, and only a
    // typeface change or a null displayText re-ellipsizes.
    if (availableWidth > 0) {
      updateDisplayText = currentTextSize != newTextSize || textPositionDirty || updateTextPaint;
      currentTextSize = newTextSize;
      textPositionDirty = false;
    }
    if (displayText == null || updateDisplayText) {
      textPaint.setTextSize(currentTextSize);
      textPaint.setTypeface(currentTypeface);
      // Truncates at the end to the chosen state's bounds width at the layout size, not the scaled
      // size.
      CharSequence title = TextUtils.ellipsize(text, textPaint, availableWidth, TextUtils.TruncateAt.END);
      // Direction is recomputed only when the truncated text actually changes.
      if (!TextUtils.equals(title, displayText)) {
        displayText = title;
        textIsRtl = isTextRtl(displayText);
      }
    }
  }

  private void clearBitmap() {
    // recycle frees the pixel memory, and nulling the field lets createTextBitmap build a new one.
    if (textBitmap != null) {
      textBitmap.recycle();
      textBitmap = null;
    }
  }

  private void createTextBitmap() {
    // Builds at most one bitmap, and only when collapsed bounds and displayed text exist.
    if (textBitmap == null && !collapsedBounds.isEmpty() && !TextUtils.isEmpty(displayText)) {
      // Resets the state to fraction 0 so the bitmap is rendered at the collapsed size and color.
      applyInterpolation(0);
      textAscent = textPaint.ascent();
      textDescent = textPaint.descent();

      final int w = Math.round(textPaint.measureText(displayText, 0, displayText.length()));
      // The bitmap height covers ascent to descent, and the baseline is drawn at h - descent;
      // ascent -12 and descent 4 give height 16 and baseline 12.
      final int h = Math.round(textDescent - textAscent);

      // With a zero width or height no bitmap is made, and draw falls back to drawText because
      // textBitmap stays null.
      if (w <= 0 || h <= 0) {
        return;
      }

      textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas textCanvas = new Canvas(textBitmap);
      textCanvas.drawText(displayText, 0, displayText.length(), 0, h - textPaint.descent(), textPaint);

      if (bitmapPaint == null) {
        // Bitmap filtering smooths the bitmap when draw scales it.
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      }
    }
  }

  private void interpolateBounds(float fraction) {
    currentBounds.left = interpolate(collapsedBounds.left, expandedBounds.left, fraction, positionInterpolator);
    // The top edge follows the text baseline Y rather than the top of either bounds rectangle.
    currentBounds.top = interpolate(collapsedTextY, expandedTextY, fraction, positionInterpolator);
    currentBounds.right = interpolate(collapsedBounds.right, expandedBounds.right, fraction, positionInterpolator);
    currentBounds.bottom = interpolate(collapsedBounds.bottom, expandedBounds.bottom, fraction, positionInterpolator);
  }

  private static boolean isApproximatelyEqual(float value1, float value2) {
    return Math.abs(value1 - value2) < 0.001f;
  }


  /**
   * A non-null interpolator reshapes the fraction before lerp; null keeps it linear. For example
   * an accelerate-decelerate curve maps 0.25 to about 0.146, so 0 to 100 yields about 14.6.
   */
  private static float interpolate(float startValue, float endValue, float fraction, Interpolator interpolator) {
    if (interpolator != null) {
      fraction = interpolator.getInterpolation(fraction);
    }
    return AnimationUtils.lerp(startValue, endValue, fraction);
  }

  private static boolean rectEquals(Rect r, int left, int top, int right, int bottom) {
    return !(r.left != left || r.top != top || r.right != right || r.bottom != bottom);
  }

  void setCollapsedGravity(int gravity) {
    if (collapsedGravity != gravity) {
      collapsedGravity = gravity;
      calculate();
    }
  }

  void setCollapsedTextSize(float textSize) {
    if (collapsedTextSize != textSize) {
      collapsedTextSize = textSize;
      calculate();
    }
  }

  void setExpansionFraction(float fraction) {
    fraction = Clamp.clamp(fraction, 0f, 1f);
    if (fraction != expansionFraction) {
      expansionFraction = fraction;
      applyExpansion();
    }
  }

  /**
   * Always recalculates, even when the same interpolator is passed again.
   */
  void setPositionInterpolator(Interpolator interpolator) {
    positionInterpolator = interpolator;
    calculate();
  }

  void setText(CharSequence text) {
    // A null text always passes this check, so setting null repeatedly still clears and
    // recalculates.
    if (text == null || !text.equals(this.text)) {
      this.text = text;
      displayText = null;
      clearBitmap();
      calculate();
    }
  }

  void setTextSizeInterpolator(Interpolator interpolator) {
    textSizeInterpolator = interpolator;
    calculate();
  }

  void setCollapsedTypeface(Typeface typeface) {
    // Both states share one typeface, so the typeface never changes during the animation.
    collapsedTypeface = expandedTypeface = typeface;
    calculate();
  }

  public void draw(Canvas canvas) {
    // The canvas is restored on every path so the scale below does not leak into the host's later
    // drawing.
    final int count = canvas.save();
    if (displayText == null || !canDraw) {
      canvas.restoreToCount(count);
      return;
    }
    float x = currentX;
    float y = currentY;

    final boolean drawTextAsBitmap = drawWithBitmap && textBitmap != null;
    final float ascent;

    // Restores the layout size on the paint, since the ascent and drawText below must match the
    // size that currentTextScale was computed from.
    textPaint.setTextSize(currentTextSize);
    if (drawTextAsBitmap) {
      ascent = textAscent * currentTextScale;
    } else {
      ascent = textPaint.ascent() * currentTextScale;
      textPaint.descent();
    }

    if (drawTextAsBitmap) {
      // The bitmap is drawn from its top-left, so y moves up by the scaled ascent. With ascent -12
      // and scale 1.5, y moves up 18, and the bitmap's own baseline at 12 scales to 18, landing
      // back on the original baseline.
      y += ascent;
    }

    // Scaling about (x, y) keeps that point fixed while the glyphs grow or shrink around it.
    if (currentTextScale != 1f) {
      canvas.scale(currentTextScale, currentTextScale, x, y);
    }
    if (drawTextAsBitmap) {
      canvas.drawBitmap(textBitmap, x, y, bitmapPaint);
    } else {
      canvas.drawText(displayText, 0, displayText.length(), x, y, textPaint);
    }
    canvas.restoreToCount(count);
  }

  int getCollapsedTextColor() {
    return collapsedColor;
  }

  float getExpandedTextSize() {
    return expandedTextSize;
  }

  Typeface getExpandedTypeface() {
    // Falls back to the platform default when no typeface was set.
    return (expandedTypeface != null) ? expandedTypeface : Typeface.DEFAULT;
  }

  float getExpansionFraction() {
    return expansionFraction;
  }

  void updateCanDraw() {
    canDraw = expandedBounds.width() > 0
        && expandedBounds.height() > 0
        && collapsedBounds.width() > 0
        && collapsedBounds.height() > 0;
  }

  public void calculate() {
    // Does nothing until the view has been laid out, so it must be called again once the view has
    // a size.
    if (view.getHeight() <= 0 || view.getWidth() <= 0) {
      return;
    }
    calculateBounds();
    applyExpansion();
  }

  void setExpandedBounds(int left, int top, int right, int bottom) {
    // Only marks the position dirty and updates canDraw; positions change only on a later
    // calculate.
    if (!rectEquals(expandedBounds, left, top, right, bottom)) {
      expandedBounds.set(left, top, right, bottom);
      textPositionDirty = true;
      updateCanDraw();
    }
  }

  /**
   * Recomputes the layout using the stored collapsed and expanded gravities.
   */
  void recalculateForGravity(int gravity) {
    calculate();
  }

  void setCollapsedTextColor(int color) {
    if (collapsedColor != color) {
      collapsedColor = color;
      calculate();
    }
  }

  void setExpandedGravity(int gravity) {
    if (expandedGravity != gravity) {
      expandedGravity = gravity;
      calculate();
    }
  }

  void setExpandedTextSize(float textSize) {
    if (expandedTextSize != textSize) {
      expandedTextSize = textSize;
      calculate();
    }
  }

  void setCollapsedBounds(int left, int top, int right, int bottom) {
    if (!rectEquals(collapsedBounds, left, top, right, bottom)) {
      collapsedBounds.set(left, top, right, bottom);
      textPositionDirty = true;
      updateCanDraw();
    }
  }

  void setExpandedTextColor(int textColor) {
    if (expandedColor != textColor) {
      expandedColor = textColor;
      calculate();
    }
  }

}
