/*
 * Holds one parsed HTML token as a node in a doubly linked chain. Its string attributes live in a
 * Hashtable that is created on first use, and the parser appends each node by passing the current
 * tail to the constructor.
 */
package html;

import java.util.Enumeration;
import java.util.Hashtable;

public class HTMLNode implements HTMLToken {

  int         token ;
  Hashtable   properties ;
  HTMLNode    previous;
  HTMLNode    next;

  public HTMLNode() {
  }

  /**
   * Links the new node after previous in both directions, so previous must be non-null.
   */
  public HTMLNode(int token, HTMLNode previous) {
    this.token = token;
    this.previous = previous;
    previous.next = this;
  }

  public int getToken() {
    return token;
  }

  public void setProperty(String key, String value) {
    if (properties == null)
      properties = new Hashtable();
    properties.put(key, value);
  }

  public String getProperty(String key) {
    return (properties==null ? null: (String)properties.get(key));
  }

  @Override
  public boolean equals(Object other) {
    return (this == other) ||
           ((other instanceof HTMLNode) && (token ==((HTMLNode)other).token));
  }

  @Override
  public String toString() {
    String string = "token = " + token + ", tag = " +
             HTMLLex.reserve.get(new Integer(token));
    if (properties != null) {
      Enumeration keys = properties.keys();
      Enumeration values = properties.elements();
      while (keys.hasMoreElements())
        string += (" " + keys.nextElement() + "=" +
                  "\"" + values.nextElement() + '"');
    }
    return string;
  }

  /**
   * Prints this node and then, through recursion, every node after it in the chain.
   */
  public void dump() {
    System.out.println(toString());
    if (next != null) next.dump();
  }

}
