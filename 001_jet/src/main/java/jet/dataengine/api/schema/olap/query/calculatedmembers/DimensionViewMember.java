package jet.dataengine.api.schema.olap.query.calculatedmembers;

/**
 * The DimensionViewMember of the OLAP model.
 */
public interface DimensionViewMember extends CalculatedMember {


}
