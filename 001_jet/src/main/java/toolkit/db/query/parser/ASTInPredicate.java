/*
 * IN predicate node; an uppercased prefix token is placed before IN in the operator.
 */
package toolkit.db.query.parser;

public class ASTInPredicate extends ASTPredicate {
  private String prefix = null;

  public ASTInPredicate(int id) {
    super(id);
    this.type = TYPE_IN;
    this.operator = "IN";
  }

  public ASTInPredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_IN;
    this.operator = "IN";
  }

  void setPrefix(Token t) {
    prefix = t.image.toUpperCase();
    refresh();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void refresh() {
    // With no prefix, the constructor's IN stays; prefix not gives NOT IN.
    if (prefix != null) {
      operator = prefix + " IN";
    }
  }
}
