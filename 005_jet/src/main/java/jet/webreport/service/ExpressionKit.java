/*
 * Converts filter and sort conditions between the report engine's IExpression trees and the web
 * layer's Expression/Atom trees, in both directions. transIExpression walks an engine tree
 * recursively and gives each logic or condition node an Expression whose first child is an
 * operator-name atom. Condition nodes then carry a field display-name atom and one atom of quoted,
 * comma-joined values. transExpression reverses this: addConstant recurses through logic nodes and
 * hands condition nodes to addParameter, which finds the field, splits and unquotes the values,
 * and calls the engine factories. Both directions read props, a map of FieldName objects keyed by
 * field name plus locale and encoding entries, to format values. getSortExpression and
 * transSortExpression handle sort order the same way, from report objects to Expression and from
 * Expression to name and direction arrays.
 */
package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.api.APITools;
import jet.api.Designer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.webreport.beans.Atom;
import jet.webreport.beans.Expression;
import jet.webreport.beans.FieldName;
import jet.webreport.util.StringUtil;

/**
 * 转换表达式.
 *
 */
public final class ExpressionKit {

	/**
	 * 分组标识，单引号
	 */
	public static final String[] GROUPING = { "'", "'" };
	/**
	 * 分隔符识，逗号
	 */
	public static final String DELIMITER = ",";

	/**
	 * 转义字符
	 */
	public static final char[] ESCAPES = {'\\', '\'' };

	/**
	 * Maps the operator names used in Expression atoms to the engine's integer operator codes. The
	 * switch cases in addConstant and addParameter use the same literal numbers, so any change
	 * here must be matched there. The map is filled once in the static block and afterwards only
	 * read.
	 */
	private static final HashMap OPERATOR_CODES = new HashMap();

	static {
		OPERATOR_CODES.put("AND", new Integer(-2125463550));
		OPERATOR_CODES.put("OR", new Integer(-2125463548));
		OPERATOR_CODES.put("NOT", new Integer(290455553));
		OPERATOR_CODES.put("EQUALS", new Integer(556793872));
		OPERATOR_CODES.put("NOT EQUALS", new Integer(556793888));
		OPERATOR_CODES.put("MORE THAN", new Integer(556793920));
		OPERATOR_CODES.put("MORE THAN EQUALS", new Integer(
				556793984));
		OPERATOR_CODES.put("LESS THAN", new Integer(556794112));
		OPERATOR_CODES.put("LESS THAN EQUALS", new Integer(
				556794368));
		OPERATOR_CODES.put("LIKE", new Integer(556793860));
		OPERATOR_CODES.put("NOT LIKE", new Integer(556793864));
		OPERATOR_CODES.put("IN", new Integer(556793857));
		OPERATOR_CODES.put("NOT IN", new Integer(556793858));
		OPERATOR_CODES.put("BETWEEN", new Integer(1093664769));
		OPERATOR_CODES.put("NOT BETWEEN", new Integer(1093664770));
		OPERATOR_CODES.put("ISNULL", new Integer(288358401));
		OPERATOR_CODES.put("NOT ISNULL", new Integer(288358402));
	}

	/**
	 * 取运算符代码.
	 *
	 * @param op
	 *            运算符名称。
	 * @return 运算符代码。
	 */
	public static int getOP(String op) {
		// An unknown or null name gives -1, which no switch case matches. addConstant then throws
		// and logs, and addParameter logs the name and returns null.
		Integer code = (Integer) OPERATOR_CODES.get(op);
		return code == null ? -1 : code.intValue();
	}

	// -------------------------------------------------------
	// IExpression -> Expression
	// -------------------------------------------------------
	/**
	 * 将{@link IExpression}转换为{@link Expression}.
	 *
	 * @param exp
	 *            {@link IExpression}对象。
	 * @param props
	 *            字段。
	 * @return Expression对象。
	 */
	public static Expression transIExpression(IExpression exp, Map props) {
		// Passing a null parent makes convertTree return the converted root itself rather than
		// append it.
		return convertTree(null, exp, props);
	}

	/**
	 * Works in two modes. With a null parent it returns the converted node; otherwise it appends
	 * that node to the parent as a child and returns the parent. A null or non-tuple exp leaves
	 * the parent unchanged, so at top level the result is null.
	 */
	private static Expression convertTree(Expression expression,
			IExpression exp, Map props) {
		Expression t = null;
		int dummy = 0;
		if (exp != null && exp instanceof ITupleExpression) {
			dummy = ((ITupleExpression) exp).expressionType();
			// Each case casts exp to the interface its converter expects, so a type code must pair
			// with the matching interface. Three codes share the condition branch, and any other
			// code yields no child.
			switch (dummy) {
			case 1183745:
				t = convertSingleLogic((ISingleLogicExpression) exp, props);
				break;
			case 3149825:
				t = convertMultiLogic((IMultiLogicExpression) exp, props);
				break;
			case 1183746:
			case 1314818:
			case 1576962:
				t = convertCondition((IConditionExpression) exp, props);
				break;
			default:
				t = null;
				break;
			}
			// An unknown node type or a failed conversion (t == null) is dropped silently instead
			// of being appended as a null child.
			if (expression == null) {
				expression = t;
			} else {
				if (t != null) {
					expression.append(t);
				}
			}
		}
		return expression;
	}

	/**
	 * “且”、“或”
	 */
	private static Expression convertMultiLogic(IMultiLogicExpression exp,
			Map props) {
		// If the node name cannot be read, the Expression is labelled with an empty string; this
		// does not stop the conversion.
		String type = "";
		try {
			type = exp.getName();
		} catch (ConditionException ce) {
		}
		Expression expression = new Expression(type);

		int tmp = exp.getOperator().operatorType();
		Atom atom = null;
		try {
			// The operator name becomes the first child atom. An unknown operator code logs and
			// returns null, and convertTree then drops the whole node.
			type = OperatorTypes.getOpTypeName(tmp);
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
			return null;
		}
		atom = new Atom(type);
		expression.append(atom);

		// Each operand is appended in order through convertTree, giving [AND|OR, child1, child2,
		// ...]. addConstant reads back exactly this shape.
		IExpression[] exps = exp.getExpressions();
		int length = exps.length;
		for (int i = 0; i < length; i++) {
			convertTree(expression, exps[i], props);
		}

		return expression;
	}

	/**
	 * 非
	 */
	private static Expression convertSingleLogic(ISingleLogicExpression exp,
			Map props) {
		String type = "";
		try {
			type = exp.getName();
		} catch (ConditionException ce) {
		}
		Expression expression = new Expression(type);

		// NOT has a single operand, so the result is [NOT, child]; addConstant later uses only
		// eps[0] for it.
		int tmp = exp.getOperator().operatorType();
		Atom atom = null;
		try {
			type = OperatorTypes.getOpTypeName(tmp);
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
			return null;
		}
		atom = new Atom(type);
		expression.append(atom);

		IExpression exp1 = exp.getExpression();
		convertTree(expression, exp1, props);

		return expression;
	}

	/**
	 * 条件
	 */
	@SuppressWarnings("unchecked")
	private static Expression convertCondition(IConditionExpression exp,
			Map props) {
		String type = "";
		try {
			type = exp.getName();
		} catch (ConditionException ce) {
		}
		Expression expression = new Expression(type);

		// 操作符
		int tmp = exp.getOperator().operatorType();
		Atom atom = null;
		String opName;
		try {
			opName = OperatorTypes.getOpTypeName(tmp);
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
			return null;
		}
		// The operator atom comes first, as in the logic converters, so addParameter can read it
		// with ex.get(0).
		atom = new Atom(opName);
		expression.append(atom);

		// 字段或字段名
		FieldName field = null;
		IExpression exp1, exp2, exp3;
		List list = null;
		atom = null;
		// Branches on the raw operator code. ISNULL codes carry only a field; BETWEEN codes carry
		// a field and two bounds. Every other code is treated as binary with one value expression,
		// which may itself be a value list, as with IN.
		switch (tmp) {
		case 288358401: // ISNULL
		case 288358402: // NOT ISNULL
			exp1 = ((ISingleConditionExpression) exp).getExpression();
			// 值为字段名
			try {
				// The field is found by its variable name in props, but the atom stores its
				// display name. findField in addParameter maps it back.
				field = (FieldName) props.get(((IVariableExpression) exp1)
						.getName());
				atom = new Atom(field.getDispName());
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			if (atom != null) {
				expression.append(atom);
			}
			break;
		case 1093664769: // BETWEEN
		case 1093664770: // NOT BETWEEN
			exp1 = ((ITripleConditionExpression) exp).getExpression1();
			exp2 = ((ITripleConditionExpression) exp).getExpression2();
			exp3 = ((ITripleConditionExpression) exp).getExpression3();

			// 值为字段名
			try {
				// type is reused here to hold the field name, so that add can format each bound
				// with that field's SQL type, precision, scale and pattern.
				type = ((IVariableExpression) exp1).getName();
				field = (FieldName) props.get(type);
				atom = new Atom(field.getDispName());
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			if (atom != null) {
				expression.append(atom);
			}
			// 值
			list = add(null, (IVariableExpression) exp2, type, props);
			list = add(list, (IVariableExpression) exp3, type, props);
			break;
		default:
			exp1 = ((IBinaryConditionExpression) exp).getExpression1();
			exp2 = ((IBinaryConditionExpression) exp).getExpression2();
			// 值为字段名
			try {
				type = ((IVariableExpression) exp1).getName();
				field = (FieldName) props.get(type);
				atom = new Atom(field.getDispName());
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			if (atom != null) {
				expression.append(atom);
			}
			// 值
			list = add(null, (IVariableExpression) exp2, type, props);
			break;
		}

		// list stays null only in the ISNULL branch, which therefore yields just [op, field].
		if (list != null) {
			StringBuffer buffer = new StringBuffer();
			String sign = GROUPING[0];
			String value;
			Dumb dumb;
			int size = list.size();
			int tp = 0;
			for (int i = 0; i < size; i++) {
				dumb = (Dumb) list.get(i);
				tp = dumb.type;
				value = dumb.value;
				// Backslashes and single quotes inside a value are escaped so they cannot end the
				// surrounding quote; addParameter unescapes each item after splitting.
				value = StringUtil.escape(value, ESCAPES);
				
				// 多个值时用逗号分开
				if (i > 0)
					buffer.append(DELIMITER);

				// Each value is wrapped in single quotes and joined with commas. For example, 1
				// and 10 become '1','10', which StringUtil.split in addParameter turns back into
				// two items.
				buffer.append(sign).append(value).append(sign);

			}
			atom = new Atom(buffer.toString());
			// The atom's type is taken from the last value in the list. addParameter applies that
			// one tag to every item it rebuilds. An empty list gives an empty atom with type 0.
			atom.setType(tp);
			expression.append(atom);
		}
		return expression;

	}

	/**
	 * Appends one tagged Dumb per value and creates the list when given null, so calls can be
	 * chained as in the BETWEEN branch. The tags 1, 2, 4, 8 and 16 are the cases addParameter
	 * switches on.
	 */
	private static List add(List list, IVariableExpression ive, String type,
			Map props) {

		if (list == null) {
			list = new LinkedList();
		}

		// type is a field name here, not a node type; the field's formatting data is used only for
		// ordinary constants.
		FieldName field = (FieldName) props.get(type);
		int sqlType = field.getSqlType();
		int precision = field.getPrecision();
		int scale = field.getScale();
		String fmt = field.getFormatPattern();
		// Locale and encoding travel in props under fixed keys next to the FieldName entries;
		// findField skips them because they are not FieldName objects.
		java.util.Locale locale = (Locale) props.get("jrd.param.locale");
		String encoding = (String) props.get("jrd.param.encoding");

		String value = null;
		int tp = ive.expressionType();
		switch (tp) {
		case 32770: // 常量
			IConstant cte = (IConstant) ive;
			try {
				value = cte.getValue();
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			// Special-field constants keep their raw text with tag 2. Ordinary constants go
			// through DataKit.formatValue into display text with tag 1, which addParameter
			// reverses with unformatValue.
			if (cte.isSpecialField()) {// 特殊字段
				list.add(new Dumb(value, 2));
			} else {
				value = DataKit.formatValue(sqlType, precision, scale,
						value, fmt, locale, encoding);
				list.add(new Dumb(value, 1));
			}
			break;
		case 32784: // 值列表
			IVariableList ci = (IVariableList) ive;
			int len = 0;
			try {
				len = ci.size();
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}

			}
			IVariableExpression iv;
			// If size() fails, len stays 0 and the list adds nothing. An element that cannot be
			// read is skipped. Nested elements recurse, so a value list is flattened into this
			// single list.
			for (int i = 0; i < len; i++) {
				iv = null;
				try {
					iv = ci.getVariableExp(i);
				} catch (ConditionException ce) {
					if (JDLog.isError(2)) {
						JDLog.error(2, ce);
					}
				}
				if (iv != null)
					list = add(list, iv, type, props);
			}
			break;
		case 32769: // 数据列
			try {
				value = ive.getName();
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}

			}
			// Column references, parameters (8) and formulas (16) keep only their name and are
			// never formatted.
			list.add(new Dumb(value, 4));
			break;
		case 32776: // 参数
			try {
				value = ive.getName();
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			list.add(new Dumb(value, 8));
			break;
		case 32772: // 公式
			try {
				value = ive.getName();
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
			}
			list.add(new Dumb(value, 16));
			break;
		// Any other variable type adds nothing to the list.
		default:
			break;
		}
		return list;
	}
	
	/**
	 * Holds one value's text and its tag until convertCondition joins the values into an atom.
	 */
	private static class Dumb{
		int type;
		String value;
		Dumb(String value, int type){
			this.type = type;
			this.value = value;
		}
	}
	

	// -------------------------------------------------------
	// REPT -> Expression -> IFilterExpression -> IExpression
	// -------------------------------------------------------
	/**
	 * 取得条件表达式.
	 *
	 * @param service
	 *            服务对象
	 * @param report
	 *            报表对象
	 * @param dataSource
	 *            报表路径
	 * @param sourceType
	 *            报表类型
	 * @param dataSourceKey
	 *            连接池方式为连接池名称，普通方式为数据源名称
	 * @param objectName 元素名称
	 * @return 条件表达式列表。
	 */
	public static List getFilterExpression(DesignService service,
			JetRptReport report, String dataSource, String sourceType,
			String dataSourceKey, String objectName) {
		// Only data containers and data sets yield a filter; the service builds it. Any other
		// object, a service error or a null result gives an empty list, so the list holds zero or
		// one expression.
		IExpression exp = null;
		JetRptObject object = (JetRptObject) report.nameToObject(objectName);
		List expressions = new ArrayList();

		if ((Object) object instanceof JetRptDataContainer
				|| (Object) object instanceof JetRptDataSet) {
			try {
				exp = service.getIExpressionForBrowseAction(dataSource,
						sourceType, dataSourceKey, objectName);
			} catch (JRSInvalidParameterException ie) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ie);
				}
			}
			if (exp != null) {
				expressions.add(exp);
			}
		}
		return expressions;
	}

	/**
	 * 将{@link Expression}转换为{@link IExpression}.
	 *
	 * @param express
	 *            {@link Expression}对象。
	 * @param props
	 *            字段表。
	 * @return {@link IExpression}对象。
	 */
	public static IExpression transExpression(Expression express, Map props) {
		// Fetches both factories on every call. If either cannot be created, addConstant returns
		// null.
		return addConstant(getIExpressionFactory(), getIOperatorFactory(),
				express, props);
	}

	private static IExpression addConstant(IExpressionFactory exF,
			IOperatorFactory oF, Expression ex, Map props) {
		if (exF == null || oF == null)
			return null;

		// Tells condition nodes from logic nodes. A condition's second child is the field-name
		// atom, whereas a logic node's second child is a nested Expression. ex must have at least
		// two children.
		if (ex.get(1).atom()) {
			return addParameter(exF, oF, ex, props);
		}

		IExpression eps[];
		IExpression p;
		int sum = ex.size();
		// Converts every child after the operator. A child that fails leaves a null slot in eps,
		// and that slot is passed on to the factory.
		eps = new IExpression[sum - 1];

		for (int i = 1; i < sum; i++) {
			p = addConstant(exF, oF, (Expression) ex.get(i), props);
			eps[i - 1] = p;
		}

		// 逻辑操作符。
		int type = getOP(ex.get(0).value());
		try {
			switch (type) {
			case -2125463550: // AND
			case -2125463548: // OR
				return exF.createMultiLogicExp(oF
						.createMultiLogicOp(type), eps);
			case 290455553: // NOT
				return exF.createSingleLogicExp(oF
						.createNotOp(), (IBooleanExpression) eps[0]);
			default:
				// Any other code is thrown so that it reaches the shared log-and-return-null
				// handler.
				throw new ConditionException(type);
			}
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
			return null;
		}

	}

	private static IExpression addParameter(IExpressionFactory exF,
			IOperatorFactory oF, Expression ex, Map props) {
		if (exF == null || oF == null)
			return null;

		IVariableExpression ive1 = null;
		IVariableExpression ive2 = null;
		IVariableExpression ive3 = null;
		IVariableList ive4 = null;

		IExpression exp = null;
		// Child 1 holds the field name or display name. findField tries it as a key first and then
		// as a display name.
		String fieldName = ex.get(1).value();
		FieldName field = findField(props, fieldName);
		String name = field.getName();
		String format = field.getFormatPattern();
		int sqlType =  field.getSqlType();
		int precision =  field.getPrecision();
		int scale =  field.getScale();
		java.util.Locale locale = (Locale) props.get("jrd.param.locale");
		String encoding = (String) props.get("jrd.param.encoding");

		int type = field.getFieldType();
		// The sign bit (0x80000000) of the field type sets the flag variable named oracle. This
		// flag selects the two-argument createReference(name, true), both for the field here and
		// for column values below.
		boolean oracle = (type & 0x80000000) != 0;

		// 字段
		if(field.isDbField()){//数据库字段
			try {
				if(oracle){//Oracle nested sql
					ive1 = (IVariableExpression) exF.createReference(name, true);
				}else{
					ive1 = (IVariableExpression) exF.createReference(name);
				}
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
				return null;
			}
		}else if(field.isFormula()){//公式字段
			try {
				ive1 = (IVariableExpression) exF.createFormula(name);
			} catch (ConditionException ce) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ce);
				}
				return null;
			}
		}

		// 参数
		Object obj = null;
		// The value atom is optional; an ISNULL condition has only the operator and field
		// children.
		if (ex.size() > 2) {
			Atom atomVal = (Atom) ex.get(2);
			String tmp = atomVal.value();
			int param = atomVal.getType();
			// Splits on commas outside single quotes, so '1','10' gives two items, while a comma
			// inside a quoted value stays part of that value.
			List list = StringUtil.split(tmp, DELIMITER.charAt(0), GROUPING);
			int size = list.size();
			// Several items become one variable list, as needed for IN and BETWEEN; a single item
			// becomes one variable.
			if (size > 1) {
				try {
					IVariableList varList = exF.createVariableList("");
					for (int i = 0; i < size; i++) {
						tmp = (String) list.get(i);
						tmp = tmp.trim();
						tmp = StringUtil.unescape(tmp);
						// Each item must still begin and end with a quote, which is stripped after
						// unescaping, so 'abc' gives abc. unformatValue then parses the display
						// text back using the field's type and pattern.
						tmp = tmp.substring(1, tmp.length() - 1);
						tmp = DataKit.unformatValue(sqlType, precision, scale, tmp,
								format, locale, encoding);
						switch (param) {
						case 1: // 常量
							varList.addConstant(exF
									.createConstant(tmp));
							break;
						case 2: // 特殊字段
							varList.addConstant(exF
									.createConstant(tmp, true));
							break;
						case 8: // 参数
							varList.addParameter(exF
									.createParameter(tmp, false));
							break;
						// Column and formula items are not added to a list, so lists carry only
						// constants and parameters.
						case 4: // 数据列
						case 16: // 公式
							break;
						default://字符串
							varList.addConstant(exF
									.createConstant(tmp));
							break;
						}
					}
					ive4 = varList;
					obj = ive4;
				} catch (ConditionException ce) {
					if (JDLog.isError(2)) {
						JDLog.error(2, ce);
					}
					return null;
				}
			} else {
				// The single-item path below follows the same trim, unescape, unquote and unformat
				// steps as the list path.
				tmp = (String) list.get(0);
				tmp = tmp.trim();
				tmp = StringUtil.unescape(tmp);
				tmp = tmp.substring(1, tmp.length() - 1);
				tmp = DataKit.unformatValue(sqlType, precision, scale, tmp,
						format, locale, encoding);
				try {
					switch (param) {
					case 1: // 常量
						obj = exF.createConstant(tmp);
						ive2 = (IVariableExpression) obj;
						break;
					case 2: // 特殊字段
						obj = exF.createConstant(tmp, true);
						ive2 = (IVariableExpression) obj;
						break;
					case 8: // 参数
						obj = exF.createParameter(tmp, false);
						ive2 = (IVariableExpression) obj;
						break;
					case 4: // 数据列
						// A column value is built as a reference using the same nested-SQL flag as
						// the field.
						if(oracle) {//Oracle nested sql
							obj = exF.createReference(tmp, true);
						}else{
							obj = exF.createReference(tmp);}

						ive2 = (IVariableExpression) obj;
						break;
					case 16: // 公式
						obj = exF.createFormula(tmp);
						ive2 = (IVariableExpression) obj;
						break;
					default://字符串
						obj = exF.createConstant(tmp);
						ive2 = (IVariableExpression) obj;
						break;
					}
				} catch (ConditionException ce) {
					if (JDLog.isError(2)) {
						JDLog.error(2, ce);
					}
					return null;
				}
			}
		}

		// 运算符
		String op = ex.get(0).value();
		// The operator name is child 0, and getOP turns it into the code that selects the factory
		// method.
		type = getOP(op);
		try {
			switch (type) {
			case 288358401: // ISNULL
			case 288358402: // NOT ISNULL
				// ISNULL conditions use only the field variable; any parsed value is ignored.
				exp = exF.createSingleConditionExp(
						oF
								.createSingleConsitionOp(type), ive1);
				break;
			case 556793872: // EQUALS
			case 556793888: // NOT EQUALS
			case 556793920: // MORE THAN
			case 556793984: // MORE THAN EQUALS
			case 556794112: // LESS THAN
			case 556794368: // LESS THAN EQUALS
			case 556793860: // LIKE
			case 556793864: // NOT LIKE
			case 556793857: // IN
			case 556793858: // NOT IN
				// For several values, obj is the variable list built above; otherwise it is the
				// single variable.
				exp = exF.createBinaryConditionExp(
						oF
								.createBinaryConditionOp(type), ive1, (IVariableExpression) obj);
				break;
			case 1093664769: // BETWEEN
			case 1093664770: // NOT BETWEEN
				// BETWEEN needs a list whose first item is the lower bound and whose second is the
				// upper bound; any further items are ignored.
				ITripleConditionOperator oper = oF
						.createTripleConditionOp(type);
				ive4 = (IVariableList) obj;
				ive2 = ive4.getVariableExp(0);
				ive3 = ive4.getVariableExp(1);
				exp = exF.createTripleConditionExp(oper, ive1, ive2, ive3);
				break;
			default:
			{
				// An unknown operator name is only logged, so exp stays null and null is returned.
				if(JDLog.isError(2)){
					JDLog.error(2, op);
				}
				break;
			}
			}
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
			return null;
		}

		return exp;
	}

	/**
	 * 取得{@link IExpressionFactory}对象.
	 *
	 * @return {@link IExpressionFactory}对象。
	 */
	public static IExpressionFactory getIExpressionFactory() {
		// Returns null when the engine cannot supply a factory; transExpression passes that null
		// on and gets null back.
		IExpressionFactory exF = null;
		try {
			exF = ExpressionFactoryCreator.getIExpressionFactory();
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
		}
		return exF;
	}
	
	/**
	 * 取得{@link IExpressionFactory}对象.
	 */
	public static IExpressionFactory getIExpressionFactory(Designer designer, String dmlCatalog, String dmlSchema) {
		// Builds a factory bound to the designer's catalog API and the given catalog and schema,
		// rather than the default factory above.
		return APITools.getIExpressionFactory(designer.getCatalogAPI(), dmlCatalog, dmlSchema);
	}

	/**
	 * 取得{@link IOperatorFactory}对象.
	 *
	 * @return {@link IOperatorFactory}对象。
	 */
	public static IOperatorFactory getIOperatorFactory() {
		IOperatorFactory oF = null;
		try {
			oF = ExpressionFactoryCreator.getIOperatorFactory();
		} catch (ConditionException ce) {
			if (JDLog.isError(2)) {
				JDLog.error(2, ce);
			}
		}
		return oF;
	}

	// -------------------------------------------------------
	// REPT -> Expression
	// -------------------------------------------------------

	/**
	 * 取得排序表达式.
	 *
	 * @param service
	 *            服务对象
	 * @param report
	 *            报表对象
	 * @param dataSource
	 *            报表路径
	 * @param sourceType
	 *            报表类型
	 * @param dataSourceKey
	 *            连接池方式为连接池名称，普通方式为数据源名称
	 * @param objectName 元素名字
	 * @return 排序表达式列表。
	 */
	public static List getSortExpression(DesignService service,
			JetRptReport report, String dataSource, String sourceType,
			String dataSourceKey, String objectName, Map props) {
		// Builds a root of the form [SORTBY, [order, displayName], ...] and returns it as the only
		// element of the list. Early returns give an empty list, and any other object kind gives a
		// root holding only SORTBY.
		JetRptSortContainer src = null;
		JetRptObject object = (JetRptObject) report.nameToObject(objectName);
		List expressions = new ArrayList();

		// sort
		String type = "SORTBY";
		Expression root = new Expression("");
		root.append(new Atom(type));

		Atom atom = null;
		Expression expression = null;

		String str = "";
		if ((Object) object instanceof JetRptGroupPanel) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) (Object) object;
			// A group panel keeps field names and sort orders in two parallel vectors, so
			// sortOrder must be at least as long as sortBy.
			Vector sortBy = groupPanel.sortBy.get();
			if (sortBy == null)
				return expressions;
			int sum = sortBy.size();
			if (sum == 0)
				return expressions;

			Vector sortOrder = groupPanel.sortOrder.get();
			String tmp;
			String tmp2;
			FieldName field;
			for (int i = 0; i < sum; i++) {
				// 排序方式
				tmp = (String) sortBy.get(i);
				// The stored order text is upper-cased, so that transSortExpression can match
				// ASCENDING in it.
				tmp2 = ((String) sortOrder.get(i)).toUpperCase();
				expression = new Expression("");
				atom = new Atom(tmp2);
				expression.append(atom);

				// 字段名
				field = findField(props, tmp);
				str = field.getDispName();
				atom = new Atom(str);
				// Each sorted field is marked with type 1 on its FieldName object in props, so the
				// change is visible to later users of that map.
				field.setType(1);
				expression.append(atom);
				// add
				root.append(expression);
			}

		} else if (object instanceof JetRptSectionObject
				|| object instanceof JetRptNewTable) {
			try {
				// Sections and new tables take their sort list from the service; an error or an
				// empty container gives an empty result list.
				src = service.getSortContainerForBrowseAction(dataSource,
						sourceType, dataSourceKey, objectName);
			} catch (JRSInvalidParameterException ie) {
				if (JDLog.isError(2)) {
					JDLog.error(2, ie);
				}
			}
			if (src == null || src.size() == 0)
				return expressions;
			Vector items = src.getChildren();
			JetRptSort sort;
			FieldName field;
			for (Iterator it = items.iterator(); it.hasNext();) {
				sort = (JetRptSort) it.next();
				// 字段
				str = sort.getColumn();
				// 排序方式
				type = "ORIGINAL";
				int order = sort.getOrder();
				// Order 0 maps to ASCENDING and 1 to DESCENDING; any other value becomes ORIGINAL.
				if (order == 0) {
					type = "ASCENDING";
				} else if (order == 1) {
					type = "DESCENDING";
				} else {// Normal order
					type = "ORIGINAL";
				}
				expression = new Expression("");
				atom = new Atom(type);
				expression.append(atom);

				// 字段名
				field = findField(props, str);
				atom = new Atom(field.getDispName());
				expression.append(atom);

				// add
				root.append(expression);
			}
		}

		expressions.add(root);
		return expressions;
	}

	/**
	 * 将排序{@link Expression}转换为数组.
	 *
	 * @param express
	 *            {@link Expression}对象。
	 * @param props
	 *            字段表。
	 * @return 数组。 第1个数据，总是为空； 第2个数据，{@link String[]}，字段名；
	 *         第3个数据，{@link String[]}，是否升序("true"/"false")。
	 */
	public static Object[] transSortExpression(Expression express, Map props) {
		// Slot 0 is always null, slot 1 holds the field names and slot 2 holds "true" or "false"
		// for each field.
		Object[] ret = new Object[3];

		Expression ex;
		String op;
		Atom atomName;

		int sum = express.size();
		// Child 0 is the SORTBY atom, so a root with n sort entries has n + 1 children and gives
		// arrays of length n.
		String[] exps = new String[sum - 1];
		String[] ets = new String[sum - 1];
		for (int i = 1; i < sum; i++) {
			ex = (Expression) express.get(i);
			op = ((Atom) ex.get(0)).value();
			atomName = (Atom) ex.get(1);
			String dispName = atomName.value();
			// Display names are mapped back to field names. Direction is "true" only if the order
			// text contains ASCENDING: DESCENDING does not contain it, so it gives "false", as
			// does ORIGINAL.
			exps[i - 1] = findField(props, dispName).getName();
			// 排序方式
			ets[i - 1] = op.indexOf("ASCENDING") != -1 ? "true" : "false";
		}
		ret[0] = null;
		ret[1] = exps;
		ret[2] = ets;

		return ret;
	}

	/**
	 * Tries name as a key of props first, then scans the values for a FieldName whose display name
	 * equals name. Non-FieldName entries such as the locale are skipped.
	 */
	private static FieldName findField(Map props, String name) {
		FieldName field = (FieldName) props.get(name);
		if (field == null) {
			for (Iterator it = props.values().iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof FieldName) {
					field = (FieldName) obj;
					if (field.getDispName().equals(name))
						break;
				}
			}
		}

		return field;
	}

	/**
	 * A round-trip demonstration. It builds AND of two conditions, converts the tree to
	 * IExpression and prints its text, converts it back, and repeats both steps so the two printed
	 * results can be compared.
	 */
	public static void main(String[] args) {
		HashMap map = new HashMap();
		map.put("jrd.param.locale", new Locale("en", "US"));
		map.put("jrd.param.encoding", "UTF-8");

		// The value atoms are written already quoted, because addParameter strips the first and
		// last character of each item.
		Expression exp = new Expression("");
		exp.append(new Atom("EQUALS"));
		exp.append(new Atom("Col1"));
		exp.append(new Atom("'Value1'"));
		FieldName field = new FieldName("Col1");
		field.setSqlType(Types.VARCHAR);
		map.put(field.getName(), field);

		Expression exp1 = new Expression("");
		exp1.append(new Atom("MORE THAN"));
		exp1.append(new Atom("Col2"));
		exp1.append(new Atom("'2008-07-21'"));
		field = new FieldName("Col2");
		field.setSqlType(Types.DATE);
		// The format pattern is what DataKit.unformatValue uses to parse the displayed date text
		// for this column.
		field.setFormatPattern("yyyy-MM-dd");
		map.put(field.getName(), field);

		Expression root = new Expression("");
		root.append(new Atom("AND"));
		root.append(exp).append(exp1);

		System.err.println(root);

		// Both fields are stored under their names, which match the atoms, so findField succeeds
		// on its direct key lookup.
		IExpression iExp = transExpression(root, map);
		try {
			String str = iExp.toExpString();
			System.err.println(str);
		} catch (ConditionException ce) {
			ce.printStackTrace();
		}

		Expression re = transIExpression(iExp, map);
		System.err.println(re);
		iExp = transExpression(re, map);
		try {
			String str = iExp.toExpString();
			System.err.println(str);
		} catch (ConditionException ce) {
			ce.printStackTrace();
		}
		re = transIExpression(iExp, map);
		System.err.println(re);
	}

}
