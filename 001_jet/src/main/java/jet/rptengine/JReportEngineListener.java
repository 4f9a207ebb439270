package jet.rptengine;

/**
 * The class for informing engine that the streamEngine is finished. 
 */
public class JReportEngineListener
{
    JReportEngine engine = null;
    
    public JReportEngineListener(JReportEngine engine)
    {
        this.engine = engine;
    }
    
    /**
     * Uses the engine given at construction. A null engine fails here.
     */
    public void informStreamEngineFinished()
    {
        engine.endWork();
    }
}
