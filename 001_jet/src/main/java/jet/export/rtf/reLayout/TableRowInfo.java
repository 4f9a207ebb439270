/*
 * Plain holder for one table row's colors, span and padding values.
 */
package jet.export.rtf.reLayout;

import java.awt.Color;

class TableRowInfo {
  Color backgroundColor;
  Color borderColor;

  int colSpan = 0;
  int rowSpan = 0;
  int paddingLeft = 0;
  int paddingTop = 0;
}
