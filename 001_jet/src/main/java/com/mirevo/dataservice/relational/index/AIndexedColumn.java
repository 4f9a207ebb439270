/*
 * Base for one indexed column of a column-indexed relation. It holds the column's name, its owning
 * relation, an int list and a map from relation index to the column's own position, plus a current
 * position. updateCurrentRelationIndex moves that position through the map, and isActive reports
 * whether the owner's active column is this object. Every typed find method (first, next,
 * previous, last) and every value getter, across ten value types, throws
 * UnsupportedOperationException here, so a concrete column overrides the group for its own type.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.index.JIndexedColumn;
import com.mirevo.dataservice.relational.ARowID;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntHashtable;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public abstract class AIndexedColumn extends ARowID implements JIndexedColumn, IRowID {

    /**
     * Position value for before the first entry. Being static, it is shared by all instances of
     * every subclass.
     */
    protected static int POSBeforeFirst = -1;

    protected final String name;
    protected final ColumnIndexedRelationImpl ownerRelation;
    /**
     * Maps a relation index to this column's position. updateCurrentRelationIndex reads it, and
     * its initial size comes from the owner at construction.
     */
    protected final IntHashtable relationIdnex2Position;
    protected final IntList relationIndex;

    /**
     * Not assigned in this class, so it stays 0 until a subclass sets it.
     */
    protected int POSAfterLast;

    protected int position;

    /**
     * Reads ownerRelation.size() once, so both structures are sized from the relation as it is at
     * construction. A null ownerRelation throws NullPointerException here.
     */
    protected AIndexedColumn(String name, ColumnIndexedRelationImpl ownerRelation) throws DSException {
        super(0, 0);
        this.name = name;
        this.ownerRelation = ownerRelation;
        final int size = ownerRelation.size();
        relationIndex = new OneDimensionIntArrayList(size);
        relationIdnex2Position = new IntHashtable(size);
    }

    public String getName() throws DSException {
        return name;
    }

    /**
     * The parameter shadows the field and serves as a map key; it is not stored itself. If the map
     * holds 7 -> 2, a call with 7 sets the field to 2.
     */
    protected void updateCurrentRelationIndex(int position) throws DSException {
        this.position = relationIdnex2Position.get(position);
    }

    /**
     * Compares references, so the result is true only for this exact object, not for another
     * column with the same name.
     */
    protected boolean isActive() throws DSException {
        return ownerRelation.activeColumn == this;
    }

    /**
     * Each find method ignores its key and hint. It throws the unchecked
     * UnsupportedOperationException rather than DSException, so a caller that catches only
     * DSException does not catch it.
     */
    public boolean findFirst(int _int, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(int _int, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(int _int, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(int _int, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Each getter in this class throws too, whatever the position field holds.
     */
    public int getInt() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Overload resolution picks the group by the key's static type: findFirst(5, 0) binds to the
     * int version, findFirst(5L, 0) to this long version, and findFirst(5f, 0) to the float one.
     */
    public boolean findFirst(long _long, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(long _long, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(long _long, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(long _long, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public long getLong() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(float _float, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(float _float, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(float _float, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(float _float, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public float getFloat() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Because a float overload also exists, findFirst(1.5f, h) chooses float and findFirst(1.5, h)
     * chooses this double version.
     */
    public boolean findFirst(double _double, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(double _double, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(double _double, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(double _double, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public double getDouble() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * BigDecimal and BigInteger are unrelated classes, so a BigInteger key never reaches these
     * overloads and goes to the group below.
     */
    public boolean findFirst(BigDecimal _bigDecimal, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(BigDecimal _bigDecimal, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(BigDecimal _bigDecimal, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(BigDecimal _bigDecimal, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public BigDecimal getBigDecimal() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(BigInteger _bigInteger, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(BigInteger _bigInteger, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(BigInteger _bigInteger, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(BigInteger _bigInteger, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public BigInteger getBigInteger() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Several reference-typed overloads share these names, so a bare null key such as
     * findFirst(null, 0) is ambiguous and does not compile without a cast.
     */
    public boolean findFirst(String _string, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(String _string, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(String _string, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(String _string, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public String getString() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * These overloads take the com.mirevo.api.datatypes Date imported above, so a java.util.Date
     * argument does not match them.
     */
    public boolean findFirst(Date _date, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Date _date, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Date _date, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Date _date, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Date getDate() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findFirst(Time _time, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Time _time, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Time _time, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Time _time, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Time getTime() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Last group of the set: ten value types, each with four find methods and one getter, make
     * fifty methods in all, and every one throws.
     */
    public boolean findFirst(Timestamp _timestamp, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findNext(Timestamp _timestamp, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findPrevious(Timestamp _timestamp, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean findLast(Timestamp _timestamp, int hint) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp() throws DSException {
        throw new UnsupportedOperationException();
    }
}
