/*
 * Table reference node with optional catalog and schema parts and inherited table and alias names,
 * all kept as raw token text; the part getters unquote.
 */
package toolkit.db.query.parser;

public class ASTTableReference extends ASTTableReferenceAbstract {
  String catalogName = null;
  String schemaName = null;

  public ASTTableReference(int id) {
    super(id);
  }

  public ASTTableReference(QueryParser p, int id) {
    super(p, id);
  }

  void setCatalogName(Token t){
    catalogName = t.image;
  }

  public String getCatalogName(){
    return ASTTableReference.unquote(catalogName);
  }

  void setSchemaName(Token t){
    schemaName = t.image;
  }

  public String getSchemaName(){
    return ASTTableReference.unquote(schemaName);
  }

  @Override
  public String getQualifiedName() {
    // An alias replaces the whole qualified name; without one, schema s and table t give s.t.
    return (aliasName != null) ? aliasName : (
        (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        tableName);
  }

  @Override
  void loadImage() {
    // The image always shows the full path and adds AS alias at the end; schema s, table t and
    // alias a give s.t AS a.
    image = (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        tableName + (aliasName == null ? "" : " AS " + aliasName);
  }

}
