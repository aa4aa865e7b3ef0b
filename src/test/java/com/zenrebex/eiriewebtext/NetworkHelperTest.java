/*
 * Calls NetworkHelper directly against OperatorServer, with no activity, to pin down the login
 * results and which line a text is sent from.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrebex.eiriewebtext.Constants.BrandedUrlType;
import com.zenrebex.eiriewebtext.Constants.EirLoginResult;
import com.zenrebex.eiriewebtext.helpers.NetworkHelper;

import org.junit.Test;

import java.net.CookieManager;
import java.util.Collections;

import operator.OperatorServer;

/**
 * The rules under the account and sending jobs: login results and the brand of a line.
 */
public class NetworkHelperTest extends OperatorTestBase {

    private static EirLoginResult login(String password) {
        // Each login uses a fresh CookieManager, so no session cookie carries over from an earlier
        // attempt.
        return NetworkHelper.loginToEir("ann@example.com", password,
                NetworkHelper.buildBrandedURL(BrandedUrlType.AUTH, 3), new CookieManager());
    }

    @Test
    public void loginResults() throws Exception {
        server.addAccount("ann@example.com", "secret", "Ann", "Byrne").addLine(3, "0851110003", 5);
        assertEquals(EirLoginResult.SUCCESS, login("secret"));
        // FAILURES_BEFORE_LOCK wrong passwords in a row lock the account, after which even the
        // right password gives LOCKED.
        for (int i = 0; i < OperatorServer.FAILURES_BEFORE_LOCK; i++)
            assertEquals(EirLoginResult.WRONG_USER_PASS, login("wrong"));
        assertEquals(EirLoginResult.LOCKED, login("secret"));
        // With the server stopped the connection fails, which gives GENERIC_ERROR rather than a
        // wrong-password result.
        server.stop();
        assertEquals(EirLoginResult.GENERIC_ERROR, login("secret"));
    }

    @Test
    public void aLineSendsThroughTheBrandWhoseNumberEndsLikeIt() {
        OperatorServer.Account account = server.addAccount("ann@example.com", "secret", "Ann", "Byrne");
        OperatorServer.Line mobile = account.addLine(3, "0851110003", 5);
        OperatorServer.Line fixed = account.addLine(1, "0861110001", 5);
        OperatorServer.Line secondFixed = account.addLine(1, "0861110002", 5);

        // 0861110001 ends in 1 and its line was added with 1, so the text lands there; 0861110002
        // was also added with 1 but ends in 2, so its send fails and that line stays empty.
        assertTrue(NetworkHelper.sendWebText("ann@example.com", "secret", "0861110001", "0870000001", "Hi"));
        assertEquals(Collections.singletonList("0870000001: Hi"), fixed.getSent());
        assertTrue(mobile.getSent().isEmpty());
        assertFalse(NetworkHelper.sendWebText("ann@example.com", "secret", "0861110002", "0870000001", "Hi"));
        assertTrue(secondFixed.getSent().isEmpty());
        // The line started with 5 and took one text, so 4 remain.
        assertEquals(4, NetworkHelper.checkAllowance("ann@example.com", "secret", "0861110001").getBalance().intValue());
    }
}
