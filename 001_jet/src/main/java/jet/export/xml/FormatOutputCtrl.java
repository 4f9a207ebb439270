/*
 * Holds the state shared by format exports: the XSSerializer schema, the OutputFormatInfo builder,
 * and the output file name and folder. setExistXSInputStream may install a loaded schema. init
 * then wires formatInfo to that schema, or to a default one with notation "InfoToXML", plus a
 * fresh document, and setOutputFile splits a path into folder and base name.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jet.xml.XMLTools;

import org.w3c.dom.Document;

public class FormatOutputCtrl {
    OutputFormatInfo formatInfo;
    String fileName;
    String outputDir;
    static String notation = "InfoToXML";

    public static String fileExt = ".xml";
    static String schemaExt = ".xsd";
    XSSerializer serializer = null;
    String version = "1.0";

	protected static final String TYPE_JETOBJ = "0";
	protected static final String TYPE_FMTINFO = "1";

    protected static final String DEFKEY_MAPINFOXSD = "resource/images/XMapInfo.gif";

    /**
     * The serializer survives repeated calls, while formatInfo and its document are rebuilt each
     * time.
     */
    void init() {
        formatInfo = new OutputFormatInfo();

        if (serializer == null) {
            Document document = XMLTools.createDocument();
            serializer = new XSSerializer(document, false, version);
            serializer.setNotation(notation);
        }
       
        formatInfo.setSchema(serializer);
        
        Document document = XMLTools.createDocument();
        formatInfo.setDocument(document);
    }

    /**
     * Returns false and keeps the current serializer when reading fails, when no schema comes
     * back, or when its notation is missing or differs from "InfoToXML" ignoring case.
     */
    public boolean setExistXSInputStream(InputStream xmlIS) {
        boolean result = false;
        XSSerializer schema = null;
		try {
			schema = XSSerializer.setExistXSInputStream(xmlIS, false);
		}
		catch(IOException e) {
			if(JRLog.isError(2)) {
				JRLog.error(2,2210401, e);
			}
		}
		if (schema != null) {
            String xsnot = schema.getNotation();
            if (xsnot != null && xsnot.equalsIgnoreCase(notation)) {
                serializer = schema;
                result = true;
            }
            else {
				if(JRLog.isError(2)) {
					JRLog.error(2,2210402, new String[] {xsnot});
				}
            }
        }

        return result;
    }

    public void setOutputFile(String path) {
        String[] sp = splitPath(path);
        String finalName = sp[1];
        // The suffix check is case-sensitive: "a.xml" gives "a", while "a.XML" stays as it is.
        if (finalName.endsWith(fileExt)) {
            fileName = finalName.substring(0, finalName.length() - fileExt.length());
        }
        else {
            fileName = finalName;
        }

        outputDir = sp[0];
    }

    private static String[] splitPath(String path) {
        File file = new File(path);

        String name = file.getName();

        String dir = file.getParent();
        // getParent is null for a bare name such as "a.xml", so such a file goes to the working
        // directory.
        if (dir == null) {
            //iff "file" is only a piece of file name.
            dir = System.getProperty("user.dir");
        }

        String[] result = new String[] {dir, name};

        return result;
    }
}
