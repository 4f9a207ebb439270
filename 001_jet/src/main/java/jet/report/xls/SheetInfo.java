/*
 * Keeps one worksheet either in memory or swapped out to a temporary file, so its index, name and
 * records length stay readable while the sheet is unloaded. writeToTempFile caches those three
 * values, saves the sheet and drops the reference. readFromTempFile attaches a sheet object and
 * reloads it from the file. free releases both.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * Sheet information for saving sheet to/from temporary file.
 */

class SheetInfo {
    RandomAccessFile tempFile;
    int sheetIndex;
    String sheetName;
    /** size of the sheet's records, kept while the sheet is in its temp file */
    int recordsLength;
    Worksheet worksheet;

    SheetInfo(Worksheet sheet) {
	worksheet = sheet;
    }

    /**
     * While a worksheet is attached, its live value wins; after writeToTempFile sets it to null,
     * the cached copy is returned instead, and the other two getters work the same way.
     */
    int getSheetIndex() {
	if (worksheet == null)
	    return sheetIndex;
	return worksheet.getSheetIndex();
    }

    int getRecordsLength() {
	if (worksheet == null)
	    return recordsLength;
	return worksheet.getRecordsLength();
    }

    String getSheetName() {
	if (worksheet == null)
	    return sheetName;
	return worksheet.getSheetName();
    }

    void writeToTempFile(RandomAccessStream fBuf, String tempFilePrefix)
    throws IOException {
	// The temp file is created on the first swap and reused afterwards, rewound so each new save
	// overwrites from the start.
	if (tempFile == null) {
	    tempFile = 
		RandomAccessStream.createTempFile(tempFilePrefix,
                                                  "xlstemp","temp","rw");
	} else {
	    tempFile.seek(0);
	}
	sheetIndex = worksheet.getSheetIndex();
	sheetName = worksheet.getSheetName();
	recordsLength = worksheet.getRecordsLength();
	worksheet.saveToTempFile(tempFile,
			       fBuf);
	// Clearing the reference is what switches the getters to the cached values.
	worksheet = null;
    }

    Worksheet readFromTempFile(RandomAccessStream fBuf, Worksheet sheet, int sheetLoc)
    throws IOException {
	worksheet = sheet;
	// Needs an earlier writeToTempFile, since tempFile is only created there.
	tempFile.seek(0);
	worksheet.loadFromTempFile(tempFile, fBuf, sheetLoc);
	return worksheet;
    }

    void free()
    throws IOException {
	if (tempFile != null) {
	    RandomAccessStream.releaseTempFile(tempFile);
	    tempFile = null;
	}
	if (worksheet != null) {
	    worksheet.free();
	    worksheet = null;
	}
    }
}
