/*
 * Converts an old report panel tree into a new report set that holds one data set, one report and
 * one section object. upgrade builds these containers first. It then walks the panel's children
 * with copyChildren and upgradeObject, which turn each old object into a section panel, hand it to
 * a specialised upgrader, or duplicate it. addChild then attaches each result to the right slot of
 * its new parent. The reportSet field is set only while upgrade runs, because copyChildren adds
 * the data sets of non-inheriting containers to it. After the walk, the data source's last filter
 * and last sort container move onto the section object, and the report gets a current view and a
 * TOC.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptControl;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptTOC;
import jet.report.JetRptTable;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextObject;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * upgrade 8 reportpanel to 9(例如从rpf 8 到rpf 9的升级)
 * 大致的过程是:
 * 建立reportSet.
 * 建立dataSet
 * 建立report
 * 建立sectionObject
 * 递归处理children
 *  copy各种property到文件包中去
 */
class UpgradeRptToV8Impl implements UpgradeRpt {
	/**
	 * Delegate upgraders, one per kind of old object; upgradeObject picks among them by the first
	 * instanceof test that matches.
	 */
	UpgradeRpt chartUpgrader = new UpgradeChartToV8Impls();
	UpgradeRpt textObjUpgrader = new UpgradeTextObjToV8Impl();
	UpgradeRpt dataObjUpgrader = new UpgradeDataObjToV8Impl();
	UpgradeRpt subRptUpgrader = new UpgradeSubRptToV8Impl();
	UpgradeRpt fieldUpgrader = new UpgradeRptFieldToV8Impl();
	UpgradeRpt webCtrlUpgrader = new UpgradeRptWebCtrlToV8Impl();
	UpgradeFilterToV8Impl filterUpgrader = new UpgradeFilterToV8Impl();
	UpgradeRpt mapUpgrader = new UpgradeMapTo910Impl();
	private ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
	private ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
	private BasicComponentLogic componentLogic = ObjectLogicFactory
			.getBasicComponentLogic();
	private SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
	TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();

	/**
	 * Non-null only while upgrade is running; copyChildren reads it, so copyChildren must not be
	 * called from outside upgrade.
	 */
	private JetRptReportSet reportSet = null;

	/**
	 * @see jet.upgrade.UpgradeRpt#upgrade(JetRptObject)
	 */
	@Override
	public JetRptObject upgrade(JetRptObject reportPanel) {
		// Returns null for anything that is not a JetRptReportPanel. The report set, data set,
		// report and section object must exist before any child is copied, because addChild and
		// copyChildren resolve parents and roots through them.
		JetRptObject rpt = null;
		if (!(reportPanel instanceof JetRptReportPanel))
			return null;
		JetRptReportPanel rp = (JetRptReportPanel) reportPanel;
		JetRptReportSet rs = createReportSetFor(rp);

		//upgrade reportset的版本号信息
		rs.major.set(9);
		rs.minor.set(0);
		rs.dot3.set(0);
		rs.BuildNumber.set(900);

		JetRptDataSet ds = (JetRptDataSet)createDataSet(rp);
		reportSetLogic.addDataSet(rs, ds);
		// The data set tree is finalised once here; data sets met later in copyChildren are only
		// added to the report set.
		JetObject.afterNewTree(ds);
		// createReport copies the panel's properties before createSectionObject clears the panel's
		// topN flags, so the report still receives the old topN values.
		JetRptReport r = createReport(rp);
		reportSetLogic.addReport(rs, r);

		JetRptReportBody rpb = r.getRptBody();
		JetRptSectionObject rso = createSectionObject(rp);
		componentLogic.add(rpb, rso);
		// createSectionObject sets dataInherit to true; it is turned off after the add so that the
		// section uses the converted data set bound on the next line.
		rso.dataInherit.set(false);
		rso.dataSet.setObject(ds);
		rso.setInstName("convert_sectionObject");
		
		reportSet = rs;
		synchronized (reportSet) {
			// The report is treated as not columned while children are copied, and its flag is
			// restored at the end of the block.
			boolean orignalColumned = r.columned.get();
			r.columned.set(false);
			copyChildren(rp, rso);
			// The data source itself is dropped by upgradeObject, so its filter and sort
			// containers are carried over here, after all panels exist.
			applyFilter(rso, rp.getDataSource());
			upgradeSortContainer(rso, rp.getDataSource());
			ensureView(r);
			JetRptTOC toc = r.getTOC();
			// A report without a TOC gets a new editable one, so setTocProperties always has an
			// object to write to.
			if(toc == null) {
				toc = new JetRptTOC();
				toc.setEditable();
				this.componentLogic.add(r, toc);
			}
			setTocProperties(toc,rp);
			r.columned.set(orignalColumned);
		}
		rpt = reportSet;
		reportSet = null; //will not be used later, so just set null 
		return rpt;
	}
	/**
	 * Scans the data source's children from the end and keeps the first match, which is the last
	 * sort container in the list. The duplicate is attached through addChild and then filled with
	 * the old container's upgraded children. If there is no sort container, nothing happens.
	 */
	private void upgradeSortContainer(JetRptSectionObject sectionObject, JetRptDataSource ds) {
		Vector chds = ds.getChildren();
		JetRptSortContainer sc = null;
		for (int i = chds.size();i-- > 0;) {
			Object odj = chds.elementAt(i);
			if(odj instanceof JetRptSortContainer) {
				sc = (JetRptSortContainer)odj;
				break;
			}
		}
		if(sc != null) {
			JetRptSortContainer newSc = (JetRptSortContainer) copyObject(sc);
			addChild(sectionObject, newSc);
			copyChildren(sc, newSc);
		}
	}
	/**
	 * Nothing is set when no filter container exists or when the section object logic does not
	 * implement JetFilterExpLogic. The constant is passed on unchanged.
	 */
	private void applyFilter(JetRptSectionObject sectionObject, JetRptDataSource ds) {
		JetFilterExpression filterExp = findFilterExpression(ds);
		if(filterExp != null) {
			SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
			if(sectionObjectLogic instanceof JetFilterExpLogic) {
				((JetFilterExpLogic)sectionObjectLogic).setBrowserJetFilterExpression(sectionObject, filterExp, 4098);
			}			
		}
	}
	/**
	 * Recursive core of the walk. Each child is upgraded, attached to newParent and, unless it is
	 * a leaf, recursed into. A null result from upgradeObject skips the child together with its
	 * whole subtree; data sources always give null. A missing child list ends the call silently.
	 */
	private void copyChildren(JetRptObject parent, JetRptObject newParent) {
		Vector chds = parent.getChildren();
		if (chds == null)
			return;
		for (int i = 0; i < chds.size(); i++) {
			JetRptObject child = ((JetRptObject) chds.elementAt(i));
			JetRptObject newChild = null;
			newChild = upgradeObject(child);
			if(newChild != null) {
				// A container that does not inherit data owns its data set, so that set must also
				// be registered on the report set that is being built.
				if(newChild instanceof JetRptDataContainer && !((JetRptDataContainer)newChild).dataInherit.get()) {
					JetRptDataSet ds = (JetRptDataSet)((JetRptDataContainer)newChild).dataSet.getObject();
					if(ds != null) {
						this.reportSetLogic.addDataSet(this.reportSet, ds);
					}
				}
				//BorderConvert here
				UpgradeToV8Util.processBorder(newChild);
				UpgradeToV8Util.processAlignment(newChild);
				//如果是crosstab, 那么使用tabular容器了
				if(child instanceof JetRptQueryComponent && newChild instanceof JetRptCTCrossTab) {
					JetRptTabular tab = this.tabularLogic.createTabular(1,1);
					this.tabularLogic.setTotalHeight(tab, ((JetRptQueryComponent)child).height.getUnit());
					this.tabularLogic.setTotalWidth(tab, ((JetRptQueryComponent)child).width.getUnit());
					UpgradeToV8Util.copyProperties(child, tab.getTabularCells()[0]);
					UpgradeToV8Util.copyProperties(child, tab);
					//BorderConvert here
					tab.borderWidth.set(0);
					UpgradeToV8Util.processBorder(tab.getTabularCells()[0]);
					UpgradeToV8Util.processBorder(tab);
					componentLogic.add(tab.getTabularCells()[0], newChild);
					// The tabular is added directly, not through addChild, so the TOC redirect,
					// reference processing and section routing do not apply. The cast fails if
					// newParent is not containable.
					componentLogic.add((JetContainable)newParent, tab);
				} else {
					addChild(newParent, newChild);
				}
				// Column info is initialised only after it is attached: afterInit runs on it and
				// on each of its direct children.
				if(newChild instanceof JetRptSectionColumnInfo) {
					initColumnInfo((JetRptSectionColumnInfo)newChild);
				}
				if(child instanceof JetRptQueryComponent && newChild instanceof JetRptCTCrossTab) {
					// For a crosstab, the children come from the crosstab held inside the old
					// query float, not from the component itself; the cast assumes the component
					// is a JetRptQueryFloat.
					copyChildren(UpgradeDataObjUtil.getCrosstab((JetRptQueryFloat)child), newChild);
				} else if(!isLeafObject(newChild)){
					copyChildren(child, newChild);
				}
			}
		}
	}
	/**
	 * The order of the branches matters: a class that matches several tests is handled by the
	 * first one. Anything no branch names falls through to a plain copyObject duplicate.
	 */
	private JetRptObject upgradeObject(JetRptObject obj) {
		JetRptObject newObj = null;
		if(obj instanceof JetRptDataSource) {
			return null;
		} else if(obj instanceof JetRptReportHeaderPanel
				|| obj instanceof JetRptCompHeaderPanel) {
			newObj = convertToSectionHeader(obj);
		} else if(obj instanceof JetRptReportFooterPanel
				|| obj instanceof JetRptCompFooterPanel) {
			newObj = convertToSectionFooter(obj);
		} else if(obj instanceof JetRptPagePanel) {
			newObj = convertToSectionPagePanel(obj);
		} else if(obj instanceof JetRptPageHeaderPanel) {
			newObj = convertToSectionPageHeader(obj);
		} else if(obj instanceof JetRptPageFooterPanel) {
			newObj = convertToSectionPageFooter(obj);
		} else if(obj instanceof JetRptCompGroupFooterPanel) {
			newObj = convertGroupFooter((JetRptCompGroupFooterPanel)obj);
		} else if(obj instanceof JetRptCompGroupHeaderPanel) {
			newObj = convertGroupHeader((JetRptCompGroupHeaderPanel)obj);
		} else if(obj instanceof JetRptCompDetailPanel) {
			newObj = convertDetailPanel((JetRptCompDetailPanel)obj);
		} else if(obj instanceof JetRptTextObject) {
			newObj = textObjUpgrader.upgrade(obj);
		}  else if(obj instanceof JetRptTable) {
			newObj = convertTable((JetRptTable)obj);
		} else if(obj instanceof JetRptChartPlatform) {
			newObj = chartUpgrader.upgrade(obj);
		} 
		else if (obj instanceof JetRptQueryComponent) {
			newObj = dataObjUpgrader.upgrade(obj);
			//这里强制复制crosstab这个元素
			if (newObj instanceof JetRptCTCrossTab) {
				// The crosstab from the data upgrader goes through copyObject again, so it also
				// gets topN and data source processing and takes the old instance and display
				// names.
				newObj = this.copyObject(newObj);
			}
		} 
		else if (obj instanceof JetRptSubReport){
			newObj = this.subRptUpgrader.upgrade(obj);
		}
		else if (obj instanceof JetRptField) {
			newObj = this.fieldUpgrader.upgrade(obj);
		}
		else if (obj instanceof JetRptControl) {
			newObj = this.webCtrlUpgrader.upgrade(obj);
		} else if(obj instanceof JetRptMap){
			// A named deep duplicate is given the old parent only for the duration of the map
			// upgrade call. It is detached afterwards so that addChild can attach it to the new
			// parent.
			JetRptMap cp = (JetRptMap) obj.deepDupWithName();
			cp.setParentDirectly(obj.getParent());
			cp = (JetRptMap) mapUpgrader.upgrade(cp);
			cp.setParentDirectly(null);
			newObj = cp;
		} else {
			newObj = this.copyObject(obj);
		}
		return newObj;
	}

	/**
	 * Objects in this list are attached without recursing into their old children. For tables,
	 * convertTable has already copied the columns into the column info.
	 */
	private boolean isLeafObject(JetRptObject child) {
		return child instanceof jet.report.chart.JetRptChartPlatform 
			|| child instanceof JetRptTextBox 
			|| child instanceof JetRptSectionColumnInfo
			|| child instanceof JetRptSubReport
			|| child instanceof JetRptMap;
	}

	private void initColumnInfo(JetRptSectionColumnInfo newChild) {
		newChild.afterInit();
		// The count is taken once; the child list is fetched again on each pass.
		int count = newChild.getChildren().size();
		for (int i=0; i<count; i++) {
			JetObject child = (JetObject) newChild.getChildren().get(i);
			child.afterInit();
		}
	}
	/**
	 * The group and detail conversions below share one pattern: a new empty editable panel, the
	 * old properties copied onto it, and the old instance name kept. Children are added later by
	 * copyChildren.
	 */
	private JetRptObject convertDetailPanel(JetRptCompDetailPanel p) {
		JetRptObject newDetail = new JetRptDetailPanel();
		newDetail.setEditable();
		UpgradeToV8Util.copyProperties(p, newDetail);
		newDetail.setInstNameDirectly(p.getInstName());
		return newDetail;
	}
	private JetRptObject convertGroupFooter(JetRptCompGroupFooterPanel p) {
		JetRptObject newFooter = new JetRptGroupFooterPanel();
		newFooter.setEditable();
		UpgradeToV8Util.copyProperties(p, newFooter);
		newFooter.setInstNameDirectly(p.getInstName());
		return newFooter;
	}
	private JetRptObject convertGroupHeader(JetRptCompGroupHeaderPanel p) {
		JetRptObject newHeader = new JetRptGroupHeaderPanel();
		newHeader.setEditable();
		UpgradeToV8Util.copyProperties(p, newHeader);
		newHeader.setInstNameDirectly(p.getInstName());
		return newHeader;
	}

	/**
	 * A table becomes a section column info. Each direct child is duplicated with copyObject and
	 * added straight in, without addChild routing. Since column info is a leaf, copyChildren never
	 * revisits the table, so deeper levels come only from what dup carries.
	 */
	private JetRptObject convertTable(JetRptTable t) {
		JetRptObject newTable = new JetRptSectionColumnInfo();
		newTable.setEditable();
		UpgradeToV8Util.copyProperties(t, newTable);
		Vector v = t.getChildren();
		for (int i=0; i<v.size(); i++) {
			JetRptObject c = (JetRptObject) v.elementAt(i);
			JetRptObject newColumn = this.copyObject(c);
			this.componentLogic.add((JetContainable) newTable, newColumn);
		}
		return newTable;
	}

	private void addChild(JetRptObject newParent, JetRptObject newChild) {
		if(newChild instanceof JetRptTOC) {
			// A TOC is always attached to the report panel that encloses the target, not to the
			// target itself.
			newParent = JetRptReportPanel.getReportPanel(newParent);
		}
		JetObject root = JetObject.getRoot(newParent);
		if(root instanceof JetRootable) {
			UpgradeToV8Util.processReference((JetRootable)root, newChild);
		}
		// A child whose parent cannot contain anything is dropped without error; its references
		// have still been processed against the root.
		if(!(newParent instanceof JetContainable)) {
			return;
		}
		// Under a group panel, group, detail, group header and group footer children go through
		// the section logic's dedicated adders with index -1. Any other child is added plainly.
		if(newParent instanceof JetRptGroupPanel) {
			if(newChild instanceof JetRptGroupPanel) {
				this.sectionObjectLogic.addGroupPanel((JetRptGroupPanel)newParent, (JetRptGroupPanel)newChild, -1);
			} else if(newChild instanceof JetRptDetailPanel) {
				this.sectionObjectLogic.addDetailPanel((JetRptGroupPanel)newParent, (JetRptDetailPanel)newChild, -1);
			} else if(newChild instanceof JetRptGroupHeaderPanel) {
				this.sectionObjectLogic.addGroupHeader((JetRptGroupPanel)newParent, (JetRptGroupHeaderPanel)newChild, -1);
			} else if(newChild instanceof JetRptGroupFooterPanel) {
				this.sectionObjectLogic.addGroupFooter((JetRptGroupPanel)newParent, (JetRptGroupFooterPanel)newChild, -1);
			} else {
				this.componentLogic.add((JetContainable)newParent, newChild);
			}			
		} else if(newParent instanceof JetRptSectionPagePanel || newParent instanceof JetRptSectionObject) {
			JetRptSectionObject rso = this.sectionObjectLogic.getSectionObject(newParent);
			if(newChild instanceof JetRptGroupPanel) {
				this.sectionObjectLogic.addGroupPanel(rso, (JetRptGroupPanel)newChild, -1);
			} else if(newChild instanceof JetRptDetailPanel) {
				this.sectionObjectLogic.addDetailPanel(rso, (JetRptDetailPanel)newChild, -1);
			} else if(newChild instanceof JetRptSectionHeader) {
				this.sectionObjectLogic.addSectionHeader(rso, (JetRptSectionHeader)newChild, -1);
			} else if(newChild instanceof JetRptSectionFooter) {
				this.sectionObjectLogic.addSectionFooter(rso, (JetRptSectionFooter)newChild, -1);
			} else if(newChild instanceof JetRptSectionPageHeader && newParent instanceof JetRptSectionPagePanel) {
				this.sectionObjectLogic.addSectionPageHeader(rso, (JetRptSectionPageHeader)newChild, -1);
			} else if(newChild instanceof JetRptSectionPageFooter && newParent instanceof JetRptSectionPagePanel) {
				this.sectionObjectLogic.addSectionPageFooter(rso, (JetRptSectionPageFooter)newChild, -1);
			}	else {
				this.componentLogic.add((JetContainable)newParent, newChild);
			}
		} else {
			this.componentLogic.add((JetContainable)newParent, newChild);
		}
	}

	private JetRptObject copyObject(JetRptObject obj) {
		// processTopN may return a different object, so its result replaces newObj before anything
		// else is set on it.
		JetRptObject newObj = (JetRptObject) obj.dup();
		newObj = UpgradeToV8Util.processTopN(newObj);
		UpgradeToV8Util.processDatasourceProperty(newObj);
		newObj.setInstNameDirectly(obj.getInstName());
		newObj.displayName.set(obj.getInstName());
		if (obj instanceof JetRptSection) {
			((JetRptSection) newObj).position.set("static");
		}
		else if(obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
		    // A group panel's mask is copied into anchorDispValue, and report panels are excluded.
		    newObj.anchorDispValue.setUnitValue(((JetRptGroupPanel)obj).groupMask.toUnitString());
		    ///deal datepart special function upgrade from rpf8 to rpf9
		    if(((JetRptGroupPanel)newObj).specFunc.intValue() != -1) {
			    int interval = -1;
			    switch (((JetRptGroupPanel)newObj).specFunc.intValue()) {
					case 0:
					    interval = 13;
						break;
					case 1:
					    interval = 12;
						break;
					case 2:
					    interval = 10;
						break;
					case 10:
					    interval = 5;
						break;
					case 11:
					    interval = 24;
						break;	
					case 12:
					    interval = 21;
						break;
					case 13:
					    interval = 2;
						break;
					case 14:
					    interval = 22;
						break;
					case 15:
					    interval = 20;
						break;
					case 16:
					    interval = 1;
						break;
					case 17:
					    interval = 23;
						break;
					
				}
			    // Example: a specFunc of 10 gives interval 5, so specFunc is reset to -1 and a
			    // date-interval group-by object with interval 5 is added as a child of the
			    // duplicated group panel. The other arguments are fixed constants.
			    if(interval != -1) {
			    	((JetRptGroupPanel)newObj).specFunc.set(-1);
			    	JetObject specFunc = (JetObject) SpecialFunctionFactory.createDateIntervalGrpBy(
			    			0L, 
			    			1L, 
			    			interval, 
			    			false, 
			    			"",
			    			1, 
			    			0);
			    	ObjectLogicFactory.getBasicComponentLogic().add((JetRptGroupPanel)newObj,specFunc);
			    }
			    
		    }
		}
		// 处理图片元素不能放大
		else if(obj instanceof JetRptPicture) {		
			((JetRptPicture)newObj).scalingMode.set(EnumerationConstant.SCALING_MODE_STRNAME[4]);
		}
		return newObj;
	}

	/**
	 * Report and component headers and footers, page panels, page headers and page footers become
	 * the matching section classes, using the same pattern as the group conversions.
	 */
	private JetRptObject convertToSectionHeader(JetRptObject p) {
		JetRptObject newHeader = new JetRptSectionHeader();
		newHeader.setEditable();
		UpgradeToV8Util.copyProperties(p, newHeader);
		newHeader.setInstNameDirectly(p.getInstName());
		return newHeader;
	}
	private JetRptObject convertToSectionFooter(JetRptObject p){
		JetRptObject newFooter = new JetRptSectionFooter();
		newFooter.setEditable();
		UpgradeToV8Util.copyProperties(p, newFooter);
		newFooter.setInstNameDirectly(p.getInstName());
		return newFooter;
	}
	private JetRptObject convertToSectionPagePanel(JetRptObject p) {
		JetRptObject newPagePanel = new JetRptSectionPagePanel();
		newPagePanel.setEditable();
		UpgradeToV8Util.copyProperties(p, newPagePanel);
		newPagePanel.setInstNameDirectly(p.getInstName());
		return newPagePanel;
	}
	private JetRptObject convertToSectionPageHeader(JetRptObject p) {
		JetRptObject newPageHeader = new JetRptSectionPageHeader();
		newPageHeader.setEditable();
		UpgradeToV8Util.copyProperties(p, newPageHeader);
		newPageHeader.setInstNameDirectly(p.getInstName());
		return newPageHeader;
	}

	private JetRptObject convertToSectionPageFooter(JetRptObject p) {
		JetRptObject newPageFooter = new JetRptSectionPageFooter();
		newPageFooter.setEditable();
		UpgradeToV8Util.copyProperties(p, newPageFooter);
		newPageFooter.setInstNameDirectly(p.getInstName());
		return newPageFooter;
	}
	
	/**
	 * An existing current view is renamed; otherwise a new view is created and added. Either way
	 * it is made current under the name "<report name>_view". Since createReport appends
	 * "_report", a panel named "sales" ends up with a view named "sales_report_view".
	 */
	private void ensureView(JetRptReport r) {
		JetRptView v = null;
		v = r.getCurrentViewObject();
		if(v != null) {
			v.setInstNameDirectly(r.getInstName() + "_view");
		} else {
			v = new JetRptView();
			v.setEditable();
			v.setInstNameDirectly(r.getInstName() + "_view");
			reportLogic.addView(r, v);
		}
		r.getViews().setCurrentViewName(v.getInstName());
	}

	/**
	 * Builds the single top-level section from the panel's settings, moving sorting, topN and
	 * branch from the panel onto the section. This changes the input panel: its topN is set to -1
	 * and needTopN to false.
	 */
	private JetRptSectionObject createSectionObject(JetRptReportPanel rp) {
		JetRptSectionObject so = new JetRptSectionObject();
		so.setEditable();
		so.dataInherit.set(true);
		so.position.set(new Integer(0));
		so.noRecordTip.set(rp.noRecordTip.get());
		so.compressIfNoRecord.set(rp.compressIfNoRecord.get());
		so.horizontal.set(rp.horizontal.get());
		so.showSubHeaderFooter.set(rp.showSubHeaderFooter.get());
		//把sortBy和sortOrder的属性放在SectionObject上
		so.sortBy.set(rp.sortBy.get());
		so.sortOrder.set(rp.sortOrder.get());
		if (rp.needTopN.get()) {
			so.selectType.set(new Integer(1));
			// When topN is driven by another object, that binding moves to selectN and is removed
			// from the panel; otherwise the plain value is copied.
			if (rp.topN.isChangeByOther()) {
				so.selectN.setChangeByObject(rp.topN.getChangeByObject());
				rp.topN.setChangeByObject(null);
			}
			else {
				so.selectN.set(rp.topN.get());
			}
			rp.topN.set(-1);
			rp.needTopN.set(false);
		}
		so.branch.set(rp.branch.get());		//branch从reportpanel移到section上去    
		{
			JetRptPagePanel pg = rp.getPage();
			// The width is the printable page width: for example, a page 800 wide with left and
			// right margins of 40 gives 800 - 40 - 40 = 720.
			int w = pg.width.get() - pg.rightmargin.get() - pg.leftmargin.get();
			so.width.set(w);
		}
		if (rp.columned.get()) {
			so.rowIndex.set(1);
			so.columnIndex.set(1);
		}
		so.cache.set(false);
		return so;
	}
	private JetRptReportSet createReportSetFor(JetRptReportPanel rp) {
		JetRptReportSet rs;
		// A bundled panel uses the universe bound to its data source; an unbundled one uses the
		// data source's own universe. In both cases a null universe falls back to the current
		// universe.
		if (rp.isBundled()) {
			JetUUniverse u = rp.getDataSource().getBindUniverse();
			if (u == null)
				u = JetUUniverse.GetCurrentUniverse();
			rs = reportSetLogic.createSelfContainReportSet(u);
		} else {
			JetUUniverse u = rp.getDataSource().getUniverse();
			if (u == null)
				u = JetUUniverse.GetCurrentUniverse();
			rs = reportSetLogic.createReportSet(u);
		}
		UpgradeToV8Util.setProperty(rs, rp.universeName);
		UpgradeToV8Util.setProperty(rs, rp.key);
		UpgradeToV8Util.setProperty(rs, rp.restrict);
		UpgradeToV8Util.setProperty(rs, rp.nameToProperty("SortParameter"));
		UpgradeToV8Util.setProperty(rs, rp.importParamValues);
		UpgradeToV8Util.setProperty(rs, rp.paraListAuto);
		// The report set takes the panel's instance name unchanged.
		rs.setInstName(rp.getInstName());
		return rs;
	}
	private JetRptReport createReport(JetRptReportPanel rp) {
		JetRptReport r = reportSetLogic.createReport();
		UpgradeToV8Util.copyProperties(rp, r);
		// The report is named after the panel with "_report" appended; ensureView builds the view
		// name from this.
		r.setInstName(rp.getInstName() + "_report");

		// columned report
		if (rp.columned.get()) {
			JetRptReportBody  rb = r.getRptBody();
			rb.rowIndex.set(1);
			rb.columnIndex.set(1);
		}
		r.beforeSave();
		return r;
	}
	private DataSet createDataSet(JetRptReportPanel rp) {
		DataSet ds;
		// HDS panels get an HDS data set and all others get a query data set; both are named
		// "convert_dataset" and use mapping list type 1.
		if (rp.isHDS())
			ds = createHdsDataSet(rp);
		else
			ds = createQueryDataSet(rp);
		return ds;
	}
	private DataSet createHdsDataSet(JetRptReportPanel rp) {
		JetRptDataSource mds = rp.getDataSource();
		JetRptHDSDataSet hds = (JetRptHDSDataSet)reportSetLogic.createHDSDataSet(rp.universeName.get(),
			mds.sourceName.get(), mds.uQueryName.get());
		hds.setInstName("convert_dataset");
		hds.setMappingListType(1);
		UpgradeToV8Util.setProperty(hds, rp.recordsPerPage);
		UpgradeToV8Util.setProperty(hds, rp.maxPageNumber);
		UpgradeToV8Util.setProperty(hds, rp.dataDriver);
		UpgradeToV8Util.setProperty(hds, rp.maxRecords);
		UpgradeToV8Util.copyProperties(mds, hds);
		Vector chds = mds.getChildren();
		// HDS data source children are merged into the data set as properties, and any other child
		// is deep-duplicated and added. Filter and sort containers are not skipped here, unlike in
		// createQueryDataSet.
		for(int i = 0; i < chds.size(); ++i) {
			JetObject o = (JetObject)chds.get(i);
			if(o instanceof JetRptHDSDataSource)
				UpgradeToV8Util.copyProperties((JetRptObject)o, hds);
			else
				hds.add(o.deepDupWithName());
		}
		return hds;
	}

	private JetRptQueryDataSet createQueryDataSet(JetRptReportPanel rp) {
		JetRptDataSource mds = rp.getDataSource();
		JetRptQueryDataSet qds = (JetRptQueryDataSet)reportSetLogic.createQueryDataSet(rp.universeName.get(),
			mds.sourceName.get(), mds.uQueryName.get(), null);
		
		qds.setInstName("convert_dataset");
		qds.setMappingListType(1);
		UpgradeToV8Util.setProperty(qds, rp.recordsPerPage);
		UpgradeToV8Util.setProperty(qds, rp.maxPageNumber);
		UpgradeToV8Util.setProperty(qds, rp.dataDriver);
		UpgradeToV8Util.setProperty(qds, rp.maxRecords);
		UpgradeToV8Util.copyProperties(mds, qds);
		Vector chds = mds.getChildren();
		for(int i = 0; i < chds.size(); ++i) {
			JetObject o = (JetObject)chds.get(i);
			// Filter and sort containers are left out because applyFilter and upgradeSortContainer
			// move them onto the section object.
			if((o instanceof JetRptFilterContainer) || (o instanceof JetRptSortContainer))
				continue;
			qds.add(o.deepDupWithName());
		}
		return qds;
	}
	/**
	 * As with sort containers, the last filter container in the child list is the one used. It is
	 * converted by filterUpgrader, and null is returned when none exists.
	 */
	private JetFilterExpression findFilterExpression(JetRptDataSource ds) {
		Vector chds = ds.getChildren();
		JetRptFilterContainer fc = null;
		for(int i = chds.size(); i-- > 0;) {
			Object o = chds.elementAt(i);
			if(o instanceof JetRptFilterContainer) {
				fc = (JetRptFilterContainer)o;
				break;
			}
		}
		if(fc != null)
			return (JetFilterExpression)filterUpgrader.upgrade(fc);
		return null;
	}
	private void setTocProperties(JetRptTOC toc, JetRptReportPanel rp) {
		// A null TOC is ignored; otherwise the panel's root label and underline settings are
		// copied onto it.
		if(toc == null)
			return;
		UpgradeToV8Util.setProperty(toc, rp.rootLabel);
		UpgradeToV8Util.setProperty(toc, rp.underline);
	}
}
