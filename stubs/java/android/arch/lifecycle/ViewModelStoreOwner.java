// Stand-in for android.arch.lifecycle:viewmodel (Google's repository only, not served here): the interface that the
// support library's FragmentActivity implements, so that the class links when Glide checks a context against it.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
