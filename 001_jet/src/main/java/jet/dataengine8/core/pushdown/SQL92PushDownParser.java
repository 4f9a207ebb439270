/*
 * Turns pushed-down filter and sort expressions into SQL-92 text for a relational source.
 * getSQLConditionString renders each expression collected in pushFilterExps through append, which
 * dispatches on variable, logic and condition kinds. The renderers call back into append through
 * getDSName, which wraps every non-variable operand in parentheses, so nesting in the tree becomes
 * nesting in the SQL. Variables resolve through the shared resource container into column names,
 * formula text, parameter text or literals. getSQLSortString builds an ORDER BY list from the sort
 * operator's information, and both results are kept in superclass fields and reused while
 * non-null.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ILogicExpression;
import jet.dataengine.api.expression.tuple.IMultiTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.JetUSupportInfo;

/**
 * Supplies the SQL-92 rendering for the condition and sort entry points of ExpPushDownParser,
 * which provides resource, connection, supportInfo, the pushed expressions and the cached strings.
 */
class SQL92PushDownParser extends ExpPushDownParser {

   protected SQL92PushDownParser(ResourceContainer resource, JDSConnection connection, JetUSupportInfo supportInfo) throws DSException {
      super(resource, connection, supportInfo);
   }

   @Override
   public String getSQLConditionString() throws DSException {
      // filterString is built on the first call and returned unchanged afterwards. An empty
      // pushFilterExps returns null without setting the cache, so the list is checked again on the
      // next call.
      if (filterString == null) {
         if (pushFilterExps.size() < 1)
            return null;
         // A single expression is returned without outer parentheses, while two or more go through
         // joinWithAnd.
         if (pushFilterExps.size() == 1) {
            filterString = append((IExpression) pushFilterExps.get(0));
         } else {
            String[] expArray = new String[pushFilterExps.size()];
            for (int i = 0; i < expArray.length; i++) {
               expArray[i] = append((IExpression) pushFilterExps.get(i));
            }

            filterString = joinWithAnd(expArray);
         }
      }
      return filterString;
   }

   /**
    * Wraps each part in parentheses and joins the parts with AND, so {"a = 1", "b IS NULL"}
    * becomes (a = 1) AND (b IS NULL); the parentheses keep an OR inside one part from binding
    * across the join.
    */
   private String joinWithAnd(String[] expArray) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < expArray.length; i++) {
         buffer.append("(");
         buffer.append(expArray[i]);
         buffer.append(")");
         if (i < expArray.length - 1) {
            buffer.append(" ");
            buffer.append("AND");
            buffer.append(" ");
         }
      }

      return buffer.toString().trim();
   }

   /**
    * Serves as the central dispatcher that every renderer below calls back into; an expression
    * that is neither a variable, a logic nor a condition expression fails with code 2520.
    */
   private String append(IExpression filter) throws DSException {
      if (ExpressionToolKit.isVariableExp(filter.expressionType())) {
         return getDataType(filter);
      } else if (ExpressionToolKit.isLogicExp(filter.expressionType())) {
         return expressionType((ILogicExpression) filter);
      } else if (ExpressionToolKit.isConditionExp(filter.expressionType())) {
         return connection((IConditionExpression) filter);
      } else {
         throw new DSException(2520, new Object[] { "local condition exp type error : "
               + filter.expressionType() });
      }
   }

   private String connection(IConditionExpression exp) throws DSException {
      if (ExpressionToolKit.isSingleConditionExp(exp.expressionType())) {
         // single conditions are not wrapped in parentheses here
         return convertDateString((ISingleConditionExpression) exp);
      } else if (ExpressionToolKit.isBinaryConditionExp(exp.expressionType())) {
         return equalsIgnoreCase((IBinaryConditionExpression) exp);
      } else if (ExpressionToolKit.isTripleConditonExp(exp.expressionType())) {
         return containsIgnoreCase((ITripleConditionExpression) exp);
      } else {
         throw new DSException(2521, new Object[] { "condition exp type error : " + exp.expressionType() });
      }
   }

   /**
    * Renders BETWEEN and NOT BETWEEN, with the first operand as the tested value and the second
    * and third as the bounds, each passed through getDSName, so price BETWEEN 1 AND 10. Any other
    * operator fails with 2522.
    */
   private String containsIgnoreCase(ITripleConditionExpression exp) throws DSException {
      IOperator op = exp.getOperator();
      StringBuffer buffer = new StringBuffer();
      buffer.append(getDSName(exp.getExpression1()));
      buffer.append(" ");
      if (OperatorToolKit.isBetween(op.operatorType())) {
         buffer.append("BETWEEN");
      } else if (OperatorToolKit.isNotBetween(op.operatorType())) {
         buffer.append("NOT");
         buffer.append(" ");
         buffer.append("BETWEEN");
      } else {
         throw new DSException(2522, new Object[] { "triple condition op type error : " + op.operatorType() });
      }
      
      buffer.append(" ");
      buffer.append(getDSName(exp.getExpression2()));
      buffer.append(" ");
      buffer.append("AND");
      buffer.append(" ");
      buffer.append(getDSName(exp.getExpression3()));
      return buffer.toString();
   }

   /**
    * Renders IS NULL or IS NOT NULL after the operand, so a reference resolving to C gives C IS
    * NULL; other operators fail with 2523.
    */
   private String convertDateString(ISingleConditionExpression exp) throws DSException {
      IOperator op = exp.getOperator();
      if (OperatorToolKit.isNull(op.operatorType())) {
         String is_null = append(exp.getExpression()) + " " + "IS NULL";
         return is_null;
      } else if (OperatorToolKit.isNotNull(op.operatorType())) {
         String is_not_null = append(exp.getExpression()) + " " + "IS NOT NULL";
         return is_not_null;
      } else {
         throw new DSException(2523, new Object[] { "single condition op type error : "
               + op.operatorType() });
      }
   }

   /**
    * Maps the binary operator's type code to an SQL operator placed between the two operands, so
    * the = code with operands a and the constant 5 gives a = 5; unlisted codes fail with 2524. A
    * variable-list second operand is rendered by getExpression1 as (x, y), and because it is a
    * variable, getDSName adds no second pair.
    */
   private String equalsIgnoreCase(IBinaryConditionExpression exp) throws DSException {
      IOperator op = exp.getOperator();
      StringBuffer buffer = new StringBuffer();
      buffer.append(getDSName(exp.getExpression1()));
      buffer.append(" ");
      switch (op.operatorType()) {
         case 556793857:
            buffer.append("IN");
            break;
         case 556793858:
            buffer.append("NOT");
            buffer.append(" ");
            buffer.append("IN");
            break;
         case 556793860:
            buffer.append("LIKE");
            break;
         case 556793864:
            buffer.append("NOT");
            buffer.append(" ");
            buffer.append("LIKE");
            break;
         case 556793872:
            buffer.append("=");
            break;
         case 556793888:
            buffer.append("<>");
            break;
         case 556793920:
            buffer.append(">");
            break;
         case 556793984:
            buffer.append(">=");
            break;
         case 556794112:
            buffer.append("<");
            break;
         case 556794368:
            buffer.append("<=");
            break;
         default:
            throw new DSException(2524, new Object[] { "binary condition op type error : "
                  + op.operatorType() });
      }
      buffer.append(" ");
      buffer.append(getDSName(exp.getExpression2()));
      return buffer.toString();
   }

   /**
    * A single logic operator goes to get and an AND/OR operator goes to filterString; any other
    * operator fails with 2525.
    */
   private String expressionType(ILogicExpression exp) throws DSException {
      if (OperatorToolKit.isSingleLogicOperator(exp.getOperator().operatorType())) {
         return get((ISingleLogicExpression) exp);
      } else if (OperatorToolKit.isMultiLogicOperator(exp.getOperator().operatorType())) {
         return filterString((IMultiTupleExpression) exp);
      } else {
         throw new DSException(2525, new Object[] { "logic exp type error : " + exp.expressionType() });
      }
   }

   /**
    * Expects at least one sub-expression, since the first is written before the loop. Each operand
    * goes through getDSName, so conditions come out parenthesized, as in (a = 1) OR (b = 2) OR (c
    * IS NULL).
    */
   private String filterString(IMultiTupleExpression exp) throws DSException {
      IExpression[] subExp = exp.getExpressions();
      StringBuffer buffer = new StringBuffer();
      String logic = null;
      if (OperatorToolKit.isOr(exp.getOperator().operatorType())) {
         logic = "OR";
      } else if (OperatorToolKit.isAnd(exp.getOperator().operatorType())) {
         logic = "AND";
      } else {
         throw new DSException(2526, new Object[] { "multiple logic exp type error : " + exp.expressionType() });
      }
      buffer.append(getDSName(subExp[0]));
      for (int i = 1; i < subExp.length; i++) {
         buffer.append(" ");
         buffer.append(logic);
         buffer.append(" ");
         buffer.append(getDSName(subExp[i]));
      }
      return buffer.toString();
   }

   /**
    * Renders negation. A constant true or false operand is folded into a literal predicate: NOT
    * true becomes 1<>1 and NOT false becomes 1=1, both padded with spaces. Any other operand is
    * written as NOT followed by the operand through getDSName, as in NOT (a = 1).
    */
   private String get(ISingleLogicExpression exp) throws DSException {
      StringBuffer buffer = new StringBuffer();
      IExpression subExp = exp.getExpression();
      try {
         if (subExp instanceof IConstant
               && (((IConstant) subExp).getValue().equalsIgnoreCase("true") || ((IConstant) subExp).getValue().equalsIgnoreCase("false"))) {
            if (((IConstant) subExp).getValue().equalsIgnoreCase("true")) {
               buffer.append(" 1<>1 ");
            } else {
               buffer.append(" 1=1 ");
            }
         } else {
            buffer.append("NOT");
            buffer.append(" ");
            buffer.append(getDSName(exp.getExpression()));
         }

         return buffer.toString();
      } catch (ConditionException e) {
         throw new DSException(2527, new Object[] { "sub exp type error : " + subExp.expressionType() });
      }
   }

   /**
    * Only variable expressions stay bare; every logic or condition operand is enclosed in
    * parentheses, so the surrounding operator keeps its precedence.
    */
   private String getDSName(IExpression exp) throws DSException {
      StringBuffer buffer = new StringBuffer();
      if (!ExpressionToolKit.isVariableExp(exp.expressionType())) {
         buffer.append("(");
      }
      buffer.append(append(exp));
      if (!ExpressionToolKit.isVariableExp(exp.expressionType())) {
         buffer.append(")");
      }
      return buffer.toString();
   }

   /**
    * References, formulas and parameters are resolved by name through getExpression2, constants
    * become literals, and variable lists become a parenthesized comma list.
    */
   private String getDataType(IExpression exp) throws DSException {

      if (ExpressionToolKit.isReference(exp.expressionType()) || ExpressionToolKit.isFormula(exp.expressionType())) {
         return getExpression2(exp);
      } else if (ExpressionToolKit.isConstant(exp.expressionType())) {
         return getExpression((IConstant) exp);
      } else if (ExpressionToolKit.isVariableList(exp.expressionType())) {
         return getExpression1((IVariableList) exp);
      } else if (ExpressionToolKit.isParameter(exp.expressionType())) {
         return getExpression2(exp);
      } else {
         throw new DSException(2527, new Object[] { "sub exp type error : " + exp.expressionType() });
      }
   }

   /**
    * Chooses the literal form by the constant's data type. Time types need a non-null value
    * (otherwise 2528) and are converted by QueryTransform.convertDateString using supportInfo.
    * String types go through StringTools. Anything else goes through getFormulaPushDownString, so
    * a number such as 42 stays 42.
    */
   private String getExpression(IConstant exp) throws DSException {

      try {
         if (Types.isTimeType(exp.getDataType())) {
            if (exp.getValue() == null) {
               throw new DSException(2528, new Object[] { "constant date value was null" });
            }
            return QueryTransform.convertDateString((Date) exp.getObjectValue(), exp.getDataType(), supportInfo);
         } else if (Types.isStringType(exp.getDataType())) {
            return StringTools.getSQLString4pushdownParser(exp.getValue());
         } else {
            return getFormulaPushDownString(exp.getValue());
         }

      } catch (ConditionException e) {

         throw new DSException(2529, new Object[] { "ConditionException" }, e);
      }

   }

   /**
    * Elements are rendered through append and separated by a comma and a space, so three constants
    * 1, 2 and 3 give (1, 2, 3), and an empty list gives ().
    */
   private String getExpression1(IVariableList exp) throws DSException {

      StringBuffer buffer = new StringBuffer();
      buffer.append("(");
      try {
         for (int i = 0; i < exp.size(); i++) {
            buffer.append(append(exp.getVariableExp(i)));
            if (i < exp.size() - 1) {
               buffer.append(",");
               buffer.append(" ");
            }
         }
      } catch (ConditionException e) {

         throw new DSException(2530, new Object[] { "ConditionException" }, e);
      }
      buffer.append(")");
      return buffer.toString();
   }

   /**
    * Every name must first be found in the resource container, otherwise 2534. A reference must
    * map to a JRdbDataField field and is named by NamingTools for the connection, cast to
    * RdbConnection. A formula takes the container's push-down string and must be flagged as a
    * formula. A parameter is cast to ParameterImpl and rendered by getStringValue(true).
    */
   private String getExpression2(IExpression exp) throws DSException {

      String strValue = null;
      try {
         if (!resource.containsIgnoreCase(exp.getName())) {
            throw new DSException(2534, new Object[] { "internal error, can not found " + strValue
                  + " in resource container" });
         }
         if (ExpressionToolKit.isReference(exp.expressionType())) {
            // The result is discarded; the call stays ahead of wasField, the same order
            // ParameterProcessor uses before reading the entry's flags.
            resource.getStringValue();
            if (!resource.wasField()) {
               throw new DSException(2531, new Object[] { strValue + " is not db field" });
            }
            JAttribute ja = resource.getJAttribute();
            if (!(ja instanceof JRdbDataField)) {
               throw new DSException(2532, new Object[] { exp.getName() + " not rdb data field" });
            }
            strValue = NamingTools.getDSName((RdbConnection) connection, (JRdbDataField) ja);
         } else if (ExpressionToolKit.isFormula(exp.expressionType())) {
            // The push-down string is fetched before the wasFormula check, so the 2533 message
            // carries that text.
            strValue = resource.getFormulaPushDownString();
            if (!resource.wasFormula()) {
               throw new DSException(2533, new Object[] { strValue + " is not formula" });
            }
         } else if (ExpressionToolKit.isParameter(exp.expressionType())) {
            ParameterImpl param = (ParameterImpl) exp;
            strValue = param.getStringValue(true);
         }
      } catch (ConditionException e) {

         throw new DSException(2535, new Object[] { "ConditionException" }, e);
      }
      return strValue;
   }

   /**
    * Top-N limits are not rendered here; every call throws UnsupportedOperationException.
    */
   @Override
   public String getSQLTopNString() throws DSException {
      throw new UnsupportedOperationException();
   }

   @Override
   public String getSQLSortString() throws DSException {
      // sortString is cached like filterString, and null is returned while no sort expression has
      // been pushed.
      if (sortString == null) {
         if (pushSortExp == null)
            return null;
         ISortInformation[] sortInfos = null;
         IOperatorInformation info = ((ISortOperator) pushSortExp.getOperator()).getOperatorInformation();
         // The sort operator carries either one sort entry or a collector of entries, and both
         // cases are flattened into an array in collector order.
         if (OperatorInfoToolkit.isSortInformation(info.informationType())) {
            ISortInformation sortinfo = (ISortInformation) info;
            sortInfos = new ISortInformation[] { sortinfo };
         } else if (OperatorInfoToolkit.isSortInformationCollector(info.informationType())) {
            ISortInformationCollector collector = (ISortInformationCollector) info;
            sortInfos = new ISortInformation[collector.size()];
            for (int i = 0; i < sortInfos.length; i++) {
               sortInfos[i] = collector.getSortInformation(i);
            }
         }

         sortString = getExpression3(sortInfos);

      }
      return sortString;
   }

   /**
    * Entries with sort type 0 are skipped. For example, entries on columns a ascending, b with
    * type 0 and c descending give a ASC, c DESC. When every entry has type 0, the result is null
    * rather than an empty string.
    */
   private String getExpression3(ISortInformation[] querySortInformation) throws DSException {

      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < querySortInformation.length; i++) {
         if (querySortInformation[i].getSortType() == 0)
            continue;
         // The separator is written before each kept entry after the first one.
         if (buffer.length() > 0) {
            buffer.append(",");
            buffer.append(" ");
         }
         buffer.append(getExpression2(querySortInformation[i].getReference()));
         buffer.append(" ");
         buffer.append(getExpressions(querySortInformation[i]));
      }
      return buffer.length() < 1 ? null : buffer.toString().trim();
   }

   /**
    * Type 1 gives ASC and type 2 gives DESC; any other nonzero type fails with 2536.
    */
   private String getExpressions(ISortInformation sortinfo) throws DSException {

      if (sortinfo.getSortType() == 1) {
         return "ASC";
      } else if (sortinfo.getSortType() == 2) {
         return "DESC";
      } else {
         throw new DSException(2536, new Object[] { "sort type error : " + sortinfo.getSortType() });
      }
   }

   /**
    * Text with no whitespace or single quote is returned unchanged; otherwise it is quoted as an
    * SQL string with inner quotes doubled, so 12.5 stays 12.5 and it's becomes 'it''s'.
    */
   private String getFormulaPushDownString(String formula) {
      char[] values = formula.toCharArray();
      boolean bHasSpecial = false;
      for (int i = 0; i < values.length; i++) {
         if (Character.isWhitespace(values[i]) || values[i] == '\'') {
            bHasSpecial = true;
            break;
         }
      }

      if (bHasSpecial) {
         return "'" + formula.replace("'", "''") + "'";
      } else {
         return formula;
      }

   }

}
