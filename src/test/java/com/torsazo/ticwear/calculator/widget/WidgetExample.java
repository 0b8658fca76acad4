/*
 * Prints what the widget library draws for inputs given as system properties. First an
 * AnimateTextView showing "from" (default "123") morphs into "to" (default "1,234"); the recorded
 * characters print at the start, after 10 frames and after 30, when the 300 ms morph is over. Then
 * a SmallImageView with a half-transparent green foreground gets a red image of the "image" size.
 * It is measured at exactly "width" wide with a height of at most 1000, laid out and drawn, and
 * the centre pixel shows whether the foreground covered the image.
 */
package com.torsazo.ticwear.calculator.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Shows the widget library at work: -Dfrom morphing into -Dto in an AnimateTextView (each
 * character drawn as char@x/alpha), and a SmallImageView with a half-transparent green foreground
 * and a red image of -Dimage=WxH measured at -Dwidth. Run with:
 * mvn -q test -Dtest=WidgetExample -Dfrom=123 -Dto=1,234 -Dimage=100x50 -Dwidth=200
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExample {
  @Test
  public void run() {
    AnimateTextView text = TextRecorder.show(System.getProperty("from", "123"));
    text.animateText(System.getProperty("to", "1,234"));
    System.out.println("start:  " + TextRecorder.draw(text));
    TextRecorder.frames(10);
    System.out.println("middle: " + TextRecorder.draw(text));
    TextRecorder.frames(20);
    System.out.println("end:    " + TextRecorder.draw(text) + ", text " + text.getText());

    // "image" must be WxH with integer sides; anything else fails in the array index or in
    // parseInt.
    String[] size = System.getProperty("image", "100x50").split("x");
    SmallImageView image = new SmallImageView(text.getContext(), Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.foreground, "#8000FF00").build());
    Bitmap picture = Bitmap.createBitmap(
        Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.RED);
    image.setImageDrawable(new BitmapDrawable(text.getResources(), picture));
    // With the defaults, a 100 by 50 image at width 200 measures 200 by 100, keeping its ratio
    // under the 1000 limit.
    image.measure(MeasureSpec.makeMeasureSpec(Integer.parseInt(System.getProperty("width", "200")),
        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
    image.layout(0, 0, image.getMeasuredWidth(), image.getMeasuredHeight());
    Bitmap screen = Bitmap.createBitmap(
        image.getMeasuredWidth(), image.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    image.draw(new Canvas(screen));
    // The image is pure red, so green at the centre can come only from the foreground.
    int pixel = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
    System.out.println("image: measured " + image.getMeasuredWidth() + "x"
        + image.getMeasuredHeight() + ", centre pixel #" + Integer.toHexString(pixel)
        + (Color.green(pixel) > 0 ? ", foreground drawn over the image" : ", no foreground"));
  }
}
