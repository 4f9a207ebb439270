/*
 * Wraps one column description as a node that records its table index and names, and collects the
 * descriptions of other columns found in the same table. Nodes are matched by table index alone. A
 * match appends the other node's column to a list that is created on first use. getRefColumns
 * turns that list into an array on its first request.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

import jet.log.JRLogger;

public class TableNode
{
  int tableIndex = -1;
  
  int columnIndex = -1;
  
  ColumnDesc columnDesc;
  
  String tableName;
  
  String colName;
  
  ColumnDesc[] refColumnArray;
  
  private Vector refColumnList;
  
  private static JRLogger logger;
  
  public TableNode(ColumnDesc columnDesc)
  {
    logger = JRLogger.getLogger(TableNode.class.getName());

    this.tableIndex = columnDesc.getTableIndex();
    this.columnIndex = columnDesc.getColumnIndex();
    this.columnDesc = columnDesc;
    this.tableName = columnDesc.getTableName();
    this.colName = columnDesc.getColName();
  }

  /**
   * The array is built once from the list and then kept, so columns added after the first call are
   * not in it. With no references at all, it returns null.
   */
  public ColumnDesc[] getRefColumns()
  {
    if (this.refColumnArray == null && this.refColumnList != null)
    {
      int i = this.refColumnList.size();
      this.refColumnArray = new ColumnDesc[i];
      for (int j = 0; j < i; j++)
      {
        this.refColumnArray[j] = ((ColumnDesc)this.refColumnList.elementAt(j));
      }
    }

    return this.refColumnArray;
  }

  boolean isSameTable(TableNode tableNode)
  {
    if (this.tableIndex == tableNode.tableIndex)
    {
      return true;
    }
    
    return false;
  }

  /**
   * Returns true whenever the table indexes match, because addElement never fails. It returns
   * false only for a different table.
   */
  boolean addRefIfSameTable(TableNode tableNode)
  {
    if (isSameTable(tableNode))
    {
      return addElement(tableNode.columnDesc);
    }

    return false;
  }

  private boolean addElement(ColumnDesc cd)
  {
    boolean suc = false;
    if (this.refColumnList == null)
    {
      this.refColumnList = new Vector(3);

      this.refColumnList.addElement(cd);

      suc = true;
    }
    else
    {
      this.refColumnList.addElement(cd);

      suc = true;
    }

    return suc;
  }

  public String toString()
  {
    return this.tableName + "." + this.colName + this.columnDesc.getSqlType();
  }

  public String debug()
  {
    String buf = toString();
    
    if (this.refColumnList != null)
    {
      buf = buf + "refCols:" + this.refColumnList;
    }
    
    return buf;
  }

  /**
   * The copy shares the same ColumnDesc but starts with no referenced columns.
   */
  public Object clone()
  {
    return new TableNode(this.columnDesc);
  }
}
