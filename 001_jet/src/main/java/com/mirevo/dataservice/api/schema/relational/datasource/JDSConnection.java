/*
 * Holds a data source's URL and time zone as settable strings, and reports the kind of source as
 * an int code.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * The connection of a data source: its URL and the time zone its values are in.
 */
public interface JDSConnection extends JSchemaObject {

    String getUrl();

    void setUrl(String url);

    String getDataSourceTimeZone();

    void setDataSourceTimeZone(String timeZone);

    /**
     * The kind of the data source.
     */
    int getType();
}
