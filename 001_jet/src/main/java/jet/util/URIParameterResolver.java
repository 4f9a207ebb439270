/*
 * Splits a URI template into literal and parameter pieces, then builds a concrete URI from
 * parameter values.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

import toolkit.db.DbTools;

public class URIParameterResolver {

	private String uri;
	private Vector parameterNames;
	private Vector components;
	
	public URIParameterResolver(String uri) {
		this.components = new Vector();
		setURI(uri);
	}
	
	public void setURI(String uri) {
		this.uri = uri;
		// Cleared first because parseParameters appends to components as a side effect.
		this.components.clear();
		this.parameterNames = parseParameters(uri);
	}
	
	/**
	 * Leaves parameterNames null and components empty, so resolve returns an empty string until
	 * setURI is called.
	 */
	public URIParameterResolver() {
		this.components = new Vector();
	}
	
	private Vector parseParameters(String URI) {
		Vector results = new Vector();
		String parameterName = null;
		String lead = "";
		StringBuffer rest = new StringBuffer(URI);
		StringBuffer lead2 = new StringBuffer();
		String trail = "";
		// Each round adds any text gathered in lead2 as a literal, then the parameter name; the
		// same name can appear more than once in results.
		while ((parameterName= DbTools.getFirstParameterNameInString(rest, lead2)) != null) {
			if( lead2.length() > 0 )
				components.add(new URIComponent(lead2.toString(), false));
			components.add(new URIComponent(parameterName, true));
			results.add(parameterName);
		}
		// Text collected after the last parameter is added as the final literal.
		if( lead2.length() > 0 )
			components.add(new URIComponent(lead2.toString(), false));
		return results;
	}
	
	public Vector getParameterNames() {
		return this.parameterNames;
	}
	
	public String resolve(Hashtable params) {
		ParamDesc desc = null;
		StringBuffer outURI = new StringBuffer();
		
		for( int i = 0; i<components.size(); i++ )
		{
			URIComponent component = (URIComponent)components.get(i);
			String comp = component.getComponent();
			
			if( component.isParameter() ) 
			{
				// Parameters are looked up by upper-cased name; an unmatched parameter is emitted
				// as its bare name.
				desc = (ParamDesc) params.get(comp.toUpperCase());
				if (desc != null)
					comp = desc.getValue().toString();
			}
			outURI.append(comp);
		}
		
		return outURI.toString();
	}
}
