/*
 * Exercises MainActivity's main screen against OperatorServer. Before each test, one account is
 * stored both on the server, with a line whose allowance is 2, and in the app's database. send
 * fills the To and message fields, presses the send button and runs the looper until the button is
 * enabled again. Results are checked on screen, in what the server line recorded and in what
 * DatabaseHelper stored.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrebex.eiriewebtext.activities.MainActivity;
import com.zenrebex.eiriewebtext.data.Account;
import com.zenrebex.eiriewebtext.data.Webtext;
import com.zenrebex.eiriewebtext.helpers.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import operator.OperatorServer;

/**
 * The main screen: allowance, sending, characters remaining, history and delete.
 */
public class MainTest extends OperatorTestBase {

    /**
     * The server side of the stored line; its getSent list holds each text that reached it, as
     * "number: message".
     */
    private OperatorServer.Line line;

    @Before
    public void storeAccount() {
        // The line's number matches the account stored in the app below, so the app's sends and
        // allowance checks reach this line; the last argument, 2, is the allowance the tests count
        // down from.
        line = server.addAccount("ann@example.com", "secret", "Ann", "Byrne").addLine(3, "0851110003", 2);
        DatabaseHelper.getDbAdapter(RuntimeEnvironment.getApplication())
                .addAccount(new Account("0851110003", "ann@example.com", "secret", "Ann Byrne"));
    }

    private static TextView text(MainActivity main, int id) {
        return main.findViewById(id);
    }

    static void send(MainActivity main, String to, String message) {
        text(main, R.id.toEditText).setText(to);
        text(main, R.id.textField).setText(message);
        main.findViewById(R.id.floatingActionButton).performClick();
        // Waits until the button is enabled again, as it is when a send finishes; for input
        // rejected on the spot this may return at once.
        waitFor(() -> main.findViewById(R.id.floatingActionButton).isEnabled());
    }

    /**
     * Formats a list row like a getSent entry, number then message, so the two can be compared
     * directly.
     */
    private static String listed(MainActivity main, int position) {
        Webtext webtext = (Webtext) ((ListView) main.findViewById(R.id.sentWebTextList)).getItemAtPosition(position);
        return webtext.getToUser() + ": " + webtext.getMessage();
    }

    @Test
    public void selectedLineShowsItsAllowance() {
        // A second account with no line on the server; selecting it in the spinner must end with
        // the allowance shown as unavailable.
        DatabaseHelper.getDbAdapter(RuntimeEnvironment.getApplication())
                .addAccount(new Account("0861110004", "nobody@example.com", "x", null));
        MainActivity main = startMain();
        waitFor(() -> text(main, R.id.allowance).length() > 0);
        assertEquals("2 of 2 texts left", text(main, R.id.allowance).getText().toString());

        ((Spinner) main.findViewById(R.id.fromNum)).setSelection(1);
        waitFor(() -> text(main, R.id.allowance).getText().toString().equals("Allowance unavailable"));
    }

    @Test
    public void sentTextsAreListedNewestFirstAndLowerTheAllowance() {
        MainActivity main = startMain();
        send(main, "0870000001", "Hello");
        send(main, "0870000002", "Again");

        // The server received the texts in send order, while the list below shows them newest
        // first.
        assertEquals(Arrays.asList("0870000001: Hello", "0870000002: Again"), line.getSent());
        waitFor(() -> ((ListView) main.findViewById(R.id.sentWebTextList)).getCount() == 2);
        assertEquals("0870000002: Again", listed(main, 0));
        assertEquals("0870000001: Hello", listed(main, 1));
        // After a successful send the message field is emptied, unlike in the refused send of the
        // next test.
        assertEquals("", text(main, R.id.textField).getText().toString());
        waitFor(() -> text(main, R.id.allowance).getText().toString().equals("0 of 2 texts left"));
        assertEquals(2, DatabaseHelper.getDbAdapter(main).getWebTexts().size());
    }

    @Test
    public void emptyFieldOrRefusedSendStoresNothing() {
        MainActivity main = startMain();
        // An empty To or message field sets an error on that field, and nothing reaches the
        // server.
        send(main, "", "Hello");
        assertNotNull(((EditText) main.findViewById(R.id.toEditText)).getError());
        send(main, "0870000001", "");
        assertNotNull(((EditText) main.findViewById(R.id.textField)).getError());
        assertTrue(line.getSent().isEmpty());

        send(main, "0870000001", "One");
        send(main, "0870000001", "Two");
        // With both texts of the allowance of 2 spent, this third send is refused: the message
        // stays in its field and no third text is stored.
        send(main, "0870000001", "No balance left");
        waitFor(() -> snackbarText(main) != null);
        assertEquals("The web text could not be sent", snackbarText(main));
        assertEquals("No balance left", text(main, R.id.textField).getText().toString());
        assertEquals(2, DatabaseHelper.getDbAdapter(main).getWebTexts().size());
    }

    @Test
    public void charsRemainingFollowsTyping() {
        MainActivity main = startMain();
        assertEquals("160", text(main, R.id.charsRemaining).getText().toString());
        text(main, R.id.textField).setText("Hello");
        assertEquals("155", text(main, R.id.charsRemaining).getText().toString());
    }

    @Test
    public void longPressDeletesAfterConfirmation() {
        DatabaseHelper db = DatabaseHelper.getDbAdapter(RuntimeEnvironment.getApplication());
        // The timestamps 1000 and 2000 set the order, so Newer, with the later timestamp, is
        // listed first.
        db.addWebText(new Webtext("0851110003", "0870000001", "Older", 1000));
        db.addWebText(new Webtext("0851110003", "0870000002", "Newer", 2000));
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.sentWebTextList);
        assertEquals("0870000002: Newer", listed(main, 0));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The long press alone deletes nothing; only the dialog's positive button does.
        assertEquals(2, list.getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("0870000001: Older", listed(main, 0));
        assertEquals("Older", db.getWebTexts().get(0).getMessage());
        assertEquals(1, db.getWebTexts().size());
    }
}
