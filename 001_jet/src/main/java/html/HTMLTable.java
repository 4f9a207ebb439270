/*
 * Builds an HTML table's cell grid row by row and works out its column widths. newTr opens each
 * row and addFieldInfo appends cells. Both first expand the previous cell's colspan into
 * placeholder cells and carry rowspanning cells down from the row above, reusing the same
 * FieldInfo object. readAttributes supplies spacing, padding and border. layout then folds every
 * cell into one ColumnInfo per column and reconciles spanning cells, and width resolves pixel
 * widths against the space offered.
 */
package html;

import guitools.toolkit.IntStack;

import java.util.Stack;

public class HTMLTable extends HTMLNode
{
   /**
    * Table totals set by layout, each including border and spacing overhead.
    */
   int               maxWidth;
   int               minWidth;
   int               fixedWidth;
   int               columnCount;
   int               cellSpacing;
   int               cellPadding;
   int               border;
   Stack             columns     = new Stack();
   
   /**
    * Stack of rows, each a Stack of FieldInfo indexed by column; the top is the row being built.
    */
   Stack             rows = new Stack();
   HTMLNode          parentNode;
   
   public HTMLTable(HTMLNode parent)
   {
      super(343, parent);
   }
   public void newTr()
   {
      // The current row's last cell only learns its spans now, so its extra columns are filled
      // with empty FieldInfo placeholders.
      if (!rows.isEmpty())
      {  // process the columns spaned from previous row
         Stack upperRow = (Stack)rows.peek();
         if (!upperRow.isEmpty())
         {  FieldInfo cell = (FieldInfo)upperRow.peek();
            if (cell.node != null)
            {  cell.readSpans();
               for (int i = 1; i < cell.colspan; i++)
                  upperRow.push(new FieldInfo());
            } // if node != null
         } // if !upperRow.isEmpty()
      } // if !rows.isEmpty()
      // process the row spaned from the second last row
      if (rows.size() > 1)
      {  Stack upperRow = (Stack)rows.pop();
         // Here upperRow is the row just finished and lastRow the one above it; the finished row
         // is padded out to the length of the row above.
         Stack lastRow = (Stack)rows.peek();
         for (int i = upperRow.size(); i < lastRow.size(); i++)
         {  FieldInfo cell = (FieldInfo)lastRow.elementAt(i);
            // A cell still spanning rows is shared into this row with its rowspan cut by one, so a
            // rowspan of 3 occupies three rows; its extra columns get placeholders.
            if (cell.rowspan > 1)
            {  upperRow.push(cell);
               cell.rowspan--;
               for (int j=1; j<cell.colspan; j++)
               {  upperRow.push(new FieldInfo());
                  i++;
               }
            }
            else
            {  upperRow.push(new FieldInfo());
            }
         }
         rows.push(upperRow);
      }
      // keep the largest column count seen so far
      if (!rows.isEmpty())
      {  int count = ((Stack)rows.peek()).size();
         if (columnCount < count)
            columnCount = count;
      }
      rows.push(new Stack());
   }
   /**
    * Needs a row opened by newTr because the current row is popped; padding counts on both sides,
    * so padding 4 adds 8 to width and height.
    */
   public void addFieldInfo(FieldInfo cell)
   {
      cell.padding = cellPadding;
      cell.width += 2*cellPadding;
      cell.height += 2*cellPadding;
      Stack upperRow = (Stack)rows.pop();
      if (!upperRow.isEmpty())
      {  FieldInfo cell1 = (FieldInfo)upperRow.peek();
         if (cell1.node != null)
         {  cell1.readSpans();
            for (int i = 1; i < cell1.colspan; i++)
               upperRow.push(new FieldInfo());
         } // if node != null
      } // if !upperRow.isEmpty()
      // process the row spaned
      if (!rows.isEmpty())
      {  int size = upperRow.size();
         Stack lastRow = (Stack)rows.peek();
         // Cells from the row above that still span down into this position are carried in first,
         // stopping at the first one that does not.
         while (lastRow.size() > size)
         {  FieldInfo cell1 = (FieldInfo)lastRow.elementAt(size);
            if (cell1.rowspan <= 1)
               break;
            size++;
            upperRow.push(cell1);
            cell1.rowspan--;
            for (int i=1; i<cell1.colspan; i++)
            {  upperRow.push(new FieldInfo());
               size++;
            }
         }
      }
      rows.push(upperRow);
      // The new cell goes last, so its spans are read when the next cell or row arrives.
      upperRow.push(cell);
   }
   public void updateCellWidth(int minWidth, int maxWidth)
   {
      if (!rows.isEmpty())
      {  Stack lastRow = (Stack)rows.peek();
         if (!lastRow.isEmpty())
            ((FieldInfo)lastRow.elementAt(lastRow.size()-1)).update(minWidth,maxWidth);
      }
   }
   void readAttributes()
   {  
      String attr = getProperty("cellspacing");
      // Defaults are spacing 2, padding 0 and border 0; a bare border attribute counts as 1, and
      // any other non-numeric value makes parseInt throw NumberFormatException.
      cellSpacing = (attr == null) ? 2 : Integer.parseInt(attr);
      attr = getProperty("cellpadding");
      cellPadding = (attr == null) ? 0 : Integer.parseInt(attr);
      attr = getProperty("border");
      border = (attr == null) ? 0 : attr.equals("border") ? 1 : Integer.parseInt(attr);
   }
   void layout(HTMLNode parentNode)
   {  
      this.parentNode = parentNode;
      // Finishes the last row's colspan as newTr would, since no later row does it.
      if (!rows.isEmpty())   // process the rowspan/colspan
      {  Stack lastRow = (Stack)rows.peek();
         if (!lastRow.isEmpty())
         {  FieldInfo cell = (FieldInfo)lastRow.peek();
            if (cell.node != null)
            {  cell.readSpans();
               for (int i = 1; i < cell.colspan; i++)
                  lastRow.push(new FieldInfo());
            }
         }
         int count = lastRow.size();
         if (columnCount < count)
            columnCount = count;
         // create one column info per column
         for (int i=0; i<columnCount; i++)
            columns.push(new ColumnInfo());         
         int rowNum = rows.size();
         // Cells with colspan 1 feed their own column; wider cells are recorded on the column
         // where they start and reconciled below.
         while (--rowNum >= 0)             // visit from last row to first row
         {  Stack row = (Stack)rows.elementAt(rowNum);
            int colNum = row.size();
            while (--colNum >= 0)
            {  FieldInfo cell = (FieldInfo)row.elementAt(colNum);
               ColumnInfo column = (ColumnInfo)columns.elementAt(colNum);
               if (cell.colspan == 1)
                  column.update(cell.width,cell.height,cell.getFixedWidth(),cell.getPercentWidth());
               else if (cell.colspan > 1)
                  column.addSpanned(new ColumnInfo(cell.width,cell.height,cell.getFixedWidth(),cell.getPercentWidth(),cell.colspan));
            }
         }
         int colNum = columnCount;
         while (--colNum >= 0)
         {  ColumnInfo colInfo = (ColumnInfo)columns.elementAt(colNum);
            if (colInfo.spanned == null)
               continue;
            for (int i=0; i<colInfo.spanned.size();i++)
            {  int minWidth = colInfo.minWidth;
               int maxWidth = colInfo.maxWidth;
               ColumnInfo spanned = (ColumnInfo)colInfo.spanned.elementAt(i);
               // Sums the covered columns plus a cellSpacing+1 gap between each pair: mins 20 and
               // 30 with spacing 2 give 20+3+30=53.
               for (int j=1; j<spanned.span && j<columnCount; j++)
               {  ColumnInfo spInfo = (ColumnInfo)columns.elementAt(colNum+j);
                  minWidth += (cellSpacing+1)+spInfo.minWidth;
                  maxWidth += (cellSpacing+1)+spInfo.maxWidth;
               }
               if (spanned.minWidth > minWidth)
               {  int dis = (spanned.minWidth-minWidth)/spanned.span;
                  if (colInfo.minWidth == colInfo.maxWidth)
                  {  colInfo.maxWidth += dis;
                     maxWidth += dis;
                  }
                  colInfo.minWidth += dis;
                  for (int j=1; j<spanned.span && j<columnCount; j++)
                  {  ColumnInfo spInfo = (ColumnInfo)columns.elementAt(colNum+j);
                     if (spInfo.minWidth == spInfo.maxWidth)
                     {  spInfo.maxWidth += dis;
                        maxWidth += dis;
                     }
                     spInfo.minWidth += dis;
                  }
               }
               else if (spanned.minWidth < minWidth)
               {  if (spanned.minWidth == spanned.maxWidth)
                     spanned.maxWidth = minWidth;
                  // When the columns already exceed the spanning cell, the cell is widened to
                  // match instead.
                  spanned.minWidth = minWidth;
               }
               if (spanned.maxWidth > maxWidth)
               {  int dis = (spanned.maxWidth-maxWidth)/spanned.span;
                  for (int j=1; j<spanned.span; j++)
                  {  ColumnInfo spInfo = (ColumnInfo)columns.elementAt(colNum+j);
                     spInfo.maxWidth += dis;
                  }
               }
               else if (spanned.maxWidth < maxWidth)
                  spanned.maxWidth = maxWidth;
            }
         }
      } // if (!rows.isEmpty()) 
      // Overhead is both borders plus cellSpacing+2 per gap around the columns, less 2: border 1,
      // spacing 2 and 3 columns give 2+16-2=16.
      minWidth = border*2+(cellSpacing+2)*(columnCount+1)-2;
      maxWidth = minWidth;
      fixedWidth = minWidth;
      for (int i=0; i < columnCount; i++)
      {  ColumnInfo column = (ColumnInfo)columns.elementAt(i);
         minWidth += column.minWidth;
         maxWidth += column.maxWidth;
         fixedWidth += (column.minWidth == column.maxWidth) ? column.minWidth : 0;
      }
   }
   /**
    * Returns each column's width in order, followed by the total table width including overhead.
    */
   public IntStack width(int width)
   {  IntStack widths = new IntStack();
      String attr = getProperty("width");
      if (attr != null)
      {  int value;
         // A trailing percent is taken of the width offered, so 50% of 600 gives 300; a zero or
         // negative result keeps the offered width.
         if (attr.charAt(attr.length()-1) == '%')
         {  value = (int)(width*Integer.parseInt(attr.substring(0,attr.length()-1))/100.0);
         }
         else
         {  value = Integer.parseInt(attr);
         }
         if (value > 0)
            width = value;
      }
      int sum = border*2+(cellSpacing+2)*(columnCount+1)-2;
      for (int i=0; i < columnCount; i++)
      {  int w = ((ColumnInfo)columns.elementAt(i)).getWidth(width);
         sum += w;
         widths.push(w);
      }
      widths.push(sum);
      return widths;
   }
}
