package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;

/**
 * ChartComponentLogic interface declares some methods for dealing with 
 * chart component.
 *
 */
public interface ChartComponentLogic extends DataContainerLogic {
	/**
	  * Category index in chart category list.
	  */
	public static final int CHART_CATEGORY = 0;
	
	/**
	  * Series index in chart category list.
	  */
	public static final int CHART_SERIES = 1;
	
	/**
	  * Value index in chart category list.
	  */
	public static final int CHART_SHOWVALUE = 2;
	
	/**
	 * 判断是否可以显示细节钻取<br>
	 * 条件是:<br>如果图表是建立在DataSet之上
	 * 如果是建立在report之上,那么有三个前提:
	 * 1.必须经过读取数据
	 * 2.chart是最高一级
	 * 3.数据源结构简单且必须有info_code
	 *
	 */
	public boolean canGoToDetail(JetRptChartPlatform chart);
	/**
	 * 使本图表和第二图表同级
	 *
	 */
	public void setSameLevel(JetRptChartPlatform chart, JetObject chart2);
	
	/**
	 * 取消钻取到细节钻取
	 */
	public void resetGoToDetail(JetRptChartPlatform chart);
	
	/**
	 * 判断图表是否可以重设绑定
	 * @param chartPlatform :图表实例对象
	 * @param jrptDataContainer :新的绑定容器
	 * @param isGotoChart： chart是否是显示细节钻取
	 * @return boolean： true可以；false不可以
	 */
	public boolean isBoundable(JetRptChartPlatform chartPlatform ,JetRptDataContainer jrptDataContainer, boolean isGotoChart);

	
	/**
	 * 判断新的Category，Series，是否可以和数据源绑定
	 * @param chart: 图表实例对象
	 * @param def: chart定义对象
	 * @param catInfo: chart Category类型信息
	 * @param serInfo: chart Series类型信息
	 * @param category: 分类的表达式，多分类分开处理
	 * @param series: 分组表达式
	 * @param showvalue:值表达式，多值分开处理
	 * @param jrptDataContainerm： 绑定数据源的容器，可以是：dataContainer, dataSet, report, form, 图表有可能是第二个返回参数dataset
	 */
	public boolean isBoundable(JetObject chart ,
			ChartDefinition def,GroupInfo catInfo,GroupInfo serInfo, boolean byBindDlg,
			JetRptDataSet secondDataSet,IExpression filterExpr,
			Vector category, Vector series,Vector showvalue,
			JetRptDataContainer jrptDataContainerm, boolean isCharts);
	
	/**
	 * @param catDataSet :category的数据集
	 * @param chartDef: chart定义对象
	 * 方 法： 判定Category,series,值表达式中所使用到的数据集是否可以实现资源名称过滤<br>
	 * @return: List => chart中所使用的数据源数组
	 */
	public List getResourceNamesForRLFilter(DataSet catDataSet, ChartDefinition chartDef);

}
