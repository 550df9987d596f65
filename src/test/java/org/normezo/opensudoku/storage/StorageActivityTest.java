/*
 * Drives StorageActivity under Robolectric with the c_2 billing class and the storage classes
 * under stubs. Each test starts from a freshly resumed activity whose bucket holds only the easy
 * and hard puzzle files. It then clicks buy buttons or calls the download helper directly. Results
 * are read from toasts, from the requests the shadow DownloadManager recorded, and from the paid
 * set in c_2. Storage listeners are delivered through the main looper, so queued() must run before
 * any check of download requests.
 */
package org.normezo.opensudoku.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import d.b.a.a.a.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.normezo.opensudoku.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

    @Rule
    public TemporaryFolder bucket = new TemporaryFolder();

    ActivityController<StorageActivity> controller;
    StorageActivity activity;

    @Before
    public void openShop() throws Exception {
        // paid is static, so without clearing it a product marked paid in one test would carry
        // into the next.
        c_2.paid.clear();
        System.setProperty("firebase.storage.bucket", bucket.getRoot().getPath());
        // Only easy and hard exist, so lookups for medium or very hard fail;
        // packThatStorageLacksQueuesNothing depends on that.
        bucket.newFile("easygames.opensudoku");
        bucket.newFile("hardgames.opensudoku");
        // setup() runs create, start and resume, and the opening toasts asserted below must appear
        // during these steps.
        controller = Robolectric.buildActivity(StorageActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the storage tasks' listeners, then lists what DownloadManager was asked to fetch. */
    private List<DownloadManager.Request> queued() {
        // Listeners on the storage tasks run through the main looper even when the task is already
        // complete, so idling it lets them enqueue their downloads.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        List<DownloadManager.Request> requests = new ArrayList<>();
        // The loop assumes request ids run from 0 upward in enqueue order, so the list keeps the
        // order in which the activity asked.
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            requests.add(downloads.getRequest(id));
        }
        return requests;
    }

    @Test
    public void openingShowsButtonsAdAndStoreAnswers() {
        for (int id : new int[] {R.id.buyeasy, R.id.buymedium, R.id.buyyhard, R.id.buyveryhard}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The ad must be the banner container's first child, proving it was attached where the
        // layout reserves space for it.
        assertSame(activity.adView, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0));
        assertTrue(ShadowToast.showedToast("Purchase History restored"));
        assertTrue(ShadowToast.showedToast("Sudoku Shop Offen"));
    }

    @Test
    public void unpaidPurchaseFailsAndQueuesNothing() {
        activity.findViewById(R.id.buyeasy).performClick();

        // With paid empty, c_2 reports BILLING_UNAVAILABLE through the error callback, and the
        // activity answers with this toast.
        assertEquals("unable to process", ShadowToast.getTextOfLatestToast());
        assertTrue(queued().isEmpty());
    }

    @Test
    public void paidPacksAreDownloadedThankedAndConsumed() {
        // Both packs are paid before a single click, and the test expects that one click on the
        // easy button to thank for and download both.
        c_2.paid.add("buy_easy");
        c_2.paid.add("buy_hard");

        activity.findViewById(R.id.buyeasy).performClick();

        assertTrue(ShadowToast.showedToast("Downloading Easy Puzzles,Thanks for your purchase"));
        assertTrue(ShadowToast.showedToast("Downloading Hard Puzzles,Thanks for your purchase"));
        // c_2.b removes a product from paid, so d returning false for both shows that each
        // purchase was consumed.
        assertFalse(activity.billingProcessor.d("buy_easy") || activity.billingProcessor.d("buy_hard"));
        List<DownloadManager.Request> requests = queued();
        // Requests arrive easy first, then hard; each URL is the default localhost base plus the
        // object name, and each destination ends in Sudoku_Games.
        assertEquals(2, requests.size());
        String[] names = {"easygames.opensudoku", "hardgames.opensudoku"};
        for (int i = 0; i < names.length; i++) {
            assertEquals("http://localhost/" + names[i], shadowOf(requests.get(i)).getUri().toString());
            assertTrue(shadowOf(requests.get(i)).getDestination().getPath().endsWith("Sudoku_Games/" + names[i]));
        }
        assertTrue(ShadowToast.showedToast("Download Completed"));
    }

    @Test
    public void packThatStorageLacksQueuesNothing() {
        // medium is paid but has no file in the bucket, so getDownloadUrl fails and neither a
        // request nor the completion toast follows.
        c_2.paid.add("buy_medium");

        activity.findViewById(R.id.buymedium).performClick();

        assertTrue(queued().isEmpty());
        assertFalse(ShadowToast.showedToast("Download Completed"));
    }

    @Test
    public void puzzleFileIsQueuedIntoSudokuGamesFolder() {
        // The destination is built from name plus extension under external storage's Sudoku_Games
        // folder, which this call must create.
        activity.downloadPuzzleFile(activity, "veryHard", ".opensudoku", "http://localhost/veryHard.opensudoku");

        File folder = new File(Environment.getExternalStorageDirectory(), "Sudoku_Games");
        assertTrue(folder.isDirectory());
        DownloadManager.Request request = queued().get(0);
        assertEquals(Uri.fromFile(new File(folder, "veryHard.opensudoku")), shadowOf(request).getDestination());
        assertEquals(Uri.parse("http://localhost/veryHard.opensudoku"), shadowOf(request).getUri());
    }

    /** Records destroy(): with no ad server here the SDK's own destroy changes nothing that shows. */
    @Implements(AdView.class)
    public static class ShadowAdView extends ShadowViewGroup {
        /**
         * Static and never cleared, so it keeps ads from earlier tests; the assertion looks only
         * for this activity's ad.
         */
        static final List<Object> destroyed = new ArrayList<>();

        /**
         * Robolectric injects the AdView that this shadow belongs to.
         */
        @RealObject AdView adView;

        @Implementation
        protected void destroy() {
            destroyed.add(adView);
        }
    }

    @Test
    @Config(shadows = ShadowAdView.class)
    public void destroyReleasesBillingAndAd() {
        // Passing through pause and stop before destroy follows the normal lifecycle, so onDestroy
        // runs from a stopped state.
        controller.pause().stop().destroy();

        // A released processor has no activity left to answer.
        assertThrows(NullPointerException.class, () -> activity.billingProcessor.c());
        // The shadow only records calls, so finding this ad shows onDestroy released the ad as
        // well as billing.
        assertTrue(ShadowAdView.destroyed.contains(activity.adView));
    }
}
