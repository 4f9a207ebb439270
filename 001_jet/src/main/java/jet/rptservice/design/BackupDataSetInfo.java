/*
 * Snapshots a data set center so that its state can later be compared against the same center
 * after an action has run. The constructor records four things: the data set duplicate returned by
 * deepDupWithName, one sorted mapping-name array for each of five mapping types, the cube model
 * the center returns, and four refresh and init flags. matchesRawData checks the mapping names and
 * six data set properties against that snapshot, and matchesCube checks the cube's dimensions and
 * measures by name. Each name comparison sorts both sides first, so the order in which names come
 * back does not matter. The flag accessors return the values captured at construction, not the
 * center's current ones.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.util.Tools;

public class BackupDataSetInfo {
	private JetRptDataSet dataSetCopy;
	/**
	 * Codes passed to getMappingNames. Entry i of mappingNames always belongs to the code at
	 * position i here, and both the constructor and matchesRawData walk this array in the same
	 * order.
	 */
	private int[] mappingTypes = {0, 1, 2, 3, 4};
	/**
	 * One sorted array per mapping type. Arrays.sort throws NullPointerException on a null array
	 * or a null entry, so getMappingNames must return non-null arrays with non-null names.
	 */
	String[][] mappingNames;
	CubeModel savedCubeModel = null;
	
	private boolean refreshNeeded = false;
	private boolean cubeRefreshNeeded = false;
	private boolean initQueryNeeded = false;
	private boolean initCubeQueryNeeded = false;
	
	BackupDataSetInfo(DataSetCenter dataSetCenter) {
		// Later property checks read maxRecords, maxPageNumber, recordsPerPage and the data
		// source, query and catalog names from this duplicate instead of from the live data set.
		dataSetCopy = (JetRptDataSet)dataSetCenter.getDataSet().deepDupWithName();
		mappingNames = new String[mappingTypes.length][];
		for(int i = 0; i < mappingNames.length; i++) {
			mappingNames[i] = dataSetCenter.getMappingNames(mappingTypes[i]);
			// Sorts the array returned by getMappingNames in place, so that a later element-wise
			// comparison ignores order.
			Arrays.sort(mappingNames[i]);
		}
		savedCubeModel = dataSetCenter.getCubeModel();
		
		// These four flags are read only here. The accessors below report them as they stood when
		// the snapshot was taken.
		refreshNeeded = dataSetCenter.needRefresh();
		cubeRefreshNeeded = dataSetCenter.needRefreshCube();
		initQueryNeeded = dataSetCenter.needInitQuery();
		initCubeQueryNeeded = dataSetCenter.needInitCubeQuery();
	}
	
	boolean isRefreshNeeded() {
		return refreshNeeded;
	}
	
	boolean isCubeRefreshNeeded() {
		return cubeRefreshNeeded;
	}
	
	boolean isInitCubeQueryNeeded() {
		return initCubeQueryNeeded;
	}
	
	boolean isInitQueryNeeded() {
		return initQueryNeeded;
	}

	/**
	 * Returns false at the first difference found and true only if everything matches. It first
	 * checks the five mapping-name sets, then max records, max page number and records per page,
	 * then the data source, query and catalog names. Each mismatch is logged at trace level 6 with
	 * its before and after values. For example, mapping names returned as {"b","a"} after the
	 * action still match a saved {"a","b"}, because both are sorted before comparing.
	 */
	boolean matchesRawData(DataSetCenter dataSetCenter) {
		JRLog.trace(6, "ActionExecutor.equalsForRawData()..., dataSet: " + dataSetCenter.getDataSetName());
		
		String[][] newMappingNames = new String[mappingTypes.length][];
		for(int i = 0; i < newMappingNames.length; i++) {
			newMappingNames[i] = dataSetCenter.getMappingNames(mappingTypes[i]);
			Arrays.sort(newMappingNames[i]);
		
			if(!sameNames(newMappingNames[i], mappingNames[i])) {
				JRLog.trace(6, "mapping names don't equal, type: " +mappingTypes[i]);
				JRLog.trace(6, "before do action: " + Tools.toString(mappingNames[i]));
				JRLog.trace(6, "after do action: " + Tools.toString(newMappingNames[i]));
				return false;
			}
		}

		JetRptDataSet newDataSet = dataSetCenter.getDataSet();
		// The property checks run only after every mapping type has matched, and the checks stop
		// at the first property that differs.
		if(dataSetCopy.maxRecords.get() != newDataSet.maxRecords.get()) {
			JRLog.trace(6, "maxRecords don't equal, before do action: "+dataSetCopy.maxRecords.get()+" after do action: "+newDataSet.maxRecords.get());
			return false;
		}
		
		if(dataSetCopy.maxPageNumber.get() != newDataSet.maxPageNumber.get()) {
			JRLog.trace(6, "maxPageNumber don't equal, before do action: "+dataSetCopy.maxPageNumber.get()+" after do action: "+newDataSet.maxPageNumber.get());
			return false;
		}
		if(dataSetCopy.recordsPerPage.get() != newDataSet.recordsPerPage.get()) {
			JRLog.trace(6, "recordsPerPage don't equal, before do action: "+dataSetCopy.recordsPerPage.get()+" after do action: "+newDataSet.recordsPerPage.get());
			return false;
		}
		// The names are compared by calling equals on the snapshot's values, so the snapshot's
		// data source, query and catalog names must be non-null. The new data set's names may be
		// null and then simply fail to match.
		if(!dataSetCopy.getDataSourceName().equals(newDataSet.getDataSourceName())) {
			JRLog.trace(6, "dataSourceName don't equal, before do action: "+dataSetCopy.getDataSourceName()+" after do action: "+newDataSet.getDataSourceName());
			return false;
		}
		if(!dataSetCopy.getQueryName().equals(newDataSet.getQueryName())) {
			JRLog.trace(6, "queryName don't equal, before do action: "+dataSetCopy.getQueryName()+" after do action: "+newDataSet.getQueryName());
			return false;
		}
		if(!dataSetCopy.getCatalogName().equals(newDataSet.getCatalogName())) {
			JRLog.trace(6, "catalogName don't equal, before do action: "+dataSetCopy.getCatalogName()+" after do action: "+newDataSet.getCatalogName());
			return false;
		}
			
		JRLog.trace(6, "End of ActionExecutor.equalsForRawData()..., return true.");
		return true;
	}
	
	/**
	 * Two absent cube models match, and exactly one absent model is a mismatch. When both are
	 * present, the dimensions are checked before the measures.
	 */
	boolean matchesCube(DataSetCenter dataSetCenter) {
		CubeModel newCubeModel = dataSetCenter.getCubeModel();
		if(savedCubeModel == null && newCubeModel != null) {
			return false;
		}
		else if(savedCubeModel != null && newCubeModel == null) {
			return false;
		}
		else if(savedCubeModel == null && newCubeModel == null) {
			return true;
		}
		else {
			if(!dimensionsMatch(savedCubeModel.getDimensions(), newCubeModel.getDimensions())) {
				return false;
			}
		    if(!measuresMatch(savedCubeModel.getMeasures(), newCubeModel.getMeasures())) {
		    	return false;
		    }
		}
		return true;
	}
	
	/**
	 * Follows the same null rule as matchesCube, then requires equal lengths before building any
	 * name arrays. Names and mapping names are sorted and compared as separate lists, so a
	 * dimension A mapped to x with B mapped to y matches A mapped to y with B mapped to x.
	 */
	private boolean dimensionsMatch(RptDimension[] dimensions1, RptDimension[] dimensions2) {
		if(dimensions1 == null && dimensions2 != null) {
			return false;
		}
		else if(dimensions1 != null && dimensions2 == null) {
			return false;
		}
		else if(dimensions1 == null && dimensions2 == null) {
			return true;
		}
		else {
			if(dimensions1.length != dimensions2.length) {
				return false;
			}
			
		    if(!sameNames(dimensionNames(dimensions1), dimensionNames(dimensions2))) {
		    	return false;
		    }
		    
		    if(!sameNames(dimensionMappingNames(dimensions1), dimensionMappingNames(dimensions2))) {
		    	return false;
		    }
		}
			
		return true;
	}
	
	/**
	 * Mirrors dimensionsMatch for measures: the same null cases, a length check, then separately
	 * sorted name and mapping-name comparisons.
	 */
	private boolean measuresMatch(RptMeasure[] measures1, RptMeasure[] measures2) {
		if(measures1 == null && measures2 != null) {
			return false;
		}
		else if(measures1 != null && measures2 == null) {
			return false;
		}
		else if(measures1 == null && measures2 == null) {
			return true;
		}
		else {
			if(measures1.length != measures2.length) {
				return false;
			}
			
		    if(!sameNames(measureNames(measures1), measureNames(measures2))) {
		    	return false;
		    }
		    
		    if(!sameNames(measureMappingNames(measures1), measureMappingNames(measures2))) {
		    	return false;
		    }
		}
			
		return true;
	}
	
	/**
	 * Collects names into a new array and sorts it. A null name makes Arrays.sort throw
	 * NullPointerException.
	 */
	private String[] dimensionNames(RptDimension[] dimensions) {
		String[] names = new String[dimensions.length];
		for(int i = 0; i < dimensions.length; i++) {
			names[i] = dimensions[i].getName();
		}
		Arrays.sort(names);
		return names;
	}
	
	private String[] dimensionMappingNames(RptDimension[] dimensions) {
		String[] names = new String[dimensions.length];
		for(int i = 0; i < dimensions.length; i++) {
			names[i] = dimensions[i].getmappingName();
		}
		Arrays.sort(names);
		return names;
	}
	
	private String[] measureNames(RptMeasure[] measures) {
		String[] names = new String[measures.length];
		for(int i = 0; i < measures.length; i++) {
			names[i] = measures[i].getName();
		}
		Arrays.sort(names);
		return names;
	}
	
	private String[] measureMappingNames(RptMeasure[] measures) {
		String[] names = new String[measures.length];
		for(int i = 0; i < measures.length; i++) {
			names[i] = measures[i].getmappingName();
		}
		Arrays.sort(names);
		return names;
	}
	
	/**
	 * Both arrays must be non-null. A length difference fails fast, and two empty arrays match.
	 * Otherwise List.equals compares the elements pairwise with equals: {"a","c"} against
	 * {"a","b"} fails at the second element.
	 */
	private boolean sameNames(String[] names1, String[] names2) {
		if(names1.length != names2.length) {
			return false;
		}
		if(names1.length == 0) {
			return true;
		}
		return toList(names1).equals(toList(names2));
	}
	
	/**
	 * Wraps the array in a raw Vector in the same order, so that List.equals can do the
	 * element-wise check.
	 */
	private List toList(String[] names) {
		Vector list = new Vector();
		for(int i = 0; i < names.length; i++) {
			list.addElement(names[i]);
		}
		return list;
	}
}
