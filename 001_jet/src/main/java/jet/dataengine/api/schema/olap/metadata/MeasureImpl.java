/*
 * Models a cube measure: cube metadata inherited from ACubeMetaData plus an ordered list of
 * aggregation types. Callers build the list with setAggregationTypes or addAggregationType and
 * read it back as a new array. The convert methods turn it into a dimension or detail-information
 * item carrying only name, relation and default attribute, so the aggregation types are lost.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public
class MeasureImpl
  extends ACubeMetaData
  implements JMeasure
{
  /**
   * Insertion-ordered and allows duplicates, so the same type added twice appears twice in
   * getAggregationTypes.
   */
  private List		aggregationTypes;

  public MeasureImpl(String name)
    throws DSException
  {
    super(name, DataSchemaObjectType.MEASURE);
    aggregationTypes = new LinkedList();
  }

  public JCubeMetaDataType getCubeMetaDataType()
    throws DSException
  {
    return JCubeMetaDataType.MEASURE;
  }

  public JCubeMetaData convertToDimension()
    throws DSException
  {
    DimensionImpl dimension = new DimensionImpl(getName());
    dimension.setRelation(this.relation);
    dimension.setDefaultAttribute(this.defaultAttribute);
    return dimension;
  }

  public JCubeMetaData convertToMeasure()
    throws DSException
  {
    return copy();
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
    MeasureImpl measure = new MeasureImpl(getName());
    measure.relation = this.relation;
    measure.defaultAttribute = this.defaultAttribute;
    // The copy gets its own list holding the same AggregationType objects, so later adds or
    // removes on either side stay separate.
    measure.aggregationTypes.addAll(this.aggregationTypes);
    return measure;
  }

  public AggregationType[] getAggregationTypes()
    throws DSException
  {
    return (AggregationType[])aggregationTypes.toArray(new AggregationType[aggregationTypes.size()]);
  }

  public void setAggregationTypes(AggregationType aggregationTypes[])
    throws DSException
  {
    // Clearing first makes this a replacement; the caller's array is read, not kept.
    this.aggregationTypes.clear();
    for ( int i = 0, l = aggregationTypes.length; i < l; i++ ) {
      this.aggregationTypes.add(aggregationTypes[i]);
    }
  }

  public void addAggregationType(AggregationType aggregationType)
    throws DSException
  {
    this.aggregationTypes.add(aggregationType);
  }

  public boolean removeAggregationType(AggregationType aggregationType)
    throws DSException
  {
    // Removes only the first equal entry and reports whether one was found: with [A, A, B],
    // removing A leaves [A, B] and returns true.
    return this.aggregationTypes.remove(aggregationType);
  }

  public void dump()
  {
    log.debug("---- benig measure");
    log.indent("MeasureImpl");
    super.dump();
    log.debug("AggregationTypes: " + aggregationTypes.size());
    // A second indent nests the listed types under the count, and both indents are undone before
    // the closing line.
    log.indent("MeasureImpl");
    for (
      Iterator it = aggregationTypes.iterator();
      it.hasNext();
    ) {
      log.debug(((AggregationType)it.next()).toString());
    }
    log.deIndent("MeasureImpl");
    log.deIndent("MeasureImpl");
    log.debug("---- end measure");
  }

  public boolean equals(Object that)
  {
    if ( this == that ) {
      return true;
    }
    if ( that == null ) {
      return false;
    }
    if ( !(that instanceof MeasureImpl) ) {
      return false;
    }
    final MeasureImpl thatm = (MeasureImpl)that;
    // Equality looks only at the default attribute, not at name, relation or aggregation types.
    if ( !this.defaultAttribute.equals( thatm.getDefaultAttribute() ) ) {
      return false;
    }
    return true;
  }
}
