/*
 * SOAP description for a schema source; it adds nothing to SOAPInfo.
 */
package jet.dataengine.api.datasource.xml;

public class SchemaSOAPInfo extends SOAPInfo {

	
	public SchemaSOAPInfo() {
		
	}

}
