/*
 * Receives remote calls for a JRMemberMonitor on the server side of Java RMI and turns each one
 * into a direct call on the target object. dispatch first works out which method is meant. When
 * the operation number is negative it uses a per-method hash; otherwise it uses the number as
 * given, after checking the interface hash. It then reads the arguments in parameter order,
 * releases the input stream, invokes the method and writes any result to the success result
 * stream. The static operations table lists the method signatures in the same order as the switch
 * cases, and getOperations hands out a copy of it.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;

public final class JRMemberMonitor_Skel implements Skeleton {
    /**
     * Index i of this array describes the method that case i of dispatch runs: index 0 is
     * broadcastDefaultPreference and index 23 is stopServer. Adding, removing or reordering a
     * method means changing this array, the hash chain in dispatch and the switch together.
     */
    private static final Operation[] operations = new Operation[]{new Operation("void broadcastDefaultPreference()"), new Operation("void deleteOndemandReport(java.lang.String)"), new Operation("int getActiveAndWaiting()[]"), new Operation("jet.cs.ExProperties getCommonProps()"), new Operation("int getConcurrentReports()"), new Operation("jet.server.api.monitor.CurrentMonitorStatistics getCurrentMonitorStatistics()"), new Operation("java.util.Properties getDatabaseInfo(java.lang.String, java.lang.String)"), new Operation("java.lang.String getFileNameFromTemplate(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("jet.server.api.monitor.FinishedReportTable getFinishedReportTable()"), new Operation("java.util.Properties getLdapConfig()"), new Operation("java.util.Properties getMailConfig()"), new Operation("int getMonitorMaxMinuteSaveReport()"), new Operation("int getMonitorMaxNumberSaveReport()"), new Operation("long getMonitorOverTimeRunning()"), new Operation("long getMonitorRefreshInterval()"), new Operation("java.lang.String getPathNameFromTemplate(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("java.lang.String getRemoteRealmsPath()"), new Operation("jet.server.api.monitor.RunningReportTable getRunningReportTable()"), new Operation("java.lang.String getSupportStyleNames()[]"), new Operation("boolean isTaskQueueFull(int)"), new Operation("void removePipelineFilenames(java.lang.String)"), new Operation("long runTestReport(java.util.Properties)"), new Operation("void setLdapConfig(java.util.Hashtable)"), new Operation("void stopServer()")};
    /**
     * Compared with the hash argument when the caller sends a non-negative operation number; the
     * same value is written as a literal in dispatch, so the two must stay equal.
     */
    private static final long interfaceHash = -2962831447886832549L;

    /**
     * Runs one remote call on remote, which must be a JRMemberMonitor or the cast below throws
     * ClassCastException. Exceptions thrown by the monitor methods are not caught here and leave
     * dispatch unchanged. Stream failures are wrapped: argument reading in UnmarshalException,
     * result writing in MarshalException.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
        // a negative operation number means the method is identified by its hash
        if (opnum < 0) {
            // Each branch maps one method hash to its operation number. For example, a call with
            // opnum -1 and the hash tested here continues as opnum 0 and runs
            // broadcastDefaultPreference. The chain is tested top to bottom, so the hash values
            // must all differ.
            if (hash == -1200879483112367071L) {
                opnum = 0;
            } else if (hash == -1013031647119392471L) {
                opnum = 1;
            } else if (hash == 5281297835006665052L) {
                opnum = 2;
            } else if (hash == -1937515389327666769L) {
                opnum = 3;
            } else if (hash == -3623638288900312035L) {
                opnum = 4;
            } else if (hash == -8853195146242845105L) {
                opnum = 5;
            } else if (hash == 3716335082558068441L) {
                opnum = 6;
            } else if (hash == 2866513190429325279L) {
                opnum = 7;
            } else if (hash == 4553336837038418938L) {
                opnum = 8;
            } else if (hash == -5628643741430602174L) {
                opnum = 9;
            } else if (hash == 5616020872267176242L) {
                opnum = 10;
            } else if (hash == -7999748834137069252L) {
                opnum = 11;
            } else if (hash == -5762525657065988150L) {
                opnum = 12;
            } else if (hash == -2997337897258334227L) {
                opnum = 13;
            } else if (hash == 4615892713185586587L) {
                opnum = 14;
            } else if (hash == 7303081287212744930L) {
                opnum = 15;
            } else if (hash == -3468465431414397985L) {
                opnum = 16;
            } else if (hash == -61010588889742007L) {
                opnum = 17;
            } else if (hash == 7252576491753464800L) {
                opnum = 18;
            } else if (hash == 3317702356665547768L) {
                opnum = 19;
            } else if (hash == 1965163612665379285L) {
                opnum = 20;
            } else if (hash == 2172482430911617310L) {
                opnum = 21;
            } else if (hash == 3481179822812896719L) {
                opnum = 22;
            } else {
                // A hash that matches none of the 24 known values ends the call before any
                // argument is read or any method runs.
                if (hash != -7285159952680643823L) {
                    throw new UnmarshalException("invalid method hash");
                }

                opnum = 23;
            }
        } else if (hash != -2962831447886832549L) {
            // A non-negative opnum is used as given only if the caller's interface hash equals
            // interfaceHash. An in-range number such as 4 then selects getConcurrentReports
            // directly, and an out-of-range one reaches the default case.
            throw new SkeletonMismatchException("interface hash mismatch");
        }

        JRMemberMonitor monitor = (JRMemberMonitor)remote;
        switch(opnum) {
        case 0:
            // Methods without parameters release the input stream at once, because nothing has to
            // be read from it; the release comes before the method runs and before the result
            // stream is requested.
            call.releaseInputStream();
            monitor.broadcastDefaultPreference();

            try {
                // Void methods still request the result stream with the success flag, so the
                // caller gets a normal return with no value; if the method threw, this line is
                // never reached.
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 1:
            String ondemandReport;
            // Arguments are read in parameter order. The finally block releases the input stream
            // whether reading succeeds or fails, so the stream is freed before the method runs or
            // before the exception leaves.
            try {
                ObjectInput in = call.getInputStream();
                // Only IOException and ClassNotFoundException are caught, so an argument of
                // another type fails this cast with ClassCastException rather than
                // UnmarshalException. A null sent by the caller arrives as null.
                ondemandReport = (String)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            // The target method runs only after the input stream has been released and before the
            // result stream exists, so its own exceptions are never wrapped as marshalling errors.
            monitor.deleteOndemandReport(ondemandReport);

            try {
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 2:
            call.releaseInputStream();
            int[] activeAndWaiting = monitor.getActiveAndWaiting();

            try {
                ObjectOutput out = call.getResultStream(true);
                // The int array is sent as one serialized object, so an empty array arrives empty
                // and a null array arrives as null.
                out.writeObject(activeAndWaiting);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 3:
            call.releaseInputStream();
            ExProperties commonProps = monitor.getCommonProps();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(commonProps);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 4:
            call.releaseInputStream();
            int concurrentReports = monitor.getConcurrentReports();

            try {
                ObjectOutput out = call.getResultStream(true);
                // Primitive results are written with the matching primitive writer, not
                // writeObject, so the caller must read them back as that same primitive type; the
                // same holds for the long and boolean cases below.
                out.writeInt(concurrentReports);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 5:
            call.releaseInputStream();
            CurrentMonitorStatistics statistics = monitor.getCurrentMonitorStatistics();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(statistics);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 6:
            String databaseArg1;
            String databaseArg2;
            try {
                ObjectInput in = call.getInputStream();
                databaseArg1 = (String)in.readObject();
                // The two strings are read in the order of getDatabaseInfo's parameters; swapping
                // these reads would swap the arguments passed to it.
                databaseArg2 = (String)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            Properties databaseInfo = monitor.getDatabaseInfo(databaseArg1, databaseArg2);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(databaseInfo);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 7:
            String fileArg1;
            String fileArg2;
            String fileArg3;
            String fileArg4;
            String fileArg5;
            try {
                ObjectInput in = call.getInputStream();
                fileArg1 = (String)in.readObject();
                fileArg2 = (String)in.readObject();
                fileArg3 = (String)in.readObject();
                fileArg4 = (String)in.readObject();
                // Five string arguments for getFileNameFromTemplate are read in parameter order,
                // and any of them may be null if the caller sent null.
                fileArg5 = (String)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            String fileName = monitor.getFileNameFromTemplate(fileArg1, fileArg2, fileArg3, fileArg4, fileArg5);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(fileName);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 8:
            call.releaseInputStream();
            FinishedReportTable finishedReports = monitor.getFinishedReportTable();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(finishedReports);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 9:
            call.releaseInputStream();
            Properties ldapConfig = monitor.getLdapConfig();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(ldapConfig);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 10:
            call.releaseInputStream();
            Properties mailConfig = monitor.getMailConfig();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(mailConfig);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 11:
            call.releaseInputStream();
            int maxMinuteSaveReport = monitor.getMonitorMaxMinuteSaveReport();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeInt(maxMinuteSaveReport);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 12:
            call.releaseInputStream();
            int maxNumberSaveReport = monitor.getMonitorMaxNumberSaveReport();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeInt(maxNumberSaveReport);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 13:
            call.releaseInputStream();
            long overTimeRunning = monitor.getMonitorOverTimeRunning();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeLong(overTimeRunning);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 14:
            call.releaseInputStream();
            long refreshInterval = monitor.getMonitorRefreshInterval();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeLong(refreshInterval);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 15:
            String pathArg1;
            String pathArg2;
            String pathArg3;
            String pathArg4;
            try {
                ObjectInput in = call.getInputStream();
                pathArg1 = (String)in.readObject();
                pathArg2 = (String)in.readObject();
                pathArg3 = (String)in.readObject();
                // Four string arguments for getPathNameFromTemplate, read in parameter order like
                // the five-argument case above.
                pathArg4 = (String)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            String pathName = monitor.getPathNameFromTemplate(pathArg1, pathArg2, pathArg3, pathArg4);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(pathName);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 16:
            call.releaseInputStream();
            String remoteRealmsPath = monitor.getRemoteRealmsPath();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(remoteRealmsPath);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 17:
            call.releaseInputStream();
            RunningReportTable runningReports = monitor.getRunningReportTable();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(runningReports);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 18:
            call.releaseInputStream();
            String[] styleNames = monitor.getSupportStyleNames();

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(styleNames);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 19:
            int queueArg;
            try {
                ObjectInput in = call.getInputStream();
                // The int argument is read with readInt, which never throws
                // ClassNotFoundException, so only IOException is caught here.
                queueArg = in.readInt();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            boolean taskQueueFull = monitor.isTaskQueueFull(queueArg);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(taskQueueFull);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 20:
            String pipelineName;
            try {
                ObjectInput in = call.getInputStream();
                pipelineName = (String)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            monitor.removePipelineFilenames(pipelineName);

            try {
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 21:
            Properties testProps;
            try {
                ObjectInput in = call.getInputStream();
                // The Properties argument is read as one whole object and cast. The long returned
                // by runTestReport is then written as a primitive rather than as an object.
                testProps = (Properties)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            long testResult = monitor.runTestReport(testProps);

            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeLong(testResult);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 22:
            Hashtable newLdapConfig;
            try {
                ObjectInput in = call.getInputStream();
                // The Hashtable is passed to setLdapConfig exactly as received, with no check on
                // its keys or values here.
                newLdapConfig = (Hashtable)in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }

            monitor.setLdapConfig(newLdapConfig);

            try {
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        case 23:
            call.releaseInputStream();
            // stopServer runs before the result stream is requested, so the caller gets a normal
            // return only if this call itself returns.
            monitor.stopServer();

            try {
                call.getResultStream(true);
                break;
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
        default:
            // Reached only by a non-negative opnum outside 0 to 23 that passed the interface hash
            // check; an opnum resolved from a method hash is always in range.
            throw new UnmarshalException("invalid method number");
        }

    }

    /**
     * Returns a new array each time, so callers cannot reorder or replace entries of the shared
     * table; the Operation objects inside are the same instances.
     */
    public Operation[] getOperations() {
        try {
            return operations.clone();
        } catch (Throwable t) {
            // Rethrows whatever was thrown, unwrapped, even a checked Throwable, although
            // getOperations declares no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Because generic types are erased, the cast to T does nothing at run time and the throw
     * passes any Throwable through as is. The RuntimeException return type exists only so callers
     * can write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
