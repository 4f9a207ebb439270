/*
 * Declares a builder of XML metadata: it lists node names, takes a chosen root name, processes,
 * and then exposes the resulting MetadataContainer; XSD_TYPE, DTD_TYPE and XML_TYPE are string
 * labels for the source kind.
 */
package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

public interface ModelCreator {
	String XSD_TYPE = "XSD";
	String DTD_TYPE = "DTD";
	String XML_TYPE = "XML";
	/**
	 * @exception DSException
	 * */
	public String[] getNameList()throws DSException;
	/**
	 * @exception DSException
	 * */
	public void setRootName(String nodeName)throws DSException;
	/**
	 * @exception DSException
	 * */
	public void process()throws DSException;
	public MetadataContainer getMetadataContainer();
}
