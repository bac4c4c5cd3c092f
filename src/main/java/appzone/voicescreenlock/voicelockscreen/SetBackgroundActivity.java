/*
 * Lets the user pick a lock-screen background from a grid of thumbnails and stores the matching
 * full-size resource id in PrefsManager. BackgroundAdapter builds one image per entry of
 * BackgroundDefaults.thumbnailResIds and tags it with its position; ItemClickListener maps that
 * position into backgroundResIds, saves it, shows an interstitial ad if one has loaded and
 * finishes. The ad is requested in onCreate and requested again each time it closes.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.BackgroundDefaults;
import appzone.voicescreenlock.prefs.PrefsManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SetBackgroundActivity extends Activity {
    PrefsManager settings;
    TextView titleText;
    GridView gridView;
    InterstitialAd mInterstitialAdMob;

    /**
     * Adapter over thumbnailResIds; outerActivity gives the click listener access to the
     * activity's settings.
     */
    public class BackgroundAdapter extends BaseAdapter {
        Context context;
        final SetBackgroundActivity outerActivity;

        public BackgroundAdapter(SetBackgroundActivity parentActivity, Context context) {
            this.outerActivity = parentActivity;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The grid size follows thumbnailResIds, and backgroundResIds must be at least as long
            // because a click uses the same index.
            return BackgroundDefaults.thumbnailResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return BackgroundDefaults.thumbnailResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; convertView is not reused.
            ImageView imageView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.layout_bg_grid_items, null);
            imageView = (ImageView) itemView.findViewById(R.id.img_bg);
            imageView.setImageResource(BackgroundDefaults.thumbnailResIds[position]);

            // Outline clipping needs API 21, so older devices draw the image unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setClipToOutline(true);
            }

            // The position travels in the tag; the listener reads it back with
            // parseInt(toString()), so tag 2 becomes "2" and selects backgroundResIds[2].
            imageView.setTag(position);
            imageView.setOnClickListener(new ItemClickListener(this));
            return itemView;
        }

        class ItemClickListener implements View.OnClickListener {
            final BackgroundAdapter adapter;

            ItemClickListener(BackgroundAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {

                int resourceId = BackgroundDefaults.backgroundResIds[Integer
                        .parseInt(v.getTag().toString())];

                this.adapter.outerActivity.settings.setBgResourceId(resourceId);
                // The ad only appears if it has finished loading; finish runs straight after
                // either way.
                ShowGoogleInterstitial();
                this.adapter.outerActivity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back key and back button both report RESULT_OK without data; the choice itself is
        // already in settings.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_background);
        // Loading starts here so an ad may be ready when a thumbnail is tapped; otherwise
        // ShowGoogleInterstitial skips it.
        mInterstitialAdMob = newAdmobFullAd();
        loadAdmobAd();
        settings = PrefsManager.getInstance(this);
        gridView = (GridView) findViewById(R.id.bg_grid);
        gridView.setAdapter(new BackgroundAdapter(this,this));
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        titleText = (TextView) findViewById(R.id.txt_bg_title);
    }

    class BackClickListener implements View.OnClickListener {
        final SetBackgroundActivity activity;

        BackClickListener(SetBackgroundActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    private InterstitialAd newAdmobFullAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // A fresh request after each close lets a later call show an ad again.
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
