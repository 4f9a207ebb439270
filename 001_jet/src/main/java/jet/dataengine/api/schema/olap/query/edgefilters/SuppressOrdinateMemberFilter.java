package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * An edge filter that suppresses ordinate members; owner of qualified edge member references.
 */
public interface SuppressOrdinateMemberFilter extends NamedObject {
}
