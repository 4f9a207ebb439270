package jet.net2.www.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager that accepts every certificate chain. SSLClient does not install it: inside an
 * applet it takes the JDK's default trust managers.
 */
class FreeX509TrustManager implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}
}
