/*
 * Lays out one report paragraph. It turns the paragraph template's elements into a DSParagraph
 * result made of text pieces, tab symbols, fields and pictures, placed by a
 * ParagraphLayoutManager. init(LayoutManager) must run before doLayout: it builds the layout
 * manager on the parent's space manager, resolves the group and record, and fills
 * unProcessedChildren through collectChildren. doLayout feeds queued text pieces and then each
 * child's result to the layout manager in template order; when the manager reports a break it sets
 * stateCode to 3 and either returns the partial result or, on a final pass, resets and returns
 * null. The textSegment queue and the manager's pending components carry work left from a break
 * into the next doLayout call.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSControlSymbol;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSPicture;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.NoRecordsFoundException;
import jet.exception.UserException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.rptengine.JSysFieldCreater;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphLayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptengine.layoutManager.TextBoxLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.Converter;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Creator for a paragraph container. It keeps the layout state of one paragraph between doLayout
 * calls, so an instance stays bound to one paragraph template and its ExecuteEnv.
 */
public class ParagraphCreator extends ContainerCreator
{
    /**
     * Null after the no-argument constructor; init(LayoutManager), doLayout and collectChildren
     * read it without a null check.
     */
    private JetRptParagraph paragraph = null;  

    /**
     * Rebuilt by each call of the private init. doLayout, layoutField and finishParagraph all work
     * through it, and its currentResult is the DSParagraph being filled.
     */
    public ParagraphLayoutManager paragraphLayoutManager = null;
    public ABSCompManager absManager = null;
    public DSParagraph dsParagraph = null;

    /**
     * Queue of DSParagraphText and DSControlSymbol pieces cut from one text segment. Pieces leave
     * the front as they are placed, and any piece left when a break returns is placed first on the
     * next doLayout call.
     */
    public java.util.ArrayList textSegment = new java.util.ArrayList();
    public int breakIndex = 0;
    
    /**
     * Record the paragraph is bound to. init(LayoutManager) fetches it from the env before
     * collectChildren runs, because suppression checks and formula values read it.
     */
    public JRecord record; 
    /**
     * Set to false by init() during construction, because record is still null at that point.
     */
    boolean pendingInit = true;   
    
    /**
     * Layout manager of the container that holds this paragraph; doLayout checks whether it is a
     * ReportBodyLayoutManager before laying out an empty broken paragraph again.
     */
    private LayoutManager parentLayout;
    
    /**
     * Stored on the result by finishParagraph. It stays empty unless init(LayoutManager) runs in
     * DHTML mode with a real record and no inherited data set, where it becomes the group query
     * id, an underscore and the record position.
     */
    private String recordId;
    
    /**
     * Timestamps for trace level 6: startTime is taken in doLayout, and finishParagraph logs the
     * difference.
     */
    private long startTime = 0;
	
	private long endTime = 0;
   
    private boolean paragraphStarted = false;
    
    /**
     * Set from outside through setIsLayoutBreakLine. setParagraphProperties passes it to the
     * layout manager only when it is true, so it must be set before doLayout.
     */
    private boolean layoutBreakLine = false;
	
	/**
	 * Paragraphs for which env.getGroupTree returned no group; once a paragraph is listed here,
	 * init(LayoutManager) skips the group lookup for it on later calls.
	 */
	private Vector AddElement = new Vector();
	
	/**
	 * Field keys of this paragraph: an empty string for each DB field turned into text, or the
	 * result hash code followed by "_1" for a split field. It is taken from, or handed to, the
	 * layout manager's field-key vector, and finishParagraph stores it on the result.
	 */
	private Vector AddRecordItemInRecMap = new Vector();
	
	/**
	 * One-element vector holding the width of the last split field result; it is handed to the
	 * layout manager as its split widths.
	 */
	private Vector afterBreak;
    
    
    /**
     * Leaves paragraph, env and the layout manager null; only recordId is set.
     */
    public ParagraphCreator()
    {
    	recordId = "";    	
    }
    
    /**
     * Stores the template and env only. The layout manager and children are built later, in
     * init(LayoutManager).
     */
    public ParagraphCreator(JetRptParagraph paragraph, ExecuteEnv env) 
    {
        super(paragraph);
        recordId = "";
        this.paragraph = paragraph;
        this.env = env;
        init();
    }
    
    /**
     * Only clears pendingInit; nothing else is prepared here.
     */
    public void init(){
        if(record==null&&pendingInit){            
            pendingInit = false;
        }
    }
    
    /**
     * Rebuilds unProcessedChildren from the paragraph elements in template order and empties
     * textSegment. Suppressed objects are dropped, and absolute ones go to the abs manager instead
     * of the flow list. The private init must run first, because absolute objects are added to
     * paragraphLayoutManager.absManager. record must be set first as well, because suppression is
     * checked against it.
     */
    private void collectChildren(){
        // Both lists are emptied from the front, so a layout that starts again after a break has
        // no leftover children or text pieces.
        while(this.unProcessedChildren.size()>0){
            this.unProcessedChildren.remove(0);
        }
        while(textSegment.size()>0){
            textSegment.remove(0);
        }
        int i=0;
        while(i<paragraph.getAllParagraphElements().size()){
           JetRptObject obj = (JetRptObject)paragraph.getAllParagraphElements().get(i);            
            if(obj instanceof JRObjectTemplate){                
               JRObjectTemplate jrObj = (JRObjectTemplate)obj;
               //abs字段需要单独创建，其他字段使用相同方式创建
               if(obj instanceof JetRptForm){
            	   
               }else if((!(jrObj instanceof JetRptParaReplaceElement)&&env.isSuppressed(jrObj,record))||(env.isSuppressIfNoRecord(jrObj,record)&&env.isNoRecord())){
                    // skip suppressed object in paragraph
               }else if((!(jrObj instanceof JetRptParaReplaceElement))&&FlowPropertyProcessor.isAbsolute(jrObj)){
                    // A plain object with absolute placement is laid out by the abs manager, not
                    // in the text flow.
                    paragraphLayoutManager.absManager.add(jrObj);
               }else if(jrObj instanceof JetRptParaReplaceElement){
                    // For a replace element, the wrapped object decides suppression, class-level
                    // denial and absolute placement. The wrapper itself is what goes into the flow
                    // list.
                    JetRptParaReplaceElement el = (JetRptParaReplaceElement)jrObj;
                    JRObjectTemplate realObj = (JRObjectTemplate)el.getObject();
                    if(env.isSuppressed(realObj,record)||(env.isSuppressIfNoRecord(realObj,record)&&env.isNoRecord())){
                        // skip suppressed object in paragraph
                    }else if(env.isDenyByCLS(paragraph,realObj)){
                        //do nothing
                    }else{
	                    if(FlowPropertyProcessor.isAbsolute(realObj)){
	                        paragraphLayoutManager.absManager.add(realObj);
	                    }else{
	                        this.unProcessedChildren.add(jrObj);
	                    }
                    }
               }else{
                   // Any other template, such as a field or picture placed directly, enters the
                   // flow as it is.
                   this.unProcessedChildren.add(jrObj);
               }
            }else{
                //ParagraphTextSegment will process here
               this.unProcessedChildren.add(obj);
            }
            i++;
        }
        // The paragraph's class-level information is dropped once every element has been checked
        // against it.
        env.removeCLSInfo(paragraph);
    }
    
    /**
     * Resets the layout state: a new ParagraphLayoutManager, also set as this creator's
     * layoutManager, with an empty ABSCompManager. doLayout calls it together with collectChildren
     * to start the paragraph over on a final pass. init(LayoutManager) gives the manager the
     * parent's space manager after this call.
     */
    private void init(JetRptParagraph paragraph, ExecuteEnv env){
        this.paragraph = paragraph;
        this.env = env;
        this.paragraphLayoutManager = new ParagraphLayoutManager();
        this.paragraphLayoutManager.init(paragraph, env);
        this.layoutManager = paragraphLayoutManager;
        paragraphLayoutManager.absManager = new ABSCompManager();
    }
    
    /**
     * Places as much of the paragraph as fits and returns the DSParagraph built so far, or null.
     * stateCode is set to 3 at each break, so the caller calls again for the rest. It is set to 0
     * when the container width is not positive, when no children are queued, or when PFinish
     * returns false. On a final pass, a break makes it reset the paragraph and return null instead
     * of a partial result.
     */
    public jet.datastream.JRVisiableResult doLayout(boolean finalPass) throws UserException, JRScheduleException, DSException, JRStopEngineException{     
        
    	// Opens a log indent that finishParagraph closes.
    	JRLog.indent("Paragraph Creator");
    	if(JRLog.isTrace(6)){
    		startTime = System.currentTimeMillis();
    		JRLog.trace(6,6300012, new Long(startTime));
    	}
        // A recycled result object of the paragraph's type is taken from the engine and bound to
        // the template first, because setParagraphProperties writes tab settings straight onto it.
        this.paragraphLayoutManager.currentResult = (DSParagraph)(env.engine.getRecycler().recycleADSObject(paragraph.getObjectType()));
        this.paragraphLayoutManager.currentResult.setTemplate(this.paragraph);
        this.paragraphLayoutManager.currentResult.setTemplateIndex((short)paragraph.getTemplateIndex());
        env.prepareFormulaValue(this, this.paragraphLayoutManager.currentResult, record);
    	
    	this.setParagraphProperties(paragraph);
    	if(isStopped()){
            informeChildrenStop();
        }
        // A container with no positive width cannot hold text, so the call gives up with null.
        int maxWidth = this.paragraphLayoutManager.spaceManager.getContainerWidth();
        if(maxWidth<=0){  
            this.stateCode = 0;
            return null;
        }
        // A non-empty manager still holds components from an earlier break; they are placed again
        // before any new child.
        if(!this.paragraphLayoutManager.isEmpty()){
            this.paragraphLayoutManager.init();
            this.paragraphLayoutManager.afterBreak();
        
            // The pending components are copied into tmp first, so the loop walks a fixed snapshot
            // while add1 works on the manager's list.
            Vector tmp = new Vector();
            for(int i=0;i<this.paragraphLayoutManager.getUnproessedComps().size();i++){
                tmp.add(this.paragraphLayoutManager.getUnproessedComps().get(i));
            }
            for(int i=0;i<tmp.size();i++){
                // add1 and add return true when the component does not fit; a break here ends the
                // call with the partial result.
                if(this.paragraphLayoutManager.add1((JRVisiableResult)tmp.get(i))){
                    this.paragraphLayoutManager.breaking(finalPass); 
                    this.stateCode = 3;                    
                    this.finishParagraph();
                    return this.paragraphLayoutManager.currentResult;
                }
            }
            // Text pieces left from a segment that broke earlier are placed before the next child
            // is taken.
            while (textSegment.size() > 0)
            {
                if (this.paragraphLayoutManager.add((JRVisiableResult) textSegment
                        .get(0)))
                {
                    this.paragraphLayoutManager.breaking(finalPass);
                    this.stateCode = 3;                    
                    textSegment.remove(0);

                    this.finishParagraph();
                    return this.paragraphLayoutManager.currentResult;
                }
                textSegment.remove(0);
            }
        }
        // With no children left, this call only finishes the work carried over.
        if(this.unProcessedChildren.size()==0){
            this.stateCode = 0;
        }
        while(this.unProcessedChildren.size()>0){
            // Pieces left in textSegment are always placed before the next child, which keeps
            // child order across breaks.
            while (textSegment.size() > 0)
            {
                if (this.paragraphLayoutManager.add((JRVisiableResult) textSegment
                        .get(0)))
                {
                    this.paragraphLayoutManager.breaking(finalPass);
                    this.stateCode = 3;                    
                    textSegment.remove(0);

                    this.finishParagraph();
                    return this.paragraphLayoutManager.currentResult;
                }
                textSegment.remove(0);
            }
            JRVisiableResult res = null;
            // The front child is taken off the queue only once all of its output fits. On a break
            // outside a final pass it is removed before returning, so the next call resumes with
            // the following child.
            JetRptObject child = (JetRptObject) this.unProcessedChildren
                    .get(0);
            if (child instanceof JetRptParaReplaceElement)
            {
                AbstractCreator creator = null;                               
                JRVisiableResult childResult = null;
                JetRptObject replacedObj = ((JetRptParaReplaceElement) child)
                        .getObject();

                // Fields go through layoutField, which may turn them into plain text pieces.
                if (replacedObj instanceof JetRptField)
                {
                    res = layoutField(replacedObj);
                }
                else if (replacedObj instanceof JetRptPicture)
                {
                    // A picture result is tagged with the picture template and its index before it
                    // enters the flow; a null result is skipped.
                    creator = CreatorFactory.getCreator(
                            (JRObjectTemplate) replacedObj, env);
                    creator.init(this.paragraphLayoutManager);
                    childResult = creator.doLayout(finalPass);                    
                    if(childResult!=null){
                        childResult.setTemplate((JetRptPicture) replacedObj);
                        childResult
                                .setTemplateIndex((short) ((JRObjectTemplate) replacedObj)
                                        .getTemplateIndex());
                        res = childResult;
                    }
                }
                else
                {
                    creator = CreatorFactory.getCreator(
                            (JRObjectTemplate) replacedObj, env);
                    creator.init(this.paragraphLayoutManager);
                    childResult = creator.doLayout(finalPass);
                    res = childResult;                    
                }
                // A null result adds nothing, and the child is dropped at the end of the loop.
                if((res!=null)&&(this.paragraphLayoutManager.add(res))){
                    this.paragraphLayoutManager.breaking(finalPass);
                    this.stateCode = 3;
                    // on the final pass the paragraph is laid out again from the start
                    if(finalPass && this.stateCode == 3){
                    	this.init(paragraph, env);
                    	this.collectChildren();
                    	return null;
                    }else{
                    	this.finishParagraph();
	                    this.unProcessedChildren.remove(0);
	                    return this.paragraphLayoutManager.currentResult;
                    }
                }
            }
            else if ((child instanceof JetRptParaTextSegment)){
                // Splits the segment's text vector into pieces. Each non-empty string gives a
                // DSParagraphText, and a DSControlSymbol tab follows every string except the last.
                // For ["a", "", "b"] this yields text a, tab, tab, text b.
                if (textSegment.size() == 0)
                {
                    Vector vSegment = new Vector();
                    vSegment = ((JetRptParaTextSegment) child).getTextVector();                    
                    
                    for (int i = 0; i < vSegment.size(); i++)
                    {                 
                        
                        // Null and empty strings give no text piece but still keep their tab.
                        if (((String)vSegment.get(i)!=null) && !((String)vSegment.get(i)).equals(""))
                        {
                            DSParagraphText text = new DSParagraphText();
                            text.setTemplate((JetRptParaTextSegment) child);
                            text.setTemplateIndex((short)((JRObjectTemplate) child).getTemplateIndex());
                            // Text is converted between the communicator's encodings before
                            // layout.
                            text.setText(convertEncoding((String) vSegment
                                    .get(i)));                            
                            applyTabStops(text, this.paragraph);
                            // Font and script settings are applied only when the segment carries
                            // its own styles; otherwise the pieces carry no font of their own.
                            if(!(((JetRptParaTextSegment) child).getStyles().isEmpty())){                            
                                boolean isSuper = false;
                                boolean isSub = false;
                                // A SupersubScript of 1 means superscript and 2 means subscript;
                                // any other value leaves normal text.
                                switch(((JetEnumeration)((JetRptParaTextSegment) child).getPropertyByName("SupersubScript")).intValue()){
                                    case 1:
                                        isSuper = true;
                                        break;
                                    case 2:
                                        isSub = true;
                                        break;
                                    default:
                                        break;
                                }
                                // The script font is built at two thirds of the size for super- or
                                // subscript text, while setFont always gets the full size.
                                text.setFontWhenScript(this.createFont(child, (isSuper||isSub)));
                                text.setFont(this.createFont(child, false));
                                text.setScript(isSuper,isSub);  
                                text.isHighPrecision(env.isHighPrecision());
                            }
                            textSegment.add(text);                            
                            if (i != vSegment.size() - 1)
                            {
                                DSControlSymbol tab = new DSControlSymbol();
                                tab.setTemplate((JetRptParaTextSegment) child);
                                tab.setTemplateIndex((short)((JRObjectTemplate) child).getTemplateIndex());
                                applyTabStops(tab, this.paragraph);
                                if(!(((JetRptParaTextSegment) child).getStyles().isEmpty())){
                                    tab.setFont(this.createFont(child, false));
                                }
                                textSegment.add(tab);

                            }
                        }                        
                        else 
                        {
                            if (i != vSegment.size() - 1)
                            {
                                DSControlSymbol tab = new DSControlSymbol();
                                tab.setTemplate((JetRptParaTextSegment) child);
                                tab.setTemplateIndex((short)((JRObjectTemplate) child).getTemplateIndex());
                                applyTabStops(tab, this.paragraph);
                                if(!(((JetRptParaTextSegment) child).getStyles().isEmpty())){
                                    tab.setFont(this.createFont(child, false));
                                }
                                textSegment.add(tab);
                            }
                        }
                    }
                    // In this loop the piece that broke is removed only outside a final pass. On a
                    // final pass, collectChildren empties textSegment anyway.
                    while (textSegment.size() > 0)
                    {
                        if (this.paragraphLayoutManager.add((JRVisiableResult) textSegment
                                .get(0)))
                        {
                            this.paragraphLayoutManager.breaking(finalPass);
                            this.stateCode = 3;                    
                            
                            if(finalPass && this.stateCode == 3){
                            	this.init(paragraph, env);
                            	this.collectChildren();
                            	return null;
                            }else{
	                            textSegment.remove(0);
	                            this.unProcessedChildren.remove(0);
	                            this.finishParagraph();
	                            return this.paragraphLayoutManager.currentResult;
                            }
                        }
                        textSegment.remove(0);
                    }
                }
            }
            else if (child instanceof JRObjectTemplate)
        	{
        	    if(child instanceof JetRptPicture){
        	        AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
                    creator.init(this.paragraphLayoutManager);
                    JRVisiableResult childResult = creator.doLayout(finalPass);           
                    
                    // When the width property reads -1, the width comes from
                    // ParagraphTextTools.getPictureW applied to the laid-out picture.
                    if(((JetRptPicture)child).getPropertyByName("width").toString().equals("-1")) {
                        childResult.setWidth(ParagraphTextTools.getPictureW
                                        ((DSPicture) childResult));
                    }
                    childResult.setTemplate((JetRptPicture) child);
                    childResult.setTemplateIndex((short) ((JRObjectTemplate) child).getTemplateIndex());
                    if(this.paragraphLayoutManager.add(childResult)){
                        this.paragraphLayoutManager.breaking(finalPass);
                        this.stateCode = 3;
                        if(finalPass && this.stateCode == 3){
                        	this.init(paragraph, env);
                        	this.collectChildren();
                        	return null;
                        }
                        
                        this.finishParagraph();
                        this.unProcessedChildren.remove(0);
                        return this.paragraphLayoutManager.currentResult; 
                    }
        	    } else if (child != null)
                {
                    // Any other template is laid out by its own creator, with this paragraph's
                    // layout manager as parent.
                    AbstractCreator creator = CreatorFactory.getCreator(
                            (JRObjectTemplate) child, env);
                    creator.init(this.paragraphLayoutManager);
                    JRVisiableResult childResult = creator
                            .doLayout(finalPass);
                    if (this.paragraphLayoutManager.add(childResult))
                    {
                        this.paragraphLayoutManager.breaking(finalPass);
                        this.stateCode = 3;
                        if(finalPass && this.stateCode == 3){
                        	this.init(paragraph, env);
                        	this.collectChildren();
                        	return null;
                        }else{
                        	this.finishParagraph();
                        	this.unProcessedChildren.remove(0);
                        	return this.paragraphLayoutManager.currentResult;
                        }
                    }
                }
        	}
            // Reached only when all of the child's output fit, so the child is taken off the
            // queue.
            this.unProcessedChildren.remove(0);
        }
        // Absolute components still unplaced force a break, so the caller comes back for them.
        if(!this.paragraphLayoutManager.absManager.isFinished()){
            this.paragraphLayoutManager.breaking(finalPass);                 
            this.stateCode = 3;                
        }
        // When PFinish returns true, an empty broken result in the report body on a final pass is
        // laid out again rather than returned.
        if(!this.paragraphLayoutManager.PFinish()){
            this.stateCode = 0;
        }else{
            if(this.paragraphLayoutManager.currentResult.getChildren().size()==0 && this.parentLayout instanceof ReportBodyLayoutManager  &&  finalPass && this.stateCode == 3){
                this.init(paragraph, env);
                this.collectChildren();
                return null;
            }
        }        
        // On a final pass a broken paragraph is never returned in part: the state is reset, the
        // children are collected again, and null is returned.
        if(finalPass && this.stateCode == 3){
            this.init(paragraph, env);
            this.collectChildren();
            return null;
        }
        this.finishParagraph();
        return this.paragraphLayoutManager.currentResult;    
    }

	/**
	 * Builds the flow element for a replaced field. The field creator makes its result from the
	 * layout manager's current record, and a null result is returned as null. Without a renderType
	 * property, the field becomes a DSParagraphText with the field's text and font. With
	 * renderType 0, Float 2 and display 1, a field that is not dirty also becomes text, using its
	 * previous text, while a dirty one stays as its own result and records a split key and width.
	 * Every other case keeps the field result as it is.
	 */
	private JRVisiableResult layoutField(JetRptObject replacedObj)
			throws UserException, JRScheduleException, JRStopEngineException {
		JRVisiableResult result = null;
		AbstractCreator creator = null;
		JRVisiableResult fieldResult = null;
		creator = CreatorFactory.getCreator((JRObjectTemplate) replacedObj, env);
		creator.init(this.paragraphLayoutManager);
		fieldResult = (JRVisiableResult) ((JFieldCreator)creator).createJRObjectResult(env.engine, this.paragraphLayoutManager
				.getCurrentRecord(), 0);	   
		boolean isNull = false;
		if(fieldResult == null){
		   isNull = true;
		}
		if(!isNull){
			// Formula values are prepared for the field only when it produced a result.
			env.prepareFormulaValue(creator, fieldResult, record);
		}
		if(!isNull && ((JetRptField) replacedObj).getPropertyByName("renderType") == null){
			result = new DSParagraphText();
			result.setTemplate((JetRptField)replacedObj);
			((DSParagraphText)result).isHighPrecision(env.isHighPrecision());
			((DSField)fieldResult).setCacheRecord(this.paragraphLayoutManager.getCurrentRecord());
			((DSParagraphText)result).setText(((DSField)fieldResult).getText());
			// For object type 257 with bFText set, the text comes from the text field template's
			// getText instead of the field result.
			if(fieldResult.getTemplate().getObjectType() == 257 && ((JetRptTextField)replacedObj).bFText){
				((DSParagraphText)result).setText(((JetRptTextField)replacedObj).getText(fieldResult, record));
			}
			((DSParagraphText)result).setFont(createFont(replacedObj,false));
			((DSParagraphText)result).setIsField(true);
			// For type 258, the DB value of the field result is copied onto the text piece.
			if(fieldResult.getTemplate().getObjectType() == 258){
				((DSParagraphText)result).setDbValue(((DSDBField)fieldResult).getValue());
			}
		}else if(!isNull){
			// renderType is stored as text and parsed to an int here; a non-numeric value throws
			// NumberFormatException.
			int renderType = Integer.valueOf(((JetRptField) replacedObj).getPropertyByName("renderType").toString());
			if(renderType == 0
					&& ((JRObjectTemplate)fieldResult.getTemplate()).Float.intValue() == 2 
					&& ((JRObjectTemplate)fieldResult.getTemplate()).display.intValue() == 1 && !ParagraphTextTools.isDirtyField((JetRptField)replacedObj)){			
				result = new DSParagraphText();                        	
	         	((DSParagraphText)result).setText(((DSField)fieldResult).getPreviousText());
	         	((DSParagraphText)result).isHighPrecision(env.isHighPrecision());                        	
	         	if(fieldResult.getTemplate().getObjectType() == 257 && ((JetRptTextField)replacedObj).bFText){
	         		((DSParagraphText)result).setText(((JetRptTextField)replacedObj).getText(fieldResult, record));
	         	}
	         	((DSParagraphText)result).setFont(createFont(replacedObj,false));
	         	((DSParagraphText)result).setIsField(true);
	         	if(fieldResult.getTemplate().getObjectType() == 258){
	         		// For type 258, the value is read from this creator's record by the runtime
	         		// column name, and a clone of it is stored on the text piece.
	         		DbValue cell = record.getCell(((JetRptDBField)fieldResult.getTemplate()).runtimeColumnName.get());
	         		((DSParagraphText)result).setDbValue((DbValue)cell.clone());
	         	}else if(fieldResult.getTemplate().getObjectType() == 261){
	         		DbValue pValue = ((DSParameterField)fieldResult).getValue();
	         		if(pValue != null){
	         			((DSParagraphText)result).setDbValue((DbValue)pValue.clone());
	         		}
	         	} 
	         	// For type 260, field types 2, 3, 8, 12, 13, 16, 19, 20 and 21 get no value. Types
	         	// 17 and 18 take a snapshot value and store the query id, and a
	         	// NoRecordsFoundException there is only printed. Any other type copies the system
	         	// field's value.
	         	if(fieldResult.getTemplate().getObjectType() == 260){
	         		int type = fieldResult.getTemplate().getFieldType(fieldResult);
	         		if(type != 8 && type != 2 && type != 3 && type != 12 && type != 16
	         				&& type != 13 && type != 19 && type != 20 && type != 21){
	         			if(type != 17 && type != 18){
	         				((DSParagraphText)result).setDbValue(((DSSystemField)fieldResult).getValue());
	         			}else{
	         				try {
	         					JSysFieldCreater.getSnapShotValue(env.engine, env, (JetRptSystemField) fieldResult.getTemplate(), record);
	         					((DSParagraphText)result).setQueryID(((DSSystemField)fieldResult).getQueryID());
	         				} catch (NoRecordsFoundException e) {
	         					e.printStackTrace();
	         				}
	         			}
	         		}
	         	}
	         	// Each DB field turned into text adds an empty-string key to the field-key vector,
	         	// and creates that vector on the manager when none exists yet.
	         	if(fieldResult.getTemplate().getObjectType() == 258){
	         	    if(this.paragraphLayoutManager.getAllFieldKey() !=null){
	         	    	this.paragraphLayoutManager.getAllFieldKey().add("");
	         	    	this.AddRecordItemInRecMap = this.paragraphLayoutManager.getAllFieldKey();
	         	    }else{
	         	    	this.AddRecordItemInRecMap.add("");
	         		    this.paragraphLayoutManager.setAllFieldKey(this.AddRecordItemInRecMap);
	         	    }
	         	}
	     	}else if(renderType == 0
		            		&& ((JRObjectTemplate)fieldResult.getTemplate()).Float.intValue() == 2 
		            		&& ((JRObjectTemplate)fieldResult.getTemplate()).display.intValue() == 1 && ParagraphTextTools.isDirtyField((JetRptField)replacedObj)){
				// A dirty field stays a separate result. Its key is its hash code with "_1", and
				// its width becomes the split width that finishParagraph later copies onto the
				// result.
				result = fieldResult;
			    if(this.paragraphLayoutManager.getAllFieldKey() !=null){
			    	this.paragraphLayoutManager.getAllFieldKey().add(String.valueOf(result.hashCode())+"_"+1);
			    	this.AddRecordItemInRecMap = this.paragraphLayoutManager.getAllFieldKey();
			    }else{
			    	this.AddRecordItemInRecMap.add(String.valueOf(result.hashCode())+"_"+1);
				    this.paragraphLayoutManager.setAllFieldKey(this.AddRecordItemInRecMap);
			    }
			    this.afterBreak = new Vector();
			    this.afterBreak.add(new Integer(result.getWidth()));
			    this.paragraphLayoutManager.setSplitWidth(this.afterBreak);
			}else{
				result = fieldResult;
				   if(fieldResult.getTemplate().getObjectType() == 258){
			    		AddRecordItemInRecMap.add("");
			       }
			}
		}
	    // Whichever branch built the result, it is tagged with the field template and index and
	    // takes the field's comp-level values.
	    if(!isNull){
	    	result.setTemplate((JetRptField)replacedObj);
	    	result.setTemplateIndex((short)((JRObjectTemplate)replacedObj).getTemplateIndex());
	    	result.setAllCompLevelValues(fieldResult.getAllCompLevelValues());   
	    }
		return result;
	}

    /**
     * Sizes and positions the result and attaches DHTML and TOC data. doLayout calls it just
     * before each non-null return.
     */
    private void finishParagraph(){
        
    	// Width is the space manager's widest box when anything was placed, and 0 otherwise.
    	if(this.paragraphLayoutManager.currentResult.getChildren().size()!=0){
            this.paragraphLayoutManager.currentResult.setWidth(this.paragraphLayoutManager.spaceManager.getMaxBox()[0]);
        }else{
             this.paragraphLayoutManager.currentResult.setWidth(0);   
        }
        this.paragraphLayoutManager.currentResult.setX(0);
        this.paragraphLayoutManager.currentResult.setY(this.paragraphLayoutManager.getStartY());
        int afterSpacing = this.paragraphLayoutManager.getAfterSpacing();
        
        if(this.paragraphLayoutManager.currentResult.getChildren().size()>0){
            // Height runs from the start Y to the flow position, plus the after spacing: for a
            // start Y of 100, a flow position of 340 and an after spacing of 20, it is 260.
            this.paragraphLayoutManager.currentResult.setHeight(this.paragraphLayoutManager.spaceManager.getFlowPosition()-this.paragraphLayoutManager.getStartY()+afterSpacing);
            this.paragraphLayoutManager.spaceManager.setFlowPosition(afterSpacing);
        }else{
            // An empty paragraph still takes one line: the paragraph font's text height, converted
            // from pixels to units, then scaled by the line spacing.
            int textHeight=ParagraphTextTools.textHeight(this.createFont(this.paragraph, false));            
            textHeight = Unit.convertPixelToUnit(textHeight);
            
            float splaceing = this.paragraphLayoutManager.getLineSpacing();
            boolean flag = this.paragraphLayoutManager.getSpacingType();
            int lineHeight = 0;
            // With spacing type false, the spacing is an exact height. A value of 0 or below gives
            // its absolute value; because lineHeight is still 0 at the comparison, a positive
            // spacing such as 14.0 gives 14.
            if(flag == false){
                if(splaceing <= 0){
                    lineHeight = (int)Math.abs(splaceing);
                }
                else if(lineHeight > splaceing){
                    lineHeight = textHeight;
                }
                else {
                    lineHeight = (int)splaceing;
                }
            }
            else{
                // With spacing type true, the spacing is the factor set in setParagraphProperties:
                // a factor of 1.5 on a text height of 20 gives 30.
                lineHeight = (int)(textHeight * splaceing);
            }
            
            this.paragraphLayoutManager.currentResult.setHeight(lineHeight+afterSpacing);
            this.paragraphLayoutManager.spaceManager.setFlowPosition(lineHeight+afterSpacing);
        }
        //DHTML-some init actions
        ((DSParagraph)paragraphLayoutManager.currentResult).setRecID(recordId);
        ((DSParagraph)paragraphLayoutManager.currentResult).setAllFieldKey(AddRecordItemInRecMap);
        // When a break left a DB field first among the manager's pending components, a dirty field
        // keeps only the last key and passes the split widths to the result; any other field has
        // its keys cleared.
        if(this.stateCode == 3 && paragraphLayoutManager != null &&  this.paragraphLayoutManager.getUnproessedComps().size()>0 && this.paragraphLayoutManager.getUnproessedComps().elementAt(0) instanceof jet.datastream.DSDBField){
        	if(ParagraphTextTools.isDirtyField((JetRptField)((jet.datastream.DSDBField)this.paragraphLayoutManager.getUnproessedComps().elementAt(0)).getTemplate())){
        		String str = (String)AddRecordItemInRecMap.elementAt(AddRecordItemInRecMap.size() - 1);
        		AddRecordItemInRecMap.clear();
        		AddRecordItemInRecMap.add(str);        		
        		// Split widths are unboxed into an int array in their stored order.
        		int[] width = new int[this.paragraphLayoutManager.getSplitWidth().size()];
        		for(int i = 0; i < width.length; i++){
        			width[i] = (Integer)this.paragraphLayoutManager.getSplitWidth().elementAt(i); 
        		}
        		((DSParagraph)paragraphLayoutManager.currentResult).setDirtyFieldSplitWidth(width);
        	}else{
	            AddRecordItemInRecMap.clear();
        	}
        }
        
        
        //TOC support 
        if(layoutManager.currentNode != null){
            // A TOC node created in init(LayoutManager) is filled from the finished result and the
            // current record.
            TOCNodeCreator.setTOCNodeProperties
                (this.paragraphLayoutManager.currentResult, -1, layoutManager.currentNode, (JRecord)currentRecord);
        }//TOC part finish        
        
        if(JRLog.isTrace(6)){
			endTime = System.currentTimeMillis();
			JRLog.trace(6,6300013, new Long(endTime));
			long executeTime = endTime - startTime;
			JRLog.trace(6,6300014, new Long(executeTime));
		}
        // Closes the log indent opened in doLayout.
        JRLog.deIndent("Paragraph Creator");
    }
    
    public ExecuteEnv getEnv() {
        return env;
    }
    /**
     * ParagraphCreator需要设置env
     */
    public void setEnv(ExecuteEnv env) {
        this.env = env;
    }
    
    /**
     * Prepares the paragraph inside its parent layout and must run before doLayout. It resets the
     * layout manager, shares the parent's space manager, creates the TOC node and formula storage,
     * looks up the group tree, binds the record, and collects the children.
     */
    public void init(LayoutManager layoutM)throws JRScheduleException, JRStopEngineException{
    	this.init(this.paragraph, this.env);
    	this.parentLayout = layoutM;
    	this.paragraphLayoutManager.spaceManager = layoutM.spaceManager;
    	this.env.createTOCNode(layoutM, super.layoutManager, paragraph);
    	env.initialFormulaValueStorage(this, layoutM);
  
        // Whether the paragraph inherits its parent's data set decides, further down, whether a
        // record id and paragraph-level formulas are set up.
        boolean inheritDataSet = ReportTools.getDataContainerLogic(paragraph).isInheritDataSet(paragraph);    	
        
        Group group = null;
        // The group lookup is skipped for paragraphs that earlier returned no group.
        if(!AddElement.contains(paragraph)){
        group = env.getGroupTree(paragraph, false, null, 
                        layoutM);
        }
        
       if(group != null)
       {
           //For newly added group node, need to check group's group model & its group level values.
           if(group.getGroupModel().getGroupLevelValues() != null) {
               group.waitWholeReady();
           }
       this.paragraphLayoutManager.setGroupTree(group);
       }else if(!AddElement.contains(paragraph)){
           AddElement.addElement(paragraph);
       }
        // The record must be bound before collectChildren, because the suppression checks use it.
        this.record = env.getRecord(layoutM, paragraph); 
        this.collectChildren();
        //如果是在box或者table里面不做处理
        while(this.paragraphLayoutManager.absManager.getUnProcessedABSComps().size()>0){
            if(layoutM instanceof TextBoxLayoutManager){
                layoutM.absManager.add((JRObjectTemplate)this.paragraphLayoutManager.absManager.getUnProcessedABSComps().get(0));                 
            }
            this.paragraphLayoutManager.absManager.getUnProcessedABSComps().remove(0);
        }

        this.paragraphLayoutManager.setCurrentRecord(record);
        // A record id and paragraph-level formulas are set up only for a paragraph with its own,
        // non-null record.
        if(!inheritDataSet&&record!=null){
            // In DHTML output a real record gets an id made of the group query id, an underscore
            // and its position (query id q at position 5 gives q_5). The id is registered with the
            // env; if the query id fails, the error is logged and the empty id is still
            // registered.
            if(env.engine.isDHTML() && !(record instanceof FakeRecord)){
            	try{	            	    
	                recordId = env.getGroupQueryId(paragraph)+"_"+record.getPosition();
	
	            }catch(JRScheduleException e){            	
	                if(JRLog.isError(2)){
	                    JRLog.error(2,2300002,e);            	
	                }            	
	            }
	            env.addRecordItemInRecMap(recordId,record);   
            }
            try{
                // Errors while computing paragraph-level formulas are only logged, so layout goes
                // on.
                env.calculatePLFormula(this.paragraphLayoutManager, paragraph);
            }catch(Exception e){
                if(JRLog.isError(2)){
                    JRLog.error(2,2300003,e);
                }
            }
            
        }
    }
    
    /**
     * Copies the paragraph's default tab stop, tab alignments, stop positions and leaders onto a
     * tab symbol; text pieces are left unchanged.
     */
    private void applyTabStops(JRVisiableResult res, JetRptParagraph p)
    {
        if(res instanceof DSControlSymbol)
        {
            int defaultStop = ((JetUnitNumber)p.getPropertyByName("TAB_defaultStop")).getUnit();
            ((DSControlSymbol)res).setDefaultTabStop(defaultStop);
            ((DSControlSymbol)res).setAlignment(p.getTABAlignments());
            ((DSControlSymbol) res).setStops(p.getTABStopPositions());
            ((DSControlSymbol) res).setLeaders(p.getTABLeaders());
        }
        else if(res instanceof DSParagraphText)
        {
           
        }
    }
    
    /**
     * Builds an AWT font for a paragraph, text segment or field template, and returns null for
     * anything else. The bold and italic flags combine into the style, so both together give
     * Font.BOLD | Font.ITALIC. The size is read in units and converted to pixels.
     */
    private Font createFont(JetRptObject res, boolean isScaled){
        if(res instanceof JetRptParagraph){
            JetRptParagraph tmp = (JetRptParagraph)res;
            int attr = 0;
            if((((JetBoolean)tmp.getPropertyByName("Bold")).get())){
                // XOR from a zero start acts as OR here, because each flag is applied at most
                // once.
                attr ^= Font.BOLD;
            }
            if((((JetBoolean)tmp.getPropertyByName("Italic")).get())){
                attr ^= Font.ITALIC;
            }
            float fontSize = (float)((JetUnitNumber)tmp.getPropertyByName("FontSize")).getUnit();
            

            fontSize = Unit.convertUnitToPixel(fontSize);
            return FontSets.getFont(tmp.getAllProperties().get("FontFace").toString(),
                                    attr,
                                    fontSize);
        }else if(res instanceof JetRptParaTextSegment){
            JetRptParaTextSegment tmp = (JetRptParaTextSegment)res;
            int attr = 0;
            // Text segments read bold, italic and face from their styles map, but their size from
            // their properties.
            if((((JetBoolean)tmp.getStyles().get("Bold")).get())){
                attr ^= Font.BOLD;
            }
            if((((JetBoolean)tmp.getStyles().get("Italic")).get())){
                attr ^= Font.ITALIC;
            }
            float fontSize = (float)((JetUnitNumber)tmp.getPropertyByName("FontSize")).getUnit();
            
            // Script text is drawn at two thirds of the size: 12 units become 8 before conversion
            // to pixels.
            if(isScaled){
                fontSize = fontSize*2.0F/3.0F;                
            }
            
            fontSize = Unit.convertUnitToPixel(fontSize);
            return FontSets.getFont(tmp.getStyles().get("FontFace").toString(),                                    
                                    attr,
                                    fontSize);
        }else if(res instanceof JetRptField){
            JetRptField tmp = (JetRptField)res;
            int attr = 0;
            if((((JetBoolean)tmp.getPropertyByName("Bold")).get())){
                attr ^= Font.BOLD;
            }
            if((((JetBoolean)tmp.getPropertyByName("Italic")).get())){
                attr ^= Font.ITALIC;
            }
            Propertiable fs = tmp.getPropertyByName("FontSize");
            float fontSize = 0;
            // A size or face changed by formatting is read from the record column it names,
            // upper-cased, so record must be non-null here. The size cell is parsed as a float.
            if (!fs.isChagneByFmtt()) {
            	fontSize = (float)((JetUnitNumber)tmp.getPropertyByName("FontSize")).getUnit();
            } else {
            	Object cell = record.getCell(fs.getChangeByFmtt().toString().toUpperCase());                
                fontSize = Float.parseFloat(cell.toString());
            }
            

            fontSize = Unit.convertUnitToPixel(fontSize);
            
            Propertiable ff = tmp.getPropertyByName("FontFace");
            if (!ff.isChagneByFmtt()) {
            	return FontSets.getFont(tmp.getPropertyByName("FontFace").toString(),
                        attr,
                        fontSize);
            } else {
            	Object cell = record.getCell(ff.getChangeByFmtt().toString().toUpperCase());                
                return FontSets.getFont(cell.toString(),attr,fontSize);
            }
        }else{
            return null;
        }
    
    }
    

    /**
     * Copies the template's alignment, spacing, margins, tabs and indents onto the layout manager
     * and the result. currentResult must already be set, because tab settings are written to it.
     */
    private void setParagraphProperties(JetRptParagraph p)
    {        
        String align = p.getPropertyByName("HorizontalAlignment").toString();
        // The first three alignment names map to 0, 1 and 2; any other value maps to 3.
        if(align.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]))
        {
            paragraphLayoutManager.setParagraphAlignment(0);
        }
        else if(align.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1]))
        {
            paragraphLayoutManager.setParagraphAlignment(1);
        }
        else if(align.equals(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2]))
        {
            paragraphLayoutManager.setParagraphAlignment(2);
        }
        else
        {
            paragraphLayoutManager.setParagraphAlignment(3);
        }
        // A logic page always uses alignment 0, whatever the template says.
        if(env.isLogicPage())
        {
            paragraphLayoutManager.setParagraphAlignment(0);
        }
        
        // Spacing type defaults to true when the property is missing.
        boolean  spacingType = true;
        if(p.getPropertyByName("Spacing_type") != null){           
            spacingType = ((JetBoolean)p.getPropertyByName("Spacing_type")).get();
            paragraphLayoutManager.setSpacingType(spacingType);
        }else{
            paragraphLayoutManager.setSpacingType(spacingType);
        }        
        
        int lineSpacing = ((JetUnitNumber)p.getPropertyByName("Spacing_line")).getUnit();
        // With spacing type true, the line value is divided by
        // ParagraphConstant.SINGLE_LINE_SPACING to give a factor, so a value equal to that
        // constant means 1.0. With spacing type false, the value is used as an exact height.
        if (spacingType) {
            paragraphLayoutManager
                    .setLineSpacing((float) lineSpacing
                            / ParagraphConstant.SINGLE_LINE_SPACING);
        } else {
            paragraphLayoutManager.setLineSpacing(lineSpacing);

        }
        int leftMargin = Integer
                .valueOf( p.getAllProperties().get("margin-left").toString()).intValue();
        int rightMargin = Integer
                .valueOf(p.getAllProperties().get("margin-right")
                        .toString()).intValue();
        int topMargin = Integer
                .valueOf(p.getAllProperties().get("margin-top")
                        .toString()).intValue();
        int bottomMargin = Integer
                .valueOf(p.getAllProperties().get("margin-bottom")
                        .toString()).intValue();
        
        // Only the top and bottom margins go to the layout manager; left and right are passed as
        // 0.
        paragraphLayoutManager.setMargin(0, 0, topMargin,
                bottomMargin);      
        
        //TABs
        int defaultStop = ((JetUnitNumber)p.getPropertyByName("TAB_defaultStop")).getUnit();
        ((DSParagraph)paragraphLayoutManager.currentResult).setDefaultTabStop(defaultStop);
        ((DSParagraph) paragraphLayoutManager.currentResult).setAlignment(p.getTABAlignments());
        ((DSParagraph) paragraphLayoutManager.currentResult).setStops(p.getTABStopPositions());
        ((DSParagraph) paragraphLayoutManager.currentResult).setLeaders(p.getTABLeaders());       
        
          // Indents and before/after spacing are read in units.
          int indentLeft = ((JetUnitNumber)p.getPropertyByName("Indentation_Left")).getUnit();
          int indentRight = ((JetUnitNumber)p.getPropertyByName("Indentation_Right")).getUnit();
          int indentLine = ((JetUnitNumber)p.getPropertyByName("Indentation_line")).getUnit();
          int indentHang = ((JetUnitNumber)p.getPropertyByName("Indentation_hang")).getUnit();
          int spacebefore = ((JetUnitNumber)p.getPropertyByName("Spacing_Before")).getUnit();
          int spaceafter = ((JetUnitNumber)p.getPropertyByName("Spacing_After")).getUnit();
          
        paragraphLayoutManager.setLeftIndent(indentLeft);
        paragraphLayoutManager.setRightIndent(indentRight);
        paragraphLayoutManager.setFirstAndHangingIndent(indentLine,indentHang);
        paragraphLayoutManager.setBeforeAndAfterSpacing(spacebefore, spaceafter);
        
        // Each doLayout call marks the start of a new paragraph on the layout manager.
        paragraphStarted = true;
        this.paragraphLayoutManager.setIsANewParagraph(true);
        if(layoutBreakLine){
        	this.paragraphLayoutManager.setIsLayoutBreakLine(layoutBreakLine);
        }
    }
    
    public JRObjectTemplate getTemplate(){
        return paragraph;
    }
    
    /**
     * Read only in setParagraphProperties, so it takes effect on the next doLayout call.
     */
    public void setIsLayoutBreakLine(boolean isLayoutBreakLine){
    	layoutBreakLine = isLayoutBreakLine;
    }
    
    /**
     * Converts text between the communicator's from and to encodings; if either encoding is -1,
     * the text is returned unchanged.
     */
    private String convertEncoding(String str){
        String result = str;
        
        int fromEncoding = this.env.engine.communicator.getFromEncoding();
        int toEncoding = this.env.engine.communicator.getToEncoding();
        if(fromEncoding != -1 
                                && toEncoding != -1){
            result = Converter.convertString(result, 
                          fromEncoding, toEncoding);
        }
        
        return result;
    }
    
}
