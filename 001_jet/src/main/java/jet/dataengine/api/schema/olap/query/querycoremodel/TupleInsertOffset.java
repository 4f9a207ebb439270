package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * The TupleInsertOffset of the OLAP model.
 */
public interface TupleInsertOffset extends NamedObject {


}
