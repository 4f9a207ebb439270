/*
 * Holds the definition of a chart's data: a category field, a series field and, for each chart
 * type, a list of value names on a primary or secondary axis. The two axis maps, keyed by type,
 * and datasetSequence are kept in step so that every primary type comes before any secondary one;
 * a sequence position below y1Datasets.size() therefore means the primary axis. Each added type is
 * checked for combination with the first type, for its value count and for its coordinate kind
 * against the kind its axis already holds. The readers flatten the lists in sequence order, and
 * writeToString and readFromString round-trip the state as one comma-separated string.
 */
package chart;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ChartDefinition {
	
	/**
	 * Magic and version are written as the first two tokens, and readFromString skips them without
	 * checking them.
	 */
	public static String Magic = "ChartDefinition";
	
	public static int version = 256;
	
	private String category;
	
	private String series;
	
	/**
	 * Maps a type name to its list of value names on the primary axis. The overload of addType
	 * without values stores null as the list.
	 */
	private Map y1Datasets;

	private Map y2Datasets;

	/**
	 * Holds the type names in display order, with primary types first and then secondary ones.
	 */
	private List datasetSequence;

	/**
	 * The value 0 means the axis has no type. Otherwise it holds a code from coordinateOf, where
	 * bit 0x100 marks a 3D effect.
	 */
	private int primaryCoordinate = 0;

	private int secondaryCoordinate = 0;

	private boolean detail;
	
	private boolean bvData;
	
	/**
	 * As an encode replacement this yields a caret followed by the comma's hex code. As a decode
	 * pattern, the backslash makes the caret literal.
	 */
	private static final String commaEscape = "\\^" + Integer.toHexString(','); 

	/**
	 * A caret followed by "0" stands for a null value in the serialized string.
	 */
	private static final String nullMarker = "^" + Integer.toHexString(0); 
	
	public ChartDefinition() {
		this(null, null);
	}
	
	public ChartDefinition(String category, String series) {
		this.category = category;
		this.series = series;
		y1Datasets = new HashMap();
		y2Datasets = new HashMap();
		datasetSequence = new ArrayList();
	}

	/**
	 * Runs its checks in this order: duplicate on the chosen axis, combination with the first
	 * type, secondary-axis rules, then coordinate. Each failure throws before the sequence or the
	 * maps change.
	 */
	public void addType(String type, boolean coordiante, int index) {
		if (coordiante) {
			if (y2Datasets.containsKey(type))
				throw new IllegalArgumentException("The Chart type has been existed in secondary axis!");
		} else {
			if (y1Datasets.containsKey(type))
				throw new IllegalArgumentException("The Chart type has been existed in primary axis!");
		}
		validatePreviousType();
		int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(type);
        if (coordiante)
            validateSecondaryAxis(typeIndex);
		// applyCoordinate is the only check that changes state, so it runs last. With index -1, a
		// primary type is inserted at the current primary count. For example, adding P2 to [P1,
		// S1] gives [P1, P2, S1].
		applyCoordinate(typeIndex, coordiante);
        // index -1 appends to the end of the type's axis group; any other value inserts at that position and shifts later entries.
        if(index == -1)
            datasetSequence.add(coordiante ? datasetSequence.size() : y1Datasets.size(), type);
        else
            datasetSequence.add(index, type);
		// The map entry is added after the sequence insert because the -1 position must use
		// y1Datasets.size() before the new key counts.
		if (coordiante)
			y2Datasets.put(type, null);
		else
			y1Datasets.put(type, null);
	}
	
	public void addType(String type, boolean coordiante) {
	    addType(type, coordiante, -1);
	}
	
	public void addType(String type, List values, boolean coordiante) {
	    addType(type, values, coordiante, -1);
	}

	/**
	 * When the type already exists, the new values are appended to the old list and nothing else
	 * changes.
	 */
	public void addType(String type, List values, boolean coordiante, int index) {
		if (coordiante) {
			if (y2Datasets.containsKey(type))
				((List) y2Datasets.get(type)).addAll(values);
		} else {
			if (this.y1Datasets.containsKey(type))
				((List) y1Datasets.get(type)).addAll(values);
		}
		if ((coordiante ? y2Datasets : y1Datasets).containsKey(type))
			return;
		validatePreviousType();
		int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(type);
		// The new list is validated against the type's value rules before any coordinate or
		// sequence change.
		validateValues(typeIndex, values);
		if (coordiante)
			validateSecondaryAxis(typeIndex);
		applyCoordinate(typeIndex, coordiante);
		if(index == -1)
		    datasetSequence.add(coordiante ? datasetSequence.size() : y1Datasets.size(), type);
		else
		    datasetSequence.add(index, type);
		if (coordiante)
			y2Datasets.put(type, values);
		else
			y1Datasets.put(type, values);
	}

	/**
	 * Captures the old list, checks the new type's coordinate and values, and notes the old
	 * position. It then removes the old type and re-adds the new one at that same slot.
	 */
	public void changeType(String fromType, String toType, boolean coordinate) {
	    List datasets = null;
	    if (coordinate) {
            datasets = (List) y2Datasets.get(fromType);
        } else {
            datasets = (List) y1Datasets.get(fromType);
        }
	    // With at least two types, the new type's coordinate is checked against what remains. When
	    // the old type is alone on its axis, that axis's code is cleared first.
	    if(datasetSequence.size() >= 2)
	    	resetAndApplyCoordinate(toType, coordinate);
	    if (datasets != null && datasets.size() > 0) {
	    	int valueCnt = datasets.size();
	    	int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(toType);
	    	validateValues(typeIndex, datasets);
	    }
        // The same type name can sit on both axes, and its primary entry comes first in the
        // sequence. So the secondary lookup searches from the end and the primary lookup from the
        // start.
        int sequenceIndex = -1;
        if(coordinate)
            sequenceIndex = datasetSequence.lastIndexOf(fromType);
        else
            sequenceIndex = datasetSequence.indexOf(fromType);
	    removeType(fromType, coordinate);
	    // An empty or missing list goes through the overload without values. Otherwise the old
	    // list moves to the new type.
	    if(datasets == null || datasets.size() == 0)
	        addType(toType, coordinate, sequenceIndex);
	    else
	        addType(toType, datasets, coordinate, sequenceIndex);
	}
	
	/**
	 * Clears the axis's code only when that axis holds a single type, then applies the target
	 * type's coordinate. With several types on the axis, the new type must match the existing
	 * kind.
	 */
	private void resetAndApplyCoordinate(String toType, boolean coordinate) {
		int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(toType);
		if(coordinate){
			if(y2Datasets.size() == 1){
		    	secondaryCoordinate = 0;
			}
		}else {
			if(y1Datasets.size() == 1){
				primaryCoordinate = 0;
			}
		}
		applyCoordinate(typeIndex, coordinate);
	}

	/**
	 * When an axis becomes empty its code returns to 0, so a type of another coordinate kind can
	 * be added there later.
	 */
	public void removeType(String type, boolean secondary) {
	    int index = -1;
		if (secondary) {
		    index = datasetSequence.lastIndexOf(type);
			y2Datasets.remove(type);
			if(y2Datasets.size() == 0){
		    	secondaryCoordinate = 0;
		    }
		} else {
            index = datasetSequence.indexOf(type);
            y1Datasets.remove(type);
            if(y1Datasets.size() == 0){
		    	primaryCoordinate = 0;
		    }
		}
        if (index != -1)
            datasetSequence.remove(index);
	}

	/**
	 * Checks only the first sequence entry: it must have effect 0 and a primary type of 0, 1, 2,
	 * 3, 8, 9 or 10, or no further type may be added. An empty sequence passes.
	 */
	private void validatePreviousType() {
		if (datasetSequence.size() > 0) {
			int typeIndex = ChartPropertyValues .mapTypeFromStrToInt((String) datasetSequence.get(0));
			int rowCol = ChartTypeInfo.getEffect(typeIndex);
			int prim = ChartTypeInfo.getPrimType(typeIndex);
			boolean noCombo = rowCol == 0
					&& (prim == 0 
							|| prim == 1
							|| prim == 2
							|| prim == 3
							|| prim == 10
							|| prim == 8
							|| prim == 9);
			if (!noCombo)
				throw new IllegalArgumentException(
						"The previous type can not be comb chart!");

		}
	}
	/**
	 * A secondary-axis type must have effect 0 and a primary type of 0, 1, 2, 3, 8, 9 or 10.
	 */
	public void validateSecondaryAxis(int typeIndex) {
		int rowCol = ChartTypeInfo.getEffect(typeIndex);
		int prim = ChartTypeInfo.getPrimType(typeIndex);
		boolean available = rowCol == 0
				&& (prim == 0 
						|| prim == 1
						|| prim == 2
						|| prim == 3
						|| prim == 8
						|| prim == 9
						|| prim == 10);
		if (!available)
			throw new IllegalArgumentException(
					"can not set current dataset to Y2 axis.");
	}

	/**
	 * Replaces the value list under the key without validation, and leaves the sequence and
	 * coordinates as they are.
	 */
	public void changeDatasetOrder(String type, List values, boolean secondary) {
		if (secondary)
			y2Datasets.put(type, values);
		else
			y1Datasets.put(type, values);
	}

	/**
	 * Validates the list for the type, then replaces any previous list under that key.
	 */
	public void addValuesToExistType(String type, List values, boolean secondary) {
		int typeIndex = ChartPropertyValues.mapTypeFromStrToInt(type);
		validateValues(typeIndex, values);
		if (secondary)
			y2Datasets.put(type, values);
		else
			y1Datasets.put(type, values);
	}

	/**
	 * Enforces value counts per type. For example, primary type 10 with subtype 256 accepts
	 * exactly 3 values, so a list of 4 throws.
	 */
	private void validateValues(int typeIndex, List values) {
		int rowCol = ChartTypeInfo.getEffect(typeIndex);
		int prim = ChartTypeInfo.getPrimType(typeIndex);
		
		int valueCnt = values.size();
		boolean canAdd = false;
		String error = null;
		// The effect test comes first, so any type with effect 4096 needs exactly one value
		// whatever its primary type.
		if(rowCol == 4096){
			if(valueCnt == 1)
				canAdd = true;
			else
				error = "You must choose only 1 value for current effect 3d type.";
		} else if(prim == 8) {
			if(valueCnt >= 1)
				canAdd = true;
			else
				error = "You must chose 1 value at least for current type.";
		} else if(prim == 9) {
			if(valueCnt >= 2)
				canAdd = true;
			else
				error = "You must chose 2 values at least for current type";
		} else if (prim == 10) {
			if(this.series != null) {
				error = "You can not add series group for current type";
			} else {
				int cachedSubType = ChartTypeInfo.getSubType(typeIndex);
				// Type 10 also rejects any series field. A subtype other than the three listed
				// leaves canAdd false, so the call throws with a null message.
				switch(cachedSubType) {
				case 0: 
					if(valueCnt == 4)
						canAdd = true;
					else
						error = "You must chose only 4 values for current type";
					break;
				case 256:
					if(valueCnt == 3)
						canAdd = true;
					else
						error = "You must chose only 3 values for current type";
					break;
				case 512:
					if (valueCnt == 2)
						canAdd = true;
					else
						error = "You must chose only 2 values for current type";
					break;
				}
			}
		} else {
			if(valueCnt >= 0)
				canAdd = true;
			else 
				error = "You must chose 1 value at least for current type";
		}
		if(!canAdd)
			throw new IllegalArgumentException(error);
	}

	/**
	 * Sets or confirms the axis code for the type's coordinate kind, and throws when the kind
	 * cannot coexist with the current codes.
	 */
	private void applyCoordinate(int typeIndex, boolean secondary)
			throws IllegalArgumentException {
		int chartCoordinateType = coordinateOf(typeIndex);

		boolean rtv = false;
		switch (chartCoordinateType) {
		case 1:
			// Kinds 1 and 2 are refused while either axis holds kind 3. Otherwise the target axis
			// must be unused or already of the same kind.
			if (primaryCoordinate == 3 || secondaryCoordinate == 3)
				rtv = false;
			else {
				if (secondary) {
					if (secondaryCoordinate == 0 || secondaryCoordinate == 1) {
						secondaryCoordinate = 1;
						rtv = true;
					}
				} else {
					if (primaryCoordinate == 0 || primaryCoordinate == 1) {
						primaryCoordinate = 1;
						rtv = true;
					}
				}
			}
			break;
		case 2:
			if (primaryCoordinate == 3 || secondaryCoordinate == 3)
				rtv = false;
			else {
				if (secondary) {
					if (secondaryCoordinate == 0 || secondaryCoordinate == 2) {
						secondaryCoordinate = 2;
						rtv = true;
					}
				} else {
					// On the primary axis, kind 2 may also join an axis at kind 1, which then
					// stays 1. The secondary axis accepts kind 2 only when it is 0 or 2.
					if (primaryCoordinate == 0 || primaryCoordinate == 2)
						primaryCoordinate = 2;
					if (primaryCoordinate == 1 || primaryCoordinate == 2)
						rtv = true;
				}
			}
			break;
		case 3:
			// Kind 3 needs both axes unused or already at 3.
			if (primaryCoordinate == 0 || primaryCoordinate == 3)
				if (secondaryCoordinate == 0 || secondaryCoordinate == 3) {
					if (secondary)
						secondaryCoordinate = 3;
					else
						primaryCoordinate = 3;
					rtv = true;
				}
			break;
		case 4:
			// Kinds 4, 5, 6, 257 and 258 need an unused primary axis, and they set the secondary
			// code to 0.
			if (primaryCoordinate == 0) {
				primaryCoordinate = 4;
				secondaryCoordinate = 0;
				rtv = true;
			}
			break;
		case 5:			
			if (primaryCoordinate == 0) {
				primaryCoordinate = 5;
				secondaryCoordinate = 0;
				rtv = true;
			}
			break;
		case 6:			
			if (primaryCoordinate == 0) {
				primaryCoordinate = 6;
				secondaryCoordinate = 0;
				rtv = true;
			}
			break;
		case 257:
			if (primaryCoordinate == 0) {
				primaryCoordinate = 257;
				secondaryCoordinate = 0;
				rtv = true;
			}
			break;
		case 258:
			if (primaryCoordinate == 0) {
				primaryCoordinate = 258;
				secondaryCoordinate = 0;
				rtv = true;
			}
			break;
		// Any other code throws here, including 0 from an unmapped primary type and 3D codes
		// beyond 257 and 258.
		default:
			throw new IllegalArgumentException("unknown type, please check!");
		}

		if (!rtv)
			throw new IllegalArgumentException("incompatible coordinate for this type.");
	}

	/**
	 * Maps a primary type to a coordinate kind and adds 0x100 for effect 4096. For example,
	 * primary type 1 with effect 4096 gives 2 | 0x100 = 258.
	 */
	private int coordinateOf(int typeIndex) {
		int coordinate = 0;
		int rowCol = ChartTypeInfo.getEffect(typeIndex);
		int prim = ChartTypeInfo.getPrimType(typeIndex);
		switch (prim) {
		case 0:
		case 2:
		case 3:
		case 7:
		case 10:
			coordinate = 1;
			break;
		case 1:
			coordinate = 2;
			break;
		case 4:
			coordinate = 5;
			break;
		case 5:
			coordinate = 4;
			break;
		case 6:
			coordinate = 6;
			break;
		case 8:
		case 9:
			coordinate = 3;
			break;
		}
		// 3D效果标记在坐标系类型的0x100位
		if (rowCol == 4096)
			coordinate = coordinate | 0x100;
		return coordinate;
	}

	/**
	 * 获取图形生成过程中的坐标系信息。
	 */
	public void getCoordinateInfo(ChartRenderInfo info) {
		// Creates a render layer only for an axis whose code is non-zero. The 3D flag is read from
		// the primary code alone.
		if(primaryCoordinate != 0) {
			info.createPrimaryLayer();
			applyLayer(info.primLayer, primaryCoordinate);
			info.is3DEffect = this.is3DEffect();
		}
		if(secondaryCoordinate != 0) {
			info.createSecondLayer();
			applyLayer(info.secLayer, secondaryCoordinate);
		}
	}
	/**
	 * The 3D codes fold onto kinds 1 and 2, and codes 5 and 6 become layer types 0 and 5. Only
	 * kinds 1, 2 and 3 get a wall, and an unlisted code leaves the layer unchanged.
	 */
	private void applyLayer(ChartRenderInfo.ChartLayerRenderInfo layer, int coordinateType){
		switch(coordinateType) {
			case 1 : 
			case 257: 
				layer.setCoordinateType(1);
				layer.setHasWall(true);
				break;
			case 2 :
			case 258: 
				layer.setCoordinateType(2);
				layer.setHasWall(true);
				break;
			case 3:
				layer.setCoordinateType(3);
				layer.setHasWall(true);
				break;
			case 4:
				layer.setCoordinateType(4);
				break;
			case 5:
				layer.setCoordinateType(0);
				break;
			case 6:
				layer.setCoordinateType(5);
				break;
		}
	}
	public boolean is3DEffect() {
		return (primaryCoordinate & 0x100) > 0;
	}

	/**
	 * Entries at or beyond the primary count sit in the secondary part of the sequence, so they
	 * get axis info 1.
	 */
	public ChartDataSetInfo[] getChartDataSetInfos() {
		ChartDataSetInfo[] infos = new ChartDataSetInfo[datasetSequence.size()];
		String key;
		for (int i = 0; i < datasetSequence.size(); i++) {
			key = (String) datasetSequence.get(i);
			infos[i] = new ChartDataSetInfo(ChartPropertyValues .mapTypeFromStrToInt(key));
			if (i >= y1Datasets.size())
				infos[i].setAxisInfo(1);
		}
		return infos;
	}

	/**
	 * Returns the field itself, so changes made through it alter this definition.
	 */
	public List getChartDatasetSequence() {
		return this.datasetSequence;
	}

	/**
	 * Concatenates the value lists in sequence order. For example, A with [a, b] followed by B
	 * with [c] gives [a, b, c].
	 */
	public String[] getIndexedValueNames() {
		List result = new ArrayList();
		List item;
		String key;
		int size = datasetSequence.size();
		int index = this.y1Datasets.size();
		for (int i = 0; i < size; i++) {
			key = (String) datasetSequence.get(i);
			if (i < index)
				item = (List) y1Datasets.get(key);
			else
				item = (List) y2Datasets.get(key);
			result.addAll(item);
		}
		String[] rtv = new String[result.size()];
		for (int i = 0; i < rtv.length; i++)
			rtv[i] = (String) result.get(i);
		return rtv;
	}

	/**
	 * Gives cumulative offsets into the flattened value names. For example, A with 2 values and B
	 * with 3 gives [0, 2, 5], so type i spans from rtv[i] up to rtv[i+1].
	 */
	public int[] getSeparatingIndex() {
		List item;
		String key;
		int[] rtv = new int[datasetSequence.size() + 1];

		rtv[0] = 0;
		int index = y1Datasets.size();
		for (int i = 0; i < datasetSequence.size(); i++) {
			key = (String) datasetSequence.get(i);
			if (i < index)
				item = (List) y1Datasets.get(key);
			else
				item = (List) y2Datasets.get(key);
			rtv[i + 1] = rtv[i] + item.size();
		}

		return rtv;
	}
	
	/**
	 * Writes the tokens in this order: magic, version, category flag and value, series flag and
	 * value, sequence count and names, primary count, then each type's value count and values,
	 * both codes and detail. For example, category "R", no series and type "A" with ["v"] give
	 * "ChartDefinition,256,1,R,0,^0,1,A,1,1,v,..." before the codes.
	 */
	public String writeToString(){
		List values = new ArrayList();
		values.add(Magic);
		values.add(String.valueOf(version));
		values.add((this.category == null) ? "0" : "1");
		values.add(this.category);
		values.add((this.series == null) ? "0" : "1");
		values.add(this.series);
		
		values.add("" + datasetSequence.size());
		values.addAll(datasetSequence);
		
		int scnt = this.y1Datasets.size();
		values.add( "" + scnt);
		List valueList;
		for(int i = 0; i < datasetSequence.size(); i++) {
			String key = (String) datasetSequence.get(i);
			if (i < scnt)
				valueList = (List) y1Datasets.get(key);
			else
				valueList = (List) y2Datasets.get(key);
			values.add("" + valueList.size());
			values.addAll(valueList);
		}
		
		values.add(primaryCoordinate + "");
		values.add(secondaryCoordinate + "");
		values.add(detail + "");
		
		String result = "";
		
		// Each token is encoded before joining, so a comma inside a value cannot split it. No
		// comma follows the last token.
		for(int i = 0; i < values.size() - 1; i++)
			result += encode((String) values.get(i)) + ",";
		
		result += encode((String) values.get(values.size() - 1));
		
		return result;
	}
	
	/**
	 * Reads the layout of writeToString, skipping the magic, the version and both flags; nulls
	 * come back through the marker instead. Any exception is caught and printed, so fields read
	 * before the failure keep their new values.
	 */
	public void readFromString(String data){
		try{
			StringTokenizer tk = new StringTokenizer(data, ",");
			tk.nextToken();
			tk.nextToken();
			tk.nextToken();
			this.category = decode(tk.nextToken());
			tk.nextToken();
			this.series = decode(tk.nextToken());

			int size = Integer.parseInt(tk.nextToken());
			this.datasetSequence = new ArrayList();
			for(int i = 0; i < size; i++)
				datasetSequence.add(decode(tk.nextToken()));

			this.y1Datasets = new HashMap();
			this.y2Datasets = new HashMap();
			List valueList;
			// The stored primary count sends the first separatePoint sequence entries to
			// y1Datasets and the rest to y2Datasets.
			int separatePoint = Integer.parseInt(tk.nextToken());
			for(int i = 0; i < size; i++) {
				String key = (String)datasetSequence.get(i);
				valueList = new ArrayList();
				int len = Integer.parseInt(tk.nextToken());
				for(int j = 0; j < len; j++)
					valueList.add(decode(tk.nextToken()));
				if (i < separatePoint)
					y1Datasets.put(key, valueList);
				else
					y2Datasets.put(key, valueList);
			}
			
			this.primaryCoordinate = Integer.parseInt(tk.nextToken());
			this.secondaryCoordinate = Integer.parseInt(tk.nextToken());
			
			this.detail = Boolean.valueOf(tk.nextToken()).booleanValue();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A null becomes the marker and each comma becomes the escape. decode reverses both.
	 */
	private static final String encode(String value){
		return (value == null) ? nullMarker : value.replaceAll(",", commaEscape);
	}
	
	private static final String decode(String value){
		return value.equals(nullMarker) ? null : value.replaceAll(commaEscape, ",");
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public boolean isDetail() {
		return detail;
	}
    
    public String[] getIndexedFieldNames() {
        return getIndexedValueNames();
    }
    
    /**
     * Copies through the string form, so the copy gets new lists. bvData is not written, so the
     * copy keeps its default of false.
     */
    public ChartDefinition getCopyInstance() {
    	ChartDefinition definition = new ChartDefinition();
    	definition.readFromString(this.writeToString());
    	return definition;
    }

    public Map getY1Datasets() {
	    return y1Datasets;
	}

	public Map getY2Datasets() {
	    return y2Datasets;
	}

	/**
	 * Category, series, detail and bvData are kept.
	 */
	public void clearDataSets() {
	    y1Datasets = new HashMap();
	    y2Datasets = new HashMap();
	    datasetSequence = new ArrayList();
	    primaryCoordinate = 0;
	    secondaryCoordinate = 0;
    }

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * With keepValid set, the category is simply set. Otherwise a null category is replaced by the
	 * first value name, and a non-null one changes nothing.
	 */
	public void setCategory(String category, boolean keepValid) {
        if(keepValid) {
            setCategory(category);
        } else {
            if(category == null) {
                this.category = findFirstValue();
            }
        }
    }
	
	/**
	 * Each inner loop returns on its first element, so the result is the first value of the first
	 * non-empty list in sequence order, or null.
	 */
	private String findFirstValue() {
	    String key = null;
        List item = null;
        int size = this.datasetSequence.size();
        int index = this.y1Datasets.size();
        for(int i = 0; i < size; i++) {
            key = (String) this.datasetSequence.get(i);
            if(i < index) {
                item = (List)y1Datasets.get(key);
                for(int j = 0; j < item.size(); j++) {
                    return (String) item.get(j);
                }
            } else {
                item = (List)y2Datasets.get(key);
                for(int j = 0; j < item.size(); j++) {
                    return (String) item.get(j);
                }
            }
        }
        return null;
    }

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}
	
	public boolean isBVData(){
		return bvData;
	}
	
	public void setBVData(boolean bvData){
		this.bvData = bvData;
	}

    /**
     * Replaces matching value names in place, ignoring case and skipping null entries, then
     * applies the same match to category and series.
     */
    public void processReplaceChartDefinition(String oldValueStr, String newValueStr) {
        String key = null;
        List item = null;
        int size = this.datasetSequence.size();
        int itemSize = 0;
        String eachObject = null;
        int index = this.y1Datasets.size();
        for(int i = 0; i < size; i++) {
            key = (String) this.datasetSequence.get(i);
            if(i < index) {
                item = (List)y1Datasets.get(key);
                itemSize = item.size();
                for(int j = 0; j < itemSize; j++) {
                    eachObject = (String)item.get(j);
                    if(eachObject != null && eachObject.equalsIgnoreCase(oldValueStr)) {
                        item.set(j, newValueStr);
                    }
                }
            } else {
                item = (List)y2Datasets.get(key);
                itemSize = item.size();
                for(int j = 0; j < itemSize; j++) {
                    eachObject = (String)item.get(j);
                    if(eachObject != null && eachObject.equalsIgnoreCase(oldValueStr)) {
                        item.set(j, newValueStr);
                    }
                }
            }
        }
        if(this.category != null && this.category.equalsIgnoreCase(oldValueStr)) {
            this.category = newValueStr;
        }
        if(this.series != null && this.series.equalsIgnoreCase(oldValueStr)) {
            this.series = newValueStr;
        }
    }
}
