package jet.datastream;

import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetVector;
import jet.util.MiscTools;

/**
 * The Chart property values
 *
 */

public class JetChartPropertyValues extends ChartPropertyValues
{
	  /** Separator between whole filter lists: the character following the pattern separator. */
  private static final String FILTER_SEPARATOR = ""+(char)(( '\u0007' )+1);
        /** Prefix assigned to Axis-Dependant property values. */
  public static final String AXIS_PREFIX      = "Axis";
        /** Prefix assigned to Wall-Dependant property values. */
  public static final String WALL_PREFIX      = "Wall";
        /** Prefix assigned to Background-Dependant property values. */
  public static final String BACKGROUND_PREFIX = "Background";
        /** Prefix assigned to TextStyle-Dependant property values. */
  public static final String TEXTSTYLE_PREFIX = "Text";
        /** Prefix assigned to PenStyle-Dependant property values. */
  public static final String PENSTYLE_PREFIX  = "Pen";
        /** Prefix assigned to FillPattern-Dependant property values. */
  public static final String FILLPATTERN_PREFIX  = "Pattern";
  
    public static String getFontSpecialEffect1String( ChartTextStyle textStyle )
    {
        String effect = null;
        
        if ( textStyle.isEmbossed() )
            effect = "Embossed";
        else if ( textStyle.isEngraved() )
            effect = "Engraved";
        else if ( textStyle.isOutlined() && textStyle.isShadowed() )
            effect = "Shadowed & Outlined";
        else if ( textStyle.isOutlined() )
            effect = "Outlined";
        else if ( textStyle.isShadowed() )
            effect = "Shadowed";
        else effect = "None";
        
        return effect;
    }
    
    public static String getFontSpecialEffect2String( ChartTextStyle textStyle )
    {
        String effect = null;
        
        if ( textStyle.isSuperscript() )
            effect = "Superscript";
        else if ( textStyle.isSubscript() )
            effect = "Subscript";
        else effect = "None";
        
        return effect;
    }
    
    
    public static void setFontSpecialEffect1( ChartTextStyle textStyle, int i )
    {
        switch ( i )
        {
            case 1: textStyle.toggleEmbossed(); break;
            case 2: textStyle.toggleEngraved(); break;
            case 3: textStyle.toggleShadowed(); break;
            case 4: textStyle.toggleOutlined(); break;
            case 5: textStyle.toggleShadowed();
                    textStyle.toggleOutlined(); break;
            default: break;
        }
    }
    
    public static void setFontSpecialEffect2( ChartTextStyle textStyle, int i )
    {
        switch ( i )
        {
            case 1: textStyle.toggleSuperscript(); break;
            case 2: textStyle.toggleSubscript(); break;
            default: break;
        }
    }
    
    public static ChartFillPattern mapFillPattern( String patternString )
    {
        ChartFillPattern pattern = null;
        
        switch ( patternString.charAt(0) )
        {
            case 'n': case 'N':
                pattern = null;
                break;
            case 'c': case 'C':
                String color = patternString.substring(1,9);
                Color c2 = null;
                if ( !color.equals("No_Color") )
                    c2 = MiscTools.mapStringToColor( color );
                pattern = new ChartColorPattern( c2 );
                
                float fTemp = Integer.valueOf(patternString.substring(9)).intValue()/100f;
                ((ChartColorPattern)pattern).setAlpha( fTemp );
                break;
           case 't': case 'T':
                int pattern1 = 0;
                if ( patternString.charAt(1) != '0' )
                    pattern1 = Integer.valueOf(patternString.substring(1,3)).intValue();
                else pattern1 = Integer.valueOf(patternString.substring(1,3)).intValue();
                
                String color3 = patternString.substring(3,11);
                Color c3 = null;
                if ( !color3.equals("No_Color") )
                    c3 = MiscTools.mapStringToColor( color3 );
                    
                String color4 = patternString.substring(11,19);
                Color c4 = null;
                if ( !color4.equals("No_Color") )
                    c4 = MiscTools.mapStringToColor( color4 );
                    
                pattern = new ChartTexturePattern( pattern1, 
                                                    new ChartColorPattern(c3),
                                                    new ChartColorPattern(c4)
                                                    );
                
                float fTemp2 = Integer.valueOf(patternString.substring(19)).intValue()/100f;
                ((ChartTexturePattern)pattern).setAlpha( fTemp2 );
                break;
            case 'g':case 'G':
                    
                int pattern2 = Integer.valueOf(patternString.substring(1,3));
                
                String s1 = patternString.substring(3,11);
                Color csc = null;
                if ( !s1.equals("No_Color") )
                    csc = MiscTools.mapStringToColor( s1 );
                String s2 = patternString.substring(11,19);
                Color cec = null;
                if ( !s2.equals("No_Color") )
                    cec = MiscTools.mapStringToColor( s2 );
                
                float fsx = Integer.valueOf(patternString.substring(19,22)).intValue()/100f;
                float fsy = 1f - (Integer.valueOf(patternString.substring(22,25)).intValue()/100f);
                float fex = Integer.valueOf(patternString.substring(25,28)).intValue()/100f;
                float fey = 1f - (Integer.valueOf(patternString.substring(28,31)).intValue()/100f);
                
                String s5 = patternString.substring(31);
                
                pattern = new ChartGradientPattern( pattern2 );
                ((ChartGradientPattern)pattern).setStartColor( new ChartColorPattern(csc));
                ((ChartGradientPattern)pattern).setEndColor( new ChartColorPattern(cec));
                ((ChartGradientPattern)pattern).setStartPoint( new Point2D.Float(fsx,fsy));
                ((ChartGradientPattern)pattern).setEndPoint( new Point2D.Float(fex,fey));
                
                float fG3 = Integer.valueOf(s5).intValue()/100f;
                ((ChartGradientPattern)pattern).setAlpha(fG3);
                
        }
        return pattern;
    }
    
    public static String mapPatternString( ChartFillPattern pattern )
    {
        String patternString = "";
        if (pattern == null)
            patternString += "n";
        else if ( pattern instanceof ChartColorPattern )
        {
            patternString += "c";
            Color color = ((ChartColorPattern)pattern).getColor();

            if ( null != color )
                patternString += MiscTools.mapColorToString( color );
             else patternString += "No_Color";

        }
        else if ( pattern instanceof ChartTexturePattern )
        {
            patternString += "t";
            ChartTexturePattern texPat = (ChartTexturePattern) pattern;

            int p = texPat.getPattern();
            String part1 = "";
            if ( p < 10 )
                part1 = "0";
            part1 += String.valueOf(new Integer(p));

            Color fore = texPat.getForeground().getColor();
            String part2 = "";
            if ( null != fore )
                part2 = MiscTools.mapColorToString( fore );
            else part2 = "No_Color";

            Color back = texPat.getBackground().getColor();
            String part3 = "";
            if ( null != back )
                part3 = MiscTools.mapColorToString( back );
            else part3 = "No_Color";

            patternString += ( part1 + part2 + part3 );
        }
        else if ( pattern instanceof ChartGradientPattern )
        {
            patternString += "g";
            ChartGradientPattern grdPat = (ChartGradientPattern)pattern;
            
            int p = grdPat.getPattern();
            String part1 = "";
            if ( p< 10 )
                part1 = "0";
            part1 += String.valueOf(new Integer(p));
            
            Color scol = grdPat.getStartColor().getColor();
            
            String part2 = "";
            if ( null != scol )
                part2 = MiscTools.mapColorToString( scol );
            else part2 = "No_Color";
                
            Color ecol = grdPat.getEndColor().getColor();
            
            String part3 = "";
            if ( null != ecol )
                part3 = MiscTools.mapColorToString( ecol );
            else part3 = "No_Color";
                
            int x1 = (int)( grdPat.getStartPoint().getX() * 100.0);
            int y1 = (int)( ( 1.0 - grdPat.getStartPoint().getY()) * 100.0 );
            int x2 = (int)( grdPat.getEndPoint().getX() * 100.0 );
            int y2 = (int)( (1.0 - grdPat.getEndPoint().getY() ) * 100.0);
            
            String part4 = "";
            if ( x1 < 10 )
                part4 = "00";
            else if ( x1 < 100 )
                part4 = "0";
            part4 += String.valueOf(new Integer(x1));
            
            String part6 = "";
            if ( x2 < 10 )
                part6 = "00";
            else if ( x2 < 100 )
                part6 = "0";
            part6 += String.valueOf(new Integer(x2));
            
            String part5 = "";
            if ( y1 < 10 )
                part5 = "00";
            else if ( y1 < 100 )
                part5 = "0";
            part5 += String.valueOf(new Integer(y1));
            
            String part7 = "";
            if ( y2 < 10 )
                part7 = "00";
            else if ( y2 < 100 )
                part7 = "0";
            part7 += String.valueOf(new Integer(y2));
            
            
            patternString +=( part1 + part2 + part3 + part4 + part5 + part6 + part7 );
        }
            
        if ( null != pattern )
        {
            String a = "";
            int alp = (int)(pattern.getAlpha()*100f);
            if ( alp < 10 )
                a = "00";
            else if ( alp < 100)
                a = "0";
            a += String.valueOf(new Integer(alp));
            
            patternString += a;
        }
        return patternString;
    }
    
    public static ChartFillPattern[] mapPatterns( JetVector vec )
    {
        return mapPatterns( vec.get() );
    }
    
    public static  ChartFillPattern[] mapPatterns( Vector vec )
    {
        ChartFillPattern[] pattern = null;
        
        if ( vec != null )
        {
            int size = vec.size();
            pattern = new ChartFillPattern[ size ];
        
            for ( int i = 0; i < size; i++ )
                pattern[i] = mapFillPattern( (String)vec.get(i) );
        }
        return pattern;
    }
    
    public static  ChartFillPattern[] mapPatterns( String patternStrings )
    {
        StringTokenizer st = new StringTokenizer( patternStrings, "\u0007" );
        int size = st.countTokens();
        ChartFillPattern[] pattern = null;
        if ( ( patternStrings != null ) && ( size > 0 )  )
        {
            
            pattern = new ChartFillPattern[ size ];
        
            for ( int i = 0; i < size; i++ )
                pattern[i] = mapFillPattern( st.nextToken() );
        }
        return pattern;
    }
    
    public static String mapPatternList( ChartFillPattern[] fillPatterns )
    {
        String pats = "";
        if ( fillPatterns != null )
        {
            for ( int i=0; i < fillPatterns.length; i++)
            {
                if ( i != 0 )
                    pats += ("\u0007");
                pats += mapPatternString( fillPatterns[i] );
            }
        }
        return pats;
    }

	public static ChartDataFilter mapChartDataFilter( JetVector filterStrings )
    {
            return mapChartDataFilter( filterStrings.get() );
    }
    
    public static ChartDataFilter mapChartDataFilter( Vector filterStrings )
    {
        ChartDataFilter filter = null;
        
        if ( (filterStrings != null) && (filterStrings.size() > 0) )
        {
            int fsize = filterStrings.size();
            String str = null;
            filter = new ChartDataFilter();
            Vector vFilter = new Vector();
            for ( int i = 0; i < fsize; i++ )
            {
                str = (String) filterStrings.get( i );
                vFilter.add( 
                    new Object[]{ 
                        new Integer( Integer.valueOf(str.substring(0,1)).intValue() ),
                        str.substring(1)
                    } );
            }
            filter.setFilters( vFilter );
        }
        return filter;
    }
    
    public static ChartDataFilter mapChartDataFilter( String filterStrings )
    {
		 StringTokenizer st = new StringTokenizer( filterStrings, "\u0007"  );
		 int fsize = st.countTokens();
		 ChartDataFilter filter = null;
		
		 if ( (filterStrings != null) && (fsize > 0) )
		 {
			 String str = null;
			 filter = new ChartDataFilter();
			 Vector vFilter = new Vector();
			 for ( int i = 0; i < fsize; i++ )
			 {
				 str = st.nextToken();
                 vFilter.add( 
                     new Object[]{ 
                         new Integer( Integer.valueOf(str.substring(0,1)).intValue() ),
                         str.substring(1)
                     } );
             
			 }
             filter.setFilters( vFilter );
		 }
		
		 return filter;
    }
    
    public static String mapFilterString( ChartDataFilter filter )
    {
        String filterString = "";
        
        if ( null != filter )
        {
            for (int i = 0; i < filter.getFilters().size(); i++ )
            {
                if ( i != 0 )
                    filterString += "\u0007";
                Object[] fil = (Object[]) filter.getFilters().get( i );
                filterString += ( fil[0].toString() + fil[1].toString() );
            }
        }
        return filterString;
    }
    
    public static ChartDataFilter[] mapChartDataFilters( String filterStrings )
    {
		StringTokenizer st = new StringTokenizer( filterStrings, FILTER_SEPARATOR );
		int fsize = st.countTokens();
		ChartDataFilter[] filters = null;
		if ( (filterStrings != null) && (fsize > 0) )
		{
			 String str = null;
			 filters = new ChartDataFilter[ fsize ];
			 for ( int i = 0; i < fsize; i++ )
			 {
				 str = st.nextToken() ;
				 filters[ i ] = mapChartDataFilter( str );
			 }
		}

				   
		return filters;
    }
    
    public static String mapChartDataFilterList( ChartDataFilter[] filters )
    {
        String filterString = "";
        
        if ( null != filters )
        {
            for ( int i = 0; i < filters.length; i++ )
            {
                if ( i != 0 )
                    filterString += FILTER_SEPARATOR;
                filterString += mapFilterString( filters[i] );
            }
        }
        
        return filterString;
    }
    
    public static int[] mapIconStyles( String iconStyles )
    {
        int count = iconStyles.length()/2;
        int[] styles = null;
        if ( count > 0 )
            styles = new int[ count ];
        for ( int i = 0; i < count; i++)
        {
            styles[i] = Integer.valueOf(iconStyles.substring( i * 2, (i * 2)+2) ).intValue();
        }
        return styles;
    }
    
    public static String mapIconStyleList( int[] styles )
    {
        String style = "";
        if ( styles != null )
        {
            for ( int i = 0; i < styles.length; i++)
            {
                if ( styles[i] < 10 )
                    style += ("0");
                style += styles[i];
            }
        }
        
        
        return style;
    }
    
    public static int[] mapValueLabelPositions( String positionsList )
    {
        StringTokenizer st = new StringTokenizer( positionsList, "\u0007" );
        int size =  st.countTokens();
        int[] positions = new int[size];
        if ( (positionsList != null) && (size > 0) )
        {
            for ( int i = 0; i < size; i++ )
            {
                positions[i] = (int) VALUELABEL_POSITION_ENUMERATIONS.get(st.nextToken());
            }
        }
        return positions;
    }
    
    public static String mapValueLabelPositionList( int[] positions )
    {
        String info = "";
        
        if ( null != positions )
        {
            for ( int i = 0; i < positions.length; i++ )
            {
                if ( i != 0 )
                    info += "\u0007";
                info += VALUELABEL_POSITION_INTEGERS.get(new Integer(positions[i]));
            }
        }
        
        return info;
    }
    
    public static String getDefaultPatternString()
    {
        String pat = "";
        
        ChartFillPattern[] colors = new ChartFillPattern[ COLORLENGTH ];
                for ( int i = 0; i < COLORLENGTH; i++ )
                    colors[i] = new ChartColorPattern( new Color( DEFAULTCOLORS[i] ) );
            
            pat = mapPatternList( colors );
        return pat;
    }
    public static String getDefaultAreaPatternString()
    {
        String pat = "";
        
        ChartFillPattern[] colors = new ChartFillPattern[ COLORLENGTH ];
                for ( int i = 0; i < COLORLENGTH; i++ )
                {
                    colors[i] = new ChartColorPattern( new Color( DEFAULTCOLORS[i] ) );
                    colors[i].setAlpha( 1.0F );
                }
            
            pat = mapPatternList( colors );
        return pat;
    }
    
    public static void addFilter( ChartDataFilter filter, int factor, int z )
    {
        String s = "";
        if ( ( factor > 0 ) &&( z > 0 ) )
        {
	        if ( null == filter )
	        	filter = new ChartDataFilter();
	        
	        for ( int i = 0; i < factor; i++ )
	        {
	        	if ( i == z )
	        		s += ".";
	        	s += "#";
	        }
        }
	    addFilter( filter, 1, groupDigits(s) );
    }
    
    ////// PRIVATE METHODS ////////////////////////////////////////////////////////
    
    /**
    * Given a '#' format pattern, builds a pattern with a comma after every
    * third '#' of the part before the decimal point, keeping the part from
    * the decimal point on.
    */
    private static String groupDigits(String pieces)
    {
    	int p = pieces.indexOf(".");
    	String begin = "";
    	String end = "";
    	
    	if ( p == -1 )
    	{
    		begin = pieces;
    	}
    	else
    	{
    		begin = pieces.substring( 0 , p );
    		end   = pieces.substring( p , pieces.length() );
    	}
	    
	    String comma = "";
	    for ( int i = 0; i < begin.length(); i++ )
	    {
	    	if ( ( i % 3 == 0 ) && (i != 0) )
	    		comma += ",";
	    	comma += "#";
	    }
    	
    	char[] comChars = comma.toCharArray();
    	
    	char[] rev = new char[comma.length()];
    	for (int i = 0; i < rev.length; i++ )
    		rev[i] = comChars[rev.length-1-i];
    	String ret = (new String(rev));
    	
    	return  ret + end;
    }
 }
