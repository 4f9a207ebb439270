/*
 * Node holding a search condition as one expression string, which becomes its image unchanged;
 * here loadImage is public.
 */
package toolkit.db.query.parser;

public class ASTSearchCondition extends SimpleNode {
  String expression = null;

  public ASTSearchCondition(int id) {
    super(id);
  }

  public ASTSearchCondition(QueryParser p, int id) {
    super(p, id);
  }

  public void setExpression(String v) {
    expression = v;
  }

  public String getExpression() {
    return expression;
  }

  @Override
  public void loadImage() {
    image = expression;
  }
}
