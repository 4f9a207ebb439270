/*
 * Holds a set of mail export options (output format, character cell size, image compression, print
 * mode, contents and drill-down switches, word wrap, encoding) on top of the recipients and
 * subject kept by CSMail, and converts them to and from flat string-keyed tables. Options arrive
 * as constructor arguments, as a query string parsed by CSUtil.parseQuery, or as a Hashtable read
 * by initFromHt, and they leave through toProperties. Each option lives under one of two key sets:
 * plain keys such as jrs.mailformat, or the same keys behind the prefix jrs.nonbursting$. The
 * nonburst flag chooses the key set, and both initFromHt and toProperties pass that flag on to
 * CSMail so both classes use the same set.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.export.mail.mailconfig;

/**
 * Except format, each option field has a sentinel (-1, 0, false or null) that toProperties treats
 * as unset and leaves out of its output.
 */
public class JRMail extends CSMail {
	/**
	 * toProperties always writes this field; when the key is missing, initFromHt falls back to
	 * mailconfig.defaultIndex, not to this initializer.
	 */
	public int format = mailconfig.DefaultFormat;

	/**
	 * Values of zero or below, including the -1 default, count as no size given, and toProperties
	 * drops the key for them.
	 */
	public int charWidth = -1;
	public int charHeight = -1;
	public boolean noMargin = false;
	/**
	 * This is an int, not a flag: only values above zero are written out, so -1 and 0 both read
	 * back as unset.
	 */
	public int isCompressImage = -1;
	public boolean isGifTrans = false;
	public boolean isPrintMode = false;
	public boolean isOnlyData = false;
	public String xsdFile = null;
	public boolean hasHeadFoot = false;
	public boolean bTxtCompress = false;
	public boolean isToc = false;
	public boolean isDrilldown = false;
	public boolean useTable = false;
	/**
	 * toProperties writes any non-zero value, so unlike the size fields a negative value survives
	 * the round trip.
	 */
	public int excelWordWrap = 0;
	public boolean excel2000 = false;
	public String encoding = null;
	/**
	 * Holds the whole input table last given to initFromHt with nonburst false, as the same
	 * object. toProperties copies all its entries into the output after the individual options, so
	 * its raw values win over the ones computed from the fields.
	 */
	public Hashtable sendingFormat = null;
	/**
	 * Holds the table from the nonburst read in the same way as sendingFormat, and toProperties
	 * replays it only in its prefixed branch.
	 */
	public Hashtable nonburstSendingFormat = null;

	/**
	 * The message is left to CSMail, and every option other than format, noMargin and the
	 * character size keeps its field initializer.
	 */
	public JRMail(String to, String cc, String bcc, String from,
			String subject, int format, boolean use2000, boolean noMargin,
			int charWidth, int charHeight) {
		super(to, cc, bcc, from, subject, use2000);
		this.format = format;
		this.noMargin = noMargin;

		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	public JRMail(String to, String cc, String bcc, String from,
			String subject, String message, int format, boolean use2000,
			boolean noMargin, int charWidth, int charHeight) {
		super(to, cc, bcc, from, subject, message, use2000);
		this.format = format;
		this.noMargin = noMargin;

		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	/**
	 * Same as the first constructor, plus print mode and image compression.
	 */
	public JRMail(String to, String cc, String bcc, String from,
			String subject, int format, boolean use2000, boolean noMargin,
			int charWidth, int charHeight, boolean isPrintMode,
			int isCompressImage) {
		super(to, cc, bcc, from, subject, use2000);
		this.format = format;
		this.noMargin = noMargin;

		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.isPrintMode = isPrintMode;
		this.isCompressImage = isCompressImage;
	}

	public JRMail(String to, String cc, String bcc, String from,
			String subject, String message, int format, boolean use2000,
			boolean noMargin, int charWidth, int charHeight,
			boolean isPrintMode, int isCompressImage) {
		super(to, cc, bcc, from, subject, message, use2000);
		this.format = format;
		this.noMargin = noMargin;

		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.isPrintMode = isPrintMode;
		this.isCompressImage = isCompressImage;
	}

	/**
	 * Builds on the twelve-argument constructor without a message, then sets the data-only,
	 * xsdFile, header/footer and transparency options.
	 */
	public JRMail(String to, String cc, String bcc, String from,
			String subject, int format, boolean use2000, boolean noMargin,
			int charWidth, int charHeight, boolean isPrintMode,
			int isCompressImage, boolean isOnlyData, String xsdFile,
			boolean hasHeadFoot, boolean isGifTrans) {
		this(to, cc, bcc, from, subject, format, use2000, noMargin, charWidth, charHeight, isPrintMode, isCompressImage);
		this.isOnlyData = isOnlyData;
		this.xsdFile = xsdFile;
		this.hasHeadFoot = hasHeadFoot;
		this.isGifTrans = isGifTrans;
	}

	/**
	 * Each longer overload delegates to the next shorter one and adds only its trailing arguments,
	 * so a caller's argument order must follow that chain.
	 */
	public JRMail(String to, String cc, String bcc, String from,
			String subject, int format, boolean use2000, boolean noMargin,
			int charWidth, int charHeight, boolean isPrintMode,
			int isCompressImage, boolean isOnlyData, String xsdFile,
			boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress) {
		this(to, cc, bcc, from, subject, format, use2000, noMargin, charWidth, charHeight, isPrintMode, isCompressImage,  isOnlyData,  xsdFile, hasHeadFoot, isGifTrans);
		this.bTxtCompress= bTxtCompress;
	}
	
	public JRMail(String to, String cc, String bcc, String from,
			String subject, int format, boolean use2000, boolean noMargin,
			int charWidth, int charHeight, boolean isPrintMode,
			int isCompressImage, boolean isOnlyData, String xsdFile,
			boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress, boolean isToc, boolean isDrilldown) {
		this(to, cc, bcc, from, subject, format, use2000, noMargin, charWidth, charHeight, isPrintMode, isCompressImage,  isOnlyData,  xsdFile, hasHeadFoot, isGifTrans,bTxtCompress);
		this.isToc= isToc;
		this.isDrilldown = isDrilldown;
	}
	
	/**
	 * Chains to the message-carrying constructor; hasHeadFoot, isGifTrans and the later options
	 * keep their field defaults.
	 */
	public JRMail(String to, String cc, String bcc, String from,
			String subject, String message, int format, boolean use2000,
			boolean noMargin, int charWidth, int charHeight,
			boolean isPrintMode, int isCompressImage, boolean isOnlyData,
			String xsdFile) {
		this(to, cc, bcc, from, subject, message, format, use2000, noMargin,
				charWidth, charHeight, isPrintMode, isCompressImage);
		this.isOnlyData = isOnlyData;
		this.xsdFile = xsdFile;
	}

	/**
	 * Fields keep their initializers and CSMail's no-argument constructor runs; the table-based
	 * constructors call this before initFromHt.
	 */
	public JRMail() {
	}

	/**
	 * CSUtil.parseQuery turns the query string into a key/value table, which is then read with
	 * plain keys and an empty label table.
	 */
	public JRMail(String popsters) {
		this(CSUtil.parseQuery(popsters));
	}

	/**
	 * Reads options through the prefix-handling constructor below, then stores ndx in the
	 * inherited field.
	 */
	public JRMail(String popsters, int ndx, Hashtable i18nLabels, boolean nonburst) {
		this(CSUtil.parseQuery(popsters), i18nLabels, nonburst);
		this.ndx = ndx;
	}
	
	public JRMail(Hashtable popsters) {
		// Uses plain keys and does no prefix stripping, so entries under jrs.nonbursting$ are
		// ignored.
		this(popsters,false);
	}
	public JRMail(Hashtable popsters, boolean nonburst) {
		this();
		// With an empty label table, each label check in initFromHt takes its fallback branch;
		// with nonburst true, the prefixed keys are read directly.
		initFromHt(popsters,new Hashtable(), nonburst);
	}

	public JRMail(Hashtable popsters,Hashtable i18nLabels) {
		this();
		// Reads plain keys without stripping, so prefixed entries in popsters play no part here.
		initFromHt(popsters,i18nLabels);
	}

	public JRMail(Hashtable popsters,Hashtable i18nLabels, boolean nonburst) {
		this();
		// When plain keys will be read, prefixed entries are first moved onto their plain names so
		// they are not lost; the caller's table is changed in place.
		if(!nonburst){
			// strip the non-bursting prefix from the keys
			Properties nonProps = new Properties();
			final String nonburstingPrefix = "jrs.nonbursting$";
			int nonburstingPrefixLength = nonburstingPrefix.length();
			Enumeration enuNames = popsters.keys();
			while (enuNames.hasMoreElements()) {
				String name = (String)enuNames.nextElement();
				if (name.startsWith(nonburstingPrefix)) {
					// Removing the prefixed key means initFromHt, and sendingFormat after it, see
					// only the stripped name.
					Object valueObj = popsters.remove(name);
					name = name.substring(nonburstingPrefixLength);
					nonProps.put(name, valueObj);
				}
			} // while
			// The merge happens after the loop, so a prefixed value replaces any plain entry of
			// the same name: for example, jrs.nonbursting$jrs.mailformat=3 ends up as
			// jrs.mailformat=3.
			popsters.putAll(nonProps);
		}
		initFromHt(popsters,i18nLabels, nonburst);
	}

	/**
	 * Shorthand for reading plain keys.
	 */
	public void initFromHt(Hashtable popsters,Hashtable i18nLabels) {
		initFromHt(popsters,i18nLabels,false);
	}
	
	public void initFromHt(Hashtable popsters,
			Hashtable i18nLabels, boolean nonburst) {
		// CSMail reads its own fields from the same table first. i18nLabels must be non-null
		// whenever popsters is, because each option calls containsKey on it.
		super.initFromHt(popsters,nonburst);
		// A null table leaves every option field as it was.
		if (popsters != null) {
			// Both branches follow one pattern per option. A default comes from i18nLabels, where
			// a key ending in #pref takes priority over the plain label key, and a value in
			// popsters then overrides that default. For example, with the label
			// jrs.udchar_width=8, no #pref entry and no jrs.nonbursting$jrs.udchar_width in
			// popsters, charWidth becomes 8.
			if (nonburst){
				format = CSUtil.parseInt((String) popsters.get("jrs.nonbursting$jrs.mailformat"),
						mailconfig.defaultIndex);

				noMargin = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.no_margin_mail"),
						false);

				int def;
				// The presence of the #pref key, not whether its value parses, decides which label
				// is used; the #pref value goes through the one-argument parseInt with no explicit
				// fallback.
				if (i18nLabels.containsKey("jrs.udchar_width#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_width#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_width"), -1);
				charWidth = CSUtil.parseInt((String) popsters.get("jrs.nonbursting$jrs.udchar_width"), def);
				if (i18nLabels.containsKey("jrs.udchar_height#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_height#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_height"), -1);
				charHeight = CSUtil.parseInt((String) popsters.get("jrs.nonbursting$jrs.udchar_height"), def);

				if (i18nLabels.containsKey("jrs.compress_image_pdf#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.compress_image_pdf#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.compress_image_pdf"), -1);
	            
				isCompressImage = CSUtil.parseInt((String) popsters.get("jrs.nonbursting$jrs.compress_image_pdf"), def);

				// Unlike most flags here, transparency takes no label default and falls back to
				// false.
				isGifTrans = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.gif_transparent_pdf"),false);

				boolean bDef;
				if (i18nLabels.containsKey("jrs.print_mode_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.print_mode_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.print_mode_pdf"),false);
				isPrintMode = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.print_mode_pdf"),bDef);


				if (i18nLabels.containsKey("jrs.is_only_data#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.is_only_data#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.is_only_data"),false);
				isOnlyData = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.is_only_data"), bDef);
				// This is read from the plain key even in the prefixed branch, as are
				// jrs.use_table_mail and jrs.mailencoding.
				xsdFile = (String) popsters.get("jrs.xsdfile");

				if (i18nLabels.containsKey("jrs.hasHeadFoot#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.hasHeadFoot#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.hasHeadFoot"), false);
				hasHeadFoot = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.hasHeadFoot"),
						bDef);

				if (i18nLabels.containsKey("jrs.txt_compress#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.txt_compress#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.txt_compress"), false);
				bTxtCompress = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.txt_compress"),
						bDef);

				useTable = CSUtil.getBoolean((String) popsters.get("jrs.use_table_mail"),
						false);

				if (i18nLabels.containsKey("jrs.toc_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.toc_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.toc_pdf"), false);
				
				isToc= 	CSUtil.getBoolean((String)popsters.get("jrs.nonbursting$jrs.toc_pdf"),bDef);
				if (i18nLabels.containsKey("jrs.drilldown_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.drilldown_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.drilldown_pdf"), false);
				isDrilldown= CSUtil.getBoolean((String)popsters.get("jrs.nonbursting$jrs.drilldown_pdf"), bDef);
				if (i18nLabels.containsKey("jrs.is_wordwrap#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.is_wordwrap#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.is_wordwrap"), 0);
				excelWordWrap = CSUtil.parseInt((String) popsters.get("jrs.nonbursting$jrs.is_wordwrap"), def);

				if (i18nLabels.containsKey("jrs.excel2000#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.excel2000#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.excel2000"), false);
				excel2000 = CSUtil.getBoolean((String) popsters.get("jrs.nonbursting$jrs.excel2000"),
						bDef);

				encoding = (String) popsters.get("jrs.mailencoding");

				// Keeps the table itself so toProperties can replay all of its entries later.
				nonburstSendingFormat = popsters;
			}else {
				// Same options read from plain keys; any prefixed entries moved by the stripping
				// constructor are picked up here.
				format = CSUtil.parseInt((String) popsters.get("jrs.mailformat"),
						mailconfig.defaultIndex);

				noMargin = CSUtil.getBoolean((String) popsters.get("jrs.no_margin_mail"),
						false);
				int def;
				if (i18nLabels.containsKey("jrs.udchar_width#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_width#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_width"), -1);
				charWidth = CSUtil.parseInt((String) popsters.get("jrs.udchar_width"), def);
				
				if (i18nLabels.containsKey("jrs.udchar_height#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_height#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.udchar_height"), -1);
				charHeight = CSUtil.parseInt((String) popsters.get("jrs.udchar_height"), def);

				if (i18nLabels.containsKey("jrs.compress_image_pdf#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.compress_image_pdf#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.compress_image_pdf"), -1);
	            
				isCompressImage = CSUtil.parseInt((String) popsters.get("jrs.compress_image_pdf"),
						def);

				isGifTrans = CSUtil.getBoolean((String) popsters.get("jrs.gif_transparent_pdf"),
						false);

				boolean bDef;
				if (i18nLabels.containsKey("jrs.print_mode_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.print_mode_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.print_mode_pdf"),false);
				isPrintMode = CSUtil.getBoolean((String) popsters.get("jrs.print_mode_pdf"),bDef);

				
				if (i18nLabels.containsKey("jrs.is_only_data#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.is_only_data#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.is_only_data"),false);
				isOnlyData = CSUtil.getBoolean((String) popsters.get("jrs.is_only_data"),bDef);

				xsdFile = (String) popsters.get("jrs.xsdfile");
				
				if (i18nLabels.containsKey("jrs.hasHeadFoot#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.hasHeadFoot#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.hasHeadFoot"), false);
				hasHeadFoot = CSUtil.getBoolean((String) popsters.get("jrs.hasHeadFoot"), bDef);
				
				if (i18nLabels.containsKey("jrs.txt_compress#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.txt_compress#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.txt_compress"), false);
				bTxtCompress = CSUtil.getBoolean((String) popsters.get("jrs.txt_compress"),bDef);

				useTable = CSUtil.getBoolean((String) popsters.get("jrs.use_table_mail"),false);

				if (i18nLabels.containsKey("jrs.toc_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.toc_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.toc_pdf"), false);
				isToc= 	CSUtil.getBoolean((String)popsters.get("jrs.toc_pdf"),bDef);

				if (i18nLabels.containsKey("jrs.drilldown_pdf#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.drilldown_pdf#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.drilldown_pdf"), false);
				isDrilldown = CSUtil.getBoolean((String)popsters.get("jrs.drilldown_pdf"),bDef);

				if (i18nLabels.containsKey("jrs.is_wordwrap#pref"))
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.is_wordwrap#pref"));
				else 
					def = CSUtil.parseInt((String) i18nLabels.get("jrs.is_wordwrap"), 0);
				excelWordWrap = CSUtil.parseInt((String) popsters.get("jrs.is_wordwrap"),
						def);


				if (i18nLabels.containsKey("jrs.excel2000#pref"))
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.excel2000#pref"));
				else 
					bDef = CSUtil.getBoolean((String) i18nLabels.get("jrs.excel2000"), false);
				excel2000 = CSUtil.getBoolean((String) popsters.get("jrs.excel2000"),bDef);
				encoding = (String) popsters.get("jrs.mailencoding");


				// Keeps the table itself so toProperties can replay its entries in the plain-key
				// branch.
				sendingFormat = popsters;
			}

		}
	}

	@Override
	public Properties toProperties(Properties result){
		// Writes plain keys by default.
		return toProperties(result,false);
	}
	@Override
	public Properties toProperties(Properties result, boolean nonburst){
		// CSMail writes its entries first; if it returns null, a fresh table is created so the
		// options below always have a target.
		result = super.toProperties(result,nonburst);

		if (result == null) 
			result = new Properties();
		// Each option is either put or removed, so a reused table loses keys left from an earlier
		// call. Because unset values are omitted rather than written as false, reading the result
		// back with initFromHt gives those options their label defaults.
		if(nonburst){
			// format has no unset value, so it is always written.
			result.put("jrs.nonbursting$jrs.mailformat", String.valueOf(format));

			if (noMargin) 
				result.put("jrs.nonbursting$jrs.no_margin_mail", "true"); 
			else 
				result.remove("jrs.nonbursting$jrs.no_margin_mail");

			if (charWidth > 0) 
				result.put("jrs.nonbursting$jrs.udchar_width",
						String.valueOf(charWidth));
			else 
				result.remove("jrs.nonbursting$jrs.udchar_width");

			if (charHeight > 0) 
				result.put("jrs.nonbursting$jrs.udchar_height",
						String.valueOf(charHeight));
			else 
				result.remove("jrs.nonbursting$jrs.udchar_height");

			if (isCompressImage > 0) 
				result.put("jrs.nonbursting$jrs.compress_image_pdf",
						String.valueOf(isCompressImage));
			else 
				result.remove("jrs.nonbursting$jrs.compress_image_pdf");

			if (isGifTrans) 
				result.put("jrs.nonbursting$jrs.gif_transparent_pdf",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.gif_transparent_pdf");

			if (isPrintMode) 
				result.put("jrs.nonbursting$jrs.print_mode_pdf",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.print_mode_pdf");

			if (isOnlyData) 
				result.put("jrs.nonbursting$jrs.is_only_data",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.is_only_data");

			if (xsdFile != null)
				result.put("jrs.nonbursting$jrs.xsdfile", xsdFile);
			else
				result.remove("jrs.nonbursting$jrs.xsdfile");

			if (hasHeadFoot) 
				result.put("jrs.nonbursting$jrs.hasHeadFoot",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.hasHeadFoot");

			if (bTxtCompress) 
				result.put("jrs.nonbursting$jrs.txt_compress",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.txt_compress");

			if (useTable) 
				result.put("jrs.nonbursting$jrs.use_table_mail",
						"true");
			else 
				result.remove("jrs.nonbursting$jrs.use_table_mail");

			if (isToc) 
				result.put("jrs.nonbursting$jrs.toc_pdf","true");
			else 
				result.remove("jrs.nonbursting$jrs.toc_pdf");
			
			if (isDrilldown) 
				result.put("jrs.nonbursting$jrs.drilldown_pdf","true");
			else 
				result.remove("jrs.nonbursting$jrs.drilldown_pdf");
			
			// Any non-zero value is kept here, negative included.
			if (excelWordWrap != 0) 
				result.put("jrs.nonbursting$jrs.is_wordwrap",
						String.valueOf(excelWordWrap));
			else 
				result.remove("jrs.nonbursting$jrs.is_wordwrap");

			if (excel2000) 
				result.put("jrs.nonbursting$jrs.excel2000", "true");
			else 
				result.remove("jrs.nonbursting$jrs.excel2000");

			if (encoding != null){ 
				result.put("jrs.nonbursting$jrs.mailencoding", encoding);
			} else
				result.remove("jrs.nonbursting$jrs.mailencoding");

			// This table is copied last, so any entry of the original input overrides the value
			// just computed for the same key. For example, an input of
			// jrs.nonbursting$jrs.udchar_width=0 is first removed, because 0 is not above zero,
			// and is then restored as 0.
			if (nonburstSendingFormat != null) {
				Enumeration enuNames = nonburstSendingFormat.keys();
				Object valueObj = null;
				while (enuNames.hasMoreElements()) {
					String name = (String) enuNames.nextElement();
					result.put(name, nonburstSendingFormat.get(name));
				} //while
			}
		}else{			
			// Plain-key mirror of the prefixed branch above, with the same put-or-remove rule for
			// each option.
			result.put("jrs.mailformat", String.valueOf(format));

			if (noMargin) 
				result.put("jrs.no_margin_mail", "true"); 
			else 
				result.remove("jrs.no_margin_mail");

			if (charWidth > 0) 
				result.put("jrs.udchar_width",
						String.valueOf(charWidth));
			else 
				result.remove("jrs.udchar_width");

			if (charHeight > 0) 
				result.put("jrs.udchar_height",
						String.valueOf(charHeight));
			else 
				result.remove("jrs.udchar_height");

			if (isCompressImage > 0) 
				result.put("jrs.compress_image_pdf",
						String.valueOf(isCompressImage));
			else 
				result.remove("jrs.compress_image_pdf");

			if (isGifTrans) 
				result.put("jrs.gif_transparent_pdf",
						"true");
			else 
				result.remove("jrs.gif_transparent_pdf");

			if (isPrintMode) 
				result.put("jrs.print_mode_pdf",
						"true");
			else 
				result.remove("jrs.print_mode_pdf");

			if (isOnlyData) 
				result.put("jrs.is_only_data",
						"true");
			else 
				result.remove("jrs.is_only_data");

			if (xsdFile != null)
				result.put("jrs.xsdfile", xsdFile);
			else
				result.remove("jrs.xsdfile");

			if (hasHeadFoot) 
				result.put("jrs.hasHeadFoot",
						"true");
			else 
				result.remove("jrs.hasHeadFoot");

			if (bTxtCompress) 
				result.put("jrs.txt_compress",
						"true");
			else 
				result.remove("jrs.txt_compress");

			if (useTable) 
				result.put("jrs.use_table_mail",
						"true");
			else 
				result.remove("jrs.use_table_mail");

			if (isToc) 
				result.put("jrs.toc_pdf","true");
			else 
				result.remove("jrs.toc_pdf");
			
			if (isDrilldown) 
				result.put("jrs.drilldown_pdf","true");
			else 
				result.remove("jrs.drilldown_pdf");
			
			if (excelWordWrap != 0) 
				result.put("jrs.is_wordwrap",
						String.valueOf(excelWordWrap));
			else 
				result.remove("jrs.is_wordwrap");

			if (excel2000) 
				result.put("jrs.excel2000", "true");
			else 
				result.remove("jrs.excel2000");

			if (encoding != null){ 
				result.put("jrs.mailencoding", encoding);
			} else
				result.remove("jrs.mailencoding");

			// Copied last as in the other branch; only initFromHt sets sendingFormat, so objects
			// built by the positional constructors skip this step.
			if (sendingFormat != null) {
				Enumeration enuNames = sendingFormat.keys();
				Object valueObj = null;
				while (enuNames.hasMoreElements()) {
					String name = (String) enuNames.nextElement();
					result.put(name, sendingFormat.get(name));
				} //while
			}
		}

		return result;
	}

	@Override
	public String toString() {
		// Puts one name=value pair per line, separated by CRLF, after CSMail's own text.
		return super.toString() +"\r\n"+
		"format=" + format+"\r\n"+
		"noMargin=" + noMargin+"\r\n"+
		"charWidth=" + charWidth+"\r\n"+
		"charHeight=" + charHeight+"\r\n"+
		"isCompressImage=" + isCompressImage+"\r\n"+
		"isGifTrans=" + isGifTrans+"\r\n"+
		"isPrintMode=" + isPrintMode+"\r\n"+
		"isOnlyData=" + isOnlyData+"\r\n"+
		"xsdFile =" + xsdFile+"\r\n"+
		"hasHeadFoot=" + hasHeadFoot+"\r\n"+
		"bTxtCompresst=" + bTxtCompress+"\r\n"+
		"useTable=" + useTable+"\r\n"+
		"isToc=" + isToc+"\r\n"+
		"isDrilldown=" + isDrilldown+"\r\n"+
		"excelWordWrap=" + excelWordWrap+"\r\n"+
		"excel2000=" + excel2000+"\r\n"+
		"encoding=" + encoding;
	}
}
