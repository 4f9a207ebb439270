/*
 * Decides whether a left value node is absent from a right-hand list, with special handling for
 * nulls. The list is an IVarList whose elements are read back by index through getNode and cast to
 * IVarNode. Each type branch reads the left value once with the getter for its type code, then
 * scans the list from index 0 and stops at the first match. List elements are read with the left
 * side's getter, so they are expected to share its type.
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
import jet.dataengine.api.expression.IFilterExpression;

public class NotInImpl extends ABinaryConditionExpression {
    public NotInImpl(IFilterExpression left, IFilterExpression right) throws FilterException {
        super(left, right);
    }

    @Override
    public boolean interpret() throws FilterException {
        // An empty list with a null left side gives false. This test must run before the next
        // branch, which would return true for that input because its loop finds no null element to
        // reject.
        if (((IVarNode)this.leftValue).isNull() && ((IVarList)this.rightValue).size() == 0) {
            return false;
        } else if (((IVar)this.leftValue).isNull()) {
            for(int index = 0; index < ((IVarList)this.rightValue).size(); ++index) {
                if (((IVarNode)((IVarList)this.rightValue).getNode(index)).isNull()) {
                    return false;
                }
            }

            return true;
        } else {
            // Set by whichever type branch finds a match. Each branch returns its negation, so an
            // empty list yields true.
            boolean found = false;
            switch(((IVar)this.leftValue).getDataType()) {
                case -7: {
                    Boolean boolValue = ((IVarNode)this.leftValue).getBoolean();
                    int index = 0;

                    // The loop advances index on a miss and reaches the return either on a hit or
                    // when index reaches size. For a left value 2 and the list [1, 2, 3], it stops
                    // at index 1 and returns false.
                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            if (boolValue.equals(((IVarNode)((IVarList)this.rightValue).getNode(index)).getBoolean())) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case -5: {
                    long longValue = ((IVarNode)this.leftValue).getLong();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            if (longValue == ((IVarNode)((IVarList)this.rightValue).getNode(index)).getLong()) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 3: {
                    BigDecimal decimalValue = ((IVarNode)this.leftValue).getBigDecimal();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            // Decimals match when their difference, converted to double, is below
                            // 4e-16. So 1.0000000000000001 and 1.0 differ by 1e-16 and count as
                            // the same element.
                            if (Math.abs(decimalValue.subtract(((IVarNode)((IVarList)this.rightValue).getNode(index)).getBigDecimal()).doubleValue()) < 4e-16) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 8: {
                    double doubleValue = ((IVarNode)this.leftValue).getDouble();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            // The same tolerance applies to doubles, so 0.3 is found in a list
                            // holding the value of 0.1 + 0.2.
                            if (Math.abs(doubleValue - ((IVarNode)((IVarList)this.rightValue).getNode(index)).getDouble()) < 4e-16) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 12: {
                    String stringValue = ((IVarNode)this.leftValue).getString();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            // Strings compare with equals, so matching is exact and
                            // case-sensitive.
                            if (stringValue.equals(((IVarNode)((IVarList)this.rightValue).getNode(index)).getString())) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 91: {
                    Date dateValue = ((IVarNode)this.leftValue).getDate();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            // Date, Time and Timestamp elements match through their own equals
                            // methods.
                            if (dateValue.equals(((IVarNode)((IVarList)this.rightValue).getNode(index)).getDate())) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 92: {
                    Time timeValue = ((IVarNode)this.leftValue).getTime();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            if (timeValue.equals(((IVarNode)((IVarList)this.rightValue).getNode(index)).getTime())) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                case 93: {
                    Timestamp timestampValue = ((IVarNode)this.leftValue).getTimestamp();
                    int index = 0;

                    while(true) {
                        if (index < ((IVarList)this.rightValue).size()) {
                            if (timestampValue.equals(((IVarNode)((IVarList)this.rightValue).getNode(index)).getTimestamp())) {
                                found = true;
                            } else {
                                ++index;
                                continue;
                            }
                        }

                        return !found;
                    }
                }
                default:
                    // Type codes outside the eight handled ones raise error 5851. This check runs
                    // only after the null branches, so a null left side never reaches it.
                    throw new FilterException(5851, new String[]{"Unsupport data type in filter expression!"});
            }
        }
    }

    @Override
    public int FilterType() {
        return 299029;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Produces "(A NOT IN L)", where A and L are the toExpString results of the left node and
        // the list.
        String expString = "(" + this.leftValue.toExpString() + " " + "NOT IN" + " " + this.rightValue.toExpString() + ")";
        return expString;
    }
}
