/*
 * Exposes a chart pen (dash style, color, thickness, end caps, line joints, outline, variable
 * dash, transparency) as owner properties named with the given name plus "Pen", and converts them
 * to and from ChartPenStyle. The enumerations hold display strings: getChartPenStyle sends their
 * integer codes, and setChartPenStyle maps codes back to strings through JetChartPropertyValues
 * tables.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartPenStyle extends JetChartElement
{
    public JetEnumeration style;
    public JetColor color;
	public JetUnitNumber thickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    public JetNumber transparency;
    
    public JetChartPenStyle(JetObject owner, String name)
    {
    	super(owner, name + "Pen");
        String flag = this.prefix;
        
        style = new JetEnumeration(owner, flag + "Style", 18);        
		color = new JetColor(owner, flag + "Color", Color.black, true);
		thickness = new JetUnitNumber(owner, flag + "Thickness", JRObjectTemplate.convertSize(1));
		endCaps = new JetEnumeration(owner, flag + "EndCaps", 14);
		lineJoint = new JetEnumeration(owner, flag + "LineJoint", 57);
		outlined = new JetBoolean(owner, flag + "Outlined", false);
		variabledDash = new JetBoolean(owner, flag + "VariabledDash", false);
		transparency = new JetNumber(owner, flag + "Transparency", 0);
		
		// Defaults are chosen by display string, not by code.
		style.set("Solid Line");
		endCaps.set("Square");
		lineJoint.set("Miter");
    }

    public String getGroupName()
    {
        return "Pen";
    }
    
	/**
	 * Registers all eight pen properties in groupStr.
	 */
	public void addToGroup(String groupStr)
	{
		owner.addPropertyToGroup(style.getName(), groupStr);
		owner.addPropertyToGroup(color.getName(), groupStr);
		owner.addPropertyToGroup(transparency.getName(), groupStr);
		owner.addPropertyToGroup(thickness.getName(), groupStr);
		owner.addPropertyToGroup(endCaps.getName(), groupStr);
		owner.addPropertyToGroup(lineJoint.getName(), groupStr);
		owner.addPropertyToGroup(outlined.getName(), groupStr);
		owner.addPropertyToGroup(variabledDash.getName(), groupStr);
	}

	public ChartPenStyle getChartPenStyle()
	{
		ChartPenStyle ps = new ChartPenStyle();
		ps.setPenWidth(thickness.intValue());
		ps.setEndCaps(endCaps.intValue());
		ps.setLineJoints(lineJoint.intValue());
		ps.setDashPattern(style.intValue());
		ps.setOutlined(outlined.booleanValue());
		ps.setVariabledDash(variabledDash.booleanValue());
		
		ChartColorPattern cc = new ChartColorPattern();
		cc.setColor(color.get());
		// Transparency is stored as a percentage and sent as a fraction: 40 gives alpha 0.4.
		cc.setAlpha((float)transparency.intValue()/(float)100);
		ps.setPenColor(cc);
		return ps;
	}

	public void setChartPenStyle(ChartPenStyle ps)
	{
		// The pen width is cast to int, dropping any fraction: 1.7 becomes 1.
		thickness.set((int)ps.getPenWidth());		
		endCaps.set((String) JetChartPropertyValues.PEN_ENDCAPS_INTEGERS.get(new Integer(ps.getEndCaps())));
		lineJoint.set((String) JetChartPropertyValues.PEN_LINEJOINT_INTEGERS.get(new Integer(ps.getLineJoints())));
		style.set((String) JetChartPropertyValues.PEN_STYLE_INTEGERS.get(new Integer(ps.getDashPattern())));
		outlined.set(ps.isOutlined());
		variabledDash.set(ps.isVariabledDash());
		color.set(ps.getPenColor().getColor());
		// Alpha is scaled back to a percentage: 0.4 gives 40.
		transparency.set(ps.getPenColor().getAlpha() * 100);
	}	
}
