/*
 * Parses an RTF token stream into an object tree rooted at an RtfDest, with a chain of document,
 * section, paragraph and character objects below it. The grammar methods (dest, body, colordef,
 * fontinfo, pcdata) pull tokens through consumeToken and peekKind, and they call handler methods
 * that build objects as parsing goes on. The current chrObj, parObj, secObj, docObj, body and dest
 * are shared state, and each group saves and restores them through stateStack and charFormatStack.
 * A character run with content is attached to its owner only when a new run is needed, and a
 * shallow clone carries on after it. rtf() is the entry point: it parses the outer group, then
 * turns each collected field destination into a Field and puts its text back into the paragraph.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

public class RTFParser implements RTFParserConstants {
    /**
     * Replaced by handleDest with the parameter of the opening rtf keyword, and rtf() stores it on
     * the RtfDest.
     */
    public int version = 10;
	String sourcePath;	//source file's path
    private static JRLogger logger = JRLogger.getLogger(RTFParser.class.getName());
	Vector fieldList; //list of TxoField
	/**
	 * Set only through adjustKeywords(); it is false only while fontinfo() reads a font table and
	 * true for the rest of the parse.
	 */
	boolean adjustKeywords;

	public RTFParser(File file, Vector fieldList)
		throws FileNotFoundException {
			// sourcePath can only be set after delegating, because the this(...) call must come
			// first.
			this(new FileInputStream(file), fieldList);
			sourcePath = file.getPath();
	}

	public RTFParser(String s, Vector fieldList)
		throws FileNotFoundException {
			this(new FileInputStream(s), fieldList);
			sourcePath = s;
	}

	public RTFParser(InputStream inStream, Vector fieldList) {
		this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(inStream,1,1))));
		this.fieldList = fieldList;
		((RTFLexer)token_source).parser = this;
	}

	/**
	 * Tokens already read ahead during lookahead were tokenized before the flag changed, so each
	 * keyword token from the current one onward is given its kind again.
	 */
	private final void adjustKeywords(boolean adjust) {
		adjustKeywords = adjust;
		// adjust existing keywords
		for (Token t = token; t != null; t = t.next)
			if (t instanceof KwdToken)
				((RTFLexer)token_source).adjustyKwdTokenKind((KwdToken)t);
	}

	/**
	 * The fieldDests vector is reused and cleared, so a second call starts with no fields from the
	 * first. rtfDest.init() runs before the field pass, and the version is stored last.
	 */
	public RtfDest rtf()
			throws ParseException {
		adjustKeywords(true);
		if (fieldDests == null)
			fieldDests = new Vector();
		else
			fieldDests.removeAllElements();
		dest();

		rtfDest.init();
		// handle fields
		if (fieldDests.size() != 0) {
			// Each field destination hangs under a ChrObj, which hangs under a ParObj. The run's
			// index in the paragraph is taken before both are removed, so the field text goes back
			// at that spot; a run at index 3 gets its text inserted at index 3.
			for (int i=0; i<fieldDests.size(); i++) {
				FieldDest fd = (FieldDest)fieldDests.elementAt(i);
				ChrObj fdOwner0 = (ChrObj)fd.getOwner();
				ParObj fdOwner1 = (ParObj)fdOwner0.getOwner();
				int fdKwdPos = fdOwner1.indexOf(fdOwner0);
				// Contents are merged before parseFieldDest reads them, and the field is
				// registered with rtfDest before the destination is removed from the tree.
				NormalFieldImpl.mergeFieldDestContents(fd);
				Field field = FieldDest.getFieldImpl().parseFieldDest(fd, rtfDest, fieldList);
				rtfDest.addFieldDest(fd);
				fd.setField(field);
				fdOwner0.remove(fd);
				fdOwner1.remove(fdOwner0);
				fd.insertTextToRtf(fdOwner1, fdKwdPos);
			}
		}

		rtfDest.setVersion(version);
		return rtfDest;
	}

	/**
	 * Null until handleDest meets the rtf keyword, which sets it and builds the document chain
	 * below it.
	 */
	RtfDest rtfDest = null;

	// document, section, paragraph and character objects
	DocObj docObj = null;
	ParObj parObj = null;
	SecObj secObj = null;
	ChrObj chrObj = null;

	/**
	 * The destination whose content is being parsed now; pushState replaces it and popState
	 * restores it.
	 */
	Obj body = null;
	/**
	 * The object made by the last kind-7 keyword in body(); owner code 2 in setOwnerByType and
	 * applyProp refers to it.
	 */
	Obj colorDef = null;
	/**
	 * The tabdef that is collecting tab keywords, or null; handleControl resets it to null after
	 * adding a tab keyword.
	 */
	Obj dest = null;

	Stack charFormatStack = new Stack (); // character formatting stack
	/**
	 * Each frame is four entries pushed as parObj, dest, a char format clone and body, and
	 * popState pops them in reverse.
	 */
	Stack stateStack = new Stack (); // state stack

	Vector fieldDests = null;

	/**
	 * Returns the live format object of the current run, so addProp on the result changes the
	 * run's formatting.
	 */
	final Obj charFormat() {
		return chrObj.getObjValue("chrfmt");
	}

	final Obj paragraphFormat() {
		return parObj.getObjValue("parfmt");
	}

	final Obj sectionFormat() {
		return secObj.getObjValue("secfmt");
	}

	final Obj docFormat() {
		return docObj.getObjValue("docfmt");
	}

	/**
	 * Besides image, parameter and binary data, the keyword keeps shallow clones of the current
	 * section, paragraph and character formats taken at the time it is made.
	 */
	final Obj makeKeyword(KwdToken token) {
		KwdObj kwd = (KwdObj)ObjTmpl.makeInst("kwd");
		kwd.setCharsValue("img", token.getImg());
		kwd.setBooleanValue("hasparam", token.hasParam);
		if (token.hasParam)
			kwd.setIntValue("param", token.param);
		if (token.bdata != null)
			kwd.setCharsValue("bdata", new CharBuf(token.bdata));

		//record the format info
		kwd.addProp(sectionFormat().shallowClone());
		kwd.addProp(paragraphFormat().shallowClone());
		kwd.addProp(charFormat().shallowClone());
		return kwd;
	}

	final Obj makeChars(Pcdata pcdata) {
		Obj o = ObjTmpl.makeInst("chars");
		o.setCharsValue("chars", pcdata.toCharBuf());
		return o;
	}

	final Obj makeText(String text) {
		Obj o = ObjTmpl.makeInst("chars");
		o.setCharsValue("chars", new CharBuf(text));
		return o;
	}

	/**
	 * Called at a plain "{" in body(). If the current run already holds content, it is attached
	 * and a clone under the same owner continues, so text inside the group starts a new run.
	 */
	void pushCharFormat() {
		charFormatStack.push(charFormat().shallowClone()); //save the character format
		ChrObj formerChr = chrObj;
		if(this.chrObj.isAdded()) {
			this.attachToOwner(this.chrObj);
			chrObj = (ChrObj)chrObj.shallowClone();
			chrObj.setOwner(formerChr.getOwner());
		}
	}

	/**
	 * Must pair with pushCharFormat; an unmatched call pops an empty Stack, which throws. Unlike
	 * push, a run with content is replaced by a fresh "chr" template, then given back the saved
	 * format.
	 */
	void popCharFormat() {
		ChrObj formerChr = chrObj;
		if (this.chrObj.isAdded()) {
			this.attachToOwner(this.chrObj);
			chrObj = (ChrObj)ObjTmpl.makeInst("chr");
			chrObj.setOwner(formerChr.getOwner());
		}
		chrObj.setObjValue("chrfmt", (Obj)charFormatStack.pop()); //restore the former character format
	}

	/**
	 * The keyword's name picks the template for the destination. A pict starts a new run first, so
	 * the picture does not share a run with earlier text. setOwnerByType runs before pushState
	 * replaces body, so owner code 1 resolves to the enclosing destination.
	 */
	void handleDest(KwdToken kwd)
		throws ParseException {
		Obj body = ObjTmpl.makeInst(kwd.getName());
		if (body.isObj("pict")) {
			ChrObj formerChr = chrObj;
			if(this.chrObj.isAdded()) {
				attachToOwner(this.chrObj);
				chrObj = (ChrObj)this.chrObj.shallowClone();            //new ChrObj for the pict
				chrObj.setOwner(formerChr.getOwner());
			}
		}
		// With no owner set, attachToOwner returns at once for a shppict.
		if (! body.isObj("shppict")) 	//no owner is set for shppict
			setOwnerByType(kwd.getOwner(), body);
		// The rtf destination builds the root chain rtfDest to doc to sec to par to chr, and
		// pushes no state, so finishDest handles its close differently.
		if (body.isObj("rtf")) {
			version = kwd.param;
			this.body = body;
			rtfDest = (RtfDest)this.body;
			// root level objects
			docObj = (DocObj)ObjTmpl.makeInst("doc");
			docObj.setOwner(rtfDest);

			secObj = (SecObj)ObjTmpl.makeInst("sec");
			secObj.setOwner(docObj);

			parObj = (ParObj)ObjTmpl.makeInst("par");
			parObj.setOwner(secObj);

			chrObj = (ChrObj)ObjTmpl.makeInst("chr");
			chrObj.setOwner(parObj);
		} else {
			pushState(body);
			attachToOwner(body);
		}
		// this.body is now the new destination or the rtf root. This choice picks font table,
		// color table or general content.
		if (this.body.isObj("fonttbl")) {
			adjustKeywords(false);
			fontinfo();
			adjustKeywords(true);
		} else if (this.body.isObj("colortbl"))
				colordef();
		else body();
	}

	/**
	 * When the rtf group closes, the loop walks up from chrObj through its owners and attaches
	 * each buffered object that holds content, flushing the open run, paragraph and section into
	 * the tree.
	 */
	void finishDest() {
		if (body.isObj("rtf")) {
			Obj objValue = chrObj;
			while (objValue.getOwner() != null) {
				if (objValue instanceof DLLBufable &&
					((DLLBufable)objValue).isAdded())
					attachToOwner(objValue);
				objValue = objValue.getOwner();
			}
		} else {
			// Kept before popState, which replaces body with the enclosing destination.
			Obj body1 = body;
			popState();
			if (body1.isObj("field"))
				fieldDests.addElement(body1);
            // handle PictDest
            else if (body1.isObj("pict")) {
                // parse pict header information
                handlePicture(body1);
            }
		}
	}

	/**
	 * When the new body is buffered, it gets its own paragraph clone, and the run moves under it,
	 * so content of the destination stays out of the enclosing paragraph.
	 */
	void pushState(Obj value) {
		if (chrObj.isAdded()) {
			attachToOwner(chrObj);
			chrObj = (ChrObj)chrObj.shallowClone();
		}
		stateStack.push(parObj);
		stateStack.push(dest);
		stateStack.push(charFormat().shallowClone()); //save the current character format
		stateStack.push(body);
		body = value;
		if (body instanceof DLLBufable) {
			parObj = (ParObj)parObj.shallowClone();
			parObj.setOwner(body);
			chrObj.setOwner(parObj);
		}
	}

	/**
	 * A buffered body's open run and paragraph are flushed into it before the frame is popped.
	 * After popping, the run is owned by the restored paragraph again.
	 */
	void popState() {
		if (body instanceof DLLBufable) { //append the paragraph to the owner value
			if (chrObj.isAdded()) {
				attachToOwner(chrObj);
				chrObj = (ChrObj)ObjTmpl.makeInst("chr");
			}
			if(parObj.isAdded()) //parObj may already have been added by a keyword
				attachToOwner(parObj);
		}

		if(body.isObj("pict") || body.isObj("shppict")) {
			ChrObj formerChr = chrObj;
			if(this.chrObj.isAdded()) {
				attachToOwner(this.chrObj);
				chrObj = (ChrObj)ObjTmpl.makeInst("chr");	//reset ChrObj to default
				chrObj.setOwner(formerChr.getOwner());

			}
		}
		body = (Obj)stateStack.pop();  //revert to the previous level
		chrObj.setObjValue("chrfmt", (Obj)stateStack.pop()); //restore the former character format
		dest = (Obj)stateStack.pop();
		parObj = (ParObj)stateStack.pop();
		chrObj.setOwner(parObj);
	}

	/**
	 * Maps an owner code to an object: 0 clears the owner, 1 to 3 are the body, color entry and
	 * root, 4 to 7 the current document, section, paragraph and run, 8 to 11 their format objects.
	 * For example, code 6 makes the current paragraph the owner.
	 */
	void setOwnerByType(int ownerType, Obj obj) {
		switch (ownerType) {
			case 0 :
				obj.setOwner(null);
				break;
			case 1 :
				obj.setOwner(body);
				break;
			case 2 :
				obj.setOwner(colorDef);
				break;
			case 3 :
				obj.setOwner(rtfDest);
				break;
			case 4 :
				obj.setOwner(docObj);
				break;
			case 5 :
				obj.setOwner(secObj);
				break;
			case 6 :
				obj.setOwner(parObj);
				break;
			case 7 :
				obj.setOwner(chrObj);
				break;
			case 8 :
				obj.setOwner(docFormat());
				break;
			case 9 :
				obj.setOwner(sectionFormat());
				break;
			case 10 :
				obj.setOwner(paragraphFormat());
				break;
			case 11 :
				obj.setOwner(charFormat());
				break;
			default :
				throw new IllegalArgumentException("unknown owner type " + ownerType);
		}
	}

	/**
	 * Adds the keyword as a property of the object its owner code names. Codes 0 and 4 to 7 are
	 * not handled here and throw.
	 */
	void applyProp(KwdToken t) {
		switch (t.getOwner()) {
			case 1 :
				body.addProp(t);
				break;
			case 2 :
				colorDef.addProp(t);
				break;
			case 3 :
				rtfDest.addProp(t);
				break;
			case 8 :
				docFormat().addProp(t);
				break;
			case 9 :
				sectionFormat().addProp(t);
				break;
			case 10 :
				paragraphFormat().addProp(t);
				break;
			case 11 :
				// A run that already holds content is flushed first, so the new property goes to
				// the format of a run with no attached text yet.
				if (this.chrObj.isAdded()) {
					ChrObj formerChr = chrObj;
					attachToOwner(this.chrObj);
					chrObj = (ChrObj)this.chrObj.shallowClone();
					chrObj.setOwner(formerChr.getOwner());
				}
				charFormat().addProp(t);
				break;
			case 12 : // need special treatment
				// The first tab keyword creates a tabdef in the first container found: the body's
				// tabdefs, the body itself when it has a tabdef, or else the paragraph format's
				// tabdefs. Later keywords go into the same tabdef until dest is reset.
				if (dest == null) {
					Obj tabdefs = null;
					if (body.hasProp("tabdefs"))
						tabdefs = body.getObjValue("tabdefs");
					else if (body.hasProp("tabdef"))
						tabdefs = body;
					else tabdefs = paragraphFormat().getObjValue("tabdefs");

					dest = ObjTmpl.makeInst("tabdef");
					tabdefs.addProp(dest);
				}
				dest.addProp(t);
				break;
			case 13 : // need special treatment
				Obj apoctl = paragraphFormat().getObjValue("apoctl");
				apoctl.addProp(t);
				break;
			default :
				throw new IllegalArgumentException("unknown owner type in KwdToken " + t);
		}
	}

	// attach a finished value to its owner, as a property or as buffered content
	void attachToOwner(Obj value) {
		// A value with no owner is left alone. A buffered owner takes the value as a property if
		// it already has a property of that name, and otherwise appends it to its content.
		Obj owner = value.getOwner();
		if (owner == null)
			return;

		if (owner instanceof DLLBufable) {
			//deal with attributes followed with body
			if (owner.getProp(value.getName()) != null)
				owner.addProp(value);
			else
				((DLLBufable)owner).add(value);
		} else {
			// When the owner is the current run's format and the run already holds content, the
			// run is flushed, and the value is rebound to the format of the new clone.
			if (owner.equals(charFormat())) {
				if(chrObj.isAdded()) {
					ChrObj formerChr = chrObj;
					attachToOwner(this.chrObj);
					chrObj = (ChrObj)this.chrObj.shallowClone();
					chrObj.setOwner(formerChr.getOwner());
					value.setOwner(charFormat());
					owner = charFormat();
				}
			}
			owner.addProp(value);
		}
	}

	/**
	 * Dispatches on the keyword id; ids not listed do nothing. A paragraph break flushes the run,
	 * adds the keyword to the paragraph, attaches the paragraph, then continues with clones of the
	 * paragraph and run under the same owners.
	 */
	void handleControl(KwdToken cw) {
		int kwd = cw.getId();
		switch (kwd) {
			case 631:
				paragraphFormat().resetAllToDef(); // reset paragraph formatting
				break;
			case 691:
				charFormat().resetAllToDef(); // reset character formatting
				break;
			case 834:
				sectionFormat().resetAllToDef(); // reset section formatting
				break;

			case 630: // paragraph break
				if (chrObj.isAdded())
					attachToOwner(chrObj);
				parObj.add(makeKeyword(cw));
				attachToOwner(parObj);
				Obj formerPar = parObj;
				parObj = (ParObj)parObj.shallowClone();
				parObj.setOwner(formerPar.getOwner());
				chrObj = (ChrObj)chrObj.shallowClone();
				chrObj.setOwner(parObj);
				break;
			// Same pattern one level up: run, paragraph and section are flushed, and new clones of
			// all three are chained again.
			case 833: // section break
				if (chrObj.isAdded())
					attachToOwner(chrObj);
				if (parObj.isAdded())
					attachToOwner(parObj);
				secObj.add(makeKeyword(cw));
				attachToOwner(secObj);
				Obj formerSec = secObj;
				secObj = (SecObj)secObj.shallowClone();
				secObj.setOwner(formerSec.getOwner());
				parObj = (ParObj)parObj.shallowClone();
				parObj.setOwner(secObj);
				chrObj = (ChrObj)chrObj.shallowClone();
				chrObj.setOwner(parObj);
				break;
			// The run is flushed first, so the keyword sits in the paragraph between the earlier
			// run and the next one.
			case 895:
				if (chrObj.isAdded()) {
					ChrObj formerChr = chrObj;
					attachToOwner(chrObj);
					chrObj = (ChrObj)chrObj.shallowClone();
					chrObj.setOwner(formerChr.getOwner());
				}
				parObj.add(makeKeyword(cw));
				break;
			// Skipped when the tabdefs container already holds a sub-object whose tabstyle equals
			// the keyword's parameter; with parameter 2 and an existing tabstyle of 2, nothing is
			// added. Otherwise the keyword goes into dest, which is then cleared so the next tab
			// starts a new tabdef.
			case 896:
			case 931: {
				// figure out whether we have set tabdef value before
				// if there we should ignore this one
				Obj tabdefs = null;
				if (body.hasProp("tabdefs"))
					tabdefs = body.getObjValue("tabdefs");
				else if (body.hasProp("tabdef"))
					tabdefs = body;
				else tabdefs = paragraphFormat().getObjValue("tabdefs");

				ObjBuf objs = ((Vect) tabdefs).getSubObjs();
				int alignment = cw.getParam();
				if (objs != null) {
					boolean dupTabDef = false;
					// check if there is an appended TabDef with the same tab style value
					for (int i = 0; i < objs.size(); i++) {
						try {
							if (alignment == ((Obj)objs.objAt(i)).getFlagValue("tabstyle")) {
								dupTabDef = true;
								break;
							}
						} catch (NullPointerException e) {}
					}
					if (dupTabDef == true) break;
				}
				if (dest == null) {
					dest = ObjTmpl.makeInst ("tabdef");
					tabdefs.addProp(dest);
				}
				dest.addProp(cw);
				dest = null;
				break;
			}
		}
	}

	/**
	 * Ids 896 and 931 are not sent to applyProp; handleControl places those tab keywords.
	 */
	void applyKeyword (KwdToken t) {
		switch (t.getId()) {
			case 896 :
			case 931 :
				break;
			default :
				applyProp(t);
				break;
		}
	}

	void handleSymbol (KwdToken t) {
		String text;
		switch (t.getId()) {
			case 16:
				text = "\\";
				break;
			case 18:
				text = "{";
				break;
			case 20:
				text = "}";
				break;
			case 157:
				text = ".";
				break;
			case 352:
				text = "_";
				break;
			case 355:
				text = "-";
				break;
			case 507:
				text = "\"";
				break;
			case 545:
				text = "'";
				break;
			case 790:
				text = "\"";
				break;
			case 806:
				text = "'";
				break;
			default:
				text = "\u0080";
				break;
		}
		Obj obj = makeText(text);
		if (chrObj.isAdded()) {
			ChrObj formerChr = chrObj;
			attachToOwner(this.chrObj);
			chrObj = (ChrObj)this.chrObj.shallowClone();
			chrObj.setOwner(formerChr.getOwner());
		}
		chrObj.add(obj);
	}

	/**
	 * Chooses the picture decoder by the picttype value: 6 and 8 go to parseWmf, 2 and 3 go to
	 * parseJpegPng. Any other value is only logged, and the picture is left undecoded.
	 */
	void handlePicture(Obj body) {
		PictDest pBody = (PictDest)body;
		int s = pBody.getIntValue("picttype");
		switch (s) {
			case 6:
			case 8:
				pBody.parseWmf();
				break;
			case 2:
			case 3:
				pBody.parseJpegPng();
				break;
			default:
				logger.error("Unsupported Tags on RTF, can not decode. please send this file to Example Corp Support");
				break;
		}
	}

  /**
   * Collects adjacent kind 1 and 2 tokens into one Pcdata; the two-token lookahead continues only
   * while the next kind is 1 or 2. Tokens 1, 2, 1 followed by 5 give three images.
   */
  final public Pcdata pcdata() throws ParseException {Pcdata pc = new Pcdata();
    label_1:
    while (true) {
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 1:
        pc.add(consumeToken(1).image);
        break;
      case 2:
        pc.add(consumeToken(2).image);
        break;
      default:
        // The error state stores the token count at this choice point, so generateParseException
        // adds its expected kinds.
        errorStates[0] = tokenCount; consumeToken(-1);
        throw new ParseException();
      }
      if (scanSeq0(2)) {
        ;
      } else {
        break label_1;
      }
    }
    return pc;
  }

  /**
   * A destination is "{", a naming keyword, content and "}". handleDest parses the content before
   * the closing token is consumed.
   */
  final public void dest() throws ParseException {
    consumeToken(3);
    KwdToken t = (KwdToken)consumeToken(4);
		handleDest(t);
    consumeToken(5);
		finishDest();
  }

  /**
   * Repeats while the next kind is 1, 2, 3, 6 or 7. A keyword of kind 6 can go through several
   * handlers, one per type bit it carries. A "{" followed by a naming keyword is a nested
   * destination; any other "{" is a plain group with its character format saved and restored.
   */
  final public void body() throws ParseException {Pcdata pc; KwdToken t;
    label_2:
    while (true) {
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 1:
      case 2:
        pc = pcdata();
        if (body instanceof DLLBufable) {
          Obj chars = makeChars(pc);
          if (chrObj.isAdded()) {
            ChrObj formerChr = chrObj;
            attachToOwner(chrObj);
            chrObj = (ChrObj)chrObj.shallowClone();
            chrObj.setOwner(formerChr.getOwner());
          }
          chrObj.add(chars);
        } else body.addProp(pc);
        break;
      case 6:
        t = (KwdToken)consumeToken(6);
        if (t.isType(128)) handleControl(t);
        if (t.isType(8)) applyKeyword(t);
        if (t.isType(1)) handleSymbol(t);
        break;
      case 7: {
        // keyword that creates its own object; it becomes the owner for colordef properties
        t = (KwdToken)consumeToken(7);
        Obj kwdObj = ObjTmpl.makeInst(t.getName());
        setOwnerByType(t.getOwner(), kwdObj);
        attachToOwner(kwdObj);
        // Later owner-code-2 keywords attach to this object until the next kind-7 keyword replaces
        // it.
        colorDef = kwdObj;
        if (t.isType(8)) {
          if (t.hasOwner(7)) {}
          applyProp(t);
        }
        break;
      }
      default:
        errorStates[2] = tokenCount;
        if (scanSeq1(2)) {
          dest();
        } else {
          switch (((lastKind==-1)?peekKind():lastKind)) {
          case 3:
            consumeToken(3);
            pushCharFormat();
            switch (((lastKind==-1)?peekKind():lastKind)) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
              body();
              break;
            default:
              // Recorded but not raised, so an empty group "{}" is accepted.
              errorStates[1] = tokenCount;
            }
            consumeToken(5);
            popCharFormat();
            break;
          default:
            errorStates[3] = tokenCount; consumeToken(-1);
            throw new ParseException();
          }
        }
      }
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 1:
      case 2:
      case 3:
      case 6:
      case 7:
        ;
        break;
      default:
        errorStates[4] = tokenCount; break label_2;
      }
    }
  }

  /**
   * Each entry is zero or more kind-6 keywords ended by a kind-1 token, and it is added to body
   * when the terminator is read. Two keywords then a terminator give one entry with two
   * properties, and a bare terminator adds an empty entry.
   */
  final public void colordef() throws ParseException {Obj cd; KwdToken p;
		cd = ObjTmpl.makeInst("colordef");
    label_5:
    while (true) {
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 6:
        p = (KwdToken) consumeToken(6);
        cd.addProp(p);
        continue label_5;
      default:
        errorStates[5] = tokenCount;
      }
      consumeToken(1);
		body.addProp(cd);
		cd = ObjTmpl.makeInst("colordef");
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 1:
      case 6:
        ;
        break;
      default:
        errorStates[6] = tokenCount; break label_5;
      }
    }
  }

  /**
   * The font table is kept as parent while a new fontinfo becomes body. Either a series of groups,
   * each of a kind-8 token and content, or one such pair without braces is accepted. Each finished
   * fontinfo is added to parent, and popState restores the font table.
   */
  final public void fontinfo() throws ParseException {Token t; Obj parent = body;
		pushState(ObjTmpl.makeInst("fontinfo"));
    if (scanSeq3(2)) {
      label_7:
      while (true) {
        consumeToken(3);
        t = consumeToken(8);
				body.addProp((KwdToken)t);
        body();
        consumeToken(5);
				parent.addProp(body);
				// Replaces body directly without another push, so the single popState at the end
				// still restores the parent.
				body = ObjTmpl.makeInst("fontinfo");
        if (scanSeq2(2)) {
          ;
        } else {
          break label_7;
        }
      }
    } else {
      switch (((lastKind==-1)?peekKind():lastKind)) {
      case 8:
        t = consumeToken(8);
				body.addProp((KwdToken)t);
        body();
				parent.addProp(body);
        break;
      default:
        errorStates[7] = tokenCount; consumeToken(-1);
        throw new ParseException();
      }
    }
		popState();
  }

  /**
   * Requires kinds 9, 10 and 11 in that order, and throws ParseException at the first mismatch.
   */
  final public void rtfToken() throws ParseException {
    consumeToken(9);
    consumeToken(10);
    consumeToken(11);
  }

  /**
   * Scans up to xla tokens from the current one without consuming them. The rule returns true on a
   * mismatch, so the result is inverted, and the scan is recorded for error reporting.
   */
  final private boolean scanSeq0(int xla) {
    scanDepth = xla;
    lastPos = scanPos = token;
    boolean retval = !matchRule4();
    recordLookahead(0, xla);
    return retval;
  }

  final private boolean scanSeq1(int xla) {
    scanDepth = xla;
    lastPos = scanPos = token;
    boolean retval = !matchRule6();
    recordLookahead(1, xla);
    return retval;
  }

  final private boolean scanSeq2(int xla) {
    scanDepth = xla;
    lastPos = scanPos = token;
    boolean retval = !matchRule2();
    recordLookahead(2, xla);
    return retval;
  }

  final private boolean scanSeq3(int xla) {
    scanDepth = xla;
    lastPos = scanPos = token;
    boolean retval = !matchRule5();
    recordLookahead(3, xla);
    return retval;
  }

  /**
   * Each matchRule returns true as soon as a scanned token differs from the expected kind. The
   * depth check stops the scan once the lookahead limit is used up.
   */
  final private boolean matchRule0() {
    if (scanToken(1)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  final private boolean matchRule1() {
    if (scanToken(3)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    if (scanToken(4)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  final private boolean matchRule2() {
    if (scanToken(3)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    if (scanToken(8)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  final private boolean matchRule3() {
    if (scanToken(2)) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  /**
   * Tries kind 1 first; on a mismatch scanPos is reset so kind 2 is tried at the same position.
   */
  final private boolean matchRule4() {
    Token xsp;
    xsp = scanPos;
    if (matchRule0()) {
      scanPos = xsp;
      if (matchRule3()) return true;
      if (scanDepth == 0 && scanPos == lastPos) return false;
    } else if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  /**
   * Needs one match of "{" followed by a kind-8 token. The loop then repeats until a try fails,
   * and scanPos is reset to before that failed try.
   */
  final private boolean matchRule5() {
    Token xsp;
    if (matchRule2()) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    label_8:
    while (true) {
      xsp = scanPos;
      if (matchRule2()) { scanPos = xsp; break label_8; }
      if (scanDepth == 0 && scanPos == lastPos) return false;
    }
    return false;
  }

  final private boolean matchRule6() {
    if (matchRule1()) return true;
    if (scanDepth == 0 && scanPos == lastPos) return false;
    return false;
  }

  /** Generated Token Manager. */
  public TokenManager token_source;
  /** Current token. */
  public Token token;
  /** Next token. */
  public Token jj_nt;
  /**
   * The kind of the peeked next token, or -1 when nothing is cached; every consume resets it.
   */
  private int lastKind;
  private Token scanPos, lastPos;
  private int scanDepth;
  public boolean lookingAhead = false;
  private int tokenCount;
  /**
   * For each choice point, the token count at which it last failed, or -1.
   */
  private final int[] errorStates = new int[8];
  /**
   * For each choice point, a bitmask of the token kinds expected there, where bit j stands for
   * kind j.
   */
  private final int[] tokenMask = {0x6,0xce,0xc6,0x8,0xce,0x40,0x42,0x100,};
  /**
   * For each of the four lookaheads, a linked list of recorded scan positions used to replay them
   * on error.
   */
  private final JJCalls[] jjCalls = new JJCalls[4];

  private boolean scanning = false;
  /**
   * Counts successful consumes; after every 100, stale lookahead records are cleared.
   */
  private int tokenSteps = 0;

  /** Constructor with user supplied Token Manager */
  public RTFParser(TokenManager tm) {
    token_source = tm;
    token = new Token();
    lastKind = -1;
    tokenCount = 0;
    for (int i = 8; i-- > 0;) errorStates[i] = -1;
    for (int i = 4; i-- > 0;) jjCalls[i] = new JJCalls();
  }

  /** Reinitialise. */
  public void ReInit(TokenManager tm) {
    token_source = tm;
    token = new Token();
    lastKind = -1;
    tokenCount = 0;
    for (int i = 8; i-- > 0;) errorStates[i] = -1;
    for (int i = 4; i-- > 0;) jjCalls[i] = new JJCalls();
  }

  /** Get the next Token. */
  final private Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    lastKind = -1;
    if (token.kind == kind) {
      tokenCount++;
      if (++tokenSteps > 100) {
        tokenSteps = 0;
        for (int i = jjCalls.length; i-- > 0;) {
          JJCalls p = jjCalls[i];
          while (p != null) {
            if (p.targetCount < tokenCount) p.token = null;
            p = p.next;
          }
        }
      }
      return token;
    }
    token = oldToken;
    expectedKind = kind;
    throw generateParseException();
  }

  /**
   * When scanPos reaches the furthest token read so far, the depth budget drops by one and the
   * chain is extended. While replaying, the token's offset from the current token is recorded as
   * part of an expected sequence.
   */
  @SuppressWarnings("unchecked") final private boolean scanToken(int kind) {
    if (scanPos == lastPos) {
      scanDepth--;
      if (scanPos.next == null) {
        lastPos = scanPos = scanPos.next = token_source.getNextToken();
      }
      else lastPos = scanPos = scanPos.next;
    }
    else scanPos = scanPos.next;
    if (scanning) {
      int i = 0; Token tt = token;
      while (tt != null && tt != scanPos) {i++; tt = tt.next;}
      if (tt != null) recordExpansion(kind, i);
    }
    return (scanPos.kind != kind);
  }

  /** Get the next Token. */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    lastKind = -1;
    tokenCount++;
    return token;
  }

  /** Get the specific Token. */
  final public Token getToken(int index) {
    Token t = lookingAhead ? scanPos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /** Get the kind of the next Token. */
  final private int peekKind() {
    if ((jj_nt = token.next) == null)
      return (lastKind = (token.next = token_source.getNextToken()).kind);
    else
      return (lastKind = jj_nt.kind);
  }

  private Vector expansions = new Vector();

      private int[] curExpansion;
      private int expectedKind = -1;

    private int[] laValues = new int[100];
    private int laLength;

          /**
           * Builds a sequence while offsets come in order. An out-of-order offset ends the current
           * sequence, which is stored unless an equal one exists, and a new one starts with the
           * target at that offset. Offsets of 100 or more are dropped, as the buffer holds 100.
           */
          private void recordExpansion(int target, int index) {
        if (index >= 100) return;
        if (index == laLength + 1) {
            laValues[laLength++] = target;
        // if the last lookahead evaluated to a different expansion, the saved
        // values are stored as a new expansion and laLength is reset.
        } else if (laLength != 0) {
            curExpansion = new int[laLength];
            for (int i = 0; i < laLength; i++)
                curExpansion[i] = laValues[i] ;
                boolean exists = false;
            for (Enumeration<?> e = expansions.elements(); e.hasMoreElements();)
            {
                    int[] oldvec = (int[])e.nextElement();
                    if (oldvec.length == curExpansion.length) {
                            exists = true;
                            for (int j = 0; j < curExpansion.length; j++)
                                    if (oldvec[j] != curExpansion[j]) {
                                            exists = false;
                                            break;
                                    }
                            if(exists) break;
                    }
            }
                if (!exists) expansions.addElement(curExpansion);
            if (index != 0) { laLength = index; laValues[index-1] = target; }
        }
    }

  /** Generate ParseException. */
  public final ParseException generateParseException() {
    expansions.removeAllElements();
		boolean[] tokenSet = new boolean[12];
    for (int i = 0; i < 12; i++) {
      tokenSet[i] = false;
    }
		if (expectedKind >= 0) { tokenSet[expectedKind] = true; expectedKind = -1; }
    for (int i = 0; i < 8; i++) {
      if (errorStates[i] != tokenCount) continue;
      for (int j = 0; j < 32; j++) {
        if ((tokenMask[i] & (1 << j)) != 0) tokenSet[j] = true;
      }
    }
    for (int i = 0; i < 12; i++) {
      if (tokenSet[i]) {
         curExpansion = new int[1]; curExpansion[0] = i; expansions.addElement(curExpansion);
      }
    }

				laLength = 0;
    replayLookaheads();
    recordExpansion(0,0);

    int[][] exptokseq = new int[expansions.size()][];
    for (int i = 0; i < expansions.size(); i++) {
      exptokseq[i] = (int[])expansions.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

  /**
   * Reruns each recorded lookahead whose target lies beyond the current token count, with scanning
   * on so that scanToken records the kinds it expected.
   */
  @SuppressWarnings("unchecked") private final void replayLookaheads() {
    scanning = true;
    for (int i = 0; i < 4; i++) {
      JJCalls p = jjCalls[i];
      do {
        if (p.targetCount > tokenCount) {
          scanDepth = p.kind;
          lastPos = scanPos = p.token;
          switch (i) {
            case 0: matchRule4(); break;
            case 1: matchRule6(); break;
            case 2: matchRule2(); break;
            case 3: matchRule5(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    scanning = false;
  }

  /**
   * Reuses the first record whose target is not ahead of tokenCount, or else appends one. The
   * target is how far the scan got: at token count 10 with depth 2, a full match leaves scanDepth
   * 0 and gives 12, while stopping after one token leaves 1 and gives 11.
   */
  final private void recordLookahead(int index, int target) {
    JJCalls p;
    for (p = jjCalls[index]; p.targetCount > tokenCount;) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.targetCount = tokenCount + target - scanDepth; p.token = token; p.kind = target;
  }

        /**
         * One recorded lookahead: the token it started from, its depth, the token count it
         * reached, and the next record.
         */
        static final class JJCalls {
                int targetCount;
                Token token;
                int kind;
                JJCalls next;
        }


}
