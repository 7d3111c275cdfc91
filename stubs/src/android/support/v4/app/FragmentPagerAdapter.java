/* Stand-in for the support library's FragmentPagerAdapter (not served by any registry): each ViewPager page is a fragment, kept once created. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (!fragment.isAdded()) mFragmentManager.add(fragment, container, false);
        if (fragment.getView() != null && fragment.getView().getParent() == null) container.addView(fragment.getView());
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).getView();
        // Only the view is taken out; the fragment stays added and resumed, where the library
        // detaches it.
        if (view != null) container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
