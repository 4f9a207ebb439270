package jet.api;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptArcShape;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.service.ActionManager;
import jet.util.GroupOption;

/**
 * Design-time editing API: objects are looked up by string handle in handles, failures are
 * reported through setError, and the public methods return null when nothing was created.
 */
public class Designer extends API {

	/**
	 * Static, so every Designer shares it. It is 0 until setPageWidth runs, and new group header
	 * and footer panels take this width.
	 */
	protected static int pw = 0; //The width of the page.
	String BUILTINTYPES;
	String B;

	private ActionManager Save;

	private String addElement;

	/**
	 * @param handle must be the handle of a report or group header/footer panel
	 * @param fromCube if from cube, the aggNames can not be null
	 */
	private String Save(String handle, String name, String title, boolean stacked, int chartKind,
		int chartStyle, boolean fromCube, String cat, String ser, String[] aggNames,
		ChartLegendInfo legendInfo, ChartLabelInfo labelInfo) {
		// An empty series name is treated as null, so the single-mapping branches below are taken.
		if (ser != null && ser.length() == 0) {
			ser = null;
		}
		JetObject parent = (JetObject) handles.get(handle);
		if (parent != null) {
			if ((parent instanceof JetRptReportHeaderPanel)
				|| (parent instanceof JetRptReportFooterPanel)
				|| (parent instanceof JetRptGroupHeaderPanel)
				|| (parent instanceof JetRptGroupFooterPanel)) {
				ChartHandler handler = null;
				boolean isExistFun = false;

				if (fromCube) {
					// aggNames must be non-null when fromCube is true, since its length is read
					// here. The loop stops at the first failing name, and an empty array leaves
					// isExistFun false, which leads to the error below.
					for (int i = 0; i < aggNames.length; i++) {
						isExistFun = Z(getSummaries(handle), aggNames[i]);
						if (!isExistFun) {
							break;
						}
					}
				}

				if (((fromCube)) && (!isExistFun)) {
					setError("insert chart: Illlegal aggregate function mapping name " + aggNames + '.');
				}
				else if (fromCube) {
					if ((cat == null) || (cat.length() == 0)
						|| (cat.equalsIgnoreCase("report"))) {
						setError("insert chart: The parameter group1 can not be null, blank or report.");
					}
					else if ((Z(getDBFields(handle), cat))
						|| (Z(getFormulae(handle), cat))) {
						if ((ser != null) && (ser.equalsIgnoreCase("report"))) {
							setError("insert chart: The parameter group2 can not be report.");
						}
						else if (ser == null) {
							if (I(parent, cat, ser)) {
								for (int i = 0; i < aggNames.length; i++) {
									isExistFun = addElement(handle, cat, aggNames[i]);
									if (!isExistFun) {
										break;
									}
								}
								if (isExistFun) {
									handler = new ChartHandler();
								}
								else {
									setError("insert chart: " + aggNames + " is not a aggregate function grouped by " + cat + '.');
								}
							}
							else {
								setError("insert chart: The " + cat + " is not a group of " + handle + '.');
							}
						}
						else if ((Z(getDBFields(handle), ser))
							|| (Z(getFormulae(handle), ser))) {
							if (I(parent, cat, ser)) {
								for (int i = 0; i < aggNames.length; i++) {
									isExistFun = addElement(handle, ser, aggNames[i]);
									if (!isExistFun) {
										break;
									}
								}
								if (isExistFun) {
									handler = new ChartHandler();
								}
								else {
									setError("insert chart: The " + aggNames + " is not a aggregate function grouped by " + ser + '.');
								}
							}
							else {
								setError("insert chart: The " + cat + " is not a group of " + handle + " or " + ser + " is not a group of " + cat + '.');
							}
						}
						else {
							setError("insert chart: Illegal mapping name " + ser + '.');
						}
					}
				}
				else {
					if ((cat == null) || (cat.length() == 0)) {
						setError("insert chart: The parameter group1 can not be null, blank or report.");
					}
					else if ((Z(getDBFields(handle), cat))
						|| (Z(getFormulae(handle), cat))) {
						handler = new ChartHandler();
					}
					else {
						setError("insert chart: Invalid group1 name.");
					}
				}

				// With no series, cat is the first mapping. Otherwise the order swaps:
				// cat="Region" and ser="City" give mappingName1="City" and mappingName2="Region".
				String mappingName1 = "";
				String mappingName2 = "";

				if (ser == null) {
					mappingName1 = cat;
					mappingName2 = ser;
				}
				else {
					mappingName1 = ser;
					mappingName2 = cat;
				}

				// handler is non-null only when every check above passed. Every setError path
				// falls through to return null.
				if (handler != null) {

					JetRptChartPlatform chart = null;
					// Without labelInfo, the title and legendInfo are dropped as well, and nulls
					// are passed for all three.
					if (labelInfo != null) {
						chart = handler.create(B(parent.getQualifyName()).getDataSource(),
							title, stacked, chartKind, chartStyle, mappingName1,
							mappingName2, aggNames,
							legendInfo, labelInfo, fromCube);
					}
					else {
						chart = handler.create(B(parent.getQualifyName()).getDataSource(),
							(String) null, stacked, chartKind, chartStyle, mappingName1,
							mappingName2, aggNames,
							(ChartLegendInfo) null, (ChartLabelInfo) null, fromCube);
					}

					((JetContainable) parent).add(chart);
					// On a name clash the message is passed on and name is cleared, so the chart
					// keeps its default instance name.
					if (I((JetContainable) parent, name)) {
						I("insert chart: The " + name + " has existed in " + handle + '.');
						name = null;
					}
					if ((name != null) && (name.length() > 0)) {
						chart.setInstName(name);
					}
					// The handle is read after naming, so the registered handle matches the name
					// set above.
					String chartHandle = chart.getQualifyName();
					handles.put(chartHandle, chart);
					createHandles(chart, chartHandle);
					return chartHandle;
				}
			}
			else {
				setError("insert chart: The chart can not be put into the "
					+ handle
					+ '.'
					+ " Because  it only can be put in the header/footer of report or group.");
			}
		}
		else {
			setError("insert chart: Illegal handle " + handle + '.');
		}
		return null;
	}

	/**
	 * labelGroup and reference must both resolve to sections. They become the new shape's
	 * TopAttach and BottomAttach. Shapes are only accepted into a JetRptReportPanel.
	 */
	public String insert(String hConBand, int style, String name, String labelGroup, String reference) {
		clearMsg();
		JetObject parent = (JetObject) handles.get(hConBand);
		if ((getObj(labelGroup) == null) || (!(getObj(labelGroup) instanceof JetRptSection))) {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): illegal handle " + labelGroup + '.');
		}
		else if ((getObj(reference) == null) || (!(getObj(reference) instanceof JetRptSection))) {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): illegal handle " + reference + '.');
		}
		else if (parent != null) {
			if (parent instanceof JetContainable) {
				JetObject obj = null;
				// 46..50 select line, box, round box, oval and arc shapes
				switch (style) {
					case 46:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptLine();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert line into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 47:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptGTBox();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert box into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 48:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptRoundBoxShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert round box into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 49:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptOvalShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert oval into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					case 50:
						if (parent instanceof JetRptReportPanel) {
							obj = new JetRptArcShape();
							obj.setEditable();
						}
						else {
							setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Cannot insert arc into " + hConBand + ", because of the " + hConBand + " is not a report instance.");
						}
						break;
					default :
						setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Illegal object type.");
				}
				// obj stays null for an unknown style or a parent that is not a report panel, and
				// the error has already been set.
				if (obj != null) {
					if (I((JetContainable) parent, name)) {
						I("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): The " + name + " has existed in " + hConBand + '.');
						name = null;
					}
					if ((name != null) && (name.length() > 0))
						obj.setInstName(name);
					((JetContainable) parent).add(obj);
					String child = obj.getQualifyName();
					handles.put(child, obj);
					// The child is put into handles first, because setReference addresses it by
					// that handle.
					setReference(child, "TopAttach", labelGroup);
					setReference(child, "BottomAttach", reference);
					return child;
				}
			}
			else {
				setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): The " + hConBand + " is not a container.");
			}
		}
		else {
			setError("insert(\"" + hConBand + "\"," + style + ",\"" + name + "\"," + labelGroup + "\"," + reference + "\"): Illegal handle " + hConBand + '.');
		}
		return null;
	}

	/**
	 * style is not used. specInfo is stored on the caller's gInfo, which must be non-null.
	 */
	public String insert(
		String hConBand,
		int style,
		String name,
		GroupInfo gInfo,
		SpecGroupInfo specInfo) {
		gInfo.setSpecGroupInfo(specInfo);
		return insert(hConBand, name, gInfo);
	}

	/**
	 * Wraps the parent's existing detail and group panels in a new group that has a fresh header
	 * and footer.
	 */
	public String insert(String hConBand, String name, GroupInfo gInfo) {
		clearMsg();
		JetObject parent = getObj(hConBand);
		// This check runs before the null check on parent.
		if (boundaryValue(parent)) {
			setError("insert(\"" + hConBand + "\",\"" + name + "\",\"" + gInfo.toString() + "\"): Cannot insert group into a report with HDS datasource.");
			return null;
		}

		if (parent != null) {
			if ((parent instanceof JetRptPagePanel)
				|| (parent instanceof JetRptGroupPanel)) {
				Vector pChildren = ((JetContainable) parent).getChildren();
				Vector vDetPnls = new Vector();
				JetRptGroupPanel newGrp = new JetRptGroupPanel();
				if (name != null && I((JetContainable) parent, name)) {
					I("insert(\"" + hConBand + "\",\"" + name + "\",\"" + gInfo.toString() + "\"): The " + name + " has existed in " + hConBand + '.');
					name = null;
				}
				if ((name != null) && (name.length() > 0))
					newGrp.setInstName(name);
				setGroupOption(newGrp, gInfo);
				JetObject child;
				String childHandle;
				for (int i = 0; i < pChildren.size(); i++) {
					child = (JetObject) pChildren.elementAt(i);
					if (child instanceof JetRptDetailPanel
						|| child instanceof JetRptGroupPanel) {
						childHandle = child.getQualifyName();
						// Moved panels get new qualified names once re-parented. Their old handles
						// are dropped here, and createHandles on the new group rebuilds them at
						// the end.
						handles.remove(childHandle);
						destroyHandles((JetContainable) child, childHandle);
						((JetContainable) parent).remove(child);
						if (child instanceof JetRptDetailPanel) {
							vDetPnls.addElement(child);
						}
						else {
							newGrp.add(child);
						}
					}
				}
				JetRptGroupHeaderPanel ghPnl = new JetRptGroupHeaderPanel();
				JetRptGroupFooterPanel gfPnl = new JetRptGroupFooterPanel();

				ghPnl.setEditable();
				gfPnl.setEditable();
				// The width is 0 if setPageWidth has not been called yet.
				ghPnl.width.set(pw);
				gfPnl.width.set(pw);
				newGrp.add(ghPnl);
				newGrp.add(gfPnl);

				// detail panels go after the new group's header and footer
				for (int i = 0; i < vDetPnls.size(); i++) {
					newGrp.add((JetRptDetailPanel) vDetPnls.elementAt(i));
				}
				((JetContainable) parent).add(newGrp);
				String grpHandle = newGrp.getQualifyName();
				handles.put(grpHandle, newGrp);
				createHandles(newGrp, grpHandle);

				return grpHandle;
			}
			else {
				setError("insert(\"" + hConBand + "\",\"" + name + "\",\""
					+ gInfo.toString()
					+ "\"): Cannot insert group into " + hConBand
					+ ", because of the " + hConBand + " is not a page or group instance.");
			}
		}
		else {
			setError("insert(\"" + hConBand + "\",\"" + name + "\",\""
				+ gInfo.toString() + "\"): Illegal handle " + hConBand + '.');
		}
		return null;
	}

	/**
	 * Does nothing when BUILTINTYPES is null. pw is read back from the page rather than taken from
	 * width, and because pw is static it also affects later group inserts.
	 */
	public void setPageWidth(double width) {
		clearMsg();
		if (BUILTINTYPES != null) {
			JetRptPagePanel page = ((JetRptReportPanel) getObj(BUILTINTYPES)).getPage();
			set(page.getQualifyName(), "PageType", "Custom size");
			set(page.getQualifyName(), "Width", width);
			pw = page.getPageWidth();
			String[] sections = getSections(BUILTINTYPES);
			for (int i = 0; i < sections.length; i++) {
				((JetRptSection) getObj(sections[i])).setEditable();
				((JetRptSection) getObj(sections[i])).width.set(pw);
			}
		}
	}

	public void setSortInfo(String hGroup, SortInfo[] sortInfos) {
		clearMsg();
		JetObject obj = getObj(hGroup);
		if (obj != null && obj instanceof JetRptGroupPanel) {
			setSortInfo((JetRptGroupPanel) obj, sortInfos);
		}
	}

	protected void setSortInfo(JetRptGroupPanel group, SortInfo[] sortInfos) {
		clearMsg();
		// Existing sort keys are replaced. A null array leaves the group with no sort.
		group.sortBy.clear();
		group.sortOrder.clear();
		if (sortInfos != null) {
			for (int i = 0; i < sortInfos.length; i++) {
				group.sortBy.add(sortInfos[i].sortBy);
				group.sortOrder.add(GroupModel.getStringForOrder(sortInfos[i].sortOrder));
			}
		}
	}

	@Override
	public boolean set(String handle, String property, int value) {
		boolean result = super.set(handle, property, value);
		if (result) {
			JetObject obj = getObj(handle);
			// The page layout is recomputed only after a successful PageType or Orientation
			// change.
			if (obj != null && obj instanceof JetRptPagePanel && (property.equals("PageType") || property.equals("Orientation"))) {
				((JetRptPagePanel) obj).afterInit();
			}
		}
		return result;
	}

	public void setReportSortInfo(String handle, ReportSortInfo sortInfo) {
		clearMsg();
		JetObject obj = getObj(handle);
		// A report panel gets sort keys, top-N and groupType 1. A section object gets only sort
		// keys. Any other object type is ignored.
		if (obj != null) {
			if (obj instanceof JetRptReportPanel) {
				JetRptReportPanel panel = (JetRptReportPanel) obj;
				panel.sortBy.clear();
				panel.sortOrder.clear();
				if (sortInfo != null) {
					SortInfo[] infos = sortInfo.getSortInfo();
					for (int i = 0; i < infos.length; i++) {
						panel.sortBy.add(infos[i].sortBy);
						panel.sortOrder.add(GroupModel.getStringForOrder(infos[i].sortOrder));
					}
				}
				panel.setEditable();
				// Top-N settings are kept unchanged when sortInfo is null, but groupType is still
				// set to 1.
				if (sortInfo != null) {
					panel.needTopN.set(sortInfo.getNeedTopN());
					panel.topN.set(sortInfo.getTopN());
				}
				panel.groupType.set(1);
			}
			else if (obj instanceof JetRptSectionObject) {
				JetRptSectionObject section = (JetRptSectionObject) obj;
				section.sortBy.clear();
				section.sortOrder.clear();
				if (sortInfo != null) {
					SortInfo[] infos = sortInfo.getSortInfo();
					for (int i = 0; i < infos.length; i++) {
						section.sortBy.add(infos[i].sortBy);
						section.sortOrder.add(GroupModel.getStringForOrder(infos[i].sortOrder));
					}
				}
			}
		}
	}

	/**
	 * Unlike the GroupInfo overload, this neither calls setEditable nor sets groupType.
	 */
	protected void setGroupOption(JetRptGroupPanel group, GroupOption option) {
		group.groupBy.set(option.sortBy);
		group.groupOrder.set(GroupModel.getStringForOrder(option.sortOrder));
	}

	/**
	 * groupType is 0 for plain grouping, 2 for specified named-range grouping and 1 for grouping
	 * with sort or top-N. A null gInfo gives type 0 and leaves groupBy untouched.
	 */
	protected void setGroupOption(JetRptGroupPanel group, GroupInfo gInfo) {
		if (gInfo != null) {
			group.setEditable();
			group.groupBy.set(gInfo.I);
			group.groupOrder.set(GroupModel.getStringForOrder(gInfo.Z));
			group.groupType.set(0);
			SpecGroupInfo specInfo = gInfo.J;
			// getSpecifiedDes must be non-null here, since its length is read before the loop.
			if (specInfo != null && specInfo.getSpecifiedDes().length > 0) {
				// specified (named range) grouping
				group.keepOthers.set(specInfo.I);
				group.othersName.set(specInfo.Z);
				SpecifiedDes[] specifiedDes = specInfo.getSpecifiedDes();
				for (int i = 0; specifiedDes != null && i < specifiedDes.length; i++) {
					SpecifiedDes des = specifiedDes[i];
					group.specNames.add(des.getGroupName());
					group.specOperators.add(RangGroupBreaker.getPresentationName(des.getOperator()));
					// Operands go into one flat list, and specOpNum records how many belong to
					// each name. For example, entries with operands ("10") and ("20","30") give
					// specOprands ["10","20","30"] and specOpNum ["1","2"].
					int operandCount = 0;
					group.specOprands.add(des.getOperand(1));
					operandCount++;
					// The second operand is added only when it is non-empty.
					if (des.getOperand(2) != null && des.getOperand(2).length() > 0) {
						group.specOprands.add(des.getOperand(2));
						operandCount++;
					}
					group.specOpNum.add(Integer.toString(operandCount));
				}
				group.groupType.set(2);
			}
			else {
				// These are only ever set, never cleared, so values from an earlier call remain
				// when the flags are off.
				if (gInfo.C) {
					group.needTopN.set(true);
					group.topN.set(gInfo.B);
				}
				if (gInfo.D) {
					group.keepOthers.set(true);
					group.othersName.set(gInfo.F);
				}
				SortInfo[] sortInfos = gInfo.getSortInfo();
				// Sort keys are replaced as a whole. A null array leaves none.
				group.sortBy.clear();
				group.sortOrder.clear();
				if (sortInfos != null) {
					for (int i = 0; i < sortInfos.length; i++) {
						SortInfo sortInfo = sortInfos[i];
						group.sortBy.add(sortInfo.sortBy);
						group.sortOrder.add(GroupModel.getStringForOrder(sortInfo.sortOrder));
					}
				}
				group.groupType.set(1);
			}
		}
		else {
			group.setEditable();
			group.groupType.set(0);
		}
	}
}
