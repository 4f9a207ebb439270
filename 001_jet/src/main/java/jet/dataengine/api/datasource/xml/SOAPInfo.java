/*
 * Base type for SOAP source descriptions; it carries no state of its own.
 */
package jet.dataengine.api.datasource.xml;

public class SOAPInfo {

	public SOAPInfo() {
	}
}
