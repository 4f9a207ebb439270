/*
 * A layout manager for tabular cells: it passes cell-space and fullness questions to a
 * RuntimeTabular and keeps its own SpaceManager for positions and rollback. Breaking, finishing
 * and child creation do nothing, and it never reports itself as updateable. setRuntimeTabular must
 * be called before getMaxRuntimeCellSpace or isFull.
 */
package jet.rptengine.layoutManager;

import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.IntKeyHashtable;

public class TabularManager extends LayoutManager {

  ExecuteEnv execEnv = null;

  private RuntimeTabular runtimeTab = null;

  private int containerWidth = 0;

  private int containerHeight = 0;

  public TabularManager() {

    spaceManager = new SpaceManager();
  }

  public void setExecuteEnv(ExecuteEnv execEnv) {

    this.execEnv = execEnv;
  }

  public void setRuntimeTabular(RuntimeTabular runtime) {

    runtimeTab = runtime;
  }

  public int[] getStartPositionForContainer(int startRow) {

    // Always returns null.
    return null;
  }

  public int[] getMaxRuntimeCellSpace(int x, int y, int iWidth, int iHeight) {

    return runtimeTab.getMaxRuntimeCellSpace(x, y, iWidth, iHeight);
  }

  public boolean isFull(IntKeyHashtable cell) {

    // The cached container size is refreshed from the space manager on every call before the
    // runtime tabular decides.
    containerWidth = spaceManager.getContainerWidth();
    containerHeight = spaceManager.getContainerHeight();
    return runtimeTab.isFull(cell, containerWidth, containerHeight);
  }

  public boolean processChildCreator() throws UserException {

    return false;
  }

  public void breaking() throws UserException {

    ;
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#finish()
   */

  @Override
  public void finish() {

    ;
  }

  public boolean isUpdateable() {

    return false;
  }

  @Override
  public void rollback(int x, int y) {

    // x and y are passed as the width and height to give back to the space manager.
    spaceManager.rollbackSpace(x, y);
  }

  /**
   * Sets the initial values of the spacemanager.
   */

  @Override
  public void setAvailableSpace(int x, int y, int width, int height) {

    // The start point and the space manager are initialised with the same origin and size.
    setStartPoint(x, y);
    spaceManager.init(x, y, width, height);
  }

  @Override
  public void rollback(JRVisiableResult result) {

    // Gives back the result's width and height to the space manager.
    spaceManager.rollbackSpace(result.getWidth(), result.getHeight());
  }

  public RuntimeTabular getRuntimeTabular() {

    return runtimeTab;
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#breaking(boolean)
   */
  @Override
  public void breaking(boolean bFlowLayout) throws UserException, DSException {

    ;
  }

  /**
   * @see jet.rptengine.layoutManager.LayoutManager#isUpdateable(jet.report.JRObjectTemplate)
   */
  @Override
  public boolean isUpdateable(JRObjectTemplate jro) {

    return false;
  }

}
