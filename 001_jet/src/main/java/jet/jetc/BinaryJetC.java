package jet.jetc;

/**
 * A collection of "constants" used to read and
 * write the binary JetC dumps.
 */
public class BinaryJetC {
  /**
   * "Unicode" is the Java charset name for UTF-16 with a byte order mark. This field is not final
   * and can be changed at run time.
   */
  static String charsetName = "Unicode";

  /**
   * Magic number of the file header.
   */
  public static final long JetCMagicNumber = -87098658L;
  /**
   * Version id.
   */
  public static final int currentVersion = 0x10011; //65553

  /**
   * BuildNumber
   */
  public static final int buildNumber = 501;
  /**
   * Class header tag disposition.
   */
  public static final byte ClassDescriptionTagIdentifier=(byte)0x00;
  /**
   * Property tag disposition.
   */
  public static final byte PropertyTagIndentifier=(byte)0x01;
  /**
   * Children tag disposition.
   */
  public static final byte ChildrenTag=(byte)0x02;
  /**
   * Name table tag disposition.
   */
  public static final byte NameTableTagIndentifier=(byte)0x03;
  /**
   * End of class body tag disposition.
   */
  public static final byte EndClassBodyTagIdentifier=(byte)0xFF;

  /**
   * Number of bytes of single property record.
   */
  public static final int propertySize = 9;

  /**
   * Number of bytes of single name table record.
   */
  public static final int nameTableEntrySize = 8;

  /**
   * Number of bytes of the file header.
   */
  public static final int FileHeaderSize = 32;

  // *** Property basic types

  /**
   * A property is String
   */
  public static final byte PTypeString = (byte)0;
  /**
   * A property is a reference
   */
  public static final byte PTypeReference = (byte) 1;
  /**
   * A property is null
   */
  public static final byte PTypeNull = 2;
  /**
   * A property is special
   */
  public static final byte PTypeSpecial = 3;
  /**
   * A property is int
   */
  public static final byte PTypeInt = 4;
  /**
   * A property is float
   */
  public static final byte PTypeFloat = (byte)5;

  /**
   * Tag type - Name
   */
  public static final byte GUNameTagIdentifier = 5;

  /**
   * Tag type - BytesTypedProperty
   */
  public static final byte BytesTypedPropertyTagIdentifier = 6;

  /**
   * Tag type - FormulaClass
   */
  public static final byte formulaClassTagIdentifier = 7;

  /**
   * Tag type - LongTypedProperty
   */
  public static final byte LongTypedPropertyTagIdentifier = 10;

  /**
   * Tag type - DoubleTypedProperty
   */
  public static final byte DoubleTypedPropertyTagIdentifier = 11;

  // Universe
  /**
   * Name of the universe class.
   */
  public static final String universeName = "CatalogName";
}
