package jet.reportLogic.objectLogic.resourceLogic.validation;

import chart.ChartDefinition;

import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V0;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V1;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12a;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12b;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V2;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V3;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V4_5;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.CommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInCrossTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInTable;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInTableValidator;
import jet.reportset.JetRptDataSet;

/**
 * Entry points that check whether a report object, a chart or a display field still fits a
 * dataset. The boolean overloads give pass or fail; the chart overloads return a per-slot result
 * table built by ChartValidationContext.getCheckResult.
 */
public class DataSetChangeValidation {
  
  /**
	 * 
	 * @param report
	 *            JetRptObject
	 * @param dataset
	 *            JetRptDataSet
	 * @return boolean
	 */
	public boolean isDataMatch(JetRptObject report, JetRptDataSet dataset) {

		// The capacity of 10 is only an initial size. The validators are handed to the service in
		// this order.
		final Vector validator = new Vector(10);

		validator.add(new CommonDataMatchValidator());
		validator.add(new DBFieldInBandedObjectValidator());
		validator.add(new DBFieldInTable());
		validator.add(new DBFieldInCrossTableValidator());

		final JetRptObjectDataMatchValidationContext context = new JetRptObjectDataMatchValidationContext(
				report, dataset);

		// Construct the validation service.
		final BasicValidationService ns = new BasicValidationService(context,
				validator);

		// The label names the overload, so handler output shows which entry point ran the
		// validation.
		ns
				.addValidateEventHandler(new ValidationEventHandler(
						"isDataMatch(JetRptObject, JetRptDataSet)"));

		// Start the validation.
		try {
			ns.validate();
		} catch (final ValidationException e) {
			// Any ValidationException means no match. The exception itself is dropped, so callers
			// cannot see which validator failed.
			return false;
		}
		// True only when validate() finished without throwing.
		return true;
	}
  
  /**
   * 
   * @param platform
   *          JetRptChartPlatform
   * @param dataset
   *          JetRptDataSet
   * @return Hashtable
   */
  public Hashtable isDataMatch(JetRptChartPlatform platform,
      JetRptDataSet dataset) {
    // Create a new validation context.
    final ChartValidationContext context = new ChartValidationContext(platform,
        dataset);

    // All three chart overloads build this same list. V0 runs first and marks missing resources.
    // V1 and V12a change only slots that are still effective, so the validator recorded for a slot
    // is the first one that rejected it.
    final Vector validators = new Vector(10);

    validators.add(new V0());
    validators.add(new V1());
    validators.add(new V2());
    validators.add(new V3());
    validators.add(new V4_5());
    validators.add(new V12a());
    validators.add(new V12b());
    // Construct the validation service.
    final BasicValidationService basicValidationService = new BasicValidationService(
        context, validators);

    basicValidationService
        .addValidateEventHandler(new ValidationEventHandler(
            "isDataMatch(JetRptChartPlatform, JetRptDataSet)"));

    try {
      // Whether or not this throws, the outcome is read from the context's flags.
      basicValidationService.validate();
    } catch (final ValidationException e) {
      // the results are kept in the context
    }

    // The table always has all three keys, even when validation threw part way.
    return context.getCheckResult();
  }
  
  /**
   * 
   * @param displayFieldInfo
   *          DisplayFieldInfo
   * @param dataset
   *          JetRptDataSet
   * @return boolean
   */
  public boolean isDataMatch(DisplayFieldInfo displayFieldInfo,
      JetRptDataSet dataset) {
    // These are the display-field counterparts of the report-object validators.
    final Vector validator = new Vector(10);

    validator.add(new DisplayFieldInfoCommonDataMatchValidator());
    validator.add(new DisplayFieldInfoInBandedObjectValidator());
    validator.add(new DisplayFieldInfoInTableValidator());
    final DisplayFieldInfoDataMatchValidationContext context = new DisplayFieldInfoDataMatchValidationContext(
        displayFieldInfo, dataset);
    // Construct the validation service.
    final BasicValidationService ns = new BasicValidationService(context,
        validator);

    ns.addValidateEventHandler(new ValidationEventHandler(
        "isDataMatch(DisplayFieldInfo, JetRptDataSet)"));

    // Start the validation.
    try {
      ns.validate();
    } catch (final ValidationException e) {
      return false;
    }
    return true;
  }
  
  /**
   * 
   * @param platform
   *          JetRptChartPlatform
   * @param chartDef
   *          ChartDefinition
   * @param dataset
   *          JetRptDataSet
   * @return Hashtable
   */
  public Hashtable isDataMatch(JetRptChartPlatform platform,
      ChartDefinition chartDef, JetRptDataSet dataset) {
    // Create a new validation context.
    final ChartValidationContext context = new ChartValidationContext(platform,
        chartDef, dataset);

    final Vector validators = new Vector(10);

    validators.add(new V0());
    validators.add(new V1());
    validators.add(new V2());
    validators.add(new V3());
    validators.add(new V4_5());
    validators.add(new V12a());
    validators.add(new V12b());
    // Construct the validation service.
    final BasicValidationService basicValidationService = new BasicValidationService(
        context, validators);

    basicValidationService
        .addValidateEventHandler(new ValidationEventHandler(
            "isDataMatch(JetRptChartPlatform,ChartDefinition, JetRptDataSet)"));

    try {
      basicValidationService.validate();
    } catch (final ValidationException e) {
      // the results are kept in the context
    }

    return context.getCheckResult();
  }
  
  /**
   * @param platform
   *          JetRptChartPlatform
   * @param chartDef
   *          ChartDefinition
   * @param dataset
   *          JetRptDataSet
   * @param checkGroupBy
   *          boolean
   * @return Hashtable
   */
  public Hashtable isDataMatch(JetRptChartPlatform platform,
      ChartDefinition chartDef, JetRptDataSet dataset,
      boolean checkGroupBy) {
    // Create a new validation context.
    final ChartValidationContext context = new ChartValidationContext(platform,
        chartDef, dataset);

    final Vector validators = new Vector(10);

    validators.add(new V0());
    // checkGroupBy reaches only V1 and V3; the other overloads use their no-argument constructors.
    validators.add(new V1(checkGroupBy));
    validators.add(new V2());
    validators.add(new V3(checkGroupBy));
    validators.add(new V4_5());
    validators.add(new V12a());
    validators.add(new V12b());
    // Construct the validation service.
    final BasicValidationService basicValidationService = new BasicValidationService(
        context, validators);

    basicValidationService
        .addValidateEventHandler(new ValidationEventHandler(
            "isDataMatch(JetRptChartPlatform,ChartDefinition, JetRptDataSet,boolean)"));

    try {
      basicValidationService.validate();
    } catch (final ValidationException e) {
      // the results are kept in the context
    }

    return context.getCheckResult();
  }
}
