/*
 * Declares a container of data service objects that holds and looks up content elements by name.
 * Elements can be added, removed, replaced as a whole array and listed.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * A data service object holding others by name.
 */
public interface JDataServiceObjectContainer extends JDataServiceObject {
	void addContentElement(JDataServiceObject aJDataServiceObject) throws DSException;

	/**
	 * Lookup is by name; contains(String) tests a name, while containsContentElement tests an
	 * element.
	 */
	JDataServiceObject getContentElement(String aNoSQLName);

	JDataServiceObject removeContentElement(JDataServiceObject aJDataServiceObject) throws DSException;

	void removeAllContentElements() throws DSException;

	JDataServiceObject[] getAllContentElements();

	JDataServiceObject[] getAllContentElements(JDataServiceObject[] aJDataServiceObjectArray);

	String[] getAllContentElementNames();

	void setAllContentElements(JDataServiceObject[] aJDataServiceObjectArray) throws DSException;

	boolean contains(String aNoSQLName);

	boolean containsContentElement(JDataServiceObject aJDataServiceObject);

	int size();
}
