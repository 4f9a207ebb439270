/*
 * Orders row ids of one relation by a list of sort keys. The constructor resolves each key once
 * into column index, column type, sort direction and ignore-case flag, and creates two tuples from
 * the relation's data; compare positions those tuples on the two ids and walks the keys in order
 * until one differs. Null placement, descending order and a per-type comparison are applied per
 * key. The tuples and scratch fields are instance state reused by every call, so one comparator
 * serves one sort at a time.
 */
package com.mirevo.dataservice.relational;

import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public class ComparableRecord implements Comparator {

    /**
     * Read only while building sortKeys; compare works from sortKeys alone.
     */
    private ISortInformationCollector sortInfo;
    // per sort key: column index, column type, sort type (0 none, 1 ascending), ignore case flag
    private int[][] sortKeys = null;

    /**
     * Scratch values that compare overwrites for each key; nothing in them carries over from one
     * call to the next.
     */
    private long longl, longr;
    private int intl, intr;
    private double df;
    /**
     * Reusable cursors: compare moves them to the two rows with init instead of creating tuples
     * per call.
     */
    private ITuple left = null;
    private ITuple right = null;
    private ARelation relation = null;
    private float ff;

    public ComparableRecord(ISortInformationCollector sortInfo, ARelation relation) throws DSException {

        this.sortInfo = sortInfo;

        // One row of four ints per sort key, filled by buildSortKeys before the tuples are
        // created.
        sortKeys = new int[sortInfo.size()][4];

        this.relation = relation;

        buildSortKeys();

        try {
            left = relation.getRelationData().createTuple();
            right = relation.getRelationData().createTuple();
        } catch (DSException ignore) {
        }
    }


    /**
     * A key whose column lookup throws keeps column index and type 0; type 0 matches no case in
     * compare, so that key never decides the order. Sort type and ignore case are still filled in.
     */
    private void buildSortKeys() throws DSException {

        for (int i = 0, size = sortInfo.size(); i < size; i++) {
            try {
                sortKeys[i][0] = relation.findColumn(sortInfo.getSortInformation(i).getReference().getAttributeName());
                sortKeys[i][1] = relation.getMetaData().getColumnType(sortKeys[i][0]);
            } catch (DSException ignore) {
            }
            sortKeys[i][2] = sortInfo.getSortInformation(i).getSortType();
            sortKeys[i][3] = sortInfo.getSortInformation(i).isIgnoreCase() ? 1 : 0;
        }

    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
     *
     * @param o1 the first object to be compared.
     * @param o2 the second object to be compared.
     * @return a negative integer, zero, or a positive integer as the
     *         first argument is less than, equal to, or greater than the
     *         second.
     */
    @Override
    public int compare(Object o1, Object o2) {

        boolean leftNull;
        boolean rightNull;

        int leftId = 0;
        int rightId = 0;
        int result = 0;
        int tmpResult = 0;

        // A null argument makes the pair compare equal instead of throwing.
        if (o1 == null || o2 == null) {
            return 0;
        }

        // The compared objects are row ids boxed as Integer; any other type fails this cast with
        // ClassCastException.
        leftId = (Integer) o1;
        rightId = (Integer) o2;

        try {

            // Because both tuples are shared, these calls are what make the reads below refer to
            // the two rows being compared.
            left.init(leftId);
            right.init(rightId);

            leftNull = rightNull = false;

            for (int i = 0; i < sortKeys.length; i++) {

                // Sort type 0 means the key takes no part in ordering.
                if (sortKeys[i][2] == 0) {
                    continue;
                }

                try {
                    leftNull = left.isNull(sortKeys[i][0]);
                    rightNull = right.isNull(sortKeys[i][0]);
                } catch (DSException de) {
                    de.printStackTrace();
                }

                // Two nulls tie on this key, so the next key decides.
                if (leftNull && rightNull) {
                    tmpResult = 0;
                    continue;
                }

                // Nulls come first when ascending and last otherwise: with an ascending key, null
                // against 5 returns -1 at once, before any later key is looked at.
                if (leftNull) {
                    if (sortKeys[i][2] == 1) {
                        return -1;
                    } else {
                        return 1;
                    }
                }

                if (rightNull) {
                    if (sortKeys[i][2] == 1) {
                        return 1;
                    } else {
                        return -1;
                    }
                }

                switch (sortKeys[i][1]) {

                    // Read with getLong and mapped to -1, 0 or 1 by comparison rather than
                    // subtraction.
                    case -5:

                        try {
                            longl = left.getLong(sortKeys[i][0]);
                            longr = right.getLong(sortKeys[i][0]);
                        } catch (DSException de) {
                            // A failed read ends the whole comparison with an unchecked
                            // UnsupportedOperationException, as do the reads of the other types
                            // below.
                            throw new UnsupportedOperationException();
                        }

                        if (longl == longr) {
                            tmpResult = 0;
                        } else {
                            tmpResult = (longl > longr) ? 1 : -1;
                        }

                        break;

                    case -7:
                        try {
                            // false counts as 0 and true as 1, so false sorts before true when
                            // ascending.
                            tmpResult = (left.getBoolean(sortKeys[i][0]) ? 1 : 0) - (right.getBoolean(sortKeys[i][0]) ? 1 : 0);
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    case 12: {
                        // Ignore-case flag 1 picks compareToIgnoreCase; otherwise compareTo orders
                        // by char value, putting "B" before "a". Either result's magnitude is
                        // passed on; only its sign matters.
                        if (sortKeys[i][3] == 1) {
                            try {
                                tmpResult = left.getString(sortKeys[i][0]).compareToIgnoreCase(right.getString(sortKeys[i][0]));
                            } catch (DSException de) {
                                throw new UnsupportedOperationException();
                            }
                            break;
                        }
                        try {
                            tmpResult = left.getString(sortKeys[i][0]).compareTo(right.getString(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;
                    }

                    case 3:
                        try {
                            tmpResult = left.getBigDecimal(sortKeys[i][0]).compareTo(right.getBigDecimal(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    case 91:
                        try {
                            tmpResult = left.getDate(sortKeys[i][0]).compareTo(right.getDate(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    case 92:
                        try {
                            tmpResult = left.getTime(sortKeys[i][0]).compareTo(right.getTime(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    case 93:
                        try {
                            tmpResult = left.getTimeStamp(sortKeys[i][0]).compareTo(right.getTimeStamp(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    case 8:
                        try {
                            df = left.getDouble(sortKeys[i][0]) - right.getDouble(sortKeys[i][0]);
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        // Differences smaller than 4.0E-16 count as equal: 0.1 + 0.2 against 0.3
                        // differ by about 5.6E-17, so they tie.
                        if (Math.abs(df) < 4.0E-16d) {
                            tmpResult = 0;
                        } else {
                            tmpResult = df > 0 ? 1 : -1;
                        }
                        break;

                    case 6:
                        try {
                            // Float columns are read with getDouble so fractions are kept; the
                            // difference is held as a float.
                            ff = (float) (left.getDouble(sortKeys[i][0]) - right.getDouble(sortKeys[i][0]));
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        // The float tolerance is 4.0E-9: 1.0 and 1.000000001 differ by about
                        // 1.0E-9 and tie.
                        if (Math.abs(ff) < 4.0E-9f) {
                            tmpResult = 0;
                        } else {
                            tmpResult = ff > 0 ? 1 : -1;
                        }
                        break;

                    case 4:
                        try {
                            intl = left.getInt(sortKeys[i][0]);
                            intr = right.getInt(sortKeys[i][0]);
                        } catch (DSException de) {
                            throw new UnsupportedOperationException();
                        }
                        if (intl == intr) {
                            tmpResult = 0;
                        } else {
                            tmpResult =  intl > intr ? 1 : -1;
                        }

                        break;

                    // A type not listed leaves tmpResult at 0, since the loop only moves on to a
                    // new key while tmpResult is 0, so such a key always ties.
                    default:
                        break;
                }

                // The first key that differs decides: sort type 1 keeps the sign and any other
                // non-zero type negates it, giving descending order.
                if (tmpResult != 0 && sortKeys[i][2] != 0) {
                    if (sortKeys[i][2] == 1) {
                        result = tmpResult;
                        break;
                    } else {
                        result = -tmpResult;
                        break;
                    }
                } else {
                    continue;
                }

            }

            // 0 when every key tied or was skipped.
            return result;

        } catch (DSException e) {
            // compare cannot throw a checked exception, so a failing init is rethrown unchecked.
            throw new UnsupportedOperationException();
        }
    }
}
