/*
 * Client-side proxy for a remote mail-settings interface: each of its nineteen getters and setters
 * sends the call through the inherited RemoteRef to the server object, then returns one value or
 * sends one argument. A static initializer checks once whether the RMI runtime offers the
 * four-argument RemoteRef.invoke. If it does, it looks up a reflective Method for every interface
 * method, and each call passes that Method, its boxed arguments and a fixed method hash. Otherwise
 * each call uses the older protocol: it opens a RemoteCall by its index into the operations table
 * plus the interface hash, writes arguments or reads the result by hand, and releases the call
 * with done. Both paths rethrow runtime and remote exceptions unchanged and wrap any other checked
 * exception in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteStub;

import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;

/**
 * Stub for RemoteConfigurationMail.
 */
public final class JRRemoteConfigurationMail_Stub extends RemoteStub implements RemoteConfigurationMail, Remote {

    /**
     * Operation descriptors for the older call protocol. A method's position here is the operation
     * number it passes to newCall, so getAuthentication is 0 and setSplitBy is 18. Inserting or
     * reordering entries shifts the number each method below should send, so the array and the
     * literal indexes in those calls must change together.
     */
    private static final Operation[] operations = { new Operation("boolean getAuthentication()"), new Operation("int getDefaultMailFormat()"),
                                                   new Operation("boolean getEnableCompress()"), new Operation("java.lang.String getMailBox()"),
                                                   new Operation("java.util.Vector getMailFormats()"), new Operation("int getMailPort()"),
                                                   new Operation("java.lang.String getMailServer()"), new Operation("int getMaxMailPage()"),
                                                   new Operation("int getMaxMailSize()"), new Operation("int getSplitBy()"),
                                                   new Operation("void setAuthentication(boolean)"), new Operation("void setEnableCompress(boolean)"),
                                                   new Operation("void setMailBox(java.lang.String)"), new Operation("void setMailFormat(int)"),
                                                   new Operation("void setMailPort(int)"), new Operation("void setMailServer(java.lang.String)"),
                                                   new Operation("void setMaxMailPage(int)"), new Operation("void setMaxMailSize(int)"),
                                                   new Operation("void setSplitBy(int)") };

    /**
     * Hash of the whole remote interface, passed to newCall together with the operation number on
     * every older-protocol call; the newer path does not use it, since each method there carries
     * its own hash.
     */
    private static final long interfaceHash = -7550962036339830651L;
    /**
     * Serialization version of this stub class, used when the stub itself is written or read as a
     * serialized object.
     */
    private static final long serialVersionUID = 2;
    /**
     * Set once by the static initializer. It is true only when RemoteRef has the four-argument
     * invoke and every Method lookup below succeeded, and false when any of those steps threw
     * NoSuchMethodException. Every method branches on it.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the interface's getters, passed to the newer invoke. They are
     * assigned only after the invoke probe passes and are read only when useNewInvoke is true.
     */
    private static java.lang.reflect.Method $method_getAuthentication_0;
    private static java.lang.reflect.Method $method_getDefaultMailFormat_1;
    private static java.lang.reflect.Method $method_getEnableCompress_2;
    private static java.lang.reflect.Method $method_getMailBox_3;
    private static java.lang.reflect.Method $method_getMailFormats_4;
    private static java.lang.reflect.Method $method_getMailPort_5;
    private static java.lang.reflect.Method $method_getMailServer_6;
    private static java.lang.reflect.Method $method_getMaxMailPage_7;
    private static java.lang.reflect.Method $method_getMaxMailSize_8;
    private static java.lang.reflect.Method $method_getSplitBy_9;

    /**
     * Setter handles, looked up with their exact parameter types (boolean, int or String), because
     * getMethod matches on the full signature.
     */
    private static java.lang.reflect.Method $method_setAuthentication_10;
    private static java.lang.reflect.Method $method_setEnableCompress_11;
    private static java.lang.reflect.Method $method_setMailBox_12;
    private static java.lang.reflect.Method $method_setMailFormat_13;
    private static java.lang.reflect.Method $method_setMailPort_14;
    private static java.lang.reflect.Method $method_setMailServer_15;
    private static java.lang.reflect.Method $method_setMaxMailPage_16;
    private static java.lang.reflect.Method $method_setMaxMailSize_17;
    private static java.lang.reflect.Method $method_setSplitBy_18;

    /**
     * Lazily cached Class objects. Each is loaded through loadClass the first time an expression
     * below finds it null, and reused afterwards, as stringClass is for the second String
     * parameter lookup.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteConfigurationMailClass;
    static Class stringClass;

    static {
        // Only NoSuchMethodException is caught here. A class that cannot be found surfaces from
        // loadClass as NoClassDefFoundError, which aborts initialization of this stub class.
        try {
            // the four-argument RemoteRef.invoke only exists on newer RMI runtimes
            Class refClass = remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));
            // The probe looks up invoke(Remote, Method, Object[], long) and discards the result;
            // reaching the next line means the runtime supports that form.
            refClass.getMethod(
                    "invoke",
                    new Class[] { remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")),
                                 methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")),
                                 objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), long.class });
            // The flag is set before the interface lookups, so a NoSuchMethodException from any of
            // them still reaches the catch below and turns it back off.
            useNewInvoke = true;
            // Class object of the remote interface this stub implements; every reflective Method
            // below is taken from it.
            Class mailInterfaceClass = remoteConfigurationMailClass != null ? remoteConfigurationMailClass : (remoteConfigurationMailClass = loadClass("jet.server.api.rmi.admin.cfg.RemoteConfigurationMail"));
            // No-argument getters are looked up with an empty parameter array.
            $method_getAuthentication_0 = mailInterfaceClass.getMethod("getAuthentication",
                    new Class[] {});
            $method_getDefaultMailFormat_1 = mailInterfaceClass.getMethod("getDefaultMailFormat",
                    new Class[] {});
            $method_getEnableCompress_2 = mailInterfaceClass.getMethod("getEnableCompress",
                    new Class[] {});
            $method_getMailBox_3 = mailInterfaceClass.getMethod("getMailBox", new Class[] {});
            $method_getMailFormats_4 = mailInterfaceClass.getMethod("getMailFormats",
                    new Class[] {});
            $method_getMailPort_5 = mailInterfaceClass.getMethod("getMailPort", new Class[] {});
            $method_getMailServer_6 = mailInterfaceClass.getMethod("getMailServer",
                    new Class[] {});
            $method_getMaxMailPage_7 = mailInterfaceClass.getMethod("getMaxMailPage",
                    new Class[] {});
            $method_getMaxMailSize_8 = mailInterfaceClass.getMethod("getMaxMailSize",
                    new Class[] {});
            $method_getSplitBy_9 = mailInterfaceClass.getMethod("getSplitBy", new Class[] {});
            $method_setAuthentication_10 = mailInterfaceClass.getMethod("setAuthentication",
                    new Class[] { boolean.class });
            $method_setEnableCompress_11 = mailInterfaceClass.getMethod("setEnableCompress",
                    new Class[] { boolean.class });
            // The String parameter type is loaded here and cached in stringClass; the
            // setMailServer lookup reuses it.
            $method_setMailBox_12 = mailInterfaceClass.getMethod("setMailBox",
                    new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
            $method_setMailFormat_13 = mailInterfaceClass.getMethod("setMailFormat",
                    new Class[] { int.class });
            $method_setMailPort_14 = mailInterfaceClass.getMethod("setMailPort",
                    new Class[] { int.class });
            $method_setMailServer_15 = mailInterfaceClass.getMethod("setMailServer",
                    new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
            $method_setMaxMailPage_16 = mailInterfaceClass.getMethod("setMaxMailPage",
                    new Class[] { int.class });
            $method_setMaxMailSize_17 = mailInterfaceClass.getMethod("setMaxMailSize",
                    new Class[] { int.class });
            $method_setSplitBy_18 = mailInterfaceClass.getMethod("setSplitBy",
                    new Class[] { int.class });
        } catch (NoSuchMethodException e) {
            // On an older runtime, calls fall back to newCall with the operations table and
            // interfaceHash, and any Method fields already assigned are left unused.
            useNewInvoke = false;
        }
    }

    /**
     * Creates the stub without a remote reference; ref must be set before any call, as
     * RemoteObject does when a stub is deserialized.
     */
    public JRRemoteConfigurationMail_Stub() {
        super();
    }

    /**
     * Binds the stub to the server object described by ref; every method below sends its call
     * through this reference.
     */
    public JRRemoteConfigurationMail_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    /**
     * Loads a class by name with Class.forName and turns ClassNotFoundException into
     * NoClassDefFoundError, an Error that the static initializer's catch does not intercept.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the remote authentication flag. On the newer path invoke returns the boolean boxed
     * as a Boolean, which is unboxed here; on the older path the value is read as a raw boolean
     * from the call's input stream.
     */
    public boolean getAuthentication() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The arguments array is null because the method takes none; the long is this
                // method's fixed hash, passed as the operation identifier.
                Object obj = ref.invoke(this, $method_getAuthentication_0, null, -67128045829485818L);
                // The cast expects the reply to be a Boolean; unboxing yields the primitive
                // result.
                return ((Boolean) obj).booleanValue();
            } else {
                // Operation 0 selects the first entry in operations, "boolean
                // getAuthentication()".
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                // invoke sends the call and waits for the reply, so the result stream is opened
                // only after it returns.
                ref.invoke(call);
                boolean flag;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    flag = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    // done runs in finally, so the call is released whether reading succeeds or
                    // throws UnmarshalException.
                    ref.done(call);
                }
                // The value is returned only after done has run in the finally block.
                return flag;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception from invoke, which the interface method does not
            // declare, is wrapped so the caller receives a RemoteException subtype instead.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same two-path shape as getAuthentication, but with an int result: a boxed Integer on the
     * newer path and readInt on the older one.
     */
    public int getDefaultMailFormat() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getDefaultMailFormat_1, null, 6297826029056976689L);
                return ((Integer) obj).intValue();
            } else {
                // Operation 1 corresponds to "int getDefaultMailFormat()" in operations.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(call);
                int i;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    i = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return i;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote compression flag; it mirrors getAuthentication, using operation 2 and its
     * own method hash.
     */
    public boolean getEnableCompress() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getEnableCompress_2, null, -4790821742151813252L);
                return ((Boolean) obj).booleanValue();
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                ref.invoke(call);
                boolean flag;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    flag = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return flag;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote mailbox string. Unlike the primitive getters, the older path reads a
     * whole object, so ClassNotFoundException must also be handled, and it becomes an
     * UnmarshalException.
     */
    public String getMailBox() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMailBox_3, null, -1874844903426497781L);
                // The newer invoke already returns the deserialized object, so only a cast is
                // needed.
                return (java.lang.String) obj;
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                ref.invoke(call);
                String s;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // If the server sends another type, the cast throws ClassCastException, a
                    // runtime exception that the outer handler rethrows unchanged.
                    s = (java.lang.String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return s;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the list of mail formats as a raw Vector read as one serialized object; the stub
     * does not check the element types.
     */
    public java.util.Vector getMailFormats() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMailFormats_4, null, -5939185208303796186L);
                return (java.util.Vector) obj;
            } else {
                // Operation 4 is "java.util.Vector getMailFormats()".
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                ref.invoke(call);
                java.util.Vector vector;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Like the String getters, this reads an object, so both IOException and
                    // ClassNotFoundException map to UnmarshalException.
                    vector = (java.util.Vector) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return vector;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote mail port as an int through operation 5: unboxed from Integer on the
     * newer path, read with readInt on the older one.
     */
    public int getMailPort() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMailPort_5, null, 1847465791639838543L);
                return ((Integer) obj).intValue();
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                ref.invoke(call);
                int i;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    i = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return i;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote mail server name the same way getMailBox does, but through operation 6
     * and its own hash.
     */
    public String getMailServer() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMailServer_6, null, -2987410084781024145L);
                return (java.lang.String) obj;
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                ref.invoke(call);
                String s;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    s = (java.lang.String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return s;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote max mail page value as an int, using operation 7 on the older path.
     */
    public int getMaxMailPage() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMaxMailPage_7, null, -2782374287619346627L);
                return ((Integer) obj).intValue();
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                ref.invoke(call);
                int i;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    i = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return i;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote max mail size value as an int, using operation 8 on the older path.
     */
    public int getMaxMailSize() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getMaxMailSize_8, null, 676993642310039907L);
                return ((Integer) obj).intValue();
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                ref.invoke(call);
                int i;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    i = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return i;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote split-by value through operation 9, the last getter in the operations
     * table; the setters start at index 10.
     */
    public int getSplitBy() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object obj = ref.invoke(this, $method_getSplitBy_9, null, -8266234875530097246L);
                return ((Integer) obj).intValue();
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                ref.invoke(call);
                int i;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    i = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return i;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a new authentication flag. The newer path boxes the boolean into a one-element
     * argument array. The older path writes the flag to the call's output stream before invoke,
     * because invoke is what transmits the call.
     */
    public void setAuthentication(boolean flag) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Boolean.valueOf supplies the boxed argument from its two shared instances
                // instead of allocating one.
                Object aobj[] = { Boolean.valueOf(flag) };
                ref.invoke(this, $method_setAuthentication_10, aobj, -4120133471554821123L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeBoolean(flag);
                } catch (java.io.IOException e) {
                    // A failure while writing the argument is reported as MarshalException, which
                    // is distinct from the UnmarshalException used when reading results.
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                // No result is read for a void method; done releases the call after the server has
                // replied.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the compression flag through operation 11, using the same boxing and stream steps as
     * setAuthentication.
     */
    public void setEnableCompress(boolean flag) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { Boolean.valueOf(flag) };
                ref.invoke(this, $method_setEnableCompress_11, aobj, -1540622890271929417L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeBoolean(flag);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a new mailbox string. On the older path it goes out with writeObject through operation
     * 12, since a String is an object rather than a primitive.
     */
    public void setMailBox(String s) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { s };
                ref.invoke(this, $method_setMailBox_12, aobj, -7818553556397219398L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a mail format number through operation 13, "void setMailFormat(int)".
     */
    public void setMailFormat(int i) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // new Integer boxes the int because the reflective invoke takes its arguments as
                // Objects.
                Object aobj[] = { new Integer(i) };
                ref.invoke(this, $method_setMailFormat_13, aobj, -3632833947192793398L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(i);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the mail port through operation 14; the stub passes the value as given, without a
     * range check.
     */
    public void setMailPort(int i) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { new Integer(i) };
                ref.invoke(this, $method_setMailPort_14, aobj, -5675879839919461553L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(i);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the mail server name as an object through operation 15, in the same way as setMailBox.
     */
    public void setMailServer(String s) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { s };
                ref.invoke(this, $method_setMailServer_15, aobj, 6343212006866669707L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject(s);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the max mail page value as an int through operation 16.
     */
    public void setMaxMailPage(int i) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { new Integer(i) };
                ref.invoke(this, $method_setMaxMailPage_16, aobj, 7343090219555407240L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(i);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the max mail size value as an int through operation 17.
     */
    public void setMaxMailSize(int i) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { new Integer(i) };
                ref.invoke(this, $method_setMaxMailSize_17, aobj, -8348405745663006655L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(i);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the split-by value through operation 18, the last entry in operations; on the newer
     * path it uses the handle $method_setSplitBy_18.
     */
    public void setSplitBy(int i) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object aobj[] = { new Integer(i) };
                ref.invoke(this, $method_setSplitBy_18, aobj, 8698385706131225912L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeInt(i);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

}
