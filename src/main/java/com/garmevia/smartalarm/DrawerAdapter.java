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
	 * Keeps the fragment that the pager shows: after a recreation that is the one Android restored,
	 * not the one made here.
	 */
	@NonNull
	@Override
	public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
		fragments[position] = (AppsFragment) super.instantiateItem(container, position);
		return fragments[position];
	}

	/**
	 * position uses the same indices as getItem.
	 */
	public void refreshList(int position) {
		Objects.requireNonNull(fragments[position]).getAppsAdapter().notifyDataSetChanged();
	}

	public static class AppsFragment extends Fragment {
		private static final String ARGUMENT_FAVOURITES_ONLY = "favouritesOnly";
		private AppsAdapter appsAdapter;

		public AppsAdapter getAppsAdapter() {
			return appsAdapter;
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.fragment_apps, container, false);
			// A fragment that Android recreated has only its arguments, so it makes its own adapter
			if (appsAdapter == null) {
				appsAdapter = new AppsAdapter(requireContext(), requireArguments().getBoolean(ARGUMENT_FAVOURITES_ONLY));
			}
			((ListView) v.findViewById(R.id.allAppsListView)).setAdapter(appsAdapter);
			return v;
		}

		/**
		 * The adapter is set on the field directly, and onCreateView attaches whatever adapter was
		 * set here. Its mode is kept in the arguments, which outlive a recreation.
		 */
		public static AppsFragment getInstance(final AppsAdapter appsAdapter) {
			AppsFragment f = new AppsFragment();
			f.appsAdapter = appsAdapter;
			final Bundle arguments = new Bundle();
			arguments.putBoolean(ARGUMENT_FAVOURITES_ONLY, appsAdapter.isFavouritesOnly());
			f.setArguments(arguments);
			return f;
		}
	}
}
