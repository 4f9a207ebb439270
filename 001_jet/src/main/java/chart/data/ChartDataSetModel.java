/*
 * Holds a chart's raw table as nested lists indexed group, then series, then category, together
 * with the category and series names, and turns it into one ChartDataSet per dataset info. Data
 * comes either from the full constructor or from createFakeData, which generates sample values for
 * a ChartDefinition. init() must run after the data, window, reverse flags and filters are set: it
 * may swap or transpose the table, crops it to the TableRange window, applies the reverse flags,
 * then slices the groups by the separator indices. The name getters read the same window and
 * reverse flags, so names and values line up with what the datasets were built from.
 */
package chart.data;

import chart.ChartDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartDataSetModel {
    public static final int DATASET_TYPE_STANDARD = 0;
    public static final int DATASET_TYPE_DYNAMIC = 1;

    protected String categoryNmae = null; 
    protected String seriesN  = null;
    
    /**
     * Starts as DATASET_TYPE_STANDARD; createFakeData overwrites it with the chart type codes of
     * the dataset infos while it scans them.
     */
    int currentChartType;
    private boolean detail; 
    public boolean isDetail() {
		return detail;
	}


	public void setDetail(boolean detail) {
		this.detail = detail;
	}


	/**
	 * Both flags are read by applyReverse during init() and by the name getters, and both swap
	 * places whenever categories and series are exchanged.
	 */
	private boolean reverseCategory, reverseSeries;

    private List categoryNames, seriesNames;
    /**
     * Each element is one group; each group is a list of series; each series is a list of values
     * indexed by category.
     */
    private List dataList;
    private ChartDataSetInfo[] dataSetInfos;
    /**
     * Dataset i owns groups separators[i] up to, but not including, separators[i+1], so the array
     * needs one more entry than dataSetInfos.
     */
    private int[] separators;
                      
    private int categoryTotal = 0;
    private int seriesTotal = 0;

    /**
     * Number of groups in dataList; applySwapGroup resets it to 1.
     */
    int groupCount;

    List chartDataSets;

    /**
     * Set when no series names were supplied, so the table holds a single unnamed series.
     */
    boolean oneGroup = false, oneGroupForBar;
    /**
     * turnedXZ keeps its previous value so that updateFlags can tell when it changes.
     */
    private boolean turnedXZ, swapGroup = false;

    /**
     * Inclusive window bounds; -1 means unset and resolves to the full range.
     */
    TableRange tableRange;
    ChartValueMap valueMap;
    
    ChartDataFilter categoryFilter, seriesFilter, primFilter, secFilter;
    ChartDataFilter hintFilter;
    ChartDataFilter hintPercentFilter;

    /**
     * Sample names used by createFakeData: four series, and either four category labels or twenty
     * numeric labels.
     */
    private static String[] seriesLabels = {"Series 1", "Series 2", "Series 3", "Series 4",};
    private static String[] categoryLabels = {"Category 1", "Category 2", "Category 3", "Category 4",};
    private static String[] numberLabels = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", 
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"
    };
    private static float[][] sampleData = {
        {12.42f, 10.5f, 26.3f, 37.9f, 45.5f, 50.99f, 55.23f, 48.32f, 63.87f, 50.56f, 
         42.42f, 45.5f, 36.3f, 55.7f, 85.5f, 73.99f, 65.23f, 68.32f, 83.87f, 92.56f},
        {14.6f, 16.9f, 29.9f, 45.7f, 46.0f, 60.65f, 56.78f, 52.65f, 68.99f, 55.68f, 
         44.6f, 46.9f, 39.9f, 55.7f, 86.0f, 75.65f, 66.78f, 69.65f, 88.99f, 95.68f},
        {11.55f, 7.99f, 24.32f, 35.7f, 42.88f, 45.22f, 54.32f, 39.88f, 59.66f, 48.32f, 
         41.55f, 42.99f, 34.32f, 45.7f, 82.88f, 71.22f, 64.32f, 59.88f, 82.66f, 88.32f},
        {13.56f, 9.87f, 25.66f, 39.1f, 44.6f, 53.54f, 55.0f, 40.55f, 65.33f, 50.56f, 
         43.56f, 43.87f, 34.32f, 49.1f, 84.6f, 72.54f, 65.0f, 65.55f, 85.33f, 93.56f}
    };

    /**
     * These fields refer to the same row arrays as sampleData, not to copies.
     */
    static float[] sample0 = ChartDataSetModel.sampleData[0], 
                   sample1 = ChartDataSetModel.sampleData[1],
                   sample2 = ChartDataSetModel.sampleData[2],
                   sample3 = ChartDataSetModel.sampleData[3];

    /**
     * One name per group; applySwapGroup turns them into category names.
     */
    private String[] valueNames;                      

    /**
     * An empty model with an unset window; it needs data from createFakeData or the setters before
     * init() can work.
     */
    public ChartDataSetModel() {
        this.currentChartType = DATASET_TYPE_STANDARD;
        categoryNames = new ArrayList();
        seriesNames = new ArrayList();
        this.categoryTotal = 0;
        this.seriesTotal = 0;
        this.oneGroup = false;
        chartDataSets = new ArrayList();
        this.tableRange = new TableRange();
    }

    /**
     * categoryNames must be non-empty and dataList non-null. The lists are stored as given, not
     * copied, so the null-to-empty-string replacement below changes the caller's lists too.
     */
    public ChartDataSetModel(List categoryNames,
            List seriesNames,
            List dataList,
            ChartValueMap valueMap,
            ChartDataSetInfo[] dataSetInfos,
            int[] separators) {
        this();
        this.valueMap = valueMap;
        // A null or empty category list is rejected at once, because every later index into the
        // data assumes at least one category.
        if (categoryNames == null || categoryNames.size() < 1) throw new RuntimeException("categoryNames < 1");
        this.categoryTotal = categoryNames.size();
        this.categoryNames = categoryNames;
       
        for(int i = 0; i < categoryNames.size(); i++){
        	if(categoryNames.get(i) == null)
        		this.categoryNames.set(i, "");
        }
        // Without series names the model keeps a single "" series and marks itself as one group.
        if (seriesNames == null||seriesNames.size()<1) {
            this.seriesNames.add("");
            this.seriesTotal = 1;
            this.oneGroup = true;
        } else {
            this.seriesTotal = seriesNames.size();
            this.seriesNames = seriesNames;
        
            for(int i = 0; i < seriesNames.size(); i++){
            	if(seriesNames.get(i) == null)
            		this.seriesNames.set(i, "");
            }
        }
        this.dataList = dataList;
        // The group count is the outer size of the data, whatever the series and category name
        // counts are.
        this.groupCount = dataList.size();
        // With a null info array exactly one dataset is built, from a default ChartDataSetInfo.
        if (dataSetInfos == null) {
            // fall back to a single default dataset info
            this.dataSetInfos = new ChartDataSetInfo[1];
            this.dataSetInfos[0] = new ChartDataSetInfo();
        } else {
            this.dataSetInfos = dataSetInfos;
        }
        this.separators = separators;
    }

    // fills the model with sample names and generated values
    public void createFakeData(ChartDefinition cd, double[] valueRange) {
        int group = 0;
        List listdata;
        // The data and value map are replaced, but categoryNames and seriesNames are appended to,
        // so this is meant for a freshly constructed model.
        dataList = new ArrayList();
        valueMap = new ChartDefaultValueMap();
        
        dataSetInfos = cd.getChartDataSetInfos();
        String[] cateStrings;
        boolean isNumber = false;
        // The loop stops at the first dataset whose primary type is 10; it then uses the twenty
        // numeric labels instead of the four category labels.
        for(int i=0; i < dataSetInfos.length;i++) {
           currentChartType = dataSetInfos[i].getChartType();
           if (ChartTypeInfo.getPrimType(currentChartType)==10) {
               isNumber = true;
               break;
           }
        }
        
        if (isNumber) cateStrings = numberLabels;
        else cateStrings = categoryLabels;        
        for (int i = 0; i < cateStrings.length; i++) {
            this.categoryNames.add(cateStrings[i]); 
        }
        this.categoryTotal = cateStrings.length;
        // Without series in the definition the model falls back to one unnamed series, as the
        // constructor does.
        if (cd.getSeries() != null) {
            for (int i = 0; i < seriesLabels.length; i++) {
                this.seriesNames.add(seriesLabels[i]); 
            }           
            this.seriesTotal = cateStrings.length;
        } else {
            this.seriesNames.add("");
            this.seriesTotal = 1;
            this.oneGroup = true;
        }
        
        // The definition's value names set the group count that the separators slice.
        this.valueNames = cd.getIndexedValueNames();
        
        this.groupCount = valueNames.length;
        this.separators = cd.getSeparatingIndex();
        
        // valueRange holds three min/max pairs: chart Z at 0-1, primary axis at 2-3, secondary
        // axis at 4-5, and it is changed in place. A span below Double.MIN_VALUE (zero or
        // negative) gets 100 added to its max, so (50, 50) becomes (50, 150). A pair is swapped
        // only if it is still inverted after that: (300, 20) becomes (300, 120) and then (120,
        // 300), while (80, 20) ends as (80, 120).
        for (int i = 0; i < 3; i++) {
            if (valueRange[i*2+1]-valueRange[i*2+0] < Double.MIN_VALUE)
                valueRange[i*2+1] = valueRange[i*2+1]+100; 
            if (valueRange[i*2+1]<valueRange[i*2+0]) {
                double tmp = valueRange[i*2+1];
                valueRange[i*2+1] = valueRange[i*2+0];  
                valueRange[i*2+0] = tmp;
            }
            
        }
        
        double minChartZ = valueRange[0];
        double maxChartZ = valueRange[1];
        
        for (int i = 0; i < dataSetInfos.length; i++) {
            int type = dataSetInfos[i].getChartType();
            int seriesTyep = ChartTypeInfo.getSeriesType(type);
            int      primType = ChartTypeInfo.getPrimType(type);
            double minAxisZ=0, maxAxisZ = 0;
            // A dataset with axisInfo 0 draws values from the primary-axis range; any other value
            // selects the secondary range.
            if ( dataSetInfos[i].axisInfo == 0) {
                minAxisZ=valueRange[2];
                maxAxisZ=valueRange[3];
            } else {
                minAxisZ=valueRange[4];
                maxAxisZ=valueRange[5];
            }
            
            // The number of groups generated for this dataset. For separators {0, 2, 3}, dataset 0
            // gets 2 groups and dataset 1 gets 1.
            group = separators[i+1] - separators[i];
            switch (seriesTyep) {
                case 0:
                    // The last argument is true when more than one group or more than one dataset
                    // is involved.
                    listdata = Chart1DDataSet.generateValues(categoryTotal, seriesTotal, group, minAxisZ, maxAxisZ,(group>1)||(dataSetInfos.length>1));
                    dataList.addAll(listdata);
                    break;
                case 65536:
                    
                    // For series type 65536 only primary types 8 and 10 produce data; other types
                    // add nothing for this dataset.
                    switch (primType) {
                        case 8:
                            listdata = Chart2DDataSet.generateRandomSeries(categoryTotal, seriesTotal, group, minAxisZ, maxAxisZ, minChartZ, maxChartZ);
                            dataList.addAll(listdata);
                            break; 
                        case 10:
                            listdata = Chart2DDataSet.generateXYValues(categoryTotal,group, minAxisZ, maxAxisZ);
                            dataList.addAll(listdata);
                    }
                    break;
                case 131072:
                    listdata = null;
                    switch (primType) {
                        case 9:
                        listdata = Chart3DDataSet.generateRandomData(categoryTotal, seriesTotal, group, minAxisZ, maxAxisZ, minChartZ, maxChartZ);
                        dataList.addAll(listdata);
                        break;
                        case 10:
                            listdata = Chart3DDataSet.generateModelData(categoryTotal, group, minAxisZ, maxAxisZ); 
                            dataList.addAll(listdata);
                        break;
                    }
                    break;
                case 196608:
                    listdata = Chart4DDataSet.generateModelData(categoryTotal, group, minAxisZ, maxAxisZ);
                    dataList.addAll(listdata);
                    break;
                default:
                    
            }

        }
    }
    
    /**
     * Rebuilds chartDataSets from scratch. The order matters: swapping and transposing change
     * names, totals and the window before windowData reads them, and windowing runs before
     * reversal, so the reversal applies to the cropped table.
     */
    public void init() {
        ChartDataSet cds1; 

        chartDataSets = new ArrayList();
        // swap category and group if requested
        testSwitchGroup();
        //pre processing
        updateFlags();

        List window = applyReverse(windowData(dataList));
        
        cds1 = null;
        int s=0,e=0;
        for (int i = 0; i < dataSetInfos.length; i++) {
            s=separators[i];
            e=separators[i+1];
            // Clamps the slice end so that a separator past the group count cannot exceed the list
            // size.
            if(e>groupCount) e=groupCount;

            // The series type code picks which ChartDataSet subclass wraps this slice of groups.
            switch (ChartTypeInfo.getSeriesType(dataSetInfos[i].chartType)) {
                case 0:
                    cds1 = new Chart1DDataSet(this, window == null ? null : window.subList(s, e), dataSetInfos[i]);
                    ((Chart1DDataSet)cds1).setValuesName(valueNames, s, e);     
                    
                    break;
                case 65536:
                    cds1 = new Chart2DDataSet(this, window == null ? null : window.subList(s, e), dataSetInfos[i]);
                    break;
                case 131072:
                    cds1 = new Chart3DDataSet(this, window == null ? null : window.subList(s, e), dataSetInfos[i]);
                    break;
                case 196608:
                    cds1 = new Chart4DDataSet(this, window == null ? null : window.subList(s, e), dataSetInfos[i]);
                    break;
                default:
                    
            }
            
            // Datasets on axis 0 get the primary filter. The dataset at index 1 gets secFilter
            // whatever its axis, and this replaces primFilter if both apply.
            if (dataSetInfos[i].axisInfo == 0 && primFilter != null) {
                cds1.setDataFilter(primFilter);
            } 
            if(i==1 && secFilter != null){
            	cds1.setDataFilter(secFilter);
            }
            
            // Each dataset needs its index and data series set up before calculateMinMax computes
            // its range.
            cds1.setDataSetIndex(i);
            cds1.initDataSeries();
            cds1.calculateMinMax();

            chartDataSets.add(cds1);

        }
    }

    /**
     * Returns the input list unchanged when neither flag is set; otherwise it builds new outer
     * lists and leaves the input untouched. Series reversal reverses each group's list of series.
     * Category reversal reverses each series' values, working on the series-reversed result when
     * both flags are set.
     */
    private List applyReverse(List list){
        if((reverseCategory || reverseSeries) == false) return list;

        List current = null;
        List reversed = null;
        if(reverseSeries){
            reversed = new ArrayList();
            for(int i=0; i<list.size(); i++){
                current = (List)list.get(i);
                reversed.add(reverseList(current));
            }
        }
        if(reverseCategory){
            List reversed2 = new ArrayList();
            List current2 = null;
            if(reversed != null){
                current2 = reversed;
            }else{
                current2 = list;
            }
            List temp =null;
            for(int i=0; i<current2.size(); i++){
                current = (List)current2.get(i);
                temp = new ArrayList();

                for(int j=0; j<current.size(); j++){
                    temp.add(reverseList((List)current.get(j)));
                }
                reversed2.add(temp);
            }

            reversed = reversed2;
        }

        return reversed;
    }

    /**
     * Computes oneGroupForBar and turnedXZ from the current dataset infos and transposes the table
     * only when turnedXZ flips. Running init twice with the same settings therefore does not
     * transpose twice, and clearing the condition transposes back.
     */
    private void updateFlags() {
        // a single bar or area dataset with one group and one series
        oneGroupForBar = oneGroup&& dataSetInfos.length == 1 &&
                ((ChartTypeInfo.getPrimType(dataSetInfos[0].chartType)
                == 0) ||
                ChartTypeInfo.getPrimType(dataSetInfos[0].chartType)
                == 1) && groupCount == 1;
                
        // XOR of old and new value: false to true or true to false triggers transposeCategories,
        // while an unchanged value leaves the data alone.
        boolean temp = turnedXZ;
        turnedXZ = oneGroupForBar && (dataSetInfos[0].minMaxType!=0);
        if (temp ^ turnedXZ) {
            transposeCategories();
        }
    }

    /**
     * Runs only when shouldSwap allows it. A single-series table with more than one group has its
     * groups turned into categories. A table with real series has series and categories exchanged
     * instead. A single-series table with one group is left unchanged.
     */
    public void testSwitchGroup(){
        if(shouldSwap()){
            if(oneGroup){
                if(groupCount>1){
                    applySwapGroup();
                }
            }else{
                transposeCategories();
            }
        }
    }

    /**
     * Swapping needs the swapGroup flag and exactly one dataset whose primary type is not 8, 9 or
     * 10.
     */
    private boolean shouldSwap(){
        int ptyp = ChartTypeInfo.getPrimType(dataSetInfos[0].chartType);
        if(swapGroup && (dataSetInfos.length==1) && (ptyp!=9
        &&  ptyp!=8 && ptyp!=10)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Turns groups into categories for a single-series table. With 3 groups, 1 series and 4
     * categories, the result is 1 group whose 4 series are the old categories and whose 3
     * categories are named by valueNames. The window bounds, category and series filters, and
     * reverse flags are exchanged to match. Afterwards oneGroup is false, so a later
     * testSwitchGroup call with swapGroup still set takes the transpose branch.
     */
    private void applySwapGroup() {
        // A full snapshot is taken first because the new nesting order reads every old cell while
        // building lists in a different order.
        Object[][][] original = new Object[dataList.size()][seriesNames.size()][categoryNames.size()];
        List current = null;
        //save the original for further process
        for(int i=0; i<dataList.size(); i++){
            for(int j=0; j<seriesNames.size(); j++){
                for(int k=0; k<categoryNames.size(); k++){
                    current = (List)((List)dataList.get(i)).get(j);
                    original[i][j][k] = current.get(k);
                }
            }
        }
        //swap group
        List newWindow = new ArrayList();
        // New nesting is old series, then old category, then old group. Because the table has one
        // series, the outer list has exactly one entry, which matches groupCount 1.
        for(int i=0; i<seriesNames.size(); i++){
            List temp = new ArrayList();
            for(int j=0; j<categoryNames.size(); j++){
                List temp2 = new ArrayList();
                for(int k=0; k<dataList.size(); k++){
                    temp2.add(original[k][i][j]);
                }
                temp.add(temp2);
            }
            newWindow.add(temp);
        }
        // apply the swapped group
        dataList = newWindow;
        // the old categories become the new series
        newWindow = categoryNames;
        // the value names become the new categories
        List newCategory = new ArrayList();
        for(int i=0, length=valueNames.length; i<length; i++){
            newCategory.add(valueNames[i]);
        }
        categoryNames = newCategory;
        // The category count now comes from valueNames, so valueNames must have one entry per old
        // group.
        categoryTotal = valueNames.length;
        // seriesNames
        seriesNames = newWindow;
        seriesTotal = seriesNames.size();
        // reset the groupCount
        groupCount = 1;
        
        //swap the tableRange
        int temp = tableRange.categoryStart;
        tableRange.categoryStart = tableRange.seriesStart;
        tableRange.seriesStart = temp;
        temp = tableRange.categoryEnd;
        tableRange.categoryEnd = tableRange.seriesEnd;
        tableRange.seriesEnd = temp;
        //swap the category and series Filter
        ChartDataFilter tempDataFil = categoryFilter;
        categoryFilter = seriesFilter;
        seriesFilter = tempDataFil;
        //swap the category and series reverse
        boolean tempBool = reverseCategory;
        reverseCategory = reverseSeries;
        reverseSeries = tempBool;

        swapGroup = true;
        oneGroup = false;
    }
    
    /**
     * Within every group, exchanges series and categories: a group with 2 series of 5 values
     * becomes 5 series of 2 values. Names, totals, window bounds and reverse flags are exchanged
     * with them; the group count is unchanged.
     */
    private void transposeCategories() {
        Object[][][] original = new Object[dataList.size()][seriesNames.size()][categoryNames.size()];
        List current = null;
        //save the original for further process
        for(int i=0; i<dataList.size(); i++){
            for(int j=0; j<seriesNames.size(); j++){
                for(int k=0; k<categoryNames.size(); k++){
                    current = (List)((List)dataList.get(i)).get(j);
                    original[i][j][k] = current.get(k);
                }
            }
        }
        //transpose series and categories within each group
        List newWindow = new ArrayList();
        // The snapshot is read back as [group][series][category] and written out as
        // [group][category][series].
        for(int i=0; i<dataList.size(); i++){
            List temp = new ArrayList();
            for(int j=0; j<categoryNames.size(); j++){
                List temp2 = new ArrayList();
                for(int k=0; k<seriesNames.size(); k++){
                    temp2.add(original[i][k][j]);
                }
                temp.add(temp2);
            }
            newWindow.add(temp);
        }
        // apply the transposed data
        dataList = newWindow;
        // switch cat series
        List temp = categoryNames;
        categoryNames = seriesNames;
        seriesNames = temp;
        seriesTotal = seriesNames.size();
        categoryTotal = categoryNames.size();
        
        //swap the tableRange
        int tempInt = tableRange.categoryStart;
        tableRange.categoryStart = tableRange.seriesStart;
        tableRange.seriesStart = tempInt;
        tempInt = tableRange.categoryEnd;
        tableRange.categoryEnd = tableRange.seriesEnd;
        tableRange.seriesEnd = tempInt;
        //swap the category and series reverse
        boolean tempBool = reverseCategory;
        reverseCategory = reverseSeries;
        reverseSeries = tempBool;
    }

    /**
     * Crops every group to the resolved series window, then every series to the category window.
     * When the window covers the whole table it returns the input list itself. Otherwise the inner
     * lists are subList views over dataList, not copies.
     */
    private List windowData(List list){
        int rcs = tableRange.getCategoryStart();
        int rce = tableRange.getCategoryEnd();
        int scs = tableRange.getSeriesStart();
        int sce = tableRange.getSeriesEnd();
        // The shortcut compares against categoryTotal and seriesTotal, so those totals must match
        // the name list sizes that the TableRange getters resolve against.
        if(rcs == 0 && rce == categoryTotal && scs == 0 && sce == seriesTotal){
            return list;
        }else{
            List listAfterGroup = new ArrayList();
            List listAfterCategory = new ArrayList();
            List subList, subList2;
            for(int i=0; i<groupCount; i++){
                subList = (List)list.get(i);
                listAfterGroup.add(subList.subList(scs, sce));
            }
            for(int i=0; i<groupCount; i++){
                subList2 = (List)listAfterGroup.get(i);
                List subList3 = new ArrayList();
                for(int j=0; j<subList2.size(); j++){
                    subList3.add(((List)subList2.get(j)).subList(rcs, rce));
                }
                listAfterCategory.add(subList3);
            }
            return listAfterCategory;
        }
    }

    /**
     * Builds a new list in reverse order and leaves the input as it is.
     */
    private List reverseList(List list){
        List temp = new ArrayList();
        for(int i=list.size()-1; i>=0; i--){
            temp.add(list.get(i));
        }

        return temp;
    }
    // whether the first non-null category name is a number
    boolean isNumericData() {
        for (int i = 0; i < categoryNames.size(); i++) {
            // Only the first non-null name is examined. Names supplied through the constructor are
            // never null and arrive as "" instead, which is not a Number.
            if(categoryNames.get(i)==null) continue;
            if (categoryNames.get(i) instanceof Number) return true;
            else return false;
        }
        return false;
    }
    

    public void setValueMap(ChartValueMap valueMap) {
        this.valueMap = valueMap;
    }

    public ChartValueMap getValueMap() {
        return this.valueMap;
    }

    public boolean isOneGroup() {
        return oneGroup;
    }

    public List getChartDataSets() {
        return this.chartDataSets;
    }

    public ChartDataSet getChartDataSet(int dataSetIndex) {
        return (ChartDataSet)chartDataSets.get(dataSetIndex);
    }

    public List getOriginalSeriesNames(){
        return seriesNames;
    }

    public List getOriginalCategoryNames(){
        return categoryNames;
    }

    /**
     * The counts come from the resolved window, not from the full name lists.
     */
    public int getSeriesCount() {
        return tableRange.seriesCount();
    }

    public int getCategoryCount() {
        return tableRange.categoryCount();
    }

    /**
     * Returns the windowed names, reversed when reverseSeries is set, in the same order as the
     * values init() passes to the datasets.
     */
    public List getSeriesNames(){
        int start = tableRange.getSeriesStart();
        int end = tableRange.getSeriesEnd();
        List list = seriesNames.subList(start, end);
        if(reverseSeries){
            list = reverseList(list);
        }
        return list;
    }

    public List getCategoryNames(){
        int start = tableRange.getCategoryStart();
        int end = tableRange.getCategoryEnd();
        List list = categoryNames.subList(start, end);
        if(reverseCategory){
            list = reverseList(list);
        }
        return list;
    }

    /**
     * Maps a display index back into the full name list. With a series window of 1 to 3 (exclusive
     * end 4), index 0 gives name 3 when reversed and name 1 otherwise.
     */
    public Object getSeriesName(int idx){
        if(reverseSeries){
            return seriesNames.get(tableRange.getSeriesEnd()-1-idx);
        }else{
            return seriesNames.get(idx+tableRange.getSeriesStart());
        }
    }

    public Object getCategoryName(int idx){
        if(reverseCategory){
            return categoryNames.get(tableRange.getCategoryEnd()-1-idx);
        }else{
            return categoryNames.get(idx+tableRange.getCategoryStart());
        }
    }

    /**
     * Formats every visible name with the one-argument filter, or with toString when no series
     * filter is set; a null name then throws.
     */
    public String[] getFilteredSeriesNames(){
        ChartDataFilter sFil = getSeriesFilter();
        List list = getSeriesNames();
        String[] filtList = new String[list.size()];
        if(sFil != null){
            for(int i=0; i<list.size(); i++){
                filtList[i] = sFil.filter(list.get(i));
            }
        }else{
            for(int i=0; i<list.size(); i++){
                filtList[i] = list.get(i).toString();
            }
        }
        return filtList;
    }

    public String[] getFilteredCategoryNames(){
        ChartDataFilter cFil = getCategoryFilter();
        List list = getCategoryNames();
        String[] filtList = new String[list.size()];
        if(cFil != null){
            for(int i=0; i<list.size(); i++){
                filtList[i] = cFil.filter(list.get(i));
            }
        }else{
            for(int i=0; i<list.size(); i++){
                filtList[i] = list.get(i).toString();
            }
        }
        return filtList;
    }

    /**
     * Unlike the array version, this passes the display index to the filter as well.
     */
    public String getFilteredSeriesName(int idx){
        ChartDataFilter sFil = getSeriesFilter();
        Object data = getSeriesName(idx);
        if(sFil != null){
            return sFil.filter(data, idx);
        }else{
            return data.toString();
        }
    }

    public String getFilteredCategoryName(int idx){
        ChartDataFilter cFil = getCategoryFilter();
        Object data = getCategoryName(idx);
        if(cFil != null){
           return cFil.filter(data, idx);
        }else{
            return data.toString();
        }   
    }

    /**
     * Returns the resolved bounds in the order category start, series start, category end, series
     * end. The ends are exclusive here, while setDataWindow takes inclusive ends.
     */
    public int[] getDataWindow() {
        int[] range = new int[4];
        range[0] = tableRange.getCategoryStart();
        range[1] = tableRange.getSeriesStart();
        range[2] = tableRange.getCategoryEnd();
        range[3] = tableRange.getSeriesEnd();
        return range;
    }

    /**
     * Stores the bounds as given; range checks happen only when TableRange resolves them, so -1
     * selects the full range.
     */
    public void setDataWindow(int categoryStart, int seriesStart, int categoryEnd, int seriesEnd) {
        tableRange.categoryStart = categoryStart;
        tableRange.seriesStart = seriesStart;
        tableRange.categoryEnd = categoryEnd;
        tableRange.seriesEnd = seriesEnd;
    }
    
    public ChartDataSetInfo[] getDatasetInfos() {
        return dataSetInfos;
    }

    public void setDatasetInfos(ChartDataSetInfo[] dataSetInfos){
        this.dataSetInfos = dataSetInfos;
    }

    public int[] getSeparatingIndex() {
        return separators;
    }

    public void setSeparatingIndex(int[] separators){
        this.separators = separators;
    }

    public ChartDataFilter getCategoryFilter() {
        return categoryFilter;
    }
    public ChartDataFilter getSeriesFilter() {
        return seriesFilter;
    }
    public void setSeriesFilter(ChartDataFilter seriesFilter) {
        this.seriesFilter = seriesFilter;
    }
    public void setCategoryFilter(ChartDataFilter categoryFilter) {
        this.categoryFilter = categoryFilter;
    }
    public ChartDataFilter getPrimFilter() {
        return primFilter;
    }
    public void setPrimFilter(ChartDataFilter primFilter) {
        this.primFilter = primFilter;
    }
    public ChartDataFilter getSecFilter() {
        return secFilter;
    }
    public void setSecFilter(ChartDataFilter secFilter) {
        this.secFilter = secFilter;
    }
    public ChartDataFilter getHintFilter() {
        return hintFilter;
    }
    public void setHintFilter(ChartDataFilter hintFilter) {
        this.hintFilter = hintFilter;
    }

    public boolean isOneGroupForBar() {
        return oneGroupForBar;
    }

    public boolean isTurnedXZ() {
        return turnedXZ;
    }

    /**
     * Returns null for a null value; without a hint filter the number goes through a default
     * DecimalFormat for the current locale.
     */
    public String getFormatedHintValue(Number val) {
        if (val == null) return null;
        if (hintFilter == null) {
            DecimalFormat fmt = new DecimalFormat();
            return fmt.format(val);
        } else {
            return hintFilter.filter(val);
        }
    }
    
    public String getFormatedHintValue(double val) {
        return getFormatedHintValue(new Double(val));
    }

    public boolean isReverseCategory() {
        return reverseCategory;
    }

    public void setReverseCategory(boolean reverseCategory) {
        this.reverseCategory = reverseCategory;
    }

    public boolean isReverseSeries() {
        return reverseSeries;
    }

    public void setReverseSeries(boolean reverseSeries) {
        this.reverseSeries = reverseSeries;
    }
    
    public void setValuesName(String[] valuesName) {
        this.valueNames = valuesName;
    }
    
    public String[] getValuesName() {
        return this.valueNames;
    }

    public void setOneGroup(boolean og){
        this.oneGroup = og;
    }

    public int getYcnt() {
        return groupCount;
    }

    /**
     * Turns an empty category name into null and returns any other name unchanged; a null argument
     * throws NullPointerException.
     */
    public String mapRowName(String categoryName) {
        String name = categoryName;
        if (categoryName.equals("")) {
            name = null;
        }
        return name;
    }


    /**
     * Resolves stored inclusive bounds into a half-open range against the current name lists, so
     * it follows the lists through swaps and transposes.
     */
    class TableRange {
        int categoryStart = -1;
        int seriesStart = -1;
        int categoryEnd = -1;
        int seriesEnd = -1;

        TableRange() {
        }

        int categoryCount() {
            return getCategoryEnd() - getCategoryStart();
        }

        int seriesCount() {
            return getSeriesEnd() - getSeriesStart();
        }
        
        // first category index of the data window
        int getCategoryStart() {
            // A negative start, or a start past a set end, resolves to 0, and a start beyond the
            // list clamps to the last index. With 10 names and stored bounds 2 and 4, the window
            // is 2 to 5 and categoryCount is 3.
            if (categoryStart < 0 || (categoryStart > categoryEnd && categoryEnd > 0)) return 0;
            // case index >= categoryNames.size()
            else if (categoryStart >= categoryNames.size())
                return categoryNames.size()-1;
            else return categoryStart;
        }
        // exclusive end category index of the data window
        int getCategoryEnd() {
            // An end past the list, a negative end or a start past the end gives the list size;
            // otherwise the inclusive end becomes exclusive by adding one.
            if (categoryEnd >= categoryNames.size() ||
                categoryEnd < 0 ||
                categoryStart > categoryEnd) return categoryNames.size();
            else return categoryEnd+1;
        }
        // first series index of the data window
        int getSeriesStart() {
            // Same resolution rules as getCategoryStart, applied to the series bounds and
            // seriesNames.
            if (seriesStart < 0 || (seriesStart > seriesEnd && seriesEnd > 0)) return 0;
            // case index >= seriesNames.size()
            else if (seriesStart >= seriesNames.size())
                return seriesNames.size()-1;
            else return seriesStart;
        }
        // exclusive end series index of the data window
        int getSeriesEnd() {
            if (seriesEnd >= seriesNames.size() ||
                seriesEnd < 0 ||
                seriesStart > seriesEnd) return seriesNames.size();
            else return seriesEnd+1;
        }
    }

	public boolean isSwapGroup() {
		return swapGroup;
	}

	public void setSwapGroup(boolean swapGroup) {
		this.swapGroup = swapGroup;
	}

	public List getData() {
	    return dataList;
	}

    public String getCategoryNmae() {
        return categoryNmae;
    }

    public void setCategoryNmae(String categoryNmae) {
        this.categoryNmae = categoryNmae;
    }

    public String getSeriesN() {
        return seriesN;
    }

    public void setSeriesN(String  value) {
        this.seriesN = value;
    }

    /**
     * Returns null for a null object, otherwise the category filter's output for that index, or
     * toString when no filter is set.
     */
    public String getFormatedHintCategoryValue(Object o, int idx){
        if (o == null) return null;
        if (categoryFilter == null) {
            return o.toString();
        } else {
            return categoryFilter.filter(o, idx);
        }
    }

    public String getFormatedHintSeriesValue(Object o, int idx){
        if (o == null) return null;
        if (seriesFilter == null) {
            return o.toString();
        } else {
            return seriesFilter.filter(o, idx);
        }
    }

    public String getValuesName(int index) {
        return this.valueNames[index];
    }

    /**
     * Maps a flat value index to the value name of its block. With 2 series, 6 categories and 3
     * value names each block is 4 wide, so index 9 gives name 2. When there are more value names
     * than series times categories, the block width is 0 and the division throws
     * ArithmeticException.
     */
    public String getSingleValuesName(int index) {
        if (valueNames.length == 1) return this.valueNames[0];
        int plen = seriesTotal*categoryTotal/valueNames.length;
        int idx = index/plen;
        return this.valueNames[idx];
    }

	public ChartDataFilter getHintPercentFilter() {
		return hintPercentFilter;
	}

	public void setHintPercentFilter(ChartDataFilter hintPercentFilter) {
		this.hintPercentFilter = hintPercentFilter;
	}

}
