/*
 * Pairs a schema URI with an int type code that is fixed at construction.
 */
package jet.dataengine.api.datasource.xml;

public class SchemaURIInfo extends URIInfo {
	private int type;
	
	public SchemaURIInfo(String uri,int type) {
		this.uri=uri;
		this.type=type;
	}
	public int getType(){
		return type;
	}
}
