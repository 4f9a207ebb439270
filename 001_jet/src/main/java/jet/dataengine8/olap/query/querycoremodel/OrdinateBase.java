/*
 * Gives edge views and dimension views one common type that is both a query model object and an
 * Ordinate.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

/**
 * Base of the views that lay members out along an axis: edge views and dimension views.
 */
public abstract class OrdinateBase extends QueryObjectBase implements Ordinate {

	/**
	 * Passes both names straight on to QueryObjectBase.
	 */
	protected OrdinateBase(String qualifyName, String name) {
		super(qualifyName, name);
	}
}
