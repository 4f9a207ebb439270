/*
 * Evaluates an inclusive range test, value between low and high, over three operands and renders
 * it as an expression string. Both constructors store the operands through the ternary base; the
 * IRef constructor also checks each operand's filter type. interpret handles nulls first, then
 * switches on the value operand's java.sql.Types code and compares using the getter for that type.
 * A null lower bound is treated as unbounded below.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * The between constant Implement class.
 */
public final class BetweenImpl extends ATernaryConditionExpression {

    /**
     * Constructor.
     * @param   value1  The reference value1 of the object.
     * @param   low     The reference low of the object.
     * @param   high    The reference high of the object.
     */
    public BetweenImpl(IVar value1, IVar low, IVar high) {
        // Stores the three operands without checking their filter types. interpret later casts
        // each one to IVarNode, so each operand must implement that interface.
        super(value1, low, high);
    }

    public BetweenImpl(IRef value1, IVar low, IVar high) throws FilterException {
        // The base constructor has already stored all three operands, and the checks below run
        // afterwards in the order value, low, high. The first failure throws FilterException 5831,
        // 5832 or 5833 respectively.
        super(value1, low, high);
        int type = value1.FilterType();
        // An operand passes when it has the REFERENCE_EXPRESSION flag, which covers PARAMETER too,
        // or when it is exactly CONSTANT, which lacks that flag and so needs the equality test.
        if(ExpTypes.isReferenceEXP(type) || type == ExpTypes.CONSTANT) {
            firstOption = value1;
        } else {
            throw new FilterException(5831
                , new String[] {
                                " Misinput filter expression! "
                });
        }

        type = low.FilterType();
        if(ExpTypes.isReferenceEXP(type) || type == ExpTypes.CONSTANT) {
            secondOption = low;
        } else {
            throw new FilterException(5832
                , new String[] {
                                " Misinput filter expression! "
                });
        }

        type = high.FilterType();
        if(ExpTypes.isReferenceEXP(type) || type == ExpTypes.CONSTANT) {
            thirdOption = high;
        } else {
            throw new FilterException(5833
                , new String[] {
                                " Misinput filter expression! "
                });
        }
    }

    /**
     * The factor type of this object.
     * @return This method returns an combination int value, please refer to ExpTypes.
     */
    public int FilterType() {
        return ExpTypes.BETWEEN;
    }

    /**
     * Get the exp string of this object.
     * @return This method returns the exp string of this object,
     * which can be analyzed by expression engine.
     */
    public String toExpString() throws ConditionException {
        // Renders as value BETWEEN (low, high), with each part taken from that operand's own
        // toExpString.
        return
            firstOption.toExpString()
                + " BETWEEN ("
                + secondOption.toExpString()
                + ", "
                + thirdOption.toExpString()
                + ")";
    }

    /**
     * Perform the interpreter of this object.
     * @return This method returns an boolean value indicates the result of the interpretation.
     */
    public boolean interpret() throws FilterException {

        // Null rules come first. A null value with a null low bound counts as a match, and a null
        // value with a non-null low bound does not.
        if(((IVarNode ) firstOption ).isNull() && ((IVarNode )secondOption).isNull()) return true;
        else if(((IVarNode ) firstOption).isNull() && !((IVarNode )secondOption).isNull()) return false;

        // Otherwise a null high bound fails. Past this point value and high are non-null, while
        // low may still be null.
        if(((IVarNode )thirdOption).isNull()) return false;

        // The type code comes from the value operand alone. Low and high are read with the same
        // getter, so they are expected to hold the same type.
        int dt = (( IRef ) firstOption).getDataType();
        BigDecimal valueDecimal, lowDecimal, highDecimal;
        switch (dt) {
            // Both ends are inclusive, and a null low bound drops the lower test. For example,
            // value 5 with low 1 and high 5 gives 5 >= 5 and 5 >= 1, so the result is true; with
            // low null, only 5 >= 5 is checked.
            case Types.BIGINT:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode )thirdOption).getLong() >=((IVarNode ) firstOption ).getLong());
                } else {
                    if (((IVarNode )thirdOption).getLong() >=((IVarNode ) firstOption ).getLong() &&
                        ((IVarNode )firstOption).getLong() >= ((IVarNode )secondOption).getLong()) return true;
                    else return false;
                }
            // Uses the same inclusive comparison on double values, with no tolerance at the
            // boundaries.
            case Types.DOUBLE:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode )thirdOption).getDouble() >=((IVarNode ) firstOption ).getDouble());
                } else {
                    if (((IVarNode )thirdOption).getDouble() >=((IVarNode ) firstOption ).getDouble() &&
                        ((IVarNode )firstOption).getDouble() >= ((IVarNode )secondOption).getDouble()) return true;
                    else return false;
                }
            // All three BigDecimals are read before the null check on low. compareTo ignores
            // scale, so a value of 2.00 matches a high bound of 2.0.
            case Types.DECIMAL:
                valueDecimal =((IVarNode ) firstOption).getBigDecimal();
                lowDecimal = ((IVarNode ) secondOption).getBigDecimal();
                highDecimal = ((IVarNode ) thirdOption).getBigDecimal();
                if(((IVarNode )secondOption).isNull()) {
                    return (highDecimal.compareTo(valueDecimal)>=0);
                } else {
                    if (highDecimal.compareTo(valueDecimal)>=0 && valueDecimal.compareTo(lowDecimal)>=0) return true;
                    else return false;
                }
            // Strings compare by String.compareTo, character by character. So value "10" lies
            // between "1" and "9", because "9" sorts after "10" ('9' > '1').
            case Types.VARCHAR:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode ) thirdOption).getString().compareTo(((IVarNode ) firstOption).getString())>=0);
                } else {
                    if (((IVarNode ) thirdOption).getString().compareTo(((IVarNode ) firstOption).getString())>=0 &&
                        ((IVarNode ) firstOption).getString().compareTo(((IVarNode ) secondOption).getString())>=0 ) return true;
                    else return false;
                }
            // DATE, TIME and TIMESTAMP use each type's own compareTo with the same inclusive rule
            // and optional lower bound.
            case Types.DATE:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode )thirdOption).getDate().compareTo(((IVarNode ) firstOption ).getDate())>=0);
                } else {
                    if (((IVarNode )thirdOption).getDate().compareTo(((IVarNode ) firstOption ).getDate())>=0 &&
                        ((IVarNode )firstOption).getDate().compareTo(((IVarNode )secondOption).getDate())>=0)
                        return true;
                    else return false;
                }
            case Types.TIME:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode )thirdOption).getTime().compareTo(((IVarNode ) firstOption ).getTime())>=0);
                } else {
                    if (((IVarNode )thirdOption).getTime().compareTo(((IVarNode ) firstOption ).getTime())>=0 &&
                        ((IVarNode )firstOption).getTime().compareTo(((IVarNode )secondOption).getTime())>=0 )
                        return true;
                    else return false;
                }
            case Types.TIMESTAMP:
                if(((IVarNode )secondOption).isNull()) {
                    return (((IVarNode )thirdOption).getTimestamp().compareTo(((IVarNode ) firstOption ).getTimestamp())>=0);
                } else {
                    if (((IVarNode )thirdOption).getTimestamp().compareTo(((IVarNode ) firstOption ).getTimestamp())>=0 &&
                        ((IVarNode )firstOption).getTimestamp().compareTo(((IVarNode )secondOption).getTimestamp())>=0 )
                        return true;
                    else return false;
                }
            // Any other code, such as Types.BIT or Types.INTEGER, ends in FilterException 5834.
            default:
                throw new FilterException(5834
                    , new String[] {
                                    "Unsupport data type in filter expression!"
                    });
        }
    }
}
