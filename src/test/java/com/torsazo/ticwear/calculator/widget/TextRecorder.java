/*
 * Lets tests see exactly what AnimateTextView draws. show lays out a view in a real activity with
 * the choreographer paused. frames advances the main looper in 16 ms steps to run animation frames
 * by hand, and draw hands the view a recording canvas and returns its entries. Since frames run
 * only when frames is called, a test can stop the animation at a chosen point.
 */
package com.torsazo.ticwear.calculator.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup.LayoutParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Canvas that records each character drawn, its x and its alpha, e.g. "1@12.0/255"; with the
 * AnimateTextView it draws and the animation frames that move it on.
 */
class TextRecorder extends Canvas {
  final List<String> drawn = new ArrayList<>();

  @Override
  public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
    // Only this drawText overload is recorded; text drawn through other overloads does not appear
    // in the list.
    drawn.add(text.subSequence(start, end) + "@" + x + "/" + paint.getAlpha());
  }

  /**
   * An AnimateTextView showing the text in an activity, laid out, with frames run by hand.
   */
  static AnimateTextView show(CharSequence text) {
    // Pausing the choreographer keeps frames from running while the looper idles, so only frames()
    // advances the animation.
    ShadowChoreographer.setPaused(true);
    Activity activity = Robolectric.setupActivity(Activity.class);
    AnimateTextView view = new AnimateTextView(activity, null);
    view.setText(text);
    activity.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 60));
    shadowOf(Looper.getMainLooper()).idle();
    return view;
  }

  /**
   * Runs that many animation frames, 16 ms apart.
   */
  static void frames(int count) {
    for (int i = 0; i < count; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  static List<String> draw(AnimateTextView view) {
    TextRecorder canvas = new TextRecorder();
    view.draw(canvas);
    return canvas.drawn;
  }
}
