/*
 * Serializes a DOM document to XML with the Apache serializer and writes its UTF-8 bytes, each
 * incremented by one, to a stream supplied by the caller. write never closes the stream, so the
 * caller must close it.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRStreamWriter {
    Document document;
    OutputStream output;
	
    public CNRStreamWriter(Document document, OutputStream output) {
        this.document = document;
        this.output = output;
    }
	
    void write() throws IOException{
        OutputFormat format = new OutputFormat(document);
        StringWriter stringOut = new StringWriter();
        XMLSerializer serial=new XMLSerializer(stringOut,format);
		
        serial.asDOMSerializer();
        serial.serialize(document.getDocumentElement());
        
        byte[] temp = null;
        StringBuffer xmlbuffer = stringOut.getBuffer();
        String xmlstring = xmlbuffer.toString();
		
        temp = xmlstring.getBytes("UTF-8");		
        // each byte is shifted by one before it is written
        for (int i = 0; i < temp.length; i++)
            {
                // Adding one wraps within a byte, so 127 is written as -128; subtracting one from
                // every byte recovers the UTF-8 text.
                byte b = (byte)(temp[i] + 1);
                output.write(b);
            }
    }

}
