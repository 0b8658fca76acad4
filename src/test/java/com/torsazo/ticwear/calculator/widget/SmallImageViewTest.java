/*
 * Checks SmallImageView built with a half-transparent green foreground attribute. Its height
 * follows the image's aspect ratio within the height limit, and the foreground is painted over the
 * image. The image still draws once the foreground is removed, and the foreground follows the
 * view's pressed state and hotspot.
 */
package com.torsazo.ticwear.calculator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.StateSet;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallImageViewTest {
  private final SmallImageView view = new SmallImageView(RuntimeEnvironment.getApplication(),
      Robolectric.buildAttributeSet().addAttribute(android.R.attr.foreground, "#8000FF00").build());

  /**
   * The red image is 100 by 50, a 2:1 ratio; the width is exact while the height is only an upper
   * bound.
   */
  private void measure(int width, int maxHeight) {
    Bitmap image = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
    image.eraseColor(Color.RED);
    view.setImageDrawable(new BitmapDrawable(view.getResources(), image));
    view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
  }

  @Test
  public void foregroundIsDrawnOverImageAndHeightFollowsAspectRatio() {
    measure(200, 1000);
    // A width of 200 at 2:1 gives a height of 100, inside the 1000 limit.
    assertEquals(100, view.getMeasuredHeight());
    view.layout(0, 0, 200, 100);
    Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(screen));
    int pixel = screen.getPixel(100, 50);
    // Red and green at the centre together mean the green foreground was blended over the red
    // image.
    assertTrue(Color.red(pixel) > 0 && Color.green(pixel) > 0);

    measure(200, 60);
    // The ratio asks for 100, which is clamped to the 60 limit; with an UNSPECIFIED height the
    // measure gives 100 again.
    assertEquals(60, view.getMeasuredHeight());
    view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    assertEquals(100, view.getMeasuredHeight());
  }

  @Test
  public void imageIsStillDrawnAfterForegroundIsCleared() {
    measure(200, 1000);
    // The view is drawn through a parent, and the centre must be pure red with no green left over.
    view.setForeground(null);
    FrameLayout parent = new FrameLayout(view.getContext());
    parent.addView(view);
    parent.layout(0, 0, 200, 100);
    Bitmap screen = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    parent.draw(new Canvas(screen));
    assertEquals(Color.RED, screen.getPixel(100, 50));
  }

  @Test
  public void foregroundFollowsStateAndHotspot() {
    float[] hotspot = new float[2];
    // A stateful ColorDrawable that records setHotspot shows what the view forwards to its
    // foreground.
    ColorDrawable foreground = new ColorDrawable(Color.GREEN) {
      @Override
      public boolean isStateful() {
        return true;
      }

      @Override
      public void setHotspot(float x, float y) {
        hotspot[0] = x;
        hotspot[1] = y;
      }
    };
    view.setForeground(foreground);
    view.setPressed(true);
    // Pressing the view must pass state_pressed on to the foreground's state.
    assertTrue(StateSet.stateSetMatches(new int[] {android.R.attr.state_pressed},
        foreground.getState()));
    view.drawableHotspotChanged(3, 4);
    assertEquals(3f, hotspot[0], 0);
    assertEquals(4f, hotspot[1], 0);
  }
}
