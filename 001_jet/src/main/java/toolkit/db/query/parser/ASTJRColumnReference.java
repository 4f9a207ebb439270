/*
 * Column reference node that keeps only the first character of a prefix token and prints it
 * directly before the column name.
 */
package toolkit.db.query.parser;

public class ASTJRColumnReference extends ASTColumnReferenceAbstract implements JRName {
  char prefix;

  public ASTJRColumnReference(int id) {
    super(id);
  }

  public ASTJRColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setPrefix(Token t) {
    prefix = t.image.charAt(0);
  }

  @Override
  public char getPrefix(){
    return prefix;
  }

  @Override
  void loadImage() {
    // Adding a char to the column name builds a string, so prefix P and column c give Pc.
    image = prefix + columnName;
  }
}
