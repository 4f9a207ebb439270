/*
 * Plain holder for three independent values, a namespace string, a SessionChannelStack and a
 * Properties object, each read and replaced only through its getter and setter with no checks or
 * copying.
 */
package jet.portlet.session;

import java.util.Properties;

/**
 * il2 portlet多个portlet共存时，session里存放的变量不能重名，
 * 因此，所有JetDataReport中用到的session，附加上portlet的名字再存，
 * 再取时也附加上portlet的名字，即可避免这个问题。
 * 思路：自定义一个session，加上portlet名字，当存取session时，都加上 portlet名:sessionKey，
 * 这样就避免了session冲突的问题。
 */
public class SessionAttributes 
{
	/**
	 * Null until setNamespace is called; nothing in this class joins it to session keys.
	 */
	private String namespace;
	private SessionChannelStack channel;//保存session_channel对象
	private Properties propertis;
	
	public SessionChannelStack getChannel()
	{
		return channel;
	}
	
	public void setChannel(SessionChannelStack channel)
	{
		this.channel = channel;
	}
	public Properties getPropertis()
	{
		return propertis;
	}
	
	public void setPropertis(Properties propertis)
	{
		this.propertis = propertis;
	}
	
	public String getNamespace()
	{
		return namespace;
	}
	
	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}
}
