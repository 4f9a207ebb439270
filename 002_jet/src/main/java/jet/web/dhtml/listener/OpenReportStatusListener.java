/*
 * Records which report-opening progress steps have been signalled and turns newly reached steps
 * into progress updates. notifyMessage marks steps 1 to 7 in a shared bit set. getNotifyMessage is
 * given the last step the caller already reported and returns the next reached step, its label and
 * the weight of the steps passed. reset clears the set.
 */
package jet.web.dhtml.listener;

import java.util.BitSet;
import java.util.Hashtable;

import jet.rptservice.api.ScheduleListener;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class OpenReportStatusListener implements ScheduleListener
{
	BitSet steps = new BitSet(8);
	
	/**
	 * The weights sum to 100, so each one is that step's share of the whole progress bar.
	 */
	static int[] stepWeights = {5,5,5,10,5,10,10,50};
	
	static String[] messageKeys = {"31012726","31012727","31012728","31012729","31012730","31012731","31012732","31012733",};
	
	PropertyMessageResourcesFactory messageFactory;
	
	public OpenReportStatusListener(PropertyMessageResourcesFactory messageFactory)
	{
		this.messageFactory = messageFactory;
	}
	
	public void reset() 
	{
		steps.clear();	
	}

	public Hashtable getNotifyMessage(int lastStep) 
	{
		// find the lowest reached step above lastStep
		int step = lastStep;
		for(int i=7;i>lastStep;i--)
		{
			if(steps.get(i))
			{
				step = i;				
			}
		}
		if(step == lastStep)
		{
			return null;
		}
		Hashtable result = new Hashtable();
		int add = 0;
		// Adds the weights of indexes lastStep up to step minus one; for example lastStep 0 and
		// step 3 give 5+5+5=15, which is sent as add_percent5 of 3.
		for(int i=lastStep;i<step;i++)
		{
			add += stepWeights[i];
		}
		
		result.put("add_percent5",""+(add/5));
		
		result.put("label",messageFactory.getMessage(messageKeys[step]));
		
		result.put("lastStep",""+step);
		return result;
	}

	public synchronized void notifyMessage(int Message) 
	{
		// Codes outside 1 to 7 are ignored, so bit 0 is never set here.
		switch(Message)
		{
			case 1:
				steps.set(1);
				break;
			case 2:
				steps.set(2);
				break;
			case 3:
				steps.set(3);
				break;
			case 4:
				steps.set(4);
				break;
			case 5:
				steps.set(5);
				break;
			case 6:
				steps.set(6);
				break;
			case 7:
				steps.set(7);
				break;
			default:
				break;
		}

	}

}
