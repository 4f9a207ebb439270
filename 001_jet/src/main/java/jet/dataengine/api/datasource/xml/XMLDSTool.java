/*
 * Static helpers for XML data sources. They validate an instance against its schema through
 * XMLTool and check date format patterns with SimpleDateFormat. They also check whether a node's
 * value may be edited, given its pattern and its default and fixed values.
 */
package jet.dataengine.api.datasource.xml;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;

public class XMLDSTool {
    private static DSLog log;

    public XMLDSTool() {
    }

    /**
     * Validates by schema URI, namespace and instance URI. If any of the three is null, including
     * when the model has no URI info, DSException 4108 is thrown carrying all three values.
     */
    public static boolean isValidate(XMLModelSource schemaInfo, String namespace,
                                     XMLInstanceSource xmlInstSrc) throws DSException {
        String suri = null;
        Object schema = null;
        if (schemaInfo.getURIInfo() != null)
            suri = schemaInfo.getURIInfo().getURI();
        String iurl = xmlInstSrc.getInstURI();
        if (suri == null || iurl == null || namespace == null)
            throw new DSException(4108, new Object[]{suri, iurl, namespace});
        else
            return XMLTool.isValid(suri, namespace, iurl);
    }

    public static boolean isValidate(XMLModelSource schemaInfo, XMLInstanceSource xmlInstSrc) throws DSException {
        String uri = schemaInfo.getURIInfo().getURI();
        // A stream-backed instance is validated from a newly opened stream, and an IOException
        // from opening it becomes DSException 2140. Otherwise both URIs are used.
        if (xmlInstSrc.wasStreaminfo())
            try {
		        return XMLTool.validate(uri, xmlInstSrc.getStreamInfo().getStreamFactory()
		                .createInputStream());
            } catch (IOException ioe) {
                throw new DSException(2140, (new String[]{"An IOException  was thrown when do xml instance validate." +
                        "Detail:" + ioe.getMessage()}), ioe);
            }
	    String xmlURI = xmlInstSrc.getInstURI();
	    assert uri != null : " Schema URI is null !";
	    assert xmlURI != null : " Instance URI is null !";
	    return XMLTool.validate(uri, xmlURI);
    }

    /**
     * The SimpleDateFormat constructor rejects unknown pattern letters, so "yyyy-MM-dd" is valid
     * while "yyyy-qq" is not. The failure is only logged at debug level.
     */
    public static boolean isValidPattern(String patt) {
        boolean valid = true;
        try {
            new SimpleDateFormat(patt);
        } catch (Exception e) {
            valid = false;
            log.debug(e.getMessage());
        }
        return valid;
    }
    
    public static boolean checkTypeValPatt(InterNode data, String op, String value) throws DSException{
    	return checkTypeValPatt(data,op,value,null);
    }

    /**
     * Returns true or throws. A customized pattern type runs DataValueCheck on the value. Editing
     * the fixed value of a node that has a default, or the default of a node that has a fixed
     * value, throws 4123 when a default exists and 4124 otherwise.
     */
    public static boolean checkTypeValPatt(InterNode data, String op, String value, Locale locale) throws DSException {
        assert value != null : "This new value is null !";
        boolean allowEdit = true;
        int schemaType = XSDTypes.getXSDIntTypeByStr(data.getType());
        String pattern = data.getPattern();
        int datatype_pattern = data.getPatternIntType();
        if (datatype_pattern != XMLNode.NONE && datatype_pattern == XMLNode.CUSTOMIZE_INT)
            DataValueCheck.checkValue(schemaType, value, pattern, data.getPatternIntType(),locale);
        if (data.getDefault() != null && op.equals("FixedValue")
                || data.getFixed() != null && op.equals("DefaultValue"))
            allowEdit = false;
        if (!allowEdit) {
            if (data.getDefault() != null)
                throw new DSException(4123);
            else
                throw new DSException(4124);
        } else {
            return allowEdit;
        }
    }

    static {
        log = DSLog.getDSLog(jet.dataengine.api.datasource.xml.XMLDSTool.class.getName());
    }
}
