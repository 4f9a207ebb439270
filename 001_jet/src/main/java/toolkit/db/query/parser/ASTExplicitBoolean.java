/*
 * Node for an explicit boolean literal; both setters store the text uppercased, and that value is
 * the image.
 */
package toolkit.db.query.parser;

public class ASTExplicitBoolean extends SimpleNode {
  private String value = null;

  public ASTExplicitBoolean(int id) {
    super(id);
  }

  public ASTExplicitBoolean(QueryParser p, int id) {
    super(p, id);
  }

  void setValue(String s) {
    value = s.toUpperCase();
  }

  void setValue(Token t) {
    value = t.image.toUpperCase();
  }

  public String getValue(){
    return value;
  }

  @Override
  void loadImage() {
    image = value;
  }
}
