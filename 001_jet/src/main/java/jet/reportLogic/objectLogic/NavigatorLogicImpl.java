package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.navigator.JetRptIndexArea;
import jet.report.navigator.JetRptNavigator;
import jet.report.navigator.NavigatorAttacher;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;

/**
 * A logic implement class of NavigatorLogic interface
 */

public class NavigatorLogicImpl extends DataContainerLogicImpl implements NavigatorLogic{


    public NavigatorLogicImpl() {
    }

    //basic logic
    /**
     * Create navigator object by set navigator items to navigator
     * @param navigatorItems Fields
     * @param indexOfIndexArea int
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator createNavigator(JetRptField[] navigatorItems, int indexOfIndexArea) {
      JetRptIndexArea jetIndexArea = new jet.report.navigator.JetRptIndexArea();
      JetRptNavigator jetNavigator = new jet.report.navigator.JetRptNavigator();
      jetIndexArea.setEditable();
      jetNavigator.setEditable();
      // With null items the navigator holds only the index area, and indexOfIndexArea is ignored.
      // An empty array reaches the same result through the else branch, since any index then falls
      // outside the item range.
      if (navigatorItems == null)
        this.basicComponentLogic.add(jetNavigator, jetIndexArea, -1);
      else {
        int numberOfNavigatorItems = navigatorItems.length;
        for (int i = 0; i < numberOfNavigatorItems; i++) {
          this.basicComponentLogic.add(jetNavigator, navigatorItems[i], -1);
        }
        // An index inside 0 to length-1 is passed to add as the index area's position; anything
        // else becomes -1, the value used for out-of-range positions elsewhere. With three items,
        // 1 is passed through, while 3 or -2 become -1.
        if (indexOfIndexArea >= numberOfNavigatorItems ||
            indexOfIndexArea <  0)
          this.basicComponentLogic.add(jetNavigator, jetIndexArea, -1);
        else
           this.basicComponentLogic.add(jetNavigator, jetIndexArea, indexOfIndexArea);
      }
      return jetNavigator;

    }

    /**
     * Create navigator object by set navigator items to navigator
     * @param navigatorItems Fields
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator createNavigator(JetRptField[] navigatorItems) {
      // Unlike the two-argument form, null or empty items give null here, and no index area is
      // added; appendIndexAreaToNavigator can add one afterwards.
      if (navigatorItems == null || navigatorItems.length == 0)
        return null;
      JetRptNavigator jetNavigator = new jet.report.navigator.JetRptNavigator();
      jetNavigator.setEditable();
      for (int i = 0; i < navigatorItems.length; i++){
        this.basicComponentLogic.add(jetNavigator, navigatorItems[i], -1);
      }
      return jetNavigator;
    }

    /**
     * append a index area to the navigator.
     * @param jetNavigator JetRptNavigator
     * @param indexOfIndexArea int
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator appendIndexAreaToNavigator(JetRptNavigator jetNavigator, int indexOfIndexArea) {
      JetRptIndexArea jetIndexArea = new jet.report.navigator.JetRptIndexArea();
      jetIndexArea.setEditable();
      // Here an index equal to the child count is still passed through as a position, while
      // createNavigator maps an index equal to the item count to -1. jetNavigator must not be
      // null.
      if (indexOfIndexArea <  0 || indexOfIndexArea > jetNavigator.getChildren().size())
        this.basicComponentLogic.add(jetNavigator, jetIndexArea, -1);
      else
        this.basicComponentLogic.add(jetNavigator, jetIndexArea, indexOfIndexArea);
      return jetNavigator;
    }

    /**
     * attach a navigator to a group data container
     * @param objectWithData JetRptTableGroup
     * @param navigator JetRptNavigator
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator attachNavigator(JetRptTableGroup objectWithData,JetRptNavigator navigator) {
      // A null navigator returns null. If the container already holds a navigator, that one is
      // returned and the argument is not added, so this method never attaches a second navigator.
      // A new navigator is added only when resetIndexArea accepts the container's current block
      // index; if it refuses, null is returned. Comparing the result with the argument tells which
      // case occurred.
      if (navigator == null)
        return navigator;
      JetRptNavigator jetNavigator = this.getNavigator(objectWithData);
      if (jetNavigator == null) {
        if (navigator.resetIndexArea(objectWithData.currentBlockIndex.intValue())) {
          this.basicComponentLogic.add(objectWithData, navigator);
          return navigator;
        }
      }
      return jetNavigator;
    }

    /**
     * attach a navigator to a detail data container
     * @param objectWithData JetRptTableDetail
     * @param navigator JetRptNavigator
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator attachNavigator(JetRptTableDetail objectWithData,JetRptNavigator navigator) {
      // Same rules as the JetRptTableGroup overload: an existing navigator wins, and a refused
      // reset returns null.
      if (navigator == null)
        return navigator;
      JetRptNavigator jetNavigator = this.getNavigator(objectWithData);
      if (jetNavigator == null) {
        if (navigator.resetIndexArea(objectWithData.currentBlockIndex.intValue())) {
          this.basicComponentLogic.add(objectWithData, navigator);
          return navigator;
        }
      }
      return jetNavigator;
    }

    /**
     * attach a navigator to a group data container
     * @param objectWithData JetRptGroupPanel
     * @param navigator JetRptNavigator
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator attachNavigator(JetRptGroupPanel objectWithData, JetRptNavigator navigator) {
      // Same rules as the JetRptTableGroup overload: an existing navigator wins, and a refused
      // reset returns null.
      if (navigator == null)
        return navigator;
      JetRptNavigator jetNavigator = this.getNavigator(objectWithData);
      if (jetNavigator == null) {
        if (navigator.resetIndexArea(objectWithData.currentBlockIndex.intValue())) {
          this.basicComponentLogic.add(objectWithData, navigator);
          return navigator;
        }
      }
      return jetNavigator;
    }

    /**
     * attach a navigator to a detail data container
     * @param objectWithData JetRptDetailPanel
     * @param navigator JetRptNavigator
     * @return JetRptNavigator
     */
    @Override
    public JetRptNavigator attachNavigator(JetRptDetailPanel objectWithData, JetRptNavigator navigator) {
      // Same rules as the JetRptTableGroup overload: an existing navigator wins, and a refused
      // reset returns null.
      if (navigator == null)
        return navigator;
      JetRptNavigator jetNavigator = this.getNavigator(objectWithData);
      if (jetNavigator == null) {
        if (navigator.resetIndexArea(objectWithData.currentBlockIndex.intValue())) {
          this.basicComponentLogic.add(objectWithData, navigator);
          return navigator;
        }
      }
      return jetNavigator;
    }

    /**
     * switch to next block of the detail object
     * @param objectWithData JetRptDetailPanel
     * @return JetRptDetailPanel
     */
    @Override
    public JetRptDetailPanel onNextAction(JetRptDetailPanel objectWithData) {
      // Every step method keeps this order: set the navigator to the container's
      // currentBlockIndex, step, then store the navigator's result back. Setting first makes the
      // step relative to the container's index. When the container has no navigator, nothing
      // changes.
      JetRptNavigator jetNavigator = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onNextAction());
      }
      return objectWithData;

    }

    /**
     * switch to first block of the detail object
     * @param objectWithData JetRptDetailPanel
     * @return JetRptDetailPanel
     */
    @Override
    public JetRptDetailPanel onFirstAction(JetRptDetailPanel objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onFirstAction());
      }
      return objectWithData;
    }

    /**
     * switch to previous block of the detail object
     * @param objectWithData JetRptDetailPanel
     * @return JetRptDetailPanel
     */
    @Override
   public JetRptDetailPanel onPreviousAction(JetRptDetailPanel objectWithData) {
     JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
     if (jetNavigator != null) {
       jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
       objectWithData.currentBlockIndex.set(jetNavigator.onPreviousAction());
     }
      return objectWithData;
    }

    /**
     * switch to Last block of the detail object
     * @param objectWithData JetRptDetailPanel
     * @return JetRptDetailPanel
     */
    @Override
    public JetRptDetailPanel onLastAction(JetRptDetailPanel objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onLastAction());
      }
      return objectWithData;
    }

    /**
     * switch to N block of the detail object
     * @param objectWithData JetRptDetailPanel
     * @param blockIndex int
     * @return JetRptDetailPanel
     */
    @Override
    public JetRptDetailPanel onGotoNAction(JetRptDetailPanel objectWithData, int blockIndex) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        // clickOnIndexOfItem decides the resulting index; blockIndex is not stored directly.
        objectWithData.currentBlockIndex.set(jetNavigator.clickOnIndexOfItem(blockIndex));
      }

      return objectWithData;
    }

    /**
     * switch to first block of the group object
     * @param objectWithData JetRptGroupPanel
     * @return JetRptGroupPanel
     */
    @Override
    public JetRptGroupPanel onFirstAction(JetRptGroupPanel objectWithData) {
      // Same sync, step and store order as the detail panel methods.
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onFirstAction());
      }
      return objectWithData;
    }

    /**
     * switch to previous block of the group object
     * @param objectWithData JetRptGroupPanel
     * @return JetRptGroupPanel
     */
    @Override
    public JetRptGroupPanel onPreviousAction(JetRptGroupPanel objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onPreviousAction());
      }
      return objectWithData;
    }

    /**
     * switch to Last block of the group object
     * @param objectWithData JetRptGroupPanel
     * @return JetRptGroupPanel
     */
    @Override
    public JetRptGroupPanel onLastAction(JetRptGroupPanel objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onLastAction());
      }
      return objectWithData;
    }

    /**
     * switch to next block of the group object
     * @param objectWithData JetRptGroupPanel
     * @return JetRptGroupPanel
     */
    @Override
    public JetRptGroupPanel onNextAction(JetRptGroupPanel objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onNextAction());
      }
      return objectWithData;
    }

    /**
     * switch to N block of the group object
     * @param objectWithData JetRptGroupPanel
     * @param blockIndex int
     * @return JetRptGroupPanel
     */
    @Override
    public JetRptGroupPanel onGotoNAction(JetRptGroupPanel objectWithData, int blockIndex) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        // The index returned by clickOnIndexOfItem, not blockIndex, becomes current.
        objectWithData.currentBlockIndex.set(jetNavigator.clickOnIndexOfItem(blockIndex));
      }
      return objectWithData;
    }

    /**
     * switch to first block of the group object
     * @param objectWithData JetRptTableGroup
     * @return JetRptTableGroup
     */
    @Override
    public JetRptTableGroup onFirstAction(JetRptTableGroup objectWithData) {
      // Same sync, step and store order as the panel methods.
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onFirstAction());
      }
      return objectWithData;
    }

    /**
     * switch to previous block of the group object
     * @param objectWithData JetRptTableGroup
     * @return JetRptTableGroup
     */
    @Override
    public JetRptTableGroup onPreviousAction(JetRptTableGroup objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onPreviousAction());
      }
      return objectWithData;
    }

    /**
     * switch to Last block of the group object
     * @param objectWithData JetRptTableGroup
     * @return JetRptTableGroup
     */
    @Override
    public JetRptTableGroup onLastAction(JetRptTableGroup objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onLastAction());
      }
      return objectWithData;
    }

    /**
     * switch to next block of the group object
     * @param objectWithData JetRptTableGroup
     * @return JetRptTableGroup
     */
    @Override
    public JetRptTableGroup onNextAction(JetRptTableGroup objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onNextAction());
      }
      return objectWithData;
    }

    /**
     * switch to N block of the group object
     * @param objectWithData JetRptTableGroup
     * @param blockIndex int
     * @return JetRptTableGroup
     */
    @Override
    public JetRptTableGroup onGotoNAction(JetRptTableGroup objectWithData, int blockIndex) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        // The index returned by clickOnIndexOfItem, not blockIndex, becomes current.
        objectWithData.currentBlockIndex.set(jetNavigator.clickOnIndexOfItem(blockIndex));
      }
      return objectWithData;
    }

    /**
     * switch to first block of the detail object
     * @param objectWithData JetRptTableDetail
     * @return JetRptTableDetail
     */
    @Override
    public JetRptTableDetail onFirstAction(JetRptTableDetail objectWithData) {
      // Same sync, step and store order as the panel methods.
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onFirstAction());
      }
      return objectWithData;
    }

    /**
     * switch to previous block of the detail object
     * @param objectWithData JetRptTableDetail
     * @return JetRptTableDetail
     */
    @Override
   public JetRptTableDetail onPreviousAction(JetRptTableDetail objectWithData) {
     JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
     if (jetNavigator != null) {
       jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
       objectWithData.currentBlockIndex.set(jetNavigator.onPreviousAction());
     }
     return objectWithData;
    }

    /**
     * switch to Last block of the detail object
     * @param objectWithData JetRptTableDetail
     * @return JetRptTableDetail
     */
    @Override
    public JetRptTableDetail onLastAction(JetRptTableDetail objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onLastAction());
      }
      return objectWithData;
    }

    /**
     * switch to next block of the detail object
     * @param objectWithData JetRptTableDetail
     * @return JetRptTableDetail
     */
    @Override
    public JetRptTableDetail onNextAction(JetRptTableDetail objectWithData) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        objectWithData.currentBlockIndex.set(jetNavigator.onNextAction());
      }
      return objectWithData;
    }

    /**
     * switch to N block of the detail object
     * @param objectWithData JetRptTableDetail
     * @param blockIndex int
     * @return JetRptTableDetail
     */
    @Override
    public JetRptTableDetail onGotoNAction(JetRptTableDetail objectWithData, int blockIndex) {
      JetRptNavigator jetNavigator  = this.getNavigator(objectWithData);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(objectWithData.currentBlockIndex.intValue());
        // The index returned by clickOnIndexOfItem, not blockIndex, becomes current.
        objectWithData.currentBlockIndex.set(jetNavigator.clickOnIndexOfItem(blockIndex));
      }
      return objectWithData;
    }

    /**
     * Returns the first JetRptNavigator among the direct children, or null. Only that first one is
     * driven by the step methods or returned by attachNavigator.
     */
    protected JetRptNavigator getNavigator(JetContainable container) {
      Vector children = container.getChildren();
      int childrenSize = children.size();
      Object temp;
      for (int i = 0; i < childrenSize; i++) {
        temp = children.get(i);
        if (temp instanceof JetRptNavigator)
          return (JetRptNavigator) temp;
      }
      return null;
    }

    @Override
    public JetRptNavigator attachNavigator(NavigatorAttacher navigatorVistor, JetRptNavigator navigator){
      if (navigator == null)
        return navigator;
      JetRptNavigator jetNavigator = this.getNavigator(navigatorVistor);
      if (jetNavigator == null) {
        // Unlike the container overloads, the index area is reset with both the attacher's current
        // index and its total block or page count.
        if (navigator.resetIndexArea(navigatorVistor.getCurrentIndex(),navigatorVistor.getTotalBlockOrPage())) {
          this.basicComponentLogic.add(navigatorVistor, navigator);
          return navigator;
        }
      }
      return jetNavigator;
    }

    /**
     * Same first-match search as the JetContainable overload, over the attacher's children.
     */
    protected JetRptNavigator getNavigator(NavigatorAttacher navigatorVistor) {
      Vector children = navigatorVistor.getChildren();
      int childrenSize = children.size();
      Object temp;
      for (int i = 0; i < childrenSize; i ++){
        temp = children.get(i);
        if (temp instanceof JetRptNavigator)
          return (JetRptNavigator) temp;
      }
      return null;
    }

    @Override
    public NavigatorAttacher onNextAction(NavigatorAttacher navigatorVistor){
      // Same sync, step and store order as the container methods, but reading and writing the
      // index through the attacher's getCurrentIndex and setCurrentIndex.
      JetRptNavigator jetNavigator  = this.getNavigator(navigatorVistor);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(navigatorVistor.getCurrentIndex());
        navigatorVistor.setCurrentIndex(jetNavigator.onNextAction());
      }
      return navigatorVistor;
    }

    @Override
    public NavigatorAttacher onFirstAction(NavigatorAttacher navigatorVistor){
      JetRptNavigator jetNavigator  = this.getNavigator(navigatorVistor);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(navigatorVistor.getCurrentIndex());
        navigatorVistor.setCurrentIndex(jetNavigator.onFirstAction());
      }
      return navigatorVistor;
    }

    @Override
    public NavigatorAttacher onLastAction(NavigatorAttacher navigatorVistor){
      JetRptNavigator jetNavigator  = this.getNavigator(navigatorVistor);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(navigatorVistor.getCurrentIndex());
        navigatorVistor.setCurrentIndex(jetNavigator.onLastAction());
      }
      return navigatorVistor;
    }

    @Override
    public NavigatorAttacher onPreviousAction(NavigatorAttacher navigatorVistor){
      JetRptNavigator jetNavigator  = this.getNavigator(navigatorVistor);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(navigatorVistor.getCurrentIndex());
        navigatorVistor.setCurrentIndex(jetNavigator.onPreviousAction());
      }
      return navigatorVistor;
    }

    @Override
    public NavigatorAttacher onGotoNAction(NavigatorAttacher navigatorVistor, int blockIndex){
      JetRptNavigator jetNavigator  = this.getNavigator(navigatorVistor);
      if (jetNavigator != null) {
        jetNavigator.setCurrentIndex(navigatorVistor.getCurrentIndex());
        // The index returned by clickOnIndexOfItem, not blockIndex, becomes the attacher's current
        // index.
        navigatorVistor.setCurrentIndex(jetNavigator.clickOnIndexOfItem(blockIndex));
      }
      return navigatorVistor;
    }

    @Override
    public JetRptIndexArea onSetDisplayCount(JetRptIndexArea jetIndexArea, int displayItemCount){
      // Only the index area is told of the new count; no navigator or container is updated here.
      jetIndexArea.displayItemCountChanged(displayItemCount);
      return jetIndexArea;
    }
}
