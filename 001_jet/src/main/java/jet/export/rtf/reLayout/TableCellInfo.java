/*
 * Plain holder for one table cell's colors, span and padding values, and its result content.
 */
package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.JRObjectResult;

/*single cell for table obj*/
class TableCellInfo {
  Color backgroundColor;
  Color borderColor;

  int colSpan = 0;
  int rowSpan = 0;
  int paddingLeft = 0;
  int paddingTop = 0;

  JRObjectResult content;
}
