/*
 * Describes a tab or end mark in paragraph layout, holding parallel arrays in which index i of
 * stops goes with index i of alignment and leaders. getStop, getAlignment and getLeader each find
 * the first stop greater than x and return that entry; getStop falls back to the next multiple of
 * defaultTabStop. getAlignment also stores the matching leader, which the no-argument getLeader
 * returns, so that call must come first. dup shares the arrays and font with the copy.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;

import jet.util.FontSets;

public class DSControlSymbol extends JRVisiableResult {

    private boolean isTab;
    
    private boolean isEnd;
    
    private int[] stops;
    
    private int[] alignment;
    
    private int[] leaders;
    
    /**
     * Holds the leader stored by the last matching getAlignment call; it starts at 0.
     */
    private int textHeight = 0;
    
    private int tabWidth = 0;
    
    private int stopIndex;

    private int defaultTabStop;
    
    private Font font;
    
    public DSControlSymbol() {        
    }
    
    public DSControlSymbol( boolean isEnd ) {
        this.isEnd = isEnd;
    }
    
    public boolean getIsEnd() {
        return isEnd;
    }
    
    public void setIsEnd( boolean isEnd ) {
        this.isEnd = isEnd;
    }
    
    public void setDefaultTabStop( int stop ) {
        defaultTabStop = stop;
    }
    
    public void setStops( int[] stops ) {
        this.stops = stops;
    }
    
    public int[] getStops() {
        return this.stops;
    }
    
    public void setTabWidth( int tabWidth ) {
        this.tabWidth = tabWidth;
    }
    
    public int getTabWidth() {
        return tabWidth;
    }
    
    public void setAlignment( int[] align ) {
        this.alignment = align;
    }
    
    public void setLeaders( int[] leaders ) {
        this.leaders = leaders;
    }
    
    public int[] getAlignment() {
        return this.alignment;
    }
    
    public void setIsTab( boolean isTab ) {
        this.isTab = isTab;
    }
    
    public boolean getIsTab() {
        return this.isTab;
    }
    
    /**
     * A stop strictly greater than x wins: stops {100,300} and x 150 give 300. Without a match, x
     * / tab is integer division, so x 250 with default 100 gives (2+1)*100 = 300, and a nonzero
     * defaultTabStop is needed.
     */
    public int getStop( int x ) {
        int idx = -1;
        if( stops == null || stops.length <= 0 );
        else {
            for(int i=0;i<stops.length;i++) {
                if(x < stops[i]) {
                    idx = i;
                    break;
                }
            }
        }
        if(idx != -1) {
            return stops[idx];
        } else {
            int tab = defaultTabStop;
            int ratio = Math.round( x / tab ) + 1;
            return tab * ratio;
        }
    }
    
    /**
     * Returns 0 with no match and then leaves the stored leader unchanged.
     */
    public int getAlignment( int x ) {
        int idx = -1;
        if( stops == null || stops.length <= 0 );
        else {
            for(int i=0;i<stops.length;i++) {
                if(x < stops[i]) {
                    idx = i;
                    break;
                }
            }
        }
        if(idx != -1) {
            textHeight  = leaders[idx];
            return alignment[idx];
        } else {
            return 0;
        }
    }
    
    public int getLeader( int x ) {
        int idx = -1;
        if( stops == null || stops.length <= 0 );
        else {
            for(int i=0;i<stops.length;i++) {
                if(x < stops[i]) {
                    idx = i;
                    break;
                }
            }
        }
        if(idx != -1) {
            return leaders[idx];
        }
        return 0;
    }
    
    public int getLeader() {
        return textHeight;
    }
    
    public void setFont( Font f ) {
        font = f;
    }
    
    public void setFont( int size ) {
        // Bold Arial at the given size, obtained through FontSets.
        font = FontSets.getFont( "Arial", Font.BOLD, size );
    }
    
    public int getTabHeight() {
        // Converts the pixel height of the set font into units, so a font must be set first.
        return Unit.convertPixelToUnit( ParagraphTools.textHeight( font ) );
    }
    
    public Object clone() {
        return dup( new DSControlSymbol() );
    }
    
    public DSControlSymbol dup( DSControlSymbol copy ) {
        super.dup( copy );
        copy.isTab = isTab;
        copy.isEnd = isEnd;
        copy.stops = stops;
        copy.alignment = alignment;
        copy.leaders = leaders;
        copy.textHeight = textHeight;
        copy.tabWidth = tabWidth;
        copy.stopIndex = stopIndex;
        copy.defaultTabStop = defaultTabStop;
        copy.font = font;

        return copy;
    }
}
