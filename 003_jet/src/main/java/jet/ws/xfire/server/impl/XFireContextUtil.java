/*
 * Gives static access to the HTTP request and response of the web-service call on the current
 * thread, both taken from XFireServletController.
 */
package jet.ws.xfire.server.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.xfire.transport.http.XFireServletController;

class XFireContextUtil {
	
	/**
	 * 获取客户端请求的Request
	 */
	public static HttpServletRequest getRequest(){
		return XFireServletController.getRequest();
	}
	
	/**
	 * 獲取Response
	 */
	public static HttpServletResponse getResponse(){
		return XFireServletController.getResponse();
	}
}
