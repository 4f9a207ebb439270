package jet.formula.syntaxtree;

/**
 * This class represents all summary functions in datarow level.
*/
public class SumFunction extends Function
{
	/**
	 * Constructor.
	 * @param _dataType Summary function data type.
	 * @param functionName Summary function name.
	 * @param _parameters parameter list.
	*/
	public SumFunction(
		int _dataType, String functionName, ParameterList _parameters, Object[] descriptor)
	{
		super(_dataType, functionName, _parameters, descriptor);
		// This replaces the default class after super returns. That still takes effect because the
		// class is resolved later, in setContext.
		DEFAULT_CLASS = "jet.formula.SumaryFuncs";
	}
}
