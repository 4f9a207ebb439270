/*
 * Presents the rows of another relation data in a new order, either fully sorted on one or more
 * columns or cut down to a head or tail slice given as a count or a fraction. The constructor does
 * all the work up front. For sorting, it boxes every source row id, sorts the ids with a
 * comparator that loads two scratch tuples per comparison, and stores the ordered ids in
 * resultIds. For top-N, it walks the source cursor. Later row ids are built over resultIds, while
 * tuples, metadata and emptiness still come from the wrapped data. A cancel flag is polled during
 * the work and aborts it through CancelActionException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.IntListRowID;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.Int2DimensionArrayList;

/**
 * Row ids in resultIds are ids of the wrapped relation, so every tuple this class hands out is
 * created by, and returned to, the wrapped data.
 */
public final class SetExpRelationData extends ARelationData implements JCancelListener
{
    /**
     * Source rows: tuples, metadata and emptiness are all taken from here.
     */
    private IRelationData relationData;
    /**
     * Cursor over the source rows, created once in the constructor and consumed by sort or top-N;
     * onClose drops it.
     */
    private IRowID rowIDs;
    private RelationMetaData metaData;
    private IOperatorInformation operatorInfo;
    /**
     * Ordered source row ids produced by computeResult; left null when a cancel interrupts the
     * constructor.
     */
    private IntList resultIds;
    private DSLog log;
    /**
     * Set by cancel and polled inside every collecting loop and every comparison; once set,
     * createRowID and createTupleReal refuse to work.
     */
    private boolean canceled;
    /**
     * Whether onClose also closes the wrapped data.
     */
    private boolean closeData;

    // Only the first maxLobLength bytes/characters of a LOB take part in a comparison
    private static int maxLobLength;
    /**
     * Position at which LOB reads start; getSubString and getBytes are always called with this
     * value and a length capped at maxLobLength.
     */
    private static int lobStartPos;
    
    /**
     * Metadata and the source cursor are taken before the operator type is checked. Only sort,
     * sort-collector and top-N information are accepted; any other type fails with 5140. The
     * result is computed eagerly, so construction can be slow on large inputs.
     */
    public SetExpRelationData(final String s, final IRelationData relationData, final IOperatorInformation operatorInfo, final DSLog dsLog, final boolean closeData) throws DSException {
        super(s);
        this.closeData = closeData;
        this.log = dsLog;
        this.relationData = relationData;
        this.metaData = (RelationMetaData)relationData.getMetaData();
        this.rowIDs = relationData.createRowID();
        this.canceled = false;
        if (!OperatorInfoToolkit.isSortInformation(operatorInfo.informationType()) && !OperatorInfoToolkit.isSortInformationCollector(operatorInfo.informationType()) && !OperatorInfoToolkit.isTopNInformation(operatorInfo.informationType())) {
            throw new DSException(5140, new Object[] { "set expression type error" });
        }
        this.operatorInfo = operatorInfo;
        // CancelActionException is unchecked, since it escapes compare through Arrays.sort. It is
        // caught only here, and the object stays usable but has no result list.
        try {
            this.resultIds = this.computeResult(this.operatorInfo);
        }
        catch (CancelActionException e) {
            this.resultIds = null;
        }
    }
    
    /**
     * Types 0 and 1 take getN() rows, and types 2 and 3 take a fraction of the row count. For
     * example, 10 rows at 0.25 gives Math.round(2.5) = 3 rows. A fraction of 1.0 or more takes
     * every row. Any other type code throws 5146. The head-or-tail choice is left to collectTopN.
     */
    private IntList collectTopNIds(final IOperatorInformation operatorInformation) throws DSException, CancelActionException {
        final ITopNInformation topNInformation = (ITopNInformation)operatorInformation;
        final IntList list = new Int2DimensionArrayList();
        if (topNInformation.getTopNType() == 0 || topNInformation.getTopNType() == 1) {
            this.collectTopN(list, topNInformation, topNInformation.getN(), 0);
        }
        else if (topNInformation.getTopNType() == 2 || topNInformation.getTopNType() == 3) {
            int n;
            if (topNInformation.getPercent() >= 1.0) {
                n = this.rowIDs.size();
            }
            else {
                n = (int)Math.round(this.rowIDs.size() * topNInformation.getPercent());
            }
            this.collectTopN(list, topNInformation, n, 0);
        }
        else {
            throw new DSException(5146, new Object[] { "topN type error" });
        }
        return list;
    }
    
    /**
     * n2 is the starting offset and both callers pass 0. Types 0 and 2 take the first n rows from
     * the start. Types 1 and 3 take rows from the end: with 10 rows and n = 3, the cursor is set
     * to position 7 and everything next() returns from there is collected. When n is at least the
     * row count, the position stays 0 and all rows are kept. Cancellation is checked before each
     * row is added.
     */
    private void collectTopN(final IntList list, final ITopNInformation topNInformation, final int n, int n2) throws DSException, CancelActionException {
        if (topNInformation.getTopNType() == 0 || topNInformation.getTopNType() == 2) {
            this.rowIDs.beforeFirst();
            while (this.rowIDs.next()) {
                if (this.canceled) {
                    this.log.info(5100, new Object[] { "cancel happened, topN stop" });
                    throw new CancelActionException("cancel happened, topN stop");
                }
                // The counter is raised before the test, so with n = 3 the fourth row sees 4 > 3
                // and stops without being added; n = 0 yields an empty list.
                if (++n2 > n) {
                    break;
                }
                list.add(this.rowIDs.getCurrentRowID());
            }
        }
        else if (topNInformation.getTopNType() == 1 || topNInformation.getTopNType() == 3) {
            // Only a count smaller than the row count moves the start; otherwise the start stays
            // at the caller's offset.
            if (n < this.rowIDs.size()) {
                n2 = this.rowIDs.size() - n;
            }
            this.rowIDs.setPosition(n2);
            while (this.rowIDs.next()) {
                if (this.canceled) {
                    this.log.info(5101, new Object[] { "cancel happened, topN stop" });
                    throw new CancelActionException("cancel happened, topN stop");
                }
                // Like the leading branch, this adds the row id from getCurrentRowID.
                list.add(this.rowIDs.getCurrentRowID());
            }
        }
    }
    
    /**
     * A single sort information is wrapped as a one-key array, and a collector contributes its
     * keys in index order, which is the priority order used by the comparator. Row ids are read in
     * source order, sorted as boxed Integers and unboxed into the result list. Arrays.sort on
     * objects is stable, so rows that tie on every key keep their source order.
     */
    private IntList sort(final IOperatorInformation operatorInformation) throws DSException, CancelActionException {
        ISortInformation[] array = null;
        if (OperatorInfoToolkit.isSortInformation(operatorInformation.informationType())) {
            array = new ISortInformation[1];
            array[0] = (ISortInformation)operatorInformation;
        }
        else if (OperatorInfoToolkit.isSortInformationCollector(operatorInformation.informationType())) {
            final ISortInformationCollector sortInformationCollector = (ISortInformationCollector)operatorInformation;
            array = new ISortInformation[sortInformationCollector.size()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = sortInformationCollector.getSortInformation(i);
            }
        }
        Integer[] original = null;
        final IntList list = new Int2DimensionArrayList();
        int n = 0;
        synchronized (this.rowIDs) {
            // The array is sized from size(), and n counts how many ids next() actually delivered.
            original = new Integer[this.rowIDs.size()];
            this.rowIDs.beforeFirst();
            synchronized (original) {
                while (this.rowIDs.next()) {
                    if (this.canceled) {
                        this.log.info(5102, new Object[] { "cancel happened, sort to " + (n + 1) });
                        throw new CancelActionException("cancel happened, sort to " + (n + 1));
                    }
                    original[n++] = new Integer(this.rowIDs.getCurrentRowID());
                }
                // A non-empty cursor that yields no row at all is reported as 5147.
                if (this.rowIDs.size() > 0 && n < 1) {
                    throw new DSException(5147, new Object[] { "original row id next action error" });
                }
                // Two scratch tuples are reused for every comparison; the finally block returns
                // them to the source whether the sort ends normally, is cancelled or fails.
                final ITuple tuple = this.relationData.createTuple();
                final ITuple tuple2 = this.relationData.createTuple();
                try {
                    Arrays.sort(original, new TupleIDComparator(array, this.metaData, tuple, tuple2));
                }
                catch (CancelActionException ex) {
                    throw ex;
                }
                finally {
                    this.relationData.removeTuple(tuple);
                    this.relationData.removeTuple(tuple2);
                }
            }
        }
        synchronized (list) {
            // The sorted ids are unboxed in order, so list position equals final rank.
            for (int j = 0; j < original.length; ++j) {
                list.add((int)original[j]);
            }
        }
        return list;
    }
    
    @Override
    protected void onRemoveTuple(final ITuple tuple) throws DSException {
        this.relationData.removeTuple(tuple);
    }
    
    @Override
    protected ITuple createTupleReal() throws DSException {
        if (this.canceled) {
            throw new DSException(5141, new Object[] { "action has been canceled, calling error" });
        }
        return this.relationData.createTuple();
    }
    
    @Override
    protected void onClose() throws DSException {
        this.rowIDs = null;
        if (this.closeData) {
            this.relationData.close();
        }
    }
    
    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }
    
    @Override
    public IRowID createRowID() throws DSException {
        if (this.canceled) {
            throw new DSException(5142, new Object[] { "action has been canceled, calling error" });
        }
        return this.newRowID();
    }
    
    private synchronized IRowID newRowID() throws DSException {
        return new IntListRowID(this.resultIds);
    }
    
    /**
     * Reads the field rather than its parameter, so the constructor must assign operatorInfo
     * before calling this. Sort types are tested before top-N.
     */
    private IntList computeResult(final IOperatorInformation operatorInformation) throws DSException, CancelActionException {
        if (OperatorInfoToolkit.isSortInformation(this.operatorInfo.informationType()) || OperatorInfoToolkit.isSortInformationCollector(this.operatorInfo.informationType())) {
            return this.sort(this.operatorInfo);
        }
        if (OperatorInfoToolkit.isTopNInformation(this.operatorInfo.informationType())) {
            return this.collectTopNIds(this.operatorInfo);
        }
        throw new DSException(5140, new Object[] { "set expression type error" });
    }
    
    @Override
    public int getType() throws DSException {
        return 67108877;
    }
    
    @Override
    public boolean isEmpty() throws DSException {
        if (this.relationData.isEmpty()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void cancel(final CancelEvent cancelEvent) throws DSException {
        assert cancelEvent != null : "Cancel Event was null";
        this.canceled = true;
    }
    
    @Override
    public long getIOTime() {
        return 0L;
    }
    
    static {
        // LOB comparisons read at most 1024 bytes or characters, starting at position 1.
        SetExpRelationData.maxLobLength = 1024;
        SetExpRelationData.lobStartPos = 1;
    }
    
    /**
     * Orders boxed row ids by loading each id into its scratch tuple and testing the sort keys in
     * priority order, where the first key with a non-zero outcome decides. All working values live
     * in fields and are overwritten on every call, so one instance must serve only one sort at a
     * time.
     */
    private class TupleIDComparator implements Comparator
    {
        // Per sort key: column index, column type, sort type, ignore-case flag
        private int[][] sortKeys;
        private ITuple leftTuple;
        private ITuple rightTuple;
        /**
         * Per-call outcome and null flags, reset at the start of each compare.
         */
        private int result;
        private int cmp;
        private boolean leftNull;
        private boolean rightNull;
        /**
         * Starts true and turns false for the rest of the sort the first time isNull throws. From
         * then on, nulls are handled only by the wasNull checks in compareValues.
         */
        private boolean nullAware;
        /**
         * Scratch holders for compareValues, grouped by value kind and overwritten by each
         * comparison.
         */
        boolean lb;
        boolean rb;
        int r;
        int j1;
        int j2;
        int i1;
        int i2;
        long l1;
        long l2;
        float f1;
        float f2;
        float f3;
        double d1;
        double d2;
        double d3;
        Blob blob1;
        Blob blob2;
        Clob clob1;
        Clob clob2;
        String s1;
        String s2;
        Date date1;
        Date date2;
        Time time1;
        Time time2;
        Timestamp tt1;
        Timestamp tt2;
        BigDecimal bd1;
        BigDecimal bd2;
        
        /**
         * The scratch tuples stay owned by the caller, which removes them after sorting.
         */
        public TupleIDComparator(final ISortInformation[] array, final RelationMetaData relationMetaData, final ITuple leftTuple, final ITuple rightTuple) throws DSException {
            this.leftTuple = leftTuple;
            this.rightTuple = rightTuple;
            this.sortKeys = this.buildSortKeys(array, relationMetaData);
            this.nullAware = true;
        }
        
        /**
         * Each key's reference name is resolved to a column index, and the row stores that index,
         * the column's type code, the sort type, and ignore-case as 1 or 0. A ConditionException
         * from the reference is wrapped as 5148.
         */
        private int[][] buildSortKeys(final ISortInformation[] array, final RelationMetaData relationMetaData) throws DSException {
            final int[][] array2 = new int[array.length][4];
            String name = null;
            for (int i = 0; i < array.length; ++i) {
                try {
                    name = array[i].getReference().getName();
                }
                catch (ConditionException ex) {
                    throw new DSException(5148, new Object[] { "Condition Exception" }, ex);
                }
                array2[i][0] = relationMetaData.findColumn(name);
                array2[i][1] = relationMetaData.getColumnType(relationMetaData.findColumn(name));
                array2[i][2] = array[i].getSortType();
                array2[i][3] = (array[i].isIgnoreCase() ? 1 : 0);
            }
            return array2;
        }
        
        @Override
        public int compare(final Object o, final Object o2) {
            if (o != null && o2 != null) {
                // Cancellation is thrown from inside the comparison, so it passes unchecked
                // through Arrays.sort to sort and then to the constructor.
                if (SetExpRelationData.this.canceled) {
                    SetExpRelationData.this.log.info(5102, new Object[] { "sort action canceled at " + (int)o + " and " + (int)o2 });
                    throw new CancelActionException("sort action canceled at " + (int)o + " and " + (int)o2);
                }
                this.initTuples(o, o2);
                this.result = 0;
                this.rightNull = false;
                this.leftNull = false;
                for (int i = 0; i < this.sortKeys.length; ++i) {
                    this.cmp = 0;
                    // Sort type 0 means the key takes no part in ordering.
                    if (this.sortKeys[i][2] != 0) {
                        if (this.nullAware) {
                            try {
                                this.leftNull = this.leftTuple.isNull(this.sortKeys[i][0]);
                                this.rightNull = this.rightTuple.isNull(this.sortKeys[i][0]);
                            }
                            catch (DSException ex) {
                                this.nullAware = false;
                            }
                        }
                        // Two nulls tie and the loop moves on to the next key.
                        if (this.nullAware && this.leftNull && this.rightNull) {
                            this.cmp = 0;
                        }
                        else if (this.nullAware && this.leftNull) {
                            if (this.sortKeys[i][2] == 1) {
                                this.cmp = -1;
                            }
                            else {
                                this.cmp = 1;
                            }
                            this.result = this.cmp;
                            break;
                        }
                        else if (this.nullAware && this.rightNull) {
                            if (this.sortKeys[i][2] == 1) {
                                this.cmp = 1;
                            }
                            else {
                                this.cmp = -1;
                            }
                            this.result = this.cmp;
                            break;
                        }
                        else {
                            // The value 0 passed in only serves compareValues as scratch.
                            this.cmp = this.compareValues(this.leftTuple, this.rightTuple, this.sortKeys[i], this.cmp);
                            // Equal values fall through to the next key, so later keys break ties.
                            if (this.cmp == 0 || this.sortKeys[i][2] == 0) {
                                continue;
                            }
                            if (this.sortKeys[i][2] == 1) {
                                this.result = this.cmp;
                                break;
                            }
                            // Sort types other than 1 reverse the natural order.
                            this.result = -this.cmp;
                            break;
                        }
                    }
                }
                return this.result;
            }
            return 0;
        }
        
        /**
         * Positions the scratch tuples on the two row ids. DSException is wrapped because
         * Comparator.compare cannot throw checked exceptions.
         */
        private void initTuples(final Object o, final Object o2) {
            try {
                this.leftTuple.init((int)o);
                this.rightTuple.init((int)o2);
            }
            catch (DSException ex) {
                throw new RuntimeException("DSException, can't get int from ITuple : " + ex.getMessage(), ex);
            }
        }
        
        /**
         * Branches on the column type code stored in the key and reads both values with the
         * matching getter. wasNull reports whether the last get on that tuple produced null, so it
         * is checked after both reads. Parameter r is reused as scratch for the sign, and the
         * method returns the field r. Any type code not handled throws
         * UnsupportedOperationException, which ends the sort.
         */
        private int compareValues(final ITuple tuple, final ITuple tuple2, final int[] array, int r) {
            switch (array[1]) {
                case -7: {
                    try {
                        this.lb = tuple.getBoolean(array[0]);
                        this.rb = tuple2.getBoolean(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            // false maps to 0 and true to 1, so false sorts before true and the
                            // difference is always -1, 0 or 1.
                            this.i1 = (this.lb ? 1 : 0);
                            this.i2 = (this.rb ? 1 : 0);
                            this.r = this.i1 - this.i2;
                        }
                    }
                    catch (DSException ex) {
                        throw new RuntimeException("DSException, can't get boolean from ITuple : " + ex.getMessage(), ex);
                    }
                    break;
                }
                case 12: {
                    try {
                        this.s1 = tuple.getString(array[0]);
                        this.s2 = tuple2.getString(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else if (array[3] == 1) {
                            this.r = this.s1.compareToIgnoreCase(this.s2);
                        }
                        else {
                            this.r = this.s1.compareTo(this.s2);
                        }
                    }
                    catch (DSException ex2) {
                        throw new RuntimeException("DSException, can't get string from ITuple : " + ex2.getMessage(), ex2);
                    }
                    break;
                }
                case 3: {
                    try {
                        this.bd1 = tuple.getBigDecimal(array[0]);
                        this.bd2 = tuple2.getBigDecimal(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            this.r = this.bd1.compareTo(this.bd2);
                        }
                    }
                    catch (DSException ex3) {
                        throw new RuntimeException("DSException, can't get bigdecimal from ITuple : " + ex3.getMessage(), ex3);
                    }
                    break;
                }
                case -6: {
                    try {
                        this.i1 = tuple.getByte(array[0]);
                        this.i2 = tuple2.getByte(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else if (this.i1 == this.i2) {
                            this.r = 0;
                        }
                        else {
                            if (this.i1 > this.i2) {
                                r = 1;
                            }
                            else {
                                r = -1;
                            }
                            this.r = r;
                        }
                    }
                    catch (DSException ex4) {
                        throw new RuntimeException("DSException, can't get int from ITuple : " + ex4.getMessage(), ex4);
                    }
                    break;
                }
                case 5: {
                    try {
                        this.i1 = tuple.getShort(array[0]);
                        this.i2 = tuple2.getShort(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else if (this.i1 == this.i2) {
                            this.r = 0;
                        }
                        else {
                            if (this.i1 > this.i2) {
                                r = 1;
                            }
                            else {
                                r = -1;
                            }
                            this.r = r;
                        }
                    }
                    catch (DSException ex5) {
                        throw new RuntimeException("DSException, can't get short from ITuple : " + ex5.getMessage(), ex5);
                    }
                    break;
                }
                case 4: {
                    try {
                        this.i1 = tuple.getInt(array[0]);
                        this.i2 = tuple2.getInt(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else if (this.i1 == this.i2) {
                            this.r = 0;
                        }
                        else {
                            if (this.i1 > this.i2) {
                                r = 1;
                            }
                            else {
                                r = -1;
                            }
                            this.r = r;
                        }
                    }
                    catch (DSException ex6) {
                        throw new RuntimeException("DSException, can't get int from ITuple : " + ex6.getMessage(), ex6);
                    }
                    break;
                }
                case -5: {
                    try {
                        this.l1 = tuple.getLong(array[0]);
                        this.l2 = tuple2.getLong(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else if (this.l1 == this.l2) {
                            this.r = 0;
                        }
                        else {
                            if (this.l1 > this.l2) {
                                r = 1;
                            }
                            else {
                                r = -1;
                            }
                            this.r = r;
                        }
                    }
                    catch (DSException ex7) {
                        throw new RuntimeException("DSException, can't get long from ITuple : " + ex7.getMessage(), ex7);
                    }
                    break;
                }
                case 6: {
                    try {
                        this.f1 = tuple.getFloat(array[0]);
                        this.f2 = tuple2.getFloat(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            // A difference whose magnitude falls under the threshold counts as
                            // equal, so such values tie and fall to the next key. For example, 2.5
                            // against 1.5 gives a difference of 1.0 and r = 1. A NaN difference
                            // fails both tests and gives -1.
                            this.f3 = this.f1 - this.f2;
                            if (Math.abs(this.f3) < 3.999999886872274E-9) {
                                this.r = 0;
                            }
                            else {
                                if (this.f3 > 0.0f) {
                                    r = 1;
                                }
                                else {
                                    r = -1;
                                }
                                this.r = r;
                            }
                        }
                    }
                    catch (DSException ex8) {
                        throw new RuntimeException("DSException, can't get float from ITuple : " + ex8.getMessage(), ex8);
                    }
                    break;
                }
                case 8: {
                    try {
                        this.d1 = tuple.getDouble(array[0]);
                        this.d2 = tuple2.getDouble(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            this.d3 = this.d1 - this.d2;
                            // Differences below 4.0E-16 count as equal. For example, 0.1 + 0.2
                            // against 0.3 differs by about 5.55E-17, so the two tie.
                            if (Math.abs(this.d3) < 4.0E-16) {
                                this.r = 0;
                            }
                            else {
                                if (this.d3 > 0.0) {
                                    r = 1;
                                }
                                else {
                                    r = -1;
                                }
                                this.r = r;
                            }
                        }
                    }
                    catch (DSException ex9) {
                        throw new RuntimeException("DSException, can't get double from ITuple : " + ex9.getMessage(), ex9);
                    }
                    break;
                }
                case 91: {
                    try {
                        this.date1 = tuple.getDate(array[0]);
                        this.date2 = tuple2.getDate(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            this.r = this.date1.compareTo(this.date2);
                        }
                    }
                    catch (DSException ex10) {
                        throw new RuntimeException("DSException, can't get date from ITuple : " + ex10.getMessage(), ex10);
                    }
                    break;
                }
                case 92: {
                    try {
                        this.time1 = tuple.getTime(array[0]);
                        this.time2 = tuple2.getTime(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            this.r = this.time1.compareTo(this.time2);
                        }
                    }
                    catch (DSException ex11) {
                        throw new RuntimeException("DSException, can't get time from ITuple : " + ex11.getMessage(), ex11);
                    }
                    break;
                }
                case 93: {
                    try {
                        this.tt1 = tuple.getTimeStamp(array[0]);
                        this.tt2 = tuple2.getTimeStamp(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            this.r = this.tt1.compareTo(this.tt2);
                        }
                    }
                    catch (DSException ex12) {
                        throw new RuntimeException("DSException, can't get timestamp from ITuple : " + ex12.getMessage(), ex12);
                    }
                    break;
                }
                case 2005: {
                    try {
                        this.clob1 = tuple.getClob(array[0]);
                        this.clob2 = tuple2.getClob(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            // Only the first maxLobLength characters take part, so two
                            // 2000-character values that first differ at character 1500 tie on
                            // this key.
                            this.j1 = this.clobLength(this.clob1);
                            this.j2 = this.clobLength(this.clob2);
                            this.s1 = this.clob1.getSubString(SetExpRelationData.lobStartPos, this.j1);
                            this.s2 = this.clob2.getSubString(SetExpRelationData.lobStartPos, this.j2);
                            if (array[3] == 1) {
                                this.r = this.s1.compareToIgnoreCase(this.s2);
                            }
                            else {
                                this.r = this.s1.compareTo(this.s2);
                            }
                        }
                    }
                    catch (DSException ex13) {
                        throw new RuntimeException("DSException, can't get clob from ITuple : " + ex13.getMessage(), ex13);
                    }
                    break;
                }
                case 2004: {
                    try {
                        this.blob1 = tuple.getBlob(array[0]);
                        this.blob2 = tuple2.getBlob(array[0]);
                        if (tuple.wasNull() || tuple2.wasNull()) {
                            this.r = this.compareNulls(tuple, tuple2);
                        }
                        else {
                            // Both values are cut to at most maxLobLength bytes before
                            // compareBytes.
                            this.j1 = this.blobLength(this.blob1);
                            this.j2 = this.blobLength(this.blob2);
                            this.r = this.compareBytes(this.blob1.getBytes(SetExpRelationData.lobStartPos, this.j1), this.blob2.getBytes(SetExpRelationData.lobStartPos, this.j2));
                        }
                    }
                    catch (DSException ex14) {
                        throw new RuntimeException("DSException, can't get blob from ITuple : " + ex14.getMessage(), ex14);
                    }
                    break;
                }
                default: {
                    throw new UnsupportedOperationException("not support data type in Types : " + Types.getDataTypeName(array[1]));
                }
            }
            return this.r;
        }
        
        /**
         * Reads the null state left by the last get on each tuple. Two nulls tie, and a null on
         * the left sorts first (-1). Everything else gives 1, which covers only a null on the
         * right, because the callers reach this only when one side was null. compare then reverses
         * the result for sort types other than 1.
         */
        private int compareNulls(final ITuple tuple, final ITuple tuple2) throws DSException {
            if (tuple.wasNull() && tuple2.wasNull()) {
                return 0;
            }
            if (tuple.wasNull() && !tuple2.wasNull()) {
                return -1;
            }
            return 1;
        }
        
        /**
         * Length decides first, so a 3-byte value sorts before a 5-byte value (-2) whatever the
         * contents. Equal lengths are compared byte by byte as signed Java bytes, so 0x80 (-128)
         * sorts before 0x01.
         */
        private int compareBytes(final byte[] array, final byte[] array2) {
            if (array.length != array2.length) {
                return array.length - array2.length;
            }
            for (int i = 0; i < array.length; ++i) {
                if (array[i] != array2[i]) {
                    return array[i] - array2[i];
                }
            }
            return 0;
        }
        
        /**
         * Caps the read length at maxLobLength. For example, a 300-byte blob reads 300 bytes and a
         * 5000-byte blob reads 1024, so the int cast never overflows.
         */
        private int blobLength(final Blob blob) throws DSException {
            if (blob.length() < SetExpRelationData.maxLobLength) {
                return (int)blob.length();
            }
            return SetExpRelationData.maxLobLength;
        }
        
        /**
         * Same cap as blobLength, counted in characters.
         */
        private int clobLength(final Clob clob) throws DSException {
            if (clob.length() < SetExpRelationData.maxLobLength) {
                return (int)clob.length();
            }
            return SetExpRelationData.maxLobLength;
        }
    }
}
