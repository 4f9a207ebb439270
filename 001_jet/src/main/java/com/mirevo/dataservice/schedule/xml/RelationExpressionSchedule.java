/*
 * Task whose hooks are all empty: doTask does nothing, so after execute the task reaches Success
 * straight away and getResult returns null, while listener registration, cancel and close ignore
 * their arguments.
 */
package com.mirevo.dataservice.schedule.xml;

import com.mirevo.dataservice.schedule.ATask;
import com.mirevo.dataservice.schedule.JEventListener;
import com.mirevo.dataservice.schedule.JListenerContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

public class RelationExpressionSchedule
    extends ATask implements JEventListener, JListenerContainer {

  protected RelationExpressionSchedule(String taskName) {
    super(taskName);
  }

  @Override
  protected void doTask() throws DSException {
  }

  @Override
  public void addListener(JEventListener listener) throws DSException {
  }

  @Override
  public void removeListener(JEventListener listener) throws DSException {
  }

  /**
   * Since this does nothing, closing a processing task only runs the empty onClose before it is
   * marked Closed.
   */
  @Override
  public void cancel(CancelEvent cancelEvent) throws DSException {
  }

  @Override
  protected void onClose() throws DSException {
  }

  @Override
  protected Object getCrroectResult() throws DSException {
    return null;
  }
}
