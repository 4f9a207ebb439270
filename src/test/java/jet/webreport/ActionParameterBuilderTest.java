/*
 * Runs the same checks on the PDF, CSV and XLS export builders: each must name SaveResultAction
 * and set Save_to_File.
 */
package jet.webreport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The portlet's export servlet asks the DHTML service to save the report through these
 * parameters; a format without its optional defaults file still gets them.
 */
class ActionParameterBuilderTest {
    @Test
    void buildsTheSaveResultActionOfEachExportFormat() {
        for (ActionParameterImpl p : new ActionParameterImpl[] {ActionParameterBuilder.getParameterExportPDF(),
                ActionParameterBuilder.getParameterExportCSV(), ActionParameterBuilder.getParameterExportXLS()}) {
            Properties all = p.getAllParameters();
            assertEquals("SaveResultAction", p.getActionName());
            // The flag is stored as the string "true", not a Boolean, so get on the Properties
            // returns the text.
            assertEquals("true", all.get("Save_to_File"));
        }
    }
}
