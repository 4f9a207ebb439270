/*
 * A flow layout manager for text boxes whose group tree is supplied through set_groupTree.
 * Breaking and finish do nothing, and it always reports itself as not updateable.
 */
package jet.rptengine.layoutManager;

import jet.dataengine.api.Group;
import jet.exception.UserException;

public class TextBoxLayoutManager extends BasicFlowLayoutManager {

  private int counter = 0;

  private Group groupTree;

  public void set_groupTree(Group groupTree) {

    this.groupTree = groupTree;
  }

  public void breaking() throws UserException {}

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#finish()
   */

  @Override
  public void finish() {}

  public boolean isUpdateable() {

    return false;
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#getGroupTree()
   */
  @Override
  public Group getGroupTree() {

    // Returns null until set_groupTree is called.
    return groupTree;
  }

}
