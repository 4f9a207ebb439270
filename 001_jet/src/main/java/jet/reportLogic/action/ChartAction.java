/*
 * Records one undoable chart operation: building a new chart platform, or formatting, resizing, or
 * adding or removing a label on an existing one. A prepareTo method must run first. It sets the
 * action and edit type codes and packs old and new values into the positional createChildren
 * array, whose layout differs by overload. doAtomicAction then dispatches to create() or edit(),
 * which apply the new values, and undo() reads the matching old-value slots. redo() reruns
 * doAtomicAction, and the done and undone flags answer isUndoable and isRedoable.
 */
package jet.reportLogic.action;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import java.awt.Rectangle;

import jet.controls.JetContainable;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class ChartAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	/**
	 * Edit type codes stored in editType by initFormat and matched by the switches in edit() and
	 * undo(). actionType stays at the format code for all four.
	 */
	public static final int EDIT_CHART_FORMAT = 0x0073;
	public static final int EDIT_CHART_RESIZE = 0x0074;
	public static final int EDIT_CHART_ADD_LABEL = 0x0075;
	public static final int EDIT_CHART_DEL_LABEL = 0x0076;

	// ---- Creatable ----
	private ViewLogic viewLogic;
	/**
	 * Report passed to getOriginalObject when edit and undo look up the object to change; only the
	 * edit prepare methods set it.
	 */
	private JetRptReport report;
	private JetContainable container;
	/**
	 * Chart platform acted on. create() builds it for a creation, and the prepare methods find it
	 * for edits; doAtomicAction and the format branch of undo return it.
	 */
	private JetRptChartPlatform create;
	/**
	 * Positional argument array. Its length and the meaning of each slot depend on which prepare
	 * overload filled it, and create, edit and undo read fixed indexes from it.
	 */
	private Object[] createChildren;
	// ---- Editable ----
	private int editType;
	// Action state
	private boolean done;
	private boolean undone;
	/**
	 * edit and withData decide which slots hold the data set values. Only the format overloads set
	 * them, and initState never clears them, so they keep their values across later prepare calls
	 * on the same instance.
	 */
	private boolean edit = false;
	private boolean withData = false;
	/**
	 * Paper useDepth value as a unit string. edit saves it when the new definition cannot use
	 * depth, and undo restores it and then clears it.
	 */
	private String savedUseDepth;

	public ChartAction() {
		super(-1);
	}

	/**
	 * Shared by every prepare method: stores the action code, fetches the view logic used for
	 * refreshes, and clears both flags so the action is neither undoable nor redoable until it
	 * runs.
	 */
	private void initState(int tp) {
		actionType = tp;
		viewLogic = ObjectLogicFactory.getViewLogic();
		undone = false;
		done = false;
	}

	public void prepareToCreate(ChartDefinition def, GroupInfo categoryGroup, GroupInfo seriesGroup) {
		initState(1); // create
		// Three-element layout: def at 0, category group at 1, series group at 2. create() tells
		// this apart from the six-element layout by array length.
		createChildren = new Object[] { def, categoryGroup, seriesGroup };
	}

	public void prepareToCreate(ChartDefinition def, GroupInfo categoryGroup, GroupInfo seriesGroup, String styleName, boolean styleInherit) {
		// Delegates with ignoreShowSect false.
		prepareToCreate(def, categoryGroup, seriesGroup, styleName, styleInherit, false);
	}

	public void prepareToCreate(ChartDefinition def, GroupInfo categoryGroup, GroupInfo seriesGroup, String styleName, boolean styleInherit, boolean ignoreShowSect) {
		initState(1); // create
		// Six-element layout: def, styleName, styleInherit, category group, series group,
		// ignoreShowSect, with each boolean boxed.
		createChildren =
				new Object[] { def, styleName, new Boolean(styleInherit), categoryGroup, seriesGroup, new Boolean(ignoreShowSect) };
	}

	// Edit

	private void initFormat(int editTp, JetRptReport r) {
		// All edit kinds use action code 4 and are told apart only by editType.
		initState(4); // format
		editType = editTp;
		report = r;
	}

	public void prepareToFormat(JetRptReport r, Object oldChartplat, Object newChartplat, Object newChartPlat, ChartDefinition oldDefinition, ChartDefinition newDefinition, GroupInfo oldCategoryGroup, GroupInfo newCategoryGroup, GroupInfo oldSeriesGroup, GroupInfo newSeriesGroup) {
		initFormat(EDIT_CHART_FORMAT, r);
		// Walks up the parent chain from the edited object until it reaches a chart platform, so
		// slot 0 must be a platform or lie inside one; a platform itself is used as is.
		JetRptObject obj = (JetRptObject) oldChartplat;
		while (!(obj instanceof JetRptChartPlatform)) {
			obj = (JetRptObject) obj.getParent();
		}
		create = (JetRptChartPlatform) obj;
		// Slot 0 is the edited object, 1 holds the properties that undo restores and 2 those that
		// edit applies. Slots 3 and 4 are the definitions for undo and edit, 5 and 6 the category
		// groups, and 7 and 8 the series groups.
		createChildren = new Object[] { oldChartplat, newChartplat, newChartPlat, oldDefinition, newDefinition, oldCategoryGroup, newCategoryGroup, oldSeriesGroup, newSeriesGroup };
	}

	public void prepareToFormat(JetRptReport r, Object oldChartplat, Object newChartplat, Object newChartPlat, ChartDefinition nd, ChartDefinition od, GroupInfo ocg, GroupInfo ncg, GroupInfo osg, GroupInfo nsg, DataSet datas, boolean dataInherit) {
		initFormat(EDIT_CHART_FORMAT, r);
		JetRptObject obj = (JetRptObject) oldChartplat;
		while (!(obj instanceof JetRptChartPlatform)) {
			obj = (JetRptObject) obj.getParent();
		}
		create = (JetRptChartPlatform) obj;
		withData = true;
		// Same first nine slots, with the first definition argument in slot 3 and the second in
		// slot 4. The platform's current data set and inheritance flag go to 9 and 11, captured
		// now before edit changes them, and the new ones go to 10 and 12.
		createChildren =
				new Object[] { oldChartplat, newChartplat, newChartPlat, nd, od, ocg, ncg, osg, nsg, create.dataSet.getObject(), datas, new Boolean(create.dataInherit.get()), new Boolean(dataInherit) };
	}

	public void prepareToFormat(JetRptReport r, Object oldChartplat, Object newChartplat, Object newChartPlat, ChartDefinition oldDefinition, ChartDefinition newDefinition, GroupInfo oldCategoryGroup, GroupInfo newCategoryGroup, GroupInfo oldSeriesGroup, GroupInfo newSeriesGroup, String styleName, boolean styleInherit, boolean ignoreShowSect, boolean creatorInherit) {
		initFormat(EDIT_CHART_FORMAT, r);
		JetRptObject obj = (JetRptObject) oldChartplat;
		while (!(obj instanceof JetRptChartPlatform)) {
			obj = (JetRptObject) obj.getParent();
		}
		create = (JetRptChartPlatform) obj;
		edit = true;
		// After the nine shared slots, slots 9 to 12 carry the style name and the style,
		// show-section and creator flags.
		createChildren = new Object[] { oldChartplat, newChartplat, newChartPlat, oldDefinition, newDefinition, oldCategoryGroup, newCategoryGroup, oldSeriesGroup, newSeriesGroup, styleName, new Boolean(styleInherit), new Boolean(ignoreShowSect), new Boolean(creatorInherit) };
	}

	public void prepareToFormat(JetRptReport r, Object oldChartplat, Object newChartplat, Object newChartPlat, ChartDefinition oldDefinition, ChartDefinition newDefinition, GroupInfo oldCategoryGroup, GroupInfo newCategoryGroup, GroupInfo oldSeriesGroup, GroupInfo newSeriesGroup, String styleName, boolean styleInherit, boolean ignoreShowSect, boolean creatorInherit, DataSet datas, boolean dataInherit) {
		initFormat(EDIT_CHART_FORMAT, r);
		JetRptObject obj = (JetRptObject) oldChartplat;
		while (!(obj instanceof JetRptChartPlatform)) {
			obj = (JetRptObject) obj.getParent();
		}
		create = (JetRptChartPlatform) obj;
		edit = true;
		withData = true;
		// The current data set and inheritance flag go to 13 and 15, and the new ones to 14 and
		// 16. With edit and withData both set, edit() and undo() read these slots.
		createChildren =
				new Object[] { oldChartplat, newChartplat, newChartPlat, oldDefinition, newDefinition, oldCategoryGroup, newCategoryGroup, oldSeriesGroup, newSeriesGroup, styleName, new Boolean(styleInherit), new Boolean(ignoreShowSect), new Boolean(creatorInherit), create.dataSet.getObject(), datas, new Boolean(create.dataInherit.get()), new Boolean(dataInherit) };
	}

	public void prepareToResize(JetRptReport r, JetRptChartPlatform po, Rectangle oldBounds, Rectangle newBounds) {
		initFormat(EDIT_CHART_RESIZE, r);
		create = po;
		// Old bounds at 0 for undo, new bounds at 1 for edit.
		createChildren = new Object[] { oldBounds, newBounds };
	}

	public void prepareToInsertLabel(JetRptReport r, JetRptChartPlatform po, JetRptChartLabel label, int index) {
		initFormat(EDIT_CHART_ADD_LABEL, r);
		create = po;
		// Label and insert position; undo removes this same label instance.
		createChildren = new Object[] { label, new Integer(index) };
	}

	public void prepareToRemoveLabel(JetRptReport r, JetRptChartPlatform po, JetRptChartLabel label) {
		initFormat(EDIT_CHART_DEL_LABEL, r);
		create = po;
		// Captures the label's child index before removal so undo can reinsert it where it was: a
		// label at index 2 goes back at 2.
		createChildren = new Object[] { label, new Integer(label.getIndexInChildren()) };
	}

	@Override
	protected Object doAtomicAction() {
		// Only the format branch sets done here; redo sets it for both kinds. Returns the built or
		// edited platform.
		switch (actionType) {
			case 1: // create
				create();
				break;

			case 4: // format
				edit();
				done = true;
				break;
		}
		return create;
	}

	// ---- Creation ----
	@Override
	public void create() {
		// Builds a new platform on every call, so redoing a creation yields a fresh instance.
		// Children are created before the platform is made editable and its go-to-detail setting
		// is reset.
		create = new JetRptChartPlatform((ChartDefinition) createChildren[0]);
		create.createChildren();
		create.setEditable();
		ObjectLogicFactory.getChartComponentLogic().resetGoToDetail(create);
		// The six-element array from the style overload holds def, styleName, styleInherit,
		// categoryGroup, seriesGroup, ignoreShowSect. The three-element array stores the groups
		// at 1 and 2.
		if (createChildren.length > 3) {
			if (createChildren[3] != null) {
				create.setCagegoryGroupInfo((GroupInfo) createChildren[3]);
			}
			if (createChildren[4] != null) {
				create.setSeriesGroupInfo((GroupInfo) createChildren[4]);
			}
		} else {
			if (createChildren[1] != null) {
				create.setCagegoryGroupInfo((GroupInfo) createChildren[1]);
			}
			if (createChildren[2] != null) {
				create.setSeriesGroupInfo((GroupInfo) createChildren[2]);
			}
		}
		// Style handling runs only for the six-element layout with a non-null style name at 1.
		// styleInherit defaults to false when slot 2 is null.
		if (createChildren.length > 3 && createChildren[1] != null) {
			boolean styleInherit = false;
			if (createChildren[2] != null) {
				styleInherit = ((Boolean) createChildren[2]).booleanValue();
			}
			create.styleInherit.set(styleInherit);
			String styleName = (String) createChildren[1];
			// Three cases: an empty or whitespace-only name keeps the current style, a name
			// containing the no-style marker sets that marker, and any other name is set and
			// appended to the style list.
			if (styleName == null || styleName.trim().length() <= 0 || styleName.indexOf("None*.css") >= 0) { // No style
				if (styleName != null && styleName.trim().length() == 0) { // keep current style
				} else { // remove style
					create.styleName.set("None*.css");
				}
			} else {
				create.styleName.set(styleName);
				create.styleList.add(styleName);
			}
		}
	}

	@Override
	public Object getCreation() {
		return create;
	}

	// ---- Editable ----
	@Override
	public void edit() {
		Object target;
		JetRptChartPlatform chartplat;
		JetRptChartPaper paper;
		switch (editType) {
			case EDIT_CHART_FORMAT:
				// Looks up the object to change with getOriginalObject. When the result is not the
				// very instance in slot 0, the change goes to it and the view of slot 0 is
				// refreshed at the end.
				target = getOriginalObject(report, createChildren[0]);
				if (target instanceof JetRptChartPlatform) {
					// New properties, groups, definition and data are each applied only when their
					// slot is non-null, in this order, before the depth check.
					if (createChildren[2] != null) {
						((JetRptChartPlatform) target).setChartPlatformProperties((ChartPlatformProperties) createChildren[2]);
					}
					if (createChildren[6] != null) {
						((JetRptChartPlatform) target).setCagegoryGroupInfo((GroupInfo) createChildren[6]);
					}
					if (createChildren[8] != null) {
						((JetRptChartPlatform) target).setSeriesGroupInfo((GroupInfo) createChildren[8]);
					}
					if (createChildren[4] != null) {
						((JetRptChartPlatform) target).setDefinition((ChartDefinition) createChildren[4]);
					}
					// The edit flag picks the layout: the style overloads put data at 14 and 16,
					// and the plain data overload puts it at 10 and 12.
					if (withData) {
						if (edit) {
							((JetRptChartPlatform) target).dataSet.setObject(createChildren[14]);
							((JetRptChartPlatform) target).dataInherit.set(((Boolean) createChildren[16]).booleanValue());
						} else {
							((JetRptChartPlatform) target).dataSet.setObject(createChildren[10]);
							((JetRptChartPlatform) target).dataInherit.set(((Boolean) createChildren[12]).booleanValue());
						}
					}
					// If the new definition cannot show depth, the paper's current useDepth is
					// saved as a string, switched off and passed to the view logic, so undo can
					// put the old value back.
					if (createChildren[4] != null && !JetRptChartPaper.isCanUseDepth((ChartDefinition) createChildren[4])) {
						paper = ((JetRptChartPlatform) target).getPaper();
						savedUseDepth = paper.useDepth.toUnitString();
						paper.useDepth.set(false);
						ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, savedUseDepth);
					}
				} else if (target instanceof JetRptChartPaper) {
					if (createChildren[2] != null) {
						((JetRptChartPaper) target).setChartCoordinatePaperProperties((ChartCoordinatePaperProperties) createChildren[2]);
					}
				} else if (target instanceof JetRptChartLegend) {
					if (createChildren[2] != null) {
						((JetRptChartLegend) target).setChartLegendProperties((ChartLegendProperties) createChildren[2]);
					}
				} else if (target instanceof JetRptChartLabel) {
					if (createChildren[2] != null) {
						((JetRptChartLabel) target).setChartLabelProperties((ChartLabelProperties) createChildren[2]);
					}
				}
				if (target != createChildren[0]) {
					viewLogic.refreshObject((JetRptObject) target, (JetRptObject) createChildren[0]);
				}
				break;

			case EDIT_CHART_RESIZE:
				// Only the width and height of the new bounds are applied, and position is left
				// alone. For example, new bounds (10, 10, 300, 200) resize the chart to 300 by
				// 200.
				chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
				if (chartplat != create) {
					chartplat.resize(((Rectangle) createChildren[1]).width, ((Rectangle) createChildren[1]).height);
					viewLogic.refreshObject(chartplat, create);
				} else {
					create.resize(((Rectangle) createChildren[1]).width, ((Rectangle) createChildren[1]).height);
				}
				break;

			case EDIT_CHART_ADD_LABEL:
				chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
				if (chartplat != create) {
					// Inserts the stored label at its recorded index on whichever instance
					// getOriginalObject returns, then refreshes the view of create when the two
					// differ.
					chartplat.add((JetRptChartLabel) createChildren[0], ((Integer) createChildren[1]).intValue());
					viewLogic.refreshObject(chartplat, create);
				} else {
					create.add((JetRptChartLabel) createChildren[0], ((Integer) createChildren[1]).intValue());
				}
				break;

			case EDIT_CHART_DEL_LABEL:
				chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
				if (chartplat != create) {
					chartplat.remove((JetRptChartLabel) createChildren[0]);
					viewLogic.refreshObject(chartplat, create);
				} else {
					create.remove((JetRptChartLabel) createChildren[0]);
				}
				break;
		} // End Switch
	}

	// ---- UndoRedoable ----
	@Override
	public Object undo() {
		Object target;
		JetRptChartPlatform chartplat;
		JetRptChartPaper paper;
		// Undo reads the old-value slots that mirror edit: 1 for properties, 3 for the definition,
		// 5 and 7 for the groups, and 9 and 11 or 13 and 15 for data.
		switch (actionType) {
			case 4: // format
				switch (editType) {
					case EDIT_CHART_FORMAT:
						target = getOriginalObject(report, createChildren[0]);
						if (target instanceof JetRptChartPlatform) {
							// Old properties go back onto the object in slot 0, while the groups,
							// definition and data go to the looked-up target.
							if (createChildren[1] != null) {
								((JetRptChartPlatform) createChildren[0]).setChartPlatformProperties((ChartPlatformProperties) createChildren[1]);
							}
							if (createChildren[5] != null) {
								((JetRptChartPlatform) target).setCagegoryGroupInfo((GroupInfo) createChildren[5]);
							}
							if (createChildren[7] != null) {
								((JetRptChartPlatform) target).setSeriesGroupInfo((GroupInfo) createChildren[7]);
							}
							if (createChildren[3] != null) {
								((JetRptChartPlatform) target).setDefinition((ChartDefinition) createChildren[3]);
							}
							if (withData) {
								if (edit) {
									((JetRptChartPlatform) target).dataSet.setObject(createChildren[13]);
									((JetRptChartPlatform) target).dataInherit.set(((Boolean) createChildren[15]).booleanValue());
								} else {
									((JetRptChartPlatform) target).dataSet.setObject(createChildren[9]);
									((JetRptChartPlatform) target).dataInherit.set(((Boolean) createChildren[11]).booleanValue());
								}
							}
							// Restores the depth setting only if edit saved one, then clears it,
							// so a later undo without a new save leaves depth alone.
							if (savedUseDepth != null) {
								paper = ((JetRptChartPlatform) target).getPaper();
								paper.useDepth.set(savedUseDepth);
								ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, savedUseDepth);
								savedUseDepth = null;
							}
						} else if (target instanceof JetRptChartPaper) {
							if (createChildren[1] != null) {
								((JetRptChartPaper) createChildren[0]).setChartCoordinatePaperProperties((ChartCoordinatePaperProperties) createChildren[1]);
							}
						} else if (target instanceof JetRptChartLegend) {
							if (createChildren[1] != null) {
								((JetRptChartLegend) createChildren[0]).setChartLegendProperties((ChartLegendProperties) createChildren[1]);
							}
						} else if (target instanceof JetRptChartLabel) {
							if (createChildren[1] != null) {
								((JetRptChartLabel) createChildren[0]).setChartLabelProperties((ChartLabelProperties) createChildren[1]);
							}
						}
						if (target != createChildren[0]) {
							viewLogic.refreshObject((JetRptObject) target, (JetRptObject) createChildren[0]);
						}
						break;

					case EDIT_CHART_RESIZE:
						chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
						if (chartplat != create) {
							// Resizes back to the old bounds' width and height.
							chartplat.resize(((Rectangle) createChildren[0]).width, ((Rectangle) createChildren[0]).height);
							viewLogic.refreshObject(chartplat, create);
						} else {
							create.resize(((Rectangle) createChildren[0]).width, ((Rectangle) createChildren[0]).height);
						}
						break;

					case EDIT_CHART_ADD_LABEL:
						chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
						if (chartplat != create) {
							// Undoing an insert removes the same label instance that was added.
							chartplat.remove((JetRptChartLabel) createChildren[0]);
							viewLogic.refreshObject(chartplat, create);
						} else {
							create.remove((JetRptChartLabel) createChildren[0]);
						}
						break;

					case EDIT_CHART_DEL_LABEL:
						chartplat = (JetRptChartPlatform) getOriginalObject(report, create);
						if (chartplat != create) {
							// Reinserts the label at the index captured by prepareToRemoveLabel.
							chartplat.add((JetRptChartLabel) createChildren[0], ((Integer) createChildren[1]).intValue());
							viewLogic.refreshObject(chartplat, create);
						} else {
							create.add((JetRptChartLabel) createChildren[0], ((Integer) createChildren[1]).intValue());
						}
						break;
				}
				// These flags make the action redoable and no longer undoable.
				done = false;
				undone = true;
				return create;

			default:
				// For a creation, undo changes no object in this method. It flips the flags and
				// returns the container field.
				done = false;
				undone = true;
				return container;
		}
	}

	@Override
	public Object redo() {
		// Reruns the forward step rather than replaying a stored result, so a creation redo builds
		// a new platform and a format redo reapplies the new-value slots.
		Object o = doAtomicAction();
		done = true;
		undone = false;
		return o;
	}

	@Override
	public AtomicAction getConverse() {
		// No converse action is supplied; reversal goes through undo().
		return null;
	}

	@Override
	public boolean isUndoable() {
		// True after a format run or any redo, and false after undo.
		return done;
	}

	@Override
	public boolean isRedoable() {
		// True only after undo, until the next redo.
		return undone;
	}
}
