/*
 * Indexes a crosstab's children into arrays by their depth and index numbers, using two passes
 * over the same child Vector. The first pass only measures: for each kind it takes one more than
 * the largest number seen. The arrays are then sized, and the second pass stores each child at its
 * numbers.
 */
package jet.api;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;

/**
 * The fields of a crosstab, indexed the way CrosstabHandler walks them: rowHeaderFields and rowHeaderTexts the row
 * header fields and texts by depth, colHeaderFields and colHeaderTexts the column header fields and
 * texts by depth, aggInfos the aggregate infos by index and aggFields the aggregate fields by [xdepth][ydepth][index].
 */
class FieldInfo {
	JetRptCTHdDBField[] rowHeaderFields;
	JetRptCTHdTextField[] rowHeaderTexts;
	JetRptCTHdDBField[] colHeaderFields;
	JetRptCTHdTextField[] colHeaderTexts;
	JetRptCTAggInfo[] aggInfos;
	JetRptCTAggField[][][] aggFields;

	FieldInfo(JetRptCTCrossTab crossTab) {
		Vector children = crossTab.getChildren();
		// A crosstab without children yields empty header and info arrays and an aggFields array
		// shaped [1][1][0].
		int n = children == null ? 0 : children.size();
		int rows = 0, cols = 0, rowTexts = 0, colTexts = 0, aggs = 0, xs = 0, ys = 0;
		for (int i = 0; i < n; i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				// An X header counts as a row header. Depths 0 and 2 give rows = 3 and leave slot
				// 1 null.
				if (f.isXheader.get())
					rows = Math.max(rows, f.depth.get() + 1);
				else
					cols = Math.max(cols, f.depth.get() + 1);
			} else if (o instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField f = (JetRptCTHdTextField) o;
				if (f.isXheader.get())
					rowTexts = Math.max(rowTexts, f.depth.get() + 1);
				else
					colTexts = Math.max(colTexts, f.depth.get() + 1);
			} else if (o instanceof JetRptCTAggInfo) {
				aggs = Math.max(aggs, ((JetRptCTAggInfo) o).index.get() + 1);
			} else if (o instanceof JetRptCTAggField) {
				JetRptCTAggField f = (JetRptCTAggField) o;
				xs = Math.max(xs, f.xdepth.get() + 1);
				ys = Math.max(ys, f.ydepth.get() + 1);
				// An aggregate field also widens aggInfos, so every aggregate index has an info
				// slot even when no info child exists for it.
				aggs = Math.max(aggs, f.index.get() + 1);
			}
		}
		rowHeaderFields = new JetRptCTHdDBField[rows];
		// Texts may reach deeper than the fields, and the array always covers every field depth as
		// well.
		rowHeaderTexts = new JetRptCTHdTextField[Math.max(rows, rowTexts)];
		colHeaderFields = new JetRptCTHdDBField[cols];
		colHeaderTexts = new JetRptCTHdTextField[Math.max(cols, colTexts)];
		aggInfos = new JetRptCTAggInfo[aggs];
		// Each aggregate dimension is at least one larger than its header count. Two row header
		// fields make the first dimension at least 3, so xdepth 0 to 2 fits.
		aggFields = new JetRptCTAggField[Math.max(xs, rows + 1)][Math.max(ys, cols + 1)][aggs];
		// Every number placed here is below the size measured above. A negative depth or index
		// passes the first pass unnoticed and throws ArrayIndexOutOfBoundsException here. When two
		// children share a slot, the later one stays.
		for (int i = 0; i < n; i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				(f.isXheader.get() ? rowHeaderFields : colHeaderFields)[f.depth.get()] = f;
			} else if (o instanceof JetRptCTHdTextField) {
				JetRptCTHdTextField f = (JetRptCTHdTextField) o;
				(f.isXheader.get() ? rowHeaderTexts : colHeaderTexts)[f.depth.get()] = f;
			} else if (o instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo f = (JetRptCTAggInfo) o;
				aggInfos[f.index.get()] = f;
			} else if (o instanceof JetRptCTAggField) {
				JetRptCTAggField f = (JetRptCTAggField) o;
				aggFields[f.xdepth.get()][f.ydepth.get()][f.index.get()] = f;
			}
		}
	}
}
