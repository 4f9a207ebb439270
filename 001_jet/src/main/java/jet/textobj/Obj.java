/*
 * Holds one node of a parsed RTF document tree, whose properties, described by Prop entries in
 * props, are packed into per-instance arrays: flag bits in flags, ints in values, nested Objs in
 * objs and text in chars. Each Prop-based getter first checks the prop's modified bit, then falls
 * back to the Prop's default value, and otherwise throws NullPointerException. Each String
 * overload resolves a dotted path with getProp and getOwner, then calls the Prop-based method on
 * the Obj that holds the final prop. Setters mark the bit, and setModified raises an addToOwner
 * flag up the owner chain, which writeObjProp later reads to decide what toRTF emits. Nodes also
 * form sibling lists through next and prev, which getNextLeaf and getPrevLeaf walk together with
 * owner links.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;

public
class Obj implements DblLinkable
{

/**
 * Maps each prop name to its Prop; copyPropsTo, applyDefaults and getTextObjProps also read it by
 * position, where elementAt or get(i) yields the name.
 */
HashVector props;
String name="noname";
String mappingName = "noname";

/**
 * Packed bits in flags[p.shortFlags]: a boolean prop keeps its value at byteFlags and its modified
 * bit at byteFlags+1; a flag prop keeps shortOrder value bits from byteFlags, with the modified
 * bit right after them; int, obj and chars props keep only a modified bit at byteFlags.
 */
int[] flags;
/**
 * Slots indexed by p.shortOrder for int, obj and chars props; a flag prop's numeric parameter is
 * stored separately in values[p.shortLimit].
 */
int[] values;
Obj[] objs;
CharBuf[] chars;
/**
 * Supplies fresh instances in shallowClone and the charsProp that addProp(Pcdata) fills.
 */
ObjTmpl template;
Obj owner=null;

// field destination owning this Obj
FieldDest fldOwner=null;

boolean modified;
/**
 * When set, setPropValue hands this Obj to its owner with setObjValue; setObj clears it once the
 * Obj is stored in an owner's slot.
 */
boolean addProp = false;
/**
 * Returned by isModified(); set by setModified, cleared by resetToDef() and resetAllToDef, and
 * copied to the target by copyPropsTo.
 */
boolean addToOwner = false;

private static JRLogger logger = JRLogger.getLogger(Obj.class.getName());

Obj(){}

public 
final 
HashVector 
getProps()
{
	return props;
}

public 
final 
FieldDest 
getFldOwner()
{
	return fldOwner;
}

public 
final 
void 
setFldOwner( FieldDest fldOwner )
{
	this.fldOwner = fldOwner;
}

public 
final 
boolean 
isObj( String objName )
{
	return name.equals(objName);
}

public 
static 
boolean 
isTab( Obj obj )
{	
	// The cast assumes every Obj named "kwd" is a KwdObj; any other class with that name throws
	// ClassCastException.
	return (obj!=null
		 && obj.isObj("kwd")
		 && ((KwdObj)obj).isKwd(895)
		);
}

public 
static 
boolean 
isPar( Obj obj )
{	
	return (obj!=null
		 && obj.isObj("kwd")
		 && ((KwdObj)obj).isKwd(630)
		);
}

final 
int 
readBits( int byteNo,
		   int bitNo,
		   short nBits
		 )
{
	// extract nBits starting at bitNo

	int mask=bitMask(nBits);
	// Example: with flags[0] = 0x50, readBits(0, 4, 3) gives (0x50 >> 4) & 7 = 5.
	return ( (flags[byteNo]>>bitNo) & mask );
}

final
void
writeBits(short byteNo,
		  byte bitNo,
		  short nBits,
		  int val
		 )
{
	
	int mask;
	// Example writeBits(0, 4, 3, 5): the mask becomes 0x70, bits 4 to 6 are cleared, and (5 & 7)
	// << 4 = 0x50 is ORed in; bits of val above nBits are dropped and other bits are kept.
	mask=bitMask(nBits); mask=mask<<bitNo;
	flags[byteNo]=(flags[byteNo] & ~mask)
				  | ( ((val)&(mask>>bitNo))<<bitNo)
				 ;
}

final
boolean
isBitSet(int byteNo,
		  int bitNo
		 )
{

	return readBits(byteNo,bitNo,(short)1) != 0;
}

final
void
setBit(short byteNo,
		byte bitNo,
		boolean val
	  )
{

	writeBits(byteNo,bitNo,(short)1,val ? 1 : 0);
	return;
}

final
int
getValue(int idx)
{

	return values[idx];
}

final
void
setValue(short idx,
		  int value
		 )
{

	values[idx] = value;

	return;
}

final 
Obj 
getObj(int idx)
{

	return objs[idx];
}

final
void
setObj(short idx,
		Obj value
	   )
{

	// Setting the owner before storing the Obj lets setModified on the child climb to this Obj.
	if (value!=null)
		value.setOwner(this);

	objs[idx] = value;

	if (value!=null)
		value.addProp = false;

	return;
}

final CharBuf getChars(int idx){
	return chars[idx];
}
final void setChars(short idx,CharBuf value){


	chars[idx] = value;

	return;
}

final
int
bitMask(short len)
{
	int x;
	int i;

	x=0;
	i=1;
	// Builds len low one-bits, for example len 3 gives 7 and len 0 gives 0.
	for (short j=0;j<len;j++){
		x |= i;
		i = i<<1;
	}

	return x;
}

final
void
updateMetrics(Prop p)
// marks the property as modified
// prop types: 1 boolean, 2 flag, 4 int, 8 obj, 16 chars
{


	// Sets only the modified bit; the bit positions must match those read by isModified and
	// cleared by resetToDef.
	switch (p.type){
	case 1:
		setBit(p.shortFlags,(byte)(p.byteFlags+1),true);
		break;
	case 2:
		setBit(p.shortFlags,(byte)(p.byteFlags + p.shortOrder),true);
		break;
	case 4:
		setBit(p.shortFlags,p.byteFlags,true);
		break;
	case 16:
		setBit(p.shortFlags,p.byteFlags,true);
		break;
	case 8:
		setBit(p.shortFlags,p.byteFlags,true);
		break;
	default:
	    break;
	}
}

protected
final
void
resetToDef( Prop p )

// set this Obj property value to initial state
{

	// Only the modified bit is cleared, so old value bits stay but are ignored, since every getter
	// checks that bit first. For obj props, setObjValue(p, null) empties the slot but also sets
	// the bit and calls setModified, so this Obj and its owners are still flagged; the next line
	// then clears the bit again.
	switch (p.type){
	case 1:
		setBit(p.shortFlags,(byte)(p.byteFlags + 1),false);
		break;
	case 2:
		setBit(p.shortFlags,(byte)(p.byteFlags + p.shortOrder),false);
		break;
	case 4:
		setBit(p.shortFlags,p.byteFlags,false);
		break;
	case 16:
		setBit(p.shortFlags,p.byteFlags,false);
		break;
	case 8:
		setObjValue(p,(Obj)null);
		setBit(p.shortFlags,p.byteFlags,false);
		break;
	default:
	    break;
	}
	return;
}

final
boolean
isModified(Prop p)
{

	switch (p.type){
	case 1:
		return isBitSet(p.shortFlags, p.byteFlags + 1);
	case 2:
		return isBitSet(p.shortFlags, p.byteFlags + p.shortOrder);
	case 4:
		return isBitSet(p.shortFlags,p.byteFlags);
	case 16:
		return isBitSet( p.shortFlags, p.byteFlags );
	case 8:
		return isBitSet(p.shortFlags,p.byteFlags);
	default:
	    return false;
	}
}

final
boolean
hasValue( Prop p )
{
	return isModified( p ) || hasDefval( p );
}

final
boolean
hasDefval( Prop p )
{
	return p.hasDefval();
}

final
int
getIntValue(Prop p)
{

	// Flag props are read as shortOrder bits wide; the defVal cast requires an Integer default.
	switch (p.type){
	case 2:
		if ( isModified(p) )
			return readBits(p.shortFlags, p.byteFlags, p.shortOrder);
		if ( hasDefval( p ) )
			return (int)( (Integer)p.defVal );
		// A prop that was never set and has no default throws NullPointerException;
		// getPropValue(Prop) catches this to mean no value.
		throw new NullPointerException();
	case 4:
		if ( isModified(p) )
			return getValue(p.shortOrder);
		if ( hasDefval( p ) )
			return (int)( (Integer)p.defVal );
		throw new NullPointerException();
	default:
		throw new IllegalArgumentException(
			"cannot getIntValue of prop "+p.name+" in "+name);
	}
}

final
int
getFlagValue(Prop p)
{

	switch (p.type){
	case 2:
		// Returns the flag's stored parameter, not its value bits.
		if ( isModified(p) )
			return getValue(p.shortLimit);
		if ( hasDefval( p ) )
			return (int)( (Integer)p.defVal );
		throw new NullPointerException();
	default:
		throw new IllegalArgumentException(
			"cannot getFlagValue of prop "+p.name+" in "+name);
	}
}

final
boolean
getBooleanValue(Prop p)
{

	switch (p.type){
	case 1:
		if ( isModified(p) )
			return isBitSet(p.shortFlags,p.byteFlags);
		if ( hasDefval( p ) )
			return (boolean)( (Boolean)p.defVal );
		throw new NullPointerException();
	default:
		throw new IllegalArgumentException(
			"cannot getBooleanValue of prop "+p.name+" in "+name);
	}
}

public
final
Obj
getObjValue(Prop p)

// get the Obj value of an obj prop p.
// if p has default value it will be cloned to this Obj prop

{
	Obj ret;
	switch (p.type){
	case 8:
		// When the slot is empty, the default Obj is cloned into it through setObj without
		// updateMetrics, so isModified(p) stays false while later calls return the same copy.
		ret=getObj(p.shortOrder);
		if (ret==null){
			if (p.hasDefval()){
				Obj copyObj = ((Obj)p.defVal).shallowClone();
				setObj(p.shortOrder,copyObj);
				return copyObj;
			}
			throw new NullPointerException();
		}
		return ret;
	default:
		throw new IllegalArgumentException(
			"cannot getObjValue of prop "+p.name+" in "+name);
	}
}

final
CharBuf
getCharsValue(Prop p)
{

	switch (p.type){
	case 16:
		if (isModified(p))
			return getChars(p.shortOrder);
		if ( hasDefval( p ) )
			return (CharBuf)( p.defVal );
		throw new NullPointerException();
	default:
		throw new IllegalArgumentException(
			"cannot getCharsValue of prop "+p.name+" in "+name);
	}
}

final
void
setIntValue(Prop p,int val)
{

	switch (p.type){
	case 1:
		// Any nonzero int sets the boolean, so 0 gives false and 5 gives true.
		setBit(p.shortFlags,p.byteFlags,(val==0? false : true));
		updateMetrics(p);
		break;
	case 2:
		FlagProp fp = (FlagProp)p;
		// Without a flag table the value collapses to 0 or 1, for example 5 is stored as 1; with a
		// table, only ids the table knows a keyword for are accepted.
		if (fp.flagTbl==null)
			writeBits(p.shortFlags,p.byteFlags,p.shortOrder,
					(val==0? 0 : 1));
		else
			if (fp.flagTbl.getKwd(val)==null)
				throw new IllegalArgumentException(
					"unknown value "+val
					+" of FlagProp "+p.name+" in "+name);
		    else
				writeBits(p.shortFlags,p.byteFlags,p.shortOrder, val);
		updateMetrics(p);
		break;
	case 4:
		setValue(p.shortOrder,val);
		updateMetrics(p);
		break;
	default:
	    throw new IllegalArgumentException("cannot set intValue on prop "
			+ p.name+" in Obj "+name);
	}

	setModified();
}

final
void
setFlagValue(Prop p,int val)
{

	switch (p.type){
	case 2:
		// Neither marks the prop modified nor calls setModified, so the parameter only counts
		// after setIntValue has run; copyPropsTo and copyPropValue call setIntValue first.
		setValue(p.shortLimit,val);
		break;
	default:
	    throw new IllegalArgumentException("cannot set FlagValue on prop "
			+p.name+" in Obj "+name);
	}
}

final
void
setBooleanValue(Prop p,boolean val)
{

	switch (p.type){
	case 1:
		setBit(p.shortFlags,p.byteFlags,val);
		updateMetrics(p);
		setModified();
		break;
	default:
	    throw new IllegalArgumentException("cannot set BooleanValue on prop "
			+p.name+" in Obj "+name);
	}
}

final
void
setObjValue(Prop p,Obj val)

// sets value val of prop p, taking the value from val according to p's type

{
	// A null val passes this check but is only usable for obj props; for int and chars props the
	// dereference below throws NullPointerException.
	if (val!=null) {
		// the value must be named like the prop
		if (!p.name.equals(val.name))
			throw new IllegalArgumentException("prop "+p.name+" must equal"
				+" with "+val.name+" in "+name);
	}
	switch (p.type){
	case 4:
		// For int and chars props the value is read out of val under its own name, so val acts as
		// a wrapper holding a same-named prop.
		setValue(p.shortOrder,
			val.getIntValue(val.name));
		updateMetrics(p);
		break;
	case 8:
		setObj( p.shortOrder, val );
		updateMetrics(p);
		break;
	case 16:
		setChars(p.shortOrder,
			val.getCharsValue(val.name));
		updateMetrics(p);
		break;
	default:
	    throw new IllegalArgumentException("cannot add Obj "
			+val.name+" to Obj "+name);
	}

	setModified();
}

final
void
setCharsValue(Prop p,CharBuf val)
{

	switch (p.type){
	case 16:
		setChars(p.shortOrder,val);
		updateMetrics(p);
		setModified();
		break;
	default:
	    throw new IllegalArgumentException("cannot add CharBuf "
			+val+" to Obj "+name);
	}
}

public 
final
boolean 
hasProp( String name )
{ return getProp(name) != null; }

public
void
copyPropValue( Obj obj, String path )
{
	Prop p = obj.getProp( path );
	// An unmodified source value resets the prop here instead of copying the source's default; for
	// flags both the value and the parameter are copied.
	if ( !obj.isModified( path ) )
	{
		resetToDef( path );
		return;
	}
	switch ( p.type )
	{
	case 1:
		setBooleanValue( path, obj.getBooleanValue( path ) );
		break;
	case 2:
		setIntValue( path, obj.getIntValue( path ) );
		setFlagValue( path, obj.getFlagValue( path ) );
		break;
	case 4:
		setIntValue( path, obj.getIntValue( path ) );
		break;
	case 8:
		setObjValue( path, obj.getObjValue( path ) );
		break;
	case 16:
		setCharsValue( path, obj.getCharsValue( path ) );
		break;
	}
}

public
final
Prop
getProp(String path)

// returns the terminal Prop of a dotted path
{

	// An Obj without props knows no paths, so every lookup returns null.
	if ( props==null ) return null;

	StringTokenizer tokens=new StringTokenizer(path,".");
	String s,t;
	Prop p;
	int pidx;
	int i;
	Obj curObj = this;

	while (true){

		s = tokens.nextToken();
		pidx = -1;

		// trailing digits denote an index into a Vect

		t=s;
		// Trailing digits are read right to left: "row12" gives 2, then 2 + 1*10 = 12.
		for(i=t.length()-1;;i--){
			char c=t.charAt(i);
			if (Character.isDigit(c)){
				if (pidx == -1) pidx=0;
				pidx=pidx+Character.digit(c,10)*(int)Math.pow(10,t.length()-1-i);
			}
			else
				break;
		}

		// Only the number is used: the current Obj must itself be a Vect, and an indexed token
		// cannot be the last one in the path.
		if (pidx > -1){
			// is Vect
			t.substring(0,i);
			if (!(curObj instanceof Vect))
				throw new IllegalArgumentException("cannot identify"
									+" the prop "+path+" in "+name);
			curObj = ((Vect)curObj).getSubProp(pidx);
			if (!tokens.hasMoreTokens())
				throw new IllegalArgumentException("cannot identify"
									+" the prop "+path+" in "+name);
			continue;
		}

		// Lookup uses the whole token; a name that is not found ends the walk with null instead of
		// an exception.
		p = (Prop)curObj.props.get(s);
		if (p==null)
			// unknown prop
			return null;

		if (!tokens.hasMoreTokens())
			return p;

		if (p.type != 8)
			throw new IllegalArgumentException("cannot identify"
									+" the prop "+path+" in "+name);

		// Descending may clone a default Obj into the slot, or throw NullPointerException when the
		// prop has neither a value nor a default.
		curObj=curObj.getObjValue(p);

	}
}

public
Obj
getRoot(StringBuffer sb)
{
	// walk up the owners while this Obj is reachable as a prop
	// or as a sub Obj of a Vect, prepending the path to sb

	Obj curObj = this;
	// Example: a "chrfmt" child of an Obj that has a chrfmt prop prepends "chrfmt." to sb; the
	// walk stops at the first owner that reaches the child neither as a prop nor as a Vect
	// element.
	while ( curObj.getOwner() != null )
	{
		Obj obj = curObj.getOwner();
		if ( obj.getProp( curObj.name ) != null )
		{
			sb.insert( 0, curObj.name + "." );
			curObj = obj;
			continue;
		}
		else if ( obj instanceof Vect ) 
		{
			if ( curObj.name.equals( ((Vect)obj).getSubObjName() ) )
			{
				// A Vect element is written as the Vect's name plus its position among the
				// sub-objects, for example "colortbl2.".
				sb.insert( 0, obj.name+((Vect)obj).getSubObjs().indexOf( curObj )+"." );
				curObj = obj;
				continue;
			}
		}
		return curObj;
	}
	return curObj;
}

public
final
Obj
getOwner(String path)
{
	// Walks plain names only, with no index parsing, and returns the Obj that holds the final prop
	// rather than the prop itself.
	StringTokenizer tokens=new StringTokenizer(path,".");
	String s;
	Prop p;
	Obj curObj = this;
	while (true)
	{
		s = tokens.nextToken();
		p = (Prop)curObj.props.get(s);
		if ( p==null )
			throw new IllegalArgumentException( "unknown prop "+s+" in "
												+curObj.name );
		if ( !tokens.hasMoreTokens() )
			return curObj;
		if ( p.type != 8 )
			throw new IllegalArgumentException( "cannot identify"
									+" the prop "+path+" in "+name );
		curObj=curObj.getObjValue(p);
	}
}

public
final
boolean
isModified(String path)
{
	Prop p = getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in Obj "+name);
	// The path is resolved twice: getProp gives the Prop and getOwner the Obj that stores its
	// value.
	Obj owner = getOwner( path );
	return owner.isModified( p );
}

public
final
boolean
hasDefval(String path)
{
	Prop p = getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in Obj "+name);
	return p.hasDefval();
}

public
final
boolean
hasValue(String path)
{
	Prop p = getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in Obj "+name);
	Obj owner = getOwner( path );
	return owner.hasValue( p );
}

public
final
void
resetToDef(String path)
{
	Prop p = getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in Obj "+name);
	Obj owner = getOwner( path );
	owner.resetToDef( p );
}

public
final
void
resetAllToDef()
{
	String key;
	Prop p;
	addToOwner = false;
	for( Enumeration enumeration=props.keys();
		enumeration.hasMoreElements(); )
	{
		key=(String)enumeration.nextElement();
		p=(Prop)props.get(key);
		resetToDef(p);
	}
}


public
final
int
getIntValue(String path)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	return owner.getIntValue(p);
}

public
final
int
getFlagValue(String path)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	return owner.getFlagValue(p);
}

public
final
void
setObjValue(String path,Obj val)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	owner.setObjValue( p, val );

}

public
final
void
setCharsValue(String path,CharBuf val)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	owner.setCharsValue( p, val );
}

public
final
void
setCharsValue(String path,String val)
{
	setCharsValue(path,new CharBuf(val));
}

public
final
boolean
getBooleanValue(String path)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	return owner.getBooleanValue(p);
}

public
final
Obj
getObjValue(String path)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	return owner.getObjValue(p);
}

public
final
CharBuf
getCharsValue(String path)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	return owner.getCharsValue(p);
}

public
final
void
setIntValue(String path,int val)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	owner.setIntValue( p, val );
}

public
final
void
setFlagValue(String path,int val)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	owner.setFlagValue( p, val );

}

public
final
void
setBooleanValue(String path,String val)
{
	// Boolean.valueOf gives true only for "true" in any case; every other string, including null,
	// sets false.
	setBooleanValue(path, Boolean.valueOf(val).booleanValue() );
}

public
final
void
setBooleanValue(String path,boolean val)
{
	Prop p=getProp(path);
	if (p==null)
		throw new IllegalArgumentException(
			"unknown prop "+path+" in "+name);
	Obj owner = getOwner( path );
	owner.setBooleanValue( p, val );
}

public
Obj
shallowClone()
{
	// A new instance comes from the template; copyPropsTo then deep-clones obj-valued props and
	// clones chars into it.
	Obj data = template.makeInst();

	copyPropsTo(data);

	return data;
}

public
void
addToOwner()
{
	Obj owner = getOwner();
	if ( owner== null ) return;
	// A list-like owner takes this Obj as a prop when it has a prop of the same name, and
	// otherwise as a list element.
	if (owner instanceof DLLBufable)
	{
		if ( owner.getProp(getName()) != null )
			owner.addProp( this );
		else
			((DLLBufable)owner).add(this);
	}
	else
		owner.addProp( this );
}

public
Obj
deepClone( DLLBufable ownerTo, boolean addToOwner )
{
	Obj data = shallowClone();
	// The owner is set before addToOwner so the clone can attach itself; the second copyPropsTo
	// then runs with the owner in place, so setModified calls during the copy reach ownerTo.
	data.setOwner( (Obj)ownerTo );
	data.addToOwner();
	copyPropsTo(data);
	return data;
}

public
final
Obj
deepClone( DLLBufable ownerTo )
{
	return deepClone( ownerTo, false );
}

public
final
Obj
deepClone()
{
	return deepClone( (DLLBufable)null );
}

public
void
copyPropsTo( Obj obj )
{
	Prop p;
	Vector propNames = getProps();
	// Each modified value is copied, with obj props deep-cloned and chars cloned, while unmodified
	// props are reset on the target, so the target matches this Obj's set state.
	for( int i = 0, len = propNames.size(); i < len; i++ )
	{
		String key = (String)propNames.elementAt(i);
		p = getProp( key );
		switch ( p.type )
		{
		case 1:
			if ( isModified( p ) )
				obj.setBooleanValue(p,getBooleanValue(p));
			else
				obj.resetToDef( p );
			break;
		case 2:
			if ( isModified( p ) )
			{
				obj.setIntValue(p,getIntValue(p));
				obj.setFlagValue(p,getFlagValue(p));
			}
			else
				obj.resetToDef( p );
			break;
		case 4:
			if ( isModified( p ) )
			{
				obj.setIntValue(p,getIntValue(p));
			}
			else
				obj.resetToDef( p );
			break;
		case 8:
			if ( isModified( p ) )
			{
				obj.setObjValue(p,getObjValue(p).deepClone());
			}
			else
				obj.resetToDef( p );
			break;
		case 16:
			if ( isModified( p ) )
			{
				obj.setCharsValue(p,
					(CharBuf)getCharsValue(p).clone());
			}
			else
				obj.resetToDef( p );
			break;
		}
	}
	// The target takes this Obj's addToOwner flag, overriding whatever the setters above set.
	obj.addToOwner = addToOwner;
}

public
void
addProp(KwdToken kwd)
// add a KwdToken to prop of this Obj
{

	Prop p = getProp( kwd.getName() );
	if (p==null)
		throw new IllegalArgumentException("add unknown KwdToken "
							+kwd.image+" to Obj "+name);

	switch (p.type){
	case 1:

		// A keyword's parameter of 0 turns the toggle off; a missing parameter turns it on.
		if (kwd.hasParam)
			setBooleanValue(p,(kwd.param==0? false : true));
		else
			setBooleanValue(p,true);

		updateMetrics(p);
		break;
	case 2:

		FlagProp fp = (FlagProp)p;
		// With a flag table, the keyword image chooses the stored id; the parameter, if any, is
		// kept separately as the flag value.
		if (fp.flagTbl!=null)
			setIntValue(p,fp.flagTbl.getId(kwd.getImg()));
		else
			setIntValue(p,1);

		if (kwd.hasParam)
			setFlagValue(p,kwd.param);

		updateMetrics(p);
		break;
	case 4:

		setIntValue(p,kwd.param);

		updateMetrics(p);
		break;
	default:
	    throw new IllegalArgumentException("cannot add KwdToken "
			+kwd.image+" to Obj "+name);
	}
}

public
void
addProp(Obj obj)
// add an Obj obj to prop of this Obj
{

	Prop p = getProp( obj.name );

	if (p==null)
		throw new IllegalArgumentException("unknown Obj prop "+obj.name
							+" in "+name);

	switch (p.type){
	case 4:
		setIntValue(p,
			obj.getIntValue(obj.name));
		break;
	case 8:
		setObjValue(p,obj);
		break;
	case 16:
		setCharsValue(p,
			obj.getCharsValue(obj.name));
		break;
	default:
	    throw new IllegalArgumentException("cannot add Obj "
			+obj.name+" to Obj "+name);
	}
}

public
void
addProp(Pcdata pcdata)
{
	// Plain text can only go into the one chars prop named by the template.
	if (template.charsProp==null)
		throw new IllegalArgumentException("cannot add chars "
			+pcdata+" to Obj "+name);
	setCharsValue(
		template.charsProp,
		pcdata.toCharBuf());
}

public
void
setOwner(Obj owner)
{

	this.owner=owner;
}

public
Obj
getOwner()
{

	return owner;
}

public
final
String
getName()
{

	return name;
}

public
final
String
getMappingName()
{

	return mappingName;
}

public
final
boolean
isModified()
{
	return addToOwner;
}

public
final
void
setModified()
{
	// The climb stops at the root or at a list-like owner that holds this Obj as a list element
	// rather than a prop; otherwise each owner is flagged and its prop of this Obj's name is
	// marked modified.
	this.addToOwner = true;
	Obj obj = this;
	while(true)
	{
		Obj owner = obj.getOwner();
		if (owner==null
		||   ( owner instanceof DLLBufable
			 && !owner.hasProp( obj.getName() )
			 )
		   )
			return;
		owner.addToOwner = true;
		// if owner.props has "obj.name", mark it modified
		if ( owner.getProp(obj.getName()) != null )
		{
			owner.updateMetrics( owner.getProp(obj.getName()) );
		}
		obj = owner;
	}
}

public
void
resetToDef()
{
	addToOwner =false;
	for( Enumeration e = props.keys(); e.hasMoreElements(); )
		resetToDef( (Prop)props.get(e.nextElement()) );
}

public
CharBuf
getText()
{
	return( new CharBuf() );
}

public
void
toRTF( DataOutputStream out ) throws IOException
{
	// Color definitions are followed by a semicolon and font entries are wrapped in braces; all
	// other Objs write their props bare.
	if ( isObj("colordef") )
	{
		// colordef gives a semicolon here
		writeProps(out);
		out.write(';');
	}
	else if (isObj("fontinfo") )
	{
		out.write('{');
		writeProps(out);
		out.write('}');
	}
	else
	{
		writeProps(out);
	}
}

public
void
writeHTML( PrintWriter out )
{
}


final
CharBuf
getEscaped( Prop p )
{
	CharBuf buf = (CharBuf)getCharsValue(p).clone();
	int limit = buf.size();
	// Scanning from the end keeps insertions from shifting characters not yet visited.
	for( int i=limit-1; i>=0; i-- )
	{
		char ch = buf.charAt(i);
		if ( ch =='{' || ch =='}' || ch =='\\' )
		{
			// Braces and backslashes get a backslash in front, so "a{b" becomes "a\{b".
			buf.insert('\\',i);
		}
		else if ( ch > 0xff )
		{
			buf.replace( ' ', i );
			buf.insert( "\\u"+(int)ch, i );
		}
		else if ( !isPrintable(ch) )
		{
			buf.replace( ' ', i );
			buf.insert( "\\uc0\\u"+(int)ch, i );
		}
	}

	return buf;
}

void
writeProps(DataOutputStream out) throws IOException
{
	Prop p;
	for( Enumeration i=props.keys(); i.hasMoreElements(); )
	{
		String o=(String)i.nextElement();
		p=(Prop)props.get(o);

		writeProp(p,out);

	}
}

void
writeProp( Prop p, DataOutputStream out ) throws IOException
{
	// Props without the modified bit are never written, even when they have a default.
	if ( !isModified(p) )
		return;
	ValueProp vp;
	int pVal;
	switch( p.type )
	{
	case 1:
		out.write('\\');
		out.writeBytes( ((ToggleProp)p).getName() );
		// A false toggle is written as "\name0 "; the trailing space ends the control word.
		if ( !getBooleanValue(p) )
			out.write('0');
		out.write(' ');
		break;
	case 2:
		out.write('\\');
		FlagProp fp = (FlagProp)p;
		pVal = getFlagValue(fp);
		if ( fp.flagTbl != null )
			out.writeBytes( fp.flagTbl.getKwd(getIntValue(fp)) );
		else
			out.writeBytes( fp.getName() );
		// A zero parameter is omitted, so the keyword stands alone.
		if ( pVal != 0 )
			out.writeBytes( ""+pVal );
		out.write(' ');
		break;
	case 4:
		out.write('\\');
		vp = (ValueProp)p;
		out.writeBytes( vp.getName() );
		out.writeBytes( ""+(getIntValue(vp)) );
		out.write(' ');
		break;
	case 8:
		writeObjProp( (ObjProp)p, out );
		break;
	case 16:
		out.write( getEscaped( (CharsProp)p ).toByteArray() );
		break;
	default:
		throw new IllegalArgumentException("unknown prop "+p+" in "+getName());
	}
}

void
writeObjProp( ObjProp p, DataOutputStream out ) throws IOException
{
	Obj obj = getObjValue(p);
	if (obj == null) return;
	// A nested Obj is written only if it was added to a list-like owner or its addToOwner flag is
	// set.
	if ( obj instanceof DLLBufable && ((DLLBufable)obj).isAdded() ||
		 obj.isModified() )
	{
		obj.toRTF( out );
	}
}

public
void
dump( int id )
{

	dump( id, false );
	return;
}

public
void
dump( int id, boolean objectsAsWell )
{
	JRLogger x = logger;
}

public
void
dumpProp(int id)
{
	JRLogger x = logger;
}

public
static
void
outIndent(int id){
	JRLogger x = logger;
}

DblLinkable next=null,prev=null;

@Override
public DblLinkable getNext(){return next;};
@Override
public DblLinkable getPrev(){return prev;};
@Override
public void setNext(DblLinkable next){this.next=next;};
@Override
public void setPrev(DblLinkable prev){this.prev=prev;};
@Override
public boolean isTail(){return next==null;};
@Override
public boolean isHead(){return prev==null;};

public Obj
getNextLeaf()
{
	if ( !( isObj( "kwd" ) || isObj( "chr" ) ) )
		throw new IllegalArgumentException( "Not a leaf node" );
	Obj obj = this;
	// With no next sibling, the walk climbs owners until one has a next sibling, and returns null
	// at the root.
	if ( obj.getNext() == null )
	while (true)
	{
		obj=obj.getOwner();
		if ( obj==null ) return null;
		if ( obj.getNext() != null )
			break;
	}
	obj = (Obj)obj.getNext();
	while
	(	!obj.isObj("chr")
	  &&
		!obj.isObj("kwd")
	)
	{
		// Descends through list heads until a "chr" or "kwd" leaf is reached; every Obj passed on
		// the way must be list-like.
		obj = (Obj)((DLLBufable)obj).getHead();
	}
	return obj;
}

public Obj
getPrevLeaf()
{
	if ( !( isObj( "kwd" ) || isObj( "chr" ) ) )
		throw new IllegalArgumentException( "Not a leaf node" );
	Obj obj = this;
	// Mirror of getNextLeaf, using previous siblings and list tails.
	if ( obj.getPrev() == null )
	while (true)
	{
		obj=obj.getOwner();
		if ( obj==null ) return null;
		if ( obj.getPrev() != null )
			break;
	}
	obj = (Obj)obj.getPrev();
	while
	(	!obj.isObj("chr")
	  &&
		!obj.isObj("kwd")
	)
	{
		obj = (Obj)((DLLBufable)obj).getTail();
	}
	return obj;
}

/**
 *	in Obj		throws Assertion
 */
public
int
getTextSize()
{
	throw new Assertion("cannot support method in obj:"+getName());
}


/*
	Returns a string representation of a prop value from which
	the value can be set again, see setPropValue.
	Font and color refs are mapped to names.
*/

public
String
getPropValue(String path, RtfDest aRTFDest)
{
	// Props without a value yield "", except font, background-color and docbk refs, which fall
	// through and get a default rendering below.
	if (!hasValue(path)
		&& !path.equals("f") && !path.endsWith(".f")
		&& !path.equals("cb") && !path.endsWith(".cb")
		&& !path.equals("docbk") && !path.endsWith(".docbk"))
		return "";

	Prop p = getProp(path);
	String res;


	switch (p.type) {
	case 1:
			return "" + getBooleanValue(path);

	case 2:

			// Without a flag table, 0 maps to "off", 1 to "on", and any other value to "".
			if (((FlagProp)p).flagTbl==null){
				int i=getIntValue(path);
				if (i==0)
					res="off";
				else
				if (i==1)
					res="on";
				else
				return "";
				return res;
			}

			return ((FlagProp)p).flagTbl.getMappingName(getIntValue(path));
	case 4:
		int value;
		switch (p.getInspType()) {
		case 1003: // color reference
			Vect ColorTblVect = (Vect)aRTFDest.getObjValue("colortbl");
			// An unset colour ref uses index 0; -1 maps to the null colour; any other index reads
			// red, green and blue from that colortbl entry.
			value = hasValue(path)
					? getIntValue(path)
					: 0;
			// value is position in table
			if (value==-1)
				return MiscTools.mapColorToString(null);
			Obj o = ColorTblVect.getSubProp(value);
			Color color = new Color(	(o.getIntValue("red")),
										(o.getIntValue("green")),
										(o.getIntValue("blue"))
										);
			return MiscTools.mapColorToString(color);

		case 1002: // font reference
			// An unset font ref falls back to the document's deff font number.
			return aRTFDest.chrMtrcTmpl.getFontName(
						hasValue(path)
							? getIntValue(path)
							: aRTFDest.getIntValue("deff")
				);

		case 1004:
			return "";

		case 7873: {
			// line spacing, depends on slmult
			int i = getIntValue(path);
			int slmult = getIntValue("slmult");
			// Only slmult 1 is handled; any other value is logged and shown as "Single".
			if (slmult == 1) {
				String ret = ((ValueProp)p).valueTable.getMappingName( getIntValue(path) );
				if ( ret != null )
					return ret;
				else
				{
					// Example: 360 / 240 = 1.5, Math.round(150f) / 100f gives "1.5".
					return String.valueOf( Math.round( (float)i / 240f * 100f ) / 100f );
				}
			}

			else {
				logger.error("wrong value of slmult: " + slmult, new IllegalArgumentException("wrong value of slmult: "+slmult));
				return "Single";

			}

		}

		default:
			ValueProp vp = (ValueProp) p;
			if (vp.valueTable != null)
				return vp.valueTable.getMappingName( getIntValue(path) );
			else {
				// Stored ints are divided by the adj factor; setPropValue multiplies by it, so the
				// two round-trip.
				return "" + getIntValue(path) / vp.getAdjFactor();
			}
		}
	case 8:
			return "";
	case 16:
		return getCharsValue(path).toString();
	default:
	    return null;
	}
}

RtfDest findRtfDest()
// finds the RTF this Obj is nested in
{
	Obj ptr = this;
	while (ptr != null) {
		if (ptr.isObj("rtf"))
			return (RtfDest)ptr;
		ptr = ptr.getOwner();
	}
	return null;
}

public
boolean
setPropValue(String path,String val,RtfDest aRTFDest)

{
	Prop p = getProp(path);
	int i;

	// A negative result is treated as no match, and the cases below then try parsing val.
	i = p.getOrgValue(val);

	switch (p.type){
	case 1:
		switch(i){
		case 0:
			setBooleanValue(path,false);
			break;
		case 1:
			setBooleanValue(path,true);
			break;
		default:
			return false;
		}
		break;
	case 2:
		if (i>-1)
			setIntValue(path,i);
		else
			try{
				i=Integer.parseInt(val);
				// Without a mapping, only the literal 0 or 1 is accepted for a flag.
				if (i==0 || i==1)
					setIntValue(path,i);
				else
					return false;
			}
			catch(NumberFormatException e){
				// not integer
				return false;
			}
		break;
	case 4:
		switch (p.getInspType()) {
		case 1002: // font reference
			try {

				i = aRTFDest.chrMtrcTmpl.getFontNum(
					val,
					8
					);
				setIntValue(path,i);
			}
			catch (NumberFormatException e) {
				return false;
			}
			break;

		case 1003 : { // color reference
			try {
				Color c = MiscTools.mapStringToColor(val);
				int proprtyColorValue;
				// An unknown colour maps to black's index, except for cb and docbk paths, which
				// store -1, the index getPropValue renders as no colour.
				if (c==null) {
					if ( (!path.endsWith("cb")) &&
						 (!path.endsWith("docbk"))
						 )
						proprtyColorValue = aRTFDest.chrMtrcTmpl.getColorIndex(Color.black);
					else {
						proprtyColorValue = -1;
					}

				} else
					proprtyColorValue = aRTFDest.chrMtrcTmpl.getColorIndex(c);

				setIntValue(path, proprtyColorValue);
			}
			catch (NumberFormatException e) {
				return false;
			}

			break;
		}
		case 1004:
			break;
		default:
			if (i>-1)
				setIntValue(path,i);
			else
				try{
					i=Integer.parseInt(val);
					// Parsed numbers are scaled back to stored units, for example 3 with adj
					// factor 20 stores 60.
					setIntValue(path,i * ((ValueProp)p).getAdjFactor());
				}
				catch(NumberFormatException e){
					// not integer
					return false;
				}
		}
		break;
	case 8:
	case 16:
		setCharsValue(path, val);
		break;
	}

	Obj obj=this;
	// An Obj created for this edit is attached to its owner under its own name, one level up only.
	if (obj.addProp){
		Obj owner = obj.getOwner();
		owner.setObjValue(obj.getName(),obj);
		obj = owner;
	}

	return true;
}


void
applyDefaults( RtfDest code )
{
	String key;
	Prop p;
	Vector propNames = getProps();
	for( int i = 0; i < propNames.size(); i++ )
	{
		key=(String)propNames.elementAt(i);
		p = getProp(key);
		// Only props with neither a set value nor a default get a value here.
		if ( !hasValue(p) ) // only props without a value
		switch( p.type )
		{
		case 1:
			// boolean property defaults to false
			setBooleanValue(p,false);
			break;
		case 2:
			FlagProp fp = (FlagProp)p;
			if ( fp.flagTbl != null )
			{
				// use 0 if the flag table knows it, else 1
				if ( fp.flagTbl.getKwd( 0 ) == null )
					setIntValue(p, 1);
				else
					setIntValue(p, 0);
			}
			break;
		case 4:
			// Font size 18 is in half points, that is 9 pt; the font ref uses the document's deff.
			if (key.equals("fs")) // font size in halfpts
				setIntValue(p,18);
			else
			if (key.equals("f")) // font index, default font
				setIntValue(p,code.getIntValue("deff"));
			else
				setIntValue(p,0);
			break;
		case 8:
			if (hasValue(p))
				getObjValue(p).applyDefaults(code);
			break;
		case 16:
			setCharsValue(p,new CharBuf(""));
			break;
		default:
			throw new IllegalArgumentException("unknown prop "+p+" in "+getName());
		}
	}
}

void
resetDiffering( Obj obj )
{
	Prop p;
	Vector propNames = getProps();
	for( int i = 0; i < propNames.size(); i++ )
	{
		p = getProp( (String)propNames.elementAt(i) );

		// Afterwards this Obj keeps only those set props whose values equal obj's; any prop obj
		// lacks or holds differently is reset.
		if ( !isModified( p ) )
			continue;

		// reset modified props which obj has no value for or a different one

		if ( !obj.hasValue( p ) )
		{
			resetToDef( p );
			continue;
		}

		switch( p.type )
		{
		case 1:
			if ( getBooleanValue(p) != obj.getBooleanValue(p) )
				resetToDef( p );
			break;
		case 2:
			if ( getIntValue(p) != obj.getIntValue(p) )
				resetToDef( p );
			break;
		case 4:
			if ( getIntValue(p) != obj.getIntValue(p) )
				resetToDef( p );
			break;
		case 8:
			if ( !getObjValue(p).equals( obj.getObjValue(p) ) )
				resetToDef( p );
			break;
		case 16:
			if ( !getCharsValue(p).equals( obj.getCharsValue(p) ))
				resetToDef( p );
			break;
		default:
			throw new IllegalArgumentException("unknown prop "+p+" in "+getName());
		}
	}
}

@Override
public
String toString()
{
	return getHashName();
}

public
String getHashName()
{
	String n = getClass().getName();
	n =  n.substring( n.lastIndexOf( '.' )+1 );
	// Gives name@hashCode, for example "kwd@12345"; the class name is not part of the result.
	return getName() + "@" + hashCode();
}

// method to get values for Obj properties keyed by their mapping names
public
HashVector
getTextObjProps()
{
	HashVector props = getProps();
	int size = props.size();
	// create HashVector for result and set init capacity
	HashVector retVector = new HashVector(size);
	String key;
	for(int i=0; i<size; i++) {
		key = (String)props.get(i);
		Prop prop = (Prop)props.get(key);
		Object fv = getPropValue(prop);
		if (fv != null)
			// put property in map only if Obj has non-null property Object
			retVector.put(prop.mappingName, fv);
	};
	return (retVector);
}

// method that returns object value for property.
protected
Object
getPropValue(Prop prop)
{
	Object result = null;
	try {
		if (prop != null)
			switch (prop.type) {
				// boolean property;
			case 1:
				result = new Boolean(getBooleanValue(prop));
				break;
				// integer and flag property
			case 2:
			case 4:
				result = new Integer(getIntValue(prop));
				break;
			case 8:
				result = getObjValue(prop);
				break;
				// string property
			case 16:
				result = getCharsValue(prop);
				break;
			}
	}
	// props without a default value that were never set throw NPE
	catch (NullPointerException npe)
	{
		return null;
	}

 return (result);
}

public Object
getPropValue(String name)
{
		getProps();
		Prop prop = getProp(name);

		if ( prop == null )
		{
			return null;
		}
		else
		{
			return getPropValue( prop );
		}
}

private
boolean isPrintable( char ch )
{
	// Only ASCII 0x20 to 0x7e count as printable.
	return ch >= ' ' && ch <= '~' ? true : false;
}

public
void
mapFontsAndColors( int [] colorMappings, IntKeyHashtable fontMappings, int defaultMapping )
{
	// Renumbers the font and colour refs of chrfmt; an Obj without chrfmt is left as is.
	Obj cf = hasValue( "chrfmt" ) ? getObjValue( "chrfmt" ) : null;
	if ( cf == null ) return;
	if ( cf.hasValue("f") )
	{
		// The old font number must be a key in fontMappings; a missing key yields null and the
		// unboxing throws NullPointerException.
		cf.setIntValue( "f", (Integer)fontMappings.get( cf.getIntValue( "f" ) ) );
	}
	else if ( defaultMapping != -1 )
		cf.setIntValue( "f", defaultMapping );
	// colorMappings is indexed by the old colour index; -1, meaning no colour, is left unchanged.
	if ( cf.hasValue("cf") && cf.getIntValue( "cf" ) > -1 )
	{
		cf.setIntValue( "cf", colorMappings[ cf.getIntValue( "cf" ) ] );
	}
	if ( cf.hasValue("cb") && cf.getIntValue( "cb" ) > -1 )
	{
		cf.setIntValue( "cb", colorMappings[ cf.getIntValue( "cb" ) ] );
	}
}


}
