/*
 * Column reference node with optional catalog, schema and table parts stored as raw token text.
 * Each part getter returns its part through unquote, while getQualifiedName, getQualifier and the
 * image use the raw text.
 */
package toolkit.db.query.parser;

public class ASTColumnReference extends ASTColumnReferenceAbstract {
  String catalogName = null;
  String schemaName = null;
  String tableName = null;

  public ASTColumnReference(int id) {
    super(id);
  }

  public ASTColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setCatalogName(Token t){
    catalogName = t.image;
  }

  public String getCatalogName(){
    return ASTColumnReference.unquote(catalogName);
  }

  void setSchemaName(Token t){
    schemaName = t.image;
  }

  public String getSchemaName(){
    return ASTColumnReference.unquote(schemaName);
  }

  void setTableName(Token t){
    tableName = t.image;
  }

  public String getTableName(){
    return ASTColumnReference.unquote(tableName);
  }

  public String getQualifiedName() {
    // Each present part is followed by a dot, and the inherited columnName comes last, so table t
    // and column c give t.c.
    return (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        (tableName == null ? "" : tableName + '.') + columnName;
  }

  public String getQualifier() {
    String r = (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        (tableName == null ? "" : tableName);
    // Returns null rather than an empty string when no qualifying part was set; schema s with
    // table t returns s.t.
    return r.length() == 0 ? null : r;
  }

  @Override
  void loadImage() {
    image = (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        (tableName == null ? "" : tableName + '.') + columnName;
  }
}
