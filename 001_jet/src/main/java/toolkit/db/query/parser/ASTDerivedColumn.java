/*
 * Select-list item node holding an expression string and an optional alias token.
 */
package toolkit.db.query.parser;

public class ASTDerivedColumn extends SimpleNode {
  private String expression = null;
  private String aliasName = null;

  public ASTDerivedColumn(int id) {
    super(id);
  }

  public ASTDerivedColumn(QueryParser p, int id) {
    super(p, id);
  }

  void setExpression(String v) {
    expression = v;
  }

  public String getExpression() {
    return expression;
  }
  
  void setAliasName(Token t) {
    aliasName = t.image;
  }

  public String getAliasName() {
    return unquote(aliasName);
  }

  @Override
  void loadImage() {
    // The raw alias is printed, while getAliasName returns it through unquote; expression e with
    // alias x gives e AS x.
    image = expression + (aliasName == null ? "" : " AS " + aliasName);
  }
}
