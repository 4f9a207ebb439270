/*
 * A named selector that keeps a selector condition of any type; copying goes through the copy
 * constructor.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public
class MemberSelectorForRelation
  extends ANamedObject
  implements JMemberSelectorForRelation
{
  /**
   * Untyped; no check is made on what is stored here.
   */
  private Object selectorCondition;

  public MemberSelectorForRelation(String name)
    throws DSException
  {
    super(name);
  }

  public MemberSelectorForRelation(MemberSelectorForRelation that)
    throws DSException
  {
    // The name and the selector condition carry over.
    this(that.getName());
    // The condition object is shared, not duplicated, so changes to it show through both
    // selectors.
    this.selectorCondition = that.selectorCondition;
  }

  public Object getSelectorCondition()
  {
    return selectorCondition;
  }

  public void setSelectorCondition(Object selectorCondition)
  {
    this.selectorCondition = selectorCondition;
  }

  public JMemberList select()
    throws DSException
  {
    return null;
  }

  public JMemberSelector copy()
    throws DSException
  {
    return new MemberSelectorForRelation(this);
  }
}
