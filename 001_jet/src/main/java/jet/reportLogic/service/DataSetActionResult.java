/*
 * Records one change to a named data set: its name, an operation code and a data level, kept in
 * the fields inherited from ActionResult. toString names operations 1 to 4 and levels 0, 1 and 3,
 * and prints any other value as a number.
 */
package jet.reportLogic.service;

public class DataSetActionResult  extends ActionResult{
	
	private String dataSetName;

	public DataSetActionResult(String dataSetName, int operation,
			int dataLevel) {		
		this.dataSetName = dataSetName;
		super.operation = operation;
		super.dataLevel = dataLevel;
	}

	private String getDataSetName() {
		return dataSetName;
	}

	public String getObjectName() {
		return getDataSetName();
	}
	
	public int getOperation() {
		return super.getOperation();
	}
	
	public int getDataLevel() {
		return super.getDataLevel();
	}
	
	public String toString() {
		String op = null;
		switch (operation) {
		case 1:
			op = "add";
			break;
		case 2:			
			op = "delete";
			break;
		case 3:
			op = "modify";
			break;
		case 4:
			op = "keep";
			break;
		default:
			op = "unknow op: " + operation;
		}
		String dl = null;
		// Only levels 0, 1 and 3 have names here; 1 reads as cube_data and 3 as raw_data.
		switch (dataLevel) {
		case 1:
			dl = "cube_data";
			break;	
		case 3:
			dl = "raw_data";
			break;	
		case 0:
			dl = "unconfirmed";
			break;								
		default:
			dl = "unknow data level: " + dataLevel;
		}

		// Produces, for example, "dataSetName: sales op: modify dataLevel: raw_data".
		StringBuffer buffer = new StringBuffer("dataSetName: " + dataSetName)
				.append(" op: " + op).append(" dataLevel: " + dl);

		return buffer.toString();
}
}
