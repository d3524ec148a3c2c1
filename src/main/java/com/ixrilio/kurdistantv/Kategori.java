/*
 * Lists the Kategoria items of one category, or the results of a search, and opens Detail for a
 * tapped item. The id, title and search key travel in the fragment's arguments. onCreateView reads
 * them, shows the title in the shared toolbar, and starts getData only while the list is still
 * empty. getData fetches off the UI thread, running a search when the id is empty, and on
 * completion swaps in the new list and redraws.
 */
package com.ixrilio.kurdistantv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class Kategori extends Fragment{
	ListView kategorilist;
	/**
	 * Starts empty and lives as long as the fragment instance, so a rebuilt view of the same
	 * instance shows the loaded items without fetching again.
	 */
	ArrayList<Kategoria> lajmet = new ArrayList<Kategoria>();
	ItemAdapterSelect adapter;
	
	String id;
	String search_key;
	String titulli;
	
	getData task;
	
	/**
	 * The custom constructor, which is why ValidFragment is suppressed, keeps its values in the
	 * fragment's arguments, so a fragment that the system recreates with the empty one gets them.
	 */
	public Kategori() {
	}
	public Kategori(String id,String titulli,String search_key) {
		Bundle args=new Bundle();
		args.putString("id",id);
		args.putString("titulli",titulli);
		args.putString("search_key",search_key);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View gv = inflater.inflate(R.layout.kategori, null);
	    id=getArguments().getString("id");
	    titulli=getArguments().getString("titulli");
	    search_key=getArguments().getString("search_key");
	    // Toolbar for a category screen: login, logo and share hidden, and the title shown with
	    // the name that was passed in.
	    MainActivity ma = (MainActivity) getActivity();
	    ma.menu.setVisibility(View.VISIBLE);
	    ma.login.setVisibility(View.GONE);
	    ma.logo.setVisibility(View.GONE);
	    ma.share.setVisibility(View.GONE);
	    ma.titulli.setVisibility(View.VISIBLE);
	    ma.titulli.setText(titulli);
	    ma.getSlidingMenu().setSlidingEnabled(true);
	    
	    
	    kategorilist=(ListView)gv.findViewById(R.id.kategorilist);
	    adapter = new ItemAdapterSelect(getActivity());
        kategorilist.setAdapter(adapter);
        if(lajmet.size()==0){
	        task = new getData();
	 	 	task.execute();
	   }
	    
	    return gv;
	}
	class ItemAdapterSelect extends BaseAdapter {
		private LayoutInflater mInflater;
        Context ctx;
        public ItemAdapterSelect(Context context) {
        		mInflater = LayoutInflater.from(context);
                ctx=context;
        }

        @Override
        public int getCount() {
                // Reads the field on every call, so the count follows the new list after getData
                // swaps it in.
                return lajmet.size();
        }

        @Override
        public Object getItem(int position) {
                return position;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @SuppressLint("CommitPrefEdits")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                final ViewHolder holder;
                if (convertView == null) {
                        view = mInflater.inflate(R.layout.kategoricell, null);
                        holder = new ViewHolder();
                        
                        holder.kategoria = (TextView) view.findViewById(R.id.kategoria);
                        holder.image = (SmartImageView) view.findViewById(R.id.fotokategori);
                   
                        view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.kategoria.setText(lajmet.get(position).title);
                holder.image.setImageUrl(lajmet.get(position).image);
                
                // Set on each bind so that a recycled row opens the item now at its position.
                view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(getActivity(),Detail.class);
                        i.putExtra("id",lajmet.get(position).id);
                        i.putExtra("titulli",lajmet.get(position).title);
                        startActivity(i);
					}
				});
                return view;
        }
        private class ViewHolder {
        	
            public TextView kategoria;
            public SmartImageView image;
    }
	}
	public class getData extends AsyncTask<Void,Void,Void>{
		/**
		 * Filled in the background and handed to the fragment in onPostExecute.
		 */
		ArrayList<Kategoria> found;
		@Override
		protected void onPreExecute() {
			API.showProgress(getActivity(), API.getPhraseForCode("2142"));
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// an empty id means this is a search
			if(id.equalsIgnoreCase(""))
				found=API.getSearch(search_key);
			else
				found=API.getLajmet(id);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The list changes here, on the UI thread, together with the adapter's notification.
			lajmet=found;
			adapter.notifyDataSetChanged();
			API.hideProgress();
		}
	}
	
}
