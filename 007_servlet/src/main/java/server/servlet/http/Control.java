/*
 * Declares exit, show and init calls, plus binding to a server pair.
 */
package server.servlet.http;

public interface Control {
    public void  exit();
    public void show();
    public void init();
    public void setHttpServer(HttpServer Server,HttpAdminServer admin_server);
}
