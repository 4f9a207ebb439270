/*
 * Gives table code a Group object that yields exactly one record no matter what data exists.
 * fetchRecord is the only method with behavior: it returns one FakeRecord on its first call and
 * null on every later call. Every other Group method returns a fixed null, zero, false or true, or
 * does nothing. A consumer must therefore drive this object through fetchRecord alone. Other
 * queries such as size, isNoRecord or getSubgroups describe an empty group even though one record
 * comes out.
 */
package jet.table;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.table.JetRptNewTable;
import jet.util.IntVector;
import jet.rptengine.fakeObj.FakeRecord;
import jet.util.QuickSortableNode;

class TableFakeGroupTree implements Group {

	//当存在不管数据有多少，都要产生一个大组的时候
	//通过生成一个假的组树来进行输入和输出
	//这里添加这个类，在这个类中只实现fetchRecord方法
	//其余的不做处理

	JetRptNewTable table = null;

	//由于fetchRecord只在第一次调用时返回一个值
	//故加入一个标记进行判断
	private boolean fetchPending = true;

	/**
	 * Only stores the table. fetchPending starts true, so the first fetchRecord call on a new
	 * instance produces the record.
	 */
	TableFakeGroupTree(JetRptNewTable table) {
		super();
		this.table = table;

	}

	public void swap(int a, int b) {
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

	public Group peek(int[][] paths) throws DSException {
		return null;
	}

	public Group peek(int[][] paths, boolean bReport) throws DSException {
		return null;
	}

	public Object fetch() {
		return null;
	}

	public Group fetchGroup() {
		return null;
	}

	/**
	 * Clears the flag before returning, so a second call gets null. A loop like while ((r =
	 * fetchRecord()) != null) runs its body exactly once.
	 */
	public JRecord fetchRecord() {
		if (fetchPending) {
			fetchPending = false;

			return new FakeRecord();
		}
		return null;
	}

	public Group fetchGroup(int i) {
		return null;
	}

	public Group fetchSibling(int index) {
		return null;
	}

	public Object peekOut(int i) {
		return null;
	}

	public Object peekOut(int i, int i1) {
		return null;
	}

	public Object peek(int i) {
		return null;
	}

	public Object peek(int i, int i1) {
		return null;
	}

	public int groupNumber() {
		return 0;
	}

	public int availGroupNumber() {
		return 0;
	}

	public int totalGroupNumber() {
		return 0;
	}

	public void dump(PrintWriter out) {
	}

	/**
	 * Empty, so the cursor cannot be rewound and fetchPending is never set back to true. Code that
	 * needs the record again must create a new instance.
	 */
	public void resetCursor() {
	}

	public boolean isBreak() {
		return false;
	}

	public GroupModel getGroupModel() {
		return null;
	}

	public DbValue getSortValue() {
		return null;
	}

	public DbValue getGroupName() {
		return null;
	}

	public int sizeOfRecords(int i) {
		return 0;
	}

	public int sizeOfRecords() {
		return 0;
	}

	/**
	 * Returns 0 even though fetchRecord yields one record, so size-based loops see no rows.
	 */
	public int size() {
		return 0;
	}

	public void peekFirstRecord(JRecord record) {
	}

	/**
	 * Reports success without writing anything into the passed record, which keeps whatever values
	 * the caller put there.
	 */
	public boolean peekFirstAvailRecord(JRecord record) {
		return true;
	}

	public boolean peekLastRecord(JRecord record) {
		return true;
	}

	public JRecord peekFirstRecord(int i) {
		return null;
	}

	public JRecord peekLastRecord(int i) {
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

	public int[] allRecords(int i) {
		return null;
	}

	public int[] allRecords() {
		return null;
	}

	public int getBranchIdx() {
		return 0;
	}

	public Vector getSiblings() {
		return null;
	}

	public Vector getAvailSiblings() {
		return null;
	}

	public Group get(int i) {
		return null;
	}

	public Vector getSubgroups() {
		return null;
	}

	public Vector getAvailSubgroups() {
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

	public JParallelDbBuffer getParaDbBuffer() {
		return null;
	}

	/**
	 * Always true, even before the single FakeRecord has been fetched.
	 */
	public boolean isNoRecord() {
		return true;
	}

	/**
	 * A constant type code, returned regardless of state.
	 */
	public int getGroupType() {
		return 1;
	}

	public void setCursor(int cursor) {
	}

	public void clearMem() {
	}

	public boolean isAvail() {
		return false;
	}

	public DbValue getAggValue(int rn, int n) {
		return null;
	}

	public DbValue getAggValue(AggDesc desc) {
		return null;
	}

	public void setFormulaValue(int i, DbValue v) {
	}

	public QuickSortableNode nodeAt(int index) {
		return null;
	}

	public boolean sortComplete(int idx1, int idx2) {
		return false;
	}

	public DbValue getGroupLevelValue(String lineNumber) {
		return null;
	}

	public DbValue getGroupValue() {
		return null;
	}

	public DbValue[] getDbFieldValues() {
		return null;
	}

	public void waitWholeReady() {
	}

	public boolean hasGlobalF() {
		return false;
	}

	public int[][] getGroupPath(boolean discardNonCandidate) {
		return null;
	}

	public DbValue[] getGroupLevelValues() {
		return null;
	}

}
