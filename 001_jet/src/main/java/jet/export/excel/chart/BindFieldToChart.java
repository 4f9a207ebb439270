/*
 * Fills an Excel chart's category and series references with cell ranges taken from report fields
 * bound to that chart. getChartInfo sends detail data to bindDetailToChart and grouped data to
 * bindSeriesToChart. Both paths match field values against the category and series values held in
 * the chart data, reorder the fields into that order, and turn each ordered FieldInfo array into a
 * comma-separated list of absolute sheet references through buildRangeList, formatRangeRef and
 * columnLetters. On a mismatch they log an error code when error logging is on and return the
 * chart info unchanged. The grouped path clears the chart data on every exit; the detail path
 * clears it only on its early mismatch checks. One formatter field is shared by every value
 * conversion of an instance.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSDBField;
import jet.datastream.DSObjectTool;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartTypeInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.util.CharBinaryFormat;

/** 
  * BindFieldToChart class.
  * Bind detail and series data to the category and series names and values of the chart format
 */
public final class BindFieldToChart
{
	/**
	 * Module id passed to every JRLog call here; errorEnabled is read once when the class loads,
	 * so a later change of the error level is not seen by the guarded log calls.
	 */
	private static int logModule = 2;
	private static boolean errorEnabled = JRLog.isError(logModule);
	/**
	 * Series key used when serIndex is -1, so every field of a Y list then falls under one series.
	 */
	private static String defaultSeriesName = "";

    /**
      * constructor
      */
    public BindFieldToChart()
    { }
	
	/** 
	  * method signature is:
	  *
	  * public ExcelChartInfo getChartInfo(BindFieldInfo bfi, BindChartInfo bci);
      * convert data to the category and series names and values of the chart format
      * @param bfi [in] the bind field information
      * @param bci [in] the bind chart information
      * @return the chart information
	 */
	public ExcelChartInfo getChartInfo(BindFieldInfo bfi, BindChartInfo bci)
	{
		// Detail data brings its own category fields; grouped data takes category and series names
		// from group names at catIndex and serIndex, with the miss-data position written for
		// category slots that have no field.
		if(bfi.isDetail())
			return bindDetailToChart(bfi.getCat(), bfi.getY1(), bfi.getY2(), bci);
		else
			return bindSeriesToChart(bfi.getMissDataPostion(),bfi.getY1(), bfi.getY2(),bfi.getCatIndex(),bfi.getSerIndex(),bci);
	}

	/**
	 * bind the series field to the chart
	 * 
	 * @param missPos the missDataPostion
	 * @param y1 the left Y Field array of list
	 * @param y2 the right Y Field array of list
	 * @param catIndex the category's position in the array
	 * @param serIndex the Series's position in the array
	 * @param bci the bind chart information
	 * @return the chart information
	 */
	private ExcelChartInfo bindSeriesToChart(String missPos, Object[] y1, Object[] y2,
													short catIndex, short serIndex, BindChartInfo bci)
	{
		String serValueRef;
		
		List cats;
		
		ChartDataInfo cdi = bci.getChartData();

		// Whether it is swap
		if (cdi.isSwap()) {
			// The roles exchange only when both indexes are set: the series names become the
			// category list and the indexes are swapped, so collectSeriesGroups reads the other
			// group name as the category.
			if(serIndex >= 0 && catIndex >= 0){
				List serNames = cdi.getSeriesName();
				short aux = catIndex;
				catIndex = serIndex;
				serIndex = aux;
				cats = serNames;
			}else
				cats = cdi.getCategory();
			
		}else
			cats = cdi.getCategory();
		
		// One serData entry is expected per Y list; two left lists and one right list need three
		// entries, or the chart data is dropped.
		int size = 0;
		if (y1 != null)
			size = y1.length;
		if (y2 != null)
			size += y2.length;
		
		List serData = cdi.getSeriesValue();
		// whether the size is identical
		if (size != serData.size()) {
			bci.setChartData(null);
			if(errorEnabled)
				JRLog.error(logModule, 2402315, "("+serData.size()+")*("+size+")");
			return bci;
		}

		String catEncode = cdi.getCatEncode();
		String serKeyEncode = cdi.getCatEncode();
		String serValEncode = cdi.getCatEncode();
		int j = 0, k = 0;
		List list;
		
		// put the original order
		List list_ = new ArrayList();
		
		// collectSeriesGroups returns true on failure; otherwise it appends a Hashtable of series
		// key to one FieldInfo slot per category, so list_ holds one table per Y list, y1 first.
		if(y1 != null)
			for( k = 0; k < y1.length; k++)
				if(collectSeriesGroups((List)y1[k], list_,catIndex,serIndex,cats,catEncode,serKeyEncode,serValEncode))
				{
					bci.setChartData(null);
					return bci;
				}
		if(y2 != null)
			for(k = 0; k < y2.length; k++)
				if(collectSeriesGroups((List)y2[k], list_,catIndex,serIndex,cats,catEncode,serKeyEncode,serValEncode))
				{
					bci.setChartData(null);
					return bci;
				}
		List seriesGroups_ = new ArrayList(list_.size());
		// Hashtable key enumeration has no defined order, so each Series list built here is
		// reordered below before use.
		for(int i = 0; i < list_.size(); i++)
		{
			Hashtable ht = (Hashtable)list_.get(i);
			Enumeration e = ht.keys();
			ArrayList al = new ArrayList();
			while(e.hasMoreElements())
			{
				Object key = e.nextElement();
				Series s = new Series(key, (FieldInfo[])ht.get(key));
				al.add(s);
			}
			seriesGroups_.add(al);
		}

		// sort the sequence of SeriesGroups in order to match the seriesGroups
		list_ = null;
		int scSize = seriesGroups_.size();
		int [] rank = new int[scSize];
		boolean [] flag = new boolean[scSize];
		// Swap mode accepts a single group only; its series must map one to one onto
		// cdi.getCategory(), and serR[q] records which series has key q so the group can be
		// rebuilt in category order.
		if(cdi.isSwap()){
			// whether the size if identical
			if(scSize != 1){
				bci.setChartData(null);
				if(errorEnabled)
					JRLog.error(logModule, 2402341);
				return bci;
			}
			List serie = cdi.getCategory();
			List sieData = (List)seriesGroups_.get(0);
			scSize = serie.size();
			if(sieData.size() != scSize){
				bci.setChartData(null);
				if(errorEnabled)
					JRLog.error(logModule, 2402340);
				return bci;
			}
			
			int [] serR = new int[scSize];
			for(int i = 0; i < scSize; i++){
				Series ser = (Series)sieData.get(i);
				boolean find = true;
				for(int q = 0; q < scSize; q++){
					if(valuesEqual(serie.get(q), ser.key)){
						serR[q] = i;
						find = false;
						break;
					}
				}
				// A series key missing from the category list drops the chart data.
				if(find){
					bci.setChartData(null);
					if(errorEnabled)
						JRLog.error(logModule, 2402339, ser.key);
					return bci;
				}
			}
			List tmpsd = new ArrayList();
			for(int i = 0; i < scSize; i++){
				int p = serR[i];
				tmpsd.add(sieData.get(p));
			}
			sieData = null;
			serR = null;
			seriesGroups_.set(0, tmpsd);
		}else{
		// Each group is matched with the first unused serData entry that reorderSeries can pair
		// with it; rank[j2] = i records that group i belongs at position j2, and flag stops two
		// groups claiming one entry.
		for(int i = 0; i < scSize; i++)
		{
			list = (List)seriesGroups_.get(i);
			boolean gotYa = true;
			
			for(int j2 = 0; j2 < scSize; j2++)
			{
				if(flag[j2])
					continue;
				List list2 = reorderSeries((List)serData.get(j2), list);
				if(list2 != null)
				{
					gotYa = false;
					flag[j2] = true;
					seriesGroups_.set(i, list2);
					rank[j2] = i;
					break;
				}
			}

			if(gotYa)
			{
				bci.setChartData(null);
				if(errorEnabled)
					JRLog.error(logModule, 2402318);
				return bci;
			}
		}
		}
		flag = null;
		
		// Rebuild the groups in serData order. In swap mode rank stays {0} with length 1, which
		// picks the one reordered group.
		ArrayList seriesGroups = new ArrayList(seriesGroups_.size());
		for(int i = 0; i < rank.length; i++)
			seriesGroups.add(seriesGroups_.get(rank[i]));
		rank = null;
		seriesGroups_ = null;
		
		ChartTypeInfo cti = bci.getChartInfo().getChartTypeInfo();

		// Only plain series are filled here; a chart whose first series is a two- or three-value
		// type is logged and left unchanged.
		if(!(cti.getSeries(0) instanceof Series2VInfo) &&
				!(cti.getSeries(0) instanceof Series3VInfo)){
			// Every series must take all its fields from one sheet, because one range reference
			// names one sheet.
			if(!allCatNamesMatch(seriesGroups)) {
				if(errorEnabled)
					JRLog.error(logModule, 2402352);
				bci.setChartData(null);
				return bci;
			}
			
			int catLength = cti.getCatName().length;
			
			// seriesIndex runs across all groups, so the chart's series are filled group by group
			// and, within a group, in series order.
			for(int i = 0, seriesIndex = 0 ; i < seriesGroups.size(); i++) {
				list = (List)seriesGroups.get(i);
				for(j = 0; j < list.size(); j++, seriesIndex++){
					// missPos is written in place of each category slot that has no field.
					serValueRef = buildRangeList(((Series)list.get(j)).infos, missPos);
					
					if(serValueRef == null){
						bci.setChartData(null);
						if(errorEnabled)
							JRLog.error(logModule, 2402342);
						return bci;
					}
					
					SeriesInfo si = cti.getSeries(seriesIndex);
					String catName = si.getText();
					// The existing series text and patterns are kept; only the value reference
					// changes.
					cti.replace(seriesIndex, new SeriesInfo(catLength, null, catName, serValueRef, si.getSeriesPatterns()));
				}
			}
		}else{
			if(errorEnabled)
				JRLog.error(logModule, 2402319);
		}

		// delete the list cache
		seriesGroups.clear();
		seriesGroups = null;
		bci.setChartData(null);

		return bci;
	}
	
	/**
	 * verify whether the catList each Series has the same catName
	 * @param seriesGroups the lists of series in list
	 * @return true==the all-name is identical. otherwise false 
	 */
	private boolean allCatNamesMatch(List seriesGroups)
	{
		// Returns false at the first series whose non-null fields span two sheets; an empty list
		// passes.
		for(int i = 0; i < seriesGroups.size(); i++){
			List catList = (List)seriesGroups.get(i);
			for(int j = 0; j < catList.size(); j++){
				Series series = (Series)catList.get(j);
				if(!hasSingleCatName(series.infos))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns seriesGroup reordered so position j holds the Series whose values equal row j of
	 * serValue, or null when the sizes differ or a series finds no unused row. Rows [r0, r1] with
	 * group [S1, S0], S0 matching r0, give index {1, 0} and result [S0, S1].
	 */
	private List reorderSeries(List serValue, List seriesGroup) {
		
		int size = serValue.size();
		
		if (size != seriesGroup.size())
			return null;

		int [] index = new int[size];
		boolean [] flag =new boolean[size];
		
		for (int i = 0; i < size; i++) {
			
			Series serie = (Series)seriesGroup.get(i);
			boolean find = false;
			
			for (int j = 0; j < size; j++) {
				if (flag[j]) continue;
				List data = (List)serValue.get(j);
				if (matchesSeries(data, serie)) {
					flag[j] = true;
					find = true;
					index[j] = i;
					break;
				}
			}
			
			if (! find) return null;
			
		}
		
		List ret = new ArrayList(size);
		
		for (int i = 0; i < size; i++) {
			ret.add(seriesGroup.get(index[i]));
		}
		
		return ret;
		
	}
	
	/**
	 * A row matches when it has one value per category slot and each equals that slot's field
	 * value, an empty slot counting as null.
	 */
	private boolean matchesSeries(List data, Series s) {
		
		int size = data.size();
		
		if (size != s.infos.length) {
			return false;
		}
		
		for (int i = 0; i < size; i++) {
			FieldInfo fi = null;
			fi = s.infos[i];
			Object o1 = data.get(i);
			Object o2 = null;
			if (fi != null) {
				o2 = fi.getValue();
			}
			if (! valuesEqual(o1, o2))
				return false;
		}
		return true;
	}
	
    /**
     * Pairs a series key with its fields, one slot per category; slots with no field stay null.
     */
    private class Series {
		
        Object key;
		FieldInfo[] infos;
		
		Series(Object key, FieldInfo[] infos) {
			this.key = key;
			this.infos = infos;
		}
	}
    
    /**
     * Copies the group names of f into an Object array; returns null when there are none or the
     * lookup throws DSException, which is logged whether or not errorEnabled is set.
     */
    private Object[] getGroupNames(DSDBField f) {
    	String[] names;
		try {
			names = DSObjectTool.getGroupNamesFromSectionOrTable(f);
			if (names == null){
				return null;
			}
			Object[] groups = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				groups[i] = names[i];
			}
			return groups;
		} catch (DSException e) {
			JRLog.error(logModule, e);
		}
    	return null;
    }
    
	// the formatter is kept and only recreated when the pattern changes
	private CharBinaryFormat formatter;
    /**
     * The pattern comparison ignores case, so an encoding that differs only in case keeps the old
     * formatter.
     */
    private DbChar formatChar(String value, String encode){
    	if(formatter == null)
    		formatter = new CharBinaryFormat(encode);
    	else if(!formatter.getPattern().equalsIgnoreCase(encode))
    		formatter = new CharBinaryFormat(encode);
    	return new DbChar(formatter.format(value));
    }
    
    /**
     * Only DbChar values are re-encoded before conversion; other DbValue types go to
     * DSChartDataLoader.getChartData as they are.
     */
    private Object toChartValue(DbValue o, String format) {
    	if(o instanceof DbChar) {
    		o = formatChar(o.toString(), format);
    	}
    	return DSChartDataLoader.getChartData(o);
    }
	
	/**
	 * Equality used for all matching: two nulls are equal, Strings compare ignoring case so "east"
	 * equals "EAST", a String first argument never equals a non-String, and other values use
	 * equals.
	 */
	private boolean valuesEqual(Object o1, Object o2) {
		if (o1 == null) {
			if (o2 == null) {
				return true;
			} else {
				return false;
			}
		} else {
			if (o2 == null) {
				return false;
			} else {
				if (o1 instanceof String) {
					if (o2 instanceof String) {
						return ((String)o1).equalsIgnoreCase((String)o2);
					} else {
						return false;
					}
				} else {
					return o1.equals(o2);
				}
			}
		}
	}
	
	/** 
	  * bind detail data to chart
      * @param cat [in] the categorys
      * @param y1 [in] the left Y Field array of list
      * @param y2 [in] the right Y Field array of list
      * @param bci [in] the chart information
      * @return the chart information
	 */
	private ExcelChartInfo bindDetailToChart(List cat, Object[] y1, Object[] y2, BindChartInfo bci)
	{
		// The Y list counts of both axes must add up to the series data entries, as in the grouped
		// path.
		int size = 0;
		// count the series fields of both Y axes
		if(y1 != null)
			size = y1.length;
		if(y2 != null)
			size += y2.length;
		ChartDataInfo cdi = bci.getChartData();
		String catEncode = cdi.getCatEncode();
		String serValEncode = cdi.getSerValueEncode();
		int i = 0, j = 0, k = 0;
		List serValue = cdi.getSeriesValue(); 
		// whether the size of series data is identical
		if(size != serValue.size()) {
			if(errorEnabled) {
				JRLog.error(logModule, 2402320, "("+serValue.size()+")*("+size+")");
				JRLog.error(logModule, 2402335, describeCategoryIndex(serValue));
				JRLog.error(logModule, 2402336, describeSeriesKeys(y1, y2));
			}
			bci.setChartData(null);
			return bci;
		}
		List catl = cdi.getCategory();
		// whether the category list matches the detail field count
		if(catl.size() != cat.size()) {
			if(errorEnabled){
				JRLog.error(logModule, 2402321, "("+catl.size()+")*("+cat.size()+")");
				JRLog.error(logModule, 2402337, describeCategories(catl));
				JRLog.error(logModule, 2402338, describeFields(cat));
			}
			bci.setChartData(null);
			return bci;
		}
		// Category fields get their chart values first so they can be compared with the category
		// names.
		size = catl.size();
		for(i = 0; i < size; i++){
			FieldInfo fi = (FieldInfo)cat.get(i);
			if(fi.field != null ){
				fi.setValue(toChartValue(fi.field.getValue(), catEncode));
			}
		}
		// find the field of each category
		int[] rank = new int[size];
		boolean[] flag = new boolean[size];
		for(i = 0; i < size; i++){
			Object catName = catl.get(i);
			for(k = 0; k < size; k++) {
				if(valuesEqual(catName, ((FieldInfo) cat.get(k)).getValue())) {
					if(!flag[k]) {
						rank[i] = k;
						flag[k] = true;
						break;
					}
				}
			}
			// catName can match catList? if not, there is using wrong idx to group.
			if(k == size) {
				bci.setChartData(null);
				if(errorEnabled){
					JRLog.error(logModule, 2402322, 
						new Object[]{describeCategories(catl), describeFields(cat)}, null);
				}
				return bci;
			}
		}
		// infos holds the category fields in chart category order.
		FieldInfo[] infos = new FieldInfo[size];
		for(i = 0; i < size; i++){
			infos[i] = (FieldInfo)cat.get(rank[i]);
		}
		cat = null;
		// serValue
		Object[] nSerValue = new Object[serValue.size()];
		int count = 0;
		int g = 0;
		if(y1 != null) {
			for(g = 0; g < y1.length; g++) {
				List list = (List)y1[g];
				int lsize = list.size();
				FieldInfo[] fitmp = new FieldInfo[lsize];
				for(i = 0; i < lsize; i++) {
					// The value at position rank[i] is stored at slot i, so the series cells
					// follow the category order just found.
					Object idx = rank[i];
					FieldInfo tmp = (FieldInfo)list.get(((Integer)idx).intValue());
					if(tmp.field != null ){
						tmp.setValue(toChartValue(tmp.field.getValue(), serValEncode));
					}
					fitmp[i] = tmp;
				}
				nSerValue[count++] = fitmp;
			}
		}
		if(y2 != null) {
			// tmp holds the number of y1 lists, so g - tmp walks y2 from 0 while g keeps counting.
			for(int tmp = g; g - tmp < y2.length; g++) {
				List list = (List)y2[g-tmp];
				int lsize = list.size();
				FieldInfo[] fitmp = new FieldInfo[lsize];
				for(i = 0; i < lsize; i++){
					Object idx = rank[i];
					FieldInfo tmp2 = (FieldInfo)list.get(((Integer)idx).intValue());
					if(tmp2.field != null ){
						tmp2.setValue(toChartValue(tmp2.field.getValue(), serValEncode));
					}
					fitmp[i] = tmp2;
				}
				nSerValue[count++] = fitmp;
			}
		}
		// With more than one series, each serValue entry's first element is a row of values, and
		// the series array whose values all equal that row moves to that entry's position; a
		// single series is used as it is.
		if(nSerValue.length != 1) {
			count = nSerValue.length;
			rank = new int[count];
			flag = new boolean[count];
			for(i = 0; i < count; i++){
				List list = ((List)((List)serValue.get(i)).get(0));
				// new rank
				int size2 = list.size();
				for(j = 0; j < count; j++) {
					if(flag[j]) continue;
					FieldInfo[] sInfo = (FieldInfo[]) nSerValue[j];
					for(k = 0; k < size2; k++) {
						if(!valuesEqual(list.get(k), sInfo[k].getValue())) {
							break;
						}
					}
					// all values matched
					if(k == size2) {
						flag[j] = true;
						rank[i] = j;
						break;
					}
				}
			}
			// Stops at the first unclaimed array; with as many arrays as entries, all are claimed
			// only when every entry found a distinct match.
			for(i = 0; i < count; i++, j = i) {
				if(!flag[i]) break;
			}
			// some series found no match
			if(i != count) {
				bci.setChartData(null);
				if(errorEnabled) {
					JRLog.error(logModule, 2402323);
				}
				return bci;
			}
			flag = null;
			Object[] nwinfos = new Object[count];
			for(i = 0; i < count; i++) {
				j = rank[i];
				nwinfos[i] = nSerValue[j];
			}
			nSerValue = nwinfos;
			nwinfos = null;
		}
		rank = null;
		flag = null;
		// Unlike the grouped path, the chart data is kept when this final step runs.
		return applySeriesToChart(infos, nSerValue, bci);
	}

	/*
	 * Returns a string describing all fields in a list.
	 */
	private String describeFields(List l) {
		// Fields without a backing field print their value instead, giving text such as (x)(y) for
		// error logs.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			FieldInfo fi = (FieldInfo)l.get(i);
			sb.append("(");
			if (fi.field != null) {
				sb.append(fi.field.toString());
			} else {
				sb.append(fi.getValue());
			}
			sb.append(")");
		}
		return sb.toString();
	}

	/*
	 * Returns a string describing all categories in a list.
	 */
	private String describeCategories(List l) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			Object obj = l.get(i);
			sb.append("(").append(obj.toString()).append(")");
		}
		return sb.toString();
	}

	/*
	 * Returns a string describing all series field arrays.
	 */
	private String describeSeriesKeys(Object[] y1, Object[] y2) {
		// One line per Y list, separated by CRLF, y1 lines before y2 lines.
		StringBuffer sb = new StringBuffer();
		if (y1 != null) {
			for (int i = 0; i < y1.length; i++) {
				List l = (List)y1[i];
				if (i != 0) {
					sb.append("\r\n");
				}
				for (int j = 0; j < l.size(); j++) {
					FieldInfo fi = (FieldInfo)l.get(j);
					if (fi.field != null) {
						sb.append("(").append(fi.field.toString()).append(")");
					} else {
						sb.append("(").append(fi.getValue()).append(")");
					}
				}
			}
		}
		if (y2 != null) {
			if (y1 != null) {
				sb.append("\r\n");
			}

			for (int i = 0; i < y2.length; i++) {
				List l = (List)y2[i];
				if (i != 0) {
					sb.append("\r\n");
				}
				for (int j = 0; j < l.size(); j++) {
					FieldInfo fi = (FieldInfo)l.get(j);
					if (fi.field != null) {
						sb.append("(").append(fi.field.toString()).append(")");
					} else {
						sb.append("(").append(fi.getValue()).append(")");
					}
				}
			}
		}
		return sb.toString();
	}

	/*
	 * Returns a string describing the category index for a series data list.
	 */
	private String describeCategoryIndex(List l) {
		// Prints the first element of each series data entry, the value row bindDetailToChart
		// matches against, one line per entry.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			List l2 = (List)l.get(i);
			l2 = (List)l2.get(0);
			if (i != 0) {
				sb.append("\r\n");
			}
			for (int j = 0; j < l2.size(); j++) {
				Object obj = l2.get(j);
				sb.append("(").append(obj.toString()).append(")");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Uses the first non-null element as the reference sheet; null entries are skipped.
	 */
	private boolean hasSingleCatName(FieldInfo[] detailInfo) {
		// Skips leading null slots; an empty or all-null array counts as a single sheet, and sheet
		// names compare ignoring case.
		int first = 0;
		while (first < detailInfo.length && detailInfo[first] == null)
			first++;
		if (first == detailInfo.length)
			return true;
		String catName = detailInfo[first].sheetName;
		for (int i = first + 1; i < detailInfo.length; i++) {
			if (detailInfo[i] != null) {
				if (! catName.equalsIgnoreCase(detailInfo[i].sheetName)) return false;
			}
		}
		return true;
	}

	/**
	 * Every series array must pass hasSingleCatName; an empty array passes.
	 */
	private boolean allSeriesHaveSingleCatName(Object[] serValue) {
		for (int i = 0; i < serValue.length; i++) {
			if (! hasSingleCatName((FieldInfo[])serValue[i])) return false;
		}
		return true;
	}

	/*
	 * the final step for matching 
	 * detailField, seriesKey are sort order according to chartInfo
	 */
	private ExcelChartInfo applySeriesToChart(FieldInfo[] detailField, Object[] seriesKey, BindChartInfo bci) {

		String catNameRef;
		String serValueRef;
		
		// catLength is the number of category slots, passed to each new series.
		int catLength = detailField.length;

		ChartTypeInfo cti = bci.getChartInfo().getChartTypeInfo();


		// All categories must come from one sheet; otherwise the chart is returned unchanged after
		// logging.
		if (hasSingleCatName(detailField)) {
			// single category name
			catNameRef = buildNameRef(detailField);
			
			if (catNameRef == null) {
				if (errorEnabled)
					JRLog.error(logModule, 2402343);
				return bci;
			}
			cti.setCatNameRef(catNameRef);
		} else {
			if (errorEnabled)
				JRLog.error(logModule, 2402351);
			return bci;
		}

		if (!allSeriesHaveSingleCatName(seriesKey)) {
			if(errorEnabled)
				JRLog.error(logModule, 2402352);
			return bci;
		}

		// When the chart has one series per array and is not a two-value type, each series gets
		// its own value reference; a three-value chart of matching size also takes this branch.
		if (cti.getSeriesSize() == seriesKey.length && !(cti.getSeries(0) instanceof Series2VInfo)) {
			// one reference per series
			for (int i = 0; i < seriesKey.length; i++) {
				FieldInfo[] infos = (FieldInfo[])seriesKey[i];
				serValueRef = buildNameRef(infos);
				if (serValueRef == null) {
					if(errorEnabled)
						JRLog.error(logModule, 2402342);
					return bci;
				}
				SeriesInfo ser = cti.getSeries(i);
		
				String serName = ser.getText();
		
				cti.replace(i, new SeriesInfo(catLength, null, serName, serValueRef, ser.getSeriesPatterns()));
			}
		} else if (cti.getSeries(0) instanceof Series3VInfo) {
			// the first two series give the two value references
			SeriesInfo ser = cti.getSeries(0);
			
			// seriesKey[0] and seriesKey[1] give the two value references, both tied to the
			// category reference catNameRef.
			FieldInfo[] infos = (FieldInfo[])seriesKey[0];
			serValueRef = buildNameRef(infos);
			if (serValueRef == null) {
				if(errorEnabled)
					JRLog.error(logModule, 2402342);
				return bci;
			}

			String serYValueRef = buildNameRef((FieldInfo[])seriesKey[1]);
			if (serYValueRef == null) {
				if(errorEnabled)
					JRLog.error(logModule, 2402342);
				return bci;
			}
			
			cti.replace(0, new Series3VInfo(detailField.length, null, ser.getText(), catNameRef, serValueRef, serYValueRef, ser.getSeriesPatterns()) );
		} else if (cti.getSeries(0) instanceof Series2VInfo) {
			// the first series gives the value reference
			FieldInfo[] infos = (FieldInfo[])seriesKey[0];
			// Only the first array is used; any further arrays are ignored.
			serValueRef = buildNameRef(infos);
			if (serValueRef == null) {
				if(errorEnabled)
					JRLog.error(logModule, 2402342);
				return bci;
			}
			
			SeriesInfo ser = cti.getSeries(0);
		
			cti.replace(0, new Series2VInfo(detailField.length, null, ser.getText(), catNameRef, serValueRef, ser.getSeriesPatterns()));
		} else {
			// Remaining combinations of series count and type are only logged.
			if (errorEnabled)
				JRLog.error(logModule, 2402324);
		}
	
		return bci;
		
	}

	private String buildNameRef(FieldInfo[] infos) {
		return buildRangeList(infos, null);
	}

	
	/**
	 * Builds a comma-separated reference list from infos in slot order. The first pass starts a
	 * RowColRange at each field that extend cannot attach to the current run and leaves null in
	 * slots that extend absorbed; a null FieldInfo puts the shared emptyRange in its slot and ends
	 * the run. The second pass writes each non-null slot: defaultVal when isEmpty is true,
	 * otherwise formatRangeRef.
	 */
	private String buildRangeList(FieldInfo[] infos, String defaultVal) {
		
		StringBuffer sb = new StringBuffer();

		int size = infos.length;
		RowColRange[] ranges = new RowColRange[infos.length];
		RowColRange currentRange = null;

		for (int i = 0; i < size; i++) {
			FieldInfo fi = infos[i];

			if (fi == null) {
				ranges[i] = emptyRange;
				currentRange = null;
			} else {
				if (currentRange == null) {
					currentRange = new RowColRange(fi.sheetName, fi.row, fi.col);
					ranges[i] = currentRange;
				} else if (!currentRange.extend(fi.sheetName, fi.row, fi.col)) {
					currentRange = null;
					currentRange = new RowColRange(fi.sheetName, fi.row, fi.col);
					ranges[i] = currentRange; 
				}
			}
		}

		// j counts written entries; reaching 20 returns null, so a list holds at most 19, and both
		// callers log an error and stop on null.
		int i = 0;
		int j = 0;
		// Slots [R1, null, R2], where R1 absorbed the second cell, give two references joined by
		// one comma.
		while (i < ranges.length) {
			currentRange = ranges[i];
			if (currentRange != null) {
				if (++j == 20)
					return null;
				// Extended cells leave a null slot behind, so the separator goes before each
				// entry after the first.
				if (j > 1)
					sb.append(",");
				if (currentRange.isEmpty())
					sb.append(defaultVal);
				else
					sb.append(formatRangeRef(currentRange));
			}
			i++;
		}

		return sb.toString();
		
	}
	

	// get category properties	
	private boolean collectSeriesGroups(List list, List list_,
					int catIndex, int serIndex, List cats,
					String catEncode, String serKeyEncode, String serValEncode)
	{
		// Returns true on failure. Each field is filed under its series key into the slot of the
		// category whose name equals its group name at catIndex, both names re-encoded first;
		// missing group names or an unknown category abort the whole list.
		Hashtable ht = new Hashtable();
		for(int k2 = 0; k2 < list.size(); k2++)
		{
			Object serInfo = list.get(k2);
			FieldInfo finfo = (FieldInfo)serInfo;
			Object[] arr = getGroupNames(finfo.field);
			if(arr == null)
			{
				if(errorEnabled)
					JRLog.error(logModule, 2402316);
				return true;
			}
			// serIndex -1 puts every field under defaultSeriesName.
			String key = (String)(serIndex == -1 ?
									defaultSeriesName : arr[serIndex]);
			key = formatChar(key, serKeyEncode).toString();
			FieldInfo[] infos;
			// The slot array is shared per key, so fields of one series collect in it; a later
			// field with the same key and category replaces the earlier one.
			if(ht.containsKey(key))
				infos = (FieldInfo[])ht.get(key);
			else
				infos = new FieldInfo[cats.size()];
			String temp = formatChar((String)arr[catIndex], catEncode).toString();
			int t;
			for(t = 0; t < cats.size(); t++)
			{
				// Both sides are Strings here, so category names compare ignoring case.
				if(valuesEqual(cats.get(t).toString(), temp))
				{
					// convert to chart data
					finfo.setValue(toChartValue(finfo.field.getValue(), serValEncode));
					infos[t] = finfo;
					break;
				}
			}
			if(t != cats.size())
				ht.put(key, infos);
			else
			{
				if(errorEnabled)
					JRLog.error(logModule, 2402317, finfo.field);
				return true;
			}
		}

		// The table is added only when every field found its category.
		list_.add(ht);
		
		return false;
	}
	
	/**
	 * Writes range.getText() then '!' and absolute cells with 1-based rows: start col 0 row 0 to
	 * end col 0 row 4 gives Text!$A$1:$A$5, and a single cell at col 27 row 2 gives Text!$AB$3.
	 */
	private String formatRangeRef(RowColRange range) {

		// complex reference
		if (range.getStartCol() != range.getEndCol() || range.getStartRow() != range.getEndRow()) {
			StringBuffer sb = new StringBuffer();
			sb.append(range.getText()).append("!$");
			String c1 = columnLetters(range.getStartCol());
			String c2 = columnLetters(range.getEndCol());
			sb.append(c1).append("$");
			sb.append(range.getStartRow()+1);
			sb.append(":$");
			sb.append(c2).append("$");
			sb.append(range.getEndRow()+1);
			return sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(range.getText()).append("!$");
			String c1 = columnLetters(range.getStartCol());
			sb.append(c1).append("$");
			sb.append(range.getStartRow()+1);
			return sb.toString();
		}
	}
	
	/**
	 * Shared placeholder for slots with no FieldInfo; being non-null, it still makes
	 * buildRangeList write an entry.
	 */
	static private RowColRange emptyRange = new RowColRange(null, -1, -1);

	/**
	 * Maps a 0-based column to letters: col 25 gives Z since c1 is -1, col 26 gives AA, col 27
	 * gives AB, and two letters reach col 701, ZZ.
	 */
	private String columnLetters(int col) {
		int c1 = col / 26 - 1;
		int c2 = col % 26;
		String s = "";
		if (c1 >= 0) {
			s += LETTERS[c1];
		}
		s += LETTERS[c2];			

		return s;
	}
	
	/**
	 * Indexes 0 to 25 give A to Z.
	 */
	static private char[] LETTERS = new char[] {
		'A', 'B', 'C', 'D', 'E', 'F','G','H','I','J','K','L','M','N','O','P',
		'Q','R','S','T','U','V','W','X','Y','Z',
	};
}
