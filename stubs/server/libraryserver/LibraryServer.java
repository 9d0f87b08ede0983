package libraryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the library's DRM server, on the JDK's HTTP server at 127.0.0.1. It answers the
 * SOAP 1.1 calls the app makes at <its URL>/soap/drm/service/ws/1 (namespace urn:DrmControllerwsdl),
 * serves each book's archive at <its URL>/books/<code>.zip and the store's payment page at
 * <its URL>/bookstore/payment/uid/solution... Its data folder holds config.properties, users.txt
 * (email, password, lent book codes) and books/<code>/ (book.properties, archive/ with the files
 * that the archive holds). Sign-in is a plain check against users.txt; registered devices live in
 * memory only. Run: LibraryServer [port [data folder]].
 */
public class LibraryServer {

	public static final String SOAP_PATH = "/soap/drm/service/ws/1";
	/** The app keys the book list with the device secret followed by these bytes. */
	private static final byte[] KEY_SUFFIX = "ITLAOTVIEN".getBytes(StandardCharsets.US_ASCII);
	private static final Pattern BOOK_PATH = Pattern.compile(".*/books/([A-Za-z0-9_-]+)\\.zip");

	private final HttpServer vServer;
	private final File vData;
	private final SecureRandom vRandom = new SecureRandom();
	/** Register id → [email, device id, secret]. */
	private final Map<String, Object[]> vDevices = new ConcurrentHashMap<String, Object[]>();

	public LibraryServer(int pPort, File pData) throws IOException {
		vData = pData;
		vServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		vServer.createContext("/", this::onRequest);
		vServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread vThread = new Thread(r, "LibraryServer");
			vThread.setDaemon(true);
			return vThread;
		}));
	}

	public static void main(String[] args) throws Exception {
		int vPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File vData = new File(args.length > 1 ? args[1] : "stubs/server/data");
		LibraryServer vServer = new LibraryServer(vPort, vData);
		vServer.start();
		System.out.println("Library server stand-in at " + vServer.getURL() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	public void start() {
		vServer.start();
	}

	public void stop() {
		vServer.stop(0);
	}

	public String getURL() {
		return "http://127.0.0.1:" + vServer.getAddress().getPort();
	}

	private void onRequest(HttpExchange pExchange) throws IOException {
		try {
			String vPath = pExchange.getRequestURI().getPath();
			Matcher vBook = BOOK_PATH.matcher(vPath);
			if (vPath.endsWith(SOAP_PATH) && pExchange.getRequestMethod().equals("POST")) {
				onSoap(pExchange);
			} else if (vBook.matches()) {
				onArchive(pExchange, vBook.group(1));
			} else if (vPath.contains("/bookstore/payment/uid/solution")) {
				onStore(pExchange);
			} else {
				send(pExchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(pExchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			pExchange.close();
		}
	}

	// ---- SOAP ----

	private void onSoap(HttpExchange pExchange) throws Exception {
		DocumentBuilderFactory vFactory = DocumentBuilderFactory.newInstance();
		vFactory.setNamespaceAware(true);
		Element vEnvelope = vFactory.newDocumentBuilder().parse(pExchange.getRequestBody()).getDocumentElement();
		Element vCall = firstChild(firstChild(vEnvelope, "Body"), null);
		Map<String, String> vArgs = new HashMap<String, String>();
		for (Node vNode = vCall.getFirstChild(); vNode != null; vNode = vNode.getNextSibling()) {
			if (vNode instanceof Element) {
				vArgs.put(vNode.getLocalName(), vNode.getTextContent());
			}
		}
		String vMethod = vCall.getLocalName();
		String vAnswer;
		try {
			vAnswer = answer(vMethod, vArgs);
		} catch (IllegalArgumentException e) {
			send(pExchange, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ escape(e.getMessage()) + "</faultstring></SOAP-ENV:Fault>"));
			return;
		}
		send(pExchange, 200, "text/xml; charset=utf-8", envelope("<ns1:" + vMethod + "Response xmlns:ns1=\"urn:DrmControllerwsdl\"><return>"
				+ escape(vAnswer) + "</return></ns1:" + vMethod + "Response>"));
	}

	/**
	 * The XML text that a call returns; an IllegalArgumentException becomes a SOAP fault.
	 */
	private String answer(String pMethod, Map<String, String> pArgs) throws Exception {
		Properties vConfig = load(new File(vData, "config.properties"));
		switch (pMethod) {
		case "getServerVersion":
			return "<server><version>" + vConfig.getProperty("version") + "</version></server>";
		case "getServerConfig":
			return "<config><loginservice>" + vConfig.getProperty("loginservice") + "</loginservice><logintype>"
					+ vConfig.getProperty("logintype") + "</logintype><passwordtype>" + vConfig.getProperty("passwordtype")
					+ "</passwordtype></config>";
		case "userLogin2": {
			String[] vUser = findUser(pArgs.get("email"));
			String vMessage;
			if (vUser == null) {
				vMessage = "No account for " + pArgs.get("email") + ".";
			} else if (!passwordAsSent(vUser[1], vConfig).equals(pArgs.get("password"))) {
				vMessage = "Wrong password.";
			} else {
				return "<login><result>true</result><message>Welcome.</message></login>";
			}
			return "<login><result>false</result><message>" + escape(vMessage) + "</message></login>";
		}
		case "registerDevice": {
			if (findUser(pArgs.get("email")) == null) {
				return "<register><success>0</success><registerId></registerId></register>";
			}
			byte[] vSecret = new byte[16 - KEY_SUFFIX.length];
			vRandom.nextBytes(vSecret);
			String vRegisterId = "R" + new BigInteger(64, vRandom).toString(16);
			vDevices.put(vRegisterId, new Object[] {pArgs.get("email"), pArgs.get("deviceId"), vSecret});
			return "<register><success>1</success><registerId>" + vRegisterId + "</registerId></register>";
		}
		case "getDeviceSecretKey2":
			return "<secret><key>" + Base64.getEncoder().encodeToString((byte[]) device(pArgs)[2]) + "</key></secret>";
		case "getMyBook2": {
			Object[] vDevice = device(pArgs);
			return "<mybook><content>" + encrypt(bookList((String) vDevice[0]), (byte[]) vDevice[2]) + "</content></mybook>";
		}
		default:
			throw new IllegalArgumentException("Unknown method " + pMethod);
		}
	}

	private Object[] device(Map<String, String> pArgs) {
		Object[] vDevice = vDevices.get(String.valueOf(pArgs.get("registerId")));
		if (vDevice == null) {
			throw new IllegalArgumentException("Unknown register id " + pArgs.get("registerId"));
		}
		return vDevice;
	}

	/**
	 * users.txt: a line a user, tab-separated: email, password, the codes of the books lent to
	 * them (comma-separated). Lines starting with # are comments.
	 */
	private String[] findUser(String pEmail) throws IOException {
		for (String vLine : Files.readAllLines(new File(vData, "users.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] vUser = vLine.split("\t");
			if (!vLine.startsWith("#") && vUser.length == 3 && vUser[0].equalsIgnoreCase(String.valueOf(pEmail))) {
				return vUser;
			}
		}
		return null;
	}

	/** passwordtype 0: the app sends the password plain; otherwise its MD5. */
	private static String passwordAsSent(String pPassword, Properties pConfig) throws Exception {
		if (pConfig.getProperty("passwordtype").equals("0")) {
			return pPassword;
		}
		byte[] vDigest = MessageDigest.getInstance("MD5").digest(pPassword.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, vDigest));
	}

	/**
	 * The user's books as the app's book list: every field of every book, values as written in
	 * book.properties ('&' left raw, as the real list has it).
	 */
	private String bookList(String pEmail) throws IOException {
		StringBuilder vXml = new StringBuilder("<books>");
		for (String vCode : findUser(pEmail)[2].split(",")) {
			Properties vBook = load(new File(vData, "books/" + vCode.trim() + "/book.properties"));
			vXml.append("<book><code>").append(vCode.trim()).append("</code>");
			for (String vField : new String[] {"name", "category", "author", "publisher", "online", "borrowed",
					"borrowedExpire", "description", "license", "cover", "sidecover"}) {
				vXml.append('<').append(vField).append('>').append(vBook.getProperty(vField, ""))
						.append("</").append(vField).append('>');
			}
			vXml.append("<downloadUrl>").append(getURL()).append("/books/").append(vCode.trim()).append(".zip</downloadUrl></book>");
		}
		return vXml.append("</books>").toString();
	}

	/**
	 * Base64 of a random 16-byte IV and the AES/CBC/PKCS5Padding cipher text, keyed with the
	 * device secret followed by KEY_SUFFIX, as the app's DrmDecoder reads it.
	 */
	private String encrypt(String pText, byte[] pSecret) throws Exception {
		byte[] vKey = new byte[pSecret.length + KEY_SUFFIX.length];
		System.arraycopy(pSecret, 0, vKey, 0, pSecret.length);
		System.arraycopy(KEY_SUFFIX, 0, vKey, pSecret.length, KEY_SUFFIX.length);
		byte[] vIv = new byte[16];
		vRandom.nextBytes(vIv);
		Cipher vCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		vCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(vKey, "AES"), new IvParameterSpec(vIv));
		byte[] vSealed = vCipher.doFinal(pText.getBytes(StandardCharsets.UTF_8));
		byte[] vOut = new byte[16 + vSealed.length];
		System.arraycopy(vIv, 0, vOut, 0, 16);
		System.arraycopy(vSealed, 0, vOut, 16, vSealed.length);
		return Base64.getEncoder().encodeToString(vOut);
	}

	// ---- book archives ----

	private void onArchive(HttpExchange pExchange, String pCode) throws IOException {
		File vFolder = new File(vData, "books/" + pCode + "/archive");
		File[] vFiles = vFolder.listFiles();
		if (vFiles == null) {
			send(pExchange, 404, "text/plain", ("No book " + pCode).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream vZip = new ByteArrayOutputStream();
		ZipOutputStream vOut = new ZipOutputStream(vZip);
		for (File vFile : vFiles) {
			vOut.putNextEntry(new ZipEntry(vFile.getName()));
			vOut.write(Files.readAllBytes(vFile.toPath()));
			vOut.closeEntry();
		}
		vOut.close();
		send(pExchange, 200, "application/zip", vZip.toByteArray());
	}

	// ---- store ----

	/**
	 * The payment page: a billing stand-in that sells nothing, answers unpaid, and shows the email
	 * and device posted to it. Its links call the page's Android interface.
	 */
	private void onStore(HttpExchange pExchange) throws IOException {
		Map<String, String> vForm = new HashMap<String, String>();
		String vBody = new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String vPair : vBody.split("&")) {
			String[] vParts = vPair.split("=", 2);
			if (vParts.length == 2) {
				vForm.put(vParts[0], URLDecoder.decode(vParts[1], "UTF-8"));
			}
		}
		String vPage = "<html><head><meta charset=\"utf-8\"><title>Library store</title></head><body>"
				+ "<h1>Library store</h1>"
				+ "<p>This store is a stand-in: it sells nothing and takes no payment. Status: unpaid.</p>"
				+ "<p>Email: " + escape(vForm.getOrDefault("email", "-")) + "</p>"
				+ "<p>Device: " + escape(vForm.getOrDefault("device", "-")) + "</p>"
				+ "<p><a href=\"javascript:Android.bookStoreUrl('/bookstore/payment/uid/solution0')\">Store front</a></p>"
				+ "<p><a href=\"javascript:Android.backToShelf()\">Back to the shelf</a></p>"
				+ "</body></html>";
		send(pExchange, 200, "text/html; charset=utf-8", vPage.getBytes(StandardCharsets.UTF_8));
	}

	// ---- helpers ----

	private static byte[] envelope(String pBody) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body>" + pBody + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange pExchange, int pStatus, String pType, byte[] pBody) throws IOException {
		pExchange.getResponseHeaders().set("Content-Type", pType);
		pExchange.sendResponseHeaders(pStatus, pBody.length);
		OutputStream vOut = pExchange.getResponseBody();
		vOut.write(pBody);
		vOut.close();
	}

	private static Properties load(File pFile) throws IOException {
		Properties vProperties = new Properties();
		try (Reader vReader = new InputStreamReader(new FileInputStream(pFile), StandardCharsets.UTF_8)) {
			vProperties.load(vReader);
		}
		return vProperties;
	}

	private static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Element firstChild(Element pParent, String pLocalName) {
		for (Node vNode = pParent.getFirstChild(); vNode != null; vNode = vNode.getNextSibling()) {
			if (vNode instanceof Element && (pLocalName == null || pLocalName.equals(vNode.getLocalName()))) {
				return (Element) vNode;
			}
		}
		return null;
	}
}
