/*
 * Wraps a Communicator as a Containable node for TreeIterater. Its children wrap getLinkedComm(1),
 * (2) and onward, up to the first null or an ArrayIndexOutOfBoundsException, which is traced and
 * ends the list.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.Containable;

public class CommNode implements Containable {

  private Communicator communicator;

  public CommNode(Communicator communicator) {
    this.communicator = communicator;
  }

  /* (non-Javadoc)
   * @see jet.util.Containable#getChildren()
   */
  public Vector getChildren() {
    Vector result = new Vector();
    try {
      Communicator comm;
      int i = 1;  //1 as the first index
      while ((comm = communicator.getLinkedComm(i++)) != null) {
        result.addElement(new CommNode(comm));
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      JRLog.trace(3, 300019);
    }
    return result;
  }

  public Communicator getComm() {
    return communicator;
  }
}
