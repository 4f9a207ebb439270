/*
 * Keeps a named, ordered list of members of any type. setMember replaces the contents with the
 * given list's elements and addMember appends one. getMember returns a new list, so callers cannot
 * alter the stored one.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public
class MemberListImpl
  extends ANamedObject
  implements JMemberList
{
  private List		members;

  public MemberListImpl(String name)
    throws DSException
  {
    super(name);
    members = new LinkedList();
  }

  public void setMember(List members)
    throws DSException
  {
    this.members.clear();
    this.members.addAll(members);
  }

  public List getMember()
    throws DSException
  {
    return new LinkedList(this.members);
  }

  public void addMember(Object member)
    throws DSException
  {
    this.members.add(member);
  }
}
