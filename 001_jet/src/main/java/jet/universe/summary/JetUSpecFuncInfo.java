/*
 * Abstract base for summary slicing specs, holding the other-group name, the customized-name flag,
 * the interval count and the kind code as named node properties. interNum and type are not created
 * here; each subclass constructor must assign them before the getters or isSimilar are used.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.universe.JetUTreeNode;

/**
 *
 * <p>Description: 切片抽象对象,这是一个抽象类</p>
 *
 */
public abstract class JetUSpecFuncInfo extends JetUTreeNode
{
	/**
	 * Kind codes; each subclass returns one from getType and stores it in its type property.
	 */
	public static final int STRING_INTERVALS = 1; //字符串
	public static final int DATETIME_INTERVALS = 2; //日期时间
	public static final int VALUE_CHANGE = 3; //数值变化
	public static final int NUM_INTERVALS = 4; //数值

	public JetString otherName = new JetString(this, "OtherName", "Others"); //别名
	public JetBoolean bCustomize = new JetBoolean(this, "IfCusOtherName",
		false); //自定义别名
	public JetString interNum; //间隔数
	public JetNumber type; //UFuncInfo类的抽象的类型

	/**
	* 构造函数
	*/
	public JetUSpecFuncInfo()
	{
	}

	/**
	 * 获得抽象的类型
	 */
	public int getType()
	{
		// -1 means no particular kind; each subclass shown overrides this.
		return -1;
	}

	/**
	* 设置是否自定义别名
	*/
	public void setCusOtherName(boolean value)
	{
		bCustomize.set(value);
	}

	/**
	 * 获得是否自定义别名
	 */
	public boolean getCusOtherName()
	{
		return bCustomize.get();
	}

	/**
	 * 获得别名
	 */
	public String getOtherName()
	{
		return otherName.get();
	}

	/**
	 * 设置别名
	 * @param value String
	 */
	public void setOtherName(String value)
	{
		otherName.set(value);
	}

	/**
	 * 获得间隔数
	 */
	public String getInterNum()
	{
		return interNum.get();
	}

	/**
	 * 设置间隔数
	 * @param value String
	 */
	public void setInterNum(String value)
	{
		interNum.set(value);
	}

	/**
	 * 始终返回null
	 * @return String
	 */
	@Override
	public String getDesc()
	{
		return null;
	}

	/**
	 * 空实现
	 */
	@Override
	public void setDesc(String value)
	{
	}

	/**
	 * 获得对Spec的简单描述
	 */
	public abstract String getSimpleDesc() throws DSException;

	/**
	 * 判定与另外一方是否一样
	 */
	public boolean isSimilar(JetUSpecFuncInfo other)
	{
		// Compares the stored type property, not getType; other must be non-null.
		return this.otherName.equal(other.otherName) &&
										   this.bCustomize.equal(other.
			bCustomize) &&
										   this.type.equal(other.type) &&
										   this.interNum.equal(other.interNum);
	}

}
