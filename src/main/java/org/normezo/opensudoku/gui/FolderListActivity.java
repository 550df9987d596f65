/*
 * Holds only a public static banner placement id, reassignable at runtime, on an otherwise empty
 * activity.
 */
package org.normezo.opensudoku.gui;

import androidx.appcompat.app.AppCompatActivity;

public class FolderListActivity extends AppCompatActivity {

    // The Audience Network placement of the banner that StorageActivity shows.
    public static String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
}
