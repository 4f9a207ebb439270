/*
 * Adds nothing to the BIFF8 writer but an entry point; the whole layout is inherited.
 */
package jet.export.excel.v7x;

import java.io.BufferedOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;

/**
 * Exports a report whose fields stand in predefined columns: the fields go to the sheet columns
 * their positions line up in and each line of fields to one sheet row (the column layout of
 * ExportToXlsBiff8), written to the stream that ExportToXls hands on.
 */
class ColumnedXls extends ExportToXlsBiff8 {

    ColumnedXls(Communicator commu, ExcelParameter para) {
        super(commu, para);
    }

    /**
     * Package-private entry point that writes the whole workbook to out in one call, leaving the
     * stream open or closed as exportToStream does.
     */
    void publish(BufferedOutputStream out) throws ExpException, JRStopEngineException {
        exportToStream(out);
    }
}
