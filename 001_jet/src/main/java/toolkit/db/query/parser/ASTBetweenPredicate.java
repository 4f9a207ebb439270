/*
 * Predicate node for BETWEEN; an uppercased prefix token is placed before BETWEEN in the operator,
 * and the type stays the comparison type.
 */
package toolkit.db.query.parser;

public class ASTBetweenPredicate extends ASTPredicate {
  String prefix = null;

  public ASTBetweenPredicate(int id) {
    super(id);
    this.type = TYPE_COMP;
    this.operator = "BETWEEN";
  }

  public ASTBetweenPredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_COMP;
    this.operator = "BETWEEN";
  }

  void setPrefix(Token t) {
    // Uppercasing first means a prefix token not yields the operator NOT BETWEEN.
    prefix = t.image.toUpperCase();
    refresh();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void refresh() {
    if (prefix != null) {
      operator = prefix + " BETWEEN";
    }
  }
}
