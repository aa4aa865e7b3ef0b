// Stand-in for the operator's web service (it can't be had here): a small HTTPS server on
// 127.0.0.1:443 for the host named in NetworkHelper's URLs, which the test JVM maps to this machine
// with stubs/operator/hosts. Accounts, brands and lines are registered by calls; it logs in with
// session cookies, locks an account after failed logins, lists lines and sends messages from each
// line's allowance.
package operator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OperatorServer {

    /** Failed logins in a row after which an account is temporarily locked. */
    public static final int FAILURES_BEFORE_LOCK = 3;

    private static final String SESSION_COOKIE = "SESSION";
    private static final Pattern AUTH = Pattern.compile("/rest/brand/(\\d+)/portalUser/authenticate");
    private static final Pattern PORTAL_USER = Pattern.compile("/rest/secure/brand/(\\d+)/portalUser");
    private static final Pattern LINES = Pattern.compile("/rest/secure/brand/3/portalUser/lines");
    private static final Pattern FIXED_ACCOUNTS = Pattern.compile("/rest/secure/brand/1/portalUser/fixedAccounts");
    private static final Pattern BUNDLES = Pattern.compile("/rest/secure/brand/1/portalUser/account/([^/]+)/bundles");
    private static final Pattern ALLOWANCE = Pattern.compile("(/mobile)?/webtext/mobileNumbers/(\\d+)");
    private static final Pattern MESSAGES = Pattern.compile("(/mobile)?/webtext/mobileNumbers/(\\d+)/messages");

    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    /** Session token to the account and brand it logged in to; an anonymous session has no account. */
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
    private final Gson mGson = new Gson();
    private final ServerSocket mServerSocket;
    private int mLastMessageId;

    public static class Account {
        final String email;
        final String password;
        final String firstName;
        final String surname;
        final List<Line> lines = new ArrayList<>();
        int failedLogins;

        Account(String email, String password, String firstName, String surname) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.surname = surname;
        }

        /**
         * Adds a line of brand 3 (mobile) or brand 1 (its fixed account's bundles) with an overall
         * allowance of limit messages. The brand's number is its first line.
         */
        public Line addLine(int brandId, String number, int limit) {
            Line line = new Line(brandId, number, limit);
            synchronized (lines) {
                lines.add(line);
            }
            return line;
        }

        Line line(int brandId, String number) {
            for (Line line : lines(brandId))
                if (line.number.equals(number))
                    return line;
            return null;
        }

        List<Line> lines(int brandId) {
            List<Line> found = new ArrayList<>();
            synchronized (lines) {
                for (Line line : lines)
                    if (line.brandId == brandId)
                        found.add(line);
            }
            return found;
        }
    }

    public static class Line {
        final int brandId;
        final String number;
        final int limit;
        int balance;
        /** Brand 1: a ceased bundle still lists the number, with no ACTIVE status. */
        boolean active = true;
        /** Brand 1: a bundle with no mobile, such as broadband alone, lists no sub-products. */
        boolean mobile = true;
        final List<String> sent = new ArrayList<>();

        Line(int brandId, String number, int limit) {
            this.brandId = brandId;
            this.number = number;
            this.limit = limit;
            this.balance = limit;
        }

        public Line ceased() {
            active = false;
            return this;
        }

        public Line broadbandOnly() {
            mobile = false;
            return this;
        }

        public synchronized int getBalance() {
            return balance;
        }

        /** The messages sent from this line, each as "recipient: content". */
        public synchronized List<String> getSent() {
            return new ArrayList<>(sent);
        }
    }

    private static class Session {
        final Account account;
        final int brandId;

        Session(Account account, int brandId) {
            this.account = account;
            this.brandId = brandId;
        }
    }

    /**
     * Starts the server with the key store that the test JVM trusts (javax.net.ssl.trustStore).
     */
    public static OperatorServer start() throws Exception {
        return new OperatorServer(System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
    }

    private OperatorServer(String keyStorePath, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagerFactory.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        mServerSocket = sslContext.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "operator-server");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        mServerSocket.close();
    }

    public Account addAccount(String email, String password, String firstName, String surname) {
        Account account = new Account(email, password, firstName, surname);
        mAccounts.put(email, account);
        return account;
    }

    /**
     * Answers one HTTP/1.1 request per connection until the server socket is closed. The JDK's own
     * HTTP server is not used: it writes header names as "Set-cookie", and the JVM's
     * HttpURLConnection, unlike Android's, looks header names up case-sensitively.
     */
    private void serve() {
        while (!mServerSocket.isClosed()) {
            // Each accepted connection answers one request and then closes, matching the
            // Connection: close header sent back, so HTTP/1.1 keep-alive reuse is not offered.
            try (Socket socket = mServerSocket.accept()) {
                socket.setSoTimeout(10000);
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String[] requestLine = readLine(in).split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                    int colon = header.indexOf(':');
                    // Header names are lower-cased for lookup, and a header sent twice keeps only
                    // its last value.
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                // The body length comes only from Content-Length, so a request sent with chunked
                // transfer encoding, which HTTP/1.1 allows, is read as having no body.
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int read = 0; read < body.length; ) {
                    int count = in.read(body, read, body.length - read);
                    if (count < 0)
                        throw new EOFException();
                    read += count;
                }
                socket.getOutputStream().write(handle(requestLine[0], URI.create(requestLine[1]).getPath(),
                        headers.get("cookie"), new String(body, StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                // A request that fails here gets no HTTP reply at all; the client sees the
                // connection close with no status line.
                if (!mServerSocket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                throw new EOFException();
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }

    private byte[] handle(String method, String path, String cookieHeader, String requestBody) {
        boolean post = "POST".equals(method);
        JsonObject body = post ? mGson.fromJson(requestBody, JsonObject.class) : null;
        String token = sessionToken(cookieHeader);
        Session session = token == null ? null : mSessions.get(token);
        Matcher matcher;
        Reply reply;

        if (post && path.equals("/rest/portalUser/brands"))
            reply = brands(body.get("emailAddress").getAsString());
        else if (post && (matcher = AUTH.matcher(path)).matches()) {
            Account account = mAccounts.get(body.get("username").getAsString());
            int brandId = Integer.parseInt(matcher.group(1));
            reply = authenticate(account, brandId, body.get("password").getAsString());
            if (reply.status == 200 && reply.session) {
                token = UUID.randomUUID().toString();
                mSessions.put(token, new Session(account, brandId));
            }
        } else if (session == null || session.account == null)
            reply = new Reply(401, null);
        else if (!post && (matcher = PORTAL_USER.matcher(path)).matches() && brandOf(matcher) == session.brandId)
            reply = portalUser(session.account);
        else if (!post && LINES.matcher(path).matches() && session.brandId == 3)
            reply = mobileLines(session.account);
        else if (!post && FIXED_ACCOUNTS.matcher(path).matches() && session.brandId == 1)
            reply = fixedAccounts(session.account);
        else if (!post && (matcher = BUNDLES.matcher(path)).matches() && session.brandId == 1)
            reply = bundles(session.account, matcher.group(1));
        else if (!post && (matcher = ALLOWANCE.matcher(path)).matches())
            reply = allowance(lineOf(session, matcher));
        else if (post && (matcher = MESSAGES.matcher(path)).matches())
            reply = send(lineOf(session, matcher), body);
        else
            reply = new Reply(404, null);

        // Only a reply that starts a session, as a login does, sets the session cookie.
        if (token == null || !mSessions.containsKey(token)) {
            token = UUID.randomUUID().toString();
            mSessions.put(token, new Session(null, 0));
        }
        byte[] bytes = reply.json == null ? new byte[0] : mGson.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        // The reason phrase is OK below 300 and Error otherwise, so a 401 reads Error rather than
        // the standard Unauthorized; clients that read only the numeric code, as
        // HttpURLConnection's getResponseCode does, are unaffected.
        String head = "HTTP/1.1 " + reply.status + " " + (reply.status < 300 ? "OK" : "Error") + "\r\n"
                + (token.equals(sessionToken(cookieHeader)) ? "" : "Set-Cookie: " + SESSION_COOKIE + "=" + token + "; Path=/\r\n")
                + "Content-Type: application/json;charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        byte[] headBytes = head.getBytes(StandardCharsets.US_ASCII);
        byte[] response = new byte[headBytes.length + bytes.length];
        System.arraycopy(headBytes, 0, response, 0, headBytes.length);
        System.arraycopy(bytes, 0, response, headBytes.length, bytes.length);
        return response;
    }

    private static String sessionToken(String header) {
        if (header == null)
            return null;
        for (String cookie : header.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(SESSION_COOKIE))
                return pair[1].replace("\"", "");
        }
        return null;
    }

    private static int brandOf(Matcher matcher) {
        return Integer.parseInt(matcher.group(1));
    }

    /** The line of the session's account and brand named by the path: /mobile is brand 3's. */
    private static Line lineOf(Session session, Matcher matcher) {
        int brandId = matcher.group(1) != null ? 3 : 1;
        if (session.account == null || session.brandId != brandId)
            return null;
        return session.account.line(brandId, matcher.group(2));
    }

    private Reply brands(String email) {
        JsonArray brands = new JsonArray();
        Account account = mAccounts.get(email);
        for (int brandId : new int[]{1, 3}) {
            List<Line> lines = account == null ? new ArrayList<Line>() : account.lines(brandId);
            if (lines.isEmpty())
                continue;
            JsonObject brand = new JsonObject();
            brand.addProperty("brandId", brandId);
            brand.addProperty("brandName", brandId == 3 ? "Mobile" : "Fixed");
            brand.addProperty("number", lines.get(0).number);
            brands.add(brand);
        }
        JsonObject data = new JsonObject();
        data.add("brands", brands);
        return Reply.data(data);
    }

    private Reply authenticate(Account account, int brandId, String password) {
        if (account == null || account.lines(brandId).isEmpty())
            return new Reply(401, null);
        JsonObject data = new JsonObject();
        synchronized (account) {
            if (account.failedLogins >= FAILURES_BEFORE_LOCK) {
                data.addProperty("status", "TemporarilyLocked");
                return Reply.data(data);
            }
            if (!account.password.equals(password)) {
                account.failedLogins++;
                return new Reply(401, null);
            }
            account.failedLogins = 0;
        }
        data.addProperty("status", "Success");
        Reply reply = Reply.data(data);
        reply.session = true;
        return reply;
    }

    private Reply portalUser(Account account) {
        JsonObject portalUser = new JsonObject();
        portalUser.addProperty("firstName", account.firstName);
        portalUser.addProperty("surname", account.surname);
        JsonObject data = new JsonObject();
        data.add("portalUser", portalUser);
        return Reply.data(data);
    }

    private Reply mobileLines(Account account) {
        JsonArray pairings = new JsonArray();
        for (Line line : account.lines(3)) {
            JsonObject pairing = new JsonObject();
            pairing.addProperty("number", line.number);
            pairing.addProperty("customerName", account.firstName + " " + account.surname);
            pairings.add(pairing);
        }
        JsonObject data = new JsonObject();
        data.add("pairingsList", pairings);
        return Reply.data(data);
    }

    /** Each brand-1 line is a bundle of one fixed account, numbered after the account's email. */
    private static String fixedAccountNumber(Account account) {
        return String.valueOf(Math.abs(account.email.hashCode()));
    }

    private Reply fixedAccounts(Account account) {
        JsonObject pairing = new JsonObject();
        pairing.addProperty("accountNumber", fixedAccountNumber(account));
        pairing.addProperty("accountStatus", "ACTIVE");
        JsonArray pairings = new JsonArray();
        pairings.add(pairing);
        JsonObject data = new JsonObject();
        data.add("pairingsList", pairings);
        return Reply.data(data);
    }

    private Reply bundles(Account account, String accountNumber) {
        if (!accountNumber.equals(fixedAccountNumber(account)))
            return new Reply(404, null);
        JsonArray bundles = new JsonArray();
        for (Line line : account.lines(1)) {
            String status = line.active ? "ACTIVE" : "CEASED";
            JsonObject subProduct = new JsonObject();
            subProduct.addProperty("subProductStatus", status);
            subProduct.addProperty("subProductTelephoneNumber", line.number);
            subProduct.addProperty("subProductType", "MOBILE");
            JsonArray subProducts = new JsonArray();
            subProducts.add(subProduct);
            JsonObject contract = new JsonObject();
            contract.addProperty("contractStatus", status);
            JsonObject bundle = new JsonObject();
            bundle.addProperty("bundleStatus", status);
            bundle.add("contract", contract);
            if (line.mobile)
                bundle.add("subProducts", subProducts);
            bundles.add(bundle);
        }
        JsonObject holder = new JsonObject();
        holder.add("bundles", bundles);
        JsonObject data = new JsonObject();
        data.add("bundles", holder);
        return Reply.data(data);
    }

    private Reply allowance(Line line) {
        if (line == null)
            return new Reply(401, null);
        JsonObject limit = new JsonObject();
        synchronized (line) {
            limit.addProperty("limit", line.limit);
            limit.addProperty("balance", line.balance);
        }
        limit.addProperty("period", "MONTH");
        limit.addProperty("type", "OVERALL");
        JsonArray limits = new JsonArray();
        limits.add(limit);
        JsonObject json = new JsonObject();
        json.add("limits", limits);
        json.addProperty("msisdn", line.number);
        json.addProperty("status", "ACTIVE");
        return new Reply(200, json);
    }

    private Reply send(Line line, JsonObject body) {
        if (line == null)
            return new Reply(401, null);
        JsonArray recipients = body.getAsJsonArray("recipients");
        String content = body.get("content").getAsString();
        int id;
        synchronized (line) {
            if (line.balance < recipients.size())
                return new Reply(403, null);
            line.balance -= recipients.size();
            for (int i = 0; i < recipients.size(); i++)
                line.sent.add(recipients.get(i).getAsString() + ": " + content);
        }
        synchronized (this) {
            id = ++mLastMessageId;
        }
        JsonObject location = new JsonObject();
        location.addProperty("href", "messages/" + id);
        JsonObject json = new JsonObject();
        json.add("location", location);
        return new Reply(201, json);
    }

    private static class Reply {
        final int status;
        final JsonObject json;
        boolean session;

        Reply(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }

        /** The envelope of the account replies: the payload under "data". */
        static Reply data(JsonObject data) {
            JsonObject json = new JsonObject();
            json.add("data", data);
            json.addProperty("status", "OK");
            json.addProperty("statusCode", 200);
            return new Reply(200, json);
        }
    }
}
