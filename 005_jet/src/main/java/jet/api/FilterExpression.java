package jet.api;

/**
 * Represents a FilterInfo.
 */
public class FilterExpression {
  /**
   * The Logic.
   */
  String logic;
  /**
   * The first expression in the LHS of the FilterInfo.
   */
  String expression1;
  /**
   * The Operator.
   */
  String operator;
  /**
   * The first expression in the RHS of the FilterInfo.
   */
  String expression2;

  /**
   * Constructor.
   * @param logic The Logic.
   * @param expression1 The first expression in the LHS of the FilterInfo.
   * @param operator The Operator.
   * @param expression2 The first expression in the RHS of the FilterInfo.
   */
  public FilterExpression(String logic, String expression1, String operator, String expression2) {
    this.logic = logic;
    this.expression1 = expression1;
    this.operator = operator;
    this.expression2 = expression2;
  }

  /**
   * Returns the Logic.
   * @return The Logic.
   */
  public String getLogic() {
    return logic;
  }

  /**
   * Returns the first expression in the LHS of the FilterInfo.
   * @return The first expression in the LHS of the FilterInfo.
   */
  public String getExpression1() {
    return expression1;
  }

  /**
   * Returns the Operator.
   * @return The Operator.
   */
  public String getOperator() {
    return operator;
  }

  /**
   * Returns the first expression in the RHS of the FilterInfo.
   * @return The first expression in the RHS of the FilterInfo.
   */
  public String getExpression2() {
    return expression2;
  }

  /**
   * Sets the Logic.
   * @param logic The Logic.
   */
  public void setLogic(String logic) {
    this.logic = logic;
  }

  /**
   * Sets the first expression in the LHS of the FilterInfo.
   * @param expression1 The first expression in the LHS of the FilterInfo.
   */
  public void setExpression1(String expression1) {
    this.expression1 = expression1;
  }

  /**
   * Sets the Operator.
   * @param operator The Operator.
   */
  public void setOperator(String operator) {
    this.operator = operator;
  }

  /**
   * Sets the first expression in the RHS of the FilterInfo.
   * @param expression2 The first expression in the RHS of the FilterInfo.
   */
  public void setExpression2(String expression2) {
    this.expression2 = expression2;
  }

  /**
   * Checks whether this object has the same elements as a specified object.
   * @param obj The specified object.
   * @return True if this object has the same elements as a specified object,
   * otherwise false.
   */
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Only an AndInfo can compare equal, apart from the object itself. Its logic, expression1,
    // operator and expression2 fields are matched, ignoring case, against this object's.
    if (obj instanceof AndInfo) {
      AndInfo andInfo = (AndInfo) obj;
      return andInfo.logic.equalsIgnoreCase(logic)
          && andInfo.expression1.equalsIgnoreCase(expression1)
          && andInfo.operator.equalsIgnoreCase(operator)
          && andInfo.expression2.equalsIgnoreCase(expression2);
    }
    return false;
  }

}
