/*
 * Join clause node recording whether the join is NATURAL and which join kind the parser token
 * named. It prints both as an uppercase phrase.
 */
package toolkit.db.query.parser;

public class ASTQualifiedJoinClause extends SimpleNode {
  /**
   * Codes returned by getJoinType; INNER_JOIN is the default until setJoinType sees a matching
   * token kind.
   */
  public static final int INNER_JOIN = 0;
  public static final int RIGHT_OUTER_JOIN = 1;
  public static final int FULL_OUTER_JOIN = 2;
  public static final int LEFT_OUTER_JOIN = 4;
  public static final int OUTER_JOIN = 7;
  public static final int UNION_JOIN = 8;

  private boolean natural = false;
  private int joinType = INNER_JOIN;

  public ASTQualifiedJoinClause(int id) {
    super(id);
  }

  public ASTQualifiedJoinClause(QueryParser p, int id) {
    super(p, id);
  }

  void setNatural(boolean n) {
    natural = n;
  }

  public boolean getNatural() {
    return natural;
  }

  // maps the parser's token kind to a join type
  void setJoinType(Token t) {
    // Token kinds not listed leave the join type unchanged, so it keeps INNER_JOIN or any earlier
    // value.
    switch (t.kind) {
      case 23:
        joinType = FULL_OUTER_JOIN;
        break;

      case 28:
        joinType = INNER_JOIN;
        break;

      case 32:
        joinType = LEFT_OUTER_JOIN;
        break;

      case 47:
        joinType = RIGHT_OUTER_JOIN;
        break;
        
      case 55:
        joinType = UNION_JOIN;
        break;

      default:
        break;
    }
  }

  /**
   * Builds a mixed-case name and uppercases it on return; a code with no case, such as OUTER_JOIN,
   * yields an empty string.
   */
  private String joinTypeName() {
    String result = "";
    switch (joinType) {
      case INNER_JOIN:
        result = "Inner Join";
        break;

      case RIGHT_OUTER_JOIN:
        result = "Right Outer Join";
        break;

      case FULL_OUTER_JOIN:
        result = "Full Outer Join";
        break;

      case LEFT_OUTER_JOIN:
        result = "Left Outer Join";
        break;

      case UNION_JOIN:
        result = "Union Join";
        break;

      default:
        break;
    }
    return result.toUpperCase();
  }

  public int getJoinType() {
    return joinType;
  }

  @Override
  void loadImage() {
    // A natural left join prints NATURAL LEFT OUTER JOIN.
    image = (natural ? "NATURAL " : "") +
        joinTypeName();
  }
}
