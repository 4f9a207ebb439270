/*
 * Declares page-level queries over report objects: finding a page's dataset and data container,
 * listing the pages of a report, and finding the page that holds a given object.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

/**
 * Implemented by PageLogicImpl, which ObjectLogicFactory creates once in its static block and
 * hands out through getPageLogic.
 */
public interface PageLogic
{
    /**
     * 获取页面中关联的数据集。没有关联时，返回null
     * 
     * @param panel 页面
     */
    public abstract DataSet getDataSetOfPage(JetRptPagePanel panel);
    
    /**
     * 获取页面对应的数据容器。没有关联时，选择创建数据容器，返回新建的数据容器。如果不创建数据容器，返回null；
     * 
     * @param panel
     * @param createIfNonexist
     */
    public abstract JetRptDataContainer getDataContainer(JetRptPagePanel panel, boolean createIfNonexist);
    
    /**
     * 取得panelObject内所有页面
     * 
     * @param panelObject
     */
    public abstract Vector getPagePanels(JetRptReport panelObject);
    
    /**
     * 判断objectPanel是否在页面或其子节点内
     * 
     * @param objectPanel
     */
    public abstract boolean isContainedInPage(JetRptObject objectPanel);
    
    /**
     * 返回对象objectPanel对应的所在页面。未包含在任何页面时返回null。
     * 
     * @param objectPanel
     */
    public abstract JetRptPagePanel getPage(JetRptObject objectPanel);
    
}
