/*
 * Keeps the record positions of one leaf of the grouping tree and serves them to readers,
 * optionally ordering them first through a list of sort subgroups. Records arrive through
 * storeAndAccumulate or accumulateForBranch and are either appended to recordIndexes directly or
 * routed by sortRecord into ordered subgroups, whose indexes breaking later flattens back with
 * updateRecords. Readers block in peekFirstRecord or peekLastRecord on this object's monitor until
 * a record exists or broken is set, and every writer calls notifyAll after adding. breaking then
 * sorts, runs non-global record formulas, trims to topN or bottomN and sets broken. fetch and
 * fetchRecord run global formulas per record and advance dataBuffer.positions at each group end,
 * which updateLeafIndex reads to place the leaf in the leaf list.
 */
package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.JetRptFormula;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * Leaf node whose group type is 1; it holds record positions rather than child groups, so
 * getChildren, getSubgroups, getAvailSubgroups and fetchGroup all return null.
 */
public class LeafGroup
        extends GroupImpl {
    /**
     * Slot of this leaf in the leaf list, or -1 when unset; it is written into cell 0 of stored
     * records and is reassigned by updateLeafIndex from dataBuffer.positions.
     */
    private int addSibling = -1;

    /**
     * Non-null only when the model has a sort group that the server does not fully sort;
     * sortRecord keeps it ordered by group value and clear() sets it back to null.
     */
    Vector subGroups;

    /**
     * Positions of this leaf's records in the buffer or cursor, in output order; writers and the
     * peek methods access it under this object's monitor.
     */
    IntVector recordIndexes = new IntVector();

    /**
     * Snapshot taken by the first resetRecords call and restored by later calls; setAppend can
     * replace it directly.
     */
    private IntVector append;

    /**
     * Set once the first record has supplied the DB values, so the unsorted path in
     * storeAndAccumulate calls setDBValues only for that first record.
     */
    private boolean breaking = false;

    private static DSLog log = DSLog.getDSLog(LeafGroup.class.
                                              getName());

    /**
     * Model type 4 is a LeafGroupModel and every other type is treated as a ParaLeafGroupModel.
     * Without a sort group, or when the server sorts everything, subGroups stays null and records
     * are stored directly; otherwise one empty group is seeded, whose groupValue sortRecord fills
     * from the first record.
     */
    public LeafGroup(GroupModel gm) {
        super(gm);
        GroupModel sub = null;
        if (gm.getType() == 4) {
            sub = ( (LeafGroupModel) gm).sortGroupInLeaf;
        }
        else {
            sub = ( (ParaLeafGroupModel) gm).sortGroup;
        }
        if (sub == null || sub.isAllSortByServer()) {
            return;
        }
        subGroups = new Vector(10);
        subGroups.addElement(sub.createGroup(null, null));
    }

    final void setAddSibling(int addSibling) {
        this.addSibling = addSibling;
    }

    /**
     * When store is true, cell 0 gets addSibling or null before the superclass stores the record,
     * so the stored copy carries the leaf slot. Index bookkeeping then runs under this monitor so
     * waiting readers see a consistent list.
     */
    void storeAndAccumulate(JRecord r, boolean store) {
        if (store) {
            DbInteger k = (DbInteger) r.getCell(0);
            if (addSibling != -1) {
                k.set(addSibling);
            }
            else {
                k.setNull();
            }
        }
        super.storeAndAccumulate(r, store);
        synchronized (this) {
            if (model.dataBuffer.fromDump) { //record carries its record indexes as an array
                // In dump mode each record already holds all its positions as an int array, found
                // at the column named by element [2] of the level entry in cubeInfo.levelIndexes
                // for this model's level.
                int[] idx = (int[]) ( (DbArray) r.getCell(( (int[]) model.
                        dataBuffer.
                        cubeInfo.levelIndexes.get(model.level))[2])).getValue();
                for (int i = 0; i < idx.length; i++) {
                    recordIndexes.addElement(idx[i]);
                }
            }
            else {
                if (subGroups == null) {
                    recordIndexes.addElement(r.getRecordIndex());
                }
                else { //needs sort
                    sortRecord(r, subGroups);
                }
                try {
                    if (model.dataBuffer.needRefresh) {
                        //first record from first group, which is also using first
                        //record for db values
                        if (subGroups == null && !breaking) { //leaf group
                            breaking = true;
                            setDBValues(r);
                        }
                        else if (subGroups != null && subGroups.size() > 0) {
                            int recno = -1;
                            LeafGroup lg = ( (GroupImpl) subGroups.firstElement()).
                                           peekFirstLeafGroup();
                            if (lg.recordIndexes.size() > 0) {
                                recno = lg.recordIndexes.firstElement();
                            }
                            if (recno != -1 && model.dataBuffer.dbCursor != null) {
                                JRecord record = null;
                                record = model.dataBuffer.dbCursor.createRecord();
                                record.setPosition(recno);
                                record.refresh();
                                setDBValues(record);
                            }
                        }
                    }
                }
                catch (DSException e) {
                    // The DSException is only logged, so storing the record still completes and
                    // readers are still notified.
                    log.error(4045, e);
                }
            }

            // Wakes threads blocked in peekFirstRecord or peekLastRecord.
            notifyAll(); //notify waiting readers
        }
    }

    /**
     * Passes -1 as branch, so accumulateForBranch skips sibling routing and uses the plain
     * superclass accumulation.
     */
    void accumulateFiltered(JRecord r, int siblingDepth) {
        accumulateForBranch(r, siblingDepth, -1, null);
    }

    /**
     * A real branch index that differs from this leaf's own branch is handed to a sibling, built
     * on first use from the model registered under branchKey and linked back through brother;
     * nothing is then stored here. Otherwise the superclass accumulates and the record position is
     * stored or sorted.
     */
    void accumulateForBranch(JRecord r, int siblingDepth,
                             int branchIdx, String branchKey) {
        ParaGroupModel pgm = null;
        if (branchIdx != -1) {
            pgm = (ParaGroupModel) model;
        }
        if (branchIdx != -1 && this.branchIdx != branchIdx &&
            pgm.getSiblings() != null) {
            GroupImpl sibling = getSibling(branchIdx);
            if (sibling == null) {
                GroupModel gm = pgm.get(branchKey);
                sibling = gm.buildGroup(null, r, true);
                addSibling(branchIdx, sibling);
                sibling.brother = this;
            }
            sibling.accumulateFiltered(r, siblingDepth);
            return;
        }
        if (branchIdx != -1) {
            super.accumulateForBranch(r, siblingDepth, branchIdx, branchKey);
        }
        else {
            super.accumulateFiltered(r, siblingDepth);
        }
        synchronized (this) {
            if (subGroups == null) {
                // Unlike storeAndAccumulate, the slot is also persisted with update(0), since the
                // record was already stored before reaching this path.
                if (addSibling != -1) {
                    ( (DbInteger) r.getCell(0)).set(addSibling);
                    r.update(0);
                }
                recordIndexes.addElement(r.getRecordIndex());
            }
            else { //needs sort
                sortRecord(r, subGroups);
            }
            notifyAll(); //notify waiting readers
        }
    }

    /**
     * Blocks like peekFirstRecord and returns false when the group broke without any records, in
     * which case rec is unchanged.
     */
    public boolean peekFirstAvailRecord(JRecord rec) {
        peekFirstRecord(rec);
        return recordIndexes.size() > 0;
    }

    /**
     * Only this leaf's own branch is valid; any other index raises DSException 4139 carrying the
     * requested index.
     */
    public JRecord getFirstAvailRecord(int idx) throws DSException {
        if (idx == this.branchIdx) {
            return createFirstRecord();
        }
        else {
            throw new DSException(4139,
                                  new Object[] {
                                  new Integer(idx)});
        }
    }

    /**
     * Non-blocking counterpart of peekFirstRecord: throws 4137 when empty instead of waiting. Type
     * 5 models read from the parallel buffer, by this leaf's branch index when the model has one
     * and by branch name otherwise; other models read from the DB cursor.
     */
    JRecord createFirstRecord() throws DSException {
        JRecord rec = null;
        if (recordIndexes.size() == 0) {
            throw new DSException(4137);
        }

        GroupModel gm = getGroupModel();
        if (gm.getType() == 5) {
            ParaLeafGroupModel plgm = (ParaLeafGroupModel) gm;
            if (plgm.getBranchIdx() != -1) {
                rec = plgm.dataBuffer.parallelBuffer.createRecord(this.branchIdx);
            }
            else {
                rec = plgm.dataBuffer.parallelBuffer.createRecord(plgm.getBranchName());
            }
        }
        else {
            rec = gm.dataBuffer.dbCursor.createRecord();
        }
        rec.setPosition(recordIndexes.firstElement());
        rec.refresh(true);
        return rec;
    }

    /**
     * Blocks until at least one record index exists or the group has broken. A leaf that breaks
     * with no records leaves rec unchanged. Interrupts are logged and the wait resumes.
     */
    public synchronized void peekFirstRecord(JRecord rec) {
        // The loop re-tests the condition after every wakeup, so a notifyAll from a writer that
        // added nothing, or a logged interrupt, just resumes waiting.
        while (recordIndexes.size() == 0 && !broken) { //wait for the first record or break
            try {
                wait(); //wait before hold rec
            }
            catch (InterruptedException ex) {
                log.error(4046, ex);
            }
            catch (IllegalArgumentException ex) {
                log.error(4047, ex);
            }
            catch (IllegalMonitorStateException ex) {
                log.error(4048, ex);
            }

        }
        if (recordIndexes.size() > 0) {
            rec.setPosition(recordIndexes.firstElement());
        }
        // Passes the wakeup on so other threads waiting on this monitor also re-test their
        // conditions.
        notifyAll();
    }

    /**
     * get(idx) picks the child for the branch; a leaf answers only if it belongs to that branch
     * and is available, otherwise null, and a non-leaf child continues the search. The three
     * methods below follow the same pattern, without the availability check or using the last
     * record.
     */
    GroupImpl peekFirstAvailRecord(JRecord rec, int idx) {
        GroupImpl sub = (GroupImpl) get(idx);
        if (sub.getGroupType() == 1) {
            if (sub.branchIdx == idx && sub.isAvail()) {
                sub.peekFirstRecord(rec);
                return sub;
            }
            else {
                return null;
            }
        }
        else {
            return sub.peekFirstAvailRecord(rec, idx);
        }
    }

    GroupImpl peekFirstRecord(JRecord rec, int idx) {
        GroupImpl sub = (GroupImpl) get(idx);
        if (sub.getGroupType() == 1) {
            if (sub.branchIdx == idx) {
                sub.peekFirstRecord(rec);
                return sub;
            }
            else {
                return null;
            }
        }
        else {
            return sub.peekFirstRecord(rec, idx);
        }
    }

    GroupImpl peekLastAvailRecord(JRecord rec, int idx) {
        GroupImpl sub = (GroupImpl) get(idx);
        if (sub.getGroupType() == 1) {
            if (sub.branchIdx == idx && sub.isAvail()) {
                sub.peekLastRecord(rec);
                return sub;
            }
            else {
                return null;
            }
        }
        else {
            return sub.peekLastAvailRecord(rec, idx);
        }
    }

    GroupImpl peekLastRecord(JRecord rec, int idx) {
        GroupImpl sub = (GroupImpl) get(idx);
        if (sub.getGroupType() == 1) {
            if (sub.branchIdx == idx) {
                sub.peekLastRecord(rec);
                return sub;
            }
            else {
                return null;
            }
        }
        else {
            return sub.peekLastRecord(rec, idx);
        }
    }

    /**
     * Same branch rule as getFirstAvailRecord, with DSException 4142 for a foreign index.
     */
    public JRecord getLastAvailRecord(int idx) throws DSException {
        if (idx == this.branchIdx) {
            return getLastRecord();
        }
        else {
            throw new DSException(4142,
                                  new Object[] {
                                  new Integer(idx)});
        }
    }

    /**
     * Mirrors createFirstRecord but positions at the last index and throws 4140 when empty; it
     * does not wait for records.
     */
    public JRecord getLastRecord()
            throws DSException {
        JRecord rec = null;
        if (recordIndexes.size() == 0) {
            throw new DSException(4140);
        }

        GroupModel gm = getGroupModel();
        if (gm.getType() == 5) {
            ParaLeafGroupModel plgm = (ParaLeafGroupModel) gm;
            if (plgm.getBranchIdx() != -1) {
                rec = plgm.dataBuffer.parallelBuffer.createRecord(this.branchIdx);
            }
            else {
                rec = plgm.dataBuffer.parallelBuffer.createRecord(plgm.getBranchName());
            }
        }
        else {
            rec = gm.dataBuffer.dbCursor.createRecord();
        }
        rec.setPosition(recordIndexes.lastElement());
        rec.refresh(true);
        return rec;
    }

    /**
     * Like peekFirstRecord, this also stops waiting once the group has broken. It returns false
     * when the group broke with no records, and rec is then left unchanged.
     */
    public synchronized boolean peekLastRecord(JRecord rec) {
        while (recordIndexes.size() == 0 && !broken) { //wait until records arrive or break
            try {
                wait(); //wait before holds rec
            }
            catch (InterruptedException ex) {
                log.error(4049, ex);
            }
            catch (IllegalArgumentException ex) {
                log.error(4050, ex);
            }
            catch (IllegalMonitorStateException ex) {
                log.error(4051, ex);
            }
        }
        boolean ok = recordIndexes.size() > 0;
        if (ok) {
            rec.setPosition(recordIndexes.lastElement());
        }
        notifyAll(); //notify waiting writer threads
        return ok;
    }

    /**
     * Takes the running group-end count for this branch from dataBuffer.positions as the leaf's
     * slot and, when the leaf sits elsewhere in the list, swaps it there. Example: list of 5 with
     * this leaf at 3 and positions[0] = 1 swaps slots 1 and 3 and writes 1 into cell 0. A count of
     * 5 or more is out of range, so nothing is swapped or written, though addSibling still
     * changes. Any exception is logged.
     */
    private final void updateLeafIndex(Record rec) {
        try {
            LeafGroupList leaflist = null;
            if (model.getType() == 4) {
                leaflist = ( (LeafGroupModel) model).list;
            }
            else {
                leaflist = ( (ParaLeafGroupModel) model).leafList;
            }
            Vector groups = leaflist.getLeafGroups();
            int idx = groups.indexOf(this);
            if (branchIdx == -1) {
                addSibling = model.dataBuffer.positions[0];
            }
            else {
                addSibling = model.dataBuffer.positions[branchIdx];
            }
            boolean outofrange = addSibling >= groups.size();
            if (idx != addSibling && idx != -1 && !outofrange) {
                // move this group to its counted position in the leaf list
                Object obj = groups.elementAt(addSibling);
                groups.setElementAt(this, addSibling);
                groups.setElementAt(obj, idx);
            }
            if (!outofrange) {
                DbInteger k = (DbInteger) rec.getCell(0);
                k.set(addSibling);
                rec.update(0);
            }
        }
        catch (Exception ex) {
            log.error(4052, ex);
        }
    }

    // overwrites GroupImpl.fetch
    public synchronized final Object fetch() {
        Object next = super.fetch();

        if (next instanceof Record) {
            updateLeafIndex( (Record) next);
            if (!model.dataBuffer.pending) {
                add( (Record) next, true);
            }
        }
        else if (next instanceof GroupEnd && model.dataBuffer.ready) {
            if (branchIdx == -1) {
                model.dataBuffer.positions[0]++;
            }
            else {
                model.dataBuffer.positions[branchIdx]++;
            }
        }
        return next;
    }

    public Group fetchGroup() {
        return null;
    }

    public synchronized Group fetchGroup(int idx) {
        return null;
    }

    // overwrites GroupImpl.fetchRecord
    public synchronized final JRecord fetchRecord() {
        Object obj = super.fetch();
        if (obj instanceof JRecord) {
            if (!model.dataBuffer.pending) {
                add( (JRecord) obj, true);
            }
            return (JRecord) obj;
        }
        if (obj instanceof GroupEnd && model.dataBuffer.ready) {
            if (branchIdx == -1) {
                model.dataBuffer.positions[0]++;
            }
            else {
                model.dataBuffer.positions[branchIdx]++;
            }
        }
        return null;
    }

    // overwrites GroupImpl.getGroupType
    public int getGroupType() {
        return 1;
    }

    // overwrites GroupImpl.peek
    public Object peek(int pos) {
        Object ret = null;
        if (pos >= recordIndexes.size()) {
            ret = DataBuffer.groupEnd;
        }
        else {
            GroupImpl g;
            JRecord tempRec = null;
            if (model.getType() == 4) {
                tempRec = ( (LeafGroupModel) model).getTempRecordForOuter();
            }
            else {
                tempRec = ( (ParaLeafGroupModel) model).getTempRecordForOuter();
            }

            tempRec.setPosition(recordIndexes.elementAt(pos));
            tempRec.refresh(true);
            for (g = this; g != null; g = g.parent) {
                g.fillRecordValues(tempRec);
            }
            ret = tempRec;
        }
        return ret;
    }

    // overwrites GroupImpl.peek
    public Object peek(int pos, int idx) {
        Group sub = get(idx);
        if (sub.getGroupType() != 1) {
            return sub.peek(pos, idx);
        }
        LeafGroup lg = (LeafGroup) sub;
        Object ret = null;
        if (pos >= lg.recordIndexes.size()) {
            ret = DataBuffer.groupEnd;
        }
        else {
            JRecord rec = model.dataBuffer.tempRecords[idx];
            rec.setPosition(lg.recordIndexes.elementAt(pos));
            rec.refresh(true);
            GroupImpl g;
            for (g = lg; g != null; g = g.parent) {
                g.fillRecordValues(rec);
            }
            ret = rec;
        }
        return ret;
    }

    // overwrites GroupImpl.nodeAt
    public QuickSortableNode nodeAt(int pos) {
        int recPos = recordIndexes.elementAt(pos);
        Record tempRec = null;
        if (model.getType() == 4) {
            tempRec = ( (LeafGroupModel) model).getTempRecordForInner();
        }
        else {
            tempRec = ( (ParaLeafGroupModel) model).getTempRecordForInner();
        }
        tempRec.setRecordIndex(recPos);
        tempRec.refresh(true);
        return (DbValue) tempRec.getCell(model.reprocess).clone();
    }

    /**
     * Sorting reorders only the index list; the records themselves never move.
     */
    public void swap(int i, int j) {
        int m = recordIndexes.elementAt(i);
        int n = recordIndexes.elementAt(j);
        recordIndexes.setElementAt(m, j);
        recordIndexes.setElementAt(n, i);
    }

    public boolean sortComplete(int low, int high) {
        return true;
    }

    // overwrites GroupImpl.size
    public int size() {
        return recordIndexes.size();
    }

    /**
     * Runs the record formulas of this branch (list 0 without a branch) over every stored record.
     * For the non-global pass it returns early unless at least one formula is non-global. The
     * shared javaFormula is locked so its record and aggregate object stay ours for the whole
     * loop.
     */
    private void computeFormulas(boolean global) {
        int idx = (branchIdx == -1 ? 0 : branchIdx);
        Vector fmls = model.dataBuffer.recordFormulas[idx];
        if (fmls == null || fmls.size() <= 0) {
            return;
        }
        int fsize = fmls.size();
        if (!global) {
            boolean hasFilter = false;
            for (int i = 0; i < fsize; i++) {
                JetRptFormula fml = (JetRptFormula) fmls.elementAt(i);
                if (!fml.isGlobal()) {
                    hasFilter = true;
                    break;
                }
            }
            if (!hasFilter) {
                return;
            }
        }

        // javaFormula is shared by the data buffer, so its record and aggregate object are set and
        // used under its own lock.
        synchronized (model.dataBuffer.javaFormula) {
            model.dataBuffer.javaFormula.setRecord(model.dataBuffer.detailRecords[idx]);
            model.dataBuffer.javaFormula.setAggObject(this);
            int limit = recordIndexes.size();
            for (int pos = 0; pos < limit; pos++) {
                model.dataBuffer.javaFormula.getRecord().setRecordIndex(recordIndexes.
                    elementAt(pos));
                model.dataBuffer.javaFormula.getRecord().refresh(true);
                // Fills group values from the whole group chain, so formulas can read the grouping
                // columns.
                fillRecordChain( (JRecord) model.dataBuffer.javaFormula.getRecord());

                for (int j = 0; j < fsize; j++) {
                    JetRptFormula fml = (JetRptFormula) fmls.elementAt(j);
                    int destIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(fml);
                    if (destIdx != -1) {
                        // A formula tied to a group level aggregates into the group found at that
                        // level; the aggregate object is set back to this group only once before
                        // the loop, so a redirect stays in effect for later formulas until the
                        // next redirect.
                        model.dataBuffer.javaFormula.setAggObject(findGroupAtLevel(destIdx));
                    }
                    if (global == fml.isGlobal()) {
                        fml.exec(model.dataBuffer.javaFormula);
                    }
                    // Each formula column is written back even when the formula ran in the other
                    // pass.
                    model.dataBuffer.javaFormula.getRecord().update(fml.getColDesc());
                }
            }
        }
    }

    /**
     * Single-record form of computeFormulas, without chain filling; fetch and fetchRecord call it
     * with global true.
     */
    private void add(Record rec, boolean global) {
        int idx = ( (branchIdx == -1) ? 0 : branchIdx);
        Vector fmls = model.dataBuffer.recordFormulas[idx];
        if (fmls == null || fmls.size() <= 0) {
            return;
        }
        int fsize = fmls.size();
        synchronized (model.dataBuffer.javaFormula) {
            model.dataBuffer.javaFormula.setRecord(rec);
            model.dataBuffer.javaFormula.setAggObject(this);

            for (int j = 0; j < fsize; j++) {
                JetRptFormula fml = (JetRptFormula) fmls.elementAt(j);
                int destIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(fml);
                if (destIdx != -1) {
                    model.dataBuffer.javaFormula.setAggObject(findGroupAtLevel(destIdx));
                }
                if (global == fml.isGlobal()) {
                    fml.exec(model.dataBuffer.javaFormula);
                }
                model.dataBuffer.javaFormula.getRecord().update(fml.getColDesc());
            }
        }
    }

    /**
     * A second call only forwards the break to siblings. The first call sums locally, orders the
     * records, runs non-global formulas, trims, then marks the group broken and wakes readers;
     * super.breaking comes last, after the record list is final.
     */
    public void breaking() {
        if (broken) { //already broken: only break the siblings
            int ssize = (siblings == null ? 0 : siblings.size());
            for (int idx = 0; idx < ssize; idx++) {
                ( (GroupImpl) siblings.elementAt(idx)).
                    breaking();
            }
            return;
        }
        int[] shift = null;
        if (model.getType() == 5) {
            // Parallel models pass their per-level branch shift to applyLocalSums; others pass
            // null.
            shift = ( (ParaGroupModel) model).groupLevelsBranchIdx;
        }
        applyLocalSums(shift);
        if (subGroups != null) { //collect record indexes from the sorted subgroups
            updateRecords(subGroups);
            // updateRecords replaced the list, so readers blocked on the empty list are woken.
            synchronized (this) {
                notifyAll();
            }
        }
        else if (model.reprocess != null && model.reOrder != 3) {
            sortGroup();
        }
        computeFormulas(false); //execute the non-global formulas
        int limit = model.topN;
        int last = model.bottomN;
        int size = recordIndexes.size();
        // topN wins when both limits are set. Example: 10 records with topN 3 keeps positions 0 to
        // 2; with bottomN 3 instead, seven removals at index 0 keep the last three.
        if (limit != -1) { //keep only the first records
            if (size > limit) {
                recordIndexes.setSize(limit);
            }
        }
        else if (last != -1) { //keep only the last records
            if (size > last) {
                for (int i = 0; i < size - last; i++) {
                    recordIndexes.removeElementAt(0);
                }
            }
        }

        synchronized (this) { //notify waiting readers and peekLastRecord
            broken = true;
            notifyAll();
        }
        super.breaking();
    }

    /**
     * Climbs until an ancestor has a child after the current one, then takes that child,
     * descending to its first leaf when it is a mid group (type 0). Returns null at the top or
     * when a child is no longer in its parent's list, which is how updateRecords keeps the walk
     * inside one detached subgroup.
     */
    public Group nextLeaf() {
        GroupImpl lastchild = this;
        MidGroup group = (MidGroup) this.parent;
        Group next = null;
        while (group != null) {
            int idx = group.subgroups.indexOf(lastchild);
            if (idx == group.subgroups.size() - 1) {
                lastchild = group;
                group = (MidGroup) group.parent;
                if (group != null && !group.subgroups.contains(lastchild)) {
                    group = null;
                }
                continue;
            }
            else {
                next = (Group) group.subgroups.elementAt(idx + 1);
                if (next.getGroupType() == 0) {
                    next = ( (MidGroup) next).peekFirstLeafGroup();
                }
                break;
            }
        }
        return (LeafGroup) next;
    }

    // overwrites GroupImpl.markReady
    void markReady() {

        super.markReady();
        synchronized (recordIndexes) {
            recordIndexes.notify();
        }
    }

    public LeafGroup peekFirstLeafGroup() {
        return this;
    }

    /**
     * fastPass is latched on the model once either buffer reports it, and then only the superclass
     * decides. Otherwise, while not broken, a record that would be readable still waits when
     * sorting is involved, because the final order exists only after breaking.
     */
    boolean mustWait(int rid) {
        boolean value = super.mustWait(rid);
        if (!model.fastPass &&
            ( (model.dataBuffer.parallelBuffer != null && model.dataBuffer.parallelBuffer.isFastPass()) ||
             (model.dataBuffer.dbCursor != null && model.dataBuffer.dbCursor.isFastPass()))) {
            model.fastPass = true;
        }
        if (model.fastPass) {
            return value;
        }
        if (!value && !broken) {
            return (subGroups != null) || model.isSortNeeded();
        }
        return value;
    }

    /**
     * The last subgroup is the reference: while its groupValue is null it takes the first record's
     * value. Unsorted input compares only with that last group and appends a new group on a
     * change, so an equal value reappearing later gets a separate group.
     */
    public void sortRecord(JRecord rec, Vector subGroups) {
        GroupImpl parent = null;
        parent = (GroupImpl) subGroups.lastElement();
        //the first record sets the group value
        if (parent.groupValue == null) {
            parent.groupValue = (DbValue) rec.getCell(parent.model.colDesc).
                                clone();
            parent.accumulateRecord(rec);
            return;
        }
        int begin = 0;
        int end = subGroups.size();
        if (parent.model.orderBeforeGrouping == GroupModel.NOTSORTED) { //keep input order, start a new subgroup when the value changes
            if (parent.compareGroupValue(rec) != 0) {
                GroupImpl g = parent.model.createGroup(this, rec);
                subGroups.addElement(g);
                g.accumulateRecord(rec);
            }
            else {
                parent.accumulateRecord(rec);
            }
            return;
        }

        //binary search for the matching subgroup or its insert position
        int order = parent.model.orderBeforeGrouping;
        do {
            int mid = begin + (end - begin) / 2;
            GroupImpl g = (GroupImpl) subGroups.elementAt(mid);
            int cmp = g.compareGroupValue(rec);
            if (cmp == 0) {
                g.accumulateRecord(rec);
                return;
            }
            else if (cmp == 1) { //group val is greater than rec val
                if (end - begin <= 1) {
                    int inspos = mid;
                    if (order == 0) {
                        inspos = mid;
                    }
                    else {
                        inspos = mid + 1;
                    }
                    g = parent.model.createGroup(this, rec);
                    subGroups.insertElementAt(g, inspos);
                    g.accumulateRecord(rec);
                    return;
                }
                else {
                    if (order == 0) {
                        end = mid;
                    }
                    else {
                        begin = mid;
                    }

                }
            }
            else { //group val less than rec val
                if (end - begin <= 1) {
                    int inspos = mid;
                    if (order == 0) {
                        inspos = mid + 1;
                    }
                    else {
                        inspos = mid;
                    }
                    g = parent.model.createGroup(this, rec);
                    subGroups.insertElementAt(g, inspos);
                    g.accumulateRecord(rec);
                    return;
                }
                else {
                    if (order == 0) {
                        begin = mid;
                    }
                    else {
                        end = mid;
                    }
                }
            }
        }
        while (true);
    }

    /**
     * Prints the group name and value, then each record through peek until the groupEnd marker.
     */
    public void dump(PrintWriter out) {
        int pos = 0;
        out.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " +
                    groupValue);
        for (; ; ) {
            Object obj = peek(pos++);
            if (obj instanceof Record) {
                out.println( ( (Record) obj).toString());
                continue;
            }
            if (obj instanceof GroupEnd) {
                return;
            }
        }
    }

    /**
     * Without subGroups, records added after clearing go straight into recordIndexes.
     */
    public void clear() {
        super.clear();
        subGroups = null;
    }

    public IntVector getRecordIndexs() {
        return recordIndexes;
    }

    public void setRecordIndexs(IntVector v) {
        this.recordIndexes = v;
    }

    /**
     * Shallow copy: the clone shares this group's record list and subgroups, so changing one
     * changes the other.
     */
    public Group dup() {
        LeafGroup cloned = new LeafGroup(this.model);
        cloned.addSibling = this.addSibling;
        cloned.subGroups = this.subGroups;
        cloned.recordIndexes = this.recordIndexes;
        this.copyStateTo(cloned);
        return cloned;
    }

    /**
     * Gives the clone its own index list and puts it in the leaf list at this group's slot,
     * looking the slot up first (which also sets this.addSibling) and appending when it is unknown
     * or past the end. Only a group without a parent copies its sibling groups as well.
     */
    public Group deepDup() {
        LeafGroup cloned = (LeafGroup) this.dup();
        cloned.recordIndexes = (IntVector) this.recordIndexes.clone();
        LeafGroupList leaflist = null;
        if (model.getType() == 4) {
            leaflist = ( (LeafGroupModel) model).list;
        }
        else {
            leaflist = ( (ParaLeafGroupModel) model).leafList;
        }
        if (this.addSibling == -1) {
            this.addSibling = leaflist.indexOf(this);
        }
        if (this.addSibling != -1 && this.addSibling < leaflist.size()) {
            leaflist.update(this.addSibling, cloned);
        }
        else {
            leaflist.add(cloned);
        }
        if (getParent() == null && this.siblings != null) {
            cloned.siblingIdxs = (Vector) this.siblingIdxs.clone();
            cloned.siblings = new Vector();
            for (int i = 0; i < this.siblings.size(); i++) {
                Group g = ( (Group) this.siblings.elementAt(i)).deepDup();
                cloned.siblings.add(g);
            }
        }
        return cloned;
    }

    public Vector getChildren() {
        return null;
    }

    public Vector getSubgroups() {
        return null;
    }

    public Vector getAvailSubgroups() {
        return null;
    }

    /**
     * The first call only takes the snapshot; later calls restore a copy of it, so the snapshot
     * stays intact across repeated resets.
     */
    public void resetRecords() {
        if (this.append == null) {
            this.append = (IntVector) this.recordIndexes.clone();
        }
        else {
            this.recordIndexes = (IntVector) this.append.clone();
        }

    }

    void setAppend(IntVector append) {
        this.append = append;
    }

    /**
     * Builds a new list by concatenating the indexes of each subgroup in its sorted order.
     * Clearing the child's parent first makes nextLeaf return null once it has walked past that
     * child's last leaf, so a non-leaf child adds only its own leaves.
     */
    public void updateRecords(Vector subGroups) {

        int sub1size = subGroups.size();
        this.recordIndexes = new IntVector();
        for (int i = 0; i < sub1size; i++) {
            GroupImpl child = (GroupImpl) subGroups.elementAt(i);
            child.parent = null;
            LeafGroup lg = child.peekFirstLeafGroup();
            for (; ; ) {
                int recsize = lg.recordIndexes.size();
                int[] recs = lg.recordIndexes.getAllElements();
                for (int k = 0; k < recsize; k++) {
                    this.recordIndexes.addElement(recs[k]);
                }
                if (child.getGroupType() == 1) {
                    break;
                }
                Group ng = lg.nextLeaf();
                if (ng == null) {
                    break;
                }
                lg = (LeafGroup) ng;
            }
        }
    }
}
