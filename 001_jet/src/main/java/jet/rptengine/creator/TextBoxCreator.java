/*
 * Lays out one report text box and its children into a DSTextBox result, one page section at a
 * time. init must run before doLayout: it builds a dedicated TextBoxLayoutManager, fetches the
 * record, splits the template's children into absolutely placed ones and a queue of flowed ones,
 * and reads borders, height mode and alignment. doLayout sizes the available area, then lays out
 * queued children through creators from CreatorFactory until they run out or space breaks.
 * stateCode 0 means finished and 3 means more remains. In test mode an unfinished box returns null
 * after re-initialising at the same Y, and finishBox applies borders, vertical alignment and TOC
 * data to every returned box.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;

/**
 * TextBoxCreator create the textbox element
 */


public
class TextBoxCreator extends ContainerCreator {
	
	/**
	 * the current text box this creator deal with, from RPT design and not be
	 * modified
	 */
	private JetRptTextBox textBox = null;
	/**
	 * the TextBoxLayoutManager for this textBox
	 */
	public TextBoxLayoutManager TextBoxLayoutManager = null;
	/**
	 * Holds the absolutely positioned children; initLayoutManager creates the one actually used
	 * and attaches it to the layout manager.
	 */
	public ABSCompManager absCompManager = null;
	public DSTextBox dsTextBox = null;
    public int breakIndex = 0;	
    public JRecord record;
    boolean absManager = true;
    /**
     * Layout manager of the enclosing container, kept from init; used to re-init in test mode and
     * as the TOC parent.
     */
    private LayoutManager parentLayoutManager;
	private int childLayoutIndex = 0;
	private int layoutHeight = 0;
	/**
	 * For a fixed-height box, the height still to be placed across pages; updateResultGeometry
	 * subtracts each pass's height from it.
	 */
	private int remainingHeight = 0;
	private boolean verticalAutoSize = true;
	/**
	 * Gates the widening of the result beyond the template width in updateResultGeometry.
	 */
	private boolean plFormulaCalculated = false;
	private int borderLeft = 0;
	private int borderRight = 0;
	private int borderTop = 0;
	private int borderBottom = 0;
	/**
	 * True once the remaining fixed height fits in the container, so this pass can finish the box.
	 */
	private boolean fitsHeight = false;
	private boolean applyDeIndent = true;
	// 0 = top, 1 = middle, 2 = bottom
	private int verticalAlignment = 0;
    /**
     * Record identifier stored on the result; stays empty unless init builds it in DHTML output.
     */
    private String recordKey = "";
    private long startTime = 0;
	private long endTime = 0;
	private boolean suppressIfNoRecords = false;
	/**
	 * -1 means take Y from the space manager; otherwise the Y saved before a test-mode re-init, so
	 * the retry lays out at the same place. finishBox resets it.
	 */
	private int fixedY = -1;
	/**
	 * Set when a fixed-height box fits; passed to paragraph children as their line-break layout
	 * flag.
	 */
	private boolean layoutChildren = false;
	/**
	 * True from loadProperties until the first finishBox; on the first pass doLayout resets
	 * remainingHeight to the template height.
	 */
	private boolean firstPass = false;

	/**
	 * empty constructor
	 */
	public TextBoxCreator() {
		super();
	}


	/**
	 * construct by specifying the TextBox and ExecuteEnv
	 * to be processed and the environment to use
	 * 
	 * @param textBox TextBox to be processed
	 * @param env ExecuteEnv to use in processing
	 */
	public TextBoxCreator(JetRptTextBox textBox, ExecuteEnv env) {
		super(textBox);
		this.textBox = textBox;
	    this.env = env;
	}

	/**
	 *  Initialize this TextBoxCreator for textbox layout.
	 *  
	 */
	private void initLayoutManager() {
		// The space manager starts at origin 0,0 with the template's own width and height;
		// doLayout later narrows it through setAvailableSpace.
		TextBoxLayoutManager = new TextBoxLayoutManager();
		TextBoxLayoutManager.init(textBox, env);
		TextBoxLayoutManager.spaceManager.init(0, 0, textBox.width.getInt(), textBox.height.getInt());
		layoutManager = TextBoxLayoutManager;
		layoutManager.absManager = new ABSCompManager();
		// The absolute manager must point back to this layout manager, so absolute children are
		// placed in the text box's space.
		layoutManager.absManager.setLayoutManager(TextBoxLayoutManager); //Delegate to new layoutManager
	}

	/**
	 * Load the properties of the TextBox.
	 */
	private void loadProperties() {
		// Empties the queue so a re-init after a test pass does not queue children twice.
		while(unProcessedChildren.size()>0){
			unProcessedChildren.remove(0);
		}
		for (int i = 0; i < textBox.getChildren().size(); i++) {
			JetRptObject child = (JetRptObject)textBox.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				JRObjectTemplate template = (JRObjectTemplate) child;
				if (FlowPropertyProcessor.isAbsolute(template)){
					// Forms are skipped in both branches, so they are never laid out by this
					// creator.
					if(!(template instanceof JetRptForm)){
						layoutManager.absManager.add(template);
					}
				}
				else{
					if(!(template instanceof JetRptForm)){
						unProcessedChildren.add(template);
					}
				}
			} else {
				if(!(child instanceof JetRptForm)){
					unProcessedChildren.add(child);
				}
			}
		}

		// Only a static value is read here; when the property is formula-driven, doLayout
		// evaluates it against the record.
		if (!textBox.getPropertyByName("VerticalAutoSize").isChangeByOther())
			verticalAutoSize = ((JetBoolean)textBox.getPropertyByName("VerticalAutoSize")).get();
		// For a fixed height, the template height less the top and bottom borders becomes the
		// space to fill: height 100 with borders 2 and 3 gives remainingHeight 95.
		if (!verticalAutoSize) {
			layoutHeight = textBox.height.getInt();
			remainingHeight = layoutHeight;
		}
		borderLeft =
			((JetUnitNumber)textBox.getPropertyByName("border-left-width")).getUnit();
		borderRight =
			((JetUnitNumber)textBox.getPropertyByName("border-right-width")).getUnit();
		borderTop =
			((JetUnitNumber)textBox.getPropertyByName("border-top-width")).getUnit();
		borderBottom =
			((JetUnitNumber)textBox.getPropertyByName("border-bottom-width")).getUnit();

		// The property's codes are remapped: 0 becomes middle (1), 1 becomes top (0), 2 stays
		// bottom, and any other value means top.
		switch (((Integer)textBox.getPropertyByName("VerticalAlignment").getObject())
			.intValue()) {
			case 0 :
				verticalAlignment = 1;
				break;
			case 1 :
				verticalAlignment = 0;
				break;
			case 2 :
				verticalAlignment = 2;
				break;
			default :
				verticalAlignment = 0;
		}
		if (remainingHeight > 0) {
			remainingHeight -= (borderTop + borderBottom);
		}
		
		fitsHeight = false;
		// state codes: 0 = finished, 3 = not finished
		stateCode = 3;
		suppressIfNoRecords = ((JetBoolean)textBox.getPropertyByName("SuppressedIfNoRecords")).get();
		
		firstPass = true;
	}

	/**
	 * process the TOC of the TextBox
	 */
	private void applyTocAnchor() {
		//reChange TOC anchor
			if (textBox.getPropertyByName("TOCAnchor").isChangeByOther()) {
	
				int oldTocAnchor = 0;
				// Evaluated per record against the current result, because the anchor flag is
				// formula-driven.
				boolean newTocAnchor = ((JetBoolean)TextBoxLayoutManager.currentResult.getPropertyByName("TOCAnchor",record)).get();
				if (!newTocAnchor) { //no need to toc anchor
					if (((JetBoolean)textBox.getPropertyByName("TOCAnchor")).get()){//already toc anchor
						// The template already created an anchor node, so it is detached from the
						// parent's TOC node when the formula turns it off.
						parentLayoutManager.currentNode.remove(TextBoxLayoutManager.currentNode);
					}
				} else { //need to toc anchor
					if (!((JetBoolean)textBox.getPropertyByName("TOCAnchor")).get()) { //was not toc anchor originally
						// The template had no anchor, so a new node is created here and hung under
						// the parent's node if the parent has one.
						TextBoxLayoutManager.currentNode = new TOCNode();
						TextBoxLayoutManager.currentNode.setTocAnchor(newTocAnchor);
						if (parentLayoutManager.currentNode != null) {
							parentLayoutManager.currentNode.add(TextBoxLayoutManager.currentNode);
						}
					}
	
					String AnchorDispValue = "";
					if (textBox.getPropertyByName("AnchorDispValue").isChangeByOther()) {
//						 set attr of TOCNode
						AnchorDispValue = ((JetString) TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue",record)).get();
						TextBoxLayoutManager.currentNode.setNodeDisplayValue(AnchorDispValue);
					}
				}
			} else {
				String AnchorDispValue = "";
				// Without a formula-driven anchor, only the display text is updated, and only when
				// a node already exists.
				if (textBox.getPropertyByName("AnchorDispValue").isChangeByOther() && TextBoxLayoutManager.currentNode != null ) {
					AnchorDispValue = ((JetString) TextBoxLayoutManager.currentResult.getPropertyByName("AnchorDispValue",record)).get();
					TextBoxLayoutManager.currentNode.setNodeDisplayValue(AnchorDispValue);
				}
			}
	}

	/* (non-Javadoc)
	 * @see jet.rptengine.creator.JRCreator#doLayout(boolean)
	 */
	@Override
	public JRVisiableResult doLayout(boolean test)
			throws UserException, JRScheduleException, DSException, JRStopEngineException {
		JRLog.indent("Textbox Creator");
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6,6300041,new Long(startTime));
		}
		
		// With no records and suppression requested, the box is reported finished and produces no
		// output.
		if(env != null && env.isNoRecord() && suppressIfNoRecords){
			stateCode = 0;
			return null;
		}
		
		if (env.isSuppressed(this.textBox, record)) {
			stateCode = 0; 
			return null;
		}
		// Takes a reusable result object from the engine's recycler instead of allocating one for
		// each pass.
		TextBoxLayoutManager.currentResult = (DSTextBox) env.engine.getRecycler().recycleADSObject(textBox.getObjectType());
		TextBoxLayoutManager.currentResult.setTemplate(textBox);
		TextBoxLayoutManager.currentResult.setTemplateIndex((short)(textBox.getTemplateIndex()));

		// Formula values must be prepared before any formula-driven property is read from the
		// current result.
		env.prepareFormulaValue(this, TextBoxLayoutManager.currentResult,record);
		if(textBox.getPropertyByName("VerticalAutoSize").isChangeByOther())
			verticalAutoSize=((JetBoolean)TextBoxLayoutManager.currentResult.getPropertyByName("VerticalAutoSize",record)).get();

		// Auto-size takes the whole container height. A fixed height takes only what remains once
		// it fits: remaining 95 in a 200 container finishes now, while remaining 300 uses all 200
		// and leaves 100 for a later pass.
		if (verticalAutoSize)
			layoutHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
		else {
			if (firstPass) remainingHeight = textBox.height.getInt();
			if (remainingHeight <= TextBoxLayoutManager.spaceManager.getContainerHeight()) {
				fitsHeight = true;
				layoutHeight = remainingHeight;
				layoutChildren = true ;
			}
			else
				layoutHeight = TextBoxLayoutManager.spaceManager.getContainerHeight();
		}
		// The width is the smaller of the template and container widths, less side borders:
		// container 500, template 300, borders 1 and 1 give 298.
		if(TextBoxLayoutManager.spaceManager.getContainerWidth()>textBox.width.getInt()) {
			if(this.fixedY==-1) {
				TextBoxLayoutManager.setAvailableSpace(
					TextBoxLayoutManager.spaceManager.getX(),
					TextBoxLayoutManager.spaceManager.getY(),
					textBox.width.getInt()-borderLeft-borderRight,
					layoutHeight-borderTop-borderBottom);
			}
			else {
				TextBoxLayoutManager.setAvailableSpace(
						TextBoxLayoutManager.spaceManager.getX(),
						this.fixedY,
						textBox.width.getInt()-borderLeft-borderRight,
						layoutHeight-borderTop-borderBottom);
			}
		} else {
			if(this.fixedY==-1)
				TextBoxLayoutManager.setAvailableSpace(
					TextBoxLayoutManager.spaceManager.getX(),
					TextBoxLayoutManager.spaceManager.getY(),
					TextBoxLayoutManager.spaceManager.getContainerWidth()-borderLeft-borderRight,
					layoutHeight-borderTop-borderBottom);
			else {
				TextBoxLayoutManager.setAvailableSpace(
						TextBoxLayoutManager.spaceManager.getX(),
						this.fixedY,
						TextBoxLayoutManager.spaceManager.getContainerWidth()-borderLeft-borderRight,
						layoutHeight-borderTop-borderBottom);
			}
		}

		AbstractCreator child = null;
		// When this returns true, the queue is not touched in this call; only the absolute
		// children and the final state are handled.
		if(!TextBoxLayoutManager.processChildCreator()) {
			while (unProcessedChildren.size() > 0) {
				// A stop request is forwarded to child creators, and the loop still goes on.
				if (isStopped()) {
					informeChildrenStop();
				}
				JetRptObject obj = (JetRptObject) unProcessedChildren.get(0);
				// Removing the child before layout means a child that breaks is carried on through
				// addChildLM, not through the queue.
				unProcessedChildren.remove(0);
				if (obj instanceof JRObjectTemplate) {
					child = CreatorFactory.getCreator((JRObjectTemplate) obj, env);
					
					
					if(child instanceof ParagraphCreator && this.layoutChildren) {
						((ParagraphCreator)child).setIsLayoutBreakLine(layoutChildren);
					}
					
					
					child.init((LayoutManager) TextBoxLayoutManager);
					JRVisiableResult result;
					if (child instanceof ContainerCreator) { //container
						// Asks the flow layout for a slot for the container; null means it does
						// not fit in what is left.
						int pos[] = ((BasicFlowLayoutManager) layoutManager).getContainerPosition((JRObjectTemplate) obj);
						if (pos == null) { //no position for the container, stop layout here
							if (fitsHeight) {
								stateCode = 0;
								// In test mode a box that fits is still reported unfinished unless
								// its children were laid out with line breaking.
								if(test && !this.layoutChildren)
									stateCode = 3;
							} else {
								// Registers the child so a later pass resumes it, then breaks the
								// flow at this point.
								layoutManager.addChildLM(child);
								TextBoxLayoutManager.breaking(test);
								stateCode = 3;
							}
							updateResultGeometry();
							// Test mode keeps the Y, rebuilds all state from the template and
							// returns null, so the caller can try again. The same pattern repeats
							// at each exit below.
							if (test && stateCode == 3) {
								this.fixedY = layoutManager.currentResult.getY();
								init(this.parentLayoutManager);
								return null;
							}
							
							DSTextBox r = (DSTextBox)layoutManager.currentResult;
							finishBox(r);
							
							return r;
						}
						
						child.layoutManager.setAvailableSpace(pos[0], pos[1], pos[2], pos[3]);
						result = child.doLayout(test);
						if (child.getStateCode() == 0) {
							layoutManager.currentResult.add(result); //we add the object
							// A finished container is added whole, and its space is then handed to
							// the layout manager's rollback.
							layoutManager.rollback(result);
						} else {
							if (child.getStateCode() == 3) {
								layoutManager.addChildLM(child);
								// A partly laid-out container contributes what it produced before
								// the box breaks.
								if (result != null) {
									layoutManager.currentResult.add(result); //we add objects
								}
								layoutManager.breaking(test);
								if (fitsHeight)
									stateCode = 0;
								
								updateResultGeometry();
								if (test && stateCode == 3) {
									this.fixedY = layoutManager.currentResult.getY();
									init(this.parentLayoutManager);
									return null;
								}
								
								DSTextBox r = (DSTextBox)layoutManager.currentResult;
								finishBox(r);
								
								return r;
							}
						}
					} else if (obj != null) {
						result = child.doLayout(test);
						// A false return means the child did not fit in the current flow, so the
						// box breaks there.
						if (!TextBoxLayoutManager.add(result)) {
							//Breaking current line
							layoutManager.breaking(test);
							if (fitsHeight)
								stateCode = 0;
							updateResultGeometry();
							
							if (test && stateCode == 3) {
								this.fixedY = layoutManager.currentResult.getY();
								init(this.parentLayoutManager);
								return null;
							}
							
							DSTextBox r = (DSTextBox)layoutManager.currentResult;
							finishBox(r);
							
							return r;
						}
					}
				}
			}
			// Pending absolute children force a break even when the flow queue is empty.
			if(!TextBoxLayoutManager.absManager.isFinished())
				TextBoxLayoutManager.breaking(test);

			// An auto-size box finishes once its queue is done; a fixed box only if its remaining
			// height fitted.
			if (verticalAutoSize) {
				stateCode = 0;
			} else {
				if (fitsHeight)
					stateCode = 0;
			}
			updateResultGeometry();
			
			if(test && stateCode == 3) {
				this.fixedY = layoutManager.currentResult.getY();
				init(this.parentLayoutManager);
				return null;
			}
			DSTextBox r = (DSTextBox)layoutManager.currentResult; 
			finishBox(r);
			
			return r;
		}
		else{
			if(!TextBoxLayoutManager.absManager.isFinished())
				TextBoxLayoutManager.breaking(test);
			stateCode = 3;
			// Here the box finishes only if its height fitted and no absolute children are left.
			if(fitsHeight && TextBoxLayoutManager.absManager.isFinished())
				stateCode = 0;
			
			updateResultGeometry();
			if (test && stateCode == 3) {
				this.fixedY = layoutManager.currentResult.getY();
				init(this.parentLayoutManager);
				return null;
			}
			DSTextBox r = (DSTextBox)layoutManager.currentResult; 
			finishBox(r);
			return r;
		}
	}
	
	/**
	 * Places the result, charges this pass against remainingHeight, then sets height, width and
	 * record id.
	 */
	private void updateResultGeometry() {
		if(this.fixedY==-1)
			this.TextBoxLayoutManager.currentResult.setY(TextBoxLayoutManager.spaceManager.getY());
		else
			this.TextBoxLayoutManager.currentResult.setY(this.fixedY);
		
		this.TextBoxLayoutManager.currentResult.setX(TextBoxLayoutManager.spaceManager.getX());

		if(verticalAutoSize) {
			this.remainingHeight -= TextBoxLayoutManager.currentResult.getHeight();
		} else {
			this.remainingHeight -= TextBoxLayoutManager.spaceManager.getContainerHeight();
		}

		if (verticalAutoSize) {
			int height = 0;
			// Auto-size height is the tallest placed content plus borders: 40 plus borders 2 and 2
			// gives 44. If nothing was placed (0), the template height plus borders is used.
			if (TextBoxLayoutManager.spaceManager.getMaxBox()[1] != 0)
				height = TextBoxLayoutManager.spaceManager.getMaxBox()[1] + borderTop + borderBottom;
			else
				height = textBox.height.getInt() + borderTop + borderBottom;
			TextBoxLayoutManager.currentResult.setHeight(height);
			if(JRLog.isTrace(6)) {
				JRLog.trace(6,6300042,new Object[] {new Boolean(verticalAutoSize),new Integer(height)});
			}
		} else {
			// A fixed box takes the full container height plus borders, whatever its content uses.
			TextBoxLayoutManager.currentResult.setHeight(
				TextBoxLayoutManager.spaceManager.getContainerHeight()
					+ borderTop
					+ borderBottom);
			if(JRLog.isTrace(6)) {
				int height = TextBoxLayoutManager.spaceManager.getContainerHeight() + borderTop + borderBottom;
				JRLog.trace(6,6300043,new Object[] {new Boolean(verticalAutoSize), new Integer(height)});
			}
		}

		int maxWidth = 0;
		maxWidth = TextBoxLayoutManager.spaceManager.getMaxBox()[0];
		// The result is widened only when the content's maximum width exceeds the template width;
		// otherwise it keeps the template width.
		if (plFormulaCalculated && maxWidth!=0 && maxWidth > this.textBox.width.getInt())
		{
			TextBoxLayoutManager.currentResult.setWidth(maxWidth);
			if(JRLog.isTrace(6)) {
				JRLog.trace(6,6300044,new Object[] {new Boolean(verticalAutoSize),new Integer(maxWidth)});
			}
		} 
		else 
		{
			int width = textBox.width.getInt();
			TextBoxLayoutManager.currentResult.setWidth(width);
			if(JRLog.isTrace(6)) {
				JRLog.trace(6,6300044,new Object[] {new Boolean(verticalAutoSize),new Integer(width)});
			}
		}
		((DSTextBox) TextBoxLayoutManager.currentResult).setRecID(recordKey);
	}

	/**
	 * Runs after all children of this pass are in the result, so alignment offsets can be applied
	 * to each of them.
	 */
	private DSTextBox finishBox(DSTextBox result) {
		fixedY = -1;
		int verticalStartPos = 0;
		if (applyDeIndent) {
			int vTmp = TextBoxLayoutManager.spaceManager.getMaxBox()[1];
			int vCH = TextBoxLayoutManager.spaceManager.getContainerHeight();
			// Offsets apply only to fixed-height boxes whose content is shorter than the
			// container. With container 100 and content 60, middle gives 20, and bottom with
			// borders 2 and 3 gives 35.
			if (vTmp < vCH && !verticalAutoSize) {
				switch (verticalAlignment) {
					case 1 : // middle
						verticalStartPos = (vCH - vTmp) / 2;
						break;
					case 2 : // bottom
						verticalStartPos = vCH - vTmp - borderBottom - borderTop;
						break;
				}
			}
		}
		//add the vertical alignment to the children,since now we have all children
		for (int i = 0; i < result.getChildren().size(); ++i) {
			((JRVisiableResult) result.getChildren().elementAt(i))
				.setX(((JRVisiableResult) (result.getChildren().elementAt(i))).getX()
					+ borderLeft);
			((JRVisiableResult) result.getChildren().elementAt(i)).setY(
				((JRVisiableResult) (result.getChildren().elementAt(i))).getY()
					+ borderTop
					+ verticalStartPos);
		}
		// Anchor changes are applied only now, after the result has its position and content.
		applyTocAnchor();
		
				if(TextBoxLayoutManager.currentNode != null && result!=null)
				{
					// The node's page is raised to the engine's page number plus one whenever that
					// is larger than the node's current page.
					if (env.engine.communicator.getPageNum()+1 > layoutManager.currentNode.getPage())
					{
						TextBoxLayoutManager.currentNode.setPage(env.engine.communicator.getPageNum()+1);
					}
					TOCNodeCreator.setTOCNodeProperties(result,-1,layoutManager.currentNode,(JRecord)currentRecord);
					if (parentLayoutManager.currentNode != null) {
						parentLayoutManager.currentNode.add(layoutManager.currentNode);
					}
				}
		// Later passes keep their remainingHeight instead of resetting it to the template height.
		firstPass = false;
		if (JRLog.isTrace(6)) {
			 endTime = System.currentTimeMillis();
			JRLog.trace(6,6300045,new Long(endTime));
			long time = endTime - startTime; 
			JRLog.trace(6,6300046,new Long(time));
		}
		JRLog.deIndent("Textbox Creator");
		return result;
	}
	
	@Override
	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
		// Also called again after a test-mode pass, so all state is rebuilt from the template.
		unProcessedChildren.clear();
		// Must come before createTOCNode, which receives this creator's new layout manager.
		initLayoutManager();
		this.parentLayoutManager = layoutManager;
		env.createTOCNode(layoutManager, this.layoutManager, textBox);
		env.initialFormulaValueStorage(this, layoutManager);
		
		boolean inheritDataSet = ReportTools.getDataContainerLogic(textBox).isInheritDataSet(textBox);
		// A group tree is attached only when the environment finds one for this box.
		Group gp=null;//null for not find
		gp = env.getGroupTree(textBox, false, null, layoutManager);
		if (gp != null)
			((TextBoxLayoutManager)this.layoutManager).setGroupTree(gp);

		record = env.getRecord(layoutManager, textBox);
		loadProperties();
		((TextBoxLayoutManager)this.layoutManager).setCurrentRecord(record);
		
		// A record key is built only for DHTML output, a box with its own dataset and a real
		// (non-fake) record: query id plus "_" plus position, so position 5 ends in "_5".
		if(!inheritDataSet && record != null && env.engine.isDHTML() && !(record instanceof FakeRecord)){
			try {
				this.recordKey = env.getGroupQueryId(textBox) + "_" + record.getPosition();
			} catch (JRScheduleException excep) {
				// If the query id cannot be read, the error is logged and the record is still
				// added to the map under the current key.
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300002, excep);
				}
			}
			
			env.addRecordItemInRecMap(this.recordKey,record);
		}
		
		//Processing placeholder formula
		try{
			// Placeholder formula failures are logged but not rethrown, so layout goes on.
			env.calculatePLFormula(this.TextBoxLayoutManager, this.textBox);
		} catch(Exception ex){
			if(JRLog.isError(2)) {
				JRLog.error(2, 2300003, ex);
			}
		}
	}

	/**
	 * @see jet.rptengine.creator.JRCreator#getTemplate()
	 */
	@Override
	public JRObjectTemplate getTemplate() {
		return textBox;
	}

	
}
