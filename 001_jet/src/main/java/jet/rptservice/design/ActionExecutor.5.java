package jet.rptservice.design;

import chart.ChartDefinition;
import chart.properties.ChartPlatformProperties;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.JStringToolKit;

/**
 * Runs report design actions. Every input is read from the addElement table by string key, and
 * object names are resolved against addUsedParameter. The services are static and shared by all
 * instances.
 */
public class ActionExecutor {
    private static CreateObjectService DataLevel_R1;
    private static EditObjectService DataLevel_R2;
    private static InsertObjectService FLOW_POSITION;
    private static EditObjectPropertyService QOIV;
    private ActionManagerForService add = null;
    private ReportViewCenter addDataSet = null;
    private Hashtable addElement = null;
    private JetRptReport addTableGroup = null;
    private JetRptReport addUsedParameter = null;


    private Vector endsWith() throws ActionException
    {
        //goto command
        String objName = (String)this.addElement.get("comp_name");
        JetRptObject comp = (JetRptObject)this.addUsedParameter.nameToObject(objName);
        GoToInfoCenter center = this.addDataSet.getGotoInfoCenter();
        // The go-to call passes a single -1 index and a single null value instead of a drill path.
        Vector v = DataLevel_R2.goTo(this.add,this.addTableGroup, comp, null,this.addDataSet, center, new int[] {-1}, new DbValue[] {null});
        return v;
    }
    private Vector reset() throws ActionException, JRScheduleException
    {
        String objName = (String)this.addElement.get("comp_name");

        JetObject comp = this.addUsedParameter.nameToObject(objName);
        // Only section objects and new tables can have their go-to state reset. Anything else is
        // rejected.
        if(!(comp instanceof JetRptSectionObject) &&
            !(comp instanceof JetRptNewTable))
        {
            throw new JRSInvalidParameterException();
        }

        GoToInfoCenter center = this.addDataSet.getGotoInfoCenter();
        Vector v = DataLevel_R2.resetGoTo(this.add,this.addTableGroup, comp,this.addDataSet, center);
        return v;
    }
    private Vector equals() throws ActionException
    {
        String objName = (String)this.addElement.get("comp_name");
        Vector values = (Vector)this.addElement.get("value_info");
        // Only the first LinkToDetailValueInfo in value_info is used.
        LinkToDetailValueInfo info = (LinkToDetailValueInfo)values.elementAt(0);

        JetObject comp = this.addUsedParameter.nameToObject(objName);


        int model_path =info.getGroupTreeIndex();
        int[][] groupInfo = info.getGroupNodeIndex();
        JetRptDataContainer parent = ReportTools.getDataContainer((JetRptObject)comp,true);
        Group g = null;
        try
        {
            // If peek finds no node, g is null and the drill path holds only the supplied indexes
            // and values.
            g = this.addDataSet.getReportViewEngine().getGroupTree(parent,model_path).peek(groupInfo,true);
        }
        catch (JRScheduleException e)
        {
            // All three engine failures are rethrown wrapped in ActionException, so callers see a
            // single exception type.
            throw new ActionException(e);
        }
        catch (JRStopEngineException e)
        {
            throw new ActionException(e);
        } catch (DSException e)
        {
            throw new ActionException(e);
        }
        IntVector group = new IntVector();

        Vector valuetoLink = new Vector();
        while (g != null)
        {
            // Each step up the tree inserts at the front, so the path ends up root first: a node
            // under A, then B, gives indexes [A, B] and names [A, B].
            group.insertElementAt(g.getGroupModel().getGroupIndex(),
                0);
            valuetoLink.insertElementAt(g.getGroupName(), 0);
            g = g.getParent();
        }
        List list = info.getGroupIndexes();
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
                group.addElement(new Integer((String)list.get(i)).intValue());
        }

        int[] groupIndexToDrill = new int[group.size()];
        for (int i = 0; i < groupIndexToDrill.length; i++)
        {
            groupIndexToDrill[i] = group.elementAt(i);
        }

        List listLables = info.getValues();
        if (listLables != null && listLables.size() > 0)
        {
            valuetoLink.addAll(listLables);
        }
        // Every entry must be a DbValue, both the group names and the supplied values, or toArray
        // throws ArrayStoreException.
        DbValue[] values2 = (DbValue[]) valuetoLink.toArray(new DbValue[valuetoLink.size()]);

        GoToInfoCenter center = this.addDataSet.getGotoInfoCenter();
        Vector v = DataLevel_R2.linkToDetail(this.add,this.addTableGroup, comp,this.addDataSet,
            center,groupIndexToDrill, values2);
        return v;
    }


    private Vector equalsIgnoreCase() throws ActionException, JRScheduleException
    {
        String objName = (String)this.addElement.get("comp_name");
        String styleName = (String)this.addElement.get("style_name");
        String is_url = (String)this.addElement.get("is_url");
        String style_inherit = (String)this.addElement.get("style_inherit");
        String replace_current_style = (String)this.addElement.get("replace_current_style");
        boolean bStyleInherit = Tools.parseBoolean(style_inherit, false);
        boolean replaceCurrentStyle = Tools.parseBoolean(replace_current_style,false);

        JetObject comp = null;
        // A missing comp_name and a name that resolves to nothing both fail with error 250004.
        if(objName!=null)
        {
            comp =  this.addUsedParameter.nameToObject(objName);
        }
        if(comp == null)
        {
            throw new JRSInvalidParameterException(250004,new String[]{objName},null);
        }

        JetRptView newView = this.addDataSet.getRptCenter().getReport().getCurrentViewObject();

        JReportEngine engine =this.addDataSet.getReportViewEngine();
        Vector subReports = engine.getRptSubReports();
        // Maps each subreport to its engine. A subreport whose engine is missing is logged and
        // left out, so the loop below skips it.
        Hashtable srEngines = new Hashtable(0);
        for(int i=0; i<subReports.size();i++)
        {
            JetRptSubReport subReport = (JetRptSubReport)subReports.get(i);
            JSubReportEngine se = null;
            try {
                se = engine.getSubReportEngine(subReport);
            } catch (JRSubReportMissedException e) {
                JRLog.error(2,e);
            }
            if(se!=null)
            {
            srEngines.put(subReport,se);
            }
        }

        Vector reps = new Vector();
        // The component itself is always the first target. Subreports are added only when
        // convertToChart lists them and their engine is known.
        reps.add(comp);
        Vector tobeConverts = convertToChart(comp);
        for(int i=0;i<tobeConverts.size();i++)
        {
            // Entries from convertToChart are cast to JetRptSubReport, so it must return only
            // subreports.
            JetRptSubReport subReport = (JetRptSubReport)tobeConverts.get(i);
            if(srEngines.containsKey(subReport))
            {
                JSubReportEngine subEngine = (JSubReportEngine)srEngines.get(subReport);
                reps.add(subEngine.getReport());
                JSubReportEngine[] childEngines = subEngine.getReportViewCenter().getAllSubReportEngine();
                for(int j = 0; j< childEngines.length;j++){
                    reps.add(childEngines[j]);
                }
            }
        }
		
        Vector v = QOIV.setCSSAndApply(this.add,this.addTableGroup, newView, reps.toArray(new Object[0]), styleName,
            Tools.parseBoolean(is_url, false),bStyleInherit,replaceCurrentStyle,this.addDataSet);


        JRptSetEngine engine2 = this.addDataSet.getRptCenter().getRptSetCenter().getRptSetEngine();
        JReportEngine engine3 =this.addDataSet.getReportViewEngine();
        while( engine2 instanceof JSubRptSetEngine){
            engine2 = engine2.getParentEngine().getRptSetEngine();
        }
        return v;
    }

    private Vector error() throws JRScheduleException
    {
        String sParentContainer = (String)this.addElement.get("parent_container");
        String columnNum = (String)this.addElement.get("col_num");
        String rowNum = (String)this.addElement.get("row_num");
        String xLoc = (String)this.addElement.get("x");
        String yLoc = (String)this.addElement.get("y");
        String sBlName = (String)this.addElement.get("bl_name");
        String styleName = (String)this.addElement.get("style_name");
        String isURL = (String)this.addElement.get("is_url");
        IExpressionInfo expInfo = (IExpressionInfo)this.addElement.get("pre_expression");
        String width = (String)this.addElement.get("width");
        String height = (String)this.addElement.get("height");

        JetRptObject parent = (JetRptObject)this.addUsedParameter.nameToObject(sParentContainer);
        // Objects can only be inserted into data containers. A missing parent or one of another
        // type fails with 250004.
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改parent
        DataSet newDataSet = cvExpression(this.addDataSet,parent,sBlName,expInfo);

        int intColumnNum = Integer.parseInt(columnNum);
        int intRowNum = Integer.parseInt(rowNum);
        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);

        JetRptTabular tab =(JetRptTabular) DataLevel_R1.createTabula(intColumnNum, intRowNum, null);
        Vector tabs = new Vector();
        tabs.add(tab);
        boolean bURL = Tools.parseBoolean(isURL, false);
        QOIV.applyCSS(null,null,tabs,styleName,bURL,this.addDataSet);

        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        // New objects are placed just before the parent's page end. -1 is passed when there is
        // none.
        if(pageEnd != null)
        {
            index = pageEnd.getIndexInChildren();
        }
        // Width and height are optional and default to 0. x, y, col_num and row_num are required,
        // and a missing or non-numeric one throws NumberFormatException.
        int intwidth = width == null ? 0 : Integer.parseInt(width);
        int intheight = height == null ? 0 : Integer.parseInt(height);
        TabularLogic logic = ObjectLogicFactory.getTabularLogic();
        logic.setTotalWidth(tab,Unit.convertPixelToUnit(intwidth));
        logic.setTotalHeight(tab,Unit.convertPixelToUnit(intheight));
        JetRptDataContainer container = currentRowBlockIndex(parent);

        // This runs before the tabular is inserted. Its result then drives the cell heights set
        // after insertion.
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(container,newDataSet);

        Vector v = FLOW_POSITION.insertTabula(this.add,this.addTableGroup,
            parent, tab, index, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY),this.addDataSet);

        //处理tabulaCell的高度属性
        changeTabulaCellHeight(tab, newDataSet, isDataInSameRows);
        return v;
    }

    private Vector fieldType() throws JRScheduleException
    {
        String sParentContainer = (String)this.addElement.get("parent_container");
        String xLoc = (String)this.addElement.get("x");
        String yLoc = (String)this.addElement.get("y");
        String sBlName = (String)this.addElement.get("bl_name");
        CrosstableInfo crosstabInfo = (CrosstableInfo)this.addElement.get("crosstab_infomation");
        IExpressionInfo expInfo = (IExpressionInfo)this.addElement.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.addUsedParameter.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改crosstabInfo
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.addDataSet,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);
        // When the data stays in the same rows, the crosstab binds directly to the new data set
        // and stops inheriting. Otherwise it keeps the parent's previous data set.
        if(isDataInSameRows){
            crosstabInfo.setDataSet((JetRptDataSet)newDataSet);
            crosstabInfo.setInheritDataSet(false);
        } else {
            crosstabInfo.setDataSet((JetRptDataSet)oldDataSet);
        }
        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        Vector crosstableCreateV = new CreateCrossTabActionBuilder(crosstabInfo).build().doAction();
        JetRptCTCrossTab tab = (JetRptCTCrossTab)crosstableCreateV.elementAt(0);


        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd!=null)
        {
            index = pageEnd.getIndexInChildren();
        }
        Vector v = FLOW_POSITION.insertCrosstable(this.add,this.addTableGroup,
            parent,tab,index, Unit.convertPixelToUnit(intX), Unit.convertPixelToUnit(intY),this.addDataSet);

        return v;
    }

    private Vector fontName() throws JRScheduleException
    {
        String sParentContainer = (String)this.addElement.get("parent_container");
        String xLoc = (String)this.addElement.get("x");
        String yLoc = (String)this.addElement.get("y");
        String width = (String)this.addElement.get("width");
        String height = (String)this.addElement.get("height");
        String sBlName = (String)this.addElement.get("bl_name");
        ChartDefinition chartInfo = (ChartDefinition)this.addElement.get("chart_infomation");
        GroupInfo categoryInfo = (GroupInfo)this.addElement.get("chart_category_group_info");
        GroupInfo seriesInfo = (GroupInfo)this.addElement.get("chart_series_group_info");
        String styleName = (String)this.addElement.get("style_name");
        String isURL = (String)this.addElement.get("is_url");
        String styleInherit = (String)this.addElement.get("style_inherit");
        boolean bStyleInherit = Tools.parseBoolean(styleInherit, false);
        IExpressionInfo expInfo = (IExpressionInfo)this.addElement.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.addUsedParameter.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        //替换表达式 修改chartInfo
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.addDataSet,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);

        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        // -1 marks a size that was not supplied.
        int iW = -1;
        int iH = -1;
        if(width!=null)
        {
            iW = Integer.parseInt(width);
        }
        if(height!=null)
        {
            iH = Integer.parseInt(height);
        }

        Vector chartV = new CreateChartActionBuilder(chartInfo).build().doAction();
        JetRptChartPlatform cp = (JetRptChartPlatform)chartV.elementAt(0);
        if(categoryInfo != null)
        {
            cp.setCagegoryGroupInfo(categoryInfo);
        }
        if(seriesInfo != null)
        {
            cp.setSeriesGroupInfo(seriesInfo);
        }
        cp.getPaper().resetDefault(cp);
        Vector tobeFormateChart = new Vector();
        tobeFormateChart.add(cp);
        boolean bURL = Tools.parseBoolean(isURL, false);
        // The named style is applied only when style_inherit is false, so an inheriting chart
        // keeps its inherited style.
        if(!bStyleInherit)
        {
           QOIV.applyCSS(null,null,tobeFormateChart,styleName,bURL,this.addDataSet);
        }

        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd != null)
        {
            index = pageEnd.getIndexInChildren();
        }

        // Scaling runs only when both width and height are given. If either is missing, the chart
        // keeps its default size.
        if(width!=null&&height!=null)
        //缩放专用接口
        fontSize(cp,Unit.convertPixelToUnit(iW), Unit.convertPixelToUnit(iH));            //把子图的所有图形直接修改属性
        changeTabulaCellHeight(cp, newDataSet, isDataInSameRows);
        if((parent instanceof JetRptSectionPageHeader) ||
        (parent instanceof JetRptSectionPageFooter))
        {
            if(!isDataInSameRows)
            {
                cp.dataInherit.set(false);
                if(oldDataSet == null)
                {
                    throw new JRSInvalidParameterException();
                }
                cp.dataSet.set(oldDataSet.getName());
            }
        }

        ObjectLogicFactory.getChartComponentLogic().setSameLevel(cp,parent);

        Vector v = FLOW_POSITION.insertChart(this.add,this.addTableGroup,
            parent,cp,index, Unit.convertPixelToUnit(intX),Unit.convertPixelToUnit(intY),this.addDataSet);

        return v;
    }
    //标准缩放图素接口
    private void fontSize(JetRptChartPlatform cp,int Iw, int Ih){

        Vector vs = cp.getChildren();
        int width = Iw;                                                        //子图元素宽   
        int height = Ih;                                                       //子图元素高
        double h=0;                                                            //子图元素高缩放倍数
        double w=0;                                                            //子图元素宽缩放倍数
        int k1=0;                                                              //描绘子图元素第一层循环的变量
        JRObjectTemplate j = null;
        //计算子图元素缩放倍数(原子图元素宽高)
        w = (double)width / (double)cp.width.getUnit();
        // This is the ratio of the target size to the chart's current size. A chart 200 units wide
        // sized to 100 gives w = 0.5, so an 80-unit child becomes 40.
        h = (double)height / (double)cp.height.getUnit();

        for(k1=0;k1<vs.size();k1++){
            j = (JRObjectTemplate)vs.get(k1);
            int x = j.width.getUnit();
            int y = j.height.getUnit();
            // A ratio of exactly 1 keeps the child's current size.
            if(w!=1){
                if(vs.get(k1) instanceof JRObjectTemplate){

                    // A negative ratio is applied by its absolute value, so child sizes stay
                    // positive.
                    if(w<0){
                        x=(int)((j.width.getUnit())*(-w));
                    }
                    else{
                        // The int cast truncates, so 81 units scaled by 0.5 gives 40.
                        x=(int)((j.width.getUnit())*(w));
                    }
                }
            }
            if(h!=1){

                if(vs.get(k1) instanceof JRObjectTemplate){
                    if(h<0){
                        y=(int)((j.height.getUnit())*(-h));
                    }
                    else{
                        y=(int)((j.height.getUnit())*(h));
                    }
                }
            }
            //描绘子图元素现位置
            j.resize(Unit.convertUnitToPixel(x),Unit.convertUnitToPixel(y));
        }
        // The chart is resized last because the ratios above were computed from its old width and
        // height.
        cp.resize(Unit.convertUnitToPixel(width),Unit.convertUnitToPixel(height));
    }

    /**
     * Returns the first JetRptPageEnd among the direct children, or null when the parent has none.
     */
    private JetRptPageEnd format(JetRptObject parent)
    {
        Vector children = parent.getChildren();
        JetRptPageEnd pageEnd = null;
        for(int i=0;i<children.size();i++)
        {
            Object obj = children.elementAt(i);
            if(obj instanceof JetRptPageEnd)
            {
                pageEnd = (JetRptPageEnd)obj;
                break;
            }
        }
        return pageEnd;
    }
    private JBusinessLogic formatChart(String chartSource)
    {
        String[] sourceInfo= JStringToolKit.splitString(chartSource,".");
        // needs catalog, resource and business logic name
        if(sourceInfo.length <3)
        {
            return null;
        }
        JetUQueriable queriable = this.addDataSet.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
            .getQueriableByResourceName(sourceInfo[0],sourceInfo[1]);
        JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if(bl.getName().equals(sourceInfo[2]))
        {
            return bl;
        }
        return null;
    }
    private String generateDrillPathInfo(String source,String drillLevel,String drillField)
    {
        String path = source + "."+drillLevel + "." + drillField;
        return path;
    }

    private Vector generateInitialView() throws JRScheduleException
    {
        String sParentContainer = (String)this.addElement.get("parent_container");
        String xLoc = (String)this.addElement.get("x");
        String yLoc = (String)this.addElement.get("y");
        String sBlName = (String)this.addElement.get("bl_name");
        SectionObjectInfo sectionObjcetInfo = (SectionObjectInfo)this.addElement.get("sectionobject_infomation");
        IExpressionInfo expInfo = (IExpressionInfo)this.addElement.get("pre_expression");

        JetRptObject parent = (JetRptObject)this.addUsedParameter.nameToObject(sParentContainer);
        if(!(parent instanceof JetRptDataContainer))
        {
            throw new JRSInvalidParameterException(250004,new String[]{sParentContainer},null);
        }

        int intX = Integer.parseInt(xLoc);
        int intY = Integer.parseInt(yLoc);
        DataSet oldDataSet = ReportTools.getDataSet(parent);
        DataSet newDataSet = cvExpression(this.addDataSet,parent,sBlName,expInfo);
        boolean isDataInSameRows = changeObjectsRenderTypesAndProperties(currentRowBlockIndex(parent),newDataSet);

        // When the data stays in the same rows, the section object binds to the new data set
        // without inheriting. Otherwise it keeps the parent's previous data set.
        if(isDataInSameRows) {
            sectionObjcetInfo.setDataSet((JetRptDataSet)newDataSet);
            sectionObjcetInfo.setInheritDataSet(false);
        } else {
            sectionObjcetInfo.setDataSet((JetRptDataSet)oldDataSet);
        }


        Vector sectionObjectCreateV = new CreateSectionObjActionBuilder(sectionObjcetInfo).build().doAction();

        JetRptSectionObject sectionObject = (JetRptSectionObject)sectionObjectCreateV.elementAt(0);
        JetRptPageEnd pageEnd = format(parent);
        int index = -1;
        if(pageEnd!=null)
        {
            index = pageEnd.getIndexInChildren();
        }
        Vector v = FLOW_POSITION.insertSectionObject(this.add,this.addTableGroup,
            parent ,sectionObject,index, Unit.convertPixelToUnit(intX),Unit.convertPixelToUnit(intY),this.addDataSet);

        return v;
    }


    private Vector get() throws JRScheduleException, ActionException
    {
        String objName = (String)this.addElement.get("comp_name");
        ChartDefinition chartInfo = (ChartDefinition)this.addElement.get("chart_infomation");
        Object editor = this.addElement.get("properties");
        GroupInfo categoryInfo = (GroupInfo)this.addElement.get("chart_category_group_info");
        GroupInfo seriesInfo = (GroupInfo)this.addElement.get("chart_series_group_info");
        String styleName = (String)this.addElement.get("style_name");
        String isURL = (String)this.addElement.get("is_url");

        JetRptObject comp = (JetRptObject)this.addUsedParameter.nameToObject(objName);
        // Only chart platforms can be reformatted. Other or unresolved names fail with 250004.
        if(!(comp instanceof JetRptChartPlatform))
        {
            throw new JRSInvalidParameterException(250004,new String[]{objName},null);
        }
        boolean bURL = Tools.parseBoolean(isURL, false);

        ChartPlatformProperties editorevelop = ((JetRptChartPlatform)comp).getChartPlatformProperties();
        // Without a properties entry, the chart's current properties serve as both the old and the
        // new values.
        if(editor == null)
        {

            editor = editorevelop;
        }

        return DataLevel_R2.formatChart(this.add,this.addTableGroup, comp,editorevelop, editor,((JetRptChartPlatform)comp).getDefinition() ,chartInfo,
            ((JetRptChartPlatform)comp).getCategoryGropInfo(),categoryInfo,
            ((JetRptChartPlatform)comp).getSeriesGropInfo(),seriesInfo,styleName,bURL,this.addDataSet);
    }

}
