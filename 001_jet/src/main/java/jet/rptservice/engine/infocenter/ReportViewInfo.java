/*
 * Holds two per-view values, a style group name and a RuntimeInfo, set and read without checks;
 * each stays null until its setter runs.
 */
package jet.rptservice.engine.infocenter;

import jet.util.RuntimeInfo;

/*
 * 报表单个View的封装对象
 */

public class ReportViewInfo
{
    private String styleGroup; // 当前view所关联的模板组名
    private RuntimeInfo runtimeInfo; //View对应的运行信息 

    /*
     * 设置当前view所使用的模板组名
     * 
     * @参数 styleGroup 模板组名
     */
    public void setStyleGroup(String styleGroup)
    {
	this.styleGroup = styleGroup;
    }

    /*
     * 取得当前view所使用的模板组名
     * 
     * @返回 模板组名
     */
    public String getStyleGroup()
    {
	return this.styleGroup;
    }

    public void setRuntimeInfo(RuntimeInfo runtimeInfo)
    {
	this.runtimeInfo = runtimeInfo;
    }                                     
    
    public RuntimeInfo getRuntimeInfo()
    {
        return this.runtimeInfo;
    }
}
