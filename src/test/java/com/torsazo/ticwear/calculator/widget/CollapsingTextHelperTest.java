/*
 * Checks that CollapsingTextHelper, given the same bounds for both states and no expansion
 * fraction, draws its text in the collapsed colour. The test draws "MMM" into a 100 by 40 bitmap
 * and sums the red and blue channels of every pixel.
 */
package com.torsazo.ticwear.calculator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollapsingTextHelperTest {
  @Test
  public void collapsedTextIsDrawnInCollapsedColor() {
    View view = new View(RuntimeEnvironment.getApplication());
    view.layout(0, 0, 100, 40);
    CollapsingTextHelper helper = new CollapsingTextHelper(view);
    helper.setCollapsedBounds(0, 0, 100, 40);
    helper.setExpandedBounds(0, 0, 100, 40);
    helper.setCollapsedTextColor(Color.RED);
    helper.setExpandedTextColor(Color.BLUE);
    helper.setText("MMM");
    Bitmap screen = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
    helper.draw(new Canvas(screen));
    int red = 0;
    int blue = 0;
    for (int x = 0; x < 100; x++) {
      for (int y = 0; y < 40; y++) {
        red += Color.red(screen.getPixel(x, y));
        blue += Color.blue(screen.getPixel(x, y));
      }
    }
    assertTrue(red > 0);
    // Any blue would mean the expanded colour, or a blend toward it, had been used.
    assertEquals(0, blue);
  }
}
