/*
 * Declares access to grouped data: filling a Record from a start index or from its record number,
 * reporting the size, and peeking group values, locations and names over an index range.
 */
package jet.connect;

import jet.dataengine.api.DSException;

public interface Groupable{
	
	public void getValues(int beginIndex, Record record);	
	public void getValuesByRecordNumber(Record record);	

	public int size(); 
	
	public DbValue[] peekGroupValues(int aIndex,int count) throws DSException;
	public int[][] peekGroupLocation(int aIndex,int count) throws DSException;
	public String[] peekGroupNames(int aIndex,int count) throws DSException;
}
