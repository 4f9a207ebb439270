/*
 * Comparison predicate node whose operator is the uppercased comparison token, followed by a
 * quantifier when one is set.
 */
package toolkit.db.query.parser;

public class ASTComparisonPredicate extends ASTPredicate {
  String compOp = null;
  String quantifier = null;

  public ASTComparisonPredicate(int id) {
    super(id);
    this.type = TYPE_COMP;
  }

  public ASTComparisonPredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_COMP;
  }

  void setCompOp(Token t) {
    compOp = t.image.toUpperCase();
    refresh();
  }

  public String getCompOp() {
    return compOp;
  }

  void setQuantifier(Token t) {
    quantifier = t.image.toUpperCase();
    refresh();
  }

  public String getQuantifier() {
    return quantifier;
  }

  private final void refresh() {
    // Runs after either setter, so the operator reflects both parts; compOp = with quantifier any
    // gives = ANY.
    if (quantifier != null)
      operator = compOp + ' ' + quantifier;
    else operator = compOp;
  }
}
