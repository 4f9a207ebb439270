package jet.formula;

/**
 * A built-in function of the formula language; its argument and result types are the
 * DataTypeDef codes.
 */
public class DbFunction extends DataTypeDef {
}
