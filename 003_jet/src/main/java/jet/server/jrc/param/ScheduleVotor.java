/*
 * Keeps a parameter file while any scheduled launchable still names it as its parameter file,
 * returning -1 in that case and 1 otherwise. The two-argument overload ignores isCatalog and
 * delegates to the one-argument check.
 */
package jet.server.jrc.param;

import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.schedule.Scheduler;
import jet.server.schedule.TimeLaunchableObj;

public class ScheduleVotor implements DeleteDecisionVoter {

    private Scheduler scheduler;
    
    
    public ScheduleVotor(Scheduler sclr){
        scheduler = sclr;
    }

    @Override
    public int voteDelete(Object param) {        
        //只要有任務計畫引用了參數文件，文件就不能被刪除；
        Vector alllaunches = scheduler.getAllLaunchables();
        if(alllaunches != null){
            for(int indx=alllaunches.size()-1; indx >=0; indx--){
                TimeLaunchableObj launch = (TimeLaunchableObj)alllaunches.get(indx);
                if(launch == null)
                    continue;
                String paramFile = launch.getParamFile();
                if(paramFile == null)
                    continue;
                // The comparison ignores case, so a schedule naming A.PRM keeps a.prm. Null
                // entries and entries without a parameter file are skipped.
                if(paramFile.equalsIgnoreCase(param+"")){
                    return -1;
                }
            }
        }
        return 1;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public int voteDelete(Object param, boolean isCatalog) throws RptServerException {
        return voteDelete(param);
    }

}
