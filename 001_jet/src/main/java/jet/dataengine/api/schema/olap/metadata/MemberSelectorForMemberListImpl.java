/*
 * A named selector built on a fixed member list: select hands back the very list set through
 * setMemberList, or null if none was set.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public
class MemberSelectorForMemberListImpl
  extends ANamedObject
  implements JMemberSelectorForMemberList
{
  private JMemberList memberList;

  public MemberSelectorForMemberListImpl(String name)
    throws DSException
  {
    super(name);
  }

  public JMemberList getMemberList()
  {
    return memberList;
  }

  public void setMemberList(JMemberList memberList)
  {
    this.memberList = memberList;
  }

  public JMemberList select()
    throws DSException
  {
    return memberList;
  }

  public JMemberSelector copy()
    throws DSException
  {
    return null;
  }
}
