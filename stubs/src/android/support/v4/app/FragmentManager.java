/* Stand-in for the support library's FragmentManager (not served by any registry): adds fragments to views and runs their lifecycle. */
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final Activity mHost;
    private final Fragment mParent;
    private final List<Fragment> mFragments = new ArrayList<>();

    public FragmentManager(Activity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mFragments);
    }

    ViewGroup findContainer(int containerViewId) {
        View root = mParent != null ? mParent.getView() : mHost.getWindow().getDecorView();
        return root == null ? null : (ViewGroup) root.findViewById(containerViewId);
    }

    /** Attaches and creates the fragment up to resumed; its view goes into the container when addView is set. */
    void add(Fragment f, ViewGroup container, boolean addView) {
        if (f.mAdded) return;
        f.mHost = mHost;
        f.mParent = mParent;
        f.mAdded = true;
        mFragments.add(f);
        f.onAttach((android.content.Context) mHost);
        f.onAttach(mHost);
        f.onCreate(null);
        f.mView = f.onCreateView(LayoutInflater.from(mHost), container, null);
        if (f.mView != null) {
            f.onViewCreated(f.mView, null);
            if (addView && container != null) container.addView(f.mView);
        }
        f.onActivityCreated(null);
        f.onStart();
        // Each added fragment is driven straight to resumed whatever state the host is in; the
        // library moves it only as far as the host's own state.
        f.onResume();
        f.mResumed = true;
    }

    void remove(Fragment f) {
        if (!mFragments.remove(f)) return;
        if (f.mResumed) {
            f.onPause();
            f.onStop();
            f.mResumed = false;
        }
        if (f.mView != null && f.mView.getParent() instanceof ViewGroup) ((ViewGroup) f.mView.getParent()).removeView(f.mView);
        if (f.mChildFragmentManager != null) f.mChildFragmentManager.destroyAll();
        f.onDestroyView();
        f.mView = null;
        f.onDestroy();
        f.mAdded = false;
        f.onDetach();
        f.mHost = null;
    }

    /** Takes every fragment down, as the host's destruction does. */
    public void destroyAll() {
        for (Fragment f : new ArrayList<>(mFragments)) remove(f);
    }
}
