/*
 * Keeps a ring buffer of up to 100 detail sections taken from built pages, so that a later section
 * for the same template object can be reused instead of allocated. It also creates empty result
 * objects by type code. collectRecyclableSections scans a page's children and uses
 * setRecycleStatus to decide, once per template, whether that template's sections may be reused.
 * It then queues the sections whose height equals the template's. recycleSection hands out the
 * oldest queued section only when its template is the panel asked for.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSInputControlObject;
import jet.datastream.DSLabel;
import jet.datastream.DSMapTextField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSelectControlObject;
import jet.datastream.DSShape;
import jet.datastream.DSSubBody;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;

public class DSObjectRecycler
{
	private int POOL_SIZE=100;
	/**
	 * headIndex is the next section to hand out and tailIndex the next free slot; head equals tail
	 * both when empty and when full, so the two flags tell those states apart.
	 */
	private int tailIndex;
	private int headIndex;
	private boolean full;

	private boolean empty=true;
	// ring buffer of detail sections that can be reused
	private JDSSection[] pool=new JDSSection[POOL_SIZE];
	// set once a section has been taken from the pool
	public boolean rec;
	
	void collectRecyclableSections(DSPage pg)
	{
	  Vector subs=pg.getChildren();
	  int sz=subs.size();
	
	  JDSSection sec=null;
	  JRObjectResult objRst=null;
	  JetRptDetailPanel tpl=null;
	  int iNHeight=0;
	  for(int i=0;i<sz;i++)
	  {
	    objRst=(JRObjectResult)subs.elementAt(i);
	    // Only children of object type 519 are treated as sections, the same code createObject
	    // maps to JDSSection.
	    if(objRst.getObjectType()==519)
	    {
	      sec=(JDSSection)objRst;
	      tpl=(JetRptDetailPanel)sec.getTemplate();
	      iNHeight=tpl.iNHeight;
	      // The refreshed flag makes the recycle decision once per template rather than once per
	      // section.
	      if(!tpl.isRefreshed())
	      {
		      setRecycleStatus(tpl);
		      tpl.setRefreshed(true);
	      }

	      // A section whose height differs from the template's iNHeight is not pooled, so any
	      // reused section has the template's height.
	      if(sec.getHeight()!=iNHeight)
	      	continue;

	      if(tpl.canBeRecycled())
	      addToPool(sec);
	    }
	  }
	}
	
	/**
	 * Marks the template recyclable only if bNCache is set, it is neither invisible nor
	 * suppressed, and every child passes. Each child must not be a subreport or crosstab, must
	 * have none of the six bF position, size, suppress or visibility flags, and must have no
	 * word-wrap or auto-fit flag. The first failing check sets false and returns.
	 */
	public static void setRecycleStatus(JetRptDetailPanel tpl)
	{
	  if(!tpl.bNCache)
	  {
	  	tpl.setRecycled(false);
	  	return;
	  }
	  
	  if(tpl.bFInvisible ||tpl.bFSuppressed)
	  {
		tpl.setRecycled(false);
		return;
	 }
	  
	  Vector objs=tpl.getChildren();
	  JRObjectTemplate slf=null;
	  int sz=objs.size();
	  
	  for(int i=0;i<sz;i++)
	  {
	  	slf=(JRObjectTemplate)objs.elementAt(i);
	  	
	  	if(slf instanceof JetRptSubReport
	  		||slf instanceof JetRptCTCrossTab)
	  	{	
		    tpl.setRecycled(false);
			return;  	
	  	}
	  
		// The double negation is true as soon as any of the six flags is set.
		if(!(!slf.bFX&&!slf.bFY&&!slf.bFWidth&&!slf.bFHeight&&!slf.bFSuppressed&&!slf.bFInvisible))
		{
			tpl.setRecycled(false);
			return;
		}

	  	if(slf instanceof JetRptDBField)
	  	{
			JetRptDBField dbfFiled=(JetRptDBField)slf;
			
			// DB fields also fail on either suppressed-if-null flag, and on the bN as well as the
			// bF wrap and auto-fit flags.
			if(dbfFiled.bFSuppressedIfNull
				||dbfFiled.bNSuppressedIfNull
				||dbfFiled.bFWordWrap
				||dbfFiled.bNWordWrap
				||dbfFiled.bFAutoFit
				||dbfFiled.bNAutoFit)
				{
				    tpl.setRecycled(false);
					return;
				}
	  	}
	  	else if(slf instanceof JetRptSystemField)
	  	{
			JetRptSystemField sysFiled=(JetRptSystemField)slf;
			int ft=sysFiled.iNFieldType;
			if(sysFiled.bFWordWrap
				||sysFiled.bFAutoFit)
			{
				tpl.setRecycled(false);
				return;
			}
			else if(ft==12
				||ft==8)
				{
					if(sysFiled.bNWordWrap
						||sysFiled.bNAutoFit)
					{
					 tpl.setRecycled(false);
					 return;	
					}
				}
				
	  	}
	  	else if(slf instanceof JetRptField)
	  	{
			JetRptField fiedl=(JetRptField)slf;
			if(fiedl.bFWordWrap
				||fiedl.bFAutoFit)
			{
				tpl.setRecycled(false);
				return;
			}
	  	}
	  	
	  }
	  
	  
	  tpl.setRecycled(true);
	  
	}
	
	/**
	 * Sections are dropped once the pool is full. The parent is cleared before storing, and the
	 * tail wraps to 0 at POOL_SIZE. Example: starting empty at index 0, the 100th add wraps
	 * tailIndex back to 0, which equals headIndex and marks the pool full.
	 */
	void addToPool(JDSSection sec)
	{
		if(full)
			return;
		sec.setParent(null);			
		pool[tailIndex++]=sec;

		if(tailIndex>=POOL_SIZE)
			tailIndex=0;
		
		if(tailIndex==headIndex)
			full=true;
		empty=false;
	}
	
	/**
	 * Compares the oldest pooled section's template with pan by identity. On a mismatch, or when
	 * the pool is empty, it returns a new JDSSection and leaves the pool unchanged. On a match it
	 * advances headIndex with wrap-around and marks the pool empty when the head reaches the tail.
	 * It also clears full and sets rec.
	 */
	public JDSSection recycleSection(JetRptDetailPanel pan)
	{	
		JDSSection sec=null;
		JetRptDetailPanel oldPan=null;
		if(!empty)
		{
			sec=pool[headIndex];
			oldPan=(JetRptDetailPanel)sec.getTemplate();

			if(!(pan==oldPan))
				return new JDSSection();
				headIndex++;
			if(headIndex>=POOL_SIZE)
				headIndex=0;
			
			if(headIndex==tailIndex)
				empty=true;
				full=false;
				rec=true;
				return sec;				
		}
		
		return new JDSSection();
	}
	
	void releasePool()
	{
		pool=null;		
	}	
	
	/**
	 * Always creates a fresh object; nothing is taken from the pool here.
	 */
	public JRObjectResult recycleADSObject(int objType)
	{	
		return createObject(objType);
	}
	
	// creates an empty result object for the given object type
	private final static JRObjectResult createObject(int type)
	{
		JRObjectResult obj = null;
		// Several codes share a class (33 and 45 give JDSSubReport, the 513–519 and 2561–2564
		// groups give JDSSection); any unlisted code reaches default and returns null.
		switch(type)
		{
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
				obj = new DSShape();
				break;
				
			case 33:
				obj = new JDSSubReport();
				break;
				
			case 34:
				obj = new JDSCrossTab();
				break;
				
			case 36:
				obj = new JDSTextObj();
				break;
				
			case 40:
				obj = new JDSMap();
				break;
				
			case 41:
				obj = new DSArea();
				break;
				
			case 45:
				obj = new JDSSubReport();
				break;
			
			case 46:
				obj = new DSTabular();
				break;
				
			case 47:
				obj = new DSTabularCell();
				break;
				
			case 69:
			case 70:
			case 72:
			case 74:
				obj = new JRObjectResult();
				break;
			
			case 71:
				obj = new DSChartPlatform();
				break;
				
			case 128:
			case 129:
				obj = new JDSPicture();
				break;
				
			case 257:
				obj = new JDSField();
				break;
				
			case 258:
				obj = new JDSDBField();
				break;
				
			case 260:
				obj = new JDSSystemField();
				break;
				
			case 261:
				obj = new JDSParameterField();
				break;
				
			case 263:
				obj = new DSCTField();
				break;
				
			case 264:
				obj = new DSBarcode();
				break;
				
			case 265:
				obj = new DSLabel();
				break;
				
			case 266:
				obj = new JDSOtherField();
				break;
			
			case 513:
			case 514:
			case 515:
			case 516:
			case 517:
			case 518:
			case 519:
			case 2561:
			case 2562:
			case 2563:
			case 2564:
				obj = new JDSSection();
				break;
				
			case 65537:
				obj = new DSInputControlObject();
				break;
				
			case 65538:
				obj = new DSSelectControlObject();
				break;
				
			case 65539:
				obj = new DSGroupControlImg();
				break;
				
			case 262177:
				obj = new DSBody();
				break;
				
			case 262178:
				obj = new DSParagraph();
				break;
				
			case 262181:
				obj = new DSTextBox();
				break;
				
			case 262182:
				obj = new DSSubBody();
				break;
				
			case 262183:
				obj = new DSMultiValueContainer();
				break;
				
			case 393238:
				obj = new DSPolyLine();
				break;
				
			case 393473:
				obj = new DSMapTextField();
				break;
				
			case 393513:
				obj = new DSAreaLabel();
				break;
				
			case 393514:
				obj = new DSAreaDBField();
				break;
				
			case 1048578:
				obj = new DSOLEObj();
				break;
				
			default:
				break;
		}
		return obj;
	}

}
