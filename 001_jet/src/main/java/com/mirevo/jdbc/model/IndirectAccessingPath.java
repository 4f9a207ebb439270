/*
 * Holds a root path that is reached through a parent path, plus a flag marking whether results are
 * collected. Serialization writes the RootAccessingPath fields first, then the flag, then the
 * parent's class name followed by the parent's own data. read uses that class name to rebuild the
 * parent as the same subclass.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class IndirectAccessingPath extends RootAccessingPath
{
	public void write(ObjectOutput oo) throws IOException
	{
		super.write(oo);
		oo.writeBoolean(collectResult);
		// parentPath must be set before writing, otherwise this throws NullPointerException. The
		// class name goes before the parent's data so that read can instantiate it.
		oo.writeUTF(parentPath.getClass().getName());
		parentPath.write(oo);
	}

	public org.w3c.dom.Element getXMLNode(org.w3c.dom.Document doc)
	{
		Element e = doc.createElement("IndirectAccessPath");
		writeXMLNode(e, doc);
		return e;
	}

	protected void writeXMLNode(Element e, Document doc)
	{
		super.writeXMLNode(e, doc);
		e.setAttribute("isCollectionResult", collectResult + "");
		e.appendChild(parentPath.getXMLNode(doc));
	}

	public void read(ObjectInput oi, int version) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException
	{
		super.read(oi, version);
		collectResult = oi.readBoolean();
		String pathClassName = oi.readUTF();
		// The class is loaded without initialization through this class's loader. Anything that is
		// not an accessing-path class is rejected before newInstance, which then needs an
		// accessible no-argument constructor.
		Class pathClass = Class.forName(pathClassName, false, IndirectAccessingPath.class.getClassLoader());
		if (!AbstractAccessingPath.class.isAssignableFrom(pathClass))
		{
			throw new InstantiationException(pathClassName + " is not an accessing path class");
		}
		parentPath = (AbstractAccessingPath) pathClass.newInstance();
		parentPath.read(oi, version);
	}

	public void setXMLNode(Element e)
	{
		e = Table.requireElement(e, "IndirectAccessPath");
		if (e != null)
		{
			readXMLNode(e);
		}
	}

	protected void readXMLNode(Element e)
	{
		super.readXMLNode(e);
		NamedNodeMap list = e.getAttributes();
		// isCollectionResult is required. Only "true" in any case gives true, and "yes" gives
		// false.
		collectResult = (new Boolean(Table.requireAttribute(list, "isCollectionResult"))).booleanValue();
		// The parent becomes the first path element found among the descendants, chosen in
		// getPath's fixed tag order.
		parentPath = Table.getPath(e);
	}

	public void setParentPath(AbstractAccessingPath path)
	{
		parentPath = path;
	}

	public AbstractAccessingPath getParentPath()
	{
		return parentPath;
	}

	public void setCollectResult(boolean collect)
	{
		collectResult = collect;
	}

	public boolean isCollectResult()
	{
		return collectResult;
	}

	private AbstractAccessingPath parentPath;
	private boolean collectResult;

	/**
	 * ap must be an IndirectAccessingPath. The parent is deep-copied into a new instance of its
	 * runtime class, and any failure there is only printed.
	 */
	public void deepDup(AbstractAccessingPath ap)
	{
		super.deepDup(ap);
		((IndirectAccessingPath) ap).collectResult = collectResult;
		if (parentPath != null)
		{
			try
			{
				Class clz = parentPath.getClass();
				((IndirectAccessingPath) ap).parentPath =
						(AbstractAccessingPath) clz.newInstance();
				parentPath.deepDup(((IndirectAccessingPath) ap).parentPath);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
