/* Stand-in for the support library's FragmentTransaction (not served by any registry): adds, replaces and removes fragments on commit. */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        mOps.add(() -> mManager.add(fragment, mManager.findContainer(containerViewId), true));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return add(containerViewId, fragment);
    }

    public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
        mOps.add(() -> {
            for (Fragment f : mManager.getFragments()) {
                if (f.getView() != null && f.getView().getParent() == mManager.findContainer(containerViewId)) mManager.remove(f);
            }
            mManager.add(fragment, mManager.findContainer(containerViewId), true);
        });
        return this;
    }

    public FragmentTransaction remove(final Fragment fragment) {
        mOps.add(() -> mManager.remove(fragment));
        return this;
    }

    public int commit() {
        // Runs the operations at once and returns 0; the library defers them to the main thread
        // and gives a negative number without a back stack.
        for (Runnable op : mOps) op.run();
        mOps.clear();
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
