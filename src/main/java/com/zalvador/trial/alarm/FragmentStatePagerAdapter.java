package com.zalvador.trial.alarm;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that keeps a fragment only while its page is loaded. A page that is destroyed
 * has its fragment removed and its saved state kept, and that state is given back to the new
 * fragment built for the same position. Unlike the support library's class, the list of loaded
 * fragments is visible to subclasses in this package as mFragments.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	/**
	 * Collects the adds and removes of one pager update; committed in finishUpdate.
	 */
	private FragmentTransaction mCurTransaction = null;
	/**
	 * The saved state of each destroyed page, by position, null where none was saved.
	 */
	private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	/**
	 * The fragment instantiated at each position, null for positions that are not loaded.
	 */
	protected ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * The fragment now shown with its menu and as visible to the user, null until setPrimaryItem
	 * first gets one. setPrimaryItem resets it when the page changes.
	 */
	private Fragment mCurrentPrimaryItem = null;

	public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	/**
	 * Builds a new fragment for the page at the given position.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page that is still loaded keeps its fragment.
		if (mFragments.size() > position) {
			Fragment fragment = mFragments.get(position);
			if (fragment != null) {
				return fragment;
			}
		}

		if (mCurTransaction == null) {
			// Begun only when a page is added or removed, so finishUpdate commits nothing for an
			// update that changed no page.
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		Fragment fragment = getItem(position);
		if (mSavedState.size() > position) {
			Fragment.SavedState savedState = mSavedState.get(position);
			if (savedState != null) {
				// The saved state only takes effect on a fragment that is not yet added, so this
				// must stay ahead of the add below.
				fragment.setInitialSavedState(savedState);
			}
		}
		// Pads with nulls so a position can be set beyond the pages loaded so far.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		// Only the primary page shows its menu and counts as visible; see setPrimaryItem.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		mCurTransaction.add(container.getId(), fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		// Saved while the remove is only queued in the transaction, so the fragment is still
		// attached to the manager.
		mSavedState.set(position, mFragmentManager.saveFragmentInstanceState(fragment));
		if (mFragments.size() > position) {
			mFragments.set(position, null);
		}

		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// The pager may update after the activity saved its state, so state loss is allowed.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			// Runs the adds now so the new fragments have views before the pager matches them in
			// isViewFromObject.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A fragment whose view is not yet created has no view, so it matches no view.
		return ((Fragment) object).getView() == view;
	}

	/**
	 * Saves the destroyed pages' states under "states" and each loaded fragment under "f" plus its
	 * position.
	 */
	@Override
	public Parcelable saveState() {
		// Stays null when no page has a saved state and no fragment is loaded.
		Bundle state = null;

		if (mSavedState.size() > 0) {
			state = new Bundle();
			Fragment.SavedState[] savedStates = new Fragment.SavedState[mSavedState.size()];
			mSavedState.toArray(savedStates);
			state.putParcelableArray("states", savedStates);
		}
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (fragment != null) {
				if (state == null) {
					state = new Bundle();
				}
				mFragmentManager.putFragment(state, "f" + i, fragment);
			}
		}

		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state != null) {
			Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);

			mSavedState.clear();
			mFragments.clear();

			Parcelable[] savedStates = bundle.getParcelableArray("states");
			if (savedStates != null) {
				for (int i = 0; i < savedStates.length; i++) {
					mSavedState.add((Fragment.SavedState) savedStates[i]);
				}
			}
			// The fragment manager has already restored the fragments; they are found again by key.
			for (String key : bundle.keySet()) {
				if (key.startsWith("f")) {
					// Only the "f" keys written by saveState are read here; "states" does not
					// start with "f".
					int position = Integer.parseInt(key.substring(1));
					Fragment fragment = mFragmentManager.getFragment(bundle, key);
					if (fragment != null) {
						while (mFragments.size() <= position) {
							mFragments.add(null);
						}
						// Hidden again until setPrimaryItem picks the primary page.
						fragment.setMenuVisibility(false);
						mFragments.set(position, fragment);
					}
				}
			}
		}
	}
}
