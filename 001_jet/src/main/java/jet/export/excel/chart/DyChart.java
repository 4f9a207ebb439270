/*
 * Handles dynamic charts, each bound through a bind key to a scene, and keeps separate working
 * state per scene. handleSceneOb saves the outgoing scene's group table, ExcelGroup, group stack
 * and instance name, then restores or creates the state of the incoming one. addToNeedHandleTable
 * queues charts until readyWrite matches each bind key to a scene name, registers the chart in
 * that scene's ExcelGroup and drops charts the group reports as not dynamic. addField and
 * handleGroup feed fields and group begin and end events into the active scene. addChart then
 * sends placed charts to their scene's group or straight to output, and the chart-list getters
 * first collect ready charts from every scene.
 */
package jet.export.excel.chart;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.util.Propertiable;

/**
 * @Describe: 动态多场景图表
 */


public class DyChart extends NmChart {



	/**
	 * Scene whose state is live in the fields below; it is set whenever a scene enters scenes, so
	 * a scene found in scenes implies this is non-null.
	 */
	private Object currentTemplatible;
	private Stack groupStack;
	private String curInstName;
	private Hashtable sceneTable;
	/**
	 * Maps a scene to a list of sceneTable, curExcelGroup, groupStack and curInstName, in that
	 * index order, which handleSceneOb reads back by position.
	 */
	private Hashtable sceneStates=new Hashtable();

	/**
	 * 某个场景下的ExcelGroup,与场景对应
	 */
	private ExcelGroup curExcelGroup;


	/**
	 * 动态chartInfo 与场景对应
	 */
	private Hashtable dynamicCharts=new Hashtable();

	/**
	 * 动态chartInfo 与场景对应   临时存储变量
	 */
	private Hashtable pendingDynamicCharts=new Hashtable();

	/**
	 *用来记录当前活动场景
	 */
	private ArrayList scenes=new ArrayList();




	 /**
	  * 记录动态图表与Templatible的对应关系
	  */
	private Hashtable chartTemplatibles=new Hashtable();

	public DyChart(ExcelCache commu) {
		super(commu);
		// nullGroup is the no-group marker used when registering charts and flushing them at the
		// end.
		nullGroup=new GroupInfo(null,null);
	}


	/**
	 * 确定动态图表的数据与那个场景下的模板域关联
	 */
	public void readyWrite(){
		super.readyWrite();

		// After this block pendingDynamicCharts is set to null, so charts queued later are only
		// logged, never registered.
		if(pendingDynamicCharts!=null){
			Enumeration keys=pendingDynamicCharts.keys();
			while(keys.hasMoreElements()){
				String key=(String)keys.nextElement();
				Object[] lo=(Object[])pendingDynamicCharts.get(key);
				DynamicChartInfo dynamicChartInfo=(DynamicChartInfo)lo[1];
				String dky=dynamicChartInfo.bindKey;
				boolean success=true;
				for(int j=0;j<scenes.size();j++){
				   DSTemplatible templatible=(DSTemplatible)scenes.get(j);
				   // Bind keys match scene instance names ignoring case, and the first matching
				   // scene wins; it is made current so the chart lands in that scene's ExcelGroup.
				   if(templatible.getInstName().equalsIgnoreCase(dky)){
				   	   handleSceneOb(templatible);
					   addToCurGroup(key,(ChartInfo)lo[0],dynamicChartInfo,nullGroup,(ChartDataInfo)lo[2]);
					   success=false;
					   break;
				   }
				}
				// success is true only when no scene matched, and the miss is logged only when
				// isError is set.
				if(success){
				     if(isError) //没有关联到场景下的域
				     JRLog.error(3,2402325,new Object[]{dky,dynamicChartInfo.chartTemplatible,dynamicChartInfo.toString()},null);
				}
			}
			pendingDynamicCharts=null;
		}

		// Each scene is activated in turn; its group decides which registered charts are not
		// dynamic, and those keys are removed from the chart tables before the group is cleared.
		for(int i=0;i<scenes.size();i++){
			 handleSceneOb((DSTemplatible)scenes.get(i));
			 if(curExcelGroup!=null){
			  curExcelGroup.checkDy();
			  List lo=curExcelGroup.getNotDyChart();
			  if(lo!=null){
			  for(int j=0;j<lo.size();j++){
			       Object templatible=lo.get(j);
			       dynamicCharts.remove(templatible);
			       Object dts=chartTemplatibles.remove(templatible);
			       if(dts!=null){
			       	if(bindKeyCharts.containsKey(dts)){
			       	   List temLo=(List)bindKeyCharts.get(dts);
			       	   temLo.remove(templatible);
			       	   // An emptied key list is removed so the bind key no longer appears as a
			       	   // key.
			       	   if(temLo.size()==0)  bindKeyCharts.remove(dts);
			       	}
			       }
			  }
			  }
			  curExcelGroup.clear();
			 }
		}
	}

	public boolean hasDynamicChart(){
		return dynamicCharts.size()!=0;
	}

	public boolean hasChartBindTo(JRObjectResult jrObjectResult){
		if(hasDynamicChart()){
		Enumeration ojs=dynamicCharts.elements();
	    // Unlike readyWrite, this comparison is case-sensitive.
	    String instName=jrObjectResult.getTemplate().getInstName();
	    while(ojs.hasMoreElements()){
	    	Object[] lo=(Object[])ojs.nextElement();
	    	DynamicChartInfo temp=(DynamicChartInfo)lo[1];
	    	if(temp.bindKey.equals(instName))
	    	    return true;
	    }
	    return false;
		}else{
			return false;
		}
	}




	protected void searchNewTable(DSTableObject tableTemplate) {

		super.searchNewTable(tableTemplate);




	}

	protected void searchSectionObj(DSSubReport zoneObj){
		super.searchSectionObj(zoneObj);
	}

	//保存到 pendingDynamicCharts
    protected void addToNeedHandleTable(String key, ChartInfo lo,
			DynamicChartInfo info,ChartDataInfo chartDataInfo) {
		// A second chart queued under the same key replaces the first.
		if(pendingDynamicCharts!=null){
			Object[] addField={lo,info,chartDataInfo};
			pendingDynamicCharts.put(key, addField);
		}else{
			if(isError)//临时存储已被清空,无法保存
			JRLog.error(LogError,2402326);
		}
	}

	private Hashtable bindKeyCharts=new Hashtable();

    private void registerDyChart(String key,ChartInfo supoport,DynamicChartInfo dy,ChartDataInfo chartDataInfo){
    	Object[] addField={supoport,dy,chartDataInfo};
    	this.dynamicCharts.put(key, addField);
    	String dky=dy.bindKey;
    	List lo=null;
    	// Keys are appended per bind key, so one bind key can collect several charts and a
    	// repeated key is listed twice.
    	if(bindKeyCharts.containsKey(dky)){
    		lo=(List)bindKeyCharts.get(dky);
    	}else{
    		lo=new ArrayList();

    	}
    	lo.add(key);
    	bindKeyCharts.put(dky, lo);
    }

    protected void addToCurGroup(DSField dbf,GroupInfo group,int subIndex){
    	// curExcelGroup exists only after handleSceneOb has run for some scene.
    	curExcelGroup.addFiled(dbf,group,subIndex);
    }


	protected void addToCurGroup(String key,ChartInfo supoport,DynamicChartInfo dy,GroupInfo groupInfo,ChartDataInfo chartDataInfo){
		registerDyChart(key, supoport, dy, chartDataInfo);
		curExcelGroup.addChart(key, supoport, dy,groupInfo, chartDataInfo);
		// The chart is tied to whichever scene is current, so callers must switch scenes before
		// calling, as readyWrite does.
		chartTemplatibles.put(key, currentTemplatible);
	}


	protected void putToGroups(DSGroup group) {
		String grpName = group.getName();
	    String beginSpecialFInfo = group.getBeginSpecialFInfo();
		// The new ExcelGroup nests in the current one while the matching GroupInfo is pushed, so
		// popGroups can return to the outer group.
		curExcelGroup.add(new ExcelGroup(grpName, beginSpecialFInfo,commu));
		GroupInfo temperGroup=new GroupInfo(grpName,beginSpecialFInfo);
		groupStack.push(temperGroup);
		curGroup=temperGroup;
	}

	protected void popGroups() {
		groupStack.pop();
		// peek needs the root GroupInfo that handleSceneOb leaves at the bottom of every scene
		// stack.
		curGroup=(GroupInfo)groupStack.peek();

	}


	//处理域
	public void addField(DSField cp, String currentInstName, int cellrow, int cellLeftX, DSTemplatible templatible,DSGroup group,int subIndex){
		// Only database fields of known scenes are recorded, and the field's scene becomes current
		// first.
		if(!(cp instanceof DSDBField)) return;
		if(!scenes.contains(templatible)) return;
		if(!(currentTemplatible.equals(templatible))){
			handleSceneOb(templatible);
		}
		GroupInfo temperGroup=null;
		if(group==null) temperGroup=nullGroup;
		else {
	    String beginSpecialFInfo = group.getBeginSpecialFInfo();
        // An empty beginSpecialFInfo is turned into null, so "" and a missing value give the same
        // GroupInfo.
        if(beginSpecialFInfo!=null&&beginSpecialFInfo.length()!=0)  ;
        else  beginSpecialFInfo=null;
        temperGroup=new GroupInfo(group.getName(),beginSpecialFInfo);
		}
		curExcelGroup.addField((DSDBField)cp, currentInstName, cellrow, cellLeftX,temperGroup,subIndex);
	}

	//处理group
	public void handleGroup(DSGroup group, DSTemplatible currentInstName) {
		if(!scenes.contains(currentInstName)) return;
		if(!currentTemplatible.equals(currentInstName)){
			handleSceneOb(currentInstName);
		}

		// A begin marker (flag -1) opens a nested group; an end marker (flag 1) pops it, marks its
		// charts ready and makes the outer group current again.
		if (isGpBegin(group.getObjectType(), group)) {
			String grpName = group.getName();
			String beginSpecialFInfo = group.getBeginSpecialFInfo();
			GroupInfo temperGroup=new GroupInfo(grpName,beginSpecialFInfo);
			groupStack.push(temperGroup);
			curGroup=temperGroup;

 		} else if (isGpEnd(group.getObjectType(), group)) {
 			curGroup=(GroupInfo)groupStack.pop();
 			curExcelGroup.refreshChartToReady(curGroup);
			curGroup=(GroupInfo)groupStack.peek();
 		}
	}





	private Integer y1Key=new Integer(0);
	private Integer y2Key=new Integer(1);
	//主要是得到当前图表信息
	protected DynamicChartInfo getDyInfo(DSChartPlatform chart,int startRow,int startCol){
		 String key=null;
		 // The bind key comes from the BoundDataContainer property's string; if that is missing or
		 // empty the chart is not dynamic and null is returned.
		 Propertiable BoundDataContainer=chart.getPropertyByName("BoundDataContainer");
		 if(BoundDataContainer!=null){
			 key=BoundDataContainer.getObject().toString();
		 }
		 if(key==null||key.length()==0) return null;
		 DynamicChartInfo dy=new DynamicChartInfo();
		 String catSecF=chart.getCatSecF();
		 String seriSpecF=chart.getSeriSpecF();
		 dy.setChartTemplatible(chart.getTemplate());

		 // Summary lists cached at the chart's start cell are stored under keys 0 (y1) and 1 (y2)
		 // and are copied into new lists before being stored.
		 Hashtable hashtable=commu.getChartSummaryInfo(startRow, startCol);
		 dy.setBindKey(key);
		 ChartDefinition cd = chart.getDataLoader().getChartDefinition();
		 Map y1Map = cd.getY1Datasets();
		 Map y2Map = cd.getY2Datasets();
		 dy.setCategory(cd.getCategory(),catSecF);
		 dy.setSeriesName(cd.getSeries(),seriSpecF);
		 if(hashtable!=null){
		 List lo=(List)	hashtable.get(y1Key);
         if(lo!=null&&lo.size()!=0){
        	 ArrayList te=new ArrayList();
        	 te.addAll(lo);
        	 dy.setY1(te);
         }
         lo=(List)	hashtable.get(y2Key);
         if(lo!=null&&lo.size()!=0){
        	 ArrayList te=new ArrayList();
        	 te.addAll(lo);
        	 dy.setY2(te);
         }
		 }

         List templist = null ;
         Object[] seriesarry ;
         ArrayList seriesvaluelist = null ;
         // All y1 dataset lists are flattened into one String array in the map's value order, e.g.
         // datasets [a, b] and [c] give three entries; each element must be a String.
         if(y1Map!=null){
        	  seriesarry =  y1Map.values().toArray();
        	  seriesvaluelist = new ArrayList() ;
        	  for (int i = 0; i < seriesarry.length; i++) {
        		  templist= (List)seriesarry[i];
     			  for(int k=0;k<templist.size();k++){
     				seriesvaluelist.add(templist.get(k)) ;
     			  }
     			   }
         }
         if(seriesvaluelist !=null && seriesvaluelist.size() != 0){
             String[] s = new String[seriesvaluelist.size()];
             for (int i = 0; i < seriesvaluelist.size(); i++) {
            s[i] = (String)seriesvaluelist.get(i);
             }
             dy.setY1SeriesValue(s);
             }

         // Cleared so the y2 pass cannot reuse the y1 values.
         seriesvaluelist = null ;
         List templist1 = null ;
         Object[] seriesarry1 ;
         if(y2Map!=null){
        	  seriesarry1 =  y2Map.values().toArray();
        	  seriesvaluelist = new ArrayList() ;
        	  for (int i = 0; i < seriesarry1.length; i++) {
        	   templist1= (List)seriesarry1[i];
         	   for(int k=0;k<templist1.size();k++){
         		seriesvaluelist.add(templist1.get(k)) ;
        	   }
        	  }
         }
         if(seriesvaluelist != null && seriesvaluelist.size() != 0){
              String[] s = new String[seriesvaluelist.size()];
              for (int i = 0; i < seriesvaluelist.size(); i++) {
                s[i] = (String)seriesvaluelist.get(i);
              }
              dy.setY2SeriesValue(s);
             }
		  return dy;
	}


	//获得数据
	protected ChartDataInfo getChartData(DSChartPlatform chart){
		ChartData chartData= new ChartData();

		chartData.setCategory(chart.getCategories());
		chartData.setSeriesName(chart.getSerieses());
		List list=chart.getDataCube();
		chartData.setSeriesValue(list);
		// When SeriesValueEncoding is present it formats series names; otherwise GroupValueFormat
		// formats all three parts, and GroupValueFormat must exist in either case.
		if(chart.getPropertyByName("SeriesValueEncoding")!=null){
		chartData.setCatEncode((String)chart.getPropertyByName("GroupValueFormat").getObject());
		chartData.setSerEncode((String)chart.getPropertyByName("SeriesValueEncoding").getObject());
		chartData.setSerValueEncode((String)chart.getPropertyByName("GroupValueFormat").getObject());
		}else{
		chartData.setCatEncode((String)chart.getPropertyByName("GroupValueFormat").getObject());
		chartData.setSerEncode((String)chart.getPropertyByName("GroupValueFormat").getObject());
		chartData.setSerValueEncode((String)chart.getPropertyByName("GroupValueFormat").getObject());
		}


		// SwapGroup is optional, and swap stays false without it.
		Propertiable proper=chart.getPropertyByName("SwapGroup");
		if(proper!=null)
		   chartData.setSwap(((Boolean)proper.getObject()).booleanValue());


		return chartData;

	}


    class ChartData implements ChartDataInfo{

    	private List category;
    	private List seriesName;
    	private List seriesValue;
    	private String catEncode="XXXXXXXXX...";
    	private String serEncode="XXXXXXXXX...";
    	private String serValueEncode="XXXXXXXXX...";
    	private boolean swap;
    	public ChartData(){}

    	public boolean isSwap(){
    		return swap;
    	}

    	void setSwap(boolean b){
    		swap=b;
    	}


        void setCatEncode(String catEncode){
        	this.catEncode=catEncode;
        }


        void setSerEncode(String serEncode){
        	this.serEncode=serEncode;
        }

        void setSerValueEncode(String serValueEncode){
        	this.serValueEncode=serValueEncode;
        }

        void setCategory(List list){
        	category=list;
        }
        public List getCategory(){
        	return category;
        }

        void setSeriesName(List list){
        	seriesName=list;
        }

        public List getSeriesName(){
        	return seriesName;
        }

        void setSeriesValue(List list){
        	seriesValue=list;
        }

        public List getSeriesValue(){
        	return seriesValue;
        }

        public String getCatEncode(){
        	return catEncode;
        }
        public String getSerEncode(){
        	return serEncode;
        }
        public String getSerValueEncode(){
        	return serValueEncode;
        }
    }


    /**
     * Adds to BindChartInfo the chart key, column index, sheet name and chart template that
     * addChart records.
     */
    interface XlsChartInfo extends BindChartInfo{
        Object getKey();
    	int getSubIndex();
    	String getSheetName();
    	DSTemplatible getChartTemp();
    }

    class  XlsChartInofImp implements XlsChartInfo{
    	   private Object key;
           private ChartLocInfo locInfo;
    	   private short sheetNum;
    	   private ChartInfo chartInfo;
    	   private Image image;
    	   private int subIndex;
    	   private ChartDataInfo chartData;
    	   private String sheetName;
    	   private DSTemplatible chartTemp;

    	   public XlsChartInofImp(){
    	   }
    	   public void setKey(Object key) {
    		this.key=key;
    	    }
    	   public void setChartTemp(DSTemplatible chartTemp){
             this.chartTemp=chartTemp;
    	   }

    	   public DSTemplatible getChartTemp(){
    		   return chartTemp;
    	   }

    	   public void setSheetName(String sheetName){
    		   this.sheetName=sheetName ;
    	   }

    	   public String getSheetName(){
               return sheetName;
    	   }

    	   public void setSubIndex(int subIndex){
    		   this.subIndex=subIndex;
    	   }

    	   public int getSubIndex(){
    		   return subIndex;
    	   }

    	   public void setLoc(ChartLocInfo locInfo){
    		   this.locInfo=locInfo;
    	   }
    	   public void setImage(Image image){
    		   this.image=image;
    	   }
    	   public void setSheetNum(short sheetNum){
    		   this.sheetNum=sheetNum;
    	   }

    	   public void setChartInfo(ChartInfo chartInfo){
    		   this.chartInfo=chartInfo;
    	   }


    	   public Object getKey(){
    		return key;
    	   };
    	   //图表所在的sheet
    	   public short getSheetNum() {
    		return sheetNum;
    	   };
    	   //判断是图像,还是明细
    	   public boolean isImage() {
    		 // Only charts that cannot be rendered natively get an image in addChart, so a true
    		 // result means the chart is written as a picture.
    		 if(image!=null)
    			 return true;
    		else
    	         return false;
    	   };
    	   //图表信息
    	   public ChartInfo getChartInfo() {
    		 return chartInfo;
    	   };
    	   //仅返回图像
    	   public Image getImage() {
    		    return image;
    	   }

    	   //位置信息
    	   public ChartLocInfo getLocInfo() {
    		 return locInfo;
    	   }

    	   //图表数据信息
    	   public ChartDataInfo getChartData(){
    		    return chartData;
    	   }

    	   public void setChartData(ChartDataInfo chartData){
    		    this.chartData=chartData;
    	   }

    }

    /**
	 * 针对一个场景,当切换场景时 则会 一些对象会被切换
	 * @param templatible
	 */
	protected void handleSceneOb(DSTemplatible templatible){
		// Scenes are kept in order of first use, which sets the order the chart-list getters visit
		// them.
		if(!scenes.contains(templatible))
			scenes.add(templatible);
		if (currentTemplatible == null|| !currentTemplatible.equals(templatible)) {
			if(currentTemplatible!=null){
				// Four items are stored, and their order must match the indices read on restore.
				List lo=new ArrayList(3);
			    lo.add(sceneTable);
			    lo.add(curExcelGroup);
			    lo.add(groupStack);
			    lo.add(curInstName);
				sceneStates.put(currentTemplatible,lo);
			}
			if(sceneStates.containsKey(templatible)){
				List lo=(List)sceneStates.get(templatible);
				sceneTable=(Hashtable)lo.get(0);
				curExcelGroup=(ExcelGroup)lo.get(1);
				groupStack=(Stack)lo.get(2);
				curInstName=(String)lo.get(3);
				// The restored current group is the top of that scene's saved stack.
				curGroup=(GroupInfo)groupStack.peek();

			}else{
				// A new scene starts with a root GroupInfo on its stack so later peeks never find
				// it empty.
				sceneTable =new Hashtable();
				curExcelGroup=new ExcelGroup(null,null,commu);
				groupStack = new Stack();
				curGroup=new GroupInfo(null,null);
				groupStack.push(curGroup);
				curInstName=templatible.getInstName();
			}
			currentTemplatible = templatible;
		}
	}

	protected boolean isGpBegin(int objectType, JRObjectResult result) {
		// Besides the superclass test, only a group with flag -1 counts as a begin marker; isGpEnd
		// likewise requires flag 1.
		if(super.isGpBegin(objectType, result)&&((DSGroup) result).getFlag() == -1){
			return true;
		}else{
			return false;
		}
	}

	protected boolean isGpEnd(int objectType, JRObjectResult result) {
		if(super.isGpEnd(objectType, result)&&((DSGroup) result).getFlag() == 1){
			return true;
		}else{
			return false;
		}
	}

	protected void searchCrossTab(DSCrossTab crossTab){

	}

	public List getCurPageChartInfo(){
		//个阶段只写入复合条件的场景
		//首先切换场景
		for(int i=0;i<scenes.size();i++){
			 handleSceneOb((DSTemplatible)scenes.get(i));
			 List lo=curExcelGroup.getReadyWriteChart();
			 if(lo!=null){
			 for(int j=0;j<lo.size();j++){
				 addToReadyWriter((ExcelChartInfo)lo.get(j));
			 }
			 }
		}
		//at last
		return super.getCurPageChartInfo();
	}

	public List getAllChartInfo(){
		for(int i=0;i<scenes.size();i++){
			 handleSceneOb((DSTemplatible)scenes.get(i));
			 // Refreshing with nullGroup marks every chart still held by the scene as ready, so
			 // nothing stays behind at the end.
			 curExcelGroup.refreshChartToReady(nullGroup);
			 List lo=curExcelGroup.getReadyWriteChart();
			 if(lo!=null){
			 for(int j=0;j<lo.size();j++){
				 addToReadyWriter((ExcelChartInfo)lo.get(j));
			 }
			 }
		}
		return super.getAllChartInfo();
	}


	public void addChart(DSChartPlatform pl, ChartLocInfo location, short sheet, String sheetName, int startRow, int startCol) {
		//确定作用的那个场景下的模板域
		String key=getKey(pl,startRow);
        XlsChartInofImp imp=new XlsChartInofImp();
		imp.setSheetNum(sheet);
		imp.setLoc(location);
		imp.setSheetName(sheetName);

		// A dynamic chart switches to its scene and carries its column as subIndex and the
		// ChartDataInfo stored at index 2 of its registration; if the current group does not take
		// it, it is written at once.
		if(chartTemplatibles.containsKey(key)){
		   DSTemplatible templatible=(DSTemplatible)chartTemplatibles.get(key);
		   if(!(currentTemplatible.equals(templatible))){
				handleSceneOb(templatible);
		   }
		   imp.setChartTemp(pl.getTemplate());
		   imp.setKey(key);
		   imp.setChartInfo((ChartInfo)supportChart.get(key));
		   imp.setSubIndex(startCol);
		   imp.setChartData(((ChartDataInfo)((Object[])dynamicCharts.get(key))[2]));
		   if(!curExcelGroup.addChart(imp,curGroup)){
			   addToReadyWriter(imp);//没有找到对应的关系图表就输出去
		   }

		}else{

		   // Non-dynamic charts go straight to output, as an image when unsupported and otherwise
		   // with their ChartInfo.
		   if(notSupportChart.containsKey(key)){
			   imp.setImage((Image)(notSupportChart.get(key)));
		   }else{
			   imp.setChartInfo((ChartInfo)supportChart.get(key));
		   }
		   addToReadyWriter(imp);//非动态图表
		}
	}

}
