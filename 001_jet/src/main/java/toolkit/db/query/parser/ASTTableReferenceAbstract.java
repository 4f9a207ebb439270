/*
 * Shared base for table reference nodes: it stores the table and alias names as written and hands
 * them back unquoted.
 */
package toolkit.db.query.parser;

/** Common part of the table reference nodes: the table's name and its alias as written. */
public abstract class ASTTableReferenceAbstract extends SimpleNode {
  String tableName = null;
  String aliasName = null;

  public ASTTableReferenceAbstract(int id) {
    super(id);
  }

  public ASTTableReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  void setTableName(Token t) {
    tableName = t.image;
  }

  /**
   * Unquotes on every read; the stored value keeps its quotes.
   */
  public String getTableName() {
    return unquote(tableName);
  }

  void setAliasName(Token t) {
    aliasName = t.image;
  }

  public String getAliasName() {
    return unquote(aliasName);
  }

  /**
   * Each subclass builds its own qualified name from the parts it records.
   */
  public abstract String getQualifiedName();
}
