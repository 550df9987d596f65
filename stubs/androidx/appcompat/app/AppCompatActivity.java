// Stand-in for androidx.appcompat's AppCompatActivity, whose AAR and resources can't be built here.
package androidx.appcompat.app;

/**
 * Empty, unlike AppCompat's class, which adds a delegate and action bar.
 */
public class AppCompatActivity extends android.app.Activity {
}
