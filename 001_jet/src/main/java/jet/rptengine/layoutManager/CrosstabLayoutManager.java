/*
 * Lays out a crosstab report object piece by piece across repeated calls to createJRObjectResult,
 * each returning the next part that fits the space offered by the inherited spaceManager. The
 * first call asks a JCrossTabCreater for the result. When that result comes back empty, it keeps
 * the creator's JDSCrossTab as layoutMachine to split the table into row and column bands, and
 * later calls continue from the positions stored in that machine. After each call the caller reads
 * breaked and widthBreaked: breaked reports whether more of the table remains, and widthBreaked
 * whether the next column band fits below the current part in the same space. In logic mode, block
 * sizes and indices from the template choose one block per call instead.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.Group;
import jet.datastream.DSCrossTab;
import jet.exception.UserException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JDSCrossTab;
import jet.rptengine.JReportEngine;
import jet.util.Propertiable;

public class CrosstabLayoutManager extends BasicFlowLayoutManager {
    private DSCrossTab currentCrossTab;
    /**
     * Starts true and is set by each call; false means no further part is expected, including when
     * column-level security blocks the crosstab.
     */
    private boolean breaked = true;
    private boolean widthBreaked = false;
    private JDSCrossTab layoutMachine;
    /**
     * Column position reached by layoutMachine; it equals colCount once every column band is
     * placed.
     */
    private int colPositionOfBlock;
    private int colCount;
    /**
     * Height already laid out in the current column band, passed to blockSplit so the next part
     * resumes below it; it is reset to 0 when a new band starts.
     */
    private int rowOffset;
    private boolean absolute = false;
    /**
     * Set once the last column band is reached; together with the row position reaching expRow it
     * ends the layout.
     */
    private boolean error;
    private boolean dhtml;
    private boolean logicMode;
    private boolean needNewSpace;
    private LayoutManager parentManager;
    private Group groupTree;
    /**
     * True after the machine asked for new space; the next call keeps the old yOffset and restarts
     * rowOffset at 0.
     */
    private boolean widthPending;

    private int yOffset = 0;
    /**
     * Usable width fixed on the first call (container width plus left border); in absolute mode,
     * later calls narrow the width only if it stays at least this wide.
     */
    private int widthLimit = 0;
    /**
     * -1 means unset; any other value, given by setAddedY, controls where a later continuation
     * part is placed.
     */
    private int addedY = -1;
    private boolean callAgain = false;

    public DSCrossTab createJRObjectResult(JReportEngine engine,
                                     JetRptCTCrossTab crossTab,
                                     JCrossTabCreater machine)
                throws UserException, JRStopEngineException {
        // CLS: nothing is created when the crosstab or one of its fields is denied
        if(engine.getDoCLS(crossTab)){
        HashSet hashSet = null;
        if(engine.getIsDenyAll(crossTab)){
            breaked = false;
            return null;
        }else{
            // Any DB field whose runtime column is denied, or any aggregate whose related field is
            // denied, suppresses the whole crosstab, not just that cell.
            Vector vector = crossTab.getChildren();
            for(int i=0;i<vector.size();i++){
                JetObject object = (JetObject)vector.elementAt(i);
                if(object instanceof JetRptDBField){
                    String s = ((JetRptDBField)object).runtimeColumnName.get();
                    if(engine.getDeniedFlds(crossTab).contains(s)){
                        breaked = false;
                        return null;
                    }
                }else if(object instanceof JetRptCTAggInfo){
                    String sNRelativeField = ((JetRptCTAggInfo)object).sNRelativeField;
                    if(engine.getDeniedFlds(crossTab).contains(sNRelativeField)){
                        breaked = false;
                        return null;
                    }
                }
            }
        }
    }
        int startRow = 0;
        int rowBlockSize = 0;
        int colBlockSize = 0;
        int rowBlockIndex = 0;
        int colBlockIndex = 0;
        int extra = 0;
        int[] blockInfo = null;
        if (logicMode) {
            rowBlockSize = crossTab.itemsPerRowBlock.get();
            colBlockSize = crossTab.itemsPerColBlock.get();
            rowBlockIndex = crossTab.currentRowBlockIndex.get();
            colBlockIndex = crossTab.currentColBlockIndex.get();
            // Template indices are shifted up by one unless they are -1; blockSplit then treats 0
            // or less as the first block and clamps indices that are too large to the last block.
            if (rowBlockIndex != -1) rowBlockIndex++;
            if (colBlockIndex != -1) colBlockIndex++;
        }

        // First call for this crosstab, or the first after a finished layout cleared
        // layoutMachine: per-layout state is reset and the result is built.
        if (layoutMachine == null) {
            callAgain = false;
            addedY = -1;
            error = false;
            // The left border width of the parent container is added to the usable width.
            int useWidth = spaceManager.getContainerWidth() + getBorderLeftWidth(crossTab);
            widthLimit = useWidth;
            machine.setUseableWidth(useWidth);
            if (useWidth <= 0) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300009);
                return null;
            }
            int startX = spaceManager.getX();
            yOffset = spaceManager.getY();

            int containerHeight = spaceManager.getContainerHeight();
            machine.setUseableHeight(containerHeight);
            machine.setLogicMode(logicMode);
            machine.setNeedNewSpace(needNewSpace);
            currentCrossTab = (DSCrossTab) machine.createJRObjectResult(engine, crossTab, currentRecord);

            // An empty result means the creator left the splitting to its JDSCrossTab; a result
            // with children is returned whole, with breaked false.
            if (currentCrossTab == null || currentCrossTab.getChildren().size() == 0) {
                layoutMachine = machine.getJDSCrossTab();
                if (dhtml) layoutMachine.setDhtml(dhtml);
                // colCount must be set before blockSplit, which reads it as the column total.
                colCount = layoutMachine.getExpCol();
                if (logicMode) {
                    int rowCount = layoutMachine.getExpRow();
                    layoutMachine.setLogicMode(true);
                    // In logic mode width never forces a split; the block sizes alone decide the
                    // cut.
                    layoutMachine.setUseableWidth(Integer.MAX_VALUE);
                    blockInfo = blockSplit(rowCount, rowBlockSize, colBlockSize, rowBlockIndex, colBlockIndex);
                    int rowNum = blockInfo[0];
                    colPositionOfBlock = blockInfo[1];
                    layoutMachine.setColPositionOfBlock(colPositionOfBlock);
                    layoutMachine.setYHeaderAndBodyPosition(rowNum);
                    layoutMachine.setNavigatorRowNum(blockInfo[2]);
                    layoutMachine.setNavigatorColNum(blockInfo[3]);
                    layoutMachine.buildBlocks();
                }
                colPositionOfBlock = layoutMachine.getColPositionOfBlock();
                // When the machine needs fresh space, layoutMachine is kept and null is returned;
                // the next call resumes in the continuation branch with widthPending set.
                if (layoutMachine.isNeedNewSpace()) {
                    needNewSpace = true;
                    widthPending = true;
                    return null;
                }
                widthPending = false;
                needNewSpace = false;
                layoutMachine.blockSplit(startX, yOffset, 0, false);
                Vector computedParts = layoutMachine.getSplittedParts();
                if (computedParts.size() != 0) {
                    currentCrossTab = (DSCrossTab) computedParts.remove(0);
                    rowOffset = currentCrossTab.getHeight();
                    // breaked stays true unless this single part already reached both the last
                    // column band and the last row.
                    if (colPositionOfBlock == colCount && layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow()) {
                        breaked = false;
                    } else
                        breaked = true;
                }
            } else {
                breaked = false;
                return currentCrossTab;
            }
            if (layoutMachine.getColPositionOfBlock() == colCount) {
                error = true;
            }
            if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow() && !error) {
                widthBreaked = true;
            }
            // The next column band would start below this part. If its y plus twice its height
            // plus the block gap exceeds the container height from yOffset, the band goes to new
            // space instead. Example: y 0, height 100, gap 10, container 250 and yOffset 0 give
            // 210, which fits.
            if (widthBreaked && currentCrossTab.getY() + 2 * currentCrossTab.getHeight() +
                    currentCrossTab.getBlockGap() > containerHeight + yOffset) {
                widthBreaked = false;
                breaked = true;
            }
        } else {
            // Both axes are finished: clearing layoutMachine makes the next call start over in the
            // first-call branch.
            if (layoutMachine.getColPositionOfBlock() >= colCount &&
                    layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine.getExpRow()) {
                layoutMachine = null;
                breaked = false;
            } else {
                widthBreaked = false;
                if (logicMode) {
                    blockInfo = blockSplit(layoutMachine.getExpRow(), rowBlockSize, colBlockSize, rowBlockIndex, colBlockIndex);
                    int rowNum = blockInfo[0];
                    colPositionOfBlock = blockInfo[1];
                    layoutMachine.setColPositionOfBlock(colPositionOfBlock);
                    layoutMachine.setYHeaderAndBodyPosition(rowNum);
                    layoutMachine.buildBlocks();
                }
                int containerWidth = spaceManager.getContainerWidth();
                layoutMachine.setUseableWidth(containerWidth);
                if (containerWidth <= 0) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300009);
                    return null;
                }
                int startX = 0;
                // startX is 0 except in absolute mode, where the current x is used. The width
                // shrinks only if the remainder still reaches widthLimit; for example, container
                // 800, x 100 and widthLimit 600 give 700.
                if (absolute) {
                    startX = spaceManager.getX();
                    if (containerWidth - startX >= widthLimit)
                        layoutMachine.setUseableWidth(containerWidth - startX);
                }
                if (!widthPending) {
                    yOffset = spaceManager.getY();
                } else {
                    rowOffset = 0;
                    widthPending = false;
                }
                int containerHeight = spaceManager.getContainerHeight();
                // With addedY set and yOffset 0, the previous part's height twice, its gap and its
                // y are taken off the container height, and yOffset moves past the part. A
                // negative remainder returns null with breaked true. Example: container 500,
                // height 120, gap 10, y 20 leave 230 and shift yOffset to 150.
                if (addedY != -1) {
                    if (yOffset == 0) {
                        containerHeight = containerHeight - currentCrossTab.getHeight() * 2 - currentCrossTab.getBlockGap() - currentCrossTab.getY();
                        callAgain = true;
                        if (containerHeight < 0) {
                            breaked = true;
                            return null;
                        }
                        yOffset = yOffset + currentCrossTab.getHeight() + currentCrossTab.getBlockGap() + currentCrossTab.getY();
                    } else
                        yOffset = addedY;
                }
                layoutMachine.setUseableHeight(containerHeight);

                // Rows of the current column band are exhausted and more columns remain: rows
                // restart at 0 and blocks are rebuilt for the next band, again deferring with null
                // if new space is needed.
                if (!logicMode && layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine.getExpRow() && !error) {
                    //all to 0
                    layoutMachine.setYHeaderAndBodyPosition(0);
                    colPositionOfBlock = layoutMachine.getColPositionOfBlock();
                    try {
                        rowOffset = 0;
                        layoutMachine.setNeedNewSpace(needNewSpace);
                        layoutMachine.buildBlocks();
                        if (layoutMachine.isNeedNewSpace()) {
                            needNewSpace = true;
                            widthPending = true;
                            return null;
                        }
                        widthPending = false;
                        needNewSpace = false;
                        layoutMachine.setXHeaderPosition(0);
                    } catch (UserException ue) {
                        throw new UserException(300014);
                    }
                }
                if (layoutMachine.getColPositionOfBlock() == colCount) {
                    error = true;
                }
                layoutMachine.blockSplit(startX, yOffset, rowOffset, false);
                Vector computedParts = layoutMachine.getSplittedParts();
                if (computedParts.size() != 0) {
                    currentCrossTab = (DSCrossTab) computedParts.remove(0);
                    int adjust = 0;
                    // When the row header repeats and this is not the first part of the band,
                    // getXhdHeight() is taken off the height added to rowOffset. Example:
                    // rowOffset 200, part height 150 and getXhdHeight() 30 give 320.
                    if (layoutMachine.isRepeatRowHeader() && rowOffset != 0)
                        adjust = layoutMachine.getXhdHeight();
                    rowOffset = rowOffset + currentCrossTab.getHeight() - adjust;
                    colPositionOfBlock = layoutMachine.getColPositionOfBlock();
                }
                // Last row of the last column band: the layout is complete and the next call
                // starts over.
                if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow() && error) {
                    layoutMachine = null;
                    breaked = false;
                }
                if (layoutMachine != null && layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow() && !error) {
                    widthBreaked = true;
                } else {
                    widthBreaked = false;
                }
                if (widthBreaked && currentCrossTab.getY() + 2 * currentCrossTab.getHeight() +
                        currentCrossTab.getBlockGap() > containerHeight + yOffset) {
                    widthBreaked = false;
                    breaked = true;
                }
            }
        }

        // Logic mode returns one block per call, so neither break flag is reported; the total
        // block counts from blockSplit are stored on the result instead.
        if (logicMode) {
            breaked = false;
            widthBreaked = false;
        }
        if (logicMode && currentCrossTab != null && blockInfo != null) {
            currentCrossTab.setTotalRowBlockNum(blockInfo[4]);
            currentCrossTab.setTotalColBlockNum(blockInfo[5]);
        }
        // When the machine reports an orphan header, widthBreaked is cleared, so the next band is
        // not stacked in the same space.
        if (layoutMachine != null && layoutMachine.isOrphanHeader() && widthBreaked)
            widthBreaked = false;
        return currentCrossTab;
    }

    /**
     * Reads border-left-width from the parent, which must be a JetRptDataContainer; returns 0 when
     * the property is absent.
     */
    private int getBorderLeftWidth(JetRptCTCrossTab crossTab) {
        Propertiable aPropertiable = ((JetRptDataContainer) crossTab.getParent()).getPropertyByName("border-left-width"); //$NON-NLS-1$
        if (aPropertiable != null) return ((JetUnitNumber) aPropertiable).getUnit();
        return 0;
    }

    public boolean isBreaked() {
        return breaked;
    }

    public void setBreaked(boolean breaked) {
        this.breaked = breaked;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    /**
     * Returns {first row, first column, row block size, column block size, row block count, column
     * block count} for the requested block; a size of -1 means the whole axis, and sizes are
     * clamped to the axis. Example: 10 rows with size 4 and index 3, and 5 columns with size -1
     * and index -1, give {8, 0, 4, 5, 3, 1}.
     */
    private int[] blockSplit(int rowCount, int rowBlockSize, int colBlockSize,
                             int rowBlockIndex, int colBlockIndex) {
        boolean allRowFlag = false;
        boolean allColFlag = false;
        int[] rst = new int[6];
        if (rowBlockSize == -1) {
            rowBlockSize = rowCount;
            allRowFlag = true;
        }
        if (colBlockSize == -1) {
            colBlockSize = colCount;
            allColFlag = true;
        }

        if (rowBlockSize > rowCount) {
            rowBlockSize = rowCount;
        }
        if (colBlockSize > colCount) {
            colBlockSize = colCount;
        }
        // A size of 0 or less, or an empty axis, is forced to 1 so the ceiling division below
        // cannot divide by zero. This also applies to -1 (all) on an empty axis.
        if (rowBlockSize <= 0 || rowCount == 0) {
            rowBlockSize = 1;
        }
        if (colBlockSize <= 0 || colCount == 0) {
            colBlockSize = 1;
        }

        int rowBlockNum = rowCount % rowBlockSize == 0 ?
                rowCount / rowBlockSize : rowCount / rowBlockSize + 1;
        int colBlockNum = colCount % colBlockSize == 0 ?
                colCount / colBlockSize : colCount / colBlockSize + 1;

        // Out-of-range indices are clamped to the last block first, then values of 0 or less go to
        // the first block.
        if (rowBlockIndex > rowBlockNum) rowBlockIndex = rowBlockNum;
        if (colBlockIndex > colBlockNum) colBlockIndex = colBlockNum;

        if (rowBlockIndex <= 0) rowBlockIndex = 1;
        if (colBlockIndex <= 0) colBlockIndex = 1;

        int rowNum = rowBlockSize * (rowBlockIndex - 1);
        int colNum = colBlockSize * (colBlockIndex - 1);
        rst[0] = rowNum;
        rst[1] = colNum;
        rst[2] = rowBlockSize;
        rst[3] = colBlockSize;
        rst[4] = rowBlockNum;
        rst[5] = colBlockNum;

        return rst;
    }

    public void setLogicModeSplit(boolean logicMode) {
        this.logicMode = logicMode;
    }

    public void setParentManager(LayoutManager parentManager) {
        this.parentManager = parentManager;
    }

    @Override
    public LayoutManager getParent() {
        return this.parentManager;
    }

    @Override
    public Group getGroupTree() {
        return groupTree;
    }

    @Override
    public void setGroupTree(Group groupTree) {
        this.groupTree = groupTree;
    }

    /**
     * Setting null makes the next createJRObjectResult call start a new layout.
     */
    public void setLayoutMachine(JDSCrossTab layoutMachine) {
        this.layoutMachine = layoutMachine;
    }

    public boolean isWidthBreaked() {
        return widthBreaked;
    }

    public boolean isNeedNewSpace() {
        return needNewSpace;
    }

    public void setNeedNewSpace(boolean needNewSpace) {
        this.needNewSpace = needNewSpace;
    }

    public void setAddedY(int addedY) {
        this.addedY = addedY;
    }

    /**
     * True once a continuation call took space off the container height for a part placed through
     * addedY at y 0; it is reset only on a first call.
     */
    public boolean isCallAgain() {
        return callAgain;
    }

    /**
     * Read only in continuation calls, where it takes startX from the space manager.
     */
    public void setAbsolute(boolean absolute) {
        this.absolute = absolute;
    }
}
