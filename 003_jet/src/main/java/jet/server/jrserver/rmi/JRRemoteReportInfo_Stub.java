/*
 * Client-side proxy for RemoteReportInfo that forwards every interface method to a remote object
 * through the RemoteRef inherited in ref and returns the reply. A static initializer decides once,
 * in useNewInvoke, which of two protocols all calls use. The reflective path hands
 * RemoteRef.invoke a cached Method, a boxed argument array and a per-method hash. The fallback
 * path opens a RemoteCall by index into operations plus the interface hash, writes the arguments,
 * invokes, reads the result and calls done. Both paths end in the same exception sorting, so
 * callers only ever see RemoteException, unchecked exceptions, or RptServerException from
 * isPortletPreferred.
 */
package jet.server.jrserver.rmi;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

/**
 * Callers see only a RemoteReportInfo, so either protocol can be in use without their code
 * changing; the class is final, so subclasses cannot alter the forwarding.
 */
public final class JRRemoteReportInfo_Stub
        extends RemoteStub
        implements RemoteReportInfo, Remote {
    /**
     * Each entry's position is the operation number passed to newCall on the fallback path, so
     * this order must stay aligned with the receiving side's table; for example operations[22]
     * describes the String[] overload of getParamInfosByValue and is requested with opnum 22.
     * Inserting or moving an entry shifts every later number. Overloads differ only in their
     * parameter text, which is how the three getParamInfosByValue variants stay distinct.
     */
    private static final Operation[] operations = {
            new Operation("boolean canExportDHTMLResult()"),
            new Operation("boolean canExportDHTMLResult(int)"),
            new Operation("java.lang.String getAllDataSource()[]"),
            new Operation("java.lang.String getAllDataSource(int)[]"),
            new Operation("java.util.Vector getAvailableGroupFields()"),
            new Operation("java.util.Vector getAvailableLanguages()"),
            new Operation("java.util.Vector getAvailableLanguages(int)"),
            new Operation("java.util.Vector getBooleanColumns()"),
            new Operation("jet.server.api.rmi.RemoteReportSheetInfo getCurrentReportSheet()"),
            new Operation("jet.server.api.rmi.RemoteReportSheetInfo getCurrentReportSheet(int)"),
            new Operation("java.lang.String getDefaultStyleGroupName()"),
            new Operation("java.lang.String getDefaultStyleGroupName(int)"),
            new Operation("java.util.Vector getOrderOfParams()"),
            new Operation("java.util.Vector getOrderOfParams(int)"),
            new Operation("java.lang.String getParamEngineId()"),
            new Operation("java.lang.String getParamEngineId(int)"),
            new Operation("java.util.Vector getParamInfos()"),
            new Operation("java.util.Vector getParamInfos(int)"),
            new Operation("java.util.Vector getParamInfosByParam(java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("java.util.Vector getParamInfosByParam(java.lang.String, java.lang.String, java.lang.String, int)"),
            new Operation("java.util.Vector getParamInfosByValue(java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("java.util.Vector getParamInfosByValue(java.lang.String, java.lang.String, java.lang.String, int)"),
            new Operation("java.util.Vector getParamInfosByValue(java.lang.String, java.lang.String[], java.lang.String, int)"),
            new Operation("java.util.Vector getReportFontFiles()"),
            new Operation("java.util.Vector getReportImageFiles()"),
            new Operation("java.util.Vector getReportSheetInfos()"),
            new Operation("java.util.Vector getReportSheetInfos(int)"),
            new Operation("java.util.Vector getReportSubreports()"),
            new Operation("java.util.Map getSheetParamNames(int)"),
            new Operation("java.util.Vector getStyleGroupInfos()"),
            new Operation("java.util.Vector getStyleGroupInfos(int)"),
            new Operation("boolean hasPageSecurity()"),
            new Operation("boolean hasPageSecurity(int)"),
            new Operation("boolean hasReportParam()"),
            new Operation("boolean hasReportParam(int)"),
            new Operation("boolean isPortletPreferred()"),
            new Operation("void removeParamEngineById(java.lang.String)"),
            new Operation("java.lang.String validateParameter(int, java.util.Properties)")};

    /**
     * Holds the same value that every fallback newCall below passes as its last argument; on that
     * protocol the receiving side compares it with the hash of its own interface, so a change to
     * RemoteReportInfo's method set needs a matching value on both ends.
     */
    private static final long interfaceHash = 4775650585384773407L;

    /**
     * RemoteStub is Serializable because stubs travel to clients by value; this pins the stream
     * version so sender and receiver of this class agree on its serialized form.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer and read by every method to choose its call path; it
     * ends up true only when RemoteRef exposes the reflective invoke and all 38 interface lookups
     * succeed.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods cached at class load, one per operation, each suffixed with the
     * same index as its entry in operations; every method reads its field only inside the
     * useNewInvoke branch.
     */
    private static Method $method_canExportDHTMLResult_0;
    private static Method $method_canExportDHTMLResult_1;

    // Use the reflective RemoteRef.invoke when the runtime provides it, else fall back to the operation-number protocol.
    static {
        // getMethod throws NoSuchMethodException when this runtime's RemoteRef lacks the
        // four-argument invoke, which jumps straight to the catch before any Method field is
        // assigned.
        try {
            java.rmi.server.RemoteRef.class.getMethod("invoke", new Class[]{
                    java.rmi.Remote.class,
                    java.lang.reflect.Method.class,
                    java.lang.Object[].class,
                    Long.TYPE});
            // The flag is raised before the interface lookups below, so if any of them throws, the
            // catch turns it back off and no method ever reaches its reflective branch with a
            // Method field left null.
            useNewInvoke = true;
            // Parameter arrays must match the interface signatures exactly, with Integer.TYPE
            // standing for int; a mismatch makes getMethod throw and sends the whole stub to the
            // fallback path. The two canExportDHTMLResult lookups differ only by that int.
            $method_canExportDHTMLResult_0 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("canExportDHTMLResult", new Class[]{});
            $method_canExportDHTMLResult_1 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("canExportDHTMLResult", new Class[]{Integer.TYPE});
            $method_getAllDataSource_2 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getAllDataSource", new Class[]{});
            $method_getAllDataSource_3 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getAllDataSource", new Class[]{Integer.TYPE});
            $method_getAvailableGroupFields_4 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getAvailableGroupFields", new Class[]{});
            $method_getAvailableLanguages_5 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getAvailableLanguages", new Class[]{});
            $method_getAvailableLanguages_6 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getAvailableLanguages", new Class[]{Integer.TYPE});
            $method_getBooleanColumns_7 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getBooleanColumns", new Class[]{});
            $method_getCurrentReportSheet_8 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getCurrentReportSheet", new Class[]{});
            $method_getCurrentReportSheet_9 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getCurrentReportSheet", new Class[]{Integer.TYPE});
            $method_getDefaultStyleGroupName_10 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getDefaultStyleGroupName", new Class[]{});
            $method_getDefaultStyleGroupName_11 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getDefaultStyleGroupName", new Class[]{Integer.TYPE});
            $method_getOrderOfParams_12 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getOrderOfParams", new Class[]{});
            $method_getOrderOfParams_13 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getOrderOfParams", new Class[]{Integer.TYPE});
            $method_getParamEngineId_14 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamEngineId", new Class[]{});
            $method_getParamEngineId_15 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamEngineId", new Class[]{Integer.TYPE});
            $method_getParamInfos_16 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfos", new Class[]{});
            $method_getParamInfos_17 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfos", new Class[]{Integer.TYPE});
            $method_getParamInfosByParam_18 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfosByParam", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class});
            $method_getParamInfosByParam_19 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfosByParam", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, Integer.TYPE});
            $method_getParamInfosByValue_20 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfosByValue", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class});
            $method_getParamInfosByValue_21 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfosByValue", new Class[]{java.lang.String.class, java.lang.String.class, java.lang.String.class, Integer.TYPE});
            // String[].class separates this overload from the all-String one looked up just above,
            // mirroring the distinction between entries 21 and 22 of operations.
            $method_getParamInfosByValue_22 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getParamInfosByValue", new Class[]{java.lang.String.class, java.lang.String[].class, java.lang.String.class, Integer.TYPE});
            $method_getReportFontFiles_23 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getReportFontFiles", new Class[]{});
            $method_getReportImageFiles_24 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getReportImageFiles", new Class[]{});
            $method_getReportSheetInfos_25 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getReportSheetInfos", new Class[]{});
            $method_getReportSheetInfos_26 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getReportSheetInfos", new Class[]{Integer.TYPE});
            $method_getReportSubreports_27 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getReportSubreports", new Class[]{});
            $method_getSheetParamNames_28 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getSheetParamNames", new Class[]{Integer.TYPE});
            $method_getStyleGroupInfos_29 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getStyleGroupInfos", new Class[]{});
            $method_getStyleGroupInfos_30 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("getStyleGroupInfos", new Class[]{Integer.TYPE});
            $method_hasPageSecurity_31 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("hasPageSecurity", new Class[]{});
            $method_hasPageSecurity_32 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("hasPageSecurity", new Class[]{Integer.TYPE});
            $method_hasReportParam_33 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("hasReportParam", new Class[]{});
            $method_hasReportParam_34 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("hasReportParam", new Class[]{Integer.TYPE});
            $method_isPortletPreferred_35 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("isPortletPreferred", new Class[]{});
            $method_removeParamEngineById_36 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("removeParamEngineById", new Class[]{java.lang.String.class});
            // The parameter list puts Integer.TYPE before Properties, the same order in which
            // validateParameter's fallback path writes page and prop to the stream.
            $method_validateParameter_37 = jet.server.api.rmi.RemoteReportInfo.class.getMethod("validateParameter", new Class[]{Integer.TYPE, java.util.Properties.class});
        } catch (NoSuchMethodException e) {
            // Also reached when only some lookups succeeded; any Method fields already set stay
            // assigned but are never read, since every call now takes the operation-number path.
            useNewInvoke = false;
        }
    }

    /**
     * Leaves ref unset; RemoteObject's deserialization fills it in, which is how a stub received
     * over the wire gets its reference.
     */
    public JRRemoteReportInfo_Stub() {
    }

    /**
     * Every call made through this instance is routed through the reference supplied here, which
     * identifies the remote object and its endpoint.
     */
    public JRRemoteReportInfo_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Shows the shape every method below repeats: choose a path with useNewInvoke, send, read the
     * reply, then sort exceptions so only RemoteException and unchecked ones escape unwrapped.
     */
    public boolean canExportDHTMLResult()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // A null argument array stands for a method with no parameters. The long is this
                // method's hash for the reflective protocol, passed alongside the Method object;
                // each method below has its own.
                Object $result = ref.invoke(this, $method_canExportDHTMLResult_0, null, -3472137656649964867L);
                // The reflective path returns primitives boxed, so the boolean arrives as a
                // Boolean; a null reply would raise NullPointerException here, which the
                // RuntimeException clause passes on unchanged.
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 0 selects operations[0], "boolean canExportDHTMLResult()", and the long is
                // the same interface hash stored in interfaceHash.
                RemoteCall call = ref.newCall(this, operations, 0, 4775650585384773407L);
                // No arguments exist, so the call is invoked without ever opening its output
                // stream.
                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // A primitive reply is read with readBoolean rather than readObject, which is
                    // why this method has no ClassNotFoundException clause.
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Runs whether the read succeeds or throws, letting the reference clean up or
                    // reuse the call's connection before the result or the exception leaves.
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            // Unchecked exceptions, including a ClassCastException from a reply of the wrong type,
            // pass through as they are because this clause comes before the general Exception
            // clause.
            throw e;
        } catch (RemoteException e) {
            // MarshalException and UnmarshalException thrown above are RemoteException subclasses,
            // so they too reach the caller unchanged here.
            throw e;
        } catch (Exception e) {
            // Any other checked exception is not declared by the interface for this method, so it
            // is wrapped to satisfy the throws clause while keeping the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * page is an int, so it travels boxed on the reflective path and as a raw int via writeInt on
     * the fallback path.
     */
    public boolean canExportDHTMLResult(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // new Integer boxes page because invoke takes Object[]; the Method's int parameter
                // type tells the receiving side to unbox it.
                Object $result = ref.invoke(this, $method_canExportDHTMLResult_1, new Object[]{
                        new Integer(page)},
                        -2847935390764118979L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 1 selects operations[1], the int overload; using 0 here would run the
                // no-argument version and leave page unread on the stream.
                RemoteCall call = ref.newCall(this, operations, 1, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // Arguments must be written in the order the signature declares them, since
                    // the receiving side reads them back in that order; here there is only page.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    // Raised before ref.invoke(call) is reached, so a marshalling failure means
                    // the remote method is not run.
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Read only after ref.invoke(call) has completed the exchange; the reply holds
                    // just the boolean.
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The remaining cached methods, indices 2 to 37, sit after the static block that assigns them,
     * which Java allows; they carry no initializer, and that matters because static initializers
     * run in source order, so an explicit one here would overwrite the values set above.
     */
    private static Method $method_getAllDataSource_2;

    private static Method $method_getAllDataSource_3;

    private static Method $method_getAvailableGroupFields_4;

    private static Method $method_getAvailableLanguages_5;

    private static Method $method_getAvailableLanguages_6;

    private static Method $method_getBooleanColumns_7;

    private static Method $method_getCurrentReportSheet_8;

    private static Method $method_getCurrentReportSheet_9;

    private static Method $method_getDefaultStyleGroupName_10;

    private static Method $method_getDefaultStyleGroupName_11;

    private static Method $method_getOrderOfParams_12;

    private static Method $method_getOrderOfParams_13;

    private static Method $method_getParamEngineId_14;

    private static Method $method_getParamEngineId_15;

    private static Method $method_getParamInfos_16;

    private static Method $method_getParamInfos_17;

    private static Method $method_getParamInfosByParam_18;

    private static Method $method_getParamInfosByParam_19;

    private static Method $method_getParamInfosByValue_20;

    private static Method $method_getParamInfosByValue_21;

    private static Method $method_getParamInfosByValue_22;

    private static Method $method_getReportFontFiles_23;

    private static Method $method_getReportImageFiles_24;

    private static Method $method_getReportSheetInfos_25;

    private static Method $method_getReportSheetInfos_26;

    private static Method $method_getReportSubreports_27;

    private static Method $method_getSheetParamNames_28;

    private static Method $method_getStyleGroupInfos_29;

    private static Method $method_getStyleGroupInfos_30;

    private static Method $method_hasPageSecurity_31;

    private static Method $method_hasPageSecurity_32;

    private static Method $method_hasReportParam_33;

    private static Method $method_hasReportParam_34;

    private static Method $method_isPortletPreferred_35;

    private static Method $method_removeParamEngineById_36;

    private static Method $method_validateParameter_37;

    /**
     * String[] is an object on the wire, so unlike the boolean methods this reply goes through
     * readObject and a cast.
     */
    public String[] getAllDataSource()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // A null reply passes the cast and is returned as null.
                Object $result = ref.invoke(this, $method_getAllDataSource_2, null, 3044124507845176052L);
                return (String[]) $result;
            } else {
                // Opnum 2 selects operations[2], "java.lang.String getAllDataSource()[]", where
                // the trailing brackets mark the array return type.
                RemoteCall call = ref.newCall(this, operations, 2, 4775650585384773407L);
                ref.invoke(call);
                String[] $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_1 = in.readObject();
                    // readObject yields Object; the cast restores the declared type and throws
                    // ClassCastException, passed on unchanged, if the reply is of another type.
                    $result = (String[]) $result_1;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    // ClassNotFoundException arises when the reply names a class the client cannot
                    // load; it is folded into UnmarshalException just like an I/O failure.
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same reply handling as the no-argument form, plus one int written ahead of the call.
     */
    public String[] getAllDataSource(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getAllDataSource_3, new Object[]{
                        new Integer(page)},
                        4274169599246457043L);
                return (String[]) $result;
            } else {
                // Opnum 3 selects operations[3], "java.lang.String getAllDataSource(int)[]"; a
                // parameterless overload and its int overload always sit on adjacent indices in
                // this file.
                RemoteCall call = ref.newCall(this, operations, 3, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // Written with writeInt to match the primitive int in the operation text, not
                    // as a boxed Integer object.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                String[] $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_2 = in.readObject();
                    $result = (String[]) $result_2;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is whatever Vector the server builds; its elements are not checked here and reach
     * the caller as deserialized.
     */
    public Vector getAvailableGroupFields()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The cast to Vector is the only type check on the reflective path; element types
                // are left to the caller.
                Object $result = ref.invoke(this, $method_getAvailableGroupFields_4, null, 5909286191704636919L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 4 selects operations[4], "java.util.Vector getAvailableGroupFields()",
                // which has no int overload.
                RemoteCall call = ref.newCall(this, operations, 4, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_3 = in.readObject();
                    $result = ((java.util.Vector) $result_3);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Releasing the call in finally keeps the connection handling correct even
                    // when readObject or the cast fails.
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Parameterless form; its int overload follows with the next operation number.
     */
    public Vector getAvailableLanguages()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getAvailableLanguages_5, null, -4039919037259291845L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 5 selects operations[5], "java.util.Vector getAvailableLanguages()".
                RemoteCall call = ref.newCall(this, operations, 5, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_4 = in.readObject();
                    $result = ((java.util.Vector) $result_4);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Differs from the method above only by sending page; both expect a Vector back.
     */
    public Vector getAvailableLanguages(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getAvailableLanguages_6, new Object[]{
                        new Integer(page)},
                        -6711105548768608191L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 6 selects operations[6], the int overload of getAvailableLanguages.
                RemoteCall call = ref.newCall(this, operations, 6, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // The single argument is written before ref.invoke(call), which sends it
                    // together with the call header.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_5 = in.readObject();
                    $result = ((java.util.Vector) $result_5);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Reply is a Vector read with readObject; there is no int overload.
     */
    public Vector getBooleanColumns()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getBooleanColumns_7, null, -96178420794936328L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 7 selects operations[7], "java.util.Vector getBooleanColumns()".
                RemoteCall call = ref.newCall(this, operations, 7, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_6 = in.readObject();
                    $result = ((java.util.Vector) $result_6);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declared to return RemoteReportSheetInfo; if the server hands back an exported remote
     * object, what arrives is a stub for it, and calls on that go back over the network.
     */
    public RemoteReportSheetInfo getCurrentReportSheet()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getCurrentReportSheet_8, null, -7420552031754617760L);
                return (jet.server.api.rmi.RemoteReportSheetInfo) $result;
            } else {
                // Opnum 8 selects operations[8], "jet.server.api.rmi.RemoteReportSheetInfo
                // getCurrentReportSheet()".
                RemoteCall call = ref.newCall(this, operations, 8, 4775650585384773407L);
                ref.invoke(call);
                jet.server.api.rmi.RemoteReportSheetInfo $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_7 = in.readObject();
                    // Cast to the interface type, so any class implementing RemoteReportSheetInfo,
                    // stub or serialized copy, is accepted.
                    $result = ((jet.server.api.rmi.RemoteReportSheetInfo) $result_7);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getCurrentReportSheet with the same reply handling.
     */
    public RemoteReportSheetInfo getCurrentReportSheet(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getCurrentReportSheet_9, new Object[]{
                        new Integer(page)},
                        -7993318377290285549L);
                return (jet.server.api.rmi.RemoteReportSheetInfo) $result;
            } else {
                // Opnum 9 selects operations[9], the int overload.
                RemoteCall call = ref.newCall(this, operations, 9, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // page is the only argument and is written as a primitive int.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                jet.server.api.rmi.RemoteReportSheetInfo $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_8 = in.readObject();
                    $result = ((jet.server.api.rmi.RemoteReportSheetInfo) $result_8);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is a String read as an object; a null reply comes back as null.
     */
    public String getDefaultStyleGroupName()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getDefaultStyleGroupName_10, null, -605763765259109339L);
                return (java.lang.String) $result;
            } else {
                // Opnum 10 selects operations[10], "java.lang.String getDefaultStyleGroupName()".
                RemoteCall call = ref.newCall(this, operations, 10, 4775650585384773407L);
                ref.invoke(call);
                java.lang.String $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_9 = in.readObject();
                    $result = ((java.lang.String) $result_9);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload; the reply is again a String.
     */
    public String getDefaultStyleGroupName(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getDefaultStyleGroupName_11, new Object[]{
                        new Integer(page)},
                        9098937357266378416L);
                return (
                        (java.lang.String) $result);
            } else {
                // Opnum 11 selects operations[11], the int overload.
                RemoteCall call = ref.newCall(this, operations, 11, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.lang.String $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_10 = in.readObject();
                    $result = ((java.lang.String) $result_10);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Reply is a Vector; as with every object reply here, its contents are returned exactly as
     * deserialized.
     */
    public Vector getOrderOfParams()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getOrderOfParams_12, null, 4863202086162539324L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 12 selects operations[12], "java.util.Vector getOrderOfParams()".
                RemoteCall call = ref.newCall(this, operations, 12, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_11 = in.readObject();
                    $result = ((java.util.Vector) $result_11);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getOrderOfParams.
     */
    public Vector getOrderOfParams(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getOrderOfParams_13, new Object[]{
                        new Integer(page)},
                        -746674391624805815L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 13 selects operations[13], the int overload.
                RemoteCall call = ref.newCall(this, operations, 13, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_12 = in.readObject();
                    $result = ((java.util.Vector) $result_12);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a String read with readObject; null passes through unchanged.
     */
    public String getParamEngineId()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getParamEngineId_14, null, -3317890324925856513L);
                return (java.lang.String) $result;
            } else {
                // Opnum 14 selects operations[14], "java.lang.String getParamEngineId()".
                RemoteCall call = ref.newCall(this, operations, 14, 4775650585384773407L);
                ref.invoke(call);
                java.lang.String $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_13 = in.readObject();
                    $result = ((java.lang.String) $result_13);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getParamEngineId.
     */
    public String getParamEngineId(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getParamEngineId_15, new Object[]{
                        new Integer(page)},
                        -5865540910386762592L);
                return (
                        (java.lang.String) $result);
            } else {
                // Opnum 15 selects operations[15], the int overload.
                RemoteCall call = ref.newCall(this, operations, 15, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.lang.String $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_14 = in.readObject();
                    $result = ((java.lang.String) $result_14);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Reply is a Vector with no element check.
     */
    public Vector getParamInfos()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getParamInfos_16, null, -1105302963527886060L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 16 selects operations[16], "java.util.Vector getParamInfos()".
                RemoteCall call = ref.newCall(this, operations, 16, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_15 = in.readObject();
                    $result = ((java.util.Vector) $result_15);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getParamInfos.
     */
    public Vector getParamInfos(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getParamInfos_17, new Object[]{
                        new Integer(page)},
                        -6753562098934652733L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 17 selects operations[17], the int overload.
                RemoteCall call = ref.newCall(this, operations, 17, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_16 = in.readObject();
                    $result = ((java.util.Vector) $result_16);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Three String arguments, sent in declared order on both paths.
     */
    public Vector getParamInfosByParam(String paramName, String paramType,
                                       String param)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The argument array keeps declared order, paramName, paramType, param; the
                // receiving side binds by position, so swapping two entries would silently swap
                // the values.
                Object $result = ref.invoke(this, $method_getParamInfosByParam_18, new Object[]{
                        paramName,
                        paramType,
                        param},
                        6788998181347412855L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 18 selects operations[18], the three-String overload of
                // getParamInfosByParam.
                RemoteCall call = ref.newCall(this, operations, 18, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // Strings are objects on the wire, so they go out with writeObject; a null
                    // String is written as a null reference.
                    out.writeObject(paramName);
                    out.writeObject(paramType);
                    out.writeObject(param);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_17 = in.readObject();
                    $result = ((java.util.Vector) $result_17);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Four-argument overload whose second parameter is lableName rather than paramType; the wire
     * carries only positions, so the meaning of each slot is decided by the server's signature.
     */
    public Vector getParamInfosByParam(String paramName, String lableName,
                                       String paramType, int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result =
                        ref.invoke(this, $method_getParamInfosByParam_19,
                                new Object[]{paramName,
                                        lableName,
                                        paramType,
                                        new Integer(page)}, -4087943415183103745L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 19 selects operations[19], "(java.lang.String, java.lang.String,
                // java.lang.String, int)".
                RemoteCall call = ref.newCall(this, operations, 19, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(paramName);
                    out.writeObject(lableName);
                    out.writeObject(paramType);
                    // The int comes last, after the three objects, matching its place in the
                    // operation text.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_18 = in.readObject();
                    $result = ((java.util.Vector) $result_18);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Three-String form; compared with getParamInfosByParam it sends paramValue in the second
     * slot.
     */
    public Vector getParamInfosByValue(String paramName, String paramValue,
                                       String paramType)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getParamInfosByValue_20, new Object[]{
                        paramName,
                        paramValue,
                        paramType},
                        5988167544995198372L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 20 selects operations[20], the three-String overload of
                // getParamInfosByValue.
                RemoteCall call = ref.newCall(this, operations, 20, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(paramName);
                    out.writeObject(paramValue);
                    out.writeObject(paramType);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_19 = in.readObject();
                    $result = ((java.util.Vector) $result_19);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Adds page after the three Strings; otherwise identical to the overload above.
     */
    public Vector getParamInfosByValue(String paramName, String paramValue,
                                       String paramType, int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result =
                        ref.invoke(this, $method_getParamInfosByValue_21,
                                new Object[]{paramName,
                                        paramValue,
                                        paramType,
                                        new Integer(page)}, -5554769742474717074L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 21 selects operations[21], the (String, String, String, int) overload.
                RemoteCall call = ref.newCall(this, operations, 21, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(paramName);
                    out.writeObject(paramValue);
                    out.writeObject(paramType);
                    // writeInt for the trailing int, after the three writeObject calls.
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_20 = in.readObject();
                    $result = ((java.util.Vector) $result_20);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same arity as the overload above but with String[] in the second slot; overload resolution
     * at compile time picks which one a caller reaches, and each has its own Method, hash and
     * opnum.
     */
    public Vector getParamInfosByValue(String paramName, String[] paramValue,
                                       String paramType, int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The array travels as one object inside the argument array, not spread out as
                // separate values.
                Object $result =
                        ref.invoke(this, $method_getParamInfosByValue_22,
                                new Object[]{paramName,
                                        paramValue,
                                        paramType,
                                        new Integer(page)}, -2429816968978268146L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 22 selects operations[22], "(java.lang.String, java.lang.String[],
                // java.lang.String, int)".
                RemoteCall call = ref.newCall(this, operations, 22, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(paramName);
                    // An array is serialized as one object, so writeObject handles String[] the
                    // same way it handles a String; a null array is written as null.
                    out.writeObject(paramValue);
                    out.writeObject(paramType);
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_21 = in.readObject();
                    $result = ((java.util.Vector) $result_21);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No arguments; the reply is a Vector.
     */
    public Vector getReportFontFiles()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getReportFontFiles_23, null, 3575474229990765164L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 23 selects operations[23], "java.util.Vector getReportFontFiles()".
                RemoteCall call = ref.newCall(this, operations, 23, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_22 = in.readObject();
                    $result = ((java.util.Vector) $result_22);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No arguments; the reply is a Vector.
     */
    public Vector getReportImageFiles()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getReportImageFiles_24, null, -6422527202940223472L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 24 selects operations[24], "java.util.Vector getReportImageFiles()".
                RemoteCall call = ref.newCall(this, operations, 24, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_23 = in.readObject();
                    $result = ((java.util.Vector) $result_23);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Parameterless form of getReportSheetInfos; its int overload follows.
     */
    public Vector getReportSheetInfos()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getReportSheetInfos_25, null, 3263829209775948072L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 25 selects operations[25], "java.util.Vector getReportSheetInfos()".
                RemoteCall call = ref.newCall(this, operations, 25, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_24 = in.readObject();
                    $result = ((java.util.Vector) $result_24);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getReportSheetInfos.
     */
    public Vector getReportSheetInfos(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getReportSheetInfos_26, new Object[]{
                        new Integer(page)},
                        8888941384774300633L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 26 selects operations[26], the int overload.
                RemoteCall call = ref.newCall(this, operations, 26, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_25 = in.readObject();
                    $result = ((java.util.Vector) $result_25);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No arguments and no overload; the reply is a Vector.
     */
    public Vector getReportSubreports()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getReportSubreports_27, null, 7763528393731340312L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 27 selects operations[27], "java.util.Vector getReportSubreports()".
                RemoteCall call = ref.newCall(this, operations, 27, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_26 = in.readObject();
                    $result = ((java.util.Vector) $result_26);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The only method here whose reply is a Map, and it exists only in the int form.
     */
    public Map getSheetParamNames(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getSheetParamNames_28, new Object[]{
                        new Integer(page)},
                        9044454720623172760L);
                // Cast to the Map interface, so any serialized Map implementation the server sends
                // is accepted.
                return (java.util.Map) $result;
            } else {
                // Opnum 28 selects operations[28], "java.util.Map getSheetParamNames(int)".
                RemoteCall call = ref.newCall(this, operations, 28, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Map $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_27 = in.readObject();
                    $result = ((java.util.Map) $result_27);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Parameterless form; the reply is a Vector.
     */
    public Vector getStyleGroupInfos()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getStyleGroupInfos_29, null, -7501922611094995112L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 29 selects operations[29], "java.util.Vector getStyleGroupInfos()".
                RemoteCall call = ref.newCall(this, operations, 29, 4775650585384773407L);
                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_28 = in.readObject();
                    $result = ((java.util.Vector) $result_28);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of getStyleGroupInfos.
     */
    public Vector getStyleGroupInfos(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getStyleGroupInfos_30, new Object[]{
                        new Integer(page)},
                        5209375522600753193L);
                return (java.util.Vector) $result;
            } else {
                // Opnum 30 selects operations[30], the int overload.
                RemoteCall call = ref.newCall(this, operations, 30, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.util.Vector $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_29 = in.readObject();
                    $result = ((java.util.Vector) $result_29);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Boolean reply, handled like canExportDHTMLResult: unboxed on the reflective path,
     * readBoolean on the fallback path.
     */
    public boolean hasPageSecurity()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_hasPageSecurity_31, null, 3218217760699786513L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 31 selects operations[31], "boolean hasPageSecurity()".
                RemoteCall call = ref.newCall(this, operations, 31, 4775650585384773407L);
                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Only IOException can arise from readBoolean, so there is no
                    // ClassNotFoundException clause.
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload with a boolean reply.
     */
    public boolean hasPageSecurity(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_hasPageSecurity_32, new Object[]{
                        new Integer(page)},
                        -5616210346626943505L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 32 selects operations[32], the int overload of hasPageSecurity.
                RemoteCall call = ref.newCall(this, operations, 32, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Boolean reply with no arguments.
     */
    public boolean hasReportParam()
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_hasReportParam_33, null, -945012614958995496L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 33 selects operations[33], "boolean hasReportParam()".
                RemoteCall call = ref.newCall(this, operations, 33, 4775650585384773407L);
                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Int overload of hasReportParam.
     */
    public boolean hasReportParam(int page)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_hasReportParam_34, new Object[]{
                        new Integer(page)},
                        7957508347095418002L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 34 selects operations[34], the int overload.
                RemoteCall call = ref.newCall(this, operations, 34, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The only method here that declares RptServerException besides RemoteException, so its
     * exception sorting has an extra clause.
     */
    public boolean isPortletPreferred()
            throws RemoteException, RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isPortletPreferred_35, null, 790064566948659469L);
                return (
                        (Boolean) $result).booleanValue();
            } else {
                // Opnum 35 selects operations[35], "boolean isPortletPreferred()", which has no
                // int overload.
                RemoteCall call = ref.newCall(this, operations, 35, 4775650585384773407L);
                ref.invoke(call);
                boolean $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void remote method: nothing is read back, so only failures signal anything to the caller.
     */
    public void removeParamEngineById(String id)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // The Object returned by invoke is discarded because the interface method returns
                // nothing.
                ref.invoke(this, $method_removeParamEngineById_36, new Object[]{
                        id}, 8731134943361996332L);
            } else {
                // Opnum 36 selects operations[36], "void removeParamEngineById(java.lang.String)".
                RemoteCall call = ref.newCall(this, operations, 36, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(id);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                // With no reply to read, done follows invoke directly instead of sitting in a
                // finally block around a read.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an int and a Properties and expects a String back.
     */
    public String validateParameter(int page, Properties prop)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                // Boxes page first and places prop second, matching both the Method lookup and
                // operations[37].
                Object $result = ref.invoke(this, $method_validateParameter_37, new Object[]{
                        new Integer(page),
                        prop},
                        -1235816252353424686L);
                return (java.lang.String) $result;
            } else {
                // Opnum 37 selects operations[37], "java.lang.String validateParameter(int,
                // java.util.Properties)", the last index.
                RemoteCall call = ref.newCall(this, operations, 37, 4775650585384773407L);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(page);
                    // Properties is Serializable, so the whole table is written as one object
                    // after the int.
                    out.writeObject(prop);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                ref.invoke(call);
                java.lang.String $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object $result_30 = in.readObject();
                    // A null reply passes the cast and is returned as null.
                    $result = ((java.lang.String) $result_30);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }

                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
