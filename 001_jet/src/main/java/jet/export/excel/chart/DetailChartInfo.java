/*
 * Chart info for detail charts: it keeps one FieldInfo, with value and start cell, for each data
 * field whose template equals catRef, and returns that list as the category. copy() gives a new
 * object whose list holds the same entries.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;

/**
 *@Describe: 只提供分类轴 分组  域
 */
final public class DetailChartInfo extends SumChartInfo{

	/**
	 * 存储与分类轴引用对应的域信息
	 */
	private List fieldInfos = new ArrayList();

	public boolean isDetail() {
		return true;
	}

	protected void addToCat(DSDBField f, String value, int startRow, int startCol) {
		// Fields from templates other than the category reference are ignored.
		if (catRef.equals(f.getTemplate())) {
			FieldInfo fi = new FieldInfo(f, value, startRow, startCol);
			fieldInfos.add(fi);
		}
	}

	public List getCat() {
		return fieldInfos;
	}

	protected void setParameter(ChartFieldInfo fi) {
		super.setParameter(fi);

		// The target must be a DetailChartInfo or the cast fails; its list gets the same FieldInfo
		// objects, not clones.
		DetailChartInfo impl = (DetailChartInfo)fi;
		for (int i = 0; i < fieldInfos.size(); i++) {
			Object object = fieldInfos.get(i);
			impl.fieldInfos.add(object);
		}
	}

	/**
	 * Returns a copy of the receiver
	 *
	 * @return a copy of the receiver
	 */
	public ChartFieldInfo copy() {
		DetailChartInfo impl = new DetailChartInfo();

		setParameter(impl);

		return impl;
	}
}
