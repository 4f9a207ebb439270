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
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ResourceExistsValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.PlainFormulaValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.SingleShowValueValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.MultipleShowValuesValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.NumericSummaryValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.DynamicSummaryValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.SummaryPlacementValidator;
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

    // All three chart overloads build this same list. ResourceExistsValidator runs first and marks missing resources.
    // PlainFormulaValidator and SingleShowValueValidator change only slots that are still effective, so the validator recorded for a slot
    // is the first one that rejected it.
    final Vector validators = new Vector(10);

    validators.add(new ResourceExistsValidator());
    validators.add(new PlainFormulaValidator());
    validators.add(new NumericSummaryValidator());
    validators.add(new DynamicSummaryValidator());
    validators.add(new SummaryPlacementValidator());
    validators.add(new SingleShowValueValidator());
    validators.add(new MultipleShowValuesValidator());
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

    validators.add(new ResourceExistsValidator());
    validators.add(new PlainFormulaValidator());
    validators.add(new NumericSummaryValidator());
    validators.add(new DynamicSummaryValidator());
    validators.add(new SummaryPlacementValidator());
    validators.add(new SingleShowValueValidator());
    validators.add(new MultipleShowValuesValidator());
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

    validators.add(new ResourceExistsValidator());
    // checkGroupBy reaches only PlainFormulaValidator and DynamicSummaryValidator; the other overloads use their no-argument constructors.
    validators.add(new PlainFormulaValidator(checkGroupBy));
    validators.add(new NumericSummaryValidator());
    validators.add(new DynamicSummaryValidator(checkGroupBy));
    validators.add(new SummaryPlacementValidator());
    validators.add(new SingleShowValueValidator());
    validators.add(new MultipleShowValuesValidator());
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
