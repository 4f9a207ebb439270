/*
 * Holds one JReportViewer, set through addViewer, and passes paging, undo/redo and reload calls on
 * to it. Each call that can throw JRStopEngineException prints the stack trace and returns a
 * fallback instead. toPage gives 0, the page-moving String methods give null, and back and forward
 * return nothing. clearMem releases the viewer and sets it to null.
 */
package jet.swingviewer;

import jet.JRStopEngineException;
import jet.thinviewer.JReportViewer;

public class ViewerHolder
{
    public int getCurrentPageNumber()
    {
        return viewer.getCurrentPageNumber();
    }
    
    JReportViewer viewer;

    public ViewerHolder()
    {
        viewer = null;
    }

    public JReportViewer getViewer()
    {
        return viewer;
    }
    
    public int toPage(int i) {
    	try {
    		// A return value of 0 means the engine stopped, not that page 0 was reached.
    		return viewer.toPage(i);
		} catch (JRStopEngineException e) {
			e.printStackTrace();
			return 0;
		}
    }
    
    public String firstPage() {
    	try {
    		return viewer.firstPage();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
			return null;
		}
    }
    
    public String nextPage() {
    	try {
    		return viewer.nextPage();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
			return null;
		}
    }
    
    public String lastPage() {
    	try {
    		return viewer.lastPage();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
			return null;
		}
    }

    public boolean reportEnd() {
    	return viewer.reportEnd();
    }
        
    public void reload() {
    	viewer.reload();
    }
    
    /**
     * Forward maps to the viewer's redo, and back maps to its undo.
     */
    public void forward() {
    	try {
    		viewer.redo();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
		}
    }
    
    public String prevPage() {
    	try {
    		return viewer.prevPage();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
			return null;
		}
    }
    
    public void addViewer(JReportViewer viewer)
    {
        this.viewer = viewer;
    }

    public int getTotalPageNumber() {
    	return viewer.getTotalPageNumber();
    }
    
    public void back() {
    	try {
    		viewer.undo();
		} catch (JRStopEngineException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Clears the viewer's memory only if one is held, then drops the reference so later calls find
     * no viewer. Any Throwable from the following finalize call is ignored.
     */
    public void clearMem()
    {
        if(viewer != null)
        {
            viewer.clearMem();
            viewer = null;
        }
        try
        {
            finalize();
        }
        catch(Throwable throwable) { }
    }
}
