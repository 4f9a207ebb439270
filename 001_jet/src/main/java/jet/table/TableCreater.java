/*
 * Turns a table template and the row data prepared for it into a laid-out table result, one page
 * piece per call to createDSTable. The constructor works out column widths, setting to 0 the
 * columns bound to missing runtime fields, and the cell grid, and picks a space breaker for the
 * page mode. Each call then either starts a fresh table, refilling repeated rows first, or resumes
 * the table left in the parent layout's current component. Rows are taken from the head of the
 * shared row list: each record is prepared, its cells are laid out by child creators, and the row
 * is placed and reported to both breakers until one refuses. Inline group header rows are held
 * pending and stretched over the rows laid out after them when their footer arrives or the piece
 * ends.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SpaceManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Holds all layout state between calls, so one instance carries the same table across successive
 * pieces; callers read getStateCode after each createDSTable call.
 */
class TableCreater {
   private JetRptNewTable table;
   private ExecuteEnv env;
   /**
    * Rows repeated on each piece: emitRowInfo copies in every row with a repeat sign, fillRows
    * re-emits them at the top of a fresh piece, and reset and resumeTable drop those whose repeat
    * sign value is set and below rowsAdded.
    */
   private List rowInfos;
   /**
    * Counts rows and groups taken from the row list across all pieces; it is set only in init, so
    * it also serves as the running index that the forced-break list in organizeData.getItems() is
    * compared against.
    */
   private int rowsAdded;
   /**
    * Per-column widths from the template, set to 0 for columns whose fields are missing at runtime
    * or that a table header hides.
    */
   private float[] columnWidths;
   /**
    * Set to 0 when the row data ran out or nothing is to be shown, 2 when it ran out while the
    * group breaker refused rows, and 3 when no row could be added at nest level 1; other exits
    * leave the previous value.
    */
   private int stateCode = 3;
   /**
    * Running position along the growth axis: xOffset for horizontal tables, yOffset for vertical
    * ones; each row placement sets the other one to 0.
    */
   private int xOffset;
   private int yOffset;
   /**
    * Grid line counters that follow the offsets; visible inline group headers, and suppressed rows
    * in tables with inline panels, cancel their increment so they take no grid line.
    */
   private int colCounter;
   private int rowCounter;
   /**
    * Starts at 1, goes up by one whenever a call gets past its early exits and down by one on each
    * resume; at level 1, "nothing fits" becomes a null result instead of UserException 300023.
    */
   private int nestLevel;
   private TableBreaker breaker;
   private TableBreaker groupBreaker;
   private SpaceManager spaceManager;
   private boolean horizontal;
   /**
    * rowsAdded as it stood after the repeated rows were filled into a fresh piece; if it is still
    * equal after the emit loop, no data row was added.
    */
   private int startRows;
   private LayoutManager parentLayout = null;
   private LayoutManager flowLayout = null;
   private boolean resumeMode;
   private OrganizeData organizeData;
   /**
    * Inline group header rows still waiting for their footer, keyed by the group panel's instance
    * name.
    */
   private Hashtable pendingGroups = new Hashtable();
   private int columnTotal;
   private int rowTotal;
   /**
    * Prefix sums of column widths and row heights, one entry longer than the count, so entry n is
    * where grid line n starts.
    */
   int[] colOffsets;
   int[] rowOffsets;
   private boolean hasInlinePanels;
   /**
    * Set when the piece continues a table left in the parent layout; pending inline groups are
    * then taken from tempContainer instead of being saved to it.
    */
   private boolean fromCurrentComp = false;
   private TemContainer tempContainer;
   /**
    * Inline header rows that ended with zero size; they are removed from the result table just
    * before it is returned.
    */
   private List beginRecords = new ArrayList();
   /**
    * Stays true until a visible row is placed that is not repeated, or any visible row at nest
    * level 1. While it is true, on-new-page sections queue no break, and a finished piece may be
    * dropped as null.
    */
   private boolean breakInline;

   /**
    * The parent layout's currentComp decides between a fresh and a resumed piece; the private flow
    * layout is used only to lay out cell contents.
    */
   public TableCreater(JetRptNewTable template, ExecuteEnv env, SpaceManager spaceManager, LayoutManager current, OrganizeData organizeData) throws JRStopEngineException {
      this.organizeData = organizeData;
      this.table = template;
      this.env = env;
      this.spaceManager = spaceManager;
      this.parentLayout = current;
      this.flowLayout = new BasicFlowLayoutManager();
      this.init();
   }

   private void init() throws JRStopEngineException {
      this.rowInfos = new ArrayList();
      this.rowsAdded = 0;
      this.nestLevel = 1;
      this.horizontal = this.table.horizontal.get();
      this.hasInlinePanels = !this.table.getInlinePanels().isEmpty();
      // Column widths must be known before computeGrid turns them into offsets and cell positions.
      this.initColumnWidths();
      this.flowLayout.setEnv(this.env);
      this.tempContainer = new TemContainer();
      this.computeGrid();
      // Logic pages break by row count; otherwise the breaker measures width for horizontal tables
      // and height for vertical ones, seeded with the size of template row 0.
      if(this.env.isLogicPage()) {
         this.breaker = new TableRowCountBreaker();
      } else if(this.horizontal) {
         this.breaker = new TableRowWidthBreaker();
         ((TableRowWidthBreaker)this.breaker).setFirstRowWidth(this.table.getRowWidth(0).getUnit());
      } else {
         this.breaker = new TableRowHeightBreaker();
         ((TableRowHeightBreaker)this.breaker).setFirstRowHeight(this.table.getRowHeight(0).getUnit());
      }

      this.groupBreaker = new TableGroupBreaker(this.organizeData.getItems(), this.env);
   }

   /**
    * A column is set to width 0 rather than removed, so column indexes still match the template
    * while computeGrid gives it no extent.
    */
   private void initColumnWidths() throws JRStopEngineException {
      int numCol = this.table.getColumNum();

      this.columnWidths = new float[numCol];

      for(int i = 0; i < numCol; ++i) {
         this.columnWidths[i] = this.table.getColumWidth(i).getUnit();
         if(this.columnUnavailable(this.table.getTableColumn(i))) {
            this.columnWidths[i] = 0.0F;
         }
      }

   }

   /**
    * A column counts as unavailable when any of its cells holds a database field that
    * fieldAvailable rejects; with an empty table, or when either UDS field list is null, every
    * column stays available.
    */
   private boolean columnUnavailable(JetRptTableColumn col) throws JRStopEngineException {
      if(this.organizeData.isEmptyTable()) {
         return false;
      } else {
         String[] steupUds = ((JSubReportEngine)this.organizeData.getSubEnv().engine).getUDSFields();
         String[] runtimeUds = null;

         // A failure reading the runtime fields is only printed; runtimeUds stays null and the
         // column is kept.
         try {
            runtimeUds = ((JSubReportEngine)this.organizeData.getSubEnv().engine).getUDSRuntimeFields();
         } catch (Exception e) {
            e.printStackTrace();
         }

         if(steupUds != null && runtimeUds != null) {
            Vector cells = ObjectLogicFactory.getTableLogic().getTableCells(col);

            for(int i = 0; i != cells.size(); ++i) {
               if(!this.cellAvailable((JetRptTableCell)cells.get(i))) {
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   /**
    * Only direct children of type JetRptDBField are checked, by their runtime column name; other
    * children never make a cell unavailable.
    */
   private boolean cellAvailable(JetRptTableCell cell) throws JRStopEngineException {
      for(int i = 0; i != cell.getChildren().size(); ++i) {
         Object obj = cell.getChildren().get(i);
         if(obj instanceof JetRptDBField && !this.fieldAvailable(((JetRptDBField)obj).runtimeColumnName.get())) {
            return false;
         }
      }

      return true;
   }

   // A field is unavailable when it is a setup UDS field that is missing from the runtime UDS fields.
   private boolean fieldAvailable(String field) throws JRStopEngineException {
      String[] steupUds = ((JSubReportEngine)this.organizeData.getSubEnv().engine).getUDSFields();
      String[] runtimeUds = null;

      try {
         runtimeUds = ((JSubReportEngine)this.organizeData.getSubEnv().engine).getUDSRuntimeFields();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Matching ignores case: for field "amount" with setup fields {"AMOUNT","QTY"} and runtime
      // fields {"QTY"}, the runtime loop finds nothing and the setup loop matches, so false is
      // returned. The only caller reaches this after checking that both lists are non-null.
      boolean containedFlag = false;

      int i;
      for(i = 0; runtimeUds != null && i < runtimeUds.length; ++i) {
         if(field.equalsIgnoreCase(runtimeUds[i])) {
            containedFlag = true;
            break;
         }
      }

      if(!containedFlag) {
         for(i = 0; i < steupUds.length; ++i) {
            if(field.equalsIgnoreCase(steupUds[i])) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * The shared list of pending items; its head is the next one to emit, either a DSGroup or a
    * RowInfo, and emitting an item removes it.
    */
   private List rowList() {
      return this.organizeData.getRowInfos();
   }

   /**
    * Produces the next piece of the table, sized to the space left in the current container, or
    * null when nothing is to be shown; all state between calls lives in the fields.
    */
   public DSTableObject createDSTable(boolean resume) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      this.breakInline = true;
      this.resumeMode = resume;
      // A non-positive set index or a suppressed empty table ends the table at once with stateCode
      // 0.
      if(this.organizeData.getSetIndex() <= 0) {
         this.stateCode = 0;
         return null;
      } else if(this.organizeData.isSuppressEmpty()) {
         this.stateCode = 0;
         return null;
      } else {
         DSTableObject resultTable;
         // With no table in progress, a new result is started and bound to the sub-report's data
         // stream, or to stream 0 when the sub index is negative.
         if(this.parentLayout.currentComp == null) {
            this.tempContainer.clearDSMem();
            resultTable = new DSTableObject();
            resultTable.setTemplate(this.table);
            resultTable.setTemplateIndex((short)this.table.getTemplateIndex());
            if(this.organizeData.getSubIdx() >= 0) {
               resultTable.setStream(this.organizeData.getCommnunicate().getDataStream(this.organizeData.getSubIdx()));
            } else {
               resultTable.setStream(this.organizeData.getCommnunicate().getDataStream(0));
            }

            // reset loads the breaker with the full container size. If even the repeated rows do
            // not fit, the outer table gives up quietly while a nested one raises UserException
            // 300023.
            this.reset();
            if(!this.breaker.isAvailable(this.rowInfos)) {
               if(this.nestLevel == 1) {
                  this.stateCode = 0;
                  return null;
               }

               throw new UserException(300023);
            }

            this.fillRows(resultTable);
            this.groupBreaker.reset((Integer)null);
            this.startRows = this.rowsAdded;
            // Removing the list's own contents empties the forced break indexes for the new piece.
            this.organizeData.getItems().removeAll(this.organizeData.getItems());
         } else {
            this.fromCurrentComp = true;
            resultTable = (DSTableObject)this.parentLayout.currentComp;
            // While the group breaker reports a non-null inline panel key, the resumed table is
            // handed back unchanged.
            if(((TableGroupBreaker)this.groupBreaker).getAUL() != null) {
               ++this.nestLevel;
               this.parentLayout.currentComp = null;
               return resultTable;
            }

            this.resumeTable();
         }

         // Rows are emitted until either breaker refuses. Running out of rows picks stateCode 2 or
         // 0 depending on the group breaker; a refusal leaves stateCode as it was.
         while(this.breaker.getAvailable() && this.groupBreaker.getAvailable()) {
            this.emitRow(resultTable);
            if(this.rowList().size() != 0) {
               continue;
            }

            if(!this.groupBreaker.getAvailable()) {
               this.stateCode = 2;
            } else {
               this.stateCode = 0;
            }
            break;
         }

         // No data row was added after the repeated rows: the outer table reports 3 and null,
         // while a nested one cannot make progress and throws.
         if(this.startRows == this.rowsAdded) {
            if(this.nestLevel == 1) {
               this.stateCode = 3;
               return null;
            }

            throw new UserException(300023);
         }

         // Horizontal tables swap axes: the growth offset gives the width, the summed column
         // widths give the height, and the column total is reported as the row count.
         if(this.horizontal) {
            resultTable.setWidth(this.xOffset + this.getLeftSize());
            resultTable.setHeight(this.computeWidth());
            resultTable.setHorizontal(true);
            resultTable.setColCnt(this.colCounter);
            resultTable.setRowCnt(this.columnTotal);
         } else {
            resultTable.setWidth(this.computeWidth());
            resultTable.setHeight(this.yOffset + this.getRightSize());
            resultTable.setColCnt(this.columnTotal);
            resultTable.setRowCnt(this.rowCounter);
         }

         // Headers still open when the piece ends are stretched to its end now.
         if(this.hasInlinePanels) {
            resultTable.setInlinePanel(this.hasInlinePanels);
            this.flushPendingGroups();
         }

         resultTable.setTotalBlockNum(this.organizeData.getTotalBlockNum());
         // The finished piece is released from the parent layout, so the next call starts fresh
         // unless currentComp is set again.
         ++this.nestLevel;
         this.parentLayout.currentComp = null;
         // Once all data is used up, the temporary stores are cleared, and a piece that still has
         // breakInline set is dropped as null.
         if(this.stateCode == 0) {
            this.tempContainer.clearRPTMem();
            this.tempContainer.clearDSMem();
            if(this.nestLevel > 1 && this.breakInline) {
               return null;
            }
         }

         // Zero-size inline header rows are removed only now, after every span that depended on
         // them was computed.
         for(int i = 0; i < this.beginRecords.size(); ++i) {
            resultTable.remove((DSTableRow)this.beginRecords.get(i));
         }

         resultTable.setBeginRecIdx(this.organizeData.getDataOperator().getBeginRecIdx());
         return resultTable;
      }
   }

   // Stretches the still open inline group header rows over the rows laid out after them.
   private void flushPendingGroups() throws UserException, JRScheduleException, DSException, JRStopEngineException {
      // Only a fresh piece saves a copy of the pending groups into tempContainer; applyInlineSpans
      // of a resumed piece picks them up from there.
      if(!this.fromCurrentComp) {
         Hashtable breakTB = (Hashtable)this.pendingGroups.clone();
         this.tempContainer.setBreakInline(breakTB);
      }

      if(!this.pendingGroups.isEmpty()) {
         JRecord record = null;
         RowInfo groupRow = null;
         Enumeration keys = this.pendingGroups.keys();

         while(keys.hasMoreElements()) {
            String groupName = (String)keys.nextElement();
            List groupRows = (List)this.pendingGroups.get(groupName);

            // Each header is measured from its own start to the current offset, with no footer to
            // subtract, and its span counts the grid lines after its start line. For example, a
            // header at y 100 with yOffset 260 gets height 160.
            for(int i = 0; i < groupRows.size(); ++i) {
               DSTableRow dstRow = (DSTableRow)groupRows.get(i);
               int span = 0;
               record = dstRow.getRecord();
               groupRow = this.tempContainer.getRowInfo(dstRow);
               // The engine's current group and record are set to the header's own, so its cell
               // content is evaluated for the header and not for the last row placed.
               this.organizeData.getSubEnv().engine.setCurrentGroup(groupRow.groupInfo.group);
               this.organizeData.getSubEnv().engine.setCurrentRecord(record);
               this.flowLayout.setCurrentRecord(record);
               int height;
               if(this.horizontal) {
                  height = this.xOffset - dstRow.getX();
                  span = this.colCounter - this.tempContainer.getSpan(dstRow) - 1;
                  dstRow.setWidth(height);
               } else {
                  height = this.yOffset - dstRow.getY();
                  span = this.rowCounter - this.tempContainer.getSpan(dstRow) - 1;
                  dstRow.setHeight(height);
               }

               Vector cells = dstRow.getChildren();
               // A header that ends where it started is set aside for removal instead of being
               // filled.
               if(height == 0) {
                  this.beginRecords.add(dstRow);
               } else {
                  for(int c = 0; c < cells.size(); ++c) {
                     DSTableCell cell = (DSTableCell)cells.get(c);
                     if(this.horizontal) {
                        cell.setWidth(height);
                     } else {
                        cell.setHeight(height);
                     }

                     cell.setRowSpan(span);
                     this.fillCellContent(this.tempContainer.getRowInfo(dstRow), cell, record);
                  }
               }

               // The TOC node is anchored at the header's first cell on the current page.
               if(groupRow.tocNode != null && cells.size() != 0) {
                  DSTableCell firstCell = (DSTableCell)cells.get(0);
                  firstCell.setTocAnchor(groupRow.tocNode.getAnchor());
                  groupRow.tocNode.setPage(this.env.engine.communicator.getCurPageNum());
                  groupRow.tocNode.setX(firstCell.getX());
                  groupRow.tocNode.setY(firstCell.getY());
               }
            }

            // Keys are removed while the Hashtable's key enumeration is in use; Hashtable
            // enumerations are not fail-fast.
            this.pendingGroups.remove(groupName);
         }

      }
   }

   /**
    * Adds the two border sides across the table to every column width, truncating to int after
    * each addition: with border sides 2 and 2 and columns 50.5 and 30.5, the sum goes 4, 54, 84.
    */
   private int computeWidth() {
      int width = 0;
      if(this.horizontal) {
         width += this.getTopSize() + this.getRightSize();
      } else {
         width += this.getBottomSize() + this.getLeftSize();
      }

      for(int i = 0; i != this.columnWidths.length; ++i) {
         width = (int)((float)width + this.columnWidths[i]);
      }

      return width;
   }

   /**
    * Continues a table left in the parent layout: the breaker gets only the space the table does
    * not already use, and the offset and counter are restored from the table's size and grid
    * count.
    */
   private void resumeTable() {
      --this.nestLevel;
      this.organizeData.getDataOperator().setPageNumber(this.env.engine.communicator.getCurPageNum());
      DSTableObject resultTable = (DSTableObject)this.parentLayout.currentComp;
      if(this.env.isLogicPage()) {
         this.breaker.reset(new Integer(-1));
      } else {
         // A pseudo row as large as the closing border is added first, so the last data row leaves
         // room for that border.
         RowInfo bottom = new RowInfo();
         if(this.horizontal) {
            this.breaker.reset(new Integer(this.spaceManager.getContainerWidth() - resultTable.getWidth()));
            bottom.height = this.getLeftSize();
            this.breaker.addRow(bottom);
         } else {
            this.breaker.reset(new Integer(this.spaceManager.getContainerHeight() - resultTable.getHeight()));
            bottom.height = this.getRightSize();
            this.breaker.addRow(bottom);
         }
      }

      this.groupBreaker.reset((Integer)null);
      if(this.horizontal) {
         this.xOffset = resultTable.getWidth();
         this.colCounter = resultTable.getColCnt();
      } else {
         this.yOffset = resultTable.getHeight();
         this.rowCounter = resultTable.getRowCnt();
      }

      // Repeated rows whose repeat sign value is set and below rowsAdded have expired and are
      // dropped; the loop runs backward so removals do not shift entries not yet visited.
      for(int i = this.rowInfos.size() - 1; i >= 0; --i) {
         RowInfo row = (RowInfo)this.rowInfos.get(i);
         if(row.repeatSign.value != -1 && row.repeatSign.value < this.rowsAdded) {
            this.rowInfos.remove(i);
         }
      }

   }

   /**
    * Starts a fresh piece with the full container size, reserving both borders of the growth axis
    * through a pseudo row and starting the offset after the leading border.
    */
   private void reset() {
      this.organizeData.getDataOperator().setPageNumber(this.env.engine.communicator.getCurPageNum());
      if(this.env.isLogicPage()) {
         this.breaker.reset(new Integer(-1));
      } else {
         RowInfo bottom = new RowInfo();
         if(this.horizontal) {
            this.breaker.reset(new Integer(this.spaceManager.getContainerWidth()));
            bottom.height = this.getBottomSize() + this.getLeftSize();
            this.breaker.addRow(bottom);
         } else {
            this.breaker.reset(new Integer(this.spaceManager.getContainerHeight()));
            bottom.height = this.getTopSize() + this.getRightSize();
            this.breaker.addRow(bottom);
         }
      }

      this.groupBreaker.reset((Integer)null);
      if(this.horizontal) {
         this.xOffset = this.getBottomSize();
         this.colCounter = 0;
      } else {
         this.yOffset = this.getTopSize();
         this.rowCounter = 0;
      }

      for(int i = this.rowInfos.size() - 1; i >= 0; --i) {
         RowInfo row = (RowInfo)this.rowInfos.get(i);
         if(row.repeatSign.value != -1 && row.repeatSign.value < this.rowsAdded) {
            this.rowInfos.remove(i);
         }
      }

   }

   /**
    * Re-emits the repeated rows at the top of a fresh piece; they are not taken from the row list
    * and rowsAdded does not advance.
    */
   private void fillRows(DSTableObject to) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      for(int i = 0; i < this.rowInfos.size(); ++i) {
         RowInfo row = (RowInfo)this.rowInfos.get(i);
         if(row.dataContainer instanceof JetRptTableGroupHeader) {
            JetRptTableGroupHeader ginfo = (JetRptTableGroupHeader)row.dataContainer;
            // Inline group headers that do not repeat are marked dirty, so fillCellContent skips
            // them unless they carry overflow children.
            if(ginfo.isInline() && !ginfo.repeat.get()) {
               row.dirty = true;
            }
         }

         // Cells are built before prepareRecord, which rebuilds them when the row is not
         // suppressed and leaves an empty list when it is.
         row.cellList = this.buildCells(row);
         this.prepareRecord(row);
         this.emitRowWithCells(to, row.cellList, row);
         this.addRowToBreakers(row);
      }

   }

   /**
    * Emits at most one item from the head of the row list, or a keep-together block; returning
    * with the head still in place leaves it for the next piece.
    */
   private void emitRow(DSTableObject resultTable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      if(this.rowList().get(0) instanceof DSGroup) {
         // A break index equal to rowsAdded forces a break before this group: the breaker is
         // switched off and the index removed so it fires once. Logic pages ignore these indexes.
         if(!this.env.isLogicPage() && this.organizeData.getItems().contains(new Integer(this.rowsAdded))) {
            this.breaker.setAvailable(false);
            this.organizeData.getItems().remove(new Integer(this.rowsAdded));
            return;
         }

         this.addGroup((DSGroup)this.rowList().get(0), resultTable);
         this.rowList().remove(0);
         ++this.rowsAdded;
      } else {
         RowInfo row = (RowInfo)this.rowList().get(0);
         if(row.groupInfo.isKeepTogether()) {
            this.emitKeepTogether(row, resultTable);
         } else {
            this.prepareRecord(row);
            // Invisible or suppressed rows skip the fit check and are emitted at once; a visible
            // row that either breaker refuses stays at the head.
            if(!this.env.isInvisible(row.dataContainer, this.flowLayout.getCurrentRecord()) && !this.env.isSuppressed(row.dataContainer, this.flowLayout.getCurrentRecord())) {
               if(!this.breaker.isAvailable(row) || !this.groupBreaker.isAvailable(row)) {
                  return;
               }
            }

            this.emitRowInfo(resultTable, row);
            this.addRowToBreakers(row);
         }
      }

   }

   private void addGroup(DSGroup group, DSTableObject resultTable) {
      resultTable.add(group);
      group.setParent(resultTable);
      group.setDataStream(resultTable.getStream());
   }

   /**
    * Tries to place a group's rows as one block, taking groupInfo.length() items from the head of
    * the row list.
    */
   private void emitKeepTogether(RowInfo row, DSTableObject resultTable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      // The use-keep-together flag is cleared before the attempt and is not set again here.
      row.groupInfo.setUseKeepTogether(false);
      int rowNum = row.groupInfo.length();
      List subRowInfos = new ArrayList(this.rowList().subList(0, rowNum));
      // Only the space breaker judges whether the whole block fits; the rows are reported to both
      // breakers together afterward.
      if(this.allRowsAvailable(subRowInfos)) {
         for(int i = 0; i < subRowInfos.size(); ++i) {
            if(subRowInfos.get(i) instanceof DSGroup) {
               // Same forced-break rule as emitRow; returning here leaves the rest of the block at
               // the head of the row list.
               if(!this.env.isLogicPage() && this.organizeData.getItems().contains(new Integer(this.rowsAdded))) {
                  this.breaker.setAvailable(false);
                  this.organizeData.getItems().remove(new Integer(this.rowsAdded));
                  return;
               }

               this.addGroup((DSGroup)this.rowList().get(0), resultTable);
               // The group marker is also dropped from the copy, and i steps back, so the copy
               // keeps only RowInfos for the breakers and its index matches the list head.
               subRowInfos.remove(i);
               this.rowList().remove(0);
               --i;
               ++this.rowsAdded;
            } else {
               this.emitRowInfo(resultTable, (RowInfo)subRowInfos.get(i));
            }
         }

         this.addRowsToBreakers(subRowInfos);
      } else {
         // The block does not fit. On a piece with no data rows yet, its first row alone is tried
         // so progress is still made; otherwise the group breaker is switched off and the whole
         // block waits for the next piece.
         if(this.startRows == this.rowsAdded) {
            if(this.env.isInvisible(row.dataContainer, this.flowLayout.getCurrentRecord()) || this.env.isSuppressed(row.dataContainer, this.flowLayout.getCurrentRecord()) || this.breaker.isAvailable(row) && this.groupBreaker.isAvailable(row)) {
               this.emitRowInfo(resultTable, row);
               this.addRowToBreakers(row);
            }

            return;
         }

         this.groupBreaker.setAvailable(false);
      }

   }

   /**
    * Prepares every RowInfo in the block, which computes its size, before the space breaker judges
    * the block as a whole; DSGroup items are passed along unprepared.
    */
   private boolean allRowsAvailable(List rowInfos) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      for(int i = 0; i < rowInfos.size(); ++i) {
         if(!(rowInfos.get(i) instanceof DSGroup)) {
            this.prepareRecord((RowInfo)rowInfos.get(i));
         }
      }

      if(!this.breaker.isAvailable(rowInfos)) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Loads the row's record, sets the engine's current group and record, queues breaks, applies
    * column hiding, and builds and fills the row's cells, growing the row size to fit its content.
    */
   private void prepareRecord(RowInfo row) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      JRecord record = null;
      if(!this.organizeData.isEmptyTable()) {
         record = this.organizeData.getDataOperator().getRecord(row);
         this.organizeData.getSubEnv().engine.setCurrentGroup(row.groupInfo.group);
         this.organizeData.getSubEnv().engine.setCurrentRecord(record);
         // pageNum holds the record index, which emitRowWithCells later stores on the row.
         row.pageNum = record.getRecordIndex();
      }

      // With an empty table the record stays null; a bound display value then falls back to the
      // column name inside resolveDisplayValue.
      String displayValue = resolveDisplayValue(row.groupInfo.object.anchorDispValue, record);
      if(displayValue != null && !displayValue.equals("") && row.tocNode != null) {
         row.tocNode.setNodeDisplayValue(displayValue);
      }

      // Suppressed rows take no space and get no cells.
      if(this.env.isSuppressed(row.dataContainer, record)) {
         row.height = 0;
         row.cellList = new ArrayList();
      } else {
         // Fill-whole-page queues a break after this row (index rowsAdded + 1), at most once.
         // On-new-page queues one before it, except for the first row or while breakInline is
         // still set.
         if(this.evaluateFlag(((JetRptSection)row.dataContainer).fillWholePage, record) && !this.organizeData.getItems().contains(new Integer(this.rowsAdded + 1))) {
            this.organizeData.getItems().add(new Integer(this.rowsAdded + 1));
         }

         if(this.evaluateFlag(((JetRptSection)row.dataContainer).onNewPage, record) && this.rowsAdded != 0 && !this.breakInline) {
            this.organizeData.getItems().add(new Integer(this.rowsAdded));
         }

         // A table header applies column hiding, read from the record when the hide flag is bound
         // to a column. Hidden columns get width 0 for all later rows, and the grid is recomputed.
         if(row.dataContainer instanceof JetRptTableHeader) {
            int columnCount = this.table.getColumNum();
            boolean hidden = false;

            for(int cl = 0; cl < columnCount; ++cl) {
               JetRptTableColumn column = this.table.getTableColumn(cl);
               boolean hide;
               if(column.hide.isChangeByOther()) {
                  DbBit bit = (DbBit)record.getCell(column.hide.getObject().toString().toUpperCase());
                  hide = bit.get();
               } else {
                  hide = column.hide.get();
               }

               if(hide) {
                  this.columnWidths[cl] = 0.0F;
                  hidden = true;
               }
            }

            if(hidden) {
               this.computeGrid();
            }
         }

         this.flowLayout.setCurrentRecord(record);
         ((TableGroupBreaker)this.groupBreaker).setRecord(record);
         // The record goes to the flow layout and the group breaker before the cells are built and
         // filled.
         List cells = this.buildCells(row);
         row.cellList = cells;

         for(int c = 0; c < cells.size(); ++c) {
            DSTableCell cell = (DSTableCell)cells.get(c);
            // Inline group header cells are left empty here; they are filled when applyInlineSpans
            // or flushPendingGroups stretches the header.
            if(!(row.dataContainer instanceof JetRptTableGroupHeader) || !((JetRptTableGroupHeader)row.dataContainer).isInline()) {
               this.fillCellContent(row, cell, record);
            }

            Vector children = cell.getChildren();

            // The row size is only ever raised here: height for vertical tables and recordHeight
            // for horizontal ones take the largest child result.
            for(int cnt = 0; cnt < children.size(); ++cnt) {
               JRVisiableResult dto = (JRVisiableResult)children.get(cnt);
               if(this.horizontal) {
                  row.recordHeight = dto.getWidth() > row.recordHeight?dto.getWidth():row.recordHeight;
               } else {
                  row.height = dto.getHeight() > row.height?dto.getHeight():row.height;
               }
            }
         }

      }
   }

   /**
    * Rebuilds the offset tables from the current column widths and row heights, then stores every
    * cell's position and span in tempContainer for each template row and inline header. Widths 40,
    * 0, 60 give colOffsets 0, 40, 40, 100, so a zeroed column has no extent.
    */
   private void computeGrid() {
      this.columnTotal = this.table.getColumNum();
      this.rowTotal = this.table.getRowNum();
      this.colOffsets = new int[this.columnTotal + 1];
      this.rowOffsets = new int[this.rowTotal + 1];
      this.colOffsets[0] = 0;
      this.rowOffsets[0] = 0;

      int i;
      for(i = 0; i < this.columnTotal; ++i) {
         this.colOffsets[i + 1] = this.colOffsets[i] + (int)this.columnWidths[i];
      }

      for(i = 0; i < this.rowTotal; ++i) {
         this.rowOffsets[i + 1] = this.rowOffsets[i] + this.table.getRowHeight(i).getUnit();
      }

      for(i = 0; i < this.rowTotal; ++i) {
         this.setCellPositions(this.table.getTableRowObj(i));
      }

      Vector inLineHeaders = this.table.getInLineHeaders();

      for(i = 0; i < inLineHeaders.size(); ++i) {
         this.setCellPositions((JetRptObject)inLineHeaders.get(i));
      }

   }

   /**
    * Records each cell's position and extent from its grid indexes, and the row's origin as the
    * smallest cell x and y.
    */
   private void setCellPositions(JetRptObject container) {
      int width = 0;
      int height = 0;
      int colSpan = 0;
      int rowSpan = 0;
      int rowWidth = 0;
      int rowHeight = 0;
      Vector children = container.getChildren();
      int[] xs = new int[children.size()];
      int[] ys = new int[children.size()];

      for(int i = 0; i < children.size(); ++i) {
         JetRptTableCell customPos = (JetRptTableCell)children.get(i);
         int gridX = ((Integer)customPos.getPropertyByName("xIndex").getObject()).intValue();
         int gridY = ((Integer)customPos.getPropertyByName("yIndex").getObject()).intValue();
         // The count read from colNum is applied to column offsets and the one from rowNum to row
         // offsets, in both orientations.
         rowSpan = ((Integer)customPos.getPropertyByName("colNum").getObject()).intValue();
         colSpan = ((Integer)customPos.getPropertyByName("rowNum").getObject()).intValue();
         int x;
         int y;
         // Horizontal tables swap axes, taking x from row offsets and y from column offsets. In
         // the vertical case, a cell at xIndex 1 with colNum 2 over colOffsets 0, 40, 40, 100
         // starts at x 40 and spans 60; the row's width sums these extents.
         if(this.horizontal) {
            x = this.rowOffsets[gridY];
            y = this.colOffsets[gridX];
            xs[i] = x;
            ys[i] = y;
            rowHeight = this.rowOffsets[gridY + colSpan] - this.rowOffsets[gridY];
            rowWidth = this.colOffsets[gridX + rowSpan] - this.colOffsets[gridX];
            height += rowWidth;
         } else {
            x = this.colOffsets[gridX];
            y = this.rowOffsets[gridY];
            xs[i] = x;
            ys[i] = y;
            rowHeight = this.colOffsets[gridX + rowSpan] - this.colOffsets[gridX];
            rowWidth = this.rowOffsets[gridY + colSpan] - this.rowOffsets[gridY];
            width += rowHeight;
         }

         this.tempContainer.setCellTemInfo(customPos, rowHeight, rowWidth, x, y, rowSpan, colSpan, gridX, gridY);
      }

      // After sorting, entry 0 is the smallest coordinate, used as the row's origin.
      Arrays.sort(xs);
      Arrays.sort(ys);

      this.tempContainer.setRowTemInfo(container, width, height, xs[0], ys[0]);
   }

   /**
    * A bound property names a record column, upper-cased, and the cell's text is returned; if the
    * lookup throws NullPointerException, the column name itself is returned. An unbound property
    * returns its own value as text.
    */
   static String resolveDisplayValue(JetProperty property, JRecord record) {
      String value;
      if(property.isChangeByOther()) {
         value = ((String)property.getChangeByObject()).toUpperCase();

         try {
            value = record.getCell(value).toString();
         } catch (NullPointerException e) {
            ;
         }
      } else {
         value = property.getObject().toString();
      }

      return value;
   }

   /**
    * A bound flag reads a DbBit from the named record column; any failure is logged at level 2 and
    * the flag's own value is used instead.
    */
   private boolean evaluateFlag(JetBoolean flag, JRecord record) {
      if(flag != null && flag.isChangeByOther()) {
         Object columnName = flag.getObject();

         try {
            DbBit bit = (DbBit)record.getCell(columnName.toString().toUpperCase());
            return bit.get();
         } catch (Exception e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, e);
            }
         }
      }

      return flag.get();
   }

   /**
    * Both breakers are given the same rows so that their space and group tracking stay in step.
    */
   private void addRowsToBreakers(List rowInfos) {
      this.breaker.addRows(rowInfos);
      this.groupBreaker.addRows(rowInfos);
   }

   private void addRowToBreakers(RowInfo rowInfo) {
      this.breaker.addRow(rowInfo);
      this.groupBreaker.addRow(rowInfo);
   }

   /**
    * Emits the row at the head of the row list and removes it. A row with a repeat sign is first
    * copied into rowInfos, so fillRows repeats it on later pieces.
    */
   private void emitRowInfo(DSTableObject resultTable, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      List cells = rowInfo.cellList;
      if(rowInfo.repeatSign != null) {
         RowInfo newInfo = rowInfo.copy();
         this.rowInfos.add(newInfo);
      }

      this.emitRowWithCells(resultTable, cells, rowInfo);
      this.rowList().remove(0);
      ++this.rowsAdded;
   }

   /**
    * Adds a new row to the result, places it along the growth axis and advances the grid counter;
    * detail rows sit one level below their group info's level.
    */
   private void emitRowWithCells(DSTableObject resultTable, List cells, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      DSTableRow newRow = new DSTableRow();
      resultTable.add(newRow);
      newRow.setTemplate(rowInfo.dataContainer);
      newRow.setTemplateIndex((short)rowInfo.dataContainer.getTemplateIndex());
      if(rowInfo.dataContainer instanceof JetRptTableDetail) {
         newRow.setGroupLevel(rowInfo.groupInfo.level + 1);
      } else {
         newRow.setGroupLevel(rowInfo.groupInfo.level);
      }

      if(this.horizontal) {
         this.placeRowHorizontal(newRow, cells, rowInfo.pageNum, rowInfo);
         ++this.colCounter;
      } else {
         this.placeRowVertical(newRow, cells, rowInfo.pageNum, rowInfo);
         ++this.rowCounter;
      }

      // The row's TOC node is anchored at its first cell on the current page.
      if(rowInfo.tocNode != null && cells.size() != 0) {
         DSTableCell firstCell = (DSTableCell)cells.get(0);
         firstCell.setTocAnchor(rowInfo.tocNode.getAnchor());
         rowInfo.tocNode.setPage(this.env.engine.communicator.getCurPageNum());
         rowInfo.tocNode.setX(firstCell.getX());
         rowInfo.tocNode.setY(firstCell.getY());
      }

   }

   /**
    * Resets the cross-axis offset and counter, sets every cell to the row height and the current
    * grid line, and advances yOffset unless the row is invisible or an inline group header; x is
    * the bottom border size plus the row template's x.
    */
   private void placeRowVertical(DSTableRow newRow, List cells, int recordPos, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      this.xOffset = 0;
      this.colCounter = 0;
      newRow.setX(this.getBottomSize() + this.tempContainer.getTemX(rowInfo.dataContainer));
      newRow.setY(this.yOffset);

      for(int i = 0; i < cells.size(); ++i) {
         DSTableCell cell = (DSTableCell)cells.get(i);
         cell.setHeight(rowInfo.height);
         cell.setGridY(this.rowCounter);
         newRow.add(cell);
      }

      newRow.setWidth(this.tempContainer.getTemWidth(rowInfo.dataContainer));
      newRow.setHeight(rowInfo.height);
      newRow.setRecordIndex(recordPos);
      if(!((JetBoolean)newRow.getPropertyByName("Invisible")).booleanValue()) {
         if(rowInfo.dataContainer instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)rowInfo.dataContainer).isInline()) {
            // Cancels the increment that follows in emitRowWithCells, so an inline header takes no
            // grid line and no height.
            --this.rowCounter;
         } else {
            this.yOffset += rowInfo.height;
         }

         // A visible row clears breakInline when it is not a repeated row or the table is at nest
         // level 1.
         if(rowInfo.repeatSign == null || this.nestLevel == 1) {
            this.breakInline = false;
         }
      } else {
         // An invisible row gives up its height for the breakers; its DSTableRow keeps the height
         // already set.
         rowInfo.height = 0;
      }

      if(this.hasInlinePanels) {
         this.applyInlineSpans(newRow, rowInfo);
      }

   }

   /**
    * Mirrors placeRowVertical: the row is placed at the current xOffset with y from the top border
    * plus the template's y, cells take recordHeight as their width, and xOffset advances by it.
    */
   private void placeRowHorizontal(DSTableRow newRow, List cells, int recordPos, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      this.yOffset = 0;
      this.rowCounter = 0;
      newRow.setX(this.xOffset + this.tempContainer.getTemX(rowInfo.dataContainer));
      newRow.setX(this.xOffset);
      newRow.setY(this.getTopSize() + this.tempContainer.getTemY(rowInfo.dataContainer));

      for(int i = 0; i < cells.size(); ++i) {
         DSTableCell cell = (DSTableCell)cells.get(i);
         cell.setGridY(this.colCounter);
         cell.setWidth(rowInfo.recordHeight);
         newRow.add(cell);
      }

      newRow.setWidth(rowInfo.recordHeight);
      newRow.setHeight(this.tempContainer.getTemHeight(rowInfo.dataContainer));
      newRow.setRecordIndex(recordPos);
      if(!((JetBoolean)newRow.getPropertyByName("Invisible")).booleanValue()) {
         if(rowInfo.dataContainer instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)rowInfo.dataContainer).isInline()) {
            --this.colCounter;
         } else {
            this.xOffset += rowInfo.recordHeight;
         }

         if(rowInfo.repeatSign == null || this.nestLevel == 1) {
            this.breakInline = false;
         }
      } else {
         rowInfo.recordHeight = 0;
      }

      if(this.hasInlinePanels) {
         this.applyInlineSpans(newRow, rowInfo);
      }

   }

   /**
    * Creates one result cell per template cell, with the grid position, spans and size stored by
    * computeGrid.
    */
   private List buildCells(RowInfo rowInfo) {
      ArrayList cells = new ArrayList();
      Vector cellTemplates = rowInfo.dataContainer.getChildren();
      int x = 0;
      int y = 0;
      int width = 0;
      int height = 0;

      for(int i = 0; i != cellTemplates.size(); ++i) {
         DSTableCell cell = new DSTableCell();
         JetRptTableCell cellTemplate = (JetRptTableCell)cellTemplates.get(i);
         cell.setTemplate(cellTemplate);
         cell.setTemplateIndex((short)cellTemplate.getTemplateIndex());
         if(this.horizontal) {
            if(this.tempContainer.getTemX(rowInfo.dataContainer) != 0) {
               if(i == 0) {
                  y = 0;
               } else {
                  y += height;
               }

               height = this.tempContainer.getTemHeight(cellTemplate);
            } else {
               y = this.tempContainer.getTemY(cellTemplate);
            }

            cell.setY(y);
         } else {
            // When the row template's x in tempContainer is nonzero, cells are packed one after
            // another from 0 (cells 30 and 50 wide get x 0 and 30); otherwise each keeps its own
            // template x. Horizontal tables do the same along y with heights.
            if(this.tempContainer.getTemX(rowInfo.dataContainer) != 0) {
               if(i == 0) {
                  x = 0;
               } else {
                  x += width;
               }

               width = this.tempContainer.getTemWidth(cellTemplate);
            } else {
               x = this.tempContainer.getTemX(cellTemplate);
            }

            cell.setX(x);
         }

         cell.setGridX(this.tempContainer.getTemGridX(cellTemplate));
         cell.setColSpan(this.tempContainer.getTemColSpan(cellTemplate));
         cell.setRowSpan(this.tempContainer.getTemRowSpan(cellTemplate));
         cell.setWidth(this.tempContainer.getTemWidth(cellTemplate));
         cell.setHeight(this.tempContainer.getTemHeight(cellTemplate));
         cells.add(cell);
      }

      return cells;
   }

   // Registers inline group header rows and, at the group footer, stretches them down to the footer.
   private void applyInlineSpans(DSTableRow newRow, RowInfo rowInfo) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      // A resumed piece takes over the pending groups saved by the piece before it.
      Hashtable breakTB = this.tempContainer.getBreakInline();
      if(breakTB != null && this.fromCurrentComp) {
         this.pendingGroups = breakTB;
      }

      // A suppressed row takes no grid line, so the counter steps back.
      if(this.env.isSuppressed(rowInfo.dataContainer, newRow.getRecord())) {
         if(this.horizontal) {
            --this.colCounter;
         } else {
            --this.rowCounter;
         }
      }

      if(rowInfo.dataContainer instanceof JetRptTableGroupHeader) {
         if(((JetRptTableGroupHeader)rowInfo.dataContainer).isInline()) {
            // The header's row info and starting grid line are stored for measuring it later, and
            // the row is queued under its group panel's instance name.
            this.tempContainer.setRowMap(newRow, rowInfo);
            int startCol;
            if(this.horizontal) {
               startCol = this.colCounter;
            } else {
               startCol = this.rowCounter;
            }

            this.tempContainer.setSpan(newRow, startCol);
            String key = ((JetRptGroupPanel)rowInfo.dataContainer.getParent()).getInstName();
            if(this.pendingGroups.containsKey(key)) {
               ((List)this.pendingGroups.get(key)).add(newRow);
            } else {
               ArrayList rows = new ArrayList();
               rows.add(newRow);
               this.pendingGroups.put(key, rows);
            }
         }
      } else if(!(rowInfo.dataContainer instanceof JetRptTableDetail) && rowInfo.dataContainer instanceof JetRptTableGroupFooter) {
         int size = 0;
         String instName = ((JetRptGroupPanel)rowInfo.dataContainer.getParent()).getInstName();
         int span = 0;
         if(this.pendingGroups.containsKey(instName)) {
            List groupRows = (List)this.pendingGroups.get(instName);

            for(int i = 0; i < groupRows.size(); ++i) {
               DSTableRow dstRow = (DSTableRow)groupRows.get(i);
               if(this.horizontal) {
                  // The footer has already advanced the offset, so its own size is subtracted: a
                  // header at y 100, with yOffset 260 after a 20-high footer, gets height 140.
                  size = this.xOffset - dstRow.getX() - rowInfo.recordHeight;
                  span = this.colCounter - this.tempContainer.getSpan(dstRow) - 1;
                  dstRow.setWidth(size);
               } else {
                  size = this.yOffset - dstRow.getY() - rowInfo.height;
                  // A suppressed footer already stepped the counter back above, so no further 1 is
                  // taken off the span.
                  if(this.env.isSuppressed(rowInfo.dataContainer, newRow.getRecord())) {
                     span = this.rowCounter - this.tempContainer.getSpan(dstRow);
                  } else {
                     span = this.rowCounter - this.tempContainer.getSpan(dstRow) - 1;
                  }

                  dstRow.setHeight(size);
               }

               Vector cells = dstRow.getChildren();
               JRecord record = dstRow.getRecord();
               this.organizeData.getSubEnv().engine.setCurrentGroup(rowInfo.groupInfo.group);
               this.organizeData.getSubEnv().engine.setCurrentRecord(record);
               this.flowLayout.setCurrentRecord(record);
               // A zero-size header is collected for removal instead of being filled.
               if(size == 0) {
                  this.beginRecords.add(dstRow);
               } else {
                  for(int c = 0; c < cells.size(); ++c) {
                     DSTableCell cell = (DSTableCell)cells.get(c);
                     if(this.horizontal) {
                        cell.setWidth(size);
                     } else {
                        cell.setHeight(size);
                     }

                     cell.setRowSpan(span);
                     this.fillCellContent(this.tempContainer.getRowInfo(dstRow), cell, record);
                  }
               }
            }

            // The group is closed; later headers of the same panel start a new entry.
            this.pendingGroups.remove(instName);
         }
      }

   }

   // Lays out the cell's child objects; children that no longer fit are kept in the row's overflow list.
   private void fillCellContent(RowInfo rowInfo, DSTableCell dtc, JRecord record) throws UserException, JRScheduleException, DSException, JRStopEngineException {
      // Dirty rows are laid out only when they carry overflow children, and those children then
      // replace the template's.
      if(!rowInfo.dirty || rowInfo.extras.size() != 0) {
         JetRptTableCell stemp = (JetRptTableCell)dtc.getTemplate();
         boolean initSpaceManager = false;
         Vector resultList = new Vector();
         boolean inline = rowInfo.dirty;
         if(stemp != null) {
            Vector cldren = (Vector)stemp.getChildren().clone();
            Vector elements = rowInfo.extras;
            // The overflow list is cleared once it is copied, so children that still do not fit
            // are gathered again.
            if(elements.size() != 0 && inline) {
               cldren = (Vector)elements.clone();
               elements.removeAllElements();
            }

            int creatorState = 0;
            int width = dtc.getWidth();
            int height = dtc.getHeight();
            int relateHeight = 0;
            int absHeight = 0;

            for(int i = 0; i < cldren.size(); ++i) {
               JRObjectTemplate child = (JRObjectTemplate)cldren.get(i);
               // Once the results already placed exceed the cell height, a further child of the
               // same kind, absolute or flowing, is also recorded as overflow.
               if(height < absHeight && FlowPropertyProcessor.isAbsolute(child)) {
                  rowInfo.extras.add(child);
               } else if(height < relateHeight && !FlowPropertyProcessor.isAbsolute(child)) {
                  rowInfo.extras.add(child);
               }

               // Children of object type 262178 are cast to Paragraph; their absolutely positioned
               // replace elements are appended to the list so this loop lays them out as well.
               if(child.getObjectType() == 262178) {
                  Vector paragraphElements = ((Paragraph)child).getAllParagraphElements();

                  for(int e = 0; e < paragraphElements.size(); ++e) {
                     JetRptObject element = (JetRptObject)paragraphElements.elementAt(e);
                     if(element instanceof ReplaceElement) {
                        JRObjectTemplate replaced = (JRObjectTemplate)((ReplaceElement)element).getObject();
                        if(FlowPropertyProcessor.isAbsolute(replaced)) {
                           cldren.add(replaced);
                        }
                     }
                  }
               }

               // Suppressed children, and those that env.isDenyByCLS rejects for this table, are
               // skipped.
               if(this.env.isSuppressed(child, record) || this.env.isDenyByCLS(this.table, child)) {
                  continue;
               }

               AbstractCreator creator = CreatorFactory.getCreator(child, this.organizeData.getSubEnv());
               // The flow layout's space is set once per cell, on the first 262178-type child:
               // horizontal cells get the cell size, vertical ones the cell width and the
               // container height.
               if(child.getObjectType() == 262178 && !initSpaceManager) {
                  if(this.horizontal) {
                     this.flowLayout.spaceManager.init(0, 0, width, height);
                  } else {
                     this.flowLayout.spaceManager.init(0, 0, width, this.spaceManager.getContainerHeight());
                  }

                  initSpaceManager = true;
               }

               creator.init(this.flowLayout);
               // Container children get space from their own x and y; an inline group header
               // limits them to the cell height, other rows to the container height.
               if(creator instanceof ContainerCreator) {
                  if(rowInfo.dataContainer instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)rowInfo.dataContainer).isInline()) {
                     creator.layoutManager.setAvailableSpace(child.x.getUnit(), child.y.getUnit(), width, height);
                  } else {
                     creator.layoutManager.setAvailableSpace(child.x.getUnit(), child.y.getUnit(), width, this.spaceManager.getContainerHeight());
                  }
               }

               JRVisiableResult result = creator.doLayout(this.resumeMode);
               // A null result ends layout of this cell; the remaining children are not placed.
               if(result == null) {
                  creatorState = 0;
                  break;
               }

               // Heights are summed separately for absolute and flowing results and feed the
               // overflow checks above.
               if(FlowPropertyProcessor.isAbsolute((JRObjectTemplate)result.getTemplate())) {
                  absHeight += result.getHeight();
               } else {
                  relateHeight += result.getHeight();
               }

               creatorState = creator.getStateCode();
               dtc.add(result);
               if(child.getObjectType() == 262178) {
                  resultList.add(result);
               }
            }

            // Only 262178-type results are shifted by vertical alignment.
            if(resultList.size() > 0) {
               this.alignCellContent(dtc, resultList);
            }

         }
      }
   }

   // Shifts the paragraph results vertically according to the cell's vertical alignment.
   void alignCellContent(DSTableCell dc, Vector paras) {
      int verticalAlignment = 1;
      Integer property = (Integer)dc.getTemplate().getPropertyByName("VerticalAlignment").getObject();
      int maxHeight = 0;
      // The template value is mapped to an internal code: 0 becomes 1 (centered), 1 becomes 0 (no
      // shift), 2 stays 2 (bottom), and anything else becomes 0.
      switch(property.intValue()) {
      case 0:
         verticalAlignment = 1;
         break;
      case 1:
         verticalAlignment = 0;
         break;
      case 2:
         verticalAlignment = 2;
         break;
      default:
         verticalAlignment = 0;
      }

      int offsetY = 0;
      // The content height is entry 1 of the flow layout space manager's max box.
      int[] maxBox = this.flowLayout.spaceManager.getMaxBox();
      maxHeight = maxBox[1];
      int cellHeight = dc.getHeight();
      // Content taller than the cell is not shifted. For a 100-high cell with content 60 high,
      // code 1 shifts by 20 and code 2 by 40 less the right border size.
      if(maxHeight <= cellHeight) {
         switch(verticalAlignment) {
         case 0:
            offsetY = 0;
            break;
         case 1:
            offsetY = (cellHeight - maxHeight) / 2;
            break;
         case 2:
            offsetY = cellHeight - maxHeight - this.getRightSize();
         }
      }

      for(int i = 0; i < paras.size(); ++i) {
         JRVisiableResult dto = (JRVisiableResult)paras.get(i);
         dto.setY(dto.getY() + offsetY);
      }

   }

   /**
    * Exposes the group breaker's inline panel key; createDSTable hands back a resumed table
    * unchanged while it is non-null.
    */
   String getInlinePanelKey() {
      return ((TableGroupBreaker)this.groupBreaker).getAUL();
   }

   /**
    * Read by the caller after each createDSTable call; the stateCode field lists the values.
    */
   public int getStateCode() {
      return this.stateCode;
   }

   /**
    * Border width from the template; each side getter returns it only when that side's flag is
    * nonzero, and 0 otherwise.
    */
   private int getBorderSize() {
      return ((Integer)this.table.borderWidth.getObject()).intValue();
   }

   private int getTopSize() {
      return ((Integer)this.table.top.getObject()).intValue() != 0?this.getBorderSize():0;
   }

   private int getBottomSize() {
      return ((Integer)this.table.bottom.getObject()).intValue() != 0?this.getBorderSize():0;
   }

   private int getLeftSize() {
      return ((Integer)this.table.left.getObject()).intValue() != 0?this.getBorderSize():0;
   }

   private int getRightSize() {
      return ((Integer)this.table.right.getObject()).intValue() != 0?this.getBorderSize():0;
   }
}
