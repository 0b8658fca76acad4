/*
 * Morphs a TextView's text into new text by drawing each character itself. animateTo records the
 * old text, puts the new one on the view, asks TextDiff for matched character pairs and starts a
 * 300 ms animator that moves progress from 0 to 1 and redraws the view each frame. draw then
 * slides matched old characters toward their new place, fades unmatched old ones out and fades the
 * remaining new ones in. attachTo must run before animateTo or draw, since both read the view.
 */
package com.torsazo.ticwear.calculator.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a TextView's text with the view's paint and morphs it into new text. Characters that
 * TextDiff matches slide from their old place to their new one; the others fade out or in.
 */
class TextAnimator {
  private static final long DURATION = 300;

  private TextView view;
  private CharSequence oldText = "";
  private List<MatchPair> matches = new ArrayList<>();
  /**
   * 0 shows the old text, 1 the view's own text.
   */
  private float progress = 1f;
  private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

  TextAnimator() {
    animator.setDuration(DURATION);
    animator.setInterpolator(AnimationUtils.accelerateDecelerateInterpolator);
    animator.addUpdateListener(animation -> {
      progress = (float) animation.getAnimatedValue();
      view.invalidate();
    });
  }

  void attachTo(TextView view) {
    this.view = view;
  }

  /**
   * The view's own text becomes the new text at once, so it measures and reports it.
   */
  void animateTo(CharSequence text) {
    // Cancelling first stops any running morph, so oldText becomes the text the last call set,
    // even if that morph had not finished.
    animator.cancel();
    oldText = view.getText();
    view.setText(text);
    // Matching uses view.getText() rather than the argument, so the pair indexes refer to the text
    // as the view stores it.
    matches = TextDiff.findMatches(oldText, view.getText());
    progress = 0f;
    view.invalidate();
    animator.start();
  }

  void draw(Canvas canvas) {
    CharSequence newText = view.getText();
    TextPaint paint = view.getPaint();
    // The paint belongs to the view, so its colour is set on every draw, and its alpha is restored
    // at the end so the fading leaves no trace on it.
    paint.setColor(view.getCurrentTextColor());
    int alpha = paint.getAlpha();
    float y = view.getBaseline();
    float[] oldWidths = widths(oldText, paint);
    float[] newWidths = widths(newText, paint);
    float oldLeft = left(oldWidths);
    float newLeft = left(newWidths);

    // At progress 1 the old text is skipped entirely and every new character is drawn at full
    // alpha.
    if (progress < 1f) {
      for (int i = 0; i < oldText.length(); ++i) {
        int target = TextDiff.findMatchedTarget(i, matches);
        float x;
        if (target == -1) {
          // An unmatched old character stays where it was, since the source and target slots are
          // the same and the fraction is 0, and fades from full alpha to none.
          x = TextDiff.interpolateOffset(i, i, 0f, oldLeft, oldLeft, oldWidths, oldWidths);
          paint.setAlpha((int) (alpha * (1f - progress)));
        } else {
          // A matched character moves from its slot in the old layout toward its partner's slot in
          // the new layout, at full alpha throughout.
          x = TextDiff.interpolateOffset(i, target, progress, newLeft, oldLeft, newWidths, oldWidths);
          paint.setAlpha(alpha);
        }
        canvas.drawText(oldText, i, i + 1, x, y, paint);
      }
    }
    for (int j = 0; j < newText.length(); ++j) {
      // During the morph, a new character with a matched old partner is skipped because the
      // partner is already drawn moving into its place; the others fade in, starting at alpha 0.
      if (progress < 1f && TextDiff.isTargetMatched(j, matches)) continue;
      float x = TextDiff.interpolateOffset(j, j, 0f, newLeft, newLeft, newWidths, newWidths);
      paint.setAlpha((int) (alpha * progress));
      canvas.drawText(newText, j, j + 1, x, y, paint);
    }
    paint.setAlpha(alpha);
  }

  private static float[] widths(CharSequence text, TextPaint paint) {
    float[] widths = new float[text.length()];
    paint.getTextWidths(text, 0, text.length(), widths);
    return widths;
  }

  /**
   * Left edge of a text of these widths, placed by the view's horizontal gravity.
   */
  private float left(float[] widths) {
    // Example: a view 100 px wide with 10 px padding on each side and 30 px of text leaves 50 px
    // free, so centred text starts at 10 + 25 = 35 and right-aligned text at 60.
    float width = 0;
    for (float w : widths) width += w;
    int left = view.getCompoundPaddingLeft();
    float space = view.getWidth() - left - view.getCompoundPaddingRight() - width;
    // Absolute gravity turns START and END into LEFT and RIGHT for the layout direction, so the
    // switch only needs the absolute cases.
    int gravity = Gravity.getAbsoluteGravity(view.getGravity(), view.getLayoutDirection());
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.RIGHT:
        return left + space;
      case Gravity.CENTER_HORIZONTAL:
        return left + space / 2;
      default:
        return left;
    }
  }
}
