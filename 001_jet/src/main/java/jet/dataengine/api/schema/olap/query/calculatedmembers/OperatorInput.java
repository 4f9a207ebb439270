/*
 * Common type for operator inputs; each reports the Ordinate it belongs to, and OrdinateOperator
 * keeps them in its input list.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

/**
 * An input of an ordinate operator (a member, qualified member or operator reference); it belongs
 * to an ordinate.
 */
public interface OperatorInput {

    Ordinate getOrdinate() throws DSException;
}
