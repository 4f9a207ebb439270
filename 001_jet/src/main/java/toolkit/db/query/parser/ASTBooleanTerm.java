/*
 * A boolean term node of the parse tree, holding the text of its AND-joined factors as cut from
 * the query.
 */
package toolkit.db.query.parser;

public class ASTBooleanTerm extends SimpleNode {
  String expression = null;

  public ASTBooleanTerm(int id) {
    super(id);
  }

  public ASTBooleanTerm(QueryParser p, int id) {
    super(p, id);
  }

  void setExpression(String v) {
    expression = v;
  }

  public String getExpression() {
    return expression;
  }

  /**
   * Makes the node's image the stored expression text, so getImage returns the term as written.
   */
  @Override
  void loadImage() {
    image = expression;
  }
}
