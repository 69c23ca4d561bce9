package app.calculator;

/**
 * Abstracts a view for the {@link CalculatorController} to interact with
 */
public interface CalculatorView {

}
