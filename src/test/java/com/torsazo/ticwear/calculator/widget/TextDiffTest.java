/*
 * Checks TextDiff: findMatches pairs each old character with the first unused equal new character,
 * and interpolateOffset moves a character's x from its place in the source layout toward its place
 * in the target layout. Each place is the left edge plus the widths of the characters before it.
 */
package com.torsazo.ticwear.calculator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class TextDiffTest {
  @Test
  public void findMatchesIsGreedyAndUsesEachTargetOnce() {
    // From "112" to "21", the first 1 takes the 1 at index 1 and the 2 takes the 2 at index 0; the
    // second 1 finds no unused 1 and stays unmatched.
    List<MatchPair> matches = TextDiff.findMatches("112", "21");
    assertEquals(2, matches.size());
    assertEquals(1, TextDiff.findMatchedTarget(0, matches));
    assertEquals(-1, TextDiff.findMatchedTarget(1, matches));
    assertEquals(0, TextDiff.findMatchedTarget(2, matches));
    assertTrue(TextDiff.isTargetMatched(0, matches));
    assertFalse(TextDiff.isTargetMatched(2, matches));
  }

  @Test
  public void interpolateOffsetMovesFromSourceToTargetPosition() {
    float[] sourceWidths = {4, 6};
    float[] targetWidths = {10, 10, 10};
    // Source position 0 + 4 + 6 = 10, target position 100 + 10 + 10 = 120.
    assertEquals(10f, TextDiff.interpolateOffset(2, 2, 0f, 100, 0, targetWidths, sourceWidths), 0);
    // Halfway is 10 + (120 - 10) × 0.5 = 65.
    assertEquals(65f, TextDiff.interpolateOffset(2, 2, 0.5f, 100, 0, targetWidths, sourceWidths), 0);
    assertEquals(120f, TextDiff.interpolateOffset(2, 2, 1f, 100, 0, targetWidths, sourceWidths), 0);
  }
}
