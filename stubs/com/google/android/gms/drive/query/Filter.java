// Stand-in for a Google Drive query filter (play-services-drive is not served here).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {

    boolean matches(Metadata metadata);
}
