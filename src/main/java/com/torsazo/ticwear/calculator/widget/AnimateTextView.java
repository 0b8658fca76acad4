/*
 * A TextView whose rendering is handed to a TextAnimator: the constructor creates and attaches
 * one, animateText forwards new text to it, and onDraw lets it paint.
 */
package com.torsazo.ticwear.calculator.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AnimateTextView extends TextView {
  private TextAnimator animator;
  public AnimateTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    animator = new TextAnimator();
    initAnimator();
  }

  private void initAnimator() {
    animator.attachTo(this);
  }

  public void animateText(CharSequence text) {
    animator.animateTo(text);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // super.onDraw is never called, so the TextView's own text drawing is skipped entirely.
    animator.draw(canvas);
  }
}
