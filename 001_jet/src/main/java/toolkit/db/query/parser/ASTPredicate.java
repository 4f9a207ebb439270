/*
 * Base predicate node holding a type code and left, operator and right strings; subclasses fix the
 * type and operator in their constructors. The image joins whichever parts are present with single
 * spaces, and copyFrom takes over another predicate's four parts.
 */
package toolkit.db.query.parser;

public class ASTPredicate extends SimpleNode {

  public static final int TYPE_EXISTS = 0;
  public static final int TYPE_UNIQUE = 1;
  public static final int TYPE_QUATI_COMP = 2;
  public static final int TYPE_COMP = 3;
  public static final int TYPE_BETWEEN = 4;
  public static final int TYPE_IN = 5;
  public static final int TYPE_LIKE = 6;
  public static final int TYPE_NULL = 7;
  public static final int TYPE_MATCH = 8;  
  public static final int TYPE_OVERLAPS = 9;

  /**
   * -1 means no type has been set yet; the constants above are the codes the subclasses assign.
   */
  int type = -1;
  String leftExpression = null;
  String operator = null;
  String rightExpression = null;

  public ASTPredicate(int id) {
    super(id);
  }

  public ASTPredicate(QueryParser p, int id) {
    super(p, id);
  }

  public int getType(){
    return type;
  }

  void setLeftExpression(String s) {
    leftExpression = s;
  }

  public String getLeftExpression() {
    return leftExpression;
  }

  public String getOperator() {
    return operator;
  }

  void setRightExpression(String s) {
    rightExpression = s;
  }

  public String getRightExpression() {
    return rightExpression;
  }

  public String getExpression(){
    return getImage();
  }

  /**
   * Copies only these four fields from the other predicate, through its getters.
   */
  void copyFrom(ASTPredicate p) {
    type = p.getType();
    leftExpression = p.getLeftExpression();
    operator = p.getOperator();
    rightExpression = p.getRightExpression();
  }

  @Override
  void loadImage() {
    StringBuffer buffer = new StringBuffer();
    if (leftExpression != null) {
      // A space follows the left side only if an operator or right side comes after it, so left a
      // alone gives a with no trailing space.
      buffer.append(leftExpression).append(operator == null && rightExpression == null ? "" : " ");
    }
    if (operator != null) {
      // Left x with operator IS NULL and no right side gives x IS NULL.
      buffer.append(operator).append(rightExpression != null ? " " : "");
    }
    if (rightExpression != null) {
      buffer.append(rightExpression);
    }

    image = buffer.toString();
  }
}
