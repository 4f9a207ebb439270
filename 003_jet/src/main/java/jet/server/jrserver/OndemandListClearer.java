/*
 * Runs as a background task that, every 10 seconds until stop is called, clears the on-demand list
 * of each user whose registered time has passed.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.OndemandReportManager;
import jet.server.api.http.HttpUtil;

class OndemandListClearer implements Runnable {

	private Hashtable clearTimes = new Hashtable() ;
	boolean clearUserOndemandList = false ;
	public void setClearTime (String userName, long time) {
		if (userName == null) return ;
		clearTimes.put(userName, new Long(time)) ;
	}
	public void removeClearTime (String userName) {
		if (userName == null) return ;
		clearTimes.remove(userName) ;
	}
	public void stop() {
		clearUserOndemandList = true ;
	}
	public void run () {
		OndemandReportManager ondemandManager = HttpUtil.getHttpRptServer().getOndemandReportManager() ;
		while (!clearUserOndemandList) {
			long currentTime = System.currentTimeMillis() ;
			Enumeration enu = clearTimes.keys() ;
			String userName = "" ;
			long time = 0 ;
			while (enu.hasMoreElements() && !clearUserOndemandList) {
				userName = (String) enu.nextElement() ;
				Long clearTime = (Long)clearTimes.get(userName) ;
				// A user removed by removeClearTime during the pass can still appear in the key
				// enumeration, so a missing entry is skipped.
				if (clearTime == null) continue ;
				time = clearTime.longValue() ;
				// Entries are kept after clearing, so an expired user is cleared again on every
				// pass until removeClearTime is called.
				if (currentTime > time) {
					ondemandManager.clearUserOndemandList(userName, false) ;
				}
			}
			if (clearUserOndemandList) break ;
			try {
				// An interrupt only cuts the sleep short; the loop ends only through stop.
				Thread.sleep(10000) ;
			}catch (InterruptedException e){}
		}
	}
}
