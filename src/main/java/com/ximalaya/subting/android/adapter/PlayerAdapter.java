/*
 * Supplies the player's view pager with one PlayerFragment per sound in the shared playlist and
 * keeps track of which pages exist right now. The page count is read live from PlayListControl.
 * instantiateItem records each page as the pager creates or restores it, and destroyItem forgets
 * it, so getFragment returns only pages that are alive.
 */
package com.ximalaya.subting.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ximalaya.subting.android.fragment.play.PlayerFragment;
import com.ximalaya.subting.android.service.play.PlayListControl;
import com.ximalaya.subting.android.view.viewpager.JazzyViewPager;

/** One page per playlist sound. */
public class PlayerAdapter extends FragmentPagerAdapter {

	/**
	 * Keyed by page position; holds a page only between its instantiateItem and destroyItem.
	 */
	private final SparseArray<PlayerFragment> mFragments = new SparseArray<>();

	public PlayerAdapter(FragmentManager fm, JazzyViewPager pager) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return PlayerFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return PlayListControl.getPlayListManager().getSize();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		// super may hand back a fragment that is already attached instead of calling getItem, so
		// recording the page here, not in getItem, also catches restored pages.
		mFragments.put(position, (PlayerFragment) fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** @return the page at position, or null when it isn't made */
	public PlayerFragment getFragment(int position) {
		return mFragments.get(position);
	}
}
