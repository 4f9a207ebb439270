/*
 * Captures what a link to another report needs from a report object: its instance name, and the
 * link values RunTimeTools derives for its type, which getFieldValue searches by column name.
 */
package jet.web.dhtml;

import java.util.List;

import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.DbValueComparer;

/**
 * 链接报表所需的信息类
 */
public class LinkReportInfo implements ActionWithValueInfo {
	private String objectName = null;
	private List availableValues = null;
	public LinkReportInfo(JRObjectResult object){
		objectName = object.getJetObjInstName();
		RunTimeTools tool = new RunTimeTools();
		// The crosstab field type is tested before the general field type; an object of none of
		// these types leaves availableValues null.
		if(object instanceof DSCTField)
			availableValues = tool.getLinkReportValues((DSCTField)object);
		else if(object instanceof DSField)
			availableValues = tool.getLinkReportValues((DSField)object);
		else if(object instanceof DSPicture)
			availableValues = tool.getLinkReportValues((DSPicture)object);
		else if(object instanceof DSArea)
			availableValues = tool.getLinkReportValues((DSArea)object);
	}

	public String getObjectName() {
		return objectName;
	}
	
	public void clear(){
		objectName = null;
		// The list is emptied before being dropped, so a list obtained earlier from
		// getAvailableValues is emptied as well.
		if(availableValues != null){
			availableValues.clear();
			availableValues = null;
		}
	}
	public List getAvailableValues() {
		return availableValues;
	}
	
	/**
	 * Returns the value string of the first entry whose column name equals fieldName, or null when
	 * none does.
	 */
	public String getFieldValue(String fieldName){
		for(int i=0;i<availableValues.size();i++){
			DbValueComparer value = (DbValueComparer)availableValues.get(i);
			if(fieldName.equals(value.getColumnName()))
				return value.getValueString();
		}
		return null;
	}
}
