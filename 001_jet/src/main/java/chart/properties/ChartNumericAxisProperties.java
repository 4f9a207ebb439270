package chart.properties;

/**
 * A class defines the properties of a numerical axis in general line and bar graphics.
 * The application developer may use this class to define the properties of 
 * the graph category and, value axis and / or the numerical axis of a graph.
 * @see ChartAxisProperties
 */
public class ChartNumericAxisProperties extends ChartAxisProperties implements
		Cloneable, ChartPropertiesable {
	/**
	 * 0 means the maximum is taken from the data.
	 */
	private double maxValue;
	/**
	 * 0 means the minimum is taken from the data, so an explicit minimum of exactly 0 can't be
	 * told apart from automatic.
	 */
	private double minValue;
	/**
	 * -1 means no limit on the number of ticks.
	 */
	private int numOfTickMarks;
	/**
	 * -1 until set; setAxisIncrement does not check the documented minimum of 0.
	 */
	private double axisIncrement;
	/**
	 * false unless set.
	 */
	private boolean useLabelStartValue;
	/**
	 * 0 by default.
	 */
	private double labelStartValue;
	
	/**
	 * Creates a ChartNumericAxisProperties object.
	 */
	public ChartNumericAxisProperties() {
		// Both bounds start at 0, which means automatic.
		maxValue = 0;
		// 0 means automatic.
		minValue = 0;
		// -1 means no tick limit.
		numOfTickMarks = -1;
		// -1 marks the increment as unset.
		axisIncrement = -1;
		// Labels do not start from labelStartValue unless set.
		useLabelStartValue = false;
		// 0 by default.
		labelStartValue = 0;
	}
	/**
	 * Gets the numerical value increment between the labels in the axis.
	 * 
	 * @return a double value indicating the increment between the labels in the axis. It will take the manually set 
	 * value rather then the automatically calculated value. 
	 */
	public double getAxisIncrement() {
		// -1 unless set.
		return axisIncrement;
	}

	/**
	 * Sets the numerical value increment between labels. For example, 10 means the increment between labels 
	 * will be 10, such as from "10" to "20". The minimum value is 0.
	 * 
	 * @param increment a double value indicating the increment between the labels in the axis. 
	 */
	public void setAxisIncrement(double increment) {
		// No check against the documented minimum of 0; for example, 10 gives labels 10, 20, 30.
		axisIncrement = increment;
	}

	/**
	 * Gets the value where drawing labels start. This is a soft value and will not 
	 * override the minimum value and maximum value. The label start value will be affected by the value range.
	 * By default, this value is 0.
	 * 
	 * @return a soft, numeric value which indicates at which value the labels will be drawn, for example, 10.
	 */
	
	public double getLabelStartValue() {
		// 0 by default.
		return labelStartValue;
	}
 	/**
	 * Sets the value where labels start. This is a soft value and will not 
	 * override the minimum value and maximum value. The label start value will be affected by the value range.
	 * By default, this value is 0.
	 * 
	 * @param value a soft, numeric value which indicates at which value the labels 
	 * 	              will be drawn, for example, 10. 
	 */
	
	public void setLabelStartValue(double value) {
		// Stored as given.
		labelStartValue = value;
	}
	
	/**
	 * Gets the maximum value that can be shown in the axis. By default, it is 0 which means the real maximum value
	 * will be automatically used.
	 * 
	 * @return the maximum value that can be shown in the axis.
	 */
	public double getMaxValue() {
		// 0 means automatic.
		return maxValue;
	}
	/**
	 * Sets the maximum value that can be shown in the axis. If the value is not 0, the scattered points with 
	 * values greater than the maximum value will not be shown.
	 * 
	 * @param value the maximum value that can be shown in the axis. By default, it is 0 which means the real maximum 
	 * 					value will be automatically used. 
	 */
	public void setMaxValue(double value) {
		// Not checked against minValue.
		maxValue = value;
	}
	/**
	 * Gets the minimum value that can be shown in the axis. By default, it is 0 which means the real minimum value 
	 * will be automatically used.
	 * 
	 * @return a  double value indicating the minimum value that can be shown in the axis.
	 * 
	 *  @see ChartNumericAxisProperties#setMinValue
	 */

	public double getMinValue() {
		// 0 means automatic.
		return minValue;
	}

	/**
	 * Sets the minimum value that can be shown in the axis. If the value is not 0, the scattered points with 
	 * values less than the minimum value will not be shown.
	 * 
	 * @param value the minimum value that can be shown in the axis. By default, it is 0 which means the real minimum 
	 * 					value will be automatically used.
	 */
	public void setMinValue(double value) {
		// Not checked against maxValue.
		minValue = value;
	}

	/**
	 * Returns the number of value tick labels.
	 * 
	 * @return the number of value tick labels. Special values include:
	 * <ul>
	 * <li>-1 (no limit to the number of value tick labels)
	 * </ul>
	 */
	public int getNumOfTickMarks() {
		// -1 means no limit.
		return numOfTickMarks;
	}

	/**
	 * Sets the number of value tick labels.
	 * 
	 * @param numOfTickMarks the number of value tick labels. Special values include:
	 * <ul>
	 * <li>-1 (no limit to the number of value tick labels)
	 * </ul>
	 * 
	 * @see ChartNumericAxisProperties#getNumOfTickMarks
	 */
	
	public void setNumOfTickMarks(int numOfTickMarks) {
		// Stored as given.
		this.numOfTickMarks = numOfTickMarks;
	}

	/**
	 * Whether the labels, whose number of is defined by getNumOfTickMarks(), will be drawn starting from 
	 * labelStartValue for a numeric value axis.
	 * 
	 * @see ChartNumericAxisProperties#setUseLabelStartValue
	 * 
	 * @return true if the labels should be drawn starting from labelStartValue. Otherwise false.
	 */
	public boolean isUseLabelStartValue() {
		// false by default.
		return useLabelStartValue;
	}
	/**
	 * Sets whether the labels, whose number of is defined by getNumOfTickMarks(), will be drawn starting from 
	 * labelStartValue for a numeric value axis.
	 * 
	 * @param useLabelStartValue true if the labels should be drawn starting from labelStartValue. Otherwise false. 
	 */
	public void setUseLabelStartValue(boolean useLabelStartValue) {
		// Stored as given.
		this.useLabelStartValue = useLabelStartValue;
	}
}
