/*
 * Single factory method that builds a raw data query from a data engine, an int index and a sort
 * expression.
 */
package jet.rptservice.api;

import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.rptservice.api.exception.JRScheduleException;

public interface RawDataQueryCreator
{
	JRawDataQuery createRawDataQuery( JDataEngine dif, int index, ISortExpression sortExpression ) throws DSException, JRScheduleException;
}
