/*
 * Splits a map component into vertical slices across report pages. Each split call builds a new
 * part covering the next stretch of the map's height, stores it in a vector indexed from the first
 * split page, and returns the offset where that slice ends. getSplittedComponentInPage then
 * returns the stored part for a page, or the map itself before any split has happened.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSMap extends jet.datastream.DSMap implements SplittableDSComponent
{
  /**
   * set template for this component
   */
  @Override
  public void setTemplate( DSTemplatible template ) 
  {
    super.setTemplate( template );    
  }

  //////////////////////////////////////////////////
  /// field splitting      
  private int splitStartPage = -1;
  /**
   * Offset where the last recorded slice ends, or -1 before the first split; it is left unchanged
   * when endAtCurrentPage is true.
   */
  private int lastEndY = -1;
  /**
   * Start offset of the most recent slice, reused when the same page is split again.
   */
  private int lastStartY = -1;
  private Vector splitParts = null;
 
  /**
   * @see SplittableDSComponent#getEndYOfLastPage
   */
  @Override
  public int  getEndYOfLastPage()
  {
    return( lastEndY );
  }  
  
  /**
   * @see SplittableDSComponent#getSplittedComponentInPage
   */
  @Override
  public JRVisiableResult   getSplittedComponentInPage( int pageNumber )
  {
    // Page numbers map to vector indexes by subtracting the first split page; for example, page 5
    // with splitStartPage 3 gives index 2.
    return( ( splitStartPage == -1 ) ? 
        ( JRVisiableResult ) this : ( JRVisiableResult ) splitParts.elementAt( pageNumber - splitStartPage ) ); 
  }  
  
  /**
   * @see SplittableDSComponent#split
   */
  @Override
  public int  split( int currentRptPageNumber, 
                     int currentPageAvailableHeight,
                     boolean endAtCurrentPage ) throws UserException
  {    
    DSMap part = new JDSMap();
    part.setTemplate( this.getTemplate() );
    part.setTemplateIndex( ( short ) ( ( JRObjectTemplate ) this.getTemplate() ).getTemplateIndex() );
    int startYPos = lastEndY;
    // A stored part for this page means this call is a recalculation, so the slice restarts where
    // it began rather than where it ended.
    if( splitParts != null && splitParts.size() == ( currentRptPageNumber - splitStartPage + 1 ) )
    {
      startYPos = lastStartY;
    }
    int endYPos;
    if( startYPos == -1 )
    {
      // first to be splitted
      splitStartPage = currentRptPageNumber;
      startYPos = 0;
      splitParts = new Vector();
    }
    part.setStartYPos( startYPos );
    lastStartY = startYPos;
    // The slice takes the remaining height, capped by the page space: a 1000-high map on 600-high
    // pages gives 0 to 600, then 600 to 1000.
    part.setHeight( Math.min( this.getHeight() - startYPos, currentPageAvailableHeight ) );
    
    endYPos = startYPos + part.getHeight();
    if( !endAtCurrentPage )
    {   
      lastEndY = endYPos;
    }        
    if( splitParts.size() == ( currentRptPageNumber - splitStartPage + 1 ) )
    {
      // recalculate     
      splitParts.setElementAt( part, currentRptPageNumber - splitStartPage );
    }
    else
    {
      // new add
      splitParts.addElement( part );
    }
    return endYPos;
  } 
  
  /**
   * Return a copy this object, not only the content, but also the class
   * @return new copy of this component
   */
  @Override
  public Object clone()
  {    
    return dup( new JDSMap() );
  }
  
  /**
   * Copy all the content of this field into target, and return it
   * @return target with all content copied
   */
  public JDSMap dup( JDSMap target )
  {    
    super.dup( target );
    target.splitStartPage = this.splitStartPage;
    target.lastEndY = this.lastEndY;
    target.lastStartY = this.lastStartY;
    // Vector.clone copies only the list, so the copy shares the stored parts.
    target.splitParts = this.splitParts == null ? 
                        null : ( Vector ) this.splitParts.clone();
    return target;
  }
}
