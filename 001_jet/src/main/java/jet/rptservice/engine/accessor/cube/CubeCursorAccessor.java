/*
 * Hands each crosstab of a report its cube view cursor, keeping one cursor per container instance
 * name in a CursorManager. On the first request for a container it finds the raw data query id,
 * runs the crosstab's data set, fetches the browse filter and registers a cursor. Later requests
 * reset the registered cursor instead of building it again. Data source and condition failures
 * become JRScheduleException, and a stopping engine ends the request with JRStopEngineException.
 * init, submit and the close methods pass straight through to the manager, and init closes the
 * cursors that the force expired table from the report view center marks.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.ForceExpiredTable;
import jet.rptservice.util.ReportTools;

/**
 *
 * A report can contain more than one CrossTab.
 * Each CrossTab has its own cube view cursor.
 *
 */

public class CubeCursorAccessor
{
	JReportEngine engine;
	JDataEngine dataEngine;

	CursorManager cursorManager;
	
	/**
	 * Takes the data engine once from the report engine for later cursor registration; each
	 * accessor owns its own CursorManager.
	 */
	public CubeCursorAccessor(JReportEngine engine)
	{
		this.engine = engine;
		this.dataEngine = engine.getDataEngine();
		cursorManager = new CursorManager();
	}
	
	public void init()
	{
		cursorManager.closeExpiredCursors(getFET());
	}
	
	/**
	 * Synchronized on this accessor, so two crosstabs of one report cannot register or reset
	 * cursors in the manager at the same time.
	 */
	public synchronized CubeCursor getCubeViewCursor(JetRptCTCrossTab ct)
		throws JRScheduleException, JRStopEngineException
	{
		if (engine.isStopping())
		{
			JRStopEngineException stopEx = new JRStopEngineException(
				220041,
				new String[] {"engine is stopped when getting cube view cursor."},
				null);
				
			throw stopEx;
		}
		
		// startTime stays 0 unless trace level 5 is on, and the closing trace reads it under the
		// same check, so an elapsed time is printed only when one was measured.
		long startTime = 0;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
			String trace = new String("\n&&&&&&&&&&&&Cube Process:get CubeViewCursor:" + ct + "\n");
			JRLog.trace(5, trace);
		}
		
		CubeCursor cursor = null;
		String instName = ct.getInstName();
		ContainerInfo ci = getContainerInfo(instName);
		int status = cursorManager.getStatus(instName);
		
		try
		{
			// status 0: no cursor registered yet for this container
			if (status == 0)
			{
				int rawDataQueryId = getCubeQueryId(ct);
				String dataSetName = ReportTools.getDataSet(ct).getName();
				// The crosstab's data set is run before a cursor is registered against the raw
				// data query id.
				getRptSetEngine().runDataSet(dataSetName, false);

				IBooleanExpression browseFilter = engine.getReportViewCenter().getBrowseFilter(ct.getInstName());
				CubeViewInfo cvi = ci.getCubeViewInfo();
				cursorManager.registerCursor(
					instName,
					rawDataQueryId,
					cvi,
					dataEngine,
					browseFilter);
			}
			else
			{
				// Any nonzero status means a cursor is already registered for this container, so
				// it is reset rather than registered again.
				cursorManager.resetCursor(instName);
			}
			
			cursor = cursorManager.getCursor(instName);
		}
		catch (DSException e)
		{
			// Error 225001 wraps data source errors and 225002 wraps condition errors, and both
			// name the container instance.
			throw new JRScheduleException(225001,
										new String[]{" DataContainer [" + instName + "]"},
										e);
		}
		catch (ConditionException e2)
		{
			throw new JRScheduleException(225002,
										new String[]{" DataContainer [" + instName + "]"},
										e2);
		}

		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - startTime;
			String trace = new String("#####Get CubeView Cursor: " + instName + " : " + totalTime);
			JRLog.trace(5, trace);
		}

		return cursor;
	}

	
	protected int getCubeQueryId(JetRptCTCrossTab ct)
	{
		return engine.getCubeQueryId(ct);
	}
	
	protected JRptSetEngine getRptSetEngine()
	{
		return engine.getRptSetEngine();
	}

	protected ContainerInfo getContainerInfo(String instName)
	{
		return engine.getContainerInfo(instName);
	}
	
	public ForceExpiredTable getFET()
	{
		return engine.getReportViewCenter().getForceExpiredTable();
	}
	
	public void submit() throws JRScheduleException
	{
		if (cursorManager != null)
		{
			cursorManager.submitWorkingTable();
		}
	}
	
	public void closeAllCubeViewCursor()
	{
		cursorManager.closeAll();
	}
	
	public void closeCubeViewCursor(JetRptDataContainer dc) throws JRScheduleException
	{
		String instName = dc.getInstName();
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() + " closeCubeViewCursor(" + instName + ") begin at:"
               + new Timestamp(System.currentTimeMillis()));
        }
		cursorManager.closeCursor(instName);
	}

    /**
     * @return the class name and engine info, used in trace messages.
     */
    String name()
    {
        // The name is, for example, "CubeCursorAccessor of E1 " for an engine named E1, and
        // "CubeCursorAccessor  " with two spaces when the engine is null or its name is empty.
        String engineName = "";
        if (engine != null)
        {
            engineName = engine.name();
        }
        if (engineName != null && engineName.length() > 0)
        {
            engineName = "of " + engineName;
        }
        return "CubeCursorAccessor " +
                 engineName + " ";
    }
}
