/*
 * Searches the pages of a communicator's first data stream for text, and builds drill-down pages
 * that gather the sections of one group around a chosen record. findNext keeps one cursor per
 * search string in findResults, so repeated calls walk forward through the matches. Each
 * getDrillDownPage overload first finds an anchor section by record and template index, sometimes
 * followed by group-value matching, and passes it to a locate method. That method pairs a backward
 * collector with a forward one; they prepend or append sections into the children of a new DSPage,
 * crossing page boundaries until a collector reports a boundary. getCandidates decides whether a
 * page's own children or a subreport's children are scanned, and getPageArea then sizes the built
 * page from the children stacked in it.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.TreeIterater;

/**
 *  class for finding a string in a communicator and returning result
 *  <p>
 *  Package: jet.datastream
 *  <p>
 */
public class CommFinder {

    /**
     * Cursor of the last hit for each search string, keyed by the string itself. Different strings
     * are searched independently, and a repeated string resumes where it stopped.
     */
    Hashtable findResults;
    
    public CommFinder(){
    	findResults = new Hashtable(5);
    }

    /**
     * The object type of the drilled section decides the search direction; it is the type of
     * the section's template.
     */
    public static int objectType(Communicator comm, int groupNo, short tempType, JRObjectResult objRes) {
        // A supplied result wins. Otherwise the template is looked up in the group's template
        // table under tempType boxed as a Short, and no template gives -1.
        if (objRes != null)
            return objRes.getObjectType();
        DSTemplatible t = (DSTemplatible) comm.getTemplates(groupNo).get(new Short(tempType));
        return t == null ? -1 : t.getObjectType();
    }
    
    /**
     *  compare is the string 'a' contains string 'b' 
     */
    public final static boolean compareString(String srcString, String findString, boolean bWholeString, boolean bMatchCase)
    {
        // In whole-string mode the two arguments must be equal, optionally ignoring case. In
        // substring mode the test is whether findString contains srcString, with both lowercased
        // when case is ignored. findNext passes the search text first and the object's text
        // second, so there it asks whether the object text contains the search text. Example:
        // ("ab", "xAbc", false, false) gives true; with bMatchCase true it gives false.
        boolean bFound = false;
        
        if (bWholeString)
        {
            if (bMatchCase)
            {
               if (findString.equals(srcString))
                   bFound = true;
            }
            else
            {
               if (findString.equalsIgnoreCase(srcString))
                   bFound = true;
            }
        }
        else 
        {
           if (bMatchCase)
           {
               if (findString.indexOf(srcString) != -1) 
                   bFound = true;
           }
           else
           {
               if (findString.toLowerCase().indexOf(srcString.toLowerCase()) != -1) 
                   bFound = true;
           }
        }   
        return bFound;
    }
    
    /**
     *  find next item since the last found item
     */
	public FindResult	findNext(Communicator comm,
		String findString,
		int lastFoundPage, 
		boolean bWholeString,
		boolean bMatchCase) throws JRStopEngineException
	{
		DataStream ds = (DataStream)comm.getDataStream(0);	
		// The stored FindResult is updated in place and returned, so every call for the same
		// string returns the same object.
		FindResult findRet = (FindResult)findResults.get(findString);
		TreeIterater tree = new TreeIterater();

		
		int oCurPos = 0;
		JRObjectResult dr = null;
		int lastPageNum = 0;
		int nCurSectionIndex = 0;
		boolean bFound = false;
		
		// if it is the first finding string
		if (findRet == null)
		{
		    findRet = new FindResult();
		    // remember the new found result
		    findResults.put(findString, findRet);
		}
		
        try 
        {
            // Pages are scanned from the cursor page up to comm.getPageNum() inclusive. Each page
            // is walked in tree order, and the position and section counters restart at zero on
            // every page.
            lastPageNum = comm.getPageNum();
    		// look forward
            for (int i = findRet.page; (i <= lastPageNum) ; i++)
		    {
		        DSPage tp = ds.getPage(i);
		        tree.reset(tp, false, false);
		        oCurPos = 0;
		        nCurSectionIndex = 0;
		        while ((dr = (JRObjectResult) tree.next()) != null) 
		         {
		            oCurPos ++;
		            // sections are only counted, not searched
		            if ((dr.getObjectType() & 0x200) == 0x200)
		            {    
		                nCurSectionIndex ++;
		                continue;
		            }
		             
		            // Objects at or before the last hit's position on its page are skipped, so
		            // repeated calls with the same string move on to the next match. Positions count
		            // every object in tree order, sections included.
		            if (i == findRet.page && oCurPos <= findRet.currentPos)
		                continue;
		                
		            // Only objects with bit 0x100 in their type are compared. Other objects still
		            // advance the position but can never be hits.
		            if ((dr.getObjectType() & 0x100) != 0x100)
		                continue;
		            
		            if (compareString(findString, dr.toString(), bWholeString, bMatchCase))
		            {
		                // A hit records its page, the number of 0x200-typed objects seen before it
		                // on that page, its template index and its position. Example: a match that
		                // is the 7th object of page 3 stores page 3 and position 7, so the next
		                // call restarts on page 3 and skips positions 1 to 7.
		                findRet.page = tp.getPageNum();
		                findRet.section = nCurSectionIndex;
		                findRet.object = dr.getTemplateIndex();
		                findRet.currentPos = oCurPos;
		                bFound = true;
		                break;
		            }
		        } 
		        if (bFound) 
		            break;
		    }
            // dr stays null only when the last page scanned ran out without a hit, or when no page
            // was scanned at all. In that case page -1 signals that there is no further match, and
            // an exception also ends with -1 after it is logged.
            if (dr == null) 
            {
             findRet.page = -1;
            }
	    }
        catch (Exception e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, e);
            }
            findRet.page = -1;
        }
	    return findRet;
	}
	
	/**
	 *  find prev item since the last found item
	 */
	public FindResult	findPrev(Communicator comm, 
		String findString,
		int lastFoundPage, 
		boolean bWholeString,
		boolean bMatchCase)
	{
		throw new RuntimeException("Unimpleted method");		
	}
	
	public DSPage getDrillDownPage(Communicator comm, int sourceType,
	                               int pageNum, int recordNum,
								   short templateIndex, int branch, int objectType,  
								   String dwGroup,
								   String branchIdxDwID
                                   ) throws JRStopEngineException {
        
        DSPage tp = null;    
        
		// Types 515, 513 and 2561 use the forward group search, and types 518, 516 and 2562 use
		// the backward one. Any other type leaves tp null, which getPageArea ignores, so null is
		// returned.
		if ((objectType == 515) || 
			(objectType == 513) || 
            (objectType == 2561) ) 
        {
	    		tp = findGroupDrillDownPage(comm, 
									   pageNum, recordNum,
									   templateIndex, branch,
									   dwGroup, branchIdxDwID, null
									  );        
        	}
        else if ((objectType == 518) ||
        		 (objectType == 516) ||
				 (objectType == 2562) ) 
		{
        		tp = findDrillDownPageBackward(comm, 
									   pageNum, recordNum, 
									   templateIndex, branch,
									   dwGroup, branchIdxDwID, null
									  );        
        
        } 
        // Failures while sizing are logged and swallowed. The page is still returned, keeping the
        // areas the search copied from the source page.
        try {
            this.getPageArea(comm, pageNum, tp);
        } catch (JRStopEngineException jrse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, jrse);
            }
        } catch (IOException ioe) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ioe);
            }
        }
 		return tp;
 	}
 		
    public DSPage getDrillDownPage(Communicator comm, int sourceType,
            int pageNum, int recordNum,
			short templateIndex, int branch, int objectType,  
			String dwGroup,
			String branchIdxDwID,
			JRObjectResult orig
            ) throws JRStopEngineException {
		DSPage tp = null;    
		// Same dispatch as the overload above, but orig is forwarded as the simulated parent.
		// Candidates may therefore come from a subreport instead of from the page's children.
		if ((objectType == 515) || 
			(objectType == 513) || 
            (objectType == 2561) ) {
		    tp = findGroupDrillDownPage(comm, 
		              pageNum, recordNum, templateIndex, 
		              branch, dwGroup, branchIdxDwID, orig );
		} else if ((objectType == 518) || 
                   (objectType == 516) ||
				   (objectType == 2562) ) {
		    tp = findDrillDownPageBackward(comm, 
		            pageNum, recordNum, templateIndex, 
		            branch, dwGroup, branchIdxDwID, orig );
		}
		try {
			this.getPageArea(comm, pageNum, tp);
		} catch (JRStopEngineException jrse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jrse);
			}
		} catch (IOException ioe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ioe);
			}
		}
		return tp;
	}
		            	

	private DSPage findGroupDrillDownPage(Communicator comm,
                                          int pageNum, int recordNum,
                                          short templateIndex,
                                          int branch,  
                                          String dwGroup,
                                          String branchIdxDwID,
                                          JRObjectResult simulatedParent
                                       ) throws JRStopEngineException {	

			// Runs a three-stage match over the candidates of each page from pageNum to the last.
			// First, a section whose record index and template index equal recordNum and
			// templateIndex sets found. Next, unless dwGroup is null, a later section whose group
			// value equals dwGroup sets bStartGroup. Finally, a later section whose group value
			// equals branchIdxDwID becomes the anchor for collection. Returns null if the last
			// stage never matches.
			boolean found = false, 
				bStartGroup = false;
		
			JRObjectResult dr = null;
			DataStream dataStream = (DataStream)comm.getDataStream(0);
			DSPage tp2 = new DSPage(dataStream);
			int lastPageNum = comm.getPageNum();
			Vector objects = null;
				
			DSPage tempPage = null;
			tempPage = comm.getPage(pageNum);	
			tp2.setPageArea(tempPage.getPageArea());
			tp2.setPrintableArea(tempPage.getPrintableArea());

			// Pattern used to format character group values until a chart platform under the
			// simulated parent supplies its GroupValueFormat.
			String lastGroup = "XXXXXXXXX...";

			// looking forward
			bStartGroup = false;
			for (int i = pageNum; i <= lastPageNum; i++)
			{
				tempPage = comm.getPage(i);
				// Only pageNum uses the simulated parent's own subreport. Later pages look up the
				// first matching subreport on that page, since the walk enters them from their
				// start.
				objects = getCandidates(
							simulatedParent,
							tempPage,
							null,
							pageNum,
							(i == pageNum),
							true); 
				for (int j=0; j < objects.size();j++)
				{
					dr = (JRObjectResult)objects.elementAt(j);
					if ( dr instanceof DSSection )
					{
						DSSection ds = ((DSSection)dr);
						// When the scanned section is the simulated parent, its first
						// DSChartPlatform child supplies the pattern.
						if (ds.equals(simulatedParent)){
							// find group value format
							Vector ve = ds.getChildren();
							for (int ix = 0; ix < ve.size(); ix++) {
								Object ob = ve.elementAt(ix);
								if (ob instanceof DSChartPlatform) {
									lastGroup = (String)((DSChartPlatform)ob).getPropertyByName("GroupValueFormat").getObject();
									break;
								}
							}
						}
						
						// The stages are tested latest first, so a single section advances the
						// state by at most one stage. The section that sets found is never
						// compared against dwGroup; when dwGroup is null, the group starts with
						// the next section.
						if (bStartGroup) {
							// A null group value compares as the text NULL, and DbChar values are
							// formatted with the pattern first. Matching ignores case; for
							// example, with branchIdxDwID "east" a formatted value "EAST" becomes
							// the anchor.
							DbValue gfs = ((DSSection)dr).groupValue;
							String fs = "NULL";
							if (gfs != null) {
								if (gfs instanceof DbChar) {
									gfs = formatValue(gfs, lastGroup);
								}
								fs = gfs.toString();
							}
							
							((Integer)dr.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
							if (fs.equalsIgnoreCase(branchIdxDwID))
							{
								int groupNum = dr.getTemplate().getGroupNumber(dr);
								// The collectors rebuild candidates with the same getCandidates
								// flags used here: start page when the anchor page equals pageNum,
								// first subreport when it is later. That keeps index j valid for
								// them. A type-515 anchor uses locateInGroupPages; any other type
								// uses locateGroupPagesAround.
								if (dr.getObjectType() == 515)
									locateInGroupPages(dataStream, pageNum, i, j, gfs, groupNum, lastPageNum, tp2, branch, simulatedParent);
								else
									locateGroupPagesAround(dataStream, pageNum, i, j, gfs, groupNum, lastPageNum, tp2, branch, simulatedParent);
								// finish it!
								return tp2;
							}				
						} else if (found) {
							DbValue gfs = ((DSSection)dr).groupValue;
							String fs = "NULL";
							if (gfs != null) {
								if (gfs instanceof DbChar) {
									gfs = formatValue(gfs, lastGroup);
								}
								fs = gfs.toString();
							}
							if (fs.equalsIgnoreCase(dwGroup)) {
								bStartGroup = true;
							}
						}
						else 
						{
							int rn = ((DSSection)dr).getRecordIndex();
							int ti = ((DSSection)dr).getTemplateIndex();
							if ((rn == recordNum) &&
								(ti == templateIndex)) 
							{
								found = true;
								if (dwGroup == null)
									bStartGroup = true;
							}
						}
					}
				}			
			}
			if (JRLog.isAd())
			{
				JRLog.print("Drilldown info\n+Maybe surpress group header/footer");
			}
			return null;
			
	}
		
		
	private DSPage findDrillDownPageBackward(Communicator comm,
                                             int pageNum, int recordNum, 
                                             short templateIndex,
                                             int branch,  
                                             String dwGroup,
                                             String branchIdxDwID,
                                             JRObjectResult simulatedParent
                                            ) throws JRStopEngineException {	

		// Mirror of the forward search. Pages run from pageNum down to 1 and candidates run from
		// last to first, so the later stages match sections that precede the record's section.
		boolean bStartGroup = false;
		JRObjectResult dr = null;
		DataStream dataStream = (DataStream)comm.getDataStream(0);
		DSPage tp2 = new DSPage(dataStream);
		int lastPageNum = comm.getPageNum();
		Vector objects=null;
		DSPage tempPage =null;

		String lastGroup = "XXXXXXXXX...";
		tp2.setPageArea(comm.getPage(pageNum).getPageArea());
		tp2.setPrintableArea(comm.getPage(pageNum).getPrintableArea());
		
		// try look backward
		boolean found = false;
		for (int i = pageNum; i > 0; i--)
		{
			tempPage = comm.getPage(i);
			// Pages other than pageNum use the last matching subreport on that page, because the
			// walk enters each page from its end.
			objects = getCandidates(
				simulatedParent,
				tempPage,
				null,
				pageNum,
				i == pageNum,
				false);
			for (int j = objects.size() - 1; j >= 0 ;j--)
			{
				dr = (JRObjectResult)objects.elementAt(j);
				if ( dr instanceof DSSection )
				{
					DSSection ds = ((DSSection)dr);
					if (ds.equals(simulatedParent)){
						// find group value format
						Vector ve = ds.getChildren();
						for (int ix = 0; ix < ve.size(); ix++) {
							Object ob = ve.elementAt(ix);
							if (ob instanceof DSChartPlatform) {
								lastGroup = (String)((DSChartPlatform)ob).getPropertyByName("GroupValueFormat").getObject();
								break;
							}
						}
					}
						
					if (bStartGroup) {
						DbValue gfs = ((DSSection)dr).groupValue;
						String fs = "NULL";
						if (gfs != null) {
							if (gfs instanceof DbChar) {
								gfs = formatValue(gfs, lastGroup);
							}
							fs = gfs.toString();
						}

						((Integer)dr.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
						// Here the anchor page is never after pageNum, so the collectors' own
						// calls on the anchor page never search for the first subreport.
						if (fs.equalsIgnoreCase(branchIdxDwID))
						{
							int groupNum = dr.getTemplate().getGroupNumber(dr);
							if (dr.getObjectType() == 515)
								locateInGroupPages(dataStream, pageNum, i, j, gfs, groupNum, lastPageNum, tp2, branch, simulatedParent);
							else
								locateGroupPagesAround(dataStream, pageNum, i, j, gfs, groupNum, lastPageNum, tp2, branch, simulatedParent);
							// finish it!
							return tp2;
						}											
				}	
				else if (found) {
					DbValue gfs = ((DSSection)dr).groupValue;
					String fs = "NULL";
					if (gfs != null) {
						if (gfs instanceof DbChar) {
							gfs = formatValue(gfs, lastGroup);
						}
						fs = gfs.toString();
					}
					if (fs.equalsIgnoreCase(dwGroup)) {
						bStartGroup = true;
					}
				}
				else 
				{
					int rn = ((DSSection)dr).getRecordIndex();
					int ti = ((DSSection)dr).getTemplateIndex();
					if ((rn == recordNum) && (ti == templateIndex)) 
					{
						found = true;
						if (dwGroup == null)
							bStartGroup = true;
					}
				}	
				}    		    	
			}
		}
		if (JRLog.isAd())
		{
			JRLog.print("Drilldown info\nMaybe surpress group header/footer");
		}
		return null;
	}

	/**
	 *  get the drill down page around the group section of the given record;
	 *  a page number of -1 means the page holding the simulated parent
	 */
	public DSPage getDrillDownPage(Communicator comm, int sourceType,
	                               int pageNum, int recordNum,
                                   short templateIndex,
                                   int branch,  
                                   JRObjectResult simulatedParent
                                   ) throws JRStopEngineException {	
		DSSection sec;
		DataStream ds = (DataStream)comm.getDataStream(0);
		DSPage tp2 = new DSPage(ds);
		DbValue gulpVal;
		DSPage tempPage;
		
		// -1 means the page is taken from the simulated parent's ancestry through findPageOf
		// instead of by number.
		if (pageNum == -1) {
			tempPage = findPageOf(simulatedParent);
		} else {
			tempPage = comm.getPage(pageNum);
		}
		tp2.setPageArea(tempPage.getPageArea());
		tp2.setPrintableArea(tempPage.getPrintableArea());
		
		sec = findGroupSection(ds, pageNum, recordNum, templateIndex, simulatedParent);
		// When no section matched, sec is null and the caught NullPointerException leaves gulpVal
		// null. The check below then skips collection, so tp2 has no children and getPageArea
		// sizes it as such.
		try {
			gulpVal = sec.groupValue;
		} catch (NullPointerException npe) {
			// possible
			gulpVal = null;
		}
		if (sec != null) {
			// The anchor's index in the same candidate vector is the start point for both
			// directions. Start page and anchor page are both pageNum, so the first collector
			// calls use the simulated parent's own subreport.
			int objectIndex = indexOfSection(ds, pageNum, 
					sec, simulatedParent),
	    	    groupNum = sec.getTemplate().getGroupNumber(sec);
	    
	    		if (sec.getObjectType() == 515) 
				locateInGroupPages(ds, pageNum, pageNum,
								   objectIndex, gulpVal, groupNum, 
								   comm.getPageNum(), tp2, branch, simulatedParent);
			else
				locateGroupPagesAround(ds, pageNum, pageNum,objectIndex,	gulpVal, groupNum, 
								   comm.getPageNum(), tp2, branch, simulatedParent);
		}
		try {
			this.getPageArea(comm, pageNum, tp2);
		} catch (JRStopEngineException jrse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jrse);
			}
		} catch (IOException ioe) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ioe);
			}
		}
		return tp2;
	}

	private DSPage findPageOf(JRObjectResult jor) {
		// Climbs parent links until a DSPage is reached. Every parent in between must be a
		// JRObjectResult for the casts to hold.
		Containable con = jor.getParent();
		while (!(con instanceof DSPage)) {
			con = ((JRObjectResult)con).getParent();
		}
		return (DSPage)con;
	}


	/**
	 * get the drill down page around the section of the given record,
	 * searching the pages' own children
	 */
	public DSPage getDrillDownPage(Communicator comm, int sourceType,
	                               int pageNum, int recordNum,
                                   short templateIndex, 
                                   int branch
                                  ) throws JRStopEngineException {	
		// Variant without a simulated parent. The anchor is searched among the page's direct
		// children only, and the result is not passed through getPageArea, so it keeps the source
		// page's areas.
		DSSection sec;
		DataStream ds = (DataStream)comm.getDataStream(0);
		DSPage tp2 = new DSPage(ds);
		DbValue gulpVal;
		DSPage tempPage = comm.getPage(pageNum);
			
		tp2.setPageArea(tempPage.getPageArea());
		tp2.setPrintableArea(tempPage.getPrintableArea());
		sec = findChildSection(ds, pageNum, recordNum, templateIndex);
		try {
			gulpVal = sec.groupValue;
		} catch (NullPointerException npe) {
			// possible
			gulpVal = null;
		}
		if (sec != null) {
			int objectIndex = indexOfChildSection(ds, pageNum, sec),
				groupNum = sec.getTemplate().getGroupNumber(sec);
	    
			if (sec.getObjectType() == 515) 
				locateSectionPages(ds, pageNum,
								   objectIndex, gulpVal, groupNum, 
								   comm.getPageNum(), tp2, branch);
			else
				locateGroupChildrenAround(ds, pageNum,objectIndex,	gulpVal, groupNum, 
								   comm.getPageNum(), tp2, branch);
		}
		return tp2;
	}


	/**
	 * Builds the group around a type-515 anchor at index idxSn on page idxPn. It first prepends
	 * the anchor and the earlier same-group sections, then appends the sections that follow. Each
	 * collector returns true when it hit a boundary. False means the page ran out, so the walk
	 * continues on the neighbouring page.
	 */
	private void locateInGroupPages(DataStream ds, 
	                                int startPage,
									int idxPn,
							        int idxSn,
							        DbValue gulpVal, 
							        int groupNum, 
							        int lastPN,
							        DSPage tp2, 
							        int branch,
									JRObjectResult simulatedParent) 
	                                                throws JRStopEngineException
	{
		Vector pageObjs = tp2.getChildren();
		Communicator comm = ds.getCommunicator();
		DSPage secPage;
		Switcher sect;

		// if it is current page, get the parent object
		if (idxPn == -1) {
			secPage = findPageOf(simulatedParent);
		} else {
			secPage = comm.getPage(idxPn);
		}
		// backward
		if (!collectBackwardSections(idxSn, secPage, pageObjs, groupNum, 
									 simulatedParent,
									 startPage == idxPn,
									 startPage < idxPn)) 
		{
			// Earlier pages are entered from their end with index -1, stopping at the first page
			// that reports a boundary. Page 1 has no earlier page.
			if (idxPn != -1 && idxPn != 1) {
				for (int i = idxPn-1; i > 0; --i) {
					if (collectBackwardSections(-1, comm.getPage(i),
												pageObjs, groupNum, 
												simulatedParent,
												false, false)) 
					{
						break;
					}
				}
			}
		}

		// sect is shared by all forward calls, so a state set near the end of one page carries
		// over to the next.
		sect = new Switcher(false);
		// forward
		if (!collectForwardSections(idxSn+1, gulpVal, groupNum,
									secPage, pageObjs, sect, branch,
									simulatedParent,
									startPage == idxPn,
									startPage < idxPn)
			|| sect.getValue()) 
		{
			if (idxPn != -1) {
				for (int i = idxPn+1; i <= lastPN; ++i) {
					if (collectForwardSections(0, gulpVal, groupNum, 
											   comm.getPage(i), pageObjs, sect, branch,
											   simulatedParent,
											   false, true)
						&& !sect.getValue()) 
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Same two-direction walk as locateInGroupPages, but over the pages' direct children instead
	 * of candidates, starting on page startPage.
	 */
	private void locateSectionPages(DataStream ds,
									int startPage,
									int idxSn,
									DbValue gulpVal,
									int groupNum,
									int lastPN, 
									DSPage tp2,
									int branch)
		throws JRStopEngineException 
	{
		Vector pageObjs = tp2.getChildren();
		Communicator comm = ds.getCommunicator();
		DSPage secPage;
		Switcher sect;

		secPage = comm.getPage(startPage);
		// backward
		if (!collectBackwardChildren(idxSn, secPage, pageObjs, groupNum)) {
			if (startPage != 1) {
				for (int i = startPage-1; i > 0; --i) {
					if (collectBackwardChildren(-1, comm.getPage(i), 
												pageObjs, groupNum))
					{
						break;
					}
				}
			}
		}

		sect = new Switcher(false);
		// forward
		if (!collectForwardChildren(idxSn+1, gulpVal, groupNum,
									secPage, pageObjs, sect, branch) 
			|| sect.getValue()) 
		{
			for (int i = startPage+1; i <= lastPN; ++i) {
				if (collectForwardChildren(0, gulpVal, groupNum, 
										   comm.getPage(i), pageObjs, sect, branch) 
					&& !sect.getValue())
				{
					break;
				}
			}
		}
	}

	private boolean collectBackwardSections(int idxSn, 
								            DSPage secPage, 
											Vector pageObjs, 
											int groupNum,
                                            JRObjectResult simulatedParent,
                                            boolean startPage,
                                            boolean bSearchFirst)
		throws JRStopEngineException
	{
		// Walks candidates from idxSn, or from the end when idxSn is -1, down to index 0. Only
		// types with bit 0x200 count, except 514, 517 and 2563. Type-515 objects of groupNum are
		// prepended, which keeps pageObjs in page order. Any other counted type, or a 515 of
		// another group, stops the walk and returns true. Example: with groupNum 2, candidates
		// [515 g1, 515 g2, 515 g2 at idxSn] prepend the last two and stop at g1.
		boolean ret = false;
		JRObjectResult obj; 
		// idxPn is passed as -1 because secPage is given, and getCandidates uses the number only
		// when no page is passed.
		Vector vec = getCandidates(
			simulatedParent,
			secPage,
			null,
			-1,
			startPage,
			bSearchFirst);
		
		for (int i = ((idxSn == -1) ? (vec.size()-1) : idxSn);
			i >= 0; 
			--i)
		{
			int ot;
			obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
				  ot != 2563) 
			{
				if (ot == 2561
					|| ot == 2562) 
				{
					ret = true;
					break;
				} 
				if (ot == 515) {
					if (obj.getTemplate().getGroupNumber(obj) != groupNum) {
						ret = true;
						break;
					}
				} else if (ot != 2563) {
					ret = true;
					break;
				}
				pageObjs.insertElementAt(obj, 0);
			}
		}
		return ret;
	}

	private boolean collectBackwardChildren(int idxSn, 
								            DSPage secPage, 
											Vector pageObjs,
											int groupNum)
	{
		// Same rule over the page's direct children, with 513 and 516 also skipped and no separate
		// case for 2561 and 2562. Every counted type except a same-group 515 stops the walk.
		boolean ret = false;
		JRObjectResult obj; 
		Vector vec = secPage.getChildren();
		for (int i = ((idxSn == -1) ? (vec.size()-1) : idxSn);
			i >= 0; 
			--i) 
		{
			int ot;
			obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
				  ot != 513 &&
				  ot != 516) 
			{
				if (ot == 515) {
					if (obj.getTemplate().getGroupNumber(obj) != groupNum) {
						ret = true;
						break;
					}
				} else {
					ret = true;
					break;
				}
				pageObjs.insertElementAt(obj, 0);
			}
		}
		return ret;
	}

	private boolean collectForwardSections(int idxSn, 
										   DbValue gulpVal,
										   int groupNum,
                                           DSPage secPage, 
										   Vector pageObjs,
							               Switcher sect,
										   int branch,
                                           JRObjectResult simulatedParent,
                                           boolean startPage,
                                           boolean bSearchFirst)
		throws JRStopEngineException
	{
		// Walks forward from idxSn, counting types with bit 0x200 except 514, 517 and 2564. Types
		// 2561 and 2562 stop the walk at once and clear sect.
		boolean ret = false;
		Vector vec = getCandidates(
				simulatedParent,
				secPage,
				null,
				-1,
				startPage,
				bSearchFirst);

		for (int i = idxSn, size = vec.size(); i < size; ++i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
			      ot != 2564) 
			{
				if (ot == 2561
					|| ot == 2562) 
				{
					ret = true;
					sect.setValue(false);
					break;
				}
				// Objects whose BranchIdx equals branch are appended tentatively and removed again
				// below if they turn out to be the boundary. Objects of other branches are still
				// checked for boundaries but are never collected.
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (bb == branch) {
					pageObjs.addElement(obj);
				}
				if (ot == 515
					|| ot == 518) 
				{
					int dd = obj.getTemplate().getGroupNumber(obj);
					// Group numbers above groupNum pass through without changing ret.
					if (dd <= groupNum) {
						// this is to judge whether we really get there
						ret = true;
						if (ot == 515) {
							DbValue dv = 
							   ((DSSection)obj).groupValue;
							// A 515 with group number up to groupNum continues the group,
							// returning ret to false, when its value equals gulpVal and sect is
							// clear. The SQL types must also match when both values carry a
							// descriptor. Any other such 515 is a boundary. Example: with gulpVal
							// "A" in group 2, a following 515 g2 "A" continues, while 515 g2 "B"
							// is removed and stops the walk.
							if (gulpVal != null && dv != null && 
								(gulpVal.desc == null || dv.desc == null ||
								 gulpVal.desc.getSqlType() 
									== dv.desc.getSqlType())
								&& gulpVal.equals(dv) && !sect.getValue())
							{
								ret = false;
							} else {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
						} else {
							// A 518 with a group number below groupNum ends the collection. One of
							// groupNum stays collected, keeps ret true and sets sect, so a later
							// 515 with the same value becomes a boundary instead of a
							// continuation.
							if (dd != groupNum) {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
							if (!sect.getValue())
								sect.setValue(true);
						}
					}
				}
			}
		}
		// True when a boundary stopped the walk or a same-group 518 was seen. False when the
		// candidates ran out with nothing deciding.
		return ret;
	}

	private boolean collectForwardChildren(int idxSn, 
										   DbValue gulpVal,
										   int groupNum,
                                           DSPage secPage, 
										   Vector pageObjs,
							               Switcher sect,
										   int branch) 
	{
		// Same algorithm as collectForwardSections over the page's direct children. It also skips
		// 513 and 516, and has no early stop for 2561 and 2562.
		boolean ret = false;
		Vector vec = secPage.getChildren();
		for (int i = idxSn, size = vec.size(); i < size; ++i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
				  ot != 513 &&
				  ot != 516) 
			{
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (bb == branch) {
					pageObjs.addElement(obj);
				}
				if (ot == 515
					|| ot == 518) 
				{
					int dd = obj.getTemplate().getGroupNumber(obj);
					if (dd <= groupNum) {
						// this is to judge whether we really get there
						ret = true;
						if (ot == 515) {
							DbValue dv = ((DSSection)obj).groupValue;
							if (gulpVal != null && dv != null && 
								(gulpVal.desc == null || dv.desc == null ||
								 gulpVal.desc.getSqlType() 
									== dv.desc.getSqlType())
								&& gulpVal.equals(dv) && !sect.getValue())
							{
								ret = false;
							} else {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
						} else {
							if (dd != groupNum) {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
							if (!sect.getValue())
								sect.setValue(true);
						}
					}
				}
			}
		}
		return ret;
	}

	private void locateGroupPagesAround(DataStream ds, 
				        int startPage,
						int idxPn, 
						int idxSn,
						DbValue gulpVal,
						int groupNum, 
						int lastPN, 
						DSPage tp2, 
						int branch,
                        JRObjectResult simulatedParent
                        ) throws JRStopEngineException
	{
		// For anchors other than type 515: first collects forward from the anchor itself,
		// inclusive, across later pages, then backward from the object before it across earlier
		// pages. Backward prepends and forward appends, so pageObjs stays in page order.
		Vector pageObjs = tp2.getChildren();
		Communicator comm = ds.getCommunicator();
		DSPage secPage = comm.getPage(idxPn);

		// forward
		if (!collectGroupSections(idxSn, secPage, pageObjs, groupNum, 
								  branch, simulatedParent,
								  idxPn == startPage, 
								  startPage < idxPn)) 
		{
			// look forward
			for (int i = idxPn+1; i <= lastPN; ++i) {
				if (collectGroupSections(0, comm.getPage(i), pageObjs, 
										 groupNum, branch, simulatedParent, false, true)) 
				{
					break;
				}
			}
		}

		Switcher sect = new Switcher(false);
		// backward
		if (!collectBackwardGroupSections((idxSn == 0 ? -2 : idxSn-1), gulpVal, groupNum,
										  secPage, pageObjs, sect, branch, simulatedParent,
									      idxPn == startPage,
										  startPage < idxPn)
			|| sect.getValue()) 
		{
			for (int i = idxPn-1; i > 0; --i) {
				if (collectBackwardGroupSections(
						-1, gulpVal, groupNum, comm.getPage(i),
						pageObjs, sect, branch, simulatedParent, false, false)
					&& !sect.getValue()) 
				{
					break;
				}
			}
		}
	}

	private void locateGroupChildrenAround(DataStream ds, 
				        int startPage,
						int idxSn,
						DbValue gulpVal,
						int groupNum, 
						int lastPN, 
						DSPage tp2, 
						int branch
                        ) throws JRStopEngineException
	{
		// Same walk as locateGroupPagesAround, over the direct children of pages starting at
		// startPage.
		Vector pageObjs = tp2.getChildren();
		Communicator comm = ds.getCommunicator();
		DSPage secPage = comm.getPage(startPage);

		// forward
		if (!collectGroupChildren(idxSn, secPage, pageObjs, groupNum, 
								  branch)) 
		{
			// look forward
			for (int i = startPage+1; i <= lastPN; ++i) {
				if (collectGroupChildren(0, comm.getPage(i), pageObjs, 
										 groupNum, branch)) 
				{
					break;
				}
			}
		}

		Switcher sect = new Switcher(false);
		// backward
		if (!collectBackwardGroupChildren((idxSn == 0 ? -2 : idxSn-1), gulpVal, groupNum,
										  secPage, pageObjs, sect, branch)
			|| sect.getValue()) 
		{
			for (int i = startPage-1; i > 0; --i) {
				if (collectBackwardGroupChildren(
						-1, gulpVal, groupNum, comm.getPage(i),
						pageObjs, sect, branch)
					&& !sect.getValue()) 
				{
					break;
				}
			}
		}
	}

	private boolean collectGroupSections(int idxSn, DSPage secPage, 
										 Vector pageObjs, int groupNum,
										 int branch, 
                                         JRObjectResult simulatedParent,
                                         boolean startPage, boolean bSearchFirst)
		throws JRStopEngineException
	{
		// Appends consecutive type-518 objects of groupNum, when their branch matches, from idxSn
		// onward. A 518 of another group, type 2561 or 2562, or any other counted type except 514
		// and 517 stops the walk and returns true.
		boolean ret = false;
		Vector vec = getCandidates(
				simulatedParent,
				secPage,
				null,
				-1,
				startPage,
				bSearchFirst);

		for (int i = idxSn, size = vec.size(); i < size; ++i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517)
			{
				if (ot == 2561 
					|| ot == 2562) 
				{
					ret = true;
					break;
				} 
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (ot == 518) {
					if (obj.getTemplate().getGroupNumber(obj) != groupNum) {
						ret = true;
						break;
					}
					if (bb == branch) {
						pageObjs.addElement(obj);
					}
				} else {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	private boolean collectGroupChildren(int idxSn, DSPage secPage, 
										 Vector pageObjs, int groupNum,
										 int branch)
	{
		// Same rule over the page's direct children, with 513 and 516 also skipped.
		boolean ret = false;
		Vector vec = secPage.getChildren();
		for (int i = idxSn, size = vec.size(); i < size; ++i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
				  ot != 513 &&
				  ot != 516)
			{
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (ot == 518) {
					if (obj.getTemplate().getGroupNumber(obj) != groupNum) {
						ret = true;
						break;
					}
					if (bb == branch) {
						pageObjs.addElement(obj);
					}
				} else {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	private boolean collectBackwardGroupSections(int idxSn, 
								            DbValue gulpVal,
											int groupNum,
                                            DSPage secPage, 
											Vector pageObjs,
							                Switcher sect, 
											int branch, 
                                            JRObjectResult simulatedParent,
                                            boolean startPage, boolean bSearchFirst)
		throws JRStopEngineException
	{
		// Mirror of collectForwardSections, walking toward index 0 and prepending. A 518 with
		// group number up to groupNum continues when its value equals gulpVal and sect is clear;
		// any other such 518 is a boundary. A 515 of groupNum sets sect, and one with a lower
		// group number stops the walk. Unlike the forward version, values are compared without
		// checking SQL types, and 2563 and 2564 are skipped.
		boolean ret = false;

		Vector vec = getCandidates(
				simulatedParent,
				secPage,
				null,
				-1,
				startPage,
				bSearchFirst);
		
		for (int i = (idxSn == -1 ? vec.size()-1 : idxSn); i >= 0; --i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
			      ot != 2563 &&
			      ot != 2564) 
			{
				if (ot == 2561
					|| ot == 2562) 
				{
					ret = true;
					sect.setValue(false);
					break;
				}
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (bb == branch) {
					pageObjs.insertElementAt(obj, 0);
				}
				if (ot == 515
					|| ot == 518) 
				{
					int dd = obj.getTemplate().getGroupNumber(obj);
					if (dd <= groupNum) {
						// this is to judge whether we really get there
						ret = true;
						if (ot == 518) {
							DbValue dv = ((DSSection)obj).groupValue;
							if (gulpVal != null && dv != null && 
								gulpVal.equals(dv) && !sect.getValue())
							{
								ret = false;
							} else {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
						} else {
							if (dd != groupNum) {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
							if (!sect.getValue())
								sect.setValue(true);
						}
					}
				}
			}
		}
		return ret;
	}

	private boolean collectBackwardGroupChildren(int idxSn, 
								            DbValue gulpVal,
											int groupNum,
                                            DSPage secPage, 
											Vector pageObjs,
							                Switcher sect, 
											int branch)
	{
		// Same algorithm over the page's direct children, skipping 513 and 516 instead of 2563 and
		// 2564, with no early stop for 2561 and 2562.
		boolean ret = false;
		Vector vec = secPage.getChildren();
		for (int i = (idxSn == -1 ? vec.size()-1 : idxSn); i >= 0; --i) {
			int ot;
			JRObjectResult obj = (JRObjectResult)vec.elementAt(i);
			if (((ot = obj.getObjectType()) & 0x200) ==
				0x200 &&
				  ot != 514 &&
				  ot != 517 &&
			      ot != 513 &&
			      ot != 516) 
			{
				int bb = ((Integer)obj.getTemplate().
						getPropertyByName("BranchIdx").
						getObject()).intValue();
				if (bb == branch) {
					pageObjs.insertElementAt(obj, 0);
				}
				if (ot == 515
					|| ot == 518) 
				{
					int dd = obj.getTemplate().getGroupNumber(obj);
					if (dd <= groupNum) {
						// this is to judge whether we really get there
						ret = true;
						if (ot == 518) {
							DbValue dv = ((DSSection)obj).groupValue;
							if (gulpVal != null && dv != null && 
								gulpVal.equals(dv) && !sect.getValue())
							{
								ret = false;
							} else {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
						} else {
							if (dd != groupNum) {
								if (bb == branch) {
									pageObjs.removeElement(obj);
								}
								sect.setValue(false);
								break;
							}
							if (!sect.getValue())
								sect.setValue(true);
						}
					}
				}
			}
		}
		return ret;
	}

	private DSSection findGroupSection(DataStream ds, int idxPn, int recNo, 
				       short tempIndex,
					  	JRObjectResult simulatedParent)
		throws JRStopEngineException
	{
		// Scans the candidates of page idxPn as a start page, so a simulated parent's own
		// subreport is used. The last section matching both record index and template index wins,
		// and null means none matched.
		DSSection sec = null;

		Vector vec = getCandidates(
				simulatedParent,
				null,
				ds,
				idxPn,
				true,
				false);
		
		JRObjectResult obj;
		for(int i=0, size=vec.size(); i < size; ++i) {
			obj=(JRObjectResult)vec.elementAt(i);
			if (obj instanceof DSSection) {
				int rn = ((DSSection)obj).getRecordIndex();
				int ti = ((DSSection)obj).getTemplateIndex();
				if ((rn == recNo) && 
					(ti == tempIndex)) 
				{
					sec = (DSSection)obj;
				}
			}
		}
		return sec;
	}

	private DSSection findChildSection(DataStream ds, int idxPn, int recNo, short tempIndex)
	throws JRStopEngineException
	{
		Object obj;
		// Scans only the page's direct children. The last section matching both indexes wins, and
		// null means none matched.
		DSSection sec = null;
		Vector vec = ds.getCommunicator().getPage(idxPn).getChildren();
		for(int i=0, size=vec.size(); i < size; ++i) {
			obj = (JRObjectResult)vec.elementAt(i);
			if (obj instanceof DSSection) {
				int rn = ((DSSection)obj).getRecordIndex();
				int ti = ((DSSection)obj).getTemplateIndex();
				if ((rn == recNo) && 
					(ti == tempIndex)) 
				{
					sec = (DSSection)obj;
				}
			}
		}
		return sec;
	}

	private int indexOfSection(DataStream ds, int idxPn, 
				       DSSection sec, JRObjectResult simulatedParent)
		throws JRStopEngineException
	{
		// Rebuilds the same candidate vector as findGroupSection, so the returned index points
		// into what the collectors later scan. The first section equal to sec gives the index, and
		// -1 means none is equal.
		JRObjectResult obj;

		Vector vec = getCandidates(
				simulatedParent,
				null,
				ds,
				idxPn,
				true,
				false);
		
		for(int i=0, size=vec.size(); i < size; ++i) {
			obj=(JRObjectResult)vec.elementAt(i);
			if (obj instanceof DSSection) {
				if (sec.equals((DSSection)obj)) 
					return i;
			}
		}
		return -1;
	}

	private int indexOfChildSection(DataStream ds, int idxPn, DSSection sec)
		throws JRStopEngineException
	{
		// Index of the first direct child of page idxPn equal to sec, or -1 if none is.
		Object obj;
		Vector vec = ds.getCommunicator().getPage(idxPn).getChildren();
		for(int i=0, size=vec.size(); i < size; ++i) {
			obj = (JRObjectResult)vec.elementAt(i);
			if (obj instanceof DSSection) {
				if (sec.equals((DSSection)obj)) {
					return i;
				}
			}
		}
		return -1;
	}

	private Vector getCandidates(JRObjectResult simulatedParent,
								 DSPage pOfSec,
								 DataStream ds,
								 int idxPn,
                                 boolean startPage,
                                 boolean bSearchFirst)
    throws JRStopEngineException
	{
		Vector vec=null;
		// Candidates are the page's children when there is no simulated parent or it sits directly
		// on a page.
		// Otherwise they are the children of the enclosing type-45 subreport. For any other parent
		// type the result is null.
		Containable con = simulatedParent == null ? null : simulatedParent.getParent();
		if (simulatedParent == null || con instanceof DSPage) {
			DSPage pos = pOfSec;
			if (pos == null) {
				pos = ds.getCommunicator().getPage(idxPn);
			}
			vec = pos.getChildren();
		} else {
			JRObjectResult subr = (JRObjectResult)con;
			DSSubReport sr = null;
			if (subr.getObjectType() == 45) {
				sr = (DSSubReport)subr;
                // When startPage is false, the simulated parent's subreport lies on another page.
                // So the subreport with the same template index and sub index is looked up on
                // pOfSec: its first or last occurrence, depending on bSearchFirst. Finding none
                // gives an empty Vector, so callers simply see no candidates.
                if (!startPage) { // different page
                    if (bSearchFirst)
        				sr = pOfSec.searchFirstSubReport(sr.getTemplateIndex(),
        												 sr.getSubIdx());
                    else
        				sr = pOfSec.searchLastSubReport(sr.getTemplateIndex(),
        												 sr.getSubIdx());
                }
				if (sr != null) {
					vec = sr.getChildren();
				} else {
					vec = new Vector();
				}
			}
		}
		return vec;
	}

    // formats the value with the group value format
    DbValue formatValue(Object gfs, String pattern) {
        // Formats the value's string form through CharBinaryFormat with the pattern and wraps the
        // result in a new DbChar. Character group values are therefore compared by their formatted
        // text.
        CharBinaryFormat gb = new CharBinaryFormat(pattern);
        DbValue ve = null;
        ve = new DbChar(gb.format(gfs.toString()));
        return ve;
    }

    private void getPageArea(Communicator comm, int pos, DSPage dp) throws JRStopEngineException, IOException {
        // A null page is left alone, which lets the drill-down overloads pass through the result
        // of a search that found nothing.
        if (dp == null) {
            return;
        }
        DSPage orig = comm.getPage(pos);
        Rectangle re = orig.getPageArea();
        Rectangle rw = orig.getPrintableArea();
        // The page's margins are kept from the source page, while the content size comes from the
        // children. Example: page area 600x800 and printable area 500x700 give margins of 100 in
        // each direction. Children of height 200 and 300 with widths 450 and 520 then give a
        // printable area of 520x500 (width max of 500, 450 and 520) and a page area of 620x600.
        int hm = re.height - rw.height, hw = re.width - rw.width;
        Vector vec = dp.getChildren();
        int nHeight=0, nWidth=rw.width;
        JRVisiableResult dr;
        
        // stack the children vertically, keeping the widest one
        for (int i = 0, size = vec.size();i < size; ++i) {
            dr = (JRVisiableResult)vec.get(i);
            nHeight += dr.getHeight();
            nWidth = Math.max(dr.getWidth(), nWidth);
        }
        dp.setPageArea(new Rectangle(re.x, re.y,
                nWidth + hw,
                nHeight + hm));
        dp.setPrintableArea(new Rectangle(rw.x, rw.y,
                nWidth,
                nHeight));
    }
}
