/*
 * Builds a sub-publishing task for a bursting run. It gives the properties a fresh sequence id,
 * registers the task as waiting with the task manager, logs it, initializes it, and seeds its
 * value map with the submit time, queue length and zeroed engine timing and count entries.
 */
package jet.server.schedule.bursting;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.track.Tracker;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.PublishRptTask;

public class BurstingTaskUtil {
	
	public static PublishRptTask createSubTask(Properties properties,
			JRTaskManager taskMgr, EngineContext ctx, boolean copyValue,
			boolean hasBatchReport) throws RemoteException {
		long subTaskSubmitTime = System.currentTimeMillis();
		String reportName = properties.getProperty("jrs.report");
		// The parent's sequence id must be read before the put below overwrites it. It is used
		// only in the log entry.
		String pSeqIDString = properties.getProperty("sequence_ID");

		String seqID = String.valueOf(Tracker.getSequenceId());
		// The caller's Properties object is changed in place, so the new id is also the one passed
		// to init.
		properties.put("sequence_ID", seqID);

		PublishRptTask subTask = new PublishRptTask();

		taskMgr.addWaitingTaskToMonitor(seqID, subTask.getId(), reportName,
				4, ServerEnv.getHostName(), System
						.currentTimeMillis(), properties
						.getProperty("jrs.catalog"), properties
						.getProperty("jrs.uid"), 1);

		ServiceLogger.logDump(5600232,
				new Object[] {seqID, ctx.getHost(), ctx.getPort(), pSeqIDString}, 5);
		subTask.setSubBurstingTask(ctx, copyValue, hasBatchReport);
		subTask.setJRTaskManager(taskMgr);
		// A failed init is only logged, and the task is still configured and returned.
		try {
			subTask.init(properties);
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}
		subTask.putValue("TS_tsk_submit", new Long(subTaskSubmitTime));
		subTask.putValue("VI_tsk_type", new Integer(1));
		// The queue length is recorded as 0 when the task manager has no thread queue controller.
		long thrdPoolsSize = taskMgr.getThreadQueueController() == null ? 0
				: taskMgr.getThreadQueueController()
						.getActiveAndWaitReportsCount();
		subTask.putValue("NC_que_length",
				new Long(thrdPoolsSize));
		subTask.putValue("TS_eng_start", new Long(System
				.currentTimeMillis()));
		subTask.putValue("TS_eng_exits", new Long(System
				.currentTimeMillis()));
		subTask.putValue("TC_eng_total", new Long(0));
		subTask.putValue("TC_eng_load", new long[]{(long)0});
		subTask.putValue("TC_eng_export", new long[]{(long)0});
		subTask.putValue("TC_eng_other", new Long(0));
		subTask.putValue("NC_rpt_pages", new Long(0));
		subTask.putValue("NC_rpt_formats", new Long(0));
		subTask.putValue("NC_eng_concurrent", new Long(0));
		subTask.putValue("VS_rpt_name", "null");
		return subTask;
	}
}
