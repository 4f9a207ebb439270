/*
 * Holds a named member and the one value attached to it; the value is stored and returned by
 * reference and is null until set.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public
class MemberImpl
  extends ANamedObject
  implements JMember
{
  JMemberValue		memberValue;

  public MemberImpl(String name)
    throws DSException
  {
    super(name);
  }

  public JMemberValue getMemberValue()
  {
    return this.memberValue;
  }

  public void setMemberValue(JMemberValue memberValue)
  {
    this.memberValue = memberValue;
  }
}
