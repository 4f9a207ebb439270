/*
 * Holds the connection URL and data-source time zone for connection schema objects, on top of the
 * name and object type kept by ASchemaObject; dump adds the URL to the base debug output.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADSConnection extends ASchemaObject implements JDSConnection {

  /**
   * Starts empty rather than null and has package access, so same-package code can read or write
   * it without going through setUrl.
   */
  String url = ""; // Connection URL

  private String dataSourceTimeZone;

  public ADSConnection(String connName, DataSchemaObjectType objectType) throws DSException {
    super(connName, objectType);

  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void dump() {
    super.dump();
    log.debug("ConnectionUrl: " + getUrl());
  }

  public final void setDataSourceTimeZone(String dataSourceTimeZone) {
    this.dataSourceTimeZone = dataSourceTimeZone;
  }

  public final String getDataSourceTimeZone() {
    return this.dataSourceTimeZone;
  }
}
