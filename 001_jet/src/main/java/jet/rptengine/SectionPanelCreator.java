/*
 * Builds the runtime result of one report section for a record and lays out its children. The
 * init(engine, record, ...) entry gets a JDSSection, either recycled or new, and calls
 * init(LayoutManager) to sort the template's children into absolute objects and flow objects. It
 * creates the absolute results directly, then runs doLayout, which handles the flow part through a
 * BasicFlowLayoutManager. Both passes grow the section's main-axis size to cover the placed
 * children; that size is the height, or the width when the parent JSectionObjectFLM is horizontal.
 * The two passes fill separate result lists, which loadSequese merges into the section in template
 * index order before both lists are dropped.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FlowContainerCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SectionABSCompManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class SectionPanelCreator extends FlowContainerCreator{
	private JetRptSection section=null;
	private int sectionType;
	/**
	 * Section result built by init(engine, ...); clear() sets it to null.
	 */
	private JDSSection dsSection=null;
	private boolean absManager;
	private JReportEngine reportEngine=null;
	private DSContainable parent=null;
	/**
	 * Layout manager of the enclosing area; doLayout asks it for the position and space available
	 * to this section.
	 */
	private LayoutManager parentLayoutManager=null;
	/**
	 * Set only when the parent layout manager is a JSectionObjectFLM. Its isHorizontal decides
	 * which axis is the main axis, and the border adjustments need it to be non-null.
	 */
	private JSectionObjectFLM sectionFLM=null;	
	/**
	 * Created in init(LayoutManager) only when there are flow objects, then reused on later calls;
	 * while it is null, init skips doLayout.
	 */
	private BasicFlowLayoutManager flowLayoutManager; 
	/**
	 * Starts as UNKNOWN; this class only stores and returns it.
	 */
	private short controlByPage = -1;
    
	public static final short UNKNOWN = -1;
	public static final short NOT_CONTROLBYPAGE = 0;
	public static final short CONTROLBYPAGE = 1;
	
	public SectionPanelCreator(){
		
	}
	
	/**
	 * The template must be both a JetRptRectangle and a JetRptSection, or the casts throw
	 * ClassCastException.
	 */
	public SectionPanelCreator(JRObjectTemplate section,ExecuteEnv env){
		this.env=env;
		this.template=(JetRptRectangle)section;
		this.section=(JetRptSection)section;
	}
	
	public SectionPanelCreator(JRObjectTemplate section){
		this.env=env;
		this.template=(JetRptRectangle)section;
		this.section=(JetRptSection)section;
	}

	/**
	 * @param env
	 */
	public void setEnv(ExecuteEnv env){
		this.env = env;
	}
	
	
	public BasicFlowLayoutManager getCurFLM(){
		return this.flowLayoutManager;
	}
	
	/**
	 * Removes the objects that are suppressed for the current record from the list.
	 * @param list
	 */
	public void removeSuppressedFObj(ArrayList list){
    	// Only objects listed in suppressedObjects (flow objects with bFSuppressed) are tested,
    	// each against currentRecord. An object is therefore removed only for the records where
    	// env reports it suppressed.
    	for(int i = 0; i < suppressedObjects.size(); i++){
	    	JRObjectTemplate curObj = (JRObjectTemplate)suppressedObjects.get(i);
	    	if(env.isSuppressed(curObj, (JRecord)this.currentRecord)){
	    		list.remove(curObj);
	    	}
    	}
    }
	
    /**
     * Filled by init(LayoutManager). absObjects are created directly in init(engine, ...),
     * flowObjects go through the flow layout manager, and suppressedObjects are the flow objects
     * that are checked against each record.
     */
    private ArrayList absObjects = new ArrayList();
    private ArrayList flowObjects = new ArrayList();
    private ArrayList suppressedObjects = new ArrayList();
    /**
     * Set once the lists are filled so later init calls reuse them; reset to false when the
     * section is suppressed.
     */
    boolean objectsCollected = false;
    boolean sectionSuppressed = false;
    
    /**
     * The section counts as suppressed if env suppresses the template for the current record. When
     * there is no record, it also counts as suppressed if the template is set to be suppressed in
     * that case.
     */
    public boolean sectionIsSuppressed(){
    	int len = flowObjects.size();
    	boolean result =  env.isSuppressed(this.template, (JRecord)this.currentRecord);
    	if (!result){
    		if(env.isNoRecord() && !result){
    			result = env.isSuppressIfNoRecord(this.template, (JRecord)this.currentRecord);    			
    		}
    	}
    	return result; 
    }
    @Override
    public void init(LayoutManager parentFLM){
    	sectionSuppressed=sectionIsSuppressed();
    	// A suppressed section gets empty lists and a cleared flag, so the next call that shows
    	// the section collects its children again.
    	if(sectionSuppressed)    	{
    		absObjects=new ArrayList();
    		flowObjects=new ArrayList();
    		suppressedObjects=new ArrayList();
    		objectsCollected=false;
    		return;
    	}
    	//init objects
    	if(!objectsCollected){
    		int size = template.getChildren().size();
    		for(int i=0;i<size;i++){
    			// Children that are not JRObjectTemplate are ignored.
    			if(template.getChildren().get(i)instanceof JRObjectTemplate){
    				JRObjectTemplate tmpObj=(JRObjectTemplate)template.getChildren().get(i);
	    			int type=tmpObj.getObjectType();
	    			// Objects suppressed for the no-record case, or excluded for the DHTML export,
	    			// go into neither list.
	    			if(!((env.isNoRecord() && env.isSuppressIfNoRecord(tmpObj, (JRecord)this.currentRecord))) && !(isSuppressedForExportType(tmpObj))){
	    				// Objects whose type code is in this fixed set are handled by the flow
	    				// manager; every other kept object is placed absolutely.
	    				if(type==40 || type==46 || type==262179 || type==45 || 
	    					type==33 || type==34 || type==262181){	
	    					// A bFSuppressed object goes into both suppressedObjects and
	    					// flowObjects, so removeSuppressedFObj can drop it per record. An
	    					// object that has bNSuppressed without bFSuppressed is never added.
	    					if(tmpObj.bFSuppressed){
	    						suppressedObjects.add(tmpObj);
	    						flowObjects.add(tmpObj);//put suppressed objects to flow layout
	    					}
	    					else if(!tmpObj.bNSuppressed)
	    						flowObjects.add(tmpObj);
	    				
	    				}else{
	    				  absObjects.add(tmpObj);
	    				}
	    			
	    			}
    			}
    		}
    		objectsCollected=true;
    	}
    	if(flowObjects.size()>0){ //initialize FlowLayoutManager
       		//work on a copy of the flow objects list
       		ArrayList children=(ArrayList)flowObjects.clone();
    		// The first call builds the flow manager and its absolute-component manager. Later
    		// calls only rebind the current record and node and reinitialise them.
    		if(flowLayoutManager==null){
    			flowLayoutManager=new BasicFlowLayoutManager();
    			flowLayoutManager.setEnv(env);
    			flowLayoutManager.setCurrentRecord((JRecord)this.currentRecord);
    			flowLayoutManager.currentNode = parentFLM.getCurrentNode(this.template);
    			flowLayoutManager.init(section, env);
    			// The container result comes from the engine recycler, looked up by the section's
    			// object type.
    			flowLayoutManager.currentResult=(DSContainer)env.engine.getRecycler().recycleADSObject(section.getObjectType());
    			flowLayoutManager.currentResult.setTemplate(section);
    			this.layoutManager=flowLayoutManager;
    			
    			this.layoutManager.absManager=new SectionABSCompManager();
    			this.layoutManager.absManager.setLayoutManager(this.flowLayoutManager);
	    		// Suppressed objects are removed before the rest are handed to absManager as
	    		// unprocessed, so they are not laid out for this record.
	    		removeSuppressedFObj(children);
	    		this.layoutManager.absManager.init();
	    		this.layoutManager.absManager.setUnprocessedChildren(children);
    		}
    		else{
    			flowLayoutManager.setCurrentRecord((JRecord)this.currentRecord);
    			flowLayoutManager.currentNode = parentFLM.getCurrentNode(this.template);
    			flowLayoutManager.init(section, env);
    			
	    		removeSuppressedFObj(children);
	    		this.layoutManager.absManager.init();
	    		this.layoutManager.absManager.setUnprocessedChildren(children);
    		}
    	}
    }

	/**
	 * Entry that builds the section for one record. It resets the flags, gets or recycles the
	 * JDSSection and binds it to its parent and template, collects the children, sizes the section
	 * from the absolute objects, then runs the flow layout.
	 */
	public void init(JReportEngine engine, JRecord record, DSContainable parent,
		LayoutManager parentLayoutManager, int sectionType, boolean absManager) throws 
			UserException,DSException,JRStopEngineException,JRScheduleException{
		// Each build starts in clone mode with no updatable area; doLayout clears cloneMode at the
		// end of its first run.
		this.updateArea = false;
		this.cloneMode = true;
		
		this.reportEngine=engine;
		this.parentLayoutManager=parentLayoutManager;
		this.currentRecord=record;
		this.parent=parent;
		this.sectionType=sectionType;
		this.absManager=absManager;
		boolean isHor = false;
		// Only a JSectionObjectFLM parent supplies an orientation; with any other parent, layout
		// is vertical.
		if(parentLayoutManager instanceof JSectionObjectFLM){
			sectionFLM=(JSectionObjectFLM)parentLayoutManager;
			sectionFLM.setSecInvisible(false);
		}
		if(sectionFLM != null){
			isHor = sectionFLM.isHorizontal();
		}
		boolean clone = false;
		// For this section type with a detail panel, a bNCache panel in vertical layout comes from
		// recycleSection. If the recycler's rec flag is then set, the flag is cleared and clone
		// becomes true, which skips init(LayoutManager) and the creation of absolute objects. A
		// horizontal or uncached panel gets a new JDSSection.
		if(sectionType==519 &&  section instanceof JetRptDetailPanel){
			boolean groupPage=false;
			JetRptDetailPanel detail=(JetRptDetailPanel)section;
			if(detail.bNCache && !isHor){
				dsSection=reportEngine.getRecycler().recycleSection(detail);
				if(reportEngine.getRecycler().rec){
					clone = true;
				reportEngine.getRecycler().rec=false;
				}
			}else{
				dsSection=new JDSSection();
			}
		}else{
			// Other section types take a recycled object by type; the cast requires the recycler
			// to return a JDSSection for that type.
			dsSection=(JDSSection )reportEngine.getRecycler().recycleADSObject(sectionType);
		}
		// These setters run for recycled sections too, so the record index, parent, calculated
		// flag and may-suppressed objects left from an earlier use are overwritten or cleared.
		dsSection.setRecordIndex(record.getPosition());
		dsSection.setParent(parent);
		dsSection.setCalculated(false);
		dsSection.clearMaySuppressedObjs();
		dsSection.setTemplate(section);
		dsSection.isDHTML = reportEngine.isDHTML;
		dsSection.setCreator(this);
		
		// Fresh result lists for this build; loadSequese merges them, and they are set to null
		// afterwards.
		createdResults = new ArrayList();
		subResults = new ArrayList();
		if(!clone)
		init(parentLayoutManager);
		
		boolean containFormula = false;
		// When the parent flow manager reports getBEmpty() == 1, page-level formulas are computed
		// with this section's layout manager, or the parent's if there is none. currentRecord is
		// then replaced by that manager's record before formula values are stored. containFormula
		// makes prepareFormulaValue run after sizing.
		if(parentLayoutManager instanceof JSectionObjectFLM && ((JSectionObjectFLM)parentLayoutManager).getBEmpty() == 1){
			if(this.layoutManager == null){
				this.layoutManager = this.parentLayoutManager;
			}
			this.env.calculatePLFormula(this.layoutManager, this.section);
			this.currentRecord = this.layoutManager.getCurrentRecord();
    		this.env.initialFormulaValueStorage(this, this.parentLayoutManager);
			containFormula = true;
		}
		
		// The data stream comes from the page. For a subreport it comes from the communicator by
		// the sub index, falling back to stream 0 when the index is -1.
		if(parent instanceof DSPage){
			DSPage tmpPage=(DSPage)parent;
			dsSection.setDataStream(tmpPage.getDataStream());
		}else if(parent instanceof DSSubReport){
			// For a subreport of this object type, a stream already held in curSubDS is used
			// first. This branch needs sectionFLM to be set, which means the parent layout manager
			// must be a JSectionObjectFLM.
			if (((DSSubReport)parent).getObjectType() == 45){
				if(sectionFLM.curSubDS == null){
					int idx=((DSSubReport)parent).getSubIdx();
		    		if(idx!=-1){
		    			dsSection.setDataStream(reportEngine.communicator.getDataStream(idx));
		    		}else{
		    			dsSection.setDataStream(reportEngine.communicator.getDataStream(0));
		    		}		    		
				}else{
					dsSection.setDataStream(sectionFLM.curSubDS);
				}
			}else{
				int idx=((DSSubReport)parent).getSubIdx();
	    		if(idx!=-1){
	    			dsSection.setDataStream(reportEngine.communicator.getDataStream(idx));
	    		}else{
	    			dsSection.setDataStream(reportEngine.communicator.getDataStream(0));
	    		}
			}
		}
		// With absManager set, the parent manager is given the current section and told whether
		// that section is invisible.
		if(sectionFLM!=null && absManager){
			sectionFLM.setCurrentDSSection(dsSection);
			if(section.getInvisible(dsSection)){
				sectionFLM.setSecInvisible(true);
			}else{
				sectionFLM.setSecInvisible(false);
			}
		}
		if(!sectionSuppressed){
			
			// A getInner size of -1 falls back to the template's iNWidth or iNHeight. Example: in
			// vertical layout with inner height -1 and template height 120, mainAxis is 120; an
			// absolute child at y 100 with height 40 raises it to 140.
			int mainAxisLen = isHor ? dsSection.getInnerWidth():dsSection.getInnerHeight();
			int crossAxisLen = isHor ? dsSection.getInnerHeight():dsSection.getInnerWidth();
			
			int mainAxis = mainAxisLen != -1 ?mainAxisLen : (isHor?section.iNWidth : section.iNHeight);
			int crossAxis = crossAxisLen != -1 ?crossAxisLen : (isHor?section.iNHeight : section.iNWidth);
			
			if(!clone){
				for(int i=0;i<absObjects.size();i++){//create the absolute objects
					Object curObj =  absObjects.get(i);
					if(curObj instanceof JRObjectTemplate){
						JRObjectTemplate obj = (JRObjectTemplate)curObj;
						// tmpVal stays Integer.MIN_VALUE when fldToX has no entry for the object;
						// a mapped value of -1 means no result is created.
						int tmpVal = Integer.MIN_VALUE;
						if(reportEngine.fldToX != null){
							Integer tmpValInt = (Integer)reportEngine.fldToX.get(obj);
							if(tmpValInt != null){
								tmpVal = tmpValInt.intValue();
							}
						}
						JRVisiableResult res = null;
						if(tmpVal != -1){
						    res = (JRVisiableResult)JRObjectResultCreater.createJRObjectResult(reportEngine, obj, (JRecord)this.currentRecord,dsSection,parentLayoutManager,tmpVal);
						}
						if(res != null){
							// A width recorded for the object in getWidthFldInTable replaces the
							// result's width.
							Object w = reportEngine.getWidthFldInTable().get(obj.hashCode());
							if(w != null){
								res.setWidth(((Integer)w).intValue());
							}
							// Results suppressed by formula are kept but also registered as
							// may-suppressed. Statically suppressed ones are skipped before they
							// are added or measured.
							if (obj.bFSuppressed || isSuppressedByFormulaForExportType(obj)){
								dsSection.addMaySuppressedObj(res);
							}else if (obj.bNSuppressed||isSuppressedForExportType(obj)){
								continue;						
							}							
							createdResults.add(res);
							Rectangle boandsRec = res.getInnerBounds();
							// Each -1 in the result's inner bounds falls back to the template's
							// coordinate or size before the axes grow.
							Rectangle bounds = new Rectangle(boandsRec.x==-1 ? obj.iNX : boandsRec.x,boandsRec.y==-1 ? obj.iNY : boandsRec.y,
									boandsRec.width==-1 ? obj.iNWidth : boandsRec.width,boandsRec.height==-1 ? obj.iNHeight : boandsRec.height);

						mainAxis = Math.max(mainAxis,isHor? (bounds.x + bounds.width) : (bounds.y + bounds.height)); 
						crossAxis = Math.max(crossAxis,isHor? (bounds.y + bounds.height) : (bounds.x + bounds.width)); 
						}
					}
				}
			}
			if(isHor){
				dsSection.setWidth(mainAxis);
			}else{
				dsSection.setHeight(mainAxis);
			}
			// A subreport parent's new page size, when it is not -1, sets the cross dimension.
			if(this.parent instanceof JDSSubReport && (((JDSSubReport)this.parent).getNewPageSize() != -1)){
				if(isHor){
					dsSection.setHeight(((JDSSubReport)this.parent).getNewPageSize());
				}else{
					dsSection.setWidth(((JDSSubReport)this.parent).getNewPageSize());
				}
			}
			// On logic pages the cross axis, grown by the children, also sets the cross dimension.
			if(this.env.isLogicPage()){
				if(!isHor){
					dsSection.setWidth(crossAxis);
				}else{
					dsSection.setHeight(crossAxis);
				}
			}
		}
		if(containFormula){
			env.prepareFormulaValue(this, dsSection, (JRecord)currentRecord);
		}
		// The flow layout runs only for an unsuppressed section that has flow objects; the parent
		// manager's update-area flag is passed on.
		if(this.flowLayoutManager != null && !sectionSuppressed){
			if(this.sectionFLM != null){
				doLayout(this.sectionFLM.isExistUpdateArea());
			}else{
				doLayout(false);
			}
		}
		// If the layout is unfinished and the area is updatable, the lists are kept. A later
		// doLayout call then sees the updateArea from this run as its previous value and merges
		// them.
		if(this.isLayoutFinished() || !updateArea){//Only the section does not exist updatable area,we will release the subResults & createdResults
			this.loadSequese();
			this.createdResults = null;
			this.subResults = null;
		}
	}
	@Override
	public JReportEngine getEngine(){
		return this.env.engine;
	}
	@Override
	public Record getCurrentRecord(){
		return this.currentRecord;
	}
	
	/**
	 * absManager is created together with flowLayoutManager, so it is reinitialised only when that
	 * manager exists.
	 */
	public void absManagerInit(){
		if(flowLayoutManager != null){
			this.layoutManager.absManager.init();
		}
	}
    
    /**
     * cloneMode is true only until the first doLayout run ends; updateArea records whether the
     * latest doLayout ran with an updatable area.
     */
    boolean cloneMode = true;
    boolean updateArea = false;
    public boolean isExistUpdateArea(){
    	return updateArea;
    }
	@Override
	public JRVisiableResult doLayout(boolean existUpdateArea) throws UserException,DSException,JRStopEngineException,JRScheduleException {
		// The previous updateArea decides the vertical border adjustment, whether children are
		// collected after the first run, and whether the lists are merged at the end.
		boolean super_updateArea = this.updateArea; 
		this.updateArea = existUpdateArea;
		// In the first run, the parent manager can still mark this section as updatable.
		if(cloneMode && !this.updateArea && this.sectionFLM != null){
			this.updateArea = this.sectionFLM.isUpdateable(this.section);
		}
		int[] adjustSize;
		if(flowLayoutManager != null){
			if(flowLayoutManager.currentResult != null){
				// Children from the previous pass are cleared so a repeated layout does not add
				// them twice.
				flowLayoutManager.currentResult.getChildren().clear();
			}
			// Slots 0 and 1 of the returned array become the node's temporary x and y. With a
			// border, slot 2 shrinks in horizontal layout and slot 3 in vertical layout before the
			// flow manager receives them.
			adjustSize=parentLayoutManager.getContainerPosition(dsSection);
			if (this.borderSpace()>0){
				adjustSize = this.adjustContainerPosition(super_updateArea,adjustSize);
			}
			flowLayoutManager.setAvailableSpace(adjustSize[0],adjustSize[1],adjustSize[2],adjustSize[3]);
			if(flowLayoutManager.currentNode != null){
					flowLayoutManager.currentNode.setTempXY(adjustSize[0],adjustSize[1]);	
			}
		}
		DSContainer results = null;
		try {
			// The superclass lays out in update mode only in the first run with an updatable area.
			// A JRScheduleException is rethrown as UserException 30015 with the original as its
			// cause.
			results = (DSContainer)super.doLayout(cloneMode && this.updateArea);
		} catch (JRScheduleException e) {
			UserException ue = new UserException(30015);
			ue.initCause(e);
			throw ue;
		}
		boolean isHor = false;
		if(sectionFLM != null){
			isHor = sectionFLM.isHorizontal();
		}
		int res = isHor ? dsSection.getInnerWidth() : dsSection.getInnerHeight();
		int secondAxisSize = isHor ? dsSection.getInnerHeight() : dsSection.getInnerWidth();
				
		int mainAxis = res != -1 ?res : (isHor?section.iNWidth : section.iNHeight);
			int crossAxis = secondAxisSize != -1 ?secondAxisSize : (isHor?section.iNHeight : section.iNWidth);
			
		Vector children = results == null ? null : results.getChildren();
		int len = children==null?0:children.size();
		// A positive end Y from the last page shifts each child down by that amount. Example: top
		// 50 and child y 10 give y 60; 0 or less leaves positions unchanged.
		int top = dsSection.getEndYOfLastPage();
		for(int i=0;i<len;i++){
			JRVisiableResult dsComp =(JRVisiableResult) children.elementAt(i);
			JRObjectTemplate obj2=(JRObjectTemplate)dsComp.getTemplate();
			if(dsComp != null){
				Object w = reportEngine.getWidthFldInTable().get(obj2.hashCode());
				if(w != null){
					dsComp.setWidth(((Integer)w).intValue());
				}
				// After the first run, children are collected only if the previous run had an
				// updatable area.
				if(cloneMode || super_updateArea){//The clone mode and sections which own updateable area,we will add the "subResults" to the section
					if (obj2.bFSuppressed || isSuppressedByFormulaForExportType(obj2)){
						dsSection.addMaySuppressedObj(dsComp);
					}else if (obj2.bNSuppressed||isSuppressedForExportType(obj2)){
						continue;
					}
					subResults.add(dsComp);
				}
				if(top > 0){
					dsComp.setY(top + dsComp.getY());
				}
				Rectangle boandsRec = dsComp.getInnerBounds();
				Rectangle bounds = new Rectangle(boandsRec.x==-1 ? obj2.iNX : boandsRec.x,boandsRec.y==-1 ? obj2.iNY : boandsRec.y,
						boandsRec.width==-1 ? obj2.iNWidth : boandsRec.width,boandsRec.height==-1 ? obj2.iNHeight : boandsRec.height);
				mainAxis = Math.max(mainAxis,isHor? (bounds.x + bounds.width) : (bounds.y + bounds.height)); 
				crossAxis = Math.max(crossAxis,isHor? (bounds.y + bounds.height) : (bounds.x + bounds.width)); 
			   
				// With a border, children shifted by top also move by the left space in horizontal
				// layout or the top space in vertical layout.
				if(this.borderSpace()>0 && sectionFLM!=null){
					int __stepMove=0;
			    	if(isHor){
			    		int lStep=this.leftSpace();
			   		   
			    		if(top > 0){
			    			dsComp.setX(dsComp.getX() + lStep);
			    		}
			    	}else{
			    		int rStep=this.topSpace();
				    	if(top > 0){
				    		dsComp.setY(dsComp.getY() + rStep);
				    	}
			    	
			    	}
				}
			} 
		}
		  // Border spaces are added to the main axis, and on logic pages to the cross axis; this
		  // path needs sectionFLM to be set.
		  if(this.borderSpace()>0){
			  mainAxis = this.adjustForABS(mainAxis);
			  if(this.env.isLogicPage()){
				  crossAxis = this.adjustLogicPageSize(crossAxis);
			  }
		  }
		if(isHor){
			this.dsSection.setWidth(mainAxis);
		}else{
			this.dsSection.setHeight(mainAxis);
		}
		
		if(this.env.isLogicPage()){
			if(!isHor){
				dsSection.setWidth(crossAxis);
			}else{
				dsSection.setHeight(crossAxis);
			}
		}
		
		// Later runs are not in clone mode, which changes the border adjustments and the
		// collection of children.
		this.cloneMode = false;

		// Lists that init kept for an updatable section are merged and released here.
		if(super_updateArea){
			this.loadSequese();
			this.createdResults = null;
			this.subResults = null;
		}
		return this.dsSection;
	}
	@Override
	public JRObjectTemplate getTemplate(){
		return section;
	}
	public JDSSection getResult(){
		return dsSection;
	}	
	/**
	 * The layout counts as finished when there is no flow manager, or when the state code is 0,
	 * the value finish() sets.
	 */
	private boolean isLayoutFinished(){
    	boolean flag = true;
    	if(flowLayoutManager != null && this.getStateCode() != 0){
    		flag = false;
    	}
    	return flag;
    }  
	@Override
	public void finish(){
		this.stateCode = 0;
	}
	@Override
	public void clear(){
		// Drops the references to the result and the layout managers; the collected child lists
		// and the flags are kept.
		this.dsSection = null;
		this.parentLayoutManager = null;
		this.parent = null;
		
		this.sectionFLM = null;
		this.flowLayoutManager = null;
		this.layoutManager = null;
	}
	private java.util.List createdResults = null;
	private java.util.List subResults = null;
	
	/**
	 * Adds the created and the sub results to the section, merged in template index order.
	 */
	public void loadSequese(){
		// A two-way merge that relies on both lists being ascending by template index; on a tie
		// the sub result goes first. Example: created indices 1,4 and sub indices 2,3 give
		// 1,2,3,4. Both lists must be non-null, and this class sets them to null right after each
		// call.
		int i =0;
		int k =0;
		int len1 = createdResults.size();
		int len2 = subResults.size(); 
	    JRVisiableResult result1 = null;
		JRVisiableResult result2 = null;
		while(i<len1 && k<len2){
			result1 = (JRVisiableResult)createdResults.get(i);
			result2 = (JRVisiableResult)subResults.get(k);
			if(result1.getTemplateIndex() < result2.getTemplateIndex()){
				this.dsSection.add(result1);
				i++;
			}else{
				this.dsSection.add(result2);
				k++;
			}
		}
		while(i<len1){
			result1 = (JRVisiableResult)createdResults.get(i);
			this.dsSection.add(result1);
			i++;
		}
		while(k<len2){
			result2 = (JRVisiableResult)subResults.get(k);
			this.dsSection.add(result2);
			k++;
		}
	}
	
	/**
	 * @param obj
	 * @return
	 */
	protected boolean isSuppressedForExportType(JRObjectTemplate obj){
    	// Returns true only for a DHTML engine when the ExportToDHTML property is not
    	// isChangeByOther and its value is false. A property that reports isChangeByOther returns
    	// false here.
    	boolean bool = false;
    	Propertiable property = obj.getPropertyByName("ExportToDHTML");
    	if((property).isChangeByOther()){
    		return bool;
    	}else{
    		boolean isContain = ((Boolean)property.getObject()).booleanValue();
    		if(!isContain && reportEngine.isDHTML())
    			bool = true;
    	}
    	return bool;
    }
	
	protected boolean isSuppressedByFormulaForExportType(JRObjectTemplate obj){
		// Returns true for a DHTML engine when ExportToDHTML reports isChangeByOther; callers keep
		// such a result but register it as may-suppressed.
		boolean result = false;
		Propertiable property ;
		if(reportEngine.isDHTML){
			property = obj.getPropertyByName("ExportToDHTML");
			if(property.isChangeByOther())
				result = true;
		}
		return result;
	}

	public short isControlByPage() {
		
		return this.controlByPage;
	}

	public void setControlByPage(short controlByPage) {
		this.controlByPage = controlByPage;
	}
	/**
	 * Edits the given array in place. In horizontal layout, slot 2 loses the right space, and the
	 * left space too once out of clone mode. In vertical layout, slot 3 loses the bottom space,
	 * and the top space too when neither cloneMode nor updateArea holds. Example: a later vertical
	 * run with height 200, top 2 and bottom 2 gives 196.
	 */
	private int[] adjustContainerPosition(boolean updateArea,int[] adjustSize){
		int [] adjustSizee=adjustSize;
		if(sectionFLM!=null){
			if(sectionFLM.isHorizontal()){
				if(!this.cloneMode)
					adjustSizee[2]=adjustSizee[2] -this.leftSpace();
				adjustSizee[2]=adjustSizee[2] -this.rightSpace();
			}else{
				if(!this.cloneMode && !updateArea)
					adjustSizee[3] = adjustSizee[3] - this.topSpace();
				adjustSizee[3] = adjustSizee[3] - this.bottomSpace();
			}
		}
		return adjustSizee;
	}
	/**
	 * Adds the far-side border to the cross axis: bottom for horizontal layout, right for
	 * vertical.
	 */
	private int adjustLogicPageSize(int mainAxis){
		int lMainAxis=mainAxis;
		if(this.sectionFLM.isHorizontal()){
			lMainAxis = lMainAxis + this.bottomSpace();
		}else{
			lMainAxis = lMainAxis + this.rightSpace();
		}		
		return lMainAxis;
	}
	/**
	 * Mirrors adjustContainerPosition. Horizontal layout adds the right space only in clone mode;
	 * vertical layout adds the bottom space, plus the top space after the first run.
	 */
	private int adjustForABS(int mainAxis){
		if(this.sectionFLM.isHorizontal()){
			if(this.cloneMode){
				mainAxis = mainAxis + this.rightSpace();
			}
		}else {
			if(!cloneMode){
				mainAxis=mainAxis + this.topSpace();
			}
			mainAxis=mainAxis + this.bottomSpace();
		}
		return mainAxis;
	}
	private int borderSpace(){
		// Border width read from the template property, which must hold an Integer.
		return ((Integer)(template.borderWidth.getObject())).intValue();
	}
	private int scaledSpace(int type){
		int base = borderSpace();
		// Type code 5 triples the border width; any other non-zero code uses it once. Example:
		// width 2 with type 5 gives 6.
		return type == 5?3*base:base;
	}
	private int topSpace(){
		int lTop =0;
		// A side type of 0 means no space on that side; the left, right and bottom helpers follow
		// the same rule.
		int type= ((Integer)template.top.getObject()).intValue();
		if(type!=0){
			lTop=scaledSpace(type);
		}
		return lTop;
	}
	private int leftSpace(){
		int lLeft =0;
		   		   
		int type= ((Integer)template.left.getObject()).intValue();
		if(type != 0){
			lLeft = scaledSpace(type);
		}
		return lLeft;
	}
	private int rightSpace(){
		int lRight =0;
			
		int type= ((Integer)template.right.getObject()).intValue();
		if(type!=0){
			lRight = scaledSpace(type);
		}
		return lRight;
	}
	private int bottomSpace(){
		int lBottom =0;
		
		int type= ((Integer)template.bottom.getObject()).intValue();
		if(type!=0){
			lBottom = scaledSpace(type);
		}
		return lBottom;
	}
}
