/*
 * Reads a block address table in the writer's field order. Fields added in later format versions
 * are read only when the input's version reaches their threshold, so older files stay aligned.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class RSTBlockAddressTableReader extends RSTBlockAddressTable {

	protected RSTBlockAddressTableReader () {

	}


	protected void read(PJFDataInput in) throws IOException {

		declEntry = in.readLong();
		tmplEntry = in.readLong();		
		dataDeclEntry = in.readLong();
		pagesetEntry = in.readLong();
		datasetEntry = in.readLong();		
		// Versions are compared as plain integers. Skipping a slot the older file lacks keeps
		// every later read at the right position.
		if(in.getVersion() >= 262176){
		    changByFLMImgEntry = in.readLong();
		}
		subReportCount = in.readInt();
		// A count of zero or less leaves the array null, so callers must check the count before
		// indexing.
		if (subReportCount > 0){
			subReportsEntry = new long[subReportCount];
			for (int i = 0;i < subReportCount;i++){
				subReportsEntry[i] = in.readLong();
			}
		}
		if (in.getVersion() >= 131072){
		    fontsEntry = in.readLong();
		}
		
		if (in.getVersion() >= 131073){
			linkReportCount = in.readInt();
			if (linkReportCount > 0){
				linkReportsEntry = new long[linkReportCount];
				for (int i = 0; i < linkReportCount; i++){
					linkReportsEntry[i] = in.readLong();
				}
			}
		}
		// The NLS offsets have no count of their own; there is one per link report, sized by
		// linkReportCount.
		if (in.getVersion() >= 262160){
			if(linkReportCount >0){
				linkCommNLSEntry = new long[linkReportCount];
				for(int i = 0; i < linkReportCount; i++){
					linkCommNLSEntry[i] = in.readLong();
				}
			}
			
		}

		if (in.getVersion() >= 131084){
			linkAncestorCount = in.readInt();
			if (linkAncestorCount > 0){
				linkAncestorsEntry = new long[linkAncestorCount];
				for (int i = 0;i < linkAncestorCount;i++){
					linkAncestorsEntry[i] = in.readLong();
				}
			}
			linkTargetCount = in.readInt();
			linkTargetsEntry = in.readLong();
		}

	}

}
