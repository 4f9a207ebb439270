/*
 * Holds a URI string that subclasses in this package assign directly to the field.
 */
package jet.dataengine.api.datasource.xml;

public  abstract class URIInfo {
	String uri;
	public URIInfo() {
		
	}
	/**
	 * 
	 * @return uri
	 */
	public String getURI(){
		return uri;
	}
	public void setURI(String uri){
		this.uri=uri;
	}
}
