/*
 * Runs a unit of work, doTask, either on the caller's thread or on a new thread named after the
 * task. The outcome is recorded in a volatile state field that moves from Created to Processing,
 * then to Success, Error or Cancelled, with Closed as the final state. Outcomes are published
 * under eventLock: the state and a QueryEvent are set, waiters in getResult are woken, and
 * registered query listeners are called, plus thread error listeners on failure. getResult blocks
 * until success and then asks the subclass for its value through getCrroectResult.
 */
package com.mirevo.dataservice.schedule;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.util.ThreadErrorListener;

abstract public class ATask
    implements JListenerContainer, JCancelListener, Runnable {

  protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

  protected final String taskName;

  protected interface TaskState {
    final int Created = 0;
    final int Ready = 1;
    final int Processing = 2;
    final int Success = 3;
    final int Cancelled = 4;
    final int Error = 5;
    final int Closed = 6;
  }

  /**
   * Read without the lock by the is* checks, so volatile makes writes made under eventLock on
   * another thread visible to them.
   */
  protected volatile int state = TaskState.Created;

  protected boolean isSingleThread;
  protected Thread thread = null;
  protected Vector errorListenerContainer;

  protected final List queryListenerContainer = new LinkedList();

  protected Throwable exception;

  protected final Object eventLock = new Object(); //用于同步tast返回事件，事件包括错误处理、完成处理、取消处理
  protected QueryEvent queryEvent;
  protected CancelEvent cancelEvent;

  protected ATask(String taskName) {
    this.taskName = taskName;
  }

  /**
   * A second call while processing or after an outcome does nothing, and a call after close
   * throws. In single-thread mode run executes while eventLock is held, so the outcome events fire
   * before execute returns.
   */
  public final void execute() throws DSException {
    synchronized (eventLock) {
      checkClose();

      if (isEnd() || isProcessing()) {
        return;
      }

      this.state = TaskState.Processing;

      if (isSingleThread) {
        run();
      }
      else {
        this.thread = new Thread(this, this.taskName);
        this.thread.start();
      }
    }
  }

  /**
   * An outcome already set while doTask ran, for example a cancel, is kept, because completion or
   * error is only recorded while the task has not ended.
   */
  public final void run() {
    try {
      doTask();

      if (!isEnd()) {
        onComplete();
      }
    }
    catch (Exception ex) {
      if (!isEnd()) {
        onError(ex);
      }
    }
  }

  protected abstract void doTask() throws DSException;

  protected void onComplete() {
    synchronized (eventLock) {
      if (isClosed()) {
        return;
      }
      this.state = TaskState.Success;

      this.queryEvent = new QueryEvent(this);

      sendCompleteEvent();
    }
  }

  protected void onError(Throwable ex) {
    synchronized (eventLock) {
      if (isClosed()) {
        return;
      }
      this.state = TaskState.Error;
      this.exception = ex;
      this.queryEvent = new QueryEvent(this, ex);

      sendErrorEvent();
    }
  }

  protected void onCancel(CancelEvent cancelEvent) {
    synchronized (eventLock) {
      if (isClosed()) {
        return;
      }
      this.state = TaskState.Cancelled;
      this.cancelEvent = cancelEvent;
      this.queryEvent = new QueryEvent(this);

      sendCancelEvent();
    }
  }

  /**
   * A listener added after the task has finished is told the outcome at once, so late registration
   * does not miss the event.
   */
  final public void addListener(JQueryListener listener) {
    synchronized (queryListenerContainer) {
      queryListenerContainer.add(listener);

      if (isError()) {
        listener.error(queryEvent);
      }

      if (isSuccess()) {
        listener.complete(queryEvent);
      }

      if (isCanceled()) {
        listener.cancel(queryEvent);
      }
    }
  }

  final public void removeListener(JQueryListener listener) {
    synchronized (queryListenerContainer) {
      queryListenerContainer.remove(listener);
    }
  }

  /**
   * Called from onError, so eventLock is still held while listeners run; waiters are notified
   * first, but they only wake once that lock is released.
   */
  protected void sendErrorEvent() {
    synchronized (eventLock) {
      eventLock.notifyAll();
    }

    synchronized (queryListenerContainer) {
      for (Iterator i = queryListenerContainer.iterator(); i.hasNext(); ) {
        ( (JQueryListener) i.next()).error(queryEvent);
      }
    }

    if (errorListenerContainer != null) {
      // Thread error listeners get the worker thread when one was started, otherwise the current
      // thread, because in single-thread mode no worker exists.
      Thread thread = this.thread == null ? Thread.currentThread() : this.thread;
      for (Iterator i = errorListenerContainer.iterator(); i.hasNext(); ) {
        ( (ThreadErrorListener) i.next()).ThreadException(thread, queryEvent.getError());
      }
    }
  }

  protected void sendCompleteEvent() {
    synchronized (eventLock) {
      eventLock.notifyAll();
    }

    synchronized (queryListenerContainer) {
      for (Iterator i = queryListenerContainer.iterator(); i.hasNext(); ) {
        ( (JQueryListener) i.next()).complete(queryEvent);
      }
    }
  }

  protected void sendCancelEvent() {
    synchronized (eventLock) {
      eventLock.notifyAll();
    }

    synchronized (queryListenerContainer) {
      for (Iterator i = queryListenerContainer.iterator(); i.hasNext(); ) {
        ( (JQueryListener) i.next()).cancel(queryEvent);
      }
    }
  }

  /**
   * Loops because wait can return for any notifyAll, such as an error or close. Each pass turns
   * the recorded outcome into a DSException, and only Success leaves the loop.
   */
  public final Object getResult() throws DSException {
    synchronized (eventLock) {
      while (!isSuccess()) {
        if (isError()) {
          throw this.exception == null
                          ? new DSException(1085)
                          : new DSException(1085, exception);
        }

        if (isCanceled()) {
          throw new DSException(1086);
        }

        if (isClosed()) {
          throw new DSException(1087);
        }

        // In single-thread mode nothing else will change the state, so waiting would never end; a
        // task not yet executed fails here instead.
        if (isSingleThread) {
          throw new DSException(1088);
        }

        try {
          eventLock.wait();
        }
        catch (InterruptedException ex) {
          // The interruption is recorded as the task's error before the caller gets its exception.
          onError(ex);
          throw new DSException(1089);
        }
      }
      return getCrroectResult();
    }
  }

  /**
   * 得到任务返回的结果
   * @return Object 任务领域的结果值
   * @throws DSException 如果得到值的过程中发生异常，则抛出该异常
   */
  protected abstract Object getCrroectResult() throws DSException;

  public final boolean isCreated() {
    return this.state == TaskState.Created;
  }

  public final boolean isReady() {
    return this.state == TaskState.Ready;
  }

  public final boolean isProcessing() {
    return this.state == TaskState.Processing;
  }

  public final boolean isEnd() {
    return isSuccess() || isCanceled() || isError();
  }

  public final boolean isSuccess() {
    return this.state == TaskState.Success;
  }

  public final boolean isCanceled() {
    return this.state == TaskState.Cancelled;
  }

  public final boolean isError() {
    return this.state == TaskState.Error;
  }

  public final boolean isClosed() {
    return this.state == TaskState.Closed;
  }

  /**
   * A running task is first cancelled through the subclass's cancel, then onClose frees subclass
   * resources. The finally block marks the task Closed even if either throws, and wakes getResult
   * waiters, which then throw.
   */
  public void close() throws DSException {
    if (isClosed()) {
      return;
    }

    try {
      if (isProcessing()) {
        cancel(new CancelEvent(this));
      }

      onClose();
    }
    finally {
      synchronized (eventLock) {
        this.state = TaskState.Closed;
        eventLock.notifyAll();
      }
    }
  }

  protected abstract void onClose() throws DSException;

  protected void checkClose() throws DSException {
    if (isClosed()) {
      throw new DSException(1090);
    }
  }
}
