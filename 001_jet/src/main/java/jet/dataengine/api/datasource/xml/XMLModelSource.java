/*
 * Describes the schema behind a data source; only the SchemaURIInfo constructor stores anything,
 * and getSOAPInfo always returns null. XSD, XML and DTD are int codes for the model kind.
 */
package jet.dataengine.api.datasource.xml;

public class XMLModelSource {
	public static final int XSD = 0;
	public static final int XML = 1;
	public static final int DTD = 2;
	private SchemaURIInfo uriInfo;
	public XMLModelSource() {
	}
	public XMLModelSource(SchemaURIInfo uriInfo) {
		this.uriInfo = uriInfo;
	}
	public XMLModelSource(SOAPInfo soapinfo) {
	}
	public SchemaURIInfo getURIInfo() {
	    return uriInfo;
	}
	public SchemaSOAPInfo getSOAPInfo() {
	    return null;
	}
}
