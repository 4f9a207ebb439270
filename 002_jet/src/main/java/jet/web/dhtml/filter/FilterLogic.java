/*
 * Edits report filter expressions by turning them into a flat list of FilterCondition entries and
 * back. In that list each entry's logic field (AND, OR or END) says how it joins the next entry,
 * so the list reads as an OR of AND groups. The public methods use FilterToolkit to build the list
 * from an IExpression, change it, and rebuild the expression; changes include dropping a column's
 * conditions or ANDing new column conditions into every group. addContextFilter instead adds one
 * condition through a temporary BSFilterEditor scene on a session's scene container.
 */
package jet.web.dhtml.filter;

import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bsfilter.BSFilterEditor;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.filter.Condition;

public class FilterLogic {
	
	/**
	 * get an expression from the conditions.
	 * @param cols
	 * @param operates
	 * @param values
	 * @param logics
	 * @param colTypes
	 * @return
	 * @throws ConditionException
	 * @throws JDException
	 */
	public static IExpression getFilterIExpression(String[] cols,
			String[] operates, Object[] values, String[] logics,
			String[] colTypes) throws JDException, ConditionException {
		// Null cols yields null. The five arrays are read at the same index, so each must be at
		// least as long as cols.
		if (cols == null)
			return null;

		Vector filterConditions = new Vector();
		for (int i = 0; i < cols.length; i++) {
			filterConditions.add(new FilterCondition(cols[i], operates[i],
					values[i], logics[i], colTypes[i]));
		}
		return jet.web.dhtml.filter.FilterToolkit
				.getFilterExpression(filterConditions);
	}
	
	/**
	 * change the expression to a list of condition fields
	 * (colType, col, operate, value, logic) per FilterCondition.
	 * @param expression
	 * @return
	 * @throws ConditionException
	 * @throws JDException
	 */
	public static Vector toFilterConditions(IExpression expression) throws ConditionException, JDException {
		Vector filterConditions = jet.web.dhtml.filter.FilterToolkit.toFilterConditions(expression);
		Vector v = new Vector();
		// Each condition becomes a five-element Vector ordered colType, col, operate, value,
		// logic, which callers read by position.
		for (int i = 0; i < filterConditions.size(); i++) {
			Vector cs = new Vector();
			FilterCondition fc = (FilterCondition) filterConditions.get(i);
			cs.add(fc.colType);
			cs.add(fc.col);
			cs.add(fc.operate);
			cs.add(fc.value);
			cs.add(fc.logic);
			v.add(cs);
		}
		return v;
	}
	
	/**
	 * clear a filter for a column.
	 * @param expression
	 * @param columnName
	 * @return
	 * @throws ConditionException
	 * @throws JDException
	 */
	public static IExpression clearFilter(IExpression expression, String columnName) throws ConditionException, JDException {
		if (expression == null)
			return null;
		// If every condition belonged to the column, the empty list rebuilds to a null expression.
		Vector filterConditions = FilterToolkit.toFilterConditions(expression);
		removeColumnConditions(filterConditions, columnName);
		return FilterToolkit.getFilterExpression(filterConditions);
	}

	/**
	 * remove conditions for a column.
	 * @param filterConditions
	 * @param colName
	 */
	private static void removeColumnConditions(Vector filterConditions, String colName) {
		// Walks backward so removing entry i does not shift entries still to be visited. When the
		// removed entry closed its group (OR or END) and the one before it is AND, that one
		// becomes OR so it closes the group instead: [a AND, x OR, b END] without x becomes [a OR,
		// b END].
		for (int i = filterConditions.size() - 1; i >= 0; i--) {
			FilterCondition cond = (FilterCondition) filterConditions.get(i);
			if (cond.col.equals(colName)) {
				if ((cond.logic.equals("OR") || cond.logic.equals("END")) && i - 1 >= 0) {
					FilterCondition pre = (FilterCondition) filterConditions.get(i - 1);
					if (pre.logic.equals("AND"))
						pre.logic = "OR";
				}
				filterConditions.remove(i);
			}
		}
		if (filterConditions.size() > 0) {
			FilterCondition last = (FilterCondition) filterConditions.get(filterConditions.size() - 1);
			last.logic = "END";
		}
	}


	/**
	 * add conditions for a column.
	 * @param expression the existed expression.
	 * @param addedFilterConditions column conditions list to be generated and add
	 * @return the combined condition list
	 * @throws ConditionException
	 * @throws JDException
	 */
	public static Vector addColOrConditions(IExpression expression, Vector addedFilterConditions) throws ConditionException, JDException {
		// With no existing expression the added list is returned unchanged; with nothing to add,
		// the existing list is returned.
		if (expression == null) return addedFilterConditions;
		Vector originalFilterConditions = jet.web.dhtml.filter.FilterToolkit.toFilterConditions(expression);
		if (addedFilterConditions == null) return originalFilterConditions;
		
		int size = addedFilterConditions.size();
		if (size == 0) return originalFilterConditions;
	
		// Only the first added condition's column is cleared from the existing list, so all added
		// entries are expected to share it.
		FilterCondition fc = (FilterCondition) addedFilterConditions.get(0);
		removeColumnConditions(originalFilterConditions, fc.col);
	
		// Each added condition is ANDed onto every remaining group and the results are
		// concatenated. For example, originals [a OR, b END] with added n1 and n2 give [a AND, n1
		// OR, b AND, n1 OR, a AND, n2 OR, b AND, n2 END].
		Vector condsV = new Vector();
		for (int i = 0; i < size; i++) {
			fc = (FilterCondition) addedFilterConditions.get(i);
			condsV.addAll(appendCondition(originalFilterConditions, fc));
		}
		if (condsV.size() > 0) {
			FilterCondition last = (FilterCondition) condsV.get(condsV.size() - 1);
			last.logic = "END";
		}
		return condsV;
	}
	
	/**
	 * Inserts newCond after each group-closing entry (OR or END) and turns that entry into AND, so
	 * newCond joins every group. Each entry goes through copy() before its logic changes. With no
	 * originals the result is just newCond, marked OR.
	 */
	private static Vector appendCondition(Vector origConds, FilterCondition newCond) {
		Vector v = new Vector();
		if (origConds == null || origConds.size() == 0) {
			FilterCondition newC = newCond.copy();
			newC.logic = "OR";
			v.add(newC);
		} else 	{
			for (int i = 0; i < origConds.size(); i++) {
				FilterCondition cond = ((FilterCondition) origConds.get(i)).copy();
				if (cond.logic.equals("OR") || cond.logic.equals("END")) {
					cond.logic = "AND";		
					v.add(cond);
	
					FilterCondition newC = newCond.copy();
					newC.logic = "OR";
					v.add(newC);
				} else {
					v.add(cond);
				}
			}
		}
		return v;
	}

	/**
	 * Loads the report table's stored expression into a temporary BSFilterEditor and ANDs a
	 * Condition built from fc. It reads the expression back before destroying the scene.
	 */
	public static IExpression addContextFilter(String sessionID,
			String relativeReportPath, String tableName,
			String title, String reportPath, FilterCondition fc)
			throws Exception {
		DHTMLService service = DHTMLService.getInstance();
		IExpression filterExp = RptToolkit.getExpression(service.ds,
				relativeReportPath, tableName, title, reportPath);

		UISceneContainer sc = service.getDHTMLSession(sessionID)
				.getSceneContainer();

		String[][] columnList = BSFilterScene.buildColumnList(sessionID,
				relativeReportPath, tableName, title, reportPath);
		BSFilterEditor scene = new BSFilterEditor(sc, columnList, filterExp,
				relativeReportPath, tableName, title, reportPath);

		Condition cond = new Condition(sc, scene, null, 0, false);
		cond.setColumn(fc.col);
		cond.setCompareOP(compareOpCode(fc.operate));
		Vector vec = new Vector();
		// Array, Vector or String values each become triples of the value twice plus constant; any
		// other value type leaves the list empty.
		if (fc.value instanceof Object[]) {
			String[] vals = (String[]) fc.value;
			for (int i = 0; i < vals.length; i++) {
				vec.add(new String[] { vals[i], vals[i], "constant" });
			}
		} else if (fc.value instanceof Vector) {
			Vector vs = (Vector) fc.value;
			for (int i = 0; i < vs.size(); i++) {
				vec.add(new String[] { (String) vs.get(i), (String) vs.get(i),
						"constant" });
			}
		} else if (fc.value instanceof String) {
			vec.add(new String[] { (String) fc.value, (String) fc.value,
					"constant" });
		}

		cond.setValues(vec);
		scene.addAndCondition(cond);

		IExpression rs = scene.toIExpression();

		scene.destroy();
		return rs;
	}

	/**
	 * Only the first condition is applied.
	 * @param sessionID
	 * @param relativeReportPath
	 * @param tableName
	 * @param filterDesignTitle
	 * @param reportPath
	 * @param cols
	 * @param operates
	 * @param values
	 * @param logics
	 * @param colTypes
	 * @return
	 * @throws Exception
	 */
	public static IExpression addContextFilter(String sessionID,
			String relativeReportPath, String tableName,
			String filterDesignTitle, String reportPath, String[] cols,
			String[] operates, Object[] values, String[] logics,
			String[] colTypes) throws Exception {
		IExpression iExp = null;
		// The loop breaks after its first pass, so only index 0 is used and an empty cols array
		// returns null.
		for (int i = 0; i < cols.length; i++) {
			iExp = addContextFilter(sessionID, relativeReportPath, tableName,
					filterDesignTitle, reportPath, new FilterCondition(cols[i],
							operates[i], values[i], logics[i], colTypes[i]));
			break;
		}
		return iExp;
	}

	/**
	 * Gives the compare code that Condition.setCompareOP takes, a numbering separate from
	 * FilterToolkit's operator type codes. Unmatched names, including other letter cases, give -1.
	 */
	private static int compareOpCode(String op) {
		String[][] codes = { { "in", "10" }, { "notin", "11" },
				{ "like", "12" }, { "notlile", "13" }, { "between", "14" },
				{ "notbetween", "15" }, { "isnull", "16" },
				{ "isnotnull", "17" }, { "eq", "4" }, { "gt", "5" },
				{ "geq", "6" }, { "lt", "7" }, { "leq", "8" }, { "neq", "9" } };
		for (int i = 0; i < codes.length; i++) {
			if (codes[i][0].equals(op)) {
				return Integer.parseInt(codes[i][1]);
			}
		}
		return -1;
	}
	
}
