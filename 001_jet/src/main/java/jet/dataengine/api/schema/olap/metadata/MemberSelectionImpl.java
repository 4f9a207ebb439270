/*
 * Ties a member selector to the dimension it applies to, as a schema object of the
 * member-selection type. The selector is copied whenever it is set or read, and whenever the whole
 * selection is copied. The dimension is shared by reference.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public
class MemberSelectionImpl
  extends ASchemaObject
  implements JMemberSelection
{
  /**
   * Transient, so Java serialization leaves it out and a deserialized selection has a null
   * dimension.
   */
  private transient JDimension dimension;
  private JMemberSelector memberSelector;

  /**
   * Lets subclasses register under a schema object type other than member selection.
   */
  protected MemberSelectionImpl(String name, DataSchemaObjectType type)
    throws DSException
  {
    super(name, type);
  }

  public MemberSelectionImpl(String name)
    throws DSException
  {
    super(name, DataSchemaObjectType.MEMBERSELECTION);
  }

  public MemberSelectionImpl(MemberSelectionImpl that)
    throws DSException
  {
    this(that.getName());
    this.dimension = that.dimension;
    this.memberSelector = that.memberSelector.copy();
  }
  
  public JDimension getDimension()
    throws DSException
  {
    return dimension;
  }

  public void setDimension(JDimension dimension)
    throws DSException
  {
    this.dimension = dimension;
  }

  public JMemberSelector getMemberSelector()
    throws DSException
  {
    return memberSelector.copy();
  }

  public void setMemberSelector(JMemberSelector memberSelector)
    throws DSException
  {
    this.memberSelector = memberSelector.copy();
  }

  public JMemberSelection copy()
    throws DSException
  {
    return new MemberSelectionImpl(this);
  }
}
