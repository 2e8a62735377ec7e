// Stand-in for the app store's inventory, not rebuilt here: only a test adds a purchase.
package billing;

import java.util.*;

public class Inventory {
	public final Set<String> owned=new HashSet<String>();

	public boolean hasPurchase(String sku){
		return owned.contains(sku);
	}
}
