/*
 * Caches per-template lookups made while exporting report results to XML: a property table, the
 * "Invisible" flag, the SQL type of a field's value and the "Format" property. Each table is keyed
 * by the result's DSTemplatible template, so every result sharing a template gets whatever was
 * computed for the first one, and nothing is ever evicted.
 */
package jet.export.xml;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

public class XMLCache {

	private Hashtable propObjectCache = null;
	private Hashtable suppressedCache = null;
	private Hashtable sqlTypeCache = null;
	private Hashtable formatCache = null;

	public XMLCache() {
		propObjectCache = new Hashtable();
		suppressedCache = new Hashtable();
		sqlTypeCache = new Hashtable();
		formatCache = new Hashtable();
	}

	public void putPropObject(DSTemplatible t, Hashtable h) {
		propObjectCache.put(t, h);
	}

	public Hashtable getPropObject(DSTemplatible t) {
		return ((Hashtable) propObjectCache.get(t));
	}

	public boolean getIsSuppressed(JRObjectResult result) {
		Object ret;
		boolean isSuppressed = false;
		DSTemplatible t = result.getTemplate();

		// A cached Boolean skips the CCUtil lookup, so the first result seen for a template
		// decides the flag for all later ones.
		if ((ret = suppressedCache.get(t)) != null) {
			isSuppressed = (Boolean) ret;
		} else {
			isSuppressed = CCUtil.getBooleanPropertyByName(result, "Invisible");
			suppressedCache.put(t, isSuppressed);
		}
		return isSuppressed;
	}

	public int getSqlType(DSDBField dbField) {
		int sqlType = -1;
		Object ret;

		DSTemplatible t = dbField.getTemplate();

		// The type is stored as a string and parsed back. A -1 is cached when the first field's
		// value is null or SQL NULL, and that -1 is then returned for every later field of the
		// template.
		if ((ret = sqlTypeCache.get(t)) != null) {
			sqlType = Integer.parseInt(ret.toString());
		} else {
			DbValue dbVal = dbField.getValue();

			if (dbVal != null && !dbVal.isNull()) {
				sqlType = (dbVal.getColDesc()).getSqlType();
			}

			sqlTypeCache.put(t, Integer.toString(sqlType));
		}

		return sqlType;
	}

	public String getFormat(DSDBField dbField) {
		Object ret = null;
		String format = null;

		DSTemplatible t = dbField.getTemplate();

		if ((ret = formatCache.get(t)) != null) {
			format = ret.toString();
		} else {
			format = CCUtil.getStringPropertyByName(dbField, "Format");
			formatCache.put(t, format);
		}

		return format;
	}

}
