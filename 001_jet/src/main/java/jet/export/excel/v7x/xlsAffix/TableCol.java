/*
 * Growable array of CellCol; add appends and doubles capacity when full, e.g. 4 slots to 8, so
 * size should be above zero.
 */
package jet.export.excel.v7x.xlsAffix;

/**
 * <p>TableCol的实例用来存储每一列的信息（相当于缓存）</p>
 *
 */
public class TableCol {
  public int length;
  public CellCol[] cellcol;

  public TableCol(int size) {
    cellcol=new CellCol[size];
  }


  public void add(CellCol row) {
    if(length==cellcol.length) {
      CellCol[] newRow=new CellCol[length+length];
      System.arraycopy(cellcol,0,newRow,0,length);
      cellcol=newRow;
    }
    cellcol[length++]=row;
  }

}
