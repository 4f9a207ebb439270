/*
 * LIKE predicate node; an uppercased prefix token is placed before LIKE in the operator.
 */
package toolkit.db.query.parser;

public class ASTLikePredicate extends ASTPredicate {
  private String prefix = null;

  public ASTLikePredicate(int id) {
    super(id);
    this.type = TYPE_LIKE;
    this.operator = "LIKE";
  }

  public ASTLikePredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_LIKE;
    this.operator = "LIKE";
  }

  void setPrefix(Token t) {
    prefix = t.image.toUpperCase();
    refresh();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void refresh() {
    // With no prefix, the constructor's LIKE stays; prefix not gives NOT LIKE.
    if (prefix != null) {
      operator = prefix + " LIKE";
    }
  }
}
