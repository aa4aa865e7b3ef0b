package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrebex.eiriewebtext.activities.AccountsActivity;
import com.zenrebex.eiriewebtext.activities.MainActivity;
import com.zenrebex.eiriewebtext.helpers.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import operator.OperatorServer;

/**
 * Adding an operator account through AccountsActivity.
 */
public class AccountsTest extends OperatorTestBase {

    private static AccountsActivity add(String email, String password) {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.addAccount).performClick();
        return activity;
    }

    private static String message(AccountsActivity activity) {
        waitFor(() -> snackbarText(activity) != null);
        return snackbarText(activity);
    }

    @Test
    public void mobileAndFixedAccountLinesFillFrom() {
        server.addAccount("ann@example.com", "secret", "Ann", "Byrne").addLine(3, "0851110003", 50);
        OperatorServer.Account fixed = server.addAccount("bob@example.com", "pass", "Bob", "Walsh");
        fixed.addLine(1, "0861110001", 20);
        fixed.addLine(1, "0861110002", 20);
        fixed.addLine(1, "0861110009", 20).ceased();
        fixed.addLine(1, "014110001", 0).broadbandOnly();

        AccountsActivity first = add("ann@example.com", "secret");
        assertEquals("Lines added: 1", message(first));
        assertEquals("Ann Byrne", ((TextView) first.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals("Lines added: 2", message(add("bob@example.com", "pass")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner from = main.findViewById(R.id.fromNum);
        assertEquals(3, from.getCount());
        assertEquals("0851110003", from.getItemAtPosition(0).toString());
        assertEquals("0861110001", from.getItemAtPosition(1).toString());
        assertEquals("0861110002", from.getItemAtPosition(2).toString());
        assertEquals("bob@example.com", DatabaseHelper.getDbAdapter(main).getAccounts().get(2).getEmail());
    }

    @Test
    public void eachFailureShowsItsMessage() {
        server.addAccount("ann@example.com", "secret", "Ann", "Byrne").addLine(3, "0851110003", 50);

        AccountsActivity empty = add("ann@example.com", "");
        assertNotNull(((EditText) empty.findViewById(R.id.passwordEditText)).getError());
        assertTrue(empty.findViewById(R.id.addAccount).isEnabled());

        assertEquals("No account was found for this email", message(add("nobody@example.com", "x")));
        for (int i = 0; i < OperatorServer.FAILURES_BEFORE_LOCK; i++)
            assertEquals("Wrong email or password", message(add("ann@example.com", "wrong")));
        assertEquals("This account is locked for now: try again later", message(add("ann@example.com", "secret")));
        assertTrue(DatabaseHelper.getDbAdapter(RuntimeEnvironment.getApplication()).getAccounts().isEmpty());
    }

    @Test
    public void typedNumberIsStoredWhenNoLineCanBeRead() {
        server.addAccount("cat@example.com", "pw", "Cat", "Doyle").addLine(1, "0871110001", 10).ceased();

        AccountsActivity activity = add("cat@example.com", "pw");
        View number = activity.findViewById(R.id.numberEditText);
        waitFor(() -> number.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.numberLabel).getVisibility());
        assertNull(snackbarText(activity));

        ((EditText) number).setText("0871110001");
        activity.findViewById(R.id.addAccount).performClick();
        assertEquals("Lines added: 1", message(activity));
        assertEquals("0871110001", DatabaseHelper.getDbAdapter(activity).getAccounts().get(0).getLine());
    }
}
