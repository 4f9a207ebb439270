/*
 * Turns a chain of GroupModel objects into sort expressions for the data engine. Both convert
 * methods walk the chain through nextGroupModel. They turn each group's preprocess column and
 * order type into a sort entry, using mapSortType for the order code, and pass the entries to the
 * cached operator and expression factories. Each group turned into an entry is also marked through
 * sortByServer. The first convert takes key names from a list of selected columns and stops at the
 * first group it cannot turn into a key. The second builds operators for a leaf's sort group and
 * for the whole chain, and wraps an existing expression with them.
 */
package jet.dataengine8.core;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.util.DSLog;

public class SortConverter
{
	/**
	 * Each factory is fetched from ExpressionFactoryCreator on its first request and kept in a
	 * static field, so later calls return the same instance.
	 */
	private static IExpressionFactory expressionFactory = null;
	
	private static IOperatorFactory operatorFactory = null;

	private static IOperatorInforFactory operatorInfoFactory = null;

	private static final DSLog log = DSLog.getDSLog(SortConverter.class
			.getName());
	
	/**
	 * get IExpressionFactory instance
	 * @return
	 * @throws ConditionException
	 */
	public static IExpressionFactory getIExpressionFactory() throws ConditionException
	{
		if(expressionFactory != null)
			return expressionFactory;
		
		expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		
		return expressionFactory;
	}
	
	/**
	 * get IOperatorFactory
	 * @return
	 * @throws ConditionException
	 */
	public static IOperatorFactory getIOperatorFactory() throws ConditionException
	{
		if(operatorFactory != null)
			return operatorFactory;
		
		operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		
		return operatorFactory;
	}

	/**
	 * get IOperatorInforFactory
	 * @return
	 * @throws ConditionException
	 */
	public static IOperatorInforFactory getIOperatorInforFactory() throws ConditionException
	{
		if(operatorInfoFactory != null)
			return operatorInfoFactory;
		
		operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		
		return operatorInfoFactory;
	}
	
	/**
	 * create a sort expression from groupmodel
	 * 
	 * @param groupModel
	 * @param selectedColumns
	 * @return
	 * @throws ConditionException
	 */
	public static ISortExpression convert(GroupModel groupModel,String[] selectedColumns) throws ConditionException
	{
		log.debug("create a sort expression from groupmodel");

		if (groupModel == null)
			return null;

		// Entries are added to this collector in the order the groups are visited.
		ISortInformationCollector sortInfo = getIOperatorInforFactory().createSortInfoCollector();

		GroupModel gm = groupModel;
		
		// The head group itself is only marked here; collection starts with the group after it.
		gm.sortByServer();
		
		// Receives the selected-column names that became sort keys.
		List list = new ArrayList();
		
		// collect sort information from groupmodel
		if (!collectSortInfo(sortInfo, gm.nextGroupModel(), selectedColumns, list))
		{
			GroupModel gp = null;
			// collectSortInfo returns false when the chain after the head is empty or was walked
			// to its end without a stop. Only then are the leaf's sort groups collected, into the
			// same collector, so their keys follow any keys already taken from the chain.
			gp = ((LeafGroupModel) groupModel.getLastLeaf()).getSortGroupInLeaf();
			collectSortInfo(sortInfo, gp, selectedColumns, list);
		}
		// create a sort operator
		if (sortInfo.size() > 0)
		{	
			// With no entries no operator is built and null is returned, so callers get null both
			// for a null model and for a chain with no usable sort column.
			gm.sortByServer();
			
			ISortOperator sortOperator = getIOperatorFactory().createSortOp(sortInfo);

			// create a sort expression
			ISortExpression sortExp = getIExpressionFactory().createSortExp(sortOperator);
			
			log.debug("SortExp: " + sortExp);
			
			return sortExp;
		}

		return null;
	}
	
	/**
	 * collect sort information from group model
	 * 
	 * @param sortInfo
	 * @param group
	 * @param selectedColumns
	 * @param sortColumns
	 * @return true if collecting stopped before the end of the group chain, false otherwise
	 * @throws ConditionException
	 */
	private static boolean collectSortInfo(ISortInformationCollector sortInfo,
			GroupModel group, String[] selectedColumns, List sortColumns) throws ConditionException
	{
		// A null start counts as nothing collected, which makes the caller fall back to the leaf's
		// sort group.
		if(group == null)
			return false;
		
		while(group != null)
		{
			// Every visited group is cleared first. Groups that produce an entry, or that have no
			// column or order type 3, are marked again through sortByServer. A group that stops
			// the walk because of a special function, a specified order or an unselected column
			// stays cleared.
			group.setSortByServer(false);
			
			// A special function or a specified order ends the walk at once with true, leaving
			// later groups untouched.
			if(group.getSpecFunc() != null)
				return true;
			
			if(group.isSpecifiedOrder())
				return true;
				
			DbColDesc column = group.getPreprocess();
			
			if(column == null)
			{
				group.sortByServer();
				return true;
			}
					
			int sortType = group.getOrderBeforeGrouping();
			
			// Order type 3 ends the walk the same way a missing column does, so mapSortType never
			// receives 3 from this method.
			if(sortType == 3)
			{
				group.sortByServer();
				return true;
			}
			
			boolean isHas = false;

			String name = null;
			
			// Matching ignores case and keeps the selected list's spelling in name, and the
			// reference is built from that spelling; for example colName CUSTOMER with selected
			// Customer gives a reference named Customer. An empty array leaves isHas false and
			// ends the walk.
			for (String selectedColumn : selectedColumns) {
				name = selectedColumn;

				if (column.colName.equalsIgnoreCase(name)) {
					isHas = true;
					break;
				}
			}

			if (!isHas) {
				return true;
			}

			IReference leftExp = getIExpressionFactory().createReference(
					name);
			int mysortType = mapSortType(sortType);

			sortInfo.addSortInformation(getIOperatorInforFactory().createSortInfo(
					leftExp, mysortType, false));

			group.sortByServer();
			
			sortColumns.add(name);
			
			// The walk moves on only after a group was fully added, so the keys come from an
			// unbroken run of groups at the start of the walked chain.
			group = group.nextGroupModel();
		} 

		return false;
	}
	
	/**
	 * Maps group order codes to the codes passed to the sort info factory: 0 to 1, 1 to 2 and 3 to
	 * 0. Any other code trips the assertion when assertions are enabled, and otherwise yields -1,
	 * which is passed on unchanged.
	 */
	private static int mapSortType (int sortType)
	{
		if (sortType == 0)
			return 1;
		else if (sortType == 1)
			return 2;
		else if (sortType == 3)
			return 0;
		else
		{
			assert false: "unknown sort type: " + sortType;
			return -1;
		}
	}

	/**
	 * wrap an expression with the sort expressions built from the groupmodel
	 * 
	 * @param exp
	 * @param groupModel
	 * @return
	 * @throws DSException
	 */
	public static IExpression convert(IExpression exp, GroupModel groupModel)
			throws DSException
	{
		log.debug("create a sort expression from groupmodel");

		GroupModel headGroup = groupModel;
		
		// Finds the first LeafGroupModel in the chain; if there is none, headGroup ends null and
		// the first operator is skipped.
		while (headGroup != null && !(headGroup instanceof LeafGroupModel))
		{
			headGroup = headGroup.nextGroupModel();
		}

		if (headGroup != null) {
			headGroup = ((LeafGroupModel) headGroup).getSortGroupInLeaf();
		}
		try
		{
			// The leaf's sort group is applied first and the whole chain second, so the chain's
			// sort expression is built around the result of the first step.
			ISortOperator sortOperator = buildSortOperator(headGroup);
			if(sortOperator != null)
			{
				// A null input becomes a bare sort expression, and tuple and set expressions are
				// wrapped. An expression of any other kind is left without this sort.
				if (exp == null)
					exp = getIExpressionFactory().createSortExp(sortOperator);
				else if (exp instanceof ITupleExpression)
					exp = getIExpressionFactory().createSortExp((ITupleExpression) exp, sortOperator);
				else if (exp instanceof ISetExpression)
					exp = getIExpressionFactory().createSortExp((ISetExpression) exp, sortOperator);
			}
			sortOperator = buildSortOperator(groupModel);
			if(sortOperator != null)
			{
				if (exp == null)
					exp = getIExpressionFactory().createSortExp(sortOperator);
				else if (exp instanceof ITupleExpression)
					exp = getIExpressionFactory().createSortExp((ITupleExpression) exp, sortOperator);
				else if (exp instanceof ISetExpression)
					exp = getIExpressionFactory().createSortExp((ISetExpression) exp, sortOperator);
			}
		}
		catch (ConditionException e)
		{
			// Factory failures surface as a DSException with code 01081, without the original
			// ConditionException attached.
			throw new DSException("01081");
		}

		return exp;
	}
	
	/**
	 * Unlike collectSortInfo, this walks the whole chain and does not check special functions,
	 * specified order or selected columns. Groups without a preprocess column, or with order type
	 * 3, are marked and skipped rather than ending the walk. The reference uses the column's own
	 * colName. Returns null when no group contributed, so the caller skips wrapping.
	 */
	private static ISortOperator buildSortOperator(GroupModel g) throws ConditionException
	{
		if(g == null)
			return null;

		ISortInformationCollector sortInfo = getIOperatorInforFactory().createSortInfoCollector();

		GroupModel gp = g;
		
		while (gp != null)
		{
			DbColDesc column = gp.getPreprocess();
			
			if(column == null)
			{
				gp.sortByServer();
				gp = gp.nextGroupModel();	
				continue;			
			}
					
			int sortType = gp.getOrderBeforeGrouping();
			
			if(sortType == 3)
			{
				gp.sortByServer();
				gp = gp.nextGroupModel();	
				continue;
			}
			
			IReference leftExp = getIExpressionFactory().createReference(column.colName);
			int mysortType = mapSortType(sortType);

			sortInfo.addSortInformation(getIOperatorInforFactory().createSortInfo(leftExp, mysortType, false));

			gp.sortByServer();
			
			// to next group
			gp = gp.nextGroupModel();
		} 
		
		if(sortInfo.size() < 1)
			return null;
		
		ISortOperator sortOperator = getIOperatorFactory().createSortOp(sortInfo);

		return sortOperator;		
	}
}
