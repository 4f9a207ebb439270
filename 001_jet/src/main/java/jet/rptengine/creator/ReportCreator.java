/*
 * Lays out a report page by page and builds per-page access rules. init takes the first report
 * body child, gets its body creator from CreatorFactory, registers it as the root creator and
 * initialises it. doLayout then loops: it asks the body creator for a page result, attaches a
 * snapshot of the current record, appends the result to the communicator and breaks the page,
 * until the body creator's state code is 0. During layout, updateSecurity files each global page
 * number as public, pending or owned by a private creator's name. Unless pages are logical,
 * makePageACL afterwards merges these records into a PageACL, with group visibility for DHTML, and
 * passes it to the engine and communicator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;
import jet.table.TableCreator;
import jet.util.CPUToken;
import jet.util.Propertiable;

public class ReportCreator extends AbstractCreator {
	/**
	 * Must be set through the constructor or setReport before init, which reads its children and
	 * its nationalLanguageSupport property.
	 */
	JetRptReport report;

	/**
	 * Maps each private creator to a Hashtable from security name to the SecurityInfo of the pages
	 * that creator wrote.
	 */
	private Hashtable securityByCreator = new Hashtable();
	/**
	 * Pages visible to all; merged into every private entry and published under the anonymous key.
	 */
	private SecurityInfo publicPages = new SecurityInfo("public");
	/**
	 * Pages reported without a creator beyond the communicator's page count; add removes a page
	 * from here when a private creator claims it, and makePageACL moves the rest into publicPages.
	 */
	private SecurityInfo tempSecurity = new SecurityInfo("temp");
	/**
	 * Cleared at the start of each page; add throws when a private creator arrives while this is
	 * set.
	 */
	private AbstractCreator currentCreator = null;

	/**
	 * Accumulated through addDataIOTime and subtracted from the elapsed page time reported to the
	 * CPU token.
	 */
	private long dataIOTime = 0;
	private StreamEngine streamEngine = null;
	private ReportBodyCreator bodyCreator = null;
	private CPUToken cpuToken = null;
	private long lastBreakTime;

	public ReportCreator() {
	}

	/**
	 * Constructor to create a report creator.
	 * 
	 * @param report
	 *            the report definition object
	 */
	public ReportCreator(JetRptReport report) {
		this.report = report;
	}

	/**
	 * Lays out the report page by page until the report body is finished.
	 * 
	 * @throws DSException
	 * @throws UserException
	 * @throws JRScheduleException
	 */
	@Override
	public JRVisiableResult doLayout(boolean notUsed)
			throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		// Set false once the first waiting trace is written, so that message is logged once per
		// pause, and reset after layout resumes.
		boolean waited = true;
		JRLog.indent("report creator");
		// Lazy: only the first call runs init; later calls reuse the same body creator.
		if (bodyCreator == null) {
			init();
		}
		while (true) {
			if (env.isOnDemand() && !env.engine.singleThread) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"layout in onDemandPage mode, in method of doLayout() in ReportCreator, " +
									"StreamEngine will layout current page number is:"
									+ env.engine.communicator.getCurPageNum()
									+ " ; this.env.getDemandPageNumber() is: "
									+ env.getDemandPageNumber()
									+ "; SteamEngine is:" + streamEngine
									+ "; env is:" + env);
				}
				// wait(300) needs this monitor; the timeout makes the loop recheck the stop flag
				// and the demanded page at least every 300 ms.
				synchronized (this) {
					// A demanded page of -1 means no demand. For example, a current page of 12
					// with a demand of 10 pauses, and a demand of 12 proceeds.
					while (!env.beSotpping() && env.getDemandPageNumber()
									!= -1
							&& env.engine.communicator.getCurPage().getPageNum()
									> env.getDemandPageNumber()) {
						if (JRLog.isTrace(6)) {
							if (waited) {
								JRLog.trace(6,
										"in method of doLayout() in ReportCreator, " +
												"waiting for onDemandPage, " +
												"this.env.getDemandPageNumber() is: "
												+ env.getDemandPageNumber()
												+ "; SteamEngine is:" + streamEngine
												+ "; env is:" + env);
								waited = false;
							}
						}
						streamEngine.setPaused(true);
						try {
							wait(300);
						} catch (InterruptedException ex) {
							if (JRLog.isError(2)) {
								JRLog.error(2, ex);
							}
						}
					}
					// The stream engine is unpaused before throwing, so a stop during the wait
					// does not leave it paused.
					if (env.beSotpping()) {
						streamEngine.setPaused(false);
						throw new JRStopEngineException();
					}
				}
				if (!waited) {
					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
								"in method of doLayout() in ReportCreator, " +
										"finished waiting for onDemandPage, " +
										"continue layout, " +
										"this.env.getDemandPageNumber() is: "
										+ env.getDemandPageNumber()
										+ "; SteamEngine is:" + streamEngine
										+ "; env is:" + env);
					}
					waited = true;
				}

			}
			streamEngine.setPaused(false);
			beginPageTiming();
			// On a stop request the env is stopped and the communicator faulted, and the method
			// returns before any page ACL is built.
			if (env.beSotpping()) {
				env.stop();

				env.engine.communicator.fault();
				return null;
			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300003, bodyCreator);
			}
			JRVisiableResult vr = null;
			vr = bodyCreator.doLayout(false);

			if (vr != null) {
				Hashtable temp;
				// Column values are keyed by column name and stored via clone(). Null names go
				// under "null" because Hashtable rejects null keys, and a repeated name keeps the
				// last column's value.
				JRecord record = bodyCreator.layoutManager.getCurrentRecord();
				temp = new Hashtable();
				int ncol = record.columnCount();
				for (int i = 0; i < ncol; i++) {
					DbValue value = record.getCell(i);
					String colname = value.getColDesc().getColName();
					if (colname == null) {
						colname = "null";
					}
					temp.put(colname, value.clone());
				}
				vr.setAllCompLevelValues(temp);
				
				((JCommunicator) env.engine.getCommunicator()).append(vr);

			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300004, vr);
			}
			((JCommunicator) env.engine.getCommunicator()).breakPage();

			// The timed span covers the body layout, the append and the page break, which happens
			// even when the body creator returned no result.
			endPageTiming();
			if (env.getPageContextSize() > 0) {
				env.startANewPageContext();
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 5300001, new Integer(bodyCreator.getStateCode()));
			}
			// A state code of 0 means the body has nothing more to lay out; any other code lays
			// out another page.
			if (bodyCreator.getStateCode() == 0) {
				break;
			}
		}

		if (JRLog.isAd()) {
			JRLog.print("layout engine get Grouptree times :"
					+ getGroupTreeCount());
		}

		// set page ACL
		if (!env.isLogicPage()) {
			// This runs only for physical pages; in logic-page mode no ACL is set.
			PageACL pageacl = makePageACL();
			env.engine.setPageACL(pageacl);
			env.engine.communicator.setPageACL(pageacl);
		}

		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4300001);
		}
		JRLog.deIndent("report creator");

		// drop reference to the current result
		bodyCreator.layoutManager.currentResult = null;
		// Always null: page results reach the caller through the communicator.
		return null;
	}

	private void beginPageTiming() {
		// Clearing this lets each new page accept one private creator.
		currentCreator = null;
		if (cpuToken != null) {
			cpuToken.checkToken(getStreamEngine(), 0, true);
			lastBreakTime = System.currentTimeMillis();
		}
	}

	private void endPageTiming() {
		if (cpuToken != null) {
			// For example, 500 ms since page start with a data I/O total of 120 ms reports 380 ms
			// to the token.
			long nonNLSTime = System.currentTimeMillis() - lastBreakTime
					- dataIOTime;
			cpuToken.checkToken(getStreamEngine(), nonNLSTime, false);
		}
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}

	/**
	 * initial report creator
	 * 
	 * @throws UserException
	 * @throws JRScheduleException
	 */
	public void init() throws UserException, JRStopEngineException,
			JRScheduleException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4300002, report.getChildren());
		}

		// When present, the property is cast to JetBoolean and decides whether NLS is needed.
		Propertiable property = report.getPropertyByName("nationalLanguageSupport");
		if (property != null) {
			env.setNeedNLS(((JetBoolean) property).get());
		}
		// Only the first JetRptReportBody child is used. If there is none, bodyCreator stays null.
		for (int i = 0; i < report.getChildren().size(); i++) {
			if (report.getChildren().get(i) instanceof JetRptReportBody) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 5300002);
				}
				// Registered as root creator before its init runs.
				bodyCreator = (ReportBodyCreator) CreatorFactory.getCreator(
						(JetRptReportBody) report.getChildren().get(i), env);
				env.setRootCreator(bodyCreator);
				bodyCreator.init();
				break;
			}
		}
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return null;
	}

	/**
	 * Builds the page ACL from the collected security information.
	 */
	public PageACL makePageACL() {
		// With no private pages recorded, no ACL is built and the pending pages are not merged.
		if (securityByCreator.isEmpty()) {
			return null;
		}
		Enumeration plists = securityByCreator.elements();
		Hashtable alist;
		PageACL pageacl;
		Object pl;
		boolean dhtml = env.engine.isDHTML();
		if (dhtml) {
			pageacl = new DHTMLPageACL();
		} else {
			pageacl = new PageACL();
		}

		// Merge temp security
		for (int i = tempSecurity.count; --i >= 0;) {
			publicPages.add(tempSecurity.pages[i]);
		}
		tempSecurity.count = 0;

		while (plists.hasMoreElements()) {
			alist = (Hashtable) plists.nextElement();
			Enumeration aulist = alist.elements();
			while (aulist.hasMoreElements()) {
				SecurityInfo si = (SecurityInfo) aulist.nextElement();
				// mergeFrom changes si in place, so the private entry now also holds every public
				// page and group.
				si.mergeFrom(publicPages); // Merge public into private
				int[] secpages = si.getPages();
				// One entry may name several keys separated by "|"; for example "A | B" fills the
				// trimmed keys "A" and "B". Pages already stored under the same key are merged in.
				StringTokenizer st = new StringTokenizer(si.name, "|");
				Hashtable groups = null;
				if (dhtml) {
					groups = si.getGroups();
				}

				while (st.hasMoreTokens()) {
					int[] wholepages = secpages;
					Hashtable wholegroups = groups;
					String aul = st.nextToken().trim();
					// Analyze page security
					if ((pl = pageacl.get(aul)) != null) {
						wholepages = mergePages(secpages, (int[]) pl);
					}
					// Analyze group visibility
					Hashtable wholeGrp;
					if (dhtml && (wholeGrp = ((DHTMLPageACL) pageacl).getGroups(aul)) != null) {
						// addGroups merges into this entry's own groups table and returns it.
						wholegroups = addGroups(groups, wholeGrp);
					}
					pageacl.put(aul, wholepages);
					if (dhtml) {
						((DHTMLPageACL) pageacl).addGroups(aul, wholegroups);
					}
				}
			}
		}
		finishPageACL(pageacl);
		return pageacl;
	}

	/**
	 * If no page is public, the current page is made public and a page break is forced, so the
	 * anonymous key never gets an empty list.
	 */
	private void finishPageACL(PageACL pageacl) {
		if (publicPages.count == 0) {
			publicPages.add(((JCommunicator) env.engine.getCommunicator()).getCurPage().getPageNum());
			((JCommunicator) env.engine.getCommunicator()).breakPage();
		}
		pageacl.put("$$Anonymouse$$", publicPages.getPages());
	}

	/**
	 * Passes no name, so add keys the page by the creator's AUL.
	 */
	public void updateSecurity(AbstractCreator cri) throws UserException {
		add(cri, null);
	}

	/**
	 * Pages already claimed by a creator; a public creator reaching such a page adds nothing.
	 */
	private ArrayList registeredPages = new ArrayList();
	private void add(AbstractCreator cri, String name) throws UserException {
		// A null cri marks a page with no owner: it becomes public if the communicator already
		// counts it, otherwise pending.
		int pgn = env.getGolbalPageNum();
		JRLog.trace(6, 6300002, new Object[] {
				new Integer(pgn),
				new Boolean(cri != null && cri.isPublic()),
		});
		if (cri != null) {
			if (!cri.isPublic()) {
				if (currentCreator != null) {
					// two creators try to write to the same page
					throw new UserException(300006,
							new Object[] { currentCreator, cri}, null);
				}
				Hashtable pl = (Hashtable) securityByCreator.get(cri);
				if (pl == null) {
					pl = new Hashtable();
					securityByCreator.put(cri, pl);
				}
				tempSecurity.remove(pgn);
				if (pl != null) {
					SecurityInfo si;
					String key = name == null ? cri.getAUL() : name;
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, 5300003, new Object[] {
								cri, new String(key) });
					}
					if ((si = (SecurityInfo) pl.get(key)) == null) {
						// A new entry starts as a copy of the public pages recorded so far.
						si = new SecurityInfo(key, publicPages);
						pl.put(key, si);
					}
					si.add(pgn);
				}
			} else {
				if (registeredPages.contains(new Integer(pgn))) {
					return;
				}
				publicPages.add(pgn);
			}
			registeredPages.add(new Integer(pgn));
		} else {
			if (pgn <= env.engine.communicator.getPageNum()) {
				publicPages.add(pgn);
			} else {
				tempSecurity.add(pgn);
			}
		}
	}

	/**
	 * Merges two sorted page arrays into one sorted array without duplicates.
	 */
	private int[] mergePages(final int[] big, final int[] small) {
		// For example, {1,3,5} and {3,4}: the loop writes 1, then 3 once as both arrays advance,
		// then 4. The tail 5 is copied, giving {1,3,4,5}, trimmed from a buffer of 5. Both inputs
		// must be sorted.
		int[] perfect = new int[big.length + small.length];
		int i = 0;
		int j = 0;
		int k = 0;

		while (i < big.length && j < small.length) {
			if (big[i] == small[j]) {
				perfect[k++] = big[i++];
				j++;
			} else {
				perfect[k++] = big[i] < small[j] ? big[i++] : small[j++];
			}
		}
		int[] result = null;
		if (i < big.length) {
			System.arraycopy(big, i, perfect, k, big.length - i);
			result = new int[k + big.length - i];
		} else {
			System.arraycopy(small, j, perfect, k, small.length - j);
			result = new int[k + small.length - j];
		}
		System.arraycopy(perfect, 0, result, 0, result.length);
		return result;
	}

	private Hashtable addGroups(Hashtable oldGrps, Hashtable newGrps) {
		// If either table is null the other is returned. Otherwise values in newGrps that are
		// absent are appended per group panel into oldGrps, which is changed and returned.
		if (newGrps == null || oldGrps == null) {
			if (oldGrps != null) {
				return oldGrps;
			} else {
				return newGrps;
			}
		}
		Enumeration eGrps = newGrps.keys();
		while (eGrps.hasMoreElements()) {
			JetRptGroupPanel gp = (JetRptGroupPanel) eGrps.nextElement();
			Vector newGrp = (Vector) newGrps.get(gp);
			Vector oldGrp = (Vector) oldGrps.get(gp);
			if (oldGrp == null) {
				oldGrps.put(gp, newGrp);
			} else {
				for (int i = 0; i < newGrp.size(); i++) {
					Object newValue = newGrp.elementAt(i);
					if (!oldGrp.contains(newValue)) {
						oldGrp.addElement(newValue);
					}
				}
			}
		}
		return oldGrps;
	}

	/**
	 * A no-op for this creator; setup happens in init().
	 */
	@Override
	public void init(LayoutManager manager) throws JRScheduleException {

	}

	public long getTotalDataIOTime() {
		return dataIOTime;
	}

	/**
	 * The int argument replaces, not adds to, the accumulated total.
	 */
	public void setTotalDataIOTime(int totalDataIOTime) {
		this.dataIOTime = totalDataIOTime;
	}

	public void addDataIOTime(long dataIOTime) {
		this.dataIOTime += dataIOTime;
	}

	public StreamEngine getStreamEngine() {
		return streamEngine;
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	public void setToken(CPUToken cpuToken) {
		this.cpuToken = cpuToken;
	}

	public CPUToken getToken() {
		return cpuToken;
	}

	/**
	 * The sum of static counters from three classes, used only for the log line after layout.
	 */
	private int getGroupTreeCount() {
		return ExecuteEnv.getGTNum() + TableCreator.getGTNum()
				+ JDSSectionObjectCreator.getGTNum();
	}

	public JetRptReport getReport() {
		return report;
	}

	public void setReport(JetRptReport report) {
		this.report = report;
	}

	/**
	 * Get public pages array
	 * 
	 * @return public pages array
	 */
	public int[] getPublicPages() {
		// Returns a new array of the recorded public pages, in insertion order.
		return publicPages.getPages();
	}
}
