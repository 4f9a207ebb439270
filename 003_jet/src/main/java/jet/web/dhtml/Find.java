/*
 * Searches rendered report pages and steps a cursor through the hits. One find overload walks
 * between objects that share the current target's template instance name; the other matches field
 * text or values against a Search, page by page, until a page yields hits. Both keep the hits of
 * page targetPageNum in targets, in page order, and the current hit in targetObj, so each call
 * moves one position and crosses to the neighbouring page at either end of the list. Pages come
 * from the DHTMLRptSheet looked up with the three constructor arguments, and wrapCheck makes a
 * text search report FINISHED once at a document end before wrapping around.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFieldTemplate;
import jet.datastream.DSMapTextField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptSystemField;

/**
* 查找功能
*/
public class Find
{    
    public int after_search_action = -1;
    
    /**
     * Results of the find methods: SUSSES means a new targetObj was chosen, FAIL means the whole
     * document has no hit, FINISHED means an end of the document was reached, and INVALID means
     * there is no target object or no search text.
     */
    public static final int SUSSES = 1;
    public static final int FAIL = 2;
    public static final int FINISHED = 3;
    public static final int INVALID = 4;
    private boolean highlightAll = false;
    
    /**
     * Hits on page targetPageNum, in page order; a hit's index here decides the previous and next
     * hit. The collectors only append, so callers clear this list before refilling it.
     */
    Vector targets = new Vector();
    JRObjectResult targetObj = null;
    int targetPageNum = 0;    
    Search sInfo;
    /**
     * Set to targetObj when a text search stops at the first or last page with FINISHED; if the
     * next call still has that same object as its target, the search wraps to the other end
     * instead of stopping again.
     */
    JRObjectResult wrapCheck = null;
    
    //以下三个变量用于获得DHTMLRptSheet中的DSPage对象
    private String addAllArg = null;
    private String clearArg = null;
    private String compareToArg = null;
    
    Find(String compareArg, String clearArg, String addArg){
        this.addAllArg = addArg;
        this.clearArg = clearArg;
        this.compareToArg = compareArg;
    }
    
    /**
     * Drops the cursor and the hit list only when a target and at least one hit both exist;
     * wrapCheck and the Search are kept either way.
     */
    public void reset(){               
        if(targets.size() != 0 && targetObj != null)
        {
            targetObj = null;                
            targets.clear();
            targetPageNum = 0;    
        }
    }
    
    public void setTarget(JRObjectResult obj){
        targetObj = obj;
    }
    
    public void setTargetPageNum(int pageNum){
        targetPageNum = pageNum;
    }
    
    /**
     * Compares the current target's text, as textOf gives it, with the given string; before any
     * Search is set, a database field yields its value's toString.
     */
    public boolean isFind(String target){
        String text = textOf(targetObj);
        return text.equals(target);
    }
    
    /**
     * Reloads page pageno's same-name hits and rebinds targetObj to the reloaded object whose
     * toString equals the old target's; matching by toString rather than identity maps an object
     * from an earlier load to its counterpart. Returns false, leaving targetObj as it was, when
     * there is no target or no counterpart; targetPageNum is not changed.
     */
    public boolean resetCursor(Communicator engine, int pageno) {
        boolean found = false;
        if(targetObj == null)
            return found;
    
        targets.clear();
        loadMatches(engine, pageno);
        for(int i = 0; i < targets.size(); i++) {
            JRObjectResult obj = (JRObjectResult)targets.get(i);
            if(targetObj.toString().equals(obj.toString())) {
                targetObj = obj;
                found = true;
                break;
            }
        }
        
        return found;
    }
    
    /**
     * Moves to the previous (up) or next object with the target's instance name. On the target's
     * page it steps one index: with three hits, the target at index 2 and up false, index 3 is out
     * of range, so the list is cleared and the following page is tried. Pages without such objects
     * are skipped by recursion, and page 0 or a page past the physical total ends with FINISHED;
     * this walk never wraps.
     */
    public int find(Communicator engine, int pageNum, boolean up) {
        if(targetObj == null)
            return INVALID;
        
                
        if(pageNum == targetPageNum){
            // Loads the current page's hits lazily when the list is empty, for example after
            // reset.
            if(targets.size() == 0)
                loadMatches(engine, pageNum);            
            // -1 when the target is not in the list, which also leads on to the neighbouring page.
            int index = targets.indexOf(targetObj); 
            if(index != -1){
                if(up){
                    index--;
                }else
                    index++;         
                if(index >= 0 && index < targets.size()){                
                    targetObj = (JRObjectResult)targets.get(index);
                    wrapCheck = null;                        
                    return SUSSES;
                }                    
            }             
            //the targetObj is not in targets or is at the page boundary
            targets.clear();              
            if(up)
                pageNum--;
            else pageNum++;
        }        
        // Only pages 1 to the physical total are searched; decrementing from page 1 reaches 0 and
        // ends the walk.
        if(pageNum != 0 && pageNum <= engine.getPhysicalTotalPageNum()){
            targets.clear();
            if(loadMatches(engine, pageNum)){                                
                // Entering a page while moving up takes its last hit and moving down its first, so
                // the order stays continuous across pages.
                if(up)
                    targetObj = (JRObjectResult)targets.lastElement();
                else targetObj = (JRObjectResult)targets.firstElement();                
                targetPageNum = pageNum;
                wrapCheck = null;
                return SUSSES;
            } else {
                if(up)
                    pageNum--;
                else pageNum++;
                return find(engine, pageNum, up);                
            } 
        }else
            return FINISHED;      
    }
    
    /**
     * Fetches page pageNum and appends each object, at any container depth, whose template
     * instance name equals the target's; returns false when the engine stopped. It appends without
     * clearing, so callers clear first.
     */
    private boolean loadMatches(Communicator engine, int pageNum) {
        DHTMLRptSheet mainSheet = DHTMLService.getInstance().getDHTMLRptSheet(compareToArg,clearArg,addAllArg);
        DSPage page = null;
        try { 
            page = mainSheet.getDSPage(engine, pageNum);
        }catch (JRStopEngineException e) {
            return false;
        }        
        String objName = targetObj.getTemplate().getInstName();
        for(int i = 0; i < page.size(); i++) {
            JRObjectResult obj = page.getObject(i);
            if(obj.getTemplate().getInstName().equals(objName))
                targets.add(obj);
            // Top-level objects are also descended into, so matching children follow their
            // matching container in the list.
            collectByName(obj, objName);
        }
        
        if(targets.size() > 0)
            return true;
        else
            return false;
    }
    
    /**
     * Depth-first walk of container children, adding each child with the given name before
     * descending into it; non-containers add nothing.
     */
    private void collectByName(JRObjectResult obj, String objName) {
        List children = null;
        if(obj instanceof DSContainer){
            children = ((DSContainer)obj).getChildren(); 
            for(int i = 0; i < children.size(); i++){
                JRObjectResult child = (JRObjectResult)children.get(i);
                if(child.getTemplate().getInstName().equals(objName))
                    targets.add(child);   
                collectByName(child, objName);
            }
        }     
    }     

    /**
     * Text search driven by sInfo, which is stored for matches and textOf. If the target is on
     * pageNum and still matches, the cursor moves one hit within targets; at the first or last
     * hit, or when the target is not in the list, it moves to the neighbouring page. Otherwise the
     * target is dropped and the search starts fresh at pageNum, scanning pages until one has hits.
     */
    public int find(Communicator engine, Search sInfo, int pageNum) throws JDException {
        this.sInfo = sInfo;        
        if(sInfo.getTarget() == null || sInfo.getTarget().length() == 0)                
            return INVALID;        
        if(pageNum == targetPageNum){
            if(targetObj != null){
                // A target that no longer matches, for example after the search text changed, is
                // dropped, so the search starts over from pageNum.
                if(matches(targetObj)){
                    int index = targets.indexOf(targetObj); 
                    if(sInfo.isUp()){
                        // An index of -1 means the target is not among the hits and is treated
                        // like being on the first one.
                        if(index == 0 || index == -1){
                            pageNum--;
                            // Before page 1: the first arrival returns FINISHED and remembers the
                            // target; a second call with the same target wraps to the last page.
                            if(pageNum < 1){                            
                                if(wrapCheck != null && wrapCheck == targetObj){   
                                    pageNum = engine.getPhysicalTotalPageNum();
                                    wrapCheck = null;
                                }
                                else {
                                    wrapCheck = targetObj;
                                    return FINISHED;
                                }
                            }
                        }else {
                            targetObj = (JRObjectResult)targets.get(index - 1);                            
                            wrapCheck = null;
                            return SUSSES;
                        }                                                
                        
                    }else{                    
                        if(index == targets.size()-1 || index == -1){
                            pageNum++;
                            // In on-demand mode the page count is compared only once the engine
                            // has finished; before that, pageNum is tried even past the current
                            // total.
                            if(DHTMLService.getInstance().getDHTMLRptSheet(compareToArg,clearArg,addAllArg).isOnDemandMode()){                                                                                                                             

                                if(engine.isEngineFinished()){
                                    if(pageNum > engine.getPhysicalTotalPageNum() ){                                                                               
                                        if(wrapCheck != null  && wrapCheck == targetObj){
                                            wrapCheck = null;    
                                            pageNum = 1;                                                                                       
                                        }else{
                                            wrapCheck = targetObj;
                                            return FINISHED;
                                        }                                    
                                    }
                                }
                            }else{
                                if(pageNum > engine.getPhysicalTotalPageNum() ){                                
                                    if(wrapCheck != null && wrapCheck == targetObj){
                                        wrapCheck = null;    
                                        pageNum = 1;
                                    }else{
                                        wrapCheck = targetObj;
                                        return FINISHED;
                                    }                                    
                                }
                            }                                            
                        }else {                            
                            targetObj = (JRObjectResult)targets.get(index + 1);                           
                            wrapCheck = null;
                            return SUSSES;
                        }
                    } 
                }else 
                    targetObj = null;
            }else 
                targetObj = null;                                
        }else{
            targetObj = null;
            targets.clear();       
        }
        // Keeps the current hit list so that, together with the old targetPageNum saved in num, it
        // can be restored if the document has no hit.
        Vector temp = new Vector();
        temp.addAll(targets);                
        targets.clear();
        
        int num = targetPageNum;
        // searchPages returns true when it reached the end without hits. Example: a downward
        // search from page 4 of 5 with no hits on pages 4 and 5 returns true, and the branches
        // below then choose between wrapping, FINISHED and FAIL.
        if(searchPages(engine, pageNum)){ 
            // A pending wrap: search again from the last page (up) or page 1 (down); no hit there
            // either means FAIL, with the old hits restored.
            if(wrapCheck != null && wrapCheck == targetObj){
                int startPageNum = (sInfo.isUp()) ? engine.getPhysicalTotalPageNum() : 1;               
                if(searchPages(engine, startPageNum)){
                    targets.addAll(temp);                    
                    targetPageNum = num;
                    return FAIL;
                }else{
                    targetObj = (JRObjectResult)(sInfo.isUp() ? targets.get(targets.size() - 1) : targets.get(0));
                    wrapCheck = null;
                    return SUSSES;
                }
            }else if(targetObj != null){
                wrapCheck = targetObj;                
                return FINISHED;   
            }else{
                //targetObj为null时,从文档头(向上查找时从文档末尾)重新查找
                int sPageNum =  (sInfo.isUp()) ? engine.getPhysicalTotalPageNum() : 1;
                    // When this restart finds hits, targets and targetPageNum hold them while
                    // targetObj stays null and FINISHED is returned.
                    if(searchPages(engine, sPageNum)){
                        targets.addAll(temp);                    
                        targetPageNum = num;
                        return FAIL;
                    }
                    return FINISHED;
            }
        }else {            
            // Hits found: up takes the page's last hit, down its first.
            targetObj = (JRObjectResult)(sInfo.isUp() ? targets.get(targets.size() - 1) : targets.get(0));            
            wrapCheck = null;
            return SUSSES;
        }             
    }    
    
    // returns true when the end of the document is reached without a match, or the engine stopped
    private boolean searchPages(Communicator engine, int pageNum){
        // Starting at pageNum, loads each page, gathers its hits and stops at the first page that
        // has any, setting targetPageNum to it. Up stops after page 1; down stops past the
        // physical total, but in on-demand mode only after the engine has finished, so the loop
        // keeps requesting pages while the engine still runs.
        DSPage page = null;
        while(true){
            DHTMLRptSheet mainSheet = DHTMLService.getInstance().getDHTMLRptSheet(compareToArg,clearArg,addAllArg);
            try { 
                page = mainSheet.getDSPage(engine, pageNum);
            }catch (JRStopEngineException e) { 
                return true;
            }                    
            after_search_action(page);

            if(targets.size() > 0){                
                targetPageNum = pageNum;
                return false;
            }else{
                if(sInfo.isUp()){
                    pageNum--;
                    if(pageNum == 0)
                        return true;                
                } else if(!sInfo.isUp()){                    
                    pageNum++;
                    if(mainSheet.isOnDemandMode()){                        
                        if(engine.isEngineFinished()){                                                                                                     
                            if(pageNum > engine.getPhysicalTotalPageNum() )
                                return true;
                        }
                    }else{                       
                        if(pageNum > engine.getPhysicalTotalPageNum())
                            return true;
                    }                
                }                
            }                       
        }
    }            

    /**
     * Appends the hits under each top-level object on the page; targets is not cleared here.
     */
    private void after_search_action(DSPage page){        
        for(int i = 0; i < page.size(); i++) 
            collectMatches(page.getObject(i));                 
    }            
    
    /**
     * Recursive collector: containers and crosstab cells are descended into, and only text-bearing
     * fields are tested with matches; area fields, area labels and map text fields are excluded by
     * the explicit checks.
     */
    private void collectMatches(JRObjectResult obj) {
        // 不可见的对象不参与查找
        if(obj.getTemplate().getInvisible(obj))
             return;                    
        // Containers are checked before the field types, so a container's own text is never
        // tested.
        if(obj instanceof DSContainer) {
            List children = ((DSContainer)obj).getChildren();
            for(int i = 0; i < children.size(); i++) {
                JRObjectResult child = (JRObjectResult)children.get(i);
                collectMatches(child);
            }
        }
        else if(!(obj instanceof DSAreaDBField) && !(obj instanceof DSAreaLabel)
                && !(obj instanceof DSMapTextField)
                && ((obj instanceof DSDBField) || (obj instanceof DSField) ||
                    (obj instanceof DSParagraphText))) {            
            if(matches(obj))
                targets.add(obj);
        }else if(obj instanceof DSCrossTab){
            // A crosstab's grid infos are rows of CTGridInfo cells; every object in every cell is
            // passed to collectMatches, row by row and then cell by cell.
            Vector v = ((DSCrossTab)obj).getGridInfos();
            for( int i = 0; i < v.size(); i++){
                Vector v1 = (Vector)v.elementAt(i);
                for(int j = 0; j < v1.size(); j++){
                    CTGridInfo gridInfo = (CTGridInfo)v1.elementAt(j);
                    Vector v2 = gridInfo.getChildren();
                    for(int k = 0; k < v2.size(); k++){
                        JRObjectResult jr = (JRObjectResult)v2.elementAt(k);
                        collectMatches(jr);
                    }
                }
            }
        }
    }
            
    /**
     * 字段的值是否在查找范围之内
     */
    private boolean inRange(JRObjectResult obj){
        // The range includes both ends: with a range of 10 to 20, the values 10 and 20 are in
        // range and 21 is not. A null value or bound, or an object that is not a database field,
        // gives false.
        if(obj instanceof DSDBField){
            DbValue dbValue = ((DSDBField)obj).getValue();
            DbValue min = sInfo.getRangeStart();
            DbValue max = sInfo.getRangeEnd();
            if(dbValue == null || min == null || max == null)
                return false;
            if(dbValue.compareTo(min) >= 0 && dbValue.compareTo(max)<= 0){                
                return true;
            }
            else         
                return false;
        }
        else
            return false;
    }
    
    /**
     * Equality means DbValue comparison (compareTo returning 0), not equals; only database fields
     * with both values present can match.
     */
    private boolean equalsValue(JRObjectResult obj){
        if(obj instanceof DSDBField){
            DbValue value = ((DSDBField)obj).getValue();
            DbValue value2 = sInfo.getDbValue();
            if(value == null || value2 == null)
                return false;            
            if(value.compareTo(value2)==0)                
                return true;
            else           
                return false;
        }
        else
            return false;
    }
    /**
     * First computes isContain: without match case both strings are upper-cased, so the key "ab"
     * is found in "Cab"; whole word requires the entire text to equal the key, so "Cab" then
     * fails. In content mode isContain is the answer; otherwise only database fields in the
     * selected column can match.
     */
    private boolean matches(JRObjectResult obj) {
        String key = sInfo.getTarget();
        String value = textOf(obj);
        // Objects without text never match, even when only a value range would be checked.
        if(value == null){
            return false;
        }        
        boolean isContain = false;
        if(!sInfo.isMatchCase()){
            key = key.toUpperCase();
            value = value.toUpperCase(); 
        }
        if(sInfo.isWholeWord()){
            if(value.equals(key))
                isContain = true;
        }else if(value.indexOf(key)!=-1)
                isContain = true;
        
        if(!sInfo.isContent()&&(obj instanceof DSDBField)){
            DSTemplatible template = obj.getTemplate();            
            if (template instanceof JetRptDBField) {
            	jet.report.JetRptDBField dbObj = (jet.report.JetRptDBField)template;
                if(sInfo.isSelectColumn(dbObj)){
                    // With isAll the value range decides; otherwise numerical columns compare
                    // values and other columns use isContain.
                    if(sInfo.isAll()){                     
                        if(sInfo.isRangeAll())
                            return true;
                        else return inRange(obj);
                    }else{
                        if(sInfo.isNumericalColumn())
                            return equalsValue(obj);
                        else if(isContain)
                            return true;
                        else 
                            return false;
                    }                    
                }
                return false;

            } else if (template instanceof JetRptSystemField) {
            	// System fields never match in column mode.
            	return false;
            } else if (template instanceof DSFieldTemplate) {
            	DSFieldTemplate fieldTemplate = (DSFieldTemplate)template;
            	// Here the column is identified by name and compared with the Search column; the
            	// numerical-value comparison is not used on this path.
            	if(fieldTemplate.getColumnName(obj).equals(sInfo.getColumn())) {
            		if(sInfo.isAll()){
                		if(sInfo.isRangeAll())
                			return true;
                		else
                			return inRange(obj);
            		}else{
                		if(isContain)
                			return true;
                		else
                			return false;
                	}
            	}
            	return false;
            }
            return false;               
        }else if(sInfo.isContent()){
            if(isContain)
                return true;
            else return false;
        }else return false;          
    }  
    
    /**
     * Database fields give their displayed text in content mode and their value formatted with the
     * Search's encoding otherwise, or null when the value is null; without a Search the value's
     * toString is used. Plain fields and paragraph text give their text, and other objects give
     * null.
     */
    private String textOf(JRObjectResult obj) {
        if(obj instanceof DSDBField) {               
            if(sInfo != null){                                       
                if(sInfo.isContent())
                    return ((DSDBField)obj).getText();
                else{
                    DbValue value = ((DSDBField)obj).getValue();
                    if(value == null) {
                        return null;
                    }                                                     
                    return DataTools.parseValueToString(value, sInfo.encoding);
                }
            }else return ((DSDBField)obj).getValue().toString();            
         } else if(obj instanceof DSField) 
            return ((DSField)obj).getText();
         else if(obj instanceof DSParagraphText) 
            return ((DSParagraphText)obj).getText();       
         else
            return null;
    }

    public boolean isHighLightAll() {
        return highlightAll;
    }

    public void setHighLightAll(boolean highlightAll) {
        this.highlightAll = highlightAll;
    }

    /**
     * Returns the live list the searches fill, not a copy.
     */
    public Vector getTargets() {
        return targets;
    }

    /**
     * Replaces the hit list; index-based stepping then works on this list.
     */
    public void setTargets(Vector targets) {
        this.targets = targets;
    }

    public JRObjectResult getTargetObj() {
        return targetObj;
    }

    public void setTargetObj(JRObjectResult targetObj) {
        this.targetObj = targetObj;
    }

    public Search getSInfo() {
        return sInfo;
    }

    public void setSInfo(Search info) {
        sInfo = info;
    }
        
}
