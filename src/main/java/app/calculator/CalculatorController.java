/*
 * A calculator that keeps its numbers as doubles and writes text straight into the result and
 * formula views of the CalculatorActivity it is given; any other CalculatorView fails its casts.
 * Digits are appended to the display string. When an operator is pressed after a digit, the
 * display is read as the operand and the previous pending operator is applied to the accumulator.
 * evaluate writes the formula line and the result, and the result becomes the new accumulator, so
 * operations chain left to right. reset must have run before any operator is handled, because the
 * switches and equals calls need non-null strings.
 */
package app.calculator;

import java.math.BigDecimal;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

/**
 * Calculator logic that drives a {@link CalculatorView}
 */
public class CalculatorController {

    /**
     * The view that shows the input and the formula
     */
    public CalculatorView view;

    /**
     * State
     */
    public boolean awaitingNewInput;
    /**
     * Left-hand value, and the last result once showValue has run.
     */
    public double accumulator;
    /**
     * Right-hand value, read from the display just before an operation is applied.
     */
    public double operand;
    public boolean operatorActive;
    /**
     * Operator names such as "plus" or "root"; an empty pendingOperator matches no case, so
     * evaluate then computes and shows nothing.
     */
    public String lastInputType, pendingOperator;
    /**
     * Text currently in the result view; showInput keeps the two in step.
     */
    public String display;

    /**
     * Creates a controller for the specified view and clears its texts
     */
    public CalculatorController(CalculatorView view) {
        this.view = view;
        // Gives every string field a non-null value before the views are cleared.
        reset();
        ((CalculatorActivity) this.view).resultView.setText("");
        display = "";
        ((CalculatorActivity) this.view).formulaView.setText("");
    }

    public void appendDigit(int value) {
        // Example: display "12" and value 3 give "123".
        String newDisplay = this.display + value;
        newDisplay = normalizeInput(newDisplay);
        showInput(newDisplay);
    }

    public void evaluate() {
        // The formula line is written only when awaitingNewInput is false; it starts true after
        // reset and evaluate sets it false at the end, so the first evaluate after a reset writes
        // no formula.
        if (!awaitingNewInput) {
            String fullFormula = "";
            String operatorSymbol = "";
            String accumulatorText = formatNumber(accumulator);
            String operandText = formatNumber(operand);
            switch (pendingOperator) {

                case "plus":
                    operatorSymbol = "+";
                    break;

                case "minus":
                    operatorSymbol = "-";
                    break;

                case "multiply":
                    operatorSymbol = "*";
                    break;

                case "modulo":
                    operatorSymbol = "%";
                    break;

                case "divide":
                    operatorSymbol = "/";
                    break;

                case "root":
                    operatorSymbol = "\u221A";
                    break;

                case "power":
                    operatorSymbol = "^";
                    break;

            }
            if (operatorSymbol.equals("\u221A")) {
                // Root takes only one value, so accumulator 9 gives the formula "√9".
                fullFormula = operatorSymbol + accumulatorText;
                showResult(fullFormula);
            } else if (!operatorSymbol.isEmpty()) {
                fullFormula = accumulatorText + operatorSymbol + operandText;
                showResult(fullFormula);
            }

        }

        // With no matching operator this stays unused and the display is left as it was.
        double newAccumulator = 0.0;
        /// normal operation
        switch (pendingOperator) {

            case "plus":
                newAccumulator = accumulator + operand;
                showValue(newAccumulator);
                break;

            case "minus":
                newAccumulator = accumulator - operand;
                showValue(newAccumulator);
                break;

            case "multiply":
                newAccumulator = accumulator * operand;
                showValue(newAccumulator);
                break;

            case "modulo":
                // Dividing by zero yields 0 instead of NaN or Infinity; for example 7 / 0 shows
                // "0".
                newAccumulator = operand != 0.0 ? accumulator % operand : 0.0;
                showValue(newAccumulator);
                break;

            case "divide":
                newAccumulator = operand != 0.0 ? accumulator / operand : 0.0;
                showValue(newAccumulator);
                break;

            case "root":
                // A negative accumulator gives NaN, which formatNumber shows as "NaN".
                newAccumulator = Math.sqrt(accumulator);
                showValue(newAccumulator);
                break;

            case "power":
                newAccumulator = Math.pow(accumulator, operand);
                // An overflowing or undefined power, such as 10^400 or (-8)^0.5, is shown as 0.
                if (Double.isInfinite(newAccumulator) || Double.isNaN(newAccumulator)) {
                    newAccumulator = 0.0;
                }
                showValue(newAccumulator);
                break;
        }

        awaitingNewInput = false;
    }

    public double readDisplayValue() {
        return parseNumber(display);
    }

    public void onOperatorPressed(String operator) {

        // Example: accumulator 5, pendingOperator "plus" and display "3" give operand 3. evaluate
        // then shows "8", and 8 is read back as the accumulator.
        if (lastInputType.equals("digit")) {
            operand = readDisplayValue();
            evaluate();
            accumulator = readDisplayValue();
        }

        operatorActive = true;
        lastInputType = operator;
        pendingOperator = operator;
        // Root is applied at once to the accumulator, without waiting for a second number.
        if (operator.equals("root")) {
            evaluate();
        }

    }

    /**
     * Shows the given text as the current input and keeps it
     */
    public void showInput(String display) {
        ((CalculatorActivity) view).resultView.setText(display);
        this.display = display;
    }

    public final void showResult(String display) {
        ((CalculatorActivity) view).formulaView.setText(display);
    }

    /**
     * Only the exact text "0" is reformatted, and formatNumber returns it as "0". Other text such
     * as "05" or "1.0" passes through unchanged.
     */
    public final String normalizeInput(String s) {
        String result = s;
        // input with a dot is kept as it is
        if (!result.contains(".")) {
            // a lone zero is passed through the number formatter
            if (result.equals("0")) {
                result = formatNumber(parseNumber(result));
            }
        }
        return result;
    }

    /**
     * Resets the state of the calculator
     */
    public final void reset() {
        accumulator = 0.0;
        operatorActive = false;
        lastInputType = "";
        operand = 0.0;
        pendingOperator = "";
        display = "";
        awaitingNewInput = true;
    }

    public final void showValue(double value) {
        String text = formatNumber(value);
        showInput(text);
        // Keeps the shown result as the left-hand value for the next operation.
        accumulator = value;
    }

    /**
     * Formats a value for the display: whole numbers without a fraction, others in plain notation
     */
    public static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // BigDecimal.valueOf goes through Double.toString, so 8.0 gives "8", 2.50 gives "2.5" and
        // 1e-7 gives "0.0000001" rather than exponent form.
        String text = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        return text.equals("-0") ? "0" : text;
    }

    /**
     * Reads the display text as a value; an empty or incomplete text reads as 0
     */
    public static double parseNumber(String text) {
        try {
            // Example: "" and "." both read as 0 (the second through the exception), while "3."
            // reads as 3.0.
            return text.isEmpty() ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
