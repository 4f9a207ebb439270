/*
 * Collects what is needed to mail a report: addresses, subject and comments, which export formats
 * to attach, and the per-format file names, name formats and precision. It also keeps one options
 * object per export kind. The setXxxParameter methods store an options object and raise that
 * format's flag in formats. The many single-option setters create a shared default options object
 * on first use and change one option on it, without raising any flag. HTML and text lookups prefer
 * a per-format entry and fall back to that shared default. Serialization writes the transient
 * address and message fields through writeEncodedString after the default fields, and readObject
 * must read them back in exactly the same order.
 */
package jet.bean;

public class MailInformation implements java.io.Serializable {
	private static final long serialVersionUID = 20051119L;
	
	/**
	 * Browser types accepted by setBrowser; any other value is ignored there.
	 */
	public static final int IE = 0;
	public static final int NETSCAPE = 1;
	public static final int VISIBLE = 0;
	public static final int HIDDEN = 1;
	/**
	 * Values kept per format in precises. PRECISION_ANY is the starting value of every slot and is
	 * what getPrecise reports for XLSFILE and for out-of-range formats.
	 */
	public static final int PRECISION_HIGH = 2;
	public static final int PRECISION_LOW = 1;
	public static final int PRECISION_ANY = 0;

	/**
	 * Format indexes into formats, precises, fileNames and fileNamesFmt. They run from 0 to 11,
	 * with 5 and 10 unused, which is why those arrays have twelve slots.
	 */
	public final static int HTMLMAIL     = 0;
	public final static int PLAINTXT     = 1;
	public final static int HTMLFILE     = 2;
	public final static int PDFFILE      = 3;
	public final static int RSTFILE      = 4;
	public final static int PSFILE       = 6;
	public final static int XLSFILE      = 7;
	public final static int RTFFILE      = 8;
	public final static int XMLFILE      = 9;
	public final static int TXTMAIL      = 11;
	
	/**
	 * These transient fields are skipped by defaultWriteObject and are instead written by
	 * writeObject through writeEncodedString.
	 */
	private transient String mailFrom = null;
	private transient String mailTo = null;
	private transient String carbonCopy = null;
	private transient String blindCarbonCopy = null;
	private transient String subject = null;
	private transient String comments = null;
	private boolean archiveCompress;

	private HtmlParameter htmlParameter;
	/**
	 * Per-format HTML and text options keyed by the format number as a decimal string.
	 * getHtmlParameter and getTextParameter fall back to htmlParameter and textParameter when a
	 * key is absent.
	 */
	private java.util.Hashtable htmlParameters = new java.util.Hashtable(2);
	private java.util.Hashtable textParameters = new java.util.Hashtable(2);
	private TextParameter textParameter = null;
	private PDFParameter pdfParameter;
	private PSParameter psParameter = null;
	private RtfParameter rtfParameter = null;
	private XmlParameter xmlParameter = null;
	private ExcelParameter excelParameter = null;

	/**
	 * All four arrays are indexed by the format constants and must keep the same length, since
	 * putFileName checks its index against formats but writes fileNames.
	 */
	private boolean[] formats = new boolean[12];
	private int[] precises = new int[12];
	private String[] fileNames = new String[12];
	private String[] fileNamesFmt = new String[12];

	private String encoding;
	private boolean rstAsCompressed = false;

	/**
	 * Stays -1 until setLimitSize is called.
	 */
	private long maxSize = -1;
	private String folder;
	private String name = null;
	private String url;
	private boolean bSendNotice;
	private boolean isMailSend = true;
	
	/**
	 * Holds sender, host and user in that order once setAuthencatorMessage runs; otherwise it is
	 * null, which writeObject records as a count of -1.
	 */
	private transient String[] mailAuthencatorMessage = null;
	private boolean isAuthencator;
	
	/**
	 * Extra attachments; setOtherAttachedFile appends to it and clear() sets it back to null.
	 */
	private java.util.Vector others;
	private String nameFmt;
	
	{
		// Gives every format slot PRECISION_ANY before any constructor body runs.
		for(int i = 0; i < precises.length; i++)
			precises[i] = PRECISION_ANY;
	}
	
	public MailInformation(){
	}
	
	public MailInformation(String mailFrom
			, String mailTo
			, String mailCC
			, String mailBCC
			, String mailSubject
			, String mailComments){
		this();
		this.mailFrom = mailFrom;
		this.mailTo   = mailTo;
		this.carbonCopy = mailCC;
		this.blindCarbonCopy = mailBCC;
		this.comments  = mailComments;
		this.subject = mailSubject;
	}	

	/**
	 * Builds the shared default options objects from the flat argument list. It sets no flag in
	 * formats, so getMailFormat stays false for every format until setMailFormat or one of the
	 * setXxxParameter methods is called.
	 */
	public MailInformation(String mailFrom
			, String mailTo
			, String mailCC
			, String mailBCC
			, String mailSubject
			, String mailComments
			, boolean mailAttachArchive
			//for HtmlParameter
			, boolean chartAppletHtml
			, boolean expToMultiHTML
			, boolean isTabFormatHTML
			, boolean hasHyper
			, boolean hasFloatingTab
			, boolean isAbsFontSize
			, boolean isIncDrillDown
			, boolean noMargin1
			, int html_browserType    //browser type
			, int udchWidth
			, int udchHeight
			, int txtResolution
			, boolean isCompress
			, boolean isRepeating
			, boolean isNeedQuoteMark
			, boolean hasHeadFoot
			, char delimiter
			, boolean noMargin
			, boolean pdfSimPrintMode
			, boolean pdfTransparent
			, int pdfCompressImage
			, boolean psNoMargin
			, boolean rtfNoMargin
			, boolean isXmlExcel
			, String csdFile 
			, int xlsWordWrap
			, boolean xlsBiff8
			, boolean isTocPDF
			, boolean isDrillPdf			
			, String encoding){
		this(mailFrom,mailTo,mailCC,mailBCC,mailSubject,mailComments);
		this.archiveCompress = mailAttachArchive;
		this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setIsExportToMultiFiles(expToMultiHTML);
		this.htmlParameter.setHasHyperlink(hasHyper);
		this.htmlParameter.setHasPageNumber(hasFloatingTab);
		this.htmlParameter.setIsAbsoluteFontSize(isAbsFontSize);
		this.htmlParameter.setIsIncludeDrillDownFile(isIncDrillDown);
		this.htmlParameter.setIsNoMargin(noMargin1);
		this.htmlParameter.setBrowserType(html_browserType);
		
		this.textParameter = new TextParameter();
		this.textParameter.setUDCHWidth(udchWidth);
		this.textParameter.setUDCHHeight(udchHeight);
		this.textParameter.setResolution(txtResolution);
		this.textParameter.setCompress(isCompress);
		this.textParameter.setRepeat(isRepeating);
		this.textParameter.setUseQuoteMark(isNeedQuoteMark);
		this.textParameter.setHasHeadFoot(hasHeadFoot);
		this.textParameter.setDelimiter(delimiter);
		this.pdfParameter = new PDFParameter();
		this.pdfParameter.setNoMargin(noMargin);
		this.pdfParameter.setIsSimPrintMode(pdfSimPrintMode);
		this.pdfParameter.setTransparent(pdfTransparent);
		this.pdfParameter.setImageCompressRatio(pdfCompressImage);
		this.psParameter = new PSParameter();
		this.psParameter.setNoMargin(psNoMargin);
		this.rtfParameter = new RtfParameter();
		this.rtfParameter.setNoMargin(rtfNoMargin);
		this.xmlParameter = new XmlParameter();
		this.xmlParameter.setOnlyData(isXmlExcel);
		this.xmlParameter.setSchemaFile(csdFile);
		this.excelParameter = new ExcelParameter();
		this.excelParameter.setWordWrapType(xlsWordWrap);
		this.excelParameter.setBiff8(xlsBiff8);
		this.pdfParameter.setToc(isTocPDF);
		this.pdfParameter.setDrill(isDrillPdf);
		this.encoding = encoding;
	}

	/**
	 * Writes the non-transient fields first, then the six transient strings, then the
	 * authentication array, in a fixed order that readObject mirrors. Adding or reordering a field
	 * here needs the same change in readObject.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		out.defaultWriteObject();
		//string
		this.writeEncodedString(out,this.mailFrom);
		this.writeEncodedString(out,this.mailTo);
		this.writeEncodedString(out,this.carbonCopy);
		this.writeEncodedString(out,this.blindCarbonCopy);
		this.writeEncodedString(out,this.subject);
		this.writeEncodedString(out,this.comments);
		// The count is written before the entries, and -1 marks a null array so the reader can
		// tell it apart from an empty one.
		int length = this.mailAuthencatorMessage == null ? -1 : this.mailAuthencatorMessage.length;		
		out.writeInt(length);
		for(int i=0;i<length;i++){
			this.writeEncodedString(out,this.mailAuthencatorMessage[i]);
		}
	}
	
	/**
	 * Writes one string as its UTF-8 byte length followed by three length-prefixed byte parts. A
	 * null string writes -1 for the length and for each part, while an empty string writes 0 four
	 * times with no bytes.
	 */
	private void writeEncodedString(java.io.ObjectOutputStream out,String content) throws java.io.IOException{
		int sourceLength = -1;
		int partLength = -1;
		byte[] source = null;
		byte[] part1 = null;
		byte[] part2 = null;
		byte[] part3 = null;
		if(content != null){
			source = content.getBytes("UTF-8");
			//partitions
			sourceLength = source.length;
			// Bytes are dealt round-robin into part1, part2 and part3. part1 gets the extra byte
			// when the remainder is 1 or 2, and part2 gets one only when it is 2. Example: 7 bytes
			// give partLength 2 and remainder 1, so part1 holds 3 bytes and part2 and part3 hold 2
			// each.
			partLength = sourceLength/3;
			int double3_1 = 0;
			int double3_2 = 0;
			switch(sourceLength%3){
			case 0:
				double3_1 = partLength;
				double3_2 = partLength;
				break;
			case 1:
				double3_1 = partLength+1;
				double3_2 = partLength;
				break;
			default:
				double3_1 = partLength+1;
				double3_2 = partLength+1;
				break;
			}
			part1 = new byte[double3_1];
			part2 = new byte[double3_2];
			part3 = new byte[partLength];
			int idx1 =0; int idx2 = 0; int idx3 = 0;
			for(int i=0;i<sourceLength;i++){
				// Byte i goes to the part picked by (i+1)%3. For 7 bytes, indexes 0, 3 and 6 go to
				// part1, 1 and 4 to part2, and 2 and 5 to part3, which fills each part exactly to
				// the sizes computed above.
				switch((i+1)%3){
				case 0:
					part3[idx3++] = source[i];
					break;
				case 1:
					part1[idx1++] = source[i];
					break;
				default:
					part2[idx2++] = source[i];
					break;
				}
			}
			//encoding, placeholder keys that must match readEncodedString
			byte[] firstKey = new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
			byte[] secondKey = new byte[]{0x11,0x12,0x13,0x14,0x15,0x16,0x17,0x18};
			byte[] thirdKey  = new byte[]{0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x28};
			// Each part byte is shifted by the key byte at the same position modulo the key
			// length. Byte addition wraps within eight bits, so the subtraction in
			// readEncodedString restores the original exactly. All three parts were just
			// allocated, so these null checks always pass here.
			if(part1 != null){
				for(int keyLength=firstKey.length,j=0;j<part1.length;j++){
					part1[j] += firstKey[j%keyLength];
				}
			}
			if(part2 != null){
				for(int keyLength=secondKey.length,j=0;j<part2.length;j++){
					part2[j] += secondKey[j%keyLength];
				}
			}
			if(part3 != null){
				for(int keyLength=thirdKey.length,j=0;j<part3.length;j++){
					part3[j] += thirdKey[j%keyLength];
				}
			}
		}
		//write
		out.writeInt(sourceLength);
		int len1 = -1;
		if(part1 != null) len1 = part1.length;
		out.writeInt(len1);
		if(len1 > -1 ) out.write(part1);
		int len2 = -1;
		if(part2 != null) len2 = part2.length;
		out.writeInt(len2);
		if(len2 > -1 ) out.write(part2);
		int len3 = -1;
		if(part3 != null) len3 = part3.length;
		out.writeInt(len3);
		if(len3 > -1 ) out.write(part3);
	}
	
	/**
	 * Reverses writeEncodedString: it reads the total length and the three parts, undoes the key
	 * shift and re-interleaves the bytes. A stored length of -1 returns null, while 0 returns an
	 * empty string rather than null.
	 */
	private String readEncodedString(java.io.ObjectInputStream in) throws java.io.IOException{
		int sourceLength = in.readInt();
		int part1Length = 0;
		int part2Length = 0;
		int part3Length = 0;
		byte[] source = null;
		byte[] part1 = null;
		byte[] part2 = null;
		byte[] part3 = null;
		// source stays null for a null string, and the rebuild loop below then does not run
		// because sourceLength is negative.
		if(sourceLength > -1) source = new byte[sourceLength];
		part1Length = in.readInt();
		if(part1Length>-1){
			part1 = new byte[part1Length];
			in.readFully(part1);
		}
		part2Length = in.readInt();
		if(part2Length>-1){
			part2 = new byte[part2Length];
			in.readFully(part2);
		}
		part3Length = in.readInt();
		if(part3Length>-1){
			part3 = new byte[part3Length];
			in.readFully(part3);
		}
		//placeholder keys, the same as in writeEncodedString
		byte[] firstKey = new byte[]{0x01,0x02,0x03,0x04,0x05,0x06,0x07,0x08};
		byte[] secondKey = new byte[]{0x11,0x12,0x13,0x14,0x15,0x16,0x17,0x18};
		byte[] thirdKey  = new byte[]{0x21,0x22,0x23,0x24,0x25,0x26,0x27,0x28};
		//decoding
		if(part1 != null){
			for(int keyLength=firstKey.length,j=0;j<part1.length;j++){
				part1[j] -= firstKey[j%keyLength];
			}
		}
		if(part2 != null){
			for(int keyLength=secondKey.length,j=0;j<part2.length;j++){
				part2[j] -= secondKey[j%keyLength];
			}
		}
		if(part3 != null){
			for(int keyLength=thirdKey.length,j=0;j<part3.length;j++){
				part3[j] -= thirdKey[j%keyLength];
			}
		}
		//source
		int idx1 =0; int idx2 = 0; int idx3 = 0;
		// Uses the same position rule as the writer: source byte i comes from part (i+1)%3, so the
		// parts must have the sizes the writer derived from sourceLength.
		for(int i=0;i<sourceLength;i++){
			switch((i+1)%3){
			case 0:
				source[i] = part3[idx3++];
				break;
			case 1:
				source[i] = part1[idx1++];
				break;
			default:
				source[i] = part2[idx2++];
				break;
			}
		}
		if(source!=null) return new String(source,"UTF-8");
		return null;
	}
	
	
	/**
	 * Reads the default fields, then restores the transient fields in the exact order writeObject
	 * produced them.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		this.mailFrom = this.readEncodedString(in);
		this.mailTo = this.readEncodedString(in);
		this.carbonCopy = this.readEncodedString(in);
		this.blindCarbonCopy = this.readEncodedString(in);
		this.subject = this.readEncodedString(in);
		this.comments = this.readEncodedString(in);
		int length = in.readInt();
		// A stored count of -1 leaves the array null, matching a null array at write time.
		if(length!=-1) this.mailAuthencatorMessage = new String[length];
		for(int i=0;i<length;i++){
			this.mailAuthencatorMessage[i] = this.readEncodedString(in);
		}
	}
	
	/**
	 * Replaces mailFrom with user, so afterwards getMailFrom returns the user. The sender passed
	 * in stays available as element 0 of getMailAuthencatorMessage.
	 */
	public final void setAuthencatorMessage(String mailFrom
			,String host
			,String user){
		this.mailAuthencatorMessage = new String[3];
		this.mailAuthencatorMessage[0] = mailFrom;
		this.mailAuthencatorMessage[1] = host;
		this.mailAuthencatorMessage[2] = user;
		this.mailFrom = user;
		this.isAuthencator = true;
	}
	
	/**
	 * Returns the internal array itself, so changes made by the caller show up here. It is null
	 * until setAuthencatorMessage runs or a non-null array is deserialized.
	 */
	public final String[] getMailAuthencatorMessage(){
		return this.mailAuthencatorMessage;
	}
	
	public final boolean isAuthencator(){
		return this.isAuthencator;
	}
	/**
	 * Out-of-range formats are ignored silently. The other per-format accessors do the same and
	 * return false, null or PRECISION_ANY instead.
	 */
	public void setMailFormat(int _format, boolean val){
		if(_format<0 || _format>=this.formats.length) return;
		this.formats[_format] = val;
	}
	
	public void setPrecise(int _format, int val){
		if(_format<0 || _format>=this.precises.length) return;
		this.precises[_format] = val;		
	}
	
	/**
	 * XLSFILE always reports PRECISION_ANY, whatever setPrecise stored for it.
	 */
	public int getPrecise(int _format){
		if(_format== this.XLSFILE)
			return PRECISION_ANY;
		if(_format<0 || _format>=this.precises.length) return PRECISION_ANY;
		return this.precises[_format];
	}

	/**
	 * Only reached through the setXxxParameter overloads that take a file name.
	 */
	private void putFileName(int _format, String name){
		if(_format<0 || _format>=this.formats.length) return;
		this.fileNames[_format] = name;		
	}
	
	public void setMailFileNameFmt(int _format, String namefmt){
		if(_format<0 || _format>=this.fileNamesFmt.length) return;
		this.fileNamesFmt[_format] = namefmt;
	}
	
	public String getMailFileNameFmt(int _format){
		if(_format<0 || _format>=this.fileNamesFmt.length) return null;
		return this.fileNamesFmt[_format];
	}
	
	public boolean getMailFormat(int _format){
		if(_format<0 || _format>=this.formats.length) return false;
		return this.formats[_format];
	}
	
	public String getFileName(int _format){//null if no file name was set for the format
		if(_format<0 || _format>=this.fileNames.length) return null;
		return this.fileNames[_format];
	}
	
	public void setMailFrom(String from){
		this.mailFrom = from;
	}
	
	public String getMailFrom(){
		return this.mailFrom;
	}
	
	public void setMailTo(String to){
		this.mailTo = to;
	}
	
	public String getMailTo(){
		return this.mailTo;
	}
	
	public void setCarbonCopy(String cc){
		this.carbonCopy = cc;
	}
	
	public String getCarbonCopy(){
		return this.carbonCopy;
	}
	
	public void setBlindCarbonCopy(String bcc){
		this.blindCarbonCopy = bcc;
	}
	
	public String getBlindCarbonCopy(){
		return this.blindCarbonCopy;
	}
	
	public void setComments(String comments){
		this.comments = comments;
	}
	
	public String getComments(){
		return this.comments;
	}
	
	public void setSubject(String subject){
		this.subject = subject;
	}

	public String getSubject(){
		return this.subject;
	}
	
	public void setArchiveCompress(boolean val){
		this.archiveCompress = val;
	}
	
	public boolean isArchiveCompress(){
		return this.archiveCompress;
	}
	
	/**
	 * Appends entries instead of replacing the list. A null or empty argument leaves others
	 * unchanged, and repeated calls keep adding, duplicates included.
	 */
	public void setOtherAttachedFile(java.util.Vector fileList){
		if(fileList==null) return;
		int size = fileList.size();
		if(size>0){
			if(this.others==null) this.others = new java.util.Vector(size);
			for(int i=0;i<size;i++){
				this.others.add(fileList.get(i));
			}
		}
	}
	
	public boolean isRSTFile(){
		return getMailFormat(this.RSTFILE);
	}
	
	public String getRSTFileName(){
		return this.getFileName(this.RSTFILE);
	}
	
	public void setRSTFileName(String fileName){		
		this.putFileName(this.RSTFILE,fileName);		
	}
	
	public boolean isCompressedRST(){
		return this.rstAsCompressed;
	}
	
	public void setRstAsCompressed(boolean val){
		this.rstAsCompressed = val;
	}
	
	public java.util.Vector getOtherAttachedFile(){
		return this.others;
	}
	
	/**
	 * The format flag is raised even when p is null. In that case getHtmlParameter for this format
	 * falls back to the shared htmlParameter.
	 */
	public void setHtmlParameter(int _type,HtmlParameter p){
		if(p != null){
			this.htmlParameters.put(String.valueOf(_type),p);
		}	
		this.setMailFormat(_type,true);
	}
	
	public void setHtmlParameter(int _type,String fileName,HtmlParameter p){
		this.setHtmlParameter(_type,p);
		this.putFileName(_type,fileName);
	}
	
	/**
	 * Example: after setHtmlParameter(HTMLFILE, p), getHtmlParameter(2) returns p.
	 * getHtmlParameter(HTMLMAIL) returns the shared htmlParameter, which is null if no HTML option
	 * was ever set.
	 */
	public HtmlParameter getHtmlParameter(int _type){
		HtmlParameter obj = (HtmlParameter)this.htmlParameters.get(String.valueOf(_type));
		if(obj == null) obj = this.htmlParameter;
		return obj;
	}
	
	public void setOverflowType(int type) {
		// Like the setters below, creates the shared HTML options on first use so single options
		// can be set without setHtmlParameter. None of these setters raises a format flag.
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setOverflowType(type);
	}
	
	public void setChartappletHtml(boolean val){
	}
	
	public void setMultiFileHtml(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setIsExportToMultiFiles(val);
	}
	
	public void setTableFormatHtml(boolean val){
	}
	
	public void setHyperlink(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setHasHyperlink(val);
	}
	
	public void setPageNumber(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setHasPageNumber(val);
	}
		
	public void setAbsoluteFontSize(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setIsAbsoluteFontSize(val);
	}
	
	public void setDrillDownHtml(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setIsIncludeDrillDownFile(val);
	}
	
	public void setNoMarginHtml(boolean val){
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setIsNoMargin(val);
	}

	/**
	 * Values other than IE and NETSCAPE are ignored, and no options object is created for them.
	 */
	public void setBrowser(int type) {
		if(type==this.IE || type==this.NETSCAPE){
			if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
			this.htmlParameter.setBrowserType(type);
		}
	}

	public void setHtmlResolution(int val) {
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setResolution(val);
	}

	public void setHtmlChartImageFormat(int val) {
		if(this.htmlParameter==null) this.htmlParameter = new HtmlParameter();
		this.htmlParameter.setExportImageType(val);
	}

	/**
	 * Stores p under PLAINTXT with no file name and raises that format's flag.
	 */
	public void setTextParameter(TextParameter p){
		this.setTextParameter(PLAINTXT,null,p);
	}
	
	/**
	 * Only TXTMAIL and PLAINTXT are accepted; any other format is ignored without raising a flag.
	 * p must not be null because Hashtable rejects null values, and the same holds for the shorter
	 * overloads that delegate here.
	 */
	public void setTextParameter(int _format,String fileName,TextParameter p){
		if(_format==this.TXTMAIL || _format == this.PLAINTXT){
			this.setMailFormat(_format,true);
			this.putFileName(_format,fileName);
			this.textParameters.put(Integer.toString(_format),p);			
		}
	}
	
	public void setTextParameter(String fileName, TextParameter p ){
		this.setTextParameter(this.PLAINTXT,fileName,p);
	}
	
	/**
	 * Example: after setTextParameter(TXTMAIL, null, p), getTextParameter(11) returns p.
	 * getTextParameter(PLAINTXT) returns the shared textParameter unless PLAINTXT was stored too.
	 */
	public TextParameter getTextParameter(int _format){
		TextParameter val = (TextParameter)this.textParameters.get(Integer.toString(_format));
		if(val == null) val = this.textParameter;
		return val;
	}

	/**
	 * Creates the shared text options on first use; they are also the fallback of
	 * getTextParameter.
	 */
	public void setForWindows(boolean forWin) {
		if(this.textParameter==null) 
			this.textParameter = new TextParameter();
		this.textParameter.setForWinExport(forWin);
	}
	
	public void setCharWidth(int val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setUDCHWidth(val);
	}
	
	public void setCharHeight(int val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setUDCHHeight(val);
	}
	
	public void setResolution(int val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setResolution(val);
	}
	
	public void setCompressText(boolean val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setCompress(val);
	}
	
	public void setRepeatText(boolean val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setRepeat(val);
	}
	
	public void setQuoteMark(boolean val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setUseQuoteMark(val);
	}
	
	public void setKeepHeadFoot(boolean val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setHasHeadFoot(val);
	}
	
	public void setDelimiter(char val){
		if(this.textParameter==null) this.textParameter = new TextParameter();
		this.textParameter.setDelimiter(val);
	}
//	3:	
	public void setPDFParameters(PDFParameter p){
		// Raises the PDF flag and replaces the current PDF options, discarding any set earlier
		// through setToc or similar. Passing null clears them, and the next single-option setter
		// then starts from a fresh PDFParameter.
		this.setMailFormat(this.PDFFILE, true);
		this.pdfParameter = p;		
	}

	public void setPDFParameters(String fileName, PDFParameter p ){		
		this.setPDFParameters(p);
		this.putFileName(this.PDFFILE,fileName);
	}
	
	public PDFParameter getPDFParameters(){
		return this.pdfParameter;
	}
	
	/**
	 * The single-option PDF setters create the options on demand and never raise the PDF flag by
	 * themselves.
	 */
	public void setPdfPassword(String password) {
		if(this.pdfParameter==null)
			this.pdfParameter = new PDFParameter();
		this.pdfParameter.setPassword(password);
	}

	public void setToc(boolean val){
		if(this.pdfParameter==null)
			this.pdfParameter = new PDFParameter();
		this.pdfParameter.setToc(val);
	}
	
	public void setDrill(boolean val){
		if(this.pdfParameter==null)
			this.pdfParameter = new PDFParameter();
		this.pdfParameter.setDrill(val);
	}
	
	public void setNoMarginPDF(boolean val){
		if(this.pdfParameter==null) this.pdfParameter = new PDFParameter();
		this.pdfParameter.setNoMargin(val);
	}
	
	public void setPrintModePDF(boolean val){
		if(this.pdfParameter==null) this.pdfParameter = new PDFParameter();
		this.pdfParameter.setIsSimPrintMode(val);
	}
	
	public void setTransparentImage(boolean val){
		if(this.pdfParameter==null) this.pdfParameter = new PDFParameter();
		this.pdfParameter.setTransparent(val);
	}
	
	public void setCompressImage(int val){
		if(this.pdfParameter==null) this.pdfParameter = new PDFParameter();
		this.pdfParameter.setImageCompressRatio(val);
	}

//  6:	
	public void setPSParameter(PSParameter p){
		// Follows setPDFParameters: raises the format flag and replaces the stored object, null
		// included.
		this.setMailFormat(this.PSFILE, true);
		this.psParameter = p;		
	}

	public void setPSParameter(String fileName, PSParameter p ){		
		this.setPSParameter(p);
		this.putFileName(this.PSFILE,fileName);
	}
	
	public PSParameter getPSParameter(){
		return this.psParameter;
	}

	public void setNoMarginPS(boolean val){
		if(this.psParameter==null) this.psParameter = new PSParameter();
		this.psParameter.setNoMargin(val);
	}
	
//  8:	
	public void setRtfParameter(RtfParameter p){
		// Follows setPDFParameters: raises the RTF flag and replaces the stored object.
		this.setMailFormat(this.RTFFILE, true);
		this.rtfParameter = p;		
	}

	public void setRtfParameter(String fileName, RtfParameter p ){		
		this.setRtfParameter(p);
		this.putFileName(this.RTFFILE,fileName);
	}
	
	public RtfParameter getRtfParameter(){
		return this.rtfParameter;
	}
	
	public void setNoMarginRTF(boolean val){
		if(this.rtfParameter == null)
			this.rtfParameter = new RtfParameter();
		this.rtfParameter.setNoMargin(val);
	}

//  9:	
	public void setXmlParameter(XmlParameter p){
		// Follows setPDFParameters: raises the XML flag and replaces the stored object.
		this.setMailFormat(this.XMLFILE, true);
		this.xmlParameter = p;		
	}

	public void setXmlParameter(String fileName, XmlParameter p ){		
		this.setXmlParameter(p);
		this.putFileName(this.XMLFILE,fileName);
	}
	
	public XmlParameter getXmlParameter(){
		return this.xmlParameter;
	}
	
	
	public void setOnlyDataXML(boolean val){
		if(this.xmlParameter==null) this.xmlParameter = new XmlParameter();
		this.xmlParameter.setOnlyData(val);
	}
	
	/**
	 * Null or blank names are rejected with false and leave xmlParameter untouched; it is not even
	 * created.
	 */
	public boolean setXSDFile(String csdFile){
		if(csdFile == null || csdFile.trim().length()<=0) return false;
		if(this.xmlParameter == null) this.xmlParameter = new XmlParameter();
		this.xmlParameter.setSchemaFile(csdFile);
		return true;
	}

//  7:
	public void setExcelParameter(ExcelParameter p){
		// Raising the XLSFILE flag does not change precision, since getPrecise always answers
		// PRECISION_ANY for it.
		this.setMailFormat(this.XLSFILE, true);
		this.excelParameter = p;
	}
	
	public void setExcelParameter(String fileName, ExcelParameter p){
		this.setExcelParameter(p);
		this.putFileName(this.XLSFILE, fileName);
	}
	
	
	public ExcelParameter getExcelParameter(){
		return this.excelParameter;
	}

	public void setIsBiff8(boolean val) {
		if(this.excelParameter == null) this.excelParameter = new ExcelParameter();
		this.excelParameter.setBiff8(val);
	}

	public void setWordWrap(int val){
		if(this.excelParameter == null) this.excelParameter = new ExcelParameter();
		this.excelParameter.setWordWrapType(val);
	}

	public void setExcelParam(int val) {
		if(this.excelParameter == null) this.excelParameter = new ExcelParameter();
		this.excelParameter.setParam(val);
	}
	  
	public void setEncoding(String enc) {
		this.encoding = enc;
	}
	public String getEncoding() {
		return this.encoding;
	}
	
	public void setFolder(String folder) {
		this.folder = folder;
	}
	public String getFolder() {
		return this.folder;
	}
	public void setFilename(String name) {
		this.name = name;
	}
	public String getFilename() {
		return this.name;
	}
	public void setFilenameFmt(String namefmt) {
		this.nameFmt = namefmt;
	}
	public String getFilenameFmt() {
		return this.nameFmt;
	}
	public void setLimitSize(long size) {
		this.maxSize = size;
	}
	public long getLimitSize() {
		return this.maxSize;
	}
	public void setURL(String url) {
		this.url = url;
	}
	public String getURL() {
		return this.url;
	}
	public void setSendNotice(boolean flag){
		this.bSendNotice = flag;
	}
	public boolean isSendNotice() {
		return this.bSendNotice;
	}
	
	/**
	 * Starts as true.
	 */
	public void setSentMail(boolean val){
		this.isMailSend = val;
	}
	
	public boolean isSentMail(){
		return this.isMailSend;
	}

	/**
	 * Drops only the extra attachment list; every other setting is kept.
	 */
	public void clear(){
		this.others = null;
	}
	
	/**
	 * Builds a new instance field by field. The single options objects go through their own copy()
	 * methods and the arrays are cloned, but the entries of htmlParameters and textParameters and
	 * the elements of others are the same objects as in this instance.
	 */
	public MailInformation copy(){
		MailInformation info = new MailInformation();
		info.mailFrom = this.mailFrom;
		info.mailTo   = this.mailTo;
		info.carbonCopy = this.carbonCopy;
		info.blindCarbonCopy = this.blindCarbonCopy;
		info.subject = this.subject;
		info.comments  = this.comments;
		info.archiveCompress = this.archiveCompress;
		if(this.htmlParameter != null)
			info.htmlParameter = this.htmlParameter.copy();
		java.util.Enumeration entry = this.htmlParameters.keys();
		while(entry.hasMoreElements()){
			Object key = entry.nextElement();
			info.htmlParameters.put(key,this.htmlParameters.get(key));
		}
		entry = this.textParameters.keys();
		while(entry.hasMoreElements()){
			Object key = entry.nextElement();
			info.textParameters.put(key,this.textParameters.get(key));
		}
		if(this.textParameter != null)
			info.textParameter = this.textParameter.copy();
		if(this.pdfParameter != null)
			info.pdfParameter = this.pdfParameter.copy();
		if(this.psParameter != null)
			info.psParameter = this.psParameter.copy();
		if(this.rtfParameter != null)
			info.rtfParameter = this.rtfParameter.copy();
		if(this.xmlParameter != null)
			info.xmlParameter = this.xmlParameter.copy();
		if(this.excelParameter != null)
			info.excelParameter = this.excelParameter.copy();
		// Cloning keeps later setMailFormat, setPrecise or file-name calls on either instance from
		// affecting the other.
		info.formats = this.formats.clone();
		info.precises = this.precises.clone();
		info.fileNames = this.fileNames.clone();
		info.fileNamesFmt = this.fileNamesFmt.clone();
		info.encoding = this.encoding;
		info.rstAsCompressed = this.rstAsCompressed;
		info.maxSize = this.maxSize;
		info.folder = this.folder;
		info.name = this.name;
		info.url = this.url;
		info.bSendNotice = this.bSendNotice;
		info.isMailSend = this.isMailSend;
		// Cloned so that the copy holds its own array, although the strings inside it are shared.
		if(this.mailAuthencatorMessage != null)
			info.mailAuthencatorMessage = this.mailAuthencatorMessage.clone();
		info.isAuthencator = this.isAuthencator;
		if(this.others!=null)
			info.others = (java.util.Vector)this.others.clone();
		info.nameFmt = this.nameFmt;
		return info;
	}
}
