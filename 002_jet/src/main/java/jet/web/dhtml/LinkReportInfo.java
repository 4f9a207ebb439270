/*
 * Captures at construction the instance name of a report result object and the link-report values
 * RunTimeTools computes for it, and serves both through ActionWithValueInfo.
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
 * 用于提供小对象链接对应的值 
 */
public class LinkReportInfo implements ActionWithValueInfo {

	private String objectName = null;

	private List values = null;

	@SuppressWarnings("unchecked")
	public LinkReportInfo(JRObjectResult objectResult) {
		objectName = objectResult.getJetObjInstName();
		RunTimeTools tools = new RunTimeTools();
		// Only cross-tab fields, fields, pictures and areas get values; any other object leaves
		// values null.
		if (objectResult instanceof DSCTField) {
			values = tools.getLinkReportValues((DSCTField) objectResult);
		} else if (objectResult instanceof DSField) {
			values = tools.getLinkReportValues((DSField) objectResult);
		}else if(objectResult instanceof DSPicture){
			values = tools.getLinkReportValues((DSPicture) objectResult);
		}else if(objectResult instanceof DSArea){
			values = tools.getLinkReportValues((DSArea) objectResult);
		}
}

	public String getObjectName() {
		return this.objectName;
	}

	/**
	 * Empties the value list before dropping it and the name.
	 */
	public void clear() {
		objectName = null;
		if (values != null) {
			values.clear();
			values = null;
		}

	}

	@SuppressWarnings("unchecked")
	public List getAvailableValues() {
		return values;
	}

	/**
	 * Returns the value string of the first DbValueComparer entry whose column name equals
	 * fieldName, or null when no entry does.
	 */
	public String getFieldValue(String fieldName) {
		for (int i = 0; i < values.size(); i++) {
			DbValueComparer field = (DbValueComparer) values.get(i);
			if (fieldName.equals(field.getColumnName())) {
				return field.getValueString();
			}
		}
		return null;
	}

}
