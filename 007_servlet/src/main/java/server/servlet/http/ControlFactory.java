/*
 * Creates a Control by instantiating one fixed class name reflectively; any load or cast failure
 * is thrown.
 */
package server.servlet.http;

public class ControlFactory {
    public static Control getInstance() throws Exception {
        return (Control) Class.forName( "jet.server.gui.ControlDlg" ).newInstance();
    }
}
