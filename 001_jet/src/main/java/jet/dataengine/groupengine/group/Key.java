/*
 * Wraps an int sort key; compare returns -1, 0 or 1 as this value is below, equal to or above the
 * other.
 */
package jet.dataengine.groupengine.group;

/**
 * A class to compare keys
 */
public class Key 
{	
	int value;
	
	Key()
	{		
	}
	
	public Key(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return(value);
	}
	
	int compare(Key key,boolean[] flags)
	{
        int valueMe = value;
        int valueOther = key.value;
        
		if(valueMe == valueOther)
			return(0);
		else
			if(valueMe < valueOther)
				return(-1);
			else
				return(1);
	}
}
