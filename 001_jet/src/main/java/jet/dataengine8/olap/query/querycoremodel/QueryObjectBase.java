/*
 * Common root of the query model objects; it adds nothing to NamedObjectSupport beyond the
 * two-name constructor that subclasses must call.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Base of the query model objects: a named object with its own id.
 */
public abstract class QueryObjectBase extends NamedObjectSupport {

	protected QueryObjectBase(String qualifyName, String name) {
		super(qualifyName, name);
	}
}
