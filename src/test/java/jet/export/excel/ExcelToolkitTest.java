/*
 * Places a section at y 5000 inside an embedded subreport that starts at 2000 and checks that
 * ExcelToolkit.getY gives 3000, the section's position counted from the subreport's start.
 */
package jet.export.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplate;
import jet.datastream.JRObjectResult;

class ExcelToolkitTest {
    @Test
    void sectionOfAnEmbeddedSubreportCountsFromItsStart() {
        DSSubReport sub = new DSSubReport();
        sub.setTemplate(new DSTemplate(33) {
            // An object counts as embedded only when its type is 33, the code the template is
            // built with.
            public boolean getEmbedded(JRObjectResult jro) {
                return jro.getObjectType() == 33;
            }
        });
        sub.setStartLocation(2000);
        DSSection section = new DSSection();
        section.setTemplate(new DSTemplate(0x201));
        section.setY(5000);
        section.setStartYPos(100);
        sub.add(section);
        // 5000 minus the start location 2000 gives 3000; the start y position of 100 and the
        // argument 1000 leave no mark on the result here.
        assertEquals(3000, ExcelToolkit.getY(section, 1000));
    }
}
