/*
 * Groups the user-center menu types. BaseMenu holds the title, while Main, Account, Bind and
 * Social add an icon, a tag, a method with button text, or web and icon URLs. Map pairs a Main
 * menu with its sub-menus, and every field is final.
 */
package com.garrodor.sdk.game.ui.entity;

import java.util.List;

/**
 * 用户中心的菜单。实例按引用作为键使用，不重写equals
 */
public final class Menu {
    /**
     * The private constructor means only the nested types are used.
     */
    private Menu() {
    }

    /**
     * Abstract with a protected constructor, so menus are created only through subclasses.
     */
    public abstract static class BaseMenu {
        public final String title;

        protected BaseMenu(String title) {
            this.title = title;
        }
    }

    /**
     * 左侧的主菜单
     */
    public static final class Main extends BaseMenu {
        /**
         * UcMenuAdapter passes this to setImageResource, so it must be a drawable resource id.
         */
        public final int icon;

        public Main(String title, int icon) {
            super(title);
            this.icon = icon;
        }
    }

    /**
     * 账号页的一行，tag区分功能
     */
    public static final class Account extends BaseMenu {
        /**
         * An int that tells account rows apart, since rows with the same title are still different
         * menus.
         */
        public final int tag;

        public Account(int tag, String title) {
            super(title);
            this.tag = tag;
        }
    }

    /**
     * 绑定页的一行：登录方式与按钮文字
     */
    public static final class Bind extends BaseMenu {
        /**
         * Login method number for the binding row.
         */
        public final int method;
        public final String btnText;

        public Bind(int method, String title, String btnText) {
            super(title);
            this.method = method;
            this.btnText = btnText;
        }
    }

    /**
     * 社区页的一格
     */
    public static final class Social extends BaseMenu {
        public final String webUrl;
        /**
         * UcSocialMenuAdapter binds only the title, so iconUrl is not shown there.
         */
        public final String iconUrl;

        public Social(String title, String webUrl, String iconUrl) {
            super(title);
            this.webUrl = webUrl;
            this.iconUrl = iconUrl;
        }
    }

    /**
     * 主菜单与其子菜单
     */
    public static final class Map {
        /**
         * subMenus keeps the list it was given rather than a copy, so later changes to that list
         * show here.
         */
        public final Main menu;
        public final List<BaseMenu> subMenus;

        public Map(Main menu, List<BaseMenu> subMenus) {
            this.menu = menu;
            this.subMenus = subMenus;
        }
    }
}
