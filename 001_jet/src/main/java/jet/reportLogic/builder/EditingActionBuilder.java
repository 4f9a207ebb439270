/*
 * Base for builders that gather atomic edits into one Action, which getAction returns and which
 * subclasses and these helpers append to. resetContainerSize grows the containers around an
 * enlarged object. It first edits the target's own size according to its kind (tabular cell, table
 * cell, section, section object or report body). It then finds the nearest enclosing template and
 * recurses only in the directions where the target no longer fits. resetPage and resetShapes add
 * page and shape property edits, and getPage and getPageWidth supply the page bounds used in the
 * fit test.
 */
package jet.reportLogic.builder;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public abstract class EditingActionBuilder
  implements ActionBuilder
{
  /**
   * getBuilderType returns 4 for every subclass, since nothing here changes this value.
   */
  private int builderType = 4;
  /**
   * The one Action that build and every helper append to; calling build twice on one instance adds
   * to the same Action.
   */
  private Action action = new Action();

  protected EditingActionBuilder()
  {
  }

  @Override
  public int getBuilderType()
  {
    return this.builderType;
  }

  @Override
  public Action getAction() {
    return this.action;
  }

  /**
   * Looks up the object with the same instance name under the report's root. Returns the argument
   * itself when there is no report or no match.
   */
  protected Object getOriginalObject(Object reportObject, Object object) {
    if (reportObject == null) {
      return object;
    }
    JetRptObject original = (JetRptObject)((JetRptObject)JetObject.getRoot((JetRptReport)reportObject)).nameToObject(((JetRptObject)object).getInstName());
    if (original == null)
      return object;
    return original;
  }

  /**
   * Walks up through parents until it reaches a JetRptReport; returns null if the chain ends
   * first.
   */
  protected Object getReportObject(Object object) {
    while ((object != null) && (!(object instanceof JetRptReport)))
      object = ((JetRptObject)object).getParent();
    return object;
  }

  protected Object getCurrentViewObj(Object reportObject) {
    return ((JetRptReport)reportObject).getCurrentViewObject();
  }

  protected void resetContainerSize(Object reportObject, Object target, int widthIncrease, int heightIncrease)
  {
    resetContainerSize(reportObject, target, widthIncrease, heightIncrease, false);
  }

  protected void resetContainerSize(Object reportObject, Object target, int widthIncrease, int heightIncrease, boolean changePage)
  {
    // Page resizing is possible only when the target lies on a page.
    if ((target instanceof JetRptObject) && (getPage((JetRptObject)target) == null))
      changePage = false;
    // Stops when the target or report is missing or when neither increase is positive; this is
    // also how the recursion ends.
    if ((target == null) || (reportObject == null) || ((widthIncrease <= 0) && (heightIncrease <= 0)))
      return;

    JetRptObject parent;
    if ((target instanceof JetRptTabularCell)) {
      JetRptObject tabular = (JetRptObject)target;
      while (!(tabular instanceof JetRptTabular))
        tabular = (JetRptObject)tabular.getParent();
      int cellId = ((JetRptTabularCell)target).getTabularCellId();
      TabulaAction tabulaAction;
      if (widthIncrease > 0) {
        // The cell border is added to the increase, and this larger value is what the containers
        // receive. Example: widthIncrease 10 with a left border of 2 changes the cell width by 12.
        widthIncrease += ((JetRptTabularCell)target).leftBorderWidth.getUnit();
        tabulaAction = new TabulaAction();
        tabulaAction.prepareToChangeCellWidth(tabular, cellId, widthIncrease);
        getAction().addAtomicAction(tabulaAction);
      }
      if (heightIncrease > 0) {
        heightIncrease += ((JetRptTabularCell)target).bottomBorderWidth.getUnit();
        tabulaAction = new TabulaAction();
        tabulaAction.prepareToChangeCellHeight(tabular, cellId, heightIncrease);
        getAction().addAtomicAction(tabulaAction);
      }
      parent = (JetRptObject)tabular.getParent();
    } else if ((target instanceof JetRptTableCell)) {
      JetRptObject table = (JetRptObject)target;
      while (!(table instanceof JetRptNewTable))
        table = (JetRptObject)table.getParent();
      // In a horizontal table, a width increase becomes a row-height change and a height increase
      // becomes a column-width change.
      if (((JetRptNewTable)table).horizontal.get()) {
        int swap = widthIncrease;
        widthIncrease = heightIncrease;
        heightIncrease = swap;
      }
      // Targets the last column the cell spans. Example: xIndex 2 with colNum 3 gives column 4.
      int column = ((JetRptTableCell)target).getXIndex() + ((JetRptTableCell)target).getColNum() - 1;
      // The new absolute width is the current column width plus the increase; the action is added
      // only when the increase is positive.
      int columnWidth = ObjectLogicFactory.getTableLogic().getColumnWidth((JetRptNewTable)table, column) + widthIncrease;
      TableAction tableAction;
      if (widthIncrease > 0) {
        tableAction = new TableAction();
        tableAction.prepareToSetColumnWidth(table, column, columnWidth, false);
        getAction().addAtomicAction(tableAction);
      }
      // Rows work the same way: the last spanned row gets its current height plus the increase.
      int row = ((JetRptTableCell)target).getYIndex() + ((JetRptTableCell)target).getRowNum() - 1;
      int rowHeight = ((JetRptNewTable)table).getRowHeight(row).getUnit() + heightIncrease;
      if (heightIncrease > 0) {
        tableAction = new TableAction();
        tableAction.prepareToSetRowHeight(table, row, rowHeight, false);
        getAction().addAtomicAction(tableAction);
      }
      // The enclosing container grows in its own directions, so the increases are swapped back.
      if (((JetRptNewTable)table).horizontal.get()) {
        int swap = widthIncrease;
        widthIncrease = heightIncrease;
        heightIncrease = swap;
      }
      parent = (JetRptObject)table.getParent();
    } else if ((target instanceof JetRptSection)) {
      JetRptView view = (JetRptView)getCurrentViewObj(reportObject);
      parent = (JetRptObject)((JetRptObject)target).getParent();
      JetUnitNumber width = ((JetRptSection)target).width;
      JetUnitNumber height = ((JetRptSection)target).height;
      int newWidth = width.getUnit() + widthIncrease;
      int newHeight = height.getUnit() + heightIncrease;
      PropertyAction propertyAction;
      // A non-positive increase is cleared to 0, so the parent is never passed a negative value.
      if (widthIncrease > 0) {
        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(view, (JetRptObject)target, width.getName(), String.valueOf(newWidth), width.isChangeByOther());
        getAction().addAtomicAction(propertyAction);
      }
      else {
        widthIncrease = 0;
      }
      if (heightIncrease > 0) {
        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(view, (JetRptObject)target, height.getName(), String.valueOf(newHeight), height.isChangeByOther());
        getAction().addAtomicAction(propertyAction);
      }
      else {
        heightIncrease = 0;
      }
    } else if ((target instanceof JetRptSectionObject)) {
      JetRptView view = (JetRptView)getCurrentViewObj(reportObject);
      JetRptObject sectionObjectParent = (JetRptObject)((JetRptObject)target).getParent();
      if (widthIncrease > 0) {
        JetUnitNumber width = ((JetRptSectionObject)target).width;
        int newWidth = width.getUnit() + widthIncrease;
        PropertyAction propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(view, (JetRptObject)target, width.getName(), String.valueOf(newWidth), width.isChangeByOther());
        getAction().addAtomicAction(propertyAction);
        // For a vertical section object, each section whose width equalled the old width follows
        // it to the new width; sections of other widths keep theirs.
        Vector sections = ((JetRptSectionObject)target).getSections();
        for (int i = 0; i < sections.size(); i++) {
          JetRptSection section = (JetRptSection)sections.get(i);
          if ((((JetRptSectionObject)target).horizontal.booleanValue()) || (section.width.getUnit() != width.getUnit()))
            continue;
          PropertyAction sectionAction = new PropertyAction();
          sectionAction.prepareToEditProperty(view, section, section.width.getName(), String.valueOf(newWidth), false);
          getAction().addAtomicAction(sectionAction);
        }
      }
      if (heightIncrease > 0) {
        JetUnitNumber height = ((JetRptSectionObject)target).height;
        // The new height starts from the section object's computed height, not from its height
        // property.
        int newHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)target)[1] + heightIncrease;
        PropertyAction propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(view, (JetRptObject)target, height.getName(), String.valueOf(newHeight), height.isChangeByOther());
        getAction().addAtomicAction(propertyAction);
        Vector sections = ((JetRptSectionObject)target).getSections();
        // Height is passed on only by horizontal section objects, and only to sections whose
        // height equalled the old height property.
        for (int i = 0; i < sections.size(); i++) {
          JetRptSection section = (JetRptSection)sections.get(i);
          if ((!((JetRptSectionObject)target).horizontal.booleanValue()) || (section.height.getUnit() != height.getUnit()))
            continue;
          PropertyAction sectionAction = new PropertyAction();
          sectionAction.prepareToEditProperty(view, section, section.height.getName(), String.valueOf(newHeight), false);
          getAction().addAtomicAction(sectionAction);
        }
      }
      parent = (JetRptObject)((JetRptSectionObject)target).getParent();
    } else {
      // The report panel is the top; nothing above it grows.
      if ((target instanceof JetRptReportPanel)) {
        return;
      }
      if ((target instanceof JetRptReportBody)) {
        // The page is enlarged by the same increases only when changePage survived the check at
        // the start.
        if (changePage)
          resetPage(reportObject, getPage((JetRptObject)target), widthIncrease, heightIncrease);
        parent = (JetRptObject)((JetRptObject)target).getParent();
      } else {
        parent = (JetRptObject)((JetRptObject)target).getParent();
      }
    }
    // Climbs to the nearest template object or report panel, passing over containers that are
    // neither.
    while ((parent != null) && (!(parent instanceof JetRptReportPanel)) && (!(parent instanceof JRObjectTemplate)))
    {
      parent = (JetRptObject)parent.getParent();
    }
    if ((parent instanceof JetRptReportPanel))
      return;
    int targetWidth;
    int targetHeight;
    // A section object's size is computed, with the width of all its separators added along its
    // orientation.
    if ((target instanceof JetRptSectionObject))
    {
      int[] widthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight((JetRptSectionObject)target);
      int separatorWidth = SectionObjectInfo.getAllSeparatorWidth((JetRptSectionObject)target);
      targetWidth = widthHeight[0];
      targetHeight = widthHeight[1];
      if (((JetRptSectionObject)target).horizontal.booleanValue())
        targetWidth += separatorWidth;
      else
        targetHeight += separatorWidth;
    }
    else {
      targetWidth = ((JRObjectTemplate)target).width.getUnit();
      targetHeight = ((JRObjectTemplate)target).height.getUnit();
    }
    // A section-object parent is not tested, so it always receives the full increases.
    if (!(parent instanceof JetRptSectionObject)) {
      // Example: a target at x 100 that is 200 wide, growing by 50 in a parent 400 wide, needs
      // 350, which fits. widthIncrease becomes 0, so only the height may propagate.
      int parentWidth = ((JRObjectTemplate)parent).width.getUnit();
      int parentHeight = ((JRObjectTemplate)parent).height.getUnit();
      if ((parent instanceof JetRptReportBody)) {
        // For the report body, the available area is the page width between the margins and the
        // full page height.
        parentWidth = getPageWidth(parent);
        parentHeight = getPage(parent).height.getUnit();
      }
      // the parent already has room in this direction, so it need not grow
      if (targetWidth + widthIncrease + ((JRObjectTemplate)target).x.getUnit() <= parentWidth)
        widthIncrease = 0;
      if (targetHeight + heightIncrease + ((JRObjectTemplate)target).y.getUnit() <= parentHeight)
        heightIncrease = 0;
    }
    // Recurses with the parent as the new target; changePage is carried up, so a report body
    // reached later can still enlarge its page.
    if (!(parent instanceof JetRptReportPanel))
      resetContainerSize(reportObject, parent, widthIncrease, heightIncrease, changePage);
  }

  /**
   * shapes maps each object to a table of property name to value. Each value is set with
   * changeByOther false on the object and also, when getOriginalObject finds a different object of
   * the same instance name, on that one.
   */
  protected void resetShapes(Object reportObject, Hashtable shapes)
  {
    if ((shapes == null) || (shapes.size() == 0))
      return;
    JetRptView view = ((JetRptReport)reportObject).getCurrentViewObject();
    Enumeration objectEnumeration = shapes.keys();
    while (objectEnumeration.hasMoreElements()) {
      JetRptObject object = (JetRptObject)objectEnumeration.nextElement();
      JetRptObject original = (JetRptObject)getOriginalObject(reportObject, object);
      Hashtable properties = (Hashtable)shapes.get(object);
      Enumeration nameEnumeration = properties.keys();
      while (nameEnumeration.hasMoreElements()) {
        String name = (String)nameEnumeration.nextElement();
        PropertyAction propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(view, object, name, properties.get(name), false);
        getAction().addAtomicAction(propertyAction);
        if (object != original) {
          propertyAction = new PropertyAction();
          propertyAction.prepareToEditProperty(view, original, name, properties.get(name), false);
          getAction().addAtomicAction(propertyAction);
        }
      }
    }
  }

  protected void resetPage(Object reportObject, JetRptPagePanel page, int widthIncrease, int heightIncrease) {
    // Same guard as resetContainerSize: no page, no report, or no positive increase adds nothing.
    if ((page == null) || (reportObject == null) || ((widthIncrease <= 0) && (heightIncrease <= 0)))
      return;
    JetRptView view = ((JetRptReport)reportObject).getCurrentViewObject();
    int newWidth = -1;
    int newHeight = -1;
    JetProperty property = page.pageType;
    PropertyAction propertyAction = new PropertyAction();
    // The page type is edited before the sizes and again after them, so the last page-type action
    // is the one setting "Custom size".
    propertyAction.prepareToEditProperty(view, page, property.getName(), Unit.getPaperName(-1), false);
    getAction().addAtomicAction(propertyAction);
    if (widthIncrease > 0) {
      property = page.width;
      // Each side grows from the page's current value; a non-positive increase leaves that side
      // unchanged.
      newWidth = page.width.getUnit() + widthIncrease;
      propertyAction = new PropertyAction();
      propertyAction.prepareToEditProperty(view, page, property.getName(), String.valueOf(newWidth), false);
      getAction().addAtomicAction(propertyAction);
    }
    if (heightIncrease > 0) {
      property = page.height;
      newHeight = page.height.getUnit() + heightIncrease;
      propertyAction = new PropertyAction();
      propertyAction.prepareToEditProperty(view, page, property.getName(), String.valueOf(newHeight), false);
      getAction().addAtomicAction(propertyAction);
    }
    if ((widthIncrease <= 0) && (heightIncrease <= 0))
      return;
    property = page.pageType;
    propertyAction = new PropertyAction();
    propertyAction.prepareToEditProperty(view, page, property.getName(), "Custom size", false);
    getAction().addAtomicAction(propertyAction);
  }

  /**
   * Delegates to the page logic; resetContainerSize treats a null result as the object not being
   * on a page.
   */
  protected JetRptPagePanel getPage(JetRptObject object)
  {
    return ObjectLogicFactory.getPageLogic().getPage(object);
  }

  /**
   * Usable width is the page width minus both margins, for example 800 − 50 − 50 gives 700; it is
   * 0 when the object has no page.
   */
  protected int getPageWidth(JetRptObject object) {
    JetRptPagePanel page = getPage(object);
    if (page != null)
      return page.width.getUnit() - page.leftmargin.getUnit() - page.rightmargin.getUnit();
    return 0;
  }
}
