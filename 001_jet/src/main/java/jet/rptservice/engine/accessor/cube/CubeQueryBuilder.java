/*
 * Turns a CubeModel into a JCubeQuery on the data engine. It creates the query under the given
 * cube query id and bases it on the raw data query id. Each dimension becomes a Dimension keyed by
 * its mapping name, and each measure becomes a MeasureMember whose aggregation is chosen from its
 * function type. Group, order and value change pushdown are all switched off in the query option.
 * DSException from the engine passes through unchanged, and an unknown function type raises
 * JRScheduleException.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

public class CubeQueryBuilder
{
	public static final JCubeQuery buildCubeQuery(
			JDataEngine engine, int rawDataQueryId, int cubeQueryId, CubeModel model)
		throws DSException, JRScheduleException
	{
	    JRLog.trace(6, "CubeQueryBuilder.buildCubeQuery(..).. rawDataQueryId: " +
	    	rawDataQueryId + "  CubeModel: " + model);    
		JCubeQuery cubeQuery = null;
		Dimension[] dims = null;
		MeasureMember[] msrs = null;

		try
		{
			cubeQuery = engine.createCubeQuery(cubeQueryId);
		}
		catch (DSException e)
		{
			throw e;
		}

		try
		{
			cubeQuery.setBaseID(rawDataQueryId);
		}
		catch (DSException e)
		{
			throw e;
		}

		// A model with no dimensions returns null here, and that becomes a zero-length Dimension
		// array rather than null.
		RptDimension[] rdimensions = model.getDimensions();
		int dimSize = rdimensions == null ? 0 : rdimensions.length;
		dims = new Dimension[dimSize];
		for (int i = 0; i < dimSize; i++)
		{
			String cname = rdimensions[i].getName();
			String basename = rdimensions[i].getmappingName();
			try
			{
				NormalKey dimNormalkey = new NormalKey(basename);
				dims[i] = new Dimension(cname, dimNormalkey, null);
			}
			catch (DSException e)
			{
			    // The failing names are traced before the exception is rethrown, because the
			    // exception is not given them here.
			    JRLog.trace(5, "dimension name: " + cname + " mapping name: " + basename);
				throw e;
			}
		}

		RptMeasure[] rmeasures = model.getMeasures();
		int msrSize = rmeasures == null ? 0 : rmeasures.length;
		msrs = new MeasureMember[msrSize];
		for (int i = 0; i < msrSize; i++)
		{
			// The aggregation is resolved first, so an unknown function type fails before any
			// MeasureMember is built for that measure.
			AggregationType agg = toAggregationType(rmeasures[i].getFunctionType());
			String cname = rmeasures[i].getName();
			String basename = rmeasures[i].getmappingName();
			try
			{
				msrs[i] = new MeasureMember(cname, basename, agg);
			}
			catch (DSException e)
			{
			    JRLog.trace(5, "measure name: " + cname + " mapping name: " + basename);
				throw e;
			}
		}
		
		try
		{
			// Measures are set on the query before dimensions, and the option goes on last.
			cubeQuery.setMeasureMembers(msrs);
			cubeQuery.setDimensions(dims);

			CubeQueryOption option = new CubeQueryOption();
			option.setPushdownGroup(false);
			option.setValueChange(false);
			option.setPushdownOrder(false);
			cubeQuery.setOption(option);
		}
		catch (DSException e)
		{
			throw e;
		}

		return cubeQuery;
	}
	
	/**
	 * Maps the function type codes 0 to 9 to aggregations, so 1 gives SUM and 5 gives AVERAGE. Any
	 * other code, such as -1 or 10, raises error 220027 with the code as text.
	 */
	private static AggregationType toAggregationType(int functionType)
		throws JRScheduleException
	{
		AggregationType ret = null;

		switch (functionType)
		{
			case 0 : ret = AggregationType.COUNT; break;

			case 1 : ret = AggregationType.SUM; break;

			case 2 : ret = AggregationType.MIN; break;

			case 3 : ret = AggregationType.MAX; break;

			case 4 : ret = AggregationType.DISTINCTCOUNT; break;

			case 5 : ret = AggregationType.AVERAGE; break;

			case 6 : ret = AggregationType.POPULATIONSTDDEV; break;

			case 7 : ret = AggregationType.POPULATIONVARIANCE; break;

			case 8 : ret = AggregationType.STDDEV; break;

			case 9 : ret = AggregationType.VARIANCE; break;

			default:
			{
				throw new JRScheduleException(220027,
											  new String[] {String.valueOf(functionType)},
											  null);
			}
		}

		return ret;
	}
}
