/*
 * Records one change to a named data container: its name, an operation code and a data level,
 * stored in the fields inherited from ActionResult. getActualDataLevel widens adds and deletes to
 * the whole-data level, and toString renders both codes as words for display.
 */
package jet.reportLogic.service;

public class DataContainerActionResult extends ActionResult {

	/**
	 * The container name that getObjectName reports.
	 */
	private String containerName;

	public DataContainerActionResult(String dataContainerName, int operation,
			int dataLevel) {		
		containerName = dataContainerName;
		super.operation = operation;
		super.dataLevel = dataLevel;
	}

	private String getContainerName() {
		return containerName;
	}

	public String getObjectName() {
		return getContainerName();
	}
	
	public int getOperation() {
		return super.getOperation();
	}
	
	public int getDataLevel() {
		return super.getDataLevel();
	}
	
	// adding or deleting a container always affects the whole data
	public int getActualDataLevel() {
		// Operation 1 (add) or 2 (delete) always yields 31, which toString shows as whole_data.
		// Operation 1 with level 3 gives 31, while operation 3 with level 3 stays 3.
		return (operation == 1 || operation == 2) ? 31
				: getDataLevel();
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
			// Codes with no case here are shown with their raw number instead of failing.
			op = "unknow op: " + operation;
		}
		String dl = null;
		switch (dataLevel) {
		case 1:
			dl = "style";
			break;
		case 3:
			dl = "layout";
			break;		
		case 0:
			dl = "unconfirmed";
			break;
		case 31:
			dl = "whole_data";
			break;
		case 15:
			dl = "browse_data";
			break;		
		case 63:
			dl = "data_set";
			break;
		case 7:
			dl = "goto";
			break;
		default:
			dl = "unknow data level: " + dataLevel;
		}

		// Produces, for example, "dcName: orders op: add dataLevel: layout".
		StringBuffer buffer = new StringBuffer("dcName: " + containerName)
				.append(" op: " + op).append(" dataLevel: " + dl);

		return buffer.toString();
}

}
