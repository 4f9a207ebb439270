/*
 * Declares the editing contract for report tables. Each operation takes a JetRptTabular, plus row,
 * column, group, index or size arguments, and returns a JetRptTabular as its result. The last two
 * methods look cells up by position instead of editing. The interface extends DataContainerLogic,
 * so implementors take on that contract as well.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.util.IntVector;

public interface TabularLogic extends DataContainerLogic {

/**
 * Codes 0 to 3 each name one edge and 4 names all of them. As interface fields they are implicitly
 * public static final compile-time constants, so callers compile their values in.
 */
int BORDER_TOP = 0;

int BORDER_BOTTOM = 1;

int BORDER_LEFT = 2;

int BORDER_RIGHT = 3;

int BORDER_ALL = 4;

public JetRptTabular createTabular(int rows, int columns);

/**
 * The cells or positions to act on are passed as an IntVector of ints rather than as objects.
 */
public JetRptTabular merge(JetRptTabular tabular, IntVector indexes);

public JetRptTabular split(JetRptTabular tabular, int row, int col, int count);

public JetRptTabular insertRow(JetRptTabular tabular, int row, boolean before);

public JetRptTabular insertColumn(JetRptTabular tabular, int col, boolean before);

public JetRptTabular deleteRow(JetRptTabular tabular, int row);

public JetRptTabular deleteColumn(JetRptTabular tabular, int col);

public JetRptTabular moveRowGroup(JetRptTabular tabular, JetRptRowGroup sourceGroup, JetRptRowGroup targetGroup);

public JetRptTabular moveColumnGroup(JetRptTabular tabular, JetRptColumnGroup sourceGroup, JetRptColumnGroup targetGroup);

public JetRptTabular appendRow(JetRptTabular tabular);

public JetRptTabular appendColumn(JetRptTabular tabular);

public JetRptTabular changeTotalWidth(JetRptTabular tabular, int width);

public JetRptTabular changeTotalHeight(JetRptTabular tabular, int height);

public JetRptTabular changeTabularCellWidth(JetRptTabular tabular, int col, int width);

public JetRptTabular changeTabularCellHeight(JetRptTabular tabular, int row, int height);

public JetRptTabular setRowGridHeight(JetRptTabular tabular, int row, int height);

public JetRptTabular setColumnGridWidth(JetRptTabular tabular, int col, int width);

public JetRptTabular setTabularBorderSpacing(JetRptTabular tabular, int borderSpacing, int value);

public JetRptTabular deleteRowGroup(JetRptTabular tabular, IntVector indexes);

public JetRptTabular deleteColumnGroup(JetRptTabular tabular, IntVector indexes);

public JetRptTabular setTotalWidth(JetRptTabular tabular, int val);

public JetRptTabular setTotalHeight(JetRptTabular tabular, int val);

public JetRptTabular setTabularCellWidth(JetRptTabular tabular, int colIndex, int val);

public JetRptTabular setTabularCellHeight(JetRptTabular tabular, int rowIndex, int val);

public JetRptTabular setTabularBorder(JetRptTabular tabular, int border, int val);

/**
 * The raw Vector carries no element type, so callers must cast each element they take from it.
 */
public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tabular, boolean byRow, int index);

public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tabular, int rowIndex, int colIndex);


}
