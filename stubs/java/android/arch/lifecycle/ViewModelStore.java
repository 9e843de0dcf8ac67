// Stand-in for android.arch.lifecycle:viewmodel (Google's repository only, not served here): the store that
// FragmentActivity keeps and clears on destroy.
package android.arch.lifecycle;

public class ViewModelStore {
    public final void clear() {
    }
}
