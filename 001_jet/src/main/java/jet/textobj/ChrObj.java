/*
 * Represents a run of characters whose head child is a chars, field or pict object. It measures
 * that run, clones it, splits it and writes it out as RTF or HTML. When the run belongs to a field
 * destination, both pasting and RTF output go through that FieldDest instead of through the run
 * itself. The formatting comes from the "chrfmt" sub-values. HTML output reads the font and colour
 * tables of RtfDest.sharedChrMtrcTmpl.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.Assertion;
import jet.util.CharBuf;

public class ChrObj extends TextObj
{
  /**
  * Returns the sum length of its sub objects;
  * field, pict are treated as 1 char.
  */
  public int getTextSize()
  {
    // Only the head child is examined, and a missing head gives 0. Any head that is not pict,
    // field or chars throws an Assertion.
    Obj s=(Obj)getHead();
    if (s==null)
      return 0;

    if (s.isObj("pict"))
      return 1;
    else if (s.isObj("field"))
      return 1;
    else if (s.isObj("chars"))
      return ((CharsObj)s).getTextSize();
    else
      throw new Assertion("unknown obj type:"+s.getName());
  }

  /**
   * This applies when pasting into a destination that lies under an RtfDest and this run is the
   * shown part of a field. The whole field is cloned, registered with that RtfDest and inserted at
   * the end of the paragraph (noDest.size()). The field's showing run is returned instead of a
   * copy of this one. On this path noDest must be a ParObj.
   */
  public Obj deepClone(DLLBufable noDest,boolean forPaste)
  {
    FieldDest fldOw=getFldOwner();
    if (noDest==null || fldOw==null)
      return super.deepClone(noDest,forPaste);

    // With no enclosing RtfDest there is nowhere to register a cloned field, so a plain copy is
    // made.
    RtfDest dest=((Obj)noDest).findRtfDest();
    if(dest==null)
      return super.deepClone(noDest,forPaste);

    // copy the field and insert its showing part into the destination paragraph
    FieldDest fd=(FieldDest)fldOw.deepClone(noDest,forPaste);
    dest.addFieldDest(fd);
    fd.setField(fd.getField());
    fd.insertTextToRtf((ParObj)noDest,noDest.size());
    return fd.getShowing();         // ChrObj
  }

  public String toString()
  {
    StringBuffer sb=new StringBuffer(super.toString());
    if (getOwner()!=null)
      sb.append(",ow:"+getOwner());
    if (getFldOwner()!=null)
      sb.append(",fldow:"+getFldOwner());
    return sb.toString();
  }

  /**
   * A field or pict head yields an empty CharBuf. Unlike getTextSize, this method expects a head
   * to be present.
   */
  public CharBuf
  getText()
  {
    Obj s=(Obj)getHead();
    if (s.isObj("chars"))
      return ((CharsObj)s).getText();
    return new CharBuf();
  }

  /**
   * Splitting at either end of the text would leave an empty piece, so a position of 0 or one
   * equal to the text size returns null. For example, with five chars only positions 1 to 4 split.
   * The piece returned by CharsObj.split goes into a shallow clone, which is added to the owner
   * through append(chrObj,this).
   */
  public ChrObj
  split(int pos)
  {
    if (!(getHead() instanceof CharsObj))
      return null;
    CharsObj charsFront,charsObj=(CharsObj)getHead();
    if (pos==0)
      return null;
    if (pos==charsObj.getTextSize())
      return null;
    charsFront=charsObj.split(pos);
    ChrObj chrObj=(ChrObj)shallowClone();
    chrObj.add(charsFront);
    if(owner != null)
      ((DLLBufable)owner).append(chrObj,this);
    return chrObj;
  }

  /**
   * The format is deep-cloned so the new run does not share a chrfmt object with its source. A
   * null chrfmt leaves the template's format in place.
   */
  final public static ChrObj
  newChrObj(Obj chrfmt,CharBuf text)
  {
     ChrObj chr=(ChrObj)ObjTmpl.makeInst("chr");
     if(chrfmt != null)
     	chr.setObjValue("chrfmt",chrfmt.deepClone());
     chr.add(CharsObj.newCharsObj(text));
     return chr;
  }

	/**
	 * A run owned by a field is written by that field after mergeToDest. Any other run becomes a
	 * braced RTF group holding its properties and then its children.
	 */
	public void toRTF(DataOutputStream dos) throws IOException{
		FieldDest fd=getFldOwner();
		if(fd != null){
			fd.mergeToDest();
			fd.toRTF(dos);
		}
		else{
			dos.write('{'); // group
	   		writeProps(dos);
			writeRtfChildren(dos);
			dos.write('}');
		}
	}

	/**
	 * Each opened tag sets a bit in stack, so the closing tags come out in reverse order: FONT, I,
	 * B, STRIKE, U.
	 */
	public void writeHTML(PrintWriter pw){
		int stack=0;	// 001: u; 002: strike; 004: b; 008: i; 010: font
		if(hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul")){
			stack|=0x0001;
			pw.print("<U>");
		}
		if(hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike")){
			stack|=0x0002;
			pw.print("<STRIKE>");
		}
		if(hasValue("chrfmt.b") && getBooleanValue("chrfmt.b")){
			stack|=0x0004;
			pw.print("<B>");
		}
		if(hasValue("chrfmt.i") && getBooleanValue("chrfmt.i")){
			stack|=0x0008;
			pw.print("<I>");
		}
		{	// normal attr
			String attr="";
			if(hasValue("chrfmt.f")){	// font info
				int f=getIntValue("chrfmt.f");
				// The font number is looked up in the shared font table, and the name is cut at
				// its first ';', so "Arial;" gives FACE="Arial". If no entry matches, no FACE is
				// added.
				Enumeration fmtrE = RtfDest.sharedChrMtrcTmpl.fontTable.names();
				while(fmtrE.hasMoreElements()){
					Obj o=(Obj)fmtrE.nextElement();
					if(o.getIntValue("f") == f){
						String name=o.getCharsValue("fontname").toString();
						int pos=name.indexOf(';');
						if(pos >= 0)
							name=name.substring(0,pos);
						attr+=" FACE=\""+name+'"';
						stack|=0x0010;
						break;
					}
				}
			}
			if(hasValue("chrfmt.fs")){
				// TODO fine tuning for HTML font size
				int sz = getIntValue("chrfmt.fs")/2;
				int fontsz=1;
				if(	sz > 32)
					fontsz=7;
				else if(sz > 24)
					fontsz=6;
				else if(sz > 18)
					fontsz=5;
				else if(sz > 16)
					fontsz=4;
				else if(sz > 14)
					fontsz=3;
				else if(sz > 10)
					fontsz=2;
				attr+=" SIZE="+fontsz;
				stack|=0x0010;
			}
			if(hasValue("chrfmt.cf")){
				int c = getIntValue("chrfmt.cf");
				// ORing in 0xFF000000 makes the hex string always eight digits, and substring(2)
				// drops the alpha byte. Pure red gives "ffff0000" and then "ff0000".
				String col=Integer.toHexString(RtfDest.sharedChrMtrcTmpl.getColor(c).getRGB() | 0xFF000000).substring(2);
				attr+=" COLOR="+col;
				stack|=0x0010;
			}
			// Face, size and colour share a single FONT tag, which opens only if at least one of
			// them was found.
			if((stack&0x0010)!=0){
				pw.print("<FONT");
				pw.print(attr);
				pw.print(">");
			}
		}
		super.writeHTML(pw);	// write tag-value
		if((stack&0x0010)!=0){
			pw.print("</FONT>");
		}
		if((stack&0x0008)!=0){
			pw.print("</I>");
		}
		if((stack&0x0004)!=0){
			pw.print("</B>");
		}
		if((stack&0x0002)!=0){
			pw.print("</STRIKE>");
		}
		if((stack&0x0001)!=0){
			pw.print("</U>");
		}
	}
}
