/*
 * Runs a four-function calculator in a tile whose keypad is rebuilt as RemoteViews on each e call.
 * Every key gets a pending intent from TileUpdater.createUpdateIntent carrying its key string.
 * onStartCommand reads the 'extra_data' extra, feeds it to handleClick, then calls
 * TileUpdater.requestTileUpdate so the new state is drawn. State shared by all handlers:
 * operandBuffer holds the left operand, pendingOperator the chosen operator and inputBuffer the
 * number being typed or the last result, while showAllClear, awaitingOperand and justEvaluated
 * decide how the next key treats them. Expressions are joined as operand, operator and input text
 * and handed to CalculatorEngine.evaluate.
 */
package com.torsazo.ticwear.calculator;

import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import c.a.a.x;

import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.f;
import com.torsazo.wear.calculator.aw.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算器 Tile面板
 * CalTileService
 */
public class TileService extends f {
    private static final String TAG = "CalTileService";
    /**
     * Groups the integer part with commas and prints no fraction digits.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("###,###");

    /**
     * Counts every character of inputBuffer, including a sign and a decimal point.
     */
    private static final int MAX_BUFFER_SIZE = 9;
    /**
     * Left operand, shown in the R.id.input view; the next evaluation joins it with inputBuffer.
     */
    private StringBuilder operandBuffer;
    /**
     * Shown in the R.id.result view; holds the number being typed or the last '=' result.
     */
    private StringBuilder inputBuffer;
    /**
     * Receives each character passed to appendDigit, including ones that are then rejected.
     */
    private StringBuilder historyBuffer;
    private String packageName;
    private CalApp calApp;
    private CalculatorEngine calculatorEngine;

    /**
     * 存在操作数或运算符时，显示“AC”
     */
    private boolean showAllClear = false;
    /**
     * '\0' means no operator; otherwise one of '+', '-', '×' or '÷'.
     */
    private char pendingOperator;
    /**
     * True right after an operator key; the next entered character first moves inputBuffer into an
     * empty operandBuffer.
     */
    private boolean awaitingOperand;
    /**
     * True after '='; the next digit or point starts a fresh number, while an operator keeps the
     * result as the left operand.
     */
    private boolean justEvaluated;
    private long lastToastTime;

    @Override
    public void onCreate() {
        super.onCreate();
        b.b.a.a.a.b_2.a(TAG, "onCreate() called");
        // The application object must be a CalApp, or this cast throws ClassCastException.
        calApp = (CalApp) this.getApplication();
        packageName = getPackageName();
        operandBuffer = new StringBuilder();
        inputBuffer = new StringBuilder();
        historyBuffer = new StringBuilder();
        calculatorEngine = new CalculatorEngine(this);
    }

    @Override
    protected void d(int tileId) {
        super.d(tileId);
        b.b.a.a.a.b_2.a(TAG, "onTileFocus()");

        TileUpdater.setTileCount(calApp, tileId);
    }

    @Override
    protected void c(int tileId) {
        super.c(tileId);
        b.b.a.a.a.b_2.a(TAG, "onTileBlur()");
    }

    @Override
    protected void e(int tileId) {
        b.b.a.a.a.b_2.a(TAG, "onTileUpdate() " + tileId);

        RemoteViews views = new RemoteViews(packageName, R.layout.tile_layout);
        views.setOnClickPendingIntent(R.id.num0,
                TileUpdater.createUpdateIntent(calApp, "0"));
        views.setOnClickPendingIntent(R.id.num1,
                TileUpdater.createUpdateIntent(calApp, "1"));
        views.setOnClickPendingIntent(R.id.num2,
                TileUpdater.createUpdateIntent(calApp, "2"));
        views.setOnClickPendingIntent(R.id.num3,
                TileUpdater.createUpdateIntent(calApp, "3"));
        views.setOnClickPendingIntent(R.id.num4,
                TileUpdater.createUpdateIntent(calApp, "4"));
        views.setOnClickPendingIntent(R.id.num5,
                TileUpdater.createUpdateIntent(calApp, "5"));
        views.setOnClickPendingIntent(R.id.num6,
                TileUpdater.createUpdateIntent(calApp, "6"));
        views.setOnClickPendingIntent(R.id.num7,
                TileUpdater.createUpdateIntent(calApp, "7"));
        views.setOnClickPendingIntent(R.id.num8,
                TileUpdater.createUpdateIntent(calApp, "8"));
        views.setOnClickPendingIntent(R.id.num9,
                TileUpdater.createUpdateIntent(calApp, "9"));

        views.setOnClickPendingIntent(R.id.dot,
                TileUpdater.createUpdateIntent(calApp, "."));
        views.setOnClickPendingIntent(R.id.plus,
                TileUpdater.createUpdateIntent(calApp, "+"));
        views.setOnClickPendingIntent(R.id.minus,
                TileUpdater.createUpdateIntent(calApp, "-"));
        views.setOnClickPendingIntent(R.id.divide,
                TileUpdater.createUpdateIntent(calApp, "/"));
        views.setOnClickPendingIntent(R.id.multiply,
                TileUpdater.createUpdateIntent(calApp, "*"));
        views.setOnClickPendingIntent(R.id.equal,
                TileUpdater.createUpdateIntent(calApp, "="));

        views.setOnClickPendingIntent(R.id.clear,
                TileUpdater.createUpdateIntent(calApp, "C"));

        // AC means the next C press will also clear the operator and the operand.
        views.setTextViewText(R.id.clear, getText(showAllClear ? R.string.ac : R.string.c));
        views.setTextViewText(R.id.input,
                formatDisplay(operandBuffer.toString()));
        views.setTextViewText(R.id.result,
                formatDisplay(inputBuffer.toString()));
        // With no pending operator the icon resource passed is 0.
        views.setImageViewResource(R.id.sign_label,
                operatorIconResource(pendingOperator));
        f(tileId, new TileData.b_2().c(views).a());
    }

    /**
     * Chains a calculation when a second operator arrives: the result becomes the new left operand
     * and the entry is cleared, so '12 + 3 ×' leaves '15' in operandBuffer. On an x exception the
     * state stays as it was.
     */
    private void evaluatePending() {
        String input = new StringBuilder(operandBuffer)
                .append(pendingOperator)
                .append(inputBuffer)
                .toString();
        try {
            String result = calculatorEngine.evaluate(input);
            operandBuffer = new StringBuilder(result);
            resetInputBuffer();
        } catch (x e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String extra = intent.getStringExtra("extra_data");
        handleClick(extra);

        b.b.a.a.a.b_2.b(TAG, "onStartCommand: extra %s", extra);
        // The update is requested after handling, so the redraw sees the new state.
        TileUpdater.requestTileUpdate(calApp);

        // If the process is killed, the service is not restarted just to rerun this command.
        return Service.START_NOT_STICKY;
    }

    /**
     * extra must be non-null, since a switch on a null String throws NullPointerException; unknown
     * strings fall to default and change nothing.
     */
    void handleClick(String extra) {
        b.b.a.a.a.b_2.b(TAG, "handle click %s", extra);
        switch (extra) {
            case "C":
                justEvaluated = false;
                // Two-step clear: with '12 + 3' entered, the first C empties only the entry and,
                // because an operand remains, resetInputBuffer switches the label to AC; the
                // second C also drops '12' and '+'.
                if (showAllClear) {
                    clearOperator();
                    clearOperandBuffer();
                    showAllClear = false;
                }
                resetInputBuffer();
                break;
            case "=":
                evaluateExpression();
                break;
            case "+":
                setOperator('+');
                break;
            case "-":
                setOperator('-');
                break;
            case "*":
                setOperator('×');
                break;
            case "/":
                setOperator('÷');
                break;
            case ".":
                appendDecimalPoint();
                break;
            case "0":
                inputZero();
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
                inputDigit(extra.charAt(0));
                break;
            default:
                break;
        }
    }

    private void clearOperandBuffer() {
        operandBuffer = new StringBuilder();
    }

    private void resetInputBuffer() {
        inputBuffer = new StringBuilder();
        if (operandBuffer.length() > 0 || pendingOperator != '\0') {
            showAllClear = true;
        }
    }


    private void clearOperator() {
        pendingOperator = '\0';
        awaitingOperand = false;
    }

    /**
     * All characters are entered here: digits, the point and a leading sign. A second point is
     * refused, and so is anything past MAX_BUFFER_SIZE, which also shows the throttled toast. A
     * successful append turns the clear key back to C.
     */
    private void appendDigit(char c) {
        historyBuffer.append(c);
        if (awaitingOperand) {
            awaitingOperand = false;
            // After a chained calculation operandBuffer already holds the result and inputBuffer
            // is empty, so nothing moves.
            if (operandBuffer.length() == 0 && inputBuffer.length() > 0) {
                // 运算符之后输入首个字符时，将当前输入移入操作数
                operandBuffer = inputBuffer;
                inputBuffer = new StringBuilder();
            }
        }

        try {
            // The move above has already happened, so it stands even when this character is
            // rejected.
            if ('.' == c && inputBuffer.indexOf(".") != -1) {
                return;
            }
            if (inputBuffer.length() >= MAX_BUFFER_SIZE) {
                showMaxLengthError();
                return;
            }
            inputBuffer.append(c);
            showAllClear = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendDecimalPoint() {
        clearIfJustEvaluated();
        String curNum = extractNumber(inputBuffer.toString());
        // A point with no digits before it gets a leading zero, so '.' shows '0.' and a '-'
        // followed by '.' shows '-0.'.
        if (awaitingOperand || curNum.length() == 0) {
            appendDigit('0');
        }
        appendDigit('.');
    }

    /**
     * Unlike evaluatePending, the answer goes to inputBuffer with operand and operator cleared, so
     * only the result is shown.
     */
    private void evaluateExpression() {
        justEvaluated = true;
        // A lone number stays, e.g. "12 +" followed by "=" shows 12 and drops the operator.
        if (operandBuffer.length() == 0) {
            clearOperator();
            return;
        }
        // E.g. "12 + 3 ×" followed by "=" shows 15 again and drops the operator.
        if (inputBuffer.length() == 0) { // 用户直接输入“=”，且有历史运算表达式
            inputBuffer = operandBuffer;
            clearOperandBuffer();
            clearOperator();
            return;
        }

        String input = new StringBuilder(operandBuffer).append(pendingOperator).append(inputBuffer)
                .toString();
        try {
            String result = calculatorEngine.evaluate(input);
            inputBuffer = new StringBuilder(result);
            clearOperandBuffer();
            clearOperator();
        } catch (x e) {
            e.printStackTrace();
        }
    }

    private void inputDigit(char number) {
        clearIfJustEvaluated();
        if (awaitingOperand) {
            appendDigit(number);
            return;
        }
        String curNum = extractNumber(inputBuffer.toString());
        // clear no-sense 0.
        if (curNum.length() == 1 && curNum.equals("0") && inputBuffer.indexOf(".") == -1) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        } else if (inputBuffer.length() == 1 && inputBuffer.indexOf("∞") != -1) {
            inputBuffer.deleteCharAt(0);
        }
        appendDigit(number);
    }

    private void setOperator(char newOperator) {
        justEvaluated = false;
        boolean bothEmpty = operandBuffer.length() == 0 && inputBuffer.length() == 0;
        if (bothEmpty && newOperator != '-') {
            // 开头只允许输入负号
            return;
        }
        // On an empty display '-' becomes the sign of the first number, entered through
        // appendDigit, rather than an operator.
        if (newOperator == '-' && bothEmpty) {
            appendDigit(newOperator);
            return;
        }
        // With only a sign typed, '+' removes it and any other operator is ignored.
        if (operandBuffer.length() == 0
                && inputBuffer.length() == 1
                && inputBuffer.toString().equals("-")) {
            if (newOperator == '+') {
                resetInputBuffer();
            }
            return;
        }

        // 已有待计算的表达式时，先计算出结果，再设置新的运算符
        if (pendingOperator != '\0'
                && operandBuffer.length() > 0
                && inputBuffer.length() > 0) {
            evaluatePending();
        }
        // Operators pressed back to back only replace this, because no input has moved yet; after
        // '=', the result in inputBuffer becomes the left operand when the next digit arrives.
        pendingOperator = newOperator;
        awaitingOperand = true;
    }

    private void inputZero() {
        clearIfJustEvaluated();
        if (awaitingOperand) {
            appendDigit('0');
            return;
        }

        String curNum = extractNumber(inputBuffer.toString());
        // A second zero after a lone zero is dropped, so '0' and '-0' stay as they are; '0.' gives
        // curNum '0.' and accepts more zeros.
        if (curNum.length() == 1 && curNum.equals("0")) {
            // no sense
            return;
        }
        appendDigit('0');
    }

    /**
     * Returns the run of digits and points that reaches the end of str, or '' when str ends in
     * anything else; '-12.5' gives '12.5' and '-' gives ''.
     */
    private String extractNumber(String str) {
        String num = "";
        Matcher m = Pattern.compile("[0-9.]+").matcher(str);
        while (m.find()) {
            // check if extract number is not truncated
            if (m.end() == str.length()) {
                num = m.group();
                break;
            }
        }
        return num;
    }

    /**
     * Commas group only the integer part and the fraction is appended as typed, so trailing zeros
     * survive: '1234567.50' shows '1,234,567.50' and '12.' shows '12.'.
     */
    private String formatDisplay(String text) {
        if (TextUtils.isEmpty(text)
                || text.contains("E")
                || text.contains("e")
                || text.contains("∞")) {
            return text;
        }
        // input "-" ,the result must be "-"
        if (text.equals("-")) {
            return text;
        }

        int pointPos;
        try {
            if (text.contains(".")) {
                pointPos = text.indexOf(".");
                double front = Double.parseDouble(text.substring(0, pointPos));
                return decimalFormat.format(front) + text.substring(pointPos);
            } else {
                double number = Double.parseDouble(text);
                return decimalFormat.format(number);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * inputDigit, inputZero and appendDecimalPoint each call this first, so a new entry after '='
     * replaces the shown result.
     */
    private void clearIfJustEvaluated() {
        if (justEvaluated) {
            justEvaluated = false;
            inputBuffer = new StringBuilder();
        }
    }

    private void showMaxLengthError() {
        final long timeInterval = 3000;
        // elapsedRealtime counts from boot and ignores wall-clock changes, so at most one toast
        // shows every 3000 ms.
        if (SystemClock.elapsedRealtime() - lastToastTime < timeInterval) {
            return;
        }
        lastToastTime = SystemClock.elapsedRealtime();
        Toast.makeText(calApp, R.string.max_length_error, Toast.LENGTH_SHORT).show();
    }

    private int operatorIconResource(char c) {
        switch (c) {
            case '+': return R.drawable.ic_sign_add;
            case '-': return R.drawable.ic_sign_minus;
            case '×': return R.drawable.ic_sign_multiply;
            case '÷': return R.drawable.ic_sign_divide;
            default: break;
        }
        return 0;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        b.b.a.a.a.b_2.a(TAG, "onDestroy() called");
    }
}
