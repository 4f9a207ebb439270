package jet.rptservice.engine.infocenter;

import java.util.HashMap;

/*
 * 用来封装Report中各view对应的信息
 */
public class ReportInfo
{
    /**
     * Created on first set; a second set for the same view name replaces the earlier info.
     */
    private HashMap rptViewInfos; // 当前Report中各view对应的信息封装对象集, Key: rptViewName,
				  // Value: ReportViewInfo Object;

    /*
     * 添加rptViewName以及对应的ReportViewInfo对象到全局变量rptViewInfos中
     * 
     * @参数 rptViewName 当前view名 @参数 rptViewInfo 当前view对应的信息封装对象
     */
    public void setRptViewInfo(String rptViewName, ReportViewInfo rptViewInfo)
    {
	if (this.rptViewInfos == null)
	{
	    this.rptViewInfos = new HashMap();
	}
	this.rptViewInfos.put(rptViewName, rptViewInfo);
    }

    /*
     * 通过rptViewName从全局变量rptViewInfos中取出指定view对应的信息封装对象
     * 
     * @参数 rptViewName 指定view名 @返回 相应的ReportViewInfo对象
     */
    public ReportViewInfo getRptViewInfo(String rptViewName)
    {
	// Returns null when nothing has been set yet or the view is unknown.
	if (this.rptViewInfos == null)
	    return null;
	return (ReportViewInfo) this.rptViewInfos.get(rptViewName);
    }
}
