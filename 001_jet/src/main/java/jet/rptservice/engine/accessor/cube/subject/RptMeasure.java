/*
 * An immutable holder of a measure's name, its field mapping name and its aggregate function code,
 * all set once in the constructor.
 */
package jet.rptservice.engine.accessor.cube.subject;

/**
 * A measure of the cube of a data set: its name, the mapping name of the field it aggregates and
 * the aggregate function (0 to 9, as CubeQueryBuilder reads it).
 */
public class RptMeasure {

	private String name;
	private String mappingName;
	/**
	 * The code is stored as given; no range is checked here.
	 */
	private int functionType;

	public RptMeasure(String name, String mappingName, int functionType) {
		this.name = name;
		this.mappingName = mappingName;
		this.functionType = functionType;
	}

	public String getName() {
		return name;
	}

	public String getmappingName() {
		return mappingName;
	}

	public int getFunctionType() {
		return functionType;
	}
}
