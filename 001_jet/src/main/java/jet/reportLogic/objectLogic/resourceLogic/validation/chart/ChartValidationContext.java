/*
 * Holds the state that the chart validators share while checking one chart against a dataset. A
 * constructor reads the category, series and show-value names, resolves each name to a resource
 * entity of the dataset, and marks every item as effective. The public flags and validator slots
 * are then open for others to change; this class never clears a flag itself. getCheckResult
 * finally packs the flags into a Hashtable keyed by the three CHART_ constants.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import chart.ChartDefinition;

import com.mirevo.validation.Validator;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;

/**
 * Context used to validate the Chart.
 */

public class ChartValidationContext extends JetRptObjectDataMatchValidationContext {
  
  /**
	 * Special function key of the category group, or null if the category
	 * group has no special function.
	 */
	  public String categorySpecFunc = null;
  
  /**
	 * Builds the special function key from the category group of the chart.
	 */
  private void applyCategorySpecFunc(JetRptChartPlatform platform){
	  // Without a category group or a special function, categorySpecFunc stays null and SingleShowValueValidator skips
	  // its special-function comparison.
	  GroupInfo gs = platform.getCategoryGropInfo();
	  if(gs == null)
		  return;
	  SpecialFunction specFunc = gs.getSpecialFunction();
	  if(specFunc == null)
		  return;
	  // The key is built from the formula info of the group's special function, so it can be
	  // compared with keys of summaries built the same way.
	  categorySpecFunc = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specFunc));
  }
  
  /**
  * @param platform
  *          JetRptChartPlatform
  * @param dataset
  *          JetRptDataSet
  */
 public ChartValidationContext(JetRptChartPlatform platform,
     JetRptDataSet dataset) {
   // The parent context gets the platform itself, while names are read from the platform's own
   // chart definition.
   super(platform, dataset);
   applyCategorySpecFunc(platform);
   showValues = platform.getChartDefinition().getIndexedValueNames();
   category = platform.getChartDefinition().getCategory();
   series = platform.getChartDefinition().getSeries();
   // An empty name counts the same as null, so hasCategory and hasSeries stay false and no entity
   // is looked up.
   if (category != null && !category.equals("")) {
     hasCategory = true;
     categoryEntity = (JetUResourceEntity) dataset
         .getResourceByName(category);
   }
   if (series != null && !series.equals("")) {
     hasSeries = true;
     seriesEntity = (JetUResourceEntity) dataset.getResourceByName(series);
   }

   // Three arrays of the same length are built here, one slot per show value, so index i means the
   // same value in each.
   showValuesCount = showValues.length;
   showValuesEffective = new boolean[showValuesCount];
   showValuesEntity = new JetUResourceEntity[showValuesCount];
   showValuesValidator = new Validator[showValuesCount];
   for (int i = 0; i < showValuesCount; i++) {
     showValuesEffective[i] = true;
     showValuesEntity[i] = (JetUResourceEntity) dataset
         .getResourceByName(showValues[i]);
   }
 }
 
 /**
 * @param platform
 *          JetRptChartPlatform
 * @param chartDef
 *          ChartDefinition
 * @param dataset
 *          JetRptDataSet
 */
public ChartValidationContext(JetRptChartPlatform platform,
    ChartDefinition chartDef, JetRptDataSet dataset) {
  super(platform, dataset);
  // The category special function still comes from the platform's category group, even when
  // chartDef is a different definition.
  applyCategorySpecFunc(platform);
  showValues = chartDef.getIndexedValueNames();
  category = chartDef.getCategory();
  series = chartDef.getSeries();
  if (category != null && !category.equals("")) {
    hasCategory = true;
    categoryEntity = (JetUResourceEntity) dataset
        .getResourceByName(category);
  }
  if (series != null && !series.equals("")) {
    hasSeries = true;
    seriesEntity = (JetUResourceEntity) dataset.getResourceByName(series);
  }

  showValuesCount = showValues.length;
  showValuesEffective = new boolean[showValuesCount];
  showValuesEntity = new JetUResourceEntity[showValuesCount];
  showValuesValidator = new Validator[showValuesCount];
  for (int i = 0; i < showValuesCount; i++) {
    showValuesEffective[i] = true;
    showValuesEntity[i] = (JetUResourceEntity) dataset
        .getResourceByName(showValues[i]);
    // Each show value is checked alone, as a one-item list, against the dataset's data source and
    // query in its current universe.
    boolean valid = false;
    Vector items = new Vector(1);
    items.add(showValues[i]);
    try {
      valid = dataset.getCurrentUniverse().checkIfMappingFldsValidToQuery(
          dataset.getDataSourceName(), dataset.getQueryName(), items);
    } catch (Exception ex) {
      // treated as not valid for the query
    }
    // A failed or throwing check nulls only the entity. The effective flag is left as is, so PlainFormulaValidator
    // skips this value as a non-formula.
    if (valid == false)
      showValuesEntity[i] = null;

  }
}
 
 public boolean getHasCategory() {
   return hasCategory;
 }
 
 public boolean getCategoryEffective() {
   return categoryEffective;
 }
 
 public String getCategory() {
   return category;
 }
 
 public boolean getHasSeries() {
   return hasSeries;
 }
 
 public boolean getSeriesEffective() {
   return seriesEffective;
 }
 
 public String getSeries() {
   return series;
 }
 
 public int getShowValuesCount() {
   return showValuesCount;
 }
 
 /**
  * The live arrays are returned, not copies, so a caller that writes into them changes this
  * context and the later check result.
  */
 public boolean[] getShowValuesEffective() {
   return showValuesEffective;
 }
 
 public String[] getShowValues() {
   return showValues;
 }

 public String category;
 /**
  * categoryEffective starts true even when there is no category; getCheckResult reads it only when
  * hasCategory is true, and the same holds for series.
  */
 public boolean hasCategory = false;
 public boolean categoryEffective = true;
 public JetUResourceEntity categoryEntity;

 public String series;
 public boolean hasSeries = false;
 public boolean seriesEffective = true;
 public JetUResourceEntity seriesEntity;

 public int showValuesCount;
 public String[] showValues;
 public boolean[] showValuesEffective;
 public JetUResourceEntity[] showValuesEntity;

 /**
  * These octal literals equal 0, 1 and 2, and are boxed as Integer keys of the check result.
  */
 public static final int CHART_CATEGORY = 00;
 public static final int CHART_SERIES = 01;
 public static final int CHART_SHOWVALUE = 02;

 
 /**
  * store the result: isEffective in hashtable.
  *      key:CHART_CATEGORY, CHART_SERIES,CHART_SHOWVALUE 
  *          if the chart has no category,series or showvalue, 
  *          the vector's size is 0
  *      
  * @return Hashtable
  */
 public Hashtable getCheckResult() {
   // For example, a chart with an effective category, no series and two show values, of which the
   // second was rejected, gives {0:[TRUE], 1:[], 2:[TRUE, FALSE]}.
   Hashtable result = new Hashtable(3);
   if (this.hasCategory) {
     Vector v = new Vector(1);
     v.add(new Boolean(this.categoryEffective));
     result.put(new Integer(CHART_CATEGORY), v);
   } else {
     result.put(new Integer(CHART_CATEGORY), new Vector(0));

   }
   if (this.hasSeries) {
     Vector v = new Vector(1);
     v.add(new Boolean(this.seriesEffective));
     result.put(new Integer(CHART_SERIES), v);
   } else {
     result.put(new Integer(CHART_SERIES), new Vector(0));
   }
   // The show-value entry is always put, and it is an empty Vector when the chart has no show
   // values.
   Vector v = new Vector(this.showValuesCount);
   for (int i = 0; i < this.showValuesCount; i++) {
     v.add(new Boolean(this.showValuesEffective[i]));
   }
   result.put(new Integer(CHART_SHOWVALUE), v);
   return result;
 }

 /**
  * No validator is set here; each slot stays null until a validator is recorded for that item.
  */
 public Validator categoryValidator;
 public Validator seriesValidator;
 public Validator[] showValuesValidator;

 public Validator getCategoryValidator() {
   return categoryValidator;
 }

 public Validator getSeriesValidator() {
   return seriesValidator;
 }

 public Validator[] getShowValuesValidator() {
   return showValuesValidator;
 }

}
