/*
 * Describes each kind of text object as a template. A template gathers typed properties and then
 * works out where each property's state lives in an instance: bits in the flags ints, slots in the
 * values ints, and entries in the objs and chars arrays. It then creates instances whose arrays
 * are sized to that layout. addProp sorts properties by kind and indexes them by name.
 * afterAddProp must run once every property is added, because makeInst sizes the instance arrays
 * from the counts that afterAddProp computes. A static map keyed by template name holds the
 * built-in templates, which are built in the class initializer, and the static makeInst creates an
 * instance by that name.
 */
package jet.textobj;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

/**
 * Each built-in template is built once in the static block below. Every Obj it creates keeps it in
 * obj.template and shares its propsByName map.
 */
public class ObjTmpl {

   /**
    * These per-kind lists keep insertion order. afterAddProp walks them in that order, and a
    * prop's position in its list fixes its bit offset and slot, so reordering the addProp calls
    * changes the layout of every instance.
    */
   ObjBuf flagProps = new ObjBuf();
   ObjBuf toggleProps = new ObjBuf();
   ObjBuf valueProps = new ObjBuf();
   ObjBuf objProps = new ObjBuf();
   ObjBuf charsProps = new ObjBuf();

   /** size of the intValues array  */
   short intCount = 0;

   /** size of the longValues array  */
   short longCount = 0;

   /** size of the objValues array */
   short objCount = 0;
   /** size of the charsValues array */
   short charsCount = 0;

   /**
    * Holds the first chars prop added. A second chars prop throws unless the template is named
    * kwd, and in that case this field keeps the first one.
    */
   CharsProp charsProp = null;

   /** props by name */
   HashVector propsByName = new HashVector();

   /**
    * This is the key under which the template is stored in objTmpls and looked up by the static
    * makeInst. makeInst also copies it into each instance.
    */
   String name;
   String mappingName;
   boolean logged;
   /**
    * makeInst loads this fully qualified class reflectively, so the class needs a public
    * no-argument constructor and must be an Obj.
    */
   String className;

   public final String getName()
   {
      return name;
   }

   public final String getMappingName()
   {
      return mappingName;
   }

   public ObjTmpl(String name, String mappingName, boolean logged,
                  String className)
   {
      this.name = name;
      this.mappingName = mappingName;
      this.logged = logged;
      this.className = className;
   }

   /**
    * Files a prop in the list for its kind, chosen by prop.type, and by name in propsByName, which
    * holds props of all kinds. The kinds are the single bit values 1, 2, 4, 8 and 16. Any other
    * value, including a combination such as 3, throws IllegalArgumentException. Only registration
    * happens here; slots are assigned later by afterAddProp.
    */
   public void addProp(Prop prop)
   {
      switch(prop.type) {
      case 1: // toggle
         propsByName.put(prop.name, prop);
         toggleProps.add(prop);
         break;
      case 2: // flag
         flagProps.add(prop);
         propsByName.put(prop.name, prop);
         break;
      case 4: // value
         valueProps.add(prop);
         propsByName.put(prop.name, prop);
         break;
      case 8: // obj
         objProps.add(prop);
         propsByName.put(prop.name, prop);
         break;
      case 16: // chars
         charsProps.add(prop);
         propsByName.put(prop.name, prop);
         // Records the first chars prop. For kwd, whose bdata and img are both chars props,
         // charsProp stays bdata.
         if(charsProp == null) {
            charsProp = (CharsProp)prop;
         }
         else {
            // ambigrous between two CharsProp, report error
            if(!name.equals("kwd"))
               throw new IllegalArgumentException(
                  "ambigrous between non dest CharsProp '"
                  + charsProp.name + " and " + prop.name + " in ObjTmpl " +
                  name
                  );
         }
         break;
      default:
         throw new IllegalArgumentException("Unknown Prop type:" + prop.type);
      }
   }

   /**
    * Assigns each prop its storage place. shortFlags is the index of an int in the instance's
    * flags array, and byteFlags is the bit offset inside that int. Kinds are packed in the order
    * toggle, flag, value, obj, chars, whatever order addProp saw them in. A prop that would reach
    * bit 31 moves to offset 0 of the next int. For example, in shading, if pat has no table, pat
    * takes bits 0-1, chcfpat bit 2 and chcbpat bit 3, so intCount is 1.
    */
   public void afterAddProp()
   {
      // Counts the values-array slots shared by flag and value props. Flag props store their slot
      // in shortLimit, value props in shortOrder. In the shading example above, pat gets slot 0,
      // chcfpat 1 and chcbpat 2, so longCount becomes 4.
      short currShort = 0;

      // assign int values to prop
      int shortFlags = 0, byteFlags = 0;
      int grid;

      // toggle prop: each use 2 bits
      for(short i = 0; i < toggleProps.size(); i++) {
         Prop prop = (Prop)toggleProps.objAt(i);
         // Because the test uses >=, a toggle that would start at offset 30 also moves on. At most
         // 15 toggles fit in one int, at offsets 0, 2, ... 28.
         if(byteFlags + 2 >= 32) {
            shortFlags++;
            byteFlags = 0;
         }
         prop.shortFlags = (short)shortFlags;
         prop.byteFlags = (byte)byteFlags;

         // For toggles, shortOrder holds the bit width, 2. For value, obj and chars props it holds
         // a slot index instead.
         prop.shortOrder = 2;
         byteFlags += 2;
      }

      // flag prop: some bits used in int values, 1 short
      for(short i = 0; i < flagProps.size(); i++) {
         FlagProp prop = (FlagProp)flagProps.objAt(i);
         int bitCount = 0;
         // The width is the bit length of the table size. Size 5 (binary 101) shifts to 2, 1, 0,
         // giving 3 bits. Size 1 gives 1 bit and size 0 gives 0 bits. The loop stops at 32 in any
         // case.
         if(prop.flagTbl != null) {
            grid = prop.flagTbl.idTable.size();
            // bits needed for the table size, at most 32
            while(bitCount < 32) {
               if(grid == 0) break;
               grid >>= 1;
               bitCount++;
            }
         }
         else {
            // A flag without a table gets a width of one bit.
            bitCount = 1;
         }


         // Each flag reserves bitCount + 1 bits. For example, at offset 28 a 3-bit flag needs 28 +
         // 3 + 1 = 32, so it starts the next int instead.
         if(byteFlags + bitCount + 1 >= 32) {
            shortFlags++;
            byteFlags = 0;
         }
         prop.shortFlags = (short)shortFlags;
         prop.byteFlags = (byte)byteFlags;

         // shortOrder is the field width and shortLimit is the values slot, so code reading a flag
         // prop needs both.
         prop.shortOrder = (short)bitCount;
         prop.shortLimit = currShort;
         currShort++;

         byteFlags += bitCount + 1;
      }

      // Each value prop takes one bit in the flags ints and the next values slot, continuing the
      // numbering after the flag props' slots.
      for(short i = 0; i < valueProps.size(); i++) {
         Prop prop = (Prop)valueProps.objAt(i);
         if(byteFlags + 1 >= 32) {
            shortFlags++;
            byteFlags = 0;
         }
         prop.shortFlags = (short)shortFlags;
         prop.byteFlags = (byte)byteFlags;
         byteFlags++; // one bit will use

         prop.shortOrder = currShort;
         currShort++;
      }


      // Obj and chars props index their own arrays from 0, so their shortOrder restarts at 0
      // instead of following currShort. Each still takes one flag bit after the value props.
      objCount = (short)objProps.size();
      for(short i = 0; i < objProps.size(); i++) {
         ObjProp prop = (ObjProp)objProps.objAt(i);
         prop.shortOrder = i;

         if(byteFlags + 1 >= 32) {
            shortFlags++;
            byteFlags = 0;
         }
         prop.shortFlags = (short)shortFlags;
         prop.byteFlags = (byte)byteFlags;
         byteFlags++; // one bit will use
      }


      charsCount = (short)charsProps.size();
      for(short i = 0; i < charsProps.size(); i++) {
         Prop prop = (Prop)charsProps.objAt(i);
         prop.shortOrder = i;

         if(byteFlags + 1 >= 32) {
            shortFlags++;
            byteFlags = 0;
         }
         prop.shortFlags = (short)shortFlags;
         prop.byteFlags = (byte)byteFlags;
         byteFlags++; // one bit will use
      }

      // intCount is one more than the last int index used, so even a template with no props gets a
      // flags array of length 1. Values slots 0 to currShort - 1 are assigned, so the values array
      // is one longer than the number of slots handed out. Rerunning afterAddProp recomputes
      // everything from zero and gives the same layout.
      intCount = (short)(shortFlags + 1);
      longCount = (short)(currShort + 1);
   }

   /**
    * Creates an instance of className and hands it the layout. It gets flags, values, objs and
    * chars arrays sized by the counts from afterAddProp, a reference to this template, and
    * propsByName. The map is assigned by reference, so every instance shares the one map. If
    * afterAddProp has not run yet, every count is still 0 and all four arrays come out empty.
    */
   public Obj makeInst()
   {
      Obj obj = null;

      // create an instance
      try {
         // Any failure here, including a class that is not an Obj and so fails the cast inside the
         // try, is caught and logged at error level.
         obj = (Obj)Class.forName(className).newInstance();
      } catch(Exception e) {
	if(logger.isErrorEnabled()) {
	    logger.error("", e);
	}
      }

      obj.name = name;
      obj.mappingName = mappingName;
      obj.template = this;

      obj.flags = new int[intCount];
      obj.values = new int[longCount];
      obj.objs = new Obj[objCount];
      obj.chars = new CharBuf[charsCount];
      obj.props = propsByName;

      // List kinds receive the name of the template for their elements. The name is null for
      // templates that never set valueTmplName.
      if(obj instanceof ObjVect) {
         ((ObjVect)obj).subObjName = valueTmplName;
      }
      if(obj instanceof DestVect) {
         ((DestVect)obj).subObjName = valueTmplName;
      }

      return obj;
   }

   /** name of the ObjTmpl if the obj is a list */
   String valueTmplName = null;

   /**
    * Looks up a built-in template by its exact, case-sensitive name and creates an instance. An
    * unknown name throws IllegalArgumentException rather than returning null. For example,
    * makeInst("chrfmt") yields an Obj whose arrays follow chrfmt's layout.
    */
   public static Obj makeInst(String objName)
   {
      ObjTmpl tmpl = (ObjTmpl)objTmpls.get(objName);
      if(tmpl == null)
         throw new IllegalArgumentException("unknown Obj name " + objName);
      return tmpl.makeInst();
   }

   ///////////////
   // All Obj templates
   ///////////////

   public static final Hashtable objTmpls = new Hashtable();

   static {
      // Every block below follows the same steps: construct the template, register it under its
      // name, add its props, then call afterAddProp. Skipping the last step leaves every array in
      // the instances it creates empty. The logger field is declared after this block, and static
      // initializers run in text order, so the logger is still null while this block runs and
      // nothing here can log.
      ObjTmpl tmpl;

      // chars
      tmpl = new ObjTmpl("chars", "chars", false, CharsObj.class.getName());
      // Registering before the addProp calls is harmless, because the map holds the same object
      // that the following lines fill in.
      objTmpls.put(tmpl.name, tmpl);
      tmpl.addProp(new CharsProp("chars", "chars",
                                 1000, 2));
      tmpl.afterAddProp();

      // kwd
      tmpl = new ObjTmpl("kwd", "kwd", false, KwdObj.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      // kwd holds two chars props, bdata and img. addProp accepts the second one only because this
      // template is named kwd.
      tmpl.addProp(new ValueProp("param", "param",
                                 1000,
                                 0, 0, 1));
      tmpl.addProp(new CharsProp("bdata", "bdata",
                                 1000, 0));
      tmpl.addProp(new ToggleProp("hasparam", "hasparam",
                                  1001, 0));
      tmpl.addProp(new CharsProp("img", "img",
                                 1000, 0));
      // kwd's three obj props take objs slots 0, 1 and 2 in add order. hasparam, its only toggle,
      // takes bits 0-1.
      tmpl.addProp(new ObjProp("secfmt", "secfmt",
                               1005,
                               0));
      tmpl.addProp(new ObjProp("parfmt", "parfmt",
                               1005,
                               0));
      tmpl.addProp(new ObjProp("chrfmt", "Char Format",
                               1005,
                               2));
      tmpl.afterAddProp();

      // tabdef
      tmpl = new ObjTmpl("tabdef", "Tab Definition", false,
                         Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new FlagProp("tabstyle",
                                "Tab Style",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("tabstyle"), 0));
      tmpl.addProp(new FlagProp("tablead",
                                "Tab Leader",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("tablead"), 0));
      tmpl.addProp(new FlagProp("tabkind",
                                "Tab Kind",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("tabkind")));
      tmpl.afterAddProp();

      // tabdefs vect
      tmpl = new ObjTmpl("tabdefs", "Tab Defintions",
                         true, ObjVect.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      // valueTmplName is only stored here as a string and copied into ObjVect or DestVect
      // instances by makeInst. fonttbl likewise names fontinfo, which is registered after it.
      tmpl.valueTmplName = "tabdef";
      // A list template with no props still calls afterAddProp, so its instances get flags and
      // values arrays of length 1 and empty objs and chars arrays.
      tmpl.afterAddProp();


      // apoctl
      tmpl = new ObjTmpl("apoctl", "apoctl",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // Although these value props are added first, afterAddProp places all flag props first in
      // both the bits and the values slots. The six flags below take slots 0 to 5, so absw gets
      // slot 6 and absh slot 7. After the seven value props, longCount is 14.
      tmpl.addProp(new ValueProp("absw", "absw",
                                 1000, 2, 20));
      tmpl.addProp(new ValueProp("absh", "absh",
                                 1000, 2, 20));

      tmpl.addProp(new FlagProp("hframe", "hframe",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("hframe")));
      tmpl.addProp(new FlagProp("hdist", "hdist",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("hdist")));

      tmpl.addProp(new FlagProp("vframe", "vframe",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("vframe")));
      tmpl.addProp(new FlagProp("vdist", "vdist",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("vdist")));

      tmpl.addProp(new FlagProp("abslock", "abslock",
                                1001, 2));
      tmpl.addProp(new FlagProp("nowrap", "nowrap",
                                1001, 2));

      tmpl.addProp(new ValueProp("dxfrtext", "dxfrtext",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("dfrmtxtx", "dfrmtxtx",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("dfrmtxty", "dfrmtxty",
                                 1000, 2, 1));

      tmpl.addProp(new ValueProp("dropcapli", "dropcapli",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("dropcapt", "dropcapt",
                                 1000, 2, 1));

      tmpl.afterAddProp();

      // brdr
      tmpl = new ObjTmpl("brdr", "brdr", false,
                         Dest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // brdrk, the only flag prop here, takes values slot 0, so brdrw, brsp and brdrcf take slots
      // 1, 2 and 3.
      tmpl.addProp(new FlagProp("brdrk", "brdrk",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("brdrk")));
      tmpl.addProp(new ValueProp("brdrw", "brdrw",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("brsp", "brsp",
                                 1000, 2,1));
      tmpl.addProp(new ValueProp("brdrcf", "brdrcf",
                                 1000, 2, 1));
      tmpl.afterAddProp();

      // brdrdef
      tmpl = new ObjTmpl("brdrdef", "brdrdef",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new FlagProp("brdrseg",
                                "brdrseg",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("brdrseg")));
      tmpl.addProp(new ObjProp("brdr", "brdr",
                               1005, 2));
      tmpl.afterAddProp();

      // shading
      tmpl = new ObjTmpl("shading", "shading",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      tmpl.addProp(new FlagProp("pat", "pat",
                                1001, 2));
      tmpl.addProp(new ValueProp("chcfpat", "chcfpat",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("chcbpat", "chcbpat",
                                 1000, 2, 1));
      tmpl.afterAddProp();

      // docfmt
      tmpl = new ObjTmpl("docfmt", "Documentation Format",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      // docfmt has one flag, txtvalign, which takes values slot 0. The eight value props take
      // slots 1 to 8 in add order, from deftab through docbk, so longCount is 10.
      tmpl.addProp(new ValueProp("deftab", "Default Tab",
                                 1000, 2, 720, 20));
      tmpl.addProp(new ValueProp("paperw", "Paper Width",
                                 1000, 0, 12240, 20));
      tmpl.addProp(new ValueProp("paperh", "Paper Height",
                                 1000, 0, 15840, 20));

      tmpl.addProp(new ValueProp("margl", "Left Margin",
                                 1000, 2, 100, 20));
      tmpl.addProp(new ValueProp("margr", "Right Margin",
                                 1000, 2, 100, 20));
      tmpl.addProp(new ValueProp("margt", "Top Margin",
                                 1000, 2, 100, 20));
      tmpl.addProp(new ValueProp("margb", "Bottom Margin",
                                 1000, 2, 100, 20));

      tmpl.addProp(new FlagProp("txtvalign",
                                "Text Vertical Alignment",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("txtvalign")));
      // doc bk
      tmpl.addProp(new ValueProp("docbk",
                                 "Background",
                                 1003, 2, -1, 1));

      tmpl.afterAddProp();

      // secfmt
      tmpl = new ObjTmpl("secfmt", "secfmt",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      tmpl.addProp(new FlagProp("sectd", "sectd",
                                1001, 0));
      tmpl.afterAddProp();

      // parfmt
      tmpl = new ObjTmpl("parfmt", "Para Format",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);
      tmpl.addProp(new FlagProp("pard", "pard",
                                1001, 0));

      tmpl.addProp(new FlagProp("paraalign", "para alignment",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("paraalign")));

      // The two flag props pard and paraalign take values slots 0 and 1, so fi takes slot 2, and
      // the value props that follow continue in add order through slmult at slot 8.
      tmpl.addProp(new ValueProp("fi", "First-line indent",
                                 1000, 2, 0, 20));
      tmpl.addProp(new ValueProp("li", "Left indent",
                                 1000, 2, 0, 20));
      tmpl.addProp(new ValueProp("ri", "Right indent",
                                 1000, 2, 0, 20));

      tmpl.addProp(new ValueProp("sb", "Space before",
                                 1000, 0, 0, 20));
      tmpl.addProp(new ValueProp("sa", "Space after",
                                 1000, 0, 0, 20));

      tmpl.addProp(new ValueProp("sl", "Line spacing",
                                 7873,
                                 2,
                                 ValuePropTbl.getValuePropTbl("sl"),
                                 240));
      tmpl.addProp(new ValueProp("slmult", "Line spacing multiple",
                                 1000, 0, 1, 1));

      // These four obj props take objs slots 0 to 3 in add order, so objCount is 4.
      tmpl.addProp(new ObjProp("tabdefs",
                               "tabdefs",
                               1005, 0, true));
      tmpl.addProp(new ObjProp("apoctl", "apoctl",
                               1005, 0, true));

      tmpl.addProp(new ObjProp("brdrdef", "brdrdef",
                               1005, 0, true));
      tmpl.addProp(new ObjProp("shading", "shading",
                               1005, 0, true));
      tmpl.afterAddProp();

      // chrfmt
      tmpl = new ObjTmpl("chrfmt", "Char Format",
                         false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // Ten toggles are added to chrfmt in total, using bits 0 to 19 of the first int without
      // wrapping. Its two flag props therefore begin at offset 20.
      tmpl.addProp(new ToggleProp("b", "Bold",
                                  1001,
                                  2));
      tmpl.addProp(new ToggleProp("caps",
                                  "All capitals",
                                  1001,
                                  2));
      // Value props here come after the two flag props, nosupersub at slot 0 and ulstyle at slot
      // 1. So f takes values slot 2, fs 3, cf 4, and so on through ulc at slot 8.
      tmpl.addProp(new ValueProp("f", "Font",
                                 1002,
                                 2, 1));
      tmpl.addProp(new ValueProp("fs", "Font size",
                                 1000, 2, 18, 2));
      tmpl.addProp(new ToggleProp("i", "Italic",
                                  1001,
                                  2));
      tmpl.addProp(new ToggleProp("strike",
                                  "Strikeout",
                                  1001,
                                  2));
      tmpl.addProp(new ToggleProp("strikedl",
                                  "Double strikeout",
                                  1001,
                                  0));
      tmpl.addProp(new ToggleProp("ul", "Underline",
                                  1001,
                                  2));

      tmpl.addProp(new ValueProp("cf",
                                 "Foreground color",
                                 1003, 2, 0,
                                 1
				 ));
      tmpl.addProp(new ValueProp("cb",
                                 "Background color",
                                 1003, 2, -1,
                                 1
				 ));
      tmpl.addProp(new ValueProp("chcbpat",
                                 "chcbpat",
                                 1003, 0, -1,
                                 1
				 ));
      tmpl.addProp(new ValueProp("highlight",
                                 "highlight",
                                 1003, 0, -1,
                                 1
				 ));

      tmpl.addProp(new FlagProp("nosupersub", "nosupersub",
                                1001, 2));
      tmpl.addProp(new ToggleProp("dn", "dn",
                                  1001,
                                  0));
      tmpl.addProp(new ToggleProp("up", "up",
                                  1001,
                                  0));

      tmpl.addProp(new ToggleProp("sub", "sub",
                                  1001,
                                  2));
      tmpl.addProp(new ToggleProp("super", "super",
                                  1001,
                                  2));

      tmpl.addProp(new ValueProp("ulc",
                                 "Underline color",
                                 1003, 2, -1,
                                 1
				 ));
      tmpl.addProp(new FlagProp("ulstyle", "ulstyle",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("ulstyle")));
      tmpl.afterAddProp();

      // fonttbl
      tmpl = new ObjTmpl("fonttbl", "fonttbl", false,
                         DestVect.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.valueTmplName = "fontinfo";

      tmpl.afterAddProp();

      // fontinfo
      tmpl = new ObjTmpl("fontinfo", "Font Information", false,
                         Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new ValueProp("f", "Font Number",
                                 1002, 2, 0));
      tmpl.addProp(new FlagProp("fontfamily",
                                "Font Family",
                                1001, 2,
                                FlagPropTbl.getFlagPropTbl("fontfamily")));
      // fontname is the only chars prop, so it becomes charsProp and the chars array has length 1.
      tmpl.addProp(new CharsProp("fontname",
                                 "Font Name",
                                 1000, 2));
      tmpl.afterAddProp();


      // filetbl
      tmpl = new ObjTmpl("filetbl", "filetbl", true,
                         DestVect.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.valueTmplName = "file";

      tmpl.afterAddProp();

      // file
      tmpl = new ObjTmpl("file", "file", false,
                         Dest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new ValueProp("fid", "fid",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("frelative", "frelative",
                                 1000, 2, 1));
      // filename is file's only chars prop, taking chars slot 0. Its two value props fid and
      // frelative take values slots 0 and 1, since file has no flag props.
      tmpl.addProp(new CharsProp("filename",
                                 "filename",
                                 1000, 2));
      tmpl.afterAddProp();

      // colortbl
      tmpl = new ObjTmpl("colortbl", "colortbl", false,
                         DestVect.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.valueTmplName = "colordef";

      tmpl.afterAddProp();

      // colordef
      tmpl = new ObjTmpl("colordef", "colordef", false,
                         Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // With no flag props, red, green and blue take values slots 0, 1 and 2, and longCount is 4.
      tmpl.addProp(new ValueProp("red", "Red",
                                 1000, 2, 0, 1));
      tmpl.addProp(new ValueProp("green", "Green",
                                 1000, 2, 0, 1));
      tmpl.addProp(new ValueProp("blue", "Blue",
                                 1000, 2, 0, 1));

      tmpl.afterAddProp();

      // shppict
      tmpl = new ObjTmpl("shppict", "shppict", true,
                         PictDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // pict is shppict's only prop, so instances get one objs slot and one flag bit.
      tmpl.addProp(new ObjProp("pict", "pict",
                               1005, 2));

      tmpl.afterAddProp();

      // pict
      tmpl = new ObjTmpl("pict", "pict", false,
                         PictDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // obj props
      tmpl.addProp(new ObjProp("brdr", "brdr",
                               1005, 0));
      // brdr and shading take objs slots 0 and 1. data, added below, is pict's only chars prop.
      tmpl.addProp(new ObjProp("shading", "shading",
                               1005, 0));

      // value props
      tmpl.addProp(new FlagProp("picttype", "picttype",
                                1001, 0,
                                FlagPropTbl.getFlagPropTbl("picttype"),
                                8
                                ));
      tmpl.addProp(new ValueProp("wbmbitspixel", "wbmbitspixel",
                                 1000, 0, 1));
      tmpl.addProp(new ValueProp("wbmplanes", "wbmplanes",
                                 1000, 0 , 1));
      tmpl.addProp(new ValueProp("wbmwidthbytes", "wbmwidthbytes",
                                 1000, 0, 1));
      tmpl.addProp(new ValueProp("picw", "picw",
                                 1000, 0, 1));
      tmpl.addProp(new ValueProp("pich", "pich",
                                 1000, 0, 1));
      tmpl.addProp(new ValueProp("picwgoal", "picwgoal",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("pichgoal", "pichgoal",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("picscalex", "picscalex",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("picscaley", "picscaley",
                                 1000, 2, 1));
      tmpl.addProp(new ValueProp("picscaled", "picscaled",
                                 1000, 0, 1));

      tmpl.addProp(new ValueProp("piccropt", "piccropt",
                                 1000, 0, 0, 1));
      tmpl.addProp(new ValueProp("piccropb", "piccropb",
                                 1000, 0, 0, 1));
      tmpl.addProp(new ValueProp("piccropr", "piccropr",
                                 1000, 0, 0, 1));
      tmpl.addProp(new ValueProp("piccropl", "piccropl",
                                 1000, 0, 0, 1));

      tmpl.addProp(new FlagProp("picbmp", "picbmp",
                                1001, 0));

      // picttype and picbmp are pict's flag props, taking values slots 0 and 1. picbpp, the last
      // value prop added, ends up in slot 18.
      tmpl.addProp(new ValueProp("picbpp", "picbpp",
                                 1000, 0, 1));

      tmpl.addProp(new CharsProp("data",
                                 "data",
                                 1000, 0));

      tmpl.afterAddProp();

      // field
      tmpl = new ObjTmpl("field", "field", false,
                         FieldDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);


      tmpl.addProp(new FlagProp("fieldmod", "fieldmod",
                                1001, 0,
                                FlagPropTbl.getFlagPropTbl("fieldmod")));
      // fldinst and fldrslt take objs slots 0 and 1 in add order.
      tmpl.addProp(new ObjProp("fldinst", "fldinst",
                               1005, 0));
      tmpl.addProp(new ObjProp("fldrslt", "fldrslt",
                               1005, 0));
      tmpl.afterAddProp();

      // fldinst
      tmpl = new ObjTmpl("fldinst", "fldinst", false,
                         TextDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new FlagProp("fldalt", "fldalt",
                                1001, 2));
      tmpl.afterAddProp();

      // fldrslt
      tmpl = new ObjTmpl("fldrslt", "fldrslt", false,
                         TextDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // fldrslt has no props of its own, yet it still goes through afterAddProp to get nonempty
      // flags and values arrays.
      tmpl.afterAddProp();

      // doc
      tmpl = new ObjTmpl("doc", "Document", false, DocObj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // Each of doc, sec, par and chr holds a single obj prop for its format, so each of their
      // instances has one objs slot.
      tmpl.addProp(new ObjProp("docfmt", "Doc Format",
                               1005, 2, true));
      tmpl.afterAddProp();

      // sec
      tmpl = new ObjTmpl("sec", "Section", false, SecObj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new ObjProp("secfmt", "Section Format",
                               1005, 0, true));
      tmpl.afterAddProp();

      // par
      tmpl = new ObjTmpl("par", "Paragraph", false, ParObj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new ObjProp("parfmt", "Para Format",
                               1005, 2, true));
      tmpl.afterAddProp();

      // chr
      tmpl = new ObjTmpl("chr", "Character", false, ChrObj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      tmpl.addProp(new ObjProp("chrfmt", "Char Format",
                               1005, 2, true));
      tmpl.afterAddProp();

      // rtf
      tmpl = new ObjTmpl("rtf", "Textobj Format", false,
                         RtfDest.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // deff
      tmpl.addProp(new ValueProp("deff", "Default Font",
                                 1002, 2, 0, 0));
      // tables
      tmpl.addProp(new ObjProp("fonttbl", "Font Table",
                               1005, 0, true));
      // filetbl takes objs slot 1, between fonttbl at slot 0 and colortbl at slot 2, following add
      // order.
      tmpl.addProp(new ObjProp("filetbl", "File Table",
                               1005, 0));
      tmpl.addProp(new ObjProp("colortbl", "Color Tbale",
                               1005, 0, true));

      tmpl.afterAddProp();

      // caret
      tmpl = new ObjTmpl("caret", "Caret", false,
                         Caret.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // caret has no props: its instances get flags and values arrays of length 1 and empty objs
      // and chars arrays.
      tmpl.afterAddProp();


      // insp
      tmpl = new ObjTmpl("insp", "Textobj Format", false, Obj.class.getName());
      objTmpls.put(tmpl.name, tmpl);

      // insp gathers deff and the docfmt, parfmt, chrfmt and pict obj props in one template. The
      // four obj props take objs slots 0 to 3 in add order.
      tmpl.addProp(new ValueProp("deff", "Default Font",
                                 1002, 2, 0, 0));
      tmpl.addProp(new ObjProp("docfmt", "Document Format",
                               1005, 2, true));
      tmpl.addProp(new ObjProp("parfmt", "Paragraph Format",
                               1005, 2, true));
      tmpl.addProp(new ObjProp("chrfmt", "Char Format",
                               1005, 2, true));
      tmpl.addProp(new ObjProp("pict", "Picture Size",
                               1005, 0, true));

      tmpl.afterAddProp();

   }

    // log facility
    private static JRLogger logger = JRLogger.getLogger(ObjTmpl.class.getName());

}
