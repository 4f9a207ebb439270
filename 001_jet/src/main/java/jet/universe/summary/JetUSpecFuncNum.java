/*
 * Numeric interval slicing spec that adds a start point to the base properties and defaults the
 * interval to "5" and the kind to NUM_INTERVALS. Its description passes false for both flags of
 * getNumberDesc, while the value-change spec passes true for the first.
 */
package jet.universe.summary;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

/**
 *
 * <p>Description: 数值型,切片抽象对象</p>
 *
 */
public class JetUSpecFuncNum extends JetUSpecFuncInfo
{
	//起始数
	public JetNumber startPoint = new JetNumber(this, "StartPoint", 0);

	/**
	* 构造函数
	*/
	public JetUSpecFuncNum()
	{
		super();

		// 命名的切片间隔
		interNum = new JetString(this, "InterNum", "5");
		// 按数值的抽象
		type = new JetNumber(this, "Type", JetUSpecFuncInfo.NUM_INTERVALS);
	}

	/**
	* 获得起始数
	*/
	public int getStartPoint()
	{
		return startPoint.get();
	}

	/**
	* 设置起始数
	*/
	public void setStartPoint(int value)
	{
		startPoint.set(value);
	}

	@Override
	public int getType()
	{
		return JetUSpecFuncInfo.NUM_INTERVALS;
	}

	/**
	 * 获得对Spec的简单描述
	 */
	@Override
	public String getSimpleDesc()
	{
		return SumrySpecKeyTool.getNumberDesc(false, false, getInterNum());
	}

	/**
	 * 判定与另外一方是否一样
	 */
	public boolean isSimilar(JetUSpecFuncNum other)
	{
		// Overload of the base isSimilar that also compares the start point.
		return super.isSimilar(other) &&
										   this.startPoint.equal(other.startPoint);
	}

	//-------------以下为存取相关代码------------------------------
	private final static HashMap indexMap = new HashMap(4);

	static
	{
		// Four stored properties at positions 0 to 3, matching the map capacity of 4.
		indexMap.put("Type", new Integer(0));
		indexMap.put("StartPoint", new Integer(1));
		indexMap.put("InterNum", new Integer(2));
		indexMap.put("OtherName", new Integer(3));
	}

	@Override
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

}
