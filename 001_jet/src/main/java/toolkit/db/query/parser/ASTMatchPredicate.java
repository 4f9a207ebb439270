/*
 * MATCH predicate node whose operator is rebuilt each time either setter runs, from an optional
 * UNIQUE marker and an optional uppercased quantifier.
 */
package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate {
  private String unique = null;
  private String quantifier = null;

  public ASTMatchPredicate(int id) {
    super(id);
    this.type = TYPE_MATCH;
    this.operator = "MATCH";
  }

  public ASTMatchPredicate(QueryParser p, int id) {
    super(p, id);
    this.type = TYPE_MATCH;
    this.operator = "MATCH";
  }

  void setUnique(Token t) {
    unique = t.image.toUpperCase();
    refresh();
  }

  public String getUnique() {
    return unique;
  }

  void setQuantifier(Token t) {
    quantifier = t.image.toUpperCase();
    refresh();
  }

  public String getQuantifier() {
    return quantifier;
  }

  private final void refresh() {
    // Only whether unique is null matters, not its text; a quantifier full alone gives MATCH FULL.
    operator = "MATCH" + (unique == null ? "" : " UNIQUE ") + (quantifier == null ? "" : " " + quantifier);
  }
}
