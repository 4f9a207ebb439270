/*
 * Holds the root of an RTF text object. It builds a character-metrics template from its own
 * content, keeps the field destinations it owns and reports additions and removals to the
 * container reached through its TextobjHolder. It can also rewrite the font and color indexes of
 * its character objects against another RtfDest's tables. init must run once the content exists,
 * as buildNullRtf and both clone methods do, because it guarantees a color definition and creates
 * chrMtrcTmpl. findFontNum and the three map methods depend on chrMtrcTmpl.
 */
package jet.textobj;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import jet.log.JRLogger;
import jet.util.IntKeyHashtable;

public class RtfDest extends TextDest {
	/**
	 * Static, so every RtfDest shares it, and it holds the template of whichever instance ran
	 * writeHTML last.
	 */
	static ChrMtrcTmpl sharedChrMtrcTmpl = null; // rebuilt by writeHTML
	/**
	 * Stays null until init runs. findFontNum reads this object's template, and the map methods
	 * read both this one and the argument's.
	 */
	public ChrMtrcTmpl chrMtrcTmpl = null;
  	
	private int resolution;
	
	public ChrMtrcTmpl getChrMtrcTmpl() {return chrMtrcTmpl;}
	public int getResolution() {return resolution;}
	/**
	 * Before init has run, chrMtrcTmpl is null, so only the value is stored and init builds the
	 * template later.
	 */
	public void setResolution(int resolutionSet) {
		resolution = resolutionSet;
		// rebuild the metrics template for the new resolution
		if(chrMtrcTmpl != null)
			chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
	}  
	/**
	 * The version field comes from TextDest, where it defaults to 10 and is written right after
	 * the name by toRTF.
	 */
	public void setVersion(int versionSet) {version = versionSet;}
	public int getVersion() {return version;}
	
	private TextobjHolder textobjHolder;
	public TextobjHolder getTextobjHolder() {return textobjHolder;}
	public void setTextobjHolder(TextobjHolder textobjHolderSet) {textobjHolder = textobjHolderSet;}
	
	/**
	 * Can run more than once, and each call replaces chrMtrcTmpl with one built from the current
	 * content.
	 */
	public void init() { 
		// ensure that each rtf has at least one colordef
		Vect colortbl = (Vect)getObjValue("colortbl");
		if (colortbl.size() == 0)
			colortbl.addProp(ObjTmpl.makeInst("colordef"));
		
		DestVect fonttbl = (DestVect)getObjValue("fonttbl");    
		
		chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
	}
	
	/////////////////////////////////////// fields ///////////////////////////////////
	Vector fieldDests = new Vector();
	public Vector getFldDests() {return fieldDests;}
	/**
	 * The owning container is notified only when a TextobjHolder has been set, so fields added
	 * before that go unreported.
	 */
	public void addFieldDest(FieldDest fieldDest) {
		fieldDests.addElement(fieldDest); 
		fieldDest.setOwner(this);
		if (textobjHolder != null)
			textobjHolder.getOwner().fieldAdded(fieldDest);
	}
	/**
	 * Needs a TextobjHolder, because the container is reached through it with no check. The owner
	 * is cleared last, after the container has been told.
	 */
	public void removeFieldDest(FieldDest fieldDest) {
		fieldDests.removeElement(fieldDest);
		getTextobjContainer().fieldRemoved(fieldDest);
		fieldDest.setOwner(null); 
	}
	public TextobjContainer getTextobjContainer() {return textobjHolder.getOwner();} 
	// count of jet fields
	int jetFldCount = 0;
	public void setJetFldCount(int jetFldCountSet) {jetFldCount = jetFldCountSet;}
	public void addJetFldCount() {jetFldCount++;}
	public int getJetFldCount() {return jetFldCount;}
	
	//////////////////////////// init & cloning /////////////////////////
	@Override
	public Obj shallowClone() {
		RtfDest rtfDest = (RtfDest)super.shallowClone();
		// re-init so the clone gets its own metrics template
		rtfDest.init();
		return rtfDest;
	}
	@Override
	public Obj deepClone(DLLBufable toBufable, boolean linkView) {
		RtfDest rtfDest = (RtfDest)super.deepClone(toBufable, linkView);
        // TextDest.deepClone has already cloned the texts into the copy, so init builds the
        // template from the cloned content.
        rtfDest.init();
		return rtfDest;
 	}
 	
 	
 	public final static String nullRtfStr = "{\\rtf10{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";
    /**
     * Builds the chain rtf, doc, sec, par, kwd, giving each level the format objects it reads.
     * init runs last so the new tree has its color definition and template.
     */
    public static RtfDest buildNullRtf() {
    	RtfDest nullRtf = (RtfDest)ObjTmpl.makeInst("rtf");
    	DocObj docObj = (DocObj)ObjTmpl.makeInst("doc");
    	docObj.setObjValue("docfmt", ObjTmpl.makeInst("docfmt"));
    	SecObj secObj = (SecObj)ObjTmpl.makeInst("sec");
    	secObj.setObjValue("secfmt", ObjTmpl.makeInst("secfmt"));
    	ParObj parObj = (ParObj)ObjTmpl.makeInst("par");
    	parObj.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
    	KwdObj kwdObj = (KwdObj)ObjTmpl.makeInst("kwd");
    	kwdObj.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
    	kwdObj.setObjValue("chrfmt", ObjTmpl.makeInst("chrfmt"));
    	kwdObj.setCharsValue("img", "par");
    	nullRtf.add(docObj);
    	docObj.add(secObj);
    	secObj.add(parObj);
    	parObj.add(kwdObj);
    	nullRtf.init();
    	return nullRtf; 
    }
    
    //////////////////////////////////////////////////////////////////////
    //                      overriding members
	//////////////////////////////////////////////////////////////////////
	private static JRLogger logger = JRLogger.getLogger(RtfDest.class.getName());
  
	@Override
	public void dump(int level, boolean dirtied) {
		JRLogger dumpLogger = logger;
	}

	@Override
	public void writeHTML(PrintWriter writer) {
		// Rebuilt from this object just before TextDest.writeHTML walks the texts.
		sharedChrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
		super.writeHTML(writer);
   }
  	
  	/**
  	 * Matches by font name and family in this object's template, so a font from another table is
  	 * found by its identity, not by its number.
  	 */
  	private int findFontNum(Obj fontdef) {
  		String fontname = fontdef.getCharsValue("fontname").toString();
  		int fontfamily = fontdef.getIntValue("fontfamily");
  		return chrMtrcTmpl.getFontNum(fontname, fontfamily);
  	}
  	
  	/**
  	 * Looks up the argument's default font ("deff") in the argument's font table and finds its
  	 * number here. For example, if the argument's deff is 2, naming a font numbered 5 here, and
  	 * this deff is 0, the result is 5. If this deff were 5, the result is -1, meaning no change.
  	 * If the argument's deff is not in its table, the result is 0.
  	 */
  	public int getMapDefaultFont(RtfDest srcRtfDest) {
  		int mapdefundefaultfont = 0;
  		Obj mapFont = (Obj)srcRtfDest.chrMtrcTmpl.fontTable.
  								getName(srcRtfDest.getIntValue("deff"));
  		if (mapFont != null){
	  		mapdefundefaultfont = findFontNum(mapFont);
	  		if(mapdefundefaultfont == getIntValue("deff"))
	  			mapdefundefaultfont = -1;
		}
		return mapdefundefaultfont;
  	}
  	
  	/**
  	 * Keys are the argument's font numbers ("f"), and values are the numbers of the font with the
  	 * same name and family here.
  	 */
  	public IntKeyHashtable getMapFonts(RtfDest srcRtfDest) {
 		IntKeyHashtable mapfonts = 
 					new IntKeyHashtable(srcRtfDest.chrMtrcTmpl.fontTable.size());
  		Enumeration enm = srcRtfDest.chrMtrcTmpl.fontTable.names();
  		while (enm.hasMoreElements()) {
  			Obj fontdef = (Obj)enm.nextElement();
  			mapfonts.put(fontdef.getIntValue("f"), new Integer(findFontNum(fontdef)));
  		}
  		return mapfonts;
  	}

  	
  	// maps each color index of the source to the matching color index here
  	public int[] getMapColor(RtfDest srcRtfDest) {
  		int size = srcRtfDest.chrMtrcTmpl.colorTable.size();
  		int[] mapColor = new int[size];
  		for (int i = 0; i < size; i++) {
  			// The array has one entry per color in the argument's table, indexed as in that table.
  			mapColor[i] =
  				chrMtrcTmpl.getColorIndex(srcRtfDest.chrMtrcTmpl.getColor(i));
  		}
  		return mapColor;
  	}
 	
	/**
	 * The roles are reversed: srcRtfDest's methods receive this object, so the maps translate this
	 * object's indexes into srcRtfDest's indexes. They are then applied to this object's content.
	 */
	public void mapFontsAndColors(RtfDest srcRtfDest) {
		// compute maps by looking up in the colors and fonts tables
		int mapdefundefaultfont = srcRtfDest.getMapDefaultFont(this);
		int[] mapColor = srcRtfDest.getMapColor(this);
		IntKeyHashtable mapFonts = srcRtfDest.getMapFonts(this);

		// Only the first doc and its first section are visited. Every paragraph in that section,
		// and each object in those paragraphs, is remapped.
		DocObj mapDoc = (DocObj) getHead();
		SecObj mapSec = (SecObj) mapDoc.getHead();
		ParObj mapPar = (ParObj) mapSec.getHead();
		while (mapPar != null) {
			Obj chrobj = (Obj) mapPar.getHead();
			while (chrobj != null) {
				chrobj.mapFontsAndColors(mapColor, mapFonts, mapdefundefaultfont);
				chrobj = (Obj) chrobj.getNext();
			}
			mapPar = (ParObj) mapPar.getNext();
		}
	}
	
}
