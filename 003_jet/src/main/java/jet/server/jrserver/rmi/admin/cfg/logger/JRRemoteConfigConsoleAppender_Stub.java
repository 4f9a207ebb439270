/*
 * Client-side proxy that forwards each call on a remote console-appender configuration object over
 * Java RMI through the inherited RemoteRef. The static initializer picks one of two dispatch paths
 * for the whole class. If RemoteRef has the invoke(Remote, Method, Object[], long) form, each
 * method passes its cached Method and a per-method long. Otherwise each method opens a RemoteCall
 * by index into the operations table, writes arguments or reads the result on the call's streams,
 * and ends the call with done. Every method passes RuntimeException and RemoteException through
 * unchanged and wraps any other checked exception in UnexpectedException.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.io.IOException;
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

import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;

/**
 * Implements both interfaces so that a caller holding either type can use the stub; getName,
 * getThreshold, isSelected, setSelected and setThreshold are looked up on RemoteConfigAppender,
 * and the rest on RemoteConfigConsoleAppender.
 */
public final class JRRemoteConfigConsoleAppender_Stub extends RemoteStub implements RemoteConfigConsoleAppender, RemoteConfigAppender, Remote {
    /**
     * Operation signatures for the legacy path. Each method passes its own fixed index into this
     * array to newCall, from getLayout at 0 to setThreshold at 10, so the entries must keep this
     * order.
     */
    private static final Operation[] operations = { new Operation("java.lang.String getLayout()"), new Operation("java.lang.String getName()"), new Operation("java.lang.String getPatternConversion()"), new Operation("java.lang.String getTarget()"), new Operation("java.lang.String getThreshold()"), new Operation("boolean isSelected()"), new Operation("void setLayout(java.lang.String)"), new Operation("void setPatternConversion(java.lang.String)"), new Operation("void setSelected(boolean)"), new Operation("void setTarget(java.lang.String)"), new Operation("void setThreshold(java.lang.String)") };
    /**
     * The legacy newCall calls pass this same value as a literal, so a change here must be made
     * there too.
     */
    private static final long interfaceHash = 8615491930945799217L;
    private static final long serialVersionUID = 2L;
    /**
     * Written only by the static initializer: true once the four-argument invoke and all eleven
     * Method lookups succeed, and false when any of those lookups throws NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles passed to the method-based invoke; on the legacy path they are never
     * read, and lookups after a failed one stay null.
     */
    private static Method $method_getLayout_0;
    private static Method $method_getName_1;
    private static Method $method_getPatternConversion_2;
    private static Method $method_getTarget_3;
    private static Method $method_getThreshold_4;
    private static Method $method_isSelected_5;
    private static Method $method_setLayout_6;
    private static Method $method_setPatternConversion_7;
    private static Method $method_setSelected_8;
    private static Method $method_setTarget_9;
    private static Method $method_setThreshold_10;
    /**
     * Class objects filled by the initializer's null-check-then-assign pattern, so each class name
     * goes through findClass at most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class consoleAppenderClass;
    static Class appenderClass;
    static Class stringClass;

    static {
        try {
            // use the method-based invoke when the RemoteRef provides it, otherwise fall back to operations
            remoteRefClass = remoteRefClass != null ? remoteRefClass : (remoteRefClass = findClass("java.rmi.server.RemoteRef"));
            remoteClass = remoteClass != null ? remoteClass : (remoteClass = findClass("java.rmi.Remote"));
            methodClass = methodClass != null ? methodClass : (methodClass = findClass("java.lang.reflect.Method"));
            objectArrayClass = objectArrayClass != null ? objectArrayClass : (objectArrayClass = findClass("[Ljava.lang.Object;"));
            // Only checks that the four-argument invoke exists; the returned Method is discarded,
            // and a NoSuchMethodException here skips every lookup below.
            remoteRefClass.getMethod("invoke", remoteClass, methodClass, objectArrayClass, Long.TYPE);
            // Set before the interface lookups, but the catch clears it again if any of them
            // fails, so the stub never mixes the two paths.
            useNewInvoke = true;
            $method_getLayout_0 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("getLayout", new Class[0]);
            $method_getName_1 = (appenderClass != null ? appenderClass : (appenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender"))).getMethod("getName", new Class[0]);
            $method_getPatternConversion_2 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("getPatternConversion", new Class[0]);
            $method_getTarget_3 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("getTarget", new Class[0]);
            $method_getThreshold_4 = (appenderClass != null ? appenderClass : (appenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender"))).getMethod("getThreshold", new Class[0]);
            $method_isSelected_5 = (appenderClass != null ? appenderClass : (appenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender"))).getMethod("isSelected", new Class[0]);
            $method_setLayout_6 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("setLayout", new Class[] { stringClass != null ? stringClass : (stringClass = findClass("java.lang.String")) });
            $method_setPatternConversion_7 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("setPatternConversion", new Class[] { stringClass != null ? stringClass : (stringClass = findClass("java.lang.String")) });
            // The boolean parameter is matched with Boolean.TYPE, the primitive class, because
            // Boolean.class would not find setSelected(boolean).
            $method_setSelected_8 = (appenderClass != null ? appenderClass : (appenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender"))).getMethod("setSelected", new Class[] { Boolean.TYPE });
            $method_setTarget_9 = (consoleAppenderClass != null ? consoleAppenderClass : (consoleAppenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender"))).getMethod("setTarget", new Class[] { stringClass != null ? stringClass : (stringClass = findClass("java.lang.String")) });
            $method_setThreshold_10 = (appenderClass != null ? appenderClass : (appenderClass = findClass("jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender"))).getMethod("setThreshold", new Class[] { stringClass != null ? stringClass : (stringClass = findClass("java.lang.String")) });
        } catch (NoSuchMethodException nsme) {
            // From here on the legacy path serves every call; Method fields assigned before the
            // failure keep their values but are not used.
            useNewInvoke = false;
        }
    }

    public JRRemoteConfigConsoleAppender_Stub() {}

    /**
     * ref is the inherited field that every method below dispatches through.
     */
    public JRRemoteConfigConsoleAppender_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError; being an Error, it escapes the
     * initializer's NoSuchMethodException handler, so class initialization fails.
     */
    static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public String getLayout() throws RemoteException {
        try {
            if (useNewInvoke) {
                // invoke returns Object, which is cast to String; the long identifies this method
                // to the remote side and must stay paired with $method_getLayout_0.
                return (String) ref.invoke(this, $method_getLayout_0, null, 7463391249681077083L);
            }
            // Index 0 selects "java.lang.String getLayout()"; with no arguments to write, invoke
            // runs at once and the result is then read from the call's input stream.
            RemoteCall call = ref.newCall(this, operations, 0, 8615491930945799217L);
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                // UnmarshalException is a RemoteException, so the outer handler rethrows it
                // unchanged instead of wrapping it.
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // Runs whether or not reading succeeds, so the call is released after its return
                // value has been consumed or has failed.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Only checked exceptions other than RemoteException reach here, such as those the
            // four-argument invoke may throw under its throws Exception clause; they are wrapped
            // to fit this method's throws clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String getName() throws RemoteException {
        try {
            if (useNewInvoke) {
                // Same flow as getLayout, but this Method was looked up on RemoteConfigAppender.
                return (String) ref.invoke(this, $method_getName_1, null, 6317137956467216454L);
            }
            // Index 1 is "java.lang.String getName()"; the read-then-done order matches getLayout.
            RemoteCall call = ref.newCall(this, operations, 1, 8615491930945799217L);
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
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

    public String getPatternConversion() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) ref.invoke(this, $method_getPatternConversion_2, null, 3131112240974759327L);
            }
            // Index 2 is the third operations entry; reordering that array would send this call to
            // a different method.
            RemoteCall call = ref.newCall(this, operations, 2, 8615491930945799217L);
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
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

    public String getTarget() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The long is paired with $method_getTarget_3 in the same way as the other
                // methods.
                return (String) ref.invoke(this, $method_getTarget_3, null, -3049946491994651673L);
            }
            // Index 3 is "java.lang.String getTarget()".
            RemoteCall call = ref.newCall(this, operations, 3, 8615491930945799217L);
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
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

    public String getThreshold() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) ref.invoke(this, $method_getThreshold_4, null, -8914186796147125062L);
            }
            // Index 4 is "java.lang.String getThreshold()", one of the methods declared on
            // RemoteConfigAppender.
            RemoteCall call = ref.newCall(this, operations, 4, 8615491930945799217L);
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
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

    public boolean isSelected() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The method-based invoke hands back a boxed Boolean, which is unboxed for the
                // primitive return type.
                return (Boolean) ref.invoke(this, $method_isSelected_5, null, 4258462717937186951L);
            }
            RemoteCall call = ref.newCall(this, operations, 5, 8615491930945799217L);
            ref.invoke(call);
            try {
                // A primitive is read with readBoolean rather than readObject, so only IOException
                // can arise and there is no ClassNotFoundException branch.
                return call.getInputStream().readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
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

    public void setLayout(String layout) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Arguments go in an Object array in parameter order; invoke's return value is
                // ignored because the method is void.
                ref.invoke(this, $method_setLayout_6, new Object[] { layout }, -6766805199963977078L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, 8615491930945799217L);
                try {
                    // The argument must be written before invoke, which sends the call; a write
                    // failure becomes MarshalException, a RemoteException that passes through
                    // unchanged.
                    call.getOutputStream().writeObject(layout);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // There is no return value to read, so done follows invoke directly.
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

    public void setPatternConversion(String patternConversion) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setPatternConversion_7, new Object[] { patternConversion }, 997450126421215474L);
            } else {
                // Index 7 is "void setPatternConversion(java.lang.String)"; the write, invoke and
                // done order is the same as in setLayout.
                RemoteCall call = ref.newCall(this, operations, 7, 8615491930945799217L);
                try {
                    call.getOutputStream().writeObject(patternConversion);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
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

    public void setSelected(boolean selected) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The primitive is boxed to one of the two shared Boolean constants so that it
                // fits the Object array.
                ref.invoke(this, $method_setSelected_8, new Object[] { selected ? Boolean.TRUE : Boolean.FALSE }, 971915038201736430L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, 8615491930945799217L);
                try {
                    // writeBoolean writes a primitive, matching the boolean parameter in the "void
                    // setSelected(boolean)" signature at index 8.
                    call.getOutputStream().writeBoolean(selected);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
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

    public void setTarget(String target) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setTarget_9, new Object[] { target }, -6325013420290954324L);
            } else {
                // Index 9 is "void setTarget(java.lang.String)".
                RemoteCall call = ref.newCall(this, operations, 9, 8615491930945799217L);
                try {
                    call.getOutputStream().writeObject(target);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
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

    public void setThreshold(String threshold) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setThreshold_10, new Object[] { threshold }, -2691862342287046224L);
            } else {
                // Index 10 is the last operations entry, "void setThreshold(java.lang.String)".
                RemoteCall call = ref.newCall(this, operations, 10, 8615491930945799217L);
                try {
                    call.getOutputStream().writeObject(threshold);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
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
}
