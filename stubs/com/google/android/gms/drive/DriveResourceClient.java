// Stand-in for Google Drive's resource client (play-services-drive is not served here): it keeps the
// files of each account's app folder, content and metadata, in this process, and answers with real
// Tasks that complete on the main thread.
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriveResourceClient {

    private static final Map<String, List<Metadata>> sAppFolders = new HashMap<>();
    private static int sLastFileId;

    private final List<Metadata> mFiles;

    DriveResourceClient(String account) {
        synchronized (sAppFolders) {
            if (!sAppFolders.containsKey(account))
                sAppFolders.put(account, new ArrayList<Metadata>());
            mFiles = sAppFolders.get(account);
        }
    }

    public Task<DriveFolder> getAppFolder() {
        return Tasks.call(() -> new DriveFolder());
    }

    public Task<DriveContents> createContents() {
        return Tasks.call(() -> new DriveContents(new byte[0]));
    }

    /**
     * The parent folder is ignored and the file joins the account's list, while the real client
     * creates the file in the given folder.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        return Tasks.call(() -> {
            synchronized (sAppFolders) {
                Metadata metadata = new Metadata(new DriveId("file" + (++sLastFileId)), changeSet, contents.getWrittenBytes());
                mFiles.add(metadata);
                return metadata.getDriveId().asDriveFile();
            }
        });
    }

    /**
     * The mode is ignored here, whereas the real client opens the contents for reading or writing
     * according to it.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        return Tasks.call(() -> new DriveContents(find(file.getDriveId()).getContent()));
    }

    /**
     * Does nothing in this stub; the real client releases the opened contents.
     */
    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.call(() -> null);
    }

    public Task<Void> delete(DriveFile file) {
        return Tasks.call(() -> {
            synchronized (sAppFolders) {
                mFiles.remove(find(file.getDriveId()));
                return null;
            }
        });
    }

    public Task<MetadataBuffer> query(Query query) {
        return Tasks.call(() -> {
            List<Metadata> found = new ArrayList<>();
            synchronized (sAppFolders) {
                for (Metadata metadata : mFiles)
                    if (query.matches(metadata))
                        found.add(metadata);
            }
            return new MetadataBuffer(found);
        });
    }

    private Metadata find(DriveId driveId) throws FileNotFoundException {
        synchronized (sAppFolders) {
            for (Metadata metadata : mFiles)
                if (metadata.getDriveId().equals(driveId))
                    return metadata;
        }
        throw new FileNotFoundException(driveId.encodeToString());
    }
}
