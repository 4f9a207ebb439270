/*
 * Defines how several HDS branches are read side by side as one parallel buffer. The lookup
 * methods turn a branch name, record model or field into that branch's HDS index. next() and
 * finished() walk the combined cursor, and getCurrentRecord() and getCurrentBranceIndex() report
 * where it stands. SINGLE_BRANCH_INDEX and NOT_FIND_INDEX_FLAG are the sentinel indexes that
 * callers must check for.
 */
package jet.dataengine.api.dbbuffer;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;

public interface JParallelDbBuffer
{
	static final public int SINGLE_BRANCH_INDEX = -1 ;      //当先前要获取DbBufferCursor的branch为单一branch时，返回-1.
	static final public int NOT_FIND_INDEX_FLAG = -2 ; 	   //在并行DbBuffer中找不到相应的在HDS中的时返回-2.
	/**
	 * 获取并行DbBuffer所对应的并行RecordModel.
	 * @return ParallelRecordModel
	 */
	public ParallelRecordModel getRecordModel();

	//获取所有支link的recordModel
	public JRecordModel[] getRecordModels();
	//关闭所有的DbBufferCursor.
	public void close() throws DSException;

	public void finish();

	public void setID(int id);

	@Override
	public String toString();

	//根据branch name获取相应的branch在HDS中的index
	public int getIndexByName(String branchName) ;

	//根据RecordModel获取相应的branch在HDS中的index
	public int getIndexByRM(JRecordModel jrm) throws DSException;

	//根据Branch中的Field names获取相应的branch在HDS中的index
	public int getIndexByField(String name);

	/**
	 * Same lookup as getIndexByField(String), but keyed by a column descriptor instead of a name.
	 */
	public int getIndexByField(DbColDesc dcd);
	/**
	 * Narrows the field lookup to the branch with the given name.
	 */
	public int getIndexByField(String fieldName,String branchName);

	//根据Branch中的Fields 获取相应的branch在HDS中的index的数组
	public int[] getIndexByFields(Vector fields) throws DSException;

	//按Link Group的逆序，根据branch name获取相应的branch在HDS中的index
	public int getIndexRev(String branchName) throws DSException;

	//根据在HDS中的index获取相应branch的RecordModel
	public JRecordModel getRecordModel(int index) throws DSException;

	//根据在HDS中的index获取相应的branch name
	public String getBranch(int index);

	//获取所有的index
	public int[] getAllIndex() throws DSException;

	//获取当前所有的DbBufferCursor.
	public JDbBufferCursor[] getBuffers() throws DSException ;

	//判断Buffer是否读取完毕.
	public boolean finished() throws DSException;

	//返回当前的并行记录。该记录所对应的RecordModel可根据
	//ParallelRecordModel的getSubRecordModels()方法获取所有的子记录模型.
	public JRecord getCurrentRecord();

	//获取当前并行记录所对应的Branch在HDS中的index, 如果并行DbBuffer中只有一个branch, 则该方法返回-1.
	public int getCurrentBranceIndex();

	//获取当前并行记录所对应的Branch name.
	public String getCurrentBranceName();

	//获取当并行Buffer的同步标识.
	public int getReadGroup();

	//判断当前DataEngine的并行机制是否为快速通道.
	public boolean isFastPass();

	//将当前并行Buffer中的cursor定位到下一位.
	public boolean next() throws DSException;

	//获取当前并行buffer所对应的branch个数.
	public int getParallelSize();

	//为当前并行DbBuffer创建一个Record,RecordModel为原RecordModel中HDS层次结构叶子节点的记录模型.
	public JRecord createRecord(String branchName) throws DSException;

	/**
	 * Index-based counterpart of createRecord(String). The index is a branch's HDS index as
	 * returned by the getIndex methods.
	 */
	public JRecord createRecord(int index) throws DSException ;
}
