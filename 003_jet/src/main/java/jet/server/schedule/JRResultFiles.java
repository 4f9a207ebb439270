/*
 * Tracks which output formats exist for one task result, and the file name of each, built from one
 * shared prefix plus a per-format suffix. Each format is an index from 0 to 12 into suffixs and
 * fileNames, and a bit in four long masks: formats present, formats viewed, PLS results and
 * security constraints. The constructors either add one format chosen by suffix or rebuild every
 * name from a saved mask. addFormat, removeFormat and the set methods then edit the masks, and the
 * has, get and isViewed methods read them. Only the HTML name is adjusted on read, by checking
 * whether its history file exists.
 */
package jet.server.schedule;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.ResultFiles;
import jet.server.api.http.HttpUtil;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * 类 JRResultFiles 实现接口 ResultFiles, 它的功能是保存任务的运行结果.
 * 它保存每一种格式的完整文件名和该种格式文件是否有. 可以动态添加和删除.
 */
public class JRResultFiles implements ResultFiles {

	/**
	 * 报表格式常量
	 */
	public static final int RST_FORMAT  =    0;
	public static final int HTML_FORMAT =    1;
	public static final int PDF_FORMAT  =    2;
	public static final int TEXT_FORMAT =    3;
	public static final int EXCEL_FORMAT =   4;
	public static final int POSTSCRIPT_FORMAT = 5;
	public static final int RTF_FORMAT =     6;
	public static final int XML_FORMAT =     7;
	public static final int AST_FORMAT =     8;
	public static final int CSV_FORMAT =     9;
	public static final int TIFF_FORMAT =  10;
	public static final int SVG_FORMAT =  11;
	public static final int RSD_FORMAT =  12;
	
	
	/**
	 * 通过历史文件格式类型取得报表格式,目前仅AST_FORMAT使用RSD报表格式
	 * @param format 历史文件格式类型
	 * @return 报表格式, 不支持的类型返回-1
	 */
	public static int getFormat(int format){
		// TIFF, SVG and RSD fall to the default and give -1, while AST maps to RSD, so
		// getFormat(8) returns 12.
		switch(format){
			case RST_FORMAT:
			case HTML_FORMAT:
			case PDF_FORMAT:
			case TEXT_FORMAT:
			case EXCEL_FORMAT:
			case POSTSCRIPT_FORMAT:
			case RTF_FORMAT:
			case XML_FORMAT:
			case CSV_FORMAT:
				return format;
			case AST_FORMAT:
				return RSD_FORMAT;
			default:
				return -1;
		}
	}
	
	/**
	 * 文件格式后缀
	 */
	public static final String[] suffixs = {
		".rst",
		".html",
		".pdf",
		".txt",
		".xls",
		".ps", //postscript
		".rtf", //rtf
		".xml",
		".ast",
		".csv",
		".tiff",
		".svg",
		".rsd"
	};
	
	/**
	 * 报表名称
	 */
	private String reportName = null;
	
	/**
	 * 报表显示名称
	 */
	private String reportDisplayName = null;
	
	
	/**
	 * 文件前缀(共享前缀)
	 */
	private String sharedPrefix = null;
	
	/**
	 * 文件是否存在, 每种格式文件对应一个bit位.
	 * 若有某种格式,设之,否则不设.若文件被删除,清除.
	 */
	private long resultFormats  = 0;
		
	/**
	 * 这些结果格式，报表是否已经被打开过，每种格式文件对应一个bit位.
	 */
	private long formatViewedStatus = 0;
	/**
	 * 这些结果格式，报表是否有pls 结果
	 */
	private long plsResultBits = 0;
	
	
	/**
	 * 报表是否有加载过安全约束
	 */
	private long secConstraintBits = 0;
	
	/**
	 * 分析报表的数量, -1表示不是分析结果
	 */
	private int analysisReportAmount = -1;
	
	/**
	 * Indexed by the format constants, in the same order as suffixs; an entry is null until its
	 * format is added, and is null again after removeFormat.
	 */
	private String[] fileNames = new String[13]; //storing the file names for each specific format.
	
	
	/**
	 * 构造函数. 新建.
	 * @param sharedPrefix 每种格式报表共享前缀
	 * @param format 在创建后增加的第一种格式(后缀名). 以后可以再使用addFormat继续添加
	 */
	public JRResultFiles(String sharedPrefix, String format) {
		// Starts with empty viewed, PLS and security masks; analysisReportAmount stays -1, so the
		// result is not marked as an analysis result.
		this(sharedPrefix, format, 0, 0, 0);
	}
		
	/**
	 * format must be a suffix with its dot, matched without regard to case, such as ".PDF", which
	 * gives index 2. An unknown suffix, or a null one turned into "", makes getIndexOfFormat
	 * return 13, and addFormat then throws IllegalArgumentException.
	 */
	public JRResultFiles(String sharedPrefix, String format,
			long formatViewedStatus,long plsResultBits,
			long secConstraintBits) {
		if(sharedPrefix==null)
			sharedPrefix = "";
		
		if(format==null)
			format = "";
		
		this.sharedPrefix = sharedPrefix;
		this.formatViewedStatus = formatViewedStatus;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
		int formatIdx = getIndexOfFormat(format);
		addFormat(formatIdx);
	}
	
	
	/**
	 * Restores saved state. Every file name is rebuilt as sharedPrefix plus the suffix for each
	 * bit set in resultFormats. This constructor does not replace a null prefix with "", unlike
	 * the one above.
	 */
	public JRResultFiles(String sharedPrefix, long resultFormats,long formatViewedStatus,
			long plsResultBits,long secConstraintBits,
			int reportAmount
			){
		this.sharedPrefix=sharedPrefix;
		this.resultFormats = resultFormats;
		this.formatViewedStatus = formatViewedStatus;
		this.plsResultBits = plsResultBits;
		this.secConstraintBits = secConstraintBits;
		this.analysisReportAmount = reportAmount;
		// For example, a mask of 6 sets bits 1 and 2, so only the HTML and PDF entries are filled.
		for(int format=0; format<13; format++){
			if(isBitSet(resultFormats, format))
				fileNames[format] = sharedPrefix+suffixs[format];
		}
	}
	
	/**
	 * 取得其前缀.
	 * @return 前缀
	 */
	public String getSharedPrefix(){
		return sharedPrefix;
	}
	public long getResultFormats(){
		return resultFormats;
	}
	
	public long getFormatViewedStatus() {
		return formatViewedStatus;
	}
	
	/**
	 * 取全部文件名, 有几种添加过几种. html格式的文件名取自getHtmlFileName.
	 * @return 文件名表
	 */
	public Vector getResultFileNames(){
		Vector result = new Vector();
		for(int idx=0; idx<fileNames.length; idx++){
			String filename = fileNames[idx];
			if(filename != null)
			{	
				// The HTML entry goes through getHtmlFileName, which may check the file system or
				// the remote file service. Names come out in index order.
				if(idx==HTML_FORMAT)
					result.addElement(this.getHtmlFileName());
				else
					result.addElement(fileNames[idx]);
			}
		}
		return result;
	}
	
	/**
	 * 增加一种结果文件格式. 文件名由前缀加该格式的后缀构成.
	 * @param format 格式
	 */
	public void addFormat(int format){
		setFileName(format, null);
	}
	
	/**
	 * 设置一种格式的文件名并标记该格式存在. 文件名为null时使用前缀,
	 * 若文件名不以该格式后缀结尾则补上(大小写不同时替换扩展名).
	 * @param format 格式
	 * @param filename 文件名
	 */
	private void setFileName(int format, String filename) {
		// Any index outside 0 to 12 throws IllegalArgumentException, so both fileNames and the
		// mask are left untouched.
		if(format>=0 && format<13) {
			if(filename==null)
				filename = sharedPrefix;
			String name = filename;
			// Three cases for the PDF suffix: "abc" becomes "abc.pdf"; "abc.PDF" differs only in
			// case, so the text after the last dot is replaced, giving "abc.pdf"; "abc.txt" does
			// not end with the suffix in any case and becomes "abc.txt.pdf".
			if(!name.endsWith(suffixs[format])){
				if(name.toLowerCase().endsWith(suffixs[format])){
					int dotIdx = name.lastIndexOf(".");
					name = name.substring(0, dotIdx)+suffixs[format];
				}
				else
					name = name+suffixs[format];
			}
			fileNames[format] = name;
			resultFormats = 
				setBit(resultFormats, format, true);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}
	
	/**
	 * 删除一种结果文件格式.
	 * @param format 格式
	 */
	public void removeFormat(int format){
		// Clears both the name and the present bit, so the matching has and get methods return
		// false and null.
		if(format>=0 && format<13){
			fileNames[format]=null;
			resultFormats = 
				setBit(resultFormats, format, false);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}

	/**
	 * 设置/撤消一种格式文件
	 * @param format
	 * @param set
	 */
	public void setFormat(int format, boolean set){
		// Only the present bit changes and fileNames is left as it is, so afterwards hasXxxFile
		// and getXxxFileName can disagree for this format.
		if(format>=0 && format<13){
			resultFormats = 
				setBit(resultFormats, format, set);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}
	
	/**
	 * 设置某种格式文件已被浏览过
	 * @param format
	 */
	public void setFormatViewed(int format){
		if(format>=0 && format<13){
			formatViewedStatus = 
				setBit(formatViewedStatus, format, true);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}
	
	public void setPLSResult(int format){
		if(format>=0 && format<13){
			plsResultBits = 
				setBit(plsResultBits, format, true);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}
	
	public void setSecConstraint(int format){
		if(format>=0 && format<13){
			secConstraintBits = 
				setBit(secConstraintBits, format, true);
		}
		else
			throw new IllegalArgumentException("Error format: "+format);
	}
	
	/**
	 * 取得类型的对应的索引
	 * @return idx
	 */
	public int getIndexOfFormat(String formatName){
		// Linear search over the 13 suffixes; when nothing matches, the loop ends with idx equal
		// to 13 rather than -1.
		int idx = 0;
		for(; idx < 13; idx++){
			if(suffixs[idx].equalsIgnoreCase(formatName))
				break;
		}
		return idx;
	}
	
	private boolean isBitSet(long resultFiles, int formatType) {
		// The shift is done on an int, so it is only used for format indexes from 0 to 12.
		if((resultFiles & (1<<formatType))==0)
			return false;
		else
			return true;
	}
	
	/**
	 * For example, setBit(0, 2, true) gives 4, and setBit(6, 1, false) gives 4.
	 */
	private long setBit(long resultFiles, int formatType, boolean bitSet) {
		long result;
		if(bitSet)
			result = resultFiles | (1<<formatType);
		else
			result = resultFiles & (~(1<<formatType));
		return result;
			
	}
	
	/**
	 * 是否有rst格式结果文件.
	 * @return true, 是, false, 否
	 */
	public boolean hasRstFile(){
		return (isBitSet(resultFormats, RST_FORMAT));
	}
	
	/**
	 * 返回结果文件(rst格式). 若该文件不存在, 返回null.
	 * @return rst格式结果文件名.
	 */
	public String getRstFileName(){
		return  fileNames[RST_FORMAT];
	}
	
	/**
	 * 是否有html格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasHtmlFile(){
		return (isBitSet(resultFormats, HTML_FORMAT));
	}
	
	/**
	 * 返回结果文件(html格式). 若该文件不存在, 返回null.
	 * 若对应的历史文件不存在, 返回带"_1"的分页文件名.
	 * @return html格式结果文件名.
	 */
	public String getHtmlFileName(){
		// The stored name is resolved to its history file through the server's resource manager.
		// When that file is missing, the name returned by APIUtil.removeExtName followed by
		// "_1.html" is returned instead of the stored name.
		String basePrefix = fileNames[HTML_FORMAT];
		if(basePrefix!=null){
			String histFile = HttpUtil.getHttpRptServer().getResourceManager().getHistFile(basePrefix);
			// On a remote server the check goes through the remote file service; otherwise it uses
			// the local file system.
			if(HttpUtil.isRemoteServer()){
				try{
					if(!HttpUtil.getRemoteFileService().exists(histFile))
						basePrefix= APIUtil.removeExtName(basePrefix) +"_1"+ ".html";
				}catch(RemoteException e){
					// If the remote check fails, the error is logged and the stored name is
					// returned unchanged.
					ServiceLogger.logError(e);
				}
			}else if(!(new File(histFile)).exists()){
				basePrefix= APIUtil.removeExtName(basePrefix) +"_1"+ ".html";
			}
		}
		return basePrefix;
	}
	
	/**
	 * 是否有pdf格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasPdfFile() {
		return (isBitSet(resultFormats, PDF_FORMAT));
	}
	
	/**
	 * 返回结果文件(pdf格式). 若该文件不存在, 返回null.
	 * @return pdf格式结果文件名.
	 */
	public String getPdfFileName() {
		return fileNames[PDF_FORMAT];
	}
	
	/**
	 * 是否有excel格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasExcelFile() {
		return (isBitSet(resultFormats, EXCEL_FORMAT));
	}
	
	/**
	 * 返回结果文件(excel格式). 若该文件不存在, 返回null.
	 * @return excel格式结果文件名.
	 */
	public String getExcelFileName() {
		return fileNames[EXCEL_FORMAT];
	}
	
	/**
	 * 是否有xml格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasXmlFile(){
		return (isBitSet(resultFormats, XML_FORMAT));
	}
	
	/**
	 * 返回结果文件(xml格式). 若该文件不存在, 返回null.
	 * @return xml格式结果文件名.
	 */
	public String getXmlFileName(){
		return fileNames[XML_FORMAT];
	}
	
	/**
	 * 是否有PostScript格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasPostScriptFile(){
		return (isBitSet(resultFormats, POSTSCRIPT_FORMAT));
	}
	
	/**
	 * 返回结果文件(PostScript格式). 若该文件不存在, 返回null.
	 * @return PostScript格式结果文件名.
	 */
	public String getPostScriptFileName() {
		return fileNames[POSTSCRIPT_FORMAT];
	}
	
	/**
	 * 是否有text格式结果文件(txt或csv).
	 * @return 是, 否
	 */
	public boolean hasTextFile(){
		// A CSV result also counts as a text file, so hasTextFile is true when either bit is set.
		boolean isHasFile = isBitSet(resultFormats, TEXT_FORMAT);
		if (!isHasFile)
			isHasFile = isBitSet(resultFormats, CSV_FORMAT);
		return isHasFile;
	}
	
	/**
	 * 返回结果文件(text格式). 若该文件不存在, 返回null.
	 * @return text格式结果文件名.
	 */
	public String getTextFileName(){
		// The TEXT name is preferred; the CSV name is returned only when no TEXT name is stored.
		return fileNames[TEXT_FORMAT]==null?
			fileNames[CSV_FORMAT]:fileNames[TEXT_FORMAT];
	}

	/**
	 * 是否有RTF格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasRtfFile(){
		return (isBitSet(resultFormats, RTF_FORMAT));
	}
	
	/**
	 * 返回结果文件(RTF格式). 若该文件不存在, 返回null.
	 * @return RTF格式结果文件名.
	 */
	public String getRtfFileName() {
		return fileNames[RTF_FORMAT];
	}

	/**
	 * 是否有AST格式结果文件.
	 * @return 是, 否
	 */
	public boolean hasAstFile(){
		return (isBitSet(resultFormats, AST_FORMAT));
	}
	
	/**
	 * 返回结果文件(AST格式). 若该文件不存在, 返回null.
	 * @return AST格式结果文件名.
	 */
	public String getAstFileName() {
		return fileNames[AST_FORMAT];
	}
	
	public String toString(){
		// resultFormats is printed as a decimal mask, so a value of 5 means RST and PDF are
		// present.
		return "JRResultFiles["+sharedPrefix+":"+resultFormats+", "+
		analysisReportAmount+"]";
	}

	public boolean hasTiffFile() {
		return (isBitSet(resultFormats, TIFF_FORMAT));
	}

	public String getTiffFileName() {
		return fileNames[TIFF_FORMAT];
	}

	public boolean hasSvgFile() {
		return (isBitSet(resultFormats, SVG_FORMAT));
	}

	public String getSvgFileName() {
		return fileNames[SVG_FORMAT];
	}

	public boolean hasRsdFile() {
		return (isBitSet(resultFormats, RSD_FORMAT));
	}

	public String getRsdFileName() {
		return fileNames[RSD_FORMAT];
	}

	public boolean isAnalysisResult() {
		// Only the restoring constructor sets this count; the other two keep -1.
		return analysisReportAmount!=-1;
	}

	public int getAnalysisReportAmount() {
		return analysisReportAmount;
	}

	public String getReportName() {
		return reportName;
	}
	
	public String getReportDisplayName(){
		return reportDisplayName;
	}

	/**
	 * 设置报表名称
	 * @param reportFileName
	 */
	public void setReportName(String reportFileName) {
		this.reportName = reportFileName;
	}
	
	public void setReportDisplayName(String disPlayName){
		this.reportDisplayName = disPlayName;
	}

	public boolean isViewedExcelFile() {
		return isBitSet(formatViewedStatus, EXCEL_FORMAT);
	}

	public boolean isViewedHtmlFile() {
		return isBitSet(formatViewedStatus, HTML_FORMAT);
	}

	public boolean isViewedPdfFile() {
		return isBitSet(formatViewedStatus, PDF_FORMAT);
	}

	public boolean isViewedPostScriptFile() {
		return isBitSet(formatViewedStatus, POSTSCRIPT_FORMAT);
	}

	public boolean isViewedRsdFile() {
		return isBitSet(formatViewedStatus, RSD_FORMAT);
	}

	public boolean isViewedRstFile() {
		return isBitSet(formatViewedStatus, RST_FORMAT);
	}

	public boolean isViewedRtfFile() {
		return isBitSet(formatViewedStatus, RTF_FORMAT);
	}

	public boolean isViewedTextFile() {
		// Like hasTextFile, this treats a viewed CSV as a viewed text file.
		boolean viewed = isBitSet(formatViewedStatus,TEXT_FORMAT);
		if(!viewed)
			viewed = isBitSet(formatViewedStatus, CSV_FORMAT);
		return viewed;
	}

	public boolean isViewedXmlFile() {
		return isBitSet(formatViewedStatus, XML_FORMAT);
	}

	public boolean isPLSHtmlFile() {
		return isBitSet(plsResultBits, HTML_FORMAT);
	}

	public boolean isPLSRsdFile() {
		return isBitSet(plsResultBits, RSD_FORMAT);
	}

	public boolean isSecurityConstraintHtmlFile() {
		return isBitSet(secConstraintBits, HTML_FORMAT);
	}

	public boolean isSecurityConstraintRsdFile() {
		return isBitSet(secConstraintBits, RSD_FORMAT);
	}

	public long getPlsResultBits() {
		return plsResultBits;
	}

	public long getSecConstraintBits() {
		return secConstraintBits;
	}
}
