/*
 * Node for one boolean factor; its image joins an optional NOT, a body string and an optional
 * uppercased postfix with single spaces.
 */
package toolkit.db.query.parser;

public class ASTBooleanFactor extends SimpleNode {
  String prefix = null;
  String body = null;
  String postfix = null;

  public ASTBooleanFactor(int id) {
    super(id);
  }

  public ASTBooleanFactor(QueryParser p, int id) {
    super(p, id);
  }

  void setPrefix(Token t) {
    prefix = t.image.toUpperCase();
  }

  public String getPrefix() {
    return prefix;
  }

  public void setBody(String b) {
    body = b;
  }

  public String getBody() {
    return body;
  }

  void setPostfix(String p) {
    postfix = p.toUpperCase();
  }

  public String getPostfix() {
    return postfix;
  }

  public String getExpression() {
    return getImage();
  }

  @Override
  void loadImage() {
    // Any non-null prefix prints as NOT whatever its text; prefix not, body x and postfix is true
    // give NOT x IS TRUE.
    image = (prefix == null ? "" : "NOT ") + body +
        (postfix == null ? "" : " " + postfix);
  }
}
