/*
 * Presents the relation data of a FileBasedResultSet as a forward-only ResultSet restricted to a
 * list of record positions. Its cursor row is 1-based; next() and absolute() map row r to
 * recordIDs[r-1] and move the relation inherited from super.init to that position. Row 0 means
 * before the first record. Among the navigation methods only next(), absolute() and getRow() work;
 * the others throw UnsupportedOperationException. Any other ResultSet passed to a constructor is
 * rejected with a DSException.
 */
package jet.ie;

import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class RSBasedResultSet extends ResultSetAdapterRelationData
{
    /**
     * Kept for reference; reads go through the relation inherited from super.init.
     */
    protected ResultSet basedRS;
    /**
     * Positions handed to relation.setPosition, indexed by row minus one.
     */
    protected int[] recordIDs;
    
    protected long recordCount;
    
    /**
     * Covers every record in order: recordCount 3 gives recordIDs {1, 2, 3}.
     */
    public RSBasedResultSet(ResultSet basedRS) throws DSException
    {
    	if(!(basedRS instanceof FileBasedResultSet)){
    		throw new DSException("FileBasedResultSet is aceptable for RSBasedResultSet!");
    	}
    	FileBasedResultSet fRS = (FileBasedResultSet)basedRS;
    	super.init(fRS.getBasedRelationData());
    	recordCount = fRS.getRecordCount();
    	int[] recordIDs0 = new int[(int)recordCount];

    	for (long i = 0; i < recordCount; i++)
    		recordIDs0[(int)i] = (int)(i + 1);
    	this.basedRS = basedRS;
        this.recordIDs = recordIDs0;
    }

    /**
     * Keeps the caller's array itself, so later changes to it alter the view; recordCount follows
     * its length.
     */
    public RSBasedResultSet(ResultSet basedRS, int[] recordIDs) throws DSException
    {
    	if(!(basedRS instanceof FileBasedResultSet)){
    		throw new DSException("FileBasedResultSet is aceptable for RSBasedResultSet!");
    	}
        FileBasedResultSet fRS = (FileBasedResultSet)basedRS;
        super.init(fRS.getBasedRelationData());
        this.basedRS = basedRS;
        this.recordIDs = recordIDs;
        this.recordCount = this.recordIDs.length;
    }

    /**
     * Converts between a 0-based array index and a 1-based row: index 0 is row 1.
     */
    protected int arrayID2RowID(int arrayID)
    {
        return arrayID+1;
    }

    protected int rowID2ArrayID(int rowID)
    {
        return rowID-1;
    }
    
    /**
     * Starts at 0, before the first record, so the first next() moves to row 1.
     */
    protected int row = 0;

    @Override
    public void beforeFirst() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void afterLast() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean first() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean last() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRow() throws SQLException
    {
        return row;
    }

    @Override
    public boolean absolute(int rowID) throws SQLException
    {
    	if(this.recordCount==0) 
    		return false;
    	if(rowID<0) 
    		throw new SQLException("Negative row number is not not supported: "+rowID);
        // A row past the end returns false and leaves the cursor unchanged.
        if (rowID > recordCount)
            return false;
        int arrayID = rowID2ArrayID(rowID); 
        long oldpos = this.recordIDs[arrayID];
        try {
        	// A DSException is turned into an SQLException carrying only its message.
        	this.relation.setPosition(oldpos);
        }
        catch(DSException e){
        	throw new SQLException(e.getMessage());
        }
        // The row is updated only after positioning succeeds.
        this.row = rowID;
        
        return true;
    }

    @Override
    public boolean relative(int row) throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean previous() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean next() throws SQLException
    {
    	if(this.recordCount==0) 
    		return false;
        // At the last row this returns false without moving, so repeated calls keep returning
        // false.
        if (this.row>=this.recordCount)
            return false;
        
        // The row advances before positioning, so if setPosition fails the row has still moved
        // forward.
        row++;
        int arrayID = rowID2ArrayID(row);
        long oldpos = this.recordIDs[arrayID];
        try {
        	this.relation.setPosition(oldpos);
        }
        catch(DSException e){
        	throw new SQLException(e.getMessage());
        }
        return true;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAfterLast() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFirst() throws SQLException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLast() throws SQLException
    {
        throw new UnsupportedOperationException();
    }
}
