/*
 * Runs several bursting schemas as one stream of data block sets. The constructor loads the named
 * schemas, groups them into queues with BurstingSchemaOptimized, and creates one BurstingExecutor
 * per queue, all sharing a single id generator. init loads the shared data blocks, then
 * initializes the executors in queue order, noting the generator's id before each one so that a
 * group id can later be traced back to its executor. Block sets are drained from one executor at a
 * time in queue order, and only the first executor supplies the non-bursting result.
 */
package jet.server.schedule.bursting;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.BurstingSchemaOptimized;
import jet.dataengine.api.BurstingSchemaQueue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;

public class MultiBurstingExecutor {

	private JREngine engine;

	private boolean addAll;

	private String reportPath;

	private String reportName;

	Properties properties = null;

	private BurstingSchema[] schemas;

	/**
	 * Filled under blockLock, which is then notified, so threads waiting on that lock see the
	 * complete array.
	 */
	DataBlock[] dataBlocks;

	private Object blockLock = new Object();

	private boolean exiting = false;

	private JDataEngine dataEngine;

	private int queryCounter = 0;

	private BurstingExecutor[] executors = null;

	private int[] queueIds = null;

	private DataBlockSetIDGenerator idGenerator;

	private boolean finished = false;

	private int queueCount = 0;

	private int queueIndex = 0;

	private Object queueLock = new Object();

	private int maxFileNumber = 3000;

	private NonBurstingResultListener resultListener = null;

	public MultiBurstingExecutor(JREngine engine, String reportPath,
			boolean addAll, String reportName,
			Properties properties, String[] schemaNames, boolean exiting,
			boolean closeAfterBurst) {
		this.engine = engine;
		this.reportPath = reportPath;
		this.addAll = addAll;
		this.reportName = reportName;
		this.properties = properties;
		this.exiting = exiting;
		this.schemas = loadSchemas(schemaNames);
		BurstingSchemaQueue[] queues = BurstingSchemaOptimized
				.optimize(this.schemas);
		queueCount = queues.length;
		queueIds = new int[queueCount];

		idGenerator = new DataBlockSetIDGenerator();
		executors = new BurstingExecutor[queueCount];

		for (int i = 0; i < queueCount; i++) {
			BurstingSchema[] queueSchemas = queues[i]
					.getBurstingSchemaQueue();
			// The exiting flag is passed as the includeRaw argument only to the first executor,
			// and the others get false.
			executors[i] = new BurstingExecutor(engine, reportPath, addAll,
					properties, queueSchemas, i == 0 ? exiting : false,
					closeAfterBurst, idGenerator);
		}
	}

	public void setMaxFileNumberInFolder(int maxFileNumber) {
		this.maxFileNumber = maxFileNumber;
	}

	public void init() throws DSException, JRScheduleException,
			JRStopEngineException, ConditionException, ReadFailureException {
		try {
			dataEngine = DataEngineFactory.createDataEngine();
			String[] dataSetNames = collectDataSetNames(schemas);
			synchronized (blockLock) {
				dataBlocks = new DataBlock[dataSetNames.length];
				for (int i = 0; i < dataSetNames.length; i++) {
					ResultSet rs = loadResultSet(dataSetNames[i]);
					// An entry stays null when the engine has no query creator for that data set.
					dataBlocks[i] = rs == null ? null : new DataBlock(rs,
							dataSetNames[i]);
				}
				blockLock.notifyAll();
			}

			for (int i = 0; i < queueCount; i++) {
				// executorFor treats this id as the lowest group id belonging to executor i.
				queueIds[i] = idGenerator.getCurrentID();
				executors[i].setMaxFileNumberInFolder(maxFileNumber);
				executors[i].init();

				// Started right after the first executor's init, because that executor is the one
				// holding the non-bursting result.
				if (resultListener != null && i == 0) {
					resultListener.startNonBurstingResultTask();
				}
			}
		} catch (DSException e) {
			throw e;
		} catch (JRScheduleException e) {
			throw e;
		} catch (JRStopEngineException e) {
			throw e;
		}
	}

	public DataBlockSet getNextBurstingDataBlockSet() throws DSException {
		// Set by exit, after which no more block sets are handed out.
		if (finished) {
			return null;
		}

		synchronized (queueLock) {
			// queueIndex only moves forward. Once an executor returns null it is never asked
			// again, and the loop continues with the next queue.
			while (queueIndex < queueCount) {
				Object result = null;
				DataBlockSet dataBlockSet = executors[queueIndex].getNextBurstingDataBlockSet();
				if (dataBlockSet != null) {
					return dataBlockSet;
				}

				queueIndex++;
			}
			return null;
		}
	}

	public void exit() {
		finished = true;

		for (int i = 0; i < executors.length; i++) {
			executors[i].exit();
			executors[i] = null;
		}
	}

	public void runBurstingDataBlockFinished(int groupId) {
		executorFor(groupId).runBurstingDataBlockFinished(groupId);
	}

	private BurstingExecutor executorFor(int groupID) {
		// Scans backward from the current queue, or from the last one once all are drained, and
		// picks the first executor whose start id is non-zero and at most groupID. With queueIds
		// {1, 5}, group 6 maps to executor 1 and group 3 to executor 0. Returns null if no queue
		// matches.
		for (int i = queueIndex < queueCount ? queueIndex : queueIndex - 1; i >= 0; i--) {
			if (queueIds[i] != 0 && queueIds[i] <= groupID) {
				return executors[i];
			}
		}
		return null;
	}

	public DataBlock getSharedDataBlock(String sharedNamesString)
			throws DSException, JRScheduleException, JRStopEngineException {
		ResultSet rs = loadResultSet(sharedNamesString);
		if (rs != null) {
			return new DataBlock(rs, sharedNamesString);
		}
		return null;
	}

	/**
	 * Keyed by schema name. A schema with no shared data sets returns before the put, so it is
	 * looked up again on each call.
	 */
	private HashMap sharedBlockCache = null;

	public DataBlock[] getSharedDataBlocks(String schemaName)
			throws DSException, JRScheduleException, JRStopEngineException {
		if (sharedBlockCache != null && sharedBlockCache.containsKey(schemaName)) {
			return (DataBlock[]) sharedBlockCache.get(schemaName);
		}
		JetRptReport report = engine.getReportSet().getReport(reportName);
		BurstingSchema schema = ObjectLogicFactory.getReportLogic()
				.getBurstingSchema(report, schemaName);
		String[] sharedNames = schema.getSharedDataSetNames();
		if (sharedNames == null) {
			return null;
		}

		DataBlock[] blocks = new DataBlock[sharedNames.length];
		for (int i = 0; i < sharedNames.length; i++) {
			blocks[i] = getSharedDataBlock(sharedNames[i]);
		}

		if (sharedBlockCache == null) {
			sharedBlockCache = new HashMap();
		}
		sharedBlockCache.put(schemaName, blocks);

		return blocks;
	}

	public DataBlockSet getNonBurstingDataBlockSet() {
		if (finished) {
			return null;
		}
		return executors[0].getNonBurstingDataBlockSet();
	}

	public void addNonBurstingResultListener(
			NonBurstingResultListener listener) {
		this.resultListener = listener;
	}

	private synchronized int nextQueryId() {
		queryCounter++;
		return queryCounter;
	}

	/**
	 * Returns null when no names are given. Each schema is looked up in the report named by
	 * reportName.
	 */
	private BurstingSchema[] loadSchemas(String[] schemaNames) {
		if (schemaNames == null) {
			return null;
		}

		BurstingSchema[] schemas = new BurstingSchema[schemaNames.length];
		JetRptReport report = engine.getReportSet().getReport(reportName);
		ReportLogic logic = ObjectLogicFactory.getReportLogic();
		for (int i = 0; i < schemaNames.length; i++) {
			schemas[i] = logic.getBurstingSchema(report, schemaNames[i]);
		}
		return schemas;
	}

	/**
	 * Returns the first schema's bursting and shared data sets, minus the bursting data sets of
	 * every schema. Example: the first schema has bursting {A} and shared {B, C}, and the second
	 * has bursting {C}; the result is {B}. The first schema's shared names may be null.
	 */
	private String[] collectDataSetNames(BurstingSchema[] schemas) {

		Vector sharedDataSetName = new Vector();
		Vector buffer = new Vector();

		for (int i = 0; i < schemas.length; i++) {
			String[] setNames = schemas[i].getBurstingDataSetNames();
			if (i == 0) { // Only the first schema supplies the candidates
				String[] sharedDataSets = schemas[i].getSharedDataSetNames();
				sharedDataSetName.addAll(Arrays.asList(setNames));
				if (sharedDataSets != null) {
					sharedDataSetName.addAll(Arrays.asList(sharedDataSets));
				}
			}

			for (int j = 0; j < setNames.length; j++) {
				if (!buffer.contains(setNames[j])) {
					buffer.addElement(setNames[j]);
				}
			}
		}

		// Drop the data sets that are handled as bursting data sets
		sharedDataSetName.removeAll(buffer);

		return (String[]) sharedDataSetName
				.toArray(new String[sharedDataSetName.size()]);
	}

	/**
	 * The query is built without a sort expression. Returns null when the engine has no query
	 * creator for the data set.
	 */
	private ResultSet loadResultSet(String dataSetName) throws DSException,
			JRScheduleException, JRStopEngineException {
		JRawDataQuery query = createRawQuery(dataSetName, null);
		if (query == null) {
			return null;
		}
		dataEngine.prepareQuery(new JQuery[] { query });
		return dataEngine.getResultSet(query.getQueryId());
	}

	private JRawDataQuery createRawQuery(String dataSetName,
			ISortExpression sortExp) throws DSException, JRScheduleException {
		RawDataQueryCreator creator = engine
				.getRawDataQueryCreator(dataSetName);
		if (creator == null) {
			return null;
		}
		int queryID = nextQueryId();
		return creator.createRawDataQuery(dataEngine, queryID, sortExp);
	}
}
