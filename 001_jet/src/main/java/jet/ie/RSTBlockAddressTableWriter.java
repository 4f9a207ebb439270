/*
 * Writes a block address table in two passes. skip() writes the counts and zero placeholders while
 * remembering where each offset slot sits. fillBack() later seeks to each remembered position and
 * writes the real offsets. Counts must be set before skip(), since they fix how many slots are
 * reserved, and the inherited offsets and arrays must be filled before fillBack().
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class RSTBlockAddressTableWriter extends RSTBlockAddressTable {

	/**
	 * These hold the file positions of the slots, not the offsets stored in them.
	 */
	protected long offdeclEntry;
	protected long offtmplEntry;
	protected long offdataDeclEntry;
	protected long offpagesetEntry;
	protected long offdatasetEntry;
	protected long offsubReportsEntry;
	protected long offfontsEntry;
	protected long offlinkReportsEntry;
	protected long offlinkCommNLSEntry;
	protected long offlinkAncestorsEntry;
	protected long offlinkTargetsEntry;
	protected long offchangeByFMLImgEntry;
	protected RSTBlockAddressTableWriter () {

	}

	protected void skip(PJFDataOutput out) throws IOException {

		offdeclEntry = out.getPosition();
		out.writeLong(0);
		offtmplEntry = out.getPosition();
		out.writeLong(0);
		offdataDeclEntry = out.getPosition();
		out.writeLong(0);
		offpagesetEntry = out.getPosition();
		out.writeLong(0);
		offdatasetEntry = out.getPosition();
		out.writeLong(0);
		offchangeByFMLImgEntry = out.getPosition();
		out.writeLong(0);
		
		// Counts are written at once with their real values; only the offsets are deferred to
		// fillBack().
		out.writeInt(subReportCount);
		offsubReportsEntry = out.getPosition();
		for (int i = 0;i < subReportCount;i++){
			out.writeLong(0);
		}
		offfontsEntry = out.getPosition();
		out.writeLong(0);
		
		out.writeInt(linkReportCount);
		offlinkReportsEntry = out.getPosition();
		for (int i = 0;i < linkReportCount;i++){
			out.writeLong(0);
		}
		// One NLS slot per link report, matching the reader, which has no separate count.
		offlinkCommNLSEntry = out.getPosition();
		for (int i = 0;i < linkReportCount;i++){
			out.writeLong(0);
		}
		out.writeInt(linkAncestorCount);
		offlinkAncestorsEntry = out.getPosition();
		for (int i = 0;i < linkAncestorCount;i++){
			out.writeLong(0);
		}
		out.writeInt(linkTargetCount);
		offlinkTargetsEntry = out.getPosition();
		out.writeLong(0);
	}

	/**
	 * Leaves the output positioned just after the last slot it patched, so a caller that keeps
	 * writing must seek to the end first.
	 */
	protected void fillBack(PJFDataOutput out) throws IOException {
		out.seek(offdeclEntry);
		out.writeLong(declEntry);
		out.seek(offtmplEntry);
		out.writeLong(tmplEntry);
		out.seek(offdataDeclEntry);
		out.writeLong(dataDeclEntry);
		out.seek(offpagesetEntry);
		out.writeLong(pagesetEntry);
		out.seek(offdatasetEntry);
		out.writeLong(datasetEntry);
		out.seek(offchangeByFMLImgEntry);
		out.writeLong(changByFLMImgEntry);
		
		// A zero count reserved no slots, so the seek is skipped, and the array may be null.
		if (subReportCount != 0){
			out.seek(offsubReportsEntry);
			for (int i = 0;i < subReportCount;i++){
				out.writeLong(subReportsEntry[i]);
			}
		}
		out.seek(offfontsEntry);
		out.writeLong(fontsEntry);
		
		if (linkReportCount != 0){
			out.seek(offlinkReportsEntry);
			for (int i = 0;i < linkReportCount;i++){
				out.writeLong(linkReportsEntry[i]);
			}
			out.seek(offlinkCommNLSEntry);
			for (int i = 0; i< linkReportCount; i++){
				out.writeLong(linkCommNLSEntry[i]);
				
			}
		}
		if (linkAncestorCount != 0){
			// The full long position is kept, so the patch reaches slots past 2^31-1 in files
			// over 2 GB.
			out.seek(offlinkAncestorsEntry);
			for (int i = 0;i < linkAncestorCount;i++){
				out.writeLong(linkAncestorsEntry[i]);
			}
		}
		// One target slot is always reserved, so with a zero count it keeps its zero placeholder.
		if (linkTargetCount != 0){
			out.seek(offlinkTargetsEntry);
			out.writeLong(linkTargetsEntry);
		}
	}

}
