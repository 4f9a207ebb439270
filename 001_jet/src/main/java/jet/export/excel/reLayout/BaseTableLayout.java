/*
 * Turns a table result tree into a two-dimensional grid of report objects for spreadsheet export.
 * `register` is called once per table instance. It records, for each table template, every cell
 * slot's absolute offset and size across the table, along with the slot's largest content extent
 * and its cell span. `layoutTable` turns those slots into starting grid offsets kept in
 * `tableExpTable`, and `getTableObject` reads them after calling the abstract `layout` for the
 * template. `getTableObject` then builds each row's grid from its cells' grids and stacks rows
 * downward or sideways, holding inline rows back until later rows pass their end. All state is
 * keyed by template and lives until `free`.
 */
package jet.export.excel.reLayout;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

/**
 * Subclasses supply the summary, chart-index, span, colour and layout hooks. An instance keeps
 * per-template measurements across many table instances until `free` is called.
 */
abstract class BaseTableLayout {

   /**
    * Maps each template to a Hashtable from `PDI` (absolute offset, size) to `CellColInfo`, filled
    * by `register`. `isNoRegister` keys on it.
    */
   protected Hashtable tableCellPsTable;

   /**
    * Maps each template to an Integer: the row count for horizontal tables and the column count
    * otherwise, overwritten on each `register`.
    */
   protected Hashtable tableCellColCountTable;

   /**
    * Maps each template to a Hashtable from the same `PDI` slot keys to a `Short` starting offset
    * in the output grid, filled by `layoutTable`. `buildCells` and `layoutSingleCell` look slots
    * up in it.
    */
   protected Hashtable tableExpTable;

   /**
    * Maps each template to the row templates already measured, so later instances of the same row
    * template are not measured again. `getTableObject` discards it.
    */
   private Hashtable visitedTemplates;

   /**
    * Returns true both before any `register` call and when this template has no slot table yet.
    */
   protected boolean isNoRegister(DSTemplatible dst) {
      if (tableCellPsTable == null) {
         return true;
      } else {
         if (tableCellPsTable.containsKey(dst)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * After this the next `register` starts from empty tables, and `getTableObject` needs a fresh
    * `layout` to rebuild `tableExpTable`.
    */
   public void free() {
      if (tableCellPsTable != null) {
         tableCellPsTable.clear();
         tableCellPsTable = null;
      }
      if (tableCellColCountTable != null) {
         tableCellColCountTable.clear();
         tableCellColCountTable = null;
      }
      if (tableExpTable != null) {
         tableExpTable.clear();
         tableExpTable = null;
      }
      if (visitedTemplates != null) {
         visitedTemplates.clear();
         visitedTemplates = null;
      }
   }

   /**
    * Keys are absolute, so cells sitting at the same place in different rows share one slot.
    * Example: in a vertical table, a row at x=10 holding a cell at x=5 with width 40 gives key
    * (15, 40).
    */
   public void register(DSTableObject dsTab) {
      boolean isHorz = dsTab.isHorizontal();
      DSTemplatible tmpl = dsTab.getTemplate();
      // Both tables are created only here and together, so `tableCellColCountTable` exists
      // whenever `tableCellPsTable` does.
      if (tableCellPsTable == null) {
         tableCellPsTable = new Hashtable();
         tableCellColCountTable = new Hashtable();
      }
      if (isHorz) {
         tableCellColCountTable.put(tmpl, new Integer(dsTab.getRowCnt()));
      } else {
         tableCellColCountTable.put(tmpl, new Integer(dsTab.getColCnt()));
      }
      List rows = dsTab.getChildren();
      Hashtable tblColPs;
      // Reusing the existing slot table lets measurements accumulate across all instances of one
      // template.
      if (tableCellPsTable.containsKey(tmpl)) {
         tblColPs = (Hashtable) tableCellPsTable.get(tmpl);
      } else {
         tblColPs = new Hashtable();
      }
      if (visitedTemplates == null) {
         visitedTemplates = new Hashtable();
      }
      ArrayList visitedObjTmpls;
      if (visitedTemplates.containsKey(tmpl)) {
         visitedObjTmpls = (ArrayList) visitedTemplates.get(tmpl);
      } else {
         visitedObjTmpls = new ArrayList();
      }
      for (int i = 0; i < rows.size(); i++) {
         DSTableRow row;
         JRObjectResult ora = (JRObjectResult) rows.get(i);
         // Group results (by their type bits) hold no cells and are not measured.
         if (isGroup(ora)) {
            continue;
         } else {
            row = (DSTableRow) ora;
         }
         DSTemplatible tmpl2 = row.getTemplate();
         List cells = row.getChildren();
         int colCount = cells.size();
         // Only the first row seen for each row template is measured, because later rows from the
         // same template share its cell layout.
         if (!visitedObjTmpls.contains(tmpl2)) {
            visitedObjTmpls.add(tmpl2);
            // The row's offset is added to each cell's own offset: x and width for vertical
            // tables, y and height for horizontal ones.
            int pos = row.getX();
            if (isHorz) {
               pos = row.getY();
            }
            for (int c1 = 0; c1 < colCount; c1++) {
               DSTableCell cell = (DSTableCell) cells.get(c1);
               PDI pdi;
               if (isHorz) {
                  pdi = new PDI(cell.getY() + pos, cell.getHeight());
               } else {
                  pdi = new PDI(cell.getX() + pos, cell.getWidth());
               }
               // `sp` is the largest `getObjSpan` among the cell's objects, or 0 for an empty
               // cell.
               short sp = getChildren(cell, isHorz);
               CellColInfo cci;
               if (tblColPs.containsKey(pdi)) {
                  cci = (CellColInfo) tblColPs.get(pdi);
                  // A repeated slot keeps the largest content extent seen; its span stays the one
                  // recorded on first sight.
                  if (cci.length < sp) {
                     cci.length = sp;
                  }
               } else {
                  cci = new CellColInfo();
                  cci.length = sp;
                  if (isHorz) {
                     cci.span = cell.getRowSpan();
                  } else {
                     cci.span = cell.getColSpan();
                  }
               }
               tblColPs.put(pdi, cci);
            }
         }
         // Cell colours are registered for every row, including rows whose template was already
         // measured.
         registerTableCellColor(cells);
      }
      // The tables are stored back because they may have been created locally above.
      tableCellPsTable.put(tmpl, tblColPs);
      visitedTemplates.put(tmpl, visitedObjTmpls);
   }

   /**
    * Needs `register` for this template first, and `layout` must leave an entry in
    * `tableExpTable`. `colSp` takes the object's row index and `rowSp` its column index; together
    * with the current row they give the sheet coordinates passed to `treatSubSummary`. Without
    * `exInfo` everything starts at zero.
    */
   protected Object[][] getTableObject(DSTableObject tableObj, ExcelInfo exInfo) throws JRStopEngineException {
      int rowSp, colSp, rowIndex, sheetIndex;
      layout(tableObj.getTemplate());
      if (exInfo != null) {
         colSp = exInfo.getObjectRowIndex();
         rowSp = exInfo.getObjectColIndex();
         rowIndex = exInfo.getCurrentRow();
         sheetIndex = exInfo.getCurSheet();
      } else {
         rowSp = 0;
         colSp = 0;
         rowIndex = 0;
         sheetIndex = 0;
      }
      Object[][] tableContent = null;
      List rows = tableObj.getChildren();
      DSTemplatible template = tableObj.getTemplate();
      // Dropping the measured-row memory means the next `register` of this template measures its
      // rows again.
      if (visitedTemplates != null) {
         visitedTemplates.clear();
         visitedTemplates = null;
      }
      // The slot-offset map computed by `layoutTable` for this template; every row's cell keys
      // must be present in it.
      Hashtable colInfos = (Hashtable) tableExpTable.get(template);
      boolean isHorz = tableObj.isHorizontal();
      int rowCount = rows.size();
      boolean hasSummary = hasSummary(tableObj);
      // Sheet position of the next appended block: vertical tables advance `rPosIndex`, horizontal
      // tables advance `cPosIndex`.
      int rPosIndex = rowIndex + colSp;
      int cPosIndex = rowSp;
      // `len` counts the grid lines appended so far (rows when vertical, columns when horizontal)
      // and is used to size deferred inline rows.
      int len = 0;
      // `rangeIndex` holds the end coordinates of pending inline rows, and `delayWriteObj` maps
      // each end to its list of `WaitWrite` entries.
      ArrayList rangeIndex = new ArrayList();
      Hashtable delayWriteObj = new Hashtable();
      for (int i = 0; i < rowCount; i++) {
         DSTableRow tableRow;
         JRObjectResult ora = (JRObjectResult) rows.get(i);
         if (isGroup(ora)) {
            // Groups add no cells; when the table has summaries they are handed to `getSubRSum`
            // instead.
            if (hasSummary) {
               getSubRSum(ora);
            }
            continue;
         } else {
            hasSummary(tableObj);
            tableRow = (DSTableRow) ora;
         }
         boolean inline = false;
         // `begi` is the row's start along the stacking direction: x for horizontal tables and y
         // for vertical ones.
         int begi = 0;
         if (isHorz) {
            begi = tableRow.getX();
         } else {
            begi = tableRow.getY();
         }
         int j = 0;
         // Flushes every pending inline row that ends at or before this row's start. After a
         // removal `j` is not advanced, because the next entry has shifted into `j`. Example: a
         // row deferred when `len` was 2 and flushed at `len` 5 gets `ind` 3, so it is laid out to
         // cover the three lines appended since.
         while (rangeIndex.size() > 0 && j < rangeIndex.size()) {
            Integer posI = (Integer) rangeIndex.get(j);
            if (posI.intValue() <= begi) {
               rangeIndex.remove(j);
               ArrayList iwo = (ArrayList) delayWriteObj.remove(posI);
               for (int k = 0; k < iwo.size(); k++) {
                  WaitWrite ww = (WaitWrite) iwo.get(k);
                  int ind = len - ww.index;
                  Object[][] rc = layoutSingleCell(ww.row, colInfos, isHorz, ind);
                  if (rc != null) {
                     // A non-negative `ww.index` makes `placeTable` overlay the row starting at
                     // the line where it was deferred, rather than append it.
                     tableContent = placeTable(rowIndex + colSp, cPosIndex, ww.index, tableContent, rc, hasSummary,
                           isHorz, tableObj, sheetIndex);
                  }
               }
            } else {
               j++;
            }
         }
         // When present, the inline property must hold a Boolean.
         Propertiable domObj = ((JRObjectResult) tableRow).getPropertyByName("inline");
         if (domObj != null) {
            inline = ((Boolean) domObj.getObject()).booleanValue();
         }
         // An inline row is not placed now. Its end coordinate (start plus width or height) is
         // recorded, and the row is written once a later row starts at or past that end, so it can
         // span the lines appended beside it.
         if (inline) {
            if (isHorz) {
               begi += tableRow.getWidth();
            } else {
               begi += tableRow.getHeight();
            }
            // Rows ending at the same coordinate share one list and are flushed together.
            Integer integer = new Integer(begi);
            if (!rangeIndex.contains(integer)) {
               rangeIndex.add(integer);
            }
            WaitWrite wO = new WaitWrite();
            wO.index = len;
            wO.row = tableRow;
            ArrayList listInfo;
            if (delayWriteObj.containsKey(integer)) {
               listInfo = (ArrayList) delayWriteObj.remove(integer);
            } else {
               listInfo = new ArrayList();
            }
            listInfo.add(wO);
            delayWriteObj.put(integer, listInfo);
         } else {
            // A normal row is built from its cells and appended. `len` and the sheet position then
            // advance by the number of rows (vertical) or columns (horizontal) it added.
            Object[][] rc = buildCells(tableRow, colInfos, isHorz);
            if (rc != null) {
               if (isHorz) {
                  len += rc[0].length;
               } else {
                  len += rc.length;
               }
               tableContent = placeTable(rPosIndex, cPosIndex, -1, tableContent, rc, hasSummary, isHorz, tableObj,
                     sheetIndex);
               if (isHorz) {
                  cPosIndex += rc[0].length;
               } else {
                  rPosIndex += rc.length;
               }
            }
         }
      }
      // Rows still pending after the last row are flushed in the order their ends were recorded,
      // each spanning everything appended since it was deferred.
      while (rangeIndex.size() > 0) {
         ArrayList iwo = (ArrayList) delayWriteObj.remove(rangeIndex.remove(0));
         for (int k = 0; k < iwo.size(); k++) {
            WaitWrite ww = (WaitWrite) iwo.get(k);
            int ind = len - ww.index;
            Object[][] rc = layoutSingleCell(ww.row, colInfos, isHorz, ind);
            if (rc != null) {
               tableContent = placeTable(rowIndex + colSp, rowSp, ww.index, tableContent, rc, hasSummary, isHorz,
                     tableObj, sheetIndex);
            }
         }
      }
      return tableContent;
   }

   /**
    * Overlays `rc` at line `index` when `index` is non-negative and a grid already exists.
    * Otherwise it appends to the right for horizontal tables or below for vertical ones, so a
    * deferred row placed into an empty grid is simply appended.
    */
   private Object[][] placeTable(int rPosIndex, int cPosIndex, int index, Object[][] tableContent, Object[][] rc,
         boolean hasSummary, boolean isHorz, JRObjectResult jo, int sheetIndex) throws JRStopEngineException {
      if (hasSummary && jo != null) {
         hasSummary(jo);
      }
      if (index >= 0 && tableContent != null) {
         return overlayWithSpan(rPosIndex, cPosIndex, index, tableContent, rc, hasSummary, isHorz, sheetIndex);
      } else if (isHorz) {
         return appendSide(rPosIndex, cPosIndex, tableContent, rc, hasSummary, sheetIndex);
      } else {
         return appendRows(rPosIndex, cPosIndex, tableContent, rc, hasSummary, sheetIndex);
      }
   }

   /**
    * Writes `rc` into the existing grid starting at line `index` and makes a larger copy only when
    * `rc` reaches past the current bounds. `rcc` is the widest row of `rc`.
    */
   private Object[][] overlayWithSpan(int rPosIndex, int cPosIndex, int index, Object[][] tableContent, Object[][] rc,
         boolean hasSummary, boolean isHorz, int sheetIndex) throws JRStopEngineException {
      int rcr, rcc;
      int cor, coc;
      boolean allowed = false;
      cor = tableContent.length;
      int nr = 0;
      int nc = 0;
      rcr = rc.length;
      rcc = 0;
      for (int i = 0; i < rcr; i++) {
         int len = rc[i].length;
         if (len > rcc) {
            rcc = len;
         }
      }
      // Horizontal case: the needed width is `index + rcc`. Example: a 3×4 grid with `index` 2 and
      // `rcc` 3 needs 5 columns, so it becomes 3×5. The row count stays `cor`.
      if (isHorz) {
         coc = tableContent[0].length;
         int l1 = rcc + index;
         if (l1 < coc) {
            l1 = coc;
         }
         if (l1 > coc) {
            allowed = true;
            nr = cor;
            nc = l1;
         }

      } else {
         // Vertical case: grows to `index + rcr` rows and keeps the width of row 0.
         if (rcr + index > cor) {
            nr = rcr + index;
            nc = tableContent[0].length;
            allowed = true;
         }
      }
      Object[][] nTblC;
      // When no growth is needed the writes go straight into `tableContent`, so the caller's array
      // is changed in place.
      if (allowed) {
         nTblC = new Object[nr][nc];
         for (int i = 0; i < cor; i++) {
            System.arraycopy(tableContent[i], 0, nTblC[i], 0, tableContent[i].length);
         }
      } else {
         nTblC = tableContent;
      }
      int x = 0;
      // Horizontal: `rc` row i goes to grid row i, columns `index + j`. Vertical: `rc` row i goes
      // to grid row `index + i`, column j.
      for (int i = 0; i < rcr; i++) {
         int len = rc[i].length;
         int ix = 0;
         if (isHorz) {
            x = index;
            ix = i;
         } else {
            ix = index + i;
         }
         for (int j = 0; j < len; j++) {
            if (isHorz) {
               x = index + j;
            } else {
               x = j;
            }
            // Null entries of `rc` leave the existing grid cell untouched.
            if (rc[i][j] != null) {
               // With summaries, the object's sheet coordinates go to `treatSubSummary`. Where it
               // returns true the grid slot is set to null instead of the object.
               if (hasSummary) {
                  boolean nullData = true;
                  if (rc[i][j] instanceof JRObjectResult) {
                     nullData = !treatSubSummary((JRObjectResult) rc[i][j], rPosIndex + ix, cPosIndex + x, sheetIndex);
                  }
                  if (nullData) {
                     nTblC[ix][x] = rc[i][j];
                  } else {
                     nTblC[ix][x] = null;
                  }
               } else {
                  nTblC[ix][x] = rc[i][j];
               }
            }
         }
      }
      return nTblC;
   }

   /**
    * Stacks `rc` below the grid. The width is the larger of the existing row-0 width and `rc`'s
    * widest row. Example: a 2×3 grid plus an `rc` of 2 rows with widest row 4 gives a 4×4 grid.
    */
   private Object[][] appendRows(int rPosIndex, int cPosIndex, Object[][] tableContent, Object[][] rc,
         boolean hasSummary, int sheetIndex) throws JRStopEngineException {
      int rcr, rcc;
      int rcRC = 0;
      Object[][] nTblC = null;
      rcr = rc.length;
      rcc = 0;
      for (int i = 0; i < rcr; i++) {
         int len = rc[i].length;
         if (len > rcc) {
            rcc = len;
         }
      }
      if (tableContent == null) {
         nTblC = new Object[rcr][rcc];
      } else {
         int nr = tableContent.length + rcr;
         int nc = tableContent[0].length;
         if (nc < rcc) {
            nc = rcc;
         }
         nTblC = new Object[nr][nc];
      }
      // `rcRC` is the number of existing rows, which is also the first row that `rc` fills.
      rcRC = tableContent == null ? 0 : tableContent.length;
      for (int i = 0; i < rcRC; i++) {
         System.arraycopy(tableContent[i], 0, nTblC[i], 0, tableContent[i].length);
      }
      // Summary handling matches `overlayWithSpan`: objects accepted by `treatSubSummary` become
      // null in the grid.
      for (int i = 0; i < rcr; i++) {
         if (hasSummary) {
            for (int j = 0; j < rcc; j++) {
               boolean nullData = true;
               if (rc[i][j] instanceof JRObjectResult) {
                  nullData = !treatSubSummary((JRObjectResult) rc[i][j], rPosIndex + i, cPosIndex + j, sheetIndex);
               }
               if (nullData) {
                  nTblC[rcRC + i][j] = rc[i][j];
               } else {
                  nTblC[rcRC + i][j] = null;
               }
            }
         } else {
            System.arraycopy(rc[i], 0, nTblC[rcRC + i], 0, rc[i].length);
         }
      }
      rc = null;
      return nTblC;
   }

   /**
    * Places `rc` to the right of the grid. The width is the old row-0 width plus `rc`'s widest
    * row, and the height is the larger of the two. Example: a 3×2 grid plus an `rc` of 4 rows,
    * widest 2, gives 4×4, with `rc` starting at column 2.
    */
   private Object[][] appendSide(int rPosIndex, int cPosIndex, Object[][] tableContent, Object[][] rc,
         boolean hasSummary, int sheetIndex) throws JRStopEngineException {
      Object[][] nTblC = null;
      int rcr, rcc;
      int rcRC = 0, rcC = 0;
      rcr = rc.length;
      rcc = 0;
      for (int i = 0; i < rcr; i++) {
         int len = rc[i].length;
         if (len > rcc) {
            rcc = len;
         }
      }
      rcRC = tableContent == null ? 0 : tableContent[0].length;
      rcC = tableContent == null ? 0 : tableContent.length;
      int r1 = rcr > rcC ? rcr : rcC;
      nTblC = new Object[r1][rcc + rcRC];
      for (int i = 0; i < rcC; i++) {
         System.arraycopy(tableContent[i], 0, nTblC[i], 0, tableContent[i].length);
      }
      for (int i = 0; i < rcr; i++) {
         if (hasSummary) {
            for (int j = 0; j < rcc; j++) {
               boolean nullData = true;
               if (rc[i][j] instanceof JRObjectResult) {
                  nullData = !treatSubSummary((JRObjectResult) rc[i][j], rPosIndex + i, cPosIndex + j, sheetIndex);
               }
               if (nullData) {
                  nTblC[i][rcRC + j] = rc[i][j];
               } else {
                  nTblC[i][rcRC + j] = null;
               }
            }
         } else
            System.arraycopy(rc[i], 0, nTblC[i], rcRC, rc[i].length);
      }
      rc = null;
      return nTblC;
   }

   /**
    * Callers store null in the grid at this sheet cell when this returns true, and the object
    * itself otherwise.
    */
   abstract boolean treatSubSummary(JRObjectResult result, int rowIndex, int colIndex, int sheet)
         throws JRStopEngineException;

   // Lays out a delayed inline row; a single cell is aligned inside the available length.
   private Object[][] layoutSingleCell(DSTableRow tableRow, Hashtable colInfos, boolean isHorz, int len) {
      // `len` is the number of grid lines the deferred row must cover. Rows with several cells, or
      // a span of one line, are built as usual. A single cell is built and then shifted inside
      // `len` by its alignment.
      List tableCells = tableRow.getChildren();
      if (tableCells.size() > 1 || len == 1) {
         return buildCells(tableRow, colInfos, isHorz);
      }
      int pos;
      int wdh;
      DSTableCell tableCell = (DSTableCell) tableCells.get(0);
      if (isHorz) {
         pos = tableRow.getY() + tableCell.getY();
         wdh = tableCell.getHeight();
      } else {
         pos = tableRow.getX() + tableCell.getX();
         wdh = tableCell.getWidth();
      }
      PDI pdi = new PDI(pos, wdh);
      // The cell's slot key must exist in `colInfos`; its offset places the cell across the table.
      short index = ((Short) colInfos.get(pdi)).shortValue();
      Object[][] rc = buildCellGrid(tableCell);
      if (rc == null)
         return null;
      Object[][] tc = null;
      int rcr;
      if (isHorz)
         rcr = rc[0].length;
      else {
         rcr = rc.length;
      }
      // `x` is the shift along the stacking direction; it stays 0 when the cell already fills
      // `len` lines.
      int x = 0;
      if (rcr < len) {
         int beginRt = 0;
         boolean beginCx = false;
         boolean endCx = false;
         int cellAlign = 0;
         // Alignment properties are read as Integer. A missing value defaults to 0 for horizontal
         // tables and 1 for vertical ones.
         if (isHorz) {
            Propertiable ph = tableCell.getPropertyByName("HorizontalAlignment");
            if (ph != null) {
               cellAlign = ((Integer) ph.getObject()).intValue();
            } else {
               cellAlign = 0;
            }
         } else {
            Propertiable pv = tableCell.getPropertyByName("VerticalAlignment");
            if (pv != null) {
               cellAlign = ((Integer) pv.getObject()).intValue();
            } else {
               cellAlign = 1;
            }
         }

         // Horizontal: values 0 and 3 place the cell at the start and 1 at the end. Vertical: 1
         // places it at the start and 2 at the end. Any other value centres it.
         if (isHorz) {
            if (cellAlign == 0 || cellAlign == 3) {
               beginCx = true;
            } else if (cellAlign == 1) {
               endCx = true;
            }
         } else {
            if (cellAlign == 1) {
               beginCx = true;
            } else if (cellAlign == 2) {
               endCx = true;
            }
         }
         if (beginCx) {
            beginRt = 0;
         } else if (endCx) {
            beginRt = len - rcr;
         } else {
            // Example: `len` 5 and a 2-line cell centred gives a shift of (5 - 2) / 2 = 1.
            beginRt = (len - rcr) / 2;
         }
         x = beginRt;
      }
      // Horizontal tables use the slot offset as the row and the shift as the column; vertical
      // tables swap them. Because `tc` is null, the result is a fresh grid with `rc` placed at
      // that offset.
      if (isHorz) {
         tc = mergeCells(rc, tc, index, x);
      } else {
         tc = mergeCells(rc, tc, x, index);
      }
      return tc;
   }

   // Copies rc into tc at row offset y and column offset x, growing the grid as needed.
   private Object[][] mergeCells(Object[][] rc, Object[][] tc, int y, int x) {
      // With nothing to offset it returns `rc` itself rather than a copy. Otherwise the new grid
      // covers both inputs. Example: `tc` null and a 2×3 `rc` at y=1, x=2 gives a 3×5 grid. Widths
      // are taken from row 0 of each array, and null entries of `rc` never overwrite.
      int cellR, cellC;
      if (tc == null && y == 0 && x == 0)
         return rc;
      if (rc == null)
         return tc;
      cellR = y + rc.length;
      cellC = x + rc[0].length;
      int tcr = 0;
      int tcc = 0;
      if (tc != null) {
         tcr = tc.length;
         tcc = tc[0].length;
      }
      Object[][] nTblC = new Object[cellR > tcr ? cellR : tcr][cellC > tcc ? cellC : tcc];
      for (int iter = 0; iter < tcr; iter++)
         System.arraycopy(tc[iter], 0, nTblC[iter], 0, tcc);
      int temX = x;
      for (int i = 0, len = rc.length; i < len; i++) {
         int mInt = rc[i].length;
         x = temX;
         for (int j = 0; j < mInt; j++, x++) {
            if (rc[i][j] != null) {
               nTblC[y + i][x] = rc[i][j];
            }
         }
      }
      return nTblC;
   }

   /**
    * Each cell's grid is merged at its slot offset: stacked downward by row offset in horizontal
    * tables, side by side by column offset in vertical ones. Example: vertical cells at offsets 0
    * and 3 with 1×3 and 1×2 grids give a 1×5 grid. Empty cells add nothing, and a row whose cells
    * are all empty yields null.
    */
   private Object[][] buildCells(DSTableRow tableRow, Hashtable colInfos, boolean isHorz) {
      List tableCells = tableRow.getChildren();
      Object[][] tblContent = null;
      int pos;
      if (isHorz) {
         pos = tableRow.getY();
      } else {
         pos = tableRow.getX();
      }
      for (int i = 0; i < tableCells.size(); i++) {
         DSTableCell tableCell = (DSTableCell) tableCells.get(i);
         PDI pdi = null;
         if (isHorz) {
            pdi = new PDI(pos + tableCell.getY(), tableCell.getHeight());
         } else {
            pdi = new PDI(pos + tableCell.getX(), tableCell.getWidth());
         }
         short _pos = ((Short) (colInfos.get(pdi))).shortValue();
         if (isHorz) {
            tblContent = this.mergeVertical(tblContent, buildCellGrid(tableCell), _pos);
         } else {
            tblContent = mergeHorizontal(tblContent, buildCellGrid(tableCell), _pos);
         }
      }
      return tblContent;
   }

   /**
    * Places `cr` at row offset `y`, column 0, of `tc`.
    */
   private Object[][] mergeVertical(Object[][] tc, Object[][] cr, int y) {
      return mergeCells(cr, tc, y, 0);
   }

   /**
    * Places `cr` at column offset `x`, row 0, of `tc`.
    */
   private Object[][] mergeHorizontal(Object[][] tc, Object[][] cr, short x) {
      return mergeCells(cr, tc, 0, x);
   }

   // Places the objects of a cell into a grid by their row and column positions.
   private Object[][] buildCellGrid(DSTableCell dstc) {
      // An empty cell yields null. `max1` and `max2` track the largest row and column touched, so
      // the grid can be sized once all objects are placed.
      List dsos = dstc.getChildren();
      if (dsos.size() == 0)
         return null;
      int max1 = -1;
      int max2 = -1;
      Hashtable objForPosMap = new Hashtable();
      DSParagraph paragraph = null;
      for (int i = 0; i < dsos.size(); i++) {
         int rIndex = 0, cIndex = 0;
         JRObjectResult dso = (JRObjectResult) dsos.get(i);
         int objType = dso.getObjectType();
         // Objects with this type bit take their position from their 1-based RowIndex and
         // ColumnIndex properties.
         if ((objType & 0x100) == 256) {
            cIndex = getColumnIndex(dso);
            rIndex = getRowIndex(dso);
            objForPosMap.put(dso, new PDI(rIndex, cIndex));
         } else {
            if ((objType & 0x80) == 128 || objType == 71) {

               // For objects of these types `getChartIndex` supplies the position; a null result
               // leaves the object unplaced but still counts position (0, 0) toward the grid size.
               int[] index = getChartIndex(dso);
               if (index != null) {
                  // A negative position skips the object entirely, without affecting the grid
                  // size.
                  int r = index[0], c = index[1];
                  if (r < 0 || c < 0) {
                     continue;
                  }
                  // The stored position is (`index[1]`, `index[0]`) as (row, column). The extents
                  // used for sizing add `index[3]` to the row and `index[2]` to the column.
                  objForPosMap.put(dso, new PDI(c, r));
                  cIndex = index[2] + r;
                  rIndex = index[3] + c;
               }
            } else if (objType == 262178) {
               // A paragraph with exactly one child is placed by that child's own rules, and the
               // child rather than the paragraph goes into the grid.
               paragraph = (DSParagraph) dso;
               cIndex = 0;
               rIndex = 0;
               List children = paragraph.getChildren();
               if (children.size() == 1) {
                  dso = (JRObjectResult) children.get(0);
                  objType = dso.getObjectType();
                  if ((objType & 0x100) == 256) {
                     cIndex = getColumnIndex(dso);
                     rIndex = getRowIndex(dso);
                     objForPosMap.put(dso, new PDI(rIndex, cIndex));
                  } else {
                     if ((objType & 0x80) == 128 || objType == 71) {

                        int[] index = getChartIndex(dso);
                        if (index != null) {
                           int r = index[0], c = index[1];
                           if (r < 0 || c < 0) {
                              continue;
                           }
                           objForPosMap.put(dso, new PDI(c, r));
                           cIndex = index[2] + r;
                           rIndex = index[3] + c;
                        }
                     } else {
                        objForPosMap.put(dso, new PDI(rIndex, cIndex));
                     }
                  }
               } else {
                  // An empty paragraph is skipped; one with several children is stored whole at
                  // (0, 0).
                  if (children.size() == 0) {
                     continue;
                  } else {
                     objForPosMap.put(dso, new PDI(rIndex, cIndex));
                  }
               }
            }
         }

         // Objects matched by no branch are not stored but still count (0, 0) toward the grid
         // size.
         if (rIndex > max1)
            max1 = rIndex;
         if (cIndex > max2)
            max2 = cIndex;
      }
      // Both maxima stay -1 only when every object was skipped, and then the result is null, as
      // for an empty cell.
      if (max1 != -1 && max2 != -1) {
         Object[][] tc = new Object[max1 + 1][max2 + 1];
         Enumeration keys = objForPosMap.keys();
         while (keys.hasMoreElements()) {
            Object o = keys.nextElement();
            PDI pIndex = (PDI) objForPosMap.get(o);
            // `PDI` is reused here as a (row, column) pair. If two objects share a position, which
            // one ends up in the cell depends on Hashtable enumeration order.
            tc[pIndex.position][pIndex.dimension] = o;
         }
         return tc;
      } else {
         return null;
      }
   }

   abstract int[] getChartIndex(JRObjectResult dso);

   abstract boolean hasSummary(JRObjectResult result);

   abstract void getSubRSum(JRObjectResult result);

   abstract void layout(DSTemplatible obj);

   abstract void registerTableCellColor(List cells);

   protected boolean isGroup(JRObjectResult ora) {
      // True only when every bit of the mask is set in the object type.
      return (ora.getObjectType() & 0x2c) == 44;
   }

   // Computes the starting offset of every cell position of a table template.
   protected void layoutTable(Object obj, int colCnt, Hashtable tblColPs) {
      // Slots whose `start + span` equals `colCnt` (start is 0 throughout the shown code, so the
      // slot spans the whole table) get offset 0 and take no part in the width calculation. All
      // other slots are sorted by position, then by size.
      Vector sorts = new Vector();
      Vector ssorts = new Vector();
      Hashtable tblColSts = new Hashtable();
      {
         Enumeration keys = tblColPs.keys();
         A: while (keys.hasMoreElements()) {
            PDI key = (PDI) keys.nextElement();
            CellColInfo value = (CellColInfo) tblColPs.get(key);
            if (value.start + value.span == colCnt) {
               tblColSts.put(key, new Short((short) 0));
               continue A;
            }
            int ii = 0;
            B: for (; ii < sorts.size(); ii++) {
               PDI t = (PDI) sorts.get(ii);
               if (t.position > key.position || (t.position == key.position && key.dimension < t.dimension)) {
                  break B;
               }
            }
            sorts.insertElementAt(key, ii);
            ssorts.insertElementAt(value, ii);
         }
      }
      int size = sorts.size();
      if (size > 0) {
         // `cellWidth` holds one width per distinct slot position; -1 marks a width not yet known.
         int[] cellWidth = new int[colCnt];
         int mm = -1;
         for (int i = 0; i < colCnt; i++) {
            cellWidth[i] = mm;
         }
         ArrayList[] cols = new ArrayList[colCnt];
         ArrayList[] rows = new ArrayList[colCnt];
         int i = 1;
         PDI now = (PDI) sorts.get(0);
         ArrayList list1 = new ArrayList();
         ArrayList list2 = new ArrayList();
         list1.add(now);
         list2.add(ssorts.get(0));
         int ii = 0;
         cols[ii] = list1;
         rows[ii] = list2;
         // Groups the sorted slots by equal position: `cols[k]` holds the keys and `rows[k]` the
         // infos of the k-th distinct position. There must be no more than `colCnt` groups.
         for (; i < size; i++) {
            PDI t = (PDI) sorts.get(i);
            if (t.position == now.position) {
               list1.add(t);
               list2.add(ssorts.get(i));
            } else {
               now = t;
               list1 = new ArrayList();
               list1.add(now);
               list2 = new ArrayList();
               list2.add(ssorts.get(i));
               ii++;
               cols[ii] = list1;
               rows[ii] = list2;
            }
         }
         // A position whose first (smallest) slot spans 1 takes that slot's length as its width.
         // Every index below `colCnt` must have a group here.
         for (int iz = 0; iz < colCnt; iz++) {
            CellColInfo tmax;
            tmax = (CellColInfo) rows[iz].get(0);
            if (tmax.span == 1) {
               cellWidth[iz] = tmax.length;
            }
         }
         // Interior widths still unknown are derived from an earlier slot whose span ends exactly
         // here, taking its length minus the widths it already covers. Example: width 2 at
         // position 0 and a slot there with span 2 and length 5 gives position 1 a width of 3.
         // Failing that, the first positive length at this position is used, or 0.
         for (int iz = 1; iz < colCnt - 1; iz++) {
            if (cellWidth[iz] == -1) {
               int x = iz - 1;
               boolean checked = true;
               for (; checked && x >= 0; x--) {
                  ArrayList t = rows[x];
                  int xz = iz - x;
                  for (int ix = 0; ix < t.size(); ix++) {
                     CellColInfo cci = (CellColInfo) t.get(ix);
                     if (cci.span - xz == 0) {
                        int r = 0;
                        for (int ii1 = x; ii1 < iz; ii1++) {
                           r += cellWidth[ii1];
                        }
                        int nw = cci.length - r;
                        if (nw > 0) {
                           checked = false;
                           cellWidth[iz] = nw;
                        }
                     }
                  }
               }
               if (checked) {
                  ArrayList t = rows[iz];
                  int ix = 0;
                  for (; ix < t.size(); ix++) {
                     CellColInfo cci = (CellColInfo) t.get(ix);
                     if (cci.length > 0) {
                        cellWidth[iz] = cci.length;
                        break;
                     }
                  }
                  if (ix == t.size()) {
                     cellWidth[iz] = 0;
                  }
               }
            }
         }
         // When a slot's length exceeds the summed widths it spans, the width of the last position
         // it covers is replaced by that shortfall.
         for (int ix = 0; ix < colCnt - 1; ix++) {
            ArrayList t = rows[ix];
            for (int ii1 = 0; ii1 < t.size(); ii1++) {
               CellColInfo cci = (CellColInfo) t.get(ii1);
               int s = cci.span;
               int cs = 0;
               int ix1 = ix;
               for (; ix1 < ix + s; ix1++) {
                  cs += cellWidth[ix1];
               }
               int aw = cci.length - cs;
               if (aw > 0) {
                  cellWidth[ix1 - 1] = aw;
               }
            }
         }
         // Offsets are running sums: every key in group x gets the total width of the groups
         // before it. Example: widths 2, 3, 4 give offsets 0, 2, 5.
         int cellCountI = 0;
         for (int x = 0; x < colCnt; x++) {
            ArrayList t = cols[x];
            for (int y = 0; y < t.size(); y++) {
               PDI key = (PDI) t.get(y);
               tblColSts.put(key, new Short((short) cellCountI));
            }
            cellCountI += cellWidth[x];
         }
         cellWidth = null;
         cols = null;
         rows = null;
      }
      sorts = null;
      ssorts = null;
      if (tableExpTable == null) {
         tableExpTable = new Hashtable();
      }
      // Replaces any earlier offset map for this template.
      tableExpTable.put(obj, tblColSts);
   }

   abstract int getParagraphSp(DSParagraph paragraph, boolean direction);

   /**
    * The result is the object's 1-based RowIndex (direction true) or ColumnIndex property value,
    * i.e. the extent the object needs.
    */
   protected int getFieldSp(DSField dsField, boolean direction) {
      int sp;
      if (direction) {
         sp = 1 + getRowIndex(dsField);
      } else {
         sp = 1 + getColumnIndex(dsField);
      }
      return sp;
   }

   /**
    * Returns the widest `getObjSpan` over the cell's objects, 0 for an empty cell, truncated to
    * `short`.
    */
   private short getChildren(DSTableCell cell, boolean isHorz) {
      List subCell = cell.getChildren();
      short sp = 0;
      int spt = 0;
      for (short i = 0; i < subCell.size(); i++) {
         JRObjectResult ora = (JRObjectResult) subCell.get(i);
         int type = ora.getObjectType();
         spt = 0;
         int objSpan = getObjSpan(type, ora, isHorz);
         sp = (short) (objSpan > sp ? objSpan : sp);
      }
      return sp;
   }

   abstract int getObjSpan(int type, JRObjectResult val, boolean isHorz);

   /**
    * The property must exist and hold an Integer; its 1-based value is returned zero-based.
    */
   protected int getColumnIndex(JRObjectResult ora) {
      Propertiable prop = ora.getPropertyByName("ColumnIndex");
      int index;
      index = ((Integer) prop.getObject()).intValue() - 1;
      return index;
   }

   /**
    * Same rule as `getColumnIndex`, using RowIndex.
    */
   protected int getRowIndex(JRObjectResult ora) {
      Propertiable prop = ora.getPropertyByName("RowIndex");
      int index;
      index = ((Integer) prop.getObject()).intValue() - 1;
      return index;
   }

   /**
    * Per-slot measurement: `length` is the largest content extent seen, `span` is the cell's row
    * or column span from the first cell seen, and `start` stays 0 in the shown code.
    */
   class CellColInfo {
      int start = 0;

      int length;

      int span;

   }

   /**
    * Value pair used as a Hashtable key. It is (absolute offset, size) for slots and (row, column)
    * in `buildCellGrid`.
    */
   class PDI {

      int position;

      int dimension;

      public PDI(int position, int dimension) {
         super();
         this.position = position;
         this.dimension = dimension;
      }

      @Override
      public boolean equals(Object object) {
         if (object instanceof PDI) {
            PDI temp = (PDI) object;
            if (temp.position == position && temp.dimension == dimension) {
               return true;
            } else {
               return false;
            }

         } else {
            return false;
         }
      }

      /**
       * The constant hash keeps equal keys hashing alike, so every key shares one bucket and
       * lookups rely on `equals`.
       */
      @Override
      public int hashCode() {
         return 0;
      }
   }

   /**
    * A deferred inline row together with `index`, the value of `len` when it was deferred.
    */
   class WaitWrite {
      int index;

      DSTableRow row;
   }

}
