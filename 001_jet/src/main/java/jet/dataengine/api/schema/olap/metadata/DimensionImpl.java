/*
 * Models a cube dimension that holds level hierarchies and member selections in two typed
 * namespaces of its schema-object container. It also keeps a relation, a default attribute, a
 * display-default hierarchy, a time flag, a key description and detail names. Hierarchies and
 * member selections are copied on the way in and on the way out, so callers never hold the
 * instances the container keeps. The constructor registers both namespaces before any accessor
 * uses them. The convert methods produce a measure or detail-information item carrying only name,
 * relation and default attribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public
class DimensionImpl
  extends ASchemaObjectContainer
  implements JDimension
{
  private JRelation		relation;
  private JAttribute		defaultAttribute;
  private boolean		isTime;
  /**
   * Kept apart from the hierarchies namespace; null means no display default.
   */
  private JLevelHierarchy	displayDefault;
  private ADimensionKeyDescription dimensionKeyDescription;
  /**
   * Names of details; setDetails turns null into an empty array and otherwise stores the given
   * array itself.
   */
  private String[] details;

  public DimensionImpl(String name)
    throws DSException
  {
    super(name, DataSchemaObjectType.DIMENSION);
    super.addTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
    super.addTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
  }

  public JCubeMetaDataType getCubeMetaDataType()
    throws DSException
  {
    return JCubeMetaDataType.DIMENSION;
  }

  public JRelation getRelation()
  {
    return this.relation;
  }

  public void setRelation(JRelation relation)
  {
    this.relation = relation;
  }

  public JAttribute getDefaultAttribute()
  {
    return this.defaultAttribute;
  }

  public void setDefaultAttribute(JAttribute defaultAttribute)
  {
    this.defaultAttribute = defaultAttribute;
  }

  public JCubeMetaData convertToDimension()
    throws DSException
  {
    return this.copy();
  }

  public JCubeMetaData convertToMeasure()
    throws DSException
  {
    // Hierarchies, member selections, the time flag and details are dropped in the conversion.
    MeasureImpl measure = new MeasureImpl(getName());
    measure.setRelation(this.relation);
    measure.setDefaultAttribute(this.defaultAttribute);
    return measure;
  }

  public JCubeMetaData convertToDetailInfo()
    throws DSException
  {
    DetailInformationImpl detailInformation = new DetailInformationImpl(getName());
    detailInformation.setRelation(this.relation);
    detailInformation.setDefaultAttribute(this.defaultAttribute);
    return detailInformation;
  }

  public JCubeMetaData copy()
    throws DSException
  {
    // Hierarchies, member selections and the display default pass through getters and setters that
    // each copy, so every one is copied twice. Relation, default attribute, key description and
    // the details array are shared with the original.
    DimensionImpl dimension = new DimensionImpl(getName());
    dimension.relation = this.relation;
    dimension.defaultAttribute = this.defaultAttribute;
    dimension.isTime = this.isTime;
    dimension.setHierarchies(getHierarchies());
    dimension.setDisplayDefault(getDisplayDefault());
    dimension.setMemberSelection(getMemberSelections());
    dimension.setDimensionKeyDescription(this.dimensionKeyDescription);
    dimension.setDetails(this.details);
    return dimension;
  }

  public boolean getIsTime()
    throws DSException
  {
    return isTime;
  }

  public void setIsTime(boolean val)
    throws DSException
  {
    isTime = val;
  }

  public void setHierarchies(JLevelHierarchy hierarchies[])
    throws DSException
  {
    // Existing hierarchies are cleared first, so the call replaces rather than merges, and an
    // empty array leaves none.
    super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY);
    final JLevelHierarchy _hierarchies[] = new JLevelHierarchy[hierarchies.length];
    for ( int i = 0, l = hierarchies.length; i < l; i++ ) {
      // Each element is copied, so later edits to the caller's hierarchies do not reach the stored
      // ones.
      _hierarchies[i] = hierarchies[i].copy();
    }
    super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.LEVELHIERARCHY, _hierarchies);
  }

  public JLevelHierarchy[] getHierarchies()
    throws DSException
  {
    final JLevelHierarchy hierarchies[] = (JLevelHierarchy[])super.getAllContentElementsInTypedNameSpace(
	DataSchemaObjectType.LEVELHIERARCHY, new JLevelHierarchy[0]);
    for ( int i = 0, l = hierarchies.length; i < l; i++ ) {
      // Entries are replaced by copies, so changing a returned hierarchy leaves the stored one
      // untouched.
      hierarchies[i] = hierarchies[i].copy();
    }
    return hierarchies;
  }

  public JLevelHierarchy getHierarchy(String name)
    throws DSException
  {
    return (
      (JLevelHierarchy)super.getContentElementInTypedNameSpace(
	DataSchemaObjectType.LEVELHIERARCHY, name))
      .copy();
  }

  public void removeHierarchy(JLevelHierarchy hierarchy)
    throws DSException
  {
    super.removeContentElement(hierarchy);
  }

  public void setMemberSelection(JMemberSelection memberSelections[])
    throws DSException
  {
    // Works like setHierarchies: clear the namespace, copy each element, then store the copies.
    super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION);
    final JMemberSelection _memberSelections[] = new JMemberSelection[memberSelections.length];
    for ( int i = 0, l = memberSelections.length; i < l; i++ ) {
      _memberSelections[i] = memberSelections[i].copy();
    }
    super.setAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEMBERSELECTION, _memberSelections);
  }

  public JMemberSelection[] getMemberSelections()
    throws DSException
  {
    final JMemberSelection memberSelections[] = (JMemberSelection[])super.getAllContentElementsInTypedNameSpace(
	DataSchemaObjectType.MEMBERSELECTION, new JMemberSelection[0]);
    for ( int i = 0, l = memberSelections.length; i < l; i++ ) {
      // Copies again for the same reason as getHierarchies.
      memberSelections[i] = memberSelections[i].copy();
    }
    return memberSelections;
  }
 
  public JMemberSelection getMemeberSelection(String name)
    throws DSException
  {
    return(
      (JMemberSelection)super.getContentElementInTypedNameSpace(
	DataSchemaObjectType.MEMBERSELECTION, name))
      .copy();
  }

  public void removeMemberSelection(JMemberSelection memberSelection)
    throws DSException
  {
    super.removeContentElement(memberSelection);
  }

  public void setDisplayDefault(JLevelHierarchy displayDefault)
    throws DSException
  {
    // A null is kept as null; any other hierarchy is stored as a copy and copied again by
    // getDisplayDefault.
    this.displayDefault = displayDefault == null ? null : displayDefault.copy();
  }

  public JLevelHierarchy getDisplayDefault()
    throws DSException
  {
    return displayDefault == null ? null : displayDefault.copy();
  }

  public void dump()
  {
    log.indent("DimensionImpl");
    log.debug( "---- benig Dimension");
    log.indent("DimensionImpl");
    super.dump();
    // The time flag is logged after the container's own dump, inside the inner indent.
    log.debug("isTime = " + this.isTime);
    log.deIndent("DimensionImpl");
    log.debug( "---- end Dimension");
  }

  public boolean equals(Object that)
  {
    if ( this == that ) {
      return true;
    }
    if ( that == null ) {
      return false;
    }
    if ( !(that instanceof DimensionImpl) ) {
      return false;
    }
    final DimensionImpl thatd = (DimensionImpl)that;
    // Only the default attribute decides equality; hierarchies, member selections and the time
    // flag are ignored.
    if ( !this.defaultAttribute.equals( thatd.getDefaultAttribute() ) ) {
      return false;
    }
    return true;
  }

  public void setDimensionKeyDescription(ADimensionKeyDescription description)
  {
    dimensionKeyDescription = description;
  }

  public ADimensionKeyDescription getDimensionKeyDescription()
  {
    return dimensionKeyDescription;
  }

  public void setDetails(String[] values) {
    // For example, setDetails(null) followed by getDetails() yields a zero-length array.
    details = (values == null) ? new String[0] : values;
  }

  public String[] getDetails() {
    // Returns a fresh array each time, so writing into it does not change the stored details.
    String[] ret = new String[details.length];
    System.arraycopy( details, 0, ret, 0, ret.length );
    return ret;
  }
}
