/*
 * Holds one run of document text as a node under its parent, along with whether that text is
 * preformatted.
 */
package html;

import java.awt.Font;

public class HTMLText extends HTMLNode
{
   boolean preformatted;
   int textWidth;
   int textHeight;
   Font font;
   String text;
   
   public HTMLText(String text, HTMLNode parent, boolean preformatted)
   {
      super(260, parent);
      this.text = text;
      this.preformatted = preformatted;
   }
   public String toString()
   {
      // A null text prints as two quote marks; otherwise it prints the quoted text followed by its
      // length.
      return super.toString()+'\n'+((text == null)? "\"\"" 
                                  :'"'+text+'"'+'('+text.length()+')');
   }   
}
