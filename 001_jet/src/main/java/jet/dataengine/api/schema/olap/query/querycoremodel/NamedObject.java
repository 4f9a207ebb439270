/*
 * Base of the query model: each object has an id, a name and a qualified name, all settable, and
 * dump takes a nesting depth.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * The NamedObject of the OLAP model.
 */
public interface NamedObject {

    void dump(int depth);
    String getId();
    String getName();
    String getQualifyName();
    void setId(String _id);
    void setName(String name);
    void setQualifyName(String qualifyName);
}
