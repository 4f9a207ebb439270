/*
 * Describes where an XML instance comes from, either a URI or a stream, together with its time
 * zone, locale, validation flag and model source. sourceType records which kind is in use, and
 * wasStreaminfo reads it. A URI of type 1 is treated as a parameter name, and setParamValueList
 * later puts that parameter's value in place of the instance URI. clone copies the parameter name
 * rather than the resolved URI.
 */
package jet.dataengine.api.datasource.xml;

import java.util.Hashtable;
import java.util.Locale;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;

public class XMLInstanceSource {
    public static final int URITYPE = 0;
    public static final int STREAMTYPE = 1;
    private InstanceStreamInfo streamInfo;
    private int sourceType;
    private InstanceURIInfo uriInfo;
    private XMLTool xmlTool = new XMLTool();
    /**
     * Empty unless the URI info has type 1; then it holds that one name.
     */
    private String paramNames[] = new String[0];
    private Hashtable cache = new Hashtable();
    private static DSLog log;
    private String instURI = null;
    private String timeZone = "";
    private Locale locale = null;
    private boolean validate = false;
    private XMLModelSource modelSource = null;

    public XMLInstanceSource(InstanceURIInfo uriinfo) {
        uriInfo = uriinfo;
        // A missing URI is only logged, which leaves instURI null and paramNames empty.
        if (uriInfo == null || uriInfo.getURI() == null) {
            log.debug((new StringBuilder()).append("Error instanceURIInfo:").append(uriInfo).append("").append("").toString());
        } else {
            instURI = uriInfo.getURI().trim();
            // For type 1 the trimmed URI is a parameter name, such as "p_file", not a location.
            if (uriinfo.getType() == 1) {
                paramNames = new String[1];
                paramNames[0] = instURI;
            }
        }
        sourceType = 0;
        streamInfo = null;
    }

    public XMLInstanceSource(InstanceURIInfo uriinfo, String timeZone) {
        this(uriinfo);
        this.timeZone = timeZone;
        sourceType = 0;
        streamInfo = null;
    }

    public XMLInstanceSource(InstanceSOAPInfo soapinfo) {
    }

    public XMLInstanceSource(InstanceStreamInfo streamInfo) {
        // A null stream info is only logged. sourceType then keeps its default of 0, so the object
        // reports itself as URI-based with no URI.
        if (streamInfo != null) {
            this.streamInfo = streamInfo;
            sourceType = 1;
            uriInfo = null;
        } else {
            log.debug((new StringBuilder()).append("Error instanceStreamInfo,").append("instanceStreamInfo cann't be null").append("").toString());
        }
    }

    public XMLInstanceSource(InstanceStreamInfo streamInfo, String timeZone) {
        this(streamInfo);
        this.timeZone = timeZone;
    }

    public InstanceStreamInfo getStreamInfo() {
        return streamInfo;
    }

    /**
     * uriInfo is kept, but wasStreaminfo now reports true, so validation reads from the stream.
     */
    public void setStreamInfo(InstanceStreamInfo info) {
        sourceType = 1;
        streamInfo = info;
    }

    public boolean wasStreaminfo() {
        return sourceType == 1;
    }

    public InstanceURIInfo getURIInfo() {
        return uriInfo;
    }

    public InstanceSOAPInfo getSOAPInfo() {
        return null;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    /**
     * Each parameter name must have a non-null value, or DSException 4109 is thrown. The value's
     * text becomes instURI, so "p_file" bound to "/data/a.xml" yields that path.
     */
    public void setParamValueList(ParameterValueList list) throws DSException {
        for (int i = 0; i < paramNames.length; i++) {
            String name = paramNames[i];
            DbValue value = list.getValue(name);
            if (value == null || value.isNull())
                throw new DSException(4109, new Object[]{value, name});
            instURI = value.toString();
        }
    }

    public String getInstURI() {
        return instURI;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public Object clone() {
        // A parameterized source passes on its parameter name, so the copy must be given parameter
        // values again before use.
        String instPara = null;
        if (paramNames.length == 0)
            instPara = getInstURI();
        else
            instPara = paramNames[0];
        try {
            // Without URI info the copy is built from the stream info.
            InstanceURIInfo uriinfo = uriInfo == null ? null : new InstanceURIInfo(instPara, uriInfo.getType());
            XMLInstanceSource xmlInstSrc = uriinfo == null ? new XMLInstanceSource(streamInfo, timeZone) : new XMLInstanceSource(uriinfo, timeZone);
            // The model source is shared by reference, while the locale is rebuilt from its
            // language, country and variant.
            xmlInstSrc.setValidate(validate);
            xmlInstSrc.setXMLModelSource(modelSource);
            xmlInstSrc.setLocale(locale == null ? null : new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
            return xmlInstSrc;
        } catch (DSException e) {
            log.error(4090, e);
            return null;
        }
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean needValidate() {
        return validate;
    }

    public void setXMLModelSource(XMLModelSource src) {
        modelSource = src;
    }

    public XMLModelSource getXMLModelSource() {
        return modelSource;
    }

    static {
        log = DSLog.getDSLog(jet.dataengine.api.datasource.xml.XMLInstanceSource.class.getName());
    }
}
