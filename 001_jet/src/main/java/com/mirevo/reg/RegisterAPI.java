/*
 * Registers an installation with a remote server and tracks its trial and license state in two
 * local files: a data file under the install root and a license file in a system library
 * directory. The data file holds credentials, the registration code and the first-try stamp. The
 * license file holds the machine number and per-product start stamps. Getters such as getMacNum,
 * getLeftDays and isFirstTry call loadRegistry when their field still holds -1 or null, and that
 * first load also writes a first-try stamp. Install root, credentials, grace period and log stream
 * are static and shared by all instances, so setInstallRoot or writePrdKey must run before any
 * file access. doRegister sends the user's details as a query string and falls back to a host read
 * from a remote config file.
 */
package com.mirevo.reg;

import com.mirevo.reg.util.QueryString;
import com.mirevo.reg.util.RegAlgorithm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;
import jet.util.KeyChecker;
import jet.util.rpRW;

public final class RegisterAPI {

	/**
	 * Returns the server response of the registration request.
	 */
	public String doRegister() {
		// A non-null exception after the first attempt is what triggers the second attempt against
		// the fallback host.
		RegisterException exception = null;
		String url = "http://www.register.example:8080/servlets/jregister/config";
		String response = null;
		try {
			// fetch sends every field set on this object as query parameters and returns only the
			// first line of the reply.
			response = fetch(url);
			log("Try to register, 1st: " + response);

			// A reply without a usable registration code counts as a failure, so the fallback is
			// tried even when the first server answered.
			String regCode = getRegCode(response);
			if (regCode == null) {
				throw (new RegisterException(1013));
			}
		} catch (RegisterException ex) {
			log(ex);
			exception = ex;
		}

		if (exception != null) {
			try {
				// host[0] is the host and host[1] the port, parsed from the remote config file.
				String[] host = fetchHostConfig();
				url = new StringBuffer().append("http://").append(host[0])
						.append(":").append(host[1]).append("/").append(
								"servlets/jregister").append("/").append(
								"config").toString();
				response = fetch(url);
				log("Try to register, 2nd: " + response);
				// Only a null reply is replaced by the support message; a reply without a code is
				// returned unchanged, so callers must still run getRegCode on the result.
				if (response == null) {
					response = new StringBuffer()
							.append("No response! Please contact support@register.example for assistance!")
							.toString();
				}
				exception = null;
			} catch (RegisterException ex) {
				log(ex);
				exception = ex;
			}
		}

		// If the fallback also throws, the first reply is returned as it was, which may be null.
		return response;
	}

	/**
	 * Find and return register code from the response.
	 */
	public String getRegCode(String response) {
		String ret = null;
		String header = new StringBuffer().append("REGISTERCODE:").toString();
		String middle = new StringBuffer().append("ER56T78").toString();
		// Example: the reply "REGISTERCODE: ABC123ER56T78xyz" loses the header and is trimmed to
		// "ABC123ER56T78xyz", and the text before the marker, "ABC123", is returned.
		if (response != null && response.startsWith(header)) {
			response = response.substring(header.length()).trim();
			int index = response.indexOf(middle);
			if (index != -1) {
				// Null is returned when the header or the marker is missing; an empty string is
				// returned when the marker follows the header directly.
				ret = response.substring(0, index);
			}
		}

		return ret;
	}

	public void writeRegCode(String regCode) throws IOException {
		// Writes a table holding only regCode to the data file under the shared static install
		// root.
		writeProperty(resolvePath(installRoot), "regCode", regCode);
	}

	/**
	 * Writes uid and password to the data file under the given install root.
	 */
	public static void writePrdKey(String installRoot, String uid, String pwd)
			throws IOException {
		Hashtable args = new Hashtable();
		args.put("uid", uid);
		args.put("password", pwd);
		// Credentials are written before installRoot is recorded, and ensureLicenseFiles then
		// derives the product key from them through loadCredentials.
		rpRW.write(resolvePath(installRoot), args);
		RegisterAPI.installRoot = installRoot;

		ensureLicenseFiles(installRoot);
	}

	public boolean isValidKey() throws FileNotFoundException {
		String file = resolvePath(installRoot);
		if (!new File(file).exists()) {
			// Throws instead of returning false when the data file is missing, so callers can tell
			// an absent install from a bad key.
			throw (new FileNotFoundException(
					"Cannot find the data file '" + file + "'!"));
		}
		boolean ret = KeyChecker.check(file);
		if (ret) {
			// The user id is copied into the shared static field only when the check succeeds.
			userId = KeyChecker.userID;
		}

		return ret;
	}

	public boolean isMasterKey() throws FileNotFoundException {
		boolean ret = false;
		if (isValidKey()) {
			ret = KeyChecker.isRegisterRequired();
		}

		return ret;
	}

	public boolean isFirstTry() throws FileNotFoundException, IOException {
		if (firstTryTime == -1) {
			loadRegistry();
		}
		// True within 60 seconds of the stored first-try stamp; on a fresh install loadRegistry
		// writes the stamp now, so the first call returns true.
		boolean ret = ((System.currentTimeMillis() - firstTryTime) < 60 * 1000)
				? true
				: false;

		return ret;
	}

	/**
	 * @return -1 mean expired, 0 mean never expire, positive number means the
	 *         left days.
	 */
	public int getLeftDays() throws FileNotFoundException, IOException {
		// licenseStart is loaded from the license file inside loadRegistry; it stays -1 if no key
		// matches this product.
		if (licenseStart == -1) {
			loadRegistry();
		}

		int ret = -1;
		String code = storedRegCode();
		if (code == null || code.length() == 0) {
			// Unregistered: with a 60-day grace period and a license started 45 days ago, 60 - 45
			// = 15 days remain; at 60 days or more the result becomes -1.
			ret = gracePeriod - (int) ((System.currentTimeMillis() - licenseStart)
					/ 86400000L);
			if (ret <= 0) {
				ret = -1;
			}
		} else {
			// This local extNum is decoded from the code and shadows the field set by setExtNum.
			int extNum = RegAlgorithm.getExtNum(code);
			// An extension count of 0 means the license never expires.
			if (extNum == 0) {
				ret = 0;
			} else {
				// Each extension adds one grace period: with 60 days and extNum 2 the allowance is
				// 180 days, so 100 days after the start 80 remain.
				ret = (gracePeriod * (extNum + 1)) - (int) ((System
						.currentTimeMillis() - licenseStart) / 86400000L);
				if (ret <= 0) {
					ret = -1;
				}
			}
		}

		return ret;
	}

	public boolean isRegistrationValid()
			throws FileNotFoundException, IOException {
		return isRegCodeValid(storedRegCode());
	}

	public boolean isRegCodeValid(String regCode)
			throws FileNotFoundException, IOException {
		// A code is rejected outright when its machine number differs from the one derived from
		// the license file, before the ISV name is checked.
		if (RegAlgorithm.getMacNum(regCode) != getMacNum()) {
			return false;
		}
		return RegAlgorithm.checkISV(regCode, getISV());
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setFirstName(String fName) {
		firstName = fName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setLastName(String lName) {
		lastName = lName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setISV(String isvName) {
		this.isvName = isvName;
	}

	public String getISV() {
		return isvName;
	}

	public void setExtNum(int num) {
		extNum = num;
	}

	public int getExtNum() {
		return extNum;
	}

	public void setUserID(String id) {
		userId = id;
	}

	public String getUserID() {
		return userId;
	}

	public void setMacNum(int macNum) {
		this.macNum = macNum;
	}

	public int getMacNum() throws FileNotFoundException, IOException {
		// -1 is the unloaded marker; it is still -1 after loading when the license file has no
		// macNum, so each later call reloads.
		if (macNum == -1) {
			loadRegistry();
		}

		return macNum;
	}

	public boolean setPrdName(String name) {
		// Only names found in the product list, trimmed and compared case-insensitively, are
		// accepted; otherwise prdName keeps its old value.
		if (getPrdID(name) != -1) {
			prdName = name;
			return true;
		} else {
			return false;
		}
	}

	public String getPrdName() {
		return prdName;
	}

	public void setInstallRoot(String installationRoot) {
		installRoot = installationRoot;
		// Also fills the static credentials from this root's data file when they are not yet
		// known.
		loadCredentials();
	}

	public String getInstallRoot() {
		return installRoot;
	}

	public boolean setGracePeriod(int days) {
		// Accepts 1 to 60 days; the value is static, so it applies to every instance.
		if (days > 0 && days <= 60) {
			gracePeriod = days;
			return true;
		} else {
			return false;
		}
	}

	public int getGracePeriod() {
		return gracePeriod;
	}

	public final static String[] getPrdList() {
		return PRODUCT_NAMES;
	}

	public final static String getPrdName(int id) {
		if (id >= 0 && id < PRODUCT_NAMES.length) {
			return PRODUCT_NAMES[id];
		} else {
			return null;
		}
	}

	public final static int getPrdID(String name) {
		for (int i = 0; i < PRODUCT_NAMES.length; ++i) {
			// name must not be null because it is trimmed before comparing.
			if (name.trim().equalsIgnoreCase(PRODUCT_NAMES[i])) {
				return i;
			}
		}

		return -1;
	}

	public static void setLogFile(String fileName)
			throws FileNotFoundException, IOException {
		// Create and open a log file.
		File file = new File(fileName);
		// An existing log is deleted first, so each call starts an empty log; until this runs,
		// both log methods do nothing.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		logStream = new PrintStream(fos);
	}

	public static void log(String msg) {
		if (logStream != null) {
			logStream.println(msg);
		}
	}

	public static void log(Throwable ex) {
		if (logStream != null) {
			ex.printStackTrace(logStream);
		}
	}

	/**
	 * Positions here line up with PRODUCT_CODES, and fetch sends position + 1 as the product id.
	 */
	private final static String[] PRODUCT_NAMES = {"JReport Designer",
			"JReport Enterprise Server", "JReport Designer Bean",
			"JReport Designer Bean for Novell", "JReport Runtime",
			"JReport Server Engine", "JReport Designer API",
			"JReport Server Designer API", "JReport Team Designer"};
	private String company;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String isvName;
	private String ipAddresses;
	private int extNum;
	/**
	 * userId and password are static and shared; loadCredentials fills them lazily from the data
	 * file.
	 */
	private static String userId;
	private int macNum = -1;
	private String prdName;
	private static String password;
	private static int gracePeriod = 60; // Default grace period in days.
	private static String installRoot;
	private String regCode = null;
	/**
	 * -1 marks unloaded; readLicenseData raises it to the latest matching stamp.
	 */
	private long licenseStart = -1;
	private long firstTryTime = -1;

	private static final int[] PRODUCT_CODES = {0x10, 0x60, 0x50, 0x00, 0x40,
			0x61, 0x11, 0x62, 0x65};

	public RegisterAPI() {
		// -1 is sent as EXTTIMES until setExtNum is called.
		extNum = -1;
		loadHostAddresses();
	}

	private final void loadHostAddresses() {
		String ret = "";

		try {
			InetAddress[] addrs = InetAddress.getAllByName(InetAddress
					.getLocalHost().getHostName());
			for (int i = 0; i < addrs.length; i++) {
				ret = new StringBuffer().append(ret)
						.append(addrs[i].toString()).append(";").toString();
			}
		} catch (UnknownHostException ex) {
			// On lookup failure the list stays empty and only the log records it.
			log(new UnknownHostException(
					new StringBuffer().append("").toString()));
		}

		ipAddresses = ret;
	}

	private String storedRegCode() throws FileNotFoundException, IOException {
		// A null field triggers a load; if the data file has no regCode, it stays null and every
		// call reloads.
		if (regCode == null) {
			loadRegistry();
		}

		return regCode;
	}

	private final void loadRegistry()
			throws FileNotFoundException, IOException {
		int verNum = -1;
		// A missing data file propagates to the caller as FileNotFoundException.
		Hashtable ht = rpRW.read(new DataInputStream(
				new FileInputStream(resolvePath(installRoot))));
		String regVer = (String) ht.get("regVer");
		// An absent or blank regVer counts as 0; a non-numeric value throws NumberFormatException.
		verNum = (regVer == null || regVer.trim().length() == 0)
				? 0
				: Integer.parseInt(regVer);

		regCode = (String) ht.get("regCode");

		String firstTryStamp = (String) ht.get("firstTry");
		firstTryTime = (firstTryStamp == null
				|| firstTryStamp.trim().length() == 0)
				? -1
				: Long.parseLong(firstTryStamp);

		readLicenseData();

		// The first try is stamped only once, when the data file has no stamp yet.
		if (firstTryTime == -1) {
			writeFirstTry();
		}
	}

	private final void readLicenseData() {
		Hashtable ht = readLicenseFile(licenseFilePath());
		String strMac = (String) ht.get("macNum");
		// Keeps the low 16 bits and scales them to 0..10000 with integer division: 65535 gives
		// 10000 and 32768 gives 5000.
		macNum = (strMac == null || strMac.trim().length() == 0)
				? -1
				: (int) ((Long.parseLong(strMac) & 0xFFFF) * 10000 / 65535);

		String prefix = productKeyPrefix();
		for (Enumeration ens = ht.keys(); ens.hasMoreElements();) {
			String key = (String) ens.nextElement();
			// For every key starting with this product's prefix, the stamp under the current
			// version key is compared, and the largest is kept.
			if (key.indexOf(prefix) == 0) {
				// Keep the latest license start time.
				String stamp = (String) ht.get(productVersionKey());
				long startStamp = (stamp == null || stamp.trim().length() == 0)
						? -1
						: Long.parseLong(stamp);
				if (startStamp > licenseStart) {
					licenseStart = startStamp;
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, after logging code 1005 or 1006.
	 */
	private final static Hashtable readLicenseFile(String fileName) {
		Hashtable ht = null;
		try {
			ht = rpRW.read(new FileInputStream(fileName));
		} catch (FileNotFoundException ex) {
			log(new RegisterException(1005));
		} catch (IOException ex) {
			log(new RegisterException(1006));
		}

		return ht;
	}

	private final void writeFirstTry() throws IOException {
		Hashtable ht = new Hashtable();
		ht.put("regVer", "1");
		ht.put("regCode", (regCode == null) ? "" : regCode);
		// The same time is stored in the file and in firstTryTime, so isFirstTry needs no reload.
		firstTryTime = System.currentTimeMillis();
		ht.put("firstTry", new StringBuffer().append(firstTryTime).toString());
		rpRW.write(resolvePath(installRoot), ht);
	}

	// Ensures the macNum and the product version key are present in the
	// license file.
	private final static void ensureLicenseFiles(String installationDir) {
		// The license file may not exist yet.
		String licenseFile = licenseFilePath();
		// A machine number is written only when the license file does not exist yet, so an
		// existing one is never replaced.
		if (!new File(licenseFile).exists()) {
			long l = System.currentTimeMillis();
			long l1 = (int) l;
			// An int shift by 32 moves no bits, so l2 equals l1 and the stored value is the square
			// of the clock's low 32 bits.
			long l2 = (int) l >> 32;
			try {
				writeProperty(licenseFilePath(), "macNum",
						"" + (l2 * l1));
			} catch (IOException ex) {
				log(new RegisterException(1007));
			}
		}

		try {
			String productKey = productVersionKey();
			// The start stamp for this product version is written only when absent, so it keeps
			// the time this version was first set up.
			if (readLicenseFile(licenseFilePath()).get(
					productKey) == null) {
				long stamp = System.currentTimeMillis();
				writeProperty(licenseFilePath(), productKey,
						new StringBuffer().append(stamp).toString());
			}
		} catch (IOException ex) {
			log(new RegisterException(1008));
		}
	}

	private final static String productVersionKey() {
		// The key joins the product prefix, a fixed version, build and help number, and the
		// release date from ReportEnv, so each release gets its own key and start stamp.
		return new StringBuffer().append(productKeyPrefix()).append("_").append(
				9).append(".").append(0).append(".").append(0).append("_Build")
				.append(900).append("_Help").append(800).append("_Release(")
				.append(ReportEnv.releaseDate).append(")").toString();
	}

	private final static String productKeyPrefix() {
		// Load userid and password in installRoot.
		loadCredentials();

		// Resolve productID
		long license = ReportEnv.buildLicense(userId, password);
		// Bits 52 to 59 of the license value give the product code, which productIndex maps to a
		// position; an unknown code yields "JRProd#-1".
		int productCode = (int) (license >> 52) & 0xFF;
		return new StringBuffer().append("JRProd#").append(
				productIndex(productCode)).toString();
	}

	private final static void loadCredentials() {
		// The data file is read only when either credential is empty; any failure, including a
		// null install root, is only logged and leaves both values unchanged.
		if ((userId == null || userId.length() == 0) || (password == null
				|| password.length() == 0)) {
			try {
				Hashtable ht = rpRW
						.read(new FileInputStream(resolvePath(installRoot)));
				userId = (String) ht.get("uid");
				password = (String) ht.get("password");
			} catch (Exception ex) {
				log(ex);
			}
		}
	}

	private final static void writeProperty(String fileName, String key,
			String value) throws IOException {
		Hashtable ht = new Hashtable();
		ht.put(key, value);
		// Each call writes a one-entry table.
		rpRW.write(fileName, ht);
	}

	private final static String licenseFilePath() {
		Properties props = System.getProperties();
		String fileName = null;

		boolean isWindows = (props.getProperty("os.name").toUpperCase()
				.indexOf("WINDOWS") == -1) ? false : true;
		if (isWindows) {
			String libPath = props.getProperty("java.library.path");
			String orgPath = libPath.toUpperCase();
			String separator = props.getProperty("path.separator");

			// Search the index of the Windows system path in
			// java.library.path.
			int index = -1;
			// The system32 folders are tried before the plain Windows folders, so a bare Windows
			// folder entry is used only when no system32 entry exists.
			if (orgPath.indexOf("WINNT\\SYSTEM32") != -1) {
				index = orgPath.indexOf("WINNT\\SYSTEM32");
			} else if (orgPath.indexOf("WINDOWS\\SYSTEM32") != -1) {
				index = orgPath.indexOf("WINDOWS\\SYSTEM32");
			} else if (orgPath.indexOf("WINNT") != -1) {
				index = orgPath.indexOf("WINNT");
			} else if (orgPath.indexOf("WINDOWS") != -1) {
				index = orgPath.indexOf("WINDOWS");
			}

			// Get start and end position within the java.library.path in
			// uppercase with the index found before.
			int startPos = orgPath.lastIndexOf(separator, (index < 0) ? 0 : index);
			startPos = (startPos < 0) ? 0 : startPos + 1;

			// Get end position of the found text.
			int endPos = orgPath.indexOf(separator, (index < 0) ? 0 : index);
			endPos = (endPos < 0) ? orgPath.length() : endPos;

			// Get the directory that holds the license file.
			String winntPath = orgPath.substring(startPos, endPos);

			fileName = new StringBuffer().append(winntPath).append(File.separator)
					.append("mscpxw32dr").append(".").append("dll").toString();
		} else {
			// To see if /usr/lib exists
			if (new File("/usr/lib").exists()) {
				fileName = new StringBuffer().append("/usr/lib").append(File.separator)
						.append("liblnm").append("1").append(".").append("0")
						.append(".").append("1").append(".").append("dev")
						.append("1").append(".").append("4").append(".")
						.append("2").append(".").append("os").toString();
			} else {
				String libPath = props.getProperty("java.library.path");
				String separator = props.getProperty("path.separator");
				int endPos = libPath.indexOf(separator);
				String libDir = libPath.substring(0, endPos);
				fileName = new StringBuffer().append(libDir).append(File.separator)
						.append("liblnm").append("1").append(".").append("0")
						.append(".").append("1").append(".").append("dev")
						.append("1").append(".").append("4").append(".")
						.append("2").append(".").append("os").toString();
			}
		}

		return fileName;
	}

	private static final String resolvePath(String rootPath) {
		// Appends the separator only when it is missing, so "/opt/app" and "/opt/app/" give the
		// same path; a null root throws NullPointerException.
		return (rootPath.endsWith(File.separator)
				? rootPath
				: new StringBuffer().append(rootPath).append(File.separator)
						.toString())
				+ rpRW.FILE_PATH;
	}

	/**
	 * From the given url address, open a URLConnection and return the string
	 * which is read in from it.
	 */
	private String fetch(String url) throws RegisterException {
		BufferedReader in = null;
		String line = null;

		try {
			// Assemble QueryString.
			QueryString qs = new QueryString();

			// Part 1.
			qs.addQuery("COMPANY", company);
			qs.addQuery("FIRSTNAME", firstName);
			qs.addQuery("LASTNAME", lastName);
			qs.addQuery("EMAIL", email);
			qs.addQuery("PHONE", phone);

			// Null ISV and user id are replaced in the fields themselves, so the empty strings
			// persist after the call.
			if (isvName == null) {
				isvName = "";
			}
			qs.addQuery("ISVNAME", isvName);

			if (userId == null) {
				userId = "";
			}
			qs.addQuery("USERID", userId);

			qs.addQuery("IPS", ipAddresses);

			qs.addQuery("EXTTIMES", new StringBuffer().append(extNum).append("")
					.toString());

			qs.addQuery("MACHINECODE", new StringBuffer().append(macNum)
					.append("").toString());

			if (prdName == null) {
				// With no product chosen, the first list entry is used; an unknown name would give
				// index -1 and send product id 0.
				prdName = PRODUCT_NAMES[0];
			}

			qs.addQuery("PRODUCTID", new StringBuffer()
					.append(getPrdID(prdName) + 1).append("").toString());

			qs.addQuery("GRACEPERIOD",
					new StringBuffer().append(gracePeriod).append("")
							.toString());

			// All entries from both local files are sent as one text block.
			qs.addQuery("ADDINFOS", collectAddInfos(installRoot));

			String queryStr = qs.toString();
			String address = (queryStr.length() == 0)
					? url
					: new StringBuffer().append(url).append("?")
							.append(queryStr).toString();

			// Connection to server side.
			URL ulr = new URL(address);
			URLConnection urlCon = ulr.openConnection();
			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);

			in = new BufferedReader(
					new InputStreamReader(urlCon.getInputStream()));
			line = in.readLine();

			return line;
		} catch (MalformedURLException mlfex) {
			// Failures map to codes 1001 for a bad URL, 1002 for a read error and 1003 for a close
			// error.
			throw (new RegisterException(1001));
		} catch (IOException ioex) {
			throw (new RegisterException(1002));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioex) {
					throw (new RegisterException(1003));
				}
			}
		}
	}

	private String[] fetchHostConfig() throws RegisterException {
		String[] ret = new String[2];

		String address = "http://www.register.example/reg/reghost.ini";
		try {
			URL ulr = new URL(address);
			URLConnection urlCon = ulr.openConnection();

			urlCon.setDoOutput(false);
			urlCon.setDoInput(true);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlCon.getInputStream()));
			String line = null;
			// Lines starting with host or port yield the trimmed text after the first '='; later
			// lines override earlier ones, and an absent key leaves null.
			while ((line = in.readLine()) != null) {
				if (line.startsWith("host")) {
					int index = line.indexOf("=");
					line = line.substring(index + 1).trim();
					ret[0] = line;
				} else if (line.startsWith("port")) {
					int index = line.indexOf("=");
					line = line.substring(index + 1).trim();
					ret[1] = line;
				}
			}

			return ret;
		} catch (MalformedURLException mlfex) {
			throw (new RegisterException(1009));
		} catch (IOException ioex) {
			throw (new RegisterException(1010));
		}
	}

	private static final int productIndex(int branch) {
		for (int i = 0; i < PRODUCT_CODES.length; ++i) {
			if (branch == PRODUCT_CODES[i]) {
				return i;
			}
		}

		return -1;
	}

	private final static String collectAddInfos(String installationRoot) {
		// Returns an empty string, without reading anything, when no install root is set.
		if (installationRoot == null) {
			return "";
		}

		Hashtable licenseFile = null;
		try {
			licenseFile = rpRW.read(new FileInputStream(licenseFilePath()));
		} catch (FileNotFoundException ex) {
			log(new RegisterException(1011));
		} catch (IOException ex) {
			log(new RegisterException(1012));
		}

		try {
			Hashtable regFile = rpRW
					.read(new FileInputStream(resolvePath(installationRoot)));
			for (Enumeration ens = regFile.keys(); ens.hasMoreElements();) {
				String key = (String) ens.nextElement();
				// Data-file entries are copied over license-file entries, so a key present in both
				// keeps the data-file value.
				licenseFile.put(key, regFile.get(key));
			}
		} catch (FileNotFoundException ex) {
			log(ex);
		} catch (IOException ex) {
			log(ex);
		}

		StringBuffer ret = new StringBuffer();
		for (Enumeration ens = licenseFile.keys(); ens.hasMoreElements();) {
			Object key = ens.nextElement();
			// Each entry becomes key=value followed by CRLF, in Hashtable enumeration order.
			ret.append(new StringBuffer().append(key.toString()).append("=")
					.append(licenseFile.get(key).toString()).append("\r\n")
					.toString());
		}

		return ret.toString();
	}

	/**
	 * Shared by every log call; null until setLogFile runs.
	 */
	private static PrintStream logStream = null;
}
