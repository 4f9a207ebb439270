/*
 * Node for a run of spaces, counting merged spaces and keeping their font.
 */
package html;

import java.awt.Font;

public class HTMLSpace extends HTMLNode {

  int  count = 1;
  Font font;

  public HTMLSpace(HTMLNode previous) {
    super(32, previous);
  }

  @Override
  public String toString() {
    return super.toString() + " count = " + count;
  }

}
