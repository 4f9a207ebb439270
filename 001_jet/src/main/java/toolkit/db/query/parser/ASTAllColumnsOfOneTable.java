/*
 * Parse-tree node for a qualifier followed by ".*"; the qualifier is kept raw for the image.
 */
package toolkit.db.query.parser;

public class ASTAllColumnsOfOneTable extends SimpleNode {
  private String qualifier;

  public ASTAllColumnsOfOneTable(int id) {
    super(id);
  }

  public ASTAllColumnsOfOneTable(QueryParser p, int id) {
    super(p, id);
  }

  void setQualifier(String s) {
    qualifier = s;
  }

  public String getQualifier() {
    return unquote(qualifier);
  }

  @Override
  void loadImage() {
    // Uses the raw qualifier, not getQualifier, so qualifier t gives the image t.*.
    image = qualifier + ".*";
  }
}
