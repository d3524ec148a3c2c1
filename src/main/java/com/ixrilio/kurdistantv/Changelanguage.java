/*
 * Shows the languages cached in preferences as a tappable list, and sets MainActivity's header to
 * show a title instead of the logo and login. Tapping a row stores that language code, starts
 * Splash and finishes MainActivity, so the app starts again under the new code.
 */
package com.ixrilio.kurdistantv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class Changelanguage extends Fragment {
	ListView chllist;
	ItemAdapterSelect adapter;
	ArrayList<Language> gjuha;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.changelanguage, null);
		// getLanguages returns a new list, so clearing the old one only affects whoever still
		// holds it.
		if (gjuha != null) {
			gjuha.clear();
		}
		gjuha = API.getLanguages();
		MainActivity ma = (MainActivity) getActivity();
		ma.menu.setVisibility(View.VISIBLE);
		ma.login.setVisibility(View.GONE);
		ma.logo.setVisibility(View.GONE);
		ma.titulli.setVisibility(View.VISIBLE);
		// The title comes from the cached phrase table; if that table lacks the code, the title is
		// empty.
		ma.titulli.setText(API.getPhraseForCode("2127").toUpperCase());
		ma.getSlidingMenu().setSlidingEnabled(true);
		chllist = (ListView) view.findViewById(R.id.chllist);
		// gjuha is assigned above before the adapter exists, so getCount never sees it null.
		adapter = new ItemAdapterSelect(getActivity());
		chllist.setAdapter(adapter);
		return view;
	}

	// Adapter for the language list
	class ItemAdapterSelect extends BaseAdapter {

		private LayoutInflater mInflater;
		Context ctx;

		public ItemAdapterSelect(Context context) {
			mInflater = LayoutInflater.from(context);
			ctx = context;
		}

		@Override
		public int getCount() {
			return gjuha.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Language; rows read gjuha directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CommitPrefEdits")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused; the ViewHolder tag saves repeating findViewById
			// for recycled views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menucelli, null);
				holder = new ViewHolder();
				holder.kategoria = (TextView) convertView
						.findViewById(R.id.kategoria);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.kategoria.setText(gjuha.get(position).name.toUpperCase());
			// The listener is set again on each bind, so a recycled row acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The code is committed before Splash starts, so the new activity reads the
					// new language.
					API.setLang(gjuha.get(position).code);
					MainActivity ma = (MainActivity) getActivity();
					Intent intent = new Intent(getActivity(), Splash.class);
					startActivity(intent);
					ma.finish();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView kategoria;
		}
	}
}
