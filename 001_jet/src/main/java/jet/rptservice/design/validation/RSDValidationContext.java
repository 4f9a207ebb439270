/*
 * Holds a data set name with upper-cased copies of its column names and values, so that
 * ActionValidator can compare them without regard to case. Only the first row of the
 * two-dimensional column-name array is used.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

public class RSDValidationContext implements ValidationContext {
    private String dataSetName = null;
    private String[] upperCaseColumnNames = null;
    private String[] upperCaseValues = null;
    
    public RSDValidationContext(String dataSetName, String[][] columnNames, String[] values) {
        this.dataSetName = dataSetName;
        initColumnNames(columnNames);
        toUpperCase(values);
    }

	private void initColumnNames(String[][] columnNames){
		 // A null or empty first row yields an empty array rather than null, so any non-empty
		 // value list then fails validation.
		 if(columnNames == null || columnNames.length == 0 || columnNames[0] == null || columnNames[0].length == 0) {
	        	upperCaseColumnNames = new String[0];
	        }
	        else {
	        	upperCaseColumnNames = new String[columnNames[0].length];
	            for(int i = 0; i < columnNames[0].length; i++) {
	            	upperCaseColumnNames[i] = columnNames[0][i].toUpperCase();
	            }
	        }
	}
	
	private void toUpperCase(String[] values){
		 // Null values stay null, which ActionValidator treats as nothing to check.
		 if (values == null){
		 	upperCaseValues = null;
		 	return;
		 }

		 upperCaseValues = new String[values.length];
		 for (int i = 0; i < values.length; i++) {
			 upperCaseValues[i] = values[i].toUpperCase();		
		 }
	 }
	
	String getDataSetName(){
		return dataSetName;
	}
	
	String[] getColumnNames(){
		return upperCaseColumnNames;	
	}
	
	String[] getValues(){
		return upperCaseValues;
	}

}
