/*
 * Main action servlet for the DHTML client. It parses each request into an ActionParam and ensures
 * there is either a DHTML session for the given session ID or a logged-in user. It then runs the
 * action directly or on a worker thread, depending on the service's queue check, and renders the
 * result table through WebActLogic.buildView. A threaded action is waited on for up to 30 seconds;
 * after that the client gets a status page carrying the task ID and polls back with op 148.
 * Multipart POSTs are sent to the PDF digital ID check, and all other POSTs go through doGet.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.web.dhtml.task.Action;
import jet.web.dhtml.task.Worker;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.client.DHTMLContext;

public class DHTMLlet extends HttpServlet {

	
	private ServletContext servletContext;
	
	public void destroy() {
		super.destroy();
		
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
        servletContext = config.getServletContext();
	}

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        Hashtable result = null;

        try{
            
            DHTMLClientService clientService = DHTMLServiceFactory.getDHTMLClientService(request);
            
            DHTMLConfig config = clientService.getDHTMLConfig();

            ActionParam param = WebActLogic.parseRequest(request);
            
            int opType = param.getActionOP();
            
        	// Starts at 2, so a request without a session ID always goes through the login check.
        	int ret = 2;
            String sessionId = (String)param.get("sessionid");

            if(sessionId != null){
            	String username = clientService.getUserName(sessionId);                
            	request.setAttribute("username", username);
            	ret = clientService.createDHTMLSession(sessionId, username);
            }
            
            // 1 means the DHTML session was created; otherwise the user has to be logged in
            if(ret != 1 ){
              if(!WebActLogic.checkLogin(request, response)){
                  String jspUrl = DHTMLContext.getRelativeJspPath(request);
                  StringBuffer closeBuf = new StringBuffer();
                  // Not being logged in closes the report window through this page instead of
                  // running the action.
                  closeBuf.append(jspUrl).append("actionjsp/closereport.jsp?isUnLoginClose=true");
                  closeBuf.append("&sessionid=").append(sessionId);
                  response.sendRedirect(closeBuf.toString());
                  return;
              }
            }

            // 148: polling the status of an asynchronous action
            if (opType == 148) {
                String taskId = (String) param.get("actiontaskid");
                // Polling waits up to another 30 seconds; if the task is still running, the same
                // status page is returned again.
                result = waitForTask(taskId);
                
            }else {
            	// canDoAction: 0 = run, 1 = ask for confirmation, 2 = queue full
            	if (isMultiThreadAction(request, opType)) {
	                // A return value other than 0, 1 or 2 leaves result null, and null is still
	                // passed to buildView below.
	                switch (clientService.canDoAction(opType)) {
	                case 0:
	                    result = runInThread(clientService, param);
	                    break;
	                case 1:
	                    result = canDoAction(param);
	                    break;
	                case 2:
	                    result = buildView(param);
	                    break;
	                }
            	}else {
	                switch (clientService.canDoAction(opType)) {
	                case 0:
	                    // Non-threaded actions run in the request thread, and their result is used
	                    // directly.
	                    result = clientService.dispatch(param);
	                    break;
	                case 1:
	                    result = canDoAction(param);
	                    break;
	                case 2:
	                    result = buildView(param);
	                    break;
	                }
            	}
            }
            // Always reached when no exception occurred, including after the confirmation and
            // queue-full pages were chosen.
            WebActLogic.buildView(param, result, getServletContext(), request, response);

        }catch(SocketException e){
            //client closed the window during processing; ignore
		} catch (IOException ioe){
			if(!(ioe.getCause() instanceof SocketException)){//true exception.err info to user.
				DHTMLUtil.sendToErrorpage(request, response, ioe, true, false);
			}
		}catch (Exception e) {
			DHTMLUtil.sendToErrorpage(request, response, e, true, false);
		}
	}
	
    private Hashtable runInThread(DHTMLClientService service, ActionParam param) throws InterruptedException, JDException {
    	Action action = new Action(service, param);
    	// The action is started before waiting, so a short action returns its result in this same
    	// request.
    	action.start();
    	return waitForTask(action.getTaskId());
    }
    
    private boolean isMultiThreadAction(HttpServletRequest request, int opType) {
    	boolean result = true;
    	switch (opType) {
    		// Op 137 always runs in the request thread; every other op follows the preference,
    		// where Boolean.valueOf yields false for null or any text other than "true", ignoring
    		// case.
    		case 137:
    			result = false;
    			break;
    		default:
    			result = Boolean.valueOf(DHTMLUtil.getPreferenceValue(request, "dhtml.is.multi.thread.do.action")).booleanValue();
    	}
    	
    	return result;
    }
    
    // waits up to 30 seconds for the task, then hands back a status page to poll
    private Hashtable waitForTask(String taskId) throws InterruptedException, JDException{
    	Action workThread = (Action) Worker.getWorker(taskId);
		long start = System.currentTimeMillis();
		// Checks every 300 ms, so an action that takes about 1 second is seen finished on the
		// fourth or fifth check.
		while ((System.currentTimeMillis() - start) < 1000 * 30) {
			if (!workThread.isAlive()) {
				// A finished task is removed from the registry; if it recorded an exception, that
				// is thrown instead of returning its result.
				Worker.workers.remove(taskId);
				if(workThread.e != null)
				{
					throw workThread.e;
				}
				return workThread.getResult();
			}
			Thread.currentThread().sleep(300);

		}
		// On timeout the task stays registered, so the next op 148 request can find it by this ID.
		Hashtable result = new Hashtable();
		result.put("actiontaskid", taskId);
		result.put("targeturi", "actionjsp/get_asynchronous_action_status.jsp");
		return result;
    }
    
    private Hashtable buildView(Hashtable result){
        // Both helpers put their target into the ActionParam table passed in, so the request's own
        // parameters reach the chosen page.
        result.put("targeturi","actionjsp/open_queueFull.jsp");
        return result;
    }
    private Hashtable canDoAction(Hashtable result){
        // The requested op is kept under oldop before the confirmation page is set as the target.
        result.put("oldop", result.get("op"));
        result.put("targeturi","actionjsp/open_queueConfirm.jsp");
        return result;
    }
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
        Hashtable result = null;
		
		try{
			
			if(WebUtil.isMultiPart(request))
			{
				ActionParam param = WebActLogic.parseRequest(request);
				// A multipart body is handled here only, so it never reaches the session and login
				// checks in doGet.
				result = WebActLogic.checkPdfDigitalID(param, request);
				
				//-9999 is a fake opId
				param.setActionOP(-9999);
				WebActLogic.buildView(param, result, getServletContext(), request, response);
			}
			else
			{
				doGet(request, response);
			}
		} catch (Exception e) {
			// Every POST failure goes to the error page, with no special case for client
			// disconnects.
			DHTMLUtil.sendToErrorpage(request, response, e, true, false);
		}

	}

}
