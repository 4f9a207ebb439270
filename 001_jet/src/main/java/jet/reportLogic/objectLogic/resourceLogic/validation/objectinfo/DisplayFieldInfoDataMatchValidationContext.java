/*
 * Carries the display field under check together with the report data set it must match, as the
 * single context object that the display-field validators cast their input to.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportset.JetRptDataSet;

/**
 * 这类用于{@link DisplayFieldInfoCommonDataMatchValidator}和{@link DisplayFieldInfoInTableValidator} 和
 * {@link DisplayFieldInfoInBandedObjectValidator}校验的参数上下文<br>
 * 包含被校验的DisplayFieldInfo以及该报表所对应的数据集
 * 
 * 
 */
public class DisplayFieldInfoDataMatchValidationContext implements
		ValidationContext {
	private DisplayFieldInfo displayFieldInfo = null;
	private JetRptDataSet jetRptDataSet = null;
	
	public DisplayFieldInfo getDisplayFieldInfo() {
		return displayFieldInfo;
	}
	
	public JetRptDataSet getJetRptDataSet() {
		return jetRptDataSet;
	}
	
	/**
	 * Both values are kept as given and have no setters, so one context serves exactly one field
	 * and one data set.
	 */
	public DisplayFieldInfoDataMatchValidationContext(DisplayFieldInfo displayFieldInfo,JetRptDataSet jetRptDataSet)
	{
		this.displayFieldInfo =displayFieldInfo;
		this.jetRptDataSet = jetRptDataSet;
	}
	


}
