/*
 * Robolectric tests of the component library's JSON mapping, field validation, language switching
 * and on-screen helpers, each run after AppContext is set up. The nested Item and Role classes
 * carry the annotations that HttpEntity and FieldChecker read, and the tests check results through
 * shadows of toasts, dialogs, the main looper and stored preferences.
 */
package com.garrodor.sdk.component.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.field.BoundIntField;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.field.NonNullStringField;
import com.garrodor.sdk.component.common.json.JsonField;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.language.Language;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentUiAndDataTest {

    static class Item {
        /**
         * JsonField maps the JSON key plat_product_id onto this field; type keeps its initializer
         * of 5 when the JSON has no type, and children is filled from a nested array of the same
         * class.
         */
        @JsonField(key = "plat_product_id")
        private String identifier;
        private int type = 5;
        private List<Item> children;
    }

    static class Role {
        /**
         * A new Role has a null roleId and level 0, below min 1, so each annotation yields one
         * error.
         */
        @NonNullStringField(name = "角色Id")
        String roleId;
        @BoundIntField(min = 1, name = "角色等级")
        int level;
    }

    @Before
    public void setUp() {
        // AppContext.setup takes the Robolectric application, which AppContext.get() returns in
        // the language test.
        AppContext.setup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void jsonMapsKeysNestedListsAndKeepsDefaults() throws Exception {
        HttpEntity entity = new HttpEntity("{\"code\":0,\"data\":{\"plat_product_id\":\"gem_1\","
                + "\"children\":[{\"plat_product_id\":\"gem_2\",\"type\":1}]}}");
        Item item = entity.getDataEntity(Item.class);
        assertEquals("gem_1", item.identifier);
        // The outer object has no type, so 5 stays, while the child's type of 1 replaces its
        // default.
        assertEquals(5, item.type);
        assertEquals("gem_2", item.children.get(0).identifier);
        assertEquals(1, item.children.get(0).type);

        List<Item> items = new HttpEntity("{\"code\":0,\"data\":[{\"type\":2}]}").getDataEntities(Item.class);
        assertEquals(2, items.get(0).type);
        // An empty data array gives null from getDataEntity rather than an object.
        assertNull(new HttpEntity("{\"code\":0,\"data\":[]}").getDataEntity(Item.class));
    }

    @Test
    public void fieldCheckerReportsEmptyStringsAndLowInts() {
        Role role = new Role();
        List<String> errors = FieldChecker.getFieldErrors(role);
        assertEquals(2, errors.size());
        // The test fixes no order for the two errors, so the message is looked for at either
        // index.
        assertTrue(errors.get(0).startsWith("角色Id值为空") || errors.get(1).startsWith("角色Id值为空"));
        role.roleId = "r1";
        role.level = 1;
        // A valid object gives null, not an empty list.
        assertNull(FieldChecker.getFieldErrors(role));
    }

    @Test
    public void languageSwitchIsSavedSentAndHeard() {
        List<String> heard = new ArrayList<>();
        LanguageManager.getInstance().addChangedListener(heard::add);
        // An unknown code is ignored, and no listener hears it.
        LanguageManager.getInstance().setLanguage("nope");
        assertTrue(heard.isEmpty());

        // One switch reaches the listener, the "lang" preference, the app request parameters and
        // the resource locale, each checked below.
        LanguageManager.getInstance().setLanguage(Language.JAPAN);
        assertEquals(Language.JAPAN, heard.get(0));
        assertEquals(Language.JAPAN, SPUtil.standard().getString("lang"));
        assertEquals(Language.JAPAN, LanguageManager.getInstance().getLanguage());
        assertEquals(Language.JAPAN, new AppParams(RuntimeEnvironment.getApplication()).mapValue().get("lang"));
        assertEquals("ja", AppContext.get().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void toastLoadingAndAlertShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Hud.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        Hud.showLoading(activity, "loading");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("loading", ((TextView) loading.findViewById(R.id.tv_status)).getText().toString());
        Hud.dismissLoading(activity);
        assertFalse(loading.isShowing());

        // shown and dismissed at once from a background thread: nothing stays on screen
        Thread worker = new Thread(() -> {
            Hud.showLoading(activity, "working");
            Hud.dismissLoading(activity);
        });
        // Both calls run on the worker thread; after join, idling the main looper runs anything
        // they posted, and the loading dialog must end up hidden.
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<String> clicks = new ArrayList<>();
        // With a null title the dialog shows "Notice", and its default button reads "Confirm".
        AlertDialog.show(activity, null, "message", null, v -> clicks.add("ok"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Notice", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("message", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        TextView button = alert.findViewById(R.id.btn_default);
        assertEquals("Confirm", button.getText().toString());
        button.performClick();
        // The click's effects are checked after the main looper idles: one callback and a
        // dismissed dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertFalse(alert.isShowing());
    }
}
