package jet.web.dhtml.listener;

import java.util.BitSet;
import java.util.Hashtable;

import jet.rptservice.api.ScheduleListener;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Tracks which progress steps have been reported and turns newly reached steps into a percentage
 * increment and a label for the client.
 */
public class OpenReportStatusListener implements ScheduleListener 
{ 
	BitSet steps = new BitSet(8);
	/**
	 * Percentage added when leaving each step index 0 to 7. The values sum to 100, so passing from
	 * step 0 to step 7 adds the full bar.
	 */
	static int[] increments = {5,5,5,10,5,10,10,50}; 
	static String[] messageKeys = { 
          	"31012726",
          	"31012727",
          	"31012728", 
			"31012729", 
			"31012730",
			"31012731",
			"31012732",
			"31012733"
          };
	PropertyMessageResourcesFactory resources;
	public OpenReportStatusListener(PropertyMessageResourcesFactory resources)
	{
		this.resources = resources;
	}
	public void reset()
	{
		steps.clear();
	}

	/**
	 * returns the hashtable containing message according to current step,
	 * or null when no later step has been reached
	 */
	public Hashtable getNotifyMessage(int currentStep)
	{
	  int lastStep = currentStep;
	  // Scans downward and keeps overwriting, so lastStep ends as the lowest recorded step above
	  // currentStep, not the highest.
	  for(int i = 7; i > currentStep; i-- )
	  {
		if(steps.get(i))
		{
		  lastStep = i;
		}
	  }
	  
	  if(lastStep == currentStep)
	  {
		return null;
	  }

	  Hashtable h = new Hashtable();
	  int p = 0;
	  // Example: currentStep 2 and lastStep 4 give p = 5 + 10 = 15, sent as add_percent5 3,
	  // counted in units of five percent.
	  for(int i = currentStep; i < lastStep; i++)
	  {
		 p += increments[i]; 
	  }
	  h.put ("add_percent5", "" + (p/5));
	  h.put("label", resources.getMessage(messageKeys[lastStep]));
	  h.put("lastStep", "" + lastStep );
	  return h;
	}
/**
	 * call this method to notify the step reached; steps 1 to 7 are recorded,
	 * other values are ignored
	 */	
	public synchronized void notifyMessage(int type)
	{
	  switch (type)
	  { 
		case 1: steps.set(1);
		break;
		case 2: steps.set(2);
		break;
		case 3: steps.set(3);
		break;
		case 4: steps.set(4);
		break;
		case 5: steps.set(5);
		break;
		case 6: steps.set(6);
		break;
		case 7: steps.set(7);
		break;
		default:  
		break;
	  }
	}
}
