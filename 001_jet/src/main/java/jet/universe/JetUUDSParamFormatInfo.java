/*
 * Stores parameter name and format pairs as two parallel property vectors, where the name at index
 * i owns the format at index i. Callers read and replace the whole set through Hashtable
 * conversions.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.util.HashVector;

public class JetUUDSParamFormatInfo extends JetObject {
	private JetVector parameterNames;
	private JetVector parameterFormats;

	public JetUUDSParamFormatInfo() {
		parameterNames = new JetVector(this, "paramterNames");
		parameterFormats = new JetVector(this, "paramterFormats");
	}

	private void addParameter(String name, String format) {
		parameterNames.add(name);
		parameterFormats.add(format);
	}

	/**
	 * Searches the names in order without regard to case and returns the format at the first
	 * match, or null when none matches.
	 */
	private String getParameterFormat(String name) {
		Vector parameters = parameterNames.get();
		for (int i = 0; i < parameters.size(); i++) {
			String nameTmp = (String) parameters.elementAt(i);
			if (nameTmp.equalsIgnoreCase(name)) {
				Vector formats = parameterFormats.get();
				return (String) formats.elementAt(i);
			}
		}
		return null;
	}

	private void clearParameters() {
		parameterNames.get().clear();
		parameterFormats.get().clear();
	}

	/**
	 * Each stored name becomes a key, but its value is found by case-insensitive lookup. Names
	 * that differ only in case therefore all map to the first one's format.
	 */
	public Hashtable getNameFormatPair() {
		Hashtable pair = new Hashtable();

		Vector parameters = parameterNames.get();
		for (int i = 0; i < parameters.size(); i++) {
			String name = (String) parameters.elementAt(i);
			pair.put(name, getParameterFormat(name));
		}

		return pair;
	}

	/**
	 * Clears first, so the table replaces the old set; the stored order follows the Hashtable's
	 * key enumeration.
	 */
	public void setNameFormatPair(Hashtable pair) {
		clearParameters();

		Enumeration enm = pair.keys();
		while (enm.hasMoreElements()) {
			String name = (String) enm.nextElement();
			addParameter(name, (String) pair.get(name));
		}
	}
	
	@Override
	public String getInstancePrefix() {
		return "UDSParamFormatInfo";
	}   
	
	/**
	 * Keys must match the names passed to the JetVector constructors, spelling included.
	 */
	private static final HashMap indexMap = new HashMap(2);
	static{
        indexMap.put("paramterNames", new Integer(0));
        indexMap.put("paramterFormats",new Integer(1));
	}
	
	@Override
	public HashMap getIndecialMap(){		
		return indexMap;
	}	
	
	/**
	 * Returns null in place of an empty group table, so callers must check for null.
	 */
	public HashVector getPropertyGroups() {
		// Returns null when there are no property groups.
		HashVector vhTmp = super.getPropertyGroups();
		if (vhTmp.size() == 0)
			return null;
		else
			return vhTmp;

	}
}
