/*
 * Supplies a chart's category (x), series (z) and measure (y) arrays by moving one shared cursor
 * record over record indexes gathered while the report runs. Callers first bind a section with
 * setDSSection. They then register x records with addXRecord and, for 3D charts, z records with
 * addZRecord or distinct z values with addZValue. initZ then fixes the z slot list and the per-x
 * slot maps (vzmap), which getValues uses to place each measure. When bReportOrder is false in a
 * 3D chart, getX, getZ and getValues swap the roles of x and z, and text values are re-encoded
 * through format before they are returned.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.CharBinaryFormat;
import jet.util.IntVector;
import jet.util.Propertiable;

public class DSChartDataset extends ChartDefine implements SingleChartDataset
{
	/**
	 * recordIndex and groupLevel are copied from the bound section by setDSSection and stay -1
	 * until then.
	 */
	public int recordIndex = -1;
	public int groupLevel = -1;
	public int xGroupIndex = -1,zGroupIndex = -1;
	/**
	 * leafIndex is read from cell 0 of the section record; branchIndex stays -1 when the template
	 * has no BranchIdx property.
	 */
	public int leafIndex = -1, branchIndex = -1;

	IntVector xRecords = new IntVector(); // x record indexes (first entry is the start record)
	Vector zRecords = null; // one IntVector of z record indexes for each x record
	
	public Groupable groupList;
	boolean samelevel = false;
	/**
	 * Cursor record created from the section record's dependent cursor. Every read moves it with
	 * setRecordIndex and refresh, so each cell is cloned before the next move. It stays unset if
	 * creation failed.
	 */
	JRecord record;
	boolean bFooter = false, bReportOrder=true;
	/**
	 * For each x index, maps the position of a value within that x's z records to its slot in
	 * zValues.
	 */
	Vector vzmap;
	/**
	 * Distinct z values, one per chart slot, built by initZ.
	 */
	Object[] zValues;
	/**
	 * Values pushed in by the add*Value methods; when present they take precedence over reading
	 * the cursor, and vZGroupValues grows in step with vZValues.
	 */
	Vector vZValues, vXValues, vZGroupValues, vXGroupValues;

	public DSChartDataset() {
	}	

	public DSChartDataset(String x, String y, String z, boolean xgroup, boolean zgroup, boolean b3d, Object obj) {
		super(x,y,z,xgroup,zgroup,b3d,obj);
	}

	public DSChartDataset(ChartDefine define) {
		super(define.x, define.y, define.z, define.xGroup, define.zGroup, define.b3D, define.owner);
	}

	public DSChartDataset(DSSection section){
		setDSSection(section);
	}
	
    /**
     * Binds this dataset to a report section: copies its position, takes a cursor record and marks
     * whether the section is one of the footer types. A DSException while creating the cursor
     * record is logged and leaves record unset.
     */
    public void setDSSection(DSSection section){
		recordIndex = section.recordIndex;
		groupLevel = section.groupLevel;
		JRecord r = section.getRecord();
		groupList = r.getRecordModel().getGroupable();
		leafIndex = ((DbNumber)r.getCell(0)).intValue();
		try {
			record = r.getDependCursor().createRecord();
		} catch(DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
				JRLog.trace(5, "this dbbufferCursor is:"+r.getDependCursor());
			}
		}
		bFooter = section.getObjectType() == 518 
			|| section.getObjectType() == 516
			|| section.getObjectType() == 2562;

		Propertiable prop = section.getTemplate().getPropertyByName("BranchIdx");
		if(prop!=null) branchIndex = ((Integer)prop.getNormalObject()).intValue();
	}

    /**
     * Same binding for a table row; only the footer object types and the error reporting (a stack
     * trace instead of JRLog) differ.
     */
    public void setDSSection(DSTableRow section){
		recordIndex = section.getRecordIndex();
		groupLevel = section.getGroupLevel();
		JRecord r = section.getRecord();
		groupList = r.getRecordModel().getGroupable();
		leafIndex = ((DbNumber)r.getCell(0)).intValue();
		try {
			record = r.getDependCursor().createRecord();
		} catch(DSException e) {
			e.printStackTrace();
		}
		bFooter = section.getObjectType() == 16777221 
			|| section.getObjectType() == 16777219;

		Propertiable prop = section.getTemplate().getPropertyByName("BranchIdx");
		if(prop!=null) branchIndex = ((Integer)prop.getNormalObject()).intValue();
	}

	public void setReportOrder(boolean order){
		this.bReportOrder = order;
	}

	public boolean isFooter() {
		return bFooter;
	}

	@Override
	public boolean is3D() {
		return b3D;
	}

	/**
	 * Builds the distinct z value list when none was pushed through addZValue. For each x index it
	 * collects the z column values, appends unseen ones (compared with equals) and records in
	 * vzmap where each one lands. Example: x0 yields A,B and x1 yields B,C, which gives zValues
	 * A,B,C and maps [0,1] and [1,2]. It returns early, leaving zValues unchanged, when getX
	 * yields null.
	 */
	public void initZ(String encoding) {
		this.encoding = encoding;
		int flag = 0;
		if (b3D) {
			Vector vz = vZValues;
			if (vZValues == null) {
				vz = new Vector<Object>();
				Object[] xValues = getX(this.encoding);
				if (xValues == null) return;
				int xNum = xValues.length;
				vzmap = new Vector<IntVector>(xNum);
				for (int i=0; i<xNum; i++) {
	                Object[] values = collectValues(i, z);
					IntVector maps = new IntVector();
					for (int j=0; j<values.length; j++) {
						int index = vz.indexOf(values[j]);
						if (index == -1) {
							// flag marks that values came from collectValues, which already
							// formats DbChar values, so the final loop skips a second format.
							flag = 1;
							vz.addElement(((DbValue)values[j]).clone());
							index = vz.size()-1;
						}
						maps.addElement(index);
					}
					vzmap.addElement(maps);
				}
			}
			zValues = new Object[vz.size()];
			for (int i=0; i<zValues.length; i++) {
				zValues[i] = vz.elementAt(i);
				if (flag == 0 && zValues[i] instanceof DbChar) zValues[i] = format(zValues[i]);
			}
		}
	}

	/**
	 * Same as initZ(String) but uses the stored encoding and always formats text z values,
	 * including those collectValues already formatted.
	 */
	public void initZ() {
		if (b3D) {
			Vector vz = vZValues;
			if (vZValues == null) {
				vz = new Vector<Object>();
				Object[] xValues = getX(encoding);
				if (xValues == null) return;
				int xNum = xValues.length;
				vzmap = new Vector<IntVector>(xNum);
				for (int i=0; i<xNum; i++) { 
	                Object[] values = collectValues(i, z);
					IntVector maps = new IntVector();
					for (int j=0; j<values.length; j++) {
						int index = vz.indexOf(values[j]);
						if (index == -1) {
							vz.addElement(((DbValue)values[j]).clone());
							index = vz.size()-1;
						}
						maps.addElement(index);
					}
					vzmap.addElement(maps);
				}
			}
			zValues = new Object[vz.size()];
			for (int i=0; i<zValues.length; i++) {
				zValues[i] = vz.elementAt(i);
				if (zValues[i] instanceof DbChar) zValues[i] = format(zValues[i]);
			}
		}
	}

	public void addXValue(DbValue value) {
		if (vXValues == null) vXValues = new Vector<Object>();
		vXValues.addElement(value.clone());
	}

	/**
	 * For 3D charts this also opens an empty z record list, so zRecords stays index-aligned with
	 * xRecords and addZRecord(x, ...) can address it.
	 */
	public void addXRecord(int n) {
		xRecords.addElement(n);
		if (b3D) {
			if (zRecords == null) zRecords = new Vector<Object>();
			zRecords.addElement(new IntVector());
		}
	}

	/**
	 * Requires addXRecord to have created entry x. How the list is read (start plus count, gaps,
	 * or absolute indexes) is decided in collectValues.
	 */
	public void addZRecord(int x, int v) {
		((IntVector)zRecords.elementAt(x)).addElement(v);
	}

	/**
	 * Places value into a z slot for x index x and keeps vzmap[x] in step. A slot equal to value
	 * is reused unless this x already uses it; in that case the next equal slot not used by x is
	 * tried, and a new slot is appended if none is left. A new slot is also appended whenever x
	 * has more z records than there are slots. Example: with slots [A,A], an x with two records
	 * that adds A twice gets slots 0 and then 1.
	 */
	public void addZValue(int x, DbValue value, DbValue group) {
		if (vZValues == null) {
			vZValues = new Vector<Object>();
			vZGroupValues = new Vector<Object>();
		}
		if (vzmap == null) vzmap = new Vector<IntVector>();
		// vzmap grows by at most one entry here, so x indexes must arrive in order starting at 0.
		if (vzmap.size() <= x) vzmap.addElement(new IntVector());
		IntVector maps = (IntVector)vzmap.elementAt(x);
		int index = vZValues.indexOf(value);
		int yrecords = ((IntVector)zRecords.elementAt(x)).size();
		if (index == -1 || yrecords > vZValues.size()) {
			vZValues.addElement(value.clone());
			index = vZValues.size()-1;
			vZGroupValues.addElement(group.clone());
		} else {
			if (maps.contains(index)){
				do {
					index = vZValues.indexOf(value, index+1);
				} while (maps.contains(index));
				if (index == -1){
					vZValues.addElement(value.clone());
					index = vZValues.size()-1;
					vZGroupValues.addElement(group.clone());
				}
			}
		}
		maps.addElement(index);
	}

	/**
	 * Default sentinel. getX compares by reference, so only this exact literal leaves the stored
	 * encoding in place.
	 */
	String encoding = "XXXXXXXXX...";

	public Object[] getX(String encoding) {
		JRLog.indent("getX");
		if (encoding != "XXXXXXXXX...") this.encoding = encoding;
		// With report order off in a 3D chart the axes are swapped, so the z slot values serve as
		// categories.
		if (!bReportOrder && b3D){
			JRLog.deIndent("getX");
			return zValues;
		}
		// Pushed x values win; text is re-encoded on the copy, so the stored values stay raw.
		if (vXValues != null) {
			Object[] values = new DbValue[vXValues.size()];
			for (int i=0; i<values.length; i++) {
				values[i] = vXValues.elementAt(i);
				if ((DbValue)values[i] instanceof DbChar) values[i] = format(values[i]);
			}
			JRLog.deIndent("getX");
			return values;
		}
		JRLog.deIndent("getX");
		// Otherwise the x column is read from the cursor; addElement also caches grouped values on
		// its first call.
		return addElement(x);
	}
	public Object[] getZ(String encoding) {
		JRLog.indent("getZ");
		this.encoding = encoding;
		// With the axes swapped, the x values become the series.
		if (!bReportOrder && b3D) {
			if (vXValues != null) {
				Object[] values = new DbValue[vXValues.size()];
				for (int i=0; i<values.length; i++) {
					values[i] = vXValues.elementAt(i);
					if ((DbValue)values[i] instanceof DbChar) values[i] = format(values[i]);
				}
				JRLog.deIndent("getZ");
				return values;
			}
			JRLog.deIndent("getZ");
			return add(x);
		}
		// zValues is null until initZ has run.
		return zValues;
	}	
	/**
	 * Measures for the chart's y column; the column name is upper-cased before lookup.
	 */
	@Override
	public Object[] getY(int z) {
		JRLog.indent("getY");
		JRLog.deIndent("getY");
		return getValues(z, y.toUpperCase());
	}

	/**
	 * In report order this returns the measures of x entry z spread across the zValues slots, with
	 * unfilled slots left null; a 2D chart gets the whole y column instead. With report order off
	 * it returns, for every x entry, the measure in slot z, which is the transposed view matching
	 * getX and getZ.
	 */
	@Override
	public Object[] getValues(int z, String yname) {
		if (bReportOrder) {
			Object[] values = collectValues(z, yname);
			if (b3D) {
				IntVector maps = (IntVector)vzmap.elementAt(z);
				Object[] zvalues = new Object[zValues.length];
				for (int i=0; i<values.length; i++) {
					zvalues[maps.elementAt(i)] = values[i];
				}
				values = zvalues;
			}
			return values;
		} else {
			int num = xRecords.size();
			Object[] values = new Object[num];
			for (int i=0; i<num; i++) {
				Object[] vals = collectValues(i, yname);
				if (b3D) {
					IntVector maps = (IntVector)vzmap.elementAt(i);
					Object[] zvalues = new Object[zValues.length];
					for (int j=0; j<vals.length; j++) {
						zvalues[maps.elementAt(j)] = vals[j];
					}
					vals = zvalues;
				}
				values[i] = vals[z];
			}
			return values;
		}
	}

	@Override
	public Object[] getZ() {
		return null;
	}

	@Override
	public Object[] getX() {
		return null;
	}
	
	/**
	 * Reads the named column over all x records through add.
	 */
	@Override
	public Object[] getValues(String yname) {
		return add(yname);
	}

	/**
	 * Reads column yname over the z records of x entry z, and the zRecords list is read in one of
	 * three ways. With zGroup, the first entry is a start and later entries are gaps, counted from
	 * start+1, so [10,3,2] reads records 11, 14 and 16. Without zGroup the second entry is a
	 * count, so [10,4] reads 10 to 13. In DHTML mode every entry is an absolute record index.
	 */
	private Object[] collectValues(int z, String yname) {
		Object[] values = null;
		Object format = null;
		if (!b3D) {
			return add(yname);
		}

		IntVector recs = (IntVector)zRecords.elementAt(z);
		if (zGroup) {
			int num = recs.size();
			int rindex = num == 0? 0 : recs.firstElement();
			values = new DbValue[num];
			for (int i=0, r=0; i<num; i++) {
				if (i==0) r = rindex+1;
				else r += recs.elementAt(i);
				record.setRecordIndex(r);
				record.refresh(false);
				values[i] = (DbValue)record.getCell(yname).clone();
				if ((DbValue)values[i] instanceof DbChar) values[i] = format(values[i]);
			}
		} else {
			int num = recs.size();
			int rindex = num == 0? 0 : recs.firstElement();
			// A list with a single entry reads just that one record.
			if (!this.bDHtml && num > 1) num = recs.elementAt(1);
			values = new DbValue[num];
			if (!this.bDHtml){
				for (int i=0; i<num; i++){
					record.setRecordIndex(i+rindex);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					if ((DbValue)values[i] instanceof DbChar) values[i] = format(values[i]);
				}
			}else{
				for (int i=0; i<num; i++){
					record.setRecordIndex(recs.elementAt(i));
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					if ((DbValue)values[i] instanceof DbChar) values[i] = format(values[i]);
				}
			}
		}
		return values;
	}

	/**
	 * Switches the record index lists to their DHTML reading; see add and collectValues.
	 */
	boolean bDHtml = false;

	public void setDhtml(boolean bhtml){
		this.bDHtml = bhtml;
	}

	/**
	 * Reads column yname over the x records and returns null when none were added. With xGroup the
	 * first entry is the start and later entries are gaps, so [5,2,3] reads 5, 7 and 10. Otherwise
	 * the second entry is a count of consecutive records. In DHTML mode the entries after the
	 * first are indexes.
	 */
	private Object[] add(String yname) {
		int num = xRecords.size();
		if (num == 0) return null;
		if (!this.bDHtml && !xGroup && num>1) num = xRecords.elementAt(1);
		// In DHTML mode the first entry is a start, so only the remaining entries are counted.
		if (this.bDHtml && !xGroup) --num;
		int rindex = num == 0? 0 : xRecords.firstElement();
		DbValue[] values = new DbValue[num];
		if (yname != null && yname.length() >= 1) {
			if (xGroup) {
				for (int i=0, r=0; i<num; i++) {
					if (i==0) r = rindex;
					else r += xRecords.elementAt(i);
					record.setRecordIndex(r);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					if (values[i] instanceof DbChar) {
						values[i] = format(values[i]);
					}
				}
			}else if (!this.bDHtml){
				for (int i=0; i<num; i++) {
					record.setRecordIndex(i+rindex);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					if (values[i] instanceof DbChar) {
						values[i] = format(values[i]);
					}
				}
			}else{
				// r becomes the largest listed index. If the start lies beyond it, the indexes are
				// shifted by a multiple of r minus the count. Example: [7,1,2,3] gives r=3, h=9
				// and offset=6, and since 7 equals 1+6 it reads 7, 8 and 9.
				int r = xRecords.elementAt(1);
				for (int v = 2; v<=num; v++){
					if (xRecords.elementAt(v) > r)
						r = xRecords.elementAt(v);
				}
				int h = r, offset = 0;
				if (rindex>r){
					while (rindex>h) h+=r;
					offset = h-num;
				}
				if (rindex == xRecords.elementAt(1)+offset){
					for (int i=0; i<num; i++){
						record.setRecordIndex(offset+xRecords.elementAt(i+1));
						record.refresh(false);
						values[i] = (DbValue)record.getCell(yname).clone();
						if (values[i] instanceof DbChar) {
							values[i] = format(values[i]);
						}
					}
				}else{
					// When the start does not match the shifted first index, consecutive records
					// after the offset are read.
					for (int i=0; i<num; i++) {
						record.setRecordIndex(offset+i+1);
						record.refresh(false);
						values[i] = (DbValue)record.getCell(yname).clone();
						if (values[i] instanceof DbChar) {
							values[i] = format(values[i]);
						}
					}
				}
			}
		} else {
			// Without a column name only labels are produced: a single Report label for grouped x,
			// with the other slots left null, or otherwise each position as text.
			if (xGroup) values[0] = new DbChar("Report");
			else for (int i=0; i<num; i++) values[i] = new DbChar(""+i);
		}
		return values;
	}
	
	public void addXGroupValue(DbValue value) {
		if (vXGroupValues == null) vXGroupValues = new Vector<Object>();
		vXGroupValues.addElement(value.clone());
	}

	/**
	 * Reads the same way as add, but with xGroup the first call also caches the raw values into
	 * vXValues and vXGroupValues. Later getX calls then take the cached path and no longer move
	 * the cursor.
	 */
	private Object[] addElement(String yname) {
		int num = xRecords.size();
		if (num == 0) return null;
		if (!this.bDHtml && !xGroup && num>1) num = xRecords.elementAt(1);
		if (this.bDHtml && !xGroup) --num;
		int rindex = num == 0? 0 : xRecords.firstElement();
		DbValue[] values = new DbValue[num];
		if (yname != null && yname.length() >= 1) {
			if (xGroup) {
				boolean firstTime = false;
				if (vXValues == null) {
					vXValues = new Vector<Object>();
					vXGroupValues = new Vector<Object>();
					firstTime = true;
				}
				for (int i=0, r=0; i<num; i++) {
					if (i==0) r = rindex;
					else r += xRecords.elementAt(i);
					record.setRecordIndex(r);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					// The same object goes into both caches and is stored before formatting.
					if (firstTime) {
						vXValues.add(values[i]);
						vXGroupValues.add(values[i]);
					}
					if (values[i] instanceof DbChar) {
						values[i] = format(values[i]);
					}
				}
			}else if (!this.bDHtml){
				for (int i=0; i<num; i++) {
					record.setRecordIndex(i+rindex);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(yname).clone();
					if (values[i] instanceof DbChar) {
						values[i] = format(values[i]);
					}
				}
			}else{
				int r = xRecords.elementAt(1);
				for (int v = 2; v<=num; v++){
					if (xRecords.elementAt(v) > r)
						r = xRecords.elementAt(v);
				}
				int h = r, offset = 0;
				if (rindex>r){
					while (rindex>h) h+=r;
					offset = h-num;
				}
				if (rindex == xRecords.elementAt(1)+offset){
					for (int i=0; i<num; i++){
						record.setRecordIndex(offset+xRecords.elementAt(i+1));
						record.refresh(false);
						values[i] = (DbValue)record.getCell(yname).clone();
						if (values[i] instanceof DbChar) {
							values[i] = format(values[i]);
						}
					}
				}else{
					for (int i=0; i<num; i++) {
						record.setRecordIndex(offset+i+1);
						record.refresh(false);
						values[i] = (DbValue)record.getCell(yname).clone();
						if (values[i] instanceof DbChar) {
							values[i] = format(values[i]);
						}
					}
				}
			}
		} else {
			if (xGroup) values[0] = new DbChar("Report");
			else for (int i=0; i<num; i++) values[i] = new DbChar(""+i);
		}
		return values;
	}

	public void setSLevel(boolean samelevel) {
		this.samelevel = samelevel;
	}
	public boolean getSLevel() {
		return samelevel;
	}

	/**
	 * Re-encodes a value's text with the current encoding into a new DbChar. A fresh
	 * CharBinaryFormat is built on each call, so a changed encoding takes effect at once.
	 */
	private DbValue format(Object value) {
		charFormat = new CharBinaryFormat(encoding);
		DbChar newValue = null;
		newValue = new DbChar(charFormat.format(value.toString()));
		charFormat = null;
		return newValue;
	}

	CharBinaryFormat charFormat;
}
