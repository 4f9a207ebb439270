/*
 * An immutable pair: a dimension's name and the mapping name of its field, set once in the
 * constructor and read through getters.
 */
package jet.rptservice.engine.accessor.cube.subject;

/**
 * A dimension of the cube of a data set: its name and the mapping name of the field it groups by.
 */
public class RptDimension {

	private String name;
	private String mappingName;

	public RptDimension(String name, String mappingName) {
		this.name = name;
		this.mappingName = mappingName;
	}

	public String getName() {
		return name;
	}

	public String getmappingName() {
		return mappingName;
	}
}
