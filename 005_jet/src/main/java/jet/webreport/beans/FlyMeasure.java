/*
 * Carries the based resource, display name and function name of an on-the-fly measure, all fixed
 * at construction. The data type and naming information have setters and stay null until they are
 * called.
 */
package jet.webreport.beans;

import java.io.Serializable;

/**
 * A measure made on the fly in the DHTML page: a function over a resource.
 */
public class FlyMeasure implements Serializable {
	private String basedResource;
	private String displayName;
	private String function;
	private String dataType;
	private NameInfo nameInfo;

	/**
	 * No setters exist for these three, so a changed measure needs a new instance.
	 */
	public FlyMeasure(String basedResource, String displayName, String function) {
		this.basedResource = basedResource;
		this.displayName = displayName;
		this.function = function;
	}

	public String getBasedResource() {
		return basedResource;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFunction() {
		return function;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public NameInfo getNameInfo() {
		return nameInfo;
	}

	public void setNameInfo(NameInfo nameInfo) {
		this.nameInfo = nameInfo;
	}
}
