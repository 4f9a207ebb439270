/*
 * Extends the data source connection with the name and path of the file it reads, and either can
 * fail with DSException.
 */
package com.mirevo.dataservice.relational.datasource.file;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import jet.dataengine.api.DSException;

/**
 * The connection of a data source read from a file.
 */
public interface JFileConnection extends JDSConnection {

    String getFileName() throws DSException;

    String getPath() throws DSException;
}
