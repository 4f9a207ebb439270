/*
 * Node for a COLLATE clause naming a collation, optionally qualified by catalog and schema, all
 * kept as raw token text.
 */
package toolkit.db.query.parser;

public class ASTCollateClause extends SimpleNode {
  String catalogName = null;
  String schemaName = null;
  String collationName = null;

  public ASTCollateClause(int id) {
    super(id);
  }

  public ASTCollateClause(QueryParser p, int id) {
    super(p, id);
  }

  void setCatalogName(Token t) {
    catalogName = t.image;
  }

  String getCatalogName() {
    return catalogName;
  }

  void setSchemaName(Token t) {
    schemaName =  t.image;
  }
  
  void setCollationName(Token t) {
    collationName = t.image;
  }

  @Override
  void loadImage() {
    // Null parts are dropped along with their dots, so schema s and collation c give COLLATE s.c.
    image = "COLLATE " + (catalogName == null ? "" : catalogName + '.') +
        (schemaName == null ? "" : schemaName + '.') +
        collationName;
  }
}
