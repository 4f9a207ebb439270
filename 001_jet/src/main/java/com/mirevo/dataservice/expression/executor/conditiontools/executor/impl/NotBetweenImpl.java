/*
 * Evaluates a NOT BETWEEN test. The test operand is firstOption, the lower bound is secondOption
 * and the upper bound is thirdOption. The constructor accepts each operand only if it is a
 * reference expression or has the fixed type code 4194704. interpret settles the null cases in a
 * set order. It then dispatches on the test operand's data type and returns true when the value is
 * above the upper bound or below the lower bound. A null lower bound checks only the upper bound.
 * toExpString gives "<value> NOT BETWEEN (<lower>, <upper>)".
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;

import jet.dataengine.api.expression.ConditionException;

public final class NotBetweenImpl extends ATernaryConditionExpression {
    public NotBetweenImpl(IRef option, IVar lower, IVar upper) throws FilterException {
        // The base constructor gets all three operands. Each field is then reassigned only after
        // that operand passes its kind check.
        super(option, lower, upper);
        int type = option.FilterType();
        // Each operand has its own error code, 5845, 5846 or 5847. The code shows whether the
        // value, the lower bound or the upper bound was rejected.
        if (!ExpTypes.isReferenceEXP(type) && type != 4194704) {
            throw new FilterException(5845, new String[]{" Misinput filter expression! "});
        } else {
            this.firstOption = option;
            type = lower.FilterType();
            if (!ExpTypes.isReferenceEXP(type) && type != 4194704) {
                throw new FilterException(5846, new String[]{" Misinput filter expression! "});
            } else {
                this.secondOption = lower;
                type = upper.FilterType();
                if (!ExpTypes.isReferenceEXP(type) && type != 4194704) {
                    throw new FilterException(5847, new String[]{" Misinput filter expression! "});
                } else {
                    this.thirdOption = upper;
                }
            }
        }
    }

    @Override
    public boolean interpret() throws FilterException {
        // The null rules are applied in order. A null value with a null lower bound gives false. A
        // null value with a non-null lower bound gives true. With a non-null value, a null upper
        // bound gives true.
        if (((IVarNode) this.firstOption).isNull() && ((IVarNode) this.secondOption).isNull()){
            return false;
        }
        if (((IVarNode) this.firstOption).isNull() && !((IVarNode) this.secondOption).isNull()){
            return true;
        }
        // When this line is reached, the value is non-null, because the first two checks return
        // for every null value.
        if (((IVarNode) this.thirdOption).isNull()){
            return true;
        }
        // The branch is chosen from the value's data type. Both bounds are read with the same
        // getter.
        switch (((IRef) this.firstOption).getDataType()) {
            case -5:
                if (((IVarNode) this.secondOption).isNull()) {
                    return ((IVarNode) this.thirdOption).getLong() < ((IVarNode) this.firstOption).getLong();
                }
                // The bounds are inclusive, so a value equal to either bound is not outside. For
                // example, with lower 1 and upper 10, the value 5 gives false, 10 gives false and
                // 11 gives true.
                return ((IVarNode) this.thirdOption).getLong() < ((IVarNode) this.firstOption).getLong()
                        || ((IVarNode) this.firstOption).getLong() < ((IVarNode) this.secondOption).getLong();
            case 3:
                BigDecimal b1 = ((IVarNode) this.firstOption).getBigDecimal();
                BigDecimal b2 = ((IVarNode) this.secondOption).getBigDecimal();
                BigDecimal b3 = ((IVarNode) this.thirdOption).getBigDecimal();
                // In this branch, all three BigDecimal values are read before the null-lower check
                // below.
                double eps = 4.0E-16D;
                if (((IVarNode) this.secondOption).isNull()) {
                    // A null lower bound tests only the upper bound. Exceeding it by less than
                    // 4.0E-16 still counts as inside.
                    return b1.subtract(b3).doubleValue() >= eps;
                }
                // The value counts as outside when it is at least 4.0E-16 above upper, or at
                // least 4.0E-16 below lower. For example, a value equal to either bound gives
                // false, like the long case.
                return b1.subtract(b3).doubleValue() >= eps || b2.subtract(b1).doubleValue() >= eps;
            case 8:
                if (((IVarNode) this.secondOption).isNull()) {
                    return !(((IVarNode)this.thirdOption).getDouble() >= ((IVarNode)this.firstOption).getDouble());
                }
                // Each comparison is negated, so a NaN value or bound makes that comparison true.
                // For example, a NaN value with bounds 1 and 10 counts as outside.
                return !(((IVarNode)this.thirdOption).getDouble() >= ((IVarNode)this.firstOption).getDouble()) ||
                        !(((IVarNode)this.firstOption).getDouble() >= ((IVarNode)this.secondOption).getDouble());
            // Strings order by String.compareTo. For example, with lower "b" and upper "d", the
            // value "a" is outside and "c" is inside.
            case 12:
                if (((IVarNode) this.secondOption).isNull()) {
                    return ((IVarNode) this.thirdOption).getString().compareTo(((IVarNode) this.firstOption).getString()) < 0;
                }
                return ((IVarNode) this.thirdOption).getString().compareTo(((IVarNode) this.firstOption).getString()) < 0
                        || ((IVarNode) this.firstOption).getString().compareTo(((IVarNode) this.secondOption).getString()) < 0;
            // The Date, Time and Timestamp branches use compareTo and follow the same
            // inclusive-bound pattern as the long case.
            case 91:
                if (((IVarNode) this.secondOption).isNull()) {
                    return ((IVarNode)this.thirdOption).getDate().compareTo(((IVarNode)this.firstOption).getDate()) < 0;
                }
                return ((IVarNode)this.thirdOption).getDate().compareTo(((IVarNode)this.firstOption).getDate()) < 0 ||
                        ((IVarNode)this.firstOption).getDate().compareTo(((IVarNode)this.secondOption).getDate()) < 0;
            case 92:
                if (((IVarNode) this.secondOption).isNull()) {
                    return ((IVarNode)this.thirdOption).getTime().compareTo(((IVarNode)this.firstOption).getTime()) < 0;
                }
                return ((IVarNode)this.thirdOption).getTime().compareTo(((IVarNode)this.firstOption).getTime()) < 0 ||
                        ((IVarNode)this.firstOption).getTime().compareTo(((IVarNode)this.secondOption).getTime()) < 0;
            case 93:
                if (((IVarNode) this.secondOption).isNull()) {
                    return  ((IVarNode)this.thirdOption).getTimestamp().compareTo(((IVarNode)this.firstOption).getTimestamp())<0;
                }
                return  ((IVarNode)this.thirdOption).getTimestamp().compareTo(((IVarNode)this.firstOption).getTimestamp())<0 ||
                        ((IVarNode)this.firstOption).getTimestamp().compareTo(((IVarNode)this.secondOption).getTimestamp())<0;

            default:
                // Unsupported data types of the value fail with error code 5858.
                throw new FilterException(5858, new String[]{"Unsupport data type in filter expression!"});
        }
    }

    @Override
    public int FilterType() {
        return 331798;
    }

    @Override
    public String toExpString() throws ConditionException {
        return this.firstOption.toExpString() + " NOT BETWEEN " + "(" + this.secondOption.toExpString() + ", " + this.thirdOption.toExpString() + ")";
    }
}
