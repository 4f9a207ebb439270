/*
 * Column reference qualified by a module name; getTableName returns that module name through
 * unquote.
 */
package toolkit.db.query.parser;

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {
  String moduleName;

  public ASTLocalColumnReference(int id) {
    super(id);
  }

  public ASTLocalColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setModuleName(Token t) {
    moduleName = t.image;
  }

  public String getTableName() {
    return unquote(moduleName);
  }

  @Override
  void loadImage() {
    // Module m and column c give MODULE m.c, with a space after the keyword.
    image = "MODULE " + moduleName + "." + columnName;
  }
}
