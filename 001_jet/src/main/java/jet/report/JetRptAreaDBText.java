/*
 * A report text field bound to a database column that can also hold child objects. When its
 * UseDefault flag is true, it takes its visual, font, border and export settings from a matching
 * map field in its grandparent map instead of from itself. getBasedMapDBField finds that map field
 * by comparing BL column names, falling back to plain column names. Each getter tests useDefault
 * and either forwards to that field or calls the inherited version. A static property-group table
 * drives forbidenEditOnProps, and getIndecialMap extends the superclass's property index with the
 * two flags declared here.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaDBText extends JetRptDBField implements JetContainable{
    
    /**
     * Child objects in the order they were added or inserted; add and remove keep each child's
     * parent pointer in step with membership in this vector.
     */
    Vector children = new Vector();
    public Vector getChildren() {
	return children;
    }
    /**
     * Appends at the end, because -1 is the sentinel the two-argument add treats as "no position".
     */
    public jet.controls.JetObject add(jet.controls.JetObject child) {
	return add(child, -1);
    }
    
    /**
     * With idx of -1 the child is appended; any other value is passed to insertElementAt, so it
     * must lie between 0 and the current size. The child is first detached from whatever parent it
     * had, so it is never listed in two containers. If that parent is this object, the child is
     * removed and then reinserted, which moves it to idx. For example, adding the child at
     * position 2 of three children with idx 0 makes it the first child.
     */
    public jet.controls.JetObject add(jet.controls.JetObject child, int idx) {
	
	if (child.getParent() != null) child.getParent().remove(child);
	
	if (idx==-1)
	    children.addElement(child);
	else
	    children.insertElementAt(child, idx);
	
	// The parent is set only after insertion, so any earlier parent has already run its remove
	// logic, which clears the parent to null.
	child.setParent(this);
	return child;
    }
    
    public void broadcast(jet.controls.JetObject comp, int id) {
	// does nothing
    }
    
    /**
     * Cascades the pre-removal notification to every child after this object's own inherited
     * handling, so a whole subtree is prepared before it is detached.
     */
    public void beforeRemoved(){
	super.beforeRemoved();
	int n = children.size();
	
	for(int i=0; i<n; i++){
	    ((jet.controls.JetObject)children.elementAt(i)).beforeRemoved();
	}
    }
    
    /**
     * Does nothing for an object that is not a child, but still returns it. beforeRemoved runs
     * while the child still has this object as parent; only after that is the parent cleared and
     * the element dropped from the vector.
     */
    public jet.controls.JetObject remove(jet.controls.JetObject child) {
	if (children.contains(child)) {
	    child.beforeRemoved();
	    
	    child.setParent(null);
	    children.removeElement(child);
	}
	
	return child;
    }
    
    /**
     * Prefix that distinguishes instances of this kind from other report objects.
     */
    public String getInstancePrefix(){
	return "AreaDBText";
    }
    
    /**
     * UseDefault is locked against changes by business logic, formats and other sources, so it can
     * only be set directly. blColumnName starts as an empty string. That makes getBasedMapDBField
     * compare plain column names until a BL column is assigned.
     */
    public JetRptAreaDBText(){
	super();
	
	setObjectType(393514);
	autoConnector = new JetBoolean(this, "AutoConnector");
	
        useDefault = new JetBoolean(this, "UseDefault");
	useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);
	
	blColumnName.set("");
	blColumnName.setCanChangeByBL(false);
	blColumnName.setCanChangeByFmtt(false);
	blColumnName.setCanChangeByOthers(false);
    }
    
    /**
     * Writes the inherited column-name field directly; getBasedMapDBField reads this value when a
     * BL column name is blank.
     */
    public void setBasedDBColumn(String dbColumn){
	sNColumnName = dbColumn;
    }
    
    /**
     * The BL column name is stored in a property object, not a plain string, so getBasedMapDBField
     * reads it back with get().
     */
    public void setBasedDBBLColumn(String dbBLColumn){
	blColumnName.set(dbBLColumn);
    }
    
    public String getBasedDBColumn(){
	return sNColumnName;
    }
    
    public String getBasedDBBLColumn(){
	return blColumnName.get();
    }
    
    // finds the map field in the enclosing map that matches this field's BL column,
    // or its column name when either BL column is empty
    public DSTemplatible getBasedMapDBField(){
	// Skips one level and looks at the parent's parent; only a JetRptMap there is searched.
	// Children are scanned in order and the first match wins. For example, BL names "Amt" and
	// "AMT" match because case is ignored. If this field's BL name is "", column names are
	// compared instead. null means the grandparent is not a map or no child matched.
	JetObject tmpObj = (JetObject)((JetObject)getParent()).getParent();
	String bCN, tmpName;
	if (tmpObj instanceof JetRptMap){
	    Vector tmpChildren = tmpObj.getChildren();
	    for(int i=0; i<tmpChildren.size(); i++){
		if (tmpChildren.elementAt(i) instanceof JetRptMapDBField){
		    JetRptMapDBField tmpMapField;
		    tmpMapField = (JetRptMapDBField)tmpChildren.elementAt(i);
		    bCN = tmpMapField.blColumnName.get();
		    tmpName = blColumnName.get();
                    
                    // Only when both BL names are non-blank are they compared; if they then
                    // differ, the column-name fallback is not tried for that map field.
                    if(bCN.trim().length()>0 && tmpName.trim().length()>0) {
                        if(bCN.equalsIgnoreCase(tmpName)) return tmpMapField;
                    } else {
                        bCN = tmpMapField.sNColumnName;
                        tmpName = sNColumnName;
                        // The map field's column name must be non-blank; this field's column name
                        // is only compared case-insensitively, so two blank names never match.
                        if(bCN.trim().length()>0 && bCN.equalsIgnoreCase(tmpName)) return tmpMapField;
                    }
		}
	    }
	}
	return null;
    }
    
    /**
     * Returns null when no map field matches; otherwise it returns the default settings that the
     * matched map field supplies for area text fields.
     */
    public Hashtable getDefaultProperties(){
	JetRptMapDBField tmpMapField = (JetRptMapDBField)getBasedMapDBField();
	
	if(tmpMapField==null) return null;
	
	return tmpMapField.getAreaDBTextDefSettings();
    }
    
    public void afterInit(){
	super.afterInit();
    }
    
    // forbid edit on properties after the flag "UseDefault" is true;
    public void forbidenEditOnProps(){
	// Only disables editing and never restores it, so clearing UseDefault later does not re-enable
	// properties through this method. The group table is read both by position, which yields group
	// names in insertion order, and by name, which yields each group's property list.
	if (useDefault.booleanValue()) {
	    HashVector pgDesc = getPropGrpsDesc();
	    String grpName = null;
	      
	    for (int i = 0; i < pgDesc.size(); i++) {
		  grpName = (String) pgDesc.get(i);
		  
		  // leave the "General" group alone.
		  if (grpName.equals("General")) continue;
		  	   
		  List l = (List) pgDesc.get(grpName);
		  	    
		  for (int j = 0; j < l.size(); j++) {
                       String pnTmp = (String) l.get(j);
                        // Properties listed in the map field's unDefPropKeys stay editable. For
                        // example, FontFace in TextFormat gets edit flag 0 unless that set
                        // contains it.
                        if(!JetRptMapDBField.unDefPropKeys.contains(pnTmp))
                            nameToProperty(pnTmp).setEditFlag(0);
		  }	    
	      }
	  }
    }
    
    /**
     * Every getter below follows the same rule. If useDefault is true, the value comes from the
     * matched map field; otherwise the inherited value is used. Nothing is merged, so each whole
     * value comes from one source or the other.
     */
    public boolean getInvisible(JRObjectResult ctx){
	
	return useDefault.booleanValue() ? getBasedMapDBField().getInvisible(ctx) :
	super.getInvisible(ctx);
    }
    
    public Color getBackground(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getBackground(ctx) :
	super.getBackground(ctx);
    }
    
    public boolean getExportToCSV(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getExportToCSV(ctx) :
	super.getExportToCSV(ctx);
    }
    
    public boolean getExportToXLS(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getExportToXLS(ctx) :
	super.getExportToXLS(ctx);
    }
    
    /**
     * Per-record variants cast the matched field to JetRptMapDBField to reach its (ctx, rec)
     * overloads; the context-only variants call through the DSTemplatible interface.
     */
    public boolean getInvisible(JRObjectResult ctx, Record rec){
	
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getInvisible(ctx, rec) :
	super.getInvisible(ctx, rec);
    }
    
    public Color getBackground(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBackground(ctx, rec) :
	super.getBackground(ctx, rec);
    }
    
    public boolean getExportToCSV(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getExportToCSV(ctx, rec) :
	super.getExportToCSV(ctx, rec);
    }
    
    public boolean getExportToXLS(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getExportToXLS(ctx, rec) :
	super.getExportToXLS(ctx, rec);
    }
    
    public boolean getShadow(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getShadow(ctx) :
	super.getShadow(ctx);
    }
    
    public int getBorderWidth(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getBorderWidth(ctx) :
	super.getBorderWidth(ctx);
    }
    
    public int getTopLine(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getTopLine(ctx) :
	super.getTopLine(ctx);
    }
    
    public int getBottomLine(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getBottomLine(ctx) :
	super.getBottomLine(ctx);
    }
    
    public int getLeftLine(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getLeftLine(ctx) :
	super.getLeftLine(ctx);
    }
    
    public int getRightLine(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getRightLine(ctx) :
	super.getRightLine(ctx);
    }
    
    public java.awt.Color getBorderColor(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getBorderColor(ctx) :
	super.getBorderColor(ctx);
    }
    
    public java.awt.Color getShadowColor(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getShadowColor(ctx) :
	super.getShadowColor(ctx);
    }
    
    public boolean getShadow(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getShadow(ctx, rec) :
	super.getShadow(ctx,rec);
    }
    
    public java.awt.Color getBorderColor(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBorderColor(ctx, rec) :
	super.getBorderColor(ctx, rec);
    }
    
    public java.awt.Color getShadowColor(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getShadowColor(ctx, rec) :
	super.getShadowColor(ctx, rec);
    }
    
    /**
     * The ...ChBy getters also follow useDefault, so they report the map field's answer while
     * defaults are in use.
     */
    public boolean getShadowChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getShadowChBy() :
	super.getShadowChBy();
    }
    
    public boolean getBorderColorChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getBorderColorChBy() :
	super.getBorderColorChBy();
    }
    
    public boolean getShadowColorChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getShadowColorChBy() :
	super.getShadowColorChBy();
    }
    
    public String getFontFace(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getFontFace(ctx) :
	super.getFontFace(ctx);
    }
    
    public int getFontSize(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getFontSize(ctx) :
	super.getFontSize(ctx);
    }
    
    public boolean getBold(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getBold(ctx) :
	super.getBold(ctx);
    }
    
    public boolean getItalic(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getItalic(ctx) :
	super.getItalic(ctx);
    }
    
    public boolean getStrikeOut(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getStrikeOut(ctx) :
	super.getStrikeOut(ctx);
    }
    
    public boolean getUnderline(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getUnderline(ctx) :
	super.getUnderline(ctx);
    }
    
    public int getMaxWidth(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getMaxWidth(ctx) :
	super.getMaxWidth(ctx);
    }
    
    public boolean getAutoFit(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getAutoFit(ctx) :
	super.getAutoFit(ctx);
    }
    
    public boolean getWordWrap(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getWordWrap(ctx) :
	super.getWordWrap(ctx);
    }
    
    public int getPatternStyle(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getPatternStyle(ctx) :
	super.getPatternStyle(ctx);
    }
    
    public java.awt.Color getPatternColor(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getPatternColor(ctx) :
	super.getPatternColor(ctx);
    }
    
    public java.awt.Color getForeground(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getForeground(ctx) :
	super.getForeground(ctx);
    }
    
    public String getFormat(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getFormat(ctx) :
	super.getFormat(ctx);
    }

    public String getFontFace(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getFontFace(ctx, rec) :
	super.getFontFace(ctx, rec);
    }
    
    public boolean getBold(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBold(ctx, rec) :
	super.getBold(ctx, rec);
    }
    
    public boolean getItalic(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getItalic(ctx, rec) :
	super.getItalic(ctx, rec);
    }
    
    public boolean getStrikeOut(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getStrikeOut(ctx, rec) :
	super.getStrikeOut(ctx, rec);
    }
    
    public boolean getUnderline(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getUnderline(ctx, rec) :
	super.getUnderline(ctx, rec);
    }
    
    public boolean getAutoFit(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getAutoFit(ctx, rec) :
	super.getAutoFit(ctx, rec);
    }
    
    public boolean getWordWrap(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getWordWrap(ctx, rec) :
	super.getWordWrap(ctx, rec);
    }
    
    public java.awt.Color getPatternColor(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getPatternColor(ctx, rec) :
	super.getPatternColor(ctx, rec);
    }
    
    public java.awt.Color getForeground(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getForeground(ctx, rec) :
	super.getForeground(ctx, rec);
    }
    
    public String getFormat(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getFormat(ctx, rec) :
	super.getFormat(ctx, rec);
    }
    
    public boolean getFontFaceChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getFontFaceChBy() :
	super.getFontFaceChBy();
    }
    
    public boolean getBoldChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getBoldChBy() :
	super.getBoldChBy();
    }
    public boolean getItalicChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getItalicChBy() :
	super.getItalicChBy();
    }
    
    public boolean getStrikeOutChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getStrikeOutChBy() :
	super.getStrikeOutChBy();
    }
    public boolean getUnderlineChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getUnderlineChBy() :
	super.getUnderlineChBy();
    }
    
    public String getDisplayNull(JRObjectResult ctx){
	return useDefault.booleanValue() ? getBasedMapDBField().getDisplayNull(ctx) :
	super.getDisplayNull(ctx);
    }
    
    public boolean getForegroundChBy(){
	return useDefault.booleanValue() ? getBasedMapDBField().getForegroundChBy() :
	super.getForegroundChBy();
    }
    
    /**
     * Unlike the other per-record getters, this one calls the matched field through DSTemplatible
     * without a cast.
     */
    public String getDisplayNull(JRObjectResult ctx, Record rec){
	return useDefault.booleanValue() ? getBasedMapDBField().getDisplayNull(ctx, rec) :
	super.getDisplayNull(ctx, rec);
    }
    
    // property group description
    private static final HashVector propGroupsDesc = new HashVector(10);
    
    static {
	// Groups are put into the table in this order, which is the order forbidenEditOnProps walks
	// them by index. Each vector's starting capacity matches the number of names added.
	Vector itsElements;
        
        itsElements = new Vector(4);
	itsElements.add("X");
	itsElements.add("Y");
	itsElements.add("Width");
	itsElements.add("Height");
	propGroupsDesc.put("Geometry", itsElements);

        itsElements = new Vector(2);
        itsElements.add("Background");
        itsElements.add("Foreground");
        propGroupsDesc.put("Color", itsElements);

        itsElements = new Vector(4);
        itsElements.add("padding-top");
        itsElements.add("padding-bottom");
        itsElements.add("padding-left");
        itsElements.add("padding-right");
        propGroupsDesc.put("Padding", itsElements);

        itsElements = new Vector(8);
        itsElements.add("BorderWidth");
	itsElements.add("TopLine");
	itsElements.add("BottomLine");
	itsElements.add("LeftLine");
	itsElements.add("RightLine");
	itsElements.add("Shadow");
	itsElements.add("BorderColor");
	itsElements.add("ShadowColor");
        propGroupsDesc.put("Border", itsElements);
        
        itsElements = new Vector(2);
        itsElements.add("PatternColor");
        itsElements.add("PatternStyle");
        propGroupsDesc.put("Pattern", itsElements);
        
        itsElements = new Vector(12);
        itsElements.add("FontFace");
	itsElements.add("FontSize");
	itsElements.add("Bold");
	itsElements.add("Italic");
	itsElements.add("StrikeOut");
	itsElements.add("Underline");
	itsElements.add("Format");
	itsElements.add("AutoFit");
	itsElements.add("MaxWidth");
	itsElements.add("WordWrap");
	itsElements.add("VerticalAlignment");
	itsElements.add("HorizontalAlignment");
        propGroupsDesc.put("TextFormat", itsElements);

	itsElements = new Vector(6);
        itsElements.add("Invisible");
        itsElements.add("DataMappingFile");
        itsElements.add("DisplayNull");
        itsElements.add("ColumnName");
        itsElements.add("CacheValue");
        // AutoConnector sits in the Others group, so forbidenEditOnProps locks it while UseDefault
        // is true unless unDefPropKeys lists it.
        itsElements.add("AutoConnector");
        propGroupsDesc.put("Others", itsElements);
    
        itsElements = new Vector(10);
        itsElements.add("ExternalCSSClassValue");
        itsElements.add("ExternalID");
        itsElements.add("ExternalStyle");
        itsElements.add("ExternalAccessKey");
        itsElements.add("ExternalDir");
        itsElements.add("ExternalTabIndex");
        itsElements.add("ExternalTitle");
        itsElements.add("LongDesc");
        itsElements.add("Lang");
        itsElements.add("HrefLang");
        propGroupsDesc.put("Accessibility", itsElements);
        
    // General holds only UseDefault and is the one group forbidenEditOnProps skips, so the flag
    // stays editable and defaults can be switched off again.
    itsElements = new Vector(1);
    itsElements.add("UseDefault");
    propGroupsDesc.put("General", itsElements);
        
        // Leaves the static cache empty, so the first getIndecialMap call builds it.
        indecialMapCache = null;
    }
    
    /**
     * Both flags are created in the constructor and registered by the names that getIndecialMap
     * and the group table use.
     */
    private JetBoolean autoConnector;
    private JetBoolean useDefault;
    
    /**
     * Every instance returns the same static table, so any change a caller makes to it affects all
     * instances.
     */
    public HashVector getPropGrpsDesc() {
	return propGroupsDesc;
    }
    
    private static volatile HashMap indecialMapCache;
    
    /**
     * Lazily built and cached for the class. The local map shadows the static field and is filled
     * completely before the volatile write publishes it, so readers never see a half-built map.
     * Concurrent first calls may each build a map, and the last assignment is the one kept.
     */
    public HashMap getIndecialMap(){
	if (indecialMapCache != null) return indecialMapCache;
	HashMap indecialMapCache = new HashMap();
	
	HashMap idxBase = super.getIndecialMap();
	indecialMapCache.putAll(idxBase);
	
	// New keys are numbered from the inherited map's size. For example, with 40 inherited entries
	// AutoConnector gets 40 and UseDefault gets 41.
	int baseIdx = idxBase.size();
	
	indecialMapCache.put("AutoConnector", new Integer(baseIdx++));
	indecialMapCache.put("UseDefault", new Integer(baseIdx++));
	JetRptAreaDBText.indecialMapCache = indecialMapCache;
	return indecialMapCache;
    }
}
