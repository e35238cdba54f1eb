/*
 * Shows an in-game user center with a list of main menus beside a content list whose adapter and
 * layout manager are swapped for each selected main menu. setupView builds each main menu, its sub
 * menus and its own adapter once, and setSelectedMenu puts the matching title, footer, layout
 * manager and adapter into place. Item clicks return through onMenuClick, which starts the switch,
 * delete, bind, unbind, contact and web-page flows. The bind list is rebuilt by reloadBindMenus
 * after dialogs close, after a bind or unbind succeeds, and when a notification asks for it.
 * Dialogs are kept in fields so onDestroy can dismiss them, and it also removes the observers that
 * onCreate registered.
 */
package com.garrodor.sdk.game.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.notification.Notification;
import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.component.notification.NotificationObserver;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.login.LoginHandler;
import com.garrodor.sdk.game.login.LoginCallback;
import com.garrodor.sdk.game.login.ThirdPartyLoginManager;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.adapter.BaseUcAdapter;
import com.garrodor.sdk.game.ui.adapter.UcAccountAdapter;
import com.garrodor.sdk.game.ui.adapter.UcMenuAdapter;
import com.garrodor.sdk.game.ui.adapter.UcSocialMenuAdapter;
import com.garrodor.sdk.game.ui.dialog.AccountRegisterDialog;
import com.garrodor.sdk.game.ui.dialog.BindEmailDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;
import com.garrodor.sdk.game.ui.entity.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: it receives item clicks from the content adapters, receives
 * NotificationCenter notifications, and acts as the LoginCallback for third-party logins started
 * from bind rows, whose success posts a user/bind request.
 */
public final class UserCenterActivity extends AppCompatActivity implements BaseUcAdapter.OnMenuClickListener, NotificationObserver, LoginCallback {

    /**
     * Notification name; onReceived answers it by rebuilding the bind list on the UI thread.
     */
    public static final String ACTION_RELOAD_BIND_MENUS = "reload_bind_menus";
    /**
     * Notification name; onReceived answers it by finishing this activity on the UI thread.
     */
    public static final String ACTION_FINISH = "finish";

    @ViewBinder.Bind(name = "tv_title")
    private TextView mTitleTextView;
    @ViewBinder.Bind(name = "tv_footer")
    private TextView mFooterTextView;

    @ViewBinder.Bind(name = "btn_back")
    private ImageView mBackButton;

    @ViewBinder.Bind(name = "btn_close")
    private ImageView mCloseButton;

    @ViewBinder.Bind(name = "space")
    private Space mSpace;

    @ViewBinder.Bind(name = "rv_menu")
    private RecyclerView mMenuRecyclerView;

    @ViewBinder.Bind(name = "layout_content")
    private LinearLayout mContentLayout;
    @ViewBinder.Bind(name = "rv_content")
    private RecyclerView mContentRecyclerView;

    /**
     * Account main menu. setSelectedMenu compares it by reference, and the back button selects it
     * again.
     */
    private Menu.Main mAccountMenu;

    /**
     * Main menus in display order, each paired with its sub menus. The account menu is added
     * first, so index 0 is always the account menu. A social entry follows only when the init
     * result has web menus.
     */
    private final List<Menu.Map> mMenuMaps = new ArrayList<>();

    /**
     * One layout manager per main menu, because the account list is linear and the social list is
     * a three-column grid. setSelectedMenu swaps them in.
     */
    private final Map<Menu.Main, LinearLayoutManager> mContentLayoutManagerMap = new HashMap<>();
    /**
     * One adapter per main menu, keyed by the same Menu.Main objects held in mMenuMaps.
     */
    private final Map<Menu.Main, BaseUcAdapter> mContentAdapterMap = new HashMap<>();

    /**
     * Each dialog is kept in a field so that recycleDialog can dismiss it when the activity is
     * destroyed.
     */
    private SwitchDialog switchDialog;
    private AccountRegisterDialog accountRegisterDialog;
    private BindEmailDialog bindEmailDialog;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * dialogConfirm is the first step of updateBindEmail, and dialogConfirmInner is the second
     * step it opens.
     */
    private BindEmailDialog dialogConfirm, dialogConfirmInner;

    //注销账户
    private AlertDialog reconfirmDialog;
    private AlertDialog.Builder reconfirmBuilder;

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context through LanguageManager so resources resolve in the chosen
        // language. If that returns null, the original context is used.
        Context newContext = LanguageManager.getInstance().attachBaseContext(context);
        if (null == newContext)
            newContext = context;
        super.attachBaseContext(newContext);
    }

    /**
     * Tags for Menu.Account rows. onMenuClick switches on them, so a tag not handled there does
     * nothing when clicked.
     */
    private final int ACCOUNT_TAG_BIND = 101;
    private final int ACCOUNT_TAG_BIND_EMAIL = 102;
    private final int ACCOUNT_TAG_UPDATE_BIND_EMAIL = 103;
    private final int ACCOUNT_TAG_SWITCH = 104;
    private final int ACCOUNT_TAG_DELETE = 105;
    private final int ACCOUNT_TAG_CONTACT_US = 106;
    private final int ACCOUNT_TAG_PRIVACY = 107;
    private final int ACCOUNT_TAG_USER_SERVICE = 108;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to each registered third-party login handler, and each handler
        // decides whether the request code is its own. Login flows launched from this activity
        // deliver their results here.
        for (LoginHandler handler : ThirdPartyLoginManager.getInstance().handlers.values()) {
            handler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setupView uses the views that ViewBinder binds there.
        initView();
        setupView();
        NotificationCenter.getInstance().addObserver(ACTION_FINISH, this);
        NotificationCenter.getInstance().addObserver(ACTION_RELOAD_BIND_MENUS, this);
    }

    private void initView() {
        // Sets up the immersive status bar before the layout is inflated.
        ImmersionBar.with(this).init();

        setContentView(R.layout.lrg_activity_user_center);
        ViewBinder.bind(this);

        // In portrait, the content layout takes weight 1 and the spacer weight 0, so the content
        // fills the space the spacer would otherwise share.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
            layoutParams.weight = 1;
            mContentLayout.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutSpace = (LinearLayout.LayoutParams) mSpace.getLayoutParams();
            layoutSpace.weight = 0;
            mSpace.setLayoutParams(layoutSpace);
        }

        // Back returns from the bind list to the account menu list.
        mBackButton.setOnClickListener(v -> setSelectedMenu(mAccountMenu));
        mCloseButton.setOnClickListener(v -> finish());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mMenuRecyclerView.setLayoutManager(manager);
    }

    private void setupView() {
        // Built first so that it becomes entry 0 of mMenuMaps.
        mAccountMenu = new Menu.Main(getString(R.string.lrg_menu_account), R.mipmap.lrg_menu_account);

        List<Menu.BaseMenu> accountMenus = new ArrayList<>();
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_BIND, getString(R.string.lrg_account_bind)));
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_SWITCH, getString(R.string.lrg_account_switch)));
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_DELETE, getString(R.string.lrg_account_delete)));
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_CONTACT_US, getString(R.string.lrg_contact_us)));
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_PRIVACY, getString(R.string.lrg_privacy_policy)));
        accountMenus.add(new Menu.Account(ACCOUNT_TAG_USER_SERVICE, getString(R.string.lrg_service_clause)));
        mMenuMaps.add(new Menu.Map(mAccountMenu, accountMenus));

        mContentLayoutManagerMap.put(mAccountMenu, new LinearLayoutManager(this));
        // Created with no items. setSelectedMenu supplies them later through setMenus.
        BaseUcAdapter accountAdapter = new UcAccountAdapter(null);

        accountAdapter.setOnMenuClickListener(this);
        mContentAdapterMap.put(mAccountMenu, accountAdapter);

        InitResult initResult = SdkState.getInstance().initResult;
        // The social menu is added only when the init result exists and lists at least one web
        // menu. Each web menu becomes a Social item carrying its title, page URL and icon URL.
        if (null != initResult && null != initResult.getWebMenus() && !initResult.getWebMenus().isEmpty()) {
            List<InitResult.WebMenu> webMenus = initResult.getWebMenus();
            Menu.Main socialMenu = new Menu.Main(getString(R.string.lrg_menu_social), R.mipmap.lrg_menu_social);
            List<Menu.BaseMenu> socialSubMenu = new ArrayList<>();
            for (InitResult.WebMenu webMenu : webMenus) {
                socialSubMenu.add(new Menu.Social(webMenu.getTitle(), webMenu.getWebUrl(), webMenu.getIconUrl()));
            }
            mMenuMaps.add(new Menu.Map(socialMenu, socialSubMenu));

            // Social items are laid out in a vertical grid of three columns.
            GridLayoutManager socialLayoutManager = new GridLayoutManager(this, 3);
            socialLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            mContentLayoutManagerMap.put(socialMenu, socialLayoutManager);
            BaseUcAdapter socialAdapter = new UcSocialMenuAdapter(null);
            socialAdapter.setOnMenuClickListener(this);
            mContentAdapterMap.put(socialMenu, socialAdapter);
        }

        // The main-menu list mirrors the order of mMenuMaps.
        List<Menu.BaseMenu> mains = new ArrayList<>(mMenuMaps.size());
        for (Menu.Map menuMap : mMenuMaps) {
            mains.add(menuMap.menu);
        }
        BaseUcAdapter menuAdapter = new UcMenuAdapter(mains, true);
        // Clicks on main menus go to setSelectedMenu, not to onMenuClick.
        menuAdapter.setOnMenuClickListener(this::setSelectedMenu);

        Menu.Map firstMap = mMenuMaps.get(0);
        mMenuRecyclerView.setAdapter(menuAdapter);
        mContentRecyclerView.setAdapter(mContentAdapterMap.get(firstMap.menu));

        // Selects entry 0, the account menu. This fills the title, footer, layout manager and sub
        // menus.
        setSelectedMenu(firstMap.menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any stored dialog and the loading HUD, then unregisters from both notification
        // names so they no longer reach a destroyed activity.
        recycleDialog();
        NotificationCenter.getInstance().remove(this);
    }

    /**
     * Opens a new switch dialog each time. The reset-password callback registered here dismisses
     * that dialog and closes this activity.
     */
    private void accountSwitch() {
        if (switchDialog != null)
            switchDialog = null;
        switchDialog = new SwitchDialog(this);
        SdkCallbackManager.getInstance().setResetPassWordCallback(() -> {
            if (switchDialog != null) {
                switchDialog.dismiss();
            }
            finish();
        });
        switchDialog.uiMainShow(this);
    }

    /**
     * First step of account deletion. Its confirm button is the negative button and opens the
     * typed reconfirmation dialog. The dialog is shown through runOnUiThread, and the result is
     * stored so recycleDialog can dismiss it.
     */
    private void accountDelete() {
        if (builder != null)
            builder = null;
        builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(R.string.lrg_ask_delete_account);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> showAccountDeleteReconfirmDialog());
        builder.setNeutralButton(R.string.lrg_cancel, null);

        if (alertDialog != null)
            alertDialog = null;
        runOnUiThread(() -> alertDialog = builder.show());
    }


    private void bindAccount() {
        if (accountRegisterDialog != null) {
            accountRegisterDialog = null;
        }
        // Register dialog in bind mode, given an empty string. Its dismiss listener rebuilds the
        // bind list whether or not a bind happened, so the button texts match the new state.
        accountRegisterDialog = new AccountRegisterDialog(this, "");
        accountRegisterDialog.setMode(AccountRegisterDialog.AccountRegisterMode.ForBind);
        accountRegisterDialog.setOnDismissListener(dialog -> reloadBindMenus());
        accountRegisterDialog.uiMainShow(this);
    }

    /**
     * Replaces the account content with Menu.Bind rows. It shows the back button, sets the title
     * from the nickname of relationship item 2 and sets the footer to the UID, or to "unknown"
     * without a user. It adds one row per registered login handler, then a final row for method 2.
     * Methods that getNotSupportLoginMethod reports are left out.
     */
    private void reloadBindMenus() {

        //返回按钮设置显示
        mBackButton.setVisibility(View.VISIBLE);
        // The account adapter is reused, and setMenus at the end replaces its contents with the
        // bind rows.
        UcAccountAdapter menuAdapter = (UcAccountAdapter) mContentAdapterMap.get(mAccountMenu);
        mContentRecyclerView.setAdapter(menuAdapter);
        //设置顶部中间标题
        Relationship.Item loginMethodItem = SdkState.getInstance().findItem(2);
        if (null != loginMethodItem && !TextUtils.isEmpty(loginMethodItem.nickName))
            mTitleTextView.setText(loginMethodItem.nickName);

        //设置底部标题
        mFooterTextView.setVisibility(View.VISIBLE);
        User user = UserManager.getInstance().getUser();

        String id = "unknown";
        if (user != null) {
            id = user.getId();
        }
        mFooterTextView.setText("UID:" + id);
        List<Menu.BaseMenu> accountMenus = new ArrayList<>();
        // A method that already has a relationship item shows the can-unbind text, and otherwise
        // shows the bind text.
        for (Map.Entry<Integer, LoginHandler> entry : ThirdPartyLoginManager.getInstance().handlers.entrySet()) {
            int method = entry.getKey();
            String btnText = getString(R.string.lrg_bind);
            if (null != SdkState.getInstance().findItem(method))
                btnText = getString(R.string.lrg_can_unbind);
            if (!getNotSupportLoginMethod().containsKey(method))
                accountMenus.add(new Menu.Bind(method, StringUtil.get("lrg_login_method_" + method), btnText));
        }
        //绑定邮箱
        String btnText;
        // Button text for method 2: no relationship item gives the plain bind text; an item with
        // an empty email gives the bind-email text; an item with an email gives the update-email
        // text.
        btnText = getString(R.string.lrg_bind);
        Relationship.Item LRGAmethod = SdkState.getInstance().findItem(2);
        if (null != LRGAmethod) {
            //邮箱未绑定
            if (TextUtils.isEmpty(UserManager.getInstance().getUser().getEmail()))
                btnText = getString(R.string.lrg_bind_email);
            else
                //邮箱已绑定
                btnText = getString(R.string.lrg_update_bind_email);
        }
        if (!getNotSupportLoginMethod().containsKey(2))
            accountMenus.add(new Menu.Bind(2, getString(R.string.lrg_login_method_2), btnText));
        // Swaps in the bind rows, built in the loop above, in a vertical orientation.
        menuAdapter.setMenus(accountMenus, LinearLayoutManager.VERTICAL);
    }

    /**
     * 获取不支持的登录方式
     */
    private Map<Integer, Integer> getNotSupportLoginMethod() {
        // Without an init result or its login method list, the map stays empty, so every method
        // counts as supported.
        Map<Integer, Integer> hashMap = new HashMap<>(3);
        if (null == SdkState.getInstance().initResult || null == SdkState.getInstance().initResult.getLoginMethodItems()) {
            return hashMap;
        }
        //添加所有不支持的登录方式
        hashMap.put(3, 1);
        hashMap.put(4, 1);
        hashMap.put(2, 1);

        //去除受支持的登录方式
        for (InitResult.LoginMethodItem loginMethodItem : SdkState.getInstance().initResult.getLoginMethodItems()) {
            int id = loginMethodItem.id;
            switch (id) {
                case 2:
                    hashMap.remove(2);
                    break;
                case 3:
                    hashMap.remove(3);
                    break;
                case 4:
                    hashMap.remove(4);
                    break;
                default:
                    break;
            }
        }

        return hashMap;
    }

    private void openWebView(String url) {
        // An empty or null URL does nothing. Otherwise WebViewActivity opens with the URL under
        // the "url" extra.
        if (TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onMenuClick(Menu.BaseMenu menu) {
        // Three item kinds arrive here: Account rows from the account list, Bind rows from the
        // bind list, and Social items from the grid.
        if (menu instanceof Menu.Account) {
            Menu.Account account = (Menu.Account) menu;
            switch (account.tag) {
                case ACCOUNT_TAG_BIND:
                    reloadBindMenus();
                    break;
                case ACCOUNT_TAG_SWITCH:
                    accountSwitch();
                    break;
                case ACCOUNT_TAG_DELETE:
                    accountDelete();
                    break;
                case ACCOUNT_TAG_CONTACT_US:
                    contactUs();
                    break;
                case ACCOUNT_TAG_PRIVACY:
                    openWebView(StringUtil.get("lrg_privacy_policy_url"));
                    break;
                case ACCOUNT_TAG_USER_SERVICE:
                    openWebView(StringUtil.get("lrg_service_clause_url"));
                    break;
            }
        } else if (menu instanceof Menu.Bind) {
            Menu.Bind bind = (Menu.Bind) menu;
            // Method 2 runs its own flow. Without a relationship item it opens the register dialog
            // in bind mode. With an item, it binds an email when the user has none and updates the
            // email when one exists.
            if (2 == bind.method) {
                if (null == SdkState.getInstance().findItem(bind.method)) {
                    bindAccount();
                } else {
                    if (TextUtils.isEmpty(UserManager.getInstance().getUser().getEmail()))
                        bindEmail();
                    else
                        updateBindEmail();
                }
                return;
            }

            // An unbound method starts a third-party login with this activity as the callback. On
            // success, onLoginSuccess posts the bind request.
            if (null == SdkState.getInstance().findItem(bind.method)) {
                ThirdPartyLoginManager.getInstance().login(UserCenterActivity.this, bind.method, this);
                return;
            }


            // A bound method can be unbound only while the relationship holds more than one item.
            // With a single item, the unbind is refused with a toast and a failure analytics
            // trace.
            if (null != SdkState.getInstance().relationship && null != SdkState.getInstance().relationship.items && SdkState.getInstance().relationship.items.size() > 1) {
                showUnbindConfimDialog(bind.method);
            } else {
                String defaultMessage = StringUtil.get("lrg_method_is_only_one");
                LRAnalyticsHelpler.unbindFailTrace(defaultMessage);
                Hud.showToast(this, defaultMessage);
            }
        } else if (menu instanceof Menu.Social) {
            Menu.Social social = (Menu.Social) menu;
            // Social items open their page only when they carry a URL.
            if (!TextUtils.isEmpty(social.webUrl))
                openWebView(social.webUrl);
        }
    }

    /**
     * 联系我们
     */
    private void contactUs() {
        // Delegates to the callback registered with SdkCallbackManager.
        SdkCallbackManager.getInstance().onContactUs();
    }

    private void setSelectedMenu(Menu.BaseMenu menu) {
        // Null is ignored, which covers the back button when mAccountMenu is unset.
        if (null == menu) {
            return;
        }
        // Defaults on each selection: back button hidden and footer gone. Only the account menu
        // shows the footer again.
        mBackButton.setVisibility(View.INVISIBLE);
        mFooterTextView.setVisibility(View.GONE);
        for (Menu.Map map : mMenuMaps) {
            // Menus are matched by reference. A menu that is not in mMenuMaps changes only the
            // visibilities above.
            if (menu != map.menu) {
                continue;
            }
            String title = map.menu.title;
            if (map.menu == mAccountMenu) {
                // The account title is replaced by the nickname of relationship item 2 when it has
                // one. Otherwise the menu title stays.
                Relationship.Item loginMethodItem = SdkState.getInstance().findItem(2);
                if (null != loginMethodItem && !TextUtils.isEmpty(loginMethodItem.nickName))
                    title = loginMethodItem.nickName;
                mFooterTextView.setVisibility(View.VISIBLE);
                if (null != UserManager.getInstance().getUser())
                    mFooterTextView.setText("UID:" + UserManager.getInstance().getUser().getId());
            }
            mTitleTextView.setText(title);
            // Restores this menu's own layout manager, so the grid or linear layout follows the
            // selection, including after reloadBindMenus.
            mContentRecyclerView.setLayoutManager(mContentLayoutManagerMap.get(menu));
            BaseUcAdapter adapter = mContentAdapterMap.get(menu);
            mContentRecyclerView.setAdapter(adapter);
            // Refills the adapter with the stored sub menus. For the account adapter, this
            // replaces any bind rows loaded earlier.
            adapter.setMenus(map.subMenus);
            return;
        }
    }

    /**
     * 绑定登陆渠道
     */
    @Override
    public void onLoginSuccess(int method, Map<String, String> params) {
        // Sends user/bind with the method as "type", plus the login params returned by the
        // handler. The method string is also attached as the request's user object.
        Hud.showLoading(this);
        LoginResponseCallback callback = new LoginResponseCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading(UserCenterActivity.this);
                Hud.showToast(UserCenterActivity.this, error.getMessage());
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(UserCenterActivity.this);
                // The list is rebuilt on the UI thread so the bound method now shows the
                // can-unbind text.
                runOnUiThread(UserCenterActivity.this::reloadBindMenus);
                Hud.showToast(UserCenterActivity.this, R.string.lrg_bind_success);

            }
        };

        HttpRequests.newRequest("user/bind")
                .addParam("type", String.valueOf(method))
                .addParams(params)
                .userObject(String.valueOf(method))
                .build()
                .execute(callback);
    }

    @Override
    public void onLoginFailure(String message) {
        // Login errors from bind rows are shown as a toast only, and the bind list is left
        // unchanged.
        Hud.showToast(this, message);
    }

    @Override
    public void onReceived(Notification noti) {
        // A null notification is ignored, and names other than the two actions fall through the
        // switch.
        if (null == noti) {
            return;
        }
        String action = noti.getName();
        switch (action) {
            case ACTION_RELOAD_BIND_MENUS:
                // runOnUiThread keeps view changes on the main thread, whichever thread posts the
                // notification.
                runOnUiThread(this::reloadBindMenus);
                break;
            case ACTION_FINISH:
                runOnUiThread(this::finish);
                break;
        }
    }

    private void bindEmail() {
        if (bindEmailDialog != null)
            bindEmailDialog = null;
        // Bind-only email dialog. Its dismiss listener rebuilds the bind list so the method 2 text
        // updates.
        bindEmailDialog = new BindEmailDialog(this);
        bindEmailDialog.setUse(BindEmailDialog.BindEmailUse.ForBindOnly);
        bindEmailDialog.setOnDismissListener(dialog -> reloadBindMenus());
        bindEmailDialog.uiMainShow(this);
    }

    private void updateBindEmail() {
        if (dialogConfirm != null)
            dialogConfirm = null;
        // Updating an email takes two dialogs. The first confirms the current email, and its
        // confirm listener opens a second dialog for the update on the UI thread. Each dialog
        // rebuilds the bind list when it is dismissed.
        dialogConfirm = new BindEmailDialog(this);
        dialogConfirm.setUse(BindEmailDialog.BindEmailUse.ForConfirmEmail);
        dialogConfirm.setOnDismissListener(d -> reloadBindMenus());
        dialogConfirm.setConfirmEmailListener(() -> runOnUiThread(() -> {

                    if (dialogConfirmInner != null)
                        dialogConfirmInner = null;
                    dialogConfirmInner = new BindEmailDialog(this);
                    dialogConfirmInner.setUse(BindEmailDialog.BindEmailUse.ForUpdateConfirm);
                    dialogConfirmInner.setOnDismissListener(d -> reloadBindMenus());
                    dialogConfirmInner.uiMainShow(UserCenterActivity.this);
                }
        ));
        dialogConfirm.uiMainShow(this);
    }

    private void showAccountDeleteReconfirmDialog() {
        // The user must type this exact label, which is also shown as the hint, before deletion is
        // sent.
        String confirmString = getString(R.string.lrg_account_delete);
        EditText editText = new EditText(this);
        editText.setHint(confirmString);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setLines(1);
        String warning = getString(R.string.lrg_delete_account_warning);
        String message = warning + getString(R.string.lrg_delete_account_warning_tips);
        SpannableString redWarning = new SpannableString(message);
        // Only the warning prefix is red. For a warning of 10 characters, characters 0 to 9 are
        // red and the appended tips keep the default color.
        redWarning.setSpan(new ForegroundColorSpan(Color.RED), 0, warning.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (reconfirmBuilder != null)
            reconfirmBuilder = null;
        reconfirmBuilder = new AlertDialog.Builder(this);

        reconfirmBuilder.setTitle(R.string.lrg_notice);
        reconfirmBuilder.setMessage(redWarning);
        reconfirmBuilder.setView(editText);
        reconfirmBuilder.setCancelable(false);
        reconfirmBuilder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
            //进行接口调用
            if (confirmString.equals(editText.getText().toString())) {

                //删除账户接口
                sendUserDeleteRequest();

            } else {
                //弹出弹窗,重新输入
                showAccountDeleteReconfirmDialog();
            }
        });
        reconfirmBuilder.setNeutralButton(R.string.lrg_cancel, null);

        if (reconfirmDialog != null)
            reconfirmDialog = null;
        // Shown through runOnUiThread and stored for recycleDialog, like the first deletion
        // dialog.
        runOnUiThread(() -> reconfirmDialog = reconfirmBuilder.show());
    }

    /**
     * 向服务器发送删除账号的指令
     */
    private void sendUserDeleteRequest() {
        // Posts user/reset with abolish_type "2" and user object "1". The loading HUD is dismissed
        // in both outcomes.
        Hud.showLoading(this);
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading(UserCenterActivity.this);
                Hud.showToast(UserCenterActivity.this, error.getMessage());
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                Hud.dismissLoading(UserCenterActivity.this);
                // On success, the saved account for the current user id is removed and the user is
                // cleared before the exit dialog is posted. Otherwise the server's detail message
                // is shown.
                if (entity.isOk()) {
                    String id = UserManager.getInstance().getUser().getId();
                    UserManager.getInstance().removeAccount(id);
                    UserManager.getInstance().clear();
                    HandlerUtil.defaultHandler.post(() -> showExitAppDialog());
                } else {
                    Hud.showToast(UserCenterActivity.this, entity.getDetailMessage());
                }
            }
        };

        HttpRequests.newRequest("user/reset")
                .userObject(String.valueOf(1))
                .addParam("abolish_type", String.valueOf(2))
                .build()
                .execute(callback);

    }

    private void showExitAppDialog() {

        // A local builder that shadows the builder field. The dialog cannot be cancelled, so the
        // user must confirm.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(R.string.lrg_account_deleted_tips);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
            // Closes the activity, then reports the deletion through SdkCallbackManager.
            finish();
            SdkCallbackManager.getInstance().onAccountDeleted();
        });
        builder.show();
    }


    /**
     * Unbinding first runs that method's third-party login again and sends the returned params to
     * user/unbind. On success, the relationship is replaced with the response data. If the unbound
     * method is the current login method, the platform logs out and the activity closes; otherwise
     * the bind list is rebuilt.
     */
    public void showUnbindConfimDialog(int method) {

        String tips = getString(R.string.lrg_unbind_tips);

        // Themed with AlertDialogCustom through a ContextThemeWrapper.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        builder.setTitle(getString(R.string.lrg_notice));
        builder.setMessage(tips);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.lrg_unbind_continue), (dialog, which) -> ThirdPartyLoginManager.getInstance().login(UserCenterActivity.this, method, new LoginCallback() {
            @Override
            public void onLoginSuccess(int method, Map<String, String> params) {
                Hud.showLoading(UserCenterActivity.this);

                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onError(Request request, Throwable error) {
                        Hud.dismissLoading(UserCenterActivity.this);
                        Hud.showToast(UserCenterActivity.this, error.getMessage());
                        LRAnalyticsHelpler.unbindFailTrace(error.getMessage());
                    }

                    @Override
                    public void onResponse(Request request, HttpEntity entity) {
                        Hud.dismissLoading(UserCenterActivity.this);
                        if (entity.isOk()) {
                            LRAnalyticsHelpler.unbindSuccessTrace(String.valueOf(method));
                            SdkState.getInstance().relationship = entity.getDataEntity(Relationship.class);
                            Hud.showToast(UserCenterActivity.this, R.string.lrg_unbind_success);

                            if (UserManager.getInstance().getMethod() == method) {
                                SdkCallbackManager.getInstance().platLogout();
                                UserCenterActivity.this.finish();
                            } else {
                                UserCenterActivity.this.runOnUiThread(UserCenterActivity.this::reloadBindMenus);
                            }
                        } else {
                            Hud.showToast(UserCenterActivity.this, entity.getDetailMessage());
                            LRAnalyticsHelpler.unbindFailTrace(entity.getDetailMessage());
                        }
                    }
                };

                HttpRequests.newRequest("user/unbind")
                        .addParam("type", String.valueOf(method))
                        .addParams(params)
                        .userObject(String.valueOf(method))
                        .build()
                        .execute(callback);
            }

            @Override
            public void onLoginFailure(String message) {
                Hud.showToast(UserCenterActivity.this, message);
            }
        }));
        // Cancel only closes the dialog.
        builder.setNeutralButton(getString(R.string.lrg_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        final AlertDialog alertDialog = builder.create();
        // The button backgrounds are set in onShow, because AlertDialog creates its buttons only
        // when the dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundResource(R.drawable.default_dialog_btn_selector);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.default_dialog_btn_selector);
            }
        });
        runOnUiThread(() -> {
            alertDialog.show();
        });
    }

    /**
     * Dismisses each stored dialog and clears its field, then dismisses the loading HUD so it does
     * not outlive the activity.
     */
    private void recycleDialog() {
        if (accountRegisterDialog != null) {
            accountRegisterDialog.dismiss();
            accountRegisterDialog = null;
        }
        if (bindEmailDialog != null) {
            bindEmailDialog.dismiss();
            bindEmailDialog = null;
        }
        if (dialogConfirm != null) {
            dialogConfirm.dismiss();
            dialogConfirm = null;
        }
        if (dialogConfirmInner != null) {
            dialogConfirmInner.dismiss();
            dialogConfirmInner = null;
        }
        if (switchDialog != null) {
            switchDialog.dismiss();
            switchDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (reconfirmDialog != null) {
            reconfirmDialog.dismiss();
            reconfirmDialog = null;
        }
        Hud.dismissLoading(this);
    }
}
