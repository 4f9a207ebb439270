package jet.server.schedule;

import java.util.Hashtable;

import jet.cs.TaskIntf;

/**
 * Implements interface <code>TaskIntf</code>.
 * @see TaskIntf
 */
public abstract class Task implements TaskIntf, Runnable {

  private String id;
  
  public Task() {
    // Every task starts with a generated id; setId can replace it.
    this.id=SchdTools.getIdBase();
  }

  public String getId() {
    return this.id;
  }
 
  /**
   * A null or blank id leaves the current id. The id in effect is returned.
   */
  public String setId(String id) {
    if (id != null && id.trim().length() > 0)
      this.id=id;
      
    return this.id;
  }

  public Runnable getRunnableObj() {
    return this;
  }
  
  public String toString() {
    return getClass().getName() + "@" + hashCode() + "#ID=" + this.id;
  }
  
  /**
   * User must implement the execute logic in the class derived from <code>Task</code> class.
   * */
  public abstract void run();
  
  /**
   * Hashtable rejects null keys and values, so putValue throws NullPointerException for either.
   */
  private Hashtable taskContext = new Hashtable();

  /**
   * Returns the Hashtable representing the context of task.
   *@see  TaskIntf#getTaskContext()
   */
  public Hashtable getTaskContext() {
    return taskContext;
  }

  
  /**
   * Returns the object represented by key in task context.
   *@see  TaskIntf#getValue(String)
   */  
  public Object getValue(String key) {
    return taskContext.get(key);
  }

  /**
   * Places the object into task context Hashtable with key value.
   *@see TaskIntf#putValue(String, Object)
   */  
  public void putValue(String key, Object val) {
    taskContext.put(key, val);
  }

  protected void finalize() throws Throwable {
    taskContext.clear();
    taskContext=null;
  }
  
}
