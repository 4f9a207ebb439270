/*
 * Converts a query component into a section object, a converted chart or its crosstab, and gives
 * the result its own data set built from the component's data source. upgrade first builds the
 * data set with createDataSet. It then picks the target by asking UpgradeDataObjUtil for the
 * template type, then the chart, then the crosstab. Whenever a data set was built, the new object
 * is told not to inherit data and is pointed at that set. Inputs that are not query components
 * yield null.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDataSource;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

class UpgradeDataObjToV8Impl implements UpgradeRpt {
	/**
	 * Helpers fetched once per converter: reportSetLogic builds the data sets and
	 * sectionObjectLogic builds the section objects.
	 */
	private ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
	private SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();	
	
	
	@Override
	public JetRptObject upgrade(JetRptObject rptObject) {
		DataSet dataSet = null;		
		if (!(rptObject instanceof JetRptQueryComponent)) {
			return null;
		}
		JetRptQueryComponent rptComp = (JetRptQueryComponent)rptObject;
		//get dataset
		dataSet = createDataSet(rptComp);
		
		//crosstab, record, chart
		JetRptObject jro = null;
		// Section templates take precedence over chart and crosstab, and the component's
		// properties and instance name carry over to the new section object.
		if (isSectionTemplate(rptComp)) {
			jro = sectionObjectLogic.createSectionObject();	
			UpgradeToV8Util.copyProperties(rptComp, jro);
			jro.setInstNameDirectly(rptObject.getInstName());
			
			if (dataSet != null) {
				((JetRptSectionObject)jro).dataInherit.set(false);
				((JetRptSectionObject)jro).dataSet.setObject(dataSet);
			}			
			((JetRptSectionObject)jro).compressIfNoRecord.set(rptComp.suppressEmpty.get());
		}
		else {
			JetRptChartPlatform v7Chart = getChart(rptComp);
			if (v7Chart != null) {
				jet.report.chart.JetRptChartPlatform newJro = null;
				newJro = (jet.report.chart.JetRptChartPlatform) new UpgradeChartToV8Impls().upgrade(v7Chart);
				
				if(newJro!=null){
					if (dataSet != null) {
						newJro.dataInherit.set(false);
						newJro.dataSet.setObject(dataSet);					
					}
				}				
				
				// The new chart's position adds the component's offset to the old chart's offset;
				// for example, a component at x 1 with a chart at x 0.5 gives 1.5.
				newJro.x.setUnitValue(rptComp.x.getUnit() + v7Chart.x.getUnit());
				newJro.y.setUnitValue(rptComp.y.getUnit() + v7Chart.y.getUnit());
				jro = newJro;
			}
			else {
				// With neither a section template nor a chart, the crosstab is used; when it is
				// null, null is returned.
				jro = getCrossTab(rptComp);
				if (jro != null && dataSet != null) {
					((JetRptCTCrossTab)jro).dataInherit.set(false);
					((JetRptCTCrossTab)jro).dataSet.setObject(dataSet);					
				}
			}
		}	
		
		return jro;
	}
		
	private JetRptCTCrossTab getCrossTab(JetRptQueryComponent comp) {
		return UpgradeDataObjUtil.getCrosstab((JetRptQueryFloat)comp);
	}		
	
	private JetRptChartPlatform getChart(JetRptQueryComponent comp) {
		return UpgradeDataObjUtil.getChart((JetRptQueryFloat) comp);
	}	
	
	/**
	 * True for the two values getTemplateType returns for a table child (16385) or a detail panel
	 * (45).
	 */
	private boolean isSectionTemplate(JetRptQueryComponent comp) {
		int type = UpgradeDataObjUtil.getTemplateType((JetRptQueryFloat) comp);
		if (type == 16385 || type == 45) {
			return true;
		}
		return false;
	}
	
	private DataSet createDataSet(JetRptQueryComponent rptObject) {
		DataSet dataSet = null;		
		
		JetRptDataSource dataSource = rptObject.getDataSource();
		if (dataSource == null) {
			return null;
		}
		
		// Falls back to the current universe when the data source names none; with neither, the
		// universe name passed on is null.
		JetUUniverse uniJcv8 = dataSource.getUniverse();
		if (uniJcv8 == null) {
			uniJcv8 = JetUUniverse.GetCurrentUniverse();
		}
		
		String universeName = (uniJcv8 == null)?null:uniJcv8.getName();
		String sourceName = dataSource.sourceName.get();
		String queryName = dataSource.uQueryName.get();
		
		// An HDS child on the data source selects an HDS data set; otherwise a query data set is
		// built with null as its last argument.
		JetRptHDSDataSource hds = dataSource.getHDSDS();
		if (hds != null) {
			dataSet = reportSetLogic.createHDSDataSet(universeName, sourceName,	queryName);	
		}
		else {
			dataSet = reportSetLogic.createQueryDataSet(universeName, sourceName, queryName, null);
		}
		
		dataSet.setMappingListType(1);
		JetRptDataSet jro = (JetRptDataSet)dataSet;
		// The name is derived from the component, so component Q1 yields Q1_convert_dataset.
		jro.setInstNameDirectly(rptObject.getInstName() + "_" + "convert_dataset");
		
		UpgradeToV8Util.setProperty(jro, rptObject.recordsPerPage);
		UpgradeToV8Util.setProperty(jro, rptObject.maxPageNumber);
		UpgradeToV8Util.copyProperties(dataSource, jro);
		
		// HDS children contribute only their properties; every other child is deep-duplicated with
		// its name and added to the data set.
		Vector v = dataSource.getChildren();
		for (int i=0; i<v.size(); i++) {
			JetObject jo = (JetObject)v.get(i);
			if (jo instanceof JetRptHDSDataSource) {
				UpgradeToV8Util.copyProperties((JetRptObject)jo, jro);
			}
			else {
				jro.add(jo.deepDupWithName());
			}
		}
		
		return jro;
	}	

}
