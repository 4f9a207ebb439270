package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A named view that lays members out along an axis of a cube view: a dimension view or an edge
 * view.
 */
public interface Ordinate extends NamedObject {
}
