package com.torsazo.ticwear.calculator.widget;

/**
 * A pair describes a matched character between source and target.
 */
public class MatchPair {
  /**
   * Indexes are positions in the source and target sequences.
   */
  public char character;
  public int sourceIndex;
  public int targetIndex;
}
