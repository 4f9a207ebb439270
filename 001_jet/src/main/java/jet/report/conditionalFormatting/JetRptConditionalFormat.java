/*
 * Stores one conditional format: a condition plus the font, color and border settings that go with
 * it, each kept as a named report property. The condition is held as this container's first child,
 * a JetFilterExpression converted from an IExpression, and the IExpression itself is cached.
 * getConditionExpression turns the condition into formula text through IExpressionToFormulaTool.
 * It uses the universe, data source and query given to the constructor or, when these are unset,
 * takes them from the data set of the first object referenced by the parent
 * JetRptConditionalFormatList. Every setter marks the format as changed.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class JetRptConditionalFormat extends JetRptContainer {
	/**
	 * Holds the IExpression last set, or last converted from the child filter, and is returned by
	 * the non-deep getIExpression.
	 */
	private IExpression cachedExpression = null;
	/**
	 * Every setter sets this to true, and nothing in this class resets it to false.
	 */
	private boolean conditionChanged = false;

	@Override
	public boolean canBeBrowse(){
		return false;
	}

	@Override
	public String getInstancePrefix(){
		return "ConditionalFormat";
	}

	/**
	 * The four border properties start at 0, set by the no-argument constructor.
	 */
	private JetRptBorderStyle topBorderStyle = new JetRptBorderStyle( this, "TopLine");
    private JetRptBorderStyle bottomBorderStyle = new JetRptBorderStyle( this, "BottomLine");
	private JetRptBorderStyle leftBorderStyle = new JetRptBorderStyle( this, "LeftLine");
    private JetRptBorderStyle rightBorderStyle = new JetRptBorderStyle( this, "RightLine");

	private JetFont font = new JetFont( this, "FontFace" );
	/**
	 * The default font size is one-eighth of an inch, converted to the unit system.
	 */
	private JetUnitNumber fontSize = new JetUnitNumber( this, "FontSize", Unit.convertInchToUnit(0.125D) );
	private JetBoolean bold = new JetBoolean( this, "Bold" );
	private JetBoolean italic = new JetBoolean( this, "Italic" );
	private JetBoolean underline = new JetBoolean( this, "Underline" );
	private JetColor fontColor = new JetColor( this, "Foreground");
	private JetColor bgColor = new JetColor(this, "Background", null, true );

	/**
	 * When universe is null, getConditionExpression fills in these three fields from the parent
	 * list.
	 */
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;

	public JetRptConditionalFormat(IExpression exp,
			int top,
			int bottom,
			int left,
			int right,
			String fontFace,
			int fontSize,
			boolean bold,
			boolean isItalic,
			boolean isUnderline,
			Color fontColor,
			Color bgColor,
			JetUUniverse universe,
			String dataSourceName,
			String queryName) throws ConditionException{
		// The no-argument constructor first zeroes the borders. The data-source fields are stored
		// here, so later condition conversion does not need to look them up from the parent.
		this();
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		setIExpression(exp);
		setTopBorder(top);
		setBottomBorder(bottom);
		setLeftBorder(left);
		setRightBorder(right);

	    setFontFace(fontFace);
	    setFontSize(fontSize);
	    setBold(bold);
	    setItalic(isItalic);
	    setUnderline(isUnderline);
	    setFontColor(fontColor);
	    setBgColor(bgColor);
	}

	public JetRptConditionalFormat(){
		// Each border starts as an Integer, so the border getters always find an Integer to unbox.
		topBorderStyle.set(new Integer(0));
		bottomBorderStyle.set(new Integer(0));
		leftBorderStyle.set(new Integer(0));
		rightBorderStyle.set(new Integer(0));
	}

	/**
	 * This cache is static and shared by all instances. It is built on the first call from the
	 * superclass map, and later calls return it unchanged.
	 */
	private static HashMap indecialMapCache = null;

	@Override
	public java.util.HashMap getIndecialMap(){
		if (indecialMapCache != null )
			return indecialMapCache;
		indecialMapCache = new HashMap();
		HashMap indecialMap = super.getIndecialMap();
		indecialMapCache.putAll(indecialMap);
		// The format's eleven property names are numbered after the superclass entries. If the
		// superclass map holds 20 entries, Underline gets 20 and FontSize gets 30.
		int i = indecialMap.size();
    	indecialMapCache.put("Underline", new Integer(i++));
    	indecialMapCache.put("RightLine", new Integer(i++));
    	indecialMapCache.put("BottomLine", new Integer(i++));
    	indecialMapCache.put("Italic", new Integer(i++));
    	indecialMapCache.put("Background", new Integer(i++));
		indecialMapCache.put("Bold",new Integer(i++));
    	indecialMapCache.put("LeftLine", new Integer(i++));
    	indecialMapCache.put("Foreground", new Integer( i++));
    	indecialMapCache.put("TopLine", new Integer(i++));
    	indecialMapCache.put("FontFace", new Integer(i++));
    	indecialMapCache.put("FontSize", new Integer(i++));
    	return indecialMapCache;
	}

	static private final HashMap indecialMapForCF = new HashMap(11);
	static{
		// The same eleven names in the same order, but numbered from 0 and independent of the
		// superclass.
		int i = 0;
		indecialMapForCF.put("Underline", new Integer(i++));
		indecialMapForCF.put("RightLine", new Integer(i++));
		indecialMapForCF.put("BottomLine", new Integer(i++));
		indecialMapForCF.put("Italic", new Integer(i++));
		indecialMapForCF.put("Background", new Integer(i++));
		indecialMapForCF.put("Bold", new Integer(i++));
		indecialMapForCF.put("LeftLine", new Integer(i++));
		indecialMapForCF.put("Foreground", new Integer(i++));
		indecialMapForCF.put("TopLine", new Integer(i++));
		indecialMapForCF.put("FontFace", new Integer(i++));
		indecialMapForCF.put("FontSize", new Integer(i++));
	}

	/**
	 * return indecial for Conditional Format
	 */
	public static HashMap getIndecialMapForCF(){
		return indecialMapForCF;
	}

	/**
	 * changed the condition of IExpression to String for formula.
	 * @return String
	 */
	public String getConditionExpression(ConditionalFormatable object){
		// The lookup requires the parent to be a JetRptConditionalFormatList with at least one
		// referenced object.
		if ( universe == null ){
			// get the universe
			ConditionalFormatable cf = (ConditionalFormatable) ((JetRptConditionalFormatList)getParent()).getRefObjects().get(0);
			universe = cf.getDataSet().getCurrentUniverse();
			dataSourceName = cf.getDataSet().getDataSourceName();
			queryName = cf.getDataSet().getQueryName();
		}

		try {
			IExpression exp = getExpression();
			// The object is passed on so that crosstab field paths can be resolved against its
			// parent crosstab.
			String result = IExpressionToFormulaTool.Expression2String(exp, universe, dataSourceName, queryName,
					object);
			JRLog.trace(6, "[ConditionalFormatting] IExpression : " + exp);
			JRLog.trace(6, "[ConditionalFormatting] IExpression To Formula Expression : " + result);
			return result;
		} catch (ConditionException e) {
			// If conversion fails, the stack trace is printed and callers receive an empty formula
			// instead of an exception.
			e.printStackTrace();
			return "";
		}
	}

	public synchronized void setIExpression(IExpression exp) throws ConditionException{
		// The conversion runs before the old child is removed, so if it throws, the previous
		// condition stays in place.
		JetFilterExpression je = new CvIExpression().cvIExpresstion(exp);
		// remove from model
		if ( getChildren().size() > 0)
			ObjectLogicFactory.getBasicComponentLogic().remove( (JetObject)getChildren().get(0) );
		// After the old child is removed, the new filter becomes child 0, the index getIExpression
		// reads from.
		ObjectLogicFactory.getBasicComponentLogic().add( this, je );
		// The cache holds the object that was passed in, not a converted copy.
		cachedExpression = exp;
		markChanged(true);
	}

	public synchronized IExpression getIExpression(boolean deep ) throws ConditionException{
		// A deep call converts the child afresh each time and ignores the cache. A non-deep call
		// converts once and reuses the result.
		if ( deep){
			JetFilterExpression je = (JetFilterExpression) getChildren().get(0);
			return new CvJetExpression().cvExpression(je);
		}else{
			if( cachedExpression == null ){
				JetFilterExpression je = (JetFilterExpression) getChildren().get(0);
				cachedExpression = new CvJetExpression().cvExpression(je);
			}
			return cachedExpression;
		}
	}

	private IExpression getExpression() throws ConditionException{
		 return getIExpression( false );
	}

	public void setFontFace( String fontName){
		markChanged(true);
		font.set( fontName );
	}
	public String getFontFace(){
		return font.get();
	}

	public void setFontSize(double fontSize){
		markChanged(true);
		// The size is truncated to an int, so 10.7 is stored as 10.
		this.fontSize.setUnitValue((int)fontSize);
	}
	public int getFontSize(){
		return fontSize.getUnit();
	}

	public void setBold(boolean bold){
		markChanged(true);
		this.bold.set(bold);
	}
	public boolean isBold(){
		return bold.get();
	}

	public void setItalic(boolean italic){
		markChanged(true);
		this.italic.set(italic);
	}
	public boolean isItalic(){
		return italic.get();
	}

	public void setUnderline(boolean underline){
		markChanged(true);
		this.underline.set(underline);
	}
	public boolean isUnderline(){
		return underline.get();
	}

	public void setFontColor(Color fontColor){
		markChanged(true);
		this.fontColor.set( fontColor);
	}

	public Color getFontColor(){
		return fontColor.get();
	}

	public void setBgColor(Color bgColor){
		markChanged(true);
		this.bgColor.set(bgColor);
	}
	public Color getBgColor(){
		return bgColor.get();
	}

	public void setTopBorder( int border ){
		markChanged(true);
		topBorderStyle.setValue( new Integer( border ));
	}
	public int getTopBorder(){
		// The stored value is unboxed as an Integer, which the constructor and setTopBorder
		// guarantee.
		return ((Integer)topBorderStyle.get()).intValue();
	}

	public void setBottomBorder( int border ){
		markChanged(true);
		bottomBorderStyle.setValue( new Integer( border ));
	}
	public int getBottomBorder(){
		return ((Integer)bottomBorderStyle.get()).intValue();
	}

	public void setLeftBorder( int border ){
		markChanged(true);
		leftBorderStyle.setValue( new Integer( border ));
	}
	public int getLeftBorder(){
		return ((Integer)leftBorderStyle.get()).intValue();
	}

	public void setRightBorder( int border ){
		markChanged(true);
		rightBorderStyle.setValue( new Integer( border ));
	}
	public int getRightBorder(){
		return ((Integer)rightBorderStyle.get()).intValue();
	}

	/**
	 * mark the conditionFormat is changed or not
	 * @param changed
	 */
	private void markChanged(boolean changed){
		conditionChanged = changed;
	}

	public boolean isConditionChanged(){
		return conditionChanged;
	}
}
