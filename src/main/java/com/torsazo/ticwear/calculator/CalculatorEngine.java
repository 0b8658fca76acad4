/*
 * Turns a typed calculator expression into a short display string. evaluate strips trailing
 * operator characters, passes the rest through engine.g and a0.a(…, 0), then cuts the answer to
 * precision + 1 characters with truncateToLength and rounds it with roundForDisplay.
 * roundForDisplay can be forced to drop one digit with half-up rounding. A NaN answer sets
 * hasError and yields the localized error text, and Infinity is shown as ∞. Both static helpers
 * work only on decimal or E-notation strings, so they can be called without an instance.
 */
package com.torsazo.ticwear.calculator;

import android.content.Context;
import android.util.Log;

import c.a.a.a0;
import c.a.a.w;
import c.a.a.x;

import com.torsazo.wear.calculator.aw.R;

/**
 * 计算器核心逻辑
 * 负责处理数字的逻辑性、进行基本运算（如四则运算、三角函数等）并给出结果
 */
class CalculatorEngine {
    // 精度
    private int precision = 9;

    /**
     * 表达式
     */
    private String expression = "";

    private w engine;
    /**
     * Read from resources once, in the constructor, and returned in place of a NaN result.
     */
    private final String errorMessage;
    private final String nullMarker;

    /**
     * evaluate only ever sets this to true, on a NaN result.
     */
    private boolean hasError = false;
    /**
     * When true, evaluate logs the raw, converted, truncated and rounded result, calling engine.g
     * a second time for the raw log.
     */
    boolean debugEnabled = false;

    static String[] FUNCTION_NAMES = new String[] {
            "ln", "log",
            "asin", "acos", "atan",
            "cos", "sin", "tan", };

    CalculatorEngine(Context context) {
        engine = new w();
        errorMessage = context.getResources().getString(R.string.error);
        nullMarker = "↓";
    }

    /**
     * The ASCII hyphen '-' is not in this set, so it is not treated as an operator here.
     */
    static boolean isOperator(char ch) {
        // \u2212为“减号”，\u00d7为“乘号”, \u00f7表示“除号”
        return "+\u2212\u00d7\u00f7".indexOf(ch) != -1;
    }

    /**
     * 显示时二次处理<br>
     *
     * @param str 要处理的数
     * @param force 是否强制进行截位
     * @return 截位后的数
     * 若无法接识别为数字则直接返回原值
     */
    public static String roundForDisplay(String str, boolean force) {
        double number;
        try {
            // Text that Double cannot parse is returned unchanged; the parsed value is used only
            // for its sign.
            number = Double.parseDouble(str);
        } catch (Exception e) {
            return str;
        }
        StringBuffer mantissa;
        int point; // 小数点的位置
        int exponent;
        int precision;
        // 先来排除不需要格式化的数
        mantissa = new StringBuffer(str);
        // 由于负号的问题，先移除负号，解析完再添加
        if (number < 0 && mantissa.length() >= 1) {
            // 负数求字长时采用绝对值
            mantissa = mantissa.deleteCharAt(0);
        }
        // 后面的算法无需考虑负数
        // 使用最基本的数据类型，方便存取和操作
        String original = new String(mantissa);
        int start = original.lastIndexOf('E');
        // The exponent after the last 'E' is split off, so mantissa keeps only digits and at most
        // one point; '1.5E-3' gives mantissa '1.5' and exponent -3.
        exponent = start != -1 ? Integer.parseInt(original.substring(start + 1)) : 0;
        if (start != -1) {
            mantissa.setLength(start);
        }
        // 求得小数点在数字中的位置
        int size = mantissa.length();
        for (point = 0; point < size; point++) {
            if (mantissa.charAt(point) == '.') {
                break;
            }
        }
        // 换算为小数点相对于有效数字的真实位置
        exponent += point;
        if (point < size) {
            mantissa.deleteCharAt(point);
            size -= 1;
        }
        // 记录实际有效数字位数
        precision = size;
        // Leading zeros are not significant, so '0.0012' counts 2 digits.
        for (int i = 0; i < size && mantissa.charAt(i) == '0'; i++) { // 不计前导0
            precision -= 1;
        }
        // 有效数字未达到16位且不强制截位时，直接返回
        if (precision < 16 && !force) {
            Log.i("Calculator Logic", "warning false and exit");
            return str;
        }
        // start is the number of digits kept and the index of the first dropped digit: forcing
        // drops one digit, 16 or more significant digits drop two. E.g. forcing '0.1234567895'
        // drops the final 5, the 9 before it carries, and the result is '0.12345679'.
        start = size - 1;
        if (precision >= 16) {
            start -= 1;
        }
        // 处理精度
        Log.v("Calculator Logic", "debug roundingstart " + start);
        // Half-up rounding with carry: forcing '9.99' gives digits '999' and start 2; the dropped
        // 9 turns both kept nines to 0, a '1' is prepended, start and exponent grow by one, and
        // after trimming the result is '10'.
        if (start < size) {
            if (mantissa.charAt(start) >= '5') {
                int i = start - 1;
                while (0 <= i && mantissa.charAt(i) == '9') {
                    mantissa.setCharAt(i, '0');
                    i--;
                }
                if (0 <= i) {
                    mantissa.setCharAt(i, (char) (mantissa.charAt(i) + 1));
                } else {
                    mantissa.insert(0, '1');
                    ++start;
                    ++exponent;
                }
            }
            mantissa.setLength(start);
        }
        // 将有效数字的位置还原为小数点位置
        // 适当调整格式
        if (exponent >= -5 && exponent <= 10) {
            for (int i = size; i < exponent; i++) {
                mantissa.append('0');
            }
            // For exponent 0 or below this inserts 1 - exponent zeros, so exponent -2 puts '0.00'
            // before the digits.
            for (int i = exponent; i <= 0; i++) {
                mantissa.insert(0, '0');
            }
            point = exponent <= 0 ? 1 : exponent;
            if (point <= mantissa.length() - 1) {
                mantissa.insert(point, '.');
            } else {
                mantissa.append(".");
            }
            exponent = 0;
        } else {
            mantissa.insert(1, '.');
            exponent -= 1;
        }
        // 清除结尾处多余的0
        int end = mantissa.length() - 1;
        // A point is always present by now, so only fraction zeros can be trimmed: '10.0' becomes
        // '10', and '100.' keeps its zeros and loses only the point.
        while (0 <= end && mantissa.charAt(end) == '0') {
            mantissa.deleteCharAt(end);
            end--;
        }
        if (0 <= end && mantissa.charAt(end) == '.') {
            mantissa.deleteCharAt(end);
        }
        // 添加指数
        if (exponent != 0) {
            mantissa.append('E');
            mantissa.append(exponent);
        }
        // 还原负号
        if (number < 0) {
            mantissa.insert(0, '-');
        }
        str = mantissa.toString();
        return str;
    }

    /**
     * 截断字符串为<code>max</code>长度
     *
     * @param str 要截取的字符串
     * @param max <code>str</code>的最大长度
     * @return 截取后的字符串
     */
    private static String truncateToLength(String str, int max) {
        if (max == 100) {
            return str;
        }
        String exponent;
        // Any E suffix is kept whole and its length is reserved from max, so only the mantissa is
        // shortened.
        int eIdx = str.lastIndexOf('E');
        if (eIdx != -1) {
            exponent = str.substring(eIdx);
        } else {
            exponent = "";
        }
        int mantissaLen = str.length() - exponent.length();
        int maxLen = Math.min(mantissaLen, max - exponent.length());
        // The string is returned as is when no mantissa character fits, or when only one fits and
        // that one would be the '-' sign.
        if (1 <= maxLen && (2 <= maxLen || str.length() <= 0 || str.charAt(0) != '-')) {
            int pointIdx = str.indexOf('.');
            if (pointIdx == -1) {
                pointIdx = mantissaLen;
            }
            // 如果整数部分长于maxLen，则改用科学计数法
            // 将整数部分变为1位，其他作为小数部分
            if (pointIdx > maxLen) {
                int exp = 0;
                if (eIdx != -1) {
                    exp = Integer.parseInt(str.substring(eIdx + 1));
                }
                if (str.charAt(0) == '-') {
                    // A leading '-' comes before the first digit, so it is left out of the
                    // exponent count.
                    exp += pointIdx - 1 - 1;
                } else {
                    exp += pointIdx - 1;
                }
                // 负号和第一位数字作为整数部分
                int i = str.charAt(0) == '-' ? 2 : 1;
                String mantissa = str.substring(0, i) + "." + str.substring(i,mantissaLen);
                return truncateToLength(mantissa + "E" + exp, max);
            }
            // 截取到max - exponent.length位，exponent不参与计算以确保不修改E后的数字
            str = str.substring(0, maxLen) + exponent;
        }
        return str;
    }

    /**
     * 求字符串公式的结果<br>
     * 表达式末尾的运算符将被忽略。
     * @param str 公式
     * @return 结果字符串
     */
    public String evaluate(String str) throws x {
        // Blank input returns an empty string without reaching the engine.
        if (str.trim().equals("")) {
            return "";
        }

        int i = str.length();

        // Only characters that isOperator accepts are stripped, so '3×4÷' is evaluated as '3×4'.
        while (i > 0 && isOperator(str.charAt(i - 1))) {
            --i;
        }

        str = str.substring(0, i);
        if (debugEnabled) {
            Log.v("Calculator Logic", "result raw " + engine.g(str));
        }
        String ans = a0.a(engine.g(str), 0);
        if (debugEnabled) {
            Log.v("Calculator Logic", "result str " + ans);
        }
        //处理精度问题
        String result = truncateToLength(ans, precision + 1);
        if (debugEnabled) {
            Log.v("Calculator Logic", "result trunc " + result);
        }
        // A full-length result with a point is force-rounded, so '3.14159265' becomes '3.1415927';
        // a full-length integer is cut instead, so '1234567890' becomes '1.23456E9'.
        if (result.length() == precision + 1) {
            if (result.contains(".")) {
                result = roundForDisplay(result, true);
            } else {
                result = truncateToLength(result, precision);
            }
        } else {
            // Shorter results change here only if they carry 16 or more significant digits.
            result = roundForDisplay(result, false);
        }
        // Whichever branch ran, a string still precision + 1 long gets one more cut and a forced
        // rounding.
        if (result.length() == precision + 1) {
            result = roundForDisplay(truncateToLength(result, precision), true);
        }
        if (debugEnabled) {
            Log.v("Calculator Logic", "result round " + result);
        }
        // 如果结果不是数字（NaN），则返回“错误”
        if (result.equals("NaN")) {
            hasError = true;
            result = errorMessage;
        } else {
            // 无穷大显示为“∞”
            result = result.replace("Infinity", "∞");
        }
        return result;
    }
}
