package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Creates crosstab results: init() fetches the records once, then doLayout() is called once per
 * pass until stateCode reaches 0.
 */
public class CrosstabCreator extends ContainerCreator
 {

    /**
     * Maximum number of layout passes
     */
    public final int LIMITATION = Integer.MAX_VALUE;

    private JReportEngine reportEngine;//the engine that run this crosstab
    private JetRptCTCrossTab crossTab; //!< The crosstab base on which to create
    private CrosstabLayoutManager crosstabLayout; //!< The layout manager of the crosstab
    private JCrossTabCreater crossTabCreater; //!< Actual grid creator
    private DSCrossTab crossTabData; //!< data stream used to store grid info
    private ArrayList groupValues;
    private int[] spaceInfo = new int[4];
    private int suppressedIfNoRecords = -1;

    // layout information
    private int passCount = 0; //!< Count of passes

    /**
     * <p> The group tree the records are fetched from; reset to null once they are fetched.
     * </p>
     */
    private Group groupTree;
    private boolean dhtml; //!< DHTML mode
    private int formulaCount = 0;
    private int formulaBranch = -1;
    private int cursorCount = 0;
    /**
     * <p> Indicates whether cache is enabled for grouping. This is initialized
     * from the cache property of the crosstab.</p>
     */
    private boolean cacheEnabled = false;
    /**
     * <p>Set to true for a blank structure crosstab</p>
     */
    private boolean blankStructure;
    /**
     * <p> Set to <code>true</code> in the init() routine when the crosstab
     * is to be skipped by doLayout()
     * </p>
     */
    private boolean skipLayout;
    /**
     * Whether the crosstab will create a new record when call doLayout
     */
    private boolean recordCreation;

	private Record tocRecord;
	
	private boolean threadActive;
	/**
	 * Allows a single extra finishing pass when a later pass yields no data; init() sets it back
	 * to true.
	 */
	boolean retryPending = true;
	/**
	 * Added height (height + block gap + y) of the part already laid out, used when a break
	 * restarts the engine; -1 means not known yet.
	 */
	private int indentOffset = 0;
	private boolean breakEngine = false;
	
	// whether the crosstab inherits data from its parent
	private boolean inheritData = true;

	/**
	 * Keeps a link failure from being reported more than once for this creator.
	 */
	private boolean linkErrorLogged = false;
	
    /**
     *	Save the new found new compute level names used to check if an formula in crosstab is changed by other
     */
    private ArrayList newRecordNames = null;

    /**
     * <p> Constructor. Initialization.
     * </p>
     *
     * @param ct The template to base the design
     * @param env The execution environment
     */
    public CrosstabCreator( JetRptCTCrossTab ct  , ExecuteEnv env)
    {
        super( ct );
        crossTab = ct;
        this.env = env;
        crosstabLayout = new CrosstabLayoutManager();

		
		this.layoutManager = crosstabLayout;

		reportEngine = env.engine;
		if( reportEngine instanceof JSubReportEngine )
		{
			// A subreport uses DHTML layout if either it or its main engine is in DHTML mode.
			this.dhtml = ((JSubReportEngine)reportEngine).getMainEngine().isDHTML()  || reportEngine.isDHTML();
		}
		else
		{
			this.dhtml = reportEngine.isDHTML();
		}

        cacheEnabled = ct.cache.get();
    }

    /**
     * <p> Lays out one pass of the crosstab and sets the state code according to
     * whether the layout finished, broke, or needs a new space.
     * </p>
     *
     * @return Null if it fails or is suppressed; a valid object otherwise.
     * @exception UserException Thrown if there are too many passes
     */
    @Override
    public JRVisiableResult doLayout( boolean createRecord ) throws UserException, JRStopEngineException,JRScheduleException
    {
        JRLog.indent( "Crosstab Creator" );

        // Formulas are computed on the first pass and refreshed on later passes, and only when the
        // crosstab does not inherit data.
        if ( passCount == 0 )
        {
			if(!inheritData)
                env.calculatePLFormula(crosstabLayout,crossTab);
        }
        else
        {
            //if there any Compute Level Are Used By field in formulas, update these formulas
			if(!inheritData)
                env.calculatePLFormulaM(crosstabLayout,crossTab);
        }
        // Logic-page mode splits the crosstab logically and never creates a new record, whatever
        // the caller passes.
        if (env.isLogicPage()) {
            this.crosstabLayout.setLogicModeSplit(true);
            recordCreation = false;
        } else {
            this.recordCreation = createRecord;
        }
        // init() decided to suppress the crosstab; report it as finished with no result.
        if( skipLayout )
        {
			stateCode = 0;
			crosstabLayout.setBreaked(true);
            return null;
        }

        // passCount is counted here, after the skip check, so a skipped crosstab never counts a
        // pass.
        passCount++;
        if ( passCount >= LIMITATION )
        {
            if ( JRLog.isError( 3 ) )
            {
                JRLog.error( 3, 3300004 );
            }
            throw new UserException( 300002, new Object[]
                                     { template.getInstName() }, null );
        }

        if ( dhtml )
        {
            // Select DHTML layout
            crosstabLayout.setDhtml( true );
        }

        if ( recordCreation )
        {
            // If we're fetching a new current record then get a new space
            crosstabLayout.setNeedNewSpace( true );
        }
        else
        {
            // Not getting a new record: continue the previous crosstab in the current space
            crosstabLayout.setNeedNewSpace( false );
        }
        long sTime = System.currentTimeMillis();
		
        try
        {
			// The formula value storage is set up only once, on the first pass that gets this far.
			if(passCount == 1)
			{
				// initialize the formula value storage on the first pass
				env.initialFormulaValueStorage(this,crosstabLayout);
			}

            // On failure the error is noted and crossTabData keeps its value from the last pass,
            // or null on the first one.
            crossTabData = crosstabLayout.createJRObjectResult( env.engine, crossTab, crossTabCreater );
        }
        catch ( Exception exc )
        {
			env.getRptListener().noteError(Thread.currentThread() ,exc,0,exc.getMessage());
            if ( JRLog.isError( 2 ) )
            {
                JRLog.error( 2, 2300004,
                             exc );
            }
        }
        long eTime = System.currentTimeMillis();
        if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, 6300001, new Object[]
                         { crossTab, new Long( eTime - sTime ) } );
        }

        // stateCode 3 with null asks the caller for a new space before this crosstab continues.
        if ( crosstabLayout.isNeedNewSpace() )
        {
            stateCode = 3;
            return null;
        }

        // A width break gives stateCode 4. The added Y is taken from the laid-out block only when
        // a record was created now or on an earlier pass; otherwise it is -1.
        if ( crosstabLayout.isWidthBreaked() )
        {
			if(createRecord)
			{
					breakEngine = true;
			}
			if(breakEngine)
			{
				// For example, height 100, gap 10 and y 20 give an offset of 130.
				indentOffset = crossTabData.getHeight()+crossTabData.getBlockGap() + crossTabData.getY();
				crosstabLayout.setAddedY(indentOffset);
			}
			else
			{
				indentOffset = -1;
			}

            stateCode = 4;
        }
        else if ( crosstabLayout.isBreaked() )
        {
            if ( createRecord )
            {
	                breakEngine = true;
					indentOffset = crossTabData.getHeight()+crossTabData.getBlockGap() + crossTabData.getY();
					crosstabLayout.setAddedY(indentOffset);
            }
            else
            {
            	breakEngine = false;
            }
			
			if((indentOffset > 0) && breakEngine)
			{
				breakEngine = false;
			}

			stateCode = 3;
        } // end if
        else
        {
			// layout finished
			crosstabLayout.setLayoutMachine( null );
			stateCode = 0;
			crosstabLayout.setBreaked( true );
        } // end else

	  env.setTOCNodeInfo(layoutManager, crossTabData,((JRecord)currentRecord));

       	if(inheritData)
        {
            // groupValues is created in init(), so init() must run before doLayout().
            if(groupValues.size() != 0 && crossTabData != null)
            {
                crossTabData.setGroupList(groupValues);
            }
        }
        JRLog.deIndent( "Crosstab Creator" );

        if(crossTabData != null)
        {
			env.prepareFormulaValue(this,crossTabData,crosstabLayout.getParent().getCurrentRecord());
			
		    Hashtable h = crossTabData.getAllCompLevelValues();
            if ( h != null )
            {
				Hashtable newH = new Hashtable();
                Enumeration keys = h.keys();
                while(keys.hasMoreElements())
                {
                    String key = (String)keys.nextElement();
                    // The compute-level values are cloned so the result does not share DbValue
                    // objects with the live record, which later passes change.
                    newH.put(key,((DbValue)((DbValue)h.get(key)).clone()).clone()) ;
                }
				crossTabData.setAllCompLevelValues(newH); 
            }
        }

        //retry first time, although the crosstab data may return null because it can not fit in the current space.
        if ( retryPending && !crosstabLayout.isCallAgain() && (passCount>1) && (crossTabData == null))
        {
            //only retry once
			crosstabLayout.setLayoutMachine( null );
			stateCode = 0;
			crosstabLayout.setBreaked( true );

            retryPending = false;
            return crossTabData;
        }

		if(crosstabLayout.isCallAgain())
		{
			//we don't know if this crosstab will complete, so we don't know if we will add some space.
			crosstabLayout.setAddedY(-1);
		}

        // Sets links on every field of the grid: rows, then columns, then the values in each cell.
        // A failure is logged and the result is still returned.
        if ( crossTabData != null )
        {
            try
            {
                Vector gridInfos =  crossTabData.getGridInfos( ) ;
                int rSize = gridInfos.size(  );

                for ( int i = 0; i < rSize; i++ )
                {
                    Vector columns = ( Vector ) gridInfos.get( i );
                    int cSize = columns.size(  );

                    for ( int j = 0; j < cSize; j++ )
                    {
                        CTGridInfo column = ( CTGridInfo ) columns.get( j );
                        Vector values = column.getChildren(  );
                        int vSize = values.size(  );

                        for ( int k = 0; k < vSize; k++ )
                        {
                            DSCTField ctValue = ( DSCTField ) values.get( k );
                            setLinkReport( ctValue ,env, this.layoutManager.getCurrentRecord());
                        }
                    }
                }
            }
            catch ( Exception exc )
            {
				JRLog.error( 2, 300029, exc );
            }
        }
        //If the crosstab is suppressed, by formula or by flag, then return null
		if(crossTab.bFSuppressed?
		  ((DbBit)crosstabLayout.getCurrentRecord().getCell(crossTab.cFSuppressed.toUpperCase())).get():crossTab.bNSuppressed)
		{
			return null;
		}
		
		//add the values of the compute level names changed by other objects
		if ( newRecordNames != null && crossTabData != null )
        {
            int uCount = newRecordNames.size();
            for ( int j = 0; j < uCount; j++ )
            {
				DbValue value = null;
                String name = ( String ) newRecordNames.get( j );
				try
				{
					value = crosstabLayout.getCurrentRecord().getCell( name );
				}
				catch(Exception e)
				{
					if(JRLog.isTrace(6))
					{
						JRLog.trace( 6, "CrosstabCreator formula not constant formula, name is:" + name );
						JRLog.trace( 6, e);
					}
				}
                crossTabData.addCompLevelValue( name , value);
                if(JRLog.isTrace(6))
                {
                    JRLog.trace( 6, "CrosstabCreator formula name:" + name + " value:" + value);
                    if(value == null)
						JRLog.trace( 6, "CrosstabCreator formula name:" + name + " value is null.");
                }
            }
        }

			return crossTabData;
    } // end doLayout

    /**
     * Prepares the crosstab for layout by fetching its records from the
     * group tree or from the cube cursor.
     *
     * @param manager LayoutManager of section
     */
    @Override
    public void init( LayoutManager manager )
    throws JRScheduleException, JRStopEngineException
    {
        groupValues = new ArrayList();
		env.createTOCNode(manager,layoutManager,crossTab);

        //=========if suppressed if no records has been set, the crosstab will be suppressed
        if ( (reportEngine != null) && reportEngine.isNoRecord( (JetRptDataContainer)crossTab.getParent() ) && crossTab.bNSuppressedIfNoRecords )
        {
            skipLayout = true;
            return;
        }
		
		if(FlowPropertyProcessor.isAbsolute(crossTab))
		{
			crosstabLayout.setAbsolute(true);
			
		}
		else
		{
			crosstabLayout.setAbsolute(false);
		}
		
		// Resets the pass state so the same creator can be laid out again.
		retryPending = true;
		indentOffset = 0;
		breakEngine = false;

		threadActive = false;
        passCount = 0;

        boolean canGetCube = false;

		JReportEngine innerEngine = null;
		// For a subreport engine the cube cursor is used only when that engine can give one
		// itself; innerEngine stays null otherwise.
		if(reportEngine instanceof JSubReportEngine)
		{
			boolean canGetCube1 = reportEngine.canGetCubeCursor(crossTab);
			if(canGetCube1) 
			{
				innerEngine = reportEngine;
				canGetCube = canGetCube1;
			}
		}
		else
		{			
			canGetCube = reportEngine.canGetCubeCursor( crossTab );
		}


		blankStructure = ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab( crossTab );

		if(blankStructure)
		{
		}

        crosstabLayout.setParentManager( manager );

        inheritData = crossTab.dataInherit.get();


        if( !canGetCube )
        {
            //===========fetch records from table or result set
			if ( groupTree == null )
            {
                formulaCount = 0;

				JRecord r1 = manager.getCurrentRecord();
                //==========maybe contains subLinks, if has, then process
				initGroupTree(r1,manager);

                if ( groupTree == null )
                {
					groupTree = env.getGroupTree( crossTab,cacheEnabled,null,manager);
                }

				if ( (reportEngine != null) && reportEngine.isNoRecord( crossTab ) && crossTab.suppressEmpty.get() )
                {
                    skipLayout = true;
                    return;
                }

				if((groupTree==null)&&(!blankStructure)&&JRLog.isError(2))
				{
					JRLog.error( 2, 2300005,crossTab);
				}

                crossTabCreater = new JCrossTabCreater( crossTab );
                if(blankStructure)
				{
					crossTabCreater.setEmptyCrosstab(true);
					// A blank-structure crosstab with no group tree still prepares and finishes an
					// empty buffer, so the grid can be built.
					if(groupTree==null)
					{
						//no record, and prepare the dbbuffer
						crossTabCreater.prepareFetchRecords();
						crossTabCreater.finishFetchRecords();
						return;
					}	
				}
				else
				{
					crossTabCreater.setEmptyCrosstab(false);
				}

				collectGroupValues(groupTree);

                crosstabLayout.setGroupTree( groupTree );

                Group subGroup = null;
                DbBit break1 = null;
                DbBit break2 = null;
				if ( groupTree == null )
                {
					crossTabCreater.setEmptyCrosstab(true);
                    // no record, and prepare the dbbuffer
                    crossTabCreater.prepareFetchRecords(  );
                    crossTabCreater.finishFetchRecords(  );
                    return;
                }

                JParallelDbBuffer parallelBuf = groupTree.getParaDbBuffer();
                JDbBufferCursor myDbBuf = groupTree.getDbBuffer();

                if ( myDbBuf != null )
                {
                    try
                    {
                        JRecordModel recordModel = myDbBuf.getRecordModel();
                        crossTabCreater.setRecordModel( recordModel );
                    }
                    catch ( Exception e )
                    {
                        if ( JRLog.isError( 2 ) )
                        {
                            JRLog.error( 2, 2300006,
                                         e );
                        }
                    }
                }

                try
                {

					// Inherited or parallel data walks the group tree starting from the parent's
					// record. The parent record's position is saved and then restored, because the
					// walk moves it.
					if ( inheritData || ( parallelBuf != null ) )
                    {
						crosstabLayout.setCurrentRecord(r1);

						int cachedPosition = r1.getPosition();

						int oldFormulaBranch = -1;
						int sortBranch = -1;
						try
						{
							oldFormulaBranch = this.crossTabCreater.getSectionBranch();
						}
						catch ( Exception e )
						{
							oldFormulaBranch = -1;
						}
						if(this.formulaBranch == -1)
						{
							this.formulaBranch = oldFormulaBranch;
						}

						if(oldFormulaBranch != -1)
							sortBranch = oldFormulaBranch;

                        //=====fetch records into memory, including contains sublinks
						fetchGroupRecords( groupTree, this.formulaBranch,true,sortBranch);

						r1.setPosition(cachedPosition);
						r1.refresh();

					}
                    else
                    {
                        JRecord groupRec = myDbBuf.createRecord(  );
                        int pos = 0;

                        myDbBuf.beforeFirst();
                        while ( myDbBuf.next(  ) )
                        {
                            pos = myDbBuf.getPosition(  );

                            groupRec.setRecordIndex( pos );

                            groupRec.refresh(  );

                            // Buffer positions start at 1, so the first row prepares the fetch and
                            // becomes both the TOC record and the current record.
                            if ( pos == 1 )
                            {
                                crossTabCreater.prepareFetchRecords( groupRec );
                                crossTabCreater.fetchNewRecord( groupRec );
                                tocRecord = groupRec;
                                // pass the first record to the layout manager as its current record
                                crosstabLayout.setCurrentRecord((JRecord)tocRecord);
                            }
                            else
                            {
                                crossTabCreater.fetchNewRecord( groupRec );
                            }
                        } // end while
                    } // end else

                    crossTabCreater.finishFetchRecords(  );

				    groupTree = null;
                }
                catch ( DSException e1 )
                {
                    if ( JRLog.isError( 2 ) )
                    {
                        JRLog.error( 2, 2300007, e1 );
                    }
                }

            } // end if

        }

        else
        {

            crossTabCreater = new JCrossTabCreater( crossTab );
            crossTabCreater.prepareFetchRecords(  );
            if ( blankStructure )
            {
                crossTabCreater.setEmptyCrosstab( true );
            }
            else
            {
                crossTabCreater.setEmptyCrosstab( false );
            }
            CubeCursor cursor = null;

			if(reportEngine instanceof JSubReportEngine)
			{
				if(innerEngine!=null)
				{
					cursor =  innerEngine.getCubeViewCursor( crossTab );
					crossTabCreater.setEngine(innerEngine);
				}
			}
			else
			{
				cursor =  reportEngine.getCubeViewCursor( crossTab );
				crossTabCreater.setEngine(reportEngine);
			}

            try
            {
                if ( cursor != null )
                {
                    if ( cursor.isNoRecord(  ) && crossTab.suppressEmpty.get() )
                    {
                        skipLayout = true;
                        return;
                    }
                    crossTabCreater.fetchDataFromCube( cursor );
                }

            }
            catch ( UserException e )
            {
                JRLog.error( 2, 300029, e );

				env.getRptListener().noteError(Thread.currentThread() ,e,0,e.getMessage());

				skipLayout = true;
				return;
            }
            catch ( DSException e )
            {
                JRLog.error( 2, 300030, e );
				skipLayout = true;
				return;
            }
            crossTabCreater.finishFetchRecords();
        }
		
		// The names are collected only when a current record exists, because doLayout reads their
		// values from that record.
		if(crosstabLayout.getCurrentRecord() != null)
		{
			newRecordNames = this.listCompLevelNames(crossTab);
		}

    }

    /**
     * <p> Walks the group tree until its end and passes its records to the
     * crosstab creater; the first record also prepares the fetch.
     * </p>
     */
    private void fetchGroupRecords( Group op1, int formulaBranch, boolean advanceSubGroup, int sortBranch )
    {
        int i = 0;
		Object r;
		if(sortBranch!=-1)
		{
			r = op1.peekOut( i++ ,sortBranch);
		}
		else
		{
			r = op1.peekOut( i++ );
		}

        while ( true )
        {
            if ( r instanceof JRecord )
            {
				if(((this.cursorCount==0))&&(this.formulaCount==0))
				{
                    crossTabCreater.prepareFetchRecords( ( JRecord ) r );
                    tocRecord = (JRecord)r;
				}
                
				if(this.formulaCount==0)
				{
					this.formulaCount++;
				}
				
				// && binds tighter than ||, so a record is fetched when no branch is set and
				// advanceSubGroup is true, or when formulaBranch equals sortBranch.
				if( advanceSubGroup && (formulaBranch == -1) || (formulaBranch==sortBranch) )
                {
					crossTabCreater.fetchNewRecord( ( JRecord ) r );
                }

				cursorCount++;
            }
            else
            if ( r instanceof GroupEnd )
            {
                break;
            }
            else
            if ( ( r instanceof Group ) && ( ( ( Group ) r ).isAvail(  ) ) )
            {
                fetchGroupRecords( ( Group ) r, formulaBranch,advanceSubGroup,sortBranch );
            }
            if(sortBranch!=-1)
            {
				r = op1.peekOut( i++ ,sortBranch);
            }
            else
            {
				r = op1.peekOut( i++ );
            }
        }

		this.formulaBranch = -1;
		cursorCount = 0;
		crosstabLayout.setLayoutMachine( null );
    }

    /*initialize crosstab's sublinks and fetch the group tree through them*/
    private void initGroupTree(JRecord currRec,LayoutManager manager) throws JRScheduleException,JRStopEngineException
    {
        /*if there are sublinks in crosstab, then put the link into groupTree*/
		Vector crossTabChild = crossTab.getChildren();
		int crossTabChildCount = crossTabChild.size();
		
		JSubLinkContainer linkContainer = null;

		for(int i1=0;i1<crossTabChildCount;i1++)
		{
			Object child1 = crossTabChild.get(i1);
			if(child1 instanceof JetRptSubLink)
			{
				JetRptSubLink sublink = (JetRptSubLink)child1;
	            linkContainer = new JSubLinkContainer(crossTab);
		        linkContainer.initialSubLinks(reportEngine,sublink,currRec);
				break;
			}
		}//if
		
		if(linkContainer!=null)
		{
		    groupTree = env.getGroupTree( crossTab, cacheEnabled ,linkContainer,manager);
		}
    }

    public JCrossTabCreater getJCrosstabCreater()
    {
        return crossTabCreater;
    }

    public int[] getSpaceInfo()
    {
        return spaceInfo;
    }

/**
 * Gets the crosstab template
 *
 * @return The template value
 */
    @Override
    public JRObjectTemplate getTemplate()
    {
        return crossTab;
    }

	/**
	 * In DHTML mode only, adds the group values from this group up through its ancestors, stopping
	 * at a null group or a null value.
	 */
	private void collectGroupValues(Group group)
	{
		if(dhtml)
		{
			if(group == null )
			return;
			DbValue groupValue = group.getGroupValue();
			if(groupValue == null)
				return;
			Group parent = group.getParent();
			groupValues.add(groupValue);
			collectGroupValues(parent);
		}
	}

	@Override
	public Record getCurrentRecord()
	{
		return tocRecord;
	}

	/**
	  * Sets the report or URL link of a crosstab field result.
	  */
	@Override
	public void setLinkReport( JRVisiableResult result ,ExecuteEnv env ,JRecord rec)
	{
		if ( result == null )
		{
			return;
		}
		JRObjectTemplate template = ( JRObjectTemplate )( result.getTemplate(  ) );
		if(template.isLinkable())
		{
			// Pipe output gets no links.
			if(env.engine.isPipe())
				return;

			try
			{
				JetLink linkProperty =  ( JetLink ) template.getLinkProperty();
				if ( linkProperty != null )
				{

					SubReportLinks value =  ( SubReportLinks ) ( linkProperty.getValue(  ) ) ;
					if ( linkProperty.linkReport( ) )
					{
						// A report link is set only when a report name is given and the engine is
						// not in DHTML mode. The communicator also fills in the target page.
						if ( (value.rptName != null) && (value.rptName.length() != 0) && !env.engine.isDHTML)
						{
							int[] pages = new int[1];
							int reportKey = ( (JCommunicator) ( env.engine.getCommunicator() ) ).
																	getLinkedReport(template, rec, env.engine, pages);
							result.setLink(
									reportKey,
									-1,
									pages[0] );
						}
					}
					else
					{
						String urlValue = value.urlValue;
						if ( (urlValue != null) && (urlValue.length() > 0) )
						{
							int index = ((JCommunicator)env.engine.getCommunicator()).setLinkedInfo( linkProperty, rec ,env.engine);
							result.setLink(-1,-1,index);
						}
					}
				}

			}
			catch ( Exception exc )
			{
				if(!linkErrorLogged)
				{
					env.getRptListener().noteError(Thread.currentThread() ,exc,0,exc.getMessage());
					if(JRLog.isError(2))
						JRLog.error( 2,exc);
				}
					//the link error is reported only once, flagged by linkErrorLogged
				linkErrorLogged = true;
			}
		}
	}
    /**
    *
    *	Lists the upper-cased names of the objects that change properties of the template's children
    */
    private ArrayList listCompLevelNames( JRObjectTemplate parentTem )
    {
        ArrayList names = new ArrayList();
        collectCompLevelNames( parentTem, names );
        return names;
    }

   /**
    * Looks only at direct children. Each changed-by name is upper-cased and added once.
    */
   private void collectCompLevelNames( JRObjectTemplate template, ArrayList names )
   {
       Vector children = template.getChildren();
       int count = children.size();
       for ( int i = 0; i < count; i++ )
       {
           if ( children.get( i ) instanceof JRObjectTemplate )
           {
               Hashtable props = ( ( JRObjectTemplate ) ( children.get( i ) ) ).getProperties();
               Enumeration allKeys = props.keys();
               while ( allKeys.hasMoreElements() )
               {
                   JetProperty pp = ( JetProperty ) props.get( allKeys.nextElement() );
                   if ( pp.isChangeByOther() )
                   {
                       String key = ((String)pp.getChangeByObject()).toUpperCase();
                       if ( !names.contains( key ) )
                       {
                           names.add( key );
                       }
                   }
               }
           }
       } //for
   }

}
