/*
 * Runs the launch screen: it sets a fullscreen layout, starts the shared interstitial, creates a
 * folder named after the app on external storage, configures the image loader, records the screen
 * size in InterstitialAds and clears this app's notifications. When a network is connected it
 * fetches a JSON product list, drops the app's own listing and apps already installed, and sorts
 * the rest into static ad lists. setupAdViews then turns primaryAds into a three-column grid and a
 * pulsing top row for its second entry. Ad taps open store or web links; Back opens AdScreen when
 * online and an exit dialog otherwise.
 */
package CydaNo.app.ForAndroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import CydaNo.app.ForAndroid.Activity.Dashboard;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import songmerger.songcutter.mergeranyaudio.R;

public class Splashscreen extends Activity implements View.OnClickListener{
    LinearLayout pipLayout, collageLayout,editLayout,myCreationLayout,artEffectLayout;
    Button startButton, moreAppsButton;

    ImageLoader imageLoader;
    public static DisplayImageOptions displayOptions;

    /**
     * Holds the last parsed products array; only the response handler writes it.
     */
    JSONArray products = null;
    /**
     * Each map holds the uid, name, url, appname and icontype strings of one product. After a
     * response, primaryAds holds icontype 1 ads, bannerAds icontype 0, featuredAds icontype 2, and
     * priorityAds the icontype 1 ads with uid 1, 2 or 3, which are also copied to the front of
     * primaryAds.
     */
    public static ArrayList<HashMap<String, String>> primaryAds;
    public static ArrayList<HashMap<String, String>> bannerAds;
    public static ArrayList<HashMap<String, String>> featuredAds;
    public static ArrayList<HashMap<String, String>> priorityAds;
    public static Handler finishHandler;
    /**
     * Each row's name field is an image file name appended to this base to form the image URL.
     */
    public static String imageBaseUrl = "http://adserver.example/photographyadds/image/";
    /**
     * Answers with a JSON object whose success field is 1 on success and whose products array is
     * parsed in onCreate.
     */
    public static String productsUrl = "http://adserver.example/photographyadds/get_all_products.php";

    private String categoryUrl = "http://www.catalog.example/Adminpanel/CategoryJson.php?category";
    private String productUrl = "http://www.catalog.example/Adminpanel/CategoryJson.php?product&id=";
    private String imageUrl = "http://www.catalog.example/Adminpanel/image/";
    private String adzUrl = "http://www.catalog.example/Adminpanel/CategoryJson.php?adz";
    private String storeUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Set when a featured ad has uid 100; nothing in this class sets it back to false, so once set
     * it stays true for the life of the process.
     */
    public static boolean hasSpecialAd = false;
    /**
     * Parallel lists rebuilt by setupAdViews from primaryAds: index i of each refers to the same
     * ad, so the grid adapter and the cell click handler look up name, image and link by one
     * position.
     */
    public static ArrayList<String> adNames = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> adUrls = new ArrayList<>();
    private int gridColumns = 3;
    int listLimit = 11;



    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String interAd=getResources().getString(R.string.inter_ad);
        // Starting the load before the layout is built gives the stored ad more time to become
        // ready.
        InterstitialAds.loadInterstitial(interAd, Splashscreen.this);

        super.onCreate(savedInstanceState);
              setContentView(R.layout.splashscreen);

        pipLayout = (LinearLayout) findViewById(R.id.pip);
        artEffectLayout = (LinearLayout) findViewById(R.id.ArtEffect);
        collageLayout = (LinearLayout) findViewById(R.id.collage);
        editLayout = (LinearLayout) findViewById(R.id.edit);
        myCreationLayout = (LinearLayout) findViewById(R.id.mycreation);
        startButton = (Button)findViewById(R.id.start);
        moreAppsButton = (Button) findViewById(R.id.MOREAPPS);

        startButton.setOnClickListener( new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(Splashscreen.this, Dashboard.class);
                Splashscreen.this.startActivity(intent);
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // Opens the developer's store page, built from the developerName string resource.
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.developerName)));
                Splashscreen.this.startActivity(intent);
            }
        });

        pipLayout.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        artEffectLayout.setOnClickListener(this);

        // Static, so code holding it elsewhere can close this screen by sending a message whose
        // what is 111. Returning false lets the Handler's own handleMessage run as well.
        finishHandler = new Handler(new Handler.Callback() {
            public final boolean handleMessage(Message message) {
                if (message.what == 111) {
                    Splashscreen.this.finish();
                }
                return false;
            }
        });

        String appName = getResources().getString(R.string.app_name);
        // Creates a folder named after the app_name string at the external storage root if it is
        // missing.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + appName);
        if (!folder.exists())
            folder.mkdirs();

        imageLoader = ImageLoader.getInstance();
        // The singleton must be initialized before any displayImage call, including those in
        // setupAdViews and the grid adapter.
        imageLoader.init(new ImageLoaderConfiguration.Builder(Splashscreen.this).build());
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // The app icon fills the view while loading, on failure and for an empty URI; memory and
        // disk caching keep grid rebinding from fetching each image again.
        options.showImageForEmptyUri(R.drawable.appicon);
        options.showImageOnFail(R.drawable.appicon);
        options.showImageOnLoading(R.drawable.appicon);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        displayOptions = options.build();

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Stored statically because setupAdViews and AdViewHolder size their views from the width;
        // this runs before any of them are built.
        InterstitialAds.screenWidth=localDisplayMetrics.widthPixels;
        InterstitialAds.screenHeight=localDisplayMetrics.heightPixels;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        notificationManager.cancelAll();

        // Offline, no request is sent and setupAdViews is never called, so the grid and top row
        // are not filled.
        if(isOnline()) {

            StringRequest request = new StringRequest(productsUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // When success is not 1 the lists stay as they were, yet setupAdViews
                        // below still runs.
                        if (data.getInt("success") == 1) {
                            // Each answer refills the shared lists, so a screen made again while
                            // its first request was pending does not list the ads twice.
                            primaryAds.clear();
                            bannerAds.clear();
                            featuredAds.clear();
                            priorityAds.clear();
                            products = data.getJSONArray("products");
                            for (int i = 0; i < products.length(); i++) {
                                JSONObject row = products.getJSONObject(i);
                                // Skips the row for this app itself, matched by its package name
                                // appearing anywhere in the url.
                                if (!row.getString("url").contains(getPackageName())) {
                                    String app = row.getString("url").split("=")[1].split("&")[0];
                                    // Apps already on the device are not listed.
                                    if (!isPackageInstalled(app)) {
                                        System.out.println("llllllllllllllllllllllllllll>>>>>"+app);
                                        String uid = row.getString("uid");
                                        String name = row.getString("name");
                                        String url = row.getString("url");
                                        String app_name = row.getString("appname");
                                        String icontype = row.getString("icontype");
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("uid", uid);
                                        map.put("name", name);
                                        map.put("url", url);
                                        map.put("appname", app_name);
                                        map.put("icontype", icontype);
                                        // Example: icontype 1 with uid 2 goes to priorityAds and
                                        // with uid 7 to primaryAds; icontype 0 goes to bannerAds;
                                        // icontype 2 to featuredAds; any other icontype is
                                        // dropped.
                                        if (Integer.parseInt(icontype) == 1) {
                                            if (Integer.parseInt(uid) == 1 || Integer.parseInt(uid) == 2 || Integer.parseInt(uid) == 3) {
                                                priorityAds.add(map);
                                            } else {
                                                primaryAds.add(map);
                                            }
                                        }
                                        if (Integer.parseInt(icontype) == 0) {
                                            bannerAds.add(map);
                                        } else if (Integer.parseInt(icontype) == 2) {
                                            if (Integer.parseInt(uid) == 100)
                                                hasSpecialAd = true;
                                            featuredAds.add(map);
                                        }
                                    }
                                }
                            }


                            // priority ads go in front of the shuffled list
                            Collections.shuffle(primaryAds);
                            // Each priority ad is inserted at index 0, so they end up reversed:
                            // priorityAds A, B, C make primaryAds start C, B, A.
                            for (int i = 0; i < priorityAds.size(); i++) {
                                primaryAds.add(0, priorityAds.get(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after a parse error too, building the views from whatever the lists
                    // hold.
                    setupAdViews();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Volley delivers the response on the main thread, which is why the callback can touch
            // views directly.
            Volley.newRequestQueue(this).add(request);
        }
        // These assignments run before the response can arrive, since the callback is posted to
        // the main thread and runs only after onCreate returns, so the handler clears and fills
        // these new lists.
        primaryAds = new ArrayList<>();
        bannerAds = new ArrayList<>();
        featuredAds = new ArrayList<>();
        priorityAds = new ArrayList<>();

        // If the stored ad has not finished loading, showInterstitial loads a separate ad and
        // shows it once ready.
        InterstitialAds.showInterstitial(Splashscreen.this);



    }


    /**
     * Copies primaryAds into the parallel lists, attaches a grid adapter over them and fills the
     * top row from the entry at index 1. Any exception is printed and the rest of that block
     * skipped, so the screen can end up partly built.
     */
    final void setupAdViews() {
        // Clearing first keeps a second call from appending to the entries of the previous run.
        appNames.clear();
        adNames.clear();
        adUrls.clear();
        try {
            //set ads to grid
            for (int i = 0; i < primaryAds.size(); i++) {
                appNames.add(primaryAds.get(i).get("appname"));
                adNames.add(primaryAds.get(i).get("name"));
                adUrls.add(primaryAds.get(i).get("url"));
            }
            final GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
            RecyclerView adRecyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            adRecyclerView.setHasFixedSize(true);
            adRecyclerView.setLayoutManager(layoutManager);
            adRecyclerView.setNestedScrollingEnabled(false);
            // The adapter counts items from adNames and binds text and images from appNames and
            // adNames at the same position.
            AdGridAdapter gridAdapter = new AdGridAdapter(this, adNames);
            adRecyclerView.setAdapter(gridAdapter);

            try {
                ImageView topViewIcon = (ImageView) findViewById(R.id.topadicon);
                final LinearLayout topLayout = (LinearLayout) findViewById(R.id.lineartopAd);
                topLayout.setVisibility(View.VISIBLE);
                TextView adtv = (TextView) findViewById(R.id.topadname);
                adtv.setVisibility(View.VISIBLE);
                adtv.setSelected(true);
                TextView installtv = (TextView) findViewById(R.id.topadsinstall);
                installtv.setVisibility(View.VISIBLE);
                // The install label pulses for as long as the screen is shown.
                setAlphaAnimation(installtv);

                LinearLayout.LayoutParams adIconParams = (LinearLayout.LayoutParams) topViewIcon.getLayoutParams();
                // Sizes follow the screen width: on a 1080-pixel screen the icon is 216 by 216,
                // the install label 270 by 135 and the name 540 wide.
                adIconParams.width = InterstitialAds.screenWidth / 5;
                adIconParams.height = InterstitialAds.screenWidth / 5;
                LinearLayout.LayoutParams adInstallParams = (LinearLayout.LayoutParams) installtv.getLayoutParams();
                adInstallParams.width = InterstitialAds.screenWidth / 4;
                adInstallParams.height = InterstitialAds.screenWidth / 8;
                LinearLayout.LayoutParams adTextNameParams = (LinearLayout.LayoutParams) adtv.getLayoutParams();
                adTextNameParams.width = InterstitialAds.screenWidth / 2;
                // The top row always shows the second entry of primaryAds; with three priority ads
                // A, B, C in front, that is B. With fewer than two entries, get throws and the
                // catch below ends this block.
                int imageNumber = 1;
                String imageName = primaryAds.get(imageNumber).get("name");
                try {
                    ImageLoader.getInstance().displayImage(imageBaseUrl +
                            imageName, topViewIcon, displayOptions, new SimpleImageLoadingListener() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int appNameIndex = 1;
                adtv.setText(primaryAds.get(appNameIndex).get("appname"));


                topLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guards the get(1) below at tap time.
                        if (primaryAds.size() > 1) {
                            String url = primaryAds.get(1).get("url");
                            // Only http, https and market links are opened; any other link makes
                            // the tap do nothing.
                            if (!hasBrowsableScheme(url)) {
                                return;
                            }
                            Uri adUri = Uri.parse(url);
                            Intent intToMarket = new Intent(Intent.ACTION_VIEW, adUri);
                            // NO_HISTORY keeps the opened activity out of the back stack once the
                            // user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its
                            // own task in recents.
                            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                            intToMarket.addFlags(flags);
                            // If no app handles the flagged intent, the same URI is tried again
                            // without flags.
                            try {
                                startActivity(intToMarket);
                            } catch (ActivityNotFoundException e) {
                                // When no app opens the link either way, the tap does nothing.
                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(url)));
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasBrowsableScheme(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && ("http".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme)
                || "market".equalsIgnoreCase(scheme));
    }

    /**
     * Fades between 60% and full opacity over 300 ms, reversing each time, so one full pulse takes
     * 600 ms and it repeats without end.
     */
    public void setAlphaAnimation(View v)
    {

        AlphaAnimation animation1 = new AlphaAnimation(0.6f, 1.0f);
        animation1.setDuration(300);
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animation1);



    }

    /**
     * Holds one grid cell and opens its ad's link when the cell is tapped.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {


        ImageView adImage;
        TextView adName;
        CardView adCard;

        public AdViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            adImage = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
            adName = (TextView) itemView.findViewById(R.id.appname_gridview_ads);
            adCard = (CardView) itemView.findViewById(R.id.card_view_ads_item);
            FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) adCard.getLayoutParams();
            // Cells are sized from the screen width: at 1080 pixels a card is 308 by 322 after
            // truncation and its icon 180 by 180.
            cardParams.width = (int)(InterstitialAds.screenWidth / 3.5);
            cardParams.height = (int)(InterstitialAds.screenWidth / 3.35);
            LinearLayout.LayoutParams adIconParams = (LinearLayout.LayoutParams) adImage.getLayoutParams();
            adIconParams.width = (InterstitialAds.screenWidth / 6);
            adIconParams.height = InterstitialAds.screenWidth / 6;
        }

        @Override
        public final void onClick(View view) {
            // The adapter position indexes adUrls directly, matching the order in which
            // setupAdViews filled it.
            int position  = getAdapterPosition();
            String url = adUrls.get(position);
            if (!hasBrowsableScheme(url)) {
                return;
            }
            Uri adUri = Uri.parse(url);
            Intent intToMarket = new Intent(Intent.ACTION_VIEW, adUri);
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            intToMarket.addFlags(flags);
            try {
                startActivity(intToMarket);
            } catch (ActivityNotFoundException e) {
                // When no app opens the link either way, the tap does nothing.
                try {
                    startActivity( new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

    /**
     * Binds the parallel static lists into the grid cells.
     */
    public final class AdGridAdapter extends RecyclerView.Adapter {
        /**
         * Used only for getItemCount; the cells read appNames and adNames.
         */
        ArrayList<String> names = new ArrayList<String>();
        private Context context;

        public AdGridAdapter(Context context, ArrayList<String> names) {
            this.context=context;
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            AdViewHolder holder = (AdViewHolder)viewHolder;
            holder.adName.setText(appNames.get(position));
            // The name field is the image file name appended to imageBaseUrl.
            String imgName = adNames.get(position);
            ImageLoader.getInstance().displayImage(
                    imageBaseUrl + imgName,
                    holder.adImage, displayOptions, new SimpleImageLoadingListener() {
                    });
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell comes from gridview_item_ads and is sized in the AdViewHolder constructor.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            return new AdViewHolder(v);
        }
    }

    /**
     * Returns true unless the package manager reports the name as unknown.
     */
    final boolean isPackageInstalled(String packageName) {
        boolean isInstalled = true;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // One-shot: the flag is reset before showing, so later resumes show nothing until it is
        // set to 1 again.
        if ( InterstitialAds.reloadFlag==1 ) {
            InterstitialAds.reloadFlag=0 ;
            InterstitialAds.showInterstitial(Splashscreen.this);
        }
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInformation = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInformation != null && networkInformation.isConnected();
    }



    @Override
    public void onBackPressed() {
        // Online, Back opens AdScreen on top of this screen instead of leaving it.
        if (isOnline()) {
            startActivity(new Intent(Splashscreen.this, AdScreen.class));
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String appName = getResources().getString(R.string.app_name);
            // The second setMessage replaces the first, so the dialog asks the user to rate the
            // app before exiting.
            builder.setTitle("Exit?")
                    .setMessage("Do you want to Exit?")
                    .setMessage("Rate " + appName + " before Exit?");
            builder.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's store entry through the market scheme, falling back to the
                    // web page if no app handles that scheme.
                    Intent intToMarket = new Intent(Intent.ACTION_VIEW);
                    intToMarket.setData(Uri
                            .parse("market://details?id=" + getPackageName()));

                    int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
                    intToMarket.addFlags(flags);
                    try {
                        startActivity(intToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog diag = builder.create();
            // Not cancelable, so only the three buttons close the dialog; Exit also finishes this
            // screen.
            diag.setCancelable(false);
            diag.show();
        }
    }


    @Override
    public void onClick(View view) {
    }
}
