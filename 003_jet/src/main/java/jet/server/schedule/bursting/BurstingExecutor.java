/*
 * Bursts report data for one group of bursting schemas and lets callers walk the result one data
 * block set at a time. init creates a data engine and builds two kinds of relational data: one
 * sorted relation per distinct bursting data set name across the schemas (the recipient data), and
 * one relation per schema, built from its recipient schema's data source and query (the business
 * data). It then hands both to a DataBurstor, which links the produced block sets after the
 * sentinel head. getNextBurstingDataBlockSet, getNonBurstingDataBlockSet,
 * runBurstingDataBlockFinished and exit all rely on state set by init, so init must run first.
 */
package jet.server.schedule.bursting;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.DataBlockSetIDGenerator;
import jet.dataengine.api.DataBurstor;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class BurstingExecutor {

	private JREngine engine;

	private boolean addAll;

	private String reportPath;

	private Properties sortProperties;

	private BurstingSchema[] schemas = null;

	private boolean closeAfterBurst;

	private boolean includeRaw;

	private DataBlockSetIDGenerator idGenerator;

	DataBlockSet currentBlockSet;

	// Sentinel head of the block set chain; linking it to itself marks the end
	private final DataBlockSet HEAD_BLOCK_SET;

	private DataBurstor burstor;

	public BurstingExecutor(JREngine engine, String reportPath,
			boolean addAll, Properties properties, BurstingSchema[] schemas,
			boolean includeRaw, boolean closeAfterBurst,
			DataBlockSetIDGenerator idGenerator) {
		this.engine = engine;
		this.reportPath = reportPath;
		this.addAll = addAll;
		this.sortProperties = properties;
		this.schemas = schemas;
		this.includeRaw = includeRaw;
		this.closeAfterBurst = closeAfterBurst;
		this.idGenerator = idGenerator;

		// The head has id 0 and empty content, and is never returned, because
		// getNextBurstingDataBlockSet steps past it before returning anything.
		HEAD_BLOCK_SET = new DataBlockSet(0, null, null, null, null);
		currentBlockSet = HEAD_BLOCK_SET;
	}

	/**
	 * Read only in init, where the burstor is built, so setMaxFileNumberInFolder has an effect
	 * only if called before init.
	 */
	private int maxFileNumberInFolder = 3000;

	public void setMaxFileNumberInFolder(int maxFileNumber) {
		this.maxFileNumberInFolder = maxFileNumber;
	}

	public void init() throws DSException, JRScheduleException,
			JRStopEngineException, ReadFailureException {
		try {
			dataEngine = DataEngineFactory.createDataEngine();
			String[] dataSetNames = collectDataSetNames(schemas);
			IRelationData[] recipientDatas = new IRelationData[dataSetNames.length];
			for (int i = 0; i < dataSetNames.length; i++) {
				recipientDatas[i] = createRelationFor(dataSetNames[i], schemas);
			}

			IRelationData[] businessDatas = new IRelationData[schemas.length];
			for (int i = 0; i < businessDatas.length; i++) {
				businessDatas[i] = createRelation(schemas[i]);
			}

			burstor = new DataBurstor(maxFileNumberInFolder);

			// recipientDatas lines up index for index with dataSetNames, and businessDatas with
			// schemas; the burstor appends its block sets after HEAD_BLOCK_SET.
			burstor.burst(recipientDatas, dataSetNames, businessDatas, schemas,
					HEAD_BLOCK_SET, this.includeRaw, idGenerator,
					closeAfterBurst);
			nonBurstingBlockSet = burstor.getNormalResult();
		} catch (DSException e) {
			// Closing the chain on failure makes the next getNextBurstingDataBlockSet call return
			// null, because the head's next is then the head itself.
			HEAD_BLOCK_SET.setNext(HEAD_BLOCK_SET);
			throw e;
		} catch (JRScheduleException e) {
			HEAD_BLOCK_SET.setNext(HEAD_BLOCK_SET);
			throw e;
		} catch (JRStopEngineException e) {
			HEAD_BLOCK_SET.setNext(HEAD_BLOCK_SET);
			throw e;
		} catch (Throwable e) {
			HEAD_BLOCK_SET.setNext(HEAD_BLOCK_SET);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Guards currentBlockSet, so each block set in the chain is handed to exactly one caller even
	 * when several threads read.
	 */
	Object lock = new Object();

	private JDataEngine dataEngine;

	public DataBlockSet getNextBurstingDataBlockSet() throws DSException {
		synchronized (lock) {
			// The chain is circular, and a next link back to the head marks the end. For example,
			// with head -> S1 -> S2 -> head, the calls return S1, then S2, then null.
			if (currentBlockSet.getNext() == HEAD_BLOCK_SET) {
				return null;
			}
			currentBlockSet = currentBlockSet.getNext();
			return currentBlockSet;
		}
	}

	private DataBlockSet nonBurstingBlockSet;

	public DataBlockSet getNonBurstingDataBlockSet() {
		return nonBurstingBlockSet;
	}

	/**
	 * The group id identifies the data blocks the burstor can release once that group has been
	 * processed.
	 */
	public void runBurstingDataBlockFinished(int groupId) {
		burstor.releaseDataBlock(groupId);
	}

	/**
	 * Needs the burstor created by init. The engine reference is cleared, so this executor can't
	 * build further queries.
	 */
	public void exit() {
		burstor.close();
		engine = null;
	}

	/**
	 * Keeps the first-seen order and drops exact duplicates (the match is case-sensitive). Schemas
	 * with sets {A, B} and {B, C} give {A, B, C}.
	 */
	private String[] collectDataSetNames(BurstingSchema[] schemas) {
		Vector buffer = new Vector();

		for (int i = 0; i < schemas.length; i++) {
			String[] setNames = schemas[i].getBurstingDataSetNames();
			for (int j = 0; j < setNames.length; j++) {
				if (!buffer.contains(setNames[j])) {
					buffer.addElement(setNames[j]);
				}
			}
		}

		return (String[]) buffer
				.toArray(new String[buffer.size()]);
	}

	private int queryCounter = 0;

	/**
	 * Synchronized so that every query built through this executor gets a distinct id, which is
	 * later used to fetch its relation from the data engine.
	 */
	private synchronized int nextQueryId() {
		queryCounter++;
		return queryCounter;
	}

	/**
	 * The query reads the recipient columns from the recipient schema's data source and query,
	 * using the report path, its modify time and the sort properties. No sort expression is
	 * passed, so any ordering comes from the creator.
	 */
	private IRelationData createRelation(BurstingSchema schema)
			throws DSException, JRScheduleException, JRStopEngineException,
			ReadFailureException {
		JetUUniverse universe = engine.getCurUniverse();
		BurstingRecipientSchema recipientSchema = schema
				.getBurstingRecipientSchema();
		String rawDataSet = recipientSchema.getDatasourceName();
		String queryName = recipientSchema.getQueryName();
		String[] queryColumns = recipientColumns(recipientSchema);
		Date reportModifyTime = engine.getEngineTools().getModifyDate();
		RawDataQueryCreator creater = new RawDataQueryCreatorImpl(universe,
				rawDataSet, queryName, queryColumns, reportPath,
				reportModifyTime, sortProperties, addAll);
		int queryID = nextQueryId();
		JRawDataQuery query = creater.createRawDataQuery(dataEngine, queryID, null);
		dataEngine.prepareQuery(new JQuery[] { query });
		return dataEngine.getRelation(queryID);
	}

	/**
	 * Returns null when the engine has no query creator for the data set name.
	 */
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

	/**
	 * Collects each identifier's recipient column, then the seven mapping fields. String fields
	 * are used directly, server-information fields contribute their recipient mapping, and null
	 * fields are skipped. For example, identifier column "id" plus mail mapping "Email" gives
	 * {"ID", "EMAIL"}.
	 */
	private String[] recipientColumns(BurstingRecipientSchema schema) {
		ArrayList columns = new ArrayList();

		RecipientMappingIdentifier[] identifiers = schema
				.getRecipientMappingIdentifiers();
		if (identifiers != null) {
			for (int i = 0; i < identifiers.length; i++) {
				addUpperCase(columns, identifiers[i].getRecipientColumn());
			}
		}

		ArrayList fields = new ArrayList();
		fields.add(schema.getRecipientMappingMail());
		fields.add(schema.getRecipientMappingFTP());
		fields.add(schema.getRecipientMappingDisk());
		fields.add(schema.getRecipientMappingServerVersionSystem());
		fields.add(schema.getRecipientServerInformationUser());
		fields.add(schema.getRecipientServerInformationGroup());
		fields.add(schema.getRecipientServerInformationRole());

		for (int i = 0; i < fields.size(); i++) {
			Object each = fields.get(i);

			if (each == null) {
				continue;
			}

			if (each instanceof String) {
				addUpperCase(columns, (String) each);
			} else if (each instanceof BurstingRecipientServerInformation) {
				BurstingRecipientServerInformation serverInfo = (BurstingRecipientServerInformation) each;
				if (serverInfo != null) {
					addUpperCase(columns, serverInfo.getRecipientMapping());
				}
			}
		}

		return (String[]) columns
				.toArray(new String[columns.size()]);
	}

	/**
	 * Duplicates are checked after upper-casing, so "Email" and "EMAIL" collapse into one entry.
	 * name must be non-null.
	 */
	private void addUpperCase(List columns, String name) {
		name = name.toUpperCase();
		if (!columns.contains(name)) {
			columns.add(name);
		}
	}

	/**
	 * Every bursting data set is sorted by the same expression, built from the key columns of all
	 * schemas in this group.
	 */
	private IRelationData createRelationFor(String dataSetName,
			BurstingSchema[] schems) throws ConditionException, DSException,
			JRScheduleException, JRStopEngineException {
		ISortExpression sortExp = createSortExpression(schems);
		JRawDataQuery query = createRawQuery(dataSetName, sortExp);

		// The sort expression is null when no schema has key columns, and the relation is then
		// prepared unsorted.
		if (sortExp != null) {
			query.setSorter(sortExp);
		}
		dataEngine.prepareQuery(new JQuery[] { query });
		return dataEngine.getRelation(query.getQueryId());
	}

	/**
	 * Sort keys are added in first-seen order, so the first key column of the first schema becomes
	 * the primary key, and later new columns break ties.
	 */
	private ISortExpression createSortExpression(BurstingSchema[] schems)
			throws ConditionException {
		String[][] keyColumns = new String[schems.length][];
		for (int i = 0; i < schems.length; i++) {
			keyColumns[i] = keyColumns(schems[i]);
		}

		String[] distinctColumns = distinctColumns(keyColumns);
		if (distinctColumns == null || distinctColumns.length == 0) {
			return null;
		}

		IExpressionFactory expFactory = ExpressionFactoryCreator
				.getIExpressionFactory();
		IOperatorFactory opFactory = ExpressionFactoryCreator
				.getIOperatorFactory();
		IOperatorInforFactory infoFactory = ExpressionFactoryCreator
				.getIOperatorInforFactory();

		ISortInformationCollector infoCollector = infoFactory
				.createSortInfoCollector();
		for (int i = 0; i < distinctColumns.length; i++) {
			infoCollector.addSortInformation(infoFactory
					.createSortInfo(expFactory
							.createReference(distinctColumns[i]), 1, false));
		}

		ISortExpression sortExp = expFactory
				.createSortExp(opFactory.createSortOp(infoCollector));

		return sortExp;
	}

	/**
	 * Returns an empty array when the recipient schema has no identifiers. Each identifier's
	 * bursting key column must be non-null, since it is upper-cased.
	 */
	private String[] keyColumns(BurstingSchema schema) {
		ArrayList columns = new ArrayList();

		BurstingRecipientSchema recipSchema = schema
				.getBurstingRecipientSchema();
		RecipientMappingIdentifier[] identifiers = recipSchema
				.getRecipientMappingIdentifiers();
		if (identifiers != null) {
			for (int i = 0; i < identifiers.length; i++) {
				String column = identifiers[i].getBurstingKeyColumn()
						.toUpperCase();
				if (!columns.contains(column)) {
					columns.add(column);
				}
			}
		}

		return (String[]) columns
				.toArray(new String[columns.size()]);
	}

	/**
	 * Merges the per-schema key lists, skipping null rows and duplicates. For example, {"ID"} and
	 * {"ID", "REGION"} give {"ID", "REGION"}.
	 */
	private String[] distinctColumns(String[][] keyColumns) {
		Vector buffer = new Vector();
		for (int i = 0; i < keyColumns.length; i++) {
			if (keyColumns[i] == null) {
				continue;
			}

			for (int j = 0; j < keyColumns[i].length; j++) {
				if (!buffer.contains(keyColumns[i][j])) {
					buffer.addElement(keyColumns[i][j]);
				}
			}
		}

		return (String[]) buffer
				.toArray(new String[buffer.size()]);
	}
}
