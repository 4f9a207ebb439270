/*
 * Prepares the report-set engine that a JREngine already holds, rather than creating one. Each
 * method fixes up the flag arrays, asks the JREngine for its ReportSetEngineAPI, initializes it
 * for a plain or a bursting run and returns it. If the JREngine holds no such engine, a
 * JSException is thrown.
 */
package jet.server.jrc.engine;

import jet.JSException;
import jet.bean.JREngine;
import jet.bean.ReportSetEngineAPI;
import jet.dataengine.api.DataBlock;

/**
 * This class will return an instance of ReportSetEngine which implements the ReportSetEngineAPI
 * interfaces, already initialized with the given names and flags.
 */
public class ReportSetEngineFactory
{

	/**
	 * Passes no display or keep flags, no sequence name and no error suspension. The null flag
	 * arrays become all-false arrays sized to resultNames and CacheParamNames.
	 */
	public static ReportSetEngineAPI getReportSetEngine(JREngine jrEngine,
		String[] rptNames, String[] resultNames,String[] CacheParamNames)
		throws Exception
	{
		return getReportSetEngine(jrEngine, rptNames, resultNames, null,
			CacheParamNames, null,null,false);
	}

	/**
	 * Returns flags unchanged when it has one entry per element of array; otherwise it returns a
	 * new all-false array of array's length. For example, 3 names with a 2-entry flag array give
	 * {false,false,false}. When array is null, flags comes back as it was, even if it is null.
	 */
	private static boolean[] normalizeBooleanArray(String[]array, boolean[] flags )
	{
		boolean[] rvFlags = flags;
		if (array != null && (flags == null || flags.length != array.length))
		{
			rvFlags = new boolean[array.length];
			for (int i=0; i<array.length; i++)
				rvFlags[i] = false;
		}
		return rvFlags;
	}
	
	public static ReportSetEngineAPI getReportSetEngine(JREngine jrEngine,
		String[] rptNames, String[] resultNames, boolean[] displayRptFlags,
		String[] paramNames, boolean[] keepParamFlags,String SequenceName,boolean suspendErrorFlag)
		throws Exception
	{
		// Here the display flags are sized against resultNames, while the bursting variant sizes
		// them against rptNames.
		displayRptFlags = normalizeBooleanArray(resultNames, displayRptFlags);
		keepParamFlags = normalizeBooleanArray(paramNames, keepParamFlags);
		ReportSetEngineAPI rsEngine = jrEngine.getReportSetEngineAPI();
		
		if( rsEngine != null )
		{
			rsEngine.initReportSetEngine(rptNames, resultNames,
				displayRptFlags, paramNames, keepParamFlags,SequenceName,suspendErrorFlag);
			return rsEngine;
		}
		else
		{
			throw new JSException( 600033, new Object[]{jrEngine}, null );
		}
	}

	public static ReportSetEngineAPI getBurstingReportSetEngine(JREngine jrEngine,String burstingColumn, String[] rptNames,
		boolean[] displayRptFlags,String[] resultNames, boolean[] displayResultFlags,
		String[] paramNames,DataBlock[] params,boolean suspendError)
		throws Exception
	{
		displayRptFlags =normalizeBooleanArray(rptNames,displayRptFlags);
		displayResultFlags = normalizeBooleanArray(resultNames, displayResultFlags);
		ReportSetEngineAPI rsEngine = jrEngine.getReportSetEngineAPI();
		
		if( rsEngine != null )
		{
			// suspendError is inverted before it is passed on, so passing true here sends false to
			// initBurstingReportSetEngine.
			rsEngine.initBurstingReportSetEngine(burstingColumn, rptNames, displayRptFlags,resultNames,displayResultFlags,paramNames,params , !suspendError);
			return rsEngine;
		}
		else
		{
			throw new JSException( 600033, new Object[]{jrEngine}, null );
		}
	}

	
}
