/*
 * Drives MainActivity's Google Drive backup against DriveResourceClient, which keeps each
 * account's app folder in this process, keyed by email. Each sent text is expected to become one
 * file, and a repeated sync of the same text adds none. Deleting a text from the list removes its
 * file, and the backup menu restores missing texts from Drive once only. Drive tasks complete on
 * the main looper, so settle runs frames between steps.
 */
package com.zenrebex.eiriewebtext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzq;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.zenrebex.eiriewebtext.activities.MainActivity;
import com.zenrebex.eiriewebtext.data.Account;
import com.zenrebex.eiriewebtext.data.Webtext;
import com.zenrebex.eiriewebtext.helpers.DatabaseHelper;
import com.zenrebex.eiriewebtext.helpers.GoogleDriveHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

/**
 * Backing the sent web texts up to Google Drive and restoring them.
 */
public class DriveBackupTest extends OperatorTestBase {

    /** Plays a user signed in to Google, in play-services-auth's own sign-in state. */
    private static GoogleSignInAccount signIn(String email) {
        // The expiry is in seconds, one hour ahead of now, and the only scope granted is the app
        // folder scope the Drive calls use.
        GoogleSignInAccount account = GoogleSignInAccount.create(email, null, email, null, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, email, Collections.singleton(Drive.SCOPE_APPFOLDER));
        zzq.zze(RuntimeEnvironment.getApplication()).zzd(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return account;
    }

    /**
     * Runs after every test so that one test's signed-in Google account is not seen by the next.
     */
    @After
    public void signOut() {
        zzq.zze(RuntimeEnvironment.getApplication()).clear();
    }

    /**
     * Counts what a Query built with no filters returns; the client is looked up by the account's
     * email, so it sees the same folder the app writes to.
     */
    private static int driveFiles(GoogleSignInAccount account) {
        Task<MetadataBuffer> files = Drive.getDriveResourceClient(RuntimeEnvironment.getApplication(), account)
                .query(new Query.Builder().build());
        // getResult throws on a Task that has not finished, so the looper is run until it
        // completes.
        waitFor(files::isComplete);
        return files.getResult().getCount();
    }

    /** Runs the main looper frame by frame, so the Drive tasks all complete. */
    private static void settle() {
        // 50 frames of 16 ms give 800 ms of looper time, so each step of a chained Drive task gets
        // its own later pass.
        for (int frame = 0; frame < 50; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Backup menu item, then the sign-in activity's result. */
    private static void backUp(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_backup);
        // The app starts sign-in for a result; handing back RESULT_OK with no data lets it
        // continue with the account already stored by signIn.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void sentTextsAreUploadedOnceDeletedAndRestoredOnce() {
        server.addAccount("ann@example.com", "secret", "Ann", "Byrne").addLine(3, "0851110003", 10);
        DatabaseHelper db = DatabaseHelper.getDbAdapter(RuntimeEnvironment.getApplication());
        db.addAccount(new Account("0851110003", "ann@example.com", "secret", "Ann Byrne"));
        GoogleSignInAccount account = signIn("ann.backup@example.com");
        MainActivity main = startMain();

        MainTest.send(main, "0870000001", "First");
        MainTest.send(main, "0870000002", "Second");
        settle();
        assertEquals(2, driveFiles(account));
        // Syncing the first stored text again must leave the count at 2, so a text already backed
        // up is not uploaded twice.
        GoogleDriveHelper.syncWebtextToGoogleDrive(main, db.getWebTexts().get(0));
        settle();
        assertEquals(2, driveFiles(account));

        ListView list = main.findViewById(R.id.sentWebTextList);
        // Row 0 is the newest text, Second; confirming the delete removes it and its Drive file,
        // leaving one file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, driveFiles(account));

        Webtext kept = db.getWebTexts().get(0);
        // Deleting straight from the database leaves the Drive file in place, so the list empties
        // while one backup remains to restore.
        db.deleteWebText(kept);
        settle();
        assertEquals(0, list.getCount());
        backUp(main);
        assertEquals("Backups found: restoring your web texts", snackbarText(main));
        waitFor(() -> list.getCount() == 1);
        Webtext restored = (Webtext) list.getItemAtPosition(0);
        assertEquals("First", restored.getMessage());
        // The restored text keeps the timestamp it was sent with, not the time of the restore.
        assertEquals(kept.getTimestamp(), restored.getTimestamp());

        // A second backup, with the text already present, must not add a duplicate either on
        // screen or in the database.
        backUp(main);
        assertEquals(1, list.getCount());
        assertEquals(1, db.getWebTexts().size());
    }

    @Test
    public void noBackupsIsTold() {
        signIn("nobody.backup@example.com");
        MainActivity main = startMain();
        backUp(main);
        assertEquals("No backups found", snackbarText(main));
    }
}
