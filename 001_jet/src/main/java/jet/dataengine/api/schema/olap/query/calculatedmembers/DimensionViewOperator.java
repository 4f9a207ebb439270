package jet.dataengine.api.schema.olap.query.calculatedmembers;

public interface DimensionViewOperator extends OrdinateOperator {


}
