// A stand-in for support-v13's FragmentStatePagerAdapter (com.android.support:support-v13), written
// here because no registry serves support-v13 next to the support-v4 28.0.0 the app uses. It pages
// framework fragments (android.app.Fragment) through a ViewPager; it does not save fragment state.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction transaction;
	private Fragment primary;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < fragments.size() && fragments.get(position) != null) {
			return fragments.get(position);
		}
		Fragment fragment = getItem(position);
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (position < fragments.size() && fragments.get(position) == fragment) {
			fragments.set(position, null);
		}
		if (primary == fragment) {
			primary = null;
		}
		// A fragment rebuilt at this position later comes fresh from getItem. The library adapter
		// would save its instance state here and restore it, but this stub keeps none.
		transaction().remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		if (fragment != null) {
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
		}
		primary = fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
