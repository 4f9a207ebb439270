/*
 * Evaluates a relational expression tree over XML data and exposes the result through a
 * LocalConvertRelationData wrapper created in the constructor. execute() gathers every XML
 * relation-model leaf of the tree and has one XMLQueryExecutor load them all into a map keyed by
 * record model. It then evaluates the tree bottom-up with operator executors and attaches the
 * final data to the wrapper. Cancellation and the optional max duration are checked between
 * stages; when either trips, or an exception escapes, the wrapper gets an empty finished
 * RelationPool instead. cancel() may run on another thread: it sets a volatile flag and forwards
 * to whichever executor is currently stored in a field, while closeResource() closes the wrapper
 * and every loaded result set under a lock.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.XMLQueryExecutor;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.variable.XMLRelationModelExpressionImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.XMLDataSourceQueryEngine;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;

/**
 * XML data source query engine impl.
 *
 */
public final class XMLDataSourceQueryEngineImpl extends AQueryEngine implements XMLDataSourceQueryEngine {

	private final DSLog logger = DSLog.getDSLog(this.getClass().getName());

	/**
	 * The same object the superclass holds as queryInfo, kept here with its XML-specific type so
	 * its options, time zone, universe and instance source can be read without casts.
	 */
	private XMLDataSourceQueryInfo xmlQueryInfo;

	/**
	 * Volatile because cancel() can be called from a thread other than the one running execute();
	 * execute() and executeExpression() poll it between stages.
	 */
	private volatile boolean cancelled = false;

	private IExpressionExecutorEnv executorEnv;

	/**
	 * Maps each record model to the IRelationData loaded for it; filled by queryAllResultSets(),
	 * read by executeExpression() for leaves, and closed in closeResource().
	 */
	private Map resultSets;

	// for cancel
	private XMLQueryExecutor queryExecutor;
	/**
	 * The most recently created operator executor, stored before it runs so onCancel() can reach
	 * it while execute() is still inside it.
	 */
	private IRelationOperatorExecutor relationOperatorExecutor;
	/**
	 * hasMaxDuration and startTime are set only by execute(), and only when a positive max
	 * duration is configured; isTimedOut() reads both.
	 */
	private boolean hasMaxDuration;
	private long startTime;

	/**
	 * constructor
	 *
	 * @param queryInfo queryInfo.
	 */
	public XMLDataSourceQueryEngineImpl(XMLDataSourceQueryInfo queryInfo) {
		super(queryInfo);
		this.xmlQueryInfo = queryInfo;
		// This environment is handed to every operator executor built in executeExpression(), so
		// all operators share the same constants, formulas, options and special fields.
		executorEnv = new IExpressionExecutorEnv();
		executorEnv.setConstantFormulaValues(queryInfo.getConstantFormulaValues());
		executorEnv.setContainer(queryInfo.getAttributeContainer());
		executorEnv.setJavaFormula(queryInfo.getJavaFormula());
		executorEnv.setOptions(queryInfo.getOptions());
		executorEnv.setSpecialFields(queryInfo.getSpecialFields());

		JRelationMetaData metaData = null;
		String expression = null;
		// A bad expression does not fail the constructor: the error is stored in initError and
		// thrown by execute(), and metaData stays null for the wrapper built below.
		try {
			IRelationExpression exp = this.queryInfo.getRelationExpression();
			expression = exp.toExpString();
			metaData = exp.getResultMetaData();
		} catch (ConditionException e) {
			isError = true;
			initError = new DSException(11314, e);
		}
		logger.info(1020, new Object[] { expression });

		long recordLimit = Math.min(xmlQueryInfo.getOptions().getMaxRecords(), xmlQueryInfo.getOptions().getMaxRecords());
		// Read from the connection of the database that the universe registers under this query's
		// data source name.
		int encodingPattern = getEncodingPattern2();
		// The wrapper exists from construction on, so consumers can hold it before execute() runs;
		// execute() or finishPool() later supplies its real data through setRealData.
		relationData = new LocalConvertRelationData(xmlQueryInfo.getTimeZone(), metaData, recordLimit, encodingPattern);
	}

	@Override
	public void close() throws DSException {
		closeResource();
	}

	@Override
	public int type() {
		return 0;
	}

	// when exception occur, disable this method
	private DSException initError;

	@Override
	public void execute() throws DSException {
		if (this.initError != null) {
			throw initError;
		}
		setFetchInfo();
		this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
		long maxDuration = this.xmlQueryInfo.getOptions().getMaxDuration();
		// Any value of zero or below, including -1, means no limit. For example, 5000 times out
		// once more than 5000 ms have passed since startTime is taken here.
		if (maxDuration != -1 && maxDuration > 0) {
			this.hasMaxDuration = true;
			this.startTime = System.currentTimeMillis();
		}
		// Starts true so that any exception escaping the try, including a DSException from
		// loading, makes the finally block install an empty pool; it turns false only after the
		// real data is attached.
		boolean error = true;
		try {
			resultSets = queryAllResultSets();
			if (cancelled) {
				this.finishRelation();
				return;
			}
			if (this.isTimedOut()) {
				timeOutHandle();
				return ;
			}
			
			// Can return null when cancellation or a timeout hits during evaluation, which is why
			// the flag and the clock are checked again before the result is attached.
			IRelationData data = executeExpression(resultSets, queryInfo.getRelationExpression());
			if (cancelled) {
				this.finishRelation();
				return;
			}
			if (this.isTimedOut()) {
				timeOutHandle();
				return ;
			}

			((LocalConvertRelationData) relationData).setRealData(data);
			error = false;
		} catch (ConditionException e) {
			error = true;
			throw new DSException(0);
		} finally {
			if (error) {
				this.finishPool();
			}

			// Runs on every path, including cancellation, timeout and errors. The record count
			// comes from building a relation over relationData and reading its size, and it falls
			// back to 0 when relationData is null or creating the relation fails.
			this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
			this.fetchMessage.setIoTime(0L);
			this.fetchMessage.setSqlStatement("XML data source have no sqlStatement");
			if (relationData == null) {
				this.fetchMessage.setTotalFetchedRecord(0);
				this.fetchMessage.setTotalRecord(0);
			} else {
				try {
					ARelation relation = relationData.createRelation();
					int period = relation.size();
					relation.close();
					this.fetchMessage.setTotalFetchedRecord(period);
					this.fetchMessage.setTotalRecord(period);
				} catch (DSException e) {
					this.fetchMessage.setTotalFetchedRecord(0);
					this.fetchMessage.setTotalRecord(0);
				}
			}
		}
	}

	/**
	 * The comparison is strict: with a 5000 ms limit, exactly 5000 ms elapsed is not yet a
	 * timeout.
	 */
	private boolean isTimedOut() {
		if (this.hasMaxDuration) {
			long maxDuration = this.xmlQueryInfo.getOptions().getMaxDuration();
			if (System.currentTimeMillis() - this.startTime > maxDuration) {
				return true;
			}
		}
		return false;
	}

	private int getEncodingPattern2() {
		String name = this.xmlQueryInfo.getDataSourceName();
		return this.xmlQueryInfo.getUniverse().getDatabase(name).getConnection().getEncodingPattern();
	}

	private void finishRelation() {
		this.finishPool();
	}

	/**
	 * Gives the wrapper a finished, empty pool built on the wrapper's own metadata, so readers see
	 * zero rows and an end of data. If either exception is caught, pool stays null and null is
	 * what gets set.
	 */
	private void finishPool() {
		RelationPool pool = null;
		try {
			IRelationExpression exp = this.xmlQueryInfo.getRelationExpression();
			JRelationMetaData data = exp.getResultMetaData();
			data = this.relationData.getMetaData();
			pool = new RelationPool("", data);
			pool.appendFinished();
		}catch(ConditionException e) {
			
		}catch(DSException e) {
			
		}
		((LocalConvertRelationData) relationData).setRealData(pool);
	}

	protected void timeOutHandle() {
		this.finishPool();
	}

	/**
	 * Recursive bottom-up evaluation. A leaf is looked up in the loaded map by its record model,
	 * and a binary or single node evaluates its children first and then runs its operator. Null is
	 * returned once cancellation or a timeout is seen, and also for any other expression kind.
	 */
	private IRelationData executeExpression(Map sourceDataMap, IRelationExpression expression)
			throws DSException, ConditionException {
		int expKind = expression.expressionType();
		if (ExpressionToolKit.isRelationModelExp(expKind)) {
			return (IRelationData) sourceDataMap.get(((XMLRelationModelExpressionImpl) expression).getRecordModel());
		} else if (ExpressionToolKit.isBinaryExp(expKind)) {
			IRelationData data1 = executeExpression(sourceDataMap, ((IBinaryRelationExpression) expression).getExpression1());
			IRelationData data2 = executeExpression(sourceDataMap, ((IBinaryRelationExpression) expression).getExpression2());
			if (!this.cancelled && !this.isTimedOut()) {
				// The executor is stored in the field before execute() is called so that a
				// concurrent cancel() can interrupt the operator that is running.
				relationOperatorExecutor = RelationOpExecutorFactory.getBinaryRelationOpExecutor(
						(IBinaryRelationOperator) ((IBinaryRelationExpression) expression).getOperator(),
						"anonymous", data1, data2, expression.getResultMetaData(), this.executorEnv);
				return relationOperatorExecutor.execute();
			} else {
				return null;
			}
		} else if (ExpressionToolKit.isSingleExp(expKind)) {
			IRelationData data = executeExpression(sourceDataMap, ((ISingleRelationExpression) expression).getExpression());
			if (!this.cancelled && !this.isTimedOut()) {
				relationOperatorExecutor = RelationOpExecutorFactory.getSingleRelationOpExecutor(
						(ISingleRelationOperator) ((ISingleRelationExpression) expression).getOperator(), "anonymous", data,
						expression.getResultMetaData(), this.executorEnv);
				return relationOperatorExecutor.execute();
			} else {
				return null;
			}
		}
		assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
		return null;
	}

	private Map queryAllResultSets() throws DSException {
		TransformRelationModel[] modelList = buildRelationModels();
		// queryExecutor is non-null only while loading is in progress, so onCancel() cancels the
		// load only during that window.
		this.queryExecutor = new XMLQueryExecutor();
		Map map = queryExecutor.getAllResultSets(modelList, xmlQueryInfo.getInstanceSource());
		this.queryExecutor = null;
		return map;
	}

	/**
	 * The array holds one record model per collected leaf, in depth-first left-to-right order, and
	 * each model is passed through checkModelMapping() before loading.
	 */
	private TransformRelationModel[] buildRelationModels() {
		IRelationExpression expression = xmlQueryInfo.getRelationExpression();
		List models = new ArrayList();
		collectRelationModels(models, expression);
		int size = models.size();
		TransformRelationModel[] models2 = new TransformRelationModel[size];
		int ii = 0;
		Iterator it = models.iterator();
		while (it.hasNext()) {
			JRelationModel model = ((XMLRelationModelExpressionImpl) it.next()).getRecordModel();
			assert (model instanceof TransformRelationModel);
			models2[ii] = (TransformRelationModel) model;
			checkModelMapping(models2[ii]);
			ii++;
		}
		return models2;
	}

	/**
	 * Prints the model, then casts its transform to the XML type. Only when assertions are enabled
	 * does it also verify the transform type, that every XML rule set has as many mapping rules as
	 * the model has fields, and that each rule targets an existing data field.
	 */
	private void checkModelMapping(TransformRelationModel model) {
		model.dump();
		ITransformToRelation toRel = model.getTransformToRelation();
		TransformDataField[] fields = model.getTransformDataFields();
		assert toRel.getType() == 1;
		XmlTransformToRelation xmlTransToRel = (XmlTransformToRelation) toRel;
		XmlTransformToRelationRule[] xmlRules = xmlTransToRel.getXmlTransformRules();
		for (int ii = 0; ii < xmlRules.length; ii++) {
			IXmlMappingRule[] rules = xmlRules[ii].getXmlMappingRules();
			assert rules.length == fields.length;
			for (int jj = 0; jj < rules.length; jj++) {
				JDataField field = model.getDataField(rules[jj].getXmlTransformTarget().getTransformDataFieldName());
				assert field != null;
			}
		}
	}

	/**
	 * Walks the tree depth-first, visiting the first operand before the second. A leaf is
	 * recognised by its exact kind code and added as the expression object itself, so a leaf
	 * reached twice is added twice.
	 */
	private final void collectRelationModels(List inputList, IRelationExpression expression) {
		int expKind = expression.expressionType();
		assert ExpressionToolKit.isRelationExp(expKind);
		if (expKind == 229440) {
			inputList.add(expression);
		} else if (ExpressionToolKit.isBinaryExp(expKind)) {
			collectRelationModels(inputList, ((IBinaryRelationExpression) expression).getExpression1());
			collectRelationModels(inputList, ((IBinaryRelationExpression) expression).getExpression2());
		} else if (ExpressionToolKit.isSingleExp(expKind)) {
			collectRelationModels(inputList, ((ISingleRelationExpression) expression).getExpression());
		} else {
			assert false : "a expression is not binaryExp,SingleExp,XMLRELATIONMODELEXP";
		}

	}

	/**
	 * fetchMessage receives raw millisecond timestamps, while specialFields receives DbDate and
	 * DbTime values built from the current time.
	 */
	private final void setFetchInfo() {
		this.fetchMessage.setFetchDate(System.currentTimeMillis());
		this.fetchMessage.setFetchTime(System.currentTimeMillis());
		specialFields.setFetchDate(new DbDate(new java.sql.Date(new java.util.Date().getTime())));
		specialFields.setFetchTime(new DbTime(new Time(new java.util.Date().getTime())));
	}

	/**
	 * Guards closeResource() so that concurrent closes do not interleave.
	 */
	private Object lock = new Object();

	@Override
	public void closeResource() throws DSException {
		synchronized (this.lock) {
			if (relationData != null && !relationData.isClosed()) {
				relationData.close();
			}
			// Clearing the field makes a later execute() finally block report 0 records instead of
			// reading closed data.
			relationData = null;
			if (this.resultSets != null) {
				for (Iterator iter = this.resultSets.values().iterator(); iter.hasNext();) {
					((IRelationData) iter.next()).close();
				}
			}
		}
	}

	@Override
	public void cancel(CancelEvent cancelEvent) throws DSException {
		// The flag is set before onCancel() forwards the event, so a stage that finishes now still
		// sees cancelled and installs the empty pool.
		this.cancelEvent = cancelEvent;
		this.cancelled = true;
		onCancel(this.cancelEvent);
	}

	private void onCancel(CancelEvent cancelEvent) throws DSException {
		// Each executor field is null outside its own stage, so only the stage currently running
		// is interrupted.
		if (this.queryExecutor != null) {
			this.queryExecutor.cancel();
		}
		if (this.relationOperatorExecutor != null) {
			this.relationOperatorExecutor.cancel(cancelEvent);
		}
	}
}
