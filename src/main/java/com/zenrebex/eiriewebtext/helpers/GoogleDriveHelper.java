/*
 * Backs up single web texts as JSON files in the signed-in user's Google Drive app folder and
 * restores them into the local database. Each public entry point (full restore, upload, delete)
 * first runs one shared query for JSON files tagged with this package's private property. The
 * query's success handler then picks the next step from the NextOperationType it was given.
 * Restore downloads every match; upload writes a new file only when no match carries the same
 * from, to and timestamp properties; delete removes the first such match. All Drive work is
 * chained asynchronously through Tasks and reports only through logs, a toast and the activity's
 * RestoreResultCallback.
 */
package com.zenrebex.eiriewebtext.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenrebex.eiriewebtext.Utils;
import com.zenrebex.eiriewebtext.data.Webtext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Backup management
 */
public class GoogleDriveHelper
{
    /**
     * Receives whether a full restore found any backup files. startQueryForFileId casts its
     * activity to this interface for every operation type, not just restore, so any activity that
     * calls the upload, delete or restore methods must implement it.
     */
    public interface RestoreResultCallback
    {
        /**
         * didRestore is true as soon as the query matches at least one file, before any download
         * starts, so true does not mean a web text was actually imported.
         */
        void onRestoreResult(boolean didRestore);
    }

    /**
     * The MIME type of each backup file, set at upload and matched by the query in
     * startQueryForFileId.
     */
    private static final String JSON_METADATA = "application/json";
    /**
     * Private custom properties attached to every uploaded file: package is part of the query
     * filter, version is only logged and checked on restore, and from, to and ts together identify
     * a web text for duplicate and delete matching.
     */
    private static final CustomPropertyKey packagePropertyKey = new CustomPropertyKey("package", CustomPropertyKey.PRIVATE);
    private static final CustomPropertyKey versionPropertyKey = new CustomPropertyKey("version", CustomPropertyKey.PRIVATE);
    private static final CustomPropertyKey fromPropertyKey = new CustomPropertyKey("from", CustomPropertyKey.PRIVATE);
    private static final CustomPropertyKey toPropertyKey = new CustomPropertyKey("to", CustomPropertyKey.PRIVATE);
    private static final CustomPropertyKey timestampPropertyKey = new CustomPropertyKey("ts", CustomPropertyKey.PRIVATE);

    /**
     * Tells the shared query's success handler what to do with the files it found; DOWNLOAD_ALL
     * runs with a null web text.
     */
    private enum NextOperationType {
        DOWNLOAD_ALL,
        UPLOAD,
        DELETE
    }

    /**
     * Utility to get signed-in account
     */
    public static GoogleSignInAccount getSignInAccount(Context context) {
        // Returns null when no account is signed in, which the upload and delete entry points use
        // to skip all Drive work.
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * Prepares API Client to sign-in
     */
    public static GoogleSignInClient buildGoogleSignInClient(Context context) {
        // Adds the Drive app-folder scope to the default sign-in, which the account needs before
        // getAppFolder and the query can reach the app folder.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Starts sign-in intent
     */
    public static void startSignIn(Activity context, int requestCode) {
        Intent signInIntent = buildGoogleSignInClient(context).getSignInIntent();
        // The sign-in result comes back to this activity's onActivityResult under the same
        // requestCode.
        context.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Fetches all backups from Google Drive
     */
    public static void syncAllWebtexts(Activity context, GoogleSignInAccount signInAccount) {
        // A restore has no single web text, so null is passed; the DOWNLOAD_ALL branch continues
        // before isWebtextOnGoogleDrive is ever called with it.
        startQueryForFileId(context, signInAccount, null, NextOperationType.DOWNLOAD_ALL);
    }

    /**
     * Syncs webText to Google Drive, if user is signed-in!
     */
    public static void syncWebtextToGoogleDrive(Activity context, Webtext webtext) {
        GoogleSignInAccount signInAccount = getSignInAccount(context);
        // Without a signed-in account the method only logs and returns: no query runs and no
        // callback is made.
        if (signInAccount==null) {
            Log.i("meteor", "syncWebtextToGoogleDrive() Couldn't sync to Google Drive, the user is not signed-in!");
            return;
        }
        startQueryForFileId(context, signInAccount, webtext, NextOperationType.UPLOAD);
    }

    /**
     * Deletes webText from Google Drive, if user is signed-in!
     */
    public static void deleteWebtextFromGoogleDrive(Activity context, Webtext webtext) {
        GoogleSignInAccount signInAccount = getSignInAccount(context);
        if (signInAccount==null) {
            Log.i("meteor", "syncWebtextToGoogleDrive() Couldn't sync to Google Drive, the user is not signed-in!");
            return;
        }
        startQueryForFileId(context, signInAccount, webtext, NextOperationType.DELETE);
    }

    /**
     * Downloads backup from Google Drive and restores it to the app's database
     */
    private static void downloadBackupFile(final Context context, final GoogleSignInAccount signInAccount, DriveId fileId) {
        final DriveFile file = fileId.asDriveFile();
        DriveResourceClient resourceClient = Drive.getDriveResourceClient(context, signInAccount);
        // Opening read-only is enough because the contents are only read and then discarded, never
        // committed back.
        Task<DriveContents> task = resourceClient.openFile(file, DriveFile.MODE_READ_ONLY);
        task.continueWithTask(new Continuation<DriveContents, Task<Void>>() {
            @Override
            public Task<Void> then(Task<DriveContents> task) throws Exception {
                DriveContents contents = task.getResult();
                // No charset is given, so the platform default is used, the same as the
                // OutputStreamWriter used on upload. Dropping line breaks while joining is
                // harmless because Gson escapes newlines inside string values when it writes the
                // JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(contents.getInputStream()));

                // Read contents
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                // Import webtext to app's DB
                Gson gson = Utils.prepareGson();
                Webtext webtext = null;
                // A malformed file only prints its stack trace and leaves webtext null. An empty
                // file also gives null from fromJson. Either way nothing is added to the database
                // and the task still goes on to discard the contents.
                try {
                    webtext = gson.fromJson(builder.toString(), Webtext.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (webtext!=null) {
                    DatabaseHelper.getDbAdapter(context).addWebText(webtext);
                }

                // Discard contents
                return Drive.getDriveResourceClient(context, signInAccount).discardContents(contents);

            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Also reached when anything inside then throws, such as a read error or a
                // database error, not only when the file cannot be opened.
                Log.i("meteor", "Could not download backup file ;(");
            }
        });
    }

    /**
     * Synchronizes single webtext
     */
    private static void syncUpWebtextImpl(final Activity context, final GoogleSignInAccount signInAccount, final Webtext webtext) {
        // The app folder and new contents are requested in parallel; whenAll waits for both, so
        // getResult on each inside then does not block. If either failed, its getResult throws and
        // the chain ends in the failure listener.
        final Task<DriveFolder> appFolderTask = Drive.getDriveResourceClient(context.getApplicationContext(), signInAccount).getAppFolder();
        final Task<DriveContents> createContentsTask = Drive.getDriveResourceClient(context.getApplicationContext(), signInAccount).createContents();
        Tasks.whenAll(appFolderTask, createContentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<Void> task) throws Exception
                    {
                        // Get objects from Google DriveAPI
                        DriveFolder parent = appFolderTask.getResult();
                        DriveContents contents = createContentsTask.getResult();

                        // Save webText as JSON
                        OutputStream outputStream = contents.getOutputStream();
                        String webtextJson = Utils.prepareGson().toJson(webtext, Webtext.class);
                        // Flushing pushes the writer's buffered characters into the contents
                        // stream before createFile commits them; without it part or all of the
                        // JSON could stay in the buffer.
                        Writer writer = new OutputStreamWriter(outputStream);
                        writer.write(webtextJson);
                        writer.flush();

                        // Prepare file with some useful metadata
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("webtext_"+webtext.getTimestamp())
                                .setMimeType(JSON_METADATA)
                                .setStarred(false)
                                .setCustomProperty(packagePropertyKey, "com.zenrebex.eiriewebtext")
                                .setCustomProperty(versionPropertyKey, String.valueOf(34))
                                .setCustomProperty(fromPropertyKey, webtext.getFromUser())
                                .setCustomProperty(toPropertyKey, webtext.getToUser())
                                .setCustomProperty(timestampPropertyKey, String.valueOf(webtext.getTimestamp()))
                                .build();

                        // The change set titles the file webtext_ plus the timestamp, so a
                        // timestamp of 1700 gives webtext_1700. It also stores that timestamp as a
                        // decimal string under ts, the exact form isWebtextOnGoogleDrive compares
                        // against. Version is written as 34, the value the restore check expects.
                        DriveResourceClient resourceClient = Drive.getDriveResourceClient(context.getApplicationContext(), signInAccount);

                        // createFile commits the written contents as a new file in the app folder,
                        // and the resulting DriveFile is handed to the success listener.
                        return resourceClient.createFile(parent, changeSet, contents);
                    }
                })
                .addOnSuccessListener(context,
                        new OnSuccessListener<DriveFile>() {
                            @Override
                            public void onSuccess(DriveFile driveFile) {
                                // Listeners registered with the activity are removed when it
                                // stops, so this log may never appear if the upload finishes after
                                // the user leaves.
                                Log.i("meteor", "uploaded " + driveFile.getDriveId().encodeToString());
                            }
                        })
                .addOnFailureListener(context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("meteor", "failed :(");
                    }
                });

    }

    /**
     * Deletes webtext from backup
     */
    private static void deleteWebtextImpl(Activity context, final GoogleSignInAccount signInAccount, DriveId fileId) {
        // Targets the file by the DriveId found in the query; success or failure is only logged
        // and the local data is untouched.
        DriveResourceClient resourceClient = Drive.getDriveResourceClient(context, signInAccount);
        resourceClient
                .delete(fileId.asDriveFile())
                .addOnSuccessListener(context,
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.i("meteor", "File deleted successfully");
                            }
                        })
                .addOnFailureListener(context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("meteor", "Unable to delete file");
                    }
                });

    }

    /**
     * Searches for attached app file on Google Drive
     * (We are using a filter to exclude other backups for other apps)
     */
    private static void startQueryForFileId(final Activity context, final GoogleSignInAccount signInAccount, final Webtext webtext, final NextOperationType nextOperationType) {
        // Throws ClassCastException right away if the activity does not implement
        // RestoreResultCallback, even for upload and delete.
        final RestoreResultCallback callback = (RestoreResultCallback) context;
        // Matching both MIME type and the private package property means only JSON files written
        // by this app's upload path are returned.
        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.MIME_TYPE, JSON_METADATA),
                        Filters.eq(packagePropertyKey, "com.zenrebex.eiriewebtext")
                ))
                .build();
        Drive.getDriveResourceClient(context, signInAccount)
                .query(query)
                .addOnSuccessListener(context,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {

                                // The callback runs once, before the loop, based only on the match
                                // count; for UPLOAD and DELETE neither branch fires and the
                                // callback is never called.
                                if (metadataBuffer.getCount()>0 && nextOperationType==NextOperationType.DOWNLOAD_ALL) {
                                    callback.onRestoreResult(true);
                                } else if (metadataBuffer.getCount()==0 && nextOperationType==NextOperationType.DOWNLOAD_ALL) {
                                    Log.i("meteor", "*** NO Backup files were found ***");
                                    callback.onRestoreResult(false);
                                }

                                boolean fileIsAlreadyOnGoogleDrive = false;
                                for (Metadata metadata : metadataBuffer) {
                                    DriveId fileId = metadata.getDriveId();
                                    Map<CustomPropertyKey, String> metadataMap = metadata.getCustomProperties();
                                    if (metadataMap.containsKey(versionPropertyKey)) {
                                        // The version is only logged: a backup from a different
                                        // version is still restored. A file without the property
                                        // skips this check.
                                        int versionCode = Integer.valueOf(metadataMap.get(versionPropertyKey));
                                        Log.i("meteor", "Loaded backup from Google Drive - versionCode: "+versionCode);
                                        if (versionCode!=34) {
                                            Log.i("meteor", "< WARNING! Restoring from backup with a different versionCode >");
                                        }
                                    }
                                    // Restore downloads every matching file. Each file is passed
                                    // to addWebText on its own, which skips a web text whose from,
                                    // to and timestamp are already stored.
                                    if (nextOperationType == NextOperationType.DOWNLOAD_ALL) {
                                        downloadBackupFile(context, signInAccount, fileId);
                                        continue;
                                    } else if (isWebtextOnGoogleDrive(metadataMap, webtext) && nextOperationType == NextOperationType.DELETE) {
                                        deleteWebtextImpl(context, signInAccount, fileId);
                                        break;
                                    } else if (isWebtextOnGoogleDrive(metadataMap, webtext) && nextOperationType == NextOperationType.UPLOAD){
                                        fileIsAlreadyOnGoogleDrive = true;
                                        break;
                                    }
                                }
                                // Upload is decided only after the loop has checked every file, so
                                // an empty result, or a result with no match, creates a new file.
                                if (!fileIsAlreadyOnGoogleDrive && nextOperationType == NextOperationType.UPLOAD) {
                                    syncUpWebtextImpl(context, signInAccount, webtext);
                                }
                                // Frees the buffer once the loop has taken each DriveId it needs;
                                // no metadata can be read after this.
                                metadataBuffer.release();
                            }
                        })
                .addOnFailureListener(context, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("meteor", "File search failed");
                        // Only a failed restore shows a toast; upload and delete failures are
                        // logged only, and the restore callback is not called on failure.
                        if (nextOperationType == NextOperationType.DOWNLOAD_ALL) {
                            Toast.makeText(context, "Can't look for backups now.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Checks if a specified key-value has been previously added to Google Drive, to avoid duplicating data points
     */
    private static boolean isWebtextOnGoogleDrive(Map<CustomPropertyKey, String> metadataMap, Webtext webtext) {
        // Returns false when any of the three properties is missing or webtext is null. For
        // example, properties from "a", to "b", ts "1700" match a web text with fromUser "a",
        // toUser "b" and timestamp 1700, because String.valueOf(1700) is "1700". The timestamp is
        // compared as text, so it must be in the same decimal form that upload writes.
        String from = null, to = null, timestamp = null;

        if (metadataMap.containsKey(fromPropertyKey)) { from = metadataMap.get(fromPropertyKey); }
        if (metadataMap.containsKey(toPropertyKey)) { to = metadataMap.get(toPropertyKey); }
        if (metadataMap.containsKey(timestampPropertyKey)) { timestamp = metadataMap.get(timestampPropertyKey); }

        return from!=null && to!=null && timestamp!=null && webtext!=null &&
                from.equals(webtext.getFromUser()) && to.equals(webtext.getToUser()) && timestamp.equals(String.valueOf(webtext.getTimestamp()));
    }
}
