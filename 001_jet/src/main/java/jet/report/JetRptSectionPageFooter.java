/*
 * Builds a section page footer panel: it sets a fixed object type and makes SECTIONPAGEFOOTER_STL
 * the default style, making sure the style list contains it and putting it first when it has to be
 * added.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;

public class JetRptSectionPageFooter extends JetRptPageFooterPanel
{
	public JetRptSectionPageFooter()
	{
		super();
		this.setObjectType(2564);
		
		//设置默认样式
		style.setDefault(SECTIONPAGEFOOTER_STL);
		//如果样式清单为空
		if(style.getList() == null)
		{
			Vector list = new Vector();
			list.add(SECTIONPAGEFOOTER_STL);
			style.setList(list);
		}
		else if(!style.getList().contains(SECTIONPAGEFOOTER_STL))
		{
			style.getList().insertElementAt(SECTIONPAGEFOOTER_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(this.getClass().getName());
	}
}
