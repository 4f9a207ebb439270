package jet.connect;

import jet.util.DbValueable;

/**
 * A Java object which represents a SQL record.
 */

public class DbRecord implements Record 
{
  /**
   * The types and size of each of the cells are described by a matching DbRecordModel object.
   */

  protected DbValue[] cells = null;

  // all records of a DbBuffer share the same recordModel object
  private DbRecordModel recordModel;

  // the index of this record within the DbBuffer, -1 until it is set
  private int recordIndex = -1; 

  /**
   * the constructor for DbRecord *
   */
  public DbRecord(DbRecordModel recordModel) 
  {
    this.recordModel = recordModel;
  }
  /**
   * set the record model for this record
   */
  public void setRecordModel(DbRecordModel recordModel)
  {
    this.recordModel = recordModel;
  }

  @Override
  public void setRecordIndex(int recordIndex)
  {
	  this.recordIndex = recordIndex;
  }
  @Override
  public int getRecordIndex()
  {
    return recordIndex;
  }
  /**
   * Get the DbRecordModel associated with this DbRecord
   */
  public DbRecordModel getRecordModel() {
    return recordModel;
  }

  /**
   * Returns the number of fields (cells) in this record. *
   */
  @Override
public int size() {
    // cells is null until createRecord fills it, so a record built directly by the constructor
    // throws here.
    return cells.length;
  }

  /**
   * get a DbValue object
   * @param col an int specifying the cells
   * @return the DbValue
   */
   @Override
public DbValue getCell(int col) {
    return cells[col];
  }

  /**
   * get a DbValue object
   * @param i is the cell index
   */
  @Override
public DbValueable getValue(int i) {
    // cells already holds DbValue, so the cast only narrows the declared return.
    return cells[i];
  }

  /**
   * get a DbValue object
   * @param colName is the cell name
   */
  @Override
public DbValueable getValue(String colName) {
    return getCell(colName);
  }

  /**
   * Get a DbValue object
   * @param dd DbColDesc describing the SQL column
   * @return the DbValue
   */
   @Override
public DbValue getCell(DbColDesc dd) {
    // The column index is resolved by name on first use and cached in the descriptor, so later
    // calls on any record skip the map lookup.
    if (dd.colIndex == -1) {
      dd.colIndex = recordModel.indexOfCell(dd.colName);
    }
    return cells[dd.colIndex];
  }

  /**
   * get a DbValue object
   * @param colName is the cell name
   */
   @Override
public DbValue getCell(String colName) {
    // indexOfCell throws NullPointerException with the column name when the name is not mapped;
    // getCell(int) is assumed from the Record interface.
    return getCell(recordModel.indexOfCell(colName));
  }

 /**
  * get the array of DbValue objects
  * @return DbValue[]
  */
 @Override
public DbValue[] getValueArray(){
   return cells;
 }
  /**
   * refresh this record from the database.
   * @param returnAll passed on to the buffer's refreshRecord
   */
   @Override
public void refresh(boolean returnAll) {
    recordModel.dbBuffer.refreshRecord(this, returnAll);
  }

  /**
   * refresh the record column from the RDBMS
   * @param colIndex is the zero based index of the db column
   */
   @Override
public void refresh(int colIndex) {
    recordModel.dbBuffer.refreshRecord(this, colIndex);
  }

  /**
    * refresh this db column from the RDBMS
   * @param dd the DbColDesc object
   */
  @Override
public void refresh(DbColDesc dd) {
    // Unlike getCell(DbColDesc), the index is not resolved here, so a descriptor still at -1 is
    // passed on as -1.
    recordModel.dbBuffer.refreshRecord(this, dd.colIndex);
  }

  /**
   * refresh the record column from the RDBMS
   * @param colName is the column name
   */
   @Override
public void refresh(String colName) {
    recordModel.dbBuffer.refreshRecord(this, recordModel.indexOfCell(colName));
  }

  /**
   * Write this record to the RDBMS
   */
   @Override
public void update() 
   {
    recordModel.dbBuffer.updateRecord(this);
  }
  /**
   * save the buffer column to the RDBMS
   * @param colIndex is the zero based index of the db column
   */
   @Override
public void update(int colIndex) {
    recordModel.dbBuffer.updateRecord(this, colIndex);
  }
  /**
   * save this db column to the RDBMS
   * @param dd the DbColDesc object
   */
   @Override
public void update(DbColDesc dd) {
    recordModel.dbBuffer.updateRecord(this, dd.colIndex);
  }
  /**
   * save the db column to the RDBMS
   * @param colName is the column name
   */
   @Override
public void update(String colName) {
    recordModel.dbBuffer.updateRecord(this, recordModel.indexOfCell(colName));
  }

  // records are equal when their record indexes are equal
  @Override
public boolean equals(Object obj) 
{
    // Only the record index is compared, so two records from different buffers with the same index
    // are equal, and two unindexed records (both -1) are equal; hashCode is not overridden to
    // match.
    return (obj instanceof DbRecord) && ((DbRecord)obj).getRecordIndex() == this.recordIndex;
  }
 
  /**
   * Return the comma separated values of this record, character values quoted.
   * @return the String of the values
   */
  @Override
public String toString() {
    // Character types are wrapped in double quotes; e.g. cells VARCHAR abc and INTEGER 5 give
    // "abc", 5. Throws NullPointerException if cells was never filled by createRecord.
    String str = "";
    for(int i=0; i<cells.length; i++){
      int sqlType = cells[i].getSqlType();
      if( sqlType == java.sql.Types.CHAR 
       || sqlType == java.sql.Types.VARCHAR
       || sqlType == java.sql.Types.LONGVARCHAR
      ){
        str += '"'+ cells[i].toString() + '"';
      }
      else {
        str += cells[i].toString();  
      }
      if( i < cells.length -1 ){
        str += ", ";
      }
    }
    return str;
  }

  /**
   * get the index of cell
   * @param colName name of cell
   * @return the index
   */
  @Override
public int indexOfCell(String colName)
   {
    return recordModel.indexOfCell(colName);
   }
}
