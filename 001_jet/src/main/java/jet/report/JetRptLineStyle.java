/*
 * An enumeration control listing four line styles, SolidLine to DashDotLine, with values 1 to 4.
 * Only the no-argument constructor registers them, and the owner constructors pass 64 or the given
 * align value to JetEnumeration.
 */
package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetRptLineStyle extends JetEnumeration {

	public JetRptLineStyle() {
		addLineStyle();
	}


    public JetRptLineStyle(JetObject owner, String name) {
	super(owner, name, 64);
    }

    public JetRptLineStyle(JetObject owner, String name, int align) {
	super(owner, name, align);
    }

    public void addLineStyle() {
        add("SolidLine",    new Integer(1));        //  1: Solid line
	add("DashLine",	    new Integer(2));        //  2: Dashed line
	add("DotLine",      new Integer(3));	    //  3: Dot line
	add("DashDotLine",  new Integer(4));	    //  4: Dashed dot line
    }

}
