/*
 * Splits a record set into branches, with one child DbBuffer for each record model returned by the
 * main model's getAllRM. The branches vector and the buffers array use the same index, so branch
 * name i belongs to buffers[i], and branchIndexes is simply 0..n-1. Each branch model is bound to
 * its own buffer, so records added by branch name go to the matching child. Paging, memory and
 * fetch settings are passed on to every child. Most lookups scan branches in index order and
 * return the first match. Branch names are dotted paths, and "under" a branch means starting with
 * its name plus a dot.
 */
package jet.connect;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//		Класс для расобромженных (Parallel) записей в БД
public class DbParallelBuffer extends DbBuffer
	{
	int[]        branchIndexes;			//	На какую ветку указывает запись (по индексу в массиве)
	DbBuffer[]   buffers;		  //	Массив с разными ветками

	Vector		   branches = new Vector();	
	
	// Конструктор
	public DbParallelBuffer(DbRecordModel recordModel)
		{
		Hashtable allRM = recordModel.getAllRM();
		int size = allRM.size();
		buffers = new DbBuffer[size];
		branchIndexes  = new int[size];
		int i = 0;          
		// Branch order here follows the Hashtable's key enumeration, which has no defined order.
		Enumeration enum_ = allRM.keys();
		while( enum_.hasMoreElements() ) {
			String branch = (String)enum_.nextElement();
			DbRecordModel rm = (DbRecordModel)allRM.get(branch);
			branches.addElement( branch );
			buffers[i] = new DbBuffer( rm );
			branchIndexes[i] = i;
			rm.setDbBuffer( buffers[i] );
			i++;
			}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
		}	
	
	/**
	 * Takes the branch order from the given vector, so that a clone pairs its buffers with the
	 * source's by index; the vector needs at least as many names as there are record models.
	 */
	public DbParallelBuffer(DbRecordModel recordModel, Vector branches)
		{
		Hashtable allRM = recordModel.getAllRM();
		int size = allRM.size();
		buffers = new DbBuffer[size];
		branchIndexes  = new int[size];
		int i= 0;          
		int j= 0;   
		while (i < size) {
			String branch = (String)branches.elementAt(i);
			DbRecordModel rm = (DbRecordModel)allRM.get(branch);
			this.branches.addElement( branch );
			buffers[j] = new DbBuffer(rm);
			branchIndexes[j] = j;
			rm.setDbBuffer(buffers[j]);
			j++;
			i++;
			}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
		}	
	
	public DbParallelBuffer(boolean cached, DbRecordModel recordModel, int pages, int  recPage, int bufferingMode)
		{
		Hashtable allRM = recordModel.getAllRM();
		int size = allRM.size();
		buffers = new DbBuffer[size];
		branchIndexes  = new int[size];
		int i = 0;          
		Enumeration enum_ = allRM.keys();
		while( enum_.hasMoreElements() ) {
			String branch = (String)enum_.nextElement();
			DbRecordModel rm = (DbRecordModel)allRM.get(branch);
			branches.addElement( branch );
			// The extra arguments (cached flag, page count, records per page, buffering mode) are
			// passed unchanged to every branch buffer.
			buffers[i]=new DbBuffer(cached, rm, pages, recPage, bufferingMode);;
			branchIndexes[i]=i;
			rm.setDbBuffer(buffers[i]);
			i++;
			}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
		}	
	
@Override
public void setPageCount(int pageCount){
		int l=buffers.length;
		for(int i=0; i<l; i++){
			buffers[i].setPageCount(pageCount);
		}
	}


@Override
public void setRecPerPage(int recPage){
	// Values of zero or less are ignored, and the children keep their current setting.
	if(recPage>0){
		int l=buffers.length;
		for(int i=0; i<l; i++){
			buffers[i].setRecPerPage(recPage);
			}
		}
	}
	
	public synchronized void addRecord(Record r, String branchName)	{
		// The name is tried first as an exact branch name, then as a prefix of a deeper branch:
		// for example, "A" selects branch "A.B". If neither matches, the record is not stored
		// anywhere.
		int n=branches.indexOf(branchName);
		if(n==-1){
			n=getIndexRev(branchName);
		}
		if(n!=-1)
			buffers[n].addRecord(r);
	}

	@Override
	public void clearMem() {
		int l=buffers.length;
		for(int i=0; i<l; i++){
			buffers[i].clearMem();
		}
		
	}

	@Override
	public void setNeedWaitFetch(boolean needWaitFetch) {
		int l=buffers.length;
		for(int i=0; i<l; i++){
			buffers[i].setNeedWaitFetch(needWaitFetch);
		}
	}	
	public Vector getBranchs() { return branches; }
	public String getBranch(int index) { return (String)branches.elementAt(index); }
	public DbBuffer[] getBuffers() { return buffers; }
	public int getBufferNum() { return buffers.length; }
	/**
	 * Finds the branch that the path lies in: path "A.B.x" matches branch "A.B", because it starts
	 * with "A.B.".
	 */
	public int getIndex(String path) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			String name = (String)branches.elementAt(i);
			if( path.equals(name) || path.startsWith(name + ".") )
				return i;
			}
		return -1;
		}
	public DbBuffer getDbBuffer( String path ) {
		int size = branches.size();
		for( int i=0; i < size; i++ ) {
			String  name  = (String)branches.elementAt(i);
			if( path.equals(name) || path.startsWith(name + ".") )
				return buffers[i];
			}
		return null;
		}
	/**
	 * The reverse of getIndex: the branch must equal the path or lie below it, so path "A" matches
	 * branch "A.B".
	 */
	public int getIndexRev(String path) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			String name = (String)branches.elementAt(i);
			if( name.equals(path) || name.startsWith(path + ".") )
				return i;
			}
		return -1;
		}
	public int[] getAllIndex(){ return branchIndexes; }
	
	public int  getParallelSize() { return branchIndexes.length; }
	
	public DbRecordModel getRecordModel(int n) { return buffers[n].recordModel;	}
	public DbRecordModel[] getRecordModels() {
		DbRecordModel[] rms = new DbRecordModel[branchIndexes.length];
		for( int i = 0; i < branchIndexes.length; i++ )
			rms[i] = buffers[i].recordModel;
		return rms;
		}
	
	public int getIndexByField(String name) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			if( buffers[i].recordModel.hasName(name) )
				return i;
			}
		return -1;
		}
	public DbBuffer getBufferByField(String name) {
		int n = getIndexByField(name);
		if (n == -1) {
			// If no branch has the field, the first buffer is used as the default.
			return buffers[0];
		}
		return buffers[n];
	}	
	
	public int getIndexByField(String name, String path) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			String  branch  = (String )branches.elementAt(i);
			if( buffers[i].recordModel.hasName(name) ) { // это поле существует в запросе
				// With no path, the first branch having the field wins; otherwise that branch must
				// also equal the path or lie below it.
				if( path == null ) {// ищем не с учетом НД
						return i;  
					}
				if( branch.equals(path) || branch.startsWith(path +".") ) {
					return i;
					}
				}
			}
		return -1;
		}

	public int getIndexByField(DbColDesc dbColDesc) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			DbColDesc[] descs = buffers[i].recordModel.getColDescs();
			// A branch matches when it has a column at the descriptor's index whose name is the
			// same as the descriptor's, ignoring case.
			int colsNumber = dbColDesc.getColIndex();
			if( descs.length > colsNumber ) {
				if( descs[colsNumber].colName.equalsIgnoreCase( dbColDesc.colName ) ) {
					return i;
				}
			}
		}
		return -1;
		}

	public int getIndexByRM(DbRecordModel rm) {
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			if( buffers[i].recordModel == rm )
					return i;
			}
		return -1;
		}

	/**
	 * Returns every branch that has all the given names; an empty list therefore matches each
	 * branch. If none match, the result is the single value -1, never an empty array.
	 */
	public int[] getIndexByFields(Vector names) {
		Vector array = new Vector();
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			boolean missing = false;
			int namesSize = names.size();
			for( int j = 0; j < namesSize; j++ ) {
				if( !buffers[i].recordModel.hasName((String)names.elementAt(j)) ) {
					missing = true;
					break;
					}
				};
			if( !missing )
				array.addElement( new Integer(i) );
			};
		size = array.size();
		int[] indexes ;
		if( size == 0 ) {
			indexes = new int[1];
			indexes[0] = -1;
			return indexes;
			};
		indexes = new int[size];
		for( int i = 0; i < size; i++ )
			indexes[i] = ((Integer)array.elementAt(i)).intValue();
		return indexes;
		};
		
	/**
	 * Same result shape as getIndexByFields: the matching indexes in order, or {-1} when none
	 * match.
	 */
	public int[] getAllIndexByField(String name) {
		Vector array = new Vector();
		int size = branches.size();
		for( int i = 0; i < size; i++ ) {
			if( buffers[i].recordModel.hasName(name) ) {
				array.addElement( new Integer(i) );
				}
			};
		size = array.size();
		int[] indexes;
		if( size == 0 ) {
			indexes = new int[1];
			indexes[0] = -1;
			return indexes;
			};
		indexes = new int[size];
		for( int i = 0; i < size; i++ )
			indexes[i] = ((Integer)array.elementAt(i)).intValue();	
		return indexes;
		}
	
	
	@Override
	public int getRecords() {
		int l=buffers.length;
		int count=0;
		for(int i=0; i<l; i++){
			// The total is the sum of the children's record counts.
			count +=buffers[i].getRecords();
		}
		return count;
	}
	
	@Override
	public Object clone () {
		DbRecordModel rm = (DbRecordModel)recordModel.clone(); 
		// Passing this buffer's branch list keeps the same branch order, so newBuf.buffers[i]
		// matches buffers[i] in the copy loop.
		DbParallelBuffer newBuf = new DbParallelBuffer(rm, getBranchs());
		newBuf.cacheToFile = this.cacheToFile;
		newBuf.currentReadingRow=0;
		newBuf.initFile();
		// Reading restarts from row 0 on both buffers.
		this.currentReadingRow =0;
		try {
			for (int i = 0; i < buffers.length; i++) {
				copyRecords(buffers[i], newBuf.buffers[i]);
			}
			// Marked finished only after every branch has been copied.
			newBuf.finished = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return newBuf;
	}

	void copyRecords(DbBuffer source, DbBuffer target) throws SQLException {
		// The source cursor is rewound before copying and again afterwards, so a later read of the
		// source starts from its first record.
		source.setReadCursor(0);
		DbRecordModel rm = source.getRecordModel();
		Record rec = null;
		for (int i = 0; i < source.getRecords(); i++) {
			// A new record is created for each row before it is filled from the source and added
			// to the target.
			rec = rm.createRecord();
			source.nextRecord(rec, true);
			target.addRecord(rec);
		}
		target.finish();
		source.setReadCursor(0);
	}

}
