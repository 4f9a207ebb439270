/*
 * Converts a catalog file into XML. catToXML opens the file and settles the output folder;
 * readOutputs then reads a JetObject from the stream with JetCReader. When that object is a
 * JetUUniverse, readOutputs builds a CATToXML whose ObjectToXML superclass supplies the list of
 * written files, and read or write failures are logged and give a null result.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.JetUUniverse;

public class CATToXML extends ObjectToXML{
    static String catalogName = "CatalogToXML";
    private static JRLogger logger = JRLogger.getLogger(CATToXML.class.getName());
    
    public CATToXML(JetUUniverse extra, String outputFile) throws IOException, WriteFailureException, LoadXSDException                                    
    {
		super(extra, outputFile);
	}
    
    /**
     * Returns null when the object is not a JetUUniverse or when any checked exception occurs. The
     * stream is closed right after reading, before the conversion starts.
     */
    private static Vector readOutputs(InputStream iStrm, String outputFile, String schemaFile) {
    	JetCReader jcr;
    	JetObject obj;
    	Vector vt=null;
	    jcr=new JetCReader();
        try {
			obj=jcr.read(iStrm);
			iStrm.close();
			if( obj instanceof JetUUniverse) {
				CATToXML cat2XML = new CATToXML((JetUUniverse)obj, outputFile);
				vt = cat2XML.getOutputs();
			}
		} catch (ReadFailureException e) {
			if(logger.isErrorEnabled()) {
				logger.error("" ,e);
			}
		} catch (IOException e) {
			if(logger.isErrorEnabled()) {
				logger.error("" ,e);
			}
		} catch (WriteFailureException e) {
			if(logger.isErrorEnabled()) {
				logger.error("" ,e);
			}
		} catch (LoadXSDException e) {
			if(logger.isErrorEnabled()) {
				logger.error("" ,e);
			}
		}
		return vt;
    }

    public static Vector catToXML(String catalogFileName, String outputFile) throws IOException {
    	Vector xmlfiles;
    	String inFolder = null;
    	
    	FileInputStream in ;
    	// A bare name such as "sales.cat" is opened under the working directory, and that
    	// directory also becomes the fallback output folder.
    	if(catalogFileName.lastIndexOf(File.separator) == -1) {
    		inFolder = System.getProperty("user.dir");
    		in = new FileInputStream(new File(inFolder, catalogFileName));
    	}
    	else {
    		File inFile = new File(catalogFileName);
    		inFolder = inFile.getParent();
    		in = new FileInputStream(inFile);
    	}
    	
    	String schemaFile;
    	// The schema name is the text after the last dot, so "sales.cat" gives "cat"; a name with
    	// no dot gives null.
    	int extIndex = catalogFileName.lastIndexOf('.');
    	if(extIndex > -1) {
    		schemaFile = catalogFileName.substring(extIndex + 1);
    	}
    	else {
    		schemaFile = null;
    	}
	    
    	File outFile = new File(outputFile);
		// A path that is not an existing directory is replaced by its parent folder. If it has no
		// separator, as in "out.xml", the input folder is used instead.
		if(!outFile.isDirectory()) {
			if(outputFile.lastIndexOf(File.separator) == -1) {
				outputFile = inFolder;
			}
			else {
				outputFile = outFile.getParent();
			}
		}
		
	    xmlfiles = readOutputs(in, outputFile, schemaFile);
		return xmlfiles;
    }

}
