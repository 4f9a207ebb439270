/*
 * Turns a tabular report template into layout results, one DSTabular piece per doLayout call, so
 * that a grid can be split across pages. init reads the template's sizing, spacing and direction
 * properties. It builds a RuntimeTabular grid holding begin and end page-break markers and
 * keep-together ranges, then switches to the tabular's group tree and record. Each doLayout walks
 * rows, or columns when horizontal is false, starting at currentRow or currentColumn. It runs one
 * child creator per tabular cell and gathers the results in a pending table. The walk stops at a
 * break marker, at a full page, or at a range that does not fit. Between calls, fields hold the
 * creators by cell index, the results carried into the next piece, the resume position and
 * dsIndex, the index of the next piece.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.RuntimeGridCell;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.RuntimeTabularCell;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * stateCode, inherited from ContainerCreator, starts at 3 in init and is moved to 0 or 2 by
 * doLayout. Child creators' state codes are compared against the same values, and a child left at
 * 3 is resumed on a later call.
 */
public class TabularCreator extends ContainerCreator{
    /**
     * Timestamps for trace-level timing; they stay at -1 unless tracing is enabled.
     */
    long startTime = -1L;
    long endTime = -1L;

    /**
     * Piece built by the current doLayout call. It is recreated at the start of every call and
     * receives its cells through addToDsResult.
     */
    private DSTabular dsResult = null;

    /**
     * Runtime Tabular Object used to hold grid cells that holds the output
     * generated.
     */
    private RuntimeTabular runtimeTabular;

    /**
     * Tabular Cell Output holder
     */
    private IntKeyHashtable addedCells = new IntKeyHashtable();

    // keys of the cells copied back from addedCells that still have to be processed
    private IntVector addedKeys = new IntVector();

    // finished results of repeat-content cells, reused on the next page
    private IntKeyHashtable recordItemsInRecMap = new IntKeyHashtable();

    /**
     * Runtime indices of the cells whose template sets repeatContent. collectFilledCells stores
     * finished results only for these indices, so only they can be rebuilt on the next piece.
     */
    private IntVector repeatCellIds = new IntVector();

    // attributes derived
    boolean horizontalAutoSize = false;
    /**
     * On a logic page both auto-size flags are forced to true; otherwise init reads them from the
     * template properties.
     */
    boolean verticalAutoSize = false;
    /**
     * Holds the negation of the template's Horizontal property. True walks rows, with row groups
     * driving breaks and ranges; false walks columns, with column groups.
     */
    boolean horizontal = true; // determine which direction to go

    // Useful Values extracted from above attributes
    private int borderSpacingV = 0;
    /**
     * Set from getBorderSpacing()[1] in init, while [0] goes to borderSpacingV; both are handed to
     * the runtime tabular.
     */
    private int borderSpacingH = 0;

    /**
     * Copied from the border spacing fields each time reInit runs.
     */
    private int savedSpacingV = 0;
    private int savedSpacingH = 0;

    int currentRow = 0; // row index which will be treated as begin
    /**
     * Inclusive bound set to rowNumber - 1, so a three-row template gives 2. lastColumn is derived
     * the same way from columnNumber.
     */
    int lastRow = 0;
    int currentColumn = 0; // column index which will be treated as begin
    int lastColumn = 0;

    /**
     * Template cells in template order; buildRuntimeTabular gives each one a runtime index in this
     * same order.
     */
    JetRptTabularCell[] tabularCells = null;

    /**
     * Row groups when horizontal is true, otherwise column groups. Only buildRuntimeTabular reads
     * them, to derive break markers and keep-together ranges.
     */
    Vector rangeGroups = null;

    /**
     * Layout manager used for the child cells. It shares runtimeTabular and becomes this creator's
     * layoutManager in init.
     */
    TabularManager tabularManager;

    boolean curPagebreakAtEnd = false;
    /**
     * Index of the piece being built. It keys the entries in runtimeTabular.dsTabular and is moved
     * to the processed maximum index plus one after each emitted piece.
     */
    int dsIndex = 0;
    JetRptTabular tabularTemplate;

    IntKeyHashtable dsTabularMap = new IntKeyHashtable();

    /**
     * Container size, read at the start of each doLayout and used to bound the space available to
     * each cell.
     */
    int containerWidth = 0;
    int containerHeight = 0;

    /**
     * Creators kept by runtime cell index. Every creator that runs is stored here, finished or
     * not, so a later call can resume or reuse it. allErrorsResolved empties the table once none
     * of them is at state code 3.
     */
    IntKeyHashtable failedCreators = new IntKeyHashtable();

    /**
     * Record for this tabular, taken from env.getRecord. When the tabular has its own data set,
     * initData may replace it after formula calculation.
     */
    public JRecord record;

    boolean fillWholePage = true;

    /**
     * DHTML record id, built in initData as the group query id, an underscore and the record
     * position. It stays empty otherwise and is set as recID on every result.
     */
    String recordKey = "";
    
    /**
     * Taken from env.isLogicPage in init. When true, break markers and ranges are never built or
     * checked, and the walk runs on through every row or column.
     */
    private boolean logicPage = false;
    
    /**
     * Set when a call stops part way. The next call then resumes at currentRow/currentColumn: it
     * drops the first range and sets spacingPending again instead of checking begin markers.
     */
    private boolean pendingResume = false;
    
    /**
     * Set when the walk breaks early to start a new piece; still false at the end of the walk
     * means the whole grid was visited.
     */
    private boolean needRelayout = false;
  
    /**
     * False while the walk is inside a keep-together range: it is cleared at the range start and
     * set again at its end or on resume. While it is false, child layouts are run with force true,
     * and each result is also copied into addedCells so the whole range can be replayed in the
     * next piece.
     */
    private boolean spacingPending = true;
   
    /**
     * Set whenever a break or a pushed range moved where the next piece starts. While set, it
     * blocks the automatic advance of currentRow/currentColumn at the end of doLayout.
     */
    private boolean rowsChanged = false;
    
    // saved start point of the next result
    private int savedX = -1;
    private int savedY = -1;

    //record the parentRecord
    public JRecord parentRecord;
    
    private boolean finished = true;
    /**
     * Group that was current before init; leaveGroup restores it when doLayout exits.
     */
    Group outerGroup = null;
    /**
     * Group tree of the tabular, or null when env supplies none. enterGroup and leaveGroup switch
     * groups only when it is non-null.
     */
    Group tabularGroup = null;

    /**
     * Only stores the template and the environment. init must run before doLayout, because init
     * builds runtimeTabular and the layout manager.
     */
    public TabularCreator(JetRptTabular objTemplate, ExecuteEnv env){
        this.tabularTemplate = objTemplate;
        this.env = env;
    }

    /**
     * Resets per-run state and builds the runtime grid, and the order of steps matters.
     * tabularCells, the auto-size flags, the spacing, horizontal and rangeGroups must be set
     * before buildRuntimeTabular reads them. layoutManager must point at the new TabularManager
     * before initData sets its group tree and record on it.
     */
    @Override
    public void init(LayoutManager lm) throws JRScheduleException, JRStopEngineException{
		if (JRLog.isTrace(5)) {
			startTime = System.currentTimeMillis();
		}	
        // Starts at 3; doLayout changes it to 0, or to 2 when an end marker falls on the last
        // line.
        stateCode = 3;
        failedCreators.clear();
        currentRow = 0;
        currentColumn = 0;
        tabularCells = tabularTemplate.getTabularCells();
        logicPage = this.env.isLogicPage();
        // A logic page always auto-sizes in both directions and ignores the template's auto-size
        // properties.
        if (logicPage){
        	this.horizontalAutoSize = true;
        	this.verticalAutoSize = true;
        }
        else{
        	horizontalAutoSize = ((Boolean)tabularTemplate.getPropertyByName("HorizontalAutoSize").getObject()).booleanValue();
        	verticalAutoSize = ((Boolean)tabularTemplate.getPropertyByName("VerticalAutoSize").getObject()).booleanValue();
        }
        borderSpacingV = tabularTemplate.getBorderSpacing()[0];
        borderSpacingH = tabularTemplate.getBorderSpacing()[1];
        // Note the negation: a template whose Horizontal property is false makes this creator walk
        // row by row.
        horizontal = !((Boolean)tabularTemplate.getPropertyByName("Horizontal").getObject()).booleanValue();
        if (horizontal) {
            rangeGroups = tabularTemplate.getRowGroups();
        }else {
            rangeGroups = tabularTemplate.getColumnGroups();
        }
        buildRuntimeTabular();
        
        tabularManager = new TabularManager();
        tabularManager.setExecuteEnv(env);
        tabularManager.setRuntimeTabular(runtimeTabular);
        layoutManager = tabularManager;
        // there will create GroupTree,so the LayoutManager initData should be defer.
        parentRecord = lm.getCurrentRecord();
        initData(lm);
        // The TOC node is created only after the tabular manager has its group tree and current
        // record.
        env.createTOCNode(lm,this.layoutManager,this.tabularTemplate);
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 5300023, String.valueOf(endTime - startTime));
		}    	
    }
    /**
     * Makes the tabular's group tree current on the engine and on the layout manager, then fetches
     * the record. When the tabular has its own data set, it also registers a DHTML record key and
     * evaluates formulas. The engine group is left switched on return; leaveGroup in doLayout
     * restores outerGroup.
     */
    public void initData(LayoutManager lm) throws JRScheduleException, JRStopEngineException{
    	boolean isInheritDataSet = ReportTools.getDataContainerLogic(tabularTemplate).isInheritDataSet(tabularTemplate);
        Group oldGroup = env.engine.getCurrentGroup();
        // remember the outer group so that it can be restored after layout
        this.outerGroup = oldGroup;
        this.tabularGroup = env.getGroupTree(tabularTemplate,false,null,lm);
        if (tabularGroup != null){
        	env.engine.setCurrentGroup(this.tabularGroup);
        	this.layoutManager.setGroupTree(tabularGroup);
        }
        this.record = env.getRecord(lm, tabularTemplate);
        this.layoutManager.setCurrentRecord(record);
        // An inherited data set skips key registration and formula evaluation, and so does a null
        // record.
        if (!isInheritDataSet && record != null){
	        // for DHTML rendering
	        if (env.engine.isDHTML() && !(record instanceof FakeRecord)){
	            try{
	                this.recordKey = this.env.getGroupQueryId(this.tabularTemplate) + "_" + record.getPosition();
	            }catch (JRScheduleException e){
	                if (JRLog.isError(2)){
	                    JRLog.error(2,2300002,e);
	                }
	            }
	            this.env.addRecordItemInRecMap(this.recordKey,this.record);
	        }        
	        try {
	            this.env.calculatePLFormula(this.layoutManager, this.tabularTemplate);
	            // The record is read again because formula calculation may set a different current
	            // record on the manager.
	            this.record = this.layoutManager.getCurrentRecord();
	        }catch (Exception ex){
	            if (JRLog.isError(2)){
	                JRLog.error(2,2300003,ex);
	            }
	        }
        }
        // Formula value storage is set up whether or not the formulas above were evaluated.
        env.initialFormulaValueStorage(this,lm);
    }

    /**
     * Builds the RuntimeTabular grid. It sets row heights and column widths, spacing and sizing
     * flags, and one runtime cell per template cell covering that cell's grid span. Unless on a
     * logic page, it then adds begin and end page-break markers and keep-together ranges taken
     * from the range groups. Markers and ranges are kept as master lists plus cur copies; layout
     * consumes the copies.
     */
    private void buildRuntimeTabular(){
        JetRptTabularCell cell = null;
        RuntimeTabularCell runtimeCell = null;
        RuntimeGridCell runtimeGridCell = null;
        int index = 0;
        int j = 0;
        int k = 0;
        int cellIndex = 0;
        int columnNumber = ((JetNumber)tabularTemplate.getPropertyByName("columnNumber")).get();
        lastColumn = columnNumber - 1;
        int rowNumber = ((JetNumber)tabularTemplate.getPropertyByName("rowNumber")).get();
        lastRow = rowNumber - 1;
        int startX = 0;
        int startY = 0;
        int gridWidth = 0;
        int gridHeight = 0;

        int minX = 0;
        int minY = 0;
        int maxX = 0;
        int maxY = 0;
        dsIndex = 0;       
        runtimeTabular = new RuntimeTabular(rowNumber, columnNumber);

        // The working lists and the init lists are filled separately, so they are distinct objects
        // holding the same template sizes.
        IntVector heightList = new IntVector(rowNumber);
        IntVector widthList = new IntVector(columnNumber);
        IntVector initHeightList = new IntVector(rowNumber);
        IntVector initWidthList = new IntVector(columnNumber);

        // Initialize grid cell height and width
        for (int i = 0; i < rowNumber; i++){
            int value = tabularTemplate.getGridCellHeightAt(i);
            heightList.addElement(value);
            initHeightList.addElement(value);
        }

        for (int i = 0; i < columnNumber; i++){
            int value = tabularTemplate.getGridCellWidthAt(i);
            widthList.addElement(value);
            initWidthList.addElement(value);
        }

        runtimeTabular.setVSpacing(this.borderSpacingV);
        runtimeTabular.setHSpacing(this.borderSpacingH);

        runtimeTabular.setHeightList(heightList);
        runtimeTabular.setWidthList(widthList);
        runtimeTabular.setInitHeightList(initHeightList);
        runtimeTabular.setInitWidthList(initWidthList);

        runtimeTabular.setVReport(horizontal);
        runtimeTabular.setVAutoSize(verticalAutoSize);

        runtimeTabular.setHAutoSize(horizontalAutoSize);

        // build the runtime cells from the template cells
        for (index = 0; index < tabularCells.length; index++){
            cell = tabularCells[index];

            // Runtime indices come from the tabular's own counter in template order, and jetCells
            // maps each index back to its template cell.
            cellIndex = runtimeTabular.generateCellIndex();
            runtimeCell = new RuntimeTabularCell(cellIndex);
           
            
            if (((Boolean)cell.getPropertyByName("repeatContent").getObject()).booleanValue()){
                repeatCellIds.addElement(cellIndex);
            }

            startX = cell.startX.get();
            startY = cell.startY.get();
            gridWidth = cell.gridWidth.get();
            gridHeight = cell.gridHeight.get();

            // One grid cell per covered position: a cell at startX 1, startY 2 with gridWidth 2
            // and gridHeight 1 covers (1,2) and (2,2). findTabularCellByGridCell later maps either
            // position back to this runtime cell.
            for (j = 0; j < gridWidth; j++){
                for (k = 0; k < gridHeight; k++){
                    runtimeGridCell = new RuntimeGridCell(startX + j, startY + k);
                    runtimeCell.addCell(runtimeGridCell);
                }
            }   
            runtimeTabular.jetCells.put(cellIndex, cell);
            runtimeTabular.addTabularCell(runtimeCell);           
            
        }
        
        boolean isNewPage = false;
        JetRptTabularCell containedTabularCell = null;
        JetRptRowGroup rowGroup = null;
        JetRptColumnGroup columnGroup = null;
        int[] containedGroupTabularIds = null;
        int pageBreakPos = Integer.MAX_VALUE;
        
        // On a logic page this whole section is skipped, and doLayout never consults break markers
        // or ranges.
        if (!logicPage){
	        // First pass: each group marked onNewPage adds a begin marker at the smallest start
	        // index of its cells. Cells starting at rows 4 and 6 give marker 4. doLayout compares
	        // the markers with the row or column it is on.
	        for (index = 0; index < rangeGroups.size(); index++){
	            if (horizontal) {
	            	rowGroup = ((JetRptRowGroup)rangeGroups.get(index));
	                isNewPage = rowGroup.onNewPage.booleanValue();
	                if (isNewPage){
	                	containedGroupTabularIds = rowGroup.getContainTabularCellIds();
	                	pageBreakPos = Integer.MAX_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    minY = runtimeTabular.getMinY(cellIndex);
	                		if (minY < pageBreakPos){
	                			pageBreakPos = minY;
	                		}
	                	}
	                    // adds pagebreak marker
	                    runtimeTabular.pagebreakAtBegin.addElement(pageBreakPos);
	                }                       
	            }
	            else{
	            	columnGroup = ((JetRptColumnGroup)rangeGroups.get(index));
	                isNewPage = columnGroup.onNewPage.booleanValue();
	                if (isNewPage){
	                	containedGroupTabularIds = columnGroup.getContainTabularCellIds();
	                	pageBreakPos = Integer.MAX_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    minX = runtimeTabular.getMinX(cellIndex);
	                		if (minX < pageBreakPos){
	                			pageBreakPos = minX;
	                		}
	                	}
	                    // adds pagebreak marker
	                    runtimeTabular.pagebreakAtBegin.addElement(pageBreakPos);
	                }    
	            }
	        }
	
	        // Second pass: each group marked fillWholePage adds an end marker at the largest end
	        // index of its cells. A begin marker directly after that end is removed, because the
	        // end marker already closes the piece there; an end at 7 removes a begin marker at 8.
	        for (index = 0; index < rangeGroups.size(); index++){
	            int bound;
	            if (horizontal){	            	
	                rowGroup = ((JetRptRowGroup)rangeGroups.get(index));
	                isNewPage = rowGroup.fillWholePage.booleanValue();
	                if (isNewPage){
	                	containedGroupTabularIds = rowGroup.getContainTabularCellIds();                	
	                	pageBreakPos = Integer.MIN_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    maxY = runtimeTabular.getMaxY(cellIndex);
	                		if (maxY > pageBreakPos){
	                			pageBreakPos = maxY;
	                		}
	                	}
	                	runtimeTabular.pagebreakAtEnd.addElement(pageBreakPos);
	                    // removes the pagebreakAtBegin flag right after the break
	                    bound = pageBreakPos + 1;
	                    if (runtimeTabular.pagebreakAtBegin.contains(bound)){
	                        runtimeTabular.pagebreakAtBegin.removeElement(bound);
	                    }
	                }
	            }else {
	                columnGroup = ((JetRptColumnGroup)rangeGroups.get(index));
	                isNewPage = columnGroup.fillWholePage.booleanValue();
	                if (isNewPage){
	                	containedGroupTabularIds = columnGroup.getContainTabularCellIds();                	
	                	pageBreakPos = Integer.MIN_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    maxX = runtimeTabular.getMaxX(cellIndex);
	                		if (maxX > pageBreakPos){
	                			pageBreakPos = maxX;
	                		}
	                	}
	                	runtimeTabular.pagebreakAtEnd.addElement(pageBreakPos);
	                    // removes the pagebreakAtBegin flag right after the break
	                    bound = pageBreakPos + 1;
	                    if (runtimeTabular.pagebreakAtBegin.contains(bound)){
	                        runtimeTabular.pagebreakAtBegin.removeElement(bound);
	                    }
	                }                
	            }
	        }
	
	        // Layout consumes the cur copies as markers fire; reInit restores them from these
	        // master lists.
	        runtimeTabular.curPagebreakAtBegin = (IntVector)runtimeTabular.pagebreakAtBegin.clone();
	        runtimeTabular.curPagebreakAtEnd = (IntVector)runtimeTabular.pagebreakAtEnd.clone();
	
	        // ranges {start, end} of the groups that must not be split across pages
	        int rangeStart;
	        int rangeEnd;
	        // Third pass: each group that cannot cross pages adds its {smallest start, largest
	        // end} range. Ranges stay in group order and are consumed from the front by
	        // removeFirstRange.
	        for (index = 0; index < rangeGroups.size(); index++){
	            if (horizontal){
	            	rowGroup = ((JetRptRowGroup)rangeGroups.get(index));
	                isNewPage = rowGroup.canCrossPage.booleanValue();
	                if (!isNewPage){
	                	containedGroupTabularIds = rowGroup.getContainTabularCellIds();
	                	rangeEnd = Integer.MIN_VALUE;
	                	rangeStart = Integer.MAX_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    maxY = runtimeTabular.getMaxY(cellIndex);
		                    if (maxY > rangeEnd){
		                    	rangeEnd = maxY;
		                    }
		                    minY = runtimeTabular.getMinY(cellIndex);
		                    if (minY < rangeStart){
		                    	rangeStart = minY;
		                    }
	                	}
	                    runtimeTabular.canCrossPage.add(new int[]{rangeStart, rangeEnd});
	                }                        
	            }
	            else{
	                columnGroup = ((JetRptColumnGroup)rangeGroups.get(index));
	                isNewPage = columnGroup.canCrossPage.booleanValue();
	                if (!isNewPage){
	                	containedGroupTabularIds = columnGroup.getContainTabularCellIds();
	                	rangeEnd = Integer.MIN_VALUE;
	                	rangeStart = Integer.MAX_VALUE;
	                	for (int p = 0;p < containedGroupTabularIds.length;p ++){
		                    containedTabularCell = tabularTemplate.getTabularCell(containedGroupTabularIds[p]);
		                    cellIndex = runtimeTabular.getCellIndex(containedTabularCell);
		                    maxX = runtimeTabular.getMaxX(cellIndex);
		                    if (maxX > rangeEnd){
		                    	rangeEnd = maxX;
		                    }
		                    minX = runtimeTabular.getMinX(cellIndex);
		                    if (minX < rangeStart){
		                    	rangeStart = minX;
		                    }
	                	}
	                    runtimeTabular.canCrossPage.add(new int[]{rangeStart, rangeEnd});
	                }    
	            }
	        }
	        runtimeTabular.curCanCrossPage = (Vector)runtimeTabular.canCrossPage.clone();     
        }
    }

    /**
     * Restores the consumed break markers and ranges from their master lists, so that a walk
     * restarted from the first row or column meets every marker again.
     */
    public void reInit(){
        runtimeTabular.curPagebreakAtBegin = (IntVector)runtimeTabular.pagebreakAtBegin.clone();
        runtimeTabular.curPagebreakAtEnd = (IntVector)runtimeTabular.pagebreakAtEnd.clone();
        runtimeTabular.curCanCrossPage = (Vector)runtimeTabular.canCrossPage.clone();

        savedSpacingH = borderSpacingH;
        savedSpacingV = borderSpacingV;
    }

    /**
     * Moves carried-over results from addedCells into the given table. Each is rebuilt as a new
     * DSTabularCell whose children are clones, so the new piece does not share child results with
     * the old one. addedKeys receives the carried keys, which shouldProcess uses to lay those
     * cells out again. Placeholder cells may have no template, so the template index is set only
     * when one exists.
     */
    private void copyAddedCells(IntKeyHashtable container){
        Vector children = null;
        DSTabularCell cell = null;
        DSTabularCell cell2 = null;
        JRObjectResult child = null;
        JetRptTabularCell template = null;
        int key = 0;

        if (addedCells.size() > 0){
            // addedKeys is replaced only when something was carried; when nothing was, it keeps
            // its previous contents.
            addedKeys = addedCells.keys();
            for (int i = 0; i < addedKeys.size(); i++){
                key = addedKeys.elementAt(i);
                cell = (DSTabularCell)addedCells.get(key);
                template = (JetRptTabularCell)cell.getTemplate();
                cell2 = new DSTabularCell();
                cell2.setTemplate(template);
                if (template != null){
                    cell2.setTemplateIndex((short)template.getTemplateIndex());
                }

                children = cell.getChildren();
                if (children != null){
                    for (int j = 0; j < children.size(); j++){
                        child = (JRObjectResult)children.get(j);
                        cell2.add((JRObjectResult)child.clone());
                    }
                }

                container.put(key, cell2);
                // Each entry is removed once copied, so addedCells is empty when this method
                // returns.
                addedCells.remove(key);
            }
        }
    }
    /**
     * Drops from the given table every cell that is also in addedCells, which holds the results
     * gathered inside the current keep-together range. Those cells are left out of this piece and
     * handled again on a later call.
     */
    private void removeAddedCells(IntKeyHashtable container){
        if (addedCells.size() > 0){
            IntVector keys = addedCells.keys();
            for (int i = 0; i < keys.size(); i++){
                container.remove(keys.elementAt(i));
            }
        }
    }

    /**
     * Appends every cell in the table to dsResult as a child, in the order keys() returns them.
     */
    private void addToDsResult(IntKeyHashtable container){
        DSTabularCell cell = null;
        if (container.size() > 0){
            IntVector keys = container.keys();
            for (int i = 0; i < keys.size(); i++){
                cell = (DSTabularCell)container.get(keys.elementAt(i));
                dsResult.add(cell);
            }
        }
    }
    
    /**
     * A cell is laid out when it was carried over or when the table holds no result for it yet. A
     * carried key is consumed from addedKeys, so the cell is redone only once. The table check
     * keeps a cell that spans several grid positions from being run once per position.
     */
    private boolean shouldProcess(int cellIndex, IntKeyHashtable container){
        if (addedKeys.contains(cellIndex)){
            addedKeys.removeElement(cellIndex);
            return true;
        }
        if (!container.containsKey(cellIndex)){
            return true;
        }
        return false;
    }
    /**
     * Stores the x, y, width and height of each pending result under the current dsIndex in
     * runtimeTabular.dsTabular. It then marks dsIndex as the highest processed piece. The
     * processed index is set even for an empty table, in which case no details are stored.
     */
    private void recordDsTabular(IntKeyHashtable container){
        IntKeyHashtable details = null;
        JRVisiableResult result = null;
        // Record relative cells to dstabular location "dsIndex"
        if (container.size() > 0){
            IntVector keys = container.keys();
            details = new IntKeyHashtable();
            int[] locationDetails = null;
            for (int i = 0; i < keys.size(); i++){
                int key = keys.elementAt(i);
                result = (JRVisiableResult)container.get(key);
                locationDetails = new int[4];
                locationDetails[0] = result.getX();
                locationDetails[1] = result.getY();
                locationDetails[2] = result.getWidth();
                locationDetails[3] = result.getHeight();
                details.put(key, locationDetails);
            }

            runtimeTabular.dsTabular.put(dsIndex, details);
        }
        runtimeTabular.setProcessedMaxTabularIndex(dsIndex);
    }
    /**
     * Produces the next piece of the tabular. The walk starts at currentRow (or currentColumn) and
     * lays out each cell through its child creator into pendingCells. It stops at a begin or end
     * marker, a full page, a keep-together range that does not fit, or the last line. When nothing
     * can be emitted yet, it returns null and stores the walk position and savedX/savedY.
     * Otherwise it sizes, places and aligns the cells, returns them in dsResult and moves dsIndex
     * on.
     */
    @Override
    public JRVisiableResult doLayout(boolean force) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 5300024, new Integer(hashCode()));
		}
        // Suppressed on no records: state 0 and null are returned before the group is entered, so
        // no leaveGroup is needed.
        if (env != null && env.isNoRecord() && tabularTemplate.bNSuppressedIfNoRecords){
            stateCode = 0;
            return null;
        }
        // Every return below this point calls leaveGroup first, so the engine's current group is
        // restored.
        enterGroup();
        Vector children = null;
        long t1 = System.currentTimeMillis();
        
        JRVisiableResult result = null;
        IntVector keys = null;
        int columnIndex = 0;
        int rowIndex = 0;
        int cellIndex = 0;
        JetRptTabularCell user = null;
        DSTabularCell child = null;
        DSTabularCell tmpRect = null;
        AbstractCreator creator = null;
        int[] maxDsSize = null;
        long t2 = 0;
        
        dsResult = new DSTabular();
        dsResult.setTemplate(tabularTemplate);
        dsResult.setTemplateIndex((short)tabularTemplate.getTemplateIndex());
        dsResult.setRecID(this.recordKey);
        // After backtacking, reset the following flags
        if (!pendingResume){
            needRelayout = false;
            spacingPending = true;
            rowsChanged = false;
        }
        
        boolean atLastRow = false;

        containerWidth = layoutManager.spaceManager.getContainerWidth();
        containerHeight = layoutManager.spaceManager.getContainerHeight();

        // Results gathered for this piece, keyed by runtime cell index; it starts with the
        // carried-over cells.
        IntKeyHashtable pendingCells = new IntKeyHashtable();
        // reuse the cells left over from the previous result
        copyAddedCells(pendingCells);

        int key1;
       
        // Row walk. The else branch mirrors it column by column.
        if (horizontal){
            for (rowIndex = currentRow; rowIndex <= lastRow; rowIndex++){
                // atLastRow becomes true only on the final row; an early break at a begin marker
                // clears it again.
                if (rowIndex == lastRow){
                    atLastRow = true;
                }
                if (!logicPage){
	                if (!pendingResume){
	                    // pagebreak before?
	                    if (takeBeginBreak(rowIndex)){
	                        if (isRangeStart(rowIndex)){
	                            removeFirstRange();
	                        }
	                        onPageStart();
	                        if (pendingCells.size() > 0){
	                            recordDsTabular(pendingCells);
	                            rowsChanged = true;
	                            currentRow = rowIndex;
	                            needRelayout = true;
	                            atLastRow = false;
	                            break;
	                        }
	                    }
	                    // Entering a keep-together range: from here until its end, finished
	                    // results are mirrored into addedCells.
	                    if (isRangeStart(rowIndex)){
	                        spacingPending = false;
	                    }
	                }else{
	                    // Resuming after a stop: the range that caused the stop is dropped, so
	                    // this pass lays those cells out without keeping them together.
	                    removeFirstRange();
	                    spacingPending = true;
	                    pendingResume = false;
	                }
                }
                for (columnIndex = currentColumn; columnIndex <= lastColumn; columnIndex++){
                    // Every grid position of a spanning cell maps to the same runtime index.
                    cellIndex = runtimeTabular.findTabularCellByGridCell(columnIndex, rowIndex);
                    if (shouldProcess(cellIndex, pendingCells)){
                        user = (JetRptTabularCell)runtimeTabular.jetCells.get(cellIndex);
                        child = null; // no reused result yet
                        // A creator already used for this cell is reused instead of a new one
                        // being made.
                        if (failedCreators.containsKey(cellIndex)){
                            creator = (AbstractCreator)failedCreators.get(cellIndex);
                            // A finished repeat-content cell from the previous piece is rebuilt
                            // rather than laid out again. Formulas are recalculated on its
                            // creator's manager, formula values are prepared on a new cell, and
                            // the children are cloned from the stored result.
                            if (recordItemsInRecMap.containsKey(cellIndex)){
                                this.env.calculatePLFormulaM(creator.layoutManager,user);
                                child = new DSTabularCell();
                                child.setTemplate(user);
                                child.setTemplateIndex((short)user.getTemplateIndex());
                                tmpRect = (DSTabularCell)this.recordItemsInRecMap.get(cellIndex);
                                this.env.prepareFormulaValue(creator,child,creator.layoutManager.getCurrentRecord());
                                // Component-level values are copied one by one with DbValue.clone,
                                // so the new cell does not share them with other results.
                                Hashtable comp = child.getAllCompLevelValues();
                                if (comp != null){
                                    Hashtable copyComp = new Hashtable();
                                    Enumeration keysComp = comp.keys();
                                    Object keyComp = null;
                                    while (keysComp.hasMoreElements()){
                                        keyComp = keysComp.nextElement();
                                        copyComp.put(keyComp,((DbValue)comp.get(keyComp)).clone());
                                    }
                                    child.setAllCompLevelValues(copyComp);
                                }
                                children = tmpRect.getChildren();
                                // A stored result without children ends the whole call with null.
                                if (children == null){
                                    // it have no data to display.
                                    leaveGroup();
                                    return null;
                                }else{
                                    for (int k1 = 0; k1 < children.size(); k1++){
                                        child.add((JRObjectResult)((JRObjectResult)children.get(k1)).clone());
                                    }
                                }
                            }else{
                                // A creator with state code 0 whose result is already pending is
                                // skipped. Inside a range, and without vertical auto size, that
                                // result is also kept in addedCells. If no result is pending, the
                                // creator is laid out again below.
                                if (creator.getStateCode() == 0){
                                    result = (JRVisiableResult)pendingCells.get(cellIndex);
                                    if (result != null){
                                        if (!logicPage && !spacingPending && !verticalAutoSize){
                                            addedCells.put(cellIndex, result);
                                        }                                        
                                        continue;
                                    }
                                }
                            }
                        }else{
                            // First visit: a fresh creator from the factory is initialised inside
                            // this tabular's layout manager.
                            creator = CreatorFactory.getCreator(user, this.env);
                            creator.init(this.layoutManager);
                        }
                        if (child != null){
                            result = child;
                        }else{                            
                            // Available space is the maximum runtime cell space minus both borders
                            // and both paddings on each axis. A 200-wide space with 1-unit borders
                            // and 2-unit padding on each side leaves 200 - 1 - 1 - 2 - 2 = 194.
                            maxDsSize = tabularManager.getMaxRuntimeCellSpace(dsIndex, cellIndex, containerWidth,
                                    containerHeight);
                            
                            int marginLeft = ( (JetUnitNumber) (user.getPropertyByName("border-left-width"))).
                                    getUnit();
                            int marginRight = ( (JetUnitNumber) (user.getPropertyByName("border-right-width"))).
                                    getUnit();
                            int marginTop = ( (JetUnitNumber) (user.getPropertyByName("border-top-width"))).
                                    getUnit();
                            int marginBottom = ( (JetUnitNumber) (user.getPropertyByName("border-bottom-width"))).
                                    getUnit();
                            int paddingLeft = ( (JetUnitNumber) (user.getPropertyByName("padding-left"))).
                                    getUnit();
                            int paddingRight = ( (JetUnitNumber) (user.getPropertyByName("padding-right"))).
                                    getUnit();
                            int paddingTop = ( (JetUnitNumber) (user.getPropertyByName("padding-top"))).getUnit();
                            int paddingBottom = ( (JetUnitNumber) (user.getPropertyByName("padding-bottom"))).
                                    getUnit();
                            creator.layoutManager.setAvailableSpace(0, 0,
                                    maxDsSize[0] - marginLeft - marginRight - paddingLeft -
                                    paddingRight,
                                    maxDsSize[1] - marginTop - marginBottom - paddingTop -
                                    paddingBottom);
                           
                            // Inside a range the child layout always runs with force true; outside
                            // a range the caller's flag is passed on.
                            if (!spacingPending && !force){
                                result = creator.doLayout(true);
                            }else{
                                result = creator.doLayout(force);
                            }
                           
                            // Under force, a child left at state code 3 stops the whole piece. An
                            // empty placeholder marks the cell and every pending result is carried
                            // into addedCells. The walk position and the start point are saved, so
                            // the next call resumes here.
                            if (force){
                                if (creator.getStateCode() == 3){
                                    failedCreators.put(cellIndex, creator);
                                    pendingResume = true;
                                    addedCells.put(cellIndex, new DSTabularCell());
                                    keys = pendingCells.keys();
                                    if (keys != null){
                                        for (int o = 0; o < keys.size(); o++){
                                            key1 = keys.elementAt(o);
                                            JRVisiableResult curResult = (JRVisiableResult)pendingCells.
                                                    get(key1);
                                            addedCells.put(key1, curResult);
                                        }
                                    }
                                    this.currentRow = rowIndex;
                                    this.currentColumn = columnIndex;

                                    this.savedX = layoutManager.spaceManager.getX();
                                    this.savedY = layoutManager.spaceManager.getY();
                                    leaveGroup();
                                    return null;
                                }
                            }
                        }                      
                        // The creator is stored for every visited cell, whether or not it
                        // finished.
                        failedCreators.put(cellIndex, creator);
                        // Inside a range, an unfinished child with no output pushes the range. The
                        // cells gathered in the range are removed from this piece and carried, and
                        // the piece ends with whatever came before the range. If nothing is left,
                        // null is returned and the start point is saved.
                        if (result == null){
                            if (!spacingPending){
                                if (creator.getStateCode() == 3){
                                    pendingResume = true;
                                    addedCells.put(cellIndex, new DSTabularCell());
                                    removeAddedCells(pendingCells);
                                    this.currentRow = rowIndex;
                                    this.currentColumn = columnIndex;
                                    // The piece is completed here with the same steps as the
                                    // normal end of doLayout: record the bounds, add the cells to
                                    // dsResult, size, align and compute spans, then advance
                                    // dsIndex.
                                    if (pendingCells.size() > 0){
                                        recordDsTabular(pendingCells);
                                        addToDsResult(pendingCells);
                                        updateCellBounds(pendingCells);
                                        sizeTabular(pendingCells);
                                        layoutChildren();
                                        setCellSpans(pendingCells);
                                        collectFilledCells(pendingCells);
                                        allCellsFit(pendingCells);
                                        this.dsIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
                                        // A start point saved by an earlier null return takes
                                        // precedence and is used only once.
                                        if (this.savedX != -1 && this.savedY != -1) {
                                            dsResult.setX(this.savedX);
                                            dsResult.setY(this.savedY);
                                            this.savedX = -1;
                                            this.savedY = -1;
                                        }else {
                                            dsResult.setX(layoutManager.spaceManager.getX());
                                            dsResult.setY(layoutManager.spaceManager.getY());
                                        }
                                        this.env.setTOCNodeInfo(this.layoutManager, dsResult, parentRecord);
                                        this.env.prepareFormulaValue(this, dsResult, parentRecord);
                                        leaveGroup();
                                        return dsResult;
                                    }
                                    this.savedX = layoutManager.spaceManager.getX();
                                    this.savedY = layoutManager.spaceManager.getY();
                                    leaveGroup();
                                    return null;
                                }
                            }
                        }else{//print me.
                            // Inside a range, results are mirrored into addedCells so the range
                            // can be replayed if it is later pushed.
                            if (!logicPage && !spacingPending){
                                addedCells.put(cellIndex, result);
                            }
                            pendingCells.put(cellIndex, result);
                            // Auto size may enlarge the runtime cell to fit the result; the
                            // pending keys are passed along to the resize call.
                            adjustCellSize(result, pendingCells.keys());
                        }
                    }
                }

                // Because && binds tighter than ||, this reads logicPage || (!isRangeComplete &&
                // !isPageFull). The row is accepted on a logic page, or when isRangeComplete is
                // false and the page is not full. isPageFull also refreshes the bounds of the
                // pending cells.
                if (logicPage || !isRangeComplete(rowIndex, lastColumn) && !isPageFull(pendingCells)){
                    if (logicPage){
                        currentColumn = 0;
                        continue;
                    }
                    // Leaving a range: the range is dropped and its mirrored results are cleared,
                    // since the whole range fit in this piece.
                    if (isRangeEnd(rowIndex)){
                        spacingPending = true;
                        removeFirstRange();
                        addedCells.clear();
                    }
                    // An end marker on this row ends the piece after the row. A range starting on
                    // the next row is dropped, because that row opens the next piece. On the last
                    // row the state becomes 2 and the walk ends normally.
                    if (takeLastEndBreak(rowIndex)){
                        if (isRangeStart(rowIndex + 1)){
                            removeFirstRange();
                        }
                        onRowAdvance();
                        recordDsTabular(pendingCells);
                        
                        if (rowIndex == lastRow){
                            stateCode = 2;
                        }else{
                            currentRow = rowIndex + 1;
                            rowsChanged = true;
                            needRelayout = true;
                            break;
                        }
                    }
                    // The next row starts again from the first column.
                    currentColumn = 0;
                }else{
                    // Otherwise the piece ends before this row. Inside a range, the range is
                    // dropped and its cells are pulled out, so they start the next piece together.
                    if (!spacingPending){
                        removeFirstRange();
                        removeAddedCells(pendingCells);
                        rowsChanged = true;
                    }
                    // The next call restarts the walk at this row.
                    currentRow = rowIndex;
                    currentColumn = 0;
                    // Under force nothing is emitted: all pending results are carried into
                    // addedCells and the start point is saved.
                    if (force){
                        pendingResume = true;

                        keys = pendingCells.keys();

                        if (keys != null){
                            for (int o = 0; o < keys.size(); o++){
                                key1 = keys.elementAt(o);
                                JRVisiableResult curResult = (JRVisiableResult)pendingCells.get(key1);
                                addedCells.put(key1, curResult);
                            }
                        }

                        this.savedX = layoutManager.spaceManager.getX();
                        this.savedY = layoutManager.spaceManager.getY();
                        leaveGroup();
                        return null;
                    }
                    // Without force, the piece is recorded here and completed after the loop.
                    recordDsTabular(pendingCells);
                    needRelayout = true;
                    break;
                }
            }// end of for (rowIndex = currentRow;rowIndex <= lastRow;
            // rowIndex++)
        }else{
            // Column walk: the same steps as the row walk with rows and columns swapped. Where the
            // row walk checks verticalAutoSize before carrying a finished result, this walk checks
            // horizontalAutoSize.
            for (columnIndex = currentColumn; columnIndex <= lastColumn; columnIndex++){
                if (columnIndex == lastColumn){
                    atLastRow = true;
                }
                if (!logicPage){
	                if (!pendingResume){
	                    // pagebreak before?
	                    if (takeFirstBeginBreak(columnIndex)){
	                        if (isRangeStart(columnIndex)){
	                            removeFirstRange();
	                        }
	                        onRowEnd();
	                        if (pendingCells.size() > 0){
	                            recordDsTabular(pendingCells);
	                            currentColumn = columnIndex;
	                            rowsChanged = true;
	                            needRelayout = true;
	                            atLastRow = false;
	                            break;
	                        }
	                    }
	                    if (isRangeStart(columnIndex)){
	                        spacingPending = false;
	                    }
	                }else{
	                    removeFirstRange();
	                    spacingPending = true;
	                    pendingResume = false;
	                }
                }
                // Rows start at currentRow, which is non-zero only when a stop inside a column
                // saved that row.
                for (rowIndex = this.currentRow; rowIndex <= lastRow; rowIndex++){
                    cellIndex = runtimeTabular.findTabularCellByGridCell(columnIndex, rowIndex);
                    if (shouldProcess(cellIndex, pendingCells)){
                        user = (JetRptTabularCell)runtimeTabular.jetCells.get(cellIndex);
                        child = null; // no reused result yet
                        if (failedCreators.containsKey(cellIndex)){
                            creator = (AbstractCreator)failedCreators.get(cellIndex);
                            if (recordItemsInRecMap.containsKey(cellIndex)){
                                this.env.calculatePLFormulaM(creator.layoutManager,user);
                                child = new DSTabularCell();
                                child.setTemplate(user);
                                child.setTemplateIndex((short)user.getTemplateIndex());
                                tmpRect = (DSTabularCell)this.recordItemsInRecMap.get(cellIndex);
                                this.env.prepareFormulaValue(creator,child,creator.layoutManager.getCurrentRecord());
                                Hashtable comp = child.getAllCompLevelValues();
                                if (comp != null){
                                    Hashtable copyComp = new Hashtable();
                                    Enumeration keysComp = comp.keys();
                                    Object keyComp = null;
                                    while (keysComp.hasMoreElements()){
                                        keyComp = keysComp.nextElement();
                                        copyComp.put(keyComp,((DbValue)comp.get(keyComp)).clone());
                                    }
                                    child.setAllCompLevelValues(copyComp);
                                }
                                children = tmpRect.getChildren();
                                if (children == null){
                                    // it have no data to display.
                                    leaveGroup();
                                    return null;
                                }else{
                                    for (int k1 = 0; k1 < children.size(); k1++){
                                        child.add((JRObjectResult)((JRObjectResult)children.get(k1)).clone());
                                    }
                                }
                            }
                            else {
                                if (creator.getStateCode() == 0){
                                    result = (JRVisiableResult)pendingCells.get(cellIndex);
                                    if (result != null){
                                        if (!logicPage && !spacingPending && !horizontalAutoSize){
                                            addedCells.put(cellIndex, result);
                                        }
                                        continue;
                                    }
                                }
                            }
                        }else{
                            creator = CreatorFactory.getCreator(user, this.env);
                            creator.init(this.layoutManager);
                        }
                        if (child != null){
                            result = child;
                        }else{
                            maxDsSize = tabularManager.getMaxRuntimeCellSpace(dsIndex, cellIndex, containerWidth,
                                    containerHeight);                   
                            
                            int marginLeft = ( (JetUnitNumber) (user.getPropertyByName("border-left-width"))).
                                    getUnit();
                            int marginRight = ( (JetUnitNumber) (user.getPropertyByName("border-right-width"))).
                                    getUnit();
                            int marginTop = ( (JetUnitNumber) (user.getPropertyByName("border-top-width"))).
                                    getUnit();
                            int marginBottom = ( (JetUnitNumber) (user.getPropertyByName("border-bottom-width"))).
                                    getUnit();
                            int paddingLeft = ( (JetUnitNumber) (user.getPropertyByName("padding-left"))).
                                    getUnit();
                            int paddingRight = ( (JetUnitNumber) (user.getPropertyByName("padding-right"))).
                                    getUnit();
                            int paddingTop = ( (JetUnitNumber) (user.getPropertyByName("padding-top"))).getUnit();
                            int paddingBottom = ( (JetUnitNumber) (user.getPropertyByName("padding-bottom"))).
                                    getUnit();
                            creator.layoutManager.setAvailableSpace(0, 0,
                                    maxDsSize[0] - marginLeft - marginRight - paddingLeft -
                                    paddingRight,
                                    maxDsSize[1] - marginTop - marginBottom - paddingTop -
                                    paddingBottom);
                            if (!spacingPending && !force){
                                result = creator.doLayout(true);
                            }else{
                                result = creator.doLayout(force);
                            }
                            
                            if (force){
                                if (creator.getStateCode() == 3){
                                    failedCreators.put(cellIndex, creator);
                                    pendingResume = true;
                                    addedCells.put(cellIndex, new DSTabularCell());
                                    keys = pendingCells.keys();
                                    if (keys != null){
                                        for (int o = 0; o < keys.size(); o++){
                                            key1 = keys.elementAt(o);
                                            JRVisiableResult curResult = (JRVisiableResult)pendingCells.
                                                    get(key1);
                                            addedCells.put(key1, curResult);
                                        }
                                    }
                                    this.currentRow = rowIndex;
                                    this.currentColumn = columnIndex;

                                    this.savedX = layoutManager.spaceManager.getX();
                                    this.savedY = layoutManager.spaceManager.getY();
                                    leaveGroup();
                                    return null;
                                }
                            }

                        }
                        failedCreators.put(cellIndex, creator);
                        if (result == null){
                            if (!spacingPending){
                                if (creator.getStateCode() == 3){
                                    pendingResume = true;
                                    addedCells.put(cellIndex, new DSTabularCell());
                                    removeAddedCells(pendingCells);
                                    this.currentRow = rowIndex;
                                    this.currentColumn = columnIndex;
                                    if (pendingCells.size() > 0){
                                        recordDsTabular(pendingCells);
                                        addToDsResult(pendingCells);

                                        updateCellBounds(pendingCells);
                                        sizeTabular(pendingCells);

                                        layoutChildren();
                                        
                                        setCellSpans(pendingCells);
                                        collectFilledCells(pendingCells);
                                        
                                        
                                        // Unlike the row walk's version of this path, this one
                                        // advances currentColumn when every cell fit and no break
                                        // moved the start.
                                        if (allCellsFit(pendingCells) && !this.rowsChanged){
                                            this.currentColumn++;
                                        }
                                        
                                        this.dsIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
                                        if (this.savedX != -1 && this.savedY != -1){
                                            dsResult.setX(this.savedX);
                                            dsResult.setY(this.savedY);
                                            this.savedX = -1;
                                            this.savedY = -1;
                                        }
                                        else{
	                                        dsResult.setX(layoutManager.spaceManager.getX());
	                                        dsResult.setY(layoutManager.spaceManager.getY());
                                        }
                                        this.env.setTOCNodeInfo(this.layoutManager, dsResult, parentRecord);
                                        this.env.prepareFormulaValue(this, dsResult, parentRecord);
                                        leaveGroup();
                                        return dsResult;
                                    }
                                    this.savedX = layoutManager.spaceManager.getX();
                                    this.savedY = layoutManager.spaceManager.getY();
                                    leaveGroup();
                                    return null;
                                }
                            }
                        }else{//print me.
                            if (!logicPage && !spacingPending){
                                addedCells.put(cellIndex, result);
                            }
                            pendingCells.put(cellIndex, result);
                            adjustCellSize(result, pendingCells.keys());
                        }
                    }
                }
                // Same acceptance test as in the row walk, applied to this column across all rows.
                if (logicPage || !isRangeComplete(columnIndex, lastRow) && !isPageFull(pendingCells)){
                    if (logicPage){
                        currentRow = 0;
                        continue;
                    }
                    if (isRangeEnd(columnIndex)){
                        spacingPending = true;
                        removeFirstRange();
                        addedCells.clear();
                    }
                    if (takeEndBreak(columnIndex)){
                        if (isRangeStart(columnIndex + 1)){
                            removeFirstRange();
                        }
                        onCellSkipped();
                        recordDsTabular(pendingCells);
                        
                        if (columnIndex == lastColumn){
                            stateCode = 2;
                        }else{
                            currentColumn = columnIndex + 1;
                            rowsChanged = true;
                            needRelayout = true;
                            break;
                        }
                    }
                    currentRow = 0;
                }else{
                    if (!spacingPending){
                        removeFirstRange();
                        removeAddedCells(pendingCells);
                        rowsChanged = true;
                    }
                    // The next call restarts at this column, from row 0.
                    currentRow = 0;
                    currentColumn = columnIndex;
                    if (force){                        
                        pendingResume = true;                        
                        keys = pendingCells.keys();

                        if (keys != null){
                            for (int o = 0; o < keys.size(); o++){
                                key1 = keys.elementAt(o);
                                JRVisiableResult curResult = (JRVisiableResult)pendingCells.get(key1);
                                addedCells.put(key1, curResult);
                            }
                        }
                        
                        this.savedX = layoutManager.spaceManager.getX();
                        this.savedY = layoutManager.spaceManager.getY();
                        leaveGroup();
                        return null;
                    }
                    recordDsTabular(pendingCells);
                    needRelayout = true;
                    break;
                }
            }// end of for (columnIndex = currentColumn;columnIndex <=
            // lastColumn; columnIndex++)
        }

        // The walk finished without a break. If some creator is still at state code 3, the walk
        // restarts from the beginning: processed pieces are reset and the break markers restored.
        // Otherwise the state becomes 0, unless an end marker on the last line already set it to
        // 2. When allErrorsResolved returns true, it also empties failedCreators.
        if (!needRelayout){
            if (!allErrorsResolved()){
                // restart from the beginning and restore the page breaks
                if (horizontal){
                    currentRow = 0;
                }else{
                    currentColumn = 0;
                }
                runtimeTabular.setProcessedMaxTabularIndex(-1);
                reInit();
                rowsChanged = true;
            }
            else{
                if (stateCode != 2){
                    stateCode = 0;
                }
            }
        }else{
            if (atLastRow && !finished){
                if (allErrorsResolved()){
                    this.stateCode = 0;
                }
            }
        }

        // Nothing to emit: the processed index steps back to the previous piece, the start point
        // is saved and null is returned.
        if (pendingCells.size() == 0){
            runtimeTabular.setProcessedMaxTabularIndex(dsIndex - 1);
            this.savedX = layoutManager.spaceManager.getX();
            this.savedY = layoutManager.spaceManager.getY();
            leaveGroup();
            return null;
        }else{
            addToDsResult(pendingCells);
        }

        // updateCellBounds sets each cell's bounds, and sizeTabular sums them. layoutChildren then
        // sets the bounds again from the stored piece values and aligns the content. setCellSpans
        // turns those final bounds into row and column indices and spans.
        updateCellBounds(pendingCells);
        sizeTabular(pendingCells);
     
        layoutChildren();
        
        setCellSpans(pendingCells);
                
        
        // On the last line with the state still at 3, the tabular counts as done when the next
        // piece's start equals the full tabular height (width in column layout) and no creator is
        // unfinished. The short-circuit means allErrorsResolved runs, and clears creators, only in
        // that case.
        if (atLastRow && stateCode == 3){
            boolean tabularFull = false;            
            if (horizontal){
                if (runtimeTabular.getDsTabularY(dsIndex + 1) == runtimeTabular.getTabularHeight()){
                    tabularFull = true;
                }
            }else{
                if (runtimeTabular.getDsTabularX(dsIndex + 1) == runtimeTabular.getTabularWidth()){
                    tabularFull = true;
                }
            }
            if (tabularFull && allErrorsResolved()){
                this.stateCode = 0;
            }
        }
        
        // Finished: the piece is placed at the saved start point or at the current position, TOC
        // info and formula values are attached, and it is returned without moving the walk.
        if (this.getStateCode() == 0){
	        if (this.savedX  != -1 && this.savedY != -1) {
	            dsResult.setX(this.savedX);
	            dsResult.setY(this.savedY);
	            this.savedX = -1;
	            this.savedY = -1;	        	
	        }else {
	            dsResult.setX(layoutManager.spaceManager.getX());
	            dsResult.setY(layoutManager.spaceManager.getY());	        	
	        }        
	        this.env.setTOCNodeInfo(this.layoutManager, dsResult, this.parentRecord);
	        this.env.prepareFormulaValue(this, dsResult, this.parentRecord);
	        if (JRLog.isTrace(6)) {
	            JRLog.trace(6,6300030,new Object[] {new Integer(dsResult.getWidth()),new Integer(dsResult.getHeight())});
	            JRLog.trace(6,6300031,new Integer(hashCode()));
	    	    endTime = System.currentTimeMillis();
	    		JRLog.trace(6, 6300032, String.valueOf(endTime - startTime));
	        }
	        leaveGroup();
            return dsResult;
        }
        
        // Not finished: repeat-content results are kept for the next piece. The walk moves past
        // this line only when every cell fit and no break moved the start. After a page-full stop
        // at row 5, with all row 5 cells fitting and rowsChanged false, currentRow goes from 5 to
        // 6.
        collectFilledCells(pendingCells);
        if (allCellsFit(pendingCells) && !rowsChanged){
            if (horizontal){
                currentRow++;
            }else{
                currentColumn++;
            }
        }
        
        // The next piece gets the index after the highest one recorded.
        this.dsIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
        if (this.savedX  != -1 && this.savedY != -1) {
            dsResult.setX(this.savedX);
            dsResult.setY(this.savedY);
            this.savedX = -1;
            this.savedY = -1;	        	
        }
        else{
            dsResult.setX(layoutManager.spaceManager.getX());
            dsResult.setY(layoutManager.spaceManager.getY());	        		
        }
         
        this.env.setTOCNodeInfo(this.layoutManager, dsResult, this.parentRecord);
        this.env.prepareFormulaValue(this, dsResult, this.parentRecord);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,6300033,new Object[] {new Integer(dsResult.getWidth()),new Integer(dsResult.getHeight())});
            JRLog.trace(6,6300034,new Integer(hashCode()));
    	    endTime = System.currentTimeMillis();
    		JRLog.trace(6, 6300035, String.valueOf(endTime - startTime));
        }
        t2 = System.currentTimeMillis();

        if (JRLog.isTrace(6)) {

            JRLog.trace(6,6300036, new Object[] {this.tabularTemplate, new Long(t2 - t1)});
        }
        leaveGroup();
        return dsResult;
    }

    /**
     * Makes the tabular's group current; doLayout pairs it with leaveGroup on every exit after
     * entry.
     */
    private void enterGroup(){
        if (this.tabularGroup != null) {
            this.env.engine.setCurrentGroup(this.tabularGroup);
        }
    }
    
    private void leaveGroup(){
        if (this.tabularGroup != null){
            this.env.engine.setCurrentGroup(this.outerGroup);
        }
    }
    
    /**
     * Fills in grid row and column indices and spans for each pending cell, from its bounds and
     * the runtime grid lines. In row layout, rows are counted from the row at the piece's origin.
     * If the piece starts at row 3 and a cell covers absolute rows 5 to 6, the cell gets rowIndex
     * 2 and rowSpan 6 - 5 + 1 = 2. Columns come from the cell's own X.
     */
    private void setCellSpans(IntKeyHashtable container){
        DSTabularCell cell;
        int rowIndex = 0;
        int columnIndex = 0;
        int x = 0;
        int y = 0;
        int origin = 0;
        int rowSpan = 0;
        int columnSpan = 0;
        int initRowIndex = 0;
        int initColumnIndex = 0;
        int w = 0;
        int h = 0;
        IntVector keys = container.keys();
        if (horizontal){
            origin = runtimeTabular.getDsTabularY(dsIndex);
            initRowIndex = runtimeTabular.getRowIndex(origin, true);
            
            for (int i = 0; i < keys.size(); i++){
                cell = (DSTabularCell)container.get(keys.elementAt(i));
                y = origin + cell.getY();
                rowIndex = runtimeTabular.getRowIndex(y, true);
                h = cell.getHeight();
                // The end lookup passes false and the start lookup passes true, so a cell whose
                // bottom edge lands on a grid line is not counted into the next row.
                rowSpan = runtimeTabular.getRowIndex((y + h), false) - rowIndex + 1;
                rowIndex -= initRowIndex;
                x = cell.getX();
                columnIndex = runtimeTabular.getColumnIndex(x, true);
                w = cell.getWidth();
                columnSpan = runtimeTabular.getColumnIndex((x + w), false) - columnIndex + 1;
                cell.setRowIndex(rowIndex);
                cell.setColumnIndex(columnIndex);
                cell.setRowSpan(rowSpan);
                cell.setColumnSpan(columnSpan);
                if (JRLog.isTrace(6)) {
                	JRLog.trace(6,6300037,new Object[]{cell.getTemplate(), new Integer(cell.getRowIndex()), new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan())});
                }
            }
        }else{
            // Column layout: columns are made relative to the piece's origin column, and rows are
            // taken from the cell's Y as it is.
            origin = runtimeTabular.getDsTabularX(dsIndex);
            initColumnIndex = runtimeTabular.getColumnIndex(origin, true);
            for (int i = 0; i < keys.size(); i++){
                cell = (DSTabularCell)container.get(keys.elementAt(i));
                x = origin + cell.getX();
                columnIndex = runtimeTabular.getColumnIndex(x, true);
                w = cell.getWidth();
                columnSpan = runtimeTabular.getColumnIndex((x + w), false) - columnIndex + 1;
                columnIndex -= initColumnIndex;
                rowIndex = runtimeTabular.getRowIndex(cell.getY(), true);
                h = cell.getHeight();
                rowSpan = runtimeTabular.getRowIndex((cell.getY() + h), false) - rowIndex + 1;
                cell.setRowIndex(rowIndex);
                cell.setColumnIndex(columnIndex);
                cell.setRowSpan(rowSpan);
                cell.setColumnSpan(columnSpan);
                if (JRLog.isTrace(6)) {
                	JRLog.trace(6,6300038,new Object[]{cell.getTemplate(), new Integer(cell.getRowIndex()), new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan())});
                }
            }
        }
    }    
    /**
     * Ranges are consumed only from the front and in group order; with no ranges left, this does
     * nothing.
     */
    private void removeFirstRange(){
        if (runtimeTabular.curCanCrossPage.size() > 0){
            runtimeTabular.curCanCrossPage.remove(0);            
        }
    }
    /**
     * Compares only against the first remaining range; later ranges are not checked until the
     * earlier ones are removed.
     */
    private boolean isRangeStart(int index){
        boolean flag = false;
        int[] rg = null;
        if (runtimeTabular.curCanCrossPage.size() > 0){
            rg = (int[])runtimeTabular.curCanCrossPage.get(0);            
            if (rg[0] == index){
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * Same front-of-queue check, against the end of the first range.
     */
    private boolean isRangeEnd(int index){
        boolean flag = false;
        int[] rg = null;
        if (runtimeTabular.curCanCrossPage.size() > 0){
            rg = (int[])runtimeTabular.curCanCrossPage.get(0);
            if (rg[1] == index){
                flag = true;
            }
        }
        return flag;
    }
    
    private void onCellSkipped(){}

    /**
     * Consumes the end marker at this index, so it fires once per walk; reInit restores it.
     */
    private boolean takeEndBreak(int index){
        if (runtimeTabular.curPagebreakAtEnd.contains(index)){
            runtimeTabular.curPagebreakAtEnd.removeElement(index);
            return true;
        }
        return false;
    }

    private void onRowEnd(){}

    /**
     * Consume-once test for begin markers, used by the row walk.
     */
    private boolean takeBeginBreak(int index){
        if (runtimeTabular.curPagebreakAtBegin.contains(index)){
            runtimeTabular.curPagebreakAtBegin.removeElement(index);
            return true;
        }
        return false;
    }
    
    private void onRowAdvance(){}

    /**
     * Consume-once test for end markers, used by the row walk.
     */
    private boolean takeLastEndBreak(int index){
        if (runtimeTabular.curPagebreakAtEnd.contains(index)){
            runtimeTabular.curPagebreakAtEnd.removeElement(index);
            return true;
        }
        return false;
    }

    private void onPageStart(){}

    /**
     * Consume-once test for begin markers, used by the column walk.
     */
    private boolean takeFirstBeginBreak(int index){
        if (runtimeTabular.curPagebreakAtBegin.contains(index)){
            runtimeTabular.curPagebreakAtBegin.removeElement(index);
            return true;
        }
        return false;
    }
    /**
     * Positions each child of the cell inside its borders and padding. With width true, the
     * strategy aligns X (left, right, center) and Y is offset by the top inset; otherwise it
     * aligns Y (center, top, bottom) and X is offset by the left inset. Only children with
     * position 0 or 1 are moved, and position 1 adds the child's own X or Y property as an offset.
     * Right, center and bottom results are clamped so they never start before the inset.
     */
    private void alignChildren(DSTabularCell cell, int strategy, boolean width){
        Vector children = cell.getChildren();
        if (children != null){
            int w = cell.getWidth();
            int h = cell.getHeight();

            int marginLeft = ( (JetUnitNumber) (cell.getPropertyByName("border-left-width"))).getUnit();
            int marginRight = ( (JetUnitNumber) (cell.getPropertyByName("border-right-width"))).getUnit();
            int marginTop = ( (JetUnitNumber) (cell.getPropertyByName("border-top-width"))).getUnit();
            int marginBottom = ( (JetUnitNumber) (cell.getPropertyByName("border-bottom-width"))).getUnit();
            int paddingLeft = ( (JetUnitNumber) (cell.getPropertyByName("padding-left"))).getUnit();
            int paddingRight = ( (JetUnitNumber) (cell.getPropertyByName("padding-right"))).getUnit();
            int paddingTop = ( (JetUnitNumber) (cell.getPropertyByName("padding-top"))).getUnit();
            int paddingBottom = ( (JetUnitNumber) (cell.getPropertyByName("padding-bottom"))).getUnit();
            int x = 0;
            int y = 0;
          
            if (JRLog.isTrace(6)) {
            	JRLog.trace(6,6300039,new Object[]{cell.getTemplate(), new Integer(cell.getX()), new Integer(cell.getY()),new Integer(cell.getWidth()),new Integer(cell.getHeight())});
            }
            for (int i = 0; i < children.size(); i++){
                JRVisiableResult result = (JRVisiableResult)children.get(i);
                int position = ( (JetEnumeration) result.getPropertyByName("position")).intValue();
                if (position == 0 || position == 1){
                    if (width){
                        if (position == 1){
                            x = ( (Integer) result.getPropertyByName("X").getObject()).intValue();
                        }else{
                            x = 0;
                        }
                        switch (strategy){
                        case 0: // left
                            result.setX(marginLeft + paddingLeft + x);
                            break;
                        case 1: // right
                            // Example: a 100-wide cell with a 1-unit right border, 2-unit right
                            // padding and a 40-wide child gives X = 100 - 40 - 1 - 2 = 57.
                            result.setX(w - result.getWidth() - marginRight - paddingRight + x);
                            if (result.getX() < (marginLeft + paddingLeft)){
                                result.setX(marginLeft + paddingLeft);
                            }
                            break;
                        case 2: // center
                            // Example: a 100-wide cell with 1-unit borders, 2-unit padding and a
                            // 40-wide child gives X = (100 - 6 - 40) / 2 + 3 = 30.
                            result.setX( (w - marginLeft - paddingLeft - paddingRight -
                                          marginRight - result.getWidth()) / 2 + marginLeft +
                                        paddingLeft + x);
                            if (result.getX() < (marginLeft + paddingLeft)){
                                result.setX(marginLeft + paddingLeft);
                            }
                            break;
                        }
                        // The child's existing Y is kept and offset by the top inset.
                        result.setY(marginTop + paddingTop + result.getY());
                    }else {
                        if (position == 1){
                            y = ( (Integer) result.getPropertyByName("Y").getObject()).intValue();
                        }else{
                            y = 0;
                        }
                        switch (strategy){
                        case 0: // center
                            // Example: a 60-high cell with 1-unit borders, 2-unit padding and a
                            // 20-high child gives Y = (60 - 6 - 20) / 2 + 3 = 20.
                            result.setY( (h - marginTop - paddingTop - paddingBottom - marginBottom -
                                          result.getHeight()) / 2 + marginTop + paddingTop + y);
                            if (result.getY() < (marginTop + paddingTop)){
                                result.setY(marginTop + paddingTop);
                            }
                            break;
                        case 1: // top
                            result.setY(marginTop + paddingTop + y);
                            break;
                        case 2: // Bottom
                            result.setY(h - result.getHeight() - marginBottom - paddingBottom + y);
                            if (result.getY() < (marginTop + paddingTop)){
                                result.setY(marginTop + paddingTop);
                            }
                            break;
                        }
                        result.setX(marginLeft + paddingLeft + result.getX());
                    }
                }
                if (JRLog.isTrace(6)) {
                	JRLog.trace(6,6300040,new Object[]{result.getTemplate(), new Integer(result.getX()), new Integer(result.getY()),new Integer(result.getWidth()),new Integer(result.getHeight())});
                }
            }
        }
    }

    /**
     * Places each pending cell from the runtime tabular's values for the current piece. Width and
     * height come from the piece, the cell's template and the cell's maximum runtime space.
     */
    private void updateCellBounds(IntKeyHashtable container){
        IntVector keys = container.keys();
        int cellIndex = -1;
        DSTabularCell cell = null;
        if (keys != null){
            for (int i = 0; i < keys.size(); i++){
                cellIndex = keys.elementAt(i);
                cell = (DSTabularCell)container.get(cellIndex);
                cell.setX(runtimeTabular.getDsCellX(dsIndex, cellIndex));
                cell.setY(runtimeTabular.getDsCellY(dsIndex,cellIndex));
                int[] space = runtimeTabular.getMaxRuntimeCellSpace(dsIndex,cellIndex,containerWidth,containerHeight);
                cell.setWidth(runtimeTabular.getCurDsCellWidth(dsIndex,cell.getTemplate(),space[0]));
                cell.setHeight(runtimeTabular.getCurDsCellHeight(dsIndex, cell.getTemplate(), space[1]));
            }
        }
    }

    /**
     * Sets final bounds for every cell already in dsResult from the runtime tabular's stored
     * values for the current piece, then aligns its content. Row layout uses HorizontalAlignment
     * and column layout uses VerticalAlignment, with the width flag equal to horizontal.
     */
    private void layoutChildren(){
        Vector children = dsResult.getChildren();
        int cellIndex = 0;
        int align = 0;
        DSTabularCell cell = null;
        if (children != null){
            for (int i = 0; i < children.size(); i++){
                cell = (DSTabularCell)children.get(i);
                cellIndex = runtimeTabular.getCellIndex(cell.getTemplate());
                cell.setX(runtimeTabular.getDsCellX(dsIndex, cellIndex));
                cell.setY(runtimeTabular.getDsCellY(dsIndex, cellIndex));
                cell.setWidth(runtimeTabular.getDsCellWidth(dsIndex, cellIndex));
                cell.setHeight(runtimeTabular.getDsCellHeight(dsIndex, cellIndex));
                if (horizontal){
                    align = ( (JetEnumeration) cell.getPropertyByName("HorizontalAlignment")).intValue();
                }else {
                    align = ( (JetEnumeration) cell.getPropertyByName("VerticalAlignment")).intValue();
                }
                alignChildren(cell, align, horizontal);
            }
        }
    }

    /**
     * Computes the piece's size from the pending cells. In row layout, width is the sum of the
     * widths of the cells on the topmost Y. Cells at (0,0,50,20), (50,0,60,20) and (0,20,50,30)
     * give width 110 and height 20 + 30 = 50.
     */
    private void sizeTabular(IntKeyHashtable container){
        int dsTabularWidth = 0;
        int dsTabularHeight = 0;
        IntVector keys = null;
        DSTabularCell cell = null;

        int curY = 0;
        int curX = 0;
        // recaculate width and height
        if (horizontal){
            curY = Integer.MAX_VALUE;
            keys = container.keys();
            for (int i = 0; i < keys.size(); i++){
                cell = (DSTabularCell)container.get(keys.elementAt(i));
                if (cell.getY() < curY){
                    curY = cell.getY();
                }
            }
        }else {
            curX = Integer.MAX_VALUE;
            keys = container.keys();
            for (int i = 0; i < keys.size(); i++){
                cell = (DSTabularCell)container.get(keys.elementAt(i));
                if (cell.getX() < curX){
                    curX = cell.getX();
                }
            }
        }
        // In row layout curX stays 0, so height sums the cells at x 0; in column layout curY stays
        // 0, so width sums the cells at y 0.
        for (int i = 0; i < keys.size(); i++){
            cell = (DSTabularCell)container.get(keys.elementAt(i));
            if (cell.getY() == curY){
                dsTabularWidth += cell.getWidth();
            }
            if (cell.getX() == curX){
                dsTabularHeight += cell.getHeight();
            }
        }

        // The size is stored both on the runtime tabular for this piece and on dsResult.
        runtimeTabular.setDsTabularWidthHeight(dsIndex, dsTabularWidth, dsTabularHeight);
        dsResult.setWidth(dsTabularWidth);
        dsResult.setHeight(dsTabularHeight);
    }
    
    /**
     * Reports whether every pending cell fits entirely within this piece; without any auto size it
     * always reports false. With auto size, a pending cell whose creator is at state code 3 gives
     * false. So does a cell whose end passes the processed height (width in column layout):
     * processed 300 with a cell at Y 250 and height 80 gives 330 > 300, so false.
     */
    private boolean allCellsFit(IntKeyHashtable container){
        boolean fit = true;
        AbstractCreator creator = null;
        int processed = 0;
        IntVector keys = null;
        int cellIndex = -1;

        if (horizontalAutoSize || verticalAutoSize){
            keys = container.keys();
            if (keys != null){
                for (int i = 0; i < keys.size(); i++){
                    creator = (AbstractCreator)failedCreators.get(keys.elementAt(i));
                    if (creator != null){                        
                        if (creator.getStateCode() == 3){
                            fit = false;
                            creator = null;
                            return fit;
                        }
                    }
                }
                if (fit){
                    cellIndex = -1;
                    if (horizontal){
                        processed = runtimeTabular.getProcessedTabularHeight(dsIndex);
                        for (int i = 0; i < keys.size(); i++){
                            cellIndex = keys.elementAt(i);
                            if ( (runtimeTabular.getCellY(cellIndex) +
                                  runtimeTabular.getCellHeight(cellIndex)) > processed){
                                fit = false;
                            }
                        }
                    }else {
                        processed = runtimeTabular.getProcessedTabularWidth(dsIndex);
                        for (int i = 0; i < keys.size(); i++){
                            cellIndex = keys.elementAt(i);
                            if ( (runtimeTabular.getCellX(cellIndex) +
                                  runtimeTabular.getCellWidth(cellIndex)) > processed){
                                fit = false;
                            }
                        }
                    }
                }
            }
        }else {
            fit = false;
        }
        creator = null;
        return fit;
    }
    /**
     * True when no stored creator is at state code 3. In that case it also removes every creator
     * from failedCreators, so later calls create fresh creators for those cells. An empty table
     * gives true.
     */
    private boolean allErrorsResolved(){
        boolean resolved = true;
        AbstractCreator creator = null;
        IntVector keys = failedCreators.keys();
        if (keys != null){
            for (int i = 0; i < keys.size(); i++){
                creator = ((AbstractCreator)(failedCreators.get(keys.elementAt(i))));
                if (creator.getStateCode() == 3){
                    resolved = false;
                    break;
                }
            }
            if(resolved){ 
                for (int i = 0; i < keys.size(); i++){
                    failedCreators.remove(keys.elementAt(i));
                }
            }
        }
        creator = null;
        return resolved;
    }
    /**
     * Always false without auto size. With auto size it is true unless a cell on this line has a
     * stored creator whose state code is not 3. Cells with no stored creator do not affect the
     * answer. index is the row in row layout or the column in column layout, and total is the
     * inclusive last index across the line.
     */
    private boolean isRangeComplete(int index, int total){
        boolean isComplete = false;
        if (horizontalAutoSize || verticalAutoSize){
            isComplete = true;
            int ccid = -1;
            AbstractCreator creator = null;
            if (horizontal){
                for (int i = 0; i <= total; i++){
                    ccid = runtimeTabular.findTabularCellByGridCell(i, index);
                    if (failedCreators.containsKey(ccid)){
                        creator = (AbstractCreator)failedCreators.get(ccid);
                        if (creator.getStateCode() != 3){
                            isComplete = false;
                            break;
                        }
                    }
                }
            }else{
                for (int i = 0; i <= total; i++){
                    ccid = runtimeTabular.findTabularCellByGridCell(index, i);
                    if (failedCreators.containsKey(ccid)){
                        creator = (AbstractCreator)failedCreators.get(ccid);
                        if (creator.getStateCode() != 3){
                            isComplete = false;
                            break;
                        }
                    }
                }
            }
        }
        return isComplete;
    }
    /**
     * Grows the runtime cell to fit a new result when auto size is on. Along the walk direction,
     * the result's size is added to the size already used in this piece for the cell, from
     * getProHeight or getProWidth. A 30-high result with 50 already used needs 80, and the cell
     * grows only if it is smaller. Across the walk direction, the result's own size is compared.
     */
    private void adjustCellSize(JRVisiableResult printme, IntVector pendingCells){
        int cellIndex = runtimeTabular.getCellIndex(printme.getTemplate());
        int height_1 = 0;
        int width_1 = 0;
        if (horizontal){
            if (horizontalAutoSize){
                if (printme.getWidth() > runtimeTabular.getCellWidth(cellIndex)){
                    runtimeTabular.changeTabularCellWidthHeight(cellIndex, printme.getWidth(), -1,
                                                              pendingCells);
                }
            }
            if (verticalAutoSize){
                height_1 = runtimeTabular.getProHeight(dsIndex, cellIndex);
                if (printme.getHeight() + height_1 > runtimeTabular.getCellHeight(cellIndex)){
                    runtimeTabular.changeTabularCellWidthHeight(cellIndex, -1,
                                                              printme.getHeight() + height_1,
                                                              pendingCells);
                }
            }
        }else {
            if (horizontalAutoSize){
                width_1 = runtimeTabular.getProWidth(dsIndex, cellIndex);
                if (printme.getWidth() + width_1 > runtimeTabular.getCellWidth(cellIndex)){
                    runtimeTabular.changeTabularCellWidthHeight(cellIndex,
                                                              printme.getWidth() + width_1, -1,
                                                              pendingCells);
                }
            }
            if (verticalAutoSize){
                if (printme.getHeight() > runtimeTabular.getCellHeight(cellIndex)){
                    runtimeTabular.changeTabularCellWidthHeight(cellIndex, -1, printme.getHeight(),
                                                              pendingCells);
                }
            }
        }
    }

    /**
     * Refreshes the pending cells' bounds first, because the full check is made on those cells;
     * this changes their X, Y, width and height.
     */
    private boolean isPageFull(IntKeyHashtable pendingCells){
        boolean full = false;
        updateCellBounds(pendingCells);
        full = tabularManager.isFull(pendingCells);
        return full;
    }
    
    /**
     * Keeps, for the next piece, the results of repeat-content cells whose creators finished with
     * state code 0. The map is cleared first, so only the current piece's results remain.
     */
    private void collectFilledCells(IntKeyHashtable pendingCells){
        recordItemsInRecMap.clear();
        IntVector keys = pendingCells.keys();
        int cellIndex = -1;      
        AbstractCreator creator = null;
        if (keys != null){
            for (int i = 0; i < keys.size(); i++){
                cellIndex = keys.elementAt(i);
                if (repeatCellIds.contains(cellIndex)){
                    creator = (AbstractCreator)failedCreators.get(cellIndex);
                    if (creator != null){
                        if (creator.getStateCode() == 0){
                            recordItemsInRecMap.put(cellIndex, pendingCells.get(cellIndex));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * @see jet.rptengine.creator.AbstractCreator
     * */
    @Override
    public JRObjectTemplate getTemplate() {
        return this.tabularTemplate;
    }
}
