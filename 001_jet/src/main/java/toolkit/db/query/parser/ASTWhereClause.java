/*
 * The WHERE clause node, holding the condition text without the WHERE keyword; the parsed search
 * condition is its only child.
 */
package toolkit.db.query.parser;

public class ASTWhereClause extends SimpleNode {
  String expression = null;

  public ASTWhereClause(int id) {
    super(id);
  }

  public ASTWhereClause(QueryParser p, int id) {
    super(p, id);
  }

  void setExpression(String v) {
    expression = v;
  }

  public String getExpression() {
    return expression;
  }

  /**
   * The image becomes the condition text stored by the parser.
   */
  @Override
  void loadImage() {
    image = expression;
  }
}
