/*
 * Join condition node linking two column reference nodes through an operator token kept as raw
 * text. The image joins both columns' images around the operator.
 */
package toolkit.db.query.parser;

public class ASTJoinPredicate extends SimpleNode {
  ASTColumnReferenceAbstract columnFrom = null;
  String operator = null;
  ASTColumnReferenceAbstract columnTo = null;

  public ASTJoinPredicate(int id) {
    super(id);
  }

  public ASTJoinPredicate(QueryParser p, int id) {
    super(p, id);
  }

  void setColumnFrom(ASTColumnReferenceAbstract c) {
    columnFrom = c;
  }

  public ASTColumnReferenceAbstract getColumnFrom() {
    return columnFrom;
  }

  void setOperator(Token t) {
    operator = t.image;
  }

  public String getOperator() {
    return operator;
  }

  void setColumnTo(ASTColumnReferenceAbstract c) {
    columnTo = c;
  }

  public ASTColumnReferenceAbstract getColumnTo() {
    return columnTo;
  }

  @Override
  void loadImage() {
    // Both columns must be set before this runs, since getImage is called on each; columns a.x and
    // b.y with = give a.x = b.y.
    image = columnFrom.getImage() + ' ' + operator + ' ' + columnTo.getImage();
  }
}
