/*
 * Builds a section footer panel: it sets a fixed object type and makes SECTIONFOOTER_STL the
 * default style, making sure the style list contains it and putting it first when it has to be
 * added.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;

public class JetRptSectionFooter extends JetRptReportFooterPanel
{
	public JetRptSectionFooter()
	{
		super();
		this.setObjectType(2562);
		//设置默认样式
		style.setDefault(SECTIONFOOTER_STL);
		//如果样式清单为空
		if(style.getList() == null)
		{
			Vector list = new Vector();
			list.add(SECTIONFOOTER_STL);
			style.setList(list);
		}
		else if(!style.getList().contains(SECTIONFOOTER_STL))
		{
			style.getList().insertElementAt(SECTIONFOOTER_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(this.getClass().getName());
	}
}
