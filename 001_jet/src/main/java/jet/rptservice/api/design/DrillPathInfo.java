/*
 * Snapshot of a drill path: an action type, a data container name, group panel names, group-by
 * names, their display names, and a parameter-name-to-value map. It is filled either empty or by
 * copying from an InnerDrillPathInfo. After construction it offers only getters and a toString
 * that writes one field per line.
 */
package jet.rptservice.api.design;

import java.util.Map;

import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.util.Tools;

public class DrillPathInfo
{
	/**
	 * 操作类型
	 */
	private int actionOp = -1;
	
	/**
	 * 主参考的DataContainer Name
	 */
	private String dataContainerName;
	
	/**
	 * 参考过的GroupPanel，引用变量的名称
	 */
	private String[] groupPanelNames;
	
	/**
	 * 参考过的GroupBy的名称 从根到当前组，包含当前组的名称
	 */
	private String[] groupNames;
	
	/**
	 * 参考过的字段显示名，一般为GroupName的显示名
	 */
	private String[] displayNames;
	
	/**
	 * 值为参数名-参数值
	 */
	private Map actionValue;
	
	/**
	 * Leaves actionOp at -1 and every reference field null.
	 */
	public DrillPathInfo()	{	}

	/**
	 * The arrays and the map are taken by reference from idpi, so later changes to them show
	 * through here. A null idpi throws NullPointerException at the first getter call.
	 */
	public DrillPathInfo( InnerDrillPathInfo idpi )
	{
		actionOp = idpi.getActionOp();
		dataContainerName = idpi.getDataContainerName();
		groupPanelNames = idpi.getGroupPanelInstNames();
		groupNames = idpi.getGroupByNames();
		displayNames = idpi.getGroupByDisplayNames();
		actionValue = idpi.getActionValue();
	}
	public int getActionOp()
	{
		return actionOp;
	}
	
	public String getDataContainerName()
	{
		return dataContainerName;
	}
	
	public String[] getGroupPanelNames()
	{
		return groupPanelNames;
	}
	
	public String[] getGroupNames()
	{
		return groupNames;
	}
	
	public String[] getDisplayNames()
	{
		return displayNames;
	}
	
	public Map getActionValue()
	{
		return actionValue;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "actionOp: " + actionOp + "\n" );
		sb.append( "dataContainerName: " + dataContainerName + "\n" );
		// Arrays go through Tools.toString, while the map uses its own toString. A null map prints
		// as "null" through string concatenation.
		sb.append( "groupPanelNames: " + Tools.toString(groupPanelNames)
				+ "\n" );
		sb.append( "groupNames: " + Tools.toString(groupNames) + "\n" );
		sb.append( "displayNames: " + Tools.toString(displayNames) + "\n" );
		sb.append( "actionValue: " + actionValue );
		
		return sb.toString();
	}
}
