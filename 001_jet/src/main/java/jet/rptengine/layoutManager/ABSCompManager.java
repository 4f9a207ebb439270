/*
 * Lays out absolutely positioned report components page by page for a BasicFlowLayoutManager.
 * Components are queued through add or addUnPorcessedChild. Each doLayout call first resumes
 * creators that broke on an earlier page, then takes queued components whose y falls inside the
 * current page window, obtains a creator for each from CreatorFactory, and feeds every result to
 * the owner's currentResult and spaceManager. Creators ending in state code 3 are kept for the
 * next call, and creators in state 4 are laid out again below their last piece until the state
 * changes. doLayout returns 0 once nothing is queued or unfinished; otherwise it returns 3 and
 * moves the page window down. In logic-page mode, vertical positions are shifted down by the
 * height reached in earlier passes instead of being made relative to the page window.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptengine.creator.SubReportBodyCreator;
import jet.rptengine.creator.SubReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;

public class ABSCompManager
{
    /**
     * Components not yet placed on a page. doLayout removes the ones that start in the current
     * page window, and getNewComponentInThisPage permanently drops those with a negative x or y
     * that do not start there.
     */
    protected ArrayList             _unProcessedABSComps = new ArrayList();
    /**
     * Creators whose layout stopped with state code 3 and must continue on a later page.
     * layoutUnfinishedCreators rebuilds this list on each pass so that it holds only the creators
     * that broke again.
     */
    protected ArrayList             _unFinishedABSCompCreators = new ArrayList();

    protected BasicFlowLayoutManager _layoutManager;

    /**
     * Size of the current page area, set by the owner before doLayout. The width clips component
     * widths, and the height defines the page window and the remaining height.
     */
    protected int                   _availableWidth;
    protected int                   _availableHeight;
    /**
     * Top of the current page window in the components' own coordinates; breaking advances it by
     * the available height. Example: with height 800, after two breaks it is 1600, so a component
     * at y 1700 is placed at 1700 - 1600 = 100.
     */
    protected int                   _globalOffsetY = 0;
    protected int                   _globalOffsetX = 0;
    /**
     * Set to 0 by finish and to 3 by breaking, matching the value doLayout returns.
     */
    protected int                   _stateCode = 0;
    /**
     * Extra y offsets keyed by component, recorded by addUnPorcessedChild; getComponentPosition
     * adds the offset to that component's y. Null until the first child is added that way.
     */
    protected HashMap               tempChildren = null;
    /**
     * In logic-page mode, the bottom reached by the results of earlier completed doLayout runs;
     * later results are shifted down by this amount.
     */
    protected int                   totalHeightTillLast = 0;
    /**
     * In logic-page mode, the largest y + height of any visible result in the current run. It is
     * copied to totalHeightTillLast once everything is finished.
     */
    protected int                   currentTotalHeight = 0;
    /**
     * Taken from the environment at construction. It selects between stacking heights (logic page)
     * and the page-window offset.
     */
    protected boolean               isLogicPage=false ;
    /**
     * Leaves _layoutManager null, so setLayoutManager must be called before doLayout; almost every
     * step dereferences it.
     */
    public ABSCompManager()
    {}

    public ABSCompManager( BasicFlowLayoutManager layoutManager )
    {
        this._layoutManager = layoutManager;
        this.isLogicPage = layoutManager.getEnv().isLogicPage();
    }

    /**
     * Replaces the page height that breaking added to _globalOffsetY with sunSpaceY, so the window
     * advances by sunSpaceY instead. Example: height 800, offset 0, then breaking gives 800, and
     * updateSumSpace(600, ...) makes it 600.
     */
    public void updateSumSpace( int sunSpaceY, int sunSpaceX )
    {
        this._globalOffsetY -= this._availableHeight;
        this._globalOffsetY += sunSpaceY;
    }

    /**
     * Resets only the page geometry; the queues, the state code and the logic-page heights are
     * kept.
     */
    public void init()
    {
        this._availableHeight = 0;
        this._availableWidth = 0;
        this._globalOffsetX = 0;
        this._globalOffsetY = 0;
    }

    public void finish()
    {
        _stateCode = 0;
    }

    /**
     * Moves the page window down by one available height, so the next doLayout selects the
     * components that start on the following page.
     */
    public void breaking()
    {
        _stateCode = 3;
        this._globalOffsetY += this._availableHeight;
    }

    public void add( JRObjectTemplate component )
    {
        _unProcessedABSComps.add( component );
    }

    public void setGlobalOffsetY( int offset )
    {

    }

    /**
     * Must be set before doLayout, because getComponentPosition clips widths against this value.
     */
    public void setAvailableWidth( int width )
    {
        this._availableWidth = width;
    }

    public void setAvailableHeight( int height )
    {
        this._availableHeight = height;
    }

    //We only process JRObjectTemplate object
    public int doLayout(boolean isFillLastPage) throws UserException ,
            JRScheduleException ,
            DSException ,
            JRStopEngineException
    {
        //First, we need to layout unfinished creators.
        if ( _unFinishedABSCompCreators.size() > 0 )
        {
            // Resumed creators are laid out before new components. Each one continues from the
            // page top at its own x, or from x 0 if it is a horizontal object.
            this.layoutUnfinishedCreators();
        }

        //start layout unprocessed abscomponents in this page
        ArrayList currentComponents = this.getNewComponentInThisPage();
        // The selected components leave the queue before layout, so a component whose creator
        // fails is skipped for good instead of being retried on later pages.
        this._unProcessedABSComps.removeAll( currentComponents );

        int count = currentComponents.size();
        for ( int j = 0; j < count; j++ )
        {
            JRObjectTemplate component = ( JRObjectTemplate ) currentComponents
                    .get( j );

            //Remove current processed abs component from unprocessed abs components
            this._unProcessedABSComps.remove( component );

            // Null entries are skipped; the cast above has already fixed the type.
            if ( component == null || !( component instanceof JRObjectTemplate ) )
            {
                continue;
            }

            AbstractCreator absCompCreator = null;
            try
            {
                absCompCreator = CreatorFactory.getCreator( component ,
                        _layoutManager.env );
            }
            catch ( UserException e1 )
            {
                // A creator lookup failure is rethrown only for a data container directly in the
                // main report body, not in a sub-report body. Otherwise it is logged, reported to
                // the listener if there is one, and the component is dropped.
                if ( _layoutManager instanceof ReportBodyLayoutManager
                        && !( _layoutManager instanceof SubReportBodyLayoutManager )
                        && component instanceof JetRptDataContainer )
                {
                    throw e1;
                }
                if (JRLog.isError(
                        2) )
                {
                    JRLog
                            .error(
                                    2 ,
                                    "for component:" + component
                                            + ", can not get creator for layout!" ,
                                    e1 );
                }

                if ( _layoutManager.env.getRptListener() != null )
                {
                    _layoutManager.env.getRptListener().noteError( Thread
                            .currentThread() ,
                            e1 ,
                            0 ,
                            e1.getMessage() );
                }
                continue;
            }
            try
            {
                // Init failures follow the same rule: rethrown only for body-level data
                // containers, otherwise logged, reported to the listener and skipped.
                absCompCreator.init( _layoutManager );
            }
            catch ( JRScheduleException e )
            {
                if ( _layoutManager instanceof ReportBodyLayoutManager
                        && !( _layoutManager instanceof SubReportBodyLayoutManager )
                        && component instanceof JetRptDataContainer )
                {
                    throw e;
                }
                if (JRLog.isError(
                        2) )
                {
                    JRLog
                            .error(
                                    2 ,
                                    "for creator:" + absCompCreator
                                            + ", init error!" ,
                                    e );
                }

                if ( _layoutManager.env.getRptListener() != null )
                {
                    _layoutManager.env.getRptListener().noteError( Thread
                            .currentThread() ,
                            e ,
                            0 ,
                            e.getMessage() );
                }
                continue;
            }
            int returnSignal = 0;
            
            // Visibility is judged against the current record. An invisible component is still
            // laid out, but its result reserves no space in spaceManager and does not raise the
            // logic-page height.
            boolean invisible = _layoutManager.getEnv().isInvisible( component ,
					_layoutManager.getCurrentRecord() );

            // Container creators get their own layout manager sized from the component's position.
            // Other creators lay out on their own and have their result's y shifted afterwards.
            if ( absCompCreator instanceof ContainerCreator )
            {
                int[] componentPosition = this.getComponentPosition( component );
                
				if (invisible) {
					// An invisible container gets unbounded width and height instead of the space
					// left on the page.
					componentPosition[2] = Integer.MAX_VALUE;
					componentPosition[3] = Integer.MAX_VALUE;
				}

                //Set layoutManager for ABS child components
				if(this.isLogicPage){
					absCompCreator.layoutManager.setAvailableSpace(
	                        componentPosition[ 0 ] ,
	                        componentPosition[ 1 ] + this.totalHeightTillLast , componentPosition[ 2 ] ,
	                        componentPosition[ 3 ] );
				}
				else{
					absCompCreator.layoutManager.setAvailableSpace(
	                        componentPosition[ 0 ] ,
	                        componentPosition[ 1 ] - this._globalOffsetY ,
	                        componentPosition[ 2 ] ,
	                        componentPosition[ 3 ] );
				}
                                
                JRVisiableResult result = null;
                try
                {
                    result = absCompCreator.doLayout(isFillLastPage);

                }
                catch ( UserException e )
                {
                	// Layout failures of a container use the same rethrow-or-report rule as
                	// creator lookup; on the report path the component is skipped.
                	if ( _layoutManager instanceof ReportBodyLayoutManager
                            && !( _layoutManager instanceof SubReportBodyLayoutManager )
                            && component instanceof JetRptDataContainer )
                    {
                        throw e;
                    }
                    if(JRLog.isError(
                    2) )
                    {
                        JRLog
                                .error(
                                        2 , 2300008, e );
                    }

                    if ( this._layoutManager.env.getRptListener() != null )
                    {
                        _layoutManager.env.getRptListener().noteError( Thread
                                .currentThread() ,
                                e ,
                                0 ,
                                e.getMessage() );
                    }
                    continue;
                }
                catch ( JRScheduleException e )
                {
                	if ( _layoutManager instanceof ReportBodyLayoutManager
                            && !( _layoutManager instanceof SubReportBodyLayoutManager )
                            && component instanceof JetRptDataContainer )
                    {
                        throw e;
                    }
                    if(JRLog.isError(
                    2) )
                    {
                        JRLog
                                .error(
                                        2 , 2300008, e );
                    }

                    if ( this._layoutManager.env.getRptListener() != null )
                    {
                        _layoutManager.env.getRptListener().noteError( Thread
                                .currentThread() ,
                                e ,
                                0 ,
                                e.getMessage() );
                    }
                    continue;
                }
                catch ( DSException e )
                {
                	if ( _layoutManager instanceof ReportBodyLayoutManager
                            && !( _layoutManager instanceof SubReportBodyLayoutManager )
                            && component instanceof JetRptDataContainer )
                    {
                        throw e;
                    }
                    if(JRLog.isError(
                    2) )
                    {
                        JRLog
                                .error(
                                        2 , 2300008, e );
                    }

                    if ( this._layoutManager.env.getRptListener() != null )
                    {
                        _layoutManager.env.getRptListener().noteError( Thread
                                .currentThread() ,
                                e ,
                                0 ,
                                e.getMessage() );
                    }
                    continue;
                }
                
                // The owner's empty flag is cleared by the first container laid out without error.
                // Data sections and tables count only when their environment reports records.
                if ( _layoutManager.isSonsEmpty() )
                {
                    //Data section and table creators only count when they have records
                    if ( absCompCreator instanceof JDSSectionObjectCreator
                            || absCompCreator instanceof TableCreator   )
                    {
                        if(!absCompCreator.env.isNoRecord())
                        {
                            _layoutManager.setSonsEmpty( false );
                        }
                    }
                    else
                        _layoutManager.setSonsEmpty( false );
                }

                //For sub report,
                if (
                    _layoutManager instanceof SubReportBodyLayoutManager &&
                    ( absCompCreator instanceof JDSSectionObjectCreator ||
                    absCompCreator instanceof TableCreator  )
                   )
                {
                    if ( result == null )
                    {
                        ( ( SubReportBodyLayoutManager ) _layoutManager ).getVDataContainer()
                                .addElement( component );
                    }
                    else
                    {
                        ( ( SubReportBodyLayoutManager ) _layoutManager ).getVDataContainer()
                                .removeElement( component );
                    }
                }
                
                // Only visible results move the logic-page maximum and the space manager's extent.
                if(result != null && !invisible){
			        if(this.isLogicPage && result!=null){
			        	int tempHeight = result.getY()+result.getHeight();
			        	if(this.currentTotalHeight < tempHeight){
			        		this.currentTotalHeight = tempHeight;
			        	}
			        	
			        }
                    // Reports the result's bottom-right corner, x + width and y + height, to the
                    // owner's space manager.
                    _layoutManager.spaceManager
                            .setABSInfo( result.getX() + result.getWidth() ,
                                    result.getY() + result.getHeight() );
                }

                // State 0 or 2 ends the creator: its result is kept and the creator is cleared.
                if ( absCompCreator.getStateCode() == 0
                        || absCompCreator.getStateCode() == 2 )
                {
                    _layoutManager.currentResult.add(result );
                    absCompCreator.clear();
                }

                // State 3: the part laid out on this page is kept, and the creator is queued for
                // the next doLayout. A sub-report creator first drops its current child.
                if ( absCompCreator.getStateCode() == 3 )
                {
                    _layoutManager.currentResult.add(result );
                    _unFinishedABSCompCreators.add( absCompCreator );

                    if ( absCompCreator instanceof SubReportCreator )
                    {
                        ( ( SubReportCreator ) absCompCreator ).removeSubReportChild();
                    }
                }                
                else if( absCompCreator.getStateCode() == 4)
                {
                    //result is object in this page
                    do
                    {
                        // State 4 repeats layout on the same page. Each piece is kept, and the
                        // creator continues just below it until it reports a different state.
                        if(result !=  null)
                        {
                            _layoutManager.currentResult.add(result );
                        }

                        int[] position = this.getComponentPosition( component );
                        // Remaining height is measured from the page top: for example available
                        // height 800 with a result ending at 300 leaves 500. Without a result the
                        // component's own position is kept.
                        if ( result != null )
                        {
                            position[1] = result.getY() + result.getHeight();
                            position[3] = this._availableHeight -
                                    ( result.getHeight() + result.getY() );
                        }

                        // A crosstab piece reserves its block gap: the next piece starts that gap
                        // lower and has that much less height.
                        if(result instanceof DSCrossTab){
                        	position[1] += ((DSCrossTab) result).getBlockGap();
                        	position[3] -= ((DSCrossTab) result).getBlockGap();
                        }
                        absCompCreator.layoutManager.setAvailableSpace(position[0],
                                position[1],
                                position[2],
                                position[3]);
                        // Repeated rounds always pass false instead of the caller's
                        // isFillLastPage.
                        result = absCompCreator.doLayout(false);
                    }
                    while ( absCompCreator.getStateCode() == 4 );

                    // The last piece of the loop is kept here, because the loop adds a piece only
                    // at the start of the following round.
                    if ( result != null )
                    {
                        _layoutManager.currentResult.add(result );
                        //adjust spaceManager's remain space
                        _layoutManager.spaceManager.setABSInfo( result.getX() + result.getWidth() ,
                                result.getY() + result.getHeight() );
                    }

                    //End loop, set current creator to unfinished queue
                    if ( absCompCreator.getStateCode() == 3 )
                    {
                        _unFinishedABSCompCreators.add( absCompCreator );
                        //If is sub report creator, clear the previous child creator from sub report creator
                        if ( absCompCreator instanceof SubReportBodyCreator )
                        {
                            ( ( SubReportBodyCreator ) absCompCreator ).removeSubReportChild();
                        }
                    }
                }
            }
            else
            {

                // Non-container creators always lay out with false. Any failure other than
                // JRStopEngineException is logged, reported and skipped, even for data containers.
                JRVisiableResult result = null;
                try
                {
                    result = absCompCreator.doLayout(false);
                }
                catch(JRStopEngineException jsee)
                {
                    // Engine-stop requests always propagate to the caller.
                    throw jsee;
                }
                catch ( Exception e )
                {
                    if( JRLog.isError(
                    2) )
                    {
                        JRLog.error(
                                2 , e );
                    }
                    if ( this._layoutManager.env.getRptListener() != null )
                    {
                        _layoutManager.env.getRptListener().noteError( Thread
                                .currentThread() ,
                                e ,
                                0 ,
                                e.getMessage() );
                    }
                    continue;
                }
                
                // The result's y is shifted to match the mode: down by earlier runs on a logic
                // page, or relative to the page window otherwise.
                if(result != null && !invisible){
                	if( this.isLogicPage ){
                		result.setY( result.getY() + this.totalHeightTillLast );
                	}
                	else{
                		result.setY( result.getY() - this._globalOffsetY );
                	}
                    _layoutManager.spaceManager
                           .setABSInfo( result.getX() + result.getWidth() ,
                                   result.getY() + result.getHeight() );
                }
                    
                // The result is added even when it is null or invisible.
                this._layoutManager.currentResult.add(result );
                if( this.isLogicPage && result!=null && !invisible ){
		        	int tempHeight = result.getY()+result.getHeight();
		        	if(this.currentTotalHeight < tempHeight){
		        		this.currentTotalHeight = tempHeight;
		        	}
		        }
            }
        }
        // Everything done: in logic-page mode this run's bottom becomes the base offset for later
        // runs.
        if ( this._unFinishedABSCompCreators.size() == 0 &&
                this._unProcessedABSComps.size() == 0 )
        {
            finish();
            if(this.isLogicPage)
            	this.totalHeightTillLast = this.currentTotalHeight;
            return 0;
        }
        else
        {
            // Something is still pending, so the window moves to the next page and 3 tells the
            // caller to call again.
            breaking();
            return 3;
        }
    }

    /**
     * Returns the components that start in the current page window, leaving them in the queue for
     * the caller to remove. Components with a negative x or y that do not start here are removed
     * for good, and all others wait for later pages.
     */
    protected ArrayList getNewComponentInThisPage()
    {
        ArrayList fitComponents = new ArrayList();
        ArrayList nagetiveComponents = new ArrayList();
        
        int size = this._unProcessedABSComps.size();
        
        JRObjectTemplate component = null;
        for ( int j = 0; j < size; j++ )
        {
            component = ( JRObjectTemplate ) _unProcessedABSComps.get( j );
            if ( this.isStartInThisPage( component ) )
            {
                fitComponents.add( component );
            }
            else if ( this.isNagetivePosition( component ) )
            {
                nagetiveComponents.add(component );
            }
        }
        _unProcessedABSComps.removeAll( nagetiveComponents );
        return fitComponents;
    }

    /**
     * True when x or y, evaluated for the current record including any tempChildren offset, is
     * negative. Because the window test runs first, a component with x -5 whose y is inside the
     * window is still laid out.
     */
    protected boolean isNagetivePosition( JRObjectTemplate component )
    {
        boolean isContain = false;
        int[] position = this.getComponentPosition( component );
        if ( position[ 0 ] < 0 || position[ 1 ] < 0 )
        {
            isContain = true;
        }
        return isContain;
    }
    /**
     * @return true if any unfinished creator breaks again on this page
     */
    private boolean layoutUnfinishedCreators() throws UserException ,
            JRScheduleException ,
            DSException ,
            JRStopEngineException
    {
        // Becomes true when any creator ends in state 3, directly or after the state-4 loop in
        // dealWithBreakInWidthCode.
        boolean isSetFinishAtLastPage = false;
        JRVisiableResult result = null;
        AbstractCreator creator = null;
        // The creators to keep are collected here and swapped in at the end, so the list is not
        // changed while it is being iterated.
        ArrayList temp = new ArrayList();
        for ( int i = 0; i < this._unFinishedABSCompCreators.size(); i++ )
        {
            creator = ( AbstractCreator ) _unFinishedABSCompCreators.get( i );
            int[] absCompPosition = this.getComponentPosition( creator
                    .getTemplate() );

            // Horizontal sections or tables resume at x 0 and their own y; the others resume at
            // the page top and keep their x. Both get the full page width and height.
            if( this.isHorizontalTableOrBandedObject( creator.getTemplate() ) )
            {
                creator.layoutManager.setAvailableSpace(0,
                    absCompPosition[ 1 ] ,
                    _availableWidth ,
                    _availableHeight );
            }
            else
            {
                //Set layout manager
                creator.layoutManager.setAvailableSpace(absCompPosition[ 0 ],
                    0 ,
                    _availableWidth ,
                    _availableHeight );
            }

            try
            {
                result = creator.doLayout(false);
            }
            catch ( UserException e )
            {
                // The rethrow rule matches doLayout, but failures here are not logged, and the
                // creator is dropped because it never reaches temp.
                if ( _layoutManager instanceof ReportBodyLayoutManager
                        && !( _layoutManager instanceof SubReportBodyLayoutManager )
                        && creator.getTemplate() instanceof JetRptDataContainer )
                {
                    throw e;
                }
                if ( this._layoutManager.env.getRptListener() != null )
                {
                    _layoutManager.env.getRptListener().noteError( Thread
                            .currentThread() ,
                            e ,
                            0 ,
                            e.getMessage() );
                }
                continue;
            }
            catch ( JRScheduleException e )
            {
                if ( _layoutManager instanceof ReportBodyLayoutManager
                        && !( _layoutManager instanceof SubReportBodyLayoutManager )
                        && creator.getTemplate() instanceof JetRptDataContainer )
                {
                    throw e;
                }
                if ( this._layoutManager.env.getRptListener() != null )
                {
                    _layoutManager.env.getRptListener().noteError( Thread
                            .currentThread() ,
                            e ,
                            0 ,
                            e.getMessage() );
                }
                continue;
            }
            catch ( DSException e )
            {
                if ( _layoutManager instanceof ReportBodyLayoutManager
                        && !( _layoutManager instanceof SubReportBodyLayoutManager )
                        && creator.getTemplate() instanceof JetRptDataContainer )
                {
                    throw e;
                }
                if ( this._layoutManager.env.getRptListener() != null )
                {
                    _layoutManager.env.getRptListener().noteError( Thread
                            .currentThread() ,
                            e ,
                            0 ,
                            e.getMessage() );
                }
                continue;
            }
            
            //For sub report,
            if (
                    _layoutManager instanceof SubReportBodyLayoutManager &&
                    ( creator instanceof JDSSectionObjectCreator ||
                    creator instanceof TableCreator ) )
            {
                if ( result == null )
                {
                    ( ( SubReportBodyLayoutManager ) _layoutManager ).getVDataContainer()
                            .addElement( creator.getTemplate() );
                }
                else
                {
                    ( ( SubReportBodyLayoutManager ) _layoutManager ).getVDataContainer()
                            .removeElement( creator.getTemplate() );
                }
            }
            
            // Any result, visible or not, extends the space manager.
            if ( result != null )
            {
                _layoutManager.spaceManager
                    .setABSInfo( result.getX() + result.getWidth(),
                                 result.getY() + result.getHeight() );
            }
            
            //The finished creator is not reserved in unfinished creator queue
            if ( creator.getStateCode() == 0
                    || creator.getStateCode() == 2 )
            {
                _layoutManager.currentResult.add(result );
                creator.clear();
            }
            
            else if ( creator.getStateCode() == 3 )
            {
                //result is object in old page
                _layoutManager.currentResult.add(result );

                isSetFinishAtLastPage = true;

                temp.add( creator );
                //If is sub report creator, clear the previous child creator from sub report creator
                if ( creator instanceof SubReportCreator )
                {
                    ( ( SubReportCreator ) creator ).removeSubReportChild();
                }

                if( JRLog.isTrace(
                6 ) )
                {
                    JRLog.trace( 6 , 5300050, new Boolean(isSetFinishAtLastPage) );
                }
            }
            else if( creator.getStateCode() == 4 )
            {
                
                // State 4 is continued on this page by dealWithBreakInWidthCode; the creator is
                // kept only if it then ends in state 3.
                boolean hasFit = dealWithBreakInWidthCode( result, creator, _layoutManager, this );
                if( hasFit )
                {
                    temp.add( creator );
                    isSetFinishAtLastPage = true;
                }
            }
        }

        if( JRLog.isTrace(
        6 ) )
        {
            JRLog.trace( 6 , 5300051, new Boolean(isSetFinishAtLastPage) );
        }

        // Only the creators that broke again remain for the next page.
        _unFinishedABSCompCreators.clear();
        _unFinishedABSCompCreators.addAll( temp );
        temp.clear();
        return isSetFinishAtLastPage;
    }

    /**
     * True for a section object or a new table whose horizontal flag is set.
     */
    public boolean isHorizontalTableOrBandedObject(JRObjectTemplate component) 
    {
        boolean isHorizontal = false;
        
        if ( component instanceof JetRptSectionObject &&
             ( ( JetRptSectionObject ) component ).horizontal.get() )
        {
            isHorizontal = true;
        }
        
        if ( component instanceof JetRptNewTable &&
             ( ( JetRptNewTable ) component ).horizontal.get() )
        {
            isHorizontal = true;
        }
        
        return isHorizontal;
    }

    /**
     * Whether the component's y position falls within the current page.
     */
    protected boolean isStartInThisPage( JRObjectTemplate component )
    {
        // The window is half-open, [offset, offset + height). Example: offset 800 and height 800
        // accept y 800 but not y 1600.
        boolean startedInThisPage = false;
        int[] position = this.getComponentPosition( component );
        if ( position[ 1 ] >= this._globalOffsetY
                && position[ 1 ] < this._globalOffsetY + this._availableHeight )
        {
            startedInThisPage = true;
        }
        return startedInThisPage;
    }

    /**
     * Returns {x, y, width, remaining height}. The width is clipped at the page's right edge
     * unless the component extends horizontally. Example: available width 600, x 500 and width 200
     * give 100. The remaining height is the available height minus (y - offset); for height 800,
     * offset 800 and y 1000 that is 600, and it can be negative.
     */
    protected int[] getComponentPosition( JRObjectTemplate component )
    {
        int[] position = new int[ 4 ];

        JRecord record = this._layoutManager.getCurrentRecord();
        position[ 0 ] = this._layoutManager.env.getX_Value( component , record );
        position[ 1 ] = this._layoutManager.env.getY_Value( component , record );
        if ( !this.isHorizontalExtendable( component ) )
        {
            position[ 2 ] = component.iNWidth <
                    _availableWidth - position[ 0 ] ?
                    component.iNWidth :
                    _availableWidth - position[ 0 ];
        }
        else
        {
            position[ 2 ] = _availableWidth - position[ 0 ];
        }
                
        if ( tempChildren != null && tempChildren.get( component ) != null )
        {
            position[ 1 ] += ( ( Integer ) tempChildren.get( component ) ).intValue();
        }
        
        //length of available space in y direct.
        position[ 3 ] = this._availableHeight - ( position[ 1 ] - this._globalOffsetY );
        return position;
    }

    /**
     * True for crosstabs and tabulars, and for section objects or new tables whose horizontal flag
     * is set; these take the full width from their x.
     */
    protected boolean isHorizontalExtendable( JRObjectTemplate component )
    {
        boolean result = false;
        if ( component instanceof JetRptCTCrossTab )
        {
            result = true;
        }
        if ( component instanceof JetRptTabular )
        {
            result = true;
        }
        if ( component instanceof JetRptSectionObject &&
             ( ( JetRptSectionObject ) component ).horizontal.get() )
        {
            result = true;
        }
        if ( component instanceof JetRptNewTable &&
             ( ( JetRptNewTable ) component ).horizontal.get() )
        {
            result = true;
        }
        return result;
    }

    public void setLayoutManager( BasicFlowLayoutManager manager )
    {
        this._layoutManager = manager;
    }

    /**
     * Same condition under which doLayout returns 0.
     */
    public boolean isFinished()
    {
        boolean isFinished = false;
        if ( _unProcessedABSComps.size() == 0
                && _unFinishedABSCompCreators.size() == 0 )
        {
            isFinished = true;
        }
        return isFinished;
    }

    /**
     * The list is stored itself, not copied, so the removals done by doLayout change the caller's
     * list.
     */
    public void setUnprocessedChildren( ArrayList children )
    {
        this._unProcessedABSComps = children;
    }

    /**
     * Runs the state-4 loop on behalf of layoutUnfinishedCreators, writing results to the given
     * manager while measuring positions from this object's page height. Returns true when the
     * creator ends in state 3, after its last piece is kept. In state 0 or 2 the last piece is
     * kept and the creator cleared.
     */
    protected boolean dealWithBreakInWidthCode(JRVisiableResult result, AbstractCreator creator, LayoutManager manager, ABSCompManager compManager)
            throws UserException ,
            JRScheduleException, 
            DSException,
            JRStopEngineException
    {
        boolean isfinished = false;
        
        JRVisiableResult objects = result;
        do
        {
            if(objects !=  null )
            {
                manager.spaceManager.setABSInfo(objects.getX() + objects.getWidth(), 
                        objects.getY() + objects.getHeight());

                manager.currentResult.add(objects );
            }

            int[] position = getComponentPosition( creator.getTemplate() );
            if ( objects != null )
            {
                // The next piece starts at the previous piece's bottom; without a previous piece
                // the component's own position is used.
                position[1] = objects.getY() + objects.getHeight();
                position[3] = this._availableHeight -
                        ( objects.getHeight() + objects.getY() );
            }

            if(objects instanceof DSCrossTab){
                position[ 1 ] += ( ( DSCrossTab ) objects ).getBlockGap();
                position[ 3 ] -= ( ( DSCrossTab ) objects ).getBlockGap();
            }
            creator.layoutManager.setAvailableSpace(position[0],
                position[1],
                position[2],
                position[3]);
            // Each round lays out with false and keeps going while the creator stays in state 4.
            objects = creator.doLayout(false);
        }
        while ( creator.getStateCode() == 4 );

        if ( objects != null )
        {
            //adjust spaceManager's remain space
            manager.spaceManager.setABSInfo( objects.getX() + objects.getWidth() ,
                    objects.getY() + objects.getHeight() );
        }

        //End loop, set current creator to unfinished queue
        if ( creator.getStateCode() == 3 )
        {
            manager.currentResult.add(objects );
            isfinished = true;
        }
        else if ( creator.getStateCode() == 0 ||
                  creator.getStateCode() == 2 )
        {
            manager.currentResult.add(objects );
            creator.clear();
        }

        return  isfinished;
    }

    public ArrayList getUnProcessedABSComps()
    {
        return this._unProcessedABSComps;
    }

	public void addUnPorcessedChild(JRObjectTemplate component) {
		if(this.tempChildren==null)
			this.tempChildren = new HashMap();
		// Records the page-window top at the time of adding; it is later added to the component's
		// y. Example: a child at y 50 added while the offset is 1600 is placed at 1650, that is,
		// 50 into that page.
		this.tempChildren.put(component,new Integer(this._globalOffsetY));
		this._unProcessedABSComps.add(component);
	}

	public int getCurrentTotalHeight() {
		return currentTotalHeight;
	}

	public void setCurrentTotalHeight(int currentTotalHeight) {
		this.currentTotalHeight = currentTotalHeight;
	}

	/**
	 * Logic-page base offset; doLayout updates it only when a run finishes everything.
	 */
	public int getTotalHeightTillLast() {
		return totalHeightTillLast;
	}

	public void setTotalHeightTillLast(int totalHeightTillLast) {
		this.totalHeightTillLast = totalHeightTillLast;
	}

	/**
	 * A null list is ignored; otherwise the components are appended in order.
	 */
	public void add(ArrayList components) {
        if ( components == null )
        {
            return;
        }

        int size = components.size();
        for ( int i = 0; i < size; i++ )
        {
            JRObjectTemplate component = ( JRObjectTemplate ) components.get( i );
            this._unProcessedABSComps.add( component );
        }		
	}

	/**
	 * Collects, in element order, the objects wrapped by the paragraph's ReplaceElement entries
	 * that FlowPropertyProcessor marks as absolute. It only returns them and does not queue them.
	 */
	public ArrayList getABSPosterity(Paragraph paragraph){
	      Vector elements = paragraph.getAllParagraphElements();

	      int size = elements.size();
	      ArrayList positiveChild = new ArrayList();

	      for ( int i = 0; i < size; i++ )
	      {
	          JetRptObject pe = ( JetRptObject )elements.elementAt( i );
	          if ( pe instanceof ReplaceElement )
	          {
	              JRObjectTemplate component = ( JRObjectTemplate )
	                      ( ( ReplaceElement ) pe ).getObject();
	              if ( FlowPropertyProcessor.isAbsolute( component ) )
	              {
	                  positiveChild.add( component );
	              }
	          }
	      }
	      return positiveChild;
	}
	
}
