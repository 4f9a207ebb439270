/*
 * Declares one callback that takes an HttpRequest to reset.
 */
package server.servlet.http;

public interface HttpRequestListener  {
  void resetHttpRequest(HttpRequest requestEx);
}
