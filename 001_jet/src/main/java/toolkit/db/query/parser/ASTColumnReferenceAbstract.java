/*
 * Shared base for column reference nodes: it stores the column name token's text exactly as
 * written and removes the quotes only when the name is read.
 */
package toolkit.db.query.parser;

/** Common part of the column reference nodes: the column's name as written. */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {
  String columnName = null;

  public ASTColumnReferenceAbstract(int id) {
    super(id);
  }

  public ASTColumnReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  void setColumnName(Token t) {
    columnName = t.image;
  }

  /**
   * Keeps the raw text stored and unquotes it each time it is read, so the quoted form stays
   * available to getExpression through the image.
   */
  public String getColumnName() {
    return unquote(columnName);
  }

  public String getExpression() {
    return getImage();
  }
}
