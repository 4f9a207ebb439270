/*
 * A hyperlink result in a report writes itself as HTML, either as an image with a clickable image
 * map or as underlined text spans placed at fixed positions, wrapped in an anchor. Every value
 * (URL, target, displayValue, font, colours, alignment) is read fresh through getPropertyByName.
 * For text, toHTML calls linesHtml, which calls getLines. getLines lays out the text with
 * currentFont, computeLinePositions gives each line an offset and may pad justified lines, and
 * createLineInfos pairs each line with its offset. URLs pass through encodeParamUrls and then
 * htmlText before they go into attributes.
 */
package jet.udos;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetImgProperty;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;

/**
 * Implements HtmlGeneratable so that the result writes its own markup; the link accessors return
 * one-element arrays because the whole result is a single link.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {

	/**
	 * Set through setClass; toHTML writes it as the anchor's class attribute only when it is
	 * non-empty.
	 */
	String styleClass;

	/**
	 * The fontFamilyCache initializer has run by this point, so the map exists; seeding it lets
	 * cssFontFamily answer for the built-in faces without loading a font.
	 */
	public JHyperLinkRslt() {
		// CSS font families of the built-in faces
		fontFamilyCache.put("Default", "Arial");
		fontFamilyCache.put("Dialog", "Arial");
		fontFamilyCache.put("SansSerif", "Arial");
		fontFamilyCache.put("Serif", "'Times New Roman'");
		fontFamilyCache.put("Helvetica", "sansserif");
		fontFamilyCache.put("TimesRoman", "serif");
		fontFamilyCache.put("Courier", "'Courier New'");
		fontFamilyCache.put("DialogInput", "'Courier New'");
		fontFamilyCache.put("ZapfDingbats", "WingDings");
	}

	/**
	 * Returns an empty string rather than an empty array when the property holds null, so callers
	 * always get exactly one entry.
	 */
	public String[] getAccesskeys() {
		Object obj = getPropertyByName("ExternalAccessKey").getObject();
		
		if (obj != null) {
			return new String[]{(String) obj};
		}
		else {
			return new String[]{""};
		}
	}

	/**
	 * The rectangle from getBounds keeps its size and loses its offset, so the area is relative to
	 * the result itself; bounds (120,40,80,20) become (0,0,80,20).
	 */
	public Rectangle[] getHyperLinkAreas() {
		Rectangle rect = getBounds();
		// reset to relative position
        rect.x = 0;
        rect.y = 0;
		return new Rectangle[]{rect};
	}

	public String[] getHreflangs() {
		Object obj = getPropertyByName("HrefLang").getObject();
		
		if (obj != null) {
			return new String[]{(String) obj};
		}
		else {
			return new String[]{""};
		}
	}

	public String[] getHyperLinks() {
	    String url = encodeParamUrls((String)getPropertyByName("URL").getObject());
		return new String[]{url};
	}
	
	public void setClass(String style) {
		styleClass = style;
	}
	
	private String toFileUrl(String url) {
		String fileName = "file:///";
		if (!url.regionMatches(true, 0, fileName, 0, fileName.length())) {
			return fileName.concat(url);
		}
		else {
			return url;
		}
	}
    
	/*
	 * Percent-encodes the values of the jrs.param$ parameters in the url,
	 * using the encoding returned by the system properties.
	 */
	String encodeParamUrls(String url){
		// Group 1 is the value after the first '=' that follows "jrs.param$", taken lazily up to
		// the first '&' not preceded by a backslash, so "\&" stays inside a value.
		String pattern = "jrs\\.param\\$.*?=(.*?)(?<!\\\\)&";
		String target = url + "&";
		Pattern outer = null;
		Pattern inner = null;
		String realPattern = null; 
		Matcher mat = Pattern.compile(pattern).matcher(target);
		StringBuffer buff = new StringBuffer();
		int startPos =0;
		int left = 0;
		
		// mat works on the original string, while target shrinks as each value is cut off; left
		// counts the characters already consumed, so start(1) minus left is the value's index in
		// target. For "a?jrs.param$x=é", pos is 14, buff gets "a?jrs.param$x=%c3%a9" under UTF-8,
		// and target becomes "&".
		while(mat.find()){
			String group = mat.group(1);
			// Escaped ampersands and doubled backslashes are unescaped before encoding, so "a\&b"
			// is encoded as the three characters "a&b".
			String newGroup = group.replaceAll("\\\\&", "&").replaceAll("\\\\\\\\", "\\\\");
		
			newGroup = encoding(newGroup);
			int pos = mat.start(1) - left;
			// A value that starts at the very beginning of the remaining text is left as it is,
			// and left is not advanced.
			if(pos == 0) continue;
			
			int groupLength = group.length();
			
			buff.append(target.substring(0, pos));
			buff.append(newGroup);
			// The remaining text starts at the '&' that ended the value just replaced.
			target = target.substring(pos+groupLength);
			left += pos + groupLength;
		}
		
		buff.append(target);
		buff.deleteCharAt(buff.length()-1);
		return buff.toString();
	}
	
	/*
	 * Percent-encodes the bytes of src in the encoding set by
	 * jreport.url.encoding, file.encoding or else UTF-8.
	 */
	String encoding(String src){
		String ret = "";
		// jreport.url.encoding takes priority, then file.encoding, and UTF-8 applies only when
		// neither property is set.
		String Encoding = "UTF-8";
		
		if(System.getProperty("jreport.url.encoding") != null){
			Encoding = System.getProperty("jreport.url.encoding");
		}
		else if(System.getProperty("file.encoding") != null){
			Encoding = System.getProperty("file.encoding");
		}
		
		
		byte[] bytes = null;
		
		try {
			bytes = src.getBytes(Encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Masking with 0xFF turns signed bytes into 0 to 255 before the hex conversion, so byte
		// 0xC3 becomes "%c3" and not a negative value; every byte is encoded, including ASCII
		// letters.
		for(int i=0;i<bytes.length;++i){
			ret += "%" + Integer.toHexString(bytes[i] & 0xFF);
		}
		
		if(JRLog.isTrace(4)) {
			JRLog.trace(4,"Debug Info ************  Local Encoding = "+ Encoding +", src= " + src + ",  ret= " + ret);
		}
		
		return ret;
	}
	
	/**
	 * Letters, digits and underscore pass through; each other char below 0x100 becomes %hh (with a
	 * leading zero below 0x10), and higher chars become %uhhhh. A space gives "%20", 'é' gives
	 * "%e9" and '€' gives "%u20ac". A null input returns null.
	 */
	public static String escape(String src) {  
	    int i;   
	    char j;   
	    if (src == null) return src;
	    StringBuffer tmp = new StringBuffer();   
	    
	    int len = src.length();
	    for (i = 0; i < len; i++)   
	    {   
	    	j = src.charAt(i);  
	    	if ( (j > 0x2f && j < 0x3a) || (j > 0x40 && j < 0x5b) || (j > 0x60 && j < 0x7b) || j == 0x5f  )   
	    	{
	    		tmp.append(j);   
	    	}
	    	else if (j < 0x10)   
	    	{
	    	    tmp.append("%0");   
	    	    tmp.append(Integer.toString(j,16));   
	    	}   
	    	else if (j >= 0x10 && j < 0x100)   
	    	{
	    	    tmp.append('%');   
	    	    tmp.append(Integer.toString(j,16));   
	    	}   
	    	else if (j >0xff && j < 0x1000)   
	    	{
	    	    tmp.append("%u0");   
	    	    tmp.append(Integer.toString(j,16));   
	    	}   
	    	else if (j >0xfff && j < 0x10000)   
	    	{
	    	    tmp.append("%u");   
	    	    tmp.append(Integer.toString(j,16));   
	    	}   
	    }    
	    return tmp.toString();   
	}
	
	/**
	 * There are two paths. The image path runs when displayImage is set and "original" is true;
	 * the text path runs when displayImage is null. An image without "original", or one with an
	 * empty local path, yields null. EnableHyperlinkOnHTML must hold a non-null Boolean.
	 */
	public String toHTML() {
		Image img = (Image) getPropertyByName("displayImage").getObject();
		boolean hyperlinkOnHTML = ((Boolean) this.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		// Pixel sizes are used both for the img attributes and for the image-map coordinates.
		int width = Unit.convertUnitToPixel(getWidth());
        int height = Unit.convertUnitToPixel(getHeight());
		if(img != null && ((Boolean)getPropertyByName("original").getObject()).booleanValue()){
			String src = ((JetImgProperty)getPropertyByName("displayImage")).getLocalPath();
			String alt = htmlText(getTemplate().getAlt(this));
			if(src != null && src.length() > 0) {
				StringBuffer buff = new StringBuffer(128);
				//file Url
				src = toFileUrl(src);
				src = src.replace('\\', '/');
				buff
                .append("<img width=")
                .append(width)
                .append(" height=")
                .append(height)
				.append(" border=0")
				.append(" src=\"")
				.append(src)
				.append("\" alt=\"")
				.append(alt)
				.append("\"");
				// hyperlink on HTML image
				String href = (String)getPropertyByName("URL").getObject();
				if(hyperlinkOnHTML && href != null && href.length() > 0){
					String mapName = src.substring(0,src.lastIndexOf("."));
					mapName += "_map\"";
					buff.append(" usemap=\"#").append(mapName).append('>');
					buff.append("\n<map name=\"").append(mapName).append('>');
					href = htmlText(encodeParamUrls(href));
					// The single rect area covers the whole image, so a 100x40 image gets coords
					// "0,0,99,39"; the target value gets a leading underscore, so "blank" becomes
					// "_blank".
					buff.append("<area href=\"").append(href).append("\" alt=\"").append(alt)
					.append("\" shape=\"rect\" coords=\"")
					.append(0).append(',')
					.append(0).append(',')
					.append(width - 1).append(',')
					.append(height - 1)
					.append("\" target=\"_").append(htmlText((String)getPropertyByName("target").getObject())).append("\">");
					buff.append("</map>");
				}else{
					buff.append('>');
				}
				
				// When the URL is only whitespace, the empty href attribute in the output is
				// replaced by the reload text.
				return href != null && href.matches("^\\s*$") ? buff.toString().replaceAll("href\\s*=\\s*\"\\s*\"", "javascript:  window.location.reload()") : buff.toString();
			}
		}else if(img == null){
			String target = (String)getPropertyByName("target").getObject();
			
			String text = (String)getPropertyByName("displayValue").getObject();
			text = text == null ? "" : text;
			
			String href = (String)getPropertyByName("URL").getObject();
			// A missing URL becomes "#", so the later checks never see null.
			href = href == null ? "#" : href;
			
			Color foreground = (Color)getPropertyByName("foreground").getObject();
			
			StringBuffer buff = new StringBuffer(64);
			
			if(hyperlinkOnHTML){
				
				// The quote choice depends on the raw URL; when it contains a double quote, every
				// attribute of the anchor is delimited with single quotes.
				boolean isSingleQuot = href.indexOf('"') != -1;
				
				href = htmlText(encodeParamUrls(href));

				buff
				.append("<a href=").append(isSingleQuot? '\'' : '"')
				.append(href).append(isSingleQuot ? '\'' : '"');

				if(styleClass != null && styleClass.length() > 0){
					buff.append(" class=").append(isSingleQuot? '\'' : '"').append(htmlText(styleClass))
					.append(isSingleQuot ? '\'' : '"');
				}
				
				String udoExAccessKey = (String)getPropertyByName("ExternalAccessKey").getObject();
				if(udoExAccessKey != null && udoExAccessKey.length() > 0){
					buff.append(" accesskey=").append(isSingleQuot? '\'' : '"').append(htmlText(udoExAccessKey))
					.append(isSingleQuot ? '\'' : '"');
				}

				String udoHrefLang =  (String)getPropertyByName("HrefLang").getObject();
				if(udoHrefLang != null && udoHrefLang.length() > 0){
					buff.append(" hreflang=").append(isSingleQuot? '\'' : '"').append(htmlText(udoHrefLang))
						.append(isSingleQuot ? '\'' : '"');
				}
				
				if(target != null && target.length() > 0){
					// The target's own quoting is decided from the target text alone.
					isSingleQuot = target.indexOf('"') != -1;
					buff.append(" target=").append(isSingleQuot? '\'' : '"').append('_').append(htmlText(target)).append(isSingleQuot ? '\'' : '"');
				}

				buff.append(" style=\"position:absolute;cursor:pointer;width:"+width+"px;height:"+height+"px;");
				
				if(foreground != null){
					// Setting the alpha byte to FF always gives eight hex digits, so substring(2)
					// leaves just the RGB part; red (255,0,0) becomes "ff0000".
					buff.append("color:#").append(Integer.toHexString(foreground.getRGB() | 0xFF000000).substring(2)).append(";");
				}

				// Bold and italic are added here only when the font face itself carries a true
				// type style.
				String fontSytle = getFontStyleCss();
				if(fontSytle!=null){
					buff.append(fontSytle);
				}
				buff.append("\""); 
				buff.append('>');
			}
			
			// The positioned lines are always written; they are wrapped in the anchor only when
			// hyperlinks are enabled on HTML.
			buff.append(linesHtml());
			
			if(hyperlinkOnHTML){
				buff.append("</a>");
			}
			// A whitespace-only URL drops the empty href attribute entirely on the text path.
			return href.matches("^\\s*$") ? buff.toString().replaceAll("href\\s*=\\s*\"\\s*\"", "") : buff.toString();
		}
		return null;
	}
	/*
	 * Replaces the characters that HTML reserves by their entities.
	 */
	private static String htmlText(String s) {
		if (s == null) return s;
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
	/*
	 * CSS font style of a true type font face, or null if the face carries none.
	 */
	private String getFontStyleCss(){
		String temp = null;
		String STYLE_HEADER = "font-weight:bold;"; //$NON-NLS-1$
		String STYLE_ITALIC = "font-style:italic;"; //$NON-NLS-1$

		
		String fontName = (String)getPropertyByName("fontFace").getObject();
		int style = fontStyleFromFace(fontName);
		if(style!=NO_STYLE){
			if((style&1)==1){
				temp = STYLE_HEADER;
			}

			if((style&2)==2){
				temp = temp == null ? STYLE_ITALIC : temp + STYLE_ITALIC;
			}
		}
		
		return temp;
	}
	
	/**
	 * Only faces that start with "*" have a true type style; all others return -1, the same value
	 * as NO_STYLE.
	 */
	private int fontStyleFromFace(String face) {
		if (face.startsWith("*")){
			return FontSets.getTrueTypeFontStyle(face);
		}

		return -1;
	}
	
	/**
	 * A non-null colour gets a '#' prefix with its alpha removed; null returns the hex of white
	 * without a '#'.
	 */
	String colorToHex(Color color) {
        if (color == null) {
            return Integer.toHexString(Color.WHITE.getRGB()).substring(2);
        } else {
            return '#' + Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
        }
    }
	
	final int NO_STYLE = -1;
	
	// CSS font family by font face
	final Hashtable fontFamilyCache = new Hashtable();
	
	/**
	 * On a miss or an empty entry, a plain 16-point font is loaded, and its English face name in
	 * single quotes is cached and returned.
	 */
	String cssFontFamily(String face) {
		String rld = (String)fontFamilyCache.get(face);
		if (rld == null || rld.length() == 0) {
			Font font = FontSets.getFont(face, Font.PLAIN, 16);
			String fontName = font.getFontName(Locale.ENGLISH);
			
			rld = "'"+fontName+"'";
			fontFamilyCache.put(face, rld);
		}
		return rld;
	}
	
	int trueTypeStyle(String face) {
		if (face.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(face);
		}

		return NO_STYLE;
	}
	
	String alignNames[] = new String[]{"left","center","right","justify"};
	
	/**
	 * Each declaration starts with a space and ends with ';', so the result can be appended to an
	 * existing style attribute.
	 */
	public String getStyle() {
		StringBuffer buff = new StringBuffer(64);
		Color val = (Color)getPropertyByName("background").getObject();
		if (val != null) {
			buff.append(" background-color:").append(colorToHex(val)).append(';');
		}
		
		val = (Color)getPropertyByName("foreground").getObject();
		if (val != null) {
			buff.append(" color:").append(colorToHex(val)).append(';');
		}
		
		String face = (String)getPropertyByName("fontFace").getObject();
		face = cssFontFamily(face);
		buff.append(" font-family:").append(face).append(';');

		// When no true type style applies, the flag comes from the fontBold and fontItalic
		// properties as Font.BOLD and Font.ITALIC bits.
		int flag = trueTypeStyle(face);
		if(flag == NO_STYLE){
			flag = 0x00 |
			(((Boolean)getPropertyByName("fontItalic").getObject()).booleanValue() ? Font.ITALIC : 0) |
			(((Boolean)getPropertyByName("fontBold").getObject()).booleanValue() ? Font.BOLD : 0);
		}
		
		if ((flag & Font.BOLD)  ==  Font.BOLD) { 
			buff.append(" font-weight:bold;");
		}
		
		if ((flag & Font.ITALIC)  ==  Font.ITALIC) {
			buff.append(" font-style:italic;");
		}

		int aval = ((Integer)getPropertyByName("alignment").getObject()).intValue();
		// Values below 10 cycle through left, center and right, and 10 or more mean justify: aval
		// 5 gives (4)%3=1, center; aval 9 gives right; aval 11 gives justify. Left (0) writes no
		// text-align.
		int ialign = aval < 10 ? (aval - 1) % 3 : 3;
		if(ialign > 0){//dynamic alignment is defined as FULLJUSTIFY.
			buff.append(" text-align:").append(alignNames[ialign]).append(';');
			if(ialign == 3){//prevent words to line up (where exportd html)
				buff.append("\n\twhite-space:nowrap;");
			}
		}
		
		// The HtmlStyle text is appended trimmed and unescaped, after the generated declarations.
		String htmlStyle = (String)getPropertyByName("HtmlStyle").getObject();
		if(htmlStyle != null && htmlStyle.trim().length() != 0)
			buff.append(" ").append(htmlStyle.trim());
		return buff.toString();
	}
	
	public Object clone() {
		// Building a fresh instance runs the constructor, so the clone has its own seeded font
		// family map.
		return dup(new JHyperLinkRslt());
	}
	/**
	 * Computed once by getLineBreakPos and then returned as is on later calls.
	 */
	private int[][] lineBreaks;
	/**
	 * @return Returns the lineBreaks.
	 */
	public int[][] getLineBreakPos() {
		// Each row is {start offset, length}; lines "ab " and "cd" give {{0,3},{3,2}}. If
		// lineBreaker returns no lines, the field stays null and the work is repeated on the next
		// call.
		if (lineBreaks == null) {
			Vector lines = Painter.lineBreaker((String)getPropertyByName("displayValue").getObject(), 
			    Unit.convertUnitToPixel(getTemplate().getWidth(this)),
			    FontSets.getFont(
					(String)getPropertyByName("fontFace").getObject(), 
					0x00 |
					(((Boolean)getPropertyByName("fontBold").getObject()).booleanValue() ? Font.BOLD : 0) |
					(((Boolean)getPropertyByName("fontItalic").getObject()).booleanValue() ? Font.ITALIC : 0), 
					Unit.convertUnitToPixel(((Integer)getPropertyByName("fontSize").getObject()).intValue())));
			if (lines != null && lines.size() > 0) {
				int startPos = 0;
				lineBreaks = new int[lines.size()][2];
				for (int i = 0; i < lines.size(); i++) {
					String line = (String) lines.elementAt(i);
					lineBreaks[i][0] = startPos;
					lineBreaks[i][1] = line.length();
					startPos += line.length();
				}
			}
		}
		return lineBreaks;
	}
	private Font cachedFont;
	
	/**
	 * Always rebuilds the font from fontFace, fontBold, fontItalic and fontSize converted at
	 * getResolution(), and stores it in cachedFont, so each call picks up the current properties.
	 */
	private Font currentFont(){
		Font tmp = cachedFont;
		cachedFont = FontSets.getFont(
				(String)getPropertyByName(
						"fontFace").getObject(),
	            0x00
				| (((Boolean)getPropertyByName("fontBold").getObject())
						.booleanValue() ? Font.BOLD : 0)
				| (((Boolean)getPropertyByName("fontItalic").getObject())
						.booleanValue() ? Font.ITALIC : 0), 
				Unit.convertUnitToPixel(((Integer)getPropertyByName("fontSize").getObject()).intValue(), getResolution()));
		return cachedFont;
	}
	
	/**
	 * An outer span carries the tooltip and the underline, and each line is an absolutely
	 * positioned inner span at its pixel x and y.
	 */
	private String linesHtml() {
		boolean highQuality = getCommunicator().isHighPrecision();
		
		StringBuffer buff = new StringBuffer();
		
		String tooltips = (String)getPropertyByName("toolTipText").getObject();
		
		buff.append("<span title=\"").append((tooltips == null ? "" : htmlText(tooltips)) + "\"").append(" style=\" text-decoration:underline; position: absolute;  left: 0px;  top: 0px; ");
		
		buff.append("\"");
		
		buff.append('>');
		
		List lines = getLines();
	
		long leading = 0;
		
		for (int i = 0; i != lines.size(); ++i) {
			JHyperlinkLineInfo line = (JHyperlinkLineInfo) lines.get(i);
			
			double height = RenderGraphicsToolkit.getBounds(line.getLine(), currentFont(), highQuality).getHeight();
			long lineleading = Math.round(height) + leading;
			buff.append("<span style=\"white-space:nowrap;position:absolute");
			buff.append("; left: " + Unit.convertUnitToPixel(line.getX(), getResolution()) + "px");
			buff.append("; top: " + Unit.convertUnitToPixel(line.getY(), getResolution()) + "px");
			buff.append("\">");
			// keep the spaces of the caption
			buff.append(htmlText(line.getLine()).replaceAll(" ","&nbsp;"));
			buff.append("</span>");
		}	
		
		buff.append("</span>");
		return buff.toString();
	}
	/**
	 * Wrap the text.
	 * @return the lines with their positions
	 */
	public List getLines() {
		Vector lines = new Vector();
        // Without word wrap, the whole displayValue is one line; with it, Painter.layoutText
        // splits the text at the pixel width using the current font.
        boolean wordWrap = ((Boolean)getPropertyByName("wordWrap").getObject()).booleanValue();
        
        if(wordWrap) {
		    Painter.layoutText(lines,
                    (String)getPropertyByName("displayValue").getObject(), 
                    Unit.convertUnitToPixel(getWidth()), currentFont()
		            );
		}else{
			lines.add(getPropertyByName("displayValue").getObject());
		}
		// Arguments are evaluated left to right, and computeLinePositions may rewrite entries of
		// lines for justified text, so createLineInfos reads the padded lines.
		return createLineInfos(lines, computeLinePositions(lines));
	}
	
	private List createLineInfos(Vector lines, int[][] positions) {
		JHyperlinkLineInfo lineInfo = null;
		List list = new ArrayList();
	    // positions has one row per entry of lines, so the two stay index-aligned.
	    for (int i = 0; i != positions.length; ++i) {
			lineInfo = new JHyperlinkLineInfo();
			lineInfo.setLine((String) lines.get(i));
			lineInfo.setX(positions[i][0]);
			lineInfo.setY(positions[i][1]);
			list.add(lineInfo);
	    }	
		return list;
	}
	
	/**
	 * Returns {x, y} in units for each line, using font bounds converted from pixels at the
	 * current resolution.
	 */
	private int[][] computeLinePositions(Vector items) {
		boolean highQuality = getCommunicator().isHighPrecision();
		
		int totalHeight = 0;
		int height = 0;
		int startPosY = 0;
		int startPosX = 0;
		
	    int lineCount = items.size();
	    Rectangle2D[] bounds = new Rectangle2D[lineCount];	    
	    int[] itemHeight = new int[lineCount];
	    

	    int resolution = getResolution();

	    for (int i = 0; i < lineCount; i++) {		    
	        bounds[i] = RenderGraphicsToolkit.getBounds((String) items.get(i), currentFont(), highQuality);	        
	        itemHeight[i] = Unit.convertPixelToUnit((int) bounds[i].getHeight(), resolution);	        
	        totalHeight += itemHeight[i];
	    }	    
	    int[][] linePositions = new int[lineCount][2];
	    // freeHeight is negative when the text is taller than the result, which moves centred or
	    // bottom text upward.
	    int freeHeight = getHeight() - totalHeight;	
		// The alignment code comes from two properties looked up by ID and combined by
		// RenderUtil.parseAlignment.
		int alignment = RenderUtil.parseAlignment(
				(Integer)getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject(), 
				(Integer)getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject());
		// vertical position of the first line
		switch(alignment){
		// Codes 4, 5, 6 and 11 centre the block vertically and 7, 8, 9 and 12 put it at the
		// bottom; with freeHeight 30, centred text starts at 15.
		case 4:
		case 5:
		case 6:
		case 11:
			startPosY += freeHeight / 2;	
			break;
		case 7:
		case 8:
		case 9:
		case 12:
			startPosY += freeHeight;			
			break;			
		}
		// startPosX is 0, so lines stop once y reaches the result height, and rows not reached
		// keep the array's default {0,0}.
		for (int i = 0; (i < lineCount) && (startPosY < (startPosX + getHeight())); ++i) {
			String line = (String) items.elementAt(i);
			height = itemHeight[i];
			int width = (int) Unit.convertPixelToUnit(bounds[i].getWidth(), resolution);
			int freeWidth = getWidth() - width;

			int posX;
			// Codes 2, 5 and 8 centre the line and 3, 6 and 9 align it right; with width 100 and a
			// line of 60, centring gives posX 20.
			switch(alignment){
			case 2:
			case 5:
			case 8:
				posX = startPosX + freeWidth / 2;
				break;
			case 3:
			case 6:
			case 9:
				posX = startPosX + freeWidth;
				break;
			default:
				posX = startPosX;
				break;
			}
			
			// justified lines
			if(lineCount > 1 && alignment > 9){
				// isEqual ends true for a line made only of spaces or newlines; such lines are not
				// padded.
				boolean isEqual = true;
				char[] chars = line.toCharArray();
				for(int j = 0,len = chars.length;isEqual && j < len;j++){
					isEqual = chars[j] == ' ' || chars[j] == '\n' ? true : false;
				}
				// the last line of a paragraph is not justified
				if(i == lineCount - 1){
					isEqual = true;
				}

				if(!isEqual){
					int length;
					// Trailing spaces are stripped first so they do not count as gaps; when the
					// loop ends, length holds the trimmed length.
					while((length = line.length()) > 0
							&& line.charAt(length - 1) == ' '){
						line = line.substring(0,line.length() - 1);						
					}
				
					width = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(line, currentFont(), highQuality).getWidth(), resolution);
					
					int prefix = line.indexOf(' ');
					
					// Padding needs an interior space: one after the first character and before
					// the last.
					if(prefix > 0 && prefix < length - 1){
						// width of a space
						int spaceWidth = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(" ", currentFont(), highQuality).getWidth(), resolution);
						int lineWidth;
						// Each pass asks for as many extra spaces as fit in the remaining width,
						// stopping within one space of full width; with width 1000, a line of 900
						// and a space of 20, the first pass asks for 5.
						while((lineWidth = (int)Unit.convertPixelToUnit(RenderGraphicsToolkit.getBounds(line, currentFont(), highQuality).getBounds().getWidth(), resolution)) < (getWidth() - spaceWidth)){
							line = Painter.adjustJustifyString(line,(getWidth() - lineWidth)/spaceWidth);
						}
					}
				}
				// Writing the line back means the caller's line infos carry the padded text.
				items.set(i,line);
			}

			linePositions[i][0] = posX;
			linePositions[i][1] = startPosY;
			// The next line starts directly below this one, at this line's own height.
			startPosY += height;		  
		}
		return linePositions;
	}
}
