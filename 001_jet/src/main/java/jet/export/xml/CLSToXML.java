/*
 * Converts a report file into XML. clsToXML opens the file and picks an output folder, then
 * readOutputs reads it with JetCReader. If the object is a JetRptReportPanel, a CLSToXML is built
 * and its ObjectToXML superclass reports the written files; failures are logged rather than
 * thrown.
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
import jet.report.JetRptReportPanel;

public class CLSToXML extends ObjectToXML{
    static String reportName = "ReportToXML";
    private static JRLogger logger = JRLogger.getLogger(CLSToXML.class.getName());
    
    public CLSToXML(JetRptReportPanel extra, String outputFile) throws IOException, WriteFailureException, LoadXSDException                                    
    {
		super(extra, outputFile);
	}
    
    /**
     * Returns null for any other object type, or after a logged read, IO, write or schema-load
     * failure.
     */
    private static Vector readOutputs(InputStream iStrm, String outputFile) {
    	JetCReader jcr;
    	JetObject obj;
    	Vector vt=null;
	    jcr=new JetCReader();
        try {
			obj=jcr.read(iStrm);
			iStrm.close();
			if( obj instanceof JetRptReportPanel) {
				CLSToXML cls2XML = new CLSToXML((JetRptReportPanel)obj, outputFile);
				vt = cls2XML.getOutputs();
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

    public static Vector clsToXML(String clsFileName, String outputFile) throws IOException {
    	Vector xmlfiles;
    	String inFolder = null;
    	
    	FileInputStream in ;
    	// A name without a separator is opened under user.dir. Otherwise the file's parent folder
    	// is kept as the fallback output folder.
    	if(clsFileName.lastIndexOf(File.separator) == -1) {
    		inFolder = System.getProperty("user.dir");
    		in = new FileInputStream(new File(inFolder, clsFileName));
    	}
    	else {
    		File inFile = new File(clsFileName);
    		inFolder = inFile.getParent();
    		in = new FileInputStream(inFile);
    	}

    	String schemaFile;
    	int extIndex = clsFileName.lastIndexOf('.');
    	if(extIndex > -1) {
    		schemaFile = clsFileName.substring(extIndex + 1);
    	}
    	else {
    		schemaFile = null;
    	}
	    
    	File outFile = new File(outputFile);
		// When outputFile is not an existing directory, only a folder is used: its parent, or the
		// input folder for a bare name such as "r.xml".
		if(!outFile.isDirectory()) {
			if(outputFile.lastIndexOf(File.separator) == -1) {
				outputFile = inFolder;
			}
			else {
				outputFile = outFile.getParent();
			}
		}
		
	    xmlfiles = readOutputs(in, outputFile);
		return xmlfiles;
    }

}
