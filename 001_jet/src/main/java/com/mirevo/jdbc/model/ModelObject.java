/*
 * Lets each part of an object-table model save and load itself in two formats: write and read for
 * a binary object stream, and getXMLNode and setXMLNode for an element built with the given DOM
 * document. Besides IOException, read may throw the class-loading and instantiation exceptions it
 * declares.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A part of an object-table model (table, column, accessing path) that can be saved and loaded
 * both in the binary model format and as an XML element.
 */
public interface ModelObject {

    void write(ObjectOutput out) throws IOException;

    /**
     * @param version the version of the binary model format being read
     */
    void read(ObjectInput in, int version)
            throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException;

    Element getXMLNode(Document document);

    void setXMLNode(Element element);
}
