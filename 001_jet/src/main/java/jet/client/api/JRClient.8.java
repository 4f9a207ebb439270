package jet.client.api;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jet.JCliResource;
import jet.cs.CSUtil;

/**
 *
 * JReportサーバーとの通信を行うクライアントAPI
 */
public class JRClient {
    /**
     * SSLモードが有効かどうか
     */
    private static boolean P_TASK_DISK = false;
    /**
     * ログインダイアログを表示しないかどうか
     */
    private static boolean P_TASK_UPDATE = false;

    /**

     * @param value
     *            SSLモードのON/OFF
     * @return true
     *            セットされている場合
     */
    public static boolean setSSL(boolean value) {
        boolean ret = true;
        // Acts only when the value differs from the current flag. The flag is updated before the
        // provider is loaded, so a second call with the same value returns true without loading it
        // again. Turning SSL off removes neither the provider nor the handler property.
        if (P_TASK_DISK != value) {
            P_TASK_DISK = value;
            if (value) {
                try {
                    Security.addProvider((Provider)
                            Class.forName("com.sun.net.ssl.internal.ssl.Provider").newInstance());
                    Properties systemProperty = System.getProperties();
                    // Registers the handler package so that https URLs opened afterwards resolve
                    // through this provider.
                    systemProperty.put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                    System.setProperties(systemProperty);
                } catch (ClassNotFoundException e) {
                    // A missing provider class is shown to the user in a dialog, while the other
                    // two failures are only logged. All three make the method return false.
                    ShowMessageDialog.showMessageDialog(new Frame(), JCliResource.getMessage("CS_MSG_182"));
                    ret = false;
                } catch (InstantiationException e) {
                    JDebug.WARNING(e.getMessage());
                    ret = false;
                } catch (IllegalAccessException e) {
                    JDebug.WARNING(e.getMessage());
                    ret = false;
                }
            }
        }

        return ret;
    }

    /**
     * ログインダイアログを表示するか否か
     *
     * @return
     *            true
     *            表示させない
     */
    public static boolean isNoLoginDialog() {
        return P_TASK_UPDATE;
    }

    /**
     * ログインダイアログを表示するか否か
     *
     * @param flag
     * <br>&nbsp;&nbsp;&nbsp;&nbsp;true : 表示させない
     * <br>&nbsp;&nbsp;&nbsp;&nbsp;false: 表示する
     */
    public static void setNoLoginDialog(boolean flag) {
        P_TASK_UPDATE = flag;
    }

    /**
     * 権限設定文字列を解析し、「tpName$対象.権限」をキーとしてハッシュテーブルに格納する
     * @param tpName キーの接頭辞
     * @param permissionValuesUnitStr 権限設定文字列
     * @return 解析結果のハッシュテーブル
     */
    private static Hashtable decode(String tpName, String permissionValuesUnitStr) {
        Hashtable ht = new Hashtable();

        try {
            // Null or blank input yields an empty table, never null.
            if (permissionValuesUnitStr == null || permissionValuesUnitStr.trim().length() == 0) {
                return ht;
            }

            int firstPVuEnd = -1;
            int nexPVuStart = 0;
            int nexPVuEnd = 0;
            String nextPVu = null;
            // The trailing comma makes every well-formed unit, the last one included, end in
            // "]],". Example: "r=[JPermission[read : -1]]" becomes "r=[JPermission[read : -1]],",
            // so the first unit is "r=[JPermission[read : -1]]" and nothing remains after it.
            String remainPVu = permissionValuesUnitStr + ",";

            // 最初のPermission Values Unitの開始位置と､終了位置を取得
            firstPVuEnd = remainPVu.indexOf("]],");
            nexPVuEnd = (firstPVuEnd >= 0) ? firstPVuEnd : (remainPVu.length() > 0) ? remainPVu.length() : 0;
            // Adding 2 keeps the closing "]]" inside the unit, and the remainder cut below also
            // skips the comma, so it starts at the next unit. When the remainder is empty the end
            // stays 0, the unit is "" and the loop stops.
            nexPVuEnd = (nexPVuEnd > 0) ? nexPVuEnd + 2 : nexPVuEnd;

            nextPVu = remainPVu.substring(nexPVuStart, nexPVuEnd).trim();
            remainPVu = remainPVu.substring((nexPVuEnd > 0) ? nexPVuEnd + 1 : nexPVuEnd);

            // Permission Values Unitを解析して、
            // Hashtableに格納する。
            while (nextPVu != null && nextPVu.length() > 0) {
                int index = nextPVu.indexOf("=");
                // The target is everything before the first "=" and is not trimmed, so spaces
                // before "=" become part of the key. A unit without "=" throws here, and the catch
                // below ends parsing with the entries found so far.
                String target = nextPVu.substring(0, index);
                String permission_values = nextPVu.substring(index + 1).trim();
                // Strips the outer brackets. "[JPermission[read : -1], JPermission[write : -1]]"
                // becomes "JPermission[read : -1], JPermission[write : -1]", which splits on
                // commas into two tokens.
                permission_values = permission_values.substring(1, permission_values.length() - 1);

                // Permission Valueを解析する
                StringTokenizer permission_valuesSt = new StringTokenizer(permission_values, ",");
                while (permission_valuesSt.hasMoreTokens()) {
                    String permission_value = permission_valuesSt.nextToken().trim();
                    // Only these exact texts are recognised after trimming, and any other value is
                    // ignored. Each match stores "true" under tpName + "$" + target + "." +
                    // permission, e.g. "jrs.user_permission$reports.read". A repeated permission
                    // only writes the same key again.
                    if (permission_value.equals("JPermission[read : -1]")) {
                        ht.put(tpName + "$" + target + "." + "read", "true");
                    } else if (permission_value.equals("JPermission[write : -1]")) {
                        ht.put(tpName + "$" + target + "." + "write", "true");
                    } else if (permission_value.equals("JPermission[delete : -1]")) {
                        ht.put(tpName + "$" + target + "." + "delete", "true");
                    } else if (permission_value.equals("JPermission[visible : -1]")) {
                        ht.put(tpName + "$" + target + "." + "visible", "true");
                    } else if (permission_value.equals("JPermission[execute : -1]")) {
                        ht.put(tpName + "$" + target + "." + "execute", "true");
                    } else if (permission_value.equals("JPermission[schedule : -1]")) {
                        ht.put(tpName + "$" + target + "." + "schedule", "true");
                    } else if (permission_value.equals("JPermission[grant : -1]")) {
                        ht.put(tpName + "$" + target + "." + "grant", "true");
                    }
                }

                // 次のPermission Values Unitの開始位置と､終了位置を取得
                firstPVuEnd = remainPVu.indexOf("]],");
                nexPVuEnd = (firstPVuEnd >= 0) ? firstPVuEnd : (remainPVu.length() > 0) ? remainPVu.length() : 0;
                nexPVuEnd = (nexPVuEnd > 0) ? nexPVuEnd + 2 : nexPVuEnd;
                nextPVu = remainPVu.substring(nexPVuStart, nexPVuEnd).trim();
                remainPVu = remainPVu.substring((nexPVuEnd > 0) ? nexPVuEnd + 1 : nexPVuEnd);
            }
        } catch (Exception ex) {
            // Any parse failure is logged and swallowed, and the caller gets only the entries
            // decoded before it.
            JDebug.WARNING(ex);
            ex.printStackTrace();
        }

        return ht;
    }

    /**
     * バージョンプロパティを取得する
     * @param owner Frame
     * @param url JReport URL
     * @param parameters 
     *   <br> 必須項目　"type"
     * @return ハッシュテーブル
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static Hashtable getVersionProperties(Frame owner, String url, Hashtable parameters) 
            throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmd = null;
        int type = CSUtil.parseInt((String) parameters.get("type")); // 必須項目

        // Types 0 and 4 share the report command, and types 2 and 3 share the result document
        // command.
        if (type == 0 || type == 4) {
            cmd = "jrs.get_rpt_ver_prop";
        } else if (type == 1) {
            cmd = "jrs.get_rst_ver_prop";
        } else if (type == 2 || type == 3) {
            cmd = "jrs.get_rstdoc_ver_prop";
        }

        String parameters2Str = APIUtil.makeQuery(parameters);
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, "?" + "jrs.cmd" + "=" + cmd + "&"
                + parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        Hashtable permissionValuesHt = null;
        String localString = null;

        try {
            // Only the first response line is parsed. When there is one, the result holds three
            // tables under USER_PERMISSION, ROLE_PERMISSION and GROUP_PERMISSION, each empty when
            // its value is missing or blank. An empty response returns an empty table.
            while ((localString = localBufferedReader.readLine()) != null) {
                Hashtable retParameters = CSUtil.parseQuery(localString);
                // ユーザーの権限設定情報の分解および再格納
                String permissionValues = (String) retParameters.get("USER_PERMISSION");
                // 区切り文字{ }を除去
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.user_permission", permissionValues);
                result.put("USER_PERMISSION", permissionValuesHt);

                // ロールの権限設定情報の分解および再格納
                permissionValues = (String) retParameters.get("ROLE_PERMISSION");
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.role_permission", permissionValues);
                result.put("ROLE_PERMISSION", permissionValuesHt);

                // グループの権限設定情報の分解および再格納
                permissionValues = (String) retParameters.get("GROUP_PERMISSION");
                if (permissionValues != null && permissionValues.startsWith("{") && permissionValues.endsWith("}")) {
                    permissionValues = permissionValues.substring(1, permissionValues.length() - 1);
                }

                permissionValuesHt = decode("jrs.group_permission", permissionValues);
                result.put("GROUP_PERMISSION", permissionValuesHt);

                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * バージョンプロパティを設定する<br>
     * @param owner Frame
     * @param url JReport URL
     * @param parameters 
     * <br>'type', 
     * <br>'jrs.report', 
     * <br>'jrs.result'
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static void saveVersionProperties(Frame owner, String url, Hashtable parameters)
            throws IOException, JRResponseException {
        Hashtable result = new Hashtable();
        String cmd = null;
        int type = CSUtil.parseInt((String) parameters.get("type"));

        // The caller's table is changed: the unused path key is removed and its counterpart is
        // copied to "jrs.path". Hashtable rejects null values, so "jrs.report" must be present for
        // types 0 and 1, and "jrs.result" for types 2 and 3.
        if (type == 0) {
            cmd = "jrs.save_rpt_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.result");
            parameters.put("jrs.path", (String) parameters.get("jrs.report"));
        } else if (type == 1) {
            cmd = "jrs.save_rst_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.result");
            String reportpath = (String) parameters.get("jrs.report");
            // For type 1 the path is still taken from the report, marked by "resultInReportProp".
            parameters.put("resultInReportProp", "true");
            parameters.put("jrs.path", reportpath);
        } else if (type == 2 || type == 3) {
            cmd = "jrs.save_rstdoc_ver_prop";
            // パラメータコントロール
            parameters.remove("jrs.report");
            parameters.put("jrs.path", (String) parameters.get("jrs.result"));
        }

        String parameters2Str = APIUtil.makeQuery(parameters);
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, "?" + "jrs.cmd" + "=" + cmd + "&"
                + parameters2Str);
        APIUtil.checkResponseOK(conn);
        close(conn);
    }

    /**
     * パーミッションチェック<br>
     *
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param path 対象ノードのパス
     * @param permission_values チェックするパーミッション
     * <br>例) "JPermission[read : -1] JPermission[write : -1]"
     * @return trueもしくはfalse
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean checkPermission(Frame owner, String url, String username, String path,
            String permission_values) throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_permission";
        // The path is escaped on its own first. The whole query, including its own "=" and "&",
        // then goes through replWithEsc with the listed characters.
        String path2 = CSUtil.escapeURLPath(path);

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.path" + "=" + path2 + "&" + "jrs.permission_values" + "=" + permission_values;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first response line decides the answer; an empty response leaves the result
            // false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * Bursting Reportsetの内容をチェックする<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param catalog カタログ名（パス）
     * @param report Bursting ReportSetのパス
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean isOnlyContainBurstRpt(Frame owner, String url, String username, String catalog, String report)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_reportset";

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first response line decides the answer; an empty response leaves the result
            // false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * Bursting Reportでないかどうかをチェックする<br>
     * カタログまたはレポートが指定されていない場合はtrueを返す
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param parameters 'jrs.catalog', 'jrs.report', 'jrs.cat_version', 'jrs.rpt_version'
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean isNoBurstRpt(Frame owner, String url, String username, Hashtable parameters)
            throws IOException, JRResponseException {
        // Starts as true, so a null table or a missing catalog or report returns true without
        // contacting the server.
        boolean result = true;
        if (parameters != null) {
            String catalog = (String) parameters.get("jrs.catalog");
            String report = (String) parameters.get("jrs.report");
            String catVersion = (String) parameters.get("jrs.cat_version");
            String rptVersion = (String) parameters.get("jrs.rpt_version");
            if (catalog != null && report != null) {
                String cmd = "jrs.check_noburst";

                // A missing version is concatenated as the text "null".
                String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
                + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report + "&"
                + "jrs.cat_version" + "=" + catVersion + "&" + "jrs.rpt_version" + "=" + rptVersion;

                parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
                URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
                APIUtil.checkResponseOK(conn);
                // ここから戻りパラメータの処理
                BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String localString = null;

                try {
                    // Only the first response line decides the answer; an empty response keeps
                    // true.
                    while ((localString = localBufferedReader.readLine()) != null) {
                        result = CSUtil.getBoolean(localString);
                        break;
                    }
                } finally {
                    if (localBufferedReader != null) {
                        try {
                            localBufferedReader.close();
                        } catch (Exception e) {
                            JDebug.WARNING(e);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Bursting Reportのcurrentレポートをチェックする<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username 対象ユーザー名
     * @param catalog カタログ名（パス）
     * @param report Bursting Reportのパス
     * @return サーバーから返されたチェック結果
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean currentRptIsBursting(Frame owner, String url, String username, String catalog, String report)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_currentreport";

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.catalog" + "=" + catalog + "&" + "jrs.report" + "=" + report;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first response line decides the answer; an empty response leaves the result
            // false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * ユーザーチェック<br>
     *
     * @param owner Frame
     * @param url JReport URL
     * @param username ユーザー
     * @param permission_values チェックするユーザーの特権
     * @return trueもしくはfalse
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     *                  JReportのメッセージ内容を元にした例外
     */
    public static boolean checkPrivilege(Frame owner, String url, String username, String permission_values)
            throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.check_privilege";

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username + "&"
        + "jrs.permission_values" + "=" + permission_values;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first response line decides the answer; an empty response leaves the result
            // false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * 管理者ユーザーチェック<br>
     * @param owner Frame
     * @param url JReport URL
     * @param username ユーザー
     * @return trueもしくはfalse
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static boolean isAdminUser(Frame owner, String url, String username) throws IOException,
            JRResponseException {
        boolean result = false;
        String cmd = "jrs.is_admin_user";

        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd + "&" + "jrs.user" + "=" + username;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            // Only the first response line decides the answer; an empty response leaves the result
            // false.
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }

    /**
     * 有効期間指定可能チェック<br>
     * @param owner Frame
     * @param url JReport URL
     * @return trueもしくはfalse
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static boolean isEnableDuration(Frame owner, String url) throws IOException, JRResponseException {
        boolean result = false;
        String cmd = "jrs.is_enable_duration";

        // This command sends no user, only the command itself.
        String parameters2Str = "?" + "jrs.cmd" + "=" + cmd;

        parameters2Str = CSUtil.replWithEsc(parameters2Str, ".=_-|;&<>$/:?\"");
        URLConnection conn = P_TASK_VALUE_TRIGGER(owner, url, parameters2Str);
        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        try {
            while ((localString = localBufferedReader.readLine()) != null) {
                result = CSUtil.getBoolean(localString);
                break;
            }
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (Exception e) {
                    JDebug.WARNING(e);
                }
            }
        }

        return result;
    }



    /**
     * リソースをサーバーにデプロイする<br>
     * ローカルデプロイでない場合は、先に'jrs.deploy_from_file'のファイルをアップロードする
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     */
    private static void delete(Frame owner, String url, Hashtable parameters) throws IOException, 
            JRResponseException {
        boolean isDeployLocally = CSUtil.getBoolean((String) parameters.get("jrs.is_deploy_locally"), false);
        String deployFromFile = (String) parameters.get("jrs.deploy_from_file");
        int dispType = CSUtil.parseInt((String) parameters.get("jrs.node_type"));
        boolean isFolderWithContents = CSUtil.getBoolean((String) parameters.get("jrs.folder_with_contents"), true);
        boolean isOnlyDeployFilesAndSubfolders = CSUtil.getBoolean((String) parameters.get("jrs.only_deploy_files_and_subfolders"), false);
        boolean isOnlyDeployFiles = CSUtil.getBoolean((String) parameters.get("jrs.only_deploy_files"), false);

        if (dispType == 0 || dispType == 2) {
            // ノード種別が0または2の場合は、ファイルの親フォルダをアップロード対象とする
            File f = new File(deployFromFile);
            // For node types 0 and 2, "jrs.deploy_from_file" must be a non-null path that has a
            // parent. Otherwise getParentFile returns null and this line throws.
            deployFromFile = f.getParentFile().getPath();
        }
        // Uploads only for a remote deploy with a non-blank source. A type 3 node is skipped when
        // "jrs.folder_with_contents" is false and neither only-deploy flag is set. The returned
        // key is added to the parameters so the import request refers to the uploaded files.
        if (!isDeployLocally && deployFromFile != null && deployFromFile != null && deployFromFile.trim().length() > 0 && 
                (dispType != 3 || isFolderWithContents || isOnlyDeployFilesAndSubfolders || isOnlyDeployFiles)) {
            String tmpDeployKey = disconnect(owner, url, deployFromFile, parameters, "", null);

            parameters.put("jrs.deploy_key", tmpDeployKey);
        }
        // These entries are written into the caller's table and sent with it in the body.
        // "jrs.cmd" is also sent as a request header.
        parameters.put("FileSeparator", File.separator);
        parameters.put("jrs.cmd", "jrs.import_resource");
        parameters.put("jrs.is_plain", "true");
        if (parameters.get("jrs.is_advance_deploy") == null) {
        	parameters.put("jrs.is_advance_deploy", "false");
        }
        
        // HttpURLConnectionの生成
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new jet.net2.URL(new URL(url)).openConnection();
        conn.setRequestMethod("POST");
        setUserAgent(conn);
        // send request information
        conn.setRequestProperty("jrs.cmd", "jrs.import_resource");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        // add body information
        BufferedWriter wr = new BufferedWriter(
                new OutputStreamWriter(
                        conn.getOutputStream()));
        String paramStr = CSUtil.makeNoHeadQuery(parameters);

        // The writer must be closed so that the body is complete before the response status is
        // read.
        wr.write(paramStr);
        wr.close();
        // check the response status
        APIUtil.checkResponseOK(conn);
        close(conn);
    }


    /**
     * 拡張デプロイを行う
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     * @throws  IOException
     *              入出力エラーが発生した場合
     */
    public static void advancedDeploy(Frame owner, String url, Hashtable parameters) throws IOException, JRResponseException {
    	parameters.put("jrs.is_advance_deploy", "true");
    	// Advanced deploy always uses node type 3, so the parent-folder step for types 0 and 2
    	// never applies, and the upload depends on the content flags.
    	parameters.put("jrs.node_type", String.valueOf(3));
    	delete(owner, url, parameters);
    }


    /**
     * デプロイを行う
     * @param owner フレーム
     * @param url JReport URL
     * @param parameters デプロイのパラメータ
     * @throws  IOException
     *              入出力エラーが発生した場合
     */
    public static void deploy(Frame owner, String url, Hashtable parameters) throws IOException, JRResponseException {
    	parameters.put("jrs.is_advance_deploy", "false");
    	delete(owner, url, parameters);
    }

    /**
     * パスとファイル名を区切り文字で連結する
     * @param path パス
     * @param fileName ファイル名
     * @param separator 区切り文字
     * @return 連結したパス
     */
    private static String deleteRstVersion(String path, String fileName, String separator) {

        // Example with separator "/": ("/a", "b.txt") gives "/a/b.txt", and ("/a/", "b.txt") also
        // gives "/a/b.txt".
        return (path.endsWith(separator)) ? path +  fileName : path +separator +  fileName;
    }

    /**
     * フォルダ内のファイルを再帰的にアップロードする
     * @param owner フレーム
     * @param url JReport URL
     * @param dir アップロード元のフォルダ
     * @param parameters パラメータ
     * @param rstname アップロード先の相対パス
     * @param depkey アップロード先のキー（nullの場合は新規に作成する）
     * @return 新規作成時のデプロイキー、それ以外はnull
     * @throws IOException
     *             入出力例外が発生した場合
     * @throws JRResponseException
     *             JReportメッセージ内容を元にした例外
     */
    private static String disconnect(Frame owner, String url, String dir, Hashtable parameters, String rstname, String depkey) throws IOException, JRResponseException {
        System.gc();
        Vector uploadedHt = null;

        // Only the top call has no key, so it asks the server for a new upload folder. The second
        // reply line is the key used for every file, and the first line is returned to the caller.
        // Recursive calls pass the key on and return null.
        if (depkey == null || depkey.trim().length() == 0) {
            uploadedHt = dispose("CreateFolder", url, null, null, null);
            if (uploadedHt != null) {
                depkey = (String) uploadedHt.get(1);
            }
        }
        if (depkey != null) {
            String key = depkey;
            File file = new File(dir);
            // A missing folder uploads nothing, but a newly created key line is still returned.
            if (file != null && file.exists()) {
                // listFiles returns null for a path that is not a folder, so an existing dir must
                // be a folder.
                File[] files = file.listFiles();

                // A blank relative path becomes the separator, so a top-level file "b.txt" is sent
                // as File.separator + "b.txt", and nested files carry their folder names below it.
                rstname = rstname == null ||  rstname.trim().length() == 0 ? File.separator : rstname;
                rstname = rstname.trim();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    String newRstName = deleteRstVersion(rstname, f.getName(), File.separator);
                    if (f.isDirectory()) {
                        disconnect(owner, url, f.getPath(), parameters, newRstName, depkey);
                    } else {
                        dispose("ReadFile", url, f, newRstName, key);
                    }
                }
            }
        }

        if (uploadedHt == null) {
            return null;
        } else {
            return (String) uploadedHt.get(0);
        }
    }

    /**
     * アップロード用のコマンドをサーバーに送信する
     * @param reqcmd "CreateFolder"または"ReadFile"
     * @param url JReport URL
     * @param file 送信するファイル
     * @param copyTarget 送信先の相対パス
     * @param dokey 送信先のキー
     * @return "CreateFolder"の場合は応答の2行、それ以外はnull
     * @throws IOException
     *             入出力例外が発生した場合
     */
    private static Vector dispose(String reqcmd, String url, File file, String copyTarget, String dokey) throws IOException {
        // A null command returns before any connection is opened. An unknown command opens a
        // connection, sends nothing and returns null.
        if (reqcmd == null) {
            return null;
        }

        System.gc();
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new jet.net2.URL(new URL(url)).openConnection();
        conn.setRequestMethod("POST");
        setUserAgent(conn);
        // multi-partの設定
        String boundary = "-----------------------------" + Long.toHexString(System.currentTimeMillis());
        // The body is not written as multipart: the command goes in the DeployUploadCmd header,
        // and a file travels as a raw ZIP stream.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.substring(2));
        conn.setDoOutput(true);

        // add body information
        reqcmd = reqcmd.trim();
        if (reqcmd.equalsIgnoreCase("CreateFolder")) {
            // The header must be set before getInputStream, because that call opens the
            // connection; this request has no body.
            conn.setRequestProperty("DeployUploadCmd", reqcmd);

            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            Vector result = new Vector();

            // The two reply lines are stored at indexes 0 and 1. Either one is null if the reply
            // is shorter.
            result.add(0, localBufferedReader.readLine());
            result.add(1, localBufferedReader.readLine());
            localBufferedReader.close();
            return result;
        } else if (reqcmd.equalsIgnoreCase("ReadFile")) {

            // ファイルをZIP形式で送信する
            copyTarget = copyTarget == null ? File.separator : copyTarget;
            // The key is appended with no separator, e.g. key "k1" gives "ReadFilek1".
            conn.setRequestProperty("DeployUploadCmd", reqcmd + dokey);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            byte[] buff = new byte[1024];
            int count;
            // Each file is sent as a ZIP holding a single entry named by its relative path.
            ZipEntry ze = new ZipEntry(copyTarget);
            ZipOutputStream zos = new ZipOutputStream(conn.getOutputStream());
            zos.putNextEntry(ze);
            // read returns -1 only at end of file, so the loop copies every chunk of up to 1024
            // bytes.
            while ((count = bis.read(buff, 0, buff.length)) >= 0) {
                zos.write(buff, 0, count);
            }
            // Closing the ZIP stream writes its trailer and ends the request body, so it must
            // happen before the connection is closed.
            zos.close();
            bis.close();
            fis.close();
        }

        close(conn);
        return null;
    }


    /**
     * 指定されたサーバに接続する
     * @param owner Frame
     * @param host サーバのホスト名
     * @param port ポート番号
     * @param root 接続する対象のルート
     * @param useSSL SSLオプション
     * @param username ユーザー名
     * @param password パスワード
     * @exception MalformedURLException
     *                  URL形式が不正な場合
     * @exception IOException
     *                  入出力例外が発生した場合
     * @exception JRResponseException
     *                  JReportメッセージ内容を元にした例外
     */
    public static void connect(Frame owner, String host, int port, String root, boolean useSSL, String username, String password)
            throws MalformedURLException, IOException, JRResponseException {
        // A blank host is rejected before the SSL setting is touched.
        if (host == null || host.trim().length() == 0) {
            throw new IllegalArgumentException(JCliResource.getMessage("CLI_ERR_100_HOSTISNULL"));
        }

        // SSL is set up before the URL is created, so an https URL is built with the handler
        // already registered.
        setSSL(useSSL);
        String protocol = "http";
        if (useSSL) {
            protocol = "https";
        }
        // Example: null becomes "/", and "jreport" becomes "/jreport"; a root that already starts
        // with "/" is kept.
        root = ((root == null) ? "" : root);
        if (!root.startsWith("/")) {
            root = "/" + root;
        }
        URL url = new URL(protocol, host, port, root);

        // A null or empty user name takes the login path without credentials.
        if (username != null && !username.equals("")) {
            login(owner, url.toString(), username, password);
        } else {
            login(owner, url.toString());
        }
    }

    /**
     * リアルパスを取得する<br>
     * @param owner Frame
     * @param url
     * @param relativePath ノードのパス
     * @param versionNumber バージョンナンバー
     * @param nodeType タイプ
     * @return リアルパス
     * @throws IOException
     *                  入出力エラーが発生した場合
     * @throws JRResponseException
     */
    public static String getRealPath(Frame owner, String url, String relativePath, int versionNumber, int nodeType)
            throws IOException,JRResponseException{
        String cmd = "jrs.get_real_path";

        Hashtable parameters = new Hashtable();
        // The command is placed in the parameter table rather than prefixed to a query string.
        parameters.put("jrs.cmd", cmd);
        parameters.put("jrs.node_name", relativePath);
        parameters.put("jrs.version_number", String.valueOf(versionNumber));
        parameters.put("jrs.node_type", String.valueOf(nodeType));

        URLConnection conn = openQueryConnection(owner, url, parameters);

        APIUtil.checkResponseOK(conn);
        // ここから戻りパラメータの処理
        BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String localString = null;

        // Returns the first reply line, or null for an empty reply.
        localString = localBufferedReader.readLine();

        close(conn);
        return localString;
    }

}
