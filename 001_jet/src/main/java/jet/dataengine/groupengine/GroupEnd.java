/*
 * Implements Group as an object with no content. Methods that return objects give null, group
 * numbers and counts give -1, and most boolean tests give false. Void methods change nothing. The
 * exceptions are availGroupNumber, which gives 0, isAvail, which gives true, and getGroupType,
 * which gives type code 2. No method reads or writes shared state.
 */
package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 * Has no fields, so every instance behaves the same and any number of them can be made freely.
 */
public class GroupEnd implements Group {
/**
 * Package-private, so only classes in the groupengine package can create one.
 */
GroupEnd() {
	super();
}
public DbValue getGroupValue() {
	return null;
}
public DbValue[] getGroupLevelValues() {
	return null;
}
public DbValue getGroupLevelValue(String groupname) {
	return null;
}
public DbValue[] getDbFieldValues() {
	return null;
}
public String getGroupByName() {
	return null;
}
public Group getParent() {
	return null;
}
public Vector getBranchIdxes() {
	return null;
}
public Object fetch() {
	return null;
}
public Group peek(int[][] paths) {
	return null;
}
/**
 * Declared to throw DSException but never does; even with create true it builds nothing and
 * returns null.
 */
public Group peek(int[][] paths, boolean create) throws DSException {
	return null;
}
public Group fetchGroup() {
	return null;
}
public JRecord fetchRecord() {
	return null;
}
public Object peekOut(int index) {
	return null;
}
public Object peekOut(int index, int xchunkNumber) {
	return null;
}
/**
 * -1 here and in totalGroupNumber, sizeOfRecords, size and getBranchIdx means no count or
 * position, while availGroupNumber returns 0.
 */
public int groupNumber() {
	return -1;
}
public int totalGroupNumber() {
	return -1;
}
public DbValue getSortValue() {
	return null;
}
public void dump(PrintWriter out) {
}
public void resetCursor() {
}
public LeafGroup peekFirstLeafGroup() {
	return null;
}
public boolean isBreak() {
	return false;
}
public void waitWholeReady() {
}
public GroupModel getGroupModel() {
	return null;
}
public boolean hasGlobalF() {
	return false;
}
public DbValue getGroupName() {
	return null;
}
public int sizeOfRecords() {
	return -1;
}
public int sizeOfRecords(int x) {
	return -1;
}
public String toString() {
	return null;
}
public Object peek(int nr) {
	return null;
}
public Object peek(int nr, int xchunkNumber) {
	return null;
}
public int size() {
	return -1;
}
/**
 * Leaves elo exactly as passed in; no record data is copied into it.
 */
public void peekFirstRecord(JRecord elo) {
}
/**
 * Returns false and leaves elo unchanged.
 */
public boolean peekLastRecord(JRecord elo) {
	return false;
}
public JRecord peekFirstRecord(int rcx) {
	return null;
}
public JRecord peekLastRecord(int rcx) {
	return null;
}
public Group dup() {
	return null;
}
public Group deepDup() {
	return null;
}
public LeafGroupList[] getLGList() {
	return null;
}
public int[] allRecords() {
	return null;
}
public int[] allRecords(int val) {
	return null;
}
public int getBranchIdx() {
	return -1;
}
public Vector getSiblings() {
	return null;
}
public Group get(int nr) {
	return null;
}
public Vector getSubgroups() {
	return null;
}
public Vector getChildren() {
	return null;
}
public Group nextLeaf() {
	return null;
}
public IntVector getRecordIndexs() {
	return null;
}
public JDbBufferCursor getDbBuffer() {
	return null;
}
public boolean isNoRecord() {
	return false;
}
/**
 * The type code 2 is the only value here that is not null, -1, 0 or false, apart from isAvail's
 * true.
 */
public int getGroupType() {
	return 2;
}
public DbValue getAggValue(int xchunkNumber, int rcx) {
	return null;
}
public DbValue getAggValue(AggDesc code) {
	return null;
}
public void setFormulaValue(int index, DbValue val) {
}
/**
 * Returns false for any partition and amount, and swap below does nothing.
 */
public boolean sortComplete(int partition, int amount) {
	return false;
}
public QuickSortableNode nodeAt(int pos) {
	return null;
}
public void swap(int a, int b) {
}
public JParallelDbBuffer getParaDbBuffer() {
	return null;
}
public void setCursor(int cursor) {
}
public Group fetchGroup(int index) {
	return null;
}
public Group fetchSibling(int index) {
	return null;
}
public void clearMem() {
}
public int availGroupNumber() {
	return 0;
}
/**
 * Returns true although the object holds no records or subgroups.
 */
public boolean isAvail() {
	return true;
}
public Vector getAvailSiblings() {
	return null;
}
public boolean peekFirstAvailRecord(JRecord elo) {
	return false;
}
public Vector getAvailSubgroups() {
	return null;
}
public int[][] getGroupPath(boolean oriPath) {return null;}
}
