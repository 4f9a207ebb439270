/*
 * Converts a tree of data-engine expression interfaces into a matching tree of editable Jet filter
 * expression objects. The entry method cvIExpresstion reads each node's type code and hands it to
 * one of four converters: set (sort and TopN), calculate, tuple (condition and logic) or variable
 * (leaf values). Those converters call cvIExpresstion again for every child, so the whole tree is
 * rebuilt depth-first by mutual recursion. Each new node is marked editable, gets the source
 * operator's type code as an int, and receives children through typed setters chosen by the
 * converted child's getType(). The class has no fields, so no state is shared between calls.
 */
package jet.report.filter.convert;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.calculate.IBinaryCalculateExpression;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.calculate.ITripleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
* <p>
* Title: 过滤器接口类到设计器界面类转换
* </p>
*/
public class CvIExpression {

    // 过滤器之:表达式转换
    public JetFilterExpression cvIExpresstion(IExpression exp) throws ConditionException {
        // A null input maps to null rather than throwing.
        if (exp == null)
            return null;
        // The category checks run in a fixed order: set, then calculate, then tuple, then
        // variable. A type code is routed to the first category that accepts it.
        int type = exp.expressionType();
        if (ExpressionToolKit.isSetExp(type))
            return convertSetExpression((ISetExpression) exp);
        if (ExpressionToolKit.isCalculateExp(type))
            return add((ICalculateExpression) exp);
        if (ExpressionToolKit.isTupleExp(type))
            return addExpression((ITupleExpression) exp);
        if (ExpressionToolKit.isVariableExp(type))
            return addSortInfo((IVariableExpression) exp);
        // A type code outside all four categories gives null.
        return null;
    }

    // 过滤器之：集合表达式
    private JetSetExpression convertSetExpression(ISetExpression setExp) throws ConditionException {
        // Stays null only on the final else branch, which returns before any inner expression is
        // looked at.
        JetSetExpression exp = null;
        int iType = setExp.expressionType();
        // Sort operator information comes in two shapes: a collector holding several sort keys, or
        // a single sort key. Both shapes end in the same JetSortInfo being built.
        if (ExpressionToolKit.isSortExp(iType)) {// 排序
            exp = new JetSortExpression();
            exp.setEditable();
            JetSortExpression sortExp = (JetSortExpression) exp;
            // The cast assumes a set expression of sort type carries an ISortOperator.
            IOperatorInformation operatorInfo = ((ISortOperator) setExp.getOperator()).getOperatorInformation();
            if (OperatorInfoToolkit.isSortInformationCollector(operatorInfo.informationType())) {
                ISortInformationCollector sortCollector = (ISortInformationCollector) operatorInfo;
                int number = sortCollector.size();
                // Keys are converted in index order, so key precedence in the result matches the
                // collector's order. A collector of size zero gives a sort expression with no
                // keys.
                for (int i = 0; i < number; ++i) {
                    ISortInformation info = sortCollector.getSortInformation(i);
                    JetSortInfo jetInfo = new JetSortInfo();
                    jetInfo.setEditable();
                    jetInfo.setSortType(info.getSortType());
                    // The key's reference goes through the general dispatcher. It is attached only
                    // if the result is a reference expression; otherwise the JetSortInfo keeps its
                    // sort type and case flag but has no reference.
                    JetFilterExpression exp1 = cvIExpresstion(info.getReference());
                    if (ExpressionToolKit.isReference(exp1.getType()))
                        jetInfo.setReference((JetReferenceExpression) exp1);
                    jetInfo.setIgnoreCase(info.isIgnoreCase());

                    sortExp.addSortInfo(jetInfo);
                }
            } else if (OperatorInfoToolkit.isSortInformation(operatorInfo.informationType())) {
                // Single-key case: the same steps as one pass of the loop above.
                ISortInformation info = (ISortInformation) operatorInfo;
                JetSortInfo jetInfo = new JetSortInfo();
                jetInfo.setEditable();
                jetInfo.setSortType(info.getSortType());
                JetFilterExpression exp1 = cvIExpresstion(info.getReference());
                if (ExpressionToolKit.isReference(exp1.getType()))
                    jetInfo.setReference((JetReferenceExpression) exp1);
                jetInfo.setIgnoreCase(info.isIgnoreCase());

                sortExp.addSortInfo(jetInfo);
            }
        } else if (ExpressionToolKit.isTopNExp(iType)) {// TopN
            // For TopN, only the TopN type and the count N are copied. If the operator information
            // is not TopN information, the object keeps whatever values its constructor gave it.
            exp = new JetTopNSortExpression();
            exp.setEditable();
            JetTopNSortExpression topNExp = (JetTopNSortExpression) exp;
            IOperatorInformation operatorInfo = ((ITopNOperator) setExp.getOperator()).getOperatorInformation();
            if (OperatorInfoToolkit.isTopNInformation(operatorInfo.informationType())) {
                ITopNInformation info = (ITopNInformation) operatorInfo;
                topNExp.setTopNInfo(info.getTopNType());
                topNExp.setValue(info.getN());
            }
        } else
            return null;
        // Sort and TopN may both wrap an inner expression. It is converted recursively and
        // attached as a set expression, which allows chains such as TopN over sort, or as a tuple
        // expression, such as a condition. A converted child in any other category is not
        // attached.
        if (setExp.getExpression() != null) {
            JetFilterExpression exp2 = cvIExpresstion(setExp.getExpression());
            if (exp2 != null) {
                // Example: a TopN over a sort over a binary condition becomes
                // JetTopNSortExpression holding JetSortExpression holding
                // JetBinaryConditionExpression.
                if (ExpressionToolKit.isSetExp(exp2.getType()))
                    exp.setExpression((JetSetExpression) exp2);
                else if (ExpressionToolKit.isTupleExp(exp2.getType()))
                    exp.setExpression((JetTupleExpression) exp2);
            }
        }
        return exp;
    }

    // 过滤器之计算表达式
    private JetCaculateExpression add(ICalculateExpression expression) throws ConditionException {
        // Handles three arities. Each operand may itself be a calculate expression or a variable
        // expression, and the nested checks pick the setter overload that matches.
        JetCaculateExpression jetExp = null;
        int iType = expression.expressionType();
        if (ExpressionToolKit.isBinaryCalculateExp(iType)) {// 二元
            jetExp = new JetBinaryCaculateExpression();
            jetExp.setEditable();
            // The operator is only the source operator's type code; the operator object itself is
            // not carried over.
            jetExp.setOperator(expression.getOperator().operatorType());
            JetBinaryCaculateExpression jbExp = (JetBinaryCaculateExpression) jetExp;
            IBinaryCalculateExpression exp = (IBinaryCalculateExpression) expression;
            // Both operands are converted before either is attached.
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression1());
            JetFilterExpression exp2 = cvIExpresstion(exp.getExpression2());
            // Operand one decides the outer branch. If it is neither calculate nor variable,
            // neither operand is attached, even when operand two would match.
            if (ExpressionToolKit.isCalculateExp(exp1.getType())) {
                jbExp.setExpression1((JetCaculateExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jbExp.setExpression2((JetCaculateExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    jbExp.setExpression2((JetVariableExpression) exp2);
            } else if (ExpressionToolKit.isVariableExp(exp1.getType())) {
                jbExp.setExpression1((JetVariableExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType()))
                    jbExp.setExpression2((JetCaculateExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    jbExp.setExpression2((JetVariableExpression) exp2);
            }
        } else if (ExpressionToolKit.isSingleCalculateExp(iType)) { // 一元
            // Unary case: one operand, converted and attached by the same calculate-or-variable
            // rule.
            jetExp = new JetSingleCaculateExpression();
            jetExp.setEditable();
            JetSingleCaculateExpression sExp = (JetSingleCaculateExpression) jetExp;
            ISingleCalculateExpression exp = (ISingleCalculateExpression) expression;
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression());
            // Here the operator is set after the operand is converted. This has no effect on the
            // result, because the value comes straight from the source expression.
            sExp.setOperator(exp.getOperator().operatorType());
            if (ExpressionToolKit.isCalculateExp(exp1.getType()))
                sExp.setExpression((JetCaculateExpression) exp1);
            else if (ExpressionToolKit.isVariableExp(exp1.getType()))
                sExp.setExpression((JetVariableExpression) exp1);
        } else if (ExpressionToolKit.isTripleCalculateExp(iType)) { // 三元
            // Ternary case: all three operands are converted first and then attached in order.
            // Each operand picks one of two setter overloads, giving 2×2×2 combinations.
            jetExp = new JetTripleCaculateExpression();
            jetExp.setEditable();
            JetTripleCaculateExpression tExp = (JetTripleCaculateExpression) jetExp;
            ITripleCalculateExpression exp = (ITripleCalculateExpression) expression;
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression1());
            JetFilterExpression exp2 = cvIExpresstion(exp.getExpression2());
            JetFilterExpression exp3 = cvIExpresstion(exp.getExpression3());
            tExp.setOperator(exp.getOperator().operatorType());
            // The chain stops at the first operand that is neither calculate nor variable. For
            // example, if operand two fails both checks, operand three is not attached even if it
            // is a valid variable.
            if (ExpressionToolKit.isCalculateExp(exp1.getType())) {
                tExp.setExpression1((JetCaculateExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType())) {
                    tExp.setExpression2((JetCaculateExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                } else if (ExpressionToolKit.isVariableExp(exp2.getType())) {
                    tExp.setExpression2((JetVariableExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                }
            } else if (ExpressionToolKit.isVariableExp(exp1.getType())) {
                tExp.setExpression1((JetVariableExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType())) {
                    tExp.setExpression2((JetCaculateExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                } else if (ExpressionToolKit.isVariableExp(exp2.getType())) {
                    tExp.setExpression2((JetVariableExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                }
            }
        }
        // Stays null when the type is none of the three arities.
        return jetExp;
    }

    // 过滤器之元组表达式
    private JetTupleExpression addExpression(ITupleExpression expression) throws ConditionException {
        // Condition expressions take calculate or variable operands. Logic expressions take
        // boolean or variable operands, so a condition can sit inside a logic expression but not
        // the reverse.
        JetTupleExpression rn = null;
        int iType = expression.expressionType();
        if (ExpressionToolKit.isBinaryConditionExp(iType)) {// 二元
            // Binary condition: both operands are converted, the operator code is copied, and then
            // operands are attached by the same nested rule as binary calculation.
            rn = new JetBinaryConditionExpression();
            rn.setEditable();
            JetBinaryConditionExpression bExp = (JetBinaryConditionExpression) rn;
            IBinaryConditionExpression exp = (IBinaryConditionExpression) expression;
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression1());
            JetFilterExpression exp2 = cvIExpresstion(exp.getExpression2());
            bExp.setOperator(exp.getOperator().operatorType());
            // If operand one is neither calculate nor variable, both operands are left unset.
            if (ExpressionToolKit.isCalculateExp(exp1.getType())) {
                bExp.setExpression1((JetCaculateExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType()))
                    bExp.setExpression2((JetCaculateExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    bExp.setExpression2((JetVariableExpression) exp2);
            } else if (ExpressionToolKit.isVariableExp(exp1.getType())) {
                bExp.setExpression1((JetVariableExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType()))
                    bExp.setExpression2((JetCaculateExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    bExp.setExpression2((JetVariableExpression) exp2);
            }
        } else if (ExpressionToolKit.isSingleConditionExp(iType)) {
            // Single condition: one operand, attached as calculate or variable.
            rn = new JetSingleConditionExpression();
            rn.setEditable();
            JetSingleConditionExpression sExp = (JetSingleConditionExpression) rn;
            ISingleConditionExpression exp = (ISingleConditionExpression) expression;
            sExp.setOperator(exp.getOperator().operatorType());
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression());
            if (ExpressionToolKit.isCalculateExp(exp1.getType()))
                sExp.setExpression((JetCaculateExpression) exp1);
            else if (ExpressionToolKit.isVariableExp(exp1.getType()))
                sExp.setExpression((JetVariableExpression) exp1);
        } else if (ExpressionToolKit.isTripleConditonExp(iType)) {
            // Ternary condition: three operands converted in order and attached under the same
            // stop-at-first-mismatch chain as ternary calculation.
            rn = new JetTripleConditionExpression();
            rn.setEditable();
            JetTripleConditionExpression tExp = (JetTripleConditionExpression) rn;
            ITripleConditionExpression exp = (ITripleConditionExpression) expression;
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression1());
            JetFilterExpression exp2 = cvIExpresstion(exp.getExpression2());
            JetFilterExpression exp3 = cvIExpresstion(exp.getExpression3());
            tExp.setOperator(exp.getOperator().operatorType());
            // Operand one chooses the outer branch and operand two the inner one; operand three's
            // setter is chosen last.
            if (ExpressionToolKit.isCalculateExp(exp1.getType())) {
                tExp.setExpression1((JetCaculateExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType())) {
                    tExp.setExpression2((JetCaculateExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                } else if (ExpressionToolKit.isVariableExp(exp2.getType())) {
                    tExp.setExpression2((JetVariableExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                }
            } else if (ExpressionToolKit.isVariableExp(exp1.getType())) {
                tExp.setExpression1((JetVariableExpression) exp1);
                if (ExpressionToolKit.isCalculateExp(exp2.getType())) {
                    tExp.setExpression2((JetCaculateExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                } else if (ExpressionToolKit.isVariableExp(exp2.getType())) {
                    tExp.setExpression2((JetVariableExpression) exp2);
                    if (ExpressionToolKit.isCalculateExp(exp3.getType()))
                        tExp.setExpression3((JetCaculateExpression) exp3);
                    else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                        tExp.setExpression3((JetVariableExpression) exp3);
                }
            }
        } else if (ExpressionToolKit.isMultiLogicExp(iType)) {
            // Multi-logic holds any number of operands, each converted in array order and
            // appended.
            rn = new JetMultiLogicExpression();
            rn.setEditable();
            JetMultiLogicExpression mExp = (JetMultiLogicExpression) rn;
            IMultiLogicExpression exp = (IMultiLogicExpression) expression;
            mExp.setOperator(exp.getOperator().operatorType());
            IExpression[] exp2 = exp.getExpressions();
            // An operand that is neither boolean nor variable is skipped, so the result can have
            // fewer children than the source. An empty array gives no children.
            for (int i = 0; i < exp2.length; ++i) {
                JetFilterExpression exp3 = cvIExpresstion(exp2[i]);
                if (ExpressionToolKit.isBooleanExp(exp3.getType()))
                    mExp.addExpression((JetBooleanExpression) exp3);
                else if (ExpressionToolKit.isVariableExp(exp3.getType()))
                    mExp.addExpression((JetVariableExpression) exp3);
            }
        } else if (ExpressionToolKit.isBinaryLogicExp(iType)) {
            // Binary logic: both sides are converted and attached as boolean or variable, with
            // operand one choosing the branch.
            rn = new JetBinaryLogicExpression();
            rn.setEditable();
            JetBinaryLogicExpression bExp = (JetBinaryLogicExpression) rn;
            IBinaryLogicExpression exp = (IBinaryLogicExpression) expression;
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression1());
            JetFilterExpression exp2 = cvIExpresstion(exp.getExpression2());
            bExp.setOperator(exp.getOperator().operatorType());
            // If operand one is neither boolean nor variable, neither side is attached.
            if (ExpressionToolKit.isBooleanExp(exp1.getType())) {
                bExp.setExpression1((JetBooleanExpression) exp1);
                if (ExpressionToolKit.isBooleanExp(exp2.getType()))
                    bExp.setExpression2((JetBooleanExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    bExp.setExpression2((JetVariableExpression) exp2);
            } else if (ExpressionToolKit.isVariableExp(exp1.getType())) {
                bExp.setExpression1((JetVariableExpression) exp1);
                if (ExpressionToolKit.isBooleanExp(exp2.getType()))
                    bExp.setExpression2((JetBooleanExpression) exp2);
                else if (ExpressionToolKit.isVariableExp(exp2.getType()))
                    bExp.setExpression2((JetVariableExpression) exp2);
            }

        } else if (ExpressionToolKit.isSingleLogicExp(iType)) {
            // Single logic: one operand, attached as boolean or variable.
            rn = new JetSingleLogicExpression();
            rn.setEditable();
            JetSingleLogicExpression sExp = (JetSingleLogicExpression) rn;
            ISingleLogicExpression exp = (ISingleLogicExpression) expression;
            sExp.setOperator(exp.getOperator().operatorType());
            JetFilterExpression exp1 = cvIExpresstion(exp.getExpression());
            if (ExpressionToolKit.isBooleanExp(exp1.getType()))
                sExp.setExpression((JetBooleanExpression) exp1);
            else if (ExpressionToolKit.isVariableExp(exp1.getType()))
                sExp.setExpression((JetVariableExpression) exp1);
        }
        // Stays null when the tuple type matches none of the six condition and logic kinds.
        return rn;
    }

    // 过滤器之:取值表达式
    private JetVariableExpression addSortInfo(IVariableExpression var) throws ConditionException {
        // Five leaf kinds, each copying attribute values from the source. Only the variable list
        // recurses, and it calls this method directly rather than the dispatcher, so every list
        // item is treated as a variable expression.
        JetVariableExpression exp = null;
        int iType = var.expressionType();

        if (ExpressionToolKit.isConstant(iType)) {
            exp = new JetConstantExpression();
            exp.setEditable();
            JetConstantExpression jetExp = (JetConstantExpression) exp;
            // The constant's value is copied into the value string as returned, along with its
            // name, special-field flag and data type.
            IConstant constant = (IConstant) var;
            jetExp.setName(constant.getName());
            jetExp.setSpecialField(constant.isSpecialField());
            jetExp.setValueString(constant.getValue());
            jetExp.setDataType(constant.getDataType());
        } else if (ExpressionToolKit.isFormula(iType)) {
            exp = new JetFormulaExpression();
            exp.setEditable();
            JetFormulaExpression jetExp = (JetFormulaExpression) exp;
            IFormula formula = (IFormula) var;
            // The source name is used both as the display name and as the formula name.
            jetExp.setName(formula.getName());
            jetExp.setFormulaName(formula.getName());
            jetExp.setDataType(formula.getDataType());
        } else if (ExpressionToolKit.isParameter(iType)) {
            exp = new JetParameterExpression();
            exp.setEditable();
            JetParameterExpression jetExp = (JetParameterExpression) exp;
            IParameter parameter = (IParameter) var;
            // The parameter value list is a single-element Vector holding the parameter's name,
            // not a value. For a parameter named P, paraValue becomes [P].
            Vector firstValues = new Vector();
            firstValues.add(parameter.getName());
            jetExp.setName(parameter.getName());
            jetExp.setParaValue(firstValues);
            // The direct-reference flag and data type come from the source parameter.
            jetExp.setDirectRef(parameter.isRefParameter());
            jetExp.setDataType(parameter.getDataType());
        } else if (ExpressionToolKit.isReference(iType)) {
            // Copies the reference's name, qualify-name flag, attribute name, and the column-style
            // metadata: case sensitivity, currency, length, nullability, precision and scale.
            exp = new JetReferenceExpression();
            exp.setEditable();
            JetReferenceExpression ref = (JetReferenceExpression) exp;
            IReference reference = (IReference) var;
            ref.setName(reference.getName());
            ref.setIsQualifyName(reference.isQualifyName());
            ref.setAttributeName(reference.getAttributeName());
            ref.setCaseSensitive(reference.isCaseSensitive());
            ref.setCurrency(reference.isCurrency());
            ref.setLength(reference.getLength());
            ref.setNullable(reference.isNullable());
            ref.setPrecision(reference.getPrecision());
            ref.setScale(reference.getScale());
        } else if (ExpressionToolKit.isVariableList(iType)) {
            exp = new JetVariableListExpression();
            exp.setEditable();
            JetVariableListExpression jetExp = (JetVariableListExpression) exp;
            IVariableList list = (IVariableList) var;
            jetExp.setName(list.getName());
            // Items are converted and appended in index order, so item i in the source is item i
            // in the result.
            int len = list.size();
            for (int i = 0; i < len; ++i) {
                // A ConditionException from any item stops the loop.
                try {
                    jetExp.addVariableListItem(addSortInfo(list.getVariableExp(i)));
                } catch (ConditionException e) {
                    // Before the exception is rethrown unchanged, the children collected so far
                    // are cleared, so no partly filled list is returned from this method.
                    jetExp.getChildren().clear();
                    jetExp = null;
                    exp = null;
                    throw e;
                }
            }
        }

        // Null when the type matches none of the five variable kinds.
        return exp;
    }
}
