package jet.dataengine.api.schema.olap.query.querycoremodel;

public interface TupleInsertOffset extends NamedObject {


}
