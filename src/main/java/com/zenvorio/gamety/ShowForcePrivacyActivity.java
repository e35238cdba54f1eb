/*
 * Launch activity that covers its window with a white layer and a centered logo from assets, then
 * passes itself and a Handler to the SDK's ShowForcePrivacy call. When that Handler gets a message
 * whose what is 3, the activity starts BaseGameActivity and finishes itself; other messages are
 * ignored.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvorio.thirdparty.ScreenAdaptation;

import java.io.InputStream;

public class ShowForcePrivacyActivity extends Activity {
    protected Activity mActivity;
    protected ImageView mCoverSplashView;
    protected ImageView mLogoSplashView;
    protected Handler   mLaunchHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes first, ahead of
        // the splash views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       super.onCreate(savedInstanceState);
        ScreenAdaptation.trySetFullScreen(this);
       Log.e("GameSDK", "ShowForcePrivacyActivity onCreate");
       mActivity = this;
        
        showCoverSplash();
        mLaunchHandler = createLaunchHandler();
        PluginManager.getInstance().getSDK().ShowForcePrivacy(this, mLaunchHandler);

    }

    /**
     * The no-argument Handler binds to the Looper of onCreate's thread, the UI thread. Calling
     * finish after startActivity drops this activity, so Back does not return to it.
     */
    protected Handler createLaunchHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(mActivity, BaseGameActivity.class);
                            startActivity(i);

                            finish();
                        }
                    });
                } 
            }
        };
    }

    /**
     * Both views are built once and kept in fields. The cover is twice the screen's pixel width
     * and height, and addContentView layers each view over the existing content.
     */
    void showCoverSplash() {
        Log.e("GameSDK", "ShowForcePrivacyActivity showCoverSplash");
        try {
            if (mCoverSplashView == null) {
                mCoverSplashView = new ImageView(this);                                       //白色遮罩
                mCoverSplashView.setBackgroundColor(Color.parseColor("#ffffff"));

                // 保证图片不拉伸，只居中显示原图，其他地方填充背景色
                mCoverSplashView.setScaleType(ImageView.ScaleType.CENTER);
                int width = getResources().getDisplayMetrics().widthPixels * 2;
                int height = getResources().getDisplayMetrics().heightPixels * 2;
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(width, height);
                mCoverSplashView.setLayoutParams(layoutparams);
            }
            addContentView(mCoverSplashView, mCoverSplashView.getLayoutParams());

            // open throws when the asset is missing; the catch below then leaves only the white
            // cover on screen.
            InputStream stream = getAssets().open("zenvorio_base_splash_icon.png");
            long startTime = System.currentTimeMillis();
            if (stream != null) {
                if (mLogoSplashView == null) {
                    Bitmap logoBitmap = BitmapFactory.decodeStream(stream);
                    // Scales against a 1920x1080 layout by the smaller ratio, so the logo fits
                    // both ways. On 1280x720 both ratios are 0.667, so a 300x150 logo becomes
                    // 200x100; on 2400x1080, min(1.25, 1.0) keeps it at full size.
                    float scale = Math.min(1.0f * getResources().getDisplayMetrics().widthPixels / 1920f, 1.0f * getResources().getDisplayMetrics().heightPixels / 1080f);
                    int width = (int) (logoBitmap.getWidth() * scale);
                    int height = (int) (logoBitmap.getHeight() * scale);
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, width, height, true);
                    mLogoSplashView = new ImageView(this);
                    mLogoSplashView.setImageBitmap(logoBitmap);
                    mLogoSplashView.setScaleType(ImageView.ScaleType.CENTER);
                    FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(width, height);
                    layoutparams.gravity = Gravity.CENTER;
                    mLogoSplashView.setLayoutParams(layoutparams);
                    stream.close();
                }

                addContentView(mLogoSplashView, mLogoSplashView.getLayoutParams());
                // Milliseconds spent decoding, scaling and adding the logo; opening the asset is
                // not included.
                long deltaTime = System.currentTimeMillis() - startTime;
                Log.e("GameSDK", "ShowForcePrivacyActivity showCoverSplash logo cost " + deltaTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
}
