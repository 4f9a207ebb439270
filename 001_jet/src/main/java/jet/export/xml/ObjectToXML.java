/*
 * Serializes a JetObject tree (report panel or report set, catalog universe, prejoins or ACL) into
 * an XML file, writes a matching XSD when the schema is newly built, then passes the written file
 * to Validate. All the work happens in the constructor. It picks or loads a schema into the
 * inherited serializer, then calls init and setOutputFile to build the OutputReport and the target
 * path. It walks the object tree recursively through appendObjectElement into report.document,
 * writes that document, and pushes each written path onto the inherited outputs stack. convertFile
 * first reads a binary file with JetCReader and returns those outputs.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import org.apache.xerces.impl.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.Validate;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl
{
	private Vector attVersions = new Vector();
	Document document = null;

	private static String templatePath;
	/**
	 * setXSDLocate replaces this root with a separator-terminated path, or null for blank input.
	 */
	public static String URLRoot = templatePath;
	public static final String ReportXSD = "Report.xsd";
	public static final boolean bRun = true;
	private static JRLogger log = JRLogger.getLogger(ObjectToXML.class.getName());
	
	/**
	 * Delegates with no xsdLocation, so the schema comes from the object's own schemaLocation or
	 * from the built-in resource for its type.
	 */
	public ObjectToXML(JetObject object, String fileName) throws WriteFailureException, LoadXSDException 
	{
		this(object, fileName, null);
	}

	public ObjectToXML(JetObject object, String fileName, String xsdLocation) throws WriteFailureException, LoadXSDException 
	{
		templatePath = Env.templatePath;
		// Export is refused before any schema or file is touched unless ReportEnv.getTextFile()
		// allows text output.
		if (!ReportEnv.getTextFile()) {
			throw new WriteFailureException(200060, new String[]{JResource.getMessage("XMLSAVE_RESTRICT")}, null);
		}
		// Both values are written onto the root element; version must be set before init, because
		// initReport passes it into any new XSSerializer.
		version = "1.2";
		serial = 65553;	

		boolean isExisted = false;
		// A schemaLocation stored on the object is tried first: a bare name with no '/' or '\\' is
		// resolved under templatePath, e.g. 'Report.xsd' becomes templatePath + 'Report.xsd'. A
		// missing file clears existed, so the later branches decide; a file that exists but is
		// rejected keeps its path in existed.
		String existed = object.schemaLocation;
        if (existed!=null && existed.trim().length()>0)
        {
        	int index = existed.lastIndexOf('/');
        	if (index==-1) index = existed.lastIndexOf('\\');
        	if (index<0) existed = templatePath + existed;
    		if (new File(existed).exists())
	            isExisted = setExistXSFile(existed);
    		else
	            existed = null;
        }
		if (!isExisted)
		{
			// An xsdLocation ending in .xsd names the schema file itself; any other non-empty
			// value is used as a directory, to which each type branch appends its default schema
			// name, but only when existed is still null.
			String outLocate = xsdLocation;
			boolean using = false;
			if (xsdLocation!=null && xsdLocation.length()>0)
			{
				if (xsdLocation.endsWith(".xsd"))
					existed = xsdLocation;
				using = true;
			}
			String defKey = null;
			// Each recognised type sets the static notation, which setExistXSFile compares against
			// the schema's own notation, plus the resource key and the output extension, so this
			// must run before any schema is loaded.
			if (object instanceof JetUUniverse)
			{
				notation = "CatalogToXML";
				defKey = DEFKEY_CATXMLXSD;
				fileExt = ".cat.xml";
				if (existed==null && using)
				{
					existed = outLocate + File.separator + "Catalog.xsd";	
				}
			}
			else if (object instanceof JetRptReportPanel || object instanceof JetRptReportSet)
			{
				notation = "ReportToXML";
				defKey = DEFKEY_CLSXMLXSD;
				fileExt = ".cls.xml";
				if (existed==null && using)
				{
					existed = outLocate + File.separator + ReportXSD;
				}
			}
			else if (object instanceof JetUPrejoins)
			{
				notation = "PreJoinsToXML";
				fileExt = ".pre.xml";
				defKey = DEFKEY_JETUPREJION;
				if (existed==null && using)
				{
					existed = outLocate + File.separator + "JetUPrejoins.xsd";
				}
			}
			else if (object instanceof JetAcl)
			{
				notation = "ACLToXML";
				fileExt = ".acl.xml";
				defKey = DEFKEY_ACL;
				if (existed==null && using)
				{
					existed = outLocate +File.separator+ "Acl.xsd";
				}
			}
			else
			{
				// Other types set no notation or resource key, so unless a schema path was found
				// the constructor throws below; fileName is replaced again by setOutputFile.
				this.fileName = object.getInstName();
				this.fileExt = ".xml";
			}

			// An explicit schema path must load; otherwise the built-in resource for the type is
			// tried, and with neither the export fails.
			if (existed!=null && existed.trim().length()>0)
			{
				isExisted = setExistXSFile(existed);
				if (!isExisted)
				{
		    		throw new WriteFailureException(200086, new String[]{existed}, null);
				}
			}
			else if (defKey!=null)
			{
				isExisted = loadSchemaResource(defKey);
				if (!isExisted)
				{
		    		throw new WriteFailureException(200009);
				}
			}
			else
			{
	    		throw new WriteFailureException(200009);
			}
		}

        // init builds report from the serializer chosen above; setOutputFile needs report already
        // set, because it writes outputDir and imageDir into it.
        init();
		setOutputFile(fileName);
		// The extension is added only when the stripped name lacks it, e.g. 'out/Sales' for a
		// report panel becomes Sales.cls.xml in 'out'.
		File outFile = new File(directory, this.fileName.endsWith(fileExt) ? this.fileName : this.fileName + fileExt);
		Writer out = null;
		try
		{
			out = new OutputStreamWriter(new FileOutputStream(outFile), encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new WriteFailureException(200063, e);
		}
		catch (FileNotFoundException e)
		{
			throw new WriteFailureException(200064, new String[]{outFile.getAbsolutePath()}, e);
		}
		// appendObjectElement attaches the root to this document, so it must be taken from report
		// after init.
		document = report.document;
		appendObjectElement(null, object);
		XMLWriter writer = new XMLWriter();
		writer.setOutput(out);
		writer.setCanonical(true);
		writer.writeNode(document);
		try
		{
			out.close();
		}
		catch (IOException e)
		{
			throw new WriteFailureException(200065, e);
		}
		// Paths are pushed in write order: the XML first, then the schema file only when the
		// serializer built a new schema instead of reusing an existing one.
		outputs.push(outFile.getAbsolutePath());
		if (serializer.isNewXS())
		{
			try
			{
				outputs.push(writeSchemaFile());
			}
			catch (FileNotFoundException e)
			{
				throw new WriteFailureException(200066, new String[]{directory+this.fileName+schemaExt}, e);
			}
			catch (IOException e)
			{
				throw new WriteFailureException(200067, e);
			}
		}
		String xmlPath = null;
		try
		{
			xmlPath = outFile.getCanonicalPath();
			// Validation uses the canonical path of the written file and existed, which is still
			// null when the schema came from a built-in resource.
			new Validate(xmlPath, existed);
		} 
		catch (IOException e) 
		{
			throw new WriteFailureException(200068, new String[]{xmlPath, existed}, e);
		}

		// Tags collected in report.vTag during the walk are reported together in one error log
		// entry.
		if (report.vTag.size()>0 && log.isErrorEnabled()) 
			log.error("Missing in JRXMLTag.properties\n"+report.vTag.toString());
	}
	
	/**
	 * Builds one element per object and recurses into JetContainable children in vector order, so
	 * the XML mirrors the object tree depth first; createAndLinkElement is asked for ordered
	 * content for every object except JetRootable ones.
	 */
	private void appendObjectElement(Element parent, JetObject object)
	{
		String tag = getTagFor(object);
		String name = object.getInstName();
		boolean isNewRoot = (!isTemplateObject(object) && (name.toUpperCase().indexOf(tag.toUpperCase()) !=-1 || hasNameProperty(object))) ? false : true;
			
		XSComplexType parentCT = report.getOrCreateComplexType(XMLToObject.getTag(tag), object.getClass().getName());
		Element parentElement = report.createAndLinkElement(parent, tag, null, !(object instanceof JetRootable), tag); //Everything need order except JetRootable
		// When no element is created, the object and all its children are skipped and only an
		// error is logged.
		if (parentElement==null)
		{
			if (log.isErrorEnabled()) 
				log.error("Object To XML\nInternal error, fail to create node of "+tag+" to "+parent.getNodeName()+"!");	
			return;
		}
		// Only a JetRootable with no parent becomes the document root and gets the xsi namespace,
		// schema location, version and Serial attributes.
		if (parent==null && object instanceof JetRootable) //root
		{
			parentElement.setAttribute(XSSerializer.xmlnsPrefix + XSSerializer.nsSeparator + "xsi", SchemaSymbols.URI_XSI);
			// The schema location is the new XSD's file name, relative to the XML, or the reused
			// schema's full path.
			String schUrl = (serializer.isNewXS()) ? fileName + schemaExt : serializer.getExistFullPath();
			parentElement.setAttribute("xsi"+XSSerializer.nsSeparator+SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION, schUrl);
			report.writeAttribute(parentElement, SchemaSymbols.ATT_VERSION, version, "decimal", true);
			report.writeAttribute(parentElement, ATTR_SERIAL, String.valueOf(serial), "int", true);
			document.appendChild(parentElement);
		}
		if (parentCT!=null) report.appendProperties(parentElement, asProperties(object.getProperties()), object, parentCT);
		report.writeAttribute(parentElement, "Name", name, "string");
		
		// Keeps XMLToObject.mapping in step with the classes seen: an unmapped tag is printed to
		// stderr as a mapping line and added, while a tag mapped to a different class only logs a
		// warning.
		String mappingValue=(String)XMLToObject.mapping.get(XMLToObject.getTag(tag)); 
		if(mappingValue==null){
			System.err.println("mapping.put(getTag(\""+tag+"\"), \""+object.getClass().getName()+"\");");
			XMLToObject.mapping.put(tag, object.getClass().getName());
		}
		else if(!mappingValue.equals(object.getClass().getName())){
			if (log.isErrorEnabled()) 
				log.error("Internal Warning\n"+object.getClass().getName()+" => "+mappingValue+" in xml!");	
		}

		if (object instanceof JetContainable)
		{
			Vector children = ((JetContainable)object).getChildren();
			for (int i=0; i<children.size(); i++)
			{
				appendObjectElement(parentElement, (JetObject)children.elementAt(i));
			}
		}
	}

	static Hashtable asProperties(Hashtable props)
	{
		return props;
	}
	
	private static boolean hasNameProperty(JetObject object)
	{
		// Either capitalisation counts as the object having its own name property.
		return object.nameToProperty("Name")!=null || object.nameToProperty("name")!=null;
	}
	
	private static boolean isTemplateObject(JetObject object)
	{
		return object instanceof JRObjectTemplate 
			|| 	object instanceof JetRptCTHdDBField 
			||	object instanceof JetRptCTAggField 
			||	object instanceof JetRptDBField 
			||	object instanceof JetRptParameterField 
			||	object instanceof JetRptSystemField
			||	object instanceof JetRptSubReport;
	}
	
	private String getTagFor(JetObject object)
	{
		// JetRptSubReport is matched by exact class name, not instanceof, so its subclasses still
		// go through the ClassType lookup.
		String name = object.getClass().getName();
		if (name.equals("jet.report.JetRptSubReport"))
		{
			return "SubReport";
		}
		return ClassType.getClassTagByClassName(name);
	}

	public static Vector convertFile(String jrptFileName, String fileName) throws WriteFailureException, LoadXSDException
	{
		return convertFile(jrptFileName, fileName, null);
	}

	public static Vector convertFile(String jrptFileName, String fileName, String xsdLocation) throws WriteFailureException, LoadXSDException
	{
		// Read failures are only logged, leaving object null so the method returns null instead of
		// throwing. A universe is prepared for XML catalog saving before export. The result is the
		// XML path followed by the optional XSD path.
		JetObject object = null;
		try 
		{
			object = new JetCReader(jrptFileName, true).read(jrptFileName);
			object.createNamingSystem(true);
			JetObject.afterNewTree(object);
		} 
		catch (ReadFailureException e) 
		{
			if (log.isErrorEnabled()) 
				log.error("", e);	
		}
		if (object!=null)
		{
			if (object instanceof JetUUniverse)
			{
				((JetUUniverse)object).PrepareBeforeSaveForXMLCat();
			}
			return new ObjectToXML(object, fileName, xsdLocation).outputs;
		}
		return null;
	}
	
	/**
	 * Sets the schema location root; a trailing separator is appended when missing.
	 */
	public static String setXSDLocate(String locationPath)
	{
		if (locationPath!=null && locationPath.trim().length()>0)
		{
			// The separator added is whichever of '\\' or '/' occurs later, e.g. 'C:\\xsd' gets
			// '\\' and 'a/b' gets '/'; with neither, both indexOf calls give -1 and '/' is used.
			if (!locationPath.endsWith("\\") && !locationPath.endsWith("/"))
			{
				if (locationPath.indexOf("\\")>locationPath.indexOf("/"))
					locationPath += "\\";
				else
					locationPath += "/";
			}
			URLRoot = locationPath;
		}
		else 
			URLRoot = null;
		return URLRoot;
	}

	private boolean loadSchemaResource(String defKey) throws LoadXSDException
	{
		// Falls back to the thread context class loader when this class has none; a missing
		// resource throws LoadXSDException instead of returning false.
		ClassLoader loader = getClass().getClassLoader();
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        InputStream is = loader.getResourceAsStream(defKey);
        if (is != null)
        {
			setExistXSInputStream(is);
			return true;
        }
        else
        {
    		throw new LoadXSDException(200070);
        }
	}

}
