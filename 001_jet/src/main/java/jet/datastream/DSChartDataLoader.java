/*
 * Builds the chart's data model from the report data stream. init parses the chart definition from
 * the platform's "ChartDefinition" property. createDataSetModel then builds the platform data, but
 * only when the platform has none yet: it makes one dataset per runtime value name, sorts the
 * category and series values through index permutations, converts database values to plain Java
 * objects, and stores the categories, series and data cube on the platform. On every call it wraps
 * that stored data in a new ChartDataSetModel configured from platform properties. When
 * drill-through or on-demand loading applies, a map from formatted value text to group values and
 * the group indices are also placed on the platform; encodingX and encodingZ are set before
 * fillStringValueMap reads them.
 */
package jet.datastream;

import chart.ChartDefinition;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.CharBinaryFormat;
import jet.util.Propertiable;

public class DSChartDataLoader {

	/**
	 * Encoding used to format character X values into map keys: the group value format in a non-3D
	 * chart, the series value encoding in a 3D chart.
	 */
	protected String encodingX;
	/**
	 * Encoding for character Z values, the counterpart of encodingX; the two roles swap between 2D
	 * and 3D charts.
	 */
	protected String encodingZ;
	protected DSChartPlatform platform;
	protected ChartDefinition def;
	private boolean initialized = false;

	DSChartDataLoader(DSChartPlatform platform) {
		this.platform = platform;
	}

	/**
	 * Replaces def on each call, so a later createDataSetModel sees the most recently parsed
	 * definition.
	 */
	public void init() {
		def = new ChartDefinition();
		// init must run before createDataSetModel, which dereferences def.
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());
		def.getCategory();
		def.getSeries();
		markInitialized();
	}
	
	private void markInitialized() {
		if(initialized) {
			return;
		}
		initialized = true;
	}

	/**
	 * Returns the indices of the list's values in the given order
	 * (0 unsorted, 1 ascending, 2 descending).
	 */
	public int[] sort(List vdep, int sortType) {
		// bubble
		int[] index = null;
		// A null list yields null rather than an empty array.
		if (vdep != null) {
			boolean change = true;
			int tmp;
			int len = vdep.size();
			int arraylen = 0;
			index = new int[len];
			for (int i = 0; i < len; i++) {
				index[i] = i;
			}
			if (sortType == 0) {
				return index;
			}
			// Bubble sort over the index array, so the values themselves never move and the result
			// is a permutation. Example with values [30,10,20] ascending: pass one swaps to
			// [1,0,2] and then to [1,2,0]; pass two makes no swap and the loop ends with [1,2,0].
			while (change) {
				change = false;
				for (int i = 0; i < len - 1; i++) {
					int res = ((DbValue) vdep.get(index[i])).compareTo((DbValue) vdep.get(index[i + 1]));
					// Swaps happen only when compareTo returns exactly 1 (ascending) or exactly -1
					// (descending), so equal values keep their original relative order.
					if (sortType == 1 && res == 1 || sortType == 2 && res == -1) {
						tmp = index[i];
						index[i] = index[i + 1];
						index[i + 1] = tmp;
						change = true;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Converts a database value to a plain Java object; null for a missing or null value.
	 */
	public static Object getChartData(DbValue dv) {
		Object ret = null;
		if (dv == null || dv.isNull()) {
			return ret;
		}
		// BigInt becomes Long; Integer, SmallInt and TinyInt all become Integer.
		if (dv instanceof DbBigInt) {
			ret = new Long(((DbBigInt) dv).get());
		} else if (dv instanceof DbDecimal) {
			ret = ((DbDecimal) dv).get();
		} else if (dv instanceof DbDate) {
			// Date, time and timestamp values are rebuilt as java.sql types from their raw value
			// field.
			ret = new java.sql.Date(((DbDate) dv).value);
		} else if (dv instanceof DbTime) {
			ret = new java.sql.Time(((DbTime) dv).value);
		} else if (dv instanceof DbTimestamp) {
			ret = new java.sql.Timestamp(((DbTimestamp) dv).value);
		} else if (dv instanceof DbInteger) {
			ret = new Integer(((DbInteger) dv).get());
		} else if (dv instanceof DbSmallInt) {
			ret = new Integer(((DbSmallInt) dv).get());
		} else if (dv instanceof DbTinyInt) {
			ret = new Integer(((DbTinyInt) dv).get());
		} else if (dv instanceof DbBit) {
			ret = new Boolean(((DbBit) dv).get());
		} else {
			// Any type not matched above, DbChar included, becomes its string form.
			ret = dv.toString();
		}
		return ret;
	}
	/**
	 * Builds the platform data once, guarded by isDataReady, and returns a new model on every
	 * call. If the first dataset has no X values it returns null before setting data ready, so the
	 * next call tries to build again.
	 */
	ChartDataSetModel createDataSetModel() {
		if (!platform.isDataReady()) {
			DSChartDataset[] dss = getChartDatasets();
			int size = dss.length;
			int xOrder = 0;
			int zOrder = 0;
			// In a 3D chart X holds the series and Z the categories (see setCategories below), so
			// the group format and the series encoding trade places.
			if (!dss[0].is3D()) {
				encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
				encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			} else {
				encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
				encodingX = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			}
			boolean isGotoDetail = ((Boolean) platform.getPropertyByName("GotoDetail").getObject()).booleanValue();
			if(isGotoDetail) {
				Hashtable valueMap = new Hashtable();
				platform.setStringValueMap(valueMap);
				fillStringValueMap(dss[0].vXValues, dss[0].vZValues, dss[0].vXGroupValues, dss[0].vZGroupValues);
				// A Z group index other than -1 means two grouping levels; the platform's X index
				// then takes the dataset's Z index and the reverse.
				if(dss[0].zGroupIndex != -1) {
					platform.setXGroupIndex(dss[0].zGroupIndex);
					platform.setZGroupIndex(dss[0].xGroupIndex);
				} else {
					platform.setXGroupIndex(dss[0].xGroupIndex);
				}
			}
			// If a sort property is missing or not a Number, the exception is only traced and the
			// order stays 0, the original order.
			try {
				if (dss[0].is3D()) {
					zOrder = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
					xOrder = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
				} else {
					xOrder = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
				}
			} catch (Exception e) {
				JRLog.trace(2, e);
			}
			Vector vX = new Vector();
			Vector vZ = new Vector();
			Vector[] vd = new Vector[size];
			Vector vVect = new Vector();
			Object[] adata = dss[0].getX(encodingX);
			if (adata == null || adata.length < 1) {
				return null;
			}
			int[] threeSort = sort(adata, xOrder);
			// Repeats the fill when the map built above is still empty once getX has run.
			if (isGotoDetail && platform.getStringValueMap().size() == 0) {
				Hashtable valueMap = new Hashtable();
				platform.setStringValueMap(valueMap);
				fillStringValueMap(dss[0].vXValues, dss[0].vZValues, dss[0].vXGroupValues, dss[0].vZGroupValues);
				if(dss[0].zGroupIndex != -1) {
					platform.setXGroupIndex(dss[0].zGroupIndex);
					platform.setZGroupIndex(dss[0].xGroupIndex);
				} else {
					platform.setXGroupIndex(dss[0].xGroupIndex);
				}
			}
			for (int i = 0; i < adata.length; i++) {
				vX.addElement(getChartData((DbValue) adata[threeSort[i]]));
			}
			Object[] adata1 = null;
			if (dss[0].is3D()) {
				adata1 = dss[0].getZ(encodingZ);
			}
			// sort returns null for a null adata1, so series is only read when Z values exist.
			int[] series = sort(adata1, zOrder);
			if (adata1 != null) {
				for (int i = 0; i < adata1.length; i++) {
					vZ.addElement(getChartData((DbValue) adata1[series[i]]));
				}

			}
			Vector datas;
			Object[] sdata;
			for (int i = 0; i < size; i++) {
				DSChartDataset ds = dss[i];
				vd[i] = new Vector();
				// Each cube row follows the sorted X order and each column the sorted Z order.
				// Example: with X order [1,0] and Z order [2,0,1], row 0 is getY(1) taken at
				// elements 2, 0 and 1.
				if (ds.is3D()) {
					for (int row = 0; row < adata.length; row++) {
						sdata = ds.getY(threeSort[row]);
						datas = new Vector();
						for (int col = 0; col < sdata.length; col++) {

							datas.addElement(getChartData((DbValue) sdata[series[col]]));
						}
						vd[i].addElement(datas);
					}
				} else {
					// Non-3D: a single row from getY(0), reordered by the X permutation.
					sdata = ds.getY(0);
					datas = new Vector();
					for (int col1 = 0; col1 < sdata.length; col1++) {

						datas.addElement(getChartData((DbValue) sdata[threeSort[col1]]));
					}
					vd[i].addElement(datas);
				}
				// vVect gets one entry per dataset, that is, one per value name.
				vVect.add(vd[i]);
			}

			platform.setDataCube(vVect);
			if(dss[0].is3D()) {
				platform.setCategories(vZ);
				platform.setSerieses(vX);	
			} else {
				platform.setCategories(vX);
				platform.setSerieses(vZ);
			}

			// Later calls skip the whole block above and reuse the stored categories, series and
			// cube.
			platform.setDataReady(true);
		}

		// For on-demand loading the string value map is rebuilt on each call.
		if (platform.isOnDemandAndInherit()) {
			loadOnDemandValues();
		}

		// From here on the code runs on every call, whether or not the data was just built.
		ChartDefaultValueMap de = new ChartDefaultValueMap();
		ChartDataSetModel dataSetModel = new ChartDataSetModel(platform.getCategories(), platform.getSerieses(), platform
				.getDataCube(), de, def.getChartDataSetInfos(), def.getSeparatingIndex());
		// These four offsets define the data window: category start and end, series start and end.
		int startIndex = ((Number) platform.getPropertyByName("CategoryStartOffset").getObject()).intValue();
		int endIndex = ((Number) platform.getPropertyByName("CategoryEndOffset").getObject()).intValue();

		int startMeasure = ((Number) platform.getPropertyByName("SeriesStartOffset").getObject()).intValue();
		int endMeasure = ((Number) platform.getPropertyByName("SeriesEndOffset").getObject()).intValue();
		dataSetModel.setDataWindow(startIndex, startMeasure, endIndex, endMeasure);

		// With IsBVData the value names and axis names come from the platform; otherwise they come
		// from the chart definition.
		boolean isBV = ((Boolean) platform.getPropertyByName("IsBVData").getObject()).booleanValue();
		if (isBV) {
			dataSetModel.setValuesName(platform.getDisplayValueNames());
		} else {
			dataSetModel.setValuesName(def.getIndexedValueNames());
		}
		dataSetModel.setReverseSeries(((Boolean) platform.getPropertyByName("ReverseSeries").getObject())
				.booleanValue());
		dataSetModel.setReverseCategory(((Boolean) platform.getPropertyByName("ReverseCategory").getObject())
				.booleanValue());

		dataSetModel.setCategoryFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
				"CategoryFilter").getObject()));
		dataSetModel.setSeriesFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
				"SeriesFilter").getObject()));
		dataSetModel.setPrimFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
				"PrimaryDataFilter").getObject()));
		dataSetModel.setSecFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
				"SecondaryDataFilter").getObject()));
		dataSetModel.setHintFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
				"HintFilter").getObject()));
		
		// When the platform has no HintPercentFilter property, a single default entry of "10.00%"
		// is mapped instead.
		if(platform.getPropertyByName("HintPercentFilter") != null) {
			dataSetModel.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter((Vector) platform.getPropertyByName(
					"HintPercentFilter").getObject()));
		} else {
			Vector v = new Vector();
			v.add("10.00%");
			dataSetModel.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter(v));
		}
		
		dataSetModel.setSwapGroup(((Boolean) platform.getPropertyByName("SwapGroup").getObject()).booleanValue());

		String categpryName = null;
		String SeriesName = null;
		if (isBV) {
			categpryName = platform.getCategoryAndSeriesDisplayName()[0];
			SeriesName = platform.getCategoryAndSeriesDisplayName()[1];
		} else {
			categpryName = def.getCategory();
			SeriesName = def.getSeries();
		}
		// Category and series names trade places only for a swapped chart that is not a detail
		// chart.
		if (dataSetModel.isSwapGroup() && !def.isDetail()) {
			dataSetModel.setCategoryNmae(SeriesName);
			dataSetModel.setSeriesN(categpryName);
		} else {
			dataSetModel.setCategoryNmae(categpryName);
			dataSetModel.setSeriesN(SeriesName);
		}
		dataSetModel.setDetail(def.isDetail());
		dataSetModel.init();
		return dataSetModel;
	}

	/**
	 * Creates one dataset per runtime value name. Each is bound to the row's data stream when the
	 * chart sits in a table cell, otherwise to the section's stream, then filled by that stream's
	 * communicator, and finally initZ applies the group value format.
	 */
	public DSChartDataset[] getChartDatasets() {
		boolean isSameLevel = false;
		Propertiable p = platform.getPropertyByName("SameLevel");
		String encoding = (String) platform.getPropertyByName("GroupValueFormat").getObject();
		if (p != null) {
			isSameLevel = ((Boolean) p.getNormalObject()).booleanValue();
		}
		Vector category = null;
		Vector series = null;
		Vector valuesN = null;
		String categoryName = null;
		String seriesName = null;
		String[] values = null;

		category = (Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject();
		series = (Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject();
		valuesN = (Vector) platform.getPropertyByName("RuntimeValue").getNormalObject();

		// Alias names, when present, take the place of the runtime category and series vectors.
		if (platform.hasAliasName()) {
			category = platform.getAliasCategory();
			series = platform.getAliasSeries();
		}
		// With no series, seriesName stays null and the last boolean passed to each dataset is
		// false.
		if (series != null && series.size() > 0) {
			seriesName = ((String) series.elementAt(0)).toUpperCase();
		}
		if (category != null && category.size() > 0) {
			categoryName = ((String) category.elementAt(0)).toUpperCase();
		} else {
			categoryName = "";
		}
		// Without value names the array is empty, so no datasets are created.
		if (valuesN == null || valuesN.size() <= 0) {
			values = new String[0];
		} else {
			values = new String[valuesN.size()];
			for (int i = 0; i < valuesN.size(); i++) {
				values[i] = (String) valuesN.get(i);
			}
		}
		int size = values.length;
		DSChartDataset[] ds = new DSChartDataset[size];
		DSContainer tmp = null;
		DSTableCell cell = null;
		DSTableRow row = null;
		DSDataStreamable stream;
		tmp = (DSContainer) platform.getParent();
		if (tmp instanceof DSTableCell) {
			cell = (DSTableCell) tmp;
			row = (DSTableRow) cell.getParent();
			stream = row.getDataStream();
		} else {
			stream = platform.getSection().getDataStream();
		}
		String tempSerieseName = null;
		for (int i = 0; i < size; i++) {
			if (seriesName != null)
				tempSerieseName = seriesName.toUpperCase();
			if (categoryName != null)
				categoryName = categoryName.toUpperCase();
			else
				categoryName = "";
			// The fourth argument is the negation of def.isDetail().
			ds[i] = new DSChartDataset(categoryName, values[i], tempSerieseName, !def.isDetail(), true,
					(tempSerieseName != null && tempSerieseName.length() != 0), null);
			if (row != null) {
				ds[i].setDSSection(row);
			} else {
				ds[i].setDSSection(platform.getSection());
			}
			if (isSameLevel) {
				ds[i].setSLevel(isSameLevel);
			}
			stream.getCommunicator().makeChartDataset(stream.getSubIndex(), ds[i]);
			ds[i].initZ(encoding);
		}
		return ds;
	}

	/**
	 * Array form of the index-permutation bubble sort: returns null for null input and the
	 * identity order for sortType 0; 1 is ascending and 2 descending.
	 */
	protected int[] sort(Object[] vdep, int sortType) {
		// bubble
		int[] index = null;
		if (vdep != null) {
			boolean change = true;
			int tmp;
			int len = vdep.length;
			int arraylen = 0;
			index = new int[len];
			for (int i = 0; i < len; i++) {
				index[i] = i;
			}
			if (sortType == 0) {
				return index;
			}
			while (change) {
				change = false;
				for (int i = 0; i < len - 1; i++) {
					// Compares the values the current permutation points to, not the slots, so
					// each pass works on the order built so far.
					int res = ((DbValue) vdep[index[i]]).compareTo((DbValue) vdep[index[i + 1]]);
					if (sortType == 1 && res == 1 || sortType == 2
							&& res == -1) {
						tmp = index[i];
						index[i] = index[i + 1];
						index[i + 1] = tmp;
						change = true;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Builds every dataset and returns only the first, or null when there are no value names.
	 */
	public DSChartDataset getChartDataset() {
		DSChartDataset[] dss = getChartDatasets();
		if (dss.length > 0) {
			return dss[0];
		}
		return null;
	}

	/**
	 * Reads the "Value" property, not the "RuntimeValue" one used by getChartDatasets.
	 */
	public String[] getYNames() {
		Vector valuesN = (Vector) platform.getPropertyByName("Value").getNormalObject();
		int size = valuesN.size();
		String[] values = new String[size];
		for (int i = 0; i < size; i++) {
			values[i] = (String) valuesN.elementAt(i);
		}
		return values;
	}

	public ChartDefinition getChartDefinition() {
		return def;
	}
	
	/**
	 * Maps the text of each X and Z value to the group value at the same position. Character
	 * values are first re-encoded with the axis encoding, so the keys follow that encoding. Null
	 * values give no key and are skipped. Z entries overwrite X entries with the same text, and
	 * later duplicates overwrite earlier ones. Does nothing when the platform has no map.
	 */
	private void fillStringValueMap(Vector vxValues, Vector vzValues, Vector vxGroupValues, Vector vzGroupValues) {
		Hashtable map = platform.getStringValueMap();
		Object key = null;
		if(map != null) {
			DbValue tempValue = null;
			Object format = null;
			Object origData = null;
			if(vxValues != null) {
				for(int i = 0; i < vxValues.size(); i ++) {
					tempValue = (DbValue)vxValues.elementAt(i);
					if(tempValue instanceof DbChar) {
						format = format(tempValue, encodingX);
					} else {
						format = tempValue;
					}
					key = DSChartDataLoader.getChartData((DbValue)format);
					if(key != null) {
						map.put(key.toString(), vxGroupValues.get(i));	
					}
					
				}
			}
			if(vzValues != null) {
				for(int i = 0; i < vzValues.size(); i ++) {
					tempValue = (DbValue)vzValues.elementAt(i);
					if(tempValue instanceof DbChar) {
						format = format(tempValue, encodingZ);
					} else {
						format = tempValue;
					}
					key = DSChartDataLoader.getChartData((DbValue)format);
					if(key != null) {
						map.put(key.toString(), vzGroupValues.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Wraps the encoded text of obj in a new DbChar; getChartData then turns that back into its
	 * string form for use as a key.
	 */
	private DbValue format(Object obj, String encoding) {
		CharBinaryFormat m_format = new CharBinaryFormat(encoding);
		DbChar dc = new DbChar(m_format.format(obj.toString()));
		DbValue val = null;
		val = (DbValue)dc;
		DbValue realValue = val;
		return realValue;
	}
	
	/**
	 * Asks the stream's communicator to fill a new dataset with string values, then resets both
	 * encodings, replaces the platform's map and sets the group indices, the same way
	 * createDataSetModel does for drill-through.
	 */
	private void  loadOnDemandValues() {
		DSContainer fd = null;
		DSTableCell cell = null;
		DSTableRow row = null;

		fd = (DSContainer) platform.getParent();
		DSDataStreamable ds;
		if (fd instanceof DSTableCell) {
			cell = (DSTableCell) fd;
			row = (DSTableRow) cell.getParent();
			ds = row.getDataStream();
		} else {
			ds = platform.getSection().getDataStream();
		}
		DSChartDataset dss;
		if (row != null) {
			dss = new DSChartDataset();
			dss.setDSSection(row);
		} else {
			dss = new DSChartDataset(platform.getSection());
		}
		// A non-null series in the definition forces the 3D layout before the fill, which also
		// decides which encoding X and Z use below.
		if(def.getSeries() != null) {
			dss.b3D = true;
		}
		ds.getCommunicator().makeChartStringValue(dss);
		if (!dss.b3D) {
			encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
		} else {
			encodingZ = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			encodingX = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
		}
		Hashtable valueMap = new Hashtable();
		platform.setStringValueMap(valueMap);
		fillStringValueMap(dss.vXValues, dss.vZValues, dss.vXGroupValues, dss.vZGroupValues);
		if(dss.zGroupIndex != -1) {
			platform.setXGroupIndex(dss.zGroupIndex);
			platform.setZGroupIndex(dss.xGroupIndex);
		} else {
			platform.setXGroupIndex(dss.xGroupIndex);
		}
	}
}
