/*
 * Sells four puzzle packs and downloads each bought pack into a Sudoku_Games folder on external
 * storage. onCreate builds the c_2 instance, shows a banner ad and wires four buttons that each
 * pass one product id to billingProcessor.a. onActivityResult offers activity results to
 * billingProcessor.a before the superclass sees them. The callback a(String, i_2) checks every
 * pack id and starts the matching download method, which asks Firebase Storage for a URL and then
 * queues a DownloadManager request through downloadPuzzleFile.
 */
package org.normezo.opensudoku.storage;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import d.b.a.a.a.c_2;
import d.b.a.a.a.i_2;

import java.io.File;

import org.normezo.opensudoku.R;
import org.normezo.opensudoku.gui.FolderListActivity;

public class StorageActivity extends AppCompatActivity implements c_2.c_3 {

    /**
     * Created in onCreate and used by every button, by the purchase callback and by
     * onActivityResult, so it is null until onCreate has run.
     */
    c_2 billingProcessor;

    /**
     * Reassigned to the storage root by each download method, so it holds whichever reference was
     * set last.
     */
    StorageReference storageRef;
    StorageReference easyGamesRef;
    AdView adView;

    Button buyEasyButton;
    Button buyHardButton;
    Button buyMediumButton;
    Button buyVeryHardButton;

    /**
     * Shows the same toast whatever errorCode and error hold.
     */
    @Override
    public void a(int errorCode, Throwable error) {


        Toast.makeText(StorageActivity.this, "unable to process", Toast.LENGTH_LONG).show();

    }
    /**
     * Builds the target as directory plus fileName plus fileExtension; for example "easygames" and
     * ".opensudoku" give Sudoku_Games/easygames.opensudoku, so an existing file with that name is
     * the destination again on a second purchase.
     */
    public void downloadPuzzleFile(Context context, String fileName,String fileExtension, String url){

        // The leading slash is treated as relative by File(parent, child), so this resolves to a
        // Sudoku_Games folder under the external storage root.
        File directory = new File(Environment.getExternalStorageDirectory(),"/Sudoku_Games");

        // Creates the folder before the request so the destination Uri points into an existing
        // directory.
        if(!directory.exists()){

            directory.mkdirs();
        }
        DownloadManager downloadManager= (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri= Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Keeps the notification shown while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // allow both Wi-Fi and mobile networks
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationUri(Uri.fromFile(new File(directory, fileName+fileExtension)));
        // enqueue returns at once with an id that is not kept; the transfer continues in the
        // system download service after this method returns.
        downloadManager.enqueue(request);

    }

    /**
     * Ignores productId and checks all four pack ids, so one call can start more than one download
     * if several checks return true.
     */
    @Override
    public void a(String productId, i_2 details) {

        // For each id, the download and toast come first and billingProcessor.b is called with the
        // same id afterwards.
        if (billingProcessor.d("buy_easy")){

            downloadEasyGames();
            Toast.makeText(StorageActivity.this,"Downloading Easy Puzzles,Thanks for your purchase",Toast.LENGTH_LONG).show();
            billingProcessor.b("buy_easy");
        }

        if (billingProcessor.d("buy_medium")){

            downloadMediumGames();
            Toast.makeText(StorageActivity.this,"Downloading Medium Puzzles, Thanks for your purchase",Toast.LENGTH_LONG).show();
            billingProcessor.b("buy_medium");

        }
        if (billingProcessor.d("buy_hard")){

            downloadHardGames();
            Toast.makeText(StorageActivity.this,"Downloading Hard Puzzles,Thanks for your purchase",Toast.LENGTH_LONG).show();
            billingProcessor.b("buy_hard");
        }

        if (billingProcessor.d("buy_veryhard")){
            downloadVeryHardGames();
            Toast.makeText(StorageActivity.this,"Downloading Expert Puzzles,Thanks for your purchase",Toast.LENGTH_LONG).show();
            billingProcessor.b("buy_veryhard");

        }

    }

    /**
     * Only shows a toast; no download is started here.
     */
    @Override
    public void e() {

        Toast.makeText(StorageActivity.this,"Purchase History restored",Toast.LENGTH_LONG).show();

    }

    @Override
    public void f() {

        Toast.makeText(StorageActivity.this,"Sudoku Shop Offen",Toast.LENGTH_LONG).show();
    }

    /**
     * The superclass only sees results that billingProcessor.a returns false for.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultCode, Intent data) {
        if (!billingProcessor.a(requestcode, resultCode, data))
        super.onActivityResult(requestcode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_more_puzzles);

        // The activity goes in both as context and as the last argument, which it can fill because
        // it implements c_2.c_3.
        billingProcessor = new c_2( this,"YOUR_GOOGLE_PLAY_LICENSE_KEY", "YOUR_MERCHANT_ID",this);
        billingProcessor.c();

        // The placement id is the static field shared with FolderListActivity, so both screens use
        // the same banner placement.
        adView = new AdView(this, FolderListActivity.bannerPlacementId, AdSize.BANNER_HEIGHT_90);

// Find the Ad Container and add the ad view to it
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // The view must be in the container before loadAd so the loaded banner has somewhere to
        // appear.
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();


        // Each button sends one fixed product id: buyeasy to buy_easy, buymedium to buy_medium,
        // buyyhard to buy_hard, buyveryhard to buy_veryhard.
        buyEasyButton = findViewById(R.id.buyeasy);
        buyEasyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingProcessor.a(StorageActivity.this, "buy_easy");

            }
        });

        buyMediumButton = findViewById(R.id.buymedium) ;
        buyMediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingProcessor.a(StorageActivity.this, "buy_medium");
            }
        });

        buyHardButton = findViewById(R.id.buyyhard);
        buyHardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingProcessor.a(StorageActivity.this, "buy_hard");
            }
        });

        buyVeryHardButton = findViewById(R.id.buyveryhard);
        buyVeryHardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billingProcessor.a(StorageActivity.this, "buy_veryhard");
            }
        });

        //setup an instance of firebase storage

        FirebaseStorage.getInstance();


        // All four ids go in as one comma-separated string, not as separate calls.
        billingProcessor.a("buy_easy, buy_medium, buy_hard, buy_veryhard");

    }

    @Override
    public void onDestroy() {
        // The fields are assigned only in onCreate, so they may still be null here.
        if (billingProcessor != null) {
            billingProcessor.f();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Resolves hardgames.opensudoku in the bucket root to a download URL asynchronously and saves
     * it locally under the same base name.
     */
    public void downloadHardGames(){

        storageRef = FirebaseStorage.getInstance().getReference();

        Task<Uri> downloadUrl = storageRef.child("hardgames.opensudoku").getDownloadUrl();

        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                // Runs only once the URL task succeeds; the toasts appear when the request is
                // queued, before the file has arrived.
                downloadPuzzleFile(StorageActivity.this,"hardgames",".opensudoku", uri.toString());
                Toast.makeText(StorageActivity.this,"Download Completed",Toast.LENGTH_SHORT).show();
                Toast.makeText(StorageActivity.this,"Internal storage/Sudoku_Games/hardgames.opensudoku",Toast.LENGTH_LONG).show();


            }



        });

        downloadUrl.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {


            }
        });

    }

    /**
     * Same flow as downloadHardGames for easygames.opensudoku, but also keeps the child reference
     * in easyGamesRef.
     */
    public void downloadEasyGames(){

        storageRef = FirebaseStorage.getInstance().getReference();

        // create a reference to easygames
        easyGamesRef = storageRef.child("easygames.opensudoku");
        Task<Uri> downloadUrl = easyGamesRef.getDownloadUrl();

        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                downloadPuzzleFile(StorageActivity.this,"easygames",".opensudoku", uri.toString());
                Toast.makeText(StorageActivity.this,"Download Completed",Toast.LENGTH_SHORT).show();
                Toast.makeText(StorageActivity.this,"Internal storage/Sudoku_Games/easygames.opensudoku",Toast.LENGTH_LONG).show();


            }



        });

        downloadUrl.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {


            }
        });

    }

    /**
     * Same flow as downloadHardGames for mediumgames.opensudoku; its path toast lacks the space
     * used by the other three.
     */
    public void downloadMediumGames(){

        storageRef = FirebaseStorage.getInstance().getReference();

        Task<Uri> downloadUrl = storageRef.child("mediumgames.opensudoku").getDownloadUrl();

        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                downloadPuzzleFile(StorageActivity.this,"mediumgames",".opensudoku", uri.toString());
                Toast.makeText(StorageActivity.this,"Download Completed",Toast.LENGTH_SHORT).show();
                Toast.makeText(StorageActivity.this,"Internalstorage/Sudoku_Games/mediumgames.opensudoku",Toast.LENGTH_LONG).show();


            }



        });

        downloadUrl.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {


            }
        });

    }

    /**
     * Same flow for veryHard.opensudoku, which buy_veryhard maps to and whose toast in the
     * purchase callback calls it Expert.
     */
    public void downloadVeryHardGames(){

        storageRef = FirebaseStorage.getInstance().getReference();

        Task<Uri> downloadUrl = storageRef.child("veryHard.opensudoku").getDownloadUrl();

        downloadUrl.addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                downloadPuzzleFile(StorageActivity.this,"veryHard",".opensudoku", uri.toString());
                Toast.makeText(StorageActivity.this,"Download Completed",Toast.LENGTH_SHORT).show();
                Toast.makeText(StorageActivity.this,"Internal storage/Sudoku_Games/veryHard.opensudoku",Toast.LENGTH_LONG).show();


            }



        });

        downloadUrl.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {


            }
        });

    }
}
