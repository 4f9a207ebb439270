/*
 * Groups a report's resource fields into five Vectors of ResourceNameInfo: measures, dimensions,
 * detail fields, parameters and special fields. Each group has add and remove methods and a getter
 * that returns the live Vector, so changes made through a getter change this object too.
 */
package jet.rptservice.design;

import java.util.Vector;

public class ResourceListInfo {
	//度量字段集合
	Vector measures;
	//维度字段集合
	Vector dimensions;
	//明细字段集合
	Vector detailInfos;
	//报表参数集合
	Vector parameters;
	//特殊字段集合
	Vector specialFields;
	
	/**
	 * All five Vectors are created here, so the add, remove and get methods work on a new object
	 * with no further setup.
	 */
	public ResourceListInfo() {
		measures = new Vector();
		dimensions = new Vector();
		detailInfos = new Vector();
		parameters = new Vector();
		specialFields = new Vector();
	}
	
	public Vector getDetailInfos() {
	    return this.detailInfos;
	}
	/**
	 * No duplicate check is made; the same object added twice appears twice.
	 */
	public void addDetailInfo(ResourceNameInfo nameInfo) {
		detailInfos.add(nameInfo);
	}
	
	/**
	 * Removes only the first matching element; ResourceNameInfo does not override equals, so a
	 * match means the same object.
	 */
	public void removeDetailInfo(ResourceNameInfo nameInfo) {
	    detailInfos.remove(nameInfo);
	}
	
	public Vector getDimensions() {
		return dimensions;
	}
	public void addDimensions(ResourceNameInfo nameInfo) {
		dimensions.add(nameInfo);
	}
	
	public void removeDimensions(ResourceNameInfo nameInfo) {
	    dimensions.remove(nameInfo);
	}
	
	public Vector getMeasures() {
		return measures;
	}
	public void addMeasures(ResourceNameInfo nameInfo) {
		measures.add(nameInfo);
	}
	
	public void removeMeasures(ResourceNameInfo nameInfo) {
	    measures.remove(nameInfo);
	}
	
	public void addParameters(ResourceNameInfo nameInfo) {
		parameters.add(nameInfo);
	}
	
	public void removeParameters(ResourceNameInfo nameInfo) {
	    parameters.remove(nameInfo);
	}
	
	public Vector getParameters()
	{
	    return this.parameters;
	}
	
	public Vector getSpecialFiedls() {
	    return this.specialFields;
	}
	
	public void addSpecialFiedls(ResourceNameInfo nameInfo) {
	    specialFields.add(nameInfo);
	}
	    
	public void removeSpecialFiedls(ResourceNameInfo nameInfo) {
	    specialFields.remove(nameInfo);
	}
}
