/*
 * Reads a line-oriented description of report sheets and turns it into RptSheet objects, each
 * holding a name, description, display name, a burst flag and, for burst sheets, a Vector of
 * BurstingSchema built from per-schema recipient flags. parseRptSheetStream runs a state machine
 * over the lines. States 0 to 3 pick up the sheet header fields in a fixed order, and states 4 to
 * 8 collect one schema. State 9 either closes the sheet on the end marker or handles the same line
 * again as the start of another schema. A line that lacks the label the current state expects is
 * skipped, and parsing stops at end of stream.
 */
package jet.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

/**
 * for burst report
 */
public class RptSheet {
	private String name = null; // the sheet identifier
	private String desc = null; // the sheet description
	private String displayName = null; // the sheet display name
 
	/**
	 * True when the sheet carries bursting schemas; set from the IsBurstSheet: line.
	 */
	private boolean burstSheet = false;
	/**
	 * Vector of BurstingSchema
	 */
	private Vector sheetSchemas = null;

	/**
	 * Used for non-burst sheets; sheetSchemas stays null, so getSheetSchemas returns null for
	 * them.
	 */
	public RptSheet(String name, String desc, 
					String displayName, boolean burstSheet) {
		this.name = name;
		this.desc = desc;
		this.displayName = displayName;
		this.burstSheet = burstSheet;
	}

	public RptSheet(String name, String desc, 
					String displayName, boolean burstSheet, 
					Vector sheetSchemas) {
		this.name = name;
		this.desc = desc;
		this.displayName = displayName;
		this.burstSheet = burstSheet;
		this.sheetSchemas = sheetSchemas;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}
	public String getDisplayName() {
		return displayName;
	}
	
	public boolean isBurstSheet() {
		return burstSheet;
	}
	
	public Vector getSheetSchemas() {
		return sheetSchemas;
	}

	/**
	 * Each label marks a line, and the value is everything after the label wherever it appears in
	 * the line, e.g. "SheetName:Sales" gives "Sales", untrimmed.
	 */
	private static final String SHEET_NAME = "SheetName:";
	private static final String SHEET_DESC = "SheetDesc:";
	private static final String SHEET_DISPLAY_NAME = "SheetDisplayName:";

	private static final String IS_BURST_SHEET_FLAG = "IsBurstSheet:";
	private static final String BURST_SCHEMA_NAME = "BurstSchemaName:";
	private static final String HAS_VERSION_RECIPIENT = "HasVersionRecipient:";
	private static final String HAS_DISK_RECIPIENT = "HasDiskRecipient:";
	private static final String HAS_EMAIL_RECIPIENT = "HasEmailRecipient:";
	private static final String HAS_FTP_RECIPIENT = "HasFTPRecipient:";
	private static final String REPORT_SHEET_END = "ReportSheetEnd";

	/**
	 * Returns sheets in the order their records complete, or an empty Vector if the stream holds
	 * none; the reader is not closed here.
	 */
	public static Vector parseRptSheetStream(BufferedReader brStream) throws IOException
	{
		Vector result = new Vector();
		
		String rptSheetRecord = null;
		String sheetName = null;
		String sheetDesc = null;
		String sheetDisplayName = null;
		boolean burstSheet = false;
		String schemaName = null;
		boolean hasVersionRecipient = false;
		boolean hasDiskRecipient = false;
		boolean hasEmailRecipient = false;
		boolean hasFtpRecipient = false;
		
		// The label expected next: 0 name, 1 desc, 2 display name, 3 burst flag, 4 schema name, 5
		// to 8 the version, disk, email and FTP flags, 9 end marker or next schema.
		int state = 0;
		int pos = -1;
		int pos_start = -1;
		// Cleared only in state 9, so the loop handles the same line again in state 4 instead of
		// reading a new one.
		boolean not_skip_read =true;
		
		// Collects schemas for the sheet being parsed; it is replaced by a fresh Vector after each
		// burst sheet is built, so sheets do not share it.
		Vector bursting_schemas = new Vector();
		
 		do {
 			if (not_skip_read) {
 				rptSheetRecord = brStream.readLine();
 			}
 			
 			not_skip_read =true;
 			
			if (rptSheetRecord != null) {
				switch (state) {
					case 0: {
						pos_start = rptSheetRecord.indexOf(SHEET_NAME);
						if (pos_start >= 0) {
							sheetName = rptSheetRecord.substring(pos_start+SHEET_NAME.length());
							state = 1;
						}
						break;
					}
					case 1: {
						pos_start = rptSheetRecord.indexOf(SHEET_DESC);
						if (pos_start >= 0) {
							sheetDesc = rptSheetRecord.substring(pos_start+SHEET_DESC.length());
							state = 2;
						}
						break;
					}
					case 2: {
						pos_start = rptSheetRecord.indexOf(SHEET_DISPLAY_NAME);
						if (pos_start >= 0) {
							sheetDisplayName = rptSheetRecord.substring(pos_start+SHEET_DISPLAY_NAME.length());
							state = 3;
						}
						break;
					}
					case 3: {
						pos_start = rptSheetRecord.indexOf(IS_BURST_SHEET_FLAG);
						if (pos_start >= 0) {
							// A line without the label leaves burstSheet at its value from the
							// previous sheet, which is false before the first one.
							burstSheet = CSUtil.getBoolean(rptSheetRecord.substring(pos_start+IS_BURST_SHEET_FLAG.length()));
						}
						if (!burstSheet) {
							// A non-burst sheet is finished at its flag line and gets no schema
							// list.
							RptSheet currentSheet = new RptSheet(sheetName, sheetDesc, sheetDisplayName, burstSheet);
							
							result.addElement(currentSheet);
							
							state = 0;
						} else {
							state = 4;
							break;
						}
						// a non-burst sheet's line is also checked for a schema name
					}
					case 4: {
						pos_start = rptSheetRecord.indexOf(BURST_SCHEMA_NAME);
						if (pos_start >= 0) {
							schemaName = rptSheetRecord.substring(pos_start+BURST_SCHEMA_NAME.length());
							state = 5;
						}
						break;
					}
					case 5: {
						pos_start = rptSheetRecord.indexOf(HAS_VERSION_RECIPIENT);
						if (pos_start >= 0) {
							hasVersionRecipient = CSUtil.getBoolean(rptSheetRecord.substring(pos_start+HAS_VERSION_RECIPIENT.length()));
							state = 6;
						}
						break;
					}
					case 6: {
						pos_start = rptSheetRecord.indexOf(HAS_DISK_RECIPIENT);
						if (pos_start >= 0) {
							hasDiskRecipient = CSUtil.getBoolean(rptSheetRecord.substring(pos_start+HAS_DISK_RECIPIENT.length()));
							state = 7;
						}
						break;
					}
					case 7: {
						pos_start = rptSheetRecord.indexOf(HAS_EMAIL_RECIPIENT);
						if (pos_start >= 0) {
							hasEmailRecipient = CSUtil.getBoolean(rptSheetRecord.substring(pos_start+HAS_EMAIL_RECIPIENT.length()));
							state = 8;
						}
						break;
					}
					case 8: {
						pos_start = rptSheetRecord.indexOf(HAS_FTP_RECIPIENT);
						if (pos_start >= 0) {
							hasFtpRecipient = CSUtil.getBoolean(rptSheetRecord.substring(pos_start+HAS_FTP_RECIPIENT.length()));
							// The schema is built only once all four recipient flags are read; its
							// name and flags are locals carried over from the earlier states.
							BurstingSchema schema =
								new BurstingSchema(schemaName, hasVersionRecipient, hasDiskRecipient, hasEmailRecipient, hasFtpRecipient);
							bursting_schemas.addElement(schema);
							
							state = 9;
							break;
						}
					}
					// Also reached from state 8 by fall-through when the FTP label is missing, so
					// that line is tested for the end marker too.
					case 9: {
						pos = rptSheetRecord.indexOf(REPORT_SHEET_END);
						if (pos >= 0) {
							state = 0;
							
							RptSheet currentSheet = new RptSheet(sheetName, sheetDesc, sheetDisplayName, burstSheet, bursting_schemas);
							
							bursting_schemas = new Vector();
							
							result.addElement(currentSheet);
							break;
						}
						// Any other line starts another schema: e.g. a second BurstSchemaName:
						// line after HasFTPRecipient: is handled again in state 4, giving the
						// sheet two schemas.
						state = 4;
						not_skip_read = false;
						break;
					}
						
				} // switch

			} else {
					// End of stream ends parsing; a sheet still in progress is not added.
					break;
			}
		} while (true);
		return result;
	}
}
