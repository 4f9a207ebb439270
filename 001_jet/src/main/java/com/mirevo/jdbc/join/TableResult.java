/*
 * Supplies the rows of a single table to the join code. It pulls one object per row from a
 * JIterator and reads each column value by running that column's accessing path on the object.
 * Until reStart, the iterator drives next, the cursor and value reads; afterwards every call falls
 * through to the inherited Result behaviour. initBuffer must run before next or any value read,
 * because it creates either the record model or the per-column DbValue holders. In lazy mode a
 * column is read only when asked for; otherwise all columns are filled on each next.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.IntVector;

public class TableResult
  extends Result
{
  private int tableIndex;
  private JIterator iterator;
  private int recordCount;
  private int cursor = 0;


  private int columnCount;

  private Object currentObject;

  private boolean useRecordModel = false;

  private boolean lazyValues = false;

  private static JRLogger logger = JRLogger.getLogger(TableResult.class.getName());


  /**
   * The first description supplies the table index and name, so the array must hold at least one
   * element, and all columns are taken to belong to that table.
   */
  public TableResult(ColumnDesc[] columnDescs, int recordCount, JIterator iterator)
  {
    this.recordCount = recordCount;
    this.iterator = iterator;

    ColumnDesc cd = columnDescs[0];
    this.tableIndex = cd.getTableIndex();
    this.description = cd.getTableName();
    this.columnDescs = columnDescs;

    this.columnCount = columnDescs.length;

    this.tableIndex = this.tableIndex;
    this.relatedTables = new IntVector(1);
    this.relatedTables.addElement(this.tableIndex);
  }

  protected void initBuffer(boolean useRecordModel)
  {
    this.useRecordModel = useRecordModel;

    // Record-model mode always fills values eagerly, since each row has to be copied into the
    // buffer as it is read.
    if (useRecordModel)
    {
      this.recordModel = super.createModel(this.columnDescs);

      this.lazyValues = false;
    }
    else
    {
      this.currentValues = new DbValue[this.columnCount];
      for (int i = 0; i < this.columnCount; i++)
      {
        this.currentValues[i] = DbValue.makeDbValue(this.columnDescs[i].createDbColDesc());
      }

      this.lazyValues = true;
    }
  }

  /**
   * Has no effect in record-model mode, where values must stay eager.
   */
  protected void setCmpOptimize(boolean hasDefaultGroupingAndSort)
  {
    if (!this.useRecordModel)
    {
      this.lazyValues = hasDefaultGroupingAndSort;
    }
  }

  protected void clear()
  {
    if (this.useRecordModel)
    {
      super.clear();
    }
  }

  protected boolean next()
  {
    if (this.iterator != null)
    {
      // With recordCount 3, calls return true with the cursor at 1, 2 and 3, then false, so the
      // iterator is never asked for more than recordCount objects.
      if (this.cursor < this.recordCount)
      {
        this.currentObject = this.iterator.next();

        this.cursor += 1;

        if (!this.lazyValues)
        {
          fillValues();

          if (this.useRecordModel)
          {
            this.buffer.addRecord(this.recordModel.currentRecord);
          }
        }

        return true;
      }
      
      return false;
    }
    
    return super.next();
  }


  private void fillValues()
  {
    for (int columnIndex = 0; columnIndex < this.columnCount; columnIndex++)
    {
      try
      {
        getValue(this.currentValues[columnIndex], columnIndex);
      }
      catch (SQLException e)
      {
        if (logger.isErrorEnabled()) logger.error("", e);
        throw new RuntimeException(e.getMessage(), e);

      }

    }

  }

  protected DbValue[] getCurRecord()
  {
    if ((this.iterator != null) && (this.lazyValues))
    {
      fillValues();
    }

    return super.getCurRecord();
  }

  /**
   * In lazy iterator mode the single column is read into its reused holder on demand; otherwise
   * the inherited value is returned.
   */
  protected DbValue getValue(int columnIndex)
  {
    DbValue dbValue = this.currentValues[columnIndex];

    if ((this.iterator == null) || (!this.lazyValues))
    {
      dbValue = super.getValue(columnIndex);
    }

    else
    {
      try
      {
        getValue(dbValue, columnIndex);
      }
      catch (SQLException e)
      {
        if (logger.isErrorEnabled()) logger.error("", e);
        throw new RuntimeException(e.getMessage(), e);

      }

    }

    return dbValue;
  }

  private void getValue(DbValue value, int columnIndex)
    throws SQLException
  {
    ColumnDesc cd = this.columnDescs[columnIndex];

    try
    {
      AbstractAccessingPath path = cd.getAccessingPath();

      Object[] paramValues = path.getDefaultValues();
      // When the path's first argument is still unset, the column index is put there and stored
      // back on the path, so later rows reuse it.
      if ((paramValues != null) && (paramValues[0] == null))
      {
        paramValues[0] = new Integer(columnIndex);

        path.setDefaultValues(paramValues);
      }

      DataTools.setObject(value, path.deepExec(this.currentObject));
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();

      throw new SQLException(e.getMessage());
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();

      throw new SQLException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();

      throw new SQLException(e.getMessage());
    }
  }

  protected void setSize(int size)
  {
    this.recordCount = size;
  }

  protected int getCursor()
  {
    if (this.iterator != null)
    {
      return this.cursor;
    }
    
    return super.getCursor();
  }

  protected void close()
  {
    if (this.buffer != null)
    {
      this.buffer.finish();
    }
  }

  /**
   * Drops the iterator and finishes the buffer, so later reads replay what was buffered through
   * the superclass.
   */
  protected void reStart()
  {
    if (this.iterator != null)
    {
      this.iterator = null;
      close(); this.cursor = -1;
    }
    else
    {
      super.reStart();
    }
  }

  protected int size()
  {
    return this.recordCount;
  }

  public String toString()
  {
    return super.toString() + (this.useRecordModel ? " Catched" : "");
  }

  protected String debugStatus()
  {
    return super.debugStatus() + " " + (this.iterator != null ? "iter" : "");
  }

  protected int getTableIndex()
  {
    return this.tableIndex;
  }
}
