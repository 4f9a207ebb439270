/*
 * Holds a container's instance name, display name, whether it inherits data, and its data buffer
 * run info, all set once in the constructor and read through getters.
 */
package jet.rptservice.util;

public class ContainerRunInfo {
	private String instName=null;
	private String displayName=null;
	private boolean dataInherit=false;
	private DataBufferRunInfo dataBufferRuntimeInfo=null;
	public ContainerRunInfo(String instName,String displayName,boolean blDataInherit,DataBufferRunInfo dataBufferRuntimeInfo) {
		this.instName=instName; 
		this.displayName=displayName;
		this.dataInherit=blDataInherit;
		this.dataBufferRuntimeInfo=dataBufferRuntimeInfo;
	}
	public String getDisplayName()
	{
		return this.displayName;
	}
	public String getInstName()
	{
		return this.instName;
	}
	public boolean getDataInherit()
	{
		return this.dataInherit;
	}
	public DataBufferRunInfo getDataBufferRuntimeInfo() {
		return dataBufferRuntimeInfo;
	}

}
