/*
 * Growable array of CellRow; add appends and doubles capacity when full, e.g. 4 slots to 8, so
 * size should be above zero.
 */
package jet.export.excel.v7x.xlsAffix;

/**
 * <p>TableRow的实例用来存储每一行的信息（相当于缓存）</p>
 *
 */
public class TableRow {
  public int length;
  public CellRow[] row;

  public TableRow(int size) {
    row=new CellRow[size];
  }


  public void add(CellRow row) {
    if(length==this.row.length) {
      CellRow[] newRow=new CellRow[length+length];
      System.arraycopy(this.row,0,newRow,0,length);
      this.row=newRow;
    }
    this.row[length++]=row;
  }


}
