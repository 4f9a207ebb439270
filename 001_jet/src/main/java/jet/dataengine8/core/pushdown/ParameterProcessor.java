/*
 * Replaces parameter nodes in a filter expression tree with concrete expressions built from the
 * supplied parameter values. processParameters starts a depth-first walk in processExpression,
 * which descends through set, single, binary, triple and multi expressions, passing each child
 * along with its parent and its slot index. When processVariable meets a parameter, or a parameter
 * inside a variable list, append builds a replacement through containsIgnoreCase and writes it
 * into the parent's slot, so the tree is changed in place. The replacement is a field reference or
 * a formula when the parameter's value names an entry of the resource container, and a typed
 * constant otherwise.
 */
package jet.dataengine8.core.pushdown;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

import java.text.SimpleDateFormat;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.util.CharBinaryFormat;

/**
 * Holds the parameter values and the resource container for the walk; both fields are set only in
 * the constructor.
 */
class ParameterProcessor {
   private ParameterValueList parameterValues;
   private ResourceContainer resourceContainer;

   public ParameterProcessor(ResourceContainer rc, ParameterValueList pvl) {
      resourceContainer = rc;
      parameterValues = pvl;
   }

   public void processParameters(IExpression filter) throws DSException {
      // The tree is modified in place and nothing is returned to the caller.
      processExpression(null, filter, -1);
   }

   /**
    * The index tells append which setter of the parent to use: 1, 2 or 3 for the first, second or
    * third operand, and -1 where the parent has no numbered slot. For a set expression,
    * processSetExpression runs first and the nested expression is then walked as slot 1.
    */
   private void processExpression(IExpression parent, IExpression exp, int index) throws DSException {
      if (exp != null) {
         if (ExpressionToolKit.isSetExp(exp.expressionType())) {
            processSetExpression((ISetExpression) exp);
            processExpression(exp, ((ISetExpression) exp).getExpression(), 1);
         } else if (ExpressionToolKit.isVariableExp(exp.expressionType())) {
            processVariable(parent, (IVariableExpression) exp, index);
         } else if (ExpressionToolKit.isSingleExp(exp.expressionType())) {
            processExpression(exp, ((ISingle) exp).getExpression(), 1);
         } else if (ExpressionToolKit.isBinaryExp(exp.expressionType())) {
            processExpression(exp, ((IBinary) exp).getExpression1(), 1);
            processExpression(exp, ((IBinary) exp).getExpression2(), 2);
         } else if (ExpressionToolKit.isTripleExp(exp.expressionType())) {
            processExpression(exp, ((ITriple) exp).getExpression1(), 1);
            processExpression(exp, ((ITriple) exp).getExpression2(), 2);
            processExpression(exp, ((ITriple) exp).getExpression3(), 3);
         } else if (ExpressionToolKit.isMultiExp(exp.expressionType())) {
            IExpression[] exps = ((IMulti) exp).getExpressions();
            for (int i = 0; i < exps.length; i++) {
               // Children of a multi expression are passed with index -1 rather than a slot
               // number.
               processExpression(exp, exps[i], -1);
            }
         }
      }
   }

   private void processSetExpression(ISetExpression exp) throws DSException {
   }

   /**
    * Inside a variable list, each element's position i is used as its index and the list itself
    * becomes the parent, so append later writes the replacement back at that position. A
    * ConditionException from the expression API is rewrapped as DSException code 2540.
    */
   private void processVariable(IExpression parent, IVariableExpression exp, int index) throws DSException {
      try {
         if (ExpressionToolKit.isParameter(exp.expressionType())) {
            append(parent, (IParameter) exp, index);
         } else if (ExpressionToolKit.isVariableList(exp.expressionType())) {
            IVariableList list = (IVariableList) exp;
            for (int i = 0; i < list.size(); i++) {
               processVariable(list, list.getVariableExp(i), i);
            }
         }
      } catch (ConditionException e) {
         throw new DSException(2540, new Object[] { "Condition Exception" }, e);
      }
   }

   private void append(IExpression parent, IParameter p, int parIndex) throws DSException {
      try {
         // The replacement is built before the parent kind is checked, so a parameter with no
         // value fails with code 2548 before any slot index is validated.
         IVariableExpression tmpExp = containsIgnoreCase(p);
         if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
            if (parIndex != 1) {
               throw new DSException(2541, new Object[] { "set par index error" + parIndex });
            } else {
               ((ISingle) parent).setExpression(tmpExp);
            }
         } else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
            // Example: a parameter visited as the second operand of a binary parent arrives with
            // index 2, so setExpression2 receives the replacement.
            if (parIndex == 1) {
               ((IBinary) parent).setExpression1(tmpExp);
            } else if (parIndex == 2) {
               ((IBinary) parent).setExpression2(tmpExp);
            } else {
               throw new DSException(2542, new Object[] { "set par index error" + parIndex });
            }
         } else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
            if (parIndex == 1) {
               ((ITriple) parent).setExpression1(tmpExp);
            } else if (parIndex == 2) {
               ((ITriple) parent).setExpression2(tmpExp);
            } else if (parIndex == 3) {
               ((ITriple) parent).setExpression3(tmpExp);
            } else {
               throw new DSException(2543, new Object[] { "set par index error" + parIndex });
            }
         } else if (ExpressionToolKit.isVariableList(parent.expressionType())) {
            IVariableList list = (IVariableList) parent;
            // The kind of the replacement built from the parameter's value decides which setter
            // takes it.
            if (tmpExp instanceof IFormula) {
               list.setFormula((IFormula) tmpExp, parIndex);
            } else if (tmpExp instanceof IConstant) {
               list.setConstant((IConstant) tmpExp, parIndex);
            } else {
               throw new DSException(2544, new Object[] { "set par type error" });
            }
         }
      } catch (ConditionException e) {
         throw new DSException(2545, new Object[] { "Condition Exception" }, e);
      }
   }

   /**
    * Returns true only when the variable's name is found in the resource container and that entry
    * is a formula; getStringValue is called, with its result discarded, before wasFormula is read.
    */
   private boolean bNull(IVariableExpression exp) throws DSException {
      try {
         if (!resourceContainer.containsIgnoreCase(exp.getName())) {
            return false;
         } else {
            resourceContainer.getStringValue();
            if (!resourceContainer.wasFormula()) {
               return false;
            } else {
               return true;
            }
         }
      } catch (ConditionException e) {
         throw new DSException(2546, new Object[] { "condition exception" }, e);
      }
   }

   /**
    * Returns true exactly when resourceContainer.containsIgnoreCase finds the variable's name,
    * rewrapping ConditionException as code 2547.
    */
   private boolean contains(IVariableExpression exp) throws DSException {
      try {
         if (!resourceContainer.containsIgnoreCase(exp.getName())) {
            return false;
         } else {
            return true;
         }
      } catch (ConditionException e) {
         throw new DSException(2547, new Object[] { "condition exception" }, e);
      }
   }

   /**
    * Builds the replacement for one parameter, which must have a value in parameterValues or the
    * call fails with 2548. The value's string form is looked up in the resource container: a field
    * entry yields a reference carrying the field's metadata, and a formula entry yields a formula
    * built from the value text. A value that is not found yields a constant. If the entry is found
    * but is neither a field nor a formula, null is returned.
    */
   private IVariableExpression containsIgnoreCase(IVariableExpression p) throws DSException {
      try {
         IExpressionFactory exPFactory = ExpressionFactoryCreator.getIExpressionFactory();
         if (!parameterValues.contains(p.getName())) {
            throw new DSException(2548, new Object[] {
                  "can not found parameter : " + p.getName() + " in resource container" });
         } else {
            DbValue dbValue = parameterValues.getValue(p.getName());
            IVariableExpression tmpExp = null;
            // getStringValue, wasField, wasFormula and getJAttribute take no name, so they read
            // the entry matched by this containsIgnoreCase call and must follow it.
            if (resourceContainer.containsIgnoreCase(dbValue.toString())) {
               String name = resourceContainer.getStringValue();
               if (resourceContainer.wasField()) {
                  IReference ref = exPFactory.createReference(name);
                  createConstant((JDSDataField) resourceContainer.getJAttribute(), ref);
                  tmpExp = ref;
               } else if (resourceContainer.wasFormula()) {
                  tmpExp = exPFactory.createFormula(
                        parameterValues.getValue(p.getName()).toString());
               }
            } else {
               DbValue dv = parameterValues.getValue(p.getName());
               // The constant carries the formatted text, the value's null flag, and an engine
               // data type converted from the value's SQL type code.
               IConstant constant = exPFactory.createConstant(formatValue(dv));
               constant.setNull(dv.bNull);
               constant.setDataType(Types.sqlTypeToType(dv.getSqlType()));
               tmpExp = constant;
            }
            return tmpExp;
         }
      } catch (ConditionException e) {
         throw new DSException(2549, new Object[] { "condition exception" }, e);
      }
   }

   /**
    * Copies type, length, case sensitivity, currency flag, nullability, precision and scale from
    * the field onto the reference, so the reference describes the same column.
    */
   private void createConstant(JDSDataField ja, IReference ref) throws DSException {
      try {
         ref.setDataType(ja.getDataType());
         ref.setLength(ja.getLength());
         ref.setCaseSensitive(ja.isCaseSensitive());
         ref.setCurrency(ja.isCurrency());
         ref.setNullable(ja.isNullable());
         ref.setPrecision(ja.getPrecision());
         ref.setScale(ja.getScale());
      } catch (ConditionException e) {
         throw new DSException(2550, new Object[] { "Condition Exception" }, e);
      }
   }

   /**
    * Renders a parameter value as text for a constant. Date, time and timestamp values are cast to
    * their DbValue subtypes and printed with fixed patterns, so a time of nine hours, five minutes
    * and seven seconds becomes 09:05:07. VARCHAR values go through CharBinaryFormat with the
    * pattern shown, and every other type uses toString. A new SimpleDateFormat is created on each
    * call.
    */
   static String formatValue(DbValue value) {
      String strValue = null;
      SimpleDateFormat format = null;
      // 91 = DATE, 92 = TIME, 93 = TIMESTAMP, 12 = VARCHAR (java.sql.Types codes)
      if (value.getSqlType() == 91) {
         format = new SimpleDateFormat("yyyy-MM-dd");
         strValue = format.format(((DbDate) value).getDate());
      } else if (value.getSqlType() == 92) {
         format = new SimpleDateFormat("HH:mm:ss");
         strValue = format.format(((DbTime) value).getTime());
      } else if (value.getSqlType() == 93) {
         format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         strValue = format.format(((DbTimestamp) value).getTimestamp());
      } else if (value.desc.sqlType == 12) {
         CharBinaryFormat format2 = new CharBinaryFormat("XX");
         strValue = format2.format(value);
      } else {
         strValue = value.toString();
      }
      return strValue;
   }
}
