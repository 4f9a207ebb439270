/*
 * Loads a list of TableDefination objects from a model file that is either serialized binary or
 * XML, choosing the format with ModelFileWriter.isXMLFile on the file name. The constructor opens
 * the file and, for a binary file, wraps it in an ObjectInputStream. readTables then calls one of
 * two readers. The binary reader reads a format number, a count and that many definitions. The XML
 * reader parses the file again and builds one definition per table element. Each definition starts
 * empty and fills itself from the stream or the element.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjModelFileReader {

  /**
   * The caller keeps ownership of the stream: closeStream stays false, so readBinaryTables leaves
   * it open; fileName stays null on this path.
   */
  public ObjModelFileReader(InputStream in) throws IOException {
    initStream(in, false);
  }

  public ObjModelFileReader(String fName) throws IOException {
    fileName = fName;
    // For a binary file the ObjectInputStream constructor reads the serialization header at once,
    // so a file that is not an object stream fails here with an IOException.
    initStream(new FileInputStream(fName), ModelFileWriter.isXMLFile(fName));
    if(ModelFileWriter.isXMLFile(fName)) stream.close();
    // Set for both kinds of file, but only the binary path acts on it: it closes both streams
    // after one read, so a second readTables call on the same instance reads from a closed stream.
    closeStream = true;
  }

  private void initStream(InputStream in, boolean isXML) throws IOException {
    stream = in;
    if(!isXML) objectStream = new ObjectInputStream(in);
  }

  public Vector readTables() throws IOException,
                                    ClassNotFoundException, InstantiationException,
                                    IllegalAccessException {
    if(!ModelFileWriter.isXMLFile(fileName)) return readBinaryTables();
    else return readXmlTables();
  }

  private Vector readXmlTables() throws IOException {
    // The document is parsed again from the file name; the FileInputStream opened in the
    // constructor is closed there and never read on this path.
    Document doc = XMLTools.getDocument(fileName);
    Vector result = null;
    NodeList nl = doc.getElementsByTagName(Table.tag);
    int tC = nl.getLength();
    // With no table elements the method returns null rather than an empty Vector.
    if(tC > 0) {
      result = new Vector(tC);
      TableDefination t;
      for (int i = 0; i < tC; i++) {
        t = new TableDefination("");  //for dummy execution
        t.setXMLNode((Element)nl.item(i));
        result.addElement(t);
      }
    }
    return result;
  }


  private Vector readBinaryTables() throws IOException,
                                    ClassNotFoundException, InstantiationException,
                                    IllegalAccessException {
     int format = objectStream.readInt();  //passed on to handle different formats
     // The stream must hold the format int, then the table count, then the tables in that order;
     // each definition reads its own fields using the format value.
     int tC = objectStream.readInt();
     Vector result = new Vector(tC);
     TableDefination t;
     for (int i = 0; i < tC; i++) {
       t = new TableDefination("");  //for dummy execution
       t.read(objectStream, format);
       result.addElement(t);
     }
     if(closeStream) {
       objectStream.close();
       stream.close();
     }
     return result;
  }

  private InputStream stream;
  private ObjectInputStream objectStream;
  private boolean closeStream = false;
  private String fileName;

  static public void main(String args[]) {
    String cFile[] = new String[1];
    cFile[0] = "c:\\temp\\test.odf";
    try {
      ObjModelFileReader t = new ObjModelFileReader(cFile[0]);
      Vector lst = t.readTables();
      Table[] tbls = new Table[lst.size()];
      for (int i = 0; i < lst.size(); i++) {
        tbls[i] = (Table)lst.elementAt(i);
      }
      int i = 0;
    }
    catch (Exception e) {

      e.printStackTrace();
    }
  }
}
