/*
 * Runs a dynamic query over a user-defined hierarchical result set and exposes the outcome as
 * relation data. The constructor pulls the dataset, attribute container, formula, and the local
 * filter and sort expressions out of the query info. execute builds relation metadata from the
 * attribute container and wraps it in a Relation4ResultSetPool. If a sort expression is present,
 * it replaces the relation data with the sorted result, checking for cancellation between steps.
 * closeResource closes the dataset and clears the engine's own references.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.UDResultSetQueryEngine;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JavaFormula;

public class UDResultSetQueryEngineImpl extends ADynamicQueryEngine implements UDResultSetQueryEngine {

	private JRHierarchicalDataset hierarchicalDataset;

	private AttributeContainer attributeContainer;

	private JavaFormula javaFormula;

	private ITupleExpression filterExpression;

	private ISetExpression sortExpression;

	public UDResultSetQueryEngineImpl(UDResultSetQueryInfo queryInfo) {
		super(queryInfo);
		this.hierarchicalDataset = queryInfo.getHDSResultSet();

		// These asserts only run when assertions are enabled, so without them a null dataset or
		// container passes through the constructor unchecked.
		assert hierarchicalDataset != null : "JRHierarchicalDataset was null";
		this.attributeContainer = queryInfo.getAttributeContainer();
		assert attributeContainer != null : "att container was null";
		this.javaFormula = queryInfo.getJavaFormula();

		// Both expressions are converted by base-class helpers from the query info; execute treats
		// a null sort expression as "no sort".
		this.filterExpression = getFilterExpression(queryInfo.getLocalConditionsExpression());
		this.sortExpression = getSetExpression(queryInfo.getLocalSortExpression());

		// this engine can not be constructed for use yet
		throw new UnsupportedOperationException();
	}

	/**
	 * Locking the engine and then the dataset keeps two concurrent closes from closing the dataset
	 * twice. Because the field is nulled, a later call skips the close and only clears the
	 * remaining references again.
	 */
	@Override
	public synchronized void closeResource() throws DSException {
		if (null != hierarchicalDataset) {
			synchronized (hierarchicalDataset) {
				hierarchicalDataset.close();
				hierarchicalDataset = null;
			}
		}
		attributeContainer = null;
		javaFormula = null;
		filterExpression = null;
		sortExpression = null;
	}

	@Override
	public int type() {
		return 263168;
	}

	@Override
	public void execute() throws DSException {
		// The type check runs only with assertions enabled; otherwise only the cast on the next
		// line guards the query info type.
		assert this.queryInfo.queryInfoType() == 81920 : "query infor type error "
				+ this.queryInfo.queryInfoType();
		ResultSetQueryInfo dmimpl = (ResultSetQueryInfo) queryInfo;

		log.info(2620, new Object[]{"DYQ user definied resultSet query engine start running"});

		//set isFinished to false
		this.isFinished = false;

		//init the FetchMessage Obj
		this.fetchMessage.setFetchDate(System.currentTimeMillis());
		// Fetch date and fetch time both start from the current time in milliseconds.
		this.fetchMessage.setFetchTime(System.currentTimeMillis());

		//start to execute
		try {

			//create the attributes array
			RelationMetaData factory = RelationMetaDataFactory.create("",queryInfo.getAttributeContainer());
			// Attributes come from the query info's container and are combined with the query
			// options and special fields into the RelationOption that configures the pool.
			JAttribute[] attArr = factory.getAttributes();
			//create the relationOption
			RelationOption relationOption = new RelationOption(queryInfo.getOptions(), attArr,specialFields);

			//create the relation data obj ==>Relation4ResultSetPool

            tryCanceled();

            // The pool is built from the attribute container and option. Its IO time is recorded
            // in the fetch message before the pool becomes the engine's relation data.
            IRelationData ireldat = new Relation4ResultSetPool(attributeContainer, relationOption);
            this.fetchMessage.setIoTime(ireldat.getIOTime());

            this.relationData = ireldat;

            tryCanceled();
			//excute sort related after others
			if (null != sortExpression) {
				// Only a set expression can sort the relation: RelationConditionTool applies it
				// and returns a relation that replaces the pooled one. Any other expression type
				// fails with DSException 2620 naming the expression type, and the catch below then
				// marks a breakdown.
				if (ExpressionToolKit.isSetExp(sortExpression.expressionType())) {
					relationData = RelationConditionTool.getInstance(sortExpression,
							attributeContainer, javaFormula, specialFields).doAction(this.relationData);
					// When the sorted relation can react to cancellation it is registered as the
					// cancel listener, so a later cancel reaches it.
					if(this.relationData instanceof JCancelListener){
						this.setCancelListener((JCancelListener) this.relationData);
					}
				} else {
					throw new DSException(2620,
							 new Object[]{"expression type error : "
							 + ExpressionTypes.getExpressionName(sortExpression.expressionType())});
				}
			}

            tryCanceled();
			// isFinished becomes true only after the last cancel check passes; any exception on
			// the way leaves it false.
			this.isFinished = true;
			log.info(2621, new Object[]{"user definied resultSet query engine running finished correctly"});
		} catch (CancelActionException e) {
			// Cancellation is logged and rethrown without marking a breakdown, unlike the
			// DSException failures handled below.
			log.info(2622, new Object[]{"constant formula execute canceled"});
			throw e;
		} catch (DSException e) {
			this.setBreakDown(true);
			log.error(2623, new Object[]{"user definied resultSet query engine interrupted by exception!"}, e);
			throw e;
		}
	}
}
