package jet.dataengine.api.schema.olap.query.calculatedmembers;

public interface DimensionViewMember extends CalculatedMember {


}
