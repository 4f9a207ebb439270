/*
 * Converts a conditional-format condition, given as an IExpression tree, into formula text.
 * Expression2String is the entry point. It dispatches on the kind of expression and recurses into
 * multi-logic, single, binary and triple nodes. Leaf variables go to variableToString, which
 * quotes strings through toLiteral and rebuilds date and time constants as todate, totime or
 * todatetime calls. Before a binary comparison is converted, the constant operand's data type is
 * set from the compared field's SQL type, found in the universe, so the constant is formatted to
 * match that field. operatorToString supplies the operator text.
 */
package jet.report.conditionalFormatting;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.formula.Functions;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class IExpressionToFormulaTool {

	// IExpression to Formula's Value
	private static String variableToString(IVariableExpression value) throws ConditionException{
		// formula
		if(ExpressionToolKit.isReference(value.expressionType()) ||
		   ExpressionToolKit.isFormula(value.expressionType()) ||
		   ExpressionToolKit.isParameter(value.expressionType())){
			// Reference, formula and parameter variables become a quoted at-name, so a formula
			// named Total is written as @"Total".
			return "@\"" + value.getName() + "\"";
		}else if ( ExpressionToolKit.isConstant(value.expressionType())){
			// if constant
			if (((IConstant)value).isSpecialField()){
				// system variable
				return ((IConstant)value).getName();
			}else {
				// normal constant Value
				int dataType = value.getDataType();
				// The Functions instance parses the constant's text and extracts its numeric
				// parts; only the date, time and timestamp cases use it.
				Functions functions = new Functions();
				DbDate dt = null;
				DbTime tt = null;
				DbDateTime ts = null;
				switch(dataType){
					case 12 : // string
						return toLiteral(((IConstant)value).getValue());
					case 91 : // date
						// The date text is parsed and rebuilt from its numeric parts as
						// todate(year,month,day), rather than copying the text into the formula.
						dt = functions.ToDate (new DbChar( ((IConstant)value).getValue()));
						long day = functions.Day (dt).value;
						long year = functions.Year (dt).value;
						long month = functions.Month (dt).value;
						return "todate(" +
										year +
										"," +
										month +
										"," +
										day +
										")";
					case 92 : // time
						tt = functions.ToTime(new DbChar( ((IConstant)value).getValue()));
						long hour = functions.Hour(tt).value;
						long minute = functions.Minute (tt).value;
						long second = functions.Second (tt).value;
						return "totime(" +
										hour +
										"," +
										minute +
										"," +
										second +
										")";
					case 93 : // timestamp
						// A timestamp yields six parts, and each extractor receives it cast to
						// DbTimestamp.
						ts = functions.ToDateTime(new DbChar( ((IConstant)value).getValue()));
						ts.toString();
						day = functions.Day ((DbTimestamp) ts).value;
						year = functions.Year ((DbTimestamp) ts).value;
						month = functions.Month ((DbTimestamp) ts).value;
						hour = functions.Hour ((DbTimestamp) ts).value;
						minute = functions.Minute ((DbTimestamp) ts).value;
						second = functions.Second ((DbTimestamp) ts).value;
						return "todatetime(" +
										year +
										"," +
										month +
										"," +
										day +
										"," +
										hour +
										"," +
										minute +
										"," +
										second +
										")";
					default :
						// Any other data type, such as a number, is emitted as its raw text
						// without quotes.
						return ((IConstant)value).getValue();
				}
			 }
		}else if ( ExpressionToolKit.isVariableList(value.expressionType())){
			IVariableList f = (IVariableList) value;
			String result = "";
			// Each element is converted recursively and followed by a comma, and the last comma is
			// cut off, so elements 1 and 2 give [1,2].
			for (int i = 0 ; i < f.size(); i++){
				result += variableToString(f.getVariableExp(i)) + ",";
			}
			result = result.substring(0,result.length() - 1);
			return "[" + result + "]";
		}
		// Variable kinds not handled above produce null.
		return null;
	}

	private static String toLiteral(String value) {
        // A null value becomes an empty double-quoted string.
        if (value == null) 		return "\"\"";
        int sCount = value.indexOf("'");
        int dCount = value.indexOf("\"");
        // Picks a delimiter the value does not contain. With no quotes, or only single quotes, the
        // value gets double quotes. With only double quotes it gets single quotes, so say "hi"
        // becomes 'say "hi"'.
        if ( sCount < 0 && dCount < 0)
        	return "\"" + value + "\"";
        else if (sCount<0)
        	return "'" + value + "'";
        else if ( dCount<0)
        	return "\"" + value + "\"";
        else {
        	// both quote kinds present: emit each double quote as a concatenated '"' literal
        	String result = "\"";
        	// When both quote kinds occur, each double quote closes the string and concatenates a
        	// single-quoted double quote. For a'b"c the trace gives "a'b" + '"' + "c".
        	for (int i = 0; i < value.length(); i++) {
	             char ch = value.charAt(i);
                 if (ch != '"')
                	 result += ch;
            	  else
            		  result += "\" + '\"'" + " + \"";
        	}
        	return result + "\"";
        }
    }


	/**
	 * Recursively converts an expression into formula text. The universe, data source, query and
	 * formattable object are used only by binary comparisons, to look up field types and crosstab
	 * context, and are passed unchanged down the recursion. Unsupported kinds are logged and
	 * return a placeholder string instead of throwing.
	 */
	public static String Expression2String(IExpression expression, JetUUniverse universe,
		  String dataSourceName, String queryName, ConditionalFormatable obj ) throws ConditionException{
		String result = "";
		// variable expressions are converted directly
		if (ExpressionToolKit.isVariableExp(expression.expressionType())){
			return variableToString((IVariableExpression)expression);
		}

		// multi logic expression: join the converted subexpressions with the operator
		if (ExpressionToolKit.isMultiLogicExp(expression.expressionType())){
			IMultiLogicExpression f = (IMultiLogicExpression) expression;
			ITupleOperator operator = f.getOperator();
			IExpression[] expes = f.getExpressions();
			// Operands are joined by the node's single operator inside parentheses, so A and B
			// under && give ( A && B).
			result = "( "+Expression2String(expes[0], universe, dataSourceName, queryName, obj);
			int count = expes.length;
			for (int i = 1; i < count; i++){
				result += operatorToString(operator.operatorType());
				// An operand after the first that carries the logical-not operator is written as
				// !( ) around its converted inner expression, not converted as a whole.
				int type = ((ITupleExpression)expes[i]).getOperator().operatorType();
				if (type == 290455553 ) // logical not
					result += " !(" +
						Expression2String(((ISingleLogicExpression)expes[i]).getExpression(),
								universe, dataSourceName, queryName, obj) + ")";
				else
					result += Expression2String(expes[i], universe, dataSourceName, queryName, obj);
			}
			return result + ")";
		}

		// single expression: convert the subexpression and wrap it in the operator's function
		if (ExpressionToolKit.isSingleExp(expression.expressionType())){
			ISingleBooleanExpression f = (ISingleBooleanExpression) expression;
			// The operand is converted first and then wrapped, so @"Qty" under is null gives
			// isnull(@"Qty").
			result = Expression2String(f.getExpression(), universe, dataSourceName, queryName, obj);
			switch(f.getOperator().operatorType()){
				case 288358401 : // is null
					result = "isnull(" + result + ")";
					break;
				case 288358402: // not null
					result = "notnull(" + result + ")";
					break;
				case 290455553: // logical not
					result = "!(" + result + ")";
					break;
				default:
					JRLog.error(2,"[ConditionalFormatting] Find not supported IExpression :" +
									expression.expressionType());
					return "<unspported expression type>";
			}
			return result;
		}

		// binary expression: left operand, operator, right operand
		if (ExpressionToolKit.isBinaryExp(expression.expressionType())){
			String name = "";
			String type = "";
			IBinaryBooleanExpression f = (IBinaryBooleanExpression) expression;
			// condition @"" >= value
			int expType = f.getExpression1().expressionType();
			int valueType = f.getExpression2().expressionType();
			// When the right side is not a constant, nothing is adjusted.
			if (!ExpressionToolKit.isConstant(valueType)){
				// do nothing;
			}else if (!ExpressionToolKit.isReference(expType) &&
						!ExpressionToolKit.isFormula(expType) &&
						!ExpressionToolKit.isParameter(expType)){
				// condition value >= pageNumber
				if (ExpressionToolKit.isVariableExp(f.getExpression1().expressionType()) &&
					ExpressionToolKit.isVariableExp(f.getExpression2().expressionType())){
					// A special-field constant on the left, compared by an operator other than the
					// codes operatorToString maps to in and notin, sets the right constant's type
					// by the field's name. pagenumber and username each set their own code.
					if (ExpressionToolKit.isConstant(f.getExpression1().expressionType())){
						IConstant con = (IConstant) f.getExpression1();
						if (con.isSpecialField() && (f.getOperator().operatorType() != 556793857) &&
							(f.getOperator().operatorType() != 556793858)){
								if (con.getName().equalsIgnoreCase("pagenumber"))
									((IVariableExpression)f.getExpression2()).setDataType(4);
								else if ( con.getName().equalsIgnoreCase("username")){
									((IVariableExpression)f.getExpression2()).setDataType(12);
								}
							}
					}
				}else
					throw new RuntimeException("Expression error : " + f.toExpString());
			}else{
				// The left side names a field. A name in brackets is a crosstab path and must be
				// reduced to a plain field name before the lookup.
				String fieldName = ((IVariableExpression)f.getExpression1()).getName();
				boolean getValue = false;
// field reference inside a crosstab
if ( fieldName.startsWith("[")){
	JetRptObject object = (JetRptObject)obj;
	JetRptCTCrossTab crossTab = (JetRptCTCrossTab)object.getParent();
	// Each bracketed group is captured in order: row field, column field, then aggregate index.
	// For [Orders.Region][Orders.Year][], the row is Orders.Region, the column is Orders.Year and
	// the index is empty.
	Pattern p = Pattern.compile("\\[(.*?)\\]");
	Matcher m = p.matcher(fieldName);
	String rowField = null;
	String colField = null;
	String aggIndex = null;
	int index = 0;
	while(m.find()){
		if ( index == 0)
			rowField = m.group(1);
		else if ( index == 1)
			colField = m.group(1);
		else if (index == 2)
			aggIndex = m.group(1);
		index ++;
	}
	// An empty third group means the path refers to no aggregate.
	if ( aggIndex.trim().length() == 0)
		aggIndex = null;
	if (aggIndex != null ){
		// Searches the crosstab's children for the aggregate whose index matches.
		int idx = Integer.parseInt(aggIndex);
		Vector v = crossTab.getChildren();
		for ( int i = 0 ; i < v.size(); i++){
			Object tempObj = v.get(i);
			if (tempObj instanceof JetRptCTAggInfo){
				JetRptCTAggInfo aggField = (JetRptCTAggInfo) tempObj;
				if (aggField.index.get() == idx){
					if ( object instanceof JetRptCTAggSpecialField){
						((IConstant)f.getExpression2()).setDataType(3);
						getValue = true;
					}else{
						String function = aggField.aggFunc.get();
						// Maximum and Minimum results keep the type of the field they aggregate,
						// so the lookup uses that relative field. Other aggregates, and aggregate
						// special fields, set a fixed type code and skip the lookup through
						// getValue.
						if (function.equals("Maximum") || function.equals("Minimum")){
							fieldName = aggField.getRelativeField();
							break;
						}else{
							((IConstant)f.getExpression2()).setDataType(3);
							getValue = true;
						}
					}
				}
			}
		}
	}else{
		// Without an aggregate, the last dotted segment of the column field is used, or of the row
		// field when the column group is empty. [a.b][][] yields b.
		if (colField.trim().length() == 0){
			String[] names = rowField.split("\\.");
			fieldName = names[names.length-1];
		}else{
			String[] names = colField.split("\\.");
			fieldName = names[names.length-1].trim();
		}
	}
}
if (!getValue){
				// If the universe has no resource by this name, the constant keeps its current
				// data type.
				JetUResourceEntity resource = universe.getResourceByName(dataSourceName, queryName, fieldName);
				if (resource != null){
					int sqlType = 0;
					// Each resource kind exposes its SQL type differently; parameters expose it
					// through their column descriptor. A kind that matches none of these leaves
					// the type at 0.
					if ( resource instanceof JetUFormula )			sqlType = ((JetUFormula)resource).getSqlType();
					else if ( resource instanceof	JetUField ) 			sqlType = ((JetUField)resource).getSqlType();
					else if (resource instanceof JetUCompColQueryField) sqlType = ((JetUCompColQueryField)resource).getSqlType();
					else if (resource instanceof JetUFldQueryField) 		sqlType = ((JetUFldQueryField)resource).getSqlType();
					else if (resource instanceof JetUFmlQueryField) 		sqlType = ((JetUFmlQueryField)resource).getSqlType();
					else if (resource instanceof JetUFileQueryField) 		sqlType = ((JetUFileQueryField)resource).getSqlType();
					else if (resource instanceof JetUHDSField) 				sqlType = ((JetUHDSField)resource).getSqlType();
					else if (resource instanceof JetUParameter) 			sqlType = ((JetUParameter) resource).getColDesc().getSqlType();
					else if (resource instanceof JetUProcField) 			sqlType = ((JetUProcField) resource).getSqlType();
					else if (resource instanceof JetUUDSField) 			sqlType = ((JetUUDSField)resource).getSqlType();
					((IConstant)f.getExpression2()).setDataType(Types.sqlTypeToType(sqlType));
				}
			}
			}
			// Both sides are converted only after the type adjustment, so @"Qty" > 5 becomes
			// @"Qty" > 5 with the operator's surrounding spaces.
			String left = Expression2String(f.getExpression1(), universe, dataSourceName, queryName, obj);
			String right= Expression2String(f.getExpression2(), universe, dataSourceName, queryName, obj);
			String op = operatorToString(f.getOperator().operatorType());
			return left+op+right;
		}

		// triple expression: convert to a between() call
		if (ExpressionToolKit.isTripleExp(expression.expressionType())){
			ITripleTupleExpression f = (ITripleTupleExpression) expression;
			String left = Expression2String(f.getExpression1(), universe, dataSourceName, queryName, obj);
			String middle = Expression2String(f.getExpression2(), universe, dataSourceName, queryName, obj);
			String right = Expression2String(f.getExpression3(), universe, dataSourceName, queryName, obj);
			// Gives text such as @"Qty" between(1,10). For not between, the same text is wrapped
			// in !( ).
			result =  left + " between(" + middle + "," + right + ")";
			if (f.getOperator().operatorType() ==  1093664769) // between
				return result;
			else if (f.getOperator().operatorType() ==  1093664770 ) // not between
				return "!(" + result + ")";
			else
				return "<triple not implemented>";
		}

		// unsupported expression type: log it
		JRLog.error(2,"[ConditionalFormatting] Find not supported IExpression :" +
									expression.expressionType());
		return "<unspported expression type>";
	}

	/**
	 * Maps operator codes to formula text padded with spaces. An unknown code is logged and yields
	 * a placeholder string.
	 */
	private static String operatorToString(int type){
		switch(type){
			case 556793872 :
				return " == ";
			case 556793888 :
				return " != ";
			case 556793920 :
				return " > ";
			case 556793984:
				return " >= ";
			case 556794112 :
				return " < ";
			case 556794368 :
				return " <= ";
			case 556793860 :
				return " like ";
			case 556793864 :
				return  " notlike ";
			case 556793857 :
				return " in " ;
			case 556793858 :
				return " notin " ;
			case -2125463550 :
				return " && ";

			case -2125463548 :
				return " || ";

		}
		JRLog.error(2,"[ConditionalFormatting] Find not supported Operator :" +
								type);
		return "<unspported operator type>";
	}
}
