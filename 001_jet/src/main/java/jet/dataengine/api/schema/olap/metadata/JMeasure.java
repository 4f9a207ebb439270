/*
 * Declares a measure as cube metadata with a list of aggregation types that can be replaced
 * wholesale, appended to, read as an array or reduced by one entry.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.JCubeMetaData;

public
interface JMeasure
  extends JCubeMetaData
{
  AggregationType[] getAggregationTypes()
    throws DSException;
  void setAggregationTypes(AggregationType aggregationTypes[])
    throws DSException;
  void addAggregationType(AggregationType aggregationType)
    throws DSException;
  boolean removeAggregationType(AggregationType aggregationType)
    throws DSException;
}
