/*
 * Resolves names by fixed rules with no catalog. Locality follows the name's "@" flag, the field
 * name is the name itself, and the subquery's name is returned both as the prepared query and as
 * its resolved statement.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

/**
 * Name finder of the parser's command-line test: names written with "@" are local, parameter
 * values are taken from the system properties, and a subquery stands for the query of its name.
 */
public class TestNameFinder1 implements NameFinder {

	public boolean isLocalName(MappingName m) {
		return m.hasAt;
	}

	public String getParameterValue(String name) {
		// An unset system property gives null.
		return System.getProperty(name);
	}

	public String getFieldName(MappingName m) {
		return m.name;
	}

	public Object prepareSubquery(Subquery subquery) {
		return subquery.name;
	}

	public String getResolvedStatement(Subquery subquery) {
		return subquery.name;
	}
}
