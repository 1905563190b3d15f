/*
 * Holds the process-wide sort order for place lists, a menu item id that starts as alphabetical,
 * and pushes each change synchronously to the registered listeners in the order they registered.
 * Nothing checks for duplicates, so a listener added twice is notified twice, and listeners must
 * be removed once they are no longer shown.
 */
package com.elletec;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderManager {	
	public static final ItemOrderManager INSTANCE = new ItemOrderManager();
	
	public interface OrderingChangeListener {
		void onOrderingChanged(int newSortOrder);
	}
	
	private final List<OrderingChangeListener> listeners = new ArrayList<OrderingChangeListener>();
	
	private int currentOrder = R.id.sort_by_alphabet; 
	
	private ItemOrderManager() {
	}

	public void addListener(OrderingChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(OrderingChangeListener listener) {
		listeners.remove(listener);
	}

	public void updateSortOrder(int newValue) {
		currentOrder = newValue;
		fireSortOrderChanged();
	}
	
	private void fireSortOrderChanged() {
		for (OrderingChangeListener l: listeners) {
			l.onOrderingChanged(currentOrder);
		}
	}

	public int getCurrentOrder() {
		return currentOrder;
	}
}
