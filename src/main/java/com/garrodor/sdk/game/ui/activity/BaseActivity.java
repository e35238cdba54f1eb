/*
 * Frames every screen that extends it. It wraps the context for the chosen language, inflates a
 * shared base layout with a back button, right button, title, version text and a content frame,
 * and binds those views. setContentView is redirected so that a subclass's layout goes inside the
 * content frame. Subclasses opt into the title and version through the show methods and react to
 * the right button through onRightButtonClick.
 */
package com.garrodor.sdk.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.common.LogHolder;
import com.garrodor.sdk.game.ui.ViewBinder;

public class BaseActivity extends Activity {

    /**
     * Counts taps on the version text for this activity instance.
     */
    private int mLogoTapCount;
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = LanguageManager.getInstance().attachBaseContext(newBase);
        // Falls back to the plain context when the language manager gives none.
        super.attachBaseContext(context != null ? context : newBase);
    }

    @ViewBinder.Bind(name = "btn_left")
    protected ImageButton leftButton;

    @ViewBinder.Bind(name = "btn_right")
    protected Button rightButton;

    @ViewBinder.Bind(name = "tv_title")
    private TextView mTitleView;

    @ViewBinder.Bind(name = "layout_content")
    private FrameLayout mContentView;

    @ViewBinder.Bind(name = "tv_version")
    private TextView mVersionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).init();

        // Calls super directly, because this class's own setContentView adds to mContentView,
        // which is still null here.
        super.setContentView(R.layout.lrg_activity_base);
        // Binding must come before the listener setup below, which uses the bound fields.
        ViewBinder.bind(this);

        leftButton.setOnClickListener(v -> finish());
        rightButton.setOnClickListener(v -> onRightButtonClick());

        // INVISIBLE rather than GONE, so the title still takes up its space in the bar.
        mTitleView.setVisibility(showTitleView() ? View.VISIBLE : View.INVISIBLE);

        if (showVersionView()) {
            mVersionTextView.setText("GarroDorSDK " + getString(R.string.lrg_module_version) + "(" + getString(R.string.lrg_module_build) + ")");
            mVersionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogoTapCount++;
                    // On the fifth tap logging switches to verbose and the count restarts, so five
                    // more taps do it again.
                    if (mLogoTapCount >= 5) {
                        LogHolder.getLogger().i("日志打开成功");
                        LogHolder.getLogger().setPriority(Log.VERBOSE);
                        mLogoTapCount = 0;
                    }
                }
            });
        } else {
            mVersionTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Because mContentView is passed as the root, the inflated layout is attached to it. This
        // only works once onCreate has bound the frame.
        View.inflate(this, layoutResID, mContentView);
    }

    public void setTitle(String title) {
        // Makes the title visible even in subclasses whose showTitleView returns false.
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    @Override
    public void setContentView(View view) {
        mContentView.addView(view);
    }

    public boolean showTitleView() {
        return false;
    }

    public boolean showVersionView() {
        return false;
    }

    public void onRightButtonClick() {

    }
}
