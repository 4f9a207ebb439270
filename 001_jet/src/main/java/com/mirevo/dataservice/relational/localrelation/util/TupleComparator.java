/*
 * Tests two tuples for equality in three stages: column count, then column types position by
 * position, then the values at each tuple's current row; the first non-zero stage result is
 * returned, and 0 means every stage agreed. Each value is read with the getter that matches its
 * column type, nullness is checked through wasNull right after both reads, and only then are the
 * values compared. Arguments that are not both tuples give -1, and a DSException from the metadata
 * or the getters is rethrown unchecked. Nullness, string and object mismatches give -1 in either
 * argument order, so only zero versus non-zero is dependable.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

public final class TupleComparator implements java.util.Comparator {
    public TupleComparator() {
    }

    @Override
    public int compare(Object object1, Object object2) {
        if (object1 instanceof ITuple && object2 instanceof ITuple) {
            ITuple tuple1 = (ITuple)object1;
            ITuple tuple2 = (ITuple)object2;

            try {
                JRelationMetaData metaData1 = tuple1.getMetaData();
                JRelationMetaData metaData2 = tuple2.getMetaData();
                //是否有相同的数量的列
                int result;
                // Count is checked first because compareColumnTypes walks the first tuple's types
                // and indexes the second's array at the same positions, which needs equal lengths.
                if ((result = compareColumnCount(metaData1, metaData2)) != 0) {
                    return result;
                }

                if ((result = compareColumnTypes(metaData1, metaData2)) != 0) {
                    return result;
                }

                // Reached only when counts and types match, so compareColumnValues can read both
                // tuples using the first tuple's types.
                if ((result = compareColumnValues(metaData1, metaData2, tuple1, tuple2)) != 0) {
                    return result;
                }
            } catch (DSException e) {
                // Comparator.compare cannot declare the checked DSException, so it is wrapped in a
                // RuntimeException that carries no message or cause.
                throw new RuntimeException();
            }

            return 0;
        } else {
            // Even the same non-tuple object passed as both arguments gives -1.
            return -1;
        }
    }

    /**
     * 比较值是否相同
     */
    private int compareColumnValues(JRelationMetaData metaData1, JRelationMetaData metaData2, ITuple tuple1, ITuple tuple2) throws DSException {
        // Types come from the first tuple only, which works because compareColumnTypes has already
        // found both tuples' types equal; getColumnType takes 1-based positions.
        int[] types1 = new int[metaData1.getColumnCount()];

        int result;
        for(int index = 0; index < metaData1.getColumnCount(); ++index) {
            types1[index] = metaData1.getColumnType(index + 1);
        }

        for(int index = 0; index < metaData1.getColumnCount(); ++index) {
            // Columns are compared left to right and the first difference decides; a type with no
            // case of its own falls to the default branch, which reads through getObject and
            // compares with equals.
            switch(types1[index]) {
                case -7:
                    // Both values must be read before compareNullness, since wasNull reports on
                    // each tuple's last read; calling it first would test the previous column
                    // instead.
                    boolean b1 = tuple1.getBoolean(index + 1);
                    boolean b2 = tuple2.getBoolean(index + 1);
                    // compareNullness returns 0 only when both tuples' last reads agree on
                    // nullness, so a null and a non-null value stop the loop with -1 here.
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareBooleans(b1, b2)) != 0) {
                        return result;
                    }
                    break;
                case -6:
                    // Byte, int and short values are widened to long so that one compareLongs
                    // serves all three; for example, bytes 3 and 7 give -1.
                    long byte1 = (long)tuple1.getByte(index + 1);
                    long byte2 = (long)tuple2.getByte(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareLongs(byte1, byte2)) != 0) {
                        return result;
                    }
                    break;
                case -5:
                    long long1 = tuple1.getLong(index + 1);
                    long long2 = tuple2.getLong(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareLongs(long1, long2)) != 0) {
                        return result;
                    }
                    break;
                case 4:
                    long int1 = (long)tuple1.getInt(index + 1);
                    long int2 = (long)tuple2.getInt(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareLongs(int1, int2)) != 0) {
                        return result;
                    }
                    break;
                case 5:
                    long short1 = (long)tuple1.getShort(index + 1);
                    long short2 = (long)tuple2.getShort(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareLongs(short1, short2)) != 0) {
                        return result;
                    }
                    break;
                case 6:
                    // The float is widened to double before the tolerance test.
                    double float1 = (double)tuple1.getFloat(index + 1);
                    double float2 = (double)tuple2.getFloat(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    // The tolerance is passed as a literal; compareDoubles is given each
                    // tuple's value in order.
                    if ((result = this.compareDoubles(float1, float2, 3.999999886872274E-9D)) != 0) {
                        return result;
                    }
                    break;
                case 8:
                    double double1 = tuple1.getDouble(index + 1);
                    double double2 = tuple2.getDouble(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    if ((result = this.compareDoubles(double1, double2, 4.0E-16D)) != 0) {
                        return result;
                    }
                    break;
                case 12:
                    String string1 = tuple1.getString(index + 1);
                    String string2 = tuple2.getString(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    // compareStrings is given each tuple's string in order.
                    if ((result = this.compareStrings(string1, string2)) != 0) {
                        return result;
                    }
                    break;
                default:
                    Object object1 = tuple1.getObject(index + 1);
                    Object object2 = tuple2.getObject(index + 1);
                    if ((result = this.compareNullness(tuple1, tuple2)) != 0) {
                        return result;
                    }

                    // compareObjects is given each tuple's object in order.
                    if ((result = this.compareObjects(object1, object2)) != 0) {
                        return result;
                    }
            }
        }

        return 0;
    }

    /**
     * 比较值的空属性
     */
    private int compareNullness(ITuple tuple1, ITuple tuple2) throws DSException {
        // When both cells are null this gives 0, and the loop goes on to compare whatever values
        // the getters returned for them.
        return tuple1.wasNull() == tuple2.wasNull() ? 0 : -1;
    }

    /**
     * 比较两对象
     */
    private int compareObjects(Object object1, Object object2) {
        // Two null values, as on a column null in both tuples, count as equal.
        return java.util.Objects.equals(object1, object2) ? 0 : -1;
    }

    /**
     * 比较两字符
     */
    private int compareStrings(String string1, String string2) {
        return java.util.Objects.equals(string1, string2) ? 0 : -1;
    }

    /**
     * 比较是否相同
     */
    private int compareBooleans(boolean b1, boolean b2) {
        // False sorts before true: true against false gives 1, false against true gives -1, and
        // equal values give 0.
        if (b1 && !b2) {
            return 1;
        } else {
            return !b1 && b2 ? -1 : 0;
        }
    }

    /**
     * 比较是否相同
     */
    private int compareDoubles(double d1, double d2, double m) {
        // The difference must exceed m to count; with m of 4.0E-16, d1 = 0 and d2 = 3E-16 give 0,
        // while d2 = 5E-16 gives -1.
        if (d1 - d2 > m) {
            return 1;
        } else {
            // With d1 equal to d2 the difference is 0, which lies within m, so this
            // returns 0.
            return d1 - d2 < -m ? -1 : 0;
        }
    }

    /**
     * 比较是否相同
     */
    private int compareLongs(long long1, long long2) {
        // For example, 5 against 3 gives 1 and 3 against 5 gives -1.
        if (long1 > long2) {
            return 1;
        } else {
            return long1 < long2 ? -1 : 0;
        }
    }

    /**
     * 比较列的数据属类型
     */
    private int compareColumnTypes(JRelationMetaData metaData1, JRelationMetaData metaData2) throws DSException {
        int[] types1 = new int[metaData1.getColumnCount()];

        int index;
        for(index = 0; index < metaData1.getColumnCount(); ++index) {
            types1[index] = metaData1.getColumnType(index + 1);
        }

        int[] types2 = new int[metaData2.getColumnCount()];

        for(index = 0; index < metaData2.getColumnCount(); ++index) {
            types2[index] = metaData2.getColumnType(index + 1);
        }

        // Loops over the first tuple's length only, relying on compareColumnCount having matched
        // the counts; with types 4,12 against 4,8 the second position decides and gives 1.
        for(index = 0; index < types1.length; ++index) {
            if (types1[index] > types2[index]) {
                return 1;
            }

            if (types1[index] < types2[index]) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * 进行列的数量比较
     */
    private int compareColumnCount(JRelationMetaData metaData1, JRelationMetaData metaData2) throws DSException {
        // Three columns against two gives 1, and two against three gives -1.
        if (metaData1.getColumnCount() > metaData2.getColumnCount()) {
            return 1;
        } else {
            return metaData1.getColumnCount() < metaData2.getColumnCount() ? -1 : 0;
        }
    }
}
