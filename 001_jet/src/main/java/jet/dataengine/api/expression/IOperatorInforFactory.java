/*
 * Builds each kind of operator information from plain arguments. These are sort keys, alone or
 * gathered in a collector, and a top N type with its count or percent. They also cover a select
 * condition, renamed projection columns, and extended columns with their attribute metadata. Each
 * of the four join kinds is built from a join condition and an int type. Every creator can refuse
 * its arguments with ConditionException. The sort and top N type codes are the ones that
 * OperatorInfoToolkit.isSortType and isTopNType test.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Creates the information objects the operators of IOperatorFactory are built from.
 */
public interface IOperatorInforFactory {

	ISortInformationCollector createSortInfoCollector() throws ConditionException;

	ISortInformation createSortInfo() throws ConditionException;

	ISortInformation createSortInfo(IReference reference, int sortType, boolean ignoreCase) throws ConditionException;

	/**
	 * value is read as a count or as a percent, depending on topNType, so one double parameter
	 * serves both cases.
	 */
	ITopNInformation createTopNInfo(int topNType, double value) throws ConditionException;

	ISelectInformation createSelectInfo(ITupleExpression condition) throws ConditionException;

	/**
	 * columns[0] holds the column names and columns[1] their new names, in matching order.
	 */
	IProjectInformation createProjectInfo(String[][] columns) throws ConditionException;

	IExtendInformation createExtendInfo(String[] extendNames, JAttribute[] extendMetas) throws ConditionException;

	IJoinInformation createThetaJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException;

	IJoinInformation createLeftOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException;

	IJoinInformation createRightOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException;

	IJoinInformation createFullOuterJoinInfo(ITupleExpression joinCondition, int type) throws ConditionException;
}
