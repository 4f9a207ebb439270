/*
 * Keeps columns sorted by ascending Column.index.
 */
package jet.export.excel.v7x.xlsAffix;

import java.util.Vector;

public class Record {
 public Vector columns;

 public Record() {
  columns=new Vector();
 }

 /**
  * Inserts after the last smaller index, so an equal index goes before existing equals: [1,3] plus
  * 3 gives 1, new 3, old 3.
  */
 public void addColumn(Column column) {
  int index;
  Column col;

  index=columns.size();
  while(--index>=0) {
   col=(Column)columns.elementAt(index);

   if(column.index>col.index) {
    columns.insertElementAt(column,index+1);
    return;
   }
  }
  columns.insertElementAt(column,0);
 }
}
