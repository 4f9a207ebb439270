/*
 * IS NULL predicate node; setting any prefix token switches the operator to IS NOT NULL.
 */
package toolkit.db.query.parser;

public class ASTNullPredicate extends ASTPredicate {
  private String prefix = null;

  public ASTNullPredicate(int id) {
    super(id);
    this.type = TYPE_NULL;
    this.operator = "IS NULL";
  }

  public ASTNullPredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_NULL;
    this.operator = "IS NULL";
  }

  void setPrefix(Token t) {
    prefix = t.image.toUpperCase();
    refresh();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void refresh() {
    // Only the prefix's presence is used here, not its text; the stored text is still uppercased
    // for getPrefix.
    if (prefix != null) {
      operator = "IS NOT NULL";
    } else {
      operator = "IS NULL";
    }
  }
}
