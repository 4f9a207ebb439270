/*
 * Exposes a chart text style as owner properties named with the given name plus "Text", and
 * converts it to and from ChartTextStyle. Font color comes from a nested fill pattern and the font
 * outline from a nested pen, both built with the same prefix so their properties live on the same
 * owner. Rotation and shearing are kept in degrees and percent and scaled on each conversion.
 */
package jet.report.chart;

import chart.graphics.ChartTextStyle;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartTextStyle extends JetChartElement
{ 
	public JetFont fontName;
	public JetUnitNumber fontSize;	
	public JetFontStyle fontStyle;
	public JetChartPenStyle pen;
	public JetChartFillPattern pattern;
	public JetNumber rotation, shearing;
	public JetEnumeration underline, strikethrough, specialEffect1, specialEffect2;
	public JetBoolean wordWrap;
	
    public JetChartTextStyle(JetObject owner, String name)
    {	
    	super(owner, name + "Text");
        String flag = this.prefix;

        fontName = new JetFont(owner, flag + "FontName");
		fontSize = new JetUnitNumber(owner, flag + "FontSize", JRObjectTemplate.convertSize(12));
		fontStyle = new JetFontStyle(owner, flag + "FontStyle");		
		// The nested pen appends "Pen" to this prefix, so its property names stay apart from the
		// text's own.
		pen = new JetChartPenStyle(owner, flag);
		pattern = new JetChartFillPattern(owner, flag, false);
		rotation = new JetNumber(owner, flag + "Rotation");
		shearing = new JetNumber(owner, flag + "Shearing");
		underline = new JetEnumeration(owner, flag + "Underline", 29);
		strikethrough = new JetEnumeration(owner, flag + "Strikethrough", 25);
		specialEffect1= new JetEnumeration(owner, flag + "SpecialEffect1", 22);
		specialEffect2 =new JetEnumeration(owner, flag + "SpecialEffect2", 23);
		wordWrap = new JetBoolean(owner, flag + "WordWrap", false);
		
		underline.set("None");
		strikethrough.set("None");
		specialEffect1.set("None");
		specialEffect2.set("None");
    }	

    public String getGroupName()
    {
        return "Text";
    }    
	
	/**
	 * Adds the text properties, then the pen's and the fill pattern's, the latter without its
	 * image properties.
	 */
	public void addToGroup(String groupStr)
	{
		owner.addPropertyToGroup(fontName.getName(), groupStr);
		owner.addPropertyToGroup(fontSize.getName(), groupStr);		
		owner.addPropertyToGroup(fontStyle.getName(), groupStr);
		owner.addPropertyToGroup(rotation.getName(), groupStr);
		owner.addPropertyToGroup(shearing.getName(), groupStr);
		owner.addPropertyToGroup(underline.getName(), groupStr);
		owner.addPropertyToGroup(strikethrough.getName(), groupStr);
		owner.addPropertyToGroup(specialEffect1.getName(), groupStr);
		owner.addPropertyToGroup(specialEffect2.getName(), groupStr);
		owner.addPropertyToGroup(wordWrap.getName(), groupStr);

		pen.addToGroup(groupStr);
		pattern.addToGroupExceptImage(groupStr);
	}
	
	public ChartTextStyle getChartTextStyle()
	{
		ChartTextStyle ts = new ChartTextStyle();
		
		ts.setFontName(fontName.get());
		
		ts.setFontSize(fontSize.intValue());		
		ts.setFontStyle(fontStyle.intValue());
		ts.setUnderline(underline.intValue());
		ts.setStrikethrough(strikethrough.intValue());
		// Shearing is stored as a percent: 25 becomes 0.25.
		ts.setShearing((float)shearing.intValue()/(float)100);
		
		// Rotation is stored in degrees and passed in radians: 90 becomes π/2, about 1.5708.
		ts.setRotation(Math.PI * rotation.doubleValue() / 180);
		ts.setFontPen(pen.getChartPenStyle());
		// The fill pattern supplies the font color.
		ts.setFontColor(pattern.getChartFillPattern());
		// The two effect enumerations go through JetChartPropertyValues rather than a direct
		// setter on the style.
		JetChartPropertyValues.setFontSpecialEffect1(ts, specialEffect1.intValue());
		JetChartPropertyValues.setFontSpecialEffect2(ts, specialEffect2.intValue());		
		ts.setWordWrapper(wordWrap.booleanValue());
		return ts;
	}
	
	public void setChartTextStyle(ChartTextStyle ts)
	{
		fontName.set(ts.getFontName());
		fontSize.set(ts.getFontSize());
		// Integer codes from the style are mapped back to display strings through
		// JetChartPropertyValues tables before the enumerations are set.
		fontStyle.set((String) JetChartPropertyValues.TEXT_STYLE_INTEGERS.get(new Integer(ts.getFontStyle())));
		underline.set((String) JetChartPropertyValues.TEXT_UNDERLINE_INTEGERS.get(new Integer(ts.getUnderline())));
		strikethrough.set((String) JetChartPropertyValues.TEXT_STRIKETHROUGH_INTEGERS.get(new Integer(ts.getStrikethrough())));
		// Reverses the scaling in getChartTextStyle: a shear of 0.25 gives 25 and π/2 radians give
		// 90 degrees.
		shearing.set(ts.getShearing() * 100);
		rotation.set(ts.getRotation() / Math.PI * 180);
		
		pen.setChartPenStyle(ts.getFontPen());
		pattern.setChartFillPattern(ts.getFontColor());
		specialEffect1.set(JetChartPropertyValues.getFontSpecialEffect1String(ts));
		specialEffect2.set(JetChartPropertyValues.getFontSpecialEffect2String(ts));		
		wordWrap.set(ts.getWordWrapper());
	}	
}
