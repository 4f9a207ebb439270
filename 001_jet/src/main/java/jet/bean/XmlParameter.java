/*
 * XML export settings: a data-only flag off by default and two names null until set; copy makes a
 * separate instance sharing the immutable strings.
 */
package jet.bean;

import java.io.Serializable;

/**
 * Settings of an XML export.
 */
public class XmlParameter implements Serializable {

	private boolean onlyData = false;
	private String schemaFile = null;
	/**
	 * Null until set; nothing here checks the name.
	 */
	private String xmlFileName = null;

	/** Whether only the data is written, without the layout. */
	public void setOnlyData(boolean b) { onlyData = b; }
	public boolean isOnlyData() { return onlyData; }
	/** The XML schema (XSD) the output follows, or null. */
	public void setSchemaFile(String file) { schemaFile = file; }
	public String getSchemaFile() { return schemaFile; }
	public void setXmlFileName(String name) { xmlFileName = name; }
	public String getXmlFileName() { return xmlFileName; }

	public XmlParameter copy() {
		XmlParameter p = new XmlParameter();
		p.onlyData = onlyData;
		p.schemaFile = schemaFile;
		p.xmlFileName = xmlFileName;
		return p;
	}
}
