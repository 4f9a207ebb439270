/*
 * Pairs each measure's qualified name with its java.sql.Types code by position; the measure count
 * comes from the names array, and the getters reject indexes outside it.
 */
package jet.dataengine8.olap.core.node;

public class NodeMetaData {
	private String[] measureQualifyNames;

	private int[] dataTypes;

	private int measureCount;

	/**
	 * Keeps both arrays as given; dataTypes needs at least as many entries as the names array.
	 */
	public NodeMetaData(String[] measureQualifyNames, int[] dataTypes) {
		this.measureQualifyNames = measureQualifyNames;
		this.dataTypes = dataTypes;

		this.measureCount = this.measureQualifyNames.length;
	}

	public String[] getMeasureQualifyNames() {
		return this.measureQualifyNames;
	}

	public String getMeasureQualifyName(int index) {
		checkIndex(index);

		return this.measureQualifyNames[index];
	}

	public int getDataType(int index) {
		checkIndex(index);

		return this.dataTypes[index];
	}

	public int getMeasureCount() {
		return this.measureCount;
	}

	private void checkIndex(int index) {
		if ((index < 0) || (index >= this.measureCount)) {
			throw new IndexOutOfBoundsException();
		}
	}
}
