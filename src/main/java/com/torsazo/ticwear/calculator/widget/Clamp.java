/*
 * Limits a float to a closed range, returning low or high when outside.
 */
package com.torsazo.ticwear.calculator.widget;

class Clamp {

  static float clamp(float value, float low, float high) {
    if (value < low) {
      value = low;
    } else if (value > high) {
      value = high;
    }
    return value;
  }
}
