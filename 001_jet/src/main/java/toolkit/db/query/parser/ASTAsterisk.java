package toolkit.db.query.parser;

/**
 * Parse-tree node for a bare asterisk; its image is always the single character *.
 */
public class ASTAsterisk extends SimpleNode {

  public ASTAsterisk(int id) {
    super(id);
  }

  public ASTAsterisk(QueryParser p, int id) {
    super(p, id);
  }

  @Override
  void loadImage() {
    image = "*";
  }

}
