/*
 * Names a file for the data service and exposes its name, path and an optional field separator.
 * Only the constructor that takes a path string checks that the file exists, and it throws
 * DSException 2131 with the file name when it doesn't. The separator stays null until
 * setFileSeparator is called.
 */
package com.mirevo.dataservice.relational.datasource.file;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.relational.datasource.ADSConnection;

import java.io.File;

import jet.dataengine.api.DSException;

/**
 * FileConnection represents the information about a file.
 */
public final class FileConnection extends ADSConnection implements JFileConnection {
  
  /**
   * Left null by the protected constructor; both public constructors set it.
   */
  private File file;
  /**
   * The separator of the file
   */
  private String fileSeparator;

  protected FileConnection(String name, DataSchemaObjectType objectType) throws DSException {
    super(name, objectType);
  }

  public FileConnection(String name, File file) throws DSException {
    this(name, DataSchemaObjectType.FILECONNECTION);
    // The File is taken as given, with no existence check.
    this.file = file;
  }

  public FileConnection(String name, String fileName) throws DSException {
    this(name, DataSchemaObjectType.FILECONNECTION);
    file = new File(fileName);
    // Runs after the super constructor, so the connection is already named when a missing file
    // aborts construction.
    if(!file.exists()){
      throw new DSException(2131, new String[]{file.getName()});
    }
  }

  public String getFileName() throws DSException {
    return file.getName();
  }

  public String getPath() throws DSException {
    return file.getPath();
  }

  public void setFileSeparator(String fileSeparator){
    this.fileSeparator = fileSeparator;
  }

  public String getFileSeparator() {
    return fileSeparator;
  }

  public File getFile() {
    return file;
  }

  public int getType() {
    // A fixed type code; it doesn't depend on the file.
    return 1;
  }
}
