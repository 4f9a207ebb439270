/*
 * A unit-number control for line width whose default is one pixel converted to internal units. The
 * third constructor treats its unit argument as a pixel count and converts it the same way.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptLineWidth extends JetUnitNumber {
    public static int ONE_POINT = Unit.convertPixelToUnit(1);

    public JetRptLineWidth() {
        setInt(ONE_POINT);
    }

    public JetRptLineWidth(JetObject owner, String name) {
        super(owner, name);
        setInt(ONE_POINT);
    }

    public JetRptLineWidth(JetObject owner, String name, int unit) {
       super(owner, name, Unit.convertPixelToUnit(unit));
    }

}
