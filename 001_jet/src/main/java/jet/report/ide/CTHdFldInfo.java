/*
 * Holds the settings for one header field: its name, an axis flag, the sort order, a background
 * color and a title. Equality looks only at the name, ignoring case, and at the axis flag. compare
 * also weighs sort order and color, to tell identical fields from fields that differ only in
 * format.
 */
package jet.report.ide;

import java.awt.Color;

public class CTHdFldInfo{
	public static final int ASCENDING = 0;		// 升序排列
	public static final int DESCENDING = 1;		// 降序排列
										
	public String fldname;		// 字段名称
	public int sortOrder = ASCENDING;	// 排列顺序
	public Color bgColor = null;	// 背景颜色
	public boolean isXheader;		// target column/row header
	public String title = "";		// 列标题
	
	public CTHdFldInfo(String fieldName, boolean isX){

		fldname = fieldName;
		isXheader = isX;
	}
	
	public CTHdFldInfo(String fldname, boolean isX, String title){
		this(fldname,isX);
		this.title = title;
	}
	
    public CTHdFldInfo(String fldname, boolean isX, Color backColor){
        this(fldname,isX);
        this.bgColor = backColor;
    }	
    
	public CTHdFldInfo(String fldname, boolean isX, Color backColor, int order){
		this(fldname,isX,backColor);
		this.sortOrder = order;
	}
	
    public boolean equals(Object o){
		boolean ret = false;
		if (o instanceof CTHdFldInfo ){
			CTHdFldInfo field = (CTHdFldInfo)o;
			ret = (this.isXheader == field.isXheader &&
				   this.fldname.equalsIgnoreCase(field.fldname));
		}
		return ret;
	}
	
	//获取差异:0,完全相同;-1,不同的列标头;1,相同列标题,但格式不同
	public int compare(CTHdFldInfo field){
		int ret = -1;
		// Example: fields "Sales" and "SALES" on the same axis with equal sort order are equal. If
		// one color is red and the other is null, the last branch yields 1.
		if (this.equals(field)){
			ret = 0;
			if (field.sortOrder != this.sortOrder){
				ret = 1;
			}
			else if (field.bgColor != null && this.bgColor != null){
				ret = (field.bgColor.equals(this.bgColor)) ? 0: 1;
			}
			else
				ret = (field.bgColor == null && this.bgColor == null)? 0 : 1;
		}
		return ret;
	}

	public CTHdFldInfo duplicate(){
		// Copies the name, axis flag, color and sort order into a new object. The Color reference
		// is shared rather than copied.
		CTHdFldInfo field = new CTHdFldInfo(this.fldname,this.isXheader);
		field.bgColor = this.bgColor;
		field.sortOrder = this.sortOrder;
		return field;
	}
	
	public String toString(){
		String cls = getClass().getName();
		String temp = cls + ",Field:" + this.fldname + ", Sort:" ;
		temp += ", isXheader:" + this.isXheader + ", Color:" + bgColor;
		return temp;
	}	
}
