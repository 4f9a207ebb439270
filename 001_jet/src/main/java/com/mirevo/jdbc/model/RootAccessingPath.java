/*
 * Extends the abstract accessing path with a content class name and an optional collection handler
 * class name. These are written after the superclass fields in both binary and XML form. A missing
 * content name is stored as "java.util.Collection", so a path that was written and then read back
 * always has a content name.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class RootAccessingPath extends AbstractAccessingPath
{
	public void write(ObjectOutput oo) throws IOException
	{
		super.write(oo);
		// writeUTF cannot take null, so a null content name is replaced by the default class name.
		if (contentName == null)
		{
			oo.writeUTF("java.util.Collection");
		}
		else
		{
			oo.writeUTF(contentName);//1.contentName
		}
		//null object write
		boolean bHasHandler = (collectionHandler != null);
		// A presence flag goes before the handler because writeUTF rejects null. read checks this
		// flag before reading the handler.
		oo.writeBoolean(bHasHandler);//2.bHasHandler
		if (bHasHandler)
		{
			oo.writeUTF(collectionHandler);//2.collectionHandler
		}
	}
	public org.w3c.dom.Element getXMLNode(org.w3c.dom.Document doc)
	{
		Element e = doc.createElement("RootAccessPath");
		writeXMLNode(e, doc);
		return e;
	}
	protected void writeXMLNode(Element e, Document doc)
	{
		super.writeXMLNode(e, doc);
		e.setAttribute("ContentClassName", (contentName == null) ? "java.util.Collection" : contentName);
		if (collectionHandler != null)
		{
			e.setAttribute("CollectionHandle", collectionHandler);
		}
	}
	public void read(ObjectInput oi, int version) throws
			IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super.read(oi, version);
		contentName = oi.readUTF();//1.contentName
		boolean bHasHandler = oi.readBoolean();//2.bHasHandler
		if (bHasHandler)
		{
			collectionHandler = oi.readUTF();//2.collectionHandler
		}
	}
	public void setXMLNode(Element e)
	{
		e = Table.requireElement(e, "RootAccessPath");
		if (e != null)
		{
			readXMLNode(e);
		}
	}
	protected void readXMLNode(Element e)
	{
		super.readXMLNode(e);
		NamedNodeMap list = e.getAttributes();
		contentName = Table.requireAttribute(list, "ContentClassName");
		// The presence of CollectionHandle is checked first, because requireAttribute throws when
		// the attribute is missing.
		if (list.getNamedItem("CollectionHandle") != null)
		{
			collectionHandler = Table.requireAttribute(list, "CollectionHandle");
		}
	}
	public void setContentName(String contentName)
	{
		this.contentName = contentName;
	}
	public String getContentName()
	{
		return contentName;
	}
	public void setCollectionHandler(String handler)
	{
		collectionHandler = handler;
	}
	public String getCollectionHandler()
	{
		return collectionHandler;
	}
	private String contentName;
	private String collectionHandler;

	/**
	 * ap must be a RootAccessingPath. The two strings are shared by reference.
	 */
	public void deepDup(AbstractAccessingPath ap)
	{
		super.deepDup(ap);
		((RootAccessingPath) ap).contentName = contentName;
		((RootAccessingPath) ap).collectionHandler = collectionHandler;
	}
}
