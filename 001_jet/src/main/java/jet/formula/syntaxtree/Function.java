package jet.formula.syntaxtree;

import com.mirevo.util.loader.DynamicClassManager;

import java.lang.reflect.Method;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Function in an expression such as max([Aget],H), strlen(1<=x<=2).
*/
public class Function extends NonterminalSymbol
{
	private ParameterList parameters = null;
	/**
	 * Get function parameter list.
	 *  @return parameter List.
	*/
	public ParameterList getParameters()
	{
		return parameters;
	}
	private Object[] descriptor;
	private String className="";
	private Class targetClass = null;
	private Object instance = null;

	protected  String DEFAULT_CLASS;

	/**
	 * Constructor
	 * @param _dataType data type
	 * @param functionName function name
	 * @param _parameters the function parameters
	 * @param fDescriptor class name, method name and parameter data types of the function
	*/
	public Function(int _dataType, String functionName,
		ParameterList _parameters, Object[] fDescriptor)
	{
		symbolType = 7;
		dataType = _dataType;
		parameters = _parameters;
		parameters.setParent(this);
		name = functionName;
		descriptor = fDescriptor;
		// Descriptor layout used here: 0 is the class alias (empty for the default class), 2 the
		// method name, and 3 onward the parameter data type ids.
		className = (String)fDescriptor[0];
		// Set in the constructor so a subclass constructor can replace it after calling super; it
		// is read only in setContext.
		DEFAULT_CLASS = "jet.formula.Functions";
	}

	/**
	 * Add a function parameter to the current function.
	 * @param p parameter to be added.
	*/
	public void addParameter(Symbol p)
	{
		parameters.addParameter(p);
	}

	private Method method = null;
	/**
	 * Sets the context for this symbol and resolves the method to call.
	 * @param theContext the context of the symbol.
	 * @param scopeOfMe the scope of the symbol.
	 */
	public void setContext(Symbol theContext,Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		parameters.setContext(theContext,scope);
		// A descriptor of length 5 gives two parameter classes, taken from entries 3 and 4.
		Class[] params = new Class[descriptor.length - 3];
		for (int p = 0; p < params.length; p++)
		{
			params[p] = DataTypeDef.DataTypeToClass(
				((Integer)descriptor[p + 3]).intValue()
			);
		}
		String className = this.className;
		// A non-empty alias must already have been registered by an import. Imports register while
		// their context is set, so an import has to come before the statements that use it.
		if (className.equalsIgnoreCase("")) {
			className = DEFAULT_CLASS;
		} else {
			className = ((FormulaSymbol)theContext).getUDFClassName(className);
		}
		try {
			targetClass = DynamicClassManager.getInstance().getClass(className);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try {
			method = targetClass.getMethod((String)descriptor[2], params);
		}
		catch (SecurityException e1) {
			e1.printStackTrace();
		}
		catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Get function definition in a functional form.
	 * @return Return function definition.
	*/
	public String toString(boolean pushed)
	{
		String base = "";
		if (pushed && canBePushDown)
			return replacedName;
		else
			return toDefaultString(pushed);
	}

	/**
	 * Get function definition in a default functional form.
	 * @return Function definition.
	*/
	private String toDefaultString(boolean pushed)
	{
		return name + "(" + parameters.toString(pushed) + ")";
	}

	/**
	 * Get value of function call.
	 * @return function value.
	*/
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		int nParams = parameters.parameterCount();
		Object[] para = new Object[nParams];
		// Arguments are evaluated left to right before the call, outside the try, so their own
		// failures pass through unwrapped.
		for (int p = 0; p < nParams; p++)
			para[p] = parameters.getParameter(p).evaluate();
		try
		{
			// Call a function by reflection.
			if (instance == null)
				instance = targetClass.newInstance();
			// One target instance is created on first use and reused by later evaluations of this
			// node. The result is cloned so callers do not share the object the method returned.
			return (DbValue) ((DbValue)method.invoke(instance,para)).clone();
		}
		catch (Throwable e)
		{
			// Any failure of the reflective call is wrapped together with the method name.
			throw new ExecFormulaFailedException(
				76304, new Object[]{descriptor[2]},e);
		}
	}

	/**
	 * Create Java code for the function.
	 * @return Java code corresponding to the function.
	*/
	public String createJavaCode()
	{
		return "";
	}
}
