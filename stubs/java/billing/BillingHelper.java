// Stand-in for the app store's billing, not rebuilt here: every purchase answers "not bought".
package billing;

import android.app.Activity;

public class BillingHelper {
	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(boolean bought);
	}

	public void purchase(Activity activity, String sku, OnPurchaseFinishedListener listener){
		listener.onPurchaseFinished(false);
	}
}
