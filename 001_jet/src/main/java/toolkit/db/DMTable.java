package toolkit.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * DMTable - instance of the DMT file.
 *
 */
public class DMTable {
	/**
	 * Records are read from the file once at construction and again on each refetch.
	 */
	private String dmTable = null;
	private Vector records = new Vector();

	static private JRLogger logger = JRLogger.getLogger(DMTable.class.getName());

	/**
	 * Function: DMTable
	 * Args: DMT file path-name.
	 * Returns: None.
	 * Description: Constuctor the DMTable, with DMT file.
	 */
	public DMTable(String dmt) {
		dmTable = dmt;
		init();
	}

	private void init() {

		try {
			// Clearing first makes refetch replace the records rather than add to them.
			records.removeAllElements();
			File dmt = new File(dmTable);

			// A missing file gives an empty record list and no error.
			if (dmt.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(dmTable));

				String line = null;
				DMTRecord tr = null;

				while ((line = br.readLine()) != null) {
					tr = DMTRecord.parse(line.trim());

					// Unparsable lines are dropped. Only the parse failure is logged.
					if (tr != null) {
						records.addElement(tr);
					}
				}

				br.close();
			}

		} catch (Throwable th) {
			if (logger.isErrorEnabled()) {
				logger.error("", th);
			}
		}
	}

	/**
	 * Function: getRecords
	 * Args: -
	 * Returns: Records, in DMTRecord, of this DM table.
	 * Description: Get the record vector in this DMTable.
	 */
	public Vector getRecords() {
		// Returns the live vector. refetch refills this same object, so earlier references see the
		// new records.
		return records;
	}

	/**
	 * Function: refetch
	 * Args: -
	 * Returns: Records, in DMTRecord, of this DM table.
	 * Description: Reread the DM table file, and get the records.
	 */
	public Vector refetch() {
		init();
		return records;
	}

}
