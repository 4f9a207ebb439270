package jet.reportLogic.objectLogic;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.navigator.JetRptIndexArea;
import jet.report.navigator.JetRptNavigator;
import jet.report.navigator.NavigatorAttacher;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;

/**
 * A logic interface which provides basic logic for navigator object.
 * This interface can help to create a navigator and attach it to different
 * data container(JetRptTableGroup, JetRptTableDetail) or to a navigatorAttacher.
 */
public interface NavigatorLogic {

  //basic logic
  /**
   * Create navigator object by set navigator items to navigator
   * @param navigatorItems Fields
   * @param indexOfIndexArea int
   * @return JetRptNavigator
   */
  public JetRptNavigator createNavigator(JetRptField[] navigatorItems, int indexOfIndexArea);

  /**
   * Create navigator object by set navigator items to navigator
   * @param navigatorItems Fields
   * @return JetRptNavigator
   */
  public JetRptNavigator createNavigator(JetRptField[] navigatorItems);

  /**
   * append a index area to the navigator.
   * @param navigator JetRptNavigator
   * @param indexOfIndexArea int
   * @return JetRptNavigator
   */
  public JetRptNavigator appendIndexAreaToNavigator(JetRptNavigator navigator, int indexOfIndexArea);

  /**
   * attach a navigator to a group data container
   * @param objectWithData JetRptTableGroup
   * @param navigator JetRptNavigator
   * @return JetRptNavigator
   */
  public JetRptNavigator attachNavigator(JetRptTableGroup objectWithData, JetRptNavigator navigator);

  /**
   * attach a navigator to a detail data container
   * @param objectWithData JetRptTableDetail
   * @param navigator JetRptNavigator
   * @return JetRptNavigator
   */
  public JetRptNavigator attachNavigator(JetRptTableDetail objectWithData, JetRptNavigator navigator);

  /**
   * attach a navigator to a group data container
   * @param objectWithData JetRptGroupPanel
   * @param navigator JetRptNavigator
   * @return JetRptNavigator
   */
  public JetRptNavigator attachNavigator(JetRptGroupPanel objectWithData, JetRptNavigator navigator);

  /**
   * attach a navigator to a detail data container
   * @param objectWithData JetRptDetailPanel
   * @param navigator JetRptNavigator
   * @return JetRptNavigator
   */
  public JetRptNavigator attachNavigator(JetRptDetailPanel objectWithData, JetRptNavigator navigator);

  //switch to next/previous/first.... block in a group data container
  /**
   * switch to next block of the group object
   * @param objectWithData JetRptTableGroup
   * @return JetRptTableGroup
   */
  public JetRptTableGroup onNextAction(JetRptTableGroup objectWithData);

  /**
   * switch to first block of the group object
   * @param objectWithData JetRptTableGroup
   * @return JetRptTableGroup
   */
  public JetRptTableGroup onFirstAction(JetRptTableGroup objectWithData);

  /**
   * switch to last block of the group object
   * @param objectWithData JetRptTableGroup
   * @return JetRptTableGroup
   */
  public JetRptTableGroup onLastAction(JetRptTableGroup objectWithData);

  /**
   * switch to previous block of the group object
   * @param objectWithData JetRptTableGroup
   * @return JetRptTableGroup
   */
  public JetRptTableGroup onPreviousAction(JetRptTableGroup objectWithData);

  /**
   * switch to N block of the group object
   * @param objectWithData JetRptTableGroup
   * @param blockIndex int
   * @return JetRptTableGroup
   */
  public JetRptTableGroup onGotoNAction(JetRptTableGroup objectWithData, int blockIndex);

  /**
   * switch to next block of the detail object
   * @param objectWithData JetRptTableDetail
   * @return JetRptTableDetail
   */
  public JetRptTableDetail onNextAction(JetRptTableDetail objectWithData);

  /**
   * switch to first block of the detail object
   * @param objectWithData JetRptTableDetail
   * @return JetRptTableDetail
   */
  public JetRptTableDetail onFirstAction(JetRptTableDetail objectWithData);

  /**
   * switch to Last block of the detail object
   * @param objectWithData JetRptTableDetail
   * @return JetRptTableDetail
   */
  public JetRptTableDetail onLastAction(JetRptTableDetail objectWithData);

  /**
   * switch to previous block of the detail object
   * @param objectWithData JetRptTableDetail
   * @return JetRptTableDetail
   */
  public JetRptTableDetail onPreviousAction(JetRptTableDetail objectWithData);

  /**
   * switch to N block of the detail object
   * @param objectWithData JetRptTableDetail
   * @param blockIndex int
   * @return JetRptTableDetail
   */
  public JetRptTableDetail onGotoNAction(JetRptTableDetail objectWithData, int blockIndex);

  //-------------------------------------------------------------------------------------
  //switch to next/previous/first.... block in a group data container
  /**
   * switch to next block of the group object
   * @param objectWithData JetRptGroupPanel
   * @return JetRptGroupPanel
   */
  public JetRptGroupPanel onNextAction(JetRptGroupPanel objectWithData);

  /**
   * switch to first block of the group object
   * @param objectWithData JetRptGroupPanel
   * @return JetRptGroupPanel
   */
  public JetRptGroupPanel onFirstAction(JetRptGroupPanel objectWithData);

  /**
   * switch to last block of the group object
   * @param objectWithData JetRptGroupPanel
   * @return JetRptGroupPanel
   */
  public JetRptGroupPanel onLastAction(JetRptGroupPanel objectWithData);

  /**
   * switch to previous block of the group object
   * @param objectWithData JetRptGroupPanel
   * @return JetRptGroupPanel
   */
  public JetRptGroupPanel onPreviousAction(JetRptGroupPanel objectWithData);

  /**
   * switch to N block of the group object
   * @param objectWithData JetRptGroupPanel
   * @param blockIndex int
   * @return JetRptGroupPanel
   */
  public JetRptGroupPanel onGotoNAction(JetRptGroupPanel objectWithData, int blockIndex);

  /**
   * switch to next block of the detail object
   * @param objectWithData JetRptDetailPanel
   * @return JetRptDetailPanel
   */
  public JetRptDetailPanel onNextAction(JetRptDetailPanel objectWithData);

  /**
   * switch to first block of the detail object
   * @param objectWithData JetRptDetailPanel
   * @return JetRptDetailPanel
   */
  public JetRptDetailPanel onFirstAction(JetRptDetailPanel objectWithData);

  /**
   * switch to Last block of the detail object
   * @param objectWithData JetRptDetailPanel
   * @return JetRptDetailPanel
   */
  public JetRptDetailPanel onLastAction(JetRptDetailPanel objectWithData);

  /**
   * switch to previous block of the detail object
   * @param objectWithData JetRptDetailPanel
   * @return JetRptDetailPanel
   */
  public JetRptDetailPanel onPreviousAction(JetRptDetailPanel objectWithData);

  /**
   * switch to N block of the detail object
   * @param objectWithData JetRptDetailPanel
   * @param blockIndex int
   * @return JetRptDetailPanel
   */
  public JetRptDetailPanel onGotoNAction(JetRptDetailPanel objectWithData, int blockIndex);

  //-----------------------------------------------------------------------------------------
  public JetRptNavigator attachNavigator(NavigatorAttacher navigatorVistor, JetRptNavigator navigator);
  /**
   * The implementation finds the first navigator among the attacher's children and sets it to the
   * attacher's current index. It then steps to the next item and writes the result back through
   * setCurrentIndex. Syncing first makes the step relative to the attacher's index rather than
   * whatever the navigator last held. Without a navigator the attacher is returned unchanged. The
   * same attacher is always returned.
   */
  public NavigatorAttacher onNextAction(NavigatorAttacher navigatorAttacher);
  /**
   * Same sync, step and write-back order as onNextAction, moving to the first item.
   */
  public NavigatorAttacher onFirstAction(NavigatorAttacher navigatorAttacher);
  /**
   * Same sync, step and write-back order as onNextAction, moving to the last item.
   */
  public NavigatorAttacher onLastAction(NavigatorAttacher navigatorAttacher);
  /**
   * Same sync, step and write-back order as onNextAction, moving to the previous item.
   */
  public NavigatorAttacher onPreviousAction(NavigatorAttacher navigatorAttacher);
  /**
   * blockIndex is handed to the navigator's clickOnIndexOfItem. The index that call returns, not
   * blockIndex itself, becomes the attacher's current index, so a caller cannot assume the two are
   * equal.
   */
  public NavigatorAttacher onGotoNAction(NavigatorAttacher navigatorAttacher, int blockIndex);

  /**
   * Passes displayCount to the index area's displayItemCountChanged and returns that same index
   * area. No navigator, container or current index is looked up or updated by this call.
   */
  public JetRptIndexArea onSetDisplayCount(JetRptIndexArea jetIndexArea, int displayCount);
}
