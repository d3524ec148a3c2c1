/*
 * Builds the home screen: a ViewPager of API.lajmi entries, a list of up to four category rows
 * that scroll sideways, and a notification list that a tap shows or hides. The data sits in static
 * API fields, and onCreateView starts getData and the getCategoryData tasks only while those
 * fields are empty, so a rebuilt view reuses them. The tasks fetch off the UI thread, then attach
 * or notify the adapters. API.getSide() steers layout: at 0 the lists are reversed, the Rtl
 * adapter is used and text is right-aligned. Taps open Detail, or a Kategori fragment through
 * MainActivity.
 */
package com.ixrilio.kurdistantv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Silences lint for inflating with a null parent, which this file does several times, and for
 * touch listeners set without a performClick call.
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class Home extends Fragment{

	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ItemAdapterSelect adapter;
	ItemAdapterSelectRtl adapterRtl;
	ListView homelista;
	PinnedHeaderListView lista;
	// relNotification is the panel that holds the notification list; notification is the tappable
	// area that shows or hides it.
	RelativeLayout relNotification,notification;
	ViewPager pager;
	int pagerPosition;
	NotificationSectionedAdapter adapter_notification;

	// Set only when onCreateView has to start the pager load.
	getData task;
	
	String[] imageUrls = {
			"https://www.google.com/images/srpr/logo11w.png",
			"https://www.google.com/images/srpr/logo11w.png",
			"https://www.google.com/images/srpr/logo11w.png"};
	// Toggle state for the notification panel, 0 for hidden and 1 for shown. onCreateView resets
	// it, so the first tap on a new view shows the panel.
	int click;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflated without a parent, hence the InflateParams suppression; the fragment manager
	    // attaches the returned view.
	    View gv = inflater.inflate(R.layout.home, null);
	    
	    // The host must be MainActivity, or this cast throws ClassCastException. The shared
	    // toolbar is set for home: menu, login and logo shown, share and the title text hidden,
	    // sliding menu enabled.
	    MainActivity ma = (MainActivity) getActivity();
	    ma.menu.setVisibility(View.VISIBLE);
	    ma.login.setVisibility(View.VISIBLE);
	    ma.logo.setVisibility(View.VISIBLE);
	    ma.share.setVisibility(View.GONE);
	    ma.getSlidingMenu().setSlidingEnabled(true);
	    ma.titulli.setVisibility(View.GONE);
	    
	    homelista=(ListView)gv.findViewById(R.id.homelista);
	    View header = inflater.inflate(R.layout.homeheader, null);

	    click=0;
	    relNotification=(RelativeLayout)gv.findViewById(R.id.lista_rel);
	    notification=(RelativeLayout)gv.findViewById(R.id.notification_rel);
	    notification.setVisibility(View.VISIBLE);
	    // Each tap flips click and the panel's visibility together, so the two stay in step.
	    notification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle the notification list
				if(click==0){
					relNotification.setVisibility(View.VISIBLE);
					click=1;
				}else {
					relNotification.setVisibility(View.GONE);
					click=0;
				}
			}
		});
	    lista=(PinnedHeaderListView)gv.findViewById(R.id.headerlistview);
	    // The adapter takes its map from API.notificationGroups at construction.
	    adapter_notification = new NotificationSectionedAdapter();
	    lista.setAdapter(adapter_notification);
		// The header is added before setAdapter, which older ListView versions require. Passing
		// false makes it unselectable, so it takes no item clicks.
		homelista.addHeaderView(header, null, false);
		// Side 0 gets the adapter that puts the category button first and scrolls each row to its
		// right end. Any other value gets the left-to-right adapter. Only one of the two fields is
		// ever set.
		if(API.getSide()==0){
			 adapterRtl = new ItemAdapterSelectRtl(getActivity());
		        homelista.setAdapter(adapterRtl);
		}else {
		 	adapter = new ItemAdapterSelect(getActivity());
	        homelista.setAdapter(adapter);
		}
	    
		
		
		// Category news is fetched only when the first category has none yet, so returning to this
		// screen reuses cached lists. The loop assumes at least four categories whenever any have
		// loaded.
		if(API.mainCategories.size()>0)
			if(API.mainCategories.get(0).lajmet.size()==0)
			for(int i=0;i<4;++i){
				// Each task loads one category row. The thread pool lets the four requests run at
				// once rather than queue on AsyncTask's serial default executor.
				getCategoryData t=new getCategoryData(i);
				t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}	
		
	    pager = (ViewPager) gv.findViewById(R.id.foto);
	    pager.setCurrentItem(pagerPosition);
	    // While a finger is on the pager, the parent is told not to intercept, so sideways swipes
	    // reach the pager instead of scrolling the list. Interception is allowed again on
	    // ACTION_UP. Returning false leaves the event to the pager's own handling.
	    pager.setOnTouchListener(new android.view.View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(v.getId()==R.id.foto){
	                v.getParent().requestDisallowInterceptTouchEvent(true);
	                // Masking strips the pointer index bits, so multi-touch variants of an action
	                // compare equal to the plain action.
	                switch(event.getAction() & MotionEvent.ACTION_MASK){
	                    case MotionEvent.ACTION_UP:
	                        v.getParent().requestDisallowInterceptTouchEvent(false);
	                        break;
	                }
	            }
	            return false;
	        }
	    });
	    // API.lajmi is empty only until the first load, so getData normally runs once. Later views
	    // reuse the list, which for side 0 is already reversed and must not be reversed again
	    // here.
	    if(API.lajmi.size()==0){
		    task = new getData();
		 	task.execute();
	 	}else{
	 		pager.setAdapter(new ImagePagerAdapter(API.lajmi));
	 		// For side 0 the last page holds the entry that was loaded first; with 5 entries the
	 		// pager opens on page 4.
	 		if(API.getSide()==0)
	 			pager.setCurrentItem(API.lajmi.size()-1);
	 	}
	    return gv;
	}
	// Does nothing once the fragment is detached (getActivity() returns null) or when the host is
	// not MainActivity. Otherwise MainActivity replaces its content with the given fragment.
	private void switchFragment(Fragment fragment) {
        if (getActivity() == null)
            return;
         
        if (getActivity() instanceof MainActivity) {
            MainActivity ra = (MainActivity) getActivity();
            ra.switchContent(fragment);
        } 
    }
	
	// Left-to-right category rows. Each row shows a category name and a horizontal strip of its
	// items, with a button at the end that opens the whole category in a Kategori fragment.
	class ItemAdapterSelect extends BaseAdapter {
		private LayoutInflater mInflater;
        Context ctx;
        public ItemAdapterSelect(Context context) {
        		mInflater = LayoutInflater.from(context);
                ctx=context;
        }

        @Override
        public int getCount() {
                // Four rows, or fewer when fewer categories have loaded (none without a connection).
                return Math.min(4, API.mainCategories.size());
        }

        @Override
        public Object getItem(int position) {
                // The position serves as both item and id; rows read API.mainCategories directly
                // instead.
                return position;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View view = convertView;
                final ViewHolder holder;
                // Holder pattern: a new row looks up its views once and keeps them in its tag, and
                // a recycled row reuses them.
                if (convertView == null) {
                        view = mInflater.inflate(R.layout.homecelli, null);
                        holder = new ViewHolder();

                        holder.kategoria = (TextView) view.findViewById(R.id.textincell);
                        
                        holder.kategorite=(HorizontalScrollView)view.findViewById(R.id.horscroll);
                        
                        holder.direct_child = (LinearLayout) view.findViewById(R.id.scrolllinear);
                        
                        view.setTag(holder);
                } else {
                        holder = (ViewHolder) view.getTag();
                }

                holder.kategoria.setText(API.mainCategories.get(position).name);

                // A recycled row still holds the strip of the category it showed before, so it is
                // emptied before being refilled.
                holder.direct_child.removeAllViews(); 

                // Runs one step past the item count. Indices 0 to size-1 are items and index size
                // is the button. With 3 items, children 0, 1 and 2 are items and child 3 is the
                // button; with none, only the button appears.
                for(int i=0;i<API.mainCategories.get(position).lajmet.size()+1;++i){
                	// Copied to a final local so the click listener keeps this child's index.
                	final int index=i;
                	if(i==API.mainCategories.get(position).lajmet.size()){	
                		View child = mInflater.inflate(R.layout.imageview2, null);
                		Button b=(Button)child.findViewById(R.id.fotoimageview);
                		b.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
									 // Opens the category by id, with its name upper-cased as the
									 // title and an empty search key, so Kategori loads by id.
									 Fragment newContent =  new Kategori(API.mainCategories.get(position).id,API.mainCategories.get(position).name.toUpperCase(),"");
				                     if (newContent != null)
				                          switchFragment(newContent);
							}
						});
                		holder.direct_child.addView(child);
                	}	else{
                		View child = mInflater.inflate(R.layout.imageview, null);
                                                
                        SmartImageView i1 = (SmartImageView) child.findViewById(R.id.fotoimageview);
                        TextView t1 = (TextView) child.findViewById(R.id.textimageview);
                        t1.setText(API.mainCategories.get(position).lajmet.get(i).title);
                        i1.setImageUrl(API.mainCategories.get(position).lajmet.get(i).image);
                        
                        // The listener reads the shared list when tapped, not when bound, so it
                        // opens whatever item sits at this index at that moment.
                        child.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i=new Intent(getActivity(),Detail.class);
				                i.putExtra("id",API.mainCategories.get(position).lajmet.get(index).id);
				                i.putExtra("titulli",API.mainCategories.get(position).lajmet.get(index).title);
				                startActivity(i);
							}
						});
                        holder.direct_child.addView(child);
                	}
                }                        
                        
                return view;
        }
        private class ViewHolder {
        	
            public TextView kategoria;
            LinearLayout direct_child;
            HorizontalScrollView kategorite;
    }
	}
	
	 // Pages over the list it is given. Each page shows an entry's image and title and opens
	 // Detail on tap. It holds the list reference itself, so getCount follows that list's current
	 // size.
	 private class ImagePagerAdapter extends PagerAdapter{
		 private LayoutInflater inflater;
		 	private String[] images;
		 	private ArrayList<Kategoria> lajmi2=new ArrayList<Kategoria>();
		 	
		 	ImagePagerAdapter(ArrayList<Kategoria> lajmi){
		 		lajmi2=lajmi;
		 		// Needs the fragment to be attached, since the inflater comes from getActivity().
		 		inflater = getActivity().getLayoutInflater();
		 	}
			  @Override
			  public void destroyItem(ViewGroup container, int position, Object object) {
			    // Pages are removed when the pager drops them and rebuilt by instantiateItem.
			    // saveState returns null, so no page state is kept across restores.
			    container.removeView((View) object);
			  }
			 
			  @Override
			  public void finishUpdate(View container) {}
			 
			  @Override
			  public int getCount() {
			    return lajmi2.size();
			  }
			 
			  @Override
			  public Object instantiateItem(ViewGroup view, final int position) {
			    // Inflated against the container for its layout params but not attached to it.
			    // addView attaches it, and the same view is returned as the page key that
			    // isViewFromObject compares against.
			    View imageLayout = inflater.inflate(R.layout.pager, view, false);
			    SmartImageView imageView = (SmartImageView) imageLayout.findViewById(R.id.imagepager);
			    TextView textinpager= (TextView)imageLayout.findViewById(R.id.textinpager);
			    imageView.setImageUrl(lajmi2.get(position).image);
			    textinpager.setText(lajmi2.get(position).title);
			    imageLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent i=new Intent(getActivity(),Detail.class);
			                 i.putExtra("id",lajmi2.get(position).id);
			                 i.putExtra("titulli",lajmi2.get(position).title);
			                 startActivity(i);
					}
				});
			    view.addView(imageLayout, 0);
			    return imageLayout;
			  }
			 
			  @Override
			  public boolean isViewFromObject(View view, Object object) {
			    return view.equals(object);
			  }
			 
			  @Override
			  public void restoreState(Parcelable state, ClassLoader loader) {}
			 
			  @Override
			  public Parcelable saveState() {
			    return null;
			  }
			 
			  @Override
			  public void startUpdate(View container) {}
	 }
	 
	 // Loads the pager entries. It shows a progress dialog, then fetches into the static API.lajmi
	 // off the UI thread. Back on the UI thread it orders the list for the side, attaches the
	 // pager adapter and picks the starting page.
	 public class getData extends AsyncTask<Void,Void,Void>{
			@Override
			protected void onPreExecute() {
				API.showProgress(getActivity(), API.getPhraseForCode("2142"));
			}
			
			@Override
			protected Void doInBackground(Void... arg0) {
				// Replaces the shared list outright; onCreateView checks its size to decide
				// whether to load again.
				API.lajmi=API.getLatestNews();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// A Home whose activity is gone (rotated or closed) leaves the news to the Home that
				// replaced it.
				if(getActivity()==null)
					return;
				// Reversed once per load, so later views that reuse API.lajmi find it already in
				// order.
				if(API.getSide()==0)
					Collections.reverse(API.lajmi);
				pager.setAdapter(new ImagePagerAdapter(API.lajmi));
				API.hideProgress();
				// Side 0 starts on the last page, which is the first entry as loaded; other sides
				// start on page 0.
				if(API.getSide()==0)
					pager.setCurrentItem(API.lajmi.size()-1);
				else
					pager.setCurrentItem(0);
				// A pending notification opens its Detail only after the home list has loaded. The
				// flag and fields are then cleared, so it opens only once.
				if(API.hasNotification){
					Intent i=new Intent(getActivity(),Detail.class);
			        i.putExtra("id",API.notification_id);
			        i.putExtra("titulli",API.notification_name);
			        startActivity(i);
			        API.hasNotification=false;
			        API.notification_id=null;
			        API.notification_name=null;
				}
			}
		}
	 
	 // Mirror of ItemAdapterSelect for side 0. The category button comes first, the items follow,
	 // and the strip is scrolled to its right end.
	 class ItemAdapterSelectRtl extends BaseAdapter {
			private LayoutInflater mInflater;
	        Context ctx;
	        public ItemAdapterSelectRtl(Context context) {
	        		mInflater = LayoutInflater.from(context);
	                ctx=context;
	        }

	        @Override
	        public int getCount() {
	                return Math.min(4, API.mainCategories.size());
	        }

	        @Override
	        public Object getItem(int position) {
	                return position;
	        }

	        @Override
	        public long getItemId(int position) {
	                return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	                View view = convertView;
	                final ViewHolder holder;
	                if (convertView == null) {
	                        view = mInflater.inflate(R.layout.homecelli, null);
	                        holder = new ViewHolder();

	                        holder.kategoria = (TextView) view.findViewById(R.id.textincell);
	                        
	                        holder.kategorite=(HorizontalScrollView)view.findViewById(R.id.horscroll);
	                        
	                        holder.direct_child = (LinearLayout) view.findViewById(R.id.scrolllinear);
	                        
	                        view.setTag(holder);
	                } else {
	                        holder = (ViewHolder) view.getTag();
	                }

	                holder.kategoria.setText(API.mainCategories.get(position).name);
	                // Set on every bind, since this row layout is shared with the other adapter.
	                holder.kategoria.setGravity(Gravity.RIGHT);
	                holder.direct_child.removeAllViews(); 

	                // Child 0 is the button and child i shows item i-1. With 3 items, children 1,
	                // 2 and 3 show items 0, 1 and 2. getCategoryData reversed the list for side 0,
	                // so the item loaded first ends up at the right end, where the row is
	                // scrolled.
	                for(int i=0;i<API.mainCategories.get(position).lajmet.size()+1;++i){
	                	final int index=i;
	                	if(i==0){	
	                		View child = mInflater.inflate(R.layout.imageview2, null);
	                		Button b=(Button)child.findViewById(R.id.fotoimageview);
	                		b.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
										 Fragment newContent =  new Kategori(API.mainCategories.get(position).id,API.mainCategories.get(position).name.toUpperCase(),"");
					                     if (newContent != null)
					                          switchFragment(newContent);
								}
							});
	                		holder.direct_child.addView(child);
	                	}	else{
	                		View child = mInflater.inflate(R.layout.imageview, null);
	                                                
	                        SmartImageView i1 = (SmartImageView) child.findViewById(R.id.fotoimageview);
	                        TextView t1 = (TextView) child.findViewById(R.id.textimageview);
	                        t1.setText(API.mainCategories.get(position).lajmet.get(i-1).title);
	                        i1.setImageUrl(API.mainCategories.get(position).lajmet.get(i-1).image);
	                        
	                        child.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent i=new Intent(getActivity(),Detail.class);
					                // index-1 matches the offset used when binding, since child 0
					                // is the button.
					                i.putExtra("id",API.mainCategories.get(position).lajmet.get(index-1).id);
					                i.putExtra("titulli",API.mainCategories.get(position).lajmet.get(index-1).title);
					                startActivity(i);
								}
							});
	                        holder.direct_child.addView(child);
	                	}
	                }   
	                // During getView the strip has not been measured, so fullScroll would find
	                // nothing to scroll. Posting it lets a layout pass run first. Each bind posts
	                // one more scroll.
	                if(API.getSide()==0){
	                	 Handler handler = new Handler();

	                     // scroll to the end once the row has been laid out
	                     handler.postDelayed(new Runnable() {
	                         @Override
	                         public void run() {
	                        	 holder.kategorite.fullScroll(View.FOCUS_RIGHT);
	                         }
	                     }, 10);
	                }
	                        
	                        
	                return view;
	        }
	        private class ViewHolder {
	        	
	            public TextView kategoria;
	            LinearLayout direct_child;
	            HorizontalScrollView kategorite;
	    }
		}
	 
	 // Loads the items of the category at one index in API.mainCategories and stores them on that
	 // category. It then tells the adapter for the current side to redraw the rows.
	 public class getCategoryData extends AsyncTask<Void,Void,Void>{
			int position = 0;
			public getCategoryData(int position) {
				this.position=position;
			}
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Void doInBackground(Void... arg0) {
				// The list is put in order before it replaces the shared one, which the rows may read
				// at any time; the adapter redraws them after onPostExecute notifies it.
				ArrayList<Kategoria> lajmet=API.getLajmet(API.mainCategories.get(position).id);
				if(API.getSide()==0)
						Collections.reverse(lajmet);
				API.mainCategories.get(position).lajmet=lajmet;
					return null;
				}
			
			@Override
			protected void onPostExecute(Void result) {
				// Uses the same side test as onCreateView, so it reaches the one adapter field
				// that was set.
				if(API.getSide()==0)
					adapterRtl.notifyDataSetChanged();
				else 
				adapter.notifyDataSetChanged();
			}
		}
	 // Sectioned notification list. Each section is one key of API.notificationGroups, and its
	 // rows are that group's notifications.
	 public class NotificationSectionedAdapter extends SectionedBaseAdapter {
		 
		         /**
		          * Refers to the same map object as API.notificationGroups, not a copy. Entries
		          * added to that map later show up after a redraw, but a new map assigned to the
		          * API field would not.
		          */
		         LinkedHashMap<String, NotificationGroup> groups = API.notificationGroups;
		         
		        @Override
		        public Object getItem(int section, int position) {
		                return null;
		        }

		        @Override
		        public long getItemId(int section, int position) {
		                return 0;
		        }

		        @Override
		        public int getSectionCount() {
		                return groups.size();
		        }

		        @Override
		        public int getCountForSection(int section) {
		        	// Section i maps to the i-th key of the LinkedHashMap, which keeps insertion
		        	// order; with keys A, B and C, section 1 is B. The key array is rebuilt on
		        	// each call.
		        	String key = groups.keySet().toArray()[section].toString();
		        	NotificationGroup currentGroup = groups.get(key);
		                return currentGroup.getNotificationCount();
		        }

		        @Override
		        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) { 
		        	RelativeLayout layout = null;
	                if (convertView == null) {
	                        LayoutInflater inflator = (LayoutInflater) parent.getContext()
	                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        layout = (RelativeLayout) inflator.inflate(R.layout.notification_cell, parent, false);
	                } else {
	                        layout = (RelativeLayout) convertView;
	                }
	                ImageView circle1=(ImageView)layout.findViewById(R.id.circle1);
	                ImageView circle2=(ImageView)layout.findViewById(R.id.circle2);
	                TextView description = (TextView) layout.findViewById(R.id.description);
	                
	                String key = groups.keySet().toArray()[section].toString();
	                final NotificationGroup currentGroup = groups.get(key);
	                description.setText(currentGroup.getNotificationAt(position).notification);
	                // Side 0 shows the right-hand circle and right-aligned text; other sides show
	                // the left ones. Both circles are set every time, because recycled cells keep
	                // their earlier visibility.
	                if(API.getSide()==0){
	                	circle2.setVisibility(View.VISIBLE);
	                	circle1.setVisibility(View.GONE);
	                	description.setGravity(Gravity.RIGHT);
	                }else{
	                	circle2.setVisibility(View.GONE);
	                	circle1.setVisibility(View.VISIBLE);
	                	description.setGravity(Gravity.LEFT);
	                }
	                
	                // Opens Detail with the notification's id, using its text as the title.
	                layout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i=new Intent(getActivity(),Detail.class);
				            i.putExtra("id",currentGroup.getNotificationAt(position).notification_id);
				            i.putExtra("titulli",currentGroup.getNotificationAt(position).notification);
				            startActivity(i);
						}
					});
	                return layout;
		        }

		        @Override
		        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		                LinearLayout layout = null;
		                if (convertView == null) {
		                        LayoutInflater inflator = (LayoutInflater) parent.getContext()
		                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                        layout = (LinearLayout) inflator.inflate(R.layout.notification_section, null);
		                } else {
		                        layout = (LinearLayout) convertView;
		                }
		                
		                TextView date = (TextView) layout.findViewById(R.id.date);
		                // The header text is the group key itself.
		                date.setText(groups.keySet().toArray()[section].toString());		                
		                if(API.getSide()==0)
		                	date.setGravity(Gravity.RIGHT);
		                else
		                	date.setGravity(Gravity.LEFT);
		                return layout;
		        }

	}

	}
