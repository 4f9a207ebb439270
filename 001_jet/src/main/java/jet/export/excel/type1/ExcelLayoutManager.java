/*
 * Abstract base that holds the inputs given to setParameter and the results calculate leaves for
 * the getters: interval widths in alternation, cell span keys in template and image locations in
 * imageTemplate. getInstance picks the subclass.
 */
package jet.export.excel.type1;

import java.util.ArrayList;

import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public abstract class ExcelLayoutManager {
	
	public static final int EDITABLE = 1;

	public static final int ABSOLUTE = 2;
	
	IntArrayList positions;
	
	ArrayList imageList;
	
	/**
	 * Level of each position; higher levels are collapsed first.
	 */
	IntHashtable levels;
	
	int maxLevel;

	int[] alternation;
		
	LongKeyHashtable template; //location for cells
	LongKeyHashtable shapeTemplate;	
	LongKeyHashtable imageTemplate; // location for images
	
	Spliter spliter;
	
	/**
	 * Gaps below this, scaled per pass, get merged; zero or less also skips span-based widths.
	 */
	int tolerance;
	
	/**
	 * EDITABLE and ABSOLUTE both yield the editable manager, and any other type yields null.
	 */
	public static ExcelLayoutManager getInstance(int type){
		switch (type){
			case EDITABLE:
				return new ExcelEditableLayoutManager();
			case ABSOLUTE:
				return new ExcelEditableLayoutManager();
			default:
				return null;
		}
	}
	
	/**
	 * This overload leaves imageList as it was, null unless set earlier.
	 */
	public void setParameter(IntArrayList positions, Spliter spliter, IntHashtable levels, int maxLevel, int tolerance) {
		this.positions = positions;
		this.levels = levels;
		this.maxLevel = maxLevel;
		this.spliter = spliter;
		this.tolerance = tolerance;
	}
	
	public void setParameter(IntArrayList positions, ArrayList imageList, Spliter spliter, IntHashtable levels, int maxLevel, int tolerance) {
		this.positions = positions;
		this.imageList = imageList;
		this.levels = levels;
		this.maxLevel = maxLevel;
		this.spliter = spliter;
		this.tolerance = tolerance;
	}
	
	public LongKeyHashtable getTemplate() {
		return template;
	}
	
	public LongKeyHashtable getShapeTemplate() {
		return shapeTemplate;
	}
	
	public LongKeyHashtable getImageTemplate(){
		return imageTemplate;
	}
	
	public int[] getAlternation() {
		return alternation;
	}
	
	/**
	 * Must follow setParameter, since it reads and consumes positions and levels.
	 */
	public abstract void calculate();
}
