/*
 * Lists launcher activities in a ListView, either all of them with a star toggle or only those
 * saved as favourites through ApplicationDao. setUpApps queries PackageManager, keeps the
 * activities the mode allows, loads their labels and icons, and sorts them by label.
 * notifyDataSetChanged reruns setUpApps, so each refresh reloads from the system and the database.
 * getView binds a row: a tap launches the package, and a long press opens its settings or, in
 * favourites mode, offers settings or removal.
 */
package com.garmevia.smartalarm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.ApplicationDao;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppsAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater layoutInflater;
	private final boolean favouritesOnly;
	private List<Application> appsList;
	/**
	 * Cached full names from the DAO; star taps update both the database and this list, so icons
	 * stay in step without a reload.
	 */
	private List<String> favourites;
	private final ApplicationDao dao;

	public AppsAdapter(final Context context, final boolean favouritesOnly) {
		this.context = context;
		this.favouritesOnly = favouritesOnly;
		this.layoutInflater = LayoutInflater.from(context);
		this.dao = AppDatabase.getInstance(context).applicationDao();
		setUpApps();
	}

	public void setUpApps() {
		// Loaded before the loop because the favourites-only filter checks it.
		favourites = dao.getAllFullNames();
		appsList = new LinkedList<>();
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> installedApps = pm.queryIntentActivities(intent, 0);
		for (final ResolveInfo resolveInfo : installedApps) {
			final Application app = new Application(resolveInfo.activityInfo.name, resolveInfo.activityInfo.packageName);
			// If the app is not in favourites, and we are in the list of favourites, skip
			if (!favouritesOnly || favourites.contains(app.getFullName())) {
				app.setLabel(resolveInfo.activityInfo.loadLabel(pm));
				app.setIcon(resolveInfo.activityInfo.loadIcon(pm));
				appsList.add(app);
			}
		}
		// Sorting needs labels, and each added app got one just above.
		Collections.sort(appsList);
	}

	public boolean isFavouritesOnly() {
		return favouritesOnly;
	}

	/**
	 * Any notifyDataSetChanged call reloads installed apps and favourites, not just a redraw.
	 */
	@Override
	public void notifyDataSetChanged() {
		this.setUpApps();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appsList.size();
	}

	@Override
	public Object getItem(final int position) {
		return appsList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position is used as the id, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Rows are reused; the ViewHolder stored in the tag saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_row_app, null);
			holder = new ViewHolder();
			holder.imgIcon = convertView.findViewById(R.id.appItemIcon);
			holder.txtLabel = convertView.findViewById(R.id.appItemTvName);
			holder.imgFavourite = convertView.findViewById(R.id.appItemFavourite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Application application = appsList.get(position);
		holder.txtLabel.setText(application.getLabel());
		holder.imgIcon.setImageDrawable(application.getIcon());

		// No star is bound in the favourites list; removal there goes through the long-press
		// dialog.
		if (!favouritesOnly) {
			final String fullName = application.getFullName();
			holder.imgFavourite.setVisibility(View.VISIBLE);
			holder.imgFavourite.setImageResource(favourites.contains(fullName) ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
			holder.imgFavourite.setOnClickListener(v -> {
				// Reads the list at click time rather than bind time, so repeated taps keep
				// toggling; wasFavourite decides both the DAO call and the new icon.
				final boolean wasFavourite = favourites.contains(fullName);
				if (wasFavourite) {
					dao.deleteByFullName(fullName);
					favourites.remove(fullName);
				} else {
					dao.insert(application);
					favourites.add(fullName);
				}
				holder.imgFavourite.setImageResource(!wasFavourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
			});
		}

		convertView.setOnClickListener(v -> {
			// Resolves the package's launch activity, which may differ from the activity in
			// fullName.
			final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
			context.startActivity(launchIntent);
		});

		convertView.setOnLongClickListener(v -> {
			if (favouritesOnly) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// which follows the order of applicationLongClickActions: 0 opens settings, 1
				// deletes the favourite and reloads so its row disappears.
				builder.setTitle(R.string.whatDoYouWantToDo).setItems(R.array.applicationLongClickActions, (dialog, which) -> {
					switch (which) {
						case 0: {
							openApplicationSettings(application);
							break;
						}
						case 1: {
							dao.deleteByFullName(application.getFullName());
							this.notifyDataSetChanged();
						}
					}
				});
				Utils.showAlertDialog(builder.create());
			} else {
				openApplicationSettings(application);
			}
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		});

		return convertView;
	}

	/**
	 * Opens the system app-details settings screen for the package.
	 */
	private void openApplicationSettings(final Application appInfo) {
		final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		final Uri uri = Uri.fromParts("package", appInfo.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Holds a row's three views, kept in the row's tag.
	 */
	public static class ViewHolder {

		public ImageView imgIcon;
		public TextView txtLabel;
		public ImageView imgFavourite;
	}

}
