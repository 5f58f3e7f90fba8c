/*
 * Full-screen activity that shows a grid of app entries (name, icon, link) and asks the user to
 * confirm leaving. On create it records the screen size in InterstitialAds' static fields, then
 * copies the entries held by Splashscreen.primaryAds into three parallel lists that a RecyclerView
 * adapter binds by position. Each grid cell is sized from that screen width and opens its entry's
 * link when tapped. The yes button and a double back press send a message to
 * Splashscreen.finishHandler and finish, while the no button only finishes this activity.
 */
package CydaNo.app.ForAndroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import songmerger.songcutter.mergeranyaudio.R;

public class AdScreen extends Activity implements View.OnClickListener {
    TextView yesButton;
    TextView noButton;
    CardView trendingCard;

    private String categoryUrl = "http://www.ads-panel.example/Adminpanel/CategoryJson.php?category";
    private String productUrl = "http://www.ads-panel.example/Adminpanel/CategoryJson.php?product&id=";
    private String imageBaseUrl = "http://www.ads-panel.example/Adminpanel/image/";
    private String adzUrl = "http://www.ads-panel.example/Adminpanel/CategoryJson.php?adz";
    private String storeUrl = "https://play.google.com/store/apps/details?id=";

    private int spanCount = 3; // 3 columns

    /**
     * Parallel lists filled together in populateAdGrid, so one index names, pictures and links the
     * same entry; the adapter counts imageNames and reads the other two lists at that index.
     */
    ArrayList<String> appNames = new ArrayList<String>();
    ArrayList<String> appUrls = new ArrayList<String>();
    ArrayList<String> imageNames = new ArrayList<String>();

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; only a press that
     * arrives while it is still set exits.
     */
    boolean exitArmed = false;

    @Override
    public void onBackPressed() {
        if (exitArmed) {
            // Second press within the delay: exit.
            notifySplashAndFinish();
            super.onBackPressed();
            return;
        }

        exitArmed = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is created on the main thread, so the reset runs there and needs no locking
        // with onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitArmed = false;
            }
        }, 2000);

    }

    /**
     * Sends a message whose what is 111 to the splash screen's handler and then finishes; when
     * that handler is null nothing is sent and this activity stays open.
     */
    private void notifySplashAndFinish() {
        if (Splashscreen.finishHandler != null) {
            Message m = new Message();
            m.what = 111;
            Splashscreen.finishHandler.sendMessage(m);
            finish();
        }

    }

    String categoryKey = "category";

    String categoryIdKey = "categoryid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView installs the content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.adscreen);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // These static sizes must be set before populateAdGrid runs, because every GridItemHolder
        // reads screenWidth while it is being built.
        InterstitialAds.screenWidth = outMetrics.widthPixels;
        InterstitialAds.screenHeight = outMetrics.heightPixels;
        yesButton = (TextView) findViewById(R.id.yes);
        noButton = (TextView) findViewById(R.id.no);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        trendingCard = (CardView) findViewById(R.id.card_view_ads_item_trending);

        populateAdGrid();
    }


    int requestCode = 11;



    /**
     * Any exception here, such as a null primaryAds, is printed and leaves the grid without an
     * adapter or with the entries copied so far; an empty primaryAds gives an adapter with zero
     * items.
     */
    private void populateAdGrid() {
        try {
            for (int i = 0; i < Splashscreen.primaryAds.size(); i++) {
                appNames.add(Splashscreen.primaryAds.get(i).get("appname"));
                imageNames.add(Splashscreen.primaryAds.get(i).get("name"));
                appUrls.add(Splashscreen.primaryAds.get(i).get("url"));
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(
                    AdScreen.this, spanCount);
            RecyclerView gridRecyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            gridRecyclerView.setHasFixedSize(true);
            gridRecyclerView.setLayoutManager(gridLayoutManager);

            // imageNames is passed only to size the adapter; names and links are read from the
            // outer lists by position.
            AdsAdapter adsAdapter = new AdsAdapter(AdScreen.this, imageNames);

            gridRecyclerView.setAdapter(adsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for one grid cell; it sizes the card and icon from the stored screen width and opens
     * the entry's link on tap.
     */
    public final class GridItemHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        CardView cardView;
        ImageView iconView;
        TextView nameView;

        public GridItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView
                    .findViewById(R.id.android_gridview_image_ads);

            nameView = (TextView) itemView
                    .findViewById(R.id.appname_gridview_ads);

            cardView = (CardView) itemView.findViewById(R.id.card_view_ads_item);

            FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            // Width and height scale with screen width: for 1080 px the card is 1080 / 3.5 = 308
            // px wide and 1080 / 3.35 = 322 px tall, and the icon below is 1080 / 6 = 180 px
            // square.
            lParams.width = (int) (InterstitialAds.screenWidth / 3.5);
            lParams.height = (int) (InterstitialAds.screenWidth / 3.35);

            LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iParams.width = InterstitialAds.screenWidth / 6;
            iParams.height = InterstitialAds.screenWidth / 6;

        }


        public final void onClick(View v) {

            // The adapter position indexes appUrls, which matches the bound cell because all three
            // lists share indices.
            int position = getAdapterPosition();
            final String url = appUrls.get(position);

            Uri uri = Uri.parse(url);
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the link as a separate document task that leaves no history entry
            // behind.
            in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(in);
            } catch (ActivityNotFoundException e) {
                // Retries the same URI with a plain intent that has no task flags. When no app
                // opens it either, the tap does nothing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                }
            }

        }


    }

    /**
     * Adapter whose item count comes from the list passed in, while binding reads appNames and
     * imageNames of the enclosing activity at the same position.
     */
    public final class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        ArrayList<String> items = new ArrayList<String>();

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent gives the item root no layout params from the
            // RecyclerView; the holder edits only the card's and icon's params.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridview_item_ads, null);

            return new GridItemHolder(v);
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            GridItemHolder iHolder = (GridItemHolder) viewHolder;

            final String adItemName = appNames.get(position);

            iHolder.nameView.setText(adItemName);

            // The icon address is Splashscreen's base plus the entry's image name; ImageLoader
            // loads it off the main thread into iconView using Splashscreen's display options.
            final String extensionImgUrl = Splashscreen.imageBaseUrl + imageNames.get(position);

            ImageLoader.getInstance()
                    .displayImage(extensionImgUrl, iHolder.iconView,
                            Splashscreen.displayOptions,
                            new SimpleImageLoadingListener() {


                            });

        }


        @Override
        public final int getItemCount() {
            return items.size();
        }

        public AdsAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;

        }

    }


    /**
     * Only yes notifies the splash screen; no just closes this screen.
     */
    public final void onClick(View v) {
        if (v == yesButton) {
            notifySplashAndFinish();
        }
        if (v == noButton) {
            finish();
        }
    }
}
