/*
 * Builds SaveResultAction parameter sets for PDF, CSV and XLS export, seeding each from a per-type
 * properties resource and then forcing the Save_to_File flag on.
 */
package jet.webreport;

import java.util.Iterator;
import java.util.Properties;

import jet.webreport.util.Tools;

public final class ActionParameterBuilder {
    public static final String TYPE_PDF = "PDF";

    public static final String TYPE_CSV = "CSV";

    public static final String TYPE_XLS = "XLS";

    /**
     * Appended to the type code to name the resource, so PDF reads PDF.export.properties.
     */
    public static final String PROPERTIES_EXPORT_SURFIX = ".export.properties";

    public static ActionParameterImpl getParameterExportPDF() {
        // Save_to_File is set after the resource keys are copied, so it wins over any value the
        // file gives.
        ActionParameterImpl main = getSaveResultParameter(TYPE_PDF);
        main.setParameter("Save_to_File", "true");
        return main;
    }

    public static ActionParameterImpl getParameterExportCSV() {
        ActionParameterImpl main = getSaveResultParameter(TYPE_CSV);
        main.setParameter("Save_to_File", "true");
        return main;
    }

    public static ActionParameterImpl getParameterExportXLS() {
        ActionParameterImpl main = getSaveResultParameter(TYPE_XLS);
        main.setParameter("Save_to_File", "true");
        return main;
    }

    public static ActionParameterImpl getSaveResultParameter(String type) {
        ActionParameterImpl main = new ActionParameterImpl("SaveResultAction");
        Properties properties = Tools.getProperties(type + PROPERTIES_EXPORT_SURFIX);

        // Every key in the resource is copied over; a key named jrd.action would replace the
        // action name set by the constructor.
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            main.setParameter(key, properties.getProperty(key));
        }

        return main;
    }

    public static void main(String[] args) {
        System.err.println(getParameterExportPDF().toString());
        System.err.println(getParameterExportCSV().toString());
    }
}
