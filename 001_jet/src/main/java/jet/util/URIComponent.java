/*
 * Holds one piece of a URI template: either literal text or a parameter name, flagged by
 * isParameter.
 */
package jet.util;

class URIComponent {

	private boolean parameter;
	private String component;
	
	public URIComponent(String component, boolean isParam) {
		this.component = component;
		this.parameter = isParam;
	}
	
	public boolean isParameter()
	{
		return this.parameter;
	}
	
	public String getComponent()
	{
		return this.component;
	}
}
