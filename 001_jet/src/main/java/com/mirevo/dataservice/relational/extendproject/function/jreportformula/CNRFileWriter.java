/*
 * Serializes a DOM document to XML text with the Apache serializer, encodes it as UTF-8 and writes
 * every byte, incremented by one, to the named file.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRFileWriter {
	Document document;
	String fileName;
	
	public CNRFileWriter(Document document,String f){
		this.document = document;
		this.fileName = f;
	}
	void write() throws IOException
	{
		OutputFormat format = new OutputFormat(document);
		StringWriter stringOut = new StringWriter();
		XMLSerializer serial=new XMLSerializer(stringOut,format);
		
		serial.asDOMSerializer();
		serial.serialize(document.getDocumentElement());
		
		FileOutputStream fos = null;
		
		// Creates the target file, or truncates it if it already exists.
		fos = new FileOutputStream(fileName);
		
		StringBuffer xmlbuffer = stringOut.getBuffer();
		String xmlstring = xmlbuffer.toString();
		byte[] temp = null;
		
		temp = xmlstring.getBytes("UTF-8");		
		// each byte is shifted by one before it is written
		for(int i = 0; i < temp.length; i++)
		{
		    // The cast wraps on overflow, so byte 127 is written as -128.
		    byte b = (byte)(temp[i] + 1);
		    fos.write(b);
		} 
		fos.close();
	}

}
