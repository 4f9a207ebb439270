/*
 * Models one table: its name, a class name, an optional direct accessing path, an optional list of
 * indirect paths and its columns. The table converts to and from both the binary stream form and
 * the XML element form. Column objects come from newColumnForRead, and addColumn records the table
 * as each column's parent. The static helpers getPath, requireElement, requireAttribute and
 * getAttribute do the XML parsing that the accessing-path classes also use.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements ModelObject
{

	/**
	 * Names that are null make writeUTF throw. The order is the names, the direct flag and direct
	 * path, the indirect count and each indirect, then the column count and each column, and read
	 * mirrors it.
	 */
	public void write(ObjectOutput oo) throws IOException
	{
		oo.writeUTF(tableName);
		oo.writeUTF(className);
		//has direct?
		boolean bHasDirect = (direct != null);
		oo.writeBoolean(bHasDirect);
		if (bHasDirect)
		{
			direct.write(oo);
		}
		//indirects
		int dsts = (indirects != null ? indirects.size() : 0);
		oo.writeInt(dsts);
		if (dsts != 0)
		{
			for (int i = 0; i < indirects.size(); i++)
			{
				((AbstractAccessingPath) indirects.elementAt(i)).write(oo);
			}
		}
		//columns
		int cols = columns.size();
		oo.writeInt(cols);
		for (int i = 0; i < cols; i++)
		{
			((Column) columns.elementAt(i)).write(oo);
		}
	}

	public void read(ObjectInput oi, int version) throws
			IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		tableName = oi.readUTF(); //table name;
		className = oi.readUTF(); //table class;
		//has direct ?
		if (oi.readBoolean())
		{
			direct = new DirectAccessingPath();
			direct.read(oi, version);
		}
		//indirects
		int dsts = oi.readInt();
		// A count of zero leaves indirects unchanged, which is null on a new Table.
		if (dsts != 0)
		{
			indirects = new Vector(dsts);
			for (int i = 0; i < dsts; i++)
			{
				IndirectAccessingPath indirect = new IndirectAccessingPath();
				indirect.read(oi, version);
				indirects.addElement(indirect);
			}
		}
		//columns
		int cols = oi.readInt();
		// When the count is zero, the existing columns vector is kept. Otherwise it is replaced,
		// and addColumn fills it and sets each parent.
		if (cols != 0)
		{
			columns = new Vector(cols);
			for (int i = 0; i < cols; i++)
			{
				Column col = newColumnForRead();
				col.read(oi, version);
				addColumn(col);
			}
		}
	}

	//
	//-- overriding for extension ------------------------------------
	//
	protected Column newColumnForRead()
	{
		return new Column();
	}

	//
	// -----property methods--------------------------------------
	//
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}
	public String getTableName()
	{
		return tableName;
	}
	public void setClassName(String className)
	{
		this.className = className;
	}
	public String getClassName()
	{
		return className;
	}
	public void setDirectAccessingPath(DirectAccessingPath direct)
	{
		this.direct = direct;
	}
	public DirectAccessingPath getDirectAccessingPath()
	{
		return direct;
	}
	public void addIndirect(IndirectAccessingPath indirect)
	{
		// The vector is created on the first add.
		if (indirects == null)
		{
			indirects = new Vector();
		}
		indirects.addElement(indirect);
	}
	public Vector getIndirects()
	{
		return indirects;
	}
	public void addColumn(Column column)
	{
		// This stores the parent link, and removeColumn clears it again.
		columns.addElement(column);
		column.setParent(this);
	}
	public void removeColumn(Column column)
	{
		columns.removeElement(column);
		column.setParent(null);
	}
	public void removeColumnAt(int index)
	{
		// An index out of range makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
		removeColumn((Column) columns.elementAt(index));
	}
	public Vector getColumns()
	{
		return columns;
	}

	//
	// -------------parameters functions
	//
	/**
	 * Gets all parameters of this table.
	 * @return Vector of parameters
	 */
	public Vector getTableParameters()
	{
		Vector params = new Vector();
		// Only the direct path adds entries here, so a table without one returns an empty vector.
		if (direct != null)
		{
			direct.getParameterDescs(params);
		}
		int dsts = (indirects != null ? indirects.size() : 0);
		if (dsts != 0)
		{
			System.out.println("Unsupported operation");
			for (int i = 0; i < dsts; i++)
			{//TODO
			}
		}
		return params;
	}
	/**
	 * Sets parameters to this table.
	 * @param params Vector of parameters
	 */
	public void setTableParameters(Vector params)
	{
		// The direct path gets a shallow copy, so adding or removing elements there leaves the
		// caller's vector unchanged.
		Vector ps = (Vector) params.clone();
		if (direct != null)
		{
			direct.setParameters(ps);
		}
		int dsts = (indirects != null ? indirects.size() : 0);
		if (dsts != 0)
		{
			System.out.println("Unsupported operation");
			for (int i = 0; i < dsts; i++)
			{//TODO
			}
		}
	}
	//--------------- xml methods------------------------
	public Element getXMLNode(Document doc)
	{
		Element e = doc.createElement(tag);
		e.setAttribute("TableName", tableName);
		e.setAttribute("ClassName", className);
		if (direct != null)
		{
			e.appendChild(direct.getXMLNode(doc));
		}
		if (indirects != null)
		{
			for (int i = 0; i < indirects.size(); i++)
			{
				e.appendChild(((IndirectAccessingPath) indirects.elementAt(i)).getXMLNode(doc));
			}
		}
		for (int i = 0; i < columns.size(); i++)
		{
			e.appendChild(((Column) columns.elementAt(i)).getXMLNode(doc));
		}
		return e;
	}
	public void setXMLNode(Element e)
	{
		// requireElement throws on a wrong tag rather than returning null.
		e = requireElement(e, tag);
		if (e != null)
		{
			NamedNodeMap attrs = e.getAttributes();
			tableName = requireAttribute(attrs, "TableName");
			className = requireAttribute(attrs, "ClassName");

			//direct
			NodeList nl = e.getElementsByTagName("DirectAccessPath");
			if (nl.getLength() > 0)
			{
				direct = new DirectAccessingPath();
				direct.setXMLNode((Element) nl.item(0));
			}
			//indirects
			nl = e.getElementsByTagName("IndirectAccessPath");
			// Unlike the binary read, indirects is always a vector here, possibly an empty one,
			// and columns is always replaced.
			indirects = new Vector(nl.getLength());
			for (int i = 0; i < nl.getLength(); i++)
			{
				IndirectAccessingPath indirect = new IndirectAccessingPath();
				indirect.setXMLNode((Element) nl.item(i));
				indirects.addElement(indirect);
			}
			//columns
			nl = e.getElementsByTagName("Column");
			columns = new Vector(nl.getLength());
			for (int i = 0; i < nl.getLength(); i++)
			{
				// As in the binary read, addColumn sets each column's parent.
				Column col = newColumnForRead();
				col.setXMLNode((Element) nl.item(i));
				addColumn(col);
			}
		}
	}

	/**
	 * The tags are tried in the fixed order Abstract, Root, Direct, Indirect against all
	 * descendants of e. The first tag with any match wins, and its first element is parsed. The
	 * method then recurses into that element to link a next path, and the recursion ends at an
	 * element with no path descendants.
	 */
	static AbstractAccessingPath getPath(Element e)
	{
		AbstractAccessingPath result = null;
		NodeList list = e.getElementsByTagName("AbstractAccessPath");
		if (list.getLength() > 0)
		{
			result = new AbstractAccessingPath();
		}
		else
		{
			list = e.getElementsByTagName("RootAccessPath");
			if (list.getLength() > 0)
			{
				result = new RootAccessingPath();
			}
			else
			{
				list = e.getElementsByTagName("DirectAccessPath");
				if (list.getLength() > 0)
				{
					result = new DirectAccessingPath();
				}
				else
				{
					list = e.getElementsByTagName("IndirectAccessPath");
					if (list.getLength() > 0)
					{
						result = new IndirectAccessingPath();
					}
				}
			}
		}
		if (result != null)
		{
			e = (Element) list.item(0);
			result.setXMLNode(e);
			AbstractAccessingPath next = getPath(e);
			if (next != null)
			{
				result.setNextPath(next);
			}
		}
		return result;
	}
	//some static
	static Element requireElement(Element e, String tag)
	{
		// It returns e itself or throws, and never returns null.
		if (e.getNodeName().equals(tag))
		{
			return e;
		}
		throw new XMLFormatException(tag + " Element is expected!");
	}

	static String requireAttribute(NamedNodeMap nnm, String attrName)
	{
		return getAttribute(nnm, attrName, false);
	}

	static String getAttribute(NamedNodeMap nnm, String attrName, boolean isOptional)
	{
		// A missing optional attribute gives null, and a missing required one throws
		// XMLFormatException.
		Node attr = nnm.getNamedItem(attrName);
		if (attr != null)
		{
			return attr.getNodeValue();
		}
		else
		{
			if (!isOptional)
			{
				throw new XMLFormatException(attrName + " Attribute is Expected");
			}
		}
		return null;
	}
	//-- fields
	protected String tableName;
	protected String className;
	protected DirectAccessingPath direct;
	protected Vector indirects; //IndirectAccessingPath elements
	protected Vector columns = new Vector(); //Column elements
	//--meta data

	public static String tag = "Table";
}
