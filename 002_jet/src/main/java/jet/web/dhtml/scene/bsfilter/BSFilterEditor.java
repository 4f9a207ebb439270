/*
 * Edits the filter condition tree for one report component and answers the questions the generic
 * editor asks about it: whether a value is a formula, and which display and input patterns apply
 * to a column. The column array comes from the owning scene and is returned unchanged as the
 * column list, while init_conditions builds the starting tree from the given expression. Changes
 * to the tree are made in place. removeColumn prunes leaves on a column, addAndCondition wraps the
 * current root together with a new condition, and haveColumnCondition searches the tree.
 */
package jet.web.dhtml.scene.bsfilter;

import java.text.ParseException;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;

/**
 * Filter condition editor for one component of a BSFilterScene.
 */
public class BSFilterEditor extends Editor {
	
	private BSFilterScene scene;
	
	private String[][] columns;
	
	private String componentName;
	
	private String rptName;
	
	private String rptSetId;
	
	private String subReportKey;
	
	public BSFilterEditor(UISceneContainer parent, String[][] columns, IExpression rootExpression,
			String rptSetId, String rptName, String subReportKey, String componentName) throws Exception {
		super(parent);
		this.scene = scene;
		this.columns = columns;
		init_conditions(rootExpression);
		this.rptSetId = rptSetId;this.rptName = rptName;
		this.componentName = componentName;
		this.subReportKey = subReportKey;
		super.setMsgFactory(WebActLogic.getMsgFactory(parent.getSessionId(),
						rptSetId,
						DHTMLServiceFactory.getDHTMLClientService()));
	}

	/**
	 * Takes every identifier from the scene, so the component name and sub-report key are those of
	 * the scene's selected component at the moment of construction.
	 */
	public BSFilterEditor(UISceneContainer parent, BSFilterScene scene, String[][] columns,
			IExpression rootExpression) throws Exception {
		super(parent);
		this.scene = scene;
		this.columns = columns;
		init_conditions(rootExpression);
		this.rptSetId = scene.rptSetId;
		this.rptName = scene.rptName;
		this.componentName = scene.getCompoentName();
		this.subReportKey = scene.getSubReportKey();
		super.setMsgFactory(WebActLogic.getMsgFactory(this.scene.sessionId,
				this.rptSetId, DHTMLServiceFactory.getDHTMLClientService()));
	}

	public UIScene createSelectValueDialogScene(UISceneContainer parent,
			Condition c) throws Exception {
		return new BSFilterSelectValueScene(parent, c);
	}

	public String[][] getColumnList() {
		return columns;
	}

	public void myDestroy() {
	}

	public IExpressionFactory getIExpressionFactory() throws Exception {
		return ExpressionFactoryCreator.getIExpressionFactory();
	}

	public int getResourceNameType() {
		return 1;
	}

	/**
	 * Resolves the dataset bound to the stored component, then asks the data service whether value
	 * is a formula within that dataset.
	 */
	public boolean isFormula(String value) throws JRScheduleException {
		DHTMLService service = DHTMLService.getInstance();
		String formula_datasetid = RptToolkit.getDatasetIdByComName(service.ds, rptSetId, rptName, subReportKey, componentName);
		return service.ds.isFormula(rptSetId, formula_datasetid, value);

	}

	/**
	 * A formula maps to 0 and any other value to 1.
	 */
	public int getResourceType(String value) throws JRScheduleException {
		return isFormula(value) ? 0 : 1;
	}

	/**
	 * Reads the scene's currently selected component rather than the fields stored at
	 * construction, unlike isFormula.
	 */
	public String getDisplayFormat(String colid) throws JRScheduleException {
		return scene.clientService.getDHTMLDataInfo().getDisplayPattern(scene.sessionId, scene.rptSetId,
				scene.rptName, scene.getSubReportKey(), scene.getCompoentName(), colid, false, scene.locale);
	}

	public String getInputFormat(String colid) throws JRScheduleException {
		return scene.clientService.getDHTMLDataInfo().getInputPattern(scene.sessionId, scene.rptSetId, scene.rptName,
				scene.getSubReportKey(), scene.getCompoentName(), colid, false, scene.locale);
	}

	/**
	 * get real value and display value from input value
	 */
	public String[] getRealAndDisplayValueByInput(String colid, String input)
			throws Exception {
		// Both patterns are fetched first so the parse error below can quote the expected input
		// pattern.
		String format = getDisplayFormat(colid);
		String input_format = getInputFormat(colid);
		String[] ret;
		try {
			ret = (String[]) scene.clientService.getDHTMLDataInfo().getDisplayAndRealValueByInpput(scene.sessionId, scene.rptSetId,
					scene.rptName, scene.getSubReportKey(), scene.getCompoentName(),
					colid, format, input_format, input, scene.locale, false, false).get(0);
			// Reorders the service's pair as ret[1] then ret[0], giving the same real-then-display
			// order that getRealAndDisplayValueByRealValue returns.
			return new String[] { ret[1], ret[0] };
		} catch (ParseException e) {
			// Every failure leaves as a ParseException at offset 0. A parse failure names the
			// input pattern to retype against, and any other failure keeps its own message.
			ParseException pe = new ParseException("Parse input error, input according " + input_format + " again" , 0);
			throw pe;
		} catch(Exception ex){
			ParseException pe = new ParseException("Parse input error, " + ex.getMessage(), 0);
			throw pe;
		}
	}

	public String[] getRealAndDisplayValueByRealValue(String colid,
			String real_value) throws Exception {
		// With no scene there is no pattern to format with, so the real value also serves as the
		// display value.
		if(scene == null) return new String[]{real_value, real_value};
		String format = scene.clientService.getDHTMLDataInfo().getDisplayPattern(scene.sessionId, scene.rptSetId,
				scene.rptName, scene.getSubReportKey(), scene.getCompoentName(), colid, false, scene.locale);
		String display_value = scene.clientService.getDHTMLDataInfo().getDisplayValueByReal(scene.sessionId, scene.rptSetId, scene.rptName, scene.getSubReportKey(), scene.getCompoentName(), colid,
				format, real_value, scene.locale, false);
		return new String[] { real_value, display_value };
	}

	public BSFilterScene getParent() {
		return scene;
	}

	public void update() {
	}

	/**
	 * The root is handled here because only the editor can replace it. A leaf root on the column
	 * empties the filter. A group root is pruned, then dropped if it is empty or replaced by its
	 * only child. For example, group(a=1, b=2) with column b removed becomes just a=1.
	 */
	public void removeColumn(String column) {
		Condition root = getRootCondition();
		if (root == null) return;
		if (!root.isLogicGroup()) {
			if (root.getColumn().equals(column)) {
				setRootCondition(null);
				root.destroy();
			}
		} else {
			removeColumnFrom(root, column);
			if (root.childrenSize() == 0) {
				setRootCondition(null);
				root.destroy();
			} else if (root.childrenSize() == 1) {
				Condition onlyOne = root.getChild(0);
				root.removeChild(onlyOne);
				setRootCondition(onlyOne);
				root.destroy();
			} else if (root.childrenSize() > 1) {
				
			}
			
			
		}
	}

	/**
	 * Walks children from last to first, so removing child i does not shift children still to be
	 * visited. Nested groups are pruned first. An empty group is removed. A group left with one
	 * child has that child inserted after it before the group is removed, so the child keeps the
	 * group's position.
	 */
	private static void removeColumnFrom(Condition group, String column) {
		for (int i = group.childrenSize() - 1; i >= 0; i--) {
			Condition child = group.getChild(i);
			if (child.isLogicGroup()) {
				removeColumnFrom(child, column);
				if (child.childrenSize() == 0) {
					group.removeChild(child);
					child.destroy();
				} else if (child.childrenSize() == 1) {
					Condition onlyOne = child.getChild(0);
					child.removeChild(onlyOne);
					group.insertAfter(onlyOne, child);
					group.removeChild(child);
					child.destroy();
				} else if (child.childrenSize() > 1) {
					
				}

			} else {
				if (child.getColumn().equals(column)) {
					group.removeChild(child);
					child.destroy();
				}
			}
		}
	}

	/**
	 * Depth-first search that returns true as soon as any leaf at any depth of the subtree is on
	 * the column.
	 */
	private static boolean containsColumn(Condition group, String column) {
		boolean ret = false;

		for (int i = group.childrenSize() - 1; i >= 0; i--) {
			Condition child = group.getChild(i);
			if (child.isLogicGroup()) {
				ret = containsColumn(child, column);
				if (ret)
					return ret;
			} else {
				if (child.getColumn().equals(column)) {
					return true;
				}
			}
		}

		return ret;
	}

	/**
	 * A leaf root is compared directly because containsColumn only inspects children.
	 */
	public boolean haveColumnCondition(String target_column) {
		Condition root = getRootCondition();
		if (root == null) {
			return false;
		} else {
			if (!root.isLogicGroup()) {
				return root.getColumn().equals(target_column);
			} else {
				return containsColumn(root, target_column);
			}
		}
	}

	/**
	 * With no root, the new condition becomes the root. Otherwise a new logic group holding the
	 * old root and then the new condition replaces it, so repeated calls nest: c1, then c2, then
	 * c3 gives group(group(c1, c2), c3).
	 */
	public void addAndCondition(Condition childCondition) {
		Condition root = getRootCondition();
		if (root == null) {
			setRootCondition(childCondition);
		} else {
			Condition and = new Condition(getSaveIN(), this, null, 0, true);
			and.addChild(root);
			and.addChild(childCondition);
			setRootCondition(and);
		}
	}

	public boolean isStepCheck() {
		return true;
	}
}
