/*
 * Extends the category-axis properties with numeric scale settings (bounds, tick count, increment,
 * label start value, label position) and copies them to and from ChartNumericAxisProperties.
 * Property names use the prefix set by the superclass, and each conversion method lets the
 * superclass handle the shared axis fields before the numeric ones.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetChartNumericAxisProperties extends JetChartCategoryAxisProperties
{ 	
	public JetDoubleNumber maxValue, minValue;
	public JetNumber numOfTickMarks;
	public JetDoubleNumber increment;
	public JetDoubleNumber labelStartValue;
	public JetBoolean useLabelStartValue;
	public JetEnumeration labelPosition;
	
    JetChartNumericAxisProperties(JetObject owner, String name)
    {
        super(owner, name);
        
        maxValue = new JetDoubleNumber(owner, this.prefix + "MaxValue", 0);
        minValue = new JetDoubleNumber(owner, this.prefix + "MinValue", 0);
        numOfTickMarks = new JetNumber(owner, this.prefix + "NumOfTickMarks", -1);
        increment = new JetDoubleNumber(owner, this.prefix + "Increment", -1);
        labelStartValue = new JetDoubleNumber(owner, this.prefix + "LabelStartValue", 0);
        useLabelStartValue = new JetBoolean(owner, this.prefix + "UseLabelStartValue", false);
        // labelPosition maps "outside" to 0 and "inside" to 1; intValue sends that code to the
        // chart properties and setChartAxisProperties sets it back from the same code.
        labelPosition = new JetEnumeration(owner, this.prefix + "LabelPosition");

        labelPosition.add("outside", new Integer(0));
        labelPosition.add("inside", new Integer(1));

        labelPosition.set("outside");
    }

    /**
     * Adds the inherited properties, then, only for a non-null groupStr, the numeric ones; the
     * label start pair is left out when the prefix is exactly "AxisX".
     */
    public void addToGroup(String groupStr)
    {
        super.addToGroup(groupStr);
        if (groupStr != null)
        {
            owner.addPropertyToGroup(this.prefix + "MaxValue", groupStr);
            owner.addPropertyToGroup(this.prefix + "MinValue", groupStr);
            owner.addPropertyToGroup(this.prefix + "NumOfTickMarks", groupStr);
            owner.addPropertyToGroup(this.prefix + "Increment", groupStr);
            
            if (!this.prefix.equals("AxisX"))
            {
            	owner.addPropertyToGroup(this.prefix + "UseLabelStartValue", groupStr);
            	owner.addPropertyToGroup(this.prefix + "LabelStartValue", groupStr);
            }
            owner.addPropertyToGroup(this.prefix + "LabelPosition", groupStr);
        }
    }
    
    /**
     * Same as addToGroup except the label start pair is added for every prefix, AxisX included.
     */
    public void addToGroup2(String groupStr)
    {
        super.addToGroup(groupStr);
        if (groupStr != null)
        {
            owner.addPropertyToGroup(this.prefix + "MaxValue", groupStr);
            owner.addPropertyToGroup(this.prefix + "MinValue", groupStr);
            owner.addPropertyToGroup(this.prefix + "NumOfTickMarks", groupStr);
            owner.addPropertyToGroup(this.prefix + "Increment", groupStr);
            
            owner.addPropertyToGroup(this.prefix + "UseLabelStartValue", groupStr);
            owner.addPropertyToGroup(this.prefix + "LabelStartValue", groupStr);
       
            owner.addPropertyToGroup(this.prefix + "LabelPosition", groupStr);
        }
    }
    
    /**
     * toChartAxisProperties fills the shared axis fields first, then the numeric fields are set
     * from the current property values.
     */
    public ChartAxisProperties getChartAxisProperties()
    {
    	ChartNumericAxisProperties properties;
    	properties = new ChartNumericAxisProperties();
    	super.toChartAxisProperties(properties);
    	properties.setMaxValue(this.maxValue.doubleValue());
    	properties.setMinValue(this.minValue.doubleValue());
    	properties.setNumOfTickMarks(this.numOfTickMarks.intValue());
    	properties.setAxisIncrement(this.increment.doubleValue());  
    	properties.setLabelStartValue(this.labelStartValue.doubleValue());
    	properties.setUseLabelStartValue(this.useLabelStartValue.booleanValue());
    	properties.setLabelPosition(this.labelPosition.intValue());
    	return properties;
    }
    
    /**
     * Shared fields are always read; the numeric ones only when properties is a
     * ChartNumericAxisProperties, so a plain axis object leaves them unchanged.
     */
    public void setChartAxisProperties(ChartAxisProperties properties)
    {
    	super.fromChartAxisProperties(properties);
    	if (properties instanceof ChartNumericAxisProperties)
    	{
    		ChartNumericAxisProperties accateProperties = (ChartNumericAxisProperties) properties;
    		this.maxValue.set(accateProperties.getMaxValue());
    		this.minValue.set(accateProperties.getMinValue());
    		this.numOfTickMarks.set(accateProperties.getNumOfTickMarks());
    		this.increment.set(accateProperties.getAxisIncrement());
    		this.labelStartValue.set(accateProperties.getLabelStartValue());
    		this.useLabelStartValue.set(accateProperties.isUseLabelStartValue());
    		// Set from the integer code, the reverse of intValue in getChartAxisProperties.
    		this.labelPosition.set(new Integer(accateProperties.getLabelPosition()));
    	}
    }
}
