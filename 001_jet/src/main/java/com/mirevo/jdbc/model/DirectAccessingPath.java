/*
 * Holds a root accessing path that starts from a handler class, either called statically through
 * the class loaded by name or on an instance supplied through setHandleInstance. Both the binary
 * form and the XML form store the handler name and the static flag, then the construct path only
 * when the handler is not static, and then the RootAccessingPath fields. read and readXMLNode must
 * consume the data in the same order that write and writeXMLNode produce it. exec hands its result
 * to the next path in the chain through deepExec.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DirectAccessingPath extends RootAccessingPath
{
	public void write(ObjectOutput oo) throws IOException
	{
		// The write order here is handler name, static flag, optional construct path, then the
		// superclass fields, and read relies on that exact order.
		oo.writeUTF(handlerClass);//1.handler class name
		oo.writeBoolean(staticHandle);//2.static handler
		// With a non-static handler, constructPath must be set before writing, or this call throws
		// NullPointerException.
		if (!staticHandle)
		{
			constructPath.write(oo);//(3.constructPath)
		}
		super.write(oo);
	}
	public Element getXMLNode(Document doc)
	{
		Element e = doc.createElement("DirectAccessPath");
		writeXMLNode(e, doc);
		return e;
	}
	protected void writeXMLNode(Element e, Document doc)
	{
		e.setAttribute("HandleClass", handlerClass);
		e.setAttribute("bStatic", staticHandle + "");
		if (!staticHandle)
		{
			e.appendChild(constructPath.getXMLNode(doc));
		}
		super.writeXMLNode(e, doc);
	}
	public void read(ObjectInput oi, int version) throws
			IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		handlerClass = oi.readUTF();//1.handler class name
		staticHandle = oi.readBoolean();//2.static handler
		// The construct path appears in the stream only when the flag just read is false, which
		// mirrors write.
		if (!staticHandle)//3.construct path
		{
			constructPath = new AbstractAccessingPath();
			constructPath.read(oi, version);
		}
		super.read(oi, version);
	}
	public void setXMLNode(Element e)
	{
		e = Table.requireElement(e, "DirectAccessPath");
		if (e != null)
		{
			readXMLNode(e);
		}
	}
	protected void readXMLNode(Element e)
	{
		NamedNodeMap list = e.getAttributes();
		handlerClass = Table.requireAttribute(list, "HandleClass");
		// The bStatic attribute is optional and defaults to static when absent. Boolean parsing
		// yields true only for "true" in any case, so "TRUE" means static and "yes" means
		// non-static.
		String value = Table.getAttribute(list, "bStatic", true);
		if (value != null)
		{
			staticHandle = (new Boolean(value)).booleanValue();
		}
		else
		{
			staticHandle = true;
		}
		if (!staticHandle)
		{
			// getPath searches the descendants of e for the first accessing-path element.
			constructPath = Table.getPath(e);
		}
		super.readXMLNode(e);
	}
	/**
	 * Sets the name of the handler class.
	 * @param handlerClass String
	 */
	public void setHandler(String handlerClass)
	{
		this.handlerClass = handlerClass;
	}
	public String getHandler()
	{
		return handlerClass;
	}
	public void setStaticHandler(boolean staticHandle)
	{
		this.staticHandle = staticHandle;
	}
	public boolean isStaticHandle()
	{
		return staticHandle;
	}
	public void setConstructPath(AbstractAccessingPath path)
	{
		this.constructPath = path;
	}
	/**
	 * This returns the construct path and sets nothing, despite its name.
	 */
	public AbstractAccessingPath setConstructPath()
	{
		return this.constructPath;
	}
	public Object exec() throws NoSuchMethodException,
													 IllegalAccessException,
													 InvocationTargetException,
													 ClassNotFoundException
	{
		Object result = null;
		if (staticHandle)
		{
			// The handler class is looked up by name on every call.
			result = exec(Class.forName(handlerClass), null);
		}
		else if (handleInstance != null)
		{
			result = exec(handleInstance);
		}
		if (next != null)
		{
			result = next.deepExec(result);
		}
		return result;
	}
	private String handlerClass;
	private boolean staticHandle;
	private AbstractAccessingPath constructPath;
	private Object handleInstance;
	/**
	 * Sets the handler object; only supported for non-static handlers.
	 */
	public void setHandleInstance(Object handle)
	{
		// setStaticHandler(false) must be called first, because while the flag is true this method
		// throws.
		if (!staticHandle)
		{
			handleInstance = handle;
		}
		else
		{
			throw new RuntimeException("Not Support!");
		}
	}
	/**
	 * ap must be a DirectAccessingPath or the casts throw ClassCastException. handleInstance is
	 * not copied.
	 */
	public void deepDup(AbstractAccessingPath ap)
	{
		super.deepDup(ap);
		((DirectAccessingPath) ap).handlerClass = handlerClass;
		((DirectAccessingPath) ap).staticHandle = staticHandle;
		if (constructPath != null)
		{
			try
			{
				// The copy is a fresh object of the construct path's runtime class, which needs a
				// no-argument constructor. A failure is only printed.
				Class clz = constructPath.getClass();
				((DirectAccessingPath) ap).constructPath =
						(AbstractAccessingPath) clz.newInstance();
				constructPath.deepDup(((DirectAccessingPath) ap).constructPath);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
