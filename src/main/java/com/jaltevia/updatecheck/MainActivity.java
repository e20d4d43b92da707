/*
 * Lists every installed app that has a launcher entry, sorted by label, and opens that app's
 * Google Play page when its row or its row button is tapped. onCreate binds the views, starts a
 * background thread that queries and sorts launcher activities behind a spinner, then attaches the
 * result to the list on the UI thread, and starts AdMob loading. Rows and buttons share one tap
 * counter, so every second tap also asks for an interstitial before Play opens. The interstitial
 * is preloaded, reloaded after it shows and retried on load failure up to a cap, while showing on
 * request is gated by a fixed time check.
 */
package com.jaltevia.updatecheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jamitool.update.check.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * Shared by row taps and button taps; an interstitial is requested when the value before a tap
     * is odd, so the 2nd, 4th, 6th taps qualify.
     */
    private int mClickTimes = 0;
    LinearLayout mAdContainer;
    private AdView mAdmobBannerView = null;
    private InterstitialAd mAdmobInterstitial = null;

    private ListView mApplistView;
    /**
     * Assigned on the background thread in initApp and later used by the adapter to load labels
     * and icons.
     */
    private PackageManager pm;
    /**
     * Stays null if the query fails, in which case no adapter is set; the adapter and onItemClick
     * index into it by position.
     */
    private ArrayList<ResolveInfo> mApps = null;
    /**
     * Time of the last Back press that showed the exit hint; 0 means no press yet.
     */
    private long mPreKeyDownTime = 0;
    /**
     * Counts interstitial load retries; reset on each showInterstitial call so every show request
     * gets the full retry budget.
     */
    private int mLoadAdFailTimes = 0;

    private MyAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initApp();
        showAds();
    }

    public void initView(){
        mAdmobBannerView = (AdView)findViewById(R.id.adView);
        mApplistView = (ListView)findViewById(R.id.list_view);
        mApplistView.setOnItemClickListener(this);
    }

    /**
     * 该函数在Acitivity接收到任何按键事件时被调用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-Back to exit: a press within 2000 ms of the previous hinted press finishes the
        // activity. Example: presses at t and t+1500 exit; a press at t+2500 instead shows the
        // hint again and restarts the window.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){//如果是返回键并且处于响应状态(即可按事件)
            if(mPreKeyDownTime > 0 && System.currentTimeMillis() - mPreKeyDownTime < 2000){//如果当前时间-第一次按下事件实践<规定时间
                //关闭提示框,退出应用
                finish();
            }
            else{//如果是第一次按下事件
                mPreKeyDownTime = System.currentTimeMillis();
                Toast.makeText(this,getResources().getString(R.string.app_prees),Toast.LENGTH_LONG).show();//调用提示框
            }
            return false;
        }
        return false;
    }

    private ProgressDialog progressDialog;

    /**
     * The dialog is created once and reused; each call resets its message and posts its own
     * one-minute auto-dismiss. new Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one, such as the main thread.
     */
    public void showProgressDialog(Context mContext, String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // 超时后自动关闭加载框
        Runnable timeout = new Runnable() {
            @Override public void run() {
                dismissProgressDialog();
            }
        };
        new Handler().postDelayed(timeout, Constant.NUMBER_ONE_MINUTE);
    }

    /**
     * Returns true only when a showing dialog was actually dismissed; calling it again afterwards
     * just returns false.
     */
    public Boolean dismissProgressDialog() {
        Boolean ret = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            ret = true;
        }
        return ret;
    }
    /**
     * Initializes the ads SDK with the app id, then starts the banner load and preloads an
     * interstitial without showing it.
     */
    public void showAds() {
        // 初始化并加载广告为了管理和请求Admob广告。
        MobileAds.initialize(this, Constant.ADMOB_APP_ID);

        showAdmobBanner();
        showAdmobInterstitial(false);
    }

    public boolean isAdmobIntertitalOpened() {
        // Reads the stored flag, passing false as the fallback value.
        return PreferenceUtils.getPrefBoolean(this,
                Constant.KEY_ADMOB_INTERTITAL_OPENED, false);
    }

    public boolean isAdmobBannerOpened() {
        return PreferenceUtils.getPrefBoolean(this,
                Constant.KEY_ADMOB_BANNER_OPENED, false);
    }


    // 重要的：确保管理AdView的生命周期。
    @Override
    public void onResume() {
        super.onResume();
        // The banner reference is null-checked because these callbacks can run regardless of
        // whether the view was found.
        if(mAdmobBannerView!=null){
            mAdmobBannerView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdmobBannerView!=null){
            mAdmobBannerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog before the window goes away avoids a leaked-window error when
        // destruction happens during loading.
        dismissProgressDialog();
        if(mAdmobBannerView!=null){
            mAdmobBannerView.destroy();
        }
    }

    /**
     * 展现全局横幅
     */
    public void showAdmobBanner() {
        // 使用 AdRequest.Builder 去构建一个广告Request
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Every callback only defers to the base class; the banner keeps no state of its own here.
        AdListener adListener = new AdListener() {

            /** Called when an ad is opened */
            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            /** Called when an ad is loaded */
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            /** Called when an ad request failed */
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            /** Called when an ad closed */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        };
        // Requires initView to have run first, since the banner view is dereferenced without a
        // check; loadAd returns at once and loads asynchronously.
        mAdmobBannerView.setAdListener(adListener);
        // 开始加载广告
        mAdmobBannerView.loadAd(adRequest);
    }

    /**
     * 展现全局插页广告
     */
    public void showAdmobInterstitial(boolean show) {
        // 如果插页广告没有显示也没有加载。
        if (mAdmobInterstitial == null
                || (!mAdmobInterstitial.isLoading() && !mAdmobInterstitial.isLoaded())) {
            // A new ad object is created only when none exists or the current one is neither
            // loading nor loaded, so calls made while a load is pending do nothing.
            mAdmobInterstitial = new InterstitialAd(getApplicationContext());
            // 在每一个广告上设置单位 广告单元ID 。
            mAdmobInterstitial.setAdUnitId(Constant.ADMOB_INTERTITAL_ID);

            // 创建一个新的AdRequest来加载到你的InterstitialAd。
            AdRequest adRequestinter = new AdRequest.Builder()
                    .build();
            AdListener adListener = new AdListener() {

                /** Called when the ad is about to be closed. Good to resume paused tasks here */
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                /** Called when an ad failed to load */
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // With the counter starting at 0 the check passes for 0 through 5, so up to
                    // six retries follow the first failure. Each retry builds a fresh ad object,
                    // because a failed ad is neither loading nor loaded, and it keeps the same
                    // show flag.
                    if (mLoadAdFailTimes <= 5) {//超过一定次数不重复加载广告
                        mLoadAdFailTimes += 1;
                        showAdmobInterstitial(show);
                    }
                }

                /** Called when an ad is loaded */
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The flag is true only when showInterstitial found no ready ad, so the ad
                    // appears as soon as it finishes loading.
                    if (show) {
                        mAdmobInterstitial.show();
                    }
                }

                /** Called when an ad is opened */
                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            };
            // 异步加载广告
            mAdmobInterstitial.setAdListener(adListener);
            mAdmobInterstitial.loadAd(adRequestinter);
        }
    }

    /**
     * 展现全局插页广告
     */
    public void showInterstitial() {
        // A new show request restarts the retry budget used by onAdFailedToLoad.
        mLoadAdFailTimes = 0;
        if (isCanShowAds()) {
            // A shown interstitial is single-use; clearing the field lets showAdmobInterstitial
            // build and preload the next one immediately.
            if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
                mAdmobInterstitial.show();
                mAdmobInterstitial = null;
                // 当广告显示之后，重新加载Admob广告
                showAdmobInterstitial(false);
            } else {
                // No ad ready, so load one and show it on arrival through the onAdLoaded path.
                showAdmobInterstitial(true);
            }

        }
    }

    public static boolean isCanShowAds() {
        // 只有在该时间戳之后27小时才允许显示广告
        final long CUR_TIME = 1574336305000L;
        // 27 hours is 97,200,000 ms, computed in long because of the 1000L factor.
        final long TWENTY_SEVEN_HOURS = 1000L * (60 * 60 * 27); //27小时
        boolean ret = false;
        long timeStamp = System.currentTimeMillis();
        // True only when the current time is more than 27 hours past the fixed epoch-millisecond
        // value; before that, showInterstitial shows nothing.
        if (timeStamp > (CUR_TIME + TWENTY_SEVEN_HOURS)) {
            ret = true;
        }
        return ret;
    }

    //获取系统软件列表
    private void initApp(){
        // The spinner appears before the thread starts, and the UI-thread runnable below dismisses
        // it whether or not loading succeeded.
        showProgressDialog(this,"Loading...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    //通过getPackageManager()的到PackageManager对象
                    pm = getPackageManager();
                    //查询所有带启动入口的应用程序
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // ACTION_MAIN with CATEGORY_LAUNCHER returns one entry per launcher activity,
                    // so a package with two launcher icons appears twice.
                    mApps=(ArrayList<ResolveInfo>) pm.queryIntentActivities(intent,0);

                    // Sorts by visible label, ignoring case, so "camera" comes before "Clock".
                    // Labels are reloaded on every comparison.
                    Collections.sort(mApps, new Comparator<ResolveInfo>() {
                        public int compare(ResolveInfo a, ResolveInfo b) {
                            PackageManager pm = getPackageManager();
                            return String.CASE_INSENSITIVE_ORDER.compare(
                                    a.loadLabel(pm).toString(), b.loadLabel(pm)
                                            .toString());
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Views may only be touched on the main thread, so binding the adapter and closing
                // the dialog are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mApps!=null){
                            adapter = new MyAdapter(MainActivity.this, mApps);
                            // Bind the adapter to the ListView
                            mApplistView.setAdapter(adapter);
                        }
                        dismissProgressDialog();//结束图标
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the localized prefix plus versionName. If the package is not found, only the prefix
     * is returned; a null versionName is appended as the text "null".
     */
    public String getVersion(String pkgName) {
        String versionname = "";
        try {
            // PackageManager对象
            PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
            // versionName版本名字
            String version = info.versionName;

            versionname = getString(R.string.app_versionname) + version;
        } catch (Exception e) {
            e.printStackTrace();
            versionname = getString(R.string.app_versionname);
        }

        return versionname;
    }

    private class MyAdapter extends ArrayAdapter<ResolveInfo> {
        public MyAdapter(Context context, ArrayList<ResolveInfo> apps) {
            // Resource id 0 is never used for inflation because getView inflates its own layout.
            super(context, 0, apps);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder; // view lookup cache stored in tag
            // Get the data item for this position
            ResolveInfo app = mApps.get(position);

            // Check if an existing view is being reused, otherwise inflate the
            // view
            if (convertView == null) {
                // New rows are inflated only when there is no recycled view; the ViewHolder kept
                // in the tag lets reused rows skip the findViewById lookups.
                convertView = getLayoutInflater().inflate(
                        R.layout.item_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.appImageView = (ImageView) convertView
                        .findViewById(R.id.appImageView);
                viewHolder.appNameTextView = (TextView) convertView
                        .findViewById(R.id.appNameTextView);
                viewHolder.appPkgNameTextView = (TextView) convertView
                        .findViewById(R.id.appPkgNameTextView);
                viewHolder.appVersionTextView = (TextView) convertView
                        .findViewById(R.id.appVersionTextView);
                viewHolder.appButton= (Button)convertView
                        .findViewById(R.id.item_button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Populate the data into the template view using the data object

            CharSequence appName = app.loadLabel(pm);

            viewHolder.appNameTextView.setText(appName);
            viewHolder.appPkgNameTextView.setText(getString(R.string.app_pkgname) + app.activityInfo.packageName);
            // Each bind performs a fresh package lookup, so scrolling repeats it for every row
            // that comes into view.
            viewHolder.appVersionTextView.setText(getVersion(app.activityInfo.packageName));
            Drawable appIcon = app.loadIcon(pm);

            viewHolder.appImageView.setImageDrawable(appIcon);

            // The listener is replaced on every bind, so a recycled row's button always uses the
            // position it currently shows.
            viewHolder.appButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the onItemClick logic and shares its counter, so taps on rows and on
                    // buttons alternate together.
                    ResolveInfo app = mApps.get(position);
                    String URL = Constant.GPURL+app.activityInfo.packageName;
                    if(mClickTimes%2==1){
                        showInterstitial();
                    }
                    mClickTimes+=1;
                    // Play opens on every tap; when an interstitial is ready it is shown on the
                    // same tap.
                    GpService.startGooglePlayUrl(MainActivity.this,URL);
                }
            });
            // Return the completed view to render on screen
            return convertView;
        }

        private class ViewHolder {

            public ImageView appImageView;
            public TextView appNameTextView;
            public TextView appPkgNameTextView;
            public TextView appVersionTextView;
            public Button appButton;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取选中项的内容
        ResolveInfo app = mApps.get(position);
        String URL = Constant.GPURL+app.activityInfo.packageName;
        if(mClickTimes%2==1){
            showInterstitial();
        }
        mClickTimes+=1;
        GpService.startGooglePlayUrl(MainActivity.this,URL);
    }

}
