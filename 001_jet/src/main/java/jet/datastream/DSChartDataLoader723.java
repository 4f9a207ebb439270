/*
 * Turns a chart platform's stored properties and datasets into a chart definition and a
 * ChartDataSetModel. init reads the field lists, the split of the value fields, the chart types
 * and the filter specs into def and the filter fields. createDataSetModel then fetches datasets
 * through getChartDatasets, orders their x and z values, and stores categories, series and the
 * data cube on the platform. It wraps them in a model that takes def and the filters set by init.
 * readGroupData separately fills names, colors and values from a version-controlled stream, and
 * the getGroup methods expose them.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.data.ChartAdapter;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.IOException;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartDataLoader723 extends DSChartDataLoader{
	DSChartDataLoader723 (DSChartPlatform platform){
		super(platform);
	}
    /**
     * Only the first Category and Series entries go into def; Value lists every value field, later
     * split between the primary and secondary types when the chart is a combo.
     */
    @Override
    public void init(){
        def = new ChartDefinition();
        Vector properties = (Vector)platform.getPropertyByName("Category").getNormalObject();
        Vector properties1 = (Vector)platform.getPropertyByName("Series").getNormalObject();
        if(properties!=null && properties.size()>0)def.setCategory((String)properties.get(0));
        if(properties1!=null && properties1.size()>0)def.setSeries((String)properties1.get(0));
        Vector allValues = (Vector)platform.getPropertyByName("Value").getNormalObject();

        // size of the first part of the values
        int sizeOfPart1;
        try{
            // A missing property or a null or non-number value lands in the catch. Both the catch
            // and a negative count fall back to the larger half: 5 values give (5+1)/2 = 3 for
            // part 1 and 2 for part 2.
            sizeOfPart1 = ((Number)platform.getPropertyByName("SizeOfPart1").getObject()).intValue();
            if(sizeOfPart1<0)sizeOfPart1 = (allValues.size()+1)/2;
        }catch(Exception ne){
            sizeOfPart1 = (allValues.size()+1)/2;
            if(JRLog.isTrace(3)) JRLog.trace(3,3300020,new String("SizeOfPart1"));
        }
        // chart types
        boolean isCombo;
        Integer primaryType;
        Integer secondType = null;
        // A missing property or a null IsCombo being unboxed throws NullPointerException, which
        // sends control to the old-format branch below.
        try{
            isCombo = (Boolean)platform.getPropertyByName("IsCombo").getObject();
            primaryType = (Integer)platform.getPropertyByName("PrimaryType").getObject();
            // When the primary type's primitive type is 4, the stored type is replaced with the
            // first entry of BUILTINTYPES[4], and isPrimaryBuiltin records this.
            isPrimaryBuiltin = ChartTypeInfo.getPrimType(primaryType.intValue())==4;
            if(isPrimaryBuiltin)primaryType = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
            if(isCombo)secondType = (Integer)platform.getPropertyByName("SecondType").getObject();
        }catch(NullPointerException eNull){
            // old format: a single "Type" property
            int[] types = ChartAdapter.convertVersion2ToVersion3(((Number)platform.getPropertyByName("Type").getObject()).intValue());
            isCombo = types.length>1;
            isPrimaryBuiltin = ChartTypeInfo.getPrimType(types[0])==4;
            if(isPrimaryBuiltin)primaryType = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
            else primaryType = new Integer(types[0]);
            if(isCombo)secondType = new Integer(types[1]);
        }
        if(isCombo){
            // In a combo the first sizeOfPart1 values plot with the primary type and the rest with
            // the secondary type, marked by the true flag; both sublists are views over allValues.
            def.addType((String)JetChartPropertyValues.CHART_TYPE_INTEGERS.get(primaryType),allValues.subList(0,sizeOfPart1),false);
            def.addType((String)JetChartPropertyValues.CHART_TYPE_INTEGERS.get(secondType),allValues.subList(sizeOfPart1,allValues.size()),true);
        }else{
            def.addType((String)JetChartPropertyValues.CHART_TYPE_INTEGERS.get(primaryType),allValues,false);
        }
        // set filters
        try{
            // Slots 0 to 3 hold the primary, secondary, category and series filters; a null or
            // empty vector leaves its slot null.
            ChartDataFilter[] filters = new ChartDataFilter[4];
            Vector[] temps = new Vector[4];
            temps[0] = (Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
            temps[1] = (Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
            temps[2] = (Vector)platform.getPropertyByName("CategoryFilter").getObject();
            temps[3] = (Vector)platform.getPropertyByName("SeriesFilter").getObject();
            Vector ret;
            for(int i=0;i<temps.length;i++){
                if(temps[i]!=null && temps[i].size()!=0){
                    ret = new Vector();
                    int size = temps[i].size();
                    String temp1;
                    Integer operator;
                    Object[] obj;
                    for(int k=0;k<size;k++){
                        // Each entry keeps its operator as a single leading digit and its operand
                        // as the rest, so "2abc" gives {2, "abc"}.
                        temp1 = temps[i].elementAt(k).toString();
                        obj = new Object[2];
                        operator = new Integer(Integer.valueOf(temp1.substring(0,1)).intValue());
                        obj[0] = operator;
                        obj[1] = temp1.substring(1);
                        ret.add(obj);
                    }
                    filters[i] = new ChartDataFilter();
                    filters[i].setFilters(ret);
                }
            }
            // These assignments run only after all four lookups succeed, so a NullPointerException
            // above leaves every filter field as it was.
            primFilter = filters[0];
            secFilter = filters[1];
            categoryFilter = filters[2];
            seriesFilter = filters[3];
        }catch(NullPointerException eNull){
            if(JRLog.isError(2)) JRLog.error(2,eNull);
        }
        //set hint format
        hintFilter = new ChartDataFilter();
        Vector temp2 = new Vector();
        Object[] tempObj = new Object[2];
        tempObj[0] = new Integer(1);
        tempObj[1] = platform.getPropertyByName("HintFormat").getObject();
        temp2.add(tempObj);
        hintFilter.setFilters(temp2);
    }

    /**
     * Datasets are rebuilt on each call. The first one decides whether the chart is 3D and
     * supplies the x and z values used to order every dataset.
     */
    @Override
    ChartDataSetModel createDataSetModel(){
        DSChartDataset[] chartDatasets = getChartDatasets( );
        int size = chartDatasets.length;
        int tempSortX = 0;
        int tempSortZ = 0;
        // In 3D the axes swap: GroupValueFormat encodes z, which becomes the categories, and
        // SeriesValueEncoding encodes x.
        if(!chartDatasets[0].is3D()){
            encodingX = (String)platform.getPropertyByName("GroupValueFormat").getObject();
            encodingZ = ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
        }else{
            encodingZ = (String)platform.getPropertyByName("GroupValueFormat").getObject();
            encodingX = ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
        }
        ChartProprtyManage.getStringPropertyByName(platform,"SeriesValueEncoding");
        // A failure reading the sort properties is logged and leaves that axis's sort code at 0;
        // in 2D sortZ is always 0.
        try {
            if(chartDatasets[0].is3D()){
                // in 3D the x values are the series and the z values the categories
                tempSortZ = ((Number)platform.getPropertyByName("SortX").getObject()).intValue();
                tempSortX = ((Number)platform.getPropertyByName("SortZ").getObject()).intValue();
            }else{
                tempSortX = ((Number)platform.getPropertyByName("SortX").getObject()).intValue();
            }
        }catch(Exception e){
            if(JRLog.isError(2)) JRLog.error(2,e);
        }
        final int sortX = tempSortX;
        final int sortZ = tempSortZ;
        Vector xVector0 = new Vector();
        Vector zVector0 = new Vector();
        Vector[] allch0 = new Vector[size];
        Vector allch = new Vector();
        Object xs[] = chartDatasets[0].getX(encodingX);
        // With no x values no model is built, and the caller gets null.
        if(xs == null || xs.length<1){
            return null;
        }
        // indexXs lists positions into xs in sorted order, so xVector0 holds the sorted x values
        // and the same array reorders every y row below.
        final int[] indexXs = sort(xs,sortX);
        for(int n=0;n<xs.length;n++) xVector0.addElement(getChartData((DbValue)xs[indexXs[n]]));
        // Only a 3D dataset has z values; otherwise zs stays null and zVector0 stays empty.
        Object zs[] = chartDatasets[0].is3D()?chartDatasets[0].getZ(encodingZ):null;
        final int[] indexZs = sort(zs,sortZ);
        if(zs!=null) {
            for(int n=0;n<zs.length;n++) zVector0.addElement(getChartData((DbValue)zs[indexZs[n]]));
        }
        Object[] ys;
        DSChartDataset chartDataset;
        Vector vector;
        for(int j=0;j<size;j++){
            chartDataset = chartDatasets[j];
            allch0[j] = new Vector();
            // A 3D dataset yields one row per sorted x, with cells reordered by indexZs. A 2D
            // dataset yields one row from getY(0) reordered by indexXs: x order [2,0,1] turns ys
            // [a,b,c] into [c,a,b].
            if(chartDataset.is3D()){
                for(int k=0;k<xs.length;k++){
                    ys = chartDataset.getY(indexXs[k]);
                    vector = new Vector();
                    for(int l=0;l<ys.length;l++){
                        vector.addElement(getChartData((DbValue)ys[indexZs[l]]));
                    }
                    allch0[j].addElement(vector);
                }
            }else{
                ys = chartDataset.getY(0);
                vector = new Vector();
                for(int l=0;l<ys.length;l++){
                    vector.addElement(getChartData((DbValue)ys[indexXs[l]]));
                }
                allch0[j].addElement(vector);
            }
            allch.add(allch0[j]);
        }
        // The data cube holds one vector per dataset, each holding that dataset's rows.
        platform.setDataCube(allch);
        // Categories come from z in 3D and from x in 2D, matching the encoding swap above; in 2D
        // the series list is empty.
        if(chartDatasets[0].is3D()){
            platform.setCategories(zVector0);
            platform.setSerieses(xVector0);
        }else{
            platform.setCategories(xVector0);
            platform.setSerieses(zVector0);
        }
        platform.setDataReady(true);
        ChartDefaultValueMap map = new ChartDefaultValueMap();
        ChartDataSetModel model = new ChartDataSetModel(platform.getCategories(),platform.getSerieses(),platform.getDataCube(),map,def.getChartDataSetInfos(),def.getSeparatingIndex());
        int startOffset1 = ((Number)platform.getPropertyByName("StartOffset(1st Data Set)").getObject()).intValue();
        int endOffset1 = ((Number)platform.getPropertyByName("EndOffset(1st Data Set)").getObject()).intValue();
        // setDataWindow takes the second data set's start offset first, then the first set's
        // start, then the second set's end and finally the first set's end.
        model.setDataWindow(((Number)platform.getPropertyByName("StartOffset(2nd Data Set)").getObject()).intValue(),startOffset1,
                ((Number)platform.getPropertyByName("EndOffset(2nd Data Set)").getObject()).intValue(),endOffset1);
        model.setValuesName(getYNames());
        try{
            model.setReverseSeries((Boolean)platform.getPropertyByName("ReverseRows").getObject());
            model.setReverseCategory((Boolean)platform.getPropertyByName("ReverseColumns").getObject());
        }catch(NullPointerException eNull){
            if(JRLog.isError(2)) JRLog.error(2,eNull);
        }
        // These filters come from init, and any it left null are passed on as null.
        model.setCategoryFilter(categoryFilter);
        model.setSeriesFilter(seriesFilter);
        model.setPrimFilter(primFilter);
        model.setSecFilter(secFilter);
        model.setHintFilter(hintFilter);
        model.init();
        return model;
    }
    /**
     * Builds one dataset per Value entry, pairing entry i with the i-th Category, Series and
     * CatGroup entries where those lists are long enough.
     */
    @Override
    public DSChartDataset[] getChartDatasets(){
        boolean sameLevel = false;
        Propertiable temp = platform.getPropertyByName("SameLevel");
        String encoding = (String)platform.getPropertyByName("GroupValueFormat").getObject();
        if(temp!=null)sameLevel = ((Boolean)temp.getNormalObject()).booleanValue();
        Vector vy = (Vector)platform.getPropertyByName("Value").getNormalObject();
        String tempCategory = null;
        Vector vCatGroup = null;
        Vector vCategory = (Vector)platform.getPropertyByName("Category").getNormalObject();
        Vector vSeries = (Vector)platform.getPropertyByName("Series").getNormalObject();
        if((temp=platform.getPropertyByName("CatGroup"))!=null)vCatGroup = (Vector)temp.getNormalObject();
        int size = vy.size();
        boolean categoryGroup = true;
        DSChartDataset[] datasets = new DSChartDataset[size];
        DSDataStreamable dataFactory = platform.getSection().getDataStream( );
        String fieldName = null;
        for(int i=0;i<size;i++){
            // A CatGroup entry of "0" turns category grouping off. When CatGroup or Series is
            // shorter than Value, categoryGroup and fieldName keep the previous index's value,
            // while a missing category becomes the empty string.
            if(vCatGroup!=null && vCatGroup.size()>i)categoryGroup = !((String)vCatGroup.elementAt(i)).equals("0");
            if(vSeries!=null && vSeries.size()>i)fieldName = ((String)vSeries.elementAt(i)).toUpperCase();
            if(vCategory!=null && vCategory.size()>i) tempCategory = ((String)vCategory.elementAt(i)).toUpperCase();
            else tempCategory = "";
            // The sixth argument is true only when a non-empty series field name is known.
            datasets[i] = new DSChartDataset(tempCategory,(String)vy.elementAt(i),fieldName,categoryGroup,true,fieldName!=null&&fieldName.length()!=0,null);
            datasets[i].setDSSection( platform.getSection() );
            if(sameLevel)(datasets[i]).setSLevel(sameLevel);
            // The data stream's communicator fills the dataset for this section's sub-index before
            // its z values are initialised with the group encoding.
            dataFactory.getCommunicator( ).makeChartDataset( dataFactory.getSubIndex( ),datasets[i] );
            datasets[i].initZ(encoding);
        }
        return datasets;
    }
    /**
     * Returns the live vector, unlike getGroupValues, which copies.
     */
    public Vector getGroupNames(){
    	return names;
    }
    protected Vector names = new Vector();
    public Vector getGroupColors(){
    	return colors;
    }
    protected Vector colors = new Vector();
    /**
     * Copies both levels of the nested vectors, so callers can change the returned lists without
     * touching values; the Float elements themselves are shared.
     */
    public Vector getGroupValues(){
    	int size = values.size();
    	Vector result = new Vector(size);
    	Vector value,clone;
    	int length;
    	for(int i=0;i<size;i++){
    		value = (Vector)values.elementAt(i);
    		length = value.size();
    		clone = new Vector(length);
    		for(int j=0;j<length;j++){
    			clone.addElement(value.elementAt(j));
    		}
    		result.addElement(clone);
    	}
    	return result;
    }
	protected Vector values = new Vector();
	/**
	 * Set only by readGroupData, when it reads a stream whose version qualifies.
	 */
	boolean oldVersion=false;
    public boolean isOldVersion(){
    	return oldVersion;
    }
	/**
	 * True when the primary chart type's primitive type is 4; set in init.
	 */
	boolean isPrimaryBuiltin;
	/**
	 * Reads nothing unless the stream is VersionControlable and reports a non-zero version no
	 * higher than 131073; plain DataInput streams are ignored.
	 */
	void readGroupData( DataInput dis ,DSDataStreamable dataStream) throws IOException{
		if(dis instanceof VersionControlable){
			int version = ((VersionControlable)dis).getVersion();
			if(version>131073 || version==0) return;
			oldVersion=true;
		}else{
			return;
		}
		// Three blocks follow in fixed order: names as UTF strings, colors as ints, values as
		// floats. Each block is a short group count, and each group is a short item count followed
		// by its items; each block replaces the field it fills.
		short length = dis.readShort();
		this.names = new Vector(length);
		short length2;
		Vector vector;
		for(int i=0;i<length;i++){
			length2 = dis.readShort();
			vector = new Vector(length2);
			names.addElement(vector);
			for(int j=0;j<length2;j++){
				vector.addElement(dis.readUTF());
			}
		}
		length = dis.readShort();
		this.colors = new Vector(length);
		for(int i=0;i<length;i++){
			length2 = dis.readShort();
			vector = new Vector(length2);
			colors.addElement(vector);
			for(int j=0;j<length2;j++){
				vector.addElement(new Integer(dis.readInt()));
			}
		}
		length = dis.readShort();
		this.values = new Vector(length);
		for(int i=0;i<length;i++){
			length2 = dis.readShort();
			vector = new Vector(length2);
			this.values.addElement(vector);
			for(int j=0;j<length2;j++){
				vector.addElement(new Float(dis.readFloat()));
			}
		}
	}
    /**
     * Filled by init from the filter properties and handed to the model in createDataSetModel;
     * each stays null when its property vector is empty.
     */
    ChartDataFilter primFilter;
    ChartDataFilter secFilter;
    ChartDataFilter categoryFilter;
    ChartDataFilter seriesFilter;
    ChartDataFilter hintFilter;
}
