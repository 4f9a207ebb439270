/*
 * Presents a fixed array of DbValue cells as a JRecord with no buffer behind it. One constructor
 * takes the cells of another record and appends new empty cells for extra column descriptors; the
 * other takes the values of a Hashtable. Both build a RecordModel from the collected descriptors,
 * which getRecordModel and indexOfCell answer from. Name lookups scan the cells' own descriptors
 * instead. Position, row, size and index calls return 0 here, and refresh and update do nothing.
 */
package jet.rptengine;

import java.util.Collection;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.rptengine.fakeObj.FakeRecord;
import jet.util.DbValueable;

/**
 * Description:  a record that does not contain database buffers<br>
 * we dump the field description and save them in one array
 * @see   JRecord
 */
public class RecordWithoutBuffer implements JRecord
{
  protected DbValue	cells[] = null;
	  int columnCount;
  private JRecordModel  dump;

  /**
   * A null or FakeRecord inner record contributes no columns. Example: 3 inner columns and 2 in
   * cols give 5 cells, with cols[0] and cols[1] at indexes 3 and 4.
   */
  public RecordWithoutBuffer(JRecord innerRecord, DbColDesc[] cols)
  {
	  int len = 0;
	DbColDesc []colDescs = null; 
	if(innerRecord != null && !(innerRecord instanceof FakeRecord) )
	{
		colDescs = innerRecord.getRecordModel().getColDescs();
		len = colDescs.length;
	}
    columnCount = len + cols.length;
	DbColDesc []descs = new DbColDesc[columnCount];
    cells = new DbValue[columnCount];
    for(int i = 0; i < columnCount; i ++)
    {
		if(i < len)
		{
		  cells[i] = DbValue.makeDbValue(colDescs[i]);
		  cells[i] = innerRecord.getCell(i);
		  descs[i] = colDescs[i];
		}
		else
		{
			cells[i] = DbValue.makeDbValue(cols[i - len]);
			descs[i] = cols[i - len];
			// This writes the new index into the caller's descriptor objects, so the descriptors
			// in cols are changed; getCell(DbColDesc) later reads cells by this index.
			descs[i].setColIndex(i);
		}
    }
    RecordModelInfo info = new RecordModelInfo(descs);
    this.dump = new RecordModel(info);
  }

  public RecordWithoutBuffer(Hashtable mapValues)
  {
      // Column order follows the Hashtable's iteration order, not insertion order. Values are
      // stored as given and their descriptors' indexes are not set here.
      Collection<DbValue> col = mapValues.values();
      columnCount = mapValues.size();
      DbColDesc []descs = new DbColDesc[columnCount];
      cells = new DbValue[columnCount];
      Object obj = null;
      int i = 0;

      for(DbValue dv : col)
      {
          descs[i] = dv.getColDesc();
          cells[i] = dv;
          i++;
      }
      RecordModelInfo info = new RecordModelInfo(descs);
      this.dump = new RecordModel(info);

  }
  @Override
  public void setPosition(int pos)
  {
  }

  @Override
  public void setRecordIndex(int index)
  {

  }

  @Override
  public int getPosition()
  {
    return 0;
  }

  @Override
  public DbValue getCell(int index)
  {
    return cells[index];
  }

  @Override
  public DbValue getCell(DbColDesc desc)
  {
    // A column index of -1 on the descriptor means lookup by name; any other value is used
    // directly as the array index.
    if(desc.getColIndex() == -1)
		return getCell(desc.getColName());
	else
		return getCell(desc.getColIndex());
  }

  @Override
  public DbValue[] getValueArray()
  {
      // Returns the internal array itself, so writes to it change this record.
      return cells;
  }

  @Override
  public DbValue getCell(String name)
  {
    return getCell(findColumnIndex(name));
  }

  private int findColumnIndex(String name)
  {
    // Matching is case-insensitive on each cell's descriptor name; for duplicate names the first
    // match wins.
    for(int i = 0; i < cells.length; i ++)
    {
      String tmpColName = cells[i].getColDesc().getColName();
      if(tmpColName == null && name == null) {return 0;}
      if(tmpColName != null && tmpColName.equalsIgnoreCase(name) ) {return i;}
    }
	  // On a miss, the record model is dumped at level 1 before -1 is returned.
	  dump.dump(1);
    return  -1;
  }

  @Override
  public int columnCount()
  {
    return columnCount;
  }

  @Override
  public JRecordModel getRecordModel()
  {
    return dump;
  }

  @Override
  public JDbBufferCursor getDependCursor()
  {
    return null;
  }

  @Override
  public void refresh()
  {
  }

  @Override
  public void refresh(boolean isSave)
  {
  }

  @Override
  public void refresh(int index) {}

  @Override
  public void refresh(String name) {}

  @Override
  public void refresh(DbColDesc desc) {}

  @Override
  public void   update() {}

  @Override
  public void update(int index) {}

  @Override
  public void  update(String colname) {}

  @Override
  public void  update(DbColDesc desc) {}

  @Override
  public int getRecordIndex()
  {
    return 0;
  }

  @Override
  public int size()
  {
    return 0;
  }

  @Override
  public int indexOfCell(String s)
  {
    // Answered by the model built from the constructor's descriptors rather than by scanning the
    // cells.
    return dump.indexOfCell(s);
  }

	@Override
	public DbValueable getValue(int index)
	{
		return cells[index];
	}

	@Override
	public DbValueable getValue(String colname)
	{
		return getValue(findColumnIndex(colname));
	}

	@Override
	public void setRowID(int rowID) throws DSException
	{

	}

	@Override
	public int getRowID() throws DSException
	{
		return 0;
	}
}
