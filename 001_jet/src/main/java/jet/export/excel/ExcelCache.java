/*
 * Caches, per report template, the Excel formatting and export decisions that come from component
 * properties, so later results of the same template skip repeated property lookups. Each lookup
 * reads properties through CCUtil and stores the answer under the component's template. It does so
 * only when the relevant property is not changed at run time; otherwise the template is marked and
 * its value is recomputed on every call. Font indexes come from the shared GlobalWorksheet. getKey
 * keeps its own cache, which resets when the page number changes or when resetKey is called. clear
 * discards most maps, so it belongs after the last lookup.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.report.xls.BFont;
import jet.report.xls.GlobalWorksheet;
import jet.util.FontSets;
import jet.util.Propertiable;

public class ExcelCache extends ExportCache{
	/**
	 * Property names in TOP, LEFT, BOTTOM, RIGHT order; the byte constants below index the arrays
	 * built from this list.
	 */
	public static final String[] BORDER_LINE_NAMES = new String[]{"TopLine", "LeftLine", "BottomLine", "RightLine"};
	public static final byte TOP = 0;	
	public static final byte LEFT = 1;
	public static final byte BOTTOM = 2;
	public static final byte RIGHT = 3;
	/**
	 * Returned by getFontStyle for a face that FontSets does not report as TrueType; Bold and
	 * Italic then come from the field's properties.
	 */
	public static final int NOJFONT = -1;
	
	/**
	 * Read once at construction; later changes to the log level are not seen here.
	 */
	private boolean logErrors;
	/**
	 * When true, isExport treats results whose type has bit 0x10 set as user-defined objects.
	 */
	private boolean udoEnabled;
	/**
	 * Used by isExport. visibleCache says whether a template's Invisible value may be cached, and
	 * invisibleCache holds that value. xlsCacheable and exportCache do the same for the
	 * export-to-XLS flag. exportableCache holds the final answer.
	 */
	private Hashtable visibleCache = new Hashtable();
	private Hashtable xlsCacheable = new Hashtable();
	private Hashtable invisibleCache = new Hashtable();
	private Hashtable exportCache = new Hashtable();
	private Hashtable exportableCache = new Hashtable();
	private Hashtable textFieldCache = new Hashtable();
	private Hashtable borderStyleCache = new Hashtable();
	/**
	 * Maps report font names to Excel font names; initMaps seeds it and getExcelFontName adds
	 * names it resolves.
	 */
	private Hashtable fontNameMap;
	private Hashtable fontStyleCache;
	private Hashtable functionNames;
	
	/**
	 * While useDefaultWrap is true, every field gets defaultWordWrap and no WordWrap property is
	 * read.
	 */
	private boolean useDefaultWrap = true;
	private boolean defaultWordWrap = false;
	private Hashtable wordWrapCache = new Hashtable();
	private Hashtable wordWrapBlocked = new Hashtable();
	
	private boolean colorIndexEnabled = true;
	
	public ExcelCache(boolean udoEnabled, File imgDir, String imgPrefix){
		super(imgDir, imgPrefix);
		logErrors = JRLog.isError(2);
		this.udoEnabled = udoEnabled;
		initMaps();
	}
	
	/**
	 * Mode 0 switches to each field's WordWrap property. Mode 2 keeps the shared default but makes
	 * it true. Any other value changes nothing.
	 */
	public void setWordWrap(int mode){
		if (mode == 0)
			useDefaultWrap = false;
		else if (mode == 2)
			defaultWordWrap = true;
	}
	
	/**
	 * Zero means no version is known and leaves the state alone. Any nonzero value below 0x040110
	 * clears colorIndexEnabled, which lets type 44 results past the first check in isExport.
	 */
	public void setPJFVersion(int v){
		if (v == 0)
			return;
		
		if (v < 0x040110){
			colorIndexEnabled = false;
		}	
	}
	
	/**
	 * Uses the template value stored by canCacheWordWrap when there is one; for templates whose
	 * WordWrap changes at run time, the field's property is read on each call.
	 */
	public boolean getWordWrap(DSField field){
		if (useDefaultWrap)
			return defaultWordWrap;
		canCacheWordWrap(field);
		
		DSTemplatible tmpl = field.getTemplate();
		Boolean wordWrap = (Boolean)wordWrapCache.get(tmpl);
		if (wordWrap != null)
			return wordWrap.booleanValue();
		return CCUtil.getBooleanPropertyByName(field, "WordWrap");		
	}
	
	/**
	 * Reads the lower-case wordWrap property of the result, without caching.
	 */
	public boolean getWordUdoWrap(JRVisiableResult res){
		if (useDefaultWrap)
			return defaultWordWrap;
		return CCUtil.getBooleanPropertyByName(res, "wordWrap");
	}
	
	/**
	 * Maps each template to its worksheet font index once that index is known to be stable.
	 */
	private Hashtable fontIndexCache = new Hashtable();
	private Hashtable unchangedFontCache = new Hashtable();
	
	/**
	 * The index is cached per template only if FontFace, Bold, Italic, FontSize, StrikeOut, Underline,
	 * Shadow and Foreground are all free of formula changes. unchangedFontCache records templates
	 * found uncacheable, and those are never cached afterwards.
	 */
	public int getExcelFontIndex(GlobalWorksheet globWorksheet, DSField field){
		boolean canCache = true;
		DSTemplatible tmpl = field.getTemplate();
		Integer fontIndex = (Integer)fontIndexCache.get(tmpl);
		if (fontIndex != null)
			return fontIndex.intValue();

		if (unchangedFontCache.containsKey(tmpl))
			canCache = false;		
		
		String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "FontFace") : false;
		int fontStyle;
		BFont excelFont = new jet.report.xls.BFont();
		
		// For a TrueType face the style comes from the font itself and the Bold and Italic
		// properties are not read; for other faces those properties decide.
		fontStyle = getFontStyle(fontFace);
		excelFont.setFontName(getExcelFontName(fontFace));

		if (fontStyle != NOJFONT){
			if ((fontStyle & Font.BOLD) == Font.BOLD)
				excelFont.setBoldStyle(true);
			if ((fontStyle & Font.ITALIC) == Font.ITALIC)			
				excelFont.setItalic(true);
		}else{
			fontStyle = 0;
			boolean bold = getBoolean(field, "Bold");
			boolean italic = getBoolean(field, "Italic");
			canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "Bold") : false;
			canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "Italic") : false;
			excelFont.setBoldStyle(bold);
			excelFont.setItalic(italic);
		}

		// FontSize is converted to inches and then multiplied by 1440. If the size converts to
		// 0.125 inch, the height is 180.
		int fs = getIntProperty(field, "FontSize");
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "FontSize") : false;
		// font height in twips
		fs = (int)(Unit.convertUnitToInch(fs) * 1440.0);
		boolean strikeOut = getBoolean(field, "StrikeOut");
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "StrikeOut") : false;
		boolean underline  = getBoolean(field, "Underline");
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "Underline") : false;
		boolean shadow = getBoolean(field, "Shadow");
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "Shadow") : false;

		excelFont.setFontHeight((short)fs);
		excelFont.setStrickout(strikeOut);
		// Only the single-underline value 1 is set; when Underline is false the font's underline
		// is left unchanged.
		if (underline)
			excelFont.setUnderline((byte)1);
		excelFont.setShadow(shadow);
		
		//colour
		Color c = CCUtil.getColorPropertyByName(field, "Foreground");
		int rgb = c.getRGB();
		canCache = canCache ? !CCUtil.isChangeByFormularProperty(field, "Foreground") : false;
		// The RGB value is mapped to an index in the worksheet's palette.
		excelFont.setColor((short)globWorksheet.getColorIndex(rgb));

		// An uncacheable font is resolved through the worksheet on every call, and the template is
		// recorded so it is never cached later.
		if (!canCache){
			unchangedFontCache.put(tmpl, Boolean.TRUE);
			return globWorksheet.getFontIndex(excelFont);
		}
		
		fontIndex = new Integer(globWorksheet.getFontIndex(excelFont));
		fontIndexCache.put(tmpl, fontIndex);
		return fontIndex.intValue();
	}
	
	private int getIntProperty(JRObjectResult comp, String name){
		return CCUtil.getIntPropertyByName(comp, name);
	}
	
	private boolean getBoolean(JRObjectResult comp, String name){
		return CCUtil.getBooleanPropertyByName(comp, name);
	}
	
	/**
	 * True when the template's property reports any of its three change flags; a template without
	 * the property counts as unchanged.
	 */
	private boolean isPropertyChanged(JRObjectResult comp, String name){
		DSTemplatible tmpl = comp.getTemplate();
		Propertiable p = tmpl.getPropertyByName(name);
		return isChangedProperty(p);
	}
	
	private boolean isChangedProperty(Propertiable p){
		if (p == null)
			return false;
		else
			if (p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL())
				return true;
			else
				return false;
	}
	
	/**
	 * Keys are report-side names and values are Excel names. functionNames keys are upper case
	 * because getExcelFunction upper-cases its argument before the lookup.
	 */
	private void initMaps(){
		fontNameMap = new Hashtable();
		fontNameMap.put("Default", "Arial");
		fontNameMap.put("Dialog", "Arial");
		fontNameMap.put("SansSerif", "Arial");
		fontNameMap.put("Serif", "Times New Roman");
		fontNameMap.put("Monospaced", "Courier New");
		fontNameMap.put("Helvetica", "sansserif");
		fontNameMap.put("TimesRoman", "serif");
		fontNameMap.put("Courier", "Courier New");
		fontNameMap.put("DialogInput", "Courier New");
		fontNameMap.put("ZapfDingbats", "WingDings");
		
		fontStyleCache = new Hashtable();
		
		functionNames = new Hashtable();
		functionNames.put("SUM", "Sum");
		functionNames.put("COUNT", "Count");
		functionNames.put("AVERAGE", "Average");
		functionNames.put("MAXIMUM", "Max");
		functionNames.put("MINIMUM", "Min");
		functionNames.put("POPULATIONSTDEV", "DEVSQ1");
		functionNames.put("STDDEV", "DEVSQ2");
		functionNames.put("POPULATIONVARIANCE","DEVSQ3");
		functionNames.put("VARIANCE", "DEVSQ4");
	}
	
	/**
	 * A name that is missing or maps to an empty string is resolved through FontSets to the font's
	 * English name and stored, so later calls find it in the map.
	 */
	public String getExcelFontName(String drpFontName){
		String fontName = (String)fontNameMap.get(drpFontName);
		
		if (fontName == null || fontName.length() == 0){
			fontName = FontSets.getFont(drpFontName, 0, 16).getFontName(Locale.ENGLISH);
			fontNameMap.put(drpFontName, fontName);
		}
		return fontName;
	}
	
	/**
	 * Builds one style per side in TOP, LEFT, BOTTOM, RIGHT order and caches the array per
	 * template. The first field's values are then reused for every later field of that template.
	 * All callers share the cached array, so it must not be modified.
	 */
	public short[] getExcelBorderStyle(DSField field){
		DSTemplatible tmpl = field.getTemplate();
		short[] borderStyle = (short[])borderStyleCache.get(tmpl);
		
		if (borderStyle == null){
			// BorderWidth is divided by 4 before the thresholds below apply, so a width of 100
			// becomes 25.
			int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth") / 4;
			int[] borderType = new int[BORDER_LINE_NAMES.length];
			for (int i = 0; i < BORDER_LINE_NAMES.length; i++)
				borderType[i] = CCUtil.getIntPropertyByName(field, BORDER_LINE_NAMES[i]);
			
			borderStyle = new short[BORDER_LINE_NAMES.length];
			
			for (int i = 0; i < BORDER_LINE_NAMES.length; i++)
				borderStyle[i] = getExcelBorderStyle(borderWidth, borderType[i]);
			
			borderStyleCache.put(tmpl, borderStyle);
		}
		
		return borderStyle;
	}
	
	/**
	 * Type 0 gives 0. Types 2 to 4 each give one code when the width is below 20 and another code
	 * otherwise. Type 1 has three bands: below 20, from 20 to 35, and above 35. Any other type
	 * gives 0x06. For example, width 25 with type 1 gives 0x02, and the same width with type 3
	 * gives 0x0c.
	 */
	public short getExcelBorderStyle(int borderWidth, int borderType){
		switch(borderType){
		case 0:
			return 0x00;
		case 1:	
			if (borderWidth < 20)
				return (short)0x01;
			else if (borderWidth > 35)
				return (short)0x05;
			else
				return (short)0x02;	
		case 2:
			if (borderWidth < 20)
				return (short)0x03;	
			else
				return (short)0x08;	
		case 3:
			if (borderWidth < 20)
				return (short)0x0b;	
			else
				return (short)0x0c;	
		case 4:
			if (borderWidth < 20)
				return (short)0x09;	
			else
				return (short)0x0a;	
		}
		return (short)0x06;
	}
	
	/**
	 * Caches the result for each face name, including NOJFONT for faces that FontSets does not
	 * report as TrueType.
	 */
	public int getFontStyle(String drpFontName){
		Integer type = (Integer) fontStyleCache.get(drpFontName);
		
		if (type == null){
			int style = NOJFONT;
			FontSets.getFont(drpFontName, 0, 16);
			if (FontSets.isTrueType(drpFontName))
				style = FontSets.getTrueTypeFontStyle(drpFontName);
			type = new Integer(style);
			fontStyleCache.put(drpFontName, type);
		}
		return type.intValue();
	}
	
	/**
	 * Methods that read the nulled maps afterwards throw NullPointerException, so this must be the
	 * last call on the cache.
	 */
	public void clear(){
		super.clear();
		if (fontNameMap != null){
			fontNameMap.clear();
			fontNameMap = null;
		}
		if (fontStyleCache != null){
			fontStyleCache = null;
			fontStyleCache = null;
		}
		if (functionNames != null){
			functionNames.clear();
			functionNames = null;
		}
		if (visibleCache != null){
			visibleCache.clear();
			visibleCache = null;
		}
		if (xlsCacheable != null){
			xlsCacheable.clear();
			xlsCacheable = null;
		}
		if (invisibleCache != null){
			invisibleCache.clear();
			invisibleCache = null;
		}
		if (exportCache != null){
			exportCache.clear();
			exportCache = null;
		}
		if (exportableCache != null){
			exportableCache.clear();
			exportableCache = null;
		}
		if (textFieldCache != null){
			textFieldCache.clear();
			textFieldCache = null;
		}
		if (borderStyleCache != null){
			borderStyleCache.clear();
			borderStyleCache = null;
		}
		if (fontIndexCache != null){
			fontIndexCache.clear();
			fontIndexCache = null;
		}
		if (onNewSheetCache != null){
			onNewSheetCache.clear();
			onNewSheetCache = null;
		}
		if (keyCache != null){
			keyCache.clear();
			keyCache = null;
		}
		if (templateKeys != null){
			templateKeys.clear();
			templateKeys = null;
		}
		if (indexCounts != null){
			indexCounts.clear();
			indexCounts = null;
		}
	}
    
    /**
     * The report name is upper-cased first, so "sum" maps to Sum. An unknown name gives null, and
     * a null argument throws.
     */
    public String getExcelFunction(String drpFunction){
    	return (String)functionNames.get(drpFunction.toUpperCase());
    }
    
    public boolean isExport(JRObjectResult comp){
		// While colorIndexEnabled is true (no version set, or a version of at least 0x040110),
		// type 44 results are never exported and nothing is cached.
		if (colorIndexEnabled && comp.getObjectType() == 44)
			return false;
    	
    	boolean isExport = false;
		int objectType = comp.getObjectType();
		
		// Type 8192 is rejected before the template is read, and that answer is not cached.
		if (objectType == 8192) 
 			return false;
 		
        DSTemplatible tmpl = comp.getTemplate();
		// A cached final answer skips every check below, including the error logging.
		Object objectExportable = exportableCache.get(tmpl);
 		if (objectExportable != null)
 			return ((Boolean)objectExportable).booleanValue();
 		
 		// Becomes false when either the Invisible value or the export-to-XLS flag of this template
 		// may change at run time; the final answer is then recomputed next time.
 		boolean canCacheTemp = true;
		// A result that is neither a JRVisiableResult nor a user-defined object skips every test,
		// and its false answer is cached.
		boolean visiable = comp instanceof JRVisiableResult;
		boolean udo = false;
		boolean invisibleTest = false;
		boolean exportableTest = false;
		boolean canCacheToExcel;

		if (udoEnabled){
			// user defined objects carry the 0x10 type bit
			udo = (objectType & 0x10) == 0x10;
			if (udo){
				visiable  = true;
				exportableTest = true;
			}
		}
		if (visiable){
			if (!udo)
				switch(objectType){
				case 33:
				case 37:
				case 45:
					// Types 33, 37 and 45 are cast to DSSubReport. A sub-report in error is
					// rejected without caching.
					if (((DSSubReport)comp).isError()){
						if (logErrors)
							JRLog.error(2, 2402206);
						return false;
					}
				}

			// Ordinary objects need a positive width and height, while user-defined objects
			// already passed this test. Type 262178 passes even with a zero size. Other zero-size
			// objects are logged with their type and size.
			if (!udo)
				exportableTest = (((JRVisiableResult)comp).getWidth() > 0 && ((JRVisiableResult)comp).getHeight() > 0);
			if (!exportableTest){
				if (objectType == 262178)
					exportableTest = true;
				if (!exportableTest && logErrors){
					JRLog.error(2, 2402204, String.valueOf(((JRVisiableResult)comp).getObjectType()));					
					JRLog.error(2, 2402205, ((JRVisiableResult)comp).getWidth() + "*" + ((JRVisiableResult)comp).getHeight());
				}
			}
			
			// The Invisible value is taken from invisibleCache only if an earlier call found it
			// cacheable. Otherwise it is read again, and visibleCache records whether caching is
			// allowed.
			Object invisibleObj = invisibleCache.get(tmpl);
			if (invisibleObj != null)
				invisibleTest = ((Boolean)invisibleObj).booleanValue();
			else{
				invisibleTest = isInvisible(comp);
				Object cacheVisible = visibleCache.get(tmpl);
				if (cacheVisible != null)
					canCacheTemp = ((Boolean)cacheVisible).booleanValue();
				else{
					canCacheTemp = !isPropertyChanged(comp, "Invisible");
					if (canCacheTemp){
						visibleCache.put(tmpl, Boolean.TRUE);
						invisibleCache.put(tmpl, new Boolean(invisibleTest));
					}else{
						visibleCache.put(tmpl, Boolean.FALSE);
					}
				}
			}
			
			// Same pattern for the export-to-XLS flag, with CCUtil.canCacheToXls deciding whether
			// the flag may be cached.
			Object exportObj = exportCache.get(tmpl);
			if (exportObj != null)
				canCacheToExcel = ((Boolean)exportObj).booleanValue();
			else{
				canCacheToExcel = exportToXls(comp);
				
				Object exportCtl = xlsCacheable.get(tmpl);
				if (exportCtl != null){
					boolean cacheAble = ((Boolean)exportCtl).booleanValue();
					if (!cacheAble)
						canCacheTemp = false;
				}else
					if (CCUtil.canCacheToXls(comp)){
						xlsCacheable.put(tmpl, Boolean.TRUE);
						exportCache.put(tmpl, new Boolean(canCacheToExcel));
					}else{
						xlsCacheable.put(tmpl, Boolean.FALSE);
						canCacheTemp = false;
					}
			}
			
			// All three must hold; for example, a visible result flagged for export but 0 wide
			// fails the size test.
			isExport = !invisibleTest && canCacheToExcel && exportableTest;
		} // if (visiable)
		
		// The final answer is cached only when neither underlying value was found uncacheable.
		if (canCacheTemp)
			if (isExport)
				exportableCache.put(tmpl, Boolean.TRUE);
			else
				exportableCache.put(tmpl, Boolean.FALSE);
				
		return isExport;
	}
    
    private boolean exportToXls(JRObjectResult comp){
    	return CCUtil.getExportToXLS(comp);		
	}
    
    private boolean isInvisible(JRObjectResult comp){
    	return CCUtil.getBooleanPropertyByName(comp, "Invisible");
    }
    
    /**
     * A field without a renderType property counts as text; with one, render types 0 and 4 are
     * text and any other value is not. The answer is cached per template without a run-time change
     * check. The property value must be an Integer.
     */
    public boolean isTextField(DSField field){
    	DSTemplatible tmpl = field.getTemplate();
		Object text = textFieldCache.get(tmpl);
		if (text != null)
			return ((Boolean)text).booleanValue();
		
		boolean isText = false;
		Propertiable p = field.getPropertyByName("renderType");
		
		if (p != null){
			int renderTyle = ((Integer)p.getObject()).intValue();
			
			if (renderTyle == 0 || renderTyle == 4){
				isText = true;
				textFieldCache.put(tmpl, Boolean.TRUE);
			}
			else{
				isText = false;
				textFieldCache.put(tmpl, Boolean.FALSE);
			}
		}
		else{
			isText = true;
			textFieldCache.put(tmpl, Boolean.TRUE);
		}
		
		return isText;
	}
    
    /**
     * Reports whether WordWrap may be cached for the field's template. When it may, its value goes
     * into wordWrapCache; when the property changes at run time, the template goes into
     * wordWrapBlocked. In default-wrap mode no property is read and the answer is true.
     */
    public boolean canCacheWordWrap(DSField field){
    	if (useDefaultWrap)
    		return true;
    	
    	DSTemplatible tmpl = field.getTemplate();
    	if (wordWrapBlocked.contains(tmpl))
    		return false;
    	if (wordWrapCache.containsKey(tmpl))
    		return true;
    	
		boolean wordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");
	 	boolean wordWrapBlock = isPropertyChanged(field, "WordWrap");
    	
	 	if (wordWrapBlock)
	 		wordWrapBlocked.put(tmpl, Boolean.TRUE);
	 	else
	 		if (wordWrap)
	 			wordWrapCache.put(tmpl, Boolean.TRUE);
	 		else
	 			wordWrapCache.put(tmpl, Boolean.FALSE);
	 	
	 	return !wordWrapBlock;
    }
    
    /**
     * Maps each template to its cached OnNewSheet value.
     */
    private Hashtable onNewSheetCache = new Hashtable();
    
	/**
	 * A missing OnNewSheet property means false, and that answer is cached. A property that
	 * changes at run time is read on every call without caching. Type 8192 is always false and is
	 * never cached.
	 */
	public boolean isSplit(JRObjectResult comp){
	 	if (comp.getObjectType() == 8192)
	 		return false;
	 	
	 	DSTemplatible tmpl = comp.getTemplate();
		
	 	if (onNewSheetCache.containsKey(tmpl))
	 		return ((Boolean)onNewSheetCache.get(tmpl)).booleanValue();

	 	Boolean split;
	 	Propertiable p = comp.getPropertyByName("OnNewSheet");
	 	boolean cacheAble = true;
	 	if (p == null){
	 		onNewSheetCache.put(tmpl, Boolean.FALSE);
	 		return false;
	 	}else{
	 		split = (Boolean) p.getObject();
	 		cacheAble = !isChangedProperty(p);
	 		if (cacheAble)
	 			onNewSheetCache.put(tmpl, split);
	 	}
	 	
	 	return split.booleanValue();
	}
	
	/**
	 * lastPageNum records which page keyCache belongs to; templateKeys and indexCounts survive
	 * page changes until resetKey is called.
	 */
	private int lastPageNum = -1;
	private Hashtable keyCache = new Hashtable();
	private Hashtable templateKeys = new Hashtable();
	private Hashtable indexCounts = new Hashtable();
	
	/**
	 * Returns the key that ties together the pieces of one template. Types 33, 37 and 45 starting
	 * at x 0 and y 0 get a new key, and later pieces with a nonzero start reuse it. All other
	 * types, and type 45 with Horizontal true, use the template itself. Results are memoized per
	 * object within a page.
	 */
	public Object getKey(JRObjectResult comp, int pageNum){
		if (lastPageNum != pageNum){
			lastPageNum = pageNum;
			keyCache.clear();
		}

		String cacheKey = resultKey(comp);
		Object cacha = keyCache.get(cacheKey);
		if (cacha != null)
			return cacha;
			
		int objectType = comp.getObjectType();
	    Object key = null;
	      	
		switch (objectType){      		
			case 33:
			case 37:
			case 45:
				DSSubReport subReport = (DSSubReport)comp;
				int x = subReport.getStartXPos();
				int y;
				if (objectType == 45){
					y = ((DSSubReport)comp).getStartYPos();
					Propertiable props = comp.getPropertyByName("Horizontal");
					boolean horizontal = false;
					if (props != null)
						horizontal = ((Boolean)props.getObject()).booleanValue();
					if (horizontal)
						return subReport.getTemplate();
				}else
					y = subReport.getStartLocation();

				DSTemplatible tmpl = subReport.getTemplate();
				
				if (x == 0 && y == 0){
					// The counter runs per template across pages. The first start on page 3 gives
					// "<template>_pn(3)_idx(1)", and the next start on any page gives idx(2).
					Integer count;
					int index = 1;
					count = (Integer) indexCounts.get(tmpl);
					if (count != null)
						index = count.intValue() + 1;
					count = new Integer(index);
					indexCounts.put(tmpl, count);
					
					StringBuffer sb = new StringBuffer();
					sb.append(tmpl).append("_pn(").append(pageNum).append(")_idx(").append(index).append(")");
					
					key = sb.toString();
					templateKeys.put(tmpl, key);
				}else
					key = templateKeys.get(tmpl);
				break;
			case 262179:
				key = comp.getTemplate();
				break;
			default:
				key = comp.getTemplate();
				break;
	    }
	    
	    keyCache.put(cacheKey, key);
	    
	    return key;
    }
	
	/**
	 * Builds a per-object key from the class name and the hexadecimal hash code, matching the
	 * default form of Object.toString.
	 */
	private String resultKey(JRObjectResult comp){
		StringBuffer sb = new StringBuffer();
		
		sb.append(comp.getClass().getName()).append("@").append(Integer.toHexString(comp.hashCode()));
		
		return sb.toString();
	}
	
	/**
	 * Clears both per-page and cross-page key state, so index counting restarts at 1 for every
	 * template.
	 */
	public void resetKey(){
		lastPageNum = -1;
		keyCache.clear();
		templateKeys.clear();
		indexCounts.clear();
	}
}
