/*
 * Checks a value against a pair of bounds for between-style conditions. Operation reports whether
 * the value lies below, within or above the bounds. exceedsUpperBound reports whether both bounds
 * are empty or whether the lower bound is greater than the upper bound. Both methods rely on
 * valueType to choose how to cast and compare, and both act only on TYPE_BETWEEN with exactly two
 * bound entries.
 */
package jet.formula;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class JetOperation
{
    /**
     * Any other type code, including TYPE_UNKNOWN, makes both methods return their default result.
     */
    public final static int TYPE_BETWEEN = 1;
    public final static int TYPE_UNKNOWN = -1;

    /**
    * return 0 -- value lies within the bounds (or cannot be compared)
    *	    		-1 -- value is below the lower bound
    *	    		1 -- value is above the upper bound
    */
    static int Operation(int type, Vector values, DbValue value)
    {
        // The result stays 0 when the type is not TYPE_BETWEEN, when there are not exactly two
        // bounds, or when valueType gives 0, 4 or 5 (a null value, DbBit or DbChar). Bounds are
        // inclusive: with bounds 10 and 20, the value 5 gives -1, 20 gives 0 and 25 gives 1.
        int result = 0;
        if (type == TYPE_BETWEEN && values.size() == 2)
        {
            DbValue left  = (DbValue)values.elementAt(0);
            DbValue right = (DbValue)values.elementAt(1);
            switch (valueType(value))
            {
            case 1:
                // A null bound leaves that side open, so with left null and right 20 any value up
                // to 20 gives 0. Only a Java null counts here; a bound whose isNull() is true is
                // still compared.
                if (left != null && ((DbBigInt)left).value > ((DbBigInt)value).value)
                    result = -1;
                else if (right != null && ((DbBigInt)right).value < ((DbBigInt)value).value)
                    result = 1;
                break;
            case 2:
                if (left != null && ((DbDouble)left).value > ((DbDouble)value).value)
                    result = -1;
                else if (right != null && ((DbDouble)right).value < ((DbDouble)value).value)
                    result = 1;
                break;
            case 3:
                if (left != null && ((DbDecimal)left).value.compareTo(((DbDecimal)value).value) > 0)
                    result = -1;
                else if (right != null && ((DbDecimal)right).value.compareTo(((DbDecimal)value).value) < 0)
                    result = 1;
                break;
            case 6:
            case 7:
            case 8:
                // Dates and times are compared as java.util.Date instants through before and
                // after, so a value equal to either bound counts as inside.
                if (left != null && ((DbDateTime)value).toUtilDate().before(((DbDateTime)left).toUtilDate()))
                    result = -1;
                else if (right != null && ((DbDateTime)value).toUtilDate().after(((DbDateTime)right).toUtilDate()))
                    result = 1;
                break;
            }
        }
        return result;
    }

    /**
    * return -1 -- all of the values are null
    *	    		1 -- lower bound is greater than upper bound
    *	    		0 -- otherwise
    */
    static int exceedsUpperBound(int type, Vector values)
    {
        // An empty Vector also passes the all-null test below, so it returns -1 before the type is
        // checked.
        int result = 0;
        boolean bAllNull = true;
        int len = values.size();
        for (int i=0; i<len; i++)
        {
            if (values.elementAt(i) != null)
            {
                bAllNull = false;
                break;
            }
        }
        if (bAllNull)
        {
            result = -1;
            return result;
        }

        if (type == TYPE_BETWEEN && values.size() == 2)
        {
            DbValue left  = (DbValue)values.elementAt(0);
            DbValue right = (DbValue)values.elementAt(1);
            // When either bound is missing or SQL-null, 0 is returned and no ordering check is
            // made.
            if (left == null || right == null || left.isNull() || right.isNull())
                return result;
            // The comparison type is taken from the left bound only, and the right bound is cast
            // to the same class. With bounds 30 and 10 as DbBigInt the result is 1; with equal
            // bounds it is 0.
            switch (valueType(left))
            {
            case 1:
                if (((DbBigInt)left).value > ((DbBigInt)right).value)
                    result = 1;
                break;
            case 2:
                if (((DbDouble)left).value > ((DbDouble)right).value)
                    result = 1;
                break;
            case 3:
                // The operands are written in reverse order, but the test is the same as lower
                // bound greater than upper bound.
                if (((DbDecimal)right).value.compareTo(((DbDecimal)left).value) < 0)
                    result = 1;
                break;
            case 6:
            case 7:
            case 8:
                if (((DbDateTime)left).toUtilDate().after(((DbDateTime)right).toUtilDate()))
                    result = 1;
                break;
            }
        }
        return result;
    }

    private static int valueType(DbValue value)
    {
        // The instanceof tests run in this order and the first match wins. Any other class, or
        // null, gives 0.
        int result = 0;
        if (value instanceof DbDecimal)
            result = 3;
        else if (value instanceof DbBigInt)
            result = 1;
        else if (value instanceof DbDouble)
            result = 2;
        else if (value instanceof DbChar)
            result = 5;
        else if (value instanceof DbBit)
            result = 4;
        else if (value instanceof DbDate)
            result = 6;
        else if (value instanceof DbTime)
            result = 7;
        else if (value instanceof DbDateTime)
            result = 8;
        return result;
    }
}
