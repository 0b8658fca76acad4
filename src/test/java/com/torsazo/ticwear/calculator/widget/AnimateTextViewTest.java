/*
 * Checks AnimateTextView.animateText from "12" to "23" by recording what each frame draws. The
 * view's text changes at once, while the old characters are drawn where they were and the new "3"
 * has alpha 0. After ten frames the unmatched "1" is fading and the matched "2" has moved. After
 * thirty frames the drawing equals that of a view simply showing "23".
 */
package com.torsazo.ticwear.calculator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimateTextViewTest {
  /**
   * A recorded character is mid-fade unless its alpha is exactly 0 or 255.
   */
  private static boolean fading(String drawn) {
    return !drawn.endsWith("/0") && !drawn.endsWith("/255");
  }

  @Test
  public void animateTextMorphsIntoNewText() {
    AnimateTextView view = TextRecorder.show("12");
    List<String> before = TextRecorder.draw(view);
    view.animateText("23");
    assertEquals("23", view.getText().toString());

    // Old "1" and "2" where they were, the new "3" not yet shown.
    List<String> start = TextRecorder.draw(view);
    assertEquals(before, start.subList(0, 2));
    assertTrue(start.get(2).startsWith("3@") && start.get(2).endsWith("/0"));

    TextRecorder.frames(10);
    List<String> middle = TextRecorder.draw(view);
    assertTrue(middle.get(0).startsWith("1@") && fading(middle.get(0)));
    assertTrue(middle.get(1).startsWith("2@") && !middle.get(1).equals(start.get(1)));
    assertTrue(fading(middle.get(2)));

    TextRecorder.frames(20);
    assertEquals(TextRecorder.draw(TextRecorder.show("23")), TextRecorder.draw(view));
    assertFalse(fading(TextRecorder.draw(view).get(0)));
  }
}
