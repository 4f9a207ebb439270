package jet.report.mode.common.argExpression;

/**
 * An argument expression that carries a value, either a reference parameter or a report data
 * field.
 */
public interface AtomicParamValueArgExp extends AtomicParamArgExp {
	/**
	 * @return the data source of this param(refrence param/report data field)
	 */
	public Object getValue();
	/**
	 * @return return the type of the argument;
	 * <br> for example, any type of DATATYPE_XXX
	 */
	public int getValueDataType();
}
