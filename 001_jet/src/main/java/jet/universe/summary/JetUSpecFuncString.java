/*
 * String slicing spec that adds an extraction direction (FIRST or LAST), a fill string defaulting
 * to a single space, a case-sensitive flag defaulting to false and a group-name conversion
 * defaulting to GROUPNAME_TOUPPERCASE. The constructor sets the interval to "1" and the kind to
 * STRING_INTERVALS. getSimpleDesc builds its text from direction and interval only, so the fill,
 * case and conversion settings do not appear in it.
 */
package jet.universe.summary;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

/**
 *
 * <p>Description: 字符串型,切片抽象对象</p>
 *
 */
public class JetUSpecFuncString extends JetUSpecFuncInfo
{
	/**
	 * 字符串被抽取的位置
	 */
	public static final int FIRST = 1;
	/**
	 * Second value of direType, alongside FIRST.
	 */
	public static final int LAST = 2;

	/**
	 * Values stored in conGrpName: keep, upper-case or lower-case the group value.
	 */
	public static final int GROUPNAME_DEFAULT = 1;
	public static final int GROUPNAME_TOUPPERCASE = 2;
	public static final int GROUPNAME_TOLOWERCASE = 3;

	/**
	* 方向
	*/
	public JetNumber direType = new JetNumber(this, "Direction", FIRST);

	/**
	* Stuff属性，填充字符
	*/
	public JetString stuff = new JetString(this, "Stuff",
											String.valueOf(' '));
	/**
	* 区分大小写
	*/
	public JetBoolean caseSensitive = new JetBoolean(this,
		"CaseSensitive", false);

	/**
	 * 转换分组值
	 */
	public JetNumber conGrpName = new JetNumber(this, "ConvertGroupName",
		GROUPNAME_TOUPPERCASE);

	/**
	* 构造函数
	*/
	public JetUSpecFuncString()
	{
		// Assigns interNum and type, which the base constructor leaves null.
		super();

		// 命名的切片间隔
		interNum = new JetString(this, "InterNum", "1");
		// 按字符串的抽象
		type = new JetNumber(this, "Type", JetUSpecFuncInfo.STRING_INTERVALS);

	}

	/**
	* 获得截取方向
	*/
	public int getDirection()
	{
		return direType.get();
	}

	/**
	* 设置截取方向
	*/
	public void setDirection(int value)
	{
		direType.set(value);
	}

	public String getStuff()
	{
		return stuff.get();
	}

	public void setStuff(String value)
	{
		stuff.set(value);
	}

	/**
	 * 获得是否区分大小写
	 * @return boolean
	 */
	public boolean getCaseSensitive()
	{
		return caseSensitive.get();
	}

	/**
	 * 设置是否区分大小写
	 * @param value boolean
	 */
	public void setCaseSensitive(boolean value)
	{
		caseSensitive.set(value);
	}

	/**
	 * 获取转换分组值。
	 * 这里给的值为常值 GROUPNAME_DEFAULT GROUPNAME_TOUPPERCASE  GROUPNAME_TOLOWERCASE
	 * @return int
	 */
	public int getConvertGroupName()
	{
		return conGrpName.get();
	}

	/**
	 * 设置转换分组值
	 * @param value int
	 */
	public void setConvertGroupName(int value)
	{
		conGrpName.set(value);
	}

	@Override
	public int getType()
	{
		return JetUSpecFuncInfo.STRING_INTERVALS;
	}

	/**
	 * 获得对Spec的简单描述
	 */
	@Override
	public String getSimpleDesc()
	{
		return SumrySpecKeyTool.getStringDesc(getDirection(), getInterNum());
	}

	/**
	 * 判定与另外一方是否一样
	 */
	public boolean isSimilar(JetUSpecFuncString other)
	{
		// Overload of the base isSimilar that also compares direction, fill string, case flag and
		// conversion.
		return super.isSimilar(other) &&
										   this.direType.equal(other.direType) &&
										   this.stuff.equal(other.stuff) &&
										   this.caseSensitive.equal(other.
			caseSensitive) &&
										   this.conGrpName.equal(other.conGrpName);
	}

	//-------------以下为存取相关代码------------------------------
	private final static HashMap indexMap = new HashMap(7);

	static
	{
		// The order differs from the sibling classes, with ConvertGroupName at 0 and Type at 2, so
		// positions must be read from this class's own map.
		indexMap.put("ConvertGroupName", new Integer(0));
		indexMap.put("Direction", new Integer(1));
		indexMap.put("Type", new Integer(2));
		indexMap.put("InterNum", new Integer(3));
		indexMap.put("OtherName", new Integer(4));
		indexMap.put("CaseSensitive", new Integer(5));
		indexMap.put("Stuff", new Integer(6));
	}

	@Override
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

}
