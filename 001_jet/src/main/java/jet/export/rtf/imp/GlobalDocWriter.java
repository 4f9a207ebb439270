/*
 * Builds the document-wide prologue of an RTF file: the header with its code page, the font table,
 * the color table, an optional info group, and optional header and footer groups. Other writers
 * get font and color indices from getFontId and getColorIndex, which register each new name or
 * color once and append its table entry. They also draw shape ids, sids, z-orders and shape lids
 * from counters held here. write sends everything to the stream in RTF order and drops the header
 * and font buffers, so every new font must be registered before write, and write is called once.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import jet.export.rtf.api.GlobalDoc;
import jet.util.FontSets;

public class GlobalDocWriter extends WriteTool implements GlobalDoc {
	/**
	 * Shape ids from getNewShapeId start at 1026 and sids from getNextSid start at 5580121;
	 * reserZorder resets neither.
	 */
	private long shapeIdCounter = 1026;
	private StringBuffer rtfBuffer;
	private StringBuffer fontTable;
	private StringBuffer colorTable;
	private Hashtable fontIdMap;
	private Hashtable colorIndexMap;
	private StringBuffer infoBuffer;
	/**
	 * These three counters start at 0, are post-incremented by their getters and are reset
	 * together by reserZorder.
	 */
	private int zorderCounter=0;
	private int headZorderCounter=0;
	private int shapeLidCounter=0;
	
	/**
	 * Maps a Java charset name to the code page suffix placed after \ansi; several charsets share
	 * a suffix, for example GBK and GB2312 both map to cpg936.
	 */
	private static String[][] codePageMap ={
			{"Big5","cpg950"},
			{"Cp037","cpg37"},
			{"Cp1006","cpg1006"},
			{"Cp1025","cpg1025"},
			{"Cp1026","cpg1026"},
			{"Cp1046","cpg1046"},
			{"Cp1097","cpg1097"},
			{"Cp1098","cpg1098"},
			{"Cp1112","cpg1112"},
			{"Cp1122","cpg1122"},
			{"Cp1123","cpg1123"},
			{"Cp1124","cpg1124"},
			{"Cp1250","cpg1250"},
			{"Cp1251","cpg1251"},
			{"Cp1252","cpg1252"},
			{"Cp1253","cpg1253"},
			{"Cp1254","cpg1254"},
			{"Cp1255","cpg1255"},
			{"Cp1256","cpg1256"},
			{"Cp1257","cpg1257"},
			{"Cp1258","cpg1258"},
			{"Cp1381","cpg1381"},
			{"Cp1383","cpg1383"},
			{"Cp273","cpg273"},
			{"Cp277","cpg277"},
			{"Cp278","cpg278"},
			{"Cp280","cpg280"},
			{"Cp284","cpg284"},
			{"Cp285","cpg285"},
			{"Cp297","cpg297"},
			{"Cp33722","cpg33722"},
			{"Cp420","cpg420"},
			{"Cp424","cpg424"},
			{"Cp437","cpg437"},
			{"Cp500","cpg500"},
			{"Cp737","cpg737"},
			{"Cp775","cpg775"},
			{"Cp838","cpg838"},
			{"Cp850","cpg850"},
			{"Cp852","cpg852"},
			{"Cp855","cpg855"},
			{"Cp857","cpg857"},
			{"Cp860","cpg860"},
			{"Cp861","cpg861"},
			{"Cp862","cpg862"},
			{"Cp863","cpg863"},
			{"Cp864","cpg864"},
			{"Cp865","cpg865"},
			{"Cp866","cpg866"},
			{"Cp868","cpg868"},
			{"Cp869","cpg869"},
			{"Cp870","cpg870"},
			{"Cp871","cpg871"},
			{"Cp874","cpg874"},
			{"Cp875","cpg875"},
			{"Cp918","cpg918"},
			{"Cp921","cpg921"},
			{"Cp922","cpg922"},
			{"Cp930","cpg930"},
			{"Cp933","cpg933"},
			{"Cp935","cpg935"},
			{"Cp937","cpg937"},
			{"Cp939","cpg939"},
			{"Cp942","cpg942"},
			{"Cp948","cpg948"},
			{"Cp949","cpg949"},
			{"Cp950","cpg950"},
			{"Cp964","cpg964"},
			{"Cp970","cpg970"},
			{"EUC_CN","cpg936"},
			{"EUC_JP","cpg932"},
			{"EUC_KR","cpg933"},
			{"EUC_TW","cpg950"},
			{"GBK","cpg936"},
			{"GB2312","cpg936"},
			{"ISO2022CN","cpg936"},
			{"ISO2022CN_CNS","cpg950"},
			{"ISO2022CN_GB","cpg936"},
			{"ISO2022JP","cpg932"},
			{"ISO2022KR","cpg933"},
			{"JIS0201","cpg932"},
			{"JIS0208","cpg932"},
			{"JIS0212","cpg932"},
			{"KOI8_R","cpg933"},
			{"MS874","cpg874"},
			{"SJIS","cpg932"}
			};
	 /**
	  * Linear case-insensitive search; a null or unlisted name falls back to cpg1252, and "gbk"
	  * returns "cpg936".
	  */
	 private String lookupCodePage(String charsetName){
		 for(int i=0;i<codePageMap.length;i++){
			if( codePageMap[i][0].equalsIgnoreCase(charsetName))
				return codePageMap[i][1]; 
		 }
		 return "cpg1252";
	 }

	/**
	 * Each flag lets only the first non-blank value through, so later calls to setAuthor or
	 * setCompany are ignored.
	 */
	private boolean authorAllowed = true;
	private boolean companyAllowed = true;

	void setAuthor(String author) {
		if (!authorAllowed || author == null || author.trim().length() == 0)
			return;
		append();
		authorAllowed = false;
		infoBuffer.append("{\\author ").append(prepareText(author)).append("}");
	}
	void setCompany(String company) {
		if (!companyAllowed || company == null || company.trim().length() == 0)
			return;
		append();
		companyAllowed = false;
		infoBuffer.append("{\\*\\company ").append(prepareText(company)).append("}");
	}
	/**
	 * Opens the info group only on first use, so the group exists only if an author or a company
	 * was set; write closes it.
	 */
	private void append() {
		if (infoBuffer == null) {
			this.infoBuffer = new StringBuffer();
			this.infoBuffer.append("{\\info");
		}
	}

	GlobalDocWriter(String charsetName) {
		rtfBuffer = new StringBuffer();
		// Together with the \ansi appended next, an unknown charset yields
		// {\rtf1\ansi\ansicpg1252.
		String ansiCodePage = "\\ansi" + lookupCodePage(charsetName);
		rtfBuffer.append("{\\rtf1").append("\\ansi");

		rtfBuffer.append(ansiCodePage);
		if(ansiCodePage.endsWith("cpg936"))
				rtfBuffer.append("\\uc2 ");
		else
			rtfBuffer.append("\\uc1 ");
		
		rtfBuffer.append("\\deff0\\deflang1033\\deflangfe1033");
		// Font 0 is pre-registered as Times New Roman both here and in fontIdMap, so new fonts are
		// numbered from 1.
		fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
		// The leading semicolon makes color index 0 an empty default entry, which is why
		// getColorIndex numbers colors from 1.
		colorTable = new StringBuffer("{\\colortbl;");
		fontIdMap = new Hashtable();
		fontIdMap.put("Times New Roman", new Integer(0));
		colorIndexMap = new Hashtable();
	}

	@Override
	public long getNewShapeId() {
		return shapeIdCounter++;
	}

	private long sidCounter = 5580121;
	@Override
	public long getNextSid() {
		return sidCounter++;
	}
	private int fontCount = 0;
	/**
	 * Static and shared by every instance: getFontId adds each name it newly resolves, so a
	 * resolution made by one document is reused by later ones.
	 */
	static final Hashtable fontNameMap = new Hashtable();
	static {
		fontNameMap.put("Default", "Arial");
		fontNameMap.put("Dialog", "Arial");
		fontNameMap.put("ArialMT", "Arial");
		fontNameMap.put("ArialNarrow", "Arial Narrow");
		
		fontNameMap.put("Helvetica", "Microsoft Sans Serif");
		fontNameMap.put("SansSerif", "Microsoft Sans Serif");

		fontNameMap.put("Serif", "Times New Roman");
		fontNameMap.put("Monospaced", "Courier New");
		fontNameMap.put("TimesRoman", "Times New Roman");
		fontNameMap.put("DialogInput", "Courier New");
		fontNameMap.put("ZapfDingbats", "WingDings");
		fontNameMap.put("ComicSansMS", "Comic Sans MS");

		fontNameMap.put("Arial", "Arial");
		fontNameMap.put("Arial Narrow", "Arial Narrow");
		fontNameMap.put("Microsoft Sans Serif", "Microsoft Sans Serif");
		fontNameMap.put("Times New Roman", "Times New Roman");
		fontNameMap.put("Courier New", "Courier New");
		fontNameMap.put("WingDings", "WingDings");
		fontNameMap.put("Comic Sans MS", "Comic Sans MS");
	}
	@Override
	public int getFontId(String fontName) {
		String mappedFontName = (String)fontNameMap.get(fontName);
		if (mappedFontName == null  || mappedFontName.length()== 0) {
			// A name that is unmapped or mapped to an empty string is resolved through FontSets to
			// its name in the default locale, then cached.
			mappedFontName = FontSets.getFont(fontName, Font.PLAIN, 16).getFontName(Locale.getDefault());
			fontNameMap.put(fontName, mappedFontName);
		}
		// The first time a mapped name appears it gets the next id and a table entry:
		// getFontId("Dialog") maps to Arial and returns 1, while getFontId("Serif") returns the
		// preset 0.
		if (fontIdMap.get(mappedFontName) == null) {
			fontCount += 1;
			fontIdMap.put(mappedFontName, new Integer(fontCount));
			fontTable.append("{\\f").append(fontCount).append("\\froman")
				.append("\\charset0")
				.append("\\fprq1 ")
				.append(mappedFontName).append(";}");
			return fontCount;
		} else {
			return ((Integer) fontIdMap.get(mappedFontName)).intValue();
		}
	}
	/**
	 * Writes the parts in order, using the platform default charset. Nulling rtfBuffer and
	 * fontTable makes a second write, or registering a new font afterward, fail. The opening
	 * {\rtf1 group is left open.
	 */
	void write(BufferedOutputStream bo) throws IOException {
		bo.write(rtfBuffer.toString().getBytes());
		rtfBuffer = null;
		writeNewline(bo);
		fontTable.append("}\n");
		bo.write(fontTable.toString().getBytes());
		fontTable = null;

		colorTable.append("}\n");
		bo.write(colorTable.toString().getBytes());

		if (infoBuffer != null) {
			this.infoBuffer.append("}");
			bo.write(this.infoBuffer.toString().getBytes());
			writeNewline(bo);
			this.infoBuffer = null;
		}
		if (headerText != null) {

			bo.write(headerText.getBytes());
			headerText = null;
			writeNewline(bo);
		}
		if (footerText != null) {
			
			bo.write(footerText.getBytes());
			footerText = null;
			writeNewline(bo);
		}
	}
	private static byte[] newlineBytes=null;
	static{
		newlineBytes ="\n".getBytes();
	}
	private void writeNewline(BufferedOutputStream bo) throws IOException {
		bo.write(newlineBytes);
	}

	private String headerText = null;
	private String footerText = null;

	private int colorCount = 0;
	
	@Override
	public int getColorIndex(Color color) {
		if (color == null)
			return -1;
		// Colors are keyed by Color equality. A new color appends \red, \green and \blue with the
		// next index, so the first color gets 1 and a repeat returns its stored index.
		if (colorIndexMap.get(color) == null) {
			colorCount += 1;
			colorIndexMap.put(color, new Integer(colorCount));
			colorTable.append("\\red").append(color.getRed())
				.append("\\green").append(color.getGreen())
				.append("\\blue").append(color.getBlue())
				.append(";");
			return colorCount;
		} else {
			return ((Integer)colorIndexMap.get(color)).intValue();
		}
	}

	/**
	 * Null or blank input keeps any earlier header; otherwise the new header replaces it.
	 * setFooterText follows the same rules.
	 */
	void setHeaderText(String header) {
		if (header == null || header.trim().length() == 0)
			return;
		// The text follows \pard\ directly, so it has to begin with a control word name without a
		// backslash of its own, and it is not passed through prepareText.
		StringBuffer buf = new StringBuffer("{\\header " + "\\pard\\");
		buf.append(header).append("}");
		headerText = buf.toString();
		buf = null;
	}
	void setFooterText(String footer) {
		if (footer == null || footer.trim().length() == 0)
			return;
		StringBuffer buf = new StringBuffer("{\\footer " + "\\pard\\");
		buf.append(footer).append("}");
		footerText = buf.toString();
		buf = null;
	}
	@Override
	public int getZorder() {
		
		return zorderCounter ++;
	}
	@Override
	public void reserZorder() {
		zorderCounter=0;
		headZorderCounter=0;
		shapeLidCounter=0;
	}
	@Override
	public int getHeadZorder() {
		return this.headZorderCounter++;
	}
	@Override
	public int getShapeLid() {
		return this.shapeLidCounter++;
	}
	
}
