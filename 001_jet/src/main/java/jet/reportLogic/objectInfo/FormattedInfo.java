/*
 * Declares what an object needs to be written to XML and read back: a tag and an info version, the
 * properties, a second table keyed by the same property names with the changed marks, and the
 * child infos; the setters take values read back.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * Information about an object that is written to and read back from XML: the tag, the properties
 * (with a mark for each saying whether it was changed), and the child infos.
 */
public interface FormattedInfo {

	public String getXMLTagName();

	public double getInfoVersion();

	/**
	 * Property name to value, for the properties written.
	 */
	public Hashtable getToXMLProperties();

	/**
	 * Property name to whether the value was changed.
	 */
	public Hashtable getToXMLPropMarks();

	public List getToXMLChildren();

	public void setXMLProperty(String name, String value, boolean isModBySave);

	public void setXMLChildren(List children);
}
