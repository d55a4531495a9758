package com.garmevia.smartalarm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Objects;

/**
 * Pager with two fixed pages: index 0 shows favourites, index 1 all apps. tabCount must not exceed
 * 2, or getItem indexes past the array.
 */
public class DrawerAdapter extends FragmentPagerAdapter {

	private final int tabCount;
	private final AppsFragment[] fragments;

	public DrawerAdapter(final Context context, final FragmentManager fm, final int tabCount) {
		super(fm);
		this.tabCount = tabCount;
		this.fragments = new AppsFragment[]{AppsFragment.getInstance(new AppsAdapter(context, true)), AppsFragment.getInstance(new AppsAdapter(context, false))};
	}

	@NonNull
	@Override
	public Fragment getItem(final int position) {
		return Objects.requireNonNull(fragments[position]);
	}

	@Override
	public int getCount() {
		return this.tabCount;
	}

	/**
	 * position uses the same indices as getItem.
	 */
	public void refreshList(int position) {
		Objects.requireNonNull(fragments[position]).getAppsAdapter().notifyDataSetChanged();
	}

	public static class AppsFragment extends Fragment {
		private AppsAdapter appsAdapter;

		public AppsAdapter getAppsAdapter() {
			return appsAdapter;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.fragment_apps, container, false);
			((ListView) v.findViewById(R.id.allAppsListView)).setAdapter(appsAdapter);
			return v;
		}

		/**
		 * The adapter is set on the field directly, and onCreateView attaches whatever adapter was
		 * set here.
		 */
		public static AppsFragment getInstance(final AppsAdapter appsAdapter) {
			AppsFragment f = new AppsFragment();
			f.appsAdapter = appsAdapter;
			return f;
		}
	}
}
