/*
 * Builds a compound action that resets special crosstab aggregations. Each item is paired with the
 * index at the same position and gives one CrosstableAction on the crosstab. When the original
 * crosstab is a different object, the same pairs are applied to it as well.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class ResetCTSpecialAggsBuilder extends EditingActionBuilder {
   private JetRptReport       report = null;
   private JetRptCTCrossTab   crossTab = null;
   private JetRptCTCrossTab   originalCrossTab = null;
   private Vector             items = null;
   private IntVector          indexes = null;
   
   public ResetCTSpecialAggsBuilder(Object report, Object crossTab, Vector aggregations, IntVector indexes) {
       this.report = (JetRptReport)report;
       this.crossTab = (JetRptCTCrossTab)crossTab;
       this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
       this.items = aggregations;
       this.indexes = indexes;
   }
   
   public Action build() {
       // Pairs are processed in ascending order; indexes needs at least items.size() entries, and
       // an empty vector leaves the action as it was.
       for (int i = 0; i < items.size(); i++) {
           CrosstableAction action = new CrosstableAction();
           action.prepareToResetSpecialAggregation(crossTab, items.get(i), indexes.elementAt(i));
           getAction().addAtomicAction(action);
       }
       
       // Reference comparison: the replay runs only when the lookup returned another object.
       if (originalCrossTab != crossTab) {
           for (int i = 0; i < items.size(); i++) {
               CrosstableAction action = new CrosstableAction();
               action.prepareToResetSpecialAggregation(originalCrossTab, items.get(i), indexes.elementAt(i));
               getAction().addAtomicAction(action);
           }
       }
       
       return getAction();
   }
}
