package jet.exception;

/**
 * Formulas that refer to each other in a ring, so none of them can be computed first.
 */
public class FormulaRingException extends Exception {
}
