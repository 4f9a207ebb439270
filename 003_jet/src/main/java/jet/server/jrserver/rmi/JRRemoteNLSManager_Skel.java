/*
 * Serves the server side of an RMI remote interface that handles national-language, encoding,
 * locale, font-map and global NLS property operations, relaying each incoming call to a
 * JRRemoteNLSManager implementation. The operations table fixes a numeric index for each remote
 * method. dispatch first resolves the caller's request to that index, either from a per-method
 * hash or from an explicit number checked against the interface hash. It then reads the arguments
 * in declared order, releases the input stream, invokes the matching server method and writes the
 * return value. Nothing is kept between calls except the two static constants.
 */
package jet.server.jrserver.rmi;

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
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public final class JRRemoteNLSManager_Skel implements Skeleton {
  /**
   * The position of each descriptor here is the operation number that dispatch switches on, so
   * inserting, removing or reordering an entry shifts every later case and the hash-to-number
   * mapping with it. Overloads such as the two getAvailableCategoryContents entries (indexes 2 and
   * 3) and the two getAvailableLocalesOfReport entries (8 and 9) are told apart only by their
   * parameter lists.
   */
  private static final Operation[] operations = { new Operation("java.util.Map getAllAvailableContentsFromReport(java.lang.String, java.lang.String, java.util.Locale)[]"), new Operation("java.lang.String getAllSubReportsFromMainReportRealPath(java.lang.String, int, java.lang.String)[]"), new Operation("jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(java.lang.String, int, java.util.Locale, java.lang.String)"), new Operation("jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(java.lang.String, java.util.Locale)"), new Operation("java.util.Map getAvailableContentsFromReport(java.lang.String, int, java.lang.String, int, java.util.Locale, java.lang.String)[]"), new Operation("java.lang.String getAvailableEncoding()[]"), new Operation("java.util.Locale getAvailableLocales()[]"), new Operation("java.util.Locale getAvailableLocalesOfFontMaps(java.lang.String)[]"), new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String)[]"), new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String, int, java.lang.String)[]"), new Operation("java.lang.String getEncoding(java.lang.String, int, java.util.Locale, java.lang.String)"), new Operation("jet.server.jrc.resource.nls.NLSFontMap getFontMap(java.util.Locale, java.lang.String)"), new Operation("java.util.Properties getGlobalNls(int, java.util.Locale)"), new Operation("java.util.Map getParameterNamesMap(java.lang.String)"), new Operation("boolean isNationalLanguageSupport(java.lang.String, int, java.lang.String)"), new Operation("void removeFontMap(java.util.Locale, java.lang.String)"), new Operation("void removeReportNLS(jet.server.jrc.resource.nls.NLSContent, java.lang.String)"), new Operation("void saveGlobalNls(int, java.util.Locale, java.util.Properties)"), new Operation("void saveReportNLS(jet.server.jrc.resource.nls.NLSContent, java.lang.String)"), new Operation("void setFontMap(jet.server.jrc.resource.nls.NLSFontMap, java.lang.String)") };

  /**
   * Holds the same value that dispatch compares against when a caller supplies a non-negative
   * operation number; a caller built against a different method set sends a different value and is
   * rejected.
   */
  private static final long interfaceHash = 7105974956192057380L;

  /**
   * Returns a copy so callers cannot overwrite slots of the shared static array and thereby change
   * the operation numbering. The copy is shallow, so the Operation objects themselves are shared.
   */
  public Operation[] getOperations() { return operations.clone(); }

  /**
   * Expects obj to be a JRRemoteNLSManager and theCall to carry arguments written in the order of
   * the operation's parameter list. Any exception thrown by the server method is not caught here
   * and propagates out of dispatch to the RMI runtime.
   */
  public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
    throws Exception
  {
    // A negative opnum means the caller identifies the method by its own hash rather than by
    // index, so the hash is translated into an index before the switch. A non-negative opnum is
    // trusted only if hash equals the interface hash; otherwise SkeletonMismatchException is
    // thrown.
    if (opnum < 0) {
      // Each constant maps to exactly one index, matching the order of the operations table. For
      // example, opnum -1 with hash -3594824853651676645L becomes 0 and runs
      // getAllAvailableContentsFromReport, while a hash that matches none of the twenty constants
      // ends in UnmarshalException.
      if (hash == -3594824853651676645L)
        opnum = 0;
      else if (hash == 3351270880755898039L)
        opnum = 1;
      else if (hash == 8124198595321176736L)
        opnum = 2;
      else if (hash == 4858348158613200155L)
        opnum = 3;
      else if (hash == -4082092155275973012L)
        opnum = 4;
      else if (hash == -6214921279449837836L)
        opnum = 5;
      else if (hash == 3704470049897186320L)
        opnum = 6;
      else if (hash == 6749867679171064597L)
        opnum = 7;
      else if (hash == -2326679686131269920L)
        opnum = 8;
      else if (hash == -1354567489482807472L)
        opnum = 9;
      else if (hash == -3376996016009023528L)
        opnum = 10;
      else if (hash == -2675090089717036158L)
        opnum = 11;
      else if (hash == 7081913087035846621L)
        opnum = 12;
      else if (hash == 5062247843397338000L)
        opnum = 13;
      else if (hash == 1289718006992000023L)
        opnum = 14;
      else if (hash == 6424491112701460969L)
        opnum = 15;
      else if (hash == -5156963779218446017L)
        opnum = 16;
      else if (hash == 4959881057311506948L)
        opnum = 17;
      else if (hash == 6210060957916230831L)
        opnum = 18;
      else if (hash == 4733233218541164168L)
        opnum = 19;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else if (hash != 7105974956192057380L)
      throw new SkeletonMismatchException("interface hash mismatch");

    // Throws ClassCastException before any argument is read if the exported object does not
    // implement JRRemoteNLSManager.
    JRRemoteNLSManager server = (JRRemoteNLSManager) obj;
    // Each case follows the same order: read arguments, release the input stream, call the server,
    // then open the result stream and write any return value. An index with no case, such as 20 or
    // higher, reaches the default branch.
    switch (opnum)
    {
    case 0:
      Map[] $result1;
      String $param_String1_1;
      String $param_String2_2;
      Locale $param_Locale3_3;
      // Arguments must be read in exactly the order the caller wrote them, since the stream
      // carries no names; swapping two reads would cast the wrong value and fail with
      // ClassCastException or pass swapped strings.
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_1 = (String)in.readObject();
        $param_String2_2 = (String)in.readObject();
        $param_Locale3_3 = (Locale)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        // Placing the release in finally frees the input side whether unmarshalling succeeds or
        // fails, and it happens before the server method runs, so no more bytes may be read from
        // the call afterwards.
        theCall.releaseInputStream();
      }
      // Runs only after all three arguments were read without error; an IOException or
      // ClassNotFoundException during reading is rethrown as UnmarshalException and the server is
      // never reached.
      $result1 = server.getAllAvailableContentsFromReport($param_String1_1, $param_String2_2, $param_Locale3_3);
      try {
        // Passing true marks the reply as a normal return rather than an exceptional one, and the
        // array is then written as a single serialized object.
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result1); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 1:
      String[] $result2;
      String $param_String1_4;
      int $param_int2_5;
      String $param_String3_6;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_4 = (String)in.readObject();
        // The int parameter travels as a raw primitive, so it is read with readInt instead of
        // readObject and is never null.
        $param_int2_5 = in.readInt();
        $param_String3_6 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result2 = server.getAllSubReportsFromMainReportRealPath($param_String1_4, $param_int2_5, $param_String3_6);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result2); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 2:
      NLSContent $result3;
      String $param_String1_7;
      int $param_int2_8;
      Locale $param_Locale3_9;
      String $param_String4_10;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_7 = (String)in.readObject();
        // The int sits between two objects, so its read must stay second or every following value
        // is misaligned.
        $param_int2_8 = in.readInt();
        $param_Locale3_9 = (Locale)in.readObject();
        $param_String4_10 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result3 = server.getAvailableCategoryContents($param_String1_7, $param_int2_8, $param_Locale3_9, $param_String4_10);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result3); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 3:
      NLSContent $result4;
      String $param_String1_11;
      Locale $param_Locale2_12;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_11 = (String)in.readObject();
        $param_Locale2_12 = (Locale)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // This two-argument overload shares its name with case 2, and only the operation index keeps
      // them apart.
      $result4 = server.getAvailableCategoryContents($param_String1_11, $param_Locale2_12);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result4); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 4:
      Map[] $result5;
      String $param_String1_13;
      int $param_int2_14;
      String $param_String3_15;
      int $param_int4_16;
      Locale $param_Locale5_17;
      String $param_String6_18;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_13 = (String)in.readObject();
        $param_int2_14 = in.readInt();
        $param_String3_15 = (String)in.readObject();
        // Two ints and four objects alternate here; the sequence String, int, String, int, Locale,
        // String must mirror the declared parameter list.
        $param_int4_16 = in.readInt();
        $param_Locale5_17 = (Locale)in.readObject();
        $param_String6_18 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result5 = server.getAvailableContentsFromReport($param_String1_13, $param_int2_14, $param_String3_15, $param_int4_16, $param_Locale5_17, $param_String6_18);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result5); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 5:
      String[] $result6;
      // The method takes no arguments, so nothing is read, but the input stream is still released
      // before the server call to keep the same read-then-reply order.
      theCall.releaseInputStream();
      $result6 = server.getAvailableEncoding();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result6); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 6:
      Locale[] $result7;
      theCall.releaseInputStream();
      $result7 = server.getAvailableLocales();
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result7); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 7:
      Locale[] $result8;
      String $param_String1_19;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_19 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // A single String selects which font-map locales are returned; a null value is passed
      // through unchanged because readObject can yield null.
      $result8 = server.getAvailableLocalesOfFontMaps($param_String1_19);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result8); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 8:
      Locale[] $result9;
      String $param_String1_20;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_20 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result9 = server.getAvailableLocalesOfReport($param_String1_20);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result9); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 9:
      Locale[] $result10;
      String $param_String1_21;
      int $param_int2_22;
      String $param_String3_23;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_21 = (String)in.readObject();
        $param_int2_22 = in.readInt();
        $param_String3_23 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // Three-argument overload of getAvailableLocalesOfReport; case 8 handles the one-argument
      // form.
      $result10 = server.getAvailableLocalesOfReport($param_String1_21, $param_int2_22, $param_String3_23);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result10); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 10:
      String $result11;
      String $param_String1_24;
      int $param_int2_25;
      Locale $param_Locale3_26;
      String $param_String4_27;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_24 = (String)in.readObject();
        $param_int2_25 = in.readInt();
        $param_Locale3_26 = (Locale)in.readObject();
        $param_String4_27 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // Returns a single String rather than an array, written as one object, which may be null.
      $result11 = server.getEncoding($param_String1_24, $param_int2_25, $param_Locale3_26, $param_String4_27);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result11); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 11:
      NLSFontMap $result12;
      Locale $param_Locale1_28;
      String $param_String2_29;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_Locale1_28 = (Locale)in.readObject();
        $param_String2_29 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result12 = server.getFontMap($param_Locale1_28, $param_String2_29);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result12); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 12:
      Properties $result13;
      int $param_int1_30;
      Locale $param_Locale2_31;
      try {
        ObjectInput in = theCall.getInputStream();
        // Unlike most cases, the int is the first value on the stream here, ahead of the Locale.
        $param_int1_30 = in.readInt();
        $param_Locale2_31 = (Locale)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result13 = server.getGlobalNls($param_int1_30, $param_Locale2_31);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result13); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 13:
      Map $result14;
      String $param_String1_32;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_32 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // The returned Map is serialized whole, so every key and value in it must itself be
      // serializable or writeObject fails with a MarshalException.
      $result14 = server.getParameterNamesMap($param_String1_32);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        out.writeObject($result14); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 14:
      boolean $result15;
      String $param_String1_33;
      int $param_int2_34;
      String $param_String3_35;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_String1_33 = (String)in.readObject();
        $param_int2_34 = in.readInt();
        $param_String3_35 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      $result15 = server.isNationalLanguageSupport($param_String1_33, $param_int2_34, $param_String3_35);
      try {
        ObjectOutput out = theCall.getResultStream(true);
        // The boolean result is written as a primitive with writeBoolean, not wrapped in an
        // object, so the caller must read it back with the matching primitive read.
        out.writeBoolean($result15); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 15:
      Locale $param_Locale1_36;
      String $param_String2_37;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_Locale1_36 = (Locale)in.readObject();
        $param_String2_37 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      server.removeFontMap($param_Locale1_36, $param_String2_37);
      try {
        // For a void method the result stream is still opened with true so the caller receives a
        // normal-return reply, even though nothing is written to it.
        theCall.getResultStream(true); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 16:
      NLSContent $param_NLSContent1_38;
      String $param_String2_39;
      try {
        ObjectInput in = theCall.getInputStream();
        // Deserializing the NLSContent requires its class on this side; if it cannot be loaded,
        // the ClassNotFoundException becomes an UnmarshalException and removeReportNLS is not
        // called.
        $param_NLSContent1_38 = (NLSContent)in.readObject();
        $param_String2_39 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      server.removeReportNLS($param_NLSContent1_38, $param_String2_39);
      try {
        theCall.getResultStream(true); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 17:
      int $param_int1_40;
      Locale $param_Locale2_41;
      Properties $param_Properties3_42;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_int1_40 = in.readInt();
        $param_Locale2_41 = (Locale)in.readObject();
        // The Properties object arrives as a deserialized copy, so changes saveGlobalNls makes to
        // it are never seen by the caller.
        $param_Properties3_42 = (Properties)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      server.saveGlobalNls($param_int1_40, $param_Locale2_41, $param_Properties3_42);
      try {
        theCall.getResultStream(true); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 18:
      NLSContent $param_NLSContent1_43;
      String $param_String2_44;
      try {
        ObjectInput in = theCall.getInputStream();
        $param_NLSContent1_43 = (NLSContent)in.readObject();
        $param_String2_44 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      // Same argument layout as removeReportNLS in case 16, an NLSContent followed by a String,
      // but it routes to saveReportNLS.
      server.saveReportNLS($param_NLSContent1_43, $param_String2_44);
      try {
        theCall.getResultStream(true); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    case 19:
      NLSFontMap $param_NLSFontMap1_45;
      String $param_String2_46;
      try {
        ObjectInput in = theCall.getInputStream();
        // An NLSFontMap followed by a String; both must be present on the stream even if the
        // caller passes null for either.
        $param_NLSFontMap1_45 = (NLSFontMap)in.readObject();
        $param_String2_46 = (String)in.readObject(); } catch (IOException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); } catch (ClassNotFoundException $e) { throw new UnmarshalException("error unmarshalling arguments", $e); }
      finally {
        theCall.releaseInputStream();
      }
      server.setFontMap($param_NLSFontMap1_45, $param_String2_46);
      try {
        theCall.getResultStream(true); } catch (IOException $e) { throw new MarshalException("error marshalling return", $e); }

      break;
    default:
      // Reached only when a non-negative opnum outside 0 to 19 also passed the interface hash
      // check.
      throw new UnmarshalException("invalid method number");
    }
  }
}
