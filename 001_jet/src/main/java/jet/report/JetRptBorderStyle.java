/*
 * Defines an enumeration property of border styles that pairs six names with the integer codes 0
 * to 5; only the no-argument constructor adds these entries.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptBorderStyle extends JetEnumeration {

   public JetRptBorderStyle() {
      super();
      addBorderStyle();
   }

   /**
    * Unlike the no-argument constructor, this one does not call addBorderStyle, so no style
    * entries exist until a caller adds them.
    */
   public JetRptBorderStyle(JetObject parent, String name) {
      super(parent, name, 12);

   }

   public JetRptBorderStyle(JetObject parent, String name, int dataType) {
      super(parent, name, dataType);

   }

   public void addBorderStyle() {
      add("None", new Integer(0));
      add("Solid", new Integer(1));
      add("Dashed", new Integer(2));
      add("Dotted", new Integer(3));
      add("DashDot", new Integer(4));
      add("Double", new Integer(5));

   }
}
