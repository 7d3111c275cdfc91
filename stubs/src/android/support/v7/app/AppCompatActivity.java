/* Stand-in for the support library's AppCompatActivity (not served by any registry): an Activity that hosts support fragments. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager mFragments;

    public FragmentManager getSupportFragmentManager() {
        if (mFragments == null) mFragments = new FragmentManager(this, null);
        return mFragments;
    }

    @Override
    protected void onDestroy() {
        if (mFragments != null) mFragments.destroyAll();
        super.onDestroy();
    }
}
