/*
 * Holds the shared state and steps for XML export subclasses: the OutputReport being built, the
 * XSSerializer schema, the output directory and base name, and a stack of written paths. A
 * subclass first picks a schema with setExistXSFile or setExistXSInputStream, which accept it only
 * if its notation matches the static notation. It then calls init to build the report, then
 * setOutputFile, which needs report, and writeSchemaFile when a new schema was built. encoding,
 * notation, fileExt and schemaExt are static, so every instance shares them.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class OutputControl
{
	OutputReport report;
	String fileName;
    String directory;
	/**
	 * Written file paths in write order; getOutputs returns this same stack.
	 */
	Stack outputs = new Stack();

	/**
	 * Charset name given to OutputStreamWriter for both the XML and the schema file.
	 */
	static String encoding = "UTF8";
	/**
	 * Set by the subclass per object type and compared case-insensitively with each loaded
	 * schema's notation.
	 */
	static String notation = null;

	Communicator communicator = null;
	public static String fileExt = ".xml";
	static String schemaExt = ".xsd";

	XSSerializer serializer = null;

	String version = "1.1";

    /**
     * Class-path resource names that ObjectToXML.loadSchemaResource opens as the default schema
     * stream for each export type.
     */
    protected static final String DEFKEY_CLSXMLXSD = "resource/images/XReport.gif";
    protected static final String DEFKEY_CATXMLXSD = "resource/images/XCatalog.gif";
    protected static final String DEFKEY_JETUPREJION = "resource/images/XJetUPrejoins.gif";
    protected static final String DEFKEY_ACL = "resource/images/xAcl.gif";
	public static final int INPUTSTREAM_CAT = 1;
	public static final int INPUTSTREAM_CATXML = 2;
	public static final int INPUTSTREAM_CATXSD = 3;
	public static final int INPUTSTREAM_ACLXML = 4;
	public static final int INPUTSTREAM_PREJIONXML = 5;
	public static final int INPUTSTREAM_CLS = 6;
	public static final int INPUTSTREAM_RPT = 7;
	public static final int INPUTSTREAM_CLX = 8;
	public static final int INPUTSTREAM_CLSXML = 9;
	
	private static JRLogger log = JRLogger.getLogger(OutputControl.class.getName());
	
	public Vector getOutputs()
	{
		return outputs;
	}

    void init()
    {
    	initReport(false);
    }
    
	public boolean setExistXSFile(String fullFilepath)
	{
		return setExistXSFile(fullFilepath, false);
	}
    
	/**
	 * A serializer set beforehand by setExistXSFile or setExistXSInputStream is kept; only when
	 * none exists is a new one built with the current version and notation. The report always gets
	 * its own fresh document for the data.
	 */
	void initReport(boolean onlyData)
	{
		report = new OutputReport(this);
		report.setOnlyData(onlyData);
		if(serializer==null)
		{
			Document document = XMLTools.createDocument();
			serializer = new XSSerializer(document, onlyData, version);
			serializer.setNotation(notation);
		}
		report.setSchema(serializer);
		Document document = XMLTools.createDocument();
		report.setDocument(document);
	}

	public boolean setExistXSFile(String fullFilepath, boolean onlyData)
	{
		// The local variable shadows the field, so a schema that fails to load or has the wrong
		// notation never replaces the current serializer.
		XSSerializer serializer = null;
		if (fullFilepath!=null && fullFilepath.length()>0)
		{
			try {
				serializer = XSSerializer.setExistXSFile(fullFilepath, onlyData);
			} catch (IOException e) {
				if (log.isErrorEnabled()) 
					log.error("", e);	
			}
			if (serializer != null)
			{
				String notation = serializer.getNotation();
				if (notation != null && notation.equalsIgnoreCase(OutputControl.notation))
				{
					this.serializer = serializer;
					// On acceptance an ExportToXML takes onlyData from the loaded schema.
					if (this instanceof ExportToXML)
						((ExportToXML)this).onlyData = serializer.isOnlyData();
					return true;
				}
				else if (log.isErrorEnabled()) 
				{
					log.error("Set Existed Schema File\nThis schema file has error Notation Public ID : "+notation+" !");
				}
			}
			else if (log.isErrorEnabled()) 
				log.error("Set Existed Schema File\nFail to set schema file to "+fullFilepath);
		}
		return false;
	}

    public boolean setExistXSInputStream(InputStream ins)
    {
        return setExistXSInputStream(ins, false);
    }
    
    public boolean setExistXSInputStream(InputStream ins, boolean onlyData)
    {
        // Same acceptance rule as setExistXSFile; an IOException is logged and yields false.
        XSSerializer serializer = null;
        try {
            serializer = XSSerializer.setExistXSInputStream(ins, onlyData);
        } catch (IOException e) {
			if (log.isErrorEnabled()) 
				log.error("", e);	
        }
        if (serializer != null)
        {
            String notation = serializer.getNotation();
            if (notation != null && notation.equalsIgnoreCase(OutputControl.notation))
            {
                this.serializer = serializer;
                if (this instanceof jet.export.xml.ExportToXML)
                    ((jet.export.xml.ExportToXML)this).onlyData = serializer.isOnlyData();
                return true;
            }
            else if (log.isErrorEnabled()) 
            {
            	log.error("Set Existed Schema File\nThis schema file has error Notation Public ID : "+notation+" !");
            }
        }
        else if (log.isErrorEnabled()) 
        	log.error("Set Existed Schema File\nFail to set schema from inputStream");
        return false;
    }
    
	private static void writeNode(Node document, OutputStreamWriter out) throws IOException
	{
		XMLWriter writer2 = new XMLWriter();
		writer2.setOutput(out);
		writer2.writeNode(document);
	}

	String writeSchemaFile() throws FileNotFoundException, IOException
	{
		// addAllNodes must run before the schema document is written; the file is the base name
		// plus .xsd in the output directory, and its path is returned for the outputs stack.
		serializer.addAllNodes();
		File outFileSchema = new File(directory, fileName+schemaExt);
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outFileSchema), encoding);
		writeNode(serializer.getDocument(), out);
		out.close();
		return outFileSchema.getPath();
	}

	public void setOutputFile(String fullFileName)
	{
		// Strips fileExt once when present, e.g. 'out/Sales.cls.xml' with fileExt '.cls.xml' gives
		// directory 'out' and fileName 'Sales', which also becomes the report's imageDir.
		String[] names = splitPath(fullFileName);
		String path = names[1];
		if (path.endsWith(fileExt))
			path = path.substring(0, path.length()-fileExt.length());
		fileName = path;
		directory = names[0];
		report.outputDir = directory;
		report.imageDir = fileName;
	}

	//output[0]: path, output[1]: fileName
	private static String[] splitPath(String fileName)
	{
		File f = new File(fileName);
		String file = f.getName();
		String path = f.getParent();
		// A bare file name with no parent resolves into the current working directory.
		if (path==null) path = System.getProperty("user.dir");
		return new String[]{path, file};
	}
	
	protected static final String ATTR_SERIAL = "Serial";
	/**
	 * Written as the Serial attribute on the root element; a subclass sets it before writing.
	 */
	protected int serial = 0;
}
