/*
 * Collects engine errors in two parallel lists kept aligned by index. Each non-null throwable is
 * stored with its type, or with -1 when it comes through ThreadException, and null throwables are
 * dropped. The getters return the live lists, and clearErrors empties both.
 */
package jet.web.dhtml;

import java.util.ArrayList;
import java.util.List;

import jet.util.EngineErrorListener;

public class DHTMLErrorListener
  implements EngineErrorListener
{
  private List errors = null;
  private List errorTypes = null;

  public DHTMLErrorListener()
  {
    this.errors = new ArrayList();
    this.errorTypes = new ArrayList();
  }

  public void noteError(Thread thread, Throwable e, int type, String status)
  {
    if (e != null)
    {
      this.errors.add(e);
      this.errorTypes.add(new Integer(type));
    }
  }

  public void notifyReceiver(EngineErrorListener receiver)
  {
  }

  public void ThreadException(Thread thread, Throwable e)
  {
    if (e != null)
    {
      this.errors.add(e);
      // ThreadException receives no type, so -1 stands in its place.
      this.errorTypes.add(new Integer(-1));
    }
  }

  public synchronized List getAllErrors()
  {
    return this.errors;
  }

  public synchronized List getAllErrorTypes()
  {
    return this.errorTypes;
  }

  public synchronized void clearErrors()
  {
    this.errors.clear();
    this.errorTypes.clear();
  }
}
