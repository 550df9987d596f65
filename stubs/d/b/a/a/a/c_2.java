// Stand-in for the billing service: the store answers every purchase unpaid. Only a product in
// paid, which nothing but the tests fills, is reported as purchased.
package d.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class c_2 {

    public static final int BILLING_UNAVAILABLE = 3;
    public static final Set<String> paid = new HashSet<>();

    private c_3 handler;

    public interface c_3 {
        void a(int errorCode, Throwable error);

        void a(String productId, i_2 details);

        void e();

        void f();
    }

    public c_2(Context context, String licenseKey, String merchantId, c_3 handler) {
        this.handler = handler;
    }

    /** Starts billing: the purchase history is restored and the store is ready. */
    public void c() {
        handler.e();
        handler.f();
    }

    /** Purchases productId. */
    public void a(Activity activity, String productId) {
        if (d(productId)) {
            handler.a(productId, new i_2());
        } else {
            handler.a(BILLING_UNAVAILABLE, null);
        }
    }

    /** Whether productId is paid. */
    public boolean d(String productId) {
        return paid.contains(productId);
    }

    /** Consumes productId. */
    public void b(String productId) {
        paid.remove(productId);
    }

    /** Looks up the listings of productIds; this store lists none. */
    public i_2 a(String productIds) {
        return null;
    }

    /** Whether an activity result is billing's own; this store opens no screen. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Releases billing. */
    public void f() {
        handler = null;
    }
}
