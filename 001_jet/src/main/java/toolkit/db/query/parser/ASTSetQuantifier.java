/*
 * Node for a set quantifier token stored uppercased; its image is that text, so distinct becomes
 * DISTINCT.
 */
package toolkit.db.query.parser;

public class ASTSetQuantifier extends SimpleNode {
  private String quantifier = null;

  public ASTSetQuantifier(int id) {
    super(id);
  }

  public ASTSetQuantifier(QueryParser p, int id) {
    super(p, id);
  }

  void setQuantifier(Token t) {
    quantifier = t.image.toUpperCase();
  }

  public String getQuantifier() {
    return quantifier;
  }

  @Override
  void loadImage() {
    image = quantifier;
  }
}
