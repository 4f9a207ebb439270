/*
 * Intermediate boolean expression type for conditions; it only calls the parent constructor and
 * supplies its own instance prefix.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * <p>Title:条件表达式</p>
 */

public class UConditionExpression
    extends UBooleanExpression {

  public UConditionExpression() {
    super();
  }

  /**
   * @return   返回前缀
   */
  @Override
  public String getInstancePrefix() {
    return "UConditionExpression";
  }

}
