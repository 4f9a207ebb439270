/*
 * Keeps two static Hashtables that translate DataStream property names to short indices and back,
 * filled by the static initializer when the class is loaded. addPropertyToTable writes both
 * directions in one call, and getPropertyIndex and getPropertyName read them. Because the tables
 * are static, every caller shares one mapping, and a later public call to addPropertyToTable
 * changes it for all of them. Hashtable locks each single get or put, but a pair of puts is not
 * one atomic step.
 */
package jet.datastream;

import java.util.Hashtable;

/***********************************************************************
  This class creates a bidirectional map of DataStream property names and
  their indices.  
 ***********************************************************************/

public class PropertyMapTable
{
    /**
     * Keyed by Short, so a lookup must box the index as a Short; an Integer key holding the same
     * number does not equal a Short and would find nothing.
     */
    static Hashtable nameByIndex = new Hashtable();
    /**
     * Values are boxed as Integer, not Short, and getPropertyIndex narrows them back. A name added
     * twice keeps only the index from its last put.
     */
    static Hashtable indexByName = new Hashtable();
    
    /**
     * Runs once, when the class is first used, so both tables are filled before any lookup. The
     * indices run from 0 to 117 but skip 99, so getPropertyName((short)99) returns null.
     */
    static
    {
        addPropertyToTable( (short)0, "PictureName" );
        addPropertyToTable( (short)1, "TopAttach" );
        addPropertyToTable( (short)2, "Foreground" );
        addPropertyToTable( (short)3, "FillColor" );
        addPropertyToTable( (short)4, "Underline" );
        addPropertyToTable( (short)5, "Italic" );
        addPropertyToTable( (short)6, "WordWrap" );
        addPropertyToTable( (short)7, "ZAxisColor" );
        addPropertyToTable( (short)8, "BorderWidth" );
        addPropertyToTable( (short)9, "FillWholePage" );
        addPropertyToTable( (short)10, "Hasborder" );
        addPropertyToTable( (short)11, "BarGroup" );
        addPropertyToTable( (short)12, "Height" );
        addPropertyToTable( (short)13, "BorderStyle" );
        addPropertyToTable( (short)14, "Transparent" );
        addPropertyToTable( (short)15, "Depth" );
        addPropertyToTable( (short)16, "Alignment" );
        addPropertyToTable( (short)17, "BottomAttach" );        
        addPropertyToTable( (short)18, "Text" );
        addPropertyToTable( (short)19, "ArcAngle" );
        addPropertyToTable( (short)20, "StartAngle" );
        addPropertyToTable( (short)21, "TopAttachPosY" );
        addPropertyToTable( (short)22, "TopAttachPosX" );
        addPropertyToTable( (short)23, "StrikeOut" );
        addPropertyToTable( (short)24, "Edge" );
        addPropertyToTable( (short)25, "Invisible" );
        addPropertyToTable( (short)26, "SortOrder" );
        addPropertyToTable( (short)27, "BarSize" );
        addPropertyToTable( (short)28, "VerticalGap" );
        addPropertyToTable( (short)29, "Surface" );
        addPropertyToTable( (short)30, "TitleZ" );
        addPropertyToTable( (short)31, "Font" );
        addPropertyToTable( (short)32, "DwellSurface" );
        addPropertyToTable( (short)33, "LineWidth" );
        addPropertyToTable( (short)34, "Background" );
        addPropertyToTable( (short)35, "Center" );
        addPropertyToTable( (short)36, "Plain" );
        addPropertyToTable( (short)37, "RTFID" );
        addPropertyToTable( (short)38, "ColumnName" );
        addPropertyToTable( (short)39, "IsXHeader" );
        addPropertyToTable( (short)40, "LineStyle" );
        addPropertyToTable( (short)41, "DwellFontStyle" );
        addPropertyToTable( (short)42, "Label" );
        addPropertyToTable( (short)43, "DisplayNull" );
        addPropertyToTable( (short)44, "Shadow" );
        addPropertyToTable( (short)45, "ShadowColor" );
        addPropertyToTable( (short)46, "Y" );
        addPropertyToTable( (short)47, "AutoFit" );
        addPropertyToTable( (short)48, "X" );
        addPropertyToTable( (short)49, "LineColor" );
        addPropertyToTable( (short)50, "FontStyle" );
        addPropertyToTable( (short)51, "PieStyle" );
        addPropertyToTable( (short)52, "PatternStyle" );
        addPropertyToTable( (short)53, "FontFace" );
        addPropertyToTable( (short)54, "AngleZ" );
        addPropertyToTable( (short)55, "Format" );
        addPropertyToTable( (short)56, "OnNewPage" );
        addPropertyToTable( (short)57, "RTFFile" );
        addPropertyToTable( (short)58, "Index" );
        addPropertyToTable( (short)59, "Right" );
        addPropertyToTable( (short)60, "DwellFontSize" );
        addPropertyToTable( (short)61, "DwellEdge" );
        addPropertyToTable( (short)62, "CornerFactor" );
        addPropertyToTable( (short)63, "TitleX" );
        addPropertyToTable( (short)64, "Left" );
        addPropertyToTable( (short)65, "SuppressBlankSection" );
        addPropertyToTable( (short)66, "Bottom" );
        addPropertyToTable( (short)67, "DwellFont" );
        addPropertyToTable( (short)68, "XDepth" );
        addPropertyToTable( (short)69, "Axis" );
        addPropertyToTable( (short)70, "ObjectName" );
        addPropertyToTable( (short)71, "FieldType" );
        addPropertyToTable( (short)72, "RTFProperty" );
        addPropertyToTable( (short)73, "Shape" );
        addPropertyToTable( (short)74, "BorderColor" );
        addPropertyToTable( (short)75, "CanCrossPage" );
        addPropertyToTable( (short)76, "DataSource" );
        addPropertyToTable( (short)77, "BottomAttachPosX" );
        addPropertyToTable( (short)78, "BottomAttachPosY" );
        addPropertyToTable( (short)79, "ChildStyle" );
        addPropertyToTable( (short)80, "Parameter" );
        addPropertyToTable( (short)81, "Bold" );
        addPropertyToTable( (short)82, "AngleX" );
        addPropertyToTable( (short)83, "Layout" );
        addPropertyToTable( (short)84, "Report" );
        // "LineWidth" was already added at 33. This put replaces its entry in indexByName, so
        // getPropertyIndex("LineWidth") yields 85. Both 33 and 85 still map to "LineWidth" in
        // nameByIndex.
        addPropertyToTable( (short)85, "LineWidth" );
        addPropertyToTable( (short)86, "TitleY" );
        addPropertyToTable( (short)87, "PieLabel" );
        addPropertyToTable( (short)88, "RightLine" );
        addPropertyToTable( (short)89, "Type" );
        addPropertyToTable( (short)90, "DwellBackground" );
        // "LineStyle" was already added at 40. After this line getPropertyIndex("LineStyle")
        // yields 91, while getPropertyName returns "LineStyle" for both 40 and 91.
        addPropertyToTable( (short)91, "LineStyle" );
        addPropertyToTable( (short)92, "TopLine" );
        addPropertyToTable( (short)93, "SecondGroup" );
        addPropertyToTable( (short)94, "YDepth" );
        addPropertyToTable( (short)95, "FirstGroup" );
        addPropertyToTable( (short)96, "YAxisColor" );
        addPropertyToTable( (short)97, "DwellShape" );
        addPropertyToTable( (short)98, "Underlay" );
        addPropertyToTable( (short)100, "BottomLine" );
        addPropertyToTable( (short)101, "Top" );
        addPropertyToTable( (short)102, "DwellFontColor" );
        addPropertyToTable( (short)103, "Value" );
        addPropertyToTable( (short)104, "Width" );
        addPropertyToTable( (short)105, "XAxisColor" );
        addPropertyToTable( (short)106, "Pointshape" );
        addPropertyToTable( (short)107, "HorizontalGap" );
        addPropertyToTable( (short)108, "Style" );
        addPropertyToTable( (short)109, "FontSize" );
        addPropertyToTable( (short)110, "AutoSize" );
        addPropertyToTable( (short)111, "AngleY" );
        addPropertyToTable( (short)112, "LeftLine" );
        addPropertyToTable( (short)113, "FontColor" );
        addPropertyToTable( (short)114, "PatternColor" );
        addPropertyToTable( (short)115, "VerticalLayout" );
        addPropertyToTable( (short)116, "BoundaryValue" );
        addPropertyToTable( (short)117, "RuntimeColumnName" );
    }
    
    /**
     * Hashtable rejects null keys and values, so a null name throws NullPointerException. If the
     * first put succeeds, the second put still runs only afterward, so the two tables can briefly
     * disagree. Reusing an index replaces its name in nameByIndex but leaves the old name's entry
     * in indexByName.
     */
    public static void addPropertyToTable( short i, String s )
    {
        nameByIndex.put( new Short( i ), s );
        indexByName.put( s, new Integer(i) );
    }
    
    public static short getPropertyIndex( String s )
    {
        // For a name that was never added, get returns null and the cast passes it through;
        // calling shortValue on it then throws NullPointerException, so there is no sentinel
        // result. Lookup is case-sensitive, so "linewidth" is also unknown.
        return ((Integer)indexByName.get( s )).shortValue();
    }
    
    public static String getPropertyName( short i )
    {
        // Returns null for any index that was never added, such as 99, any negative value, or
        // anything above 117 unless added later through addPropertyToTable.
        return (String)nameByIndex.get( new Short(i) );
    }
}
