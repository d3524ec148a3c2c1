/*
 * Builds the side menu. It holds a list of API.mainCategories, a search box and fixed rows for
 * live TV, live radio, notifications and language change. API.getSide() picks between two layouts,
 * both for the whole menu and for each row. Picking a category, submitting a search or changing
 * the language replaces the content through MainActivity.switchContent. The live rows instead
 * start the Livetv activity. Lifting a finger on the list hides the keyboard that the search box
 * may have opened.
 */
package com.ixrilio.kurdistantv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Menuja extends Fragment {

	View gv;
	ListView lista;
	ItemAdapterSelect adapter;
	RelativeLayout livetv, liveradio, notifications, changelanguage;
	TextView livetvtxt, liveradiotxt, chnglangtxt, notificationstxt;
	EditText search;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Side 0 uses the list2 layout and any other value uses list; both must contain every id
		// looked up below.
		if(API.getSide() == 0){
			gv = inflater.inflate(R.layout.list2, null);
		}
		else{
			gv = inflater.inflate(R.layout.list, null);
		}
		lista = (ListView) gv.findViewById(R.id.categorielist);
		// Returning false lets the list still scroll and receive row clicks; the keyboard is only
		// dismissed when the finger lifts.
		lista.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					InputMethodManager im = (InputMethodManager) getActivity()
							.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getActivity().getWindow()
							.getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		adapter = new ItemAdapterSelect(getActivity());
		livetvtxt = (TextView) gv.findViewById(R.id.livetvtext);
		liveradiotxt = (TextView) gv.findViewById(R.id.liveradiotext);
		notificationstxt = (TextView) gv.findViewById(R.id.notificationstxt);
		chnglangtxt = (TextView) gv.findViewById(R.id.chnglangtext);
		search = (EditText) gv.findViewById(R.id.search);
		search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so a single press starts one search
				// rather than two.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// The same Kategori constructor is used for list rows with (id, NAME, ""). A
					// search instead passes an empty first argument, the upper-cased query and the
					// raw query: typing "news" gives ("", "NEWS", "news").
					Fragment newContent = new Kategori("",search.getText().toString().toUpperCase(), search.getText().toString());
					if (newContent != null){
						switchFragment(newContent);
					}
					// The box is cleared after the switch, so the menu shows an empty search field
					// when opened again.
					search.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
	                // Returning true consumes the Enter key so the EditText does not also act on
	                // it.
	                return true;
				}
				return false;
			}
		});
		livetvtxt.setText(API.getPhraseForCode("2139"));
		liveradiotxt.setText(API.getPhraseForCode("2140"));
		chnglangtxt.setText(API.getPhraseForCode("2141"));

		livetv = (RelativeLayout) gv.findViewById(R.id.livetv);
		liveradio = (RelativeLayout) gv.findViewById(R.id.liveradio);
		notifications = (RelativeLayout) gv.findViewById(R.id.notification);
		// The notifications row is hidden as soon as it is found, so its click handler only fires
		// if the row is made visible later.
		notifications.setVisibility(View.GONE);
		changelanguage = (RelativeLayout) gv
				.findViewById(R.id.changelanguage);
		lista.setAdapter(adapter);
		livetv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Livetv.class);
				startActivity(i);
			}
		});
		liveradio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Live radio starts the same Livetv activity as the live TV row.
				Intent i = new Intent(getActivity(), Livetv.class);
				startActivity(i);
			}
		});
		notifications.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Notifications", Toast.LENGTH_SHORT).show();
			}
		});
		changelanguage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new Changelanguage();
				if (newContent != null) {
					switchFragment(newContent);
				}
			}
		});
		return gv;
	}

	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchContent(fragment);
		}
	}

	/**
	 * Lists API.mainCategories directly, with no copy of its own, so its rows follow whatever that
	 * shared list holds when the list view asks.
	 */
	class ItemAdapterSelect extends BaseAdapter {
		private LayoutInflater mInflater;
		Context ctx;

		public ItemAdapterSelect(Context context) {
			mInflater = LayoutInflater.from(context);
			ctx = context;
		}

		@Override
		public int getCount() {
			// The count is read live from the shared list each time, so the list changes size with
			// API.mainCategories.
			return API.mainCategories.size();
		}

		@Override
		public Object getItem(int position) {
			// The position itself is returned, not the category object.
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
			ViewHolder holder;
			// New row views pick their layout by API.getSide(); recycled views keep the layout
			// they were inflated with and reuse their cached holder.
			if (convertView == null) {
				if (API.getSide() == 0) {
					convertView = mInflater.inflate(R.layout.menucelli2, null);
				} else {
					convertView = mInflater.inflate(R.layout.menucelli, null);
				}
				holder = new ViewHolder();
				holder.kategoria = (TextView) convertView
						.findViewById(R.id.kategoria);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.kategoria.setText(API.mainCategories.get(position).name);
			// The listener is replaced on every bind because a recycled view can now stand for a
			// different position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Row 0 always opens Home, whatever category sits there. Other rows open
					// Kategori with that category's id and upper-cased name; position 3, for
					// example, uses mainCategories.get(3).
					if (position == 0) {
						Fragment newContent = new Home();
						if (newContent != null){
							switchFragment(newContent);
						}
					} else {
						Fragment newContent = new Kategori(API.mainCategories.get(position).id, API.mainCategories.get(position).name.toUpperCase(), "");
						if (newContent != null){
							switchFragment(newContent);
						}
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView kategoria;
		}

	}
}
