/*
 * Loads a Vector of Table objects from a model file. The format is chosen by the file name: an
 * ".xml" name is parsed as a DOM document by name, and any other name is read as Java
 * serialization. The binary data starts with a version int and a table count, and each table is
 * then read with that version.
 */
package com.mirevo.jdbc.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModelFileReader
{
	public ModelFileReader(String fileName) throws IOException
	{
		this.fileName = fileName;
		// For XML files the stream is opened and then closed right away, because readXmlTables
		// parses the file again by name.
		initStream(new FileInputStream(fileName), ModelFileWriter.isXMLFile(fileName));
		if (ModelFileWriter.isXMLFile(fileName)) stream.close();
		// For files opened here, readBinaryTables closes both streams after reading.
		closeOnRead = true; //will close stream after reading.
	}
	public ModelFileReader(InputStream is) throws IOException
	{
		// fileName stays null, so readTables reads binary. closeOnRead stays false, so the caller
		// still owns the stream.
		initStream(is, false);
	}
	private void initStream(InputStream is, boolean xmlFile) throws IOException
	{
		stream = is;
		if (!xmlFile)
		{
			objectInput = new ObjectInputStream(is);
		}
	}
	public Vector readTables() throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException
	{
		if (!ModelFileWriter.isXMLFile(fileName))
		{
			return readBinaryTables();
		}
		else
		{
			return readXmlTables();
		}
	}
	private Vector readXmlTables() throws IOException
	{
		Document doc = XMLTools.getDocument(fileName);
		Vector tables = null;
		// Table elements are matched at any depth in the document.
		NodeList list = doc.getElementsByTagName(Table.tag);
		int length = list.getLength();
		if (length > 0)
		{
			tables = new Vector(length);
			for (int i = 0; i < length; i++)
			{
				Table table = new Table();
				table.setXMLNode((Element) list.item(i));
				tables.addElement(table);
			}
		}
		// The result is null, not an empty vector, when the document has no Table element.
		return tables;
	}
	private Vector readBinaryTables() throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		// The version number is read before the count and passed into every Table.read.
		int version = objectInput.readInt();
		int length = objectInput.readInt();//tables.size
		Vector tables = new Vector(length);
		for (int i = 0; i < length; i++)
		{
			Table table = new Table();
			table.read(objectInput, version);
			tables.addElement(table);
		}
		if (closeOnRead)
		{
			objectInput.close();
			stream.close();
		}
		return tables;
	}

	private InputStream stream;
	private ObjectInputStream objectInput;

	private boolean closeOnRead = false;
	private String fileName;
}
