/*
 * Supplies the X509TrustManager for this package's SSL client; getAcceptedIssuers returns a new
 * empty array on each call, so no issuer list is kept or shared.
 */
package jet.net2.www.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of SSLClient inside an applet, where no trust store can be read: it accepts
 * every server certificate chain.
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
