/*
 * Stores the value of a right-hand expression into a variable found by name in the current scope,
 * and yields the stored value. The name is the only link used to reach the variable: lookups
 * happen in setContext and again in every evaluate, so setContext must run first to supply the
 * scope.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class AssignmentExpression extends Expression {

	private Variable   variable;
	private Expression valueExpression;
	public  Variable  getLeftValue()
	{
	// Looks the name up afresh each call, so it returns null when the scope holds no such
	// variable.
	return (Variable) scope.getVariable(variableName);
	}
	public  Expression   getRightValue()
	{
		return valueExpression;
	}


			public AssignmentExpression(Variable variable,Expression valueExpression){

				super(ASSIGNMENTEXP);
				this.variable = variable;
				this.variableName = variable.getName();
				this.valueExpression = valueExpression;
				this.variable.setParent(this);
				this.valueExpression.setParent(this);
			}

	private String variableName=null;

	public AssignmentExpression(String variableName,Expression valueExpression){

		super(ASSIGNMENTEXP);
		this.variableName = variableName;
		this.valueExpression = valueExpression;
		this.valueExpression.setParent(this);
	}



			public void setContext(Symbol context,Symbol scope){
				
				this.theContext = context;
				this.scope = scope;
				valueExpression.setContext(context,scope);
				Variable variable = (Variable)scope.getVariable(variableName);
				// The node takes the variable's type rather than the right side's; with no such
				// variable dataType stays unchanged.
				if(variable!=null) dataType=variable.dataType;
			}
		/*
		 * Method: evaluate() overriding virtual method
		 */
		public DbValue evaluate() throws ExecFormulaFailedException{
			DbValue retValue=null;
			Variable variable = (Variable)scope.getVariable(variableName);
			// The right side is evaluated exactly once in either branch; without a variable its
			// value is passed through and nothing is stored.
			if(variable!=null){
				variable.setValue(valueExpression.evaluate());
				retValue=variable.theDbValue;
			}
			else retValue=valueExpression.evaluate();
			return retValue;
		}

		public String toString(boolean nominate){

			return variableName+" = " + valueExpression.toString(nominate);
		}



		public String    createJavaCode()
		{

				// Emits the name followed by a set call wrapping the right side's Java code.
				return variableName+".set("+valueExpression.createJavaCode() + ")";

		}



}
