/*
 * Turns one report-save request into a single export run and reports the result back to the page.
 * The inner Parameter class reads the request table once. It picks the output format from
 * option_format, builds the engine's export table from per-format config rows, chooses the target
 * folder and file name, and fills the table returned to the caller. saveResult then runs a fixed
 * order: build Parameter, log, create the temporary zip folder, export or save the RSD, zip, and
 * register a versioned result. runExport reads the report set stored by setDRptSet, so that setter
 * must run before saving.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.util.MapUtil;

public class DHTMLSaveResult {
	/**
	 * Holds everything derived from one request; all the work happens in the constructor, and the
	 * getters only hand back what it computed.
	 */
	private class Parameter {

		/**
		 * Both keys stay -1 when option_format matches no case in the constructor's switch,
		 * including the RSD case 999; runExport would then log and throw under -1.
		 */
		private int errorKey = -1;
		private int exceptionKey = -1;
		private int optionFormat = -1;
		private String fileName;
		private String filePath;
		private boolean b_saveToVersion;
		private boolean b_saveToFile;
		private boolean b_saveInLocal;
		private boolean b_useScriptApi;
		private String usersavefilename;
		private boolean zipFile = false; // whether the export result is zipped for local save
		/**
		 * Set only for format 999, from the request's isZipRsd, and passed on to saveRSD.
		 */
		private boolean zipRsd = false;
		/**
		 * Table handed to DesignService.exportTo; built per format, then given rpt_set_id,
		 * rpt_name, export_file_name and runtime_info by the constructor.
		 */
		private Hashtable exportParams = null;
		/**
		 * Keys the page reads back after saving; saveResult returns this table as it stands.
		 */
		private Hashtable returnParams = new Hashtable();
		private Hashtable params = null;

		/**
		 * Subfolder under the target folder that receives the export output when the result is
		 * zipped; zip() packs its contents and then passes its path to DToolkit.deleteFile.
		 */
		public final String zipFolder = "zipTempFolder";


		 /**
		  * Rows for mapConfig: request key, export key, then an optional default and an optional
		  * fourth argument for MapUtil.getValue; two-element rows are copied only when the request
		  * holds the key. Rows whose two keys are the same carry switches that pdfParams reads and
		  * removes on the paths that use them.
		  */
		 private final String[][] pdfConfig = { 
				 {"pdf_is_check_simulated", "b_print_mode", "false" }, 
				 {"pdf_is_check_pdf_content", "b_toc", "false"}, 
				 {"pdf_is_check_pdf_drilldown", "b_drill", "false"},
				 {"pdf_is_check_pdf_sign", "b_sign", "false"},
				 {"pdf_is_check_pdf_encrypt", "b_encrypt", "false"},
				 {"pdf_encrypt_check_enablecopy", "encrypt_allow_copy", "false"},
				 {"pdf_is_check_pdf_nomargin", "b_no_margin", "true"},
				 {"pdf_image_compress_ratio", "compress_image", "" + 20, ""},
				 {"pdf_encrypt_compatibitly", "b_strength128bits", "" + 1},
				 {"pdf_encrypt_doc_pasw", "encrypt_user_password" },
		 		 {"pdf_encrypt_permis_pasw", "encrypt_owner_password"},
				 {"pdf_encrypt_printing_allowed", "encrypt_print_allow", "" + 0, ""},
				 {"pdf_encrypt_changes_allowed", "encrypt_change_allow", "" + 40, ""},
				 {"pdf_encrypt_check_enableaccess", "encrypt_allow_screen_reader", "true"},
				 {"pdf_sign_method", "signature_method", "" + 2, ""},
				 {"pdf_sign_digitalId", "pdf_sign_digitalId"},
				 {"pdf_sign_user_pasw", "diginal_password"},
				 {"pdf_sign_reason_for_sign", "signature_reason"},
				 {"pdf_sign_edit_by_yourself", "signature_reason"},
				 {"pdf_sign_location", "location"},
				 {"pdf_sign_contact_information", "contact_information"},
				 {"pdf_is_check_pdf_imagecompress", "pdf_is_check_pdf_imagecompress", "false" },
				 {"pdf_encrypt_check_perms", "pdf_encrypt_check_perms", "false"},
				 {"pdf_encrypt_check_option", "pdf_encrypt_check_option", "true"}
		 };
		/**
		 * Same row layout as pdfConfig; is_has_shapes_enable and is_advanced_enable are switches
		 * that xlsParams removes after reading them.
		 */
		private final String[][] xlsConfig = { 
				{"word_wrap_select", "b_word_wrap", "" + 0 }, 
				{"is_new_excel_layout_enable", "b_new_excel_layout", "true" },
				{"is_excel_2000_enable", "b_biff8", "false" }, 
				{"export_Advanced_Print_Page_Header", "page_header", "" },
				{"export_Advanced_Print_Page_Footer", "page_footer", "" }, 
				{"xls_is_print_gridline", "b_print_grid_lines", "false" }, 
				{"is_has_shapes_enable", "is_has_shapes_enable", "false" },
				{"is_advanced_enable", "is_advanced_enable", "false" }
		};
		
		/**
		 * Same row layout; html_is_export_image_type only decides image_type, and htmlParams
		 * removes it afterwards.
		 */
		private final String[][] htmlConfig = {
				{"html_is_use_html_data_table", "use_html_table", "false" },
				{"html_is_use_scope_attribute", "use_scope", "false" },
				{"html_browser_type", "browser", "" + 0 },
				{"html_export_image_type", "image_type", "" + 0, "" },
				{"html_overflow_type", "over_flow_type", "" + 0 },
				{"html_resolution", "resolution", "96", "" },
				{"html_title", "title", "" },
				{"html_is_export_applet_chart", "b_chart_applet", "true" },
				{"html_is_embedded_CSS", "embeded_css", "false" },
				{"html_is_export_to_multi_files", "b_multi_file", "false" },
				{"html_is_has_hyperlink", "b_hyperlink", "true" },
				{"html_is_has_pagenumber", "b_pageno", "true" },
				{"html_is_include_drill_down", "b_inc_drill_down_file", "false" },
				{"html_is_no_margin", "b_no_margin", "false" }, 
				{"html_is_absolute_font_size", "b_absolute", "true"},
				{"html_is_export_image_type", "html_is_export_image_type", "false"}
		};
		
		/**
		 * Same row layout; the comma default for delimiter feeds the constructor's choice between
		 * .csv and .txt.
		 */
		private String[][] txtConfig = { 
				{"txt_is_repeat", "b_report", "false" },
				{"txt_is_compress", "b_compress", "false" }, 
				{"txt_is_use_quote_mark", "quote_mark", "false" },
				{"txt_is_for_win_export", "b_for_win", "true" }, 
				{"txt_is_normal_text_file", "b_normal_text", "true" },
				{"txt_is_has_head_foot", "b_has_head_foot", "true" }, 
				{"txt_resolution", "resolution", "96", "" },
				{"txt_delimiter", "delimiter", "," },
				{"txt_udch_width", "udch_width", "" },
				{"txt_udch_height", "udch_height", "" }
		};
		
		/**
		 * True only for a String equal to "true" ignoring case; a missing key gives false through
		 * Boolean.valueOf(null). A non-String value under the key fails the cast.
		 */
		private boolean isFlagSet(Hashtable params, Object key) {
			String value = (String) params.get(key);
			
			return Boolean.valueOf(value).booleanValue();
		}
		
		/**
		 * Builds a new table keyed by export names and leaves the request table untouched. Three-
		 * and four-element rows always add an entry from MapUtil.getValue with the given default.
		 * Two-element rows add one only when the request holds a non-null value, and rows of any
		 * other length are skipped. When two rows share an export key, as the two signature_reason
		 * rows do, the later row overwrites whenever it adds an entry.
		 */
		private Hashtable mapConfig(Hashtable params, String[][] config) {
			Hashtable rst = new Hashtable();
			for ( int i = 0; i < config.length; i++) {
				if ( config[i].length == 3 ) {
					rst.put(config[i][1], MapUtil.getValue(params, config[i][0], config[i][2]) );
				}
				else if ( config[i].length == 4 ) {
					rst.put(config[i][1], MapUtil.getValue(params, config[i][0], config[i][2], config[i][3]) );
				}
				else if ( config[i].length == 2 ){ 
					Object obj = params.get(config[i][0]);
					if ( null != obj ) {
						rst.put(config[i][1], obj );
					}
				}
			}
			return rst;
		}
		
		/**
		 * Order matters here. The extension is appended by the format switch before the folder is
		 * chosen, and the path check runs on that final name. The .zip rename happens only after
		 * export_file_name has been stored with the real extension. May throw
		 * IllegalArgumentException from checkInFolder.
		 */
		public Parameter(Hashtable params, DHTMLSession session,
				DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
				DesignService rptService) {
			
			this.params = params;
			// An unlisted format value leaves exportParams null, and the later puts then throw
			// NullPointerException, which saveResult wraps in a JDException.
			optionFormat = Integer.parseInt( (String) MapUtil.getValue(params, "option_format", new Integer(-1),""));
			fileName = ( String ) MapUtil.getValue(params, "Save_to_Filename",
						rptSheet.getRptId(), "");
			// Each flag is true only for the exact string "true"; any other value or a missing key
			// gives false.
			b_saveToVersion = "true".equals(params.get("Save_to_Version"));
			b_saveToFile = "true".equals(params.get("Save_to_File"));
			b_saveInLocal = "true".equals(params.get("check_saveinlocal"));
			b_useScriptApi = "true".equals(params.get("is_use_script_api"));
			usersavefilename = ( String ) MapUtil.getValue(params, "usersavefilename",
						"");
			// Unescaped only when non-empty, so an absent name stays the empty string.
			if ( !"".equals(usersavefilename)) usersavefilename = DHTMLUtil.unescape( usersavefilename );
			
			// set fileName
			if (!b_saveToVersion && !b_saveInLocal)
				b_saveToFile = true;
			// With neither version nor local save requested, save-to-file is forced on just above.
			// A version save uses the user's name as given. Any other save appends the current
			// millisecond time, so report sales becomes something like sales1234 before the
			// extension is added.
			if (b_saveToVersion) {
				fileName = this.usersavefilename;
			} else {
				long time = System.currentTimeMillis();
				fileName += String.valueOf(time);
			}
			
			// Each case sets the error and exception keys later passed to runExport, builds
			// exportParams and appends the extension. Cases 2 and 0 also store
			// open_multiple_file_path, made of session id, report set id, report id and file name.
			switch (optionFormat) {
			case 2:
				this.errorKey = 2910031;
				this.exceptionKey = 910056;
				exportParams = pdfParams(params, rptSheet);
				fileName += ".pdf";
				String url = session.getSessionId() + "/" + rptSet.getRptSetId()
						+ "/" + rptSheet.getRptId() + "/"
						+ fileName + "?"
						+ "opentype" + '=' + 2;
				returnParams.put("open_multiple_file_path", url);
				// whether should compress to a closable drill down pdf
				if (b_saveInLocal && "true".equals(exportParams.get("b_drill")))
					this.zipFile = true;
				break;
			case 0:
				this.errorKey = 2910039;
				this.exceptionKey = 910058;
				exportParams = htmlParams(params, rptSet);
				fileName += ".html";
				// For multi-file HTML the first page file is linked: r1234.html becomes
				// r1234_1.html through the replaceFirst below.
				if ("true".equals(this.getExportParam().get("b_multi_file"))) {
					String _fileName = this.getFileName().replaceFirst(
							"\\.html", "_1\\.html");
					url = session.getSessionId() + "/" + rptSet.getRptSetId()
							+ "/" + rptSheet.getRptId() + "/"
							+ _fileName;
					returnParams.put("open_multiple_file_path", url);
				} else {
					url = session.getSessionId() + "/" + rptSet.getRptSetId()
							+ "/" + rptSheet.getRptId() + "/" + this.getFileName();
					returnParams.put("open_multiple_file_path", url);
				}
				// html saved locally is compressed into a zip
				if (b_saveInLocal)
					this.zipFile = true;
				break;
			case 6:				
				this.errorKey = 2910014;
				this.exceptionKey = 910057;
				fileName += ".xls";
				this.exportParams = xlsParams(params);
				break;
			case 5:
				this.errorKey = 2910023;
				this.exceptionKey = 910059;
				exportParams = txtParams(params);
				
				// The delimiter has already been converted by txtParams, so tab or csv arrive here
				// as characters. The .csv extension is used only for a comma with the normal-text
				// flag false; otherwise .txt.
				if (",".equals(this.getExportParam().get("delimiter"))
						&& "false".equals(this.getExportParam().get(
								"b_normal_text"))) {
					fileName += ".csv";
				} else {
					fileName += ".txt";
				}
				break;
			case 4:
				this.errorKey = 2910009;
				this.exceptionKey = 910061;
				exportParams = new Hashtable();
				fileName += ".rtf";

				// RTF, PS and XML have no config table; their few flags are read directly, each
				// true only for the exact "true", and stored as strings.
				boolean rtf_is_no_margin = "true".equals(params
						.get("rtf_is_no_margin"));
				boolean rtf_is_rtf_flow = "true".equals(params
						.get("rtf_is_rtf_flow"));
				
				exportParams.put("export_type", String.valueOf(4)); // RTF
				exportParams.put("b_no_margin", rtf_is_no_margin + "");
				exportParams.put("b_rtf_flow", rtf_is_rtf_flow + "");
				break;
			case 3:
				this.errorKey = 2910051;
				this.exceptionKey = 910060;
				exportParams = new Hashtable();
				fileName += ".ps";

				boolean ps_is_no_margin = "true".equals(params
						.get("ps_is_no_margin"));
				exportParams.put("export_type", String
						.valueOf(3)); // PS
				exportParams.put("b_no_margin", ps_is_no_margin + "");
				break;
			case 7:
				this.errorKey = 2910020;
				this.exceptionKey = 910062;
				exportParams = new Hashtable();
				fileName += ".xml";

				boolean xml_is_only_data = "true".equals(params
						.get("xml_is_only_data"));
				String xml_schema_file_name = (String) params
						.get("xml_schema_file_name");
				exportParams.put("export_type", String
						.valueOf(7)); // xml
				exportParams.put("b_only_data", xml_is_only_data + "");
				// A missing schema name becomes empty, so exist_schema_file is added only for a
				// non-empty name.
				if (xml_schema_file_name == null) {
					xml_schema_file_name = "";
				}
				if (!xml_schema_file_name.equals("")) {
					exportParams.put("exist_schema_file",
							xml_schema_file_name);
				}
				break;
			// The RSD save does not go through exportTo; the table is built only so the shared
			// puts below succeed, and no error keys are set.
			case 999:
				exportParams = new Hashtable();
				fileName += ".rsd";
				zipRsd = "true".equals( params.get("isZipRsd"));
				break;
			}
			
			// getVersionFile returns a full path ending in the file name; cutting at the name's
			// first occurrence keeps the folder, e.g. /v/u/sales.pdf gives /v/u/.
			if (b_saveToVersion) {
				filePath = DHTMLUtil.getVersionFile(session.getUserName(),
						fileName);
				filePath = filePath.substring(0, filePath.indexOf(fileName));
			} else {
				filePath = rptSheet.getPath() + File.separator;
			}
			// Rejects names that resolve outside the chosen folder before any file is written.
			checkInFolder(filePath, fileName);
			
			exportParams.put("rpt_set_id", rptSet.getRptSetId());
			exportParams.put("rpt_name", rptSheet.getRptId());
			
			// A zipped result is first exported into the zipTempFolder subfolder, which saveResult
			// creates before exporting and zip() later packs.
			if (!isZipFile()) {
				exportParams.put("export_file_name", filePath
						+ fileName);
			} else {
				exportParams.put("export_file_name", filePath + zipFolder
						 + File.separator + fileName);
			}
			
			// buildRuntimeInfo removes exportStyleGroup, hasStyle and precision from the request
			// table, so those keys are gone for any later reader of the same table.
			RuntimeInfo info = buildRuntimeInfo(params);
			if (JDLog.isTrace(4)) {
				JDLog.trace(4,
						"dhtml export runtime info: "
								+ "styleGroup=" + info.getExportStyleGroup() + ","
								+ "isHighPrecision="+ info.isHighPrecision());
			}
			exportParams.put("runtime_info", info);

			DHTMLService svc = DHTMLService.getInstance();
			svc.getDHTMLConfig();

			// a zipped result is downloaded under a .zip name
			fileName = isZipFile()?fileName.replaceFirst("\\.\\w+", ".zip"):fileName;

			// Built after the .zip rename, so the open link names the file the user actually
			// downloads. Only the report id is URL-encoded, e.g.
			// sales1234.zip?op=19&isDynamic=true&sessionid=…&rptsetid=…&rptname=sales.
			String uri = "";
			uri += fileName + '?' + "op" + '=' + 19
					+ '&' + "isDynamic" + '=' + "true" + '&'
					+ "sessionid" + '=' + session.getSessionId() + '&'
					+ "rptsetid" + '=' + rptSet.getRptSetId() + '&' + "rptname" + '='
					+ URLEncoder.encode(rptSheet.getRptId());
			
			// The script API flag is added to the link only when the request asked for it.
			if (this.b_useScriptApi)
				uri += '&' + "is_use_script_api" + '=' + "true";

			// Everything stored from here on describes the save to the result page, echoing the
			// resolved flags and names.
			returnParams.put("targeturi", "actionjsp/saveresult.jsp");
			returnParams.put("open_filename", uri);
			returnParams.put("download_filename", fileName);
			returnParams.put("Save_to_Version", b_saveToVersion
					+ "");
			returnParams.put("Save_to_File", b_saveToFile + "");
			returnParams.put("is_save_in_local", b_saveInLocal
					+ "");
			returnParams.put("option_format", String
					.valueOf(optionFormat)); // set to the user option' choice
			// for the page process
			returnParams.put("usersavefilename", usersavefilename);
		}

		/**
		 * Resolves both the folder and the folder plus name to canonical paths and requires the
		 * target to lie under the folder; a name such as ../x resolves above it and is rejected.
		 * The prefix always ends with a separator, so a sibling like /a/bc is not taken as inside
		 * /a/b. An IOException during resolution is reported the same way.
		 */
		private void checkInFolder(String folder, String name) {
			try {
				String base = new File(folder).getCanonicalPath();
				String target = new File(folder + name).getCanonicalPath();
				String prefix = base.endsWith(File.separator) ? base : base + File.separator;
				if (!target.startsWith(prefix))
					throw new IllegalArgumentException("Invalid file name: " + name);
			} catch (IOException e) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		}

		/**build pdf params*/
		private Hashtable pdfParams(Hashtable ht, DHTMLRptSheet sheet) {
			// The mapped table gets export_type 2 and is then adjusted for signing and encryption.
			Hashtable rst = mapConfig(ht, pdfConfig);
			
			rst.put("export_type", String.valueOf(2));
			// sign params
			if ( this.isFlagSet(rst, "b_sign") ) {
				// The signing identity comes from the sheet's byte content when there is any.
				// Otherwise the file named by pdf_sign_digitalId is opened and that key is removed
				// from the table. An open failure is only logged, which leaves the stream null.
				byte[] bs = sheet.getByteArrayContent();
				InputStream is = null;
				if ( bs == null ) {
					try {
						String diginalName = ( String ) rst.remove("pdf_sign_digitalId");
						File digitalId = new File( diginalName );
						is = new FileInputStream( digitalId );
		            } catch ( Exception e ) {
		            	JDLog.error(2, e);
		            }
				}
				else is = new ByteArrayInputStream( bs );
				
				// Without both a signature method and a password, both entries are dropped and no
				// identity stream is passed.
				if ( rst.get("signature_method") == null || rst.get("diginal_password") == null ) {
					rst.remove("signature_method");
					rst.remove("diginal_password");
				}
				else rst.put("diginal_id_stream", is);
			}
			
			// encrypt params
			if ( this.isFlagSet(rst, "b_encrypt") ) {
				// The 0/1 strength code becomes "false"/"true" only when the option switch is on;
				// otherwise the numeric string passes through. The switch itself is removed either
				// way.
				if ( this.isFlagSet( rst, "pdf_encrypt_check_option")) {
					if ( "0".equals(rst.get("b_strength128bits")))
						rst.put("b_strength128bits", "false");
					if ( "1".equals(rst.get("b_strength128bits")))
						rst.put("b_strength128bits", "true");
				}
				rst.remove("pdf_encrypt_check_option");
				
				// Owner password and permission entries are removed when the perms switch is off
				// and the mapped table has no pdf_encrypt_permis_pasw entry.
				if ( !this.isFlagSet(rst, "pdf_encrypt_check_perms") && 
						null == rst.get("pdf_encrypt_permis_pasw") ) {
					rst.remove("encrypt_owner_password");
					rst.remove("encrypt_print_allow");
					rst.remove("encrypt_change_allow");
					rst.remove("encrypt_allow_copy");
					rst.remove("encrypt_allow_screen_reader");
				}
				// These switches stay in the table when encryption is off, because their removal
				// sits inside this branch.
				rst.remove("pdf_encrypt_check_perms");
			}
			
			// Removed on every path; it exists only as a mapped entry.
			rst.remove("pdf_is_check_pdf_imagecompress");
			
			return rst;
		}
		
		/**build xls params*/
		private Hashtable xlsParams( Hashtable ht ) {
			Hashtable rst = mapConfig(ht, xlsConfig);
			
			rst.put("export_type", String.valueOf(6));
			
			//word wrap is always posted to the service as 0
			rst.put("b_word_wrap", String.valueOf(0));
			if ("".equals(rst.get("b_word_wrap"))) {
				rst.remove("b_word_wrap");
			}
			// Once BIFF8 is on, the new-layout flag, the shapes param and the advanced print
			// entries are all withheld below.
			boolean isXLSBIFF8Opened = "true".equals(rst.get("b_biff8"));
			if ("".equals(rst.get("b_biff8"))) {
				rst.remove("b_biff8");
			}
			
			if("".equals(rst.get(("b_new_excel_layout")))||isXLSBIFF8Opened){
				rst.remove("b_new_excel_layout");
			}
			// param becomes 1 or 0 from the shapes switch, unless the switch is empty or BIFF8 is
			// on; the switch itself is dropped afterwards.
			if( !"".equals(rst.get("is_has_shapes_enable")) && !isXLSBIFF8Opened) {
				if("true".equals(rst.get("is_has_shapes_enable"))) {
					rst.put("param", String.valueOf(1));
				} else {
					rst.put("param", String.valueOf(0));
				}
			}
			rst.remove("is_has_shapes_enable");
			
			// Header, footer and grid-line entries are kept only when advanced options are on and
			// BIFF8 is off.
			if (!"true".equals(rst.get("is_advanced_enable"))||isXLSBIFF8Opened) {
				rst.remove("page_header");
				rst.remove("page_footer");
				rst.remove("b_print_grid_lines");
			}
			rst.remove("is_advanced_enable");
			
			return rst;
		}
		
		/**build html params*/
		private Hashtable htmlParams( Hashtable ht, DHTMLRptSet set ) {
			Hashtable rst = mapConfig(ht, htmlConfig);
			
			rst.put("export_type", String.valueOf(0));
			
			if ( "".equals(rst.get("title"))) rst.remove("title");
			// Image type is forced to 0 unless the image-type switch is on; e.g. an
			// html_export_image_type of 3 with the switch off still exports with 0.
			if ( !"true".equals(rst.get("html_is_export_image_type"))) rst.put("image_type", String.valueOf(0));
			rst.remove("html_is_export_image_type");
			
			// Any value other than the exact "true" is normalised to "false".
			if ( !"true".equals(rst.get("embeded_css"))) rst.put("embeded_css", "false");
			
			// Multi-file HTML drops the hyperlink and page-number entries.
			if ( "true".equals(rst.get("b_multi_file"))) {
				rst.remove("b_hyperlink");
				rst.remove("b_pageno");
			}
			
			Properties properties = this.languageProperties(set);

			// Hashtable rejects null values with NullPointerException, so a null properties object
			// lands in the catch and an empty Properties is stored instead.
			try {
				rst.put("nls_properties", properties);
			} catch (Exception e2) {
				        JDLog.print(e2);
				rst.put("nls_properties", new Properties());
			}
			
			return rst;
		}
		
		private Properties languageProperties(DHTMLRptSet set) {
			// The locale name is the language alone, or language_country when a country is set,
			// e.g. en and US give en_US.
			String fullName = set.language;
			if ( set.country != null && !"".equals(set.country))
				fullName += "_" + set.country;
			
			return DToolkit.getHTMLNavigateNLSProperties( fullName );
		}
		
		private Hashtable txtParams( Hashtable ht ) {
			Hashtable rst = mapConfig(ht, txtConfig);
			
			rst.put("export_type", String.valueOf(5));
			// set default csv parameter
			String tmpDel = DHTMLUtil.unescape( (String)rst.get("delimiter"));
			rst.put("delimiter", tmpDel);
			if ("".equals(rst.get("delimiter"))) {
				rst.remove("delimiter");
			} else if ("tab".equals(rst.get("delimiter"))) {
				rst.put("delimiter", "\t");
			} else if ("csv".equals(rst.get("delimiter"))) {
				rst.put("delimiter", ",");
			}
			
			// Empty user-defined width and height are dropped rather than passed as empty strings.
			if ("".equals(rst.get("udch_width"))) {
				rst.remove("udch_width");
			}
			if ("".equals(rst.get("udch_height"))) {
				rst.remove("udch_height");
			}
			
			return rst;
		}
		
		private RuntimeInfo buildRuntimeInfo( Hashtable ht ) {
			// Starts from the engine's default runtime info and sets only precision and style
			// group on it.
			RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			
			//style info
			String styleRequireVal = (String)ht.remove("exportStyleGroup");
			String isUseStyleVal = (String)ht.remove("hasStyle");
			//calc precision
			String precisionVal = (String)ht.remove("precision");
			boolean highPrecision = true;
			// high and low, in any case, choose directly; any other value, or none, falls back to
			// the configured precision for the format.
			if(precisionVal!=null){
				if(precisionVal.equalsIgnoreCase("high")){
					highPrecision = true;
				}else if(precisionVal.equalsIgnoreCase("low")){
					highPrecision = false;
				}else{
					//use platform calc
					highPrecision = this.isHighPrecision(Integer.parseInt((String)ht.get("option_format")));
				}
			}else{
				//use platform calc
				highPrecision = this.isHighPrecision(Integer.parseInt((String)ht.get("option_format")));
			}
			
			runtimeInfo.setHighPrecision(highPrecision);

			//check whether use style
			String styleGroup = "";
			
			// With hasStyle true, a non-empty group is used, with <CSS> appended unless it
			// contains Customize or ends with *: Blue becomes Blue<CSS>, while Blue* stays as is.
			// An empty group gives None. Without hasStyle true, the format's predefined group name
			// is used.
			if(isUseStyleVal!=null){
				if(isUseStyleVal.equals("true")){
					if(styleRequireVal!=null&&!styleRequireVal.equals("")){
						if(styleRequireVal.indexOf("Customize")<0&&!styleRequireVal.endsWith("*"))
							styleRequireVal +="<CSS>";
						
						styleGroup = styleRequireVal;
					}
					else
						styleGroup = "None";						
				} 
				else{
				//use sys default in the server or default
				styleGroup = this.styleGroupName(Integer.parseInt((String)ht.get("option_format")));
				}
			}else{
				//use sys default in the server or default
				styleGroup = this.styleGroupName(Integer.parseInt((String)ht.get("option_format")));
			}
			
			runtimeInfo.setExportStyleGroup(styleGroup);
	
			return runtimeInfo;
		}
		
		/**
		 * Translates option_format into the index the configuration precision mapping uses;
		 * unlisted formats, including 999, use the same index as format 2. High precision means
		 * any mapped value other than 1.
		 */
		private boolean isHighPrecision( int format ) {
			int k = 2;
			switch( format ) {
			case 2:
				k = 2;
				break;
			case 0:
				k = 1;
				break;
			case 5:
				k = 3;
				break;
			case 6:
				k = 4;
				break;
			case 3:
				k = 5;
				break;
			case 4:
				k = 6;
				break;
			case 7:
				k = 7;
				break;
			}
			ConfigurationPrecisionMapping service = DHTMLHttpUtil.getHttpRptServer(null).getAdminService().getConfigService().getConfigurationPrecisionMapping();
			return (service.getPrecision( k ) != 1 );
		}
		
		/**
		 * Predefined names join four words with the character of code 7; unlisted formats get
		 * None.
		 */
		private String styleGroupName(int index){
			String groupName = "None";
			switch(index){
			case 2:
				groupName = "defined\7"+"pdf\7"+"export\7"+"style";
				break;
			case 0:
				groupName = "defined\7"+"html\7"+"export\7"+"style";
				break;
			case 5:
				groupName = "defined\7"+"text\7"+"export\7"+"style";
				break;
			case 6:
				groupName = "defined\7"+"excel\7"+"export\7"+"style";
				break;
			case 3:
				groupName = "defined\7"+"ps\7"+"export\7"+"style";
				break;
			case 4:
				groupName = "defined\7"+"rtf\7"+"export\7"+"style";
				break;
			case 7:
				groupName = "defined\7"+"xml\7"+"export\7"+"style";
				break;
			}
			return groupName;
		}
		
		public boolean isCheck_saveinlocal() {
			return b_saveInLocal;
		}

		public Hashtable getExportParam() {
			return exportParams;
		}

		/**
		 * After construction this is the download name, already renamed to .zip for zipped
		 * results, not the name the export wrote.
		 */
		public String getFileName() {
			return fileName;
		}

		/**
		 * The folder with its trailing separator, to which getFileName is appended for full paths.
		 */
		public String getFile_path() {
			return filePath;
		}

		public boolean isIs_use_script_api() {
			return b_useScriptApi;
		}

		public int getOption_format() {
			return optionFormat;
		}

		/**
		 * Returns the array field itself, so changes to it affect any later mapConfig call on this
		 * instance.
		 */
		public String[][] getPdfCriterion() {
			return pdfConfig;
		}

		public Hashtable getReturnParam() {
			return returnParams;
		}

		public boolean isSave_to_File() {
			return b_saveToFile;
		}

		public boolean isSave_to_Version() {
			return b_saveToVersion;
		}

		public String getUsersavefilename() {
			return usersavefilename;
		}

		public boolean isZipFile() {
			return zipFile;
		}

		public int getErrorKey() {
			return errorKey;
		}

		public int getExceptionKey() {
			return exceptionKey;
		}

		public boolean isZipRsd() {
			return this.zipRsd;
		}
	}

	/**
	 * Runs the export, times it for trace level 4, and turns the first fatal error into a
	 * JDException carrying the given keys.
	 */
	public ReportRst runExport(Parameter parameter, DesignService svc,
			int errorKey, int exceptionKey) throws JDException {
		long beginTime = 0;
		long endTime = 0;

		try {
			beginTime = System.currentTimeMillis();
			ReportRst rst = svc
					.exportTo( parameter.getExportParam() );
			endTime = System.currentTimeMillis();
			if (JDLog.isTrace(4))
				JDLog.trace(4, 34920041, (endTime - beginTime) + "");
			
			// error listener
			if ( rptSet.getDErrorListener() != null ) {
				List errorList = rptSet.getDErrorListener().getAllErrors();
				List errorTypeList = rptSet.getDErrorListener().getAllErrorTypes();
				if ( errorList != null && errorTypeList != null ) {
					for ( int j = 0; j < errorList.size(); j++ ) {
						Integer errorType = ( Integer ) errorTypeList.get( j );
						if ( errorList.get( j ) != null && errorType != null &&
								errorType.intValue() == 1 ) {
							if (JDLog.isError(2))
								JDLog.error(2, errorKey,
										errorList.get( j ) );
							throw new JDException(exceptionKey,
									(Throwable)errorList.get( j ) );
						}
					}
				}
			}
			
			// A positive error count from the result is only logged, not thrown.
			if ( DToolkit.getReportRstErrorMsg( rst ) > 0 && JDLog.isError(2)) {
				JDLog.error(2, DToolkit.getReportRstErrorMsg(rst));
			}

			// An exception carried in the result is rethrown under the format's exception key.
			if (rst.getException() != null)
			{
				if (JDLog.isError(2))
					JDLog.error(2, errorKey, rst.getException());
				throw new JDException(exceptionKey, rst.getException());
			}

			return rst;
		} catch ( Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, errorKey, e);
			throw new JDException(exceptionKey, e);
		}
	}

	/**
	 * Steps run in order. The zip folder must exist before export writes into it, zip() packs only
	 * after export, and the version entry is added last with the final name and path. Any failure,
	 * including the path check, is logged and rethrown as a JDException.
	 */
	public Hashtable saveResult(Hashtable ht, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, DesignService svc)
			throws JDException {
		try {
			// parse parameter from user request
			Parameter parameter = new Parameter(ht, session, rptSet,
					rptSheet, svc);
			
			logParameters( parameter );
			
			createZipFolder(parameter);
			
			// Format 999 saves the report set's RSD to the chosen path instead of exporting,
			// passing the zip flag along.
			if ( parameter.getOption_format() == 999 ) {
				svc.saveRSD(rptSet.getRptSetId(), parameter.isZipRsd(), parameter.getFile_path() + parameter.getFileName());
			}
			else {
				// run in the engine
				runExport(parameter, svc, parameter.getErrorKey(),
						parameter.getExceptionKey());
			}
			
			// zip result for local save
			zip(parameter);

			// register the result with the report set when saving to version
			if (parameter.isSave_to_Version()) {
				// The name registered is the download name, which ends in .zip for zipped results.
				DHTMLUtil.addResultInReport(session.getUserName(), rptSet
						.getReportSetName(), parameter.getFileName(), parameter
						.getFile_path()
						+ parameter.getFileName(), session.getSessionId(),
						rptSet.getRptSetId(), rptSheet.getRptId());
			}

			return parameter.getReturnParam();
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			throw new JDException(e);
		}
	}

	/**
	 * Creates only the last folder level, and mkdir's boolean result is ignored.
	 */
	private void createZipFolder(Parameter parameter) {
		if (parameter.isZipFile() == false)
			return;
		final File temp = new File(parameter.getFile_path() + parameter.zipFolder);
		temp.mkdir();
	}

	private void logParameters(Parameter parameter) {
		// Does nothing unless trace level 6 is on.
		if ( !JDLog.isTrace(6) ) return;
		JDLog.indent( "value use for all" );
		JDLog.trace(6, 34940031, parameter.getOption_format() + "" );
		JDLog.trace(6, 34940032, parameter.isSave_to_Version() + "" );
		JDLog.trace(6, 34940033, parameter.getFileName() + "" );
		JDLog.trace(6, 34940034, parameter.isSave_to_File() + "" );
		JDLog.trace(6, 34940035, parameter.isCheck_saveinlocal() + "" );
		JDLog.trace(6, 34940036, parameter.getFile_path() + parameter.getFileName() + "" );
		JDLog.trace(6, 34940037, parameter.isIs_use_script_api() + "" );
		JDLog.deIndent( "value use for all" );
		
		String format = null;
		String[][] config = null;
		switch (parameter.getOption_format()) {
		case 2:
			format = "PDF";
			config = parameter.pdfConfig;
			break;
		case 0:
			format = "HTML";
			config = parameter.htmlConfig;
			break;
		case 5:
			config = parameter.txtConfig;
			break;
		case 6:
			format = "XLS";
			config = parameter.xlsConfig;
			break;
		case 3:
			JDLog.indent( "value use for postscript" );
			JDLog.trace(6, 34940039, parameter.getExportParam().get("b_no_margin") + "" );
			JDLog.deIndent( "value use for postscript" );
			break;
		case 4:
			JDLog.indent( "value use for rtf" );
			JDLog.trace(6, 34940040, parameter.getExportParam().get("b_no_margin") + "" );
			JDLog.trace(6, 34940041, parameter.getExportParam().get("b_rtf_flow") + "" );
			JDLog.deIndent( "value use for rtf" );
			break;
		case 7:
			JDLog.indent( "value use for xml" );
			JDLog.trace(6, 34940042, parameter.getExportParam().get("b_only_data") + "" );
			JDLog.trace(6, 34940043, parameter.getExportParam().get("exist_schema_file") + "" );
			JDLog.deIndent( "value use for xml" );
			break;
		}
		
		if ( config != null ) {
			JDLog.indent( "value use for " + format );
			for ( int i = 0; i < config.length; i++ ) {
				// Each row is logged as the request key paired with the value actually in the
				// export table, which may differ after the format methods adjusted it.
				Object value = parameter.getExportParam().get(config[i][1]);
				// passwords are masked in the log
				if ( value != null && config[i][1].endsWith("password") ) value = "******";
				JDLog.trace(6, 34940044,
						new String[]{ config[i][0] + "", value + "" });
			}
			JDLog.deIndent( "value use for " + format );
		}
	}

	private void zip(Parameter parameter) {
		if (parameter.isZipFile() == false)
			return;

		String filePath = "";
		// Collapses the first doubled separator in the folder path, e.g. /data/rpt//out/ becomes
		// /data/rpt/out/.
		if (File.separator.equals("\\")) {
			filePath = parameter.getFile_path().replaceFirst("\\\\\\\\",
					"\\\\");
		} else if (File.separator.equals("/")) {
			filePath = parameter.getFile_path().replaceFirst("\\/\\/", "/");
		}
		String tempPath = filePath + parameter.zipFolder;
		File zipTempFolder = new File(tempPath);
		// Every entry in the temp folder is added by its full path.
		File[] files = zipTempFolder.listFiles();
		Vector addFiles = new Vector(); 
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].toString();
			addFiles.add(filename);
		}
		// getFileName already ends in .zip, so the replacement leaves r1234.zip unchanged.
		String zipFile = filePath
				+ parameter.getFileName().replaceFirst("\\.\\w+", ".zip");

		if (zipFile != null && addFiles != null) {
			DHTMLUtil.zip(zipFile, addFiles);
		}
		DToolkit.deleteFile(tempPath);
	}

	/**
	 * Must be called before saveResult, since runExport reads the error listener from this set.
	 */
	public void setDRptSet( DHTMLRptSet rptSet ) {
		this.rptSet = rptSet;
	}
	
	private DHTMLRptSet rptSet;
}
