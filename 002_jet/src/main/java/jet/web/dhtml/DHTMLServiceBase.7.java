package jet.web.dhtml;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.util.JDLog;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.design.ReportRst;
import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.http.HttpRptServer;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrserver.JRRptServer;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.webreport.service.provider.RSDBurstingProviderImpl;

public class DHTMLServiceBase {

	public DesignService ds = null;
	protected DHTMLListener listener = null;
	protected boolean isDesignerViewMode = false;  // For Designer DHTML Viewer

	DHTMLOpenTaskManager openTaskManager = new DHTMLOpenTaskManager();

	class CheckStatus {
		int statusCode;
		Vector keys;

		CheckStatus(int sc, Vector ks) {
			statusCode = sc;
			keys = ks;
		}
	}

	private Hashtable cancel(Hashtable iparam) throws RptServerException, IOException, JDException {    
		long time1 = System.currentTimeMillis();
		String sessionid = (String) iparam.get("sessionid");
		String rpt_set_id = (String) iparam.get("rpt_set_id");
		String report = (String) iparam.get("jrs.report");
		String s_version = (String) iparam.get("jrs.rpt_version");
		String rpt_version = (s_version == null || s_version.equals("null") ? "-1" : s_version);
		String catalog = (String) iparam.get("jrs.catalog");
		String s_cat_version = (String) iparam.get("jrs.cat_version");
		String cat_version = (s_cat_version == null || s_cat_version.equals("null") ? "-1" : s_cat_version);
		try {
			String user_name = (String) iparam.get("username");

			//Fail fast, to prove a valid sessionID
			long time_1 = System.currentTimeMillis();
			if (checkSession(sessionid, user_name) != 1) {
				return null;
			}
			DHTMLSession session = getDHTMLSession(sessionid);

			if (null == session.getServerHost()) {
				session.setServerHost((String) iparam.remove("serverhost"));
			}
			if (null == session.getServerPort()) {
				session.setServerPort((String) iparam.remove("serverport"));
			}
			if (null == session.getServerScheme()) {
				session.setServerScheme((String) iparam.remove("serverscheme"));
			}
			session.setBrowserLocale((Locale)iparam.get("browser_locale"));
			session.set_current_browser_time(iparam.get(DHTMLConstant.CURRENT_BROWSER_TIME));

			if (JDLog.isTrace(6)) {
				long time2 = System.currentTimeMillis();
				StringBuffer sb = new StringBuffer();
				sb.append("[DHTML--TIMEELAPSE--checkSession()]")
						.append(" RptSetID=").append(rpt_set_id)
						.append(",cost=").append(time2 - time_1).append("ms");
				JDLog.trace(6, sb.toString());
			}

			//Parse high-precision-info
			String result_precision = (String) iparam.get("jrs.result_precision");
			boolean isHighPrecision = (result_precision == null ) ? false
					: Integer.parseInt(result_precision) == 2;
			//Parse style-info
			boolean isHasStyle = false;
			String has_style = (String) iparam.get("jrs.has_style");
			if (has_style != null && has_style.equalsIgnoreCase("true"))
				isHasStyle = Boolean.valueOf(has_style).booleanValue();
			String style_group = (String) iparam.get("jrs.style_group");
			if (isHasStyle) {
				if (null == style_group || 0 == style_group.trim().length())
					style_group = "None";
			} else {
				style_group = "defined\u0007dhtml\u0007export\u0007style";
			}
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			runtimeInfo.setHighPrecision(isHighPrecision);
			runtimeInfo.setExportStyleGroup(style_group);
			Hashtable runtime_info = new Hashtable();

			//deal with the nls
			String is_enable_nls  = null;
			String rpt_country  = null;
			String rpt_language  = null;


			is_enable_nls = (String)iparam.get("jrs.enable_nls");
			rpt_country  = (String)iparam.get("jrs.rpt_country");
			rpt_language  = (String)iparam.get("jrs.rpt_language");

			if(is_enable_nls != null){
				if( Boolean.valueOf(is_enable_nls).booleanValue()){
					iparam.put("national_Language_support",
							String.valueOf(0));
					if(rpt_language != null) {
						Locale locale = new Locale(rpt_language, rpt_country == null ? "" : rpt_country);
						iparam.put("locale",locale);
						iparam.put("nls_locale",locale);

						Properties p = NLSUtil.getFontMapInfo(locale);
						if(p != null){
							String encoding = p.getProperty(NLSUtil.NLS_ENCODING);
							p.remove(NLSUtil.NLS_ENCODING);
							iparam.put("font_map_props",p);
							iparam.put("nls_encoding", encoding);
						}
					}
				}
				else{
					iparam.put("national_Language_support",
							String.valueOf(1));
				}
			}
			else{
				//The national language support is marked as unspecified while "jrs.enable_nls" is null.
				iparam.put("national_Language_support",
						String.valueOf(2));
			}


			//Deal with the limit records
			iparam.put("limited_records",
					String.valueOf(getDHTMLConfig().getRecordNumber(sessionid, null)));

			//For Designer DHTML Viewer
			String ispreviewfordesigner = (String) iparam.get("ispreviewfordesigner");

			HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
			JRTaskManager taskManager = (JRTaskManager) ((JRRptServer) server).getTaskManager();

			//Add security Context;
			String report_name = (String) iparam.get("report_name");
			Properties params = (Properties) iparam.get("param_properties");

			String param_file = (String)iparam.remove("jrs.param_file");
			if(param_file != null && new File(param_file).exists()){
				iparam.remove("param_properties");
				iparam.remove("param_values");
				iparam.put("param_file", param_file);
			}

			iparam.put("user_name", user_name);
			if (params != null) {
				rpt_version = (String) params.get("jrs.rpt_version");
				if ((String) params.get("jrs.result") == null &&
						rpt_version == null) {
					if (report_name != null) {
						ResourceManager resource = server.getResourceManager();
						rpt_version = resource.getPathInfo(user_name, report_name).getLatestVersionNumber() + "";
					} else {
						rpt_version = "-1";
					}
				}
			}
			if (rpt_version != null) {
				int report_version = APIUtil.parseInt(rpt_version, 1);
				SecurityContext context = taskManager.getSecurityContext(ServerEnv.getActiveRealm(), user_name, report_name, report_version);
				if (context != null) {
					iparam.put("security_context", context);
				}
			}
			
			// OnDemand Mode
			iparam .put("is_dhtml_pipeline", String.valueOf(session.isPipeLineMode()));
            iparam .put("on_demand_report", String.valueOf(getDHTMLSession(sessionid).isOnDemandMode()));

            if (session.isPipeLineMode() || session.isOnDemandMode()) {
                iparam.put("single_thread", "false");
            }

			ReportRst rptrst = null;
			int rst_code = 0;  //check status returned
			Vector check_keys = null; // check keys and seleted info returned
			boolean isRsdView = false;

			int openRptType = this.parseOpenRptType(iparam);
			String jdbc_url = (String)iparam.remove("jrs.jdbc_url");
			String jdbc_driver = (String)iparam.remove("jrs.jdbc_driver");
			String db_user = (String)iparam.remove("jrs.db_user");
			String db_pswd = (String)iparam.remove("jrs.db_pswd");
			
			// Take the user information of the first data source from iparam.
			List dsNames = (List) iparam.remove("jrs.dsNames");
			if(dsNames != null) {
			            String dsName = dsNames.get(0).toString(); 
			            if(iparam.containsKey(dsName + "_user")) {
			              db_user = (String)iparam.remove(dsName + "_user");
			              db_pswd = (String)iparam.remove(dsName + "_pswd");
			            }
            }
            
            
			if (jdbc_url!= null) {
				iparam.put("db_url", jdbc_url);
			}

			if (jdbc_driver!= null) {
				iparam.put("db_jdbc_driver", jdbc_driver);
			}

	        if ((db_user!=null) && (!db_user.equals(""))) {
	            iparam.put("db_user_name", db_user);
	        }

	        if ((db_pswd!=null) && (!db_pswd.equals(""))) {
	            iparam.put("db_user_password", db_pswd);
	        }			
			
			Connection conn = iparam.get("jrs.jdbc_connection_object")!= null ? 
			                  (Connection)iparam.remove("jrs.jdbc_connection_object") :null;
					          
			if(null != conn) {
			  iparam.put("connection", conn);
			}
			
			

			String wp =(String) iparam.remove("jrs.wp");
			if(wp != null){
				iparam.put("where_portion", wp);
			}

			String named_wp =(String) iparam.get("jrs.named_wp");
			if(named_wp != null){
				iparam.put("where_name", named_wp);
			}

			ConnectionInfoProvider connectionProvider = checkSession();
			if(connectionProvider != null){
				iparam.put("connection_info_provider", connectionProvider);
			}

			//create jd error listener
			DHTMLErrorListener errorListener = new DHTMLErrorListener();
			iparam.put("engine_error_listener", new EngineErrorListener[] {errorListener});

			String userId = (String) iparam.get("user_id");
			if(null == userId){
				String pwd = ReportEnv.getuid();
				iparam.put("user_id", pwd);
			}
			
			String key = (String) iparam.get("key");
			if(null == key){
				String gpString = ReportEnv.gp();
				iparam.put("key", gpString);
			}
			
			String callId = (String) iparam.get("caller_id");
			if(null == callId){
				String callerIDString = "<CALLER_ID>";
				iparam.put("caller_id", callerIDString);
			}
			
			switch (openRptType) {
			case 1:
				CheckStatus checkStatus = check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0
					|| rst_code == 8
					|| rst_code == 9
					|| rst_code == 4
					|| rst_code == 11) {
					
					check_keys = checkStatus.keys;
					for (int i = 0; i < check_keys.size(); i++) {
						runtime_info.put(check_keys.get(i), runtimeInfo);
					}
					iparam.put("runtime_info", runtime_info);
					JdbcDriversConfig jdbcDC = DriverConfigFactory.getJdbcDriversConfig();
					if (jdbcDC != null) {
						iparam.put("jdbc_drivers_config", jdbcDC);
					}
					
					this.openTaskManager.saveRunEngineParameter(iparam);
					
					if (JDLog.isTrace(6)) {
						time1 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--ds.openReport()]")
							.append(" RptSetID=").append(rpt_set_id);
						JDLog.trace(6, sb.toString());
					}
					rptrst = this.ds.openReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}

					if ((rptrst.getException() instanceof EngingPreinitException) 
							&& !(rptrst.getException() instanceof JRInteractionException)) {
						throw new JDException(rptrst.getException());
					}
				}
				break;

			case 6:
				String rpsheet = (String) iparam.get("save_file_name");
				iparam.put("save_file_name", rpsheet);
				iparam.put("user_name", user_name);
				iparam .put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
				isRsdView = session.isRsdViewMode();
				checkStatus= check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0) {
					this.openTaskManager.saveRunEngineParameter(iparam);
			       
			        if (JDLog.isTrace(6)) {
			            time1 = System.currentTimeMillis();
			            StringBuffer sb = new StringBuffer();
			            sb.append("[DHTML--ds.openReRunReport()]").
			            append(" RptSetID=").append(rpt_set_id);
			            JDLog.trace(6, sb.toString());
			          }
		        	rptrst = this.ds.openReRunReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openReRunReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}
					Hashtable param = new Hashtable();
					String sheetName = (String)iparam.remove("jrs.profile");
					if(sheetName==null)
					{					
						ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
						
						if (report_name != null) {
							sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
					    }
					}
					if(sheetName!=null)
						param.put("reportset_profile", sheetName);

			        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
			        if(resolution != null)
			        	param.put("reportset_resolution", resolution);
					
					DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
					rptset.setRsdFile(true);
					
					String resultVersionName = (String)iparam.get("jrs.resource_path");
				    String rpsheetName = (String)iparam.get("jrs.file");
				    
					if(resultVersionName!=null)
					{
			        String rstreportname = resultVersionName +(resultVersionName.endsWith("/")?"":"/") + rpsheetName;
					rptset.setReportSetName(rstreportname);
					}
				}
				this.setResultVersionViewed(iparam);
				break;

			case 7:
				iparam.put("bursting_rsd_providor",
					RSDBurstingProviderImpl.createRSDBurstingProvidor((String) iparam.get("jrs.path"),
							CSUtil.parseInt((String) iparam.get("jrs.rst_version"), -1),
							user_name));
				iparam.put("save_file_name", iparam.get("save_file_name"));
				iparam.put("user_name", user_name);
				iparam.put("is_dhtml_pipeline", String.valueOf(getDHTMLSession(sessionid).isPipeLineMode()));
				isRsdView = session.isRsdViewMode();
				checkStatus = check(iparam);
				rst_code = checkStatus.statusCode;
				if (rst_code == 0) {
					this.openTaskManager.saveRunEngineParameter(iparam);
			          
			        if (JDLog.isTrace(6)) {
			            time1 = System.currentTimeMillis();
			            StringBuffer sb = new StringBuffer();
			            sb.append("[DHTML--ds.openBurstingRSDReport()]").
			            append(" RptSetID=").append(rpt_set_id);
			            JDLog.trace(6, sb.toString());
			          }
			        	rptrst = this.ds.openBurstingRSDReport(iparam);
					if (JDLog.isTrace(6)) {
						long time2 = System.currentTimeMillis();
						StringBuffer sb = new StringBuffer();
						sb.append("[DHTML--TIMEELAPSE--ds.openBurstingRSDReport()]")
								.append(" RptSetID=").append(rpt_set_id)
								.append(",cost=").append(time2 - time1).append("ms");
						JDLog.trace(6, sb.toString());
					}
					Hashtable param = new Hashtable();
					String sheetName = (String)iparam.remove("jrs.profile");
					if(sheetName==null)
					{					
						ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
						
						if (report_name != null) {
							sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
					    }
					}
					if(sheetName!=null)
						param.put("reportset_profile", sheetName);
					
			        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
			        if(resolution != null)
			        	param.put("reportset_resolution", resolution);
					
					DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
					rptset.setRsdFile(true);
					
					String resultVersionName = (String)iparam.get("jrs.resource_path");
				    String rpsheetName = (String)iparam.get("jrs.file");
				    
					if(resultVersionName!=null)
					{
			        String rstreportname = resultVersionName +(resultVersionName.endsWith("/")?"":"/") + rpsheetName;
					rptset.setReportSetName(rstreportname);							
					}
					
				}
				this.setResultVersionViewed(iparam);
				break;
			}
			Hashtable rst = new Hashtable();
			switch (rst_code) {
			case 0:
			case 11:

				if (rptrst != null) {
					if (rptrst.getErrorCode() == 0) {
						rst.put("sessionid", sessionid);
						rst.put("rptsetid", rptrst.getReportId());
						rst.put("rptname", rptrst.getRptSheetName());

						Hashtable param = new Hashtable();
						String sheetName = (String)iparam.remove("jrs.profile");
						if(sheetName==null)
						{					
							ResourceManager resource = DHTMLHttpUtil.getHttpRptServer(null).getResourceManager();
							
							if (report_name != null) {
								sheetName = resource.getPathInfo(user_name, report_name).getProfileName();
						    }
						}
						if(sheetName!=null)
							param.put("reportset_profile", sheetName);

				        String resolution = (String) iparam.remove("jrs.dhtml_resolution");
				        if(resolution != null)
				        	param.put("reportset_resolution", resolution);
				        
						DHTMLRptSet rptset = session.addDHTMLRptSet(rptrst.getReportId(), param);
						rptset.rptName = report;
						rptset.rptVersion = Integer.parseInt(rpt_version);
						rptset.catName = catalog;
						rptset.catVersion = Integer.parseInt(cat_version);
						
						if (errorListener != null) {
							rptset.setDErrorListener(errorListener);
						}
						//For Designer DHTML Viewer
						if (ispreviewfordesigner != null) {
							session.setDesignerViewMode(Boolean.valueOf(ispreviewfordesigner).booleanValue());
							this.isDesignerViewMode = Boolean.valueOf(ispreviewfordesigner).booleanValue();
						}
						rptset.setRsd(isRsdView);
						String tagsetid = (String)iparam.get("DHTML_Taglib_Component_ID");
	                      if (tagsetid == null || tagsetid.equals("")) {
	                        tagsetid = sessionid;
	                      }
	                      rptset.setTagsetid(tagsetid);

	                      initRptSet(rptset, iparam);
						cancelReport(rptset, rptrst.getRptSheetName());
						if(param_file!=null&&!param_file.equals("")){
							rptset.setRptSetParameterFile(param_file);
						}

						Object obj = iparam.remove("jrs.auto_refresh_data");
						if (obj != null) {
							rptset.setAutoRefreshALLData(((String)obj).equalsIgnoreCase("true"));

							obj = iparam.remove("jrs.auto_refresh_data_time");
							if (obj != null) {
								try{
									rptset.setAutoRefreshALLDataTime(Integer.parseInt((String)obj));
								}catch(Exception e){}
							}
						}
						rptset.setHighPrecision(isHighPrecision);

						if (rst_code == 11) {
							int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
							if (openStates != null) {
								rptset.setOpenStates(openStates);
							}
						}

						DHTMLRptSheet rptsheet = rptset.addDHTMLRptSheet(rptrst.getRptSheetName());
						rptsheet.activateDrillPath();
						
						clearTimeoutRpt(sessionid, rpt_set_id, rptrst.getRptSheetName());
					} else {
						rst.put("CheckCode", String.valueOf(rptrst.getErrorCode()));
						if (rptrst.getException() instanceof JRInteractionException) {
							JRInteractionException ce = (JRInteractionException) rptrst.getException();
							if (ce.getType() == 0) {
								DHTMLRptSet rptset = this.getDHTMLSession(sessionid).addDHTMLRptSet(rptrst.getReportId());
								Vector v = ce.getSelectList();
								rptset.joinPath = v;
								rptset.setRsd(isRsdView);
								
								initRptSet(rptset, iparam);
								if (rst_code == 11) {
									int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
									if (openStates != null) {
										rptset.setOpenStates(openStates);
									}
								}
								
								rptset.sceneId = ce.getSceneId() + "";
								rst.put("hasJoinPath", "true");
								rst.put("sessionid", sessionid);
								rst.put("rptsetid", rptrst.getReportId());
							}
						} else if (rptrst.getException() != null) {			
							if (JDLog.isError(3)) 
							    JDLog.error(3, "Get Exception:", rptrst.getException());
							rst.put("Exception", rptrst.getException());
							this.closeReportSet(sessionid, rpt_set_id, true);
							
							int[] openStates = (int[]) iparam.get("CHECK_OPEN_STATES");
							if (openStates != null && openStates[1]>0) {
								if((openStates[1] - openStates[0])>0)
								this.decreaseCurrentOpenedRptNum(openStates[1] - openStates[0]);
							}
							this.parseOpenRptType(iparam);
						}
					}
				}
				break;

			case 2:
			case 4:
			case 5:
			case 8:
			case 9:	
				rst.put("CheckCode", String.valueOf(rst_code));			
				break;

			default:
				break;
			}

			String language = session.getCurrentLanguageInProp();
			if(language != null){
				rst.put("dhtml.session.language", language);
			}

			return rst;

		} catch (Throwable e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			try{
			      closeReportSet(sessionid, rpt_set_id, true);
			    }
			    catch (Throwable e2) {
			      return null;
			    } finally {
			    	
			    	RunTimeReportInfo reportInfo = this.openTaskManager.getRunTimeReportInfoByReportSetId(rpt_set_id);
			    	if(reportInfo!= null && !reportInfo.isBackground()) {
			    		if(reportInfo.runFinish()) {
			    			this.openTaskManager.rescindRunTimeReportInfo(reportInfo.getOpenTaskId());
			    		}
			    	}
			    }
			
			return null;
		}
	}
}
