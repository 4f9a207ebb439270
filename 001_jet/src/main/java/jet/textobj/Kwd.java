/*
 * Builds, when the class loads, a static table of RTF keywords keyed by image, and getKwd reads
 * entries from it. The static block adds the destination keywords first, then the prop keywords of
 * each format template taken from ObjTmpl.objTmpls, then the fixed keywords. add keeps the first
 * entry for an image, so this order decides any clash. The fixed keywords then get their known ids
 * and extra type bits, and every other keyword is numbered from 1000 in the order it was added.
 */
package jet.textobj;

import java.util.Hashtable;
import java.util.Vector;

import jet.util.HashVector;

/**
 * An RTF keyword: its image (the control word as written), the name of the prop it sets (a flag
 * keyword such as "qc" sets the prop its flag table belongs to), its id, its type bits and the
 * code of the object that owns it while RTF is read (see RTFParser.setOwnerByType).
 * The table is made from the Obj templates: every prop of a format template is a keyword of that
 * template, every destination template is a destination keyword. The keywords the parser and the
 * holders handle by number keep the ids they are known by.
 */
public class Kwd
{
	/** type bits */
	public static final int
		tSymbol = 1,	// stands for one character of text
		tDest = 2,		// opens a destination
		tChar = 4,		// its image is replaced by the character it gives
		tProp = 8,		// sets a prop of its owner
		tControl = 128;	// handled by the parser itself

	String name;
	String img;
	/**
	 * Set only by the static block after construction, so it is 0 until that block has run.
	 */
	int id;
	int type;
	int owner;

	Kwd(String img, String name, int type, int owner)
	{
		this.img = img;
		this.name = name;
		this.type = type;
		this.owner = owner;
	}

	public final String getName() { return name; }
	public final String getImg() { return img; }
	public final int getId() { return id; }
	public final int getType() { return type; }
	public final int getOwner() { return owner; }
	/**
	 * True when any bit of t is set, so isType(tDest | tProp) matches either kind.
	 */
	public final boolean isType(int t) { return (type & t) != 0; }

	public String toString()
	{
		return "Kwd:" + img + ",name:" + name + ",id:" + id + ",type:" + type + ",owner:" + owner;
	}

	/** the keyword of that image, or null for a keyword not in the table */
	public static Kwd getKwd(String img)
	{
		return (Kwd)kwds.get(img);
	}

	/**
	 * Declared above the static block because static initializers run in textual order; declared
	 * below it, kwds would still be null when the block runs.
	 */
	static final Hashtable kwds = new Hashtable();

	/** format templates and the owner codes of their props, in the order names are taken */
	static final String[] propOwners = {
		"chrfmt", "11", "parfmt", "10", "secfmt", "9", "docfmt", "8", "tabdef", "12",
		"apoctl", "13", "rtf", "3", "colordef", "2",
		"fontinfo", "1", "file", "1", "pict", "1", "field", "1", "fldinst", "1", "fldrslt", "1",
	};

	/** destination templates and the owner codes of the objects they open */
	static final String[] destOwners = {
		"rtf", "0", "fonttbl", "3", "colortbl", "3", "filetbl", "3", "file", "1",
		"field", "7", "fldinst", "1", "fldrslt", "1", "pict", "7", "shppict", "7",
	};

	/** the keywords known by number: id, image, type bits */
	static final Object[] fixedKwds = {
		new Integer(12), "'", new Integer(tChar),
		new Integer(16), "\\", new Integer(tSymbol),
		new Integer(18), "{", new Integer(tSymbol),
		new Integer(20), "}", new Integer(tSymbol),
		new Integer(107), "bin", new Integer(0),
		new Integer(157), "bullet", new Integer(tSymbol),
		new Integer(352), "emdash", new Integer(tSymbol),
		new Integer(355), "endash", new Integer(tSymbol),
		new Integer(507), "ldblquote", new Integer(tSymbol),
		new Integer(545), "lquote", new Integer(tSymbol),
		new Integer(630), "par", new Integer(tControl),
		new Integer(631), "pard", new Integer(tControl),
		new Integer(691), "plain", new Integer(tControl),
		new Integer(790), "rdblquote", new Integer(tSymbol),
		new Integer(806), "rquote", new Integer(tSymbol),
		new Integer(833), "sect", new Integer(tControl),
		new Integer(834), "sectd", new Integer(tControl),
		new Integer(895), "tab", new Integer(tControl),
		new Integer(896), "tb", new Integer(tControl),
		new Integer(931), "tx", new Integer(tControl),
		new Integer(945), "u", new Integer(tChar),
	};

	static void add(Vector order, Kwd k)
	{
		// The first keyword added for an image wins; a later one with the same image is dropped
		// and never gets an id.
		if (kwds.containsKey(k.img)) return;
		kwds.put(k.img, k);
		order.addElement(k);
	}

	static
	{
		Vector order = new Vector();
		for (int i = 0; i < destOwners.length; i += 2)
			add(order, new Kwd(destOwners[i], destOwners[i], tDest, Integer.parseInt(destOwners[i+1])));

		for (int i = 0; i < propOwners.length; i += 2)
		{
			// Every template named in propOwners must already be registered in ObjTmpl.objTmpls.
			// Otherwise tmpl is null, the next line throws, and the class fails to initialize.
			ObjTmpl tmpl = (ObjTmpl)ObjTmpl.objTmpls.get(propOwners[i]);
			int owner = Integer.parseInt(propOwners[i+1]);
			HashVector props = tmpl.propsByName;
			for (int j = 0; j < props.size(); j++)
			{
				Prop p = (Prop)props.objAt(j);
				// obj and chars props are set from groups and text, not from keywords
				if (p.type == Prop.tObj || p.type == Prop.tChars) continue;
				// A flag prop gives one keyword per entry of its flag table, and each of them
				// names the prop, so every flag keyword maps back to the one prop it sets.
				FlagPropTbl tbl = (p instanceof FlagProp) ? ((FlagProp)p).getFlagTbl() : null;
				if (tbl == null)
					add(order, new Kwd(p.name, p.name, tProp, owner));
				else
				{
					HashVector items = tbl.getKwdTbl();
					for (int n = 0; n < items.size(); n++)
						add(order, new Kwd(((FlagPropTblItem)items.objAt(n)).getKwd(), p.name, tProp, owner));
				}
			}
		}

		// The keywords known by number keep their number; one that also sets a prop keeps both.
		Hashtable fixedIds = new Hashtable();
		for (int i = 0; i < fixedKwds.length; i += 3)
		{
			String img = (String)fixedKwds[i+1];
			// A fixed keyword that is already in the table keeps its name, owner and type bits,
			// and gains the listed id and bits.
			Kwd k = getKwd(img);
			if (k == null)
				add(order, k = new Kwd(img, img, 0, 0));
			k.id = ((Integer)fixedKwds[i]).intValue();
			// The bits are ORed in, so a prop keyword that is also tControl answers isType for
			// both.
			k.type |= ((Integer)fixedKwds[i+2]).intValue();
			// Used as a set; Kwd does not override equals or hashCode, so membership is by object
			// identity.
			fixedIds.put(k, k);
		}
		// the others are numbered after the highest known number
		int next = 1000;
		// The remaining ids follow the insertion order, so reordering destOwners, propOwners or a
		// template's props changes them. The fixed ids all lie below 1000, so the two ranges never
		// overlap.
		for (int i = 0; i < order.size(); i++)
		{
			Kwd k = (Kwd)order.elementAt(i);
			if (!fixedIds.containsKey(k))
				k.id = next++;
		}
	}
}
