package jet.rptservice.api.exception;

import java.util.ArrayList;
import java.util.List;

import jet.util.ExtParameterChangedListener;

/**
 * Interaction type exception used when requesting from client to input some information such as parameter values, join path select etc.
 */

public class JRInteractionException
    extends JRScheduleException {

  public final static int TYPE_JOIN_PATH  = 0;
  public final static int TYPE_PARAMETER  = 1;

  /**
   * Stays Integer.MAX_VALUE until setSceneId is called.
   */
  private int sceneId = Integer.MAX_VALUE;
  private List selectList = null;

  private int type = Integer.MAX_VALUE;
  private ExtParameterChangedListener parameterChangedListener = null;

  /**
   * The array is copied into a new list, so later changes to the array do not reach getSelectList.
   * A null array throws NullPointerException, and this constructor leaves the listener null.
   */
  public JRInteractionException(int type, Object[] list) {
    this.type = type;
    this.selectList = new ArrayList();
    for (int i=0; i < list.length; i++) {
      this.selectList.add(list[i]);
    }
  }

  public JRInteractionException(int type, Object[] list, ExtParameterChangedListener parameterChangedListener) {
    this.type = type;
    this.selectList = new ArrayList();
    for (int i=0; i < list.length; i++) {
      this.selectList.add(list[i]);
    }
    this.parameterChangedListener = parameterChangedListener;
  }

  public void setSceneId(int sceneId) {
    this.sceneId = sceneId;
  }

  public int getSceneId() {
    return sceneId;
  }

  /**
   * TYPE_JOIN_PATH or TYPE_PARAMETER
   */
  public int getType() {
    return type;
  }

  /**
   * The items offered to the client; what they contain depends on the type.
   */
  public List getSelectList() {
    // Returns the internal list itself, so changes made by the caller are seen through this
    // exception.
    return selectList;
  }

  public ExtParameterChangedListener getParameterChangedListener() {
    return parameterChangedListener;
  }
}
