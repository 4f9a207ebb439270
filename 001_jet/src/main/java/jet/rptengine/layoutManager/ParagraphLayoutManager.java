/*
 * Lays out the contents of one report paragraph into lines and turns each finished line into
 * children of a DSParagraph result. Each component is routed to float, block or inline layout.
 * Inline layout fills a ParagraphLine, then keeps opening continuation lines for components that
 * did not fit, and advances the space manager's flow position by each line's spacing. PFinish
 * flushes the last open line and any deferred floats. When a line reports a break, layout stops
 * and pendingBreak is set; getUnproessedComps and afterBreak then carry the leftovers into the
 * next area. init and setAvailableSpace must run before layout, because addComp writes to
 * currentResult and measures Y from startY.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.JetRptRectangle;
import jet.report.SubReportLinks;
import jet.rptengine.JCommunicator;
import jet.rptengine.creator.ExecuteEnv;

/**
 * Flow layout manager for a single paragraph. It keeps one open line (inlineL) across calls, so
 * the order of add, PFinish and afterBreak calls matters.
 */
public class ParagraphLayoutManager extends BasicFlowLayoutManager {
    /**
     * Alignment code copied into each newly created ParagraphLine.
     */
    private int paragraphAlignment = 0;
    private int firstLineIndent = 0;
    private int leftIndent = 0;
    private int rightIndent = 0;
    /**
     * When proportionalSpacing is true this is a multiplier of text height. Otherwise it is a
     * fixed line pitch, and a negative value is used by its absolute size.
     */
    private float lineSpacing = 1.0f;
    /**
     * Left and right margins are passed to the space manager each time a line's available width is
     * measured.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;

    /**
     * Top of the paragraph's available space, set in setAvailableSpace; addComp subtracts it so
     * result children carry Y relative to the paragraph.
     */
    private int startY;
    /**
     * Set when a line reports a break. getUnproessedComps and afterBreak clear it, and PFinish
     * returns it.
     */
    private boolean pendingBreak = false;
    /**
     * X of the current line slot, taken from element 0 of the space manager's availability result.
     */
    private int lineX;
    /**
     * Flow position read from the space manager when a line is measured; it is also the Y restored
     * when a line ends up with zero height.
     */
    private int usedY;
    /**
     * Width of the current line slot, taken from element 2 of the space manager's availability
     * result.
     */
    private int lineWidth = 0;
    /**
     * Subtracted on both sides of every line, so it reduces line width by twice its value.
     */
    private int padding = 0;
    private boolean proportionalSpacing = true;

    /**
     * Indent used for the first line of a paragraph, while hangingIndent replaces it on every
     * continuation line opened after an overflow.
     */
    private int firstIndent = 0;
    private int hangingIndent = 0;

    /**
     * Added to the Y of a paragraph's first line; afterSpacing is only stored and returned by
     * getAfterSpacing.
     */
    private int beforeSpacing = 0;
    private int afterSpacing = 0;

    /**
     * Copied into each new line on creation.
     */
    private boolean layoutBreakLine = false;
    private boolean newParagraph = false;	//this flag is only use to check whether a line is first line of the paragraph
	/**
	 * Kept here so that a line created later still receives it; setAllFieldKey also pushes it to
	 * the current line.
	 */
	private Vector allFieldKey;	//save all fields key in this para
	private Vector splitWidths; //save all fields split width in this para
	
    public ParagraphLayoutManager(){}

    /**
     * The space manager must be set here or through setSpaceManager before any layout, since every
     * layout step reads and moves its flow position.
     */
    public ParagraphLayoutManager(SpaceManager sm) {
        spaceManager = sm;
    }

    /**
     * Records the component in components, then lays it out. Returns true only when layout stopped
     * at a break.
     */
    @Override
    public boolean add(JRObjectResult comp) {
        components.add(comp);
        if (layoutComp(comp)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lays out without appending to components; afterBreak uses it to replay elements that were
     * held back during a break.
     */
    public boolean add1(JRObjectResult comp) {
        if (layoutComp1(comp)) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean layoutComp1(JRObjectResult comp) {
        // A template Float value other than 2 sends the component to floatLayout, which never
        // reports a break here. Otherwise display 0 goes to blockLayout and any other display
        // value goes to inlineLayout. A true result from either of those sets pendingBreak.
        if (((JRObjectTemplate)comp.getTemplate()).Float.intValue() != 2) {
            floatLayout(comp);
        } else {
            if (((JRObjectTemplate)comp.getTemplate()).display.intValue() == 0) {
                if (blockLayout(comp)) {
                    pendingBreak = true;
                    return true;
                }
            } else if (inlineLayout(comp)) {	//INLINE
                pendingBreak = true;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean layoutComp(JRObjectResult comp) {
        // Same routing as layoutComp1. A float component always yields false, and block or inline
        // layout yields true only when it reports a break.
        if (((JRObjectTemplate)comp.getTemplate()).Float.intValue() != 2) {
            floatLayout(comp);
        } else {
            if (((JRObjectTemplate)comp.getTemplate()).display.intValue() == 0) {
                if (blockLayout(comp)) {
                    pendingBreak = true;
                    return true;
                }
            } else if (inlineLayout(comp)) {	//INLINE
                pendingBreak = true;
                return true;
            }
        }
        return false;
    }

    /**
     * True when there is no current line, when both of its lists are null, or when both are empty;
     * false when either list holds something.
     */
    public boolean isEmpty() {
        if(inlineL != null && (inlineL.getUnProcessComps() != null  || inlineL.getElements() != null)){
            boolean unp= inlineL.getUnProcessComps().isEmpty();
            boolean el= inlineL.getElements().isEmpty();
            if((unp == true) && (el == true)){
                return true;
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * Clears the break flags on this manager and on the current line. It returns what must be
     * carried past the break: the line's unprocessed components if there are any, otherwise its
     * placed elements. A current line must exist.
     */
    @SuppressWarnings("unchecked")
	public Vector getUnproessedComps() {
        pendingBreak = false;
        inlineL.breaking = false;
        if (!inlineL.getUnProcessComps().isEmpty()) {
            return inlineL.getUnProcessComps();
        } else {
            return inlineL.getElements();
        }
    }

    /**
     * Places an inline component into the current line. If the line completes, it keeps opening
     * continuation lines for the leftovers until none remain, addElement places nothing, or a
     * break is reported. Returns true only on a break, and leaves the line intact so
     * getUnproessedComps can hand over what is left.
     */
    @SuppressWarnings("unchecked")
    @Override
	protected boolean inlineLayout(JRObjectResult comp) {
        Vector floatComp = new Vector();
        Vector others = new Vector();

        usedY = spaceManager.getFlowPosition(); //now is last comp's y with all comp's height!

        int left = marginLeft;
        int right = marginRight;
        int r =  marginRight;
        // l and r are read only by the split-field width check in the overflow loop below.
        int l = Math.max(marginLeft, leftIndent);
        boolean firstLine = false;
        // The first line is created lazily with firstIndent and beforeSpacing applied. Example:
        // lineX 0, lineWidth 500, padding 0, firstIndent 20, usedY 100 and beforeSpacing 6 give x
        // 20, y 106 and width 480. Paragraph settings are copied in at this point, so later
        // changes reach the line only through setters that forward to inlineL.
        if (inlineL == null) {
        	lineInfo = spaceManager.calAvailableWidth(usedY, left, right); //include marginLeft, marginRight
        	lineX = lineInfo[0];
            lineWidth = lineInfo[2];
            inlineL = new ParagraphLine(lineX + padding + firstIndent, usedY + beforeSpacing,
                    lineWidth - 2 * padding - firstIndent,spaceManager.getContainerHeight() - usedY - beforeSpacing);
            inlineL.setParagraphAlignment(paragraphAlignment);
            inlineL.setSpacingLineInfo(proportionalSpacing, lineSpacing);
            inlineL.setIsLayoutBreakLine(layoutBreakLine);
            inlineL.setContainerMaxH(spaceManager.getContainerHeight());
            if(allFieldKey != null){	//if para has fields, set all fields key for the new created line
            	inlineL.setAllFieldKey(allFieldKey);
            }
            if(splitWidths != null){ //set para all split field's split width for the line as line's info
            	inlineL.setSplitWidth(splitWidths);
            }
        }
        // newParagraph decides whether an empty line that is re-initialised below gets the
        // first-line indent and before spacing.
        if(newParagraph){
             firstLine = true;
        }
       if (inlineL.isEmpty()) {
           // if this is first line of overflowed paragraph text
            lineInfo = spaceManager.calAvailableWidth(usedY, left, right);
            lineX = lineInfo[0];
            lineWidth = lineInfo[2];
            int rr = 0;
            int	ll = 0;
            int first = 0;
            int before = 0;

            // Left indent applies only when the slot starts at x 0, and right indent only when the
            // slot reaches the container's right edge.
            if (lineX == 0) {
                ll = leftIndent;
            }
            if (lineX + lineWidth >= spaceManager.getContainerWidth()) {
            	rr = rightIndent;
            }
            if(firstLine){
                first = firstIndent;
                before = beforeSpacing;
            }
            // Example with firstLine true: lineX 0, padding 0, firstIndent 20 and leftIndent 10
            // give newX 30. With lineWidth 500 reaching a container 500 wide and rightIndent 8,
            // newWidth is 500 - 0 - 20 - 10 - 8 = 462.
            int newX = lineX + padding + first + ll;
            int newY = usedY + before;
            int newWidth  = lineWidth - 2 * padding - firstIndent - ll - rr;
            int newHeight = spaceManager.getContainerHeight() - usedY - beforeSpacing;
            inlineL.init(newX,newY,newWidth,newHeight);
            inlineL.setSpacingLineInfo(proportionalSpacing, lineSpacing);
            spaceManager.setFlowPosition(beforeSpacing);
        }
        // When addElement returns false the component stays in the open line, and later components
        // or PFinish complete that line.
        if (inlineL.addElement(comp)) {
            // A break stops layout with the line intact, so the caller can move to a new area and
            // resume through getUnproessedComps and afterBreak.
            if (inlineL.isBreaking()) {
                pendingBreak = true;
                return true;
            }
            // The line is marked over before dealWithLine finalises it. setMaxX and addComp then
            // emit its elements into the paragraph result.
            inlineL.setLineOver(true);

            if (layoutBreakLine == true) {
                inlineL.dealWithLine(true);
            } else {
                inlineL.dealWithLine(true );
            }
            setMaxX(inlineL);
            addComp(inlineL);

            int lh = inlineL.getLineHeight();
            int tH = inlineL.getLineTextHeight();

            // Proportional example: line height 20, text height 16 and lineSpacing 1.5 advance the
            // flow by 20 + 16 * 0.5 = 28. Fixed example: lineSpacing 24 advances by 24 for a
            // 20-high line and by 30 for a 30-high line. A lineSpacing of -18 advances by 18. A
            // zero line height restores usedY instead.
            if (lh != 0) {
                if (proportionalSpacing) {
                    spaceManager.setFlowPosition((int)(lh + tH * (lineSpacing -1)));
                } else {
                    if (lineSpacing > 0) {
                        if (inlineL.getLineHeight() > lineSpacing) {
                            spaceManager.setFlowPosition(lh);
                        } else {
                            spaceManager.setFlowPosition((int) lineSpacing);
                        }

                    } else {
                        spaceManager.setFlowPosition((int) Math.abs(lineSpacing));
                    }
                }
            } else {
                 spaceManager.setY(usedY);
            }
            // it's a paragraph overflow when can't add a element.
            Vector line = inlineL.getElements();
            Vector unProcess = inlineL.getUnProcessComps();
            // Pending floats are repositioned against the finished line's elements and the
            // leftovers before the next line is measured.
            if (floatElements.size() > 0 && line.size() != 0) {
                processFloat(line, unProcess);
            }

            // With nothing left over, the line is dropped so the next inline component starts a
            // fresh line through the creation branch.
            if (unProcess.size() == 0) {
                inlineL = null;
            }

            // Each pass measures a new slot at the current flow position and re-initialises the
            // same line object with hangingIndent. It then places what it can of the leftovers and
            // emits the line, refreshing unProcess from it.
            while (unProcess != null && unProcess.size() != 0) {
                usedY = spaceManager.getFlowPosition();
                if(inlineL.getSplitType() != -1){ //if the para overflow page and has special text in, need check it is last text of the para
                	if(unProcess.size() == 1){ //only one field in one line
                		int[] rect = new int[3];
                		JRVisiableResult unPro = (JRVisiableResult)(unProcess.get(0));
        				int unProudceWidthofLastField = unPro.getWidth();
        	            switch(inlineL.getSplitType()){
        	                case 3:
        	                case 2:{
        	                        // For split type 2 or 3 with a single leftover: if its width
        	                        // fits between l and r, the next Y with that much free width
        	                        // is looked up, and the line becomes a max line when the slot
        	                        // spans the whole container. Otherwise a full-width slot is
        	                        // looked up and the line is always marked max. The flow Y is
        	                        // moved to the found position in either case.
        	                        if(unProudceWidthofLastField <= spaceManager.getContainerWidth() - l - r ){
        	                            rect = spaceManager.getNextAvailableY(unProudceWidthofLastField, left, right);
        	                            usedY = rect[1];
        	                            if(rect[2] == spaceManager.getContainerWidth()){
        	                            	inlineL.setIsMaxLine(true); //current inline field's has align beak maxwidth
        	                            }
        	                        }else{
        	                        	rect = spaceManager.getNextAvailableY(spaceManager.getContainerWidth(), left, right);
        	                        	usedY = rect[1];
        	                        	inlineL.setIsMaxLine(true);
        	                        }
        	                        spaceManager.setY(usedY);
        	                        break;
        	                      }
        	            }
        	        }
                }
                //the component is not a finished paragraph text.
                lineInfo = spaceManager.calAvailableWidth(usedY, left, right);
                lineX = lineInfo[0];
                lineWidth = lineInfo[2];
                // A negative width means there is no horizontal room at this Y, so the next
                // available slot supplies x, y and width instead.
                if(lineWidth < 0){
                	lineInfo = spaceManager.getNextAvailableY();
                	lineX = lineInfo[0];
                	usedY = lineInfo[1];
                	lineWidth = lineInfo[2];
                }
                int rr = 0; //calculate the right indent value
                int	ll = 0; //calculate the left indent value

                if (lineX == 0) {
                    ll = leftIndent;
                }
                if(lineX + lineWidth >= spaceManager.getContainerWidth()){
                    rr = rightIndent;
                }

                // Example: lineX 0, padding 0, hangingIndent 15, leftIndent 10, and lineWidth 500
                // reaching a container 500 wide with rightIndent 8 give newx 25 and newwidth 500 -
                // 0 - 15 - 10 - 8 = 467. No before spacing is added on continuation lines.
                int newx = lineX + padding + hangingIndent+ ll;
                int newy =usedY;
                int newwidth = lineWidth - 2 * padding - hangingIndent - ll - rr;
                int newheight = spaceManager.getContainerHeight() - usedY;

                inlineL.init(newx, newy, newwidth, newheight);
                inlineL.setSpacingLineInfo(proportionalSpacing, lineSpacing);

                // The no-argument addElement continues from the components the line still holds as
                // unprocessed.
                if ( inlineL.addElement()) {
                    if (inlineL.isBreaking()) {
                        pendingBreak = true;
                        return true;
                    }
                    inlineL.setLineOver(true);
                    inlineL.dealWithLine(true);
                    setMaxX(inlineL);
                    addComp(inlineL);


                    int nextLh = inlineL.getLineHeight();
                    int nextTh = inlineL.getLineTextHeight();

                    if (nextLh != 0) {
                        if (proportionalSpacing) {
                            spaceManager.setFlowPosition((int)(nextLh + nextTh * (lineSpacing -1)));
                        } else {
                            if (lineSpacing > 0) {
                                if (inlineL.getLineHeight() > lineSpacing) {
                                    spaceManager.setFlowPosition(nextLh);
                                } else {
                                    spaceManager.setFlowPosition((int) lineSpacing);
                                }
                            } else {
                                spaceManager.setFlowPosition((int) Math.abs(lineSpacing));
                            }
                        }
                    } else {
                        spaceManager.setY(usedY);
                    }
                    // it's a paragraph overflow when can't add a element.
                    Vector nextLine = inlineL.getElements();
                    unProcess = inlineL.getUnProcessComps();
                    if (floatElements.size() > 0 && nextLine.size() != 0) {
                        processFloat(nextLine, unProcess);
                    }
                } else { // not added anything, avoid the circle.
                    break;
                }
            }
        }
        // Reaching here means no break occurred. The flag is cleared and false returned, even when
        // the component still waits in an open line.
        pendingBreak = false;
        return false;
    }


    /**
     * Starts a fresh DSParagraph for the template, and addComp adds to it. Line state such as
     * inlineL and the paragraph settings are left as they are.
     */
    @Override
    public void init(JetRptRectangle template, ExecuteEnv env) {

        this.env = env;
        currentResult = new DSParagraph();
        currentResult.setTemplate(template);
    }

    public int getStartX(){
		return spaceManager.getX();
	}

    /**
     * Closes the paragraph by completing any open or non-empty line, marking it as the end line,
     * emitting its elements and advancing the flow by its spacing; deferred floats are then laid
     * out. If completing the line hits a break, it returns true at once, and the line and floats
     * are left for after the break.
     */
    @SuppressWarnings("unchecked")
	public boolean PFinish() {
        if (inlineL != null && (!inlineL.isOver() || !inlineL.isEmpty())) {
        	inlineL.setLineOver(true);
            if (inlineL.finishLine() ) {
                pendingBreak = true;
                return true;
            }

            // Marks the line as the paragraph's last one before dealWithLine finalises it.
            inlineL.setEndline(true);
            inlineL.dealWithLine(true);
            setMaxX(inlineL);
            addComp(inlineL);

            int lh = inlineL.getLineHeight();
            int th = inlineL.getLineTextHeight();
            if (lh != 0) {
                if (proportionalSpacing) {
                    spaceManager.setFlowPosition((int)(lh + th * (lineSpacing -1)));
                } else {
                    if (lineSpacing > 0) {
                        if (inlineL.getLineHeight() > lineSpacing) {
                            spaceManager.setFlowPosition(lh);
                        } else {
                            spaceManager.setFlowPosition((int) lineSpacing);
                        }
                    } else {
                        spaceManager.setFlowPosition((int) Math.abs(lineSpacing));
                    }
                }
            } else {
                spaceManager.setY(usedY);
            }
            // components is cleared only after a line is emitted, so after a break it still holds
            // what was added.
            components.clear();
        }
        // Floats are laid out after the text and the list is cleared so they are not placed twice.
        if(!floatElements.isEmpty()){
            for(int i=0;i<floatElements.size();i++){
	            floatLayout((JRObjectResult)floatElements.get(i));
            }
            floatElements.clear();
        }
        // Returns the current flag, which may still be set from a break in an earlier layout call
        // that has not been cleared.
        return pendingBreak;
    }

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public SpaceManager getSpaceManager() {
        return this.spaceManager;
    }

    public void setParagraphAlignment(int alignment) {
        paragraphAlignment = alignment;
    }
    /**
     * Stored apart from firstIndent. Line layout reads firstIndent from setFirstAndHangingIndent,
     * and this value is only returned by getFirstLineIndent.
     */
    public void setFirstLineIndent(int firstIndent) {
        firstLineIndent = firstIndent;
    }
    /**
     * Added to lines that start at x 0, and also used as the minimum left edge in the split-field
     * width check.
     */
    public void setLeftIndent(int leftIndent) {
        this.leftIndent = leftIndent;
    }
    public void setRightIndent(int rightIndent) {
        this.rightIndent = rightIndent;
    }
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
	public float getLineSpacing() {
		 return this.lineSpacing ;
	}
    public int getParagraphAlignment() {
        return paragraphAlignment;
    }
    public int getFirstLineIndent() {
        return firstLineIndent;
    }
    public int getLeftIndent() {
        return leftIndent;
    }
    public int getRightIndent() {
        return rightIndent;
    }
    /**
     * Only left and right are read by layout here; top and bottom are stored.
     */
    public void setMargin(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }


    /**
     * Last flow position read from the space manager by inlineLayout, or the origin set by
     * setAvailableSpace.
     */
    public int getUsedY() {
        return usedY;
    }


    public int getStartY() {
        return startY;
    }


    public int getWidth(){
        return spaceManager.getContainerWidth();
    }

    public int getX(){
        return spaceManager.getX();
    }
    @Override
    public void rollback(int index, int formerUsedY){
        spaceManager.setFlowPosition(formerUsedY);
    }
    @Override
    public void setAvailableSpace(int x, int y, int width, int height){
    	usedY = y;
        startY = y;
        containerHeight = height;
        containerWidth = width;
    }

    @Override
    protected void addComp(Line l) {
        Vector comps = l.getElements();
        JRObjectResult prevComp = null;
        for (int i = 0; i < comps.size(); i++) {
            JRObjectResult comp = (JRObjectResult) comps.get(i);
            // Template position 1 offsets the component by the template's own x and y units before
            // conversion.
            if (((JRObjectTemplate)comp.getTemplate()).position.intValue() == 1) {
                int x = ((JRObjectTemplate)comp.getTemplate()).x.getUnit();
                int y = ((JRObjectTemplate)comp.getTemplate()).y.getUnit();
                ((JRVisiableResult)comp).setX(((JRVisiableResult)comp).getX() + x);
                ((JRVisiableResult)comp).setY(((JRVisiableResult)comp).getY() + y);
            }
            if (comp instanceof DSParagraphText && ((DSParagraphText) comp).getIsField()) {
                DSField df = null;
                int resolution = env.engine.communicator.getResolution();
                // For this type the text is stored as the string value with runtime conversion and
                // the engine's encodings, and the cascaded render gets exactly one line.
                if (comp.getTemplate().getObjectType() == 257) {
                    df = new DSField();
                    df.setResolution(resolution);
                    df.setTemplate(comp.getTemplate());
                    df.setTemplateIndex((short) ((JRObjectTemplate)comp.getTemplate()).getTemplateIndex());
                    df.setStringValue(((DSParagraphText) comp).getText());
                    df.setWidth(((DSParagraphText) comp).getWidth());
                    df.setHeight(((DSParagraphText) comp).getHeight());
                    df.setX(((DSParagraphText) comp).getX());
                    // Example: startY 100 and text Y 130 give a field Y of 30 inside the
                    // paragraph.
                    df.setY(((DSParagraphText) comp).getY() - startY);
                    df.setRuntimeComvert(true);
                    df.setFromEncoding(env.engine.communicator.getFromEncoding());
                    df.setToEncoding(env.engine.communicator.getToEncoding());

                    RenderText renderText = (RenderText)df.getRenderWithCascade();
                    int[][] pos = new int[1][2];
                    pos[0][0] = ((DSParagraphText) comp).getTextX();
                    pos[0][1] = ((DSParagraphText) comp).getTextY();
                    renderText.setEveryLinePos(pos);
                    renderText.setWidth(df.getWidth());
                    renderText.setHeight(df.getHeight());

                    Vector vl = new Vector();
                    vl.addElement(((DSParagraphText) comp).getText());
                    renderText.setVLines(vl);
                } else if (comp.getTemplate().getObjectType() == 258) {
                    df = new DSDBField();
                    df.setResolution(resolution);
                    // A present database value is stored and marked savable; without one the field
                    // is flagged as a piece of a split paragraph field.
                    if(((DSParagraphText) comp).getDbValue()!= null){
                        ((DSDBField) df).setValue(((DSParagraphText) comp).getDbValue());
                        ((DSDBField) df).setCanBeSaveDbValue(true);
                    }else{
                    	((DSDBField) df).setIsParapraphSplitField(true);
                    }
                    df.setTemplate(comp.getTemplate());
                    df.setTemplateIndex((short) ((JRObjectTemplate)comp.getTemplate()).getTemplateIndex());
                    df.setStringValue(((DSParagraphText) comp).getText());
                    df.setWidth(((DSParagraphText) comp).getWidth());
                    df.setHeight(((DSParagraphText) comp).getHeight());
                    df.setX(((DSParagraphText) comp).getX());
                    df.setY(((DSParagraphText) comp).getY() - startY);
                    df.setRuntimeComvert(true);
                    df.setFromEncoding(env.engine.communicator.getFromEncoding());
                    df.setToEncoding(env.engine.communicator.getToEncoding());

                    RenderText renderText = (RenderText)df.getRenderWithCascade();
                    int[][] pos = new int[1][2];
                    pos[0][0] = ((DSParagraphText) comp).getTextX();
                    pos[0][1] = ((DSParagraphText) comp).getTextY();
                    renderText.setEveryLinePos(pos);
                    renderText.setWidth(df.getWidth());
                    renderText.setHeight(df.getHeight());

                    Vector vl = new Vector();
                    vl.addElement(((DSParagraphText) comp).getText());
                    renderText.setVLines(vl);

                    // The break range is the text's start character and its split width, falling
                    // back to the whole text length when the split width is 0. For example, text
                    // "Total" starting at 0 with no split width gives [0, 5].
                    int[][] breakPos = new int[1][2];
                    breakPos[0][0] = ((DSParagraphText) comp).getStartCharNum();
                    int bl = ((DSParagraphText) comp).getSplitWidth();
                    if(bl == 0){
                    	bl = ((DSParagraphText) comp).getText().length();
                    }
                    breakPos[0][1] = bl;
                    renderText.setLineBreakPos(breakPos);

                    int[] everyLineHs = new int[1];
                    everyLineHs[0] = 0;
                    renderText.setEveryLineHeight(everyLineHs);
                } else if (comp.getTemplate().getObjectType() == 260) {

                    // The field type is read before the DSSystemField is built; types 17 and 18
                    // also carry the query id of the paragraph text.
                    int type = comp.getTemplate().getFieldType(df);
                    df = new DSSystemField();
                    //set query id if exist
                    if (type == 17 || type == 18) {
                        ((DSSystemField)df).setQueryID(((DSParagraphText) comp).getQueryID());
                    }
                    df.setResolution(resolution);
                    df.setTemplate(comp.getTemplate());
                    df.setTemplateIndex((short) ((JRObjectTemplate)comp.getTemplate()).getTemplateIndex());

                    df.setWidth(((DSParagraphText) comp).getWidth());
                    df.setHeight(((DSParagraphText) comp).getHeight());
                    df.setX(((DSParagraphText) comp).getX());
                    df.setY(((DSParagraphText) comp).getY() - startY);

                    // Unlike the two branches above, this builds its own RenderText and attaches
                    // it with setRender, with the break range and a single line from 0 to 1.
                    RenderText renderText = new RenderText(df);
                    int[][] pos = new int[1][2];
                    pos[0][0] = ((DSParagraphText) comp).getTextX();
                    pos[0][1] = ((DSParagraphText) comp).getTextY();
                    renderText.setEveryLinePos(pos);
                    renderText.setWidth(df.getWidth());
                    renderText.setHeight(df.getHeight());

                    int[][] breakPos = new int[1][2];
                    breakPos[0][0] = ((DSParagraphText) comp).getStartCharNum();
                    int bl = ((DSParagraphText) comp).getSplitWidth();//handle split fix for split field which has default value
                    if(bl == 0){
                    	bl = ((DSParagraphText) comp).getText().length();
                    }
                    breakPos[0][1] = bl;
                    renderText.setLineBreakPos(breakPos);

                    Vector vl = new Vector();
                    vl.add(((DSParagraphText) comp).getText());
                    renderText.setVLines(vl);
                    df.setLineBreakPos(breakPos);
           			df.setRender(renderText);
          			df.setStartLine(0);
          			df.setEndLine(1);

                    // The database value is saved only when it is non-null and the type is outside
                    // the listed set.
                    if (type != 8 &&
                            type != 2 &&
                            type != 3 &&
                            type != 12 &&
                            type != 16 &&
                            type != 13 &&
                            type != 19 &&
                            type != 20 &&
                            type != 21 &&
                            ((DSParagraphText) comp).getDbValue() != null) {
                        ((DSSystemField) df).setValue(((DSParagraphText) comp).getDbValue());
                        ((DSSystemField) df).setCanBeSaveDbValue(true);
                    }
                } else if (comp.getTemplate().getObjectType() == 261) {
                    // The parameter value comes from the text's database value; the displayed text
                    // becomes both the string value and a one-element selected list.
                    df = new DSParameterField();
                    df.setResolution(resolution);
                    df.setTemplate(comp.getTemplate());
                    df.setTemplateIndex((short) ((JRObjectTemplate)comp.getTemplate()).getTemplateIndex());

                    df.setWidth(((DSParagraphText) comp).getWidth());
                    df.setHeight(((DSParagraphText) comp).getHeight());
                    df.setX(((DSParagraphText) comp).getX());
                    df.setY(((DSParagraphText) comp).getY() - startY);

                    ((DSParameterField) df).setValue(((DSParagraphText) comp).getDbValue());
                    Vector vl = new Vector();
                    vl.add(((DSParagraphText) comp).getText());
                    ((DSParameterField) df).setSelectedValues(vl);
                    ((DSParameterField) df).setStrValue(((DSParagraphText) comp).getText());

                    RenderText renderText = new RenderText(df);
                    int[][] pos = new int[1][2];
                    pos[0][0] = ((DSParagraphText) comp).getTextX();
                    pos[0][1] = ((DSParagraphText) comp).getTextY();
                    renderText.setEveryLinePos(pos);
                    renderText.setWidth(df.getWidth());
                    renderText.setHeight(df.getHeight());

                    Vector vll = new Vector();
                    vll.add(((DSParagraphText) comp).getText());
                    renderText.setVLines(vll);

                    df.setRender(renderText);
                }

             JRObjectTemplate fTemplate = (JRObjectTemplate) df.getTemplate();
            //process field hyperlink
            if(fTemplate.isLinkable() && !env.engine.isPipe()){
				String reportName = null;
				try {
					JetProperty jetp = fTemplate.getLinkProperty();
					if (jetp != null && jetp instanceof JetLink) {
						SubReportLinks fl = (SubReportLinks) ((JetLink) jetp).getValue();
						if (((JetLink) jetp).linkReport()) {
							if(fl.rptName != null && fl.rptName.length() != 0 && !env.engine.isDHTML){
								// Only the first element of the parsed name is kept, for use as
								// the error-tracking key if linking fails.
								String [] s = JetRptField.parseRptName(((JetLink)jetp).getReportName());
								reportName= s[0];
								// One-element array used as an out-parameter; getLinkedReport
								// fills it with the query id passed to setLink.
								int[] queryID = new int[1];
								int queryindex = ((JCommunicator) env.engine.getCommunicator()).getLinkedReport(fTemplate,
										this.currentRecord, env.engine, queryID);
								df.setLink(queryindex,-1,queryID[0]);
							}
						} else {//for url use
						    String strurl = fl.urlValue;
						    if (strurl != null && strurl.length() > 0) {
								int nLinkedInfoIndex = ((JCommunicator) env.engine.getCommunicator()).setLinkedInfo(
										(JetLink) jetp,this.currentRecord, env.engine);
								df.setLink(-1, -1, nLinkedInfoIndex);
                            }
						}
					}
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					// reportName is set only on the report-link path, so URL failures are logged
					// but not added to the error list. A report name is added and reported to the
					// listener once, on its first failure.
					if(reportName != null && !((JCommunicator) env.engine.getCommunicator()).getErrSubReport().contains(reportName)){
						((JCommunicator) env.engine.getCommunicator()).getErrSubReport().add(reportName);
						if(env.getRptListener() != null){
							env.getRptListener().noteError(Thread.currentThread(), e, 0,e.getMessage());
						}
					}
				}
            }//end of process field hyperlink

                df.setAllCompLevelValues(((JRVisiableResult) comp).getAllCompLevelValues());
                // Resolution is set while the field is built and reset to -1 before the field
                // joins the result.
                df.setResolution(-1);
                currentResult.add(df);
            } else if (comp instanceof DSControlSymbol) {
                // A control symbol becomes an empty paragraph text flagged as a tab, keeping its
                // size and its position relative to startY.
                DSParagraphText tt = new DSParagraphText();
                tt.setText("");
                tt.setWidth(((DSControlSymbol) comp).getWidth());
                tt.setHeight(((DSControlSymbol) comp).getHeight());
                tt.setX(((DSControlSymbol) comp).getX());
                tt.setY(((DSControlSymbol) comp).getY() - startY);
                tt.setIsTab(true);
                tt.setTemplate(comp.getTemplate());
                tt.setTemplateIndex((short) ((JRObjectTemplate)comp.getTemplate()).getTemplateIndex());
                currentResult.add(tt);
            } else {
                // Plain components are added with their Y made relative to startY.
                if (prevComp == null) {
                    ((JRVisiableResult)comp).setY(((JRVisiableResult)comp).getY() - startY);
                    currentResult.add(comp);
                } else {
                    ((JRVisiableResult)comp).setY(((JRVisiableResult)comp).getY() - startY);
                    currentResult.add(comp);
                }
            }
            prevComp = comp;
        }
        env.setCurrentQueryID(-1); //release query info if exist
    }

    @SuppressWarnings("unchecked")
    @Override
	public boolean afterBreak() {
        Vector comps = (Vector) elements.clone();
        elements.clear();
        if (!comps.isEmpty()) {
            for (int i = 0; i < comps.size(); i++) {
                add1((JRObjectResult) comps.get(i));
            }
        }
        pendingBreak = false;
        return false;
    }
    public void setSpacingType(boolean proportionalSpacing) {
        // Selects between the proportional and fixed interpretations of lineSpacing used whenever
        // a line advances the flow.
        this.proportionalSpacing = proportionalSpacing;
    }

    public boolean getSpacingType(){
        return this.proportionalSpacing;
    }
    /**
     * firstIndent applies to the first line of a paragraph, and HangingIndent to every
     * continuation line opened in inlineLayout's overflow loop.
     */
    public void setFirstAndHangingIndent(int firstIndent, int HangingIndent) {
        this.firstIndent = firstIndent;
        this.hangingIndent = HangingIndent;
    }
    public void setBeforeAndAfterSpacing(int beforeSpacing, int afterSpacing) {
        this.beforeSpacing = beforeSpacing;
        this.afterSpacing = afterSpacing;
    }

    public int getAfterSpacing(){
        return this.afterSpacing ;
    }

    /**
     * Copied into each new line when it is created; an existing line keeps its earlier value.
     */
    public void setIsLayoutBreakLine(boolean layoutBreakLine) {
        this.layoutBreakLine = layoutBreakLine;
    }

    /**
     * Must be set before the paragraph's text is laid out, because an empty line is re-initialised
     * with first-line indent and before spacing only while this is true.
     */
    public void setIsANewParagraph(boolean newParagraph) {
        this.newParagraph = newParagraph;
    }
    
    public void setAllFieldKey(Vector fieldKey){
    	// Pushed to the current line as well as kept, so both the open line and lines created
    	// later see the same keys.
    	if(inlineL != null){
   		 	inlineL.setAllFieldKey(fieldKey);
    	}
   	 allFieldKey = fieldKey;
   }
    
    public Vector getAllFieldKey(){
    	// Returns the current line's keys while a line is open, otherwise the paragraph-level
    	// value.
    	if(inlineL != null){
    	  return inlineL.getAllFieldKey(); //for all fields in current line
    	}
  		return allFieldKey;
  	 }
    
    public void setSplitWidth(Vector widths){
    	// Same pattern as setAllFieldKey: applied to the open line and kept for lines created
    	// later.
    	if(inlineL != null){
   		 inlineL.setSplitWidth(widths);
    	}
   	 splitWidths = widths;
   }
    
    public Vector getSplitWidth(){
    	// Returns the open line's split widths when there is one, otherwise the paragraph-level
    	// value.
    	if(inlineL != null){
    	  return inlineL.getSplitWidth(); //for current line
    	}
  		return splitWidths;
  	 }
}
