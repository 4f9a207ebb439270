/*
 * Turns a SynchronizationResult into a DOM document and writes it to a file with XMLWriter.
 * writeSynInfo builds a fresh document on each call, and writeXMLToFile builds one first when none
 * exists. Only a SynchronizationResultImpl contributes names; any other result yields just the
 * root element.
 */
package jet.server.jrc.security.ldap;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.util.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a SynchronizationResult in the form LDAPSynResultXMLReader reads: under the root element
 * one empty element a removed or modified user or role, its name in the "name" attribute.
 */
public class LDAPSynResultXMLWriter
{
	private SynchronizationResult synResult;
	private Document document;

	public LDAPSynResultXMLWriter(SynchronizationResult synResult)
	{
		this.synResult = synResult;
	}

	public void writeSynInfo() throws IOException
	{
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			// The parser configuration failure is wrapped in an IOException with its cause kept,
			// so callers handle one exception type.
			IOException ioe = new IOException(e.getMessage());
			ioe.initCause(e);
			throw ioe;
		}
		Element root = document.createElement(LDAPSynResultXMLReader.SYNINFORMATION);
		document.appendChild(root);
		if (synResult instanceof SynchronizationResultImpl)
		{
			SynchronizationResultImpl result = (SynchronizationResultImpl) synResult;
			writeNames(root, LDAPSynResultXMLReader.REMOVEDUSERS, result.getRemovedUsersList());
			writeNames(root, LDAPSynResultXMLReader.MODIFIEDUSERS, result.getModifiedUsersList());
			writeNames(root, LDAPSynResultXMLReader.REMOVEDROLES, result.getRemovedRolesList());
			writeNames(root, LDAPSynResultXMLReader.MODIFIEDROLES, result.getModifiedRolesList());
		}
	}

	private void writeNames(Element root, String tag, Vector names)
	{
		// A null list writes nothing; removed users [u1, u2] give two REMOVEDUSERS elements, named
		// u1 and u2.
		for (int i = 0; names != null && i < names.size(); i++)
		{
			Element e = document.createElement(tag);
			e.setAttribute(LDAPSynResultXMLReader.NAME, String.valueOf(names.elementAt(i)));
			root.appendChild(e);
		}
	}

	public void writeXMLToFile(String xmlFileName) throws IOException
	{
		// A document built earlier is reused as is, so changes to the result after that
		// writeSynInfo are not written.
		if (document == null)
			writeSynInfo();
		XMLWriter.write(document, xmlFileName);
	}
}
