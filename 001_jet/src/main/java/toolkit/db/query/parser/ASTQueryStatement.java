/*
 * The query statement node at the root of the parse tree, holding the whole statement's original
 * text.
 */
package toolkit.db.query.parser;

public class ASTQueryStatement extends SimpleNode {
  String expression = null;

  public ASTQueryStatement(int id) {
    super(id);
  }

  public ASTQueryStatement(QueryParser p, int id) {
    super(p, id);
  }

  void setExpression(String v) {
    expression = v;
  }

  public String getExpression() {
    return expression;
  }

  /**
   * The image becomes the full statement text, from SELECT through the last consumed token.
   */
  @Override
  void loadImage() {
    image = expression;
  }
}
