package jet.dataengine.api.datasource.xml;

/**
 * For defining an XML Instance SOAP connection if URI or InputStream is not the case
 */
public class InstanceSOAPInfo extends SOAPInfo{

}
