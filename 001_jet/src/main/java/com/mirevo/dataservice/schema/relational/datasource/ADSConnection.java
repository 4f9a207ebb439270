/*
 * Holds the settings shared by data-source connection schema objects: a URL that stays empty until
 * setUrl is called, and a time zone string that stays null until setDataSourceTimeZone is called.
 * dump adds the URL to the parent's debug output.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADSConnection extends ASchemaObject implements JDSConnection {

	String url = "";
	
	private String dataSourceTimeZone;
	
	public ADSConnection(String name, DataSchemaObjectType type) throws DSException {
		super(name, type);
	}

	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void dump() {
		super.dump();
		log.debug("ConnectionUrl: " + getUrl());
	}

	public final void setDataSourceTimeZone(String timeZone) {
		dataSourceTimeZone = timeZone;
	}

	public final String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}

}
