/*
 * Lays out a report body's page header and page footer sections, and removes some footers when the
 * body finishes. layoutPageHeaders stacks header sections downward from a start y. breaking first
 * lets the base class break, then stacks the current page panel's footers from the container
 * bottom plus the header height. Both skip suppressed sections, compute each panel's level
 * formulas through the env and store their values on the current DSPage. pageHeaderWH and
 * pageFooterWH carry the stacked heights between these calls, and finish() removes sections
 * flagged for last-page suppression and subtracts their counted height.
 */
package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

public class ReportBodyLayoutManager extends BasicFlowLayoutManager {
    private int layoutState = 0;
    private Group groupTree;

    private Hashtable hLevelCache = null;
    Hashtable addFLevelValue = null;
    // for page header
    protected int heightForPageHeaderUnderlay;
    /**
     * Total height of the visible, non-underlay headers stacked by the last layoutPageHeaders
     * call; layoutPageFooters adds it to the footer start position.
     */
    protected int pageHeaderWH = 0;
    /**
     * Total height of the footers stacked by the last layoutPageFooters call; finish() lowers it
     * for footers removed from the last page.
     */
    protected int pageFooterWH = 0;

    /**
     * Maps a header or footer panel to the Vector of JetRptFormula objects whose level values must
     * be computed before that panel's section is created.
     */
    private Hashtable addHLevelValue = null;

    public void setSectionQ(Hashtable p) {
        this.addHLevelValue = p;
    }

    public ReportBodyLayoutManager() {
    }

    public ReportBodyLayoutManager(ExecuteEnv env) {
        this.env = env;
    }

    /**
     * the breaking method of ReportBody
     */
    public void breaking(JetRptDataContainer page, boolean isForce)
            throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
    	// Before the base class breaks the page, the open TOC node gets its properties from the
    	// current result and record.
    	if(currentNode != null) {
    		TOCNodeCreator.setTOCNodeProperties(currentResult, -1, currentNode, currentRecord);
    	}
        super.breaking(isForce);
        // Footers are laid out only when a page panel is current, and the footer y that
        // layoutPageFooters returns is not used here.
        if (currentPagePanel != null) {
            layoutPageFooters(page, currentRecord);
        }
    }

    /**
     * Reads the engine communicator's current DSPage, so it acts on whichever page is current when
     * called.
     */
    @Override
    public void finish() throws JRStopEngineException {
        // remove the footers marked to be suppressed on the last page
    	DSPage curpage = env.engine.communicator.getCurPage();
        Vector children = curpage.getChildren();
        int size = children.size();
        
        JRObjectResult result = null;
        JDSSection jdsSection = null;
        for(int i =0; i < size; i++){
        	result = (JRObjectResult)children.get(i);
        	// Only children with object type code 517 are cast to JDSSection and checked for the
        	// last-page flag that layoutPageFooters sets.
        	if(result.getObjectType() == 517){
        		jdsSection = (JDSSection)result;
        		if(jdsSection.isSuppresslastPageFooter()){
        			curpage.remove(result);
        			
        			// Only footers that layoutPageFooters counted into pageFooterWH carry
        			// IncFooterHeight, so removing an underlay or invisible footer leaves the
        			// total unchanged.
        			if(jdsSection.isIncFooterHeight()){
    					this.reducePageFooterWH(jdsSection.getHeight());
    				}
        		}
        	}
        }
    }

    /**
     * Body sections are never reported as updateable, whatever the template.
     */
    @Override
    public boolean isUpdateable(JRObjectTemplate p) {
        return false;
    }

    @Override
    public Group getGroupTree() {
        return groupTree;
    }

    public void set_groupTree(Group _groupTree) {
        this.groupTree = _groupTree;
    }

    /**
     * Returns null both when no map was set and when the panel has no entry; callers treat both as
     * having no level formulas.
     */
    private Vector findLevelValues(JetRptDataContainer panel) {
        if (addHLevelValue == null)
            return null;
        return (Vector) addHLevelValue.get(panel);
    }

    /**
     * Lays out the page header panels starting at y.
     *
     * @return the remaining space as {x, y, width, height}
     */
    public int[] layoutPageHeaders(JetRptDataContainer panel, Vector headers,
            int x, int y, int width, int height) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {

        // Both totals restart at zero, so each call measures only the headers of the page being
        // built.
        heightForPageHeaderUnderlay = 0;
        pageHeaderWH = 0;

        int curY = y;
        int size = headers == null ? 0 : headers.size();
        for (int i = 0; i < size; i++) {
            JetRptHeaderPanel p = (JetRptHeaderPanel) headers.elementAt(i);

            int branchIdx = 1;
            JRecord record = currentRecord;

            // A header suppressed by a fixed flag rather than a formula, or fixed as suppressed
            // when there are no records, is still passed to calculate but produces no result
            // object.
            if ((!p.bFSuppressed && p.bNSuppressed)
                    || (env.isNoRecord() && !p.bFSuppressedIfNoRecords
                            && p.bNSuppressedIfNoRecords)) {
                calculate(p, record);
                continue;
            }
            Vector formulalist = findLevelValues(p);

            if (formulalist != null) {
                calculatePLFormulas(panel, record, formulalist);
                // calculatePLFormulas may replace currentRecord with the record that holds the
                // computed level values, so the record is read again here.
                record = currentRecord;

                DSPage dsp = this.env.engine.communicator.getCurPage();
                for (int index = 0, ss = formulalist.size(); index < ss; index++) {
                    JetRptFormula formula = (JetRptFormula) formulalist
                            .elementAt(index);
                    String formulaName = formula.getName();
                    // Each level value is cloned before the page stores it under the formula name,
                    // so the page keeps the value as it was at this point.
                    dsp.addHLevelValue(formulaName, 
                    		(DbValue)record.getCell(formulaName).clone());
                }
            }
            JDSSection result = (JDSSection) JRObjectResultCreater
                    .createJRObjectResult(env.engine, p,
                            record, this.env.engine.communicator.getCurPage(),
                            this);
            
            result.setRecordIndex(1);

            int iNWidth = p.iNWidth;
            int iNHeight = p.iNHeight;
            // A result width or height of -1 means unset, and the template's fixed size is used
            // instead.
            if (result.getWidth() == -1) {
                result.setWidth(iNWidth);
            }
            if (result.getHeight() == -1) {
                result.setHeight(iNHeight);
            }
            
            calculate(result, record);
            // A childless section is dropped when blank suppression applies; each bF flag chooses
            // between evaluating the formula on the result and using the fixed bN value.
            if (result.getChildren().size() == 0
                    && (p.bFSuppressBlankSection ? p
                            .getSuppressBlankSection(result)
                            : p.bNSuppressBlankSection))
                continue;
            if (p.bFSuppressed ? p.getSuppressed(result) : p.bNSuppressed)
                continue;
            if (env.isNoRecord()
                    && p.getSuppressedIfNoRecords(result))
                continue;
            // The y is set before rollback and before the append, so the section sits at the
            // current stack position.
            result.setY(curY);
            this.rollback(result);
            // Only visible, non-underlay headers advance curY and pageHeaderWH; invisible ones are
            // still appended but take no space.
            if (!(p.bFInvisible ? p.getInvisible(result) : p.bNInvisible)) {
                if (!(p.bFUnderlay ? p.getUnderlay(result) : p.bNUnderlay)) {
                    curY += result.getHeight();
                    pageHeaderWH = pageHeaderWH + result.getHeight();
                }
            }
			// An underlay header does not move curY, but its bottom is tracked as the largest curY
			// plus height; e.g. curY 40 and height 100 give 140.
			if (p.bFUnderlay ? p.getUnderlay(result) : p.bNUnderlay) {
				this.heightForPageHeaderUnderlay = Math.max(this.heightForPageHeaderUnderlay, curY + result.getHeight());
			}
            env.engine.communicator.append(result);

        }

        // The space check is made once, after all headers are placed, against the final curY.
        if (curY >= height) { // not enough space to layout
            throw new UserException(300021);
        }
        // Remaining height is height minus curY; e.g. y 0, headers of 30 and 20, height 500 give
        // {x, 50, width, 450}.
        return new int[] { x, curY, width, height - curY };
    }

    /**
     * The useGlobalSpace flag is ignored and the template overload gives the result.
     */
    public int[] getContainerPosition(JRObjectTemplate p, boolean useGlobalSpace) throws UserException{
        return getContainerPosition(p);
    }

    /**
     * Marks the section calculated and suppresses its objects only when the template overload
     * returns true.
     */
    protected final void calculate(JDSSection result, JRecord record) {
        if (calculate((JetRptSection) result.getTemplate(), record)) {
            result.setCalculated(true);
            result.suppressObjs();
        }
    }

    /**
     * A non-null record from the env becomes the current record; on null the current record stays
     * as it was.
     */
    private void calculatePLFormulas(JetRptDataContainer panel, JRecord record,
            Vector formulalist) throws JRStopEngineException,
            JRScheduleException {
        JRecord ele = env.calculatePLFormulaHF(panel, groupTree, record,
                formulalist);
        if (ele != null) {
            setCurrentRecord(ele);
        }
    }

    /**
     * Returns false for every section and record.
     */
    public final boolean calculate(JetRptSection p, JRecord record) {
        return false;
    }

    private int layoutPageFooters(JetRptDataContainer panel, JRecord record)
            throws UserException, DSException, JRStopEngineException,
            JRScheduleException {
        // Footers start at the container height, or on a logic page at the y of the space
        // manager's max box, then move down by the header height.
        int footerY = spaceManager.getContainerHeight();
        if (env.isLogicPage()) {
            int maxBox[] = this.spaceManager.getMaxBox();
            footerY = maxBox[1];
        }
        footerY += pageHeaderWH;
        pageFooterWH = 0;

        Vector footerList = currentPagePanel.getFooters();

        // Footers are visited from last to first, each placed below the previous one; e.g.
        // container height 700, header height 50, and footers of 20 then 30 in visit order give y
        // 750 and 770 and return 800.
        for (int i = (footerList == null ? 0 : footerList.size()) - 1; i >= 0; i--) {
            JetRptPageFooterPanel footer = (JetRptPageFooterPanel) footerList
                    .elementAt(i);

            int branchIdx = footer.getBranchIdx();
            JRecord record1 = record;

            // Same fixed suppression test as for headers: the footer is calculated but creates no
            // section.
            if ((!footer.bFSuppressed && footer.bNSuppressed)
                    || (env.isNoRecord() && !footer.bFSuppressedIfNoRecords
                            && footer.bNSuppressedIfNoRecords)) {
                calculate(footer, record1);
                continue;
            }
            Vector formulalist = findLevelValues(footer);
            if (formulalist != null) {
                calculatePLFormulas(panel, record1, formulalist);
                record1 = currentRecord;

                DSPage dsp = this.env.engine.communicator.getCurPage();
                for (int index = 0, ss = formulalist.size(); index < ss; index++) {
                    JetRptFormula formula = (JetRptFormula) formulalist
                            .elementAt(index);
                    String formulaName = formula.getName();
                    dsp.addFLevelValue(formulaName, 
                    		(DbValue)record1.getCell(formulaName).clone());
                }
            }
            JDSSection jdsSection = (JDSSection) JRObjectResultCreater
                    .createJRObjectResult(env.engine, footer,
                            record1, this.env.engine.communicator
                                    .getCurPage(), this);
            calculate(jdsSection, record1);

            jdsSection.setRecordIndex(1);

            if (jdsSection.getChildren().size() == 0
                    && (footer.bFSuppressBlankSection ? footer
                            .getSuppressBlankSection(jdsSection)
                            : footer.bNSuppressBlankSection))
                continue;
            if (footer.bFSuppressed ? footer.getSuppressed(jdsSection)
                    : footer.bNSuppressed)
                continue;
            if (env.isNoRecord()
                    && footer.getSuppressedIfNoRecords(jdsSection))
                continue;
            
            // The last-page flag only marks the section here; finish() does the removal.
            boolean suppresslastPageFooter = footer.bFSuppressInLastPage ? footer.getSuppressInLastPage(jdsSection) : footer.bNSuppressInLastPage;
			if(suppresslastPageFooter){
				jdsSection.setSuppresslastPageFooter(true);
			}
			if (!(footer.bFInvisible ? footer.getInvisible(jdsSection)
					: footer.bNInvisible)) {
				if (!(footer.bFUnderlay ? footer.getUnderlay(jdsSection)
						: footer.bNUnderlay)) {
					if (env.isLogicPage()) {
						jdsSection.setY(footerY);
						footerY += jdsSection.getHeight();
					} else {
						jdsSection.setY(footerY);
						footerY += jdsSection.getHeight();
					}
					// pageFooterWH is reset on each call, like pageHeaderWH. The IncFooterHeight
					// flag lets finish() subtract this height again.
					pageFooterWH = pageFooterWH + jdsSection.getHeight();
					// Marks this footer as counted in pageFooterWH, so finish() subtracts exactly
					// this height if it removes the footer.
					jdsSection.setIncFooterHeight(true);
				}
			}

            // Footers are added directly to the current page, while headers go through
            // communicator.append.
            env.engine.communicator.getCurPage().add(jdsSection);
        }
        return footerY;
    }
    
    public int getPageFooterWH() {
        return pageFooterWH;
    }
    
    /**
     * Subtracts without a lower bound, so the total goes below zero if more is taken off than was
     * added.
     */
    public void reducePageFooterWH(int height){
    	pageFooterWH -= height;
    }
    
    
    public int getPageHeaderWH(){
    	return this.pageHeaderWH;
    }

    /**
     * Returns {x, y, width, height} for the given section; invisible sections
     * and page header/footer sections get an unlimited height.
     */
    @Override
    public int[] getContainerPosition(JRObjectResult ch)
            throws UserException, DSException {
        // The result must be a JDSSection whose template is a JetRptSection, or the casts throw.
        JDSSection jds = (JDSSection) ch;
        JetRptSection sec = (JetRptSection) jds.getTemplate();
        int[] created = new int[4];
        created[0] = spaceManager.getX();
        created[1] = spaceManager.getFlowPosition();
        created[2] = spaceManager.getContainerWidth();
        boolean invisible = sec.bFInvisible;
        // A formula-driven invisible flag on an uncalculated section is evaluated first, but only
        // when its formula queue's section queue is controlled by page.
        if (invisible && !jds.isCalculated()) {
            FormulaQueue fq = env.engine.getFormulaQueue(sec);
            if (null != fq && jds.isControlByPage(fq.getSectionQueue())) {
                calculate(jds, currentRecord);
            }
        }
        invisible = (invisible ? sec.getInvisible(jds) : sec.bNInvisible);
        // Visible body sections take their height from the template overload; x, y and width
        // always come from the space manager's flow state.
        if (!invisible
                && !(sec instanceof JetRptSectionPageHeader)
                && !(sec instanceof JetRptSectionPageFooter)
                && !(sec instanceof JetRptPageFooterPanel)
                && !(sec instanceof JetRptPageHeaderPanel)) {

            created[3] = getContainerPosition(sec)[3];
        }
        else {
            created[3] = Integer.MAX_VALUE;
        }
        return created;
    }
    /**
	 * <p>返回 addHLevelValue 域。</p> 
	 */
	public Hashtable getSectionQ() {	return addHLevelValue;	}
}
