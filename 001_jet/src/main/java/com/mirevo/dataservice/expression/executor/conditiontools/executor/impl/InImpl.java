/*
 * Evaluates an SQL-style IN test for a filter expression. The left operand is checked against each
 * element of the right operand, which is read as an IVarList of IVarNode elements. interpret
 * handles nulls first. It then picks a typed comparison from the left operand's data type and
 * scans the list, returning at the first match. toExpString renders the test in parenthesized
 * form, and FilterType reports a fixed code for it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;

/**
 * Both operands go to the base constructor. The methods read them back as leftValue, which is cast
 * to IVar or IVarNode, and rightValue, which is cast to IVarList.
 */
public class InImpl extends ABinaryConditionExpression {
    public InImpl(IVar in, IVar list) throws FilterException {
        super(in, list);
    }

    @Override
    public int FilterType() {
        // This fixed code identifies the IN test to callers that dispatch on FilterType.
        return 299022;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Each side renders itself, so the result reads "(<left> IN <right>)" with the list in its
        // own format.
        return "(" + this.leftValue.toExpString() + " IN " + this.rightValue.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        // A null left value with an empty list counts as a match, so null IN () evaluates to true.
        if (((IVarNode) this.leftValue).isNull() && ((IVarList) this.rightValue).size() == 0) {
            return true;
        } else if (((IVar) this.leftValue).isNull()) {
            for (int i = 0; i < ((IVarList) this.rightValue).size(); i++) {
                if (((IVarNode) ((IVarList) this.rightValue).getNode(i)).isNull()) {
                    return true;
                }
            }

            return false;
        } else {
            // The branch is chosen only by the left value's type. Every list element is read with
            // the same typed getter, so each element must be readable as that type. With an empty
            // list and a non-null left value, every loop below ends at once and returns false.
            switch (((IVar) this.leftValue).getDataType()) {
                // This case reads values with getBoolean and compares them with equals, returning
                // true at the first equal element.
                case -7: {
                    Boolean bValue = ((IVarNode) this.leftValue).getBoolean();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!bValue.equals(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getBoolean())) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // For BigDecimal values, the difference is computed exactly, then turned into a
                // double. Any gap below 4.0E-16 counts as a match. For example, 1 against
                // 1.0000000000000001 differs by 1E-16, so the test returns true.
                case 3: {
                    BigDecimal bdValue = ((IVarNode) this.leftValue).getBigDecimal();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (Math.abs(bdValue.subtract(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getBigDecimal()).doubleValue()) >= 4.0E-16D) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // Doubles use the same 4.0E-16 tolerance. For example, 1.0 against
                // 1.0000000000000002 differs by about 2.2E-16, which is under the tolerance, so
                // they match.
                case 8: {
                    double dValue = ((IVarNode) this.leftValue).getDouble();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!(Math.abs(dValue - ((IVarNode) ((IVarList) this.rightValue).getNode(i)).getDouble()) < 4.0E-16D)) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // Longs must be exactly equal, with no tolerance.
                case -5: {
                    long lValue = ((IVarNode) this.leftValue).getLong();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (lValue != ((IVarNode) ((IVarList) this.rightValue).getNode(i)).getLong()) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // Strings match through String.equals, so the test is case-sensitive and "a" does
                // not match "A".
                case 12: {
                    String sValue = ((IVarNode) this.leftValue).getString();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!sValue.equals(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getString())) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // Date, Time and Timestamp values all match through equals on the value returned
                // by the typed getter.
                case 91: {
                    Date dateValue = ((IVarNode) this.leftValue).getDate();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!dateValue.equals(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getDate())) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                case 92: {
                    Time timeValue = ((IVarNode) this.leftValue).getTime();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!timeValue.equals(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getTime())) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                case 93: {
                    Timestamp tsValue = ((IVarNode) this.leftValue).getTimestamp();
                    int i = 0;

                    while (true) {
                        if (i < ((IVarList) this.rightValue).size()) {
                            if (!tsValue.equals(((IVarNode) ((IVarList) this.rightValue).getNode(i)).getTimestamp())) {
                                ++i;
                                continue;
                            }

                            return true;
                        }

                        return false;
                    }
                }
                // Any other data type of the left value fails with error code 5836.
                default:
                    throw new FilterException(5836, new String[]{"Unsupport data type in filter expression!"});
            }
        }
    }
}
