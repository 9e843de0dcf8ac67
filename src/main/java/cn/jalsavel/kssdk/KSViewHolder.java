/*
 * Caches child views in a SparseArray stored as the parent view's tag, keyed by view id.
 */
package cn.jalsavel.kssdk;

import android.util.SparseArray;
import android.view.View;

public class KSViewHolder {
	// 在 view 的 tag 中缓存子 View，避免重复 findViewById
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Assumes the tag is either null or this cache; any other tag object makes this cast
		// throw.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
