/*
 * Receives remote calls aimed at a JREngineContext object and turns each one into a direct call on
 * that object. dispatch works out which operation was asked for, reads that operation's arguments
 * from the call's input stream in declared order, releases the input stream, calls the matching
 * method and writes any return value to the result stream. The operation number either arrives
 * directly, guarded by an interface hash check, or is looked up from a per-method hash. Either way
 * it indexes the same order as the operations table that getOperations exposes. Every case follows
 * this fixed sequence: read failures become UnmarshalException and write failures become
 * MarshalException.
 */
package jet.server.jrc.engine;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.engine.ReportSetEngine;
import jet.util.NLSBundleInfo;

/**
 * Holds no per-call state: dispatch keeps everything in locals and takes the target object as a
 * parameter, so one instance can serve any number of calls and any number of target objects.
 */
public final class JREngineContext_Skel
    implements Skeleton
{

    /**
     * Nothing to set up, because the target object is supplied to dispatch on every call rather
     * than stored here.
     */
    public JREngineContext_Skel()
    {
    }

    /**
     * Routes one incoming call. remote is the target, call carries the serialized arguments and
     * receives the reply, and opnum and hash identify the operation. Exceptions thrown by the
     * target method are not caught here: they leave through the throws Exception clause after the
     * input stream has already been released and before any result stream is requested.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative operation number means the method is identified by its hash
        if(opnum < 0)
        {
            // Each constant maps to one index of the operations table; for example, hash
            // 3163786647170255257L gives opnum 0, the slot of addEngineListener(String), and
            // -9195025082321550632L gives 23, the nine-argument getReportSetEngine. A hash that
            // matches none of the 82 constants ends the call with UnmarshalException before any
            // argument is read.
            if(hash == 3163786647170255257L)
                opnum = 0;
            else
            if(hash == 2732775290203304076L)
                opnum = 1;
            else
            if(hash == 3808050385522723347L)
                opnum = 2;
            else
            if(hash == 524605780283288662L)
                opnum = 3;
            else
            if(hash == 4154120528270987233L)
                opnum = 4;
            else
            if(hash == 1367474935100636884L)
                opnum = 5;
            else
            if(hash == 6302083526997957154L)
                opnum = 6;
            else
            if(hash == 1568420666479368213L)
                opnum = 7;
            else
            if(hash == 372774340402399784L)
                opnum = 8;
            else
            if(hash == -8963432086992221006L)
                opnum = 9;
            else
            if(hash == 4270240946542531073L)
                opnum = 10;
            else
            if(hash == 6303500972804249791L)
                opnum = 11;
            else
            if(hash == -2338654704822916405L)
                opnum = 12;
            else
            if(hash == -6794994404906572246L)
                opnum = 13;
            else
            if(hash == 1702224805517149290L)
                opnum = 14;
            else
            if(hash == -1215465561588038114L)
                opnum = 15;
            else
            if(hash == 5300222251987973768L)
                opnum = 16;
            else
            if(hash == -3470161783109841246L)
                opnum = 17;
            else
            if(hash == -1891576059082829435L)
                opnum = 18;
            else
            if(hash == 4655361731665152934L)
                opnum = 19;
            else
            if(hash == 2985551734096099757L)
                opnum = 20;
            else
            if(hash == 4742042721314373357L)
                opnum = 21;
            else
            if(hash == -182563005834208671L)
                opnum = 22;
            else
            if(hash == -9195025082321550632L)
                opnum = 23;
            else
            if(hash == 8285187505411371151L)
                opnum = 24;
            else
            if(hash == -3277073112860351222L)
                opnum = 25;
            else
            if(hash == 3199158399010189324L)
                opnum = 26;
            else
            if(hash == -4668473486386182560L)
                opnum = 27;
            else
            if(hash == -3861262469796700573L)
                opnum = 28;
            else
            if(hash == 9222340217560959721L)
                opnum = 29;
            else
            if(hash == 3995362375840528697L)
                opnum = 30;
            else
            if(hash == 8976746774426006722L)
                opnum = 31;
            else
            if(hash == 3218217760699786513L)
                opnum = 32;
            else
            if(hash == -7168210084243006143L)
                opnum = 33;
            else
            if(hash == 6017501502699902267L)
                opnum = 34;
            else
            if(hash == -7749169411268421942L)
                opnum = 35;
            else
            if(hash == -2127936684233781521L)
                opnum = 36;
            else
            if(hash == 6816157010207666034L)
                opnum = 37;
            else
            if(hash == 2427224728354648919L)
                opnum = 38;
            else
            if(hash == 4708634351472129496L)
                opnum = 39;
            else
            if(hash == 3380044097488070838L)
                opnum = 40;
            else
            if(hash == 1872137587611734864L)
                opnum = 41;
            else
            if(hash == -5006915558696425222L)
                opnum = 42;
            else
            if(hash == 152729129250354321L)
                opnum = 43;
            else
            if(hash == -6514420007391022002L)
                opnum = 44;
            else
            if(hash == 4204885040390190225L)
                opnum = 45;
            else
            if(hash == -4450572982827641211L)
                opnum = 46;
            else
            if(hash == -1001001122594964839L)
                opnum = 47;
            else
            if(hash == 820152387541452984L)
                opnum = 48;
            else
            if(hash == -5065046287259192290L)
                opnum = 49;
            else
            if(hash == 9176457394453544662L)
                opnum = 50;
            else
            if(hash == 1292004488726274914L)
                opnum = 51;
            else
            if(hash == -2130948838843344059L)
                opnum = 52;
            else
            if(hash == -320236328793393986L)
                opnum = 53;
            else
            if(hash == -2222827170730776349L)
                opnum = 54;
            else
            if(hash == 1800435398866302167L)
                opnum = 55;
            else
            if(hash == -8165439934006602109L)
                opnum = 56;
            else
            if(hash == 563794985142013496L)
                opnum = 57;
            else
            if(hash == 2377821143351688743L)
                opnum = 58;
            else
            if(hash == -4268707845581571483L)
                opnum = 59;
            else
            if(hash == 5111767442892221081L)
                opnum = 60;
            else
            if(hash == 5405599993304283213L)
                opnum = 61;
            else
            if(hash == 823136239985471301L)
                opnum = 62;
            else
            if(hash == 3501027888987658932L)
                opnum = 63;
            else
            if(hash == -5096737871668346032L)
                opnum = 64;
            else
            if(hash == -6264744594687313122L)
                opnum = 65;
            else
            if(hash == -1493662423514744243L)
                opnum = 66;
            else
            if(hash == 483250050559319815L)
                opnum = 67;
            else
            if(hash == -8280780510683767808L)
                opnum = 68;
            else
            if(hash == -674876325032405991L)
                opnum = 69;
            else
            if(hash == -8207414921054166429L)
                opnum = 70;
            else
            if(hash == -6673500173391845031L)
                opnum = 71;
            else
            if(hash == -5691468144973560087L)
                opnum = 72;
            else
            if(hash == 8316166847518993750L)
                opnum = 73;
            else
            if(hash == -6820826027078583313L)
                opnum = 74;
            else
            if(hash == 414285578619323128L)
                opnum = 75;
            else
            if(hash == -1145936244545855882L)
                opnum = 76;
            else
            if(hash == 6853646668362379295L)
                opnum = 77;
            else
            if(hash == 5131408461431765209L)
                opnum = 78;
            else
            if(hash == -165248348251303102L)
                opnum = 79;
            else
            if(hash == -4019549723710329235L)
                opnum = 80;
            else
            if(hash == 3286053387834491636L)
                opnum = 81;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != 6031268003151044477L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // Control reaches here with opnum 0 to 81 from the hash lookup, or with a caller-supplied
        // non-negative number whose hash equalled the interface value. For example, opnum 25 sent
        // with hash 6031268003151044477L skips the lookup and goes straight to case 25. The cast
        // throws ClassCastException if the target is not a JREngineContext.
        JREngineContext context = (JREngineContext)remote;
        // The order of the cases does not matter; only the labels do, and each label equals the
        // operation's index in the operations table. Adding or removing an operation therefore
        // means changing the hash chain, the case labels and the table together, or calls will
        // reach the wrong method.
        switch(opnum)
        {
        // Operation 25, getRuntimePrecision(String): one object argument and a primitive boolean
        // result, which is written with writeBoolean rather than writeObject, so the caller has to
        // read it back as a primitive.
        case 25:
            String precisionKey;
            try
            {
                // ObjectInput is read sequentially with no field names, so the arguments must be
                // read in exactly the order of the method's parameters.
                ObjectInput in = call.getInputStream();
                precisionKey = (String)in.readObject();
            }
            catch(IOException e)
            {
                // Covers a truncated or corrupt stream; the IOException is rewrapped so the caller
                // sees an UnmarshalException with the original as its cause.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                // Possible only because readObject has to resolve the sent object's class locally;
                // cases that read nothing but primitives leave this catch out.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Runs on success and on failure alike, so the input side is always released
                // before the target method runs or before the unmarshal error leaves.
                call.releaseInputStream();
            }
            // A null key arrives as null, because the String cast accepts null, and it is passed
            // through unchanged; nothing here validates arguments.
            boolean runtimePrecision = context.getRuntimePrecision(precisionKey);
            try
            {
                // Requested only after the method has returned, so a method that throws never has
                // a normal-return reply started for it.
                call.getResultStream(true).writeBoolean(runtimePrecision);
            }
            catch(IOException e)
            {
                // The method has already run when this fails, so its side effects stand even
                // though the caller gets a MarshalException.
                throw new MarshalException("error marshalling return", e);
            }
            // Without this break control would fall into case 22 and try to read three more
            // arguments from an already released stream.
            break;

        // Operation 22, getReportSetEngine with three String arrays. It shares its name with
        // operation 23, so the two overloads are told apart only by opnum or hash, never by
        // inspecting the arguments.
        case 22:
            String strings1[];
            String strings2[];
            String strings3[];
            try
            {
                ObjectInput in = call.getInputStream();
                // Each array comes from a single readObject. A null stays null, while an object of
                // another type fails the cast with ClassCastException; that is not a caught type,
                // so it escapes dispatch directly after the finally block releases the stream.
                strings1 = (String[])in.readObject();
                strings2 = (String[])in.readObject();
                strings3 = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The ReportSetEngine returned by the target is handed to writeObject unchanged; this
            // class does no conversion of its own.
            ReportSetEngine reportSetEngine = context.getReportSetEngine(strings1, strings2, strings3);
            try
            {
                call.getResultStream(true).writeObject(reportSetEngine);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 0, addEngineListener(String): a void method, so the result stream is fetched
        // only to report a normal return and nothing is written to it.
        case 0:
            String listener;
            try
            {
                ObjectInput in = call.getInputStream();
                listener = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.addEngineListener(listener);
            try
            {
                // Fetched even though nothing follows, because this is the step that reports a
                // normal return for a void method.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 1, createJREngine: three Strings and then a primitive boolean. The boolean is
        // read last with readBoolean, matching the parameter order in the operations table, and
        // reordering these reads would misparse the stream.
        case 1:
            String engineArg1;
            String engineArg2;
            String engineArg3;
            boolean engineFlag;
            try
            {
                ObjectInput in = call.getInputStream();
                engineArg1 = (String)in.readObject();
                engineArg2 = (String)in.readObject();
                engineArg3 = (String)in.readObject();
                // readBoolean comes after three readObject calls, so both catch clauses below are
                // needed.
                engineFlag = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.createJREngine(engineArg1, engineArg2, engineArg3, engineFlag);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 2, createReportEngine(String) returns a ReportEngine object, written with
        // writeObject; a null engine goes out as a null reference.
        case 2:
            String reportEngineName;
            try
            {
                ObjectInput in = call.getInputStream();
                reportEngineName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ReportEngine reportEngine = context.createReportEngine(reportEngineName);
            try
            {
                call.getResultStream(true).writeObject(reportEngine);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 3, decRptEngineRef, takes no arguments.
        case 3:
            // Nothing is read, but the input stream is still released before the target call, as
            // in every other case.
            call.releaseInputStream();
            context.decRptEngineRef();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 4, deleteParamFile: void with no arguments. It has the same shape as case 3
        // and differs only in the target method.
        case 4:
            call.releaseInputStream();
            context.deleteParamFile();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 5 is the no-argument engineExit(); its overload engineExit(boolean, boolean)
        // is operation 6, so the two have different hashes and separate cases.
        case 5:
            call.releaseInputStream();
            context.engineExit();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 6, engineExit(boolean, boolean): two primitive booleans read in order. Only
        // IOException is caught because readBoolean never loads a class, so no
        // ClassNotFoundException can arise.
        case 6:
            boolean exitFlag1;
            boolean exitFlag2;
            try
            {
                ObjectInput in = call.getInputStream();
                exitFlag1 = in.readBoolean();
                exitFlag2 = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The first boolean read goes to the first parameter; a caller that swaps them gets no
            // error, only swapped meaning.
            context.engineExit(exitFlag1, exitFlag2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 7, getBooleanReturnValue(String): one String in and a primitive boolean out
        // through writeBoolean.
        case 7:
            String returnValueKey;
            try
            {
                ObjectInput in = call.getInputStream();
                returnValueKey = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean booleanReturnValue = context.getBooleanReturnValue(returnValueKey);
            try
            {
                call.getResultStream(true).writeBoolean(booleanReturnValue);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 8, getCurrentReport: no arguments, and a ReportSheetInfo object result written
        // through writeObject, so the object must be writable by the stream or the write fails as
        // a MarshalException.
        case 8:
            call.releaseInputStream();
            ReportSheetInfo currentReport = context.getCurrentReport();
            try
            {
                call.getResultStream(true).writeObject(currentReport);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 9, getDataSetName(int, int): two ints read with readInt, first then second.
        // Since only primitives are read, IOException is the sole unmarshal failure. The String
        // result is written as an object, so null is allowed.
        case 9:
            int dataSetArg1;
            int dataSetArg2;
            try
            {
                ObjectInput in = call.getInputStream();
                dataSetArg1 = in.readInt();
                dataSetArg2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String dataSetName = context.getDataSetName(dataSetArg1, dataSetArg2);
            try
            {
                call.getResultStream(true).writeObject(dataSetName);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 10, getDefaultSchema(String): String in and String out, both through object
        // reads and writes.
        case 10:
            String schemaKey;
            try
            {
                ObjectInput in = call.getInputStream();
                schemaKey = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String defaultSchema = context.getDefaultSchema(schemaKey);
            try
            {
                call.getResultStream(true).writeObject(defaultSchema);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 11, getHost, is called through a cast to RemoteEngineBase rather than through
        // JREngineContext. The target must therefore also be a RemoteEngineBase; if it is not, the
        // ClassCastException comes after the stream is released and before any reply is written.
        case 11:
            call.releaseInputStream();
            String host = ((RemoteEngineBase)context).getHost();
            try
            {
                call.getResultStream(true).writeObject(host);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 12, getIOTime: the int result goes out through writeInt, four bytes with no
        // object framing.
        case 12:
            call.releaseInputStream();
            int ioTime = context.getIOTime();
            try
            {
                call.getResultStream(true).writeInt(ioTime);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 13, getJREngineProperty: the whole Hashtable is written in one writeObject, so
        // every key and value in it must be writable or the call ends in MarshalException after
        // the method has run.
        case 13:
            call.releaseInputStream();
            Hashtable jrEngineProperty = context.getJREngineProperty();
            try
            {
                call.getResultStream(true).writeObject(jrEngineProperty);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 14, getLocalHost, is another RemoteEngineBase method reached through a cast,
        // with the same requirement on the target's type as case 11.
        case 14:
            call.releaseInputStream();
            String localHost = ((RemoteEngineBase)context).getLocalHost();
            try
            {
                call.getResultStream(true).writeObject(localHost);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 15, getLocalPort: the port comes back as a String, not an int, so it is
        // written with writeObject.
        case 15:
            call.releaseInputStream();
            String localPort = ((RemoteEngineBase)context).getLocalPort();
            try
            {
                call.getResultStream(true).writeObject(localPort);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 16, getPageAcl, is listed as void in the operations table, so nothing is
        // written after the result stream is fetched.
        case 16:
            call.releaseInputStream();
            context.getPageAcl();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 17, getPages: an int array is an object, so it goes out through writeObject,
        // unlike the single ints of cases 12 and 19 which use writeInt. A null array is sent as
        // null.
        case 17:
            call.releaseInputStream();
            int pages[] = context.getPages();
            try
            {
                call.getResultStream(true).writeObject(pages);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 18, getPort: a String result obtained through the RemoteEngineBase cast, like
        // cases 11, 14 and 15.
        case 18:
            call.releaseInputStream();
            String port = ((RemoteEngineBase)context).getPort();
            try
            {
                call.getResultStream(true).writeObject(port);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 19, getProcessTime: an int result written as a primitive, the same encoding as
        // case 12.
        case 19:
            call.releaseInputStream();
            int processTime = context.getProcessTime();
            try
            {
                call.getResultStream(true).writeInt(processTime);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 20, getReason: no arguments and a String result that may be null.
        case 20:
            call.releaseInputStream();
            String reason = context.getReason();
            try
            {
                call.getResultStream(true).writeObject(reason);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 21, getReasonWithThrowable: same shape as case 20 but a separate operation
        // with its own hash, so either can change without affecting the other.
        case 21:
            call.releaseInputStream();
            String reasonWithThrowable = context.getReasonWithThrowable();
            try
            {
                call.getResultStream(true).writeObject(reasonWithThrowable);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 23 takes nine arguments in a fixed order: two String arrays, two boolean
        // arrays, a String array, two more boolean arrays, a String and a primitive boolean. All
        // the arrays come through readObject and only the final boolean through readBoolean.
        case 23:
            String reportStrings1[];
            String reportStrings2[];
            boolean reportFlags1[];
            boolean reportFlags2[];
            String reportStrings3[];
            boolean reportFlags3[];
            boolean reportFlags4[];
            String reportSetName;
            boolean reportSetFlag;
            try
            {
                ObjectInput in = call.getInputStream();
                reportStrings1 = (String[])in.readObject();
                reportStrings2 = (String[])in.readObject();
                reportFlags1 = (boolean[])in.readObject();
                reportFlags2 = (boolean[])in.readObject();
                reportStrings3 = (String[])in.readObject();
                reportFlags3 = (boolean[])in.readObject();
                reportFlags4 = (boolean[])in.readObject();
                reportSetName = (String)in.readObject();
                // This last value is a primitive, so it must be read with readBoolean; reading it
                // as an object would consume the wrong bytes.
                reportSetFlag = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The same method name as case 22 but the nine-parameter overload, chosen at compile
            // time by the argument types.
            ReportSetEngine fullReportSetEngine = context.getReportSetEngine(reportStrings1, reportStrings2, reportFlags1, reportFlags2, reportStrings3, reportFlags3, reportFlags4, reportSetName, reportSetFlag);
            try
            {
                call.getResultStream(true).writeObject(fullReportSetEngine);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 24, getReportsOfReportSet: the Vector and its elements are written in one
        // writeObject call.
        case 24:
            call.releaseInputStream();
            Vector reportsOfReportSet = context.getReportsOfReportSet();
            try
            {
                call.getResultStream(true).writeObject(reportsOfReportSet);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 26, getSequenceID, is read through the RemoteEngineBase cast; operation 71
        // writes the same name through the same cast.
        case 26:
            call.releaseInputStream();
            String sequenceID = ((RemoteEngineBase)context).getSequenceID();
            try
            {
                call.getResultStream(true).writeObject(sequenceID);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 27, getSharedDataBlockNumber(String): String in, and the int result out
        // through writeInt.
        case 27:
            String sharedDataKey;
            try
            {
                ObjectInput in = call.getInputStream();
                sharedDataKey = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int sharedDataBlockNumber = context.getSharedDataBlockNumber(sharedDataKey);
            try
            {
                call.getResultStream(true).writeInt(sharedDataBlockNumber);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 28, getSharedDataSetName(String, int): the String comes first through
        // readObject and the int second through readInt, so both catch clauses are needed here.
        case 28:
            String sharedDataSetKey;
            int sharedDataSetIndex;
            try
            {
                ObjectInput in = call.getInputStream();
                sharedDataSetKey = (String)in.readObject();
                sharedDataSetIndex = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String sharedDataSetName = context.getSharedDataSetName(sharedDataSetKey, sharedDataSetIndex);
            try
            {
                call.getResultStream(true).writeObject(sharedDataSetName);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 29, getStatus: no arguments and a String result.
        case 29:
            call.releaseInputStream();
            String status = context.getStatus();
            try
            {
                call.getResultStream(true).writeObject(status);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 30, getTaskID, goes through the RemoteEngineBase cast; its setter is operation
        // 75.
        case 30:
            call.releaseInputStream();
            String taskID = ((RemoteEngineBase)context).getTaskID();
            try
            {
                call.getResultStream(true).writeObject(taskID);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 31, hasNextDataBlockSet: despite the name, the result is an Object array,
        // written whole with writeObject. Every element must itself be writable or the write fails
        // with MarshalException.
        case 31:
            call.releaseInputStream();
            Object nextDataBlockSet[] = context.hasNextDataBlockSet();
            try
            {
                call.getResultStream(true).writeObject(nextDataBlockSet);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 32, hasPageSecurity: a primitive boolean result through writeBoolean.
        case 32:
            call.releaseInputStream();
            boolean hasPageSecurity = context.hasPageSecurity();
            try
            {
                call.getResultStream(true).writeBoolean(hasPageSecurity);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 33, isHasPLSandSecConstraint(String[]): one String array in and a
        // two-dimensional boolean array out, which, being an object, is written with writeObject.
        case 33:
            String constraintArgs[];
            try
            {
                ObjectInput in = call.getInputStream();
                constraintArgs = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean hasPLSandSecConstraint[][] = context.isHasPLSandSecConstraint(constraintArgs);
            try
            {
                call.getResultStream(true).writeObject(hasPLSandSecConstraint);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 34, isLocal, is the only boolean getter reached through the RemoteEngineBase
        // cast.
        case 34:
            call.releaseInputStream();
            boolean local = ((RemoteEngineBase)context).isLocal();
            try
            {
                call.getResultStream(true).writeBoolean(local);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 35, isPageAcl, is distinct from operation 16 getPageAcl: this one returns a
        // boolean written with writeBoolean.
        case 35:
            call.releaseInputStream();
            boolean pageAcl = context.isPageAcl();
            try
            {
                call.getResultStream(true).writeBoolean(pageAcl);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 36, loadReport, takes no arguments and returns a primitive boolean.
        case 36:
            call.releaseInputStream();
            boolean loadReport = context.loadReport();
            try
            {
                call.getResultStream(true).writeBoolean(loadReport);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 38, prepareBurstingData: a String, a String array, a Properties, a primitive
        // boolean and another Properties. The boolean sits between two objects, so readBoolean is
        // interleaved with the readObject calls in exactly that position.
        case 38:
            String burstingName;
            String burstingStrings[];
            Properties burstingProperties1;
            boolean burstingFlag;
            Properties burstingProperties2;
            try
            {
                ObjectInput in = call.getInputStream();
                burstingName = (String)in.readObject();
                burstingStrings = (String[])in.readObject();
                burstingProperties1 = (Properties)in.readObject();
                burstingFlag = in.readBoolean();
                burstingProperties2 = (Properties)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The two Properties arguments are passed in the order they were read; the first read
            // goes to the third parameter and the second to the fifth.
            boolean prepareBurstingData = context.prepareBurstingData(burstingName, burstingStrings, burstingProperties1, burstingFlag, burstingProperties2);
            try
            {
                call.getResultStream(true).writeBoolean(prepareBurstingData);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 39, readDataBlock(int, int): two ints are read in order, and the byte array
        // result is written as one object.
        case 39:
            int dataBlockArg1;
            int dataBlockArg2;
            try
            {
                ObjectInput in = call.getInputStream();
                dataBlockArg1 = in.readInt();
                dataBlockArg2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            byte dataBlock[] = context.readDataBlock(dataBlockArg1, dataBlockArg2);
            try
            {
                call.getResultStream(true).writeObject(dataBlock);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 40, readSharedDataBlock(String, int, int): a String followed by two ints, with
        // the byte array result written through writeObject.
        case 40:
            String sharedBlockKey;
            int sharedBlockArg1;
            int sharedBlockArg2;
            try
            {
                ObjectInput in = call.getInputStream();
                sharedBlockKey = (String)in.readObject();
                sharedBlockArg1 = in.readInt();
                sharedBlockArg2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            byte sharedDataBlock[] = context.readSharedDataBlock(sharedBlockKey, sharedBlockArg1, sharedBlockArg2);
            try
            {
                call.getResultStream(true).writeObject(sharedDataBlock);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 37, notifyFinishedRunDataBlock(int), sits after case 40 in the switch; the
        // position does not matter because only the label selects the case.
        case 37:
            int finishedDataBlock;
            try
            {
                ObjectInput in = call.getInputStream();
                finishedDataBlock = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.notifyFinishedRunDataBlock(finishedDataBlock);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 41, setAllowFFP(boolean): one primitive, so only IOException can occur while
        // reading.
        case 41:
            boolean allowFFP;
            try
            {
                ObjectInput in = call.getInputStream();
                allowFFP = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setAllowFFP(allowFFP);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 43, setClientName(String): a null name passes straight through to the target.
        case 43:
            String clientName;
            try
            {
                ObjectInput in = call.getInputStream();
                clientName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setClientName(clientName);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 46 is one of five setConnection overloads, numbered 44 to 48. This one takes
        // four Strings and a trailing boolean; each overload has its own hash and case, so the
        // argument layout is fixed by the number alone.
        case 46:
            String connectionValue1;
            String connectionValue2;
            String connectionValue3;
            String connectionValue4;
            boolean connectionFlag;
            try
            {
                ObjectInput in = call.getInputStream();
                connectionValue1 = (String)in.readObject();
                connectionValue2 = (String)in.readObject();
                connectionValue3 = (String)in.readObject();
                connectionValue4 = (String)in.readObject();
                connectionFlag = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnection(connectionValue1, connectionValue2, connectionValue3, connectionValue4, connectionFlag);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 47, setConnection(String, Connection): the second argument is read as an
        // object and cast to java.sql.Connection. A sent object of another type fails the cast and
        // leaves dispatch as a ClassCastException.
        case 47:
            String connectionName;
            Connection connection;
            try
            {
                ObjectInput in = call.getInputStream();
                connectionName = (String)in.readObject();
                connection = (Connection)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnection(connectionName, connection);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 48, setConnection(Connection, boolean): the object is read first and the
        // primitive second, matching the parameter order.
        case 48:
            Connection jdbcConnection;
            boolean jdbcConnectionFlag;
            try
            {
                ObjectInput in = call.getInputStream();
                jdbcConnection = (Connection)in.readObject();
                jdbcConnectionFlag = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnection(jdbcConnection, jdbcConnectionFlag);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 45, setConnection with five Strings, all read through readObject in parameter
        // order.
        case 45:
            String connectionParam1;
            String connectionParam2;
            String connectionParam3;
            String connectionParam4;
            String connectionParam5;
            try
            {
                ObjectInput in = call.getInputStream();
                connectionParam1 = (String)in.readObject();
                connectionParam2 = (String)in.readObject();
                connectionParam3 = (String)in.readObject();
                connectionParam4 = (String)in.readObject();
                connectionParam5 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnection(connectionParam1, connectionParam2, connectionParam3, connectionParam4, connectionParam5);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 44, setConnection with three Strings, the first of the setConnection overloads
        // in the table.
        case 44:
            String connectionString1;
            String connectionString2;
            String connectionString3;
            try
            {
                ObjectInput in = call.getInputStream();
                connectionString1 = (String)in.readObject();
                connectionString2 = (String)in.readObject();
                connectionString3 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnection(connectionString1, connectionString2, connectionString3);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 49, setConnectionInfoProvider: a single object argument cast to
        // ConnectionInfoProvider.
        case 49:
            ConnectionInfoProvider connectionInfoProvider;
            try
            {
                ObjectInput in = call.getInputStream();
                connectionInfoProvider = (ConnectionInfoProvider)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConnectionInfoProvider(connectionInfoProvider);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 50, setConvertEncoding(int, int): two ints read in order and passed without
        // checking, so any int values, including negative ones, reach the target.
        case 50:
            int convertArg1;
            int convertArg2;
            try
            {
                ObjectInput in = call.getInputStream();
                convertArg1 = in.readInt();
                convertArg2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setConvertEncoding(convertArg1, convertArg2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 54, setIsHtmlPipeLine(boolean), sits out of numeric order in the switch; only
        // the label matters.
        case 54:
            boolean htmlPipeLine;
            try
            {
                ObjectInput in = call.getInputStream();
                htmlPipeLine = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setIsHtmlPipeLine(htmlPipeLine);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 51, setDHTML(boolean): a single primitive read with readBoolean.
        case 51:
            boolean dhtml;
            try
            {
                ObjectInput in = call.getInputStream();
                dhtml = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setDHTML(dhtml);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 52, setEncoding(String): the encoding name is not checked here.
        case 52:
            String encoding;
            try
            {
                ObjectInput in = call.getInputStream();
                encoding = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setEncoding(encoding);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 55, setJndiConnection: four Strings read in parameter order.
        case 55:
            String jndiArg1;
            String jndiArg2;
            String jndiArg3;
            String jndiArg4;
            try
            {
                ObjectInput in = call.getInputStream();
                jndiArg1 = (String)in.readObject();
                jndiArg2 = (String)in.readObject();
                jndiArg3 = (String)in.readObject();
                jndiArg4 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setJndiConnection(jndiArg1, jndiArg2, jndiArg3, jndiArg4);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 56, setLocale(String). Its overload setLocale(Locale) is operation 57, and the
        // operation number alone decides which one runs.
        case 56:
            String localeName;
            try
            {
                ObjectInput in = call.getInputStream();
                localeName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setLocale(localeName);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 57, setLocale(Locale): the argument must deserialize as a java.util.Locale or
        // the cast fails.
        case 57:
            Locale locale;
            try
            {
                ObjectInput in = call.getInputStream();
                locale = (Locale)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setLocale(locale);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 58, setNLSBundleInfo: a single NLSBundleInfo object argument.
        case 58:
            NLSBundleInfo nlsBundleInfo;
            try
            {
                ObjectInput in = call.getInputStream();
                nlsBundleInfo = (NLSBundleInfo)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setNLSBundleInfo(nlsBundleInfo);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 59, setNamedWherePortion(String); operation 78, setWherePortion, is a separate
        // method with the same shape.
        case 59:
            String namedWherePortion;
            try
            {
                ObjectInput in = call.getInputStream();
                namedWherePortion = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setNamedWherePortion(namedWherePortion);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 60, setParamFile(String): one String argument and a void result.
        case 60:
            String paramFile;
            try
            {
                ObjectInput in = call.getInputStream();
                paramFile = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setParamFile(paramFile);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 61, setParamValues(String). The Properties overload is operation 62, read as a
        // single object.
        case 61:
            String paramValues;
            try
            {
                ObjectInput in = call.getInputStream();
                paramValues = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setParamValues(paramValues);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 62, setParamValues(Properties): the whole Properties table arrives through one
        // readObject.
        case 62:
            Properties paramProperties;
            try
            {
                ObjectInput in = call.getInputStream();
                paramProperties = (Properties)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setParamValues(paramProperties);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 63, setPriority(int): the int is passed through with no range check.
        case 63:
            int priority;
            try
            {
                ObjectInput in = call.getInputStream();
                priority = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setPriority(priority);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 71, setSequenceID, goes through the RemoteEngineBase cast like its getter,
        // operation 26.
        case 71:
            String newSequenceID;
            try
            {
                ObjectInput in = call.getInputStream();
                newSequenceID = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ((RemoteEngineBase)context).setSequenceID(newSequenceID);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 69, setSecurityContext: a single SecurityContext object argument.
        case 69:
            SecurityContext securityContext;
            try
            {
                ObjectInput in = call.getInputStream();
                securityContext = (SecurityContext)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setSecurityContext(securityContext);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 70, setSelectedSchemas(String[]): the array arrives whole, and null stays
        // null.
        case 70:
            String selectedSchemas[];
            try
            {
                ObjectInput in = call.getInputStream();
                selectedSchemas = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setSelectedSchemas(selectedSchemas);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 72, setServerInfo: a single ServerInfo object argument.
        case 72:
            ServerInfo serverInfo;
            try
            {
                ObjectInput in = call.getInputStream();
                serverInfo = (ServerInfo)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setServerInfo(serverInfo);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 79, setXmlStreamFactory(String, InputStreamFactory): a name and then the
        // factory object, both through readObject.
        case 79:
            String xmlName;
            InputStreamFactory xmlStreamFactory;
            try
            {
                ObjectInput in = call.getInputStream();
                xmlName = (String)in.readObject();
                xmlStreamFactory = (InputStreamFactory)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setXmlStreamFactory(xmlName, xmlStreamFactory);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 53, setHDSStreamFactory: two Strings and then an InputStreamFactory, read in
        // that order.
        case 53:
            String hdsArg1;
            String hdsArg2;
            InputStreamFactory hdsStreamFactory;
            try
            {
                ObjectInput in = call.getInputStream();
                hdsArg1 = (String)in.readObject();
                hdsArg2 = (String)in.readObject();
                hdsStreamFactory = (InputStreamFactory)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setHDSStreamFactory(hdsArg1, hdsArg2, hdsStreamFactory);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 66, setRunningSheets(String[]). Operation 67 is the overload that also takes
        // an int.
        case 66:
            String runningSheets[];
            try
            {
                ObjectInput in = call.getInputStream();
                runningSheets = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setRunningSheets(runningSheets);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 67, setRunningSheets(String[], int): the array is read as an object and the
        // int as a primitive after it.
        case 67:
            String sheets[];
            int sheetsArg;
            try
            {
                ObjectInput in = call.getInputStream();
                sheets = (String[])in.readObject();
                sheetsArg = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setRunningSheets(sheets, sheetsArg);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 64, setReportName with five arguments: String, String, int, String, int. The
        // ints are read with readInt at the second and fourth read positions, exactly where the
        // parameter list puts them.
        case 64:
            String reportNameArg1;
            String reportNameArg2;
            int reportNameInt1;
            String reportNameArg3;
            int reportNameInt2;
            try
            {
                ObjectInput in = call.getInputStream();
                reportNameArg1 = (String)in.readObject();
                reportNameArg2 = (String)in.readObject();
                reportNameInt1 = in.readInt();
                reportNameArg3 = (String)in.readObject();
                reportNameInt2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setReportName(reportNameArg1, reportNameArg2, reportNameInt1, reportNameArg3, reportNameInt2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 65, setReportName with three Strings, the other overload; the two differ in
        // both count and types of arguments.
        case 65:
            String reportNameStr1;
            String reportNameStr2;
            String reportNameStr3;
            try
            {
                ObjectInput in = call.getInputStream();
                reportNameStr1 = (String)in.readObject();
                reportNameStr2 = (String)in.readObject();
                reportNameStr3 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setReportName(reportNameStr1, reportNameStr2, reportNameStr3);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 80, stopEngineReport: no arguments and a void result.
        case 80:
            call.releaseInputStream();
            context.stopEngineReport();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 42, setAuthencatorMessage: three Strings in parameter order.
        case 42:
            String authArg1;
            String authArg2;
            String authArg3;
            try
            {
                ObjectInput in = call.getInputStream();
                authArg1 = (String)in.readObject();
                authArg2 = (String)in.readObject();
                authArg3 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setAuthencatorMessage(authArg1, authArg2, authArg3);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 68, setRuntimeInfo(String, boolean, String): the primitive boolean lies
        // between the two object reads.
        case 68:
            String runtimeInfoArg1;
            boolean runtimeInfoFlag;
            String runtimeInfoArg2;
            try
            {
                ObjectInput in = call.getInputStream();
                runtimeInfoArg1 = (String)in.readObject();
                runtimeInfoFlag = in.readBoolean();
                runtimeInfoArg2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setRuntimeInfo(runtimeInfoArg1, runtimeInfoFlag, runtimeInfoArg2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 73, setSingleThread(boolean): one primitive, so only IOException is caught
        // while reading.
        case 73:
            boolean singleThread;
            try
            {
                ObjectInput in = call.getInputStream();
                singleThread = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setSingleThread(singleThread);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 74, setStyleGroup(String): one String argument.
        case 74:
            String styleGroup;
            try
            {
                ObjectInput in = call.getInputStream();
                styleGroup = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setStyleGroup(styleGroup);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 77, setUserName(String): one String argument, null included.
        case 77:
            String userName;
            try
            {
                ObjectInput in = call.getInputStream();
                userName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setUserName(userName);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 78, setWherePortion(String): a separate operation from 59 despite the similar
        // name.
        case 78:
            String wherePortion;
            try
            {
                ObjectInput in = call.getInputStream();
                wherePortion = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setWherePortion(wherePortion);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 75, setTaskID, goes through the RemoteEngineBase cast, pairing with getTaskID
        // at 30.
        case 75:
            String newTaskID;
            try
            {
                ObjectInput in = call.getInputStream();
                newTaskID = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            ((RemoteEngineBase)context).setTaskID(newTaskID);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 76, setThrowException(boolean): one primitive argument.
        case 76:
            boolean throwException;
            try
            {
                ObjectInput in = call.getInputStream();
                throwException = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.setThrowException(throwException);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Operation 81, writeACL(String), is the highest index and the last entry of the
        // operations table.
        case 81:
            String acl;
            try
            {
                ObjectInput in = call.getInputStream();
                acl = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            context.writeACL(acl);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Reached only by a non-negative opnum outside 0 to 81 sent with the matching interface
        // hash, such as 82; the hash lookup never produces a number that lands here.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a fresh array each time, so callers can overwrite or reorder entries without
     * changing the numbering dispatch relies on. The array copy is shallow: the Operation objects
     * themselves are shared.
     */
    public Operation[] getOperations()
    {
        return operations.clone();
    }

    /**
     * Entry i describes the method handled by case i in dispatch; for example, indexes 22 and 23
     * are the two getReportSetEngine overloads. Entries follow ascending method-name order, so
     * inserting one shifts every later index, and the hash chain and case labels must move with
     * it.
     */
    private static final Operation operations[] = {
        new Operation("void addEngineListener(java.lang.String)"), new Operation("void createJREngine(java.lang.String, java.lang.String, java.lang.String, boolean)"), new Operation("jet.server.intf.engine.ReportEngine createReportEngine(java.lang.String)"), new Operation("void decRptEngineRef()"), new Operation("void deleteParamFile()"), new Operation("void engineExit()"), new Operation("void engineExit(boolean, boolean)"), new Operation("boolean getBooleanReturnValue(java.lang.String)"), new Operation("jet.server.api.ReportSheetInfo getCurrentReport()"), new Operation("java.lang.String getDataSetName(int, int)"), 
        new Operation("java.lang.String getDefaultSchema(java.lang.String)"), new Operation("java.lang.String getHost()"), new Operation("int getIOTime()"), new Operation("java.util.Hashtable getJREngineProperty()"), new Operation("java.lang.String getLocalHost()"), new Operation("java.lang.String getLocalPort()"), new Operation("void getPageAcl()"), new Operation("int getPages()[]"), new Operation("java.lang.String getPort()"), new Operation("int getProcessTime()"), 
        new Operation("java.lang.String getReason()"), new Operation("java.lang.String getReasonWithThrowable()"), new Operation("jet.server.intf.engine.ReportSetEngine getReportSetEngine(java.lang.String[], java.lang.String[], java.lang.String[])"), new Operation("jet.server.intf.engine.ReportSetEngine getReportSetEngine(java.lang.String[], java.lang.String[], boolean[], boolean[], java.lang.String[], boolean[], boolean[], java.lang.String, boolean)"), new Operation("java.util.Vector getReportsOfReportSet()"), new Operation("boolean getRuntimePrecision(java.lang.String)"), new Operation("java.lang.String getSequenceID()"), new Operation("int getSharedDataBlockNumber(java.lang.String)"), 
        new Operation("java.lang.String getSharedDataSetName(java.lang.String, int)"), new Operation("java.lang.String getStatus()"), new Operation("java.lang.String getTaskID()"), new Operation("java.lang.Object hasNextDataBlockSet()[]"), new Operation("boolean hasPageSecurity()"), new Operation("boolean isHasPLSandSecConstraint(java.lang.String[])[][]"), new Operation("boolean isLocal()"), new Operation("boolean isPageAcl()"), new Operation("boolean loadReport()"), new Operation("void notifyFinishedRunDataBlock(int)"), 
        new Operation("boolean prepareBurstingData(java.lang.String, java.lang.String[], java.util.Properties, boolean, java.util.Properties)"), new Operation("byte readDataBlock(int, int)[]"), new Operation("byte readSharedDataBlock(java.lang.String, int, int)[]"), new Operation("void setAllowFFP(boolean)"), new Operation("void setAuthencatorMessage(java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setClientName(java.lang.String)"), new Operation("void setConnection(java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)"), new Operation("void setConnection(java.lang.String, java.sql.Connection)"), 
        new Operation("void setConnection(java.sql.Connection, boolean)"), new Operation("void setConnectionInfoProvider(jet.server.intf.engine.ConnectionInfoProvider)"), new Operation("void setConvertEncoding(int, int)"), new Operation("void setDHTML(boolean)"), new Operation("void setEncoding(java.lang.String)"), new Operation("void setHDSStreamFactory(java.lang.String, java.lang.String, jet.datasource.InputStreamFactory)"), new Operation("void setIsHtmlPipeLine(boolean)"), new Operation("void setJndiConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setLocale(java.lang.String)"), 
        new Operation("void setLocale(java.util.Locale)"), new Operation("void setNLSBundleInfo(jet.util.NLSBundleInfo)"), new Operation("void setNamedWherePortion(java.lang.String)"), new Operation("void setParamFile(java.lang.String)"), new Operation("void setParamValues(java.lang.String)"), new Operation("void setParamValues(java.util.Properties)"), new Operation("void setPriority(int)"), new Operation("void setReportName(java.lang.String, java.lang.String, int, java.lang.String, int)"), new Operation("void setReportName(java.lang.String, java.lang.String, java.lang.String)"), new Operation("void setRunningSheets(java.lang.String[])"), 
        new Operation("void setRunningSheets(java.lang.String[], int)"), new Operation("void setRuntimeInfo(java.lang.String, boolean, java.lang.String)"), new Operation("void setSecurityContext(jet.server.api.SecurityContext)"), new Operation("void setSelectedSchemas(java.lang.String[])"), new Operation("void setSequenceID(java.lang.String)"), new Operation("void setServerInfo(jet.server.api.ServerInfo)"), new Operation("void setSingleThread(boolean)"), new Operation("void setStyleGroup(java.lang.String)"), new Operation("void setTaskID(java.lang.String)"), new Operation("void setThrowException(boolean)"), 
        new Operation("void setUserName(java.lang.String)"), new Operation("void setWherePortion(java.lang.String)"), new Operation("void setXmlStreamFactory(java.lang.String, jet.datasource.InputStreamFactory)"), new Operation("void stopEngineReport()"), new Operation("void writeACL(java.lang.String)")
    };
    private static final long interfaceHash = 6031268003151044477L;

}
