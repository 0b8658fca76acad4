/*
 * Shared interpolator instances and a linear interpolation helper; CollapsingTextHelper uses lerp
 * for every position, size and color step it animates.
 */
package com.torsazo.ticwear.calculator.widget;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class AnimationUtils {

  static final Interpolator linearInterpolator = new LinearInterpolator();
  /*一般会用到的一个加速+减速变换器
  * 能实现在运动时有一个近似正弦运动的加速度
  * */
  static final Interpolator accelerateDecelerateInterpolator =
      new AccelerateDecelerateInterpolator();

  /*
  * lerp: Linear Interpolate, 线性插值
  * 返回值: 从start到end区间,按interpolation的时间分段函数取值
  * 典型的用法为: 当需要一个动态值时,调用方法lerp(startValue, endValue,
  *              (currentTime - startTime) / (endTime - startTime)),得到当前的动态过渡值
  * */
  static float lerp(float startValue, float endValue, float interpolation) {
    // For example lerp(10, 20, 0.25) gives 12.5. An interpolation below 0 or above 1 extrapolates
    // past the range, since nothing here limits it.
    return startValue + (interpolation * (endValue - startValue));
  }
}
