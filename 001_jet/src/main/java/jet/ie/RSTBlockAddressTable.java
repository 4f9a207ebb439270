/*
 * Holds the section offsets of a report block, plus the counts and offset arrays for subreports,
 * link reports, link ancestors and link targets, shared by the reader and writer subclasses.
 */
package jet.ie;

public class RSTBlockAddressTable {

	protected long declEntry; 
	protected long tmplEntry; 
	protected long dataDeclEntry; 
	protected long pagesetEntry; 
	protected long datasetEntry; 
	protected long changByFLMImgEntry;
	
	protected int subReportCount;
	protected long[] subReportsEntry;
	/**
	 * -1 stands for no fonts offset; the reader leaves it so for inputs older than version 131072.
	 */
	protected long fontsEntry = -1;
	protected int linkReportCount;
	protected long[] linkReportsEntry;
	protected long[] linkCommNLSEntry;
	protected int linkAncestorCount;
	protected long[] linkAncestorsEntry;
	protected int linkTargetCount;
	protected long linkTargetsEntry;

}
