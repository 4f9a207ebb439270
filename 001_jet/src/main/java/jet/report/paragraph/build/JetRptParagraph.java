/*
 * The paragraph object stores its paragraph-level settings and its default character-style
 * settings as JetProperty fields, and it holds its content as a child vector of paragraph nodes.
 * getAllParagraphElements walks that tree depth-first. It first fills a style stack with detached
 * copies of the paragraph's style properties. It then pushes each style node's name/value pair
 * while that node's children are visited, and applies the whole stack to every text segment before
 * adding the segment to the result. Tab stops live in three parallel vectors (position, alignment,
 * leader) that setTABStopPositionInfo and removeTabStopPositionSettings keep aligned by index.
 */
package jet.report.paragraph.build;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.util.HashVector;

/**
 * A paragraph object holds <i>styled text</i> as a tree of paragraph nodes.
 */
public class JetRptParagraph extends JetRptDataContainer implements ParaRootNode ,Paragraph {
	public JetEnumeration horiAlignment;

	/**
	 * Paragraph layout measures; each starts at 0 except lineSpacing, which the constructor starts
	 * at SINGLE_LINE_SPACING.
	 */
	public JetUnitNumber 	leftIndentation,
					rightIndentation,
					lineIndentation,
					hangIndentation,
					beforeSpacing,
					afterSpacing,
					lineSpacing;

	public JetBoolean		lineSpacingType;
	public JetUnitNumber 	tabDefaultStop;
	/**
	 * Parallel vectors of tab stop data stored as strings; entry i of each vector describes the
	 * same tab stop, so they must always be changed together.
	 */
	public JetVector 		tabStopPosition,
					tabAlignmentSet,
					tabLeaderSet;
	/**
	 * Character-style defaults, named from StyleTypeDef.TYPE_NAME entries; getSegmentDefaultStyles
	 * copies these so they can be applied to text segments.
	 */
	public JetFont 		fontFace;
	public JetBoolean		fontBold,
					fontItalic;
	public JetUnitNumber		fontSize;
	public JetColor 		colorFg;
	public JetColor		colorUnderline,
					colorStrikeOut;
	public JetBoolean		haveUnderline,
					haveStrikeOut;
	public JetEnumeration		styleUnderLine,
					strikeOutStyle;
	public JetString		urlAddress;
	public JetEnumeration		ssScript;
	public JetBoolean		horizontal;

	/**
	 * Creates a default paragraph
	 */
 public JetRptParagraph() {
    // Each property registers itself with this object under a name looked up by numeric ID; for
    // JetEnumeration the last argument is its enumeration type, and for JetUnitNumber it is the
    // starting value.
    horiAlignment = new JetEnumeration(this, PropertyNameConstant
      .getNameByID(979), 2);
    leftIndentation = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1074), 0);
    rightIndentation = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1075), 0);
    lineIndentation = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1077), 0);
    hangIndentation = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1076), 0);
    beforeSpacing = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1573), 0);
    afterSpacing = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1572), 0);
    lineSpacing = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1574), SINGLE_LINE_SPACING);
    lineSpacingType = new JetBoolean(this, PropertyNameConstant
      .getNameByID(1575), true);
    tabStopPosition = new JetVector(this, PropertyNameConstant
      .getNameByID(1635));
    tabDefaultStop = new JetUnitNumber(this, PropertyNameConstant
      .getNameByID(1636), DEFAULT_TABSTOPPOS);
    tabAlignmentSet = new JetVector(this, PropertyNameConstant
      .getNameByID(1633));
    tabLeaderSet = new JetVector(this, PropertyNameConstant
      .getNameByID(1634));
	// Style properties take their names from StyleTypeDef.TYPE_NAME by index; index 4 is not used
	// here but for backColor at the end of the constructor.
	fontFace = new JetFont(this, StyleTypeDef.TYPE_NAME[0]);
    fontBold = new JetBoolean(this, StyleTypeDef.TYPE_NAME[1]);
    fontItalic = new JetBoolean(this, StyleTypeDef.TYPE_NAME[2]);
    fontSize = new JetUnitNumber(this, StyleTypeDef.TYPE_NAME[3], DEFAULT_FONTSIZE);
    colorFg = new JetColor(this, StyleTypeDef.TYPE_NAME[5], Color.black);
    colorUnderline = new JetColor(this, StyleTypeDef.TYPE_NAME[6], Color.black);
    colorStrikeOut = new JetColor(this, StyleTypeDef.TYPE_NAME[7], Color.black);
    haveUnderline = new JetBoolean(this, StyleTypeDef.TYPE_NAME[8], false);
    	haveStrikeOut = new JetBoolean(this, StyleTypeDef.TYPE_NAME[10], false);
    styleUnderLine = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[9], 101);
    strikeOutStyle = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[11], 89);
    urlAddress = new JetString(this, StyleTypeDef.TYPE_NAME[12]);
    ssScript = new JetEnumeration(this, StyleTypeDef.TYPE_NAME[13], 90);
  horizontal = new JetBoolean(this, PropertyNameConstant
    .getNameByID(978));

    horiAlignment.setEditFlag(0);
  styleUnderLine.setEditFlag(0);
  strikeOutStyle.setEditFlag(0);
  ssScript.setEditFlag(0);

  // Initial selections are set after the edit flags; the underline style starts at 1 while the
  // other enumerations start at 0.
  horiAlignment.set(new Integer(0));
  styleUnderLine.set(new Integer(1));
  strikeOutStyle.set(new Integer(0));
  ssScript.set(new Integer(0));
  fontFace.set("TimesRoman");

  // The inherited position property is fixed at 0 and, like display, gets edit flag 0.
  this.position.set(new Integer(0));
	this.position.setEditFlag(0);
  display.setEditFlag(0);

	// A paragraph starts with no border width on any of its four sides.
	bottomBorderWidth.set(0);
	topBorderWidth.set(0);
	leftBorderWidth.set(0);
	rightBorderWidth.set(0);

    // Every property declared by this class, and backColor below, is marked as not changeable by
    // others.
    horiAlignment.setCanChangeByOthers(false);
    leftIndentation.setCanChangeByOthers(false);
    rightIndentation.setCanChangeByOthers(false);
  rightIndentation.setCanChangeByOthers(false);
    lineIndentation.setCanChangeByOthers(false);
    hangIndentation.setCanChangeByOthers(false);
    beforeSpacing.setCanChangeByOthers(false);
    afterSpacing.setCanChangeByOthers(false);
    lineSpacing.setCanChangeByOthers(false);
    lineSpacingType.setCanChangeByOthers(false);
    tabStopPosition.setCanChangeByOthers(false);
    tabDefaultStop.setCanChangeByOthers(false);
    tabAlignmentSet.setCanChangeByOthers(false);
    tabLeaderSet.setCanChangeByOthers(false);
   	fontFace.setCanChangeByOthers(false);
    fontBold.setCanChangeByOthers(false);
    fontItalic.setCanChangeByOthers(false);
    fontSize.setCanChangeByOthers(false);
    colorFg.setCanChangeByOthers(false);
    colorUnderline.setCanChangeByOthers(false);
    colorStrikeOut.setCanChangeByOthers(false);

    haveUnderline.setCanChangeByOthers(false);
    	haveStrikeOut.setCanChangeByOthers(false);
    styleUnderLine.setCanChangeByOthers(false);
    strikeOutStyle.setCanChangeByOthers(false);
    urlAddress.setCanChangeByOthers(false);
    ssScript.setCanChangeByOthers(false);

  horizontal.setCanChangeByOthers(false);
  // backColor is created only if the superclass has not already made one; it uses the same
  // four-argument JetColor form that copyProperty uses for the TYPE_NAME[4] key, so copies match
  // the original.
  if( this.backColor == null)
 	backColor = new JetColor(this, StyleTypeDef.TYPE_NAME[4], null, true);
  backColor.setCanChangeByOthers(false);
  setObjectType(262178);
}

  public String getInstancePrefix(){
    return "Paragraph";
  }

  public int getNodeType() {
    return 4098;
  }

  /**
   * Both indexes start at -1, which is also the value resetSEIndex restores.
   */
  private int startIndex = -1;
  private int endIndex = -1;
  public int getStartIndex() {
    return this.startIndex;
  }

  public int getEndIndex() {
    return this.endIndex;
  }

  /**
   * Pre-increments, so the first call after a reset moves -1 to 0 and returns 0.
   */
  public int increaseStartIndex() {
    startIndex++;
    return startIndex;
  }

  public int increaseEndIndex() {
    endIndex++;
    return endIndex;
  }

  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
  }

  public void setEndIndex(int endIndex) {
    this.endIndex = endIndex;
  }

  public void resetSEIndex() {
    startIndex = -1;
    endIndex = -1;
  }

  /**
   * True only when the start index is 0 and the first child exists and reports itself infinite on
   * the left; an empty paragraph or a first child that is not a ParaNode gives false.
   */
  public boolean isInfiniteLeft() {
    if (this.startIndex != 0) {
      return false;
    }
    ParaNode node = firstChild();
    if (node != null) {
      return node.isInfiniteLeft();
    } else {
      return false;
    }
  }

  /**
   * The end index must equal the last child's index; with three children it must be 2. On an empty
   * paragraph the default end index of -1 matches length()-1, but lastChild returns null, so the
   * result is still false.
   */
  public boolean isInfiniteRight() {
    if (endIndex != length() - 1) {
      return false;
    }
    ParaNode node = lastChild();
    if (node != null) {
      return node.isInfiniteRight();
    } else {
      return false;
    }
  }

  /**
   * Compares only the end index, the start index and the node type, not content; all three must
   * match for true.
   */
  public boolean equal(ParaNode pn) {
    int count = 0;
    if (pn.getEndIndex() == this.getEndIndex()) {
      count++;
    }
    if (pn.getStartIndex() == this.getStartIndex()) {
      count++;
    }
    if (pn.getNodeType() == this.getNodeType()) {
      count++;
    }

    if (count == 3) {
      return true;
    } else {
      return false;
    }
  }

  public boolean equals(Object obj) {
   if(obj !=this){
    return false;
  }
  if (obj instanceof Paragraph == false) {
    return false;
  } else if (obj instanceof ParaRootNode == false) {
    return false;
  }
  ParaRootNode element = (ParaRootNode)obj;

  if (!equal(element)) {
    return false;
  }

  // Vector.equals compares the two children lists element by element, using each child's equals.
  Vector v1 = element.getChildrenList();
  Vector v2 = this.getChildrenList();
  return v1.equals(v2);
  }

  public boolean isIncludePosition(boolean isEnd, int pos) {
  return false;
  }

  /**
   * Returns null both for an index outside 0..length()-1 and for a child that is not a ParaNode,
   * so callers must handle null.
   */
  public ParaNode childAt(int nchild) {
  if (nchild < 0 || nchild >= length()) {
    return null;
  }
  Object temp = getChildren().get(nchild);
  if (temp instanceof ParaNode) {
    return (ParaNode) temp;
  }
  return null;
  }

  /**
   * Returns null when there are no children or the first element is not a ParaNode; lastChild
   * below follows the same rule for the last element.
   */
  private ParaNode firstChild() {
  if (length() < 1) {
    return null;
  }

  if (getChildren().firstElement() instanceof ParaNode) {
    return (ParaNode) getChildren().firstElement();
  }

  return null;
  }

  private ParaNode lastChild() {
  if (length() < 1) {
    return null;
  }

  if (getChildren().lastElement() instanceof ParaNode) {
    return (ParaNode) getChildren().lastElement();
  }

  return null;
  }

  /**
   * The length is the number of elements in the container's children vector, whatever their type.
   */
  public int length() {
  return getChildren().size();
  }

  public void clear() {
  getChildren().removeAllElements();
  }

  public Vector getChildrenList() {
  return getChildren();
  }

  public int indexOf(ParaNode child, int fromIndex) {
  return getChildren().indexOf(child);
  }

  public int indexOf(ParaNode child) {
    return getChildren().indexOf(child);
  }

  public ParaNode parent() {
  return null;
  }

  public Hashtable getAllProperties() {
    return getProperties();
 }

  /**
   * Appends one tab stop by adding the position, leader and alignment as decimal strings to the
   * three vectors, so all three grow by one together.
   */
  public void setTABStopPositionInfo(int pos, int align, int leader){
    tabStopPosition.add("" + pos);
    tabLeaderSet.add("" + leader);
    tabAlignmentSet.add("" + align);
  }

  /**
   * The stored strings are converted back to ints by the vector; the order matches insertion
   * order.
   */
  public int[] getTABStopPositions() {
	return tabStopPosition.toIntArray();
}

  public int[] getTABAlignments() {
	return tabAlignmentSet.toIntArray();
  }

  public int[] getTABLeaders() {
	return tabLeaderSet.toIntArray();
  }

  /**
   * Removes the tab stop at the given index and returns its position, alignment
   * and leader, or -1 for each when the index is out of range.
   */
  public int[] removeTabStopPositionSettings(int index) {
  // The index is checked only against the position vector's size, which the three vectors share
  // while they are kept in step. With two stops, index 2 returns {-1, -1, -1} and nothing is
  // removed.
  int count = this.tabStopPosition.toIntArray().length;
  if (index < 0 || index >= count) {
    return new int[] {
        -1,
        -1,
        -1};
  }
  // All three values are read before any removal so they come from the same stop. The result is
  // ordered position, alignment, leader; for a stop added as (720, 1, 2), removal returns {720, 1,
  // 2}.
  int[] positionArray = tabStopPosition.toIntArray();
  int[] leaderArray = tabLeaderSet.toIntArray();
  int[] alignmentArray = tabAlignmentSet.toIntArray();

  int pos = positionArray[index];
  int leader = leaderArray[index];
  int align = alignmentArray[index];
  // Removes from the vectors returned by get(), and from all three at the same index, so the
  // remaining stops stay aligned.
  tabStopPosition.get().remove(index);
  tabAlignmentSet.get().remove(index);
  tabLeaderSet.get().remove(index);
  return new int[] {pos, align, leader};
  }

  public Vector getAllParagraphElements(){
    // Slot 0 of the stack holds the table of default style copies; collectElements pushes
    // name/value pairs above it. The cast relies on getSegmentDefaultStyles returning a Hashtable,
    // which it builds itself.
    Hashtable hms2 = (Hashtable)getSegmentDefaultStyles();
    Vector dynamicStyleStack = new Vector();
    dynamicStyleStack.add(hms2);

    int nTotal = getChildrenList().size();
    Vector ppelements = new Vector();
    for (int i = 0; i < nTotal; i ++){
      ParaNode pn = childAt(i);
      collectElements(ppelements, dynamicStyleStack, pn);
    }
    // Both are cleared once the walk ends; hms2 holds only the detached copies made for this call,
    // so the paragraph's own properties are unaffected.
    dynamicStyleStack.clear();
    hms2.clear();
    return ppelements;
  }

  /**
   * Recursive depth-first walk. Type 257 is handled as a JetRptParaTextSegment, which is styled
   * from the stack and then added. Type 258 is added unchanged. Any other type is cast to
   * ParaStyleNode and its children are visited with that node's style pushed.
   */
  private void collectElements(Vector result, Vector dynamicStyleStack, ParaNode pn){
    int type = pn.getNodeType();
    if (type == 257) {
      applyStyleProperties( (JetRptParaTextSegment) pn, dynamicStyleStack);
      result.add(pn);
    } else if (type == 258) {
        result.add(pn);
    } else {
        ParaStyleNode style = (ParaStyleNode) pn;
        String tstyleName = style.getStyleName();
        String tstyleValue = style.getStyleStringValue();
        // The stack size before the push is recorded so that removing at that position afterwards
        // drops exactly this node's pair. For example, with only the defaults on the stack, the
        // pair goes in slot 1, every descendant sees it, and it is removed before the next sibling
        // is visited.
        int pos = dynamicStyleStack.size();
        dynamicStyleStack.add(new String[]{ tstyleName,  tstyleValue });

        int nTotal = style.getChildrenList().size();
        for (int i = 0; i < nTotal; i ++){
          ParaNode pn2 = style.childAt(i);
          collectElements(result, dynamicStyleStack, pn2);
        }
        dynamicStyleStack.remove(pos);
    }
  }

  /**
   * Works in two passes. First, every default style is written into the segment: an existing
   * property of the same name takes the default's value through setObject, which replaces any
   * value the segment had, and a missing one is added as a copy. Then stack entries 1 upward are
   * applied from the outermost style to the innermost, so the innermost wins. For example, with
   * default Bold false, an outer style Bold true and an inner style Bold false, the segment ends
   * up with Bold false.
   */
  private void applyStyleProperties(JetRptParaTextSegment td, Vector dynamicStyleStack){

    Hashtable hm0 = td.getProperties();
    Hashtable tdstyles = (Hashtable)dynamicStyleStack.get(0);
    Iterator it = tdstyles.entrySet().iterator();
    while (it.hasNext() == true) {
        Map.Entry me = (Map.Entry) it.next();
        String key = (String)me.getKey();
        JetProperty val = (JetProperty) me.getValue();
        JetProperty target = (JetProperty) hm0.get(key);
        if (target != null) {
          target.setObject(val.getObject());
        } else {
          JetProperty newcopy = copyProperty(val, key);
          if (newcopy != null) {
            td.add(newcopy);
          }
        }
    }
    for (int i = 1; i < dynamicStyleStack.size(); i ++){

      String[] styleValue = ((String[])dynamicStyleStack.get(i));
      String styleName = styleValue[0];
      JetProperty target = (JetProperty) hm0.get(styleName);
      // A pushed style changes only a property the segment already has after the first pass; unit
      // numbers are parsed with setUnitValue, and other properties use set with the string.
      if (target != null) {
        if (target instanceof JetUnitNumber) {
          ((JetUnitNumber)target).setUnitValue(styleValue[1]);
        } else {
          target.set(styleValue[1]);
        }
      }
    }
  }

  /**
   * Walks TYPE_NAME in order and stops at the first name that has no property on this paragraph,
   * so any later names are left out even if they exist. Each entry is a fresh copy with no owner,
   * keyed by its name.
   */
  public Map getSegmentDefaultStyles(){
    Hashtable styles = new Hashtable();

    Hashtable hms = this.getAllProperties();
    for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i ++){
      String key = StyleTypeDef.TYPE_NAME[i];
      JetProperty prop = (JetProperty)hms.get(key);
      if (prop == null) {
        break;
      }
      JetProperty newProperty = copyProperty(prop, key);
      if(newProperty != null){
        styles.put(key, newProperty);
      }
    }
    return styles;
  }

  /**
   * Builds a detached copy (owner null) of the same concrete class and copies its value; the
   * JetFont copy also copies its list first. It returns null for any other property class, and
   * callers then skip that property. Only the colour copy uses key as its name; the other copies
   * use the original's getName().
   */
  private JetProperty copyProperty(JetProperty original, String key){
    if (original instanceof JetColor) {
      JetColor source = (JetColor) original;
      JetColor target = null;
      // The TYPE_NAME[4] colour is built with the same four-argument form as backColor, so it
      // matches the original.
      if (key.equals(StyleTypeDef.TYPE_NAME[4])) {
        target = new JetColor(null, key, null, true);
      } else {
        target = new JetColor(null, key);
      }
      target.set(source.get());
      return target;
    } else if (original instanceof JetUnitNumber) {
      JetUnitNumber source = (JetUnitNumber) original;
      JetUnitNumber target = new JetUnitNumber(null, original.getName(), 0);
      target.set(source.get());
      return target;
    } else if (original instanceof JetEnumeration) {
      JetEnumeration source = (JetEnumeration) original;
      JetEnumeration target = new JetEnumeration(null, original.getName(), source.getEnumerationType());
      target.setObject(source.getObject());
      return target;
    } else if (original instanceof JetString) {
      JetString source = (JetString) original;
      JetString target = new JetString(null, original.getName(), "");
      target.set(source.get());
      return target;
    } else if (original instanceof JetBoolean) {
      JetBoolean source = (JetBoolean) original;
      JetBoolean target = new JetBoolean(null, original.getName());
      target.set(source.get());
      return target;
    } else if (original instanceof JetFont) {
      JetFont source = (JetFont) original;
      JetFont target = new JetFont(null, original.getName());
      target.setList(source.getList());
      target.set(source.get());
      return target;
    } else {
      return null;
    }
  }

  public boolean canBeBrowse(){
    return true;
  }

  /**
   * Returns null when no property has that name. A unit number is rendered as its unit value
   * followed by ".0", and any other property as its toString.
   */
  public String getStyleDefValueString(String styleName){
    JetProperty prop = (JetProperty)this.getPropertyByName(styleName);
    if (prop == null) {
      return null;
    }
    if (prop instanceof JetUnitNumber) {
      return "" + ( (JetUnitNumber) prop).getUnit() + ".0";
    } else {
      return prop.toString();
    }
  }

  /**
   * Linear scan with an exact, case-sensitive string match against every TYPE_NAME entry.
   */
  public boolean isStyleProperty(String styleName){
    for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i ++){
      if (StyleTypeDef.TYPE_NAME[i].equals(styleName)){
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the StyleTypeDef.TYPE_NAME array itself, not a copy.
   */
  public String[] getDefaultStyleNameArray(){
    return StyleTypeDef.TYPE_NAME;
  }

   /**
    * A static map, shared by all instances, from property name to an Integer. Each name gets its
    * position in the list below, starting from 0; getIndecialMap returns the map itself.
    */
   private static final HashMap indecialMap = new HashMap(92);
   static
   {
	   // i advances after each put, so the order of these lines fixes every number; inserting or
	   // removing a line renumbers every name after it.
	   int i = 0;
		 indecialMap.put("UnderlineStyle", new Integer(i++));
		 indecialMap.put("border-bottom-width", new Integer(i++));
		 indecialMap.put("RTFID", new Integer(i++));
		 indecialMap.put("Suppressed", new Integer(i++));
		 indecialMap.put("SuppressedIfNoRecords", new Integer(i++));
		 indecialMap.put("ChildStyle", new Integer(i++));
		 indecialMap.put("AnchorDispValue", new Integer(i++));
		 indecialMap.put("padding-top", new Integer(i++));
		 indecialMap.put("StrikeoutlineColor", new Integer(i++));
		 indecialMap.put("UDORenderName", new Integer(i++));
		 indecialMap.put("ExportToXLS", new Integer(i++));
		 indecialMap.put("TAB_Alignment", new Integer(i++));
		 indecialMap.put("padding-bottom", new Integer(i++));
		 indecialMap.put("LeftLine", new Integer(i++));
		 indecialMap.put("ExportToCSV", new Integer(i++));
		 indecialMap.put("UnderlineColor", new Integer(i++));
		 indecialMap.put("border-right-width", new Integer(i++));
		 indecialMap.put("DisplayName", new Integer(i++));
		 indecialMap.put("clear", new Integer(i++));
		 indecialMap.put("margin-right", new Integer(i++));
		 indecialMap.put("Width", new Integer(i++));
		 indecialMap.put("Shadow", new Integer(i++));
		 indecialMap.put("SupersubScript", new Integer(i++));
		 indecialMap.put("Bold", new Integer(i++));
		 indecialMap.put("StrikeoutStyle", new Integer(i++));
		 indecialMap.put("Horizontal", new Integer(i++));
		 indecialMap.put("Spacing_After", new Integer(i++));
		 indecialMap.put("Invisible", new Integer(i++));
		 indecialMap.put("HorizontalAlignment", new Integer(i++));
		 indecialMap.put("BorderColor", new Integer(i++));
		 indecialMap.put("Background", new Integer(i++));
		 indecialMap.put("FontSize", new Integer(i++));
		 indecialMap.put("padding-left", new Integer(i++));
		 indecialMap.put("ObjectIndex", new Integer(i++));
		 indecialMap.put("FontFace", new Integer(i++));
		 indecialMap.put("TAB_StopPosition", new Integer(i++));
		 indecialMap.put("TopLine", new Integer(i++));
		 indecialMap.put("ShadowColor", new Integer(i++));
		 indecialMap.put("Y", new Integer(i++));
		 indecialMap.put("float", new Integer(i++));
		 indecialMap.put("X", new Integer(i++));
		 indecialMap.put("Alignment", new Integer(i++));
		 indecialMap.put("padding-right", new Integer(i++));
		 indecialMap.put("border-left-color", new Integer(i++));
		 indecialMap.put("border-top-color", new Integer(i++));
		 indecialMap.put("margin-top", new Integer(i++));
		 indecialMap.put("UDOName", new Integer(i++));
		 indecialMap.put("z-order", new Integer(i++));
		 indecialMap.put("LinkOrBookMark", new Integer(i++));
		 indecialMap.put("BottomLine", new Integer(i++));
		 indecialMap.put("TOCAnchor", new Integer(i++));
		 indecialMap.put("refMode", new Integer(i++));
		 indecialMap.put("margin-left", new Integer(i++));
		 indecialMap.put("Height", new Integer(i++));
		 indecialMap.put("BorderWidth", new Integer(i++));
		 indecialMap.put("TAB_Leader", new Integer(i++));
		 indecialMap.put("margin-bottom", new Integer(i++));
		 indecialMap.put("StrikeOut", new Integer(i++));
		 indecialMap.put("Indentation_Left", new Integer(i++));
		 indecialMap.put("Spacing_Before", new Integer(i++));
		 indecialMap.put("Indentation_hang", new Integer(i++));
		 indecialMap.put("position", new Integer(i++));
		 indecialMap.put("Spacing_type", new Integer(i++));
		 indecialMap.put("border-left-width", new Integer(i++));
		 indecialMap.put("border-bottom-color", new Integer(i++));
		 indecialMap.put("Name_", new Integer(i++));
		 indecialMap.put("border-top-width", new Integer(i++));
		 indecialMap.put("ExternalCSSClassValue", new Integer(i++));
		 indecialMap.put("UDOResultName", new Integer(i++));
		 indecialMap.put("Italic", new Integer(i++));
		 indecialMap.put("id", new Integer(i++));
		 indecialMap.put("Underline", new Integer(i++));
		 indecialMap.put("Style", new Integer(i++));
		 indecialMap.put("Spacing_line", new Integer(i++));
		 indecialMap.put("TAB_defaultStop", new Integer(i++));
		 indecialMap.put("Indentation_line", new Integer(i++));
		 indecialMap.put("Indentation_Right", new Integer(i++));
		 indecialMap.put("RightLine", new Integer(i++));
		 indecialMap.put("Foreground", new Integer(i++));
		 indecialMap.put("RecordLocation", new Integer(i++));
		 indecialMap.put("WebStyleGroup", new Integer(i++));
		 indecialMap.put("dataInherit", new Integer(i++));
		 indecialMap.put("display", new Integer(i++));
		 indecialMap.put("border-right-color", new Integer(i++));
		 indecialMap.put("WebStyleName", new Integer(i++));
		 indecialMap.put("ColumnIndex", new Integer(i++));
		 indecialMap.put("RunTimeInstName", new Integer(i++));
		 indecialMap.put("StyleName", new Integer(i++));
		 indecialMap.put("dataSet", new Integer(i++));
		 indecialMap.put("class", new Integer(i++));
		 indecialMap.put("RowIndex", new Integer(i++));
		 indecialMap.put("ExportToDHTML", new Integer(i++));
		 indecialMap.put("Lang", new Integer(i++));
		 indecialMap.put("ExternalStyle", new Integer(i++));
		 indecialMap.put("ExternalID", new Integer(i++));
   }
   public HashMap getIndecialMap()
   {
	 return indecialMap;
   }
  public HashVector getPropGrpsDesc()
  {
	  return null;
  }

}
