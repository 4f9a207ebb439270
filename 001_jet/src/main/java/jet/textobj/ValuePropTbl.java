/*
 * Keeps a registry of lookup tables, each named after a property, that map integer values of that
 * property to a display name and a description. The static block builds every table once at class
 * load: it constructs the table, registers it in `tables` under its name, then fills it through
 * addItem, which keys each entry by the item's value. Callers fetch a table with getValuePropTbl,
 * then resolve a number with getItem, getMappingName or getDescription. The latter two return null
 * when getItem yields null. The constructor does not register a table; within this class, only the
 * static block puts into `tables`.
 */
package jet.textobj;

import jet.util.HashVector;

public class ValuePropTbl {
  /**
   * Key under which the static block registers this table; getPropName returns it unchanged, and
   * getValuePropTbl finds the table by this exact string.
   */
  String name;
  /**
   * Entries keyed by a boxed Integer of each item's value; getItem boxes its argument the same
   * way, so a key and a lookup match whenever their int values are equal.
   */
  HashVector items = new HashVector();

  /**
   * Builds an empty, unregistered table; getValuePropTbl can find it only after it has also been
   * put into `tables`.
   */
  public ValuePropTbl( String name ) {
    this.name = name;
  }

  public String getPropName() {
    return name;
  }

  /**
   * Stores the item under its own value, so getItem(item.getValue()) returns it; for example, the
   * 'sl' entry added with 360 is found by getItem(360).
   */
  public void addItem( ValuePropTblItem item ) {
    items.put( new Integer( item.getValue() ), item );
  }

  /**
   * Boxes i so the lookup matches the keys made in addItem; Integer equality compares values, so a
   * fresh Integer(1033) still finds the 'deflang' entry added with 1033. The cast relies on items
   * holding only ValuePropTblItem values, which is what addItem puts there.
   */
  public ValuePropTblItem getItem( int i ) {
    return (ValuePropTblItem) items.get( new Integer( i ) );
  }

  /**
   * Resolves a number in two steps, getItem and then the item's getter. Numbers with no entry,
   * such as 4 in 'proptype', which lists only 3, 5, 7, 11 and 30, have no item to read from, so
   * callers must allow a null result.
   */
  public String getMappingName( int i ) {
    ValuePropTblItem item = getItem( i );
    return ( ( null == item ) ? null : item.getMappingName() );
  }

  /**
   * Follows the same null-guarded path as getMappingName but reads the description. Every item the
   * static block registers passes one string for both fields, so for any registered value the two
   * methods return equal strings.
   */
  public String getDescription( int i ) {
    ValuePropTblItem item = getItem( i );
    return ( ( null == item ) ? null : item.getDescription() );
  }

  /**
   * Returns the table's own items container, not a copy, so any change made through it alters what
   * getItem and the other lookups return for every caller.
   */
  public HashVector getValues() {
    return items;
  }

  /**
   * Finds a table by its exact property name; for example, "fprq" gives the table holding 0, 1 and
   * 2. Class initialization, including the static block, has finished before any call can reach
   * this method, so every table below is already registered.
   */
  public static ValuePropTbl getValuePropTbl( String PropName ) {
    return (ValuePropTbl) tables.get( PropName );
  }

  /**
   * Holds the registry of tables, keyed by property name. It must stay declared above the static
   * block: static initializers run in source order, and the block needs this container to exist
   * before its first put.
   */
  static HashVector tables = new HashVector();
  /**
   * Scratch reference the static block reuses while building each table in turn; once class
   * loading is done it is left pointing at the last table built, 'sl'.
   */
  static ValuePropTbl current;

  static {
    // Each table goes through the same three steps: construct, register under getPropName(), then
    // add items. Registering before filling works because the registry is handed this same object,
    // which the following addItem calls keep filling.
    current = new ValuePropTbl( "deflang" );
    tables.put( current.getPropName(), current );
    // The 'deflang' values run from 1024 to 4108 and are not listed in numeric order. Lookups go
    // by value, not by position, and each value appears once here. Example: getMappingName(3084)
    // returns "French (Canadian)".
    current.addItem( new ValuePropTblItem( 1024, "No language", "No language" ) );
    current.addItem( new ValuePropTblItem( 1052, "Albanian", "Albanian" ) );
    current.addItem( new ValuePropTblItem( 1025, "Arabic", "Arabic" ) );
    current.addItem( new ValuePropTblItem( 1057, "Bahasa", "Bahasa" ) );
    current.addItem( new ValuePropTblItem( 2067, "Belgian Dutch", "Belgian Dutch" ) );
    current.addItem( new ValuePropTblItem( 2060, "Belgian French", "Belgian French" ) );
    current.addItem( new ValuePropTblItem( 1046, "Brazilian Portuguese", "Brazilian Portuguese" ) );
    current.addItem( new ValuePropTblItem( 1026, "Bulgarian", "Bulgarian" ) );
    current.addItem( new ValuePropTblItem( 1027, "Catalan", "Catalan" ) );
    current.addItem( new ValuePropTblItem( 1050, "Croato-Serbian (Latin)", "Croato-Serbian (Latin)" ) );
    current.addItem( new ValuePropTblItem( 1029, "Czech", "Czech" ) );
    current.addItem( new ValuePropTblItem( 1030, "Danish", "Danish" ) );
    current.addItem( new ValuePropTblItem( 1043, "Dutch", "Dutch" ) );
    current.addItem( new ValuePropTblItem( 3081, "English (Australian)", "English (Australian)" ) );
    current.addItem( new ValuePropTblItem( 2057, "English (U.K.)", "English (U.K.)" ) );
    current.addItem( new ValuePropTblItem( 1033, "English (U.S.)", "English (U.S.)" ) );
    current.addItem( new ValuePropTblItem( 1035, "Finnish", "Finnish" ) );
    current.addItem( new ValuePropTblItem( 1036, "French", "French" ) );
    current.addItem( new ValuePropTblItem( 3084, "French (Canadian)", "French (Canadian)" ) );
    current.addItem( new ValuePropTblItem( 1031, "German", "German" ) );
    current.addItem( new ValuePropTblItem( 1032, "Greek", "Greek" ) );
    current.addItem( new ValuePropTblItem( 1037, "Hebrew", "Hebrew" ) );
    current.addItem( new ValuePropTblItem( 1038, "Hungarian", "Hungarian" ) );
    current.addItem( new ValuePropTblItem( 1039, "Icelandic", "Icelandic" ) );
    current.addItem( new ValuePropTblItem( 1040, "Italian", "Italian" ) );
    current.addItem( new ValuePropTblItem( 1041, "Japanese", "Japanese" ) );
    current.addItem( new ValuePropTblItem( 1042, "Korean", "Korean" ) );
    current.addItem( new ValuePropTblItem( 1044, "Norwegian (Bokmal)", "Norwegian (Bokmal)" ) );
    current.addItem( new ValuePropTblItem( 2068, "Norwegian (Nynorsk)", "Norwegian (Nynorsk)" ) );
    current.addItem( new ValuePropTblItem( 1045, "Polish", "Polish" ) );
    current.addItem( new ValuePropTblItem( 2070, "Portuguese", "Portuguese" ) );
    current.addItem( new ValuePropTblItem( 1047, "Rhaeto-Romanic", "Rhaeto-Romanic" ) );
    current.addItem( new ValuePropTblItem( 1048, "Romanian", "Romanian" ) );
    current.addItem( new ValuePropTblItem( 1049, "Russian", "Russian" ) );
    current.addItem( new ValuePropTblItem( 2074, "Serbo-Croatian (Cyrillic)", "Serbo-Croatian (Cyrillic)" ) );
    current.addItem( new ValuePropTblItem( 2052, "Simplified Chinese", "Simplified Chinese" ) );
    current.addItem( new ValuePropTblItem( 1051, "Slovak", "Slovak" ) );
    current.addItem( new ValuePropTblItem( 1034, "Spanish (Castilian)", "Spanish (Castilian)" ) );
    current.addItem( new ValuePropTblItem( 2058, "Spanish (Mexican)", "Spanish (Mexican)" ) );
    current.addItem( new ValuePropTblItem( 1053, "Swedish", "Swedish" ) );
    current.addItem( new ValuePropTblItem( 4108, "Swiss French", "Swiss French" ) );
    current.addItem( new ValuePropTblItem( 2055, "Swiss German", "Swiss German" ) );
    current.addItem( new ValuePropTblItem( 2064, "Swiss Italian", "Swiss Italian" ) );
    current.addItem( new ValuePropTblItem( 1054, "Thai", "Thai" ) );
    current.addItem( new ValuePropTblItem( 1028, "Traditional Chinese", "Traditional Chinese" ) );
    current.addItem( new ValuePropTblItem( 1055, "Turkish", "Turkish" ) );
    current.addItem( new ValuePropTblItem( 1056, "Urdu", "Urdu" ) );
    current.addItem( new ValuePropTblItem( 1072, "Sesotho (Sotho)", "Sesotho (Sotho)" ) );
    current.addItem( new ValuePropTblItem( 1078, "Afrikaans", "Afrikaans" ) );
    current.addItem( new ValuePropTblItem( 1077, "Zulu", "Zulu" ) );
    current.addItem( new ValuePropTblItem( 1076, "Xhosa", "Xhosa" ) );
    current.addItem( new ValuePropTblItem( 1075, "Venda", "Venda" ) );
    current.addItem( new ValuePropTblItem( 1074, "Tswana", "Tswana" ) );
    current.addItem( new ValuePropTblItem( 1073, "Tsonga", "Tsonga" ) );
    current.addItem( new ValuePropTblItem( 1061, "Farsi (Persian)", "Farsi (Persian)" ) );


    // Here the mapping names are constant-style identifiers rather than readable phrases; for
    // example, getMappingName(204) returns "CYRILLIC_CHARSET".
    current = new ValuePropTbl( "fcharset" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "ANSI_CHARSET", "ANSI_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 2, "SYMBOL_CHARSET", "SYMBOL_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 128, "SHIFTJIS_CHARSET", "SHIFTJIS_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 161, "GREEK_CHARSET", "GREEK_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 162, "TURKISH_CHARSET", "TURKISH_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 177, "HEBREW_CHARSET", "HEBREW_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 178, "ARABICSIMPLIFIED_CHARSET", "ARABICSIMPLIFIED_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 179, "ARABICTRADITIONAL_CHARSET", "ARABICTRADITIONAL_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 180, "ARABICUSER_CHARSET", "ARABICUSER_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 181, "HEBREWUSER_CHARSET", "HEBREWUSER_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 186, "This is unknown fcharset", "This is unknown fcharset" ) );
    current.addItem( new ValuePropTblItem( 204, "CYRILLIC_CHARSET", "CYRILLIC_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 238, "EASTERNEUROPE_CHARSET", "EASTERNEUROPE_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 254, "PC437_CHARSET", "PC437_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 255, "OEM_CHARSET", "OEM_CHARSET" ) );
    current.addItem( new ValuePropTblItem( 186, "OEM_CHARSET", "OEM_CHARSET" ) );

    // Holds three contiguous values, 0 to 2; any other number, for example 3, has no entry.
    current = new ValuePropTbl( "fprq" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "defpitch", "defpitch" ) );
    current.addItem( new ValuePropTblItem( 1, "fixpitch", "fixpitch" ) );
    current.addItem( new ValuePropTblItem( 2, "varpitch", "varpitch" ) );
    // Values run from 437 to 1251; for example, getDescription(852) returns "Eastern European".
    // Some words also appear in 'deflang' under a different number, such as "Arabic", which is 864
    // here and 1025 there, so the table name decides what a number means.
    current = new ValuePropTbl( "cpg" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 437, "United States IBM", "United States IBM" ) );
    current.addItem( new ValuePropTblItem( 708, "Arabic (ASMO 708)", "Arabic (ASMO 708)" ) );
    current.addItem( new ValuePropTblItem( 709, "Arabic (ASMO 449+, BCON V4)", "Arabic (ASMO 449+, BCON V4)" ) );
    current.addItem( new ValuePropTblItem( 710, "Arabic (transparent Arabic)", "Arabic (transparent Arabic)" ) );
    current.addItem( new ValuePropTblItem( 711, "Arabic (Nafitha Enhanced)", "Arabic (Nafitha Enhanced)" ) );
    current.addItem( new ValuePropTblItem( 720, "Arabic (transparent ASMO)", "Arabic (transparent ASMO)" ) );
    // The strings of this entry are split across two source lines only for length; its mapping
    // name and description are still the same text.
    current.addItem( new ValuePropTblItem( 819, "Windows 3.1 (United States and Western Europe)",
                                           "Windows 3.1 (United States and Western Europe)" ) );
    current.addItem( new ValuePropTblItem( 850, "IBM multilingual", "IBM multilingual" ) );
    current.addItem( new ValuePropTblItem( 852, "Eastern European", "Eastern European" ) );
    current.addItem( new ValuePropTblItem( 860, "Portuguese", "Portuguese" ) );
    current.addItem( new ValuePropTblItem( 862, "Hebrew", "Hebrew" ) );
    current.addItem( new ValuePropTblItem( 863, "French Canadian", "French Canadian" ) );
    current.addItem( new ValuePropTblItem( 864, "Arabic", "Arabic" ) );
    current.addItem( new ValuePropTblItem( 865, "Norwegian", "Norwegian" ) );
    current.addItem( new ValuePropTblItem( 866, "Soviet Union", "Soviet Union" ) );
    current.addItem( new ValuePropTblItem( 932, "Japanese", "Japanese" ) );
    current.addItem( new ValuePropTblItem( 1250, "Windows 3.1 (Eastern European)", "Windows 3.1 (Eastern European)" ) );
    current.addItem( new ValuePropTblItem( 1251, "Windows 3.1 (Cyrillic)", "Windows 3.1 (Cyrillic)" ) );

    // Sparse values: only 3, 5, 7, 11 and 30 are defined, so gaps such as 4 or 12 resolve to no
    // item.
    current = new ValuePropTbl( "proptype" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 3, "Integer", "Integer" ) );
    current.addItem( new ValuePropTblItem( 5, "Real", "Real" ) );
    current.addItem( new ValuePropTblItem( 7, "Date", "Date" ) );
    current.addItem( new ValuePropTblItem( 11, "Boolean", "Boolean" ) );
    current.addItem( new ValuePropTblItem( 30, "Text", "Text" ) );
    // Values 0 to 4, with 0 standing for showing no properties, per its own description.
    current = new ValuePropTbl( "revprop" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "no properties shown", "no properties shown" ) );
    current.addItem( new ValuePropTblItem( 1, "Bold", "Bold" ) );
    current.addItem( new ValuePropTblItem( 2, "Italic", "Italic" ) );
    current.addItem( new ValuePropTblItem( 3, "Underline", "Underline" ) );
    current.addItem( new ValuePropTblItem( 4, "double underline", "double underline" ) );

    // Values 0 to 3, with 0 described as no marking.
    current = new ValuePropTbl( "revbar" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "no marking", "no marking" ) );
    current.addItem( new ValuePropTblItem( 1, "left margin", "left margin" ) );
    current.addItem( new ValuePropTblItem( 2, "right margin", "right margin" ) );
    current.addItem( new ValuePropTblItem( 3, "outside", "outside" ) );

    // Three contiguous values, 0 to 2.
    current = new ValuePropTbl( "doctype" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "General Document", "General Document" ) );
    current.addItem( new ValuePropTblItem( 1, "Letter", "Letter" ) );
    current.addItem( new ValuePropTblItem( 2, "E-mail", "E-mail" ) );

    // Six values, 0 to 5, with 0 mapped to "None". "None" is also the name for 0 in 'viewzk', so
    // mapping names need not be unique across tables.
    current = new ValuePropTbl( "viewkind" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "None", "None" ) );
    current.addItem( new ValuePropTblItem( 1, "Page Layout view", "Page Layout view" ) );
    current.addItem( new ValuePropTblItem( 2, "Outline view", "Outline view" ) );
    current.addItem( new ValuePropTblItem( 3, "Master Document view", "Master Document view" ) );
    current.addItem( new ValuePropTblItem( 4, "Normal view", "Normal view" ) );
    current.addItem( new ValuePropTblItem( 5, "Online Layout view", "Online Layout view" ) );
    // Three values, 0 to 2; as in 'viewkind', 0 maps to "None".
    current = new ValuePropTbl( "viewzk" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "None", "None" ) );
    current.addItem( new ValuePropTblItem( 1, "Full page", "Full page" ) );
    current.addItem( new ValuePropTblItem( 2, "Best fit", "Best fit" ) );
    // Three values, 0 to 2, covering footnotes only, endnotes only, and both.
    current = new ValuePropTbl( "fet" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "Footnotes only or nothing at all", "Footnotes only or nothing at all" ) );
    current.addItem( new ValuePropTblItem( 1, "Endnotes only", "Endnotes only" ) );
    current.addItem( new ValuePropTblItem( 2, "Footnotes and endnotes both", "Footnotes and endnotes both" ) );

    // Only 8, 32 and 40 are listed, and each is looked up as a whole value, so any other number,
    // including 0, finds no item.
    current = new ValuePropTbl( "pgbrdropt" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem(
        8, "Page border measure from text. Always display in front option is set to off.", "Page border measure from text. Always display in front option is set to off." ) );
    current.addItem( new ValuePropTblItem(
        32, "Page border measure from edge of page. Always display in front option is set to on.", "Page border measure from edge of page. Always display in front option is set to on." ) );
    current.addItem( new ValuePropTblItem(
        40, "Page border measure from edge of page. Always display in front option is set to off.", "Page border measure from edge of page. Always display in front option is set to off." ) );
    // Values 0 to 7 are contiguous, followed by 22, 23 and 255; the numbers 8 through 21 have no
    // entry.
    current = new ValuePropTbl( "levelnfc" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "Arabic (1, 2, 3)", "Arabic (1, 2, 3)" ) );
    current.addItem( new ValuePropTblItem( 1, "Uppercase Roman numeral (I, II, III)", "Uppercase Roman numeral (I, II, III)" ) );
    current.addItem( new ValuePropTblItem( 2, "Lowercase Roman numeral (i, ii, iii)", "Lowercase Roman numeral (i, ii, iii)" ) );
    current.addItem( new ValuePropTblItem( 3, "Uppercase letter (A, B, C)", "Uppercase letter (A, B, C)" ) );
    current.addItem( new ValuePropTblItem( 4, "Lowercase letter (a, b, c)", "Lowercase letter (a, b, c)" ) );
    current.addItem( new ValuePropTblItem( 5, "Ordinal number (1st, 2nd, 3rd)", "Ordinal number (1st, 2nd, 3rd)" ) );
    current.addItem( new ValuePropTblItem( 6, "Cardinal text number (One, Two Three)", "Cardinal text number (One, Two Three)" ) );
    current.addItem( new ValuePropTblItem( 7, "Ordinal text number (First, Second, Third)", "Ordinal text number (First, Second, Third)" ) );
    current.addItem( new ValuePropTblItem( 22, "Arabic with leading zero (01, 02, 03, ..., 10, 11)", "Arabic with leading zero (01, 02, 03, ..., 10, 11)" ) );
    current.addItem( new ValuePropTblItem( 23, "Bullet (no number at all)", "Bullet (no number at all)" ) );
    current.addItem( new ValuePropTblItem( 255, "No number", "No number" ) );
    // Three values, 0 to 2, for left, center and right justification.
    current = new ValuePropTbl( "leveljc" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "Left justified", "Left justified" ) );
    current.addItem( new ValuePropTblItem( 1, "Center justified", "Center justified" ) );
    current.addItem( new ValuePropTblItem( 2, "Right justified", "Right justified" ) );
    // Only 1 and 0 are defined, added with 1 first. The order of adding does not change which item
    // a value returns, because each value is added once.
    current = new ValuePropTbl( "levelold" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 1, "Word 6.0 or 7.0", "Word 6.0 or 7.0" ) );
    current.addItem( new ValuePropTblItem( 0, "Word 97", "Word 97" ) );
    // A two-value flag: 1 includes the previous level's text, 0 does not.
    current = new ValuePropTbl( "levelprev" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 1, "this level includes the text from the previous level",
                                           "this level includes the text from the previous level" ) );
    current.addItem( new ValuePropTblItem( 0, "this level not include the text from the previous level",
                                           "this level not include the text from the previous level" ) );
    // Same 1/0 flag shape as 'levelprev', here about indentation rather than text.
    current = new ValuePropTbl( "levelprevspace" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 1, "this level includes the indentation from the previous level",
                                           "this level includes the indentation from the previous level" ) );
    current.addItem( new ValuePropTblItem( 0,
                                           "this level not include the indentation from the previous level",
                                           "this level not include the indentation from the previous level" ) );
    // Three values, 0 to 2, naming what follows the level number: tab, space or nothing.
    current = new ValuePropTbl( "levelfollow" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 0, "Tab", "Tab" ) );
    current.addItem( new ValuePropTblItem( 1, "Space", "Space" ) );
    current.addItem( new ValuePropTblItem( 2, "Nothing", "Nothing" ) );
    // Another 1/0 flag; only those two numbers have entries.
    current = new ValuePropTbl( "levellegal" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 1, "any list numbers from previous levels should be converted to arabic numbers",
                                           "any list numbers from previous levels should be converted to arabic numbers" ) );
    current.addItem( new ValuePropTblItem( 0, "they should be left with the format specified by their own level's definition",
                                           "they should be left with the format specified by their own level's definition" ) );
    // A 1/0 flag; note that 1 means the count does not restart.
    current = new ValuePropTbl( "levelnorestart" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 1,
                                           "this level does not restart its count each time a number of a higher level is reached",
                                           "this level does not restart its count each time a number of a higher level is reached" ) );
    current.addItem( new ValuePropTblItem( 0,
                                           "this level does restart its count each time a number of a higher level is reached.",
                                           "this level does restart its count each time a number of a higher level is reached." ) );
    // The values scale with their names: 360 is 1.5 × 240 and 480 is 2 × 240, the 240 entry being
    // "Single".
    current = new ValuePropTbl( "sl" );
    tables.put( current.getPropName(), current );
    current.addItem( new ValuePropTblItem( 240, "Single", "Single" ) );
    current.addItem( new ValuePropTblItem( 360, "1.5 lines", "1.5 lines" ) );
    current.addItem( new ValuePropTblItem( 480, "Double", "Double" ) );
  }
}
