/*
 * Lists the installed non-system apps with icon, name, install day and APK size. The user can tick
 * rows and share either the APK files or store links, and interstitial, banner and rewarded-video
 * ads are shown alongside these actions. App data lives in parallel arrays indexed by row:
 * showList fills them on its first pass, and each sort reorders one key column, then uses the
 * matching Temp array to move every other column to the same new index before rebinding the
 * adapter. The flags InSortListFuncationbol, shareApk_needsReload and OnshareApk_btnSortBol decide
 * three things: whether showList loads data, whether onResume rebuilds the arrays after an
 * uninstall, and whether SortList opens the sort dialog. CustomList reads the activity's arrays
 * directly and keeps the tick state in shareApk_selected.
 */
package com.obbemex.shareinstalledapps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "WorldWriteableFiles" })
public class Main_ShareActivity extends Activity  implements RewardedVideoAdListener {
	// Every installed package, system ones included; the row arrays below hold only the entries
	// whose FLAG_SYSTEM bit is clear.
	List<PackageInfo> packages;
	PackageManager pm;
	CheckBox ckb_all;
	CustomList adapter;
	ListView list;
	AdView adView;
	private InterstitialAd interstitialAd;
	private RewardedVideoAd mAd;
	SimpleDateFormat formatter;
	// Parallel per-row columns: the same index in each array describes one app, so every sort must
	// move all of them together.
	String[] shareApk_appname;
	String[] shareApk_appsize;
	String[] shareApk_appdate;
	String[] shareApk_packagename;
	// Per-row tick state: -1 after loading, 1 once checked, 0 once unchecked. The share button
	// sends the rows holding 1.
	Integer[] shareApk_selected;
	Integer[] shareApk_imageId;
	Double f;
	RadioGroup	radioOptionGroup;
	public Drawable[] drawable;			
	// The Temp key columns are filled in the same order as the live ones at load time. A sort
	// compares the Temp key column with the sorted live one to find each row's new index, uses the
	// other Temp arrays as the destination, then copies them back.
	String[] shareApk_appdateTemp;
	String[] shareApk_appsizeTemp;
	String[] shareApk_appnameTemp;
	public Drawable[] drawableTemp;
	String[] shareApk_packagenameTemp;
	Integer[] shareApk_selectedTemp;
	Integer[] shareApk_imageIdTemp;
	// Number of ticked rows, shown on the share button as "Share (n)"; getView recounts it from
	// shareApk_selected on every draw.
	int shareApk_CountSelected = 0 ;
	int shareApk_count = 0;
	// Count of non-system packages, which sets the length of every row array.
	int size = 0 ;
	Button shareApk_btnShare ;
	Button shareApk_btnSort ; 
	AlertDialog shareApk_sortDialog;
	int i = 0 ;
	boolean all = false ;
	int selectAllCommand = 0 ;
	int shareApk_textlength= 0;
	int y = -1;
	boolean InSortListFuncationbol=false;
	// Set when an uninstall is launched, so that onResume rebuilds the arrays from the package
	// manager.
	boolean shareApk_needsReload=false;
	// Set by the sort button so the next SortList call opens the choice dialog instead of
	// re-applying sortType; SortList and onResume clear it.
	boolean OnshareApk_btnSortBol=false;
	int start = 0 ;			
	int imgtemp = -10;
	String sizetemp = null;
	String datetemp = null;
	Drawable drawimgtemp = null;
	String packtemp = null;
	int selecttemp = -10;
	boolean openaction = false;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initializes the ads SDK with the app id before the interstitial, rewarded and banner
		// requests that follow.
		MobileAds.initialize(this, getString(R.string.App_id));
		
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		requestNewInterstitial();
		showads();
		
		mAd = MobileAds.getRewardedVideoAdInstance(this);
		mAd.setRewardedVideoAdListener(this);
		
		// requestFeature is only accepted before setContentView, so it has to come first.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activityshare_main);
		
		radioOptionGroup = findViewById(R.id.radioOption);
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // On Wi-Fi the options radio group is pinned to the right edge, otherwise to the top.
        if (mWifi.isConnected()) {
            
        	LayoutParams params = (LayoutParams) radioOptionGroup.getLayoutParams();
    		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		radioOptionGroup.setLayoutParams(params);
        } else {
        	LayoutParams params = (LayoutParams) radioOptionGroup.getLayoutParams();
    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		radioOptionGroup.setLayoutParams(params);
        }
        
        
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		pm = getPackageManager();
		packages = pm.getInstalledPackages(0);
		
		i = 0 ;
	    // The first pass only counts the non-system packages, so every array can be sized before
	    // showList fills it.
	    for (PackageInfo packageInfo : packages) {
	    	if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
	    		size++;
	    	}
	    }
	    
	    shareApk_imageId= new Integer[size];
	    shareApk_appname= new String[size];
	    shareApk_appsize = new String[size];
	    shareApk_appdate = new String[size];
	    drawable = new Drawable[size];
	    shareApk_packagename = new String[size];
	    shareApk_selected = new Integer[size];		
	    shareApk_imageIdTemp= new Integer[size];
	    shareApk_appnameTemp= new String[size];
	    shareApk_appsizeTemp = new String[size];
	    shareApk_appdateTemp = new String[size];
	    drawableTemp = new Drawable[size];
	    shareApk_packagenameTemp = new String[size];
	    shareApk_selectedTemp = new Integer[size];		
		
		//show myAdd
		
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
		
		// The sort flag is still false here, so showList loads every row from the package manager
		// before the saved order is applied.
		showList();
		SharedPreferences	sharedPreferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
		// The stored dialog index maps 0 to AtoZ, 1 to ZtoA, 2 to DtoM and 3 to MtoD, matching the
		// order of the sort dialog's items. Any other value leaves sortType empty, and SortList
		// then sorts nothing.
		int savedSortItem = sharedPreferences.getInt("Item",0);
		switch (savedSortItem) {
		   case 0:
			   sortType="AtoZ";
		      break;
		   case 1:
			   sortType="ZtoA";
			      break;
		   case 2:
			   sortType="DtoM";
				 break;
		   case 3:
			   sortType="MtoD" ;
				 break;
				 
		}
		
		// The first SortList call sets InSortListFuncationbol. After that, showList() stops reloading
		// packages and onResume may rebuild the lists.
		SortList();

	}
	//interstil AD function
	private void requestNewInterstitial() {
        // Starts an asynchronous load; showads displays the ad only once isLoaded reports true.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
	// shows the reward video if loaded, otherwise loads one
	private void showrewardedad() {
		if (mAd != null && mAd.isLoaded()) {
            mAd.show();
            
        } else {
            loadRewardedVideoAd();
           
        }
		
	}
	// Loads the rewarded video for the unit id in resources; the listener set in onCreate receives
	// the outcome.
	private void loadRewardedVideoAd() {
        mAd.loadAd(getString(R.string.rewardedadid),
             new AdRequest.Builder().build());
    }

	
	// Shows the interstitial when one is ready, otherwise starts loading one for a later call. The
	// listener requests a fresh ad after every close, so the next call has one to show.
	private void showads()
	{
		if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            requestNewInterstitial();
        }
		interstitialAd.setAdListener(new AdListener() {
			  public void onAdClosed() {
			    requestNewInterstitial();
			  }
			});
		

	}
	@Override
    public void onRewarded(RewardItem reward) {
        Toast.makeText(this, "onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
	
	
	
	 @Override
	    public void onDestroy() {
		 // Releases the rewarded-video instance before the activity is torn down.
		 mAd.destroy();
		 super.onDestroy();
	    	
	    }
	    @Override
	    protected void onPause() {
	    	
	        // Pauses rewarded-video playback along with the activity; onResume resumes it.
	        mAd.pause();
	    	super.onPause();
	        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        
	        // On Wi-Fi the banner is pinned to the top of the layout, otherwise the options group
	        // is.
	        if (mWifi.isConnected()) {
	            
	        	LayoutParams params = (LayoutParams) adView.getLayoutParams();
	    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    		adView.setLayoutParams(params);
	        } else {
	        	LayoutParams params = (LayoutParams) radioOptionGroup.getLayoutParams();
    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			radioOptionGroup.setLayoutParams(params);
	        }

	    }
	    @Override
	    public void onBackPressed() {
	    	
	    	showads();
	    	QuitDialogAlert();
	    }
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    		mAd.resume();
	        //banner ad bottom or top check
	        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        
	        if (mWifi.isConnected()) {
	            
	        	LayoutParams params = (LayoutParams) adView.getLayoutParams();
	    		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    		adView.setLayoutParams(params);
	        } else {
	        	LayoutParams params = (LayoutParams) radioOptionGroup.getLayoutParams();
    			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			radioOptionGroup.setLayoutParams(params);
	        }
	    	// Drops any pending sort-button request, so a sort run by the reload below re-applies
	    	// sortType instead of opening the dialog.
	    	OnshareApk_btnSortBol=false;
	    	// The lists are rebuilt from the package manager only when a sort has run and
	    	// shareApk_needsReload is set. Otherwise showList() just rebinds the existing arrays.
	    	if(InSortListFuncationbol && shareApk_needsReload)
	    	{
	    		// Recounts from a fresh package list because the uninstalled app may be gone, then
	    		// reallocates every array at the new size.
	    		size = 0 ;
	    		formatter = new SimpleDateFormat("yyyy-MM-dd");
	    		pm = getPackageManager();
	    		packages = pm.getInstalledPackages(0);
	    		
	    		 i = 0 ;
	    		for (PackageInfo packageInfo : packages) {
	    		    	if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { size++; };
	    		}
	    		
	    		shareApk_imageId= new Integer[size];
	    	    shareApk_appname= new String[size];
	    	    shareApk_appnameTemp= new String[size];
	    	    shareApk_appsize = new String[size];
	    	    shareApk_appdate = new String[size];
	    	    drawable = new Drawable[size];
	    	    shareApk_packagename = new String[size];
	    	    shareApk_selected = new Integer[size];		
	    	    shareApk_imageIdTemp= new Integer[size];
	    	    shareApk_appnameTemp= new String[size];
	    	    shareApk_appsizeTemp = new String[size];
	    	    shareApk_appdateTemp = new String[size];
	    	    drawableTemp = new Drawable[size];
	    	    shareApk_packagenameTemp = new String[size];
	    	    shareApk_selectedTemp = new Integer[size];	
	    	    
	    	    // reloadList fills the new arrays and re-sorts by the saved sortType; the showList
	    	    // call afterwards only rebinds, because the sort flag is set.
	    	    reloadList();
	    	}
	    	showList();
	    }
	   
	    // On the first call it loads the row arrays. On every call it binds a new CustomList to
	    // the list view and wires the row, share, sort and select-all listeners. Each sort method
	    // ends by calling it to redraw.
	    private void showList()
	    {
			shareApk_btnShare = findViewById(R.id.button1);
			shareApk_btnSort = findViewById(R.id.btnSort);
			ckb_all = findViewById(R.id.ckb_all);
			
		    i = 0 ;
		    // After the first sort the arrays are left untouched here, so the sorted order
		    // survives later calls.
		    if(InSortListFuncationbol==false)
			{
		    for (PackageInfo packageInfo : packages) {
		    	if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
		    		try
			    { 
		    		ApplicationInfo app_info = pm.getApplicationInfo(packageInfo.packageName,0);
		    		File file = new File(app_info.publicSourceDir);
		    		 shareApk_appname[i]= packageInfo.applicationInfo.loadLabel(pm).toString();
		    		 shareApk_appnameTemp[i]= packageInfo.applicationInfo.loadLabel(pm).toString();
		    		 shareApk_packagename[i]= packageInfo.packageName;
		    		 shareApk_selected[i] = -1;
		    		 drawable[i]=  packageInfo.applicationInfo.loadIcon(pm);
		    		 // Size is the APK file length in bytes scaled to KB, and to MB from 1024 KB
		    		 // up. For example, 512000 bytes gives "500.00KB", and 2621440 bytes gives
		    		 // 2560 KB, which becomes "2.50MB".
		    		 f = (double) file.length();
		    		 f = f/1024;
		    		 if (f<1024)
		    		 { shareApk_appsize[i]=String.format("%.02f", f) + "KB"; shareApk_appsizeTemp[i]=String.format("%.02f", f) + "KB";    } else {f = f/1024;shareApk_appsize[i]=String.format("%.02f", f) + "MB"; shareApk_appsizeTemp[i]=String.format("%.02f", f) + "MB";  }
		    		 // The row index is appended after a slash so two apps installed on the same
		    		 // day still get distinct keys for ByDate's lookup; getView shows only the
		    		 // part before the slash.
		    		 shareApk_appdate[i]=formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
		    		 shareApk_appdateTemp[i]=formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
		    		 i++;
			    }
			    catch(Exception e){};
		      }
		    } 
			}
		    list=findViewById(R.id.listView1);
		    // A fresh adapter on each call makes the list redraw from the current arrays.
		    adapter=new CustomList(Main_ShareActivity.this,shareApk_appname,shareApk_appsize,shareApk_appdate,shareApk_imageId,shareApk_selected);
		    list.setSelector(R.drawable.custom_slctr);
		    list.setAdapter(adapter);
		    list.setTextFilterEnabled(true);
		    adapter.notifyDataSetChanged();
		    list.invalidateViews();
		    // Row taps only trigger the interstitial; ticking is handled by the row's own child
		    // views in getView.
		    list.setOnItemClickListener(new OnItemClickListener() {
		       @Override
		       public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
		
		    	   showads();
		       }
		     });
			
			
			shareApk_btnShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showads();
					// openaction becomes true if any row holds 1; it is reset at the end of the
					// click.
					for (int index = 0; index < shareApk_selected.length; index++) {
						if (shareApk_selected[index] == 1) {
							openaction = true;
						}
					}
					if (openaction == true) {
						int shareApk_selectedId = radioOptionGroup.getCheckedRadioButtonId();
						RadioButton radioButton = findViewById(shareApk_selectedId);
						Intent	sendIntent = null,i = null;
						ArrayList<Uri> uris = null;
						String sAux = null;
						// The checked radio button's label decides the mode: a label containing
						// "Apk" sends the APK files, any other label sends store links as text.
						if(radioButton.getText().toString().contains("Apk")){
							uris = new ArrayList<Uri>(); 
							sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
							sendIntent.setType("application/vnd.android.package-archive");}
						else {
							i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_SUBJECT, "Android Applications'");
							sAux = "\nLet me recommend you this application\n\n";
						}

						// Walks indices in step with the row arrays and collects each selected
						// row. A failing lookup for one row is caught, so the remaining rows are
						// still gathered.
						for(int index = 0; index < packages.size(); index++)
						{
							try{

								if (shareApk_selected[index] == 1) {
									if(radioButton.getText().toString().contains("Apk")){
										// The subject starts as the row's app name, but any index
										// above 0 replaces it with the generic title. The name
										// therefore survives only when row 0 is the sole selected
										// row.
										sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareApk_appname[index]);
										if(index > 0)
											sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Android Applications"); 
										ApplicationInfo app = getPackageManager().getApplicationInfo(shareApk_packagename[index],0);
										// Each selected app contributes a file URI pointing at its
										// installed APK under publicSourceDir.
										uris.add(Uri.fromFile(new File(app.publicSourceDir)));
									}
									else{
										// Links accumulate in sAux, and EXTRA_TEXT is replaced
										// with the growing text after each row, so the intent ends
										// up holding all of them.
										sAux = sAux + "https://play.google.com/store/apps/details?id=" + shareApk_packagename[index] +"\n\n";            
										i.putExtra(Intent.EXTRA_TEXT,sAux);

									}
								}

							}
							catch (Exception e) {
							}
						}
						if(radioButton.getText().toString().contains("Apk")){
							sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							startActivity(Intent.createChooser(sendIntent, null));
						}
						else{
							startActivity(Intent.createChooser(i, "Choose one"));
						}

					}else if (openaction == false) {
						Toast.makeText(getApplicationContext(), "Please Select any App for sharing ", Toast.LENGTH_SHORT).show();
					}
					// Reset so the next click rescans the selection from scratch.
					openaction = false;
				}
			});
			// Every branch ends in the sort dialog, because the flag set first makes SortList open
			// it. When the data is already sorted and no reload is pending, reloadList first
			// restores package-manager order so the Temp key columns mirror the live ones before
			// the next sort.
			shareApk_btnSort.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					OnshareApk_btnSortBol=true;
					if(InSortListFuncationbol==false)
					{
						SortList();
					}
					else if(InSortListFuncationbol==true && shareApk_needsReload==false)
					{
						reloadList();
					} else if(InSortListFuncationbol==true && shareApk_needsReload==true)
					{
						SortList();
					}
				}
	
			});
			shareApk_btnShare.setText("Share" +" ("+shareApk_CountSelected + ")");
			ckb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			   if(isChecked){ 
				   		// show reward vidoe
				   		showrewardedad();
					 	// selectAllCommand acts as a one-shot command for getView. 1 selects all rows, 3
					 	// clears all rows, and 2 means idle.
					 	selectAllCommand = 1;
					  }
					   else{
						   // shaow reward video
						   showrewardedad();
						   selectAllCommand=3;
					   	 }
					   	// Replacing the adapter redraws the visible rows, and getView then applies
					   	// the pending command. The constructor keeps only the context and the name
					   	// array, so the other arguments do not change the rows.
					   	if(selectAllCommand == 1)
					   		{
					   			adapter=new CustomList(Main_ShareActivity.this,shareApk_appname,shareApk_appdate,shareApk_appdate,shareApk_imageId,shareApk_imageId);
								list=findViewById(R.id.listView1);
								list.setAdapter(adapter);
								list.setTextFilterEnabled(true);
						   }
					   	else if(selectAllCommand == 3) {
					   		adapter=new CustomList(Main_ShareActivity.this,shareApk_appname,shareApk_appdate,shareApk_appdate,shareApk_imageId,shareApk_imageId);
							list=findViewById(R.id.listView1);
							list.setAdapter(adapter);
							list.setTextFilterEnabled(true);
	
					   	 }
					   
			}});
			
			
	    }
		// Refills the live and Temp columns in package-manager order, so the Temp key columns
		// mirror the live ones again. It then clears the reload flag and hands over to SortList.
		private void reloadList()
	    {
	    	shareApk_btnShare = findViewById(R.id.button1);
	    	shareApk_btnSort = findViewById(R.id.btnSort);
	    	ckb_all = findViewById(R.id.ckb_all);
	    	i = 0 ;
	    	for (PackageInfo packageInfo : packages) {
	    		if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				    		ApplicationInfo app_info;
				    		try {
				    			app_info = pm.getApplicationInfo(packageInfo.packageName,0);
				    			File file = new File(app_info.publicSourceDir);
				    		 shareApk_appname[i]= packageInfo.applicationInfo.loadLabel(pm).toString();
				    		 shareApk_appnameTemp[i]= packageInfo.applicationInfo.loadLabel(pm).toString();
				    		 shareApk_packagename[i]= packageInfo.packageName;
				    		 shareApk_selected[i] = -1;
				    		 drawable[i]=  packageInfo.applicationInfo.loadIcon(pm);
				    		 Double f = (double) file.length();
				    		 f = f/1024;
				    		 if (f<1024)
				    		 { shareApk_appsize[i]=String.format("%.02f", f) + "KB"; shareApk_appsizeTemp[i]=String.format("%.02f", f) + "KB";    } else {f = f/1024;shareApk_appsize[i]=String.format("%.02f", f) + "MB"; shareApk_appsizeTemp[i]=String.format("%.02f", f) + "MB";  }
				    		 shareApk_appdate[i]=formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
				    		 shareApk_appdateTemp[i]=formatter.format(new Date(packageInfo.firstInstallTime))+"/"+i;
				    		 i++;
				    		} catch (Exception e) {
								 			
								  }
	    				}
	    	}
	    	// With the flag cleared, the next sort-button press takes the reload-then-sort path
	    	// again.
	    	shareApk_needsReload=false;
	    	SortList();
	    }
	    // Current order key; the sort dialog and the saved preference index set it to AtoZ, ZtoA,
	    // DtoM or MtoD.
	    String sortType= "";
    	String sortTypeChech = "";
	    // Either opens the sort dialog, when the sort button asked for it, or re-applies the
	    // current sortType. A sortType matching none of the listed keys sorts nothing.
	    protected void SortList() {
	    	
	    	// Marks that the first sort has happened. showList() and onResume branch on this flag.
	    	InSortListFuncationbol=true;
	    	if(OnshareApk_btnSortBol==true)
	    	{
	    		OnshareApk_btnSortBol=false;
	    		FunctionSortOptions();
	    		
	    	}
	    	else if(sortType.equalsIgnoreCase("AtoZ") || (sortType.equalsIgnoreCase("ZtoA")))
	    	{ 
	    		ByName();
	    	} else if(sortType.equalsIgnoreCase("KBtoMB") || (sortType.equalsIgnoreCase("MBtoKB")))
	       	{ 
	       		BySize();
	       	} else if(sortType.equalsIgnoreCase("DtoM") || (sortType.equalsIgnoreCase("MtoD")))
	       	{ 
	       		ByDate();
	       	}
	    }
	    
	    // Shows a single-choice dialog preselected with the saved index. Picking an item sorts at
	    // once, saves the index and dismisses the dialog.
	    protected void FunctionSortOptions() {
	    	 final CharSequence[] items = { "By Name Ascending", "By Name Descending", "By Date Ascending", "By Date Descending" };
	          SharedPreferences	sharedPreferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
	    	  int savedSortItem = sharedPreferences.getInt("Item",0);

		      			AlertDialog.Builder builder = new AlertDialog.Builder(Main_ShareActivity.this);
		      			builder.setTitle("Sort Apps List");
		      			builder.setSingleChoiceItems(items,savedSortItem, new DialogInterface.OnClickListener() {
		      			    public void onClick(DialogInterface dialog, int item) {
		      		        	switch (item)
		      		            {
		      		        		case 0:
		      		        				showads();
		      		        				sortType ="AtoZ";
		      		        				ByName();
		      		        				break;

		      		        		case 1:
			      		        				showrewardedad();
		      		        				sortType ="ZtoA";
		      		        				ByName();
		      		        				break;
		      		        		case 2:
		      		        			showads();
			      		        				sortType ="DtoM";
		      		        				ByDate();
		      		        				break;
		      		        		case 3:
			      		        				showrewardedad();
		      		        				sortType ="MtoD";
		      		        				ByDate();
		      		        				break;
		      		            }
		      		        	 // Saves the picked index under the same "Item" key that onCreate
		      		        	 // reads, so the order is restored on the next launch.
		      		        	 SharedPreferences	sharedPreferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_WORLD_WRITEABLE);
		      					 SharedPreferences.Editor  editor = sharedPreferences.edit();
		      					 editor.putInt("Item",item);
		      					 editor.apply();
		      		           
		      					// The dialog is kept in a field so this listener can dismiss it
		      					// once a choice is made.
		      					shareApk_sortDialog.dismiss();
		      		        	
		      		        }
		      			});
		      			shareApk_sortDialog = builder.create();
		      			shareApk_sortDialog.show(); 
		      		   }
	    // Sorts the name column case-insensitively, ascending for AtoZ or descending for ZtoA,
	    // then moves every other column to match and redraws.
	    protected void ByName() 
	    {
	 	   MyComparator icc = new MyComparator();
	 	    	if(sortType=="AtoZ")
	 	    	{
	 	    		Arrays.sort(shareApk_appname, icc);
	 	    	}
	 	    	else if(sortType=="ZtoA")
	 	    	{
	 	    		Arrays.sort(shareApk_appname, Collections.reverseOrder( String.CASE_INSENSITIVE_ORDER ) );
	 	    	}
	 	    	
	 			// For each original row index1sort, finds where its name now sits in the sorted
	 			// column and copies that row's other fields to that index in the Temp arrays.
	 			// Setting index2sort past the end stops the scan at the first match.
	 			for(int index1sort = 0 ; index1sort <= shareApk_appname.length-1 ;index1sort++ )
	    			for(int index2sort = 0 ; index2sort <= shareApk_appname.length-1 ;index2sort++ ){
	    				if(shareApk_appnameTemp[index1sort] == (shareApk_appname[index2sort]))
	    				{
	    					 shareApk_count++;
	    					 System.arraycopy(shareApk_imageId, index1sort, shareApk_imageIdTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appsize, index1sort, shareApk_appsizeTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appdate, index1sort, shareApk_appdateTemp, index2sort,1);
	    					 System.arraycopy(drawable, index1sort, drawableTemp, index2sort,1);
	    					 System.arraycopy(shareApk_packagename, index1sort, shareApk_packagenameTemp, index2sort,1);	
	    					 index2sort = shareApk_appname.length + 2 ;
	    				}
	    			}
	 				// Copies the rearranged Temp columns back over the live ones, so every column
	 				// follows the new order.
	 				System.arraycopy(shareApk_imageIdTemp, 0, shareApk_imageId, 0,shareApk_packagenameTemp.length);						
	 				System.arraycopy(shareApk_appsizeTemp, 0, shareApk_appsize, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_appdateTemp, 0, shareApk_appdate, 0,shareApk_packagenameTemp.length);	
	 				System.arraycopy(drawableTemp, 0, drawable, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_packagenameTemp, 0, shareApk_packagename, 0,shareApk_packagenameTemp.length);
	 			
	 		    showList();
	 	}
	    
	    // Orders the formatted size strings as text, ascending for KBtoMB or descending for
	    // MBtoKB, then realigns the other columns the same way ByName does.
	    protected void BySize() 
	    {
	 	    	if(sortType=="KBtoMB")
	 	    	{
	 	    		Arrays.sort(shareApk_appsize);
	 	    	}
	 	    	else if(sortType=="MBtoKB")
	 	    	{
	 	    		Arrays.sort(shareApk_appsize, Collections.reverseOrder());
	 	    	}
	 	    	
	 			for(int index1sort = 0 ; index1sort <= shareApk_appname.length-1 ;index1sort++ )
	 	    	 {
	    			for(int index2sort = 0 ; index2sort <= shareApk_appname.length-1 ;index2sort++ ){
	    				if(shareApk_appsizeTemp[index1sort].equalsIgnoreCase(shareApk_appsize[index2sort]))
	    				{
	    					 shareApk_count++;
	    					 System.arraycopy(shareApk_imageId, index1sort, shareApk_imageIdTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appname, index1sort, shareApk_appnameTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appdate, index1sort, shareApk_appdateTemp, index2sort,1);
	    					 System.arraycopy(drawable, index1sort, drawableTemp, index2sort,1);
	    					 System.arraycopy(shareApk_packagename, index1sort, shareApk_packagenameTemp, index2sort,1);	
	    					 index2sort = shareApk_appname.length + 2 ;
	    				}
	    			}
	    		}
	 				System.arraycopy(shareApk_imageIdTemp, 0, shareApk_imageId, 0,shareApk_packagenameTemp.length);						
	 				System.arraycopy(shareApk_appnameTemp, 0, shareApk_appname, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_appdateTemp, 0, shareApk_appdate, 0,shareApk_packagenameTemp.length);	
	 				System.arraycopy(drawableTemp, 0, drawable, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_packagenameTemp, 0, shareApk_packagename, 0,shareApk_packagenameTemp.length);
	 			
	 		    showList();
	 	}
	    
	    // Sorts the day/index keys case-insensitively, ascending for DtoM or descending for MtoD.
	    // The day is written year-month-day, so text order is chronological, and the unique index
	    // suffix lets the equalsIgnoreCase lookup find exactly one position per row.
	    protected void ByDate() 
	    {
	 	   MyComparator icc = new MyComparator();
	 	    	if(sortType=="DtoM")
	 	    	{
	 	    		Arrays.sort(shareApk_appdate, icc);
	 	    	}
	 	    	else if(sortType=="MtoD")
	 	    	{
	 	    		
	 	    		Arrays.sort(shareApk_appdate, Collections.reverseOrder( String.CASE_INSENSITIVE_ORDER ) );
	 	    	}
	 	    	
	 			for(int index1sort = 0 ; index1sort <= shareApk_appname.length-1 ;index1sort++ )
	 	    	 {
	    			for(int index2sort = 0 ; index2sort <= shareApk_appname.length-1 ;index2sort++ ){
	    				if(shareApk_appdateTemp[index1sort].equalsIgnoreCase(shareApk_appdate[index2sort]))
	    				{
	    					 shareApk_count++;
	    					 System.arraycopy(shareApk_imageId, index1sort, shareApk_imageIdTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appsize, index1sort, shareApk_appsizeTemp, index2sort,1);
	    					 System.arraycopy(shareApk_appname, index1sort, shareApk_appnameTemp, index2sort,1);
	    					 System.arraycopy(drawable, index1sort, drawableTemp, index2sort,1);
	    					 System.arraycopy(shareApk_packagename, index1sort, shareApk_packagenameTemp, index2sort,1);	
	    					 index2sort = shareApk_appname.length + 2 ;
	    				}
	    			}
	    		}
	 				System.arraycopy(shareApk_imageIdTemp, 0, shareApk_imageId, 0,shareApk_packagenameTemp.length);						
	 				System.arraycopy(shareApk_appsizeTemp, 0, shareApk_appsize, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_appnameTemp, 0, shareApk_appname, 0,shareApk_packagenameTemp.length);	
	 				System.arraycopy(drawableTemp, 0, drawable, 0,shareApk_packagenameTemp.length);
	 				System.arraycopy(shareApk_packagenameTemp, 0, shareApk_packagename, 0,shareApk_packagenameTemp.length);
	 			
	 		    showList();
	 	}
	    // Case-insensitive ascending order, used by the AtoZ and DtoM sorts.
	    class MyComparator implements Comparator<String> {
	    	  @Override
	    	  public int compare(String strA, String strB) {
	    	    return strA.compareToIgnoreCase(strB);
	    	  }
	    	}
    // Row adapter over the name array. getView inflates a new row view on every call and reads
    // sizes, dates, icons and tick state straight from the activity's fields.
    public class CustomList extends ArrayAdapter<String>{
 	  private final Activity context;
 	  private final String[] shareApk_appname;
 
 		
 	  public CustomList(Activity context, String[] shareApk_appname,String[] shareApk_appsize , String[] shareApk_appdate , Integer[] shareApk_imageId,  Integer[] shareApk_selected) {
 	  
 		// The adapter's row count comes from the name array's length, giving one row per app slot.
 		super(context, R.layout.list, shareApk_appname);
 	    this.context = context;
 	    this.shareApk_appname = shareApk_appname;
 	}
 	  
 @SuppressLint({ "ViewHolder", "InflateParams" })
 @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
 @Override
 public View getView(final int position, View view, ViewGroup parent) {
 	LayoutInflater inflater = context.getLayoutInflater();
     View rowView= inflater.inflate(R.layout.list, null, true);
     final CustomList.ViewHolder holder =  new CustomList.ViewHolder(); 
     holder.txtTitle = rowView.findViewById(R.id.txt);
     holder.imageView = rowView.findViewById(R.id.img);
     holder.chb = rowView.findViewById(R.id.checkBox1);
     holder.txtDate = rowView.findViewById(R.id.txtDate);
     holder.txtSize = rowView.findViewById(R.id.txtSize);
     // Child views are made non-focusable so the list row still receives item clicks.
     holder.chb.setFocusable(false);
     holder.imageView.setFocusable(false);
     holder.txtTitle.setFocusable(false);
     holder.txtDate.setFocusable(false);
     holder.txtSize.setFocusable(false);
     // Restores the tick from shareApk_selected; -1 (never touched) leaves the checkbox in its
     // layout default.
     if (shareApk_selected[position] == 1) {
    	 holder.chb.setChecked(true);
     }
     else if (shareApk_selected[position] == 0) {
     	holder.chb.setChecked(false);
     }
     // A pending select-all or clear-all command overrides the stored state for this row.
     if(selectAllCommand == 1) {
    	 holder.chb.setChecked(true);
    	 shareApk_selected[position] = 1;
     }
     else if (selectAllCommand == 3) {
     	holder.chb.setChecked(false);
     	 shareApk_selected[position] = 0;
     }
     final int s = position;
     // The listener is attached after the initial setChecked calls above, so restoring state does
     // not change the count; only user toggles do.
     holder.chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					 
					 	if(isChecked){
					 		shareApk_CountSelected++;
					 		 shareApk_btnShare.setText("Share" + " (" + shareApk_CountSelected + ")");
					 		 shareApk_selected[position] = 1;
					 	}
					 else {
							shareApk_CountSelected--;
					 		shareApk_btnShare.setText("Share" + " (" + shareApk_CountSelected + ")");
					 		shareApk_selected[position] = 0;
					 }
					}
				});
     holder.txtTitle.setText(shareApk_appname[position]);
     holder.imageView.setBackground(drawable[position]);
     // Drops the slash-and-index suffix that keeps the date keys unique.
     String[] appsdate = shareApk_appdate[position].split("/");
     holder.txtDate.setText(appsdate[0]);
     holder.txtSize.setText(shareApk_appsize[position]);
     // Tapping the title, icon, date or size toggles the checkbox, which runs the listener above;
     // the size view also triggers the interstitial.
     holder.txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		               	if(holder.chb.isChecked())
		               	{ holder.chb.setChecked(false); }
		               	 else { holder.chb.setChecked(true); }
			}
		});
     holder.imageView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if(holder.chb.isChecked())
               	{ holder.chb.setChecked(false); }
               	 else { holder.chb.setChecked(true); }
	        }
	    });
     holder.txtDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		               	if(holder.chb.isChecked())
		               	{ holder.chb.setChecked(false); }
		               	 else { holder.chb.setChecked(true); }	 
			}
		});
     holder.txtSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showads();
					if(holder.chb.isChecked())
		               	{ holder.chb.setChecked(false); }
		               	 else { holder.chb.setChecked(true); }
				
			}
		});
     // Long-pressing any of the four views opens the per-app menu; returning false leaves the
     // event unconsumed.
     holder.txtTitle.setOnLongClickListener(new OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
                      FunctionLongClickOptions(s); 
	         return false;
         }
      });		            
     holder.imageView.setOnLongClickListener(new OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {             
                    FunctionLongClickOptions(s); 
	         return false;
         }
      });
     holder.txtDate.setOnLongClickListener(new OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
	            FunctionLongClickOptions(s);

	         return false;
         }
      });		    
     holder.txtSize.setOnLongClickListener(new OnLongClickListener() {
         @Override							
         public boolean onLongClick(View v) {             
                     FunctionLongClickOptions(s);
	         return false;
         }
      });
     // Recounts the ticked rows over all size entries on every draw, so the label matches
     // shareApk_selected. For example, 3 of 5 rows holding 1 gives "Share (3)".
     shareApk_CountSelected = 0;
 	    for(int i = 0 ; i<size; i++)
 	    { 
 	    	if (shareApk_selected[i] == 1) {
 	    		shareApk_CountSelected = shareApk_CountSelected+1; }
 	    	 
 	    }
 	   shareApk_btnShare.setText("Share" +" ("+shareApk_CountSelected + ")");
 	    // The first row drawn after a select-all marks every entry 1 and sets the command to 2
 	    // (idle); later rows then read their ticked state from shareApk_selected.
 	    if(selectAllCommand==1) {
 		   	shareApk_CountSelected = size;
 		    shareApk_btnShare.setText("Share" + " (" + shareApk_CountSelected + ")");
 		    for(int i = 0 ; i<size; i++)
 	 	    { 
 	 	    	shareApk_selected[i] = 1; }
 		    selectAllCommand = 2;
 		     } 
 	    // Clear-all works the same way, writing 0 to every entry.
 	    if(selectAllCommand==3) {
 		   	shareApk_CountSelected = 0 ;
 		    shareApk_btnShare.setText("Share" + " (" + shareApk_CountSelected + ")");
 		   for(int i = 0 ; i<size; i++)
 	 	    { shareApk_selected[i] = 0; }
 		   selectAllCommand = 2;	  
 		 }

 	    // Drawing the last row also returns the command to idle.
 	    if( position==(size-1))
 	    	{
 	    		selectAllCommand = 2;
 	    	}
 	    
     return rowView;
 }
 /**
  * Per-app menu for a long-pressed row, offering the store page, launch, uninstall or the system
  * app-info screen, all keyed by the row's package name.
  */
 protected void FunctionLongClickOptions(final int position) {
        	final CharSequence[] items = {"Open Google Play Link", "Open this App","Uninstall this App","Open app info"};
     		AlertDialog.Builder builder = new AlertDialog.Builder(Main_ShareActivity.this);
     		builder.setTitle(shareApk_appname[position]);
     		builder.setItems(items, new DialogInterface.OnClickListener() {
     		    public void onClick(DialogInterface dialog, int item) {
     		    	if (item == 0) {
     		        final String appPackageName = shareApk_packagename[position]; 
     		        try {
     		            // The market: scheme opens the store app; if no activity handles it, the
     		            // store web page is opened instead.
     		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
     		        } catch (ActivityNotFoundException anfe) {
     		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
     		        }
     		    } 
     		    else if  (item == 1){
     		    	 final PackageManager manager = getPackageManager();
     		    	 try {
     		    		 // Apps without a launcher entry return null, and throwing into the catch
     		    		 // makes this choice do nothing.
     		    		 Intent i = manager.getLaunchIntentForPackage(shareApk_packagename[position]);
     		    	     if (i == null)
     		    	     	{throw new PackageManager.NameNotFoundException();}
     		    	     	i.addCategory(Intent.CATEGORY_LAUNCHER);
     		    	     Main_ShareActivity.this.startActivity(i);
     		    	 } 
     		    	 catch (NameNotFoundException e) 
     		    	 {
     		    	 }
     		    }
     		    else if(item == 2)
     		    {
     		    	// ACTION_DELETE with a package URI asks the system to uninstall. The system
     		    	// shows its own confirmation. onResume then rebuilds the lists.
     		    	shareApk_needsReload=true;
     		    	Intent intent = new Intent(Intent.ACTION_DELETE);
     		    	intent.setData(Uri.parse("package:" + shareApk_packagename[position]));
     		    	startActivity(intent);
     		    }
     		    else if(item == 3)
     		    {
     		    	// Opens the system settings page for this package.
     		    	Intent intent = new Intent( android.provider.Settings. ACTION_APPLICATION_DETAILS_SETTINGS );
     		    	intent.setData(Uri.parse("package:" + shareApk_packagename[position]));
     		    	startActivity(intent);
     		    }
     		    } 
     		});
		   AlertDialog alert = builder.create();
		   alert.show(); 
     		   }
 /**
  * Holds one row's child views for the click listeners built in getView; a new holder is created
  * per row.
  */
 class ViewHolder {
     ImageView imageView;
     TextView txtTitle,txtDate,txtSize;
     CheckBox chb;
}
}

    
	// Exit menu shown on back. It can rate this app, browse the publisher's apps, share this app's
	// store link, or quit; only Quit ends the activity.
	protected void QuitDialogAlert() {
    	final CharSequence[] items = { " Rate us 5 stars ", " More Free Apps ", " Share Me ", " Quit " };
		AlertDialog.Builder builder = new AlertDialog.Builder(Main_ShareActivity.this);
		   builder.setTitle(R.string.app_name);
		   builder.setIcon(R.drawable.ic_launcher);
		   builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) 
					{
					    final String appPackageName = getPackageName(); // package name of the app
					    try {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					    } catch (ActivityNotFoundException anfe) {
					        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					    }
				    }
				     else 
				     if (item == 1){
			    	 try {
	    		        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:examplepublisher")));
	    		    } catch (ActivityNotFoundException anfe) {
	    		        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/search?q=pub:examplepublisher")));
	    		    }
			    	  }
			     else if(item == 2)
			     {
					// Shares this app's own store link as plain text through a chooser.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
			     	}
				 else if(item == 3)
				{ 
					finish();
				}
				}
			});
		   AlertDialog alert = builder.create();
		   alert.show(); 
  	}
}
