/*
 * Abstract base for every expression node. The constructor marks the symbol as an expression
 * (symbolType 0) and records which kind it is from the constants below. Each part accessor answers
 * null here, and getOperator answers -1, so a caller may ask any node for any part. A subclass
 * overrides only the accessors that fit its kind, as BinaryExpression does for its operator and
 * two operands.
 */
package jet.formula.syntaxtree;

public abstract class Expression extends NonterminalSymbol {

  public static final int CONSTEXP       	 = 0;
  public static final int UNARYEXP      	 = 1;
  public static final int BINARYEXP      	 = 2;
  public static final int SUBSCRIPTEXP  	 = 3;
  public static final int TYPECASTEXP    = 4;
  public static final int ASSIGNMENTEXP  = 5;
  public static final int FUNCTIONEXP    = 6;
  public static final int VAREXP  	 = 7;
  public static final int SPECIALVAREXP  = 8;
  public static final int PARENTHESEXP   = 9;
  public static final int ARRAYRANGEEXP  = 12;
  public static final int ARRAYELEMENTEXP  = 13;


  protected Expression(int type){
                  symbolType = 0;
                  this.type=type;
  }

  public Constant getConstant()
  {
	  return null;
  }
  public int getOperator() {
                  // -1 means the node has no operator.
                  return -1;
  }
  public Expression getOperand() {
		return null;
  }
        // for binaryExp
  public Expression getOperandOne() {
		return null;
  }
  public Expression getOperandTwo() {
		return null;
  }
       // for assignmentExp
  public Variable getLeftValue()
  {
  	return null;
  }
  public Expression getRightValue()
  {
	  return null;
  }

        // for subscriptExp
  public SubscriptExpression   getSubscript()
  {
 	return null;
  }

   // for TypeCastExpression
  public Expression   getExpression()
  {
 	return null;
  }

  // for functionExpression
  public Function getFunction()
  { return null;
  }

  // for SpecialVarExpression
  public SpecialVariable getSpecialVariable()
  { return null ;
  }

    // for ArrayRangeExpression
  public ArrayRange   getArrayRange()
    {
    	return null;
    }
  //for SubRange
  public SubRange getSubRange()
  {
	return null;
  }

 public String    createJavaCode()
 {
  		// Subclasses that don't override this produce no Java code.
  		String tmpStr="";

  		return tmpStr;
 }
}
