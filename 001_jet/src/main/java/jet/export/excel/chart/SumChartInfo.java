/*
 * Gathers the fields of a summary chart by axis. addToY1 and addToY2 with a template register the
 * axis templates. addField then compares each DB field's template with every registered slot and
 * appends a FieldInfo to that slot's list in y1Aixs or y2Aixs. setChartLoc sets the sheet cell
 * reported by getMissDataPostion, and copy duplicates the configuration without the collected
 * values.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;

/**汇总图形的域信息。
 */
public class SumChartInfo implements ChartRefField, ChartFieldInfo,
		BindFieldInfo {

	protected  DSTemplatible catRef;
	protected  List y1, y2;
	/**
	 * Each slot i holds a List of FieldInfo for the matching template at position i of y1 or y2,
	 * or null if no field has matched yet.
	 */
	protected  Object[] y1Aixs, y2Aixs;
	
	private  short catIndex, serIndex;
	private String missDataPosition;
	
	public void setCat(DSTemplatible temp) {
		catRef = temp;
	}
	
	public boolean isDetail() {
		return false;
	}
	
	public void setCatSerIndex(short cat, short ser) {
		this.catIndex = cat;
		this.serIndex = ser;
	}

	public void addToY1(DSTemplatible temp) {
		if(y1 == null) y1 = new ArrayList();
		y1.add(temp);
	}

	public void addToY2(DSTemplatible temp) {
		if(y2 == null) y2 = new ArrayList();
		y2.add(temp);
	}

	/**
	 * Category handling is empty in this class, so a field lands only on the Y axes whose template
	 * it equals.
	 */
	public void addField(DSDBField dbField, String label, int subLabel,int subY) {
		addToCat(dbField, label, subLabel, subY);
		addToY1(dbField, label, subLabel, subY);
		addToY2(dbField, label, subLabel, subY);
		
	}
	
	protected void addToY2(DSDBField dbField, String label, int subLabel,
			int subY) {
		if(y2 == null) return;
		
		// The array is sized from the template list at the first call, so all Y2 templates must be
		// registered before fields arrive.
		if(y2Aixs == null) y2Aixs = new Object[y2.size()];
		for(int i = 0; i < y2.size(); i++){
			// A field is added to every slot whose template equals its own, so a template
			// registered twice collects the field twice.
			if(y2.get(i).equals(dbField.getTemplate())){
				FieldInfo fieldInfo = new FieldInfo(dbField, label, subLabel, subY);
				List y2Values;
				
				if(y2Aixs[i] == null) y2Values = new ArrayList();
				else y2Values = (List) y2Aixs[i];
				
				y2Values.add(fieldInfo);
				y2Aixs[i] = y2Values;
			}
		}
	}

	protected void addToY1(DSDBField dbField, String label, int subLabel,
			int subY) {
		if(y1 == null) return;
		
		if(y1Aixs == null) y1Aixs = new Object[y1.size()];
		for(int i = 0; i < y1.size(); i++){
			if(y1.get(i).equals(dbField.getTemplate())){
				FieldInfo fieldInfo = new FieldInfo(dbField, label, subLabel, subY);
				List y1Values;
				
				if(y1Aixs[i] == null) y1Values = new ArrayList();
				else y1Values = (List) y1Aixs[i];
				
				y1Values.add(fieldInfo);
				y1Aixs[i] = y1Values;
			}
			
		}
	}

	protected void addToCat(DSDBField dbField, String label, int subLabel, int subCat) {
		
	}

	public void setChartLoc(String sheetName, int sC, int sR, int eC, int eR) {
		// This is the midpoint of the chart area: for sC=2, eC=6 it gives 4.
		// The row is computed the same way.
		int colL = (sC + eC) / 2;
		int rowL = (sR + eR) / 2;
		StringBuffer buf = new StringBuffer();
		buf.append(sheetName).append('!').append('$');
		buf.append(columnName(colL)).append('$');
		// The row index is zero-based, so 1 is added. For example, Sheet1 with sC=2, eC=6, sR=3,
		// eR=9 gives Sheet1!$E$7.
		buf.append(rowL + 1);
		missDataPosition = buf.toString();
	}
	
	private String columnName(int col){
		// Converts a zero-based column number into letters: 0 gives A, 25 gives Z, 26 gives AA
		// (l=0, h=0), and 27 gives AB.
		int l = col / 26 - 1;
		int h = col % 26;
		String s = "";
		if(l >= 0){
			s += upper[l];
		}
		
		s += upper[h];
		
		return s;
	}
	
	private static char[] upper = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 
		'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
		'X', 'Y', 'Z'};
	
	public List getCat() {
		return null;
	}

	public Object[] getY1() {
		return y1Aixs;
	}

	public Object[] getY2() {
		return y2Aixs;
	}

	public String getMissDataPostion() {
		return missDataPosition;
	}

	public short getCatIndex() {
		return catIndex;
	}

	public short getSerIndex() {
		return serIndex;
	}
	
	protected void setParameter(ChartFieldInfo ret) {
		// The target must be a SumChartInfo. Only configuration references are assigned, so both
		// objects share the same y1 and y2 lists; the collected y1Aixs, y2Aixs and
		// missDataPosition are not carried over.
		SumChartInfo old = (SumChartInfo) ret;
		
		old.catRef = this.catRef;
		old.y1 = this.y1;
		old.y2 = this.y2;
		old.catIndex = this.catIndex;
		old.serIndex = this.serIndex;
	}
	
	public ChartFieldInfo copy(){
		SumChartInfo nm = new SumChartInfo();
		
		this.setParameter(nm);
		
		return nm;
	}

}
