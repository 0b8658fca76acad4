/*
 * Pairs equal characters of two strings so an animation can slide matched characters from their
 * old positions to their new ones. findMatches greedily pairs each source character with the first
 * unused equal target character. The lookup methods search that pair list, and interpolateOffset
 * gives a character's horizontal position between its source and target slots.
 */
package com.torsazo.ticwear.calculator.widget;

import com.torsazo.ticwear.calculator.IntList;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to make diff for two strings.
 */
public class TextDiff {
  /**
   * Find matched characters between source and target text.
   */
  public static List<MatchPair> findMatches(CharSequence source, CharSequence target) {
    List<MatchPair> matches = new ArrayList<>();
    IntList matchedTargetIndices = new IntList();

    // Pairs come out in increasing source order. For example source "112" and target "21" give 1
    // at 0 to 1, no pair for the second 1, and 2 at 2 to 0.
    for (int i = 0; i < source.length(); ++i) {
      char sourceChar = source.charAt(i);
      for (int j = 0; j < target.length(); ++j) {
        // Each target index can be claimed by only one source character.
        if (matchedTargetIndices.contains(j)) continue;
        char targetChar = target.charAt(j);
        if (sourceChar == targetChar) {
          matchedTargetIndices.add(j);
          MatchPair pair = new MatchPair();
          pair.character = sourceChar;
          pair.sourceIndex = i;
          pair.targetIndex = j;
          matches.add(pair);
          break;
        }
      }
    }
    return matches;
  }

  /**
   * Interpolates a character's offset between its source and target positions.
   */
  public static float interpolateOffset(int sourceIndex,
                                        int targetIndex,
                                        float progress,
                                        float targetLeft,
                                        float sourceLeft,
                                        float[] targetCharOffsets,
                                        float[] sourceCharOffsets) {
    // A character's left edge is its text's left plus the widths of the characters before it.
    // Progress 0 gives the source position and 1 the target: source left 0 with widths 10 and 10
    // at index 2 gives 20, target left 5 at index 0 gives 5, and progress 0.5 gives 12.5.
    float left = targetLeft;
    for (int i = 0; i < targetIndex; ++i)
      left += targetCharOffsets[i];
    float offset = sourceLeft;
    for (int i = 0; i < sourceIndex; ++i)
      offset += sourceCharOffsets[i];
    return offset + (left - offset) * progress;
  }

  public static int findMatchedTarget(int sourceIndex, List<MatchPair> matches) {
    for (MatchPair match : matches)
      if (match.sourceIndex == sourceIndex)
        return match.targetIndex;
    // -1 means the source character had no match in the target.
    return -1;
  }

  public static boolean isTargetMatched(int targetIndex, List<MatchPair> matches) {
    for (MatchPair match : matches)
      if (match.targetIndex == targetIndex)
        return true;
    return false;
  }
}
