package jet.webreport.service;

import java.io.Serializable;
import java.util.HashMap;

import jet.webreport.ActionResult;

/**
 * Result of an action. The error message, data and file are kept in the same key map as the other
 * results, under "msgs", "data" and "file".
 */
public final class ActionResultImpl implements ActionResult,
    Serializable {

    private static final long serialVersionUID = 4874143379680068303L;

    private int type;

    private int error;

    private String channel_id;

    private HashMap map;

    public ActionResultImpl(int type) {
        this.type = type;
        map = new HashMap();
    }

    /**
     * Get the error code.
     * 
     * @return the error code.
     */
    public int getErrorCode() {
        return error;
    }

    public void setErrorCode(int error) {
        this.error = error;
    }

    /**
     * Get the error message.
     * 
     * @return the error message.
     */
    public String getErrorMessage() {
        // Reads the "msgs" entry. The cast fails if another type was stored there through
        // setResultByKey.
        return (String) map.get("msgs");
    }

    public void setErrorMessage(String msg) {
        map.put("msgs", msg);
    }

    /**
     * Get the result type.
     * 
     * @return the result type.
     */
    public int getResultType() {
        return type;
    }

    /**
     * Get the channel id of the action result.
     * 
     * @return the channel id of the action result.
     */
    public String getChannelID() {
        return channel_id;
    }

    public void setChannelID(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Get the result by the specified key.
     * 
     * @return the result.
     */
    public Object getResultByKey(String key) {
        return map.get(key);
    }

    public void setResultByKey(String key, Object value) {
        map.put(key, value);
    }

    public Object removeResultByKey(String key) {
        return map.remove(key);
    }

    /**
     * Get the report data.
     * 
     * @return the report data.
     */
    public byte[] getResultData() {
        // Reads the "data" entry, which is null unless set through setResultByKey("data", ...).
        return (byte[]) map.get("data");
    }

    /**
     * Get the report file path.
     * 
     * @return the report file path.
     */
    public String getResultFile() {
        // Reads the "file" entry, which is null unless set through setResultByKey("file", ...).
        return (String) map.get("file");
    }
}
