/*
 * Background thread that calls DHTMLService.scan every 300000 ms until cancel clears the loop flag
 * and interrupts its sleep; errors from scan are ignored, so scanning continues.
 */
package jet.web.dhtml;

public class DHTMLTimer extends Thread {
	DHTMLService service;
	long scan = 300000;
	boolean sleep;
	public DHTMLTimer(DHTMLService service) {
		super();
		this.service = service;
	}
	public void run() {
		sleep=true;
		while(loop()) {
			try {
				sleep(scan);
				service.scan();
			} catch (Throwable th) {
			}
		}
	}
	public void cancel() {
		synchronized(this) {
			sleep = false;
			interrupt();
		}
	}
	public boolean loop() {
		synchronized(this) {
			return sleep;
		}
	}
}
