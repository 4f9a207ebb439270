/*
 * Saves a Vector of Table objects as either an XML document or a binary serialized stream, based
 * on whether the file name ends in ".xml". The binary layout, a version int, a table count, then
 * each table, matches what ModelFileReader reads. convertFile chains the two classes together to
 * turn a file of one format into the other.
 */
package com.mirevo.jdbc.model;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModelFileWriter
{
	public ModelFileWriter(String fileName, Vector tables) throws IOException
	{
		closeStream = true;
		this.fileName = fileName;
		initStream(new FileOutputStream(fileName), isXMLFile(fileName));
		this.tables = tables;
	}
	public static boolean isXMLFile(String fileName)
	{
		// The suffix check is case-sensitive, so "a.XML" counts as binary.
		return fileName != null && fileName.endsWith(".xml");
	}
	public ModelFileWriter(OutputStream os, Vector tables) throws IOException
	{
		// fileName has not been assigned yet and is null, so this constructor always sets up
		// binary output and leaves closeStream false.
		initStream(os, isXMLFile(fileName));
		this.tables = tables;
	}
	private void initStream(OutputStream os, boolean xmlFile) throws IOException
	{
		stream = os;
		if (!xmlFile)
		{
			objectOutput = new ObjectOutputStream(os);
		}
	}
	private void writeXml()
	{
		XMLWriter write = new XMLWriter();
		write.setOutput(new PrintWriter(stream)); //-- use underlying FileOutputStream
		Document doc = XMLTools.createDocument();
		Element root = doc.createElement("Tables");
		doc.appendChild(root);
		Table tb = null;
		for (int i = 0; i < tables.size(); i++)
		{
			tb = (Table) tables.elementAt(i);
			// Each Table produces its own subtree under the single Tables root element.
			root.appendChild(tb.getXMLNode(doc));
		}
		write.writeNode(doc);
	}
	public void writeTables() throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException
	{
		if (isXMLFile(fileName))
		{
			// XML saving is allowed only while ReportEnv.getTextFile() is true. Otherwise it fails
			// with a resource message.
			if (!ReportEnv.getTextFile())
			{
				throw new IllegalAccessException(JResource.getMessage("XMLSAVE_RESTRICT"));
			}
			writeXml();
		}
		else
		{
			writeBinary();
		}
	}
	private void writeBinary() throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException
	{
		// This is the version value that ModelFileReader reads back and hands to every Table.read.
		objectOutput.writeInt(65537);
		int length = tables.size();
		objectOutput.writeInt(length);
		for (int i = 0; i < length; i++)
		{
			((Table) tables.elementAt(i)).write(objectOutput);
		}
		objectOutput.close();
		if (closeStream)
		{
			stream.close();
		}
	}
	//converts between XML and binary model files
	public static String convertFile(String fileName) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		// For "model.odf" this yields "model" and then "model.odf.xml". A name with no dot makes
		// substring throw.
		String dstName = fileName.substring(0, fileName.lastIndexOf("."));
		if (fileName.endsWith(".xml"))
		{
			dstName = Env.getXMLFileName(fileName, 7) + ".odf";
		}
		else if (fileName.endsWith(".odf"))
		{
			dstName = dstName + ".odf.xml";
		}
		else
		{
			// For any other extension the method continues, and dstName stays the name without its
			// extension. That name does not end in ".xml", so the output is binary.
			System.err.println(fileName + " is invalid fileName!");
		}
		//get tables
		ModelFileReader fr = new ModelFileReader(fileName);
		Vector tabs = fr.readTables();
		// It returns null when the source holds no tables.
		if (tabs.size() > 0)
		{
			new ModelFileWriter(dstName, tabs).writeTables();
			return dstName;
		}
		return null;
	}
	private OutputStream stream;
	private ObjectOutputStream objectOutput;

	private boolean closeStream = false;
	private Vector tables;
	private String fileName;

}
