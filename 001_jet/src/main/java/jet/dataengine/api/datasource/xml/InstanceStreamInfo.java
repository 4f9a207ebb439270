package jet.dataengine.api.datasource.xml;

import jet.datasource.InputStreamFactory;

/**
 * InstanceStreamInfo defines a data source based on an InputStreamFactory.
 */
public class InstanceStreamInfo extends StreamInfo
{
	
	public InstanceStreamInfo(InputStreamFactory streamFactory)
	{
		// The factory is stored as given and used by the stream source to open the XML instance.
		this.streamFactory = streamFactory;
	}
	
	
	public static void main(String[] args)
	{
	}

}
