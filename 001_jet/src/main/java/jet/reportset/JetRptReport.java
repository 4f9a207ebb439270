/*
 * Represents one report inside a report set tree and acts as the container for its body, views,
 * mode and action containers and conditional formatting sets, each found by scanning the direct
 * children. getView turns the report itself into a view-specific report: it applies the chosen
 * view's properties once, records the view name, and can then apply a CSS file. dup and
 * deepDupWithoutCopyProperties carry that view state, the report set link, the alias and the
 * resource path to the copy. The conditional formatting manager is built lazily from the
 * conditional format set and its formulas are compiled in beforeSave. The property index map and
 * the property group descriptions are static and shared by every instance.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.css.CSSHandler;
import jet.css.JCSSException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * 此类表示一个报表，它是报表集的子对象，同时作为报表主体、视图等对象的容器。
 */

public class JetRptReport extends JetRptReportPanel
{

    /**
     * Page mode keys are taken from JetRptView, so a view's getPageMode() result can be passed
     * straight to setPageMode.
     */
    public static final String LOGIC_PAGE = JetRptView.LOGIC_PAGE ;
    public static final String PHYSICAL_PAGE = JetRptView.PHYSICAL_PAGE ;

    /**
     * Numeric page mode values; init sets pageMode to PHYSICAL_PAGE_VALUE (1) as the default.
     */
    public static final int LOGIC_PAGE_VALUE = 0;
    public static final int PHYSICAL_PAGE_VALUE = 1;

    /**
     * Status values; getView returns null for a view whose status equals STATUS_CLOSE.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CLOSE = 1;

    /**
     * Values for the type property; init defaults it to TYPE_EMBED.
     */
    public static final int TYPE_EMBED = 0 ;
    public static final int TYPE_LINK = 1 ;

    /**
     * Name of the view whose properties getView has applied; while it stays null, the next
     * applying getView call runs the view logic.
     */
    private volatile String appliedViewName = null ;
    /**
     * Set to true by every getView call that reaches its end, whether or not view properties were
     * applied.
     */
    private volatile boolean viewReport = false ;

    private String appliedStyle ;
    /**
     * Runtime-only state that is not part of the property set, which is why dup and
     * deepDupWithoutCopyProperties copy these fields by hand.
     */
    private String runtimeReportAlias = null;
    private String resourcePath = null;
    /**
     * Explicit report set link; when null, getReportset falls back to the root of the object tree.
     */
    private JetRptReportSet reportset = null;
    /*
     * 定义报表的附加属性
     */
    //报表模式
    public JetEnumeration     pageMode;
    //报表描述信息
    private JetString        description;
    //报表状态标志
    private JetNumber        status ;

    /**
     * Holds TYPE_EMBED or TYPE_LINK through setType and getType.
     */
    private JetNumber        type ;
    //指定当前的显示页序号
    public JetNumber               currentPageIndex;

    public JetBoolean             isColumned ;

    public JetBoolean             precisionSense;

    /**
     * 各导出格式所用的风格组
     */
    public JetStringList stlGrpOfDHTML ;
    public JetStringList stlGrpOfRST ;
    public JetStringList stlGrpOfHTML;
    public JetStringList stlGrpOfExcel;
    public JetStringList stlGrpOfPDF;
    public JetStringList stlGrpOfText ;
    public JetStringList stlGrpOfRTF ;
    public JetStringList stlGrpOfXML ;
    public JetStringList stlGrpOfPS ;
    public JetStringList stlGrpOfFax;
    /**
     * Like portletReport and the style group lists, this property is marked
     * setCanChangeByOthers(false) in init.
     */
    public JetBoolean initRptCube ;


    /**
     * 是否为 portlet 报表
     */
    private JetBoolean portletReport;


    /**
     * All property objects are created in init, so they exist before any setter or getter on this
     * instance runs.
     */
    public JetRptReport ()
    {
        init ();
    }

    //在程序中设置报表的名称
    public void setDisplayName(String  sDisplayName)
    {
        displayName.set(sDisplayName);
    }

    /**
     * Assigns the inherited page field directly, without adding the panel to the children.
     */
    public void setReportPagePanel(JetRptPagePanel page) {
        this.page = page;
    }

    /**
     * A blank name, including one of only spaces, is replaced by getInstName() and stored, so the
     * fallback persists for later calls.
     */
    public String getDisplayName ()
    {
        if (displayName.get().trim().length() == 0)
        {
          displayName.set(getInstName());
        }

        return displayName.get();
    }

    public void setDescription (String sDescription)
    {
        description.set(sDescription);
    }
    public String getDescription ()
    {
        return description.get();
    }
    public void setStatus (int status1)
    {
        status.set(status1);
    }
    public int getStatus()
    {
        return status.get();
    }
    public String getPageMode() {
        return pageMode.getCurKey();
    }
    public void setPageMode(String  pageMode1) {
        pageMode.set(pageMode1);
    }


    /**
     * 返回当前报表已开放的视图
     */
    public String[] getOpenedViewNames() {
        return getViews().getOpenedViewNames();
    }

    //设置报表的显示方式，指定为嵌入模式或者链接模式
    public void setType(int t) {
        type.set(t);
    }

    public int getType() {
        return type.get();
    }

    /**
     * Returns the first direct child that is a report body, or null if there is none; the lookups
     * below follow the same first-match pattern.
     */
    public JetRptReportBody getRptBody() {
        Vector vChildren = this.getChildren();
        JetRptObject curObj = null;
        for(int i=0;i<vChildren.size();i++) {
            curObj = (JetRptObject)vChildren.elementAt(i);
            if (curObj instanceof JetRptReportBody) {
                return (JetRptReportBody)curObj;
            }
        }
        return null;
    }

    public JetRptModeContainer getModeContainer() {
        Vector vChildren = this.getChildren();
        JetRptObject curObj = null;
        for(int i=0;i<vChildren.size();i++) {
            curObj = (JetRptObject)vChildren.elementAt(i);
            if (curObj instanceof JetRptModeContainer) {
                return (JetRptModeContainer)curObj;
            }
        }
        return null;
    }

    public JetRptActionContainer getActionContainer() {
        Vector vChildren = this.getChildren();
        JetRptObject curObj = null;
        for(int i=0;i<vChildren.size();i++) {
            curObj = (JetRptObject)vChildren.elementAt(i);
            if (curObj instanceof JetRptActionContainer) {
                return (JetRptActionContainer)curObj;
            }
        }
        return null;
    }

    /**
     * Requires a body child, because getRptBody's result is dereferenced without a null check;
     * only direct children of the body that are geometry objects are returned, in child order.
     */
    public Vector getBodyObjs() {
        Vector vResults = new Vector();

        Vector vChildren = getRptBody().getChildren();
        Object curObj = null;
        for(int i=0;i<vChildren.size();i++) {
            curObj = vChildren.elementAt(i);
            if (curObj instanceof JetRptGeometryObject) {
                vResults.addElement(curObj);
            }
        }
        return vResults;
    }


    public JetRptView addView(JetRptView view) {
        return this.getViews().addRptView(view);
    }

    public JetRptView removeView(String sView) {
        return this.getViews().removeView(sView);
    }

    /**
     * Every view accessor below goes through this lookup, so each of them needs a JetRptViews
     * child to be present.
     */
    public JetRptViews getViews() {
        Vector children = this.getChildren();
        for(int i=0 ; i < children.size() ; i++)
        {
            JetRptObject curObj = (JetRptObject)children.elementAt(i);
            if(curObj instanceof JetRptViews)
            {
                return (JetRptViews)curObj;
            }
        }
        return null;
    }

    public String getCurViewName() {
        return this.getViews().getCurViewName();
    }

    public void setCurViewName(String sViewName) {
        this.getViews().setCurrentViewName(sViewName);
    }

    /**
     * 返回所有视图名称
     */
    public String[] getAllViewName() {
         return this.getViews().getAllViewNames();
     }


    public JetRptView getCurrentViewObject() {
        return this.getViews().getCurRptView();
    }

    public JetRptView getViewObject(String viewName) {
        JetRptViews views = this.getViews();
        return views.getRptView(viewName);
    }

    /**
     * Resolves the current view name, then applies it through getView(String), which passes true
     * for applying view properties.
     */
    protected JetRptReport getCurrentView()
    {
        return this.getView(this.getCurViewName());
    }

    /**
     * A null or blank CSS name returns the view report unstyled. If the CSSHandler cannot be
     * built, the failure is only traced and the report is returned without CSS.
     */
    protected JetRptReport getView(String sView, String sCssName, boolean bApplyViewProps)
    {
        JetRptReport report = getView(sView, bApplyViewProps);
        if (sCssName == null || sCssName.trim().length()==0)
        {
            return report;
        }
        CSSHandler cssHandler = null;
        try
        {
            cssHandler = new CSSHandler(sCssName);
        }
        catch (JCSSException e)
        {
             JRLog.trace(3, 3215000, new String[]{sCssName});
        }
        if (cssHandler!=null)
        {
            cssHandler.applyCSS(report, true);
        }
        return report;
    }

    protected JetRptReport getView(String sView)
    {
        return getView(sView , true);
    }


    /**
     * Reconfigures and returns this same instance rather than a copy. View properties are applied
     * at most once per instance: after appliedViewName is set, later calls with any view name skip
     * straight to marking the report as a view report.
     */
    protected JetRptReport getView(String sView0 , boolean bApplyViewProps)
    {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getView begin...." +
                    "viewName: " + sView0 + "applyViewProperties: " + bApplyViewProps +
                    " applyedViewName:" + this.appliedViewName);
        }
        JetRptReport thisRpt = this;
        // The object tree is finished with afterNewTree before any view logic reads it, if the
        // root has not completed initialisation.
        JetObject root = JetObject.getRoot(thisRpt);
        if (root!=null && !root.isAfterInit())
        {
            JetObject.afterNewTree(root);
        }
        // With bApplyViewProps false, nothing is applied, yet the report is still flagged as a
        // view report below.
        if (bApplyViewProps && this.appliedViewName == null) {

            /**
             * 执行应用视图属性的逻辑
             * */
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Apply view property begin....");
            }
            // Returns null, leaving appliedViewName unset, both when the name matches no view and
            // when the view is closed, so a later call can still apply a view.
            JetRptView rptView = thisRpt.getViews().getRptView(sView0);

            //如果指定的视图为空，则返回null.
            if (rptView==null) return null ;

            //不打开视图，返回为空.
            if(rptView.getStatus() == STATUS_CLOSE) return null ;

            thisRpt.setPageMode(rptView.getPageMode());

            // The field is rebound to the view's own property object, not given a copied value, so
            // the report and the view share one currentPageIndex.
            currentPageIndex = rptView.currentPageIndex;
            ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

            // 取得视图的属性，并将其 apply 到表上
            viewLogic.applyViewCompProps(viewLogic.getViewCompProps(thisRpt, sView0));

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Apply view property end.");
            }

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Merge render property begin....");
            }
            // Render properties are merged only after the view's component properties have been
            // applied.
            viewLogic.mergeRenderProperty(thisRpt);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Merge render property end.");
            }

            // Recorded only after every step has succeeded; an exception thrown above leaves the
            // report open to another apply attempt.
            this.appliedViewName = sView0 ;

        }
        thisRpt.viewReport = true ;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "getView end.");
        }
        return thisRpt;
    }

    public synchronized String getRuntimeReportAlias() {
        return runtimeReportAlias;
    }

    public synchronized void setRuntimeReportAlias(String reportAlias) {
        this.runtimeReportAlias = reportAlias;
    }

    /**
     * An explicitly set path takes priority; otherwise the universe path of the report set is
     * used, which is null when there is no report set.
     */
    public String getResourcePath()
    {
        if(resourcePath!=null)
            return resourcePath;
        else
            return getUniversePath();

    }
    public String getUniversePath()
    {
        JetRptReportSet set = getReportset();
        if(set!=null)
            return set.getUniversePath();
        return null;
    }

    public JetUUniverse getUniverse() {
        JetRptReportSet set = getReportset();
        if(set!=null)
            return set.getUniverse();
        return null;
    }

    public void setResourcePath(String resourcePath)
    {
        this.resourcePath = resourcePath;
    }

    /**
     * Finds the report panel that encloses the given object and returns it only when that panel is
     * a JetRptReport, otherwise null.
     */
    public static JetRptReport getReport(JetObject child)
    {
        JetRptReportPanel result = JetRptReportPanel.getReportPanel(child);
        if(result instanceof JetRptReport)
        {
            return (JetRptReport)result;
        }
        return null;
    }

    /**
     * An explicitly set report set wins; otherwise the tree root is used, but only when it is a
     * JetRptReportSet.
     */
    public JetRptReportSet getReportset() {
        if (this.reportset != null) {
            return this.reportset;
        }
        JetObject object = JetObject.getRoot(this) ;
        if (object instanceof JetRptReportSet) {
            return (JetRptReportSet)object;
        }
        return null ;
    }

    /**
     * 判断当前报表是不是为一张demoreport
     * @return boolean
     */
    public boolean isDemoSample() {
        // A report without a report set is never treated as a demo sample.
        JetRptReportSet rptset = getReportset();
        return rptset!=null && rptset.isDemoSample();
    }
    /**
     * 重载父类 ie 方法，针对demo报表进行处理
     * @return boolean
     */
    @Override
    public boolean ie() {
        // When ReportEnv.ie() is true the answer is always true. Under a virtual licence it is
        // true unless the report belongs to a demo sample report set, and in every other case the
        // inherited check decides.
        if (ReportEnv.ie()) {
            return true ;
        } else if (ReportEnv.isVirtualLicence()) {
            return !this.isDemoSample() ;
        } else {
            return super.ie() ;
        }
    }

    public void setReportset(JetRptReportSet reportset1) {
        this.reportset = reportset1;
    }
    public void clearReport ()
    {
        JRLog.trace(4, "Clear memory for the report .");

        // Dropping the manager makes the next getConditionalFormattingManager call rebuild it from
        // the current format sets.
        if (conditionalFormattingManager != null) {
          JRLog.trace(6, "Clear memory for the report's condition formatting manager....");
          conditionalFormattingManager = null ;
        } else {
          JRLog.trace(6, "Clear memory for the report without condition formatting manager");
        }
        clearMem();
    }
    public void destory() {
        super.destory();
        this.reportset = null ;
    }
    /**
     * Brings the stored SortParameter list into line with the report's current parameters.
     * Example: the stored list is [B, X] and the parameter keys are A and B. X is dropped, B is
     * kept and removed from the cloned table, and the list is rebuilt as B followed by the name of
     * A.
     */
    public Vector getSortParameters()
    {

        // When the report logic returns no parameters, the stored list is returned unchanged, as a
        // clone.
        Hashtable hshParam = ObjectLogicFactory.getReportLogic().getParameters(this,true);
        JetVector vector = (JetVector)this.nameToProperty("SortParameter");


        if(hshParam != null)
        {
            Vector vSortParams = vector.get();
            if(vector.get().size() != 0)
            {
                // The loop works on clones, so it never edits the vector returned by vector.get()
                // or the table returned by getParameters. The loop runs backwards so that
                // removeElementAt does not shift the indexes still to be visited.
                vSortParams = (Vector)vSortParams.clone() ;
                hshParam = (Hashtable) hshParam.clone();
                int i = vSortParams.size();
                for(;--i>=0;)
                {
                    Object key = vSortParams.elementAt(i);
                    // Lookup and removal both use the upper-cased name, so a stored name that
                    // differs only in case is not appended a second time below.
                    if( hshParam.get(((String)key).toUpperCase())== null )
                    {
                        vSortParams.removeElementAt(i);
                    }else{
                        hshParam.remove(((String)key).toUpperCase());
                    }
                }

                // Surviving names are re-added through addParameter in their original order, ahead
                // of any new parameters.
                vector.clear();
                for(i=0;i<vSortParams.size();i++){
                    addParameter((String)vSortParams.elementAt(i));
                }
            }
            // Parameters that were not already in the list are appended in Hashtable enumeration
            // order, which is not defined.
            Enumeration enumeration = hshParam.keys();
            while (enumeration.hasMoreElements())
            {
                addParameter(((ParamDesc)hshParam.get(enumeration.nextElement())).getName());
            }
        }
        // A clone is returned, so callers cannot change the stored list through the result.
        return (Vector)vector.get().clone();
    }

    /**
     * Walks the whole subtree and collects every group panel in iteration order; the report itself
     * is excluded even though it also passes the group panel test.
     */
    public Vector getGroupPanels()
    {
        Vector result = new Vector();
        TreeIterater iterator = new TreeIterater(this, false);
        JetObject obj = null;
        while ((obj = (JetObject)iterator.next())!=null)
        {
            if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReport))
            {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Applies the same tree walk and the same filter as getGroupPanels, so the two methods return
     * the same set of panels.
     */
    public Vector getParallelGroupPanels() {
        Vector results = new Vector() ;
        TreeIterater iterator = new TreeIterater(this, false);
        JetObject obj = null;
        while ((obj = (JetObject)iterator.next())!=null)
        {
            if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReport))
            {
                results.add(obj);
            }
        }
        return results ;
    }



  public String getAppliedStyle() {
    return appliedStyle;
  }
  public void setAppliedStyle(String appliedStyle) {
    this.appliedStyle = appliedStyle ;
  }

  /**
   * 获取报表中使用的数据集列表
   * @return List
   */
  public List getUsedDataSet() {
      // Collects the distinct data sets of the data containers that define their own data, in the
      // order the tree walk first meets them.
      List rst = new Vector() ;
      TreeIterater ti = new TreeIterater(this, false) ;
      JetObject node = null ;
      while ((node = (JetObject)ti.next()) != null) {
          if (node instanceof JetRptDataContainer) {
              JetRptDataContainer data = (JetRptDataContainer)node ;
              Object compDataSet = data.dataSet.getObject() ;
              // Containers that inherit their data set are skipped, as are containers whose data
              // set object is null; duplicates are detected with contains, that is, with equals.
              if (!data.dataInherit.get()) {
                  if (compDataSet != null) {
                      if (!rst.contains(compDataSet)) {
                          rst.add(compDataSet) ;
                      }
                  }
              }
          }
      }
      return rst ;
  }


    /**
     * Shared by every instance; it is filled on the first call and then returned as is.
     */
    private static HashMap indecialMapCache = null ;

    /**
     * 返回属性名到序号的映射，结果缓存在静态字段中。
     * @return HashMap
     */
    public HashMap getIndecialMap() {
        // Once the cache has been filled, the parent map is never consulted again.
        if (indecialMapCache != null) {
            return indecialMapCache ;
        }
        // The cache field is assigned before it is filled, and the same map object is then filled
        // and returned.
        indecialMapCache = new HashMap() ;

        HashMap ret = super.getIndecialMap();

        indecialMapCache.putAll(ret) ;

        // New indexes continue after the parent's entries. Example: with 40 inherited entries,
        // StyleGroupOfPS gets 40 and Interval gets 61, for 22 added names.
        int index = ret.size() ;

        // Indexes come from the order of these put calls, so reordering, inserting or removing a
        // line changes the index of every later name.
        indecialMapCache.put("StyleGroupOfPS",        new Integer(index++));
        indecialMapCache.put("PrecisionSensitive",        new Integer(index++));
        indecialMapCache.put("PortletReport",        new Integer(index++));

        indecialMapCache.put("StyleGroupOfRTF",        new Integer(index++));
        indecialMapCache.put("type",        new Integer(index++));
        indecialMapCache.put("StyleGroupOfExcel",        new Integer(index++));

        indecialMapCache.put("currentPageIndex",        new Integer(index++));
        indecialMapCache.put("IsColumned",        new Integer(index++));
        indecialMapCache.put("status",        new Integer(index++));


        indecialMapCache.put("pageMode",        new Integer(index++));
        indecialMapCache.put("StyleGroupOfHTML",        new Integer(index++));

        indecialMapCache.put("StyleGroupOfText",        new Integer(index++));
        indecialMapCache.put("StyleGroupOfPDF",        new Integer(index++));

        indecialMapCache.put("StyleGroupOfRST",        new Integer(index++));
        indecialMapCache.put("description",        new Integer(index++));

        indecialMapCache.put("StyleGroupOfXML",        new Integer(index++));
        indecialMapCache.put("InitReportCube",        new Integer(index++));

        indecialMapCache.put("StyleGroupOfFax",        new Integer(index++));
        indecialMapCache.put("StyleGroupOfDHTML",        new Integer(index++));

        // These three names get indexes here even though init creates no property objects for
        // them.
        indecialMapCache.put("AutoRefresh", new Integer(index++));
        indecialMapCache.put("AutoStart", new Integer(index++));
        indecialMapCache.put("Interval", new Integer(index++));

        return indecialMapCache ;
    }



    /**
     * The names given to the property objects are the same keys used in getIndecialMap and in the
     * property groups.
     */
    private void init(){
        pageMode = new JetEnumeration(this, "pageMode", 73);
        description = new JetString(this, "description");
        status= new JetNumber(this, "status", STATUS_OPEN);

        type = new JetNumber(this, "type", TYPE_EMBED);
        currentPageIndex = new JetNumber(this, "currentPageIndex");
        isColumned = new JetBoolean(this, "IsColumned");
        precisionSense  = new JetBoolean(this, "PrecisionSensitive", false);

        stlGrpOfDHTML = new JetStringList(this, "StyleGroupOfDHTML") ;
        stlGrpOfRST = new JetStringList(this, "StyleGroupOfRST") ;
        stlGrpOfHTML = new JetStringList(this, "StyleGroupOfHTML") ;
        stlGrpOfExcel = new JetStringList(this, "StyleGroupOfExcel") ;
        stlGrpOfPDF = new JetStringList(this, "StyleGroupOfPDF") ;
        stlGrpOfText = new JetStringList(this, "StyleGroupOfText") ;
        stlGrpOfRTF = new JetStringList(this, "StyleGroupOfRTF") ;
        stlGrpOfXML = new JetStringList(this, "StyleGroupOfXML") ;
        stlGrpOfPS = new JetStringList(this, "StyleGroupOfPS") ;
        stlGrpOfFax = new JetStringList(this, "StyleGroupOfFax") ;
        initRptCube = new JetBoolean(this, "InitReportCube") ;
        portletReport = new JetBoolean(this, "PortletReport", false);


        // The default page mode is physical; the other defaults are STATUS_OPEN for status,
        // TYPE_EMBED for type and false for PrecisionSensitive and PortletReport.
        pageMode.set(new Integer(PHYSICAL_PAGE_VALUE));
        // Every export style group list, InitReportCube and PortletReport are marked with
        // setCanChangeByOthers(false).
        stlGrpOfDHTML.setCanChangeByOthers(false) ;
        stlGrpOfRST.setCanChangeByOthers(false) ;
        stlGrpOfHTML.setCanChangeByOthers(false) ;
        stlGrpOfExcel.setCanChangeByOthers(false) ;
        stlGrpOfPDF.setCanChangeByOthers(false) ;
        stlGrpOfText.setCanChangeByOthers(false) ;
        stlGrpOfRTF.setCanChangeByOthers(false) ;
        stlGrpOfXML.setCanChangeByOthers(false) ;
        stlGrpOfPS.setCanChangeByOthers(false) ;
        stlGrpOfFax.setCanChangeByOthers(false) ;
        initRptCube.setCanChangeByOthers(false) ;
        portletReport.setCanChangeByOthers(false);

    }
    /**
     * Property group name mapped to the Vector of property names shown in that group; it is built
     * once in the static block and shared by every instance.
     */
    private static final HashVector propGrpsDesc = new HashVector(5);

    static
    {
    //属性组
        Object o1 = null , o2 = null;

        // DataBuffer is added with an empty list, so the group exists but lists no properties.
        String sGrp = "DataBuffer";
        Vector vGrp = new Vector(0);
        propGrpsDesc.put(sGrp , vGrp);
        sGrp = "ResultBuffer";
        vGrp = new Vector(1);

        vGrp.add("ResultBufferSize");

        propGrpsDesc.put(sGrp , vGrp);
        sGrp = "Data";
        vGrp = new Vector(1);
        vGrp.add("InitReportCube");
        propGrpsDesc.put(sGrp , vGrp);
        sGrp = "Others";
        vGrp = new Vector(13);
        vGrp.add("nationalLanguageSupport");
        vGrp.add("AppletWidth");
        vGrp.add("AppletHeight");

        vGrp.add("PageBackground");
        vGrp.add("BeforeRun");

        vGrp.add("AfterRun");
        vGrp.add("AfterInitParameter");
        vGrp.add("ShowSubHeaderFooter");
        vGrp.add("EmbeddedFonts");
        vGrp.add("StyleGroup");
        vGrp.add("NoTempFile");
        vGrp.add("ImportJavaScript");
        vGrp.add("PrecisionSensitive");
        vGrp.add("PortletReport");
        propGrpsDesc.put(sGrp , vGrp);
        sGrp = "Excel";
        vGrp = new Vector(5);
        vGrp.add("ExcelBufferSize");
        vGrp.add("RowsPerSheet");
        vGrp.add("ColumnWidthList");
        vGrp.add("FastPass");
        vGrp.add("Columned");
        propGrpsDesc.put(sGrp , vGrp);
        sGrp = "StyleGroupOnExport";
        vGrp = new Vector(10);
        vGrp.add("StyleGroupOfDHTML");
        vGrp.add("StyleGroupOfRST");
        vGrp.add("StyleGroupOfHTML");
        vGrp.add("StyleGroupOfExcel");
        vGrp.add("StyleGroupOfPDF");
        vGrp.add("StyleGroupOfText");
        vGrp.add("StyleGroupOfRTF");
        vGrp.add("StyleGroupOfXML");
        vGrp.add("StyleGroupOfPS");
        vGrp.add("StyleGroupOfFax");
        propGrpsDesc.put(sGrp , vGrp);
    }

    /**
     * The shared static groups are returned only when the report is editable, otherwise null;
     * callers therefore get the same instance and should not modify it.
     */
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)
            return propGrpsDesc;
        else
            return null;
    }

    private ConditionalFormattingManager conditionalFormattingManager = null;

    /**
     * Built lazily on the first call. Calling it can add an empty conditional format set or
     * formula class set to the children, because those getters create a missing set.
     */
    public synchronized ConditionalFormattingManager getConditionalFormattingManager() {
        if (conditionalFormattingManager == null) {
            conditionalFormattingManager = new ConditionalFormattingManager(this) ;
            // 在这里加入生效的条件格式项.
            Vector children = this.getConditionalFormatSet().getChildren() ;
            JetRptConditionalFormatList obj = null ;
            for (int i = 0; i < children.size(); i++) {
                // The first referenced object of each format list is assumed to be
                // ConditionalFormatable, and it is registered under the data source name of its
                // data set.
                obj = (JetRptConditionalFormatList)children.get(i) ;
                ConditionalFormatable formatable = (ConditionalFormatable)(obj.getRefObjects().get(0)) ;
                conditionalFormattingManager.addCompileUnit(formatable, formatable.getDataSet().getDataSourceName(),
                                                            obj) ;
            }
            // 取得条件格式类，存在时强制重新编译
            Vector clazz = this.getConditionalFormatClassSet().getChildren() ;
            // When at least one compiled formula class child exists, the manager is told to
            // recompile, with false as the argument.
            if (clazz.size() > 0) {
                conditionalFormattingManager.forceRecompile(false) ;
            }
        }
        return conditionalFormattingManager ;
    }

    final protected synchronized void clearConditionalFormattingManager() {
        if (conditionalFormattingManager != null) {
            conditionalFormattingManager = null ;
        }
    }

    final public synchronized void compileConditionalFormatFormula() throws IOException {
        // 编译条件格式公式
        ConditionalFormattingManager manager = this.getConditionalFormattingManager() ;
        // Builds the manager first if needed, then compiles the conditional format formulas
        // through it.
        manager.compileCfFormula() ;
    }

    // 返回条件格式集
    final public synchronized JetRptConditionalFormatSet getConditionalFormatSet() {
        // Find-or-create: if no conditional format set child exists, a new one is added to this
        // report through the component logic and returned, so later calls find it.
        Vector children = this.getChildren() ;
        Object child ;
        for (int i = 0; i < children.size(); i++) {
            child = children.get(i) ;
            if (child instanceof JetRptConditionalFormatSet) {
                return (JetRptConditionalFormatSet)child ;
            }
        }
        JetRptConditionalFormatSet obj = new JetRptConditionalFormatSet() ;
        ObjectLogicFactory.getBasicComponentLogic().add(this, obj) ;
        return obj ;
    }

    // 返回条件格式公式类集
    final public synchronized JetRptReportFormulaClassSet getConditionalFormatClassSet() {
        // Same find-or-create rule as getConditionalFormatSet, applied to the formula class set.
        Vector children = this.getChildren() ;
        Object child ;
        for (int i = 0; i < children.size(); i++) {
            child = children.get(i) ;
            if (child instanceof JetRptReportFormulaClassSet) {
                return (JetRptReportFormulaClassSet)child ;
            }
        }
        JetRptReportFormulaClassSet obj = new JetRptReportFormulaClassSet() ;
        ObjectLogicFactory.getBasicComponentLogic().add(this, obj) ;
        return obj ;
    }

    // 返回被定义的用户公式集.
    // 用户公式按数据源分开
  final public synchronized JetRptReportUFormulaSet getUFormulaSet(String sDataSourceName) {
        // User formula sets are kept one per data source name.
        Vector children = this.getChildren() ;
        Object child = null ;
        for (int i = 0; i < children.size(); i++) {
            child = children.get(i) ;
            if (child instanceof JetRptReportUFormulaSet) {
                // Names are matched with equals on the stored name, so a name with no match, null
                // included, leads to a new set being added on each call.
                if (((JetRptReportUFormulaSet)child).getDataSourceName().equals(sDataSourceName)) {
                    return (JetRptReportUFormulaSet)child ;
                }
            }
        }
        JetRptReportUFormulaSet obj = new JetRptReportUFormulaSet(sDataSourceName) ;
        ObjectLogicFactory.getBasicComponentLogic().add(this, obj) ;
        return obj ;
  }

  /**
   * 保存前编译条件格式公式。
   */
    public void beforeSave() {
        // The parent's save preparation runs first. A compile failure is logged and printed but
        // not rethrown, so the save goes on.
        super.beforeSave() ;
        try
        {
            this.compileConditionalFormatFormula() ;
        }
        catch (IOException ex)
        {
            JRLog.error(2, ex) ;
            ex.printStackTrace();
        }
    }

    /**
     * True once getView has run to its end on this instance, or when a copy has been made from a
     * report that had already run it.
     */
    public boolean isViewReport() {
        return viewReport ;
    }

    /**
     * 复制报表，并带上视图、报表集等运行时状态。
     */
    @Override
    public JetObject dup(){
        JRLog.trace(6, "xxxxxxxxxxx  The dup report is :" + this + "hashcode :  " + this.hashCode() );
        // The inherited dup copies the report itself; the runtime fields below are then copied by
        // hand.
        JetRptReport dup = (JetRptReport)super.dup();
        // Copying appliedViewName means a copy of an already viewed report does not apply view
        // properties again when getView is called on it.
        dup.appliedViewName = this.appliedViewName ;
        dup.viewReport = this.viewReport ;
        dup.reportset = this.reportset ;
        dup.runtimeReportAlias = this.runtimeReportAlias ;
        dup.resourcePath = this.resourcePath ;
        return dup;

    }

    /**
     * Carries over the same runtime state as dup after the inherited deep copy, so the copy keeps
     * the same report set and applied view.
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable htCompCompResudence, Hashtable htDupTmpRef, boolean bCondition, boolean bFraming) {
        JRLog.trace(6, "xxxxxxxxxxx The deepDupWithoutCopyProperties report is :" + this + "hashcode :  " + this.hashCode() );
        JetRptReport dup = (JetRptReport)super.deepDupWithoutCopyProperties(htCompCompResudence, htDupTmpRef, bCondition, bFraming);
        dup.appliedViewName = this.appliedViewName ;
        dup.viewReport = this.viewReport ;
        dup.reportset = this.reportset ;
        dup.runtimeReportAlias = this.runtimeReportAlias ;
        dup.resourcePath = this.resourcePath ;

        return dup;

    }

}
