/*
 * Writes a FormattedInfo tree to an XML file, using a schema loaded from a class-path resource.
 * storeTo loads that schema, calls init to build formatInfo and its document, and derives the
 * output file. writeFormattedInfo then walks the tree, recursing into FormattedInfo children and
 * handing JetObject children to writeObject, which recurses into container children. The root
 * element gets the xsi namespace and the version attribute and is appended to the document, which
 * XMLWriter writes in canonical form.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.WriteFailureException;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FormatInfoToXML extends FormatOutputCtrl {

	static String formattedInfoType = "FormattedInfo";
	static String xmlExt = ".xml";
	Document document = null;

	public void storeTo(FormattedInfo info, String keyFileInJar) throws WriteFailureException,
																	LoadXSDException {
		// Must run before init, because init creates a default serializer only when none is set;
		// loading first makes the resource schema the one formatInfo uses. If its notation does
		// not match, the serializer stays unchanged and init falls back as usual.
		loadSchemaResource(DEFKEY_MAPINFOXSD);

		init();
		setOutputFile(keyFileInJar);
		// setOutputFile already strips ".xml", so "dir/info.xml" gives outputDir "dir" and
		// fileName "info", and the file written is dir/info.xml.
		File newFile = new File(outputDir, fileName.endsWith(xmlExt) ? fileName : fileName + xmlExt);

		Writer writer = null;
		try {
			// No charset is given, so the platform default encoding is used.
			writer = new OutputStreamWriter(new FileOutputStream(newFile));
		}
		catch (FileNotFoundException e2) {
			throw new WriteFailureException(200064, new String[]{newFile.getAbsolutePath()}, e2);
		}

		document = formatInfo.document;
		writeFormattedInfo(null, info);
		XMLWriter output = new XMLWriter();
		output.setOutput(writer);
		output.setCanonical(true);
		output.writeNode(document);
		try {
			writer.close();
		}
		catch (IOException e) {
			throw new WriteFailureException(200065, e);
		}
	}

	private boolean loadSchemaResource(String key_xsdFile) throws LoadXSDException {
		InputStream in = null;
		ClassLoader loader = getClass().getClassLoader();
		// getClassLoader returns null for classes on the bootstrap loader, in which case the
		// thread's context loader is used. The method returns true, or throws LoadXSDException
		// 200070 when the resource is missing.
		if (loader == null) {
			loader = Thread.currentThread().getContextClassLoader();
		}
		in = loader.getResourceAsStream(key_xsdFile);
		if (in == null) {
			throw new LoadXSDException(200070);
		}

		setExistXSInputStream(in);
		return true;
	}

	private void writeObject(Element parentElement, JetObject obj) {
		String tag = obj.getInstancePrefix();
		XSComplexType complexType = formatInfo.findComplexType(XMLToObject.getTag(tag),
															  obj.getClass().getName());
		Element child = formatInfo.createAndLinkElement(parentElement, tag, null,
												 (obj instanceof JetRootable) ? false : true, tag);
		// When no element can be created, the object and all its children are skipped after
		// logging.
		if (child == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2210400,
							new String[]{tag, (parentElement == null) ? "root" : parentElement.getNodeName()});
			}
			return;
		}

		if (parentElement == null) {
			child.setAttribute(XSSerializer.xmlnsPrefix + XSSerializer.nsSeparator + "xsi",
							   SchemaSymbols.URI_XSI);
			formatInfo.writeAttribute(child, SchemaSymbols.ATT_VERSION, version, "decimal",
									true);
			document.appendChild(child);
		}

		if (complexType != null) {
			Hashtable table = obj.getProperties();
			formatInfo.addHashtableProps(child, table, obj, complexType);
		}
		// The type attribute "0" marks a JetObject element, as "1" marks a FormattedInfo element
		// in writeFormattedInfo.
		formatInfo.writeAttribute(child, SchemaSymbols.ATT_TYPE, TYPE_JETOBJ, "int", false);
		if (obj instanceof JetContainable) {
			Vector vt = ((JetContainable)obj).getChildren();
			for (int i = 0; i < vt.size(); i++) {
				writeObject(child, (JetObject)vt.elementAt(i));
			}
		}
	}

	private void writeFormattedInfo(Element parentElement, FormattedInfo info) {
		String tag = info.getXMLTagName();
		XSComplexType complexType = formatInfo.findComplexType(XMLToObject.getTag(tag), tag);
		Element child = formatInfo.createAndLinkElement(parentElement, tag, null, false, tag);
		if (child == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2210400,
							new String[]{tag, (parentElement == null) ? "root" : parentElement.getNodeName()});
			}
			return;
		}
		if (complexType != null) {
			formatInfo.addFormattedInfoProps(child, info, complexType);
		}

		if (parentElement == null) {
			child.setAttribute(XSSerializer.xmlnsPrefix + XSSerializer.nsSeparator + "xsi",
							   SchemaSymbols.URI_XSI);
			formatInfo.writeAttribute(child, SchemaSymbols.ATT_VERSION, version, "decimal",
									true);
			document.appendChild(child);
		}
		formatInfo.writeAttribute(child, SchemaSymbols.ATT_TYPE, TYPE_FMTINFO, "int", false);

		// A null child list ends the walk, and children of any other type are skipped.
		List children = info.getToXMLChildren();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof FormattedInfo) {
				writeFormattedInfo(child, (FormattedInfo)obj);
			}
			else if (obj instanceof JetObject) {
				writeObject(child, (JetObject)obj);
			}
		}
	}
}
