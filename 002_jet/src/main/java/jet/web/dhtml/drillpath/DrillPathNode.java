/*
 * Describes one step of a drill path: a name and display name, plus an optional string value, a
 * comparer holding the full value, and an optional link. Each has-flag is set by the first
 * non-null set call and is never reset. The comparer is transient, so it does not survive
 * serialization while the string value and flags do.
 */
package jet.web.dhtml.drillpath;

import java.io.Serializable;

import jet.util.DbValueComparer;

public class DrillPathNode implements Serializable{
	private static final long serialVersionUID = -90513706819035296L;

	private String _name;
	private String _displayName;
	
	/**
	 * Becomes true on the first non-null setValue and is never reset.
	 */
	private boolean _hasValue = false;
	private String _value = null;
	/**
	 * Transient, so a deserialized node returns null here even when hasValue is true.
	 */
	private transient DbValueComparer fullValue = null;
	
	private boolean _hasLink = false;
	private String _link = null;
	
	public DrillPathNode(String name, String displayName){
		this._name = name;
		this._displayName = displayName;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return _name;
	}
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return _displayName;
	}
	
	/**
	 * @return Returns the hasValue.
	 */
	public boolean hasValue() {
		return _hasValue;
	}
	
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return _value;
	}
	
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		// Null is ignored, so a value once set can be replaced but not cleared.
		if(value != null){
			this._hasValue = true;
			this._value = value;
		}
	}
	
	/**
	 * @return Returns the realvalue.
	 */
	public DbValueComparer getFullValue() {
		return fullValue;
	}
	
	/**
	 * @param realvalue The realvalue to set.
	 */
	public void setFullValue(DbValueComparer realvalue) {
		// Null is ignored here too, keeping the previous comparer.
		if(realvalue != null)
		{
			this.fullValue = realvalue;
		}
	}
	
	/**
	 * @return Returns the hasLink.
	 */
	public boolean hasLink() {
		return _hasLink;
	}
	/**
	 * @return Returns the link.
	 */
	public String getLink() {
		return _link;
	}
	/**
	 * @param link The link to set.
	 */
	public void setLink(String link) {
		// Null is ignored, so hasLink stays true once a link is set.
		if(link != null){
			this._hasLink = true;
			this._link = link;
		}
	}
	
	public String toString(){
		// For example ('Region|Area', 'East', 'null') when no link has been set.
		return (new StringBuffer("('")).append(_name).append("|").append(this._displayName).append("', '").append(_value).append("', '").append(_link).append("')").toString();
	}
}
