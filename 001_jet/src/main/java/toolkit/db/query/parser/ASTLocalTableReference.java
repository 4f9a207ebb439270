/*
 * Table reference node for a module table.
 */
package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract {

  public ASTLocalTableReference(int id) {
    super(id);
  }

  public ASTLocalTableReference(QueryParser p, int id) {
    super(p, id);
  }

  @Override
  public String getQualifiedName() {
    // An alias wins when set; otherwise table t gives MODULE.t, while the image uses a space:
    // MODULE t.
    return (aliasName != null) ? aliasName : "MODULE." + tableName;
  }

  @Override
  void loadImage() {
    image = "MODULE " + tableName + (aliasName == null ? "" : " AS " + aliasName);
  }

}
