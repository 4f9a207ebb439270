/*
 * Value-change slicing spec that adds an increase flag, default true, to the base properties; the
 * interval defaults to "5" and the kind to VALUE_CHANGE.
 */
package jet.universe.summary;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

/**
 *
 * <p>Description: 数值变化,切片抽象对象</p>
 *
 */
public class JetUSpecFuncValChan extends JetUSpecFuncInfo
{
	public JetBoolean increase = new JetBoolean(this, "Increase", true);

	/**
	* 构造函数
	*/
	public JetUSpecFuncValChan()
	{
		super();

		// 命名的切片间隔
		interNum = new JetString(this, "InterNum", "5");
		// 按数值变化的抽象
		type = new JetNumber(this, "Type", JetUSpecFuncInfo.VALUE_CHANGE);
	}

	/**
	 * 是否增加
	 * @return boolean
	 */
	public boolean getIncrease()
	{
		return increase.get();
	}

	/**
	 * 设置是否是增加
	 * @param value boolean
	 */
	public void setIncrease(boolean value)
	{
		increase.set(value);
	}

	@Override
	public int getType()
	{
		return JetUSpecFuncInfo.VALUE_CHANGE;
	}

	/**
	 * 获得对Spec的简单描述
	 */
	@Override
	public String getSimpleDesc()
	{
		// Passes true as the first flag of getNumberDesc, where the numeric spec passes false, and
		// passes the increase flag as the second.
		return SumrySpecKeyTool.getNumberDesc(true, getIncrease(), getInterNum());
	}

	/**
	 * 判定与另外一方是否一样
	 */
	public boolean isSimilar(JetUSpecFuncValChan other)
	{
		// Overload of the base isSimilar that also compares the increase flag.
		return super.isSimilar(other) &&
										   this.increase.equal(other.increase);
	}

	//-------------以下为存取相关代码------------------------------
	private final static HashMap indexMap = new HashMap(4);

	static
	{
		// Four properties at positions 0 to 3; Increase takes the slot that StartPoint has in the
		// numeric spec.
		indexMap.put("Type", new Integer(0));
		indexMap.put("Increase", new Integer(1));
		indexMap.put("InterNum", new Integer(2));
		indexMap.put("OtherName", new Integer(3));
	}

	@Override
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

}
