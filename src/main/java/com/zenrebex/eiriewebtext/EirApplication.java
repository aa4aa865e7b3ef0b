/*
 * Holds one Billing instance for the whole app and installs a process-wide crash handler.
 * Activities reach the Billing instance through get(activity).getBilling(). The public key is
 * rebuilt each time the billing library asks for it: each of two Base64 strings is decoded as
 * UTF-8, shifted back by mangleString with the flag false, and reversed. The two halves are then
 * joined. onCreate replaces the default uncaught-exception handler with one that prints the stack
 * trace and passes the exception on to the handler it replaced.
 */
package com.zenrebex.eiriewebtext;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.solovyev.android.checkout.Billing;

public class EirApplication extends Application {

    /**
     * Set only in appInitialization, so _unCaughtExceptionHandler depends on onCreate having run
     * before any uncaught exception reaches it.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Built during field initialization, before onCreate, with this Application as its context;
     * the key is produced only when getPublicKey is called.
     */
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {

        @Override
        public String getPublicKey() {
            String X1 = base64Decode("wpDvv5DCsO+/scOR77+kwrnvv67CmQ/Cqe+/ssKZD8OTGcOVCMKR77+jw5Tvv63Cru+/qMOUFsKu77+Ww5Xvv4/CqO+/lcKl77+Owrvvv7HCqQfDke+/ucK7DcOKAsKl77+UwpMXwqgYwpUYwqTvv5jDk++/scKX77+owpoNwq4KwpDvv5LCrwjCtO+/sMOW77+pw5Xvv6nDiAnDjO+/ssK7GMKZ77+ow4MKwqnvv6TDku+/scKt77+OwroNwrcOwrLvv7LDkQbCmRPCsu+/pMK777+hw5fvv5fCog3Dj++/mMOI77+wwozvv6/Cte+/lcKj77+iwozvv6/Diu+/qcOLAcOOA8OMC8KQ77+tw4/vv4/Dgu+/o8Ks77+4wpYYwpcSw5Pvv6bDhgbCke+/q8Ki77+tw5kKwqLvv6TCsu+/oMKk77+qw4jvv6LCo++/qMKq77+swqLvv5fCsu+/oMKk77+uwqLvv6DCp++/pMKy77+gwqPvv4/DmO+/mMKoCMOMB8OSCsOI77+hwq/vv6DDi++/qMKj77+owqrvv6w=");
            String X2 = base64Decode("wqPvv6DCsu+/oMKl77+owrLvv6DCow3Die+/lcOUD8OSBcK777+yw5oKwq8Wwqvvv7HDkO+/rsOMFcOND8KUBMKQDsKr77+5wrAKw4QIwq8Ow4MGwqzvv6LDl++/tcKsDcOC77+OwpURw5UAwq/vv6XDlO+/rMOU77+3wqcDw5ILwrUKwpMPw5Dvv6nCpgbCsO+/qsKo77+RwrHvv6HCuO+/qMOW77+uwpADwqnvv6bCtA3Cq++/qcOXB8KYGMKnAMK077+kw43vv47Cre+/lsKRAMOT77+0w5bvv7XDiAvCkO+/p8Kn77+yw5Pvv7nCle+/lsK177+lwrsSwpnvv5LCpu+/sMOH77+hw4zvv5bDhe+/isOE77+2w4kUwpnvv6rCq++/o8KlBMKa77+lw5QLwrbvv6LDjBDCqBPCtRnCp++/isKo77+Tw4nvv6DDj++/p8OV77+YwqoNwqLvv6DCo++/lcOF77+iw5UXwrLvv7DCpwfCq++/tsKl77+Swpjvv6fDkgbCuO+/ucKYB8Oa77+zwrfvv7nCl++/lsK4CQ==");

            // base64Decode returns null only when UTF-8 is reported unsupported, and in that case
            // an empty key is returned.
            if (X1 ==null || X2 == null) return "";
            // Each half is shifted back and reversed on its own before the two are joined, so the
            // halves keep their order while the characters inside each are reversed.
            return reverseString(mangleString(X1, false)) + reverseString(mangleString(X2, false));
        }
    });

    /**
     * The cast throws ClassCastException unless the manifest declares this class as the
     * application.
     */
    public static EirApplication get(Activity activity) {
        return (EirApplication) activity.getApplication();
    }

    public Billing getBilling() {
        return mBilling;
    }

    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    ex.printStackTrace();
                    defaultUEH.uncaughtException(thread, ex);
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        appInitialization();
    }

    private void appInitialization() {
        // The previous handler is kept in defaultUEH before being replaced; the new handler
        // prints the stack trace and then hands the exception on to it.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        Log.i("meteor", "*** Default exception handler was set ***");
    }

    /**
     * Encodes the UTF-8 bytes with no line breaks and returns null if UTF-8 is unsupported.
     */
    private static String base64Encode(String unencoded) {
        try {
            return Base64.encodeToString(unencoded.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String base64Decode(String encoded) {
        // Base64.decode throws IllegalArgumentException on malformed input; only the charset
        // exception below is caught.
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String reverseString(String in) {
        // StringBuilder.reverse keeps surrogate pairs in order, so characters outside the BMP stay
        // intact.
        return new StringBuilder(in).reverse().toString();
    }

    /*
    *   If the boolean flag x is true: even chars +97, odd chars -97
    *   If the boolean flag x is false: even chars -97, odd chars +97
    * */
    private static String mangleString(String in, boolean x) {
        // The (char) casts wrap modulo 65536, so the two flag values undo each other for any
        // input. For example, "ab" (97, 98) with true gives (194, 1), and with false that gives
        // back (97, 98).
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            // Parity is taken from index 0, so the first character is treated as even.
            if (i % 2 == 0) { // even index
                if (x) out.append((char) (in.charAt(i) + 97));
                else out.append((char) (in.charAt(i) - 97));
            } else { // odd index
                if (x) out.append((char) (in.charAt(i) - 97));
                else out.append((char) (in.charAt(i) + 97));
            }
        }
        return out.toString();
    }
}
