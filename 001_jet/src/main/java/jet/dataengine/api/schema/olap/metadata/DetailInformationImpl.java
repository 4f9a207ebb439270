/*
 * Models a cube metadata item of the detail-information kind, which keeps a relation and a default
 * attribute inherited from ACubeMetaData. The convert methods let callers turn the item into a
 * dimension or a measure, or take a fresh copy. Each of these passes the same name, relation and
 * default attribute objects into the new instance.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public
class DetailInformationImpl
  extends ACubeMetaData
  implements JDetailInformation
{
  public DetailInformationImpl(String name)
    throws DSException
  {
    super(name, DataSchemaObjectType.DETAILINFORMATION);
  }

  public JCubeMetaDataType getCubeMetaDataType()
    throws DSException
  {
    return JCubeMetaDataType.DETAILINFORMATION;
  }

  /**
   * The new dimension gets only the name, relation and default attribute, and nothing else is
   * carried over, so its isTime flag stays false.
   */
  public JCubeMetaData convertToDimension()
    throws DSException
  {
    DimensionImpl dim = new DimensionImpl(getName());
    dim.setRelation(this.relation);
    dim.setDefaultAttribute(this.defaultAttribute);
    return dim;
  }

  public JCubeMetaData convertToMeasure()
    throws DSException
  {
    MeasureImpl measure = new MeasureImpl(getName());
    measure.setRelation(this.relation);
    measure.setDefaultAttribute(this.defaultAttribute);
    return measure;
  }

  public JCubeMetaData convertToDetailInfo()
    throws DSException
  {
    return copy();
  }

  public JCubeMetaData copy()
    throws DSException
  {
    DetailInformationImpl detailInformation = new DetailInformationImpl(getName());
    // Fields are assigned directly, so the copy refers to the same relation and default attribute
    // objects as this one.
    detailInformation.relation = this.relation;
    detailInformation.defaultAttribute = this.defaultAttribute;
    return detailInformation;
  }

  public void dump()
  {
    log.debug("benig DetailInformationImpl");
    log.indent("DetailInformationImpl");
    super.dump();
    log.deIndent("DetailInformationImpl");
    log.debug("end DetailInformationImpl");
  }

  public boolean equals(Object that)
  {
    if ( this == that ) {
      return true;
    }
    if ( that == null ) {
      return false;
    }
    if ( !(that instanceof DetailInformationImpl) ) {
      return false;
    }
    final DetailInformationImpl thatdi = (DetailInformationImpl)that;
    // Equality rests on the default attribute alone, so items with different names or relations
    // still compare equal.
    if ( !this.defaultAttribute.equals( thatdi.getDefaultAttribute() ) ) {
      return false;
    }
    return true;
  }
}
