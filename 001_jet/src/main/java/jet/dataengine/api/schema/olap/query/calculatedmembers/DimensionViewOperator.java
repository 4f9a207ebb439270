package jet.dataengine.api.schema.olap.query.calculatedmembers;

/**
 * The DimensionViewOperator of the OLAP model.
 */
public interface DimensionViewOperator extends OrdinateOperator {


}
