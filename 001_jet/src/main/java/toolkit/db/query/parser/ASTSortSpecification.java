/*
 * Sort key node with a key expression or column position, plus optional collation and ordering
 * strings.
 */
package toolkit.db.query.parser;

public class ASTSortSpecification extends SimpleNode {

  String key = null;
  int position = -1;
  String collation = null;
  String ordering = null;

  public ASTSortSpecification(int id) {
    super(id);
  }

  public ASTSortSpecification(QueryParser p, int id) {
    super(p, id);
  }

  @Override
  void loadImage() {
    // Any position other than -1 is used instead of the key, and the parts are concatenated as
    // given; position 2 with ordering ASC gives 2ASC.
    image = (position != -1 ? "" + position : key) +
        (collation != null ? "" + collation : "") +
        (ordering != null ? "" + ordering : "");
  }
}
