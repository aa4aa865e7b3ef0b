/*
 * Wraps the portal's REST calls for sending a WebText, reading the remaining allowance, listing a
 * customer's lines and reading the account holder's name. A caller first resolves a Brand from the
 * username and line with getBrandOfLine (via getBrands), then logs in with loginToEir, which
 * stores the session cookies in a CookieManager. The secured calls then pass that same
 * CookieManager so its cookies go out in the Cookie header. Every HTTP call goes through
 * restRequest, which returns a (status, body) pair with a body only for 200 or 201, or null when
 * the URL is malformed or I/O fails. Each request first replaces the process-wide default HTTPS
 * socket factory with one whose trust manager logs certificates.
 */
package com.zenrebex.eiriewebtext.helpers;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zenrebex.eiriewebtext.Constants.BrandedUrlType;
import com.zenrebex.eiriewebtext.Constants.EirLoginResult;
import com.zenrebex.eiriewebtext.Constants.RequestType;
import com.zenrebex.eiriewebtext.Utils;
import com.zenrebex.eiriewebtext.models.AccountBundlesResponse;
import com.zenrebex.eiriewebtext.models.AllowanceResponse;
import com.zenrebex.eiriewebtext.models.Brand;
import com.zenrebex.eiriewebtext.models.BrandResponse;
import com.zenrebex.eiriewebtext.models.FixedAccountsResponse;
import com.zenrebex.eiriewebtext.models.Limit;
import com.zenrebex.eiriewebtext.models.LinesResponse;
import com.zenrebex.eiriewebtext.models.LoginRequest;
import com.zenrebex.eiriewebtext.models.LoginResponse;
import com.zenrebex.eiriewebtext.models.PortalUserResponse;
import com.zenrebex.eiriewebtext.models.WebTextRequest;
import com.zenrebex.eiriewebtext.models.WebtextResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds only static methods and no fields; the session lives in the CookieManager that callers
 * pass between the methods.
 */
public class NetworkHelper
{
    /**
     * Send a WebText using the specified line
     *
     * @param username      Your EIR Username
     * @param password      Your EIR Password
     * @param fromLine      Your EIR Line
     * @param toPhoneNumber The destination phone number.
     * @param message       The content of the WebText
     * @return returns true on success, otherwise false
     */
    public static boolean sendWebText(String username, String password, String fromLine, String toPhoneNumber, String message)
    {
        // A fresh CookieManager per call makes each send its own session: loginToEir fills it from
        // Set-Cookie headers and sendWebTextViaEir sends those cookies back.
        CookieManager cookieManager = new CookieManager();
        EirLoginResult eirLoginResult;
        Pair<Boolean, String> webTextResult;

        // Brand lookup needs no session, since getBrands posts with a null cookie manager; a null
        // brand ends the call with false before any login is attempted.
        Brand brand = getBrandOfLine(username, fromLine);
        if (brand == null)
            return false;

        // The brand id picks the AUTH branded URL, so the login target depends on which brand
        // matched the line.
        eirLoginResult = loginToEir(username, password, buildBrandedURL(BrandedUrlType.AUTH, brand.getBrandId()), cookieManager);
        Log.i("meteor", "EirLoginResult(): " + eirLoginResult.toString());
        if (cookieManager.getCookieStore().getCookies().size() > 0)
            Log.i("meteor", "Cookies: " + cookieManager.getCookieStore().getCookies().size());
        // The send runs whatever the login result was; both outcomes are combined in the check
        // below.
        webTextResult = sendWebTextViaEir(fromLine, toPhoneNumber, message, brand.getBrandId(), cookieManager);
        Log.i("meteor", "sendWebTextViaEir(): " + webTextResult.toString());

        // Success needs all three: a SUCCESS login, a true flag and a non-null message id.
        // sendWebTextViaEir only returns true together with a message id, so the last two checks
        // agree.
        if (eirLoginResult != EirLoginResult.SUCCESS || webTextResult.second == null || !webTextResult.first)
            return false;
        return true;
    }

    /**
     * Checks the remaining "Overall" allowance, regardless its kind
     *
     * @param username The EIR Username
     * @param password The EIR Password
     * @param line     The EIR Line
     * @return returns the overall limit on success, else returns null
     */
    public static Limit checkAllowance(String username, String password, String line)
    {
        // As in sendWebText, the cookies from this login are the only credentials the allowance
        // request carries.
        CookieManager cookieManager = new CookieManager();
        EirLoginResult eirLoginResult;

        Brand brand = getBrandOfLine(username, line);
        if (brand == null)
            return null;

        // The login result is logged but not checked, so the allowance fetch runs even after a
        // failed login and its own status checks decide the outcome.
        eirLoginResult = loginToEir(username, password, buildBrandedURL(BrandedUrlType.AUTH, brand.getBrandId()), cookieManager);
        Log.i("meteor", "EirLoginResult(): " + eirLoginResult.toString());

        // Null comes back when the brand id is neither 1 nor 3, the request fails, or no limit is
        // marked overall.
        return getRemainingAllowance(line, brand.getBrandId(), cookieManager);
    }

    /**
     * Helper function to find out the line provider brand
     *
     * @param username The Brand-specific Username
     * @param line     The line will be used to compare it against the brands' available lines
     * @return The brand that matches amongst the list fetched, otherwise null
     */
    private static Brand getBrandOfLine(String username, String line)
    {
        // getBrands gives null on any failure; a null or empty array both end the lookup with null
        // before the line is touched.
        Brand[] brands = getBrands(username);
        Brand selectedBrand = null;

        if (brands == null || brands.length == 0)
            return null;

        // Only the last three characters are compared: for line "0871234567" the suffix is "567",
        // so a brand numbered "...567" matches.
        String lineSuffix = line.substring(line.length() - 3); // Only compare the last 3 digits

        for (Brand brand : brands)
        {
            Log.i("meteor", "Brand number: " + brand.getNumber());
            // Brands with no number are skipped, and the first match in array order wins, so two
            // brands sharing the same last three digits resolve to the earlier one.
            if (brand.getNumber() != null && brand.getNumber().endsWith(lineSuffix))
            {
                selectedBrand = brand;
                break;
            }
        }
        return selectedBrand;
    }

    /**
     * Performs Login to EIR servers. Required to use any authenticated REST url.
     *
     * @param username      The EIR username
     * @param password      The EIR Password
     * @param brandedAuthUrl The URL to send login requests to
     * @param cookieManager The cookiemanager associated to this session
     * @return Various state constants describing the Login result
     */
    public static EirLoginResult loginToEir(String username, String password, String brandedAuthUrl, CookieManager cookieManager)
    {
        Gson gson = Utils.prepareGson();

        // restRequest stores any Set-Cookie headers in cookieManager whatever the status code, so
        // the session cookies are in place before the status is judged.
        Pair<Integer, String> response = postRequest(brandedAuthUrl, cookieManager, gson.toJson(new LoginRequest(username, password), LoginRequest.class));

        // A null pair means restRequest hit a malformed URL or an I/O error. HTTP 400, 401 and 410
        // are read as bad credentials; other non-2xx codes bring a null body, which Gson parses to
        // null and which ends as GENERIC_ERROR.
        if (response == null || response.first == null)
            return EirLoginResult.GENERIC_ERROR;
        else if (response.first == 401 || response.first == 400 || response.first == 410)
            return EirLoginResult.WRONG_USER_PASS;

        Log.i("meteor", "Login responseCode: " + response.first);
        Log.i("meteor", "Login: " + response.second);

        LoginResponse logRes = null;
        try {
            // A malformed body is logged and leaves logRes null, which falls through to
            // GENERIC_ERROR.
            logRes = gson.fromJson(response.second, LoginResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Only the SUCCESS and TEMPORARILY_LOCKED statuses map to their own results; every other
        // status, or a response with no data, gives GENERIC_ERROR.
        if (logRes != null && logRes.getData() != null)
            switch (logRes.getData().getStatus()) {
                case SUCCESS:
                    return EirLoginResult.SUCCESS;
                case TEMPORARILY_LOCKED:
                    return EirLoginResult.LOCKED;
                default:
                    break;
            }
        return EirLoginResult.GENERIC_ERROR;
    }


    /**
     * Posts one message to one recipient from fromLine. It returns (true, messageId) when the
     * server reports a message id and (false, null) otherwise, and it relies on cookies already
     * placed in cookieManager by loginToEir.
     */
    private static Pair<Boolean, String> sendWebTextViaEir(String fromLine, String toPhoneNumber, String webText, Integer brandId, CookieManager cookieManager)
    {
        String url = "";
        Gson gson = Utils.prepareGson();

        // The recipient goes into a one-element array, so each call addresses a single number.
        String webTextBodyReq = gson.toJson(new WebTextRequest(webText, new String[]{toPhoneNumber}), WebTextRequest.class);
        Log.i("meteor", "sendWebTextViaEir() body: " + webTextBodyReq);

        // Brand ids 3 and 1 select different URL paths; any other id returns (false, null) before
        // any network call.
        switch (brandId)
        {
            case 3:
                // Each URL carries a ts query value from Utils.getTimestampAsString, as the
                // allowance and Meteor lines URLs do.
                url = "https://my.eir.ie/mobile/webtext/mobileNumbers/" + fromLine + "/messages?ts=" + Utils.getTimestampAsString();
                break;
            case 1:
                url = "https://my.eir.ie/webtext/mobileNumbers/" + fromLine + "/messages?ts=" + Utils.getTimestampAsString();
                break;
            default:
                return new Pair<Boolean, String>(false, null);
        }

        // The login cookies are sent as the Cookie header by restRequest.
        Pair<Integer, String> response = postRequest(url, cookieManager, webTextBodyReq);

        // 400 and 401 are logged apart but give the same (false, null) as a transport failure;
        // other non-2xx codes bring a null body and fail in the parse check below.
        if (response == null || response.first == null)
            return new Pair<Boolean, String>(false, null);
        else if (response.first == 401 || response.first == 400) {
            Log.i("meteor", "sendWebTextViaEir() 401/400 KO");
            return new Pair<Boolean, String>(false, null);
        }

        Log.i("meteor", "Webtext responseCode: " + response.first);
        Log.i("meteor", "Webtext: " + response.second);

        WebtextResponse webtextResponse = null;
        try {
            webtextResponse = gson.fromJson(response.second, WebtextResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Success is judged only by a message id in the parsed location, not by the status code,
        // so a 200 or 201 without a message id still reports failure.
        if (webtextResponse != null && webtextResponse.getLocation() != null && webtextResponse.getLocation().getMessageId() != null)
            return new Pair<Boolean, String>(true, webtextResponse.getLocation().getMessageId());
        return new Pair<Boolean, String>(false, null);
    }

    /**
     * Method responsible to fetch the brands associated to a given username, that is an Email.
     * The username must be a valid email
     *
     * @param username A valid email address
     * @return An array of brands on success, otherwise null
     */
    public static Brand[] getBrands(String username)
    {
        Gson gson = Utils.prepareGson();

        // The request body is a single JSON object whose emailAddress property holds the username.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("emailAddress", username);
        // With a null cookie manager no Cookie header is sent and any Set-Cookie in the reply is
        // ignored, so this lookup stays outside the session.
        Pair<Integer, String> response = postRequest("https://my.eir.ie/rest/portalUser/brands", null, gson.toJson(requestBody));

        // 400 and 401 give null at once; other non-2xx codes bring a null body, which parses to
        // null and also ends with null.
        if (response == null || response.first == null || response.first == 401 || response.first == 400)
            return null;

        Log.i("meteor", "Brand responseCode: " + response.first);
        Log.i("meteor", "Brand: " + response.second);

        BrandResponse brandsResponse = null;
        try {
            brandsResponse = gson.fromJson(response.second, BrandResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The returned array may itself be null or empty; getBrandOfLine treats both as "no
        // brand".
        if (brandsResponse != null && brandsResponse.getData() != null)
            return brandsResponse.getData().getBrands();

        return null;
    }

    /**
     * Build the URL to make the request to one branded URL type
     *
     * @param urlType The URL Type to build
     * @param brandId The brandId used to craft the URL to call
     * @return The built String URL
     */
    public static String buildBrandedURL(BrandedUrlType urlType, Integer brandId)
    {
        // AUTH gives the unsecured authenticate endpoint used by loginToEir, and PORTAL the secure
        // portal-user endpoint used by getCustomerFullName. The brand id is appended through
        // StringBuilder, and any other type returns null.
        switch (urlType) {
            case AUTH:
                return new StringBuilder()
                        .append("https://my.eir.ie/rest/brand/")
                        .append(brandId)
                        .append("/portalUser/authenticate").toString();
            case PORTAL:
                return new StringBuilder()
                        .append("https://my.eir.ie/rest/secure/brand/")
                        .append(brandId)
                        .append("/portalUser").toString();
            default:
                return null;
        }
    }

    /**
     * Fetches the MMS/SMS Allowances associated to this line
     *
     * @param line          The line
     * @param brandId       The brandId used to craft the URL to call
     * @param cookieManager The CookieManager
     * @return The overall limit on success, otherwise null is returned
     */
    private static Limit getRemainingAllowance(String line, Integer brandId, CookieManager cookieManager)
    {
        String urlAllowancesMobile = "";

        // Uses the same brand-to-path choice as sendWebTextViaEir, but addresses the number itself
        // instead of its messages and reads it with GET.
        switch (brandId)
        {
            case 3:
                urlAllowancesMobile = "https://my.eir.ie/mobile/webtext/mobileNumbers/" + line + "?ts=" + Utils.getTimestampAsString();
                break;
            case 1:
                urlAllowancesMobile = "https://my.eir.ie/webtext/mobileNumbers/" + line + "?ts=" + Utils.getTimestampAsString();
                break;
            default:
                return null;
        }

        // The null body has no effect, since restRequest writes a body only for POST.
        Pair<Integer, String> response = getRequest(urlAllowancesMobile, cookieManager, null);
        Log.i("meteor", "url: " + urlAllowancesMobile);
        // A failed transport or a 400/401 gives null; other non-2xx codes bring a null body, which
        // Gson parses to null and catches in the check below.
        if (response == null || response.first == null)
            return null;
        else if (response.first == 401 || response.first == 400)
            return null;

        Log.i("meteor", "Allowance responseCode: " + response.first);
        Log.i("meteor", "Allowance: " + response.second);

        Gson gson = Utils.prepareGson();
        AllowanceResponse allowanceResponse = null;
        try {
            allowanceResponse = gson.fromJson(response.second, AllowanceResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (allowanceResponse == null)
            return null;
        // A response without a limits array has no allowance to report, so null is returned.
        Limit[] limitsArray = allowanceResponse.getLimits();
        if (limitsArray == null)
            return null;

        // Limits are scanned in array order and the first one flagged overall is returned; when
        // none is flagged the method gives null.
        for (Limit limit : limitsArray)
            if (limit.isOverall())
                return limit;

        return null;
    }

    /**
     * Lists the numbers of one account under brand 3, whose id is fixed in the URL, using the
     * session cookies. It gives null when the request or the parse fails, and an empty array when
     * the pairings list is present but holds no numbers.
     */
    private static String[] getCustomerLinesMeteor(CookieManager cookieManager)
    {
        List<String> customerLines = new ArrayList<>();
        Gson gson;
        LinesResponse linesResponse = null;
        LinesResponse.Data.Pairing pairings[];

        String url = "https://my.eir.ie/rest/secure/brand/3/portalUser/lines?ts=" + Utils.getTimestampAsString();
        Pair<Integer, String> response = getRequest(url, cookieManager, null);
        Log.i("meteor", "getCustomerLinesMeteor(): " + url);

        // The status code is not checked here: a non-2xx reply brings a null body, which parses to
        // null and ends in the final return null.
        if (response == null || response.first == null)
            return null;

        Log.i("meteor", "getCustomerLinesMeteor() DATA: " + response.second);

        gson = Utils.prepareGson();
        try {
            linesResponse = gson.fromJson(response.second, LinesResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (linesResponse != null && linesResponse.getData() != null && linesResponse.getData().getPairingsList() != null) {
            pairings = linesResponse.getData().getPairingsList();
            // Null pairings and pairings without a number are skipped, so the result holds only
            // non-null numbers in server order.
            for (LinesResponse.Data.Pairing pairing : pairings) {
                if (pairing != null) {
                    Log.i("meteor", pairing.toString());
                    if (pairing.getNumber() != null)
                        customerLines.add(pairing.getNumber());
                }
            }
            String[] arr = new String[customerLines.size()];
            arr = customerLines.toArray(arr);
            return arr;
        }

        return null;
    }

    /**
     * Lists active telephone numbers under brand 1 in two steps: it fetches the fixed accounts,
     * then fetches the bundles of each account by its number. A number is kept only when its
     * bundle, the bundle's contract and the sub-product are all "ACTIVE". A transport failure on
     * any request gives null.
     */
    private static String[] getCustomerLinesEir(CookieManager cookieManager)
    {
        Gson gson;
        List<String> customerLines = new ArrayList<>();
        FixedAccountsResponse fixedAccountsResponse = null;
        FixedAccountsResponse.Data.Pairing pairings[];
        AccountBundlesResponse accountBundlesResponse = null;
        AccountBundlesResponse.Data.BundleHolder.Bundle bundles[];

        // One Gson instance serves both the accounts parse and every bundles parse in the loop.
        gson = Utils.prepareGson();

        String urlFixed = "https://my.eir.ie/rest/secure/brand/1/portalUser/fixedAccounts";
        Pair<Integer, String> response = getRequest(urlFixed, cookieManager, null);
        Log.i("meteor", "urlFixed: getCustomerLinesEir(): " + urlFixed);

        // Only a missing pair aborts here; a non-2xx code leaves a null body, and the method then
        // returns an empty array instead of null.
        if (response == null || response.first == null)
            return null;

        Log.i("meteor", "urlFixed: getCustomerLinesEir() DATA: " + response.second);

        try {
            fixedAccountsResponse = gson.fromJson(response.second, FixedAccountsResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (fixedAccountsResponse != null && fixedAccountsResponse.getData() != null && fixedAccountsResponse.getData().getPairingsList() != null) {
            pairings = fixedAccountsResponse.getData().getPairingsList();
            for (FixedAccountsResponse.Data.Pairing pairing : pairings) {
                if (pairing != null && pairing.getAccountNumber() != null) {

                    // The account number goes into the path, so one bundles request is made per
                    // account that has a number.
                    String urlBundles = "https://my.eir.ie/rest/secure/brand/1/portalUser/account/" + pairing.getAccountNumber() + "/bundles";
                    response = getRequest(urlBundles, cookieManager, null);
                    Log.i("meteor", "urlBundles: getCustomerLinesEir(): " + urlBundles);

                    // One failed bundles request discards the numbers already gathered from
                    // earlier accounts and returns null for the whole listing.
                    if (response == null || response.first == null)
                        return null;

                    Log.i("meteor", "urlBundles: getCustomerLinesEir() DATA: " + response.second);

                    try {
                        accountBundlesResponse = gson.fromJson(response.second, AccountBundlesResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // Resetting after a parse error keeps the previous account's bundles from
                        // being read a second time for this account.
                        accountBundlesResponse = null;
                    }

                    if (accountBundlesResponse != null && accountBundlesResponse.getData() != null && accountBundlesResponse.getData().getBundles() != null) {
                        bundles = accountBundlesResponse.getData().getBundles();
                        for (AccountBundlesResponse.Data.BundleHolder.Bundle bundle : bundles) {
                            // Statuses are compared case-sensitively with "ACTIVE"; a bundle whose
                            // contract is missing or not active adds no numbers even when its
                            // sub-products are active.
                            if (bundle != null && bundle.getBundleStatus() != null && bundle.getBundleStatus().equals("ACTIVE")) {
                                if (bundle.getContract() != null) {
                                    Log.i("meteor", "Bundle: " + bundle.toString());
                                    AccountBundlesResponse.Data.BundleHolder.Bundle.Contract contract = bundle.getContract();
                                    if (contract.getContractStatus() != null && contract.getContractStatus().equals("ACTIVE")) {
                                        AccountBundlesResponse.Data.BundleHolder.Bundle.SubProduct subProducts[] = bundle.getSubProducts();
                                        if (subProducts != null)
                                            for (AccountBundlesResponse.Data.BundleHolder.Bundle.SubProduct subProduct : subProducts)
                                                if (subProduct != null && "ACTIVE".equals(subProduct.getSubProductStatus()) && subProduct.getSubProductTelephoneNumber() != null)
                                                    customerLines.add(subProduct.getSubProductTelephoneNumber());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The list is not de-duplicated, so a number found in two active bundles appears twice;
        // with no active numbers the array is empty.
        String[] arr = new String[customerLines.size()];
        arr = customerLines.toArray(arr);
        return arr;
    }

    /**
     * Gets the Customer lines associated to the EIR Account (Mobile/Fixed Plans)
     *
     * @param cookieManager The CookieManager to use to authenticate this request
     * @param brand         The current Brand
     * @return Returns the customers mobile numbers in an array of strings
     */
    public static String[] getCustomerLines(CookieManager cookieManager, Brand brand)
    {
        // A null cookie manager gives null without a request; brand must be non-null because its
        // id is read next.
        if (cookieManager == null)
            return null;

        // Brand id 1 goes to the two-step account and bundle listing, 3 to the single lines
        // listing, and any other id gives null.
        switch (brand.getBrandId()) {
            case 1:
                return getCustomerLinesEir(cookieManager);
            case 3:
                return getCustomerLinesMeteor(cookieManager);
            default:
                return null;
        }
    }

    /**
     * Reads the portal user of the logged-in session and returns the first name and surname joined
     * by one space, or null when the request fails or either part is missing.
     */
    public static String getCustomerFullName(CookieManager cookieManager, Brand brand)
    {
        // The URL is built before the null check; buildBrandedURL only concatenates strings, so
        // the order has no side effect.
        String url = NetworkHelper.buildBrandedURL(BrandedUrlType.PORTAL, brand.getBrandId());
        if (cookieManager == null)
            return null;

        Pair<Integer, String> response = getRequest(url, cookieManager, null);
        Log.i("meteor", "getCustomerFullName(): " + url);

        // The status code is not checked: a non-2xx reply has a null body, which parses to null
        // and gives null below.
        if (response == null || response.first == null)
            return null;

        Log.i("meteor", "getCustomerFullName() DATA: " + response.second);

        Gson gson = Utils.prepareGson();
        PortalUserResponse portalUserResponse = null;
        try {
            portalUserResponse = gson.fromJson(response.second, PortalUserResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (portalUserResponse != null && portalUserResponse.getData() != null && portalUserResponse.getData().getPortalUser() != null) {
            String firstName = portalUserResponse.getData().getPortalUser().getFirstName();
            String surname = portalUserResponse.getData().getPortalUser().getSurname();
            if (firstName == null || surname == null)
                return null;
            return firstName + " " + surname;
        }
        return null;
    }

    private static Pair<Integer,String> getRequest(String urlLink, CookieManager cookieManager, String body)
    {
        // The body is passed on but restRequest ignores it for GET.
        return restRequest(urlLink, RequestType.GET, cookieManager, body);
    }

    private static Pair<Integer, String> postRequest(String urlLink, CookieManager cookieManager, String body)
    {
        return restRequest(urlLink, RequestType.POST, cookieManager, body);
    }

    /**
     * Performs a network request and returns the response code and content
     *
     * @param urlLink       The String URL to make the request to
     * @param requestType   The RequestType value
     * @param cookieManager The CookieManager to use to authenticate this request,
     *                      null otherwise.
     * @param body          The body is only used for requests of RequestType.POST type
     * @return A pair containing the server responseCode (int) and the content (String)
     */
    private static Pair<Integer, String> restRequest(String urlLink, RequestType requestType, CookieManager cookieManager, String body)
    {
        // Runs before openConnection so this HTTPS connection is created with the freshly
        // installed default socket factory; the same factory applies to every later
        // HttpsURLConnection in the process.
        installCertificateLoggingTrustManager();
        try {
            URL url = new URL(urlLink);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Output must be enabled before getOutputStream is called further down, or the body
            // could not be written.
            if (requestType == RequestType.POST)
                connection.setDoOutput(true);

            // The enum constant name is the HTTP method, so GET and POST map directly; a name
            // HttpURLConnection rejects throws an IOException, which is caught below and returns
            // null.
            connection.setRequestMethod(requestType.name());
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Stored cookies are joined with ";" in their HttpCookie string form; an empty store
            // sends no Cookie header at all.
            if (cookieManager != null)
                if (cookieManager.getCookieStore().getCookies().size() > 0)
                    connection.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
            connection.setUseCaches(false);

            if (requestType == RequestType.POST) {
                // The body is written and the writer closed before getResponseCode, so the full
                // request is sent before the reply is read.
                OutputStreamWriter streamWriter = new OutputStreamWriter(connection.getOutputStream());
                streamWriter.write(body);
                streamWriter.close();
            }

            int responseCode = connection.getResponseCode();
            final List<String> cookieheaders;

            if (cookieManager != null) {
                // Set-Cookie headers are stored for every status code, so cookies arrive even on a
                // failed login. Only the first cookie from each header's parse result is kept, and
                // each is added with a null URI.
                cookieheaders = connection.getHeaderFields().get("Set-Cookie");

                if (cookieheaders != null)
                    for (String cookie : cookieheaders)
                        cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
            }

            // Only 200 and 201 have their body read; any other code returns (code, null), for
            // example a 404 gives (404, null), and callers treat the null body as a failed parse.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                try {
                    // readLine strips line breaks, so the body is joined without newlines; JSON
                    // parsing does not depend on them.
                    while ((inputLine = reader.readLine()) != null)
                        response.append(inputLine);
                } finally {
                    reader.close();
                }

                return new Pair<>(responseCode, response.toString());
            }

            return new Pair<>(responseCode, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Installs a trust manager that logs the server certificates
     * and then validates them with the platform's default trust manager.
     */
    private static void installCertificateLoggingTrustManager()
    {
        // The factory is initialised with a null KeyStore, which selects the platform's default
        // trust store; its first trust manager is used as the X509 delegate.
        final X509TrustManager defaultTrustManager;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When no default trust manager can be obtained the method returns early and leaves
            // the current default socket factory in place.
            return;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return;
        }

        // The wrapper delegates every trust decision to the default manager and only adds logging,
        // so it accepts and rejects the same chains.
        TrustManager trustManager = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
            {
                // Each certificate is logged in chain order before validation, so a chain that is
                // later rejected still appears in the log.
                for (int i = 0; i < chain.length; i++) {
                    Log.i("meteor", "Server certificate information:");
                    Log.i("meteor", "Subject DN:" + chain[i].getSubjectDN());
                    Log.i("meteor", "Issuer DN:" + chain[i].getIssuerDN());
                    Log.i("meteor", "Serial number:" + chain[i].getSerialNumber());
                }
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };

        TrustManager[] trustManagers = new TrustManager[]{trustManager};

        try {
            // A new TLS context is built on each call, with no key managers and a fresh
            // SecureRandom.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // This replaces the static default for HttpsURLConnection, so every HTTPS connection
            // the process opens afterwards uses the logging trust manager.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
