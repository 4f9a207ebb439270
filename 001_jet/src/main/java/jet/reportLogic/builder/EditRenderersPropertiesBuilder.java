/*
 * Collects renderer-property edits for report objects as ModeRendererAction steps appended to the
 * builder's Action. The values, changeByOthers and indexes tables are keyed by report object, and
 * each entry is a table keyed by property name. build visits each object that is a
 * JRObjectTemplate and has a property table. It emits one step per property, but only while the
 * object's mode has a current renderer.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.mode.JetRptMode;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;
import jet.reportset.JetRptReport;

public class EditRenderersPropertiesBuilder extends EditingPropertyActionBuilder
{
  private JetRptReport report;
  private Hashtable values;
  private Hashtable changeByOthers;
  private Hashtable indexes;

  /**
   * Expects tables already keyed by object; indexes starts empty, so every edit uses index 0.
   */
  public EditRenderersPropertiesBuilder(Object reportObject, Hashtable values, Hashtable changeByOthers)
  {
    this.report = ((JetRptReport)reportObject);
    this.values = values;
    this.changeByOthers = changeByOthers;
    this.indexes = new Hashtable();
  }

  /**
   * Delegates with an empty index table, so every edit uses index 0.
   */
  public EditRenderersPropertiesBuilder(Object reportObject, Vector objects, Hashtable values, Hashtable changeByOthers)
  {
    this(reportObject, objects, values, changeByOthers, new Hashtable());
  }

  /**
   * Every object maps to the same caller tables rather than copies, so all objects receive
   * identical property edits.
   */
  public EditRenderersPropertiesBuilder(Object reportObject, Vector objects, Hashtable values, Hashtable changeByOthers, Hashtable indexes)
  {
    this.report = ((JetRptReport)reportObject);
    this.values = new Hashtable();
    this.changeByOthers = new Hashtable();
    this.indexes = new Hashtable();
    int count = objects.size();
    for (int i = 0; i < count; i++) {
      this.values.put(objects.get(i), values);
      this.changeByOthers.put(objects.get(i), changeByOthers);
      this.indexes.put(objects.get(i), indexes);
    }
  }

  @Override
  public Action build() {
    // Hashtable keys come back in hash order, so steps are not added in insertion order across
    // objects or properties.
    Enumeration objectEnumeration = this.values.keys();
    while (objectEnumeration.hasMoreElements()) {
      JetRptObject object = (JetRptObject)objectEnumeration.nextElement();
      Hashtable properties = (Hashtable)this.values.get(object);
      if ((properties != null) && ((object instanceof JRObjectTemplate)))
      {
        Enumeration nameEnumeration = properties.keys();
        while (nameEnumeration.hasMoreElements()) {
          String name = (String)nameEnumeration.nextElement();
          // The mode and its renderer are checked for each property; when either is null, that
          // object's properties produce nothing.
          JetRptMode jetRptMode = ((JRObjectTemplate)object).getJetRptMode();
          if ((jetRptMode != null) && (jetRptMode.getCurrentRender() != null))
          {
            Hashtable objectChangeByOthers = (Hashtable)this.changeByOthers.get(object);
            Hashtable objectIndexes = (Hashtable)this.indexes.get(object);
            boolean changeByOther;
            // A missing entry means false, and then the index stays 0 even when an index is
            // stored.
            if ((objectChangeByOthers != null) && (objectChangeByOthers.get(name) != null))
              changeByOther = ((Boolean)objectChangeByOthers.get(name)).booleanValue();
            else {
              changeByOther = false;
            }
            int index = 0;
            if ((objectIndexes != null) && (changeByOther)) {
              index = objectIndexes.get(name) == null ? 0 : ((Integer)objectIndexes.get(name)).intValue();
            }
            if (!specailCase(this.report, object, name, properties.get(name), changeByOther)) {
              ModeRendererAction rendererAction = new ModeRendererAction();
              rendererAction.prepareToEditRendererProperty(object, name, properties.get(name), changeByOther, index);
              getAction().addAtomicAction(rendererAction);
            }
          }
        }
      }
    }
    return getAction();
  }
}
