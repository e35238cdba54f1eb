/*
 * Fills view fields from a layout by reflection: bind walks the target's class and its
 * superclasses, stopping before the framework base class that getUpperClasses picks, and for each
 * field marked with Bind it turns the annotation's name into a resource id through ResUtil.getId.
 * It then calls findViewById on the source and stores the result. A field that already holds a
 * value is left alone, so a second bind on the same object fills only the fields still null. Each
 * failed lookup is printed to standard error, and that field is skipped without stopping the rest.
 */
package com.garrodor.sdk.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodor.sdk.component.common.util.ResUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 弱智的注解绑定
 */
public final class ViewBinder {

    /**
     * @param target 必须为 LinearLayout,RelativeLayout,FrameLayout,Activity,Dialog,RecyclerView.ViewHolder中的一种
     */
    public static void bind(Object target) {
        bind(target, null);
    }

    /**
     * 在onCreate()，onBindViewHolder(RecyclerView.ViewHolder holder,int position)或者其他类似的方法调用
     *
     * @param target 必须为 LinearLayout,RelativeLayout,FrameLayout,Activity,Dialog,RecyclerView.ViewHolder中的一种
     * @param source 不提供此参数则null,若为null,则在target中取source
     */
    public static void bind(Object target, Object source) {
        if (target == null) return;

        // The list holds the stop class for the hierarchy walk, or nothing for an unsupported
        // target. For a subclass of LinearLayout, only fields declared below LinearLayout itself
        // are scanned.
        List<Class<?>> upperClasses = getUpperClasses(target);
        if (upperClasses.isEmpty()) {
            System.err.print("不支持的Target:" + target.getClass().getName());
            return;
        }

        if (source == null) {
            source = target;
        }
        Method findViewById = null;
        try {
            // getMethod sees only public methods, inherited ones included. So the source can be
            // any object with a public findViewById(int), for example the item view when the
            // target is a ViewHolder.
            findViewById = source.getClass().getMethod("findViewById", int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (findViewById == null) return;

        Class<?> clazz = target.getClass();
        // The target is an instance of the stop class, so climbing by getSuperclass reaches it and
        // ends the loop; the null check only guards the top of the hierarchy.
        while (clazz != null && !upperClasses.contains(clazz)) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                // Needed before get and set, since bound fields such as mTitleView may be private.
                field.setAccessible(true);
                if (!field.isAnnotationPresent(Bind.class)) {
                    continue;
                }
                try {
                    // If the read fails, the field is still bound as though it were empty.
                    if (field.get(target) != null) continue;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                String id = field.getAnnotation(Bind.class).name();
                // A blank name is skipped without any message.
                if (TextUtils.isEmpty(id)) continue;
                final int resId = ResUtil.getId(id);
                // A result of zero or below is treated as an unknown name.
                if (resId <= 0) {
                    System.err.print(target.getClass().getName() + "的id为" + id + "不存在");
                    continue;
                }

                View view = null;
                try {
                    // If the call throws, view stays null and the field is reported and skipped
                    // below.
                    view = (View) findViewById.invoke(source, resId);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (view == null) {
                    System.err.print(target.getClass().getName() + "的id为" + id + "的view不存在");
                    continue;
                }

                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            clazz = clazz.getSuperclass();
        }

    }

    /**
     * At most one class is returned, and the first matching instanceof wins, so the order of these
     * checks decides the stop class.
     */
    private static List<Class<?>> getUpperClasses(Object target) {
        List<Class<?>> classes = new ArrayList<>();
        if (target instanceof LinearLayout) {
            classes.add(LinearLayout.class);
        } else if (target instanceof RelativeLayout) {
            classes.add(RelativeLayout.class);
        } else if (target instanceof FrameLayout) {
            classes.add(FrameLayout.class);
        } else if (target instanceof Activity) {
            classes.add(Activity.class);
        } else if (target instanceof Dialog) {
            classes.add(Dialog.class);
        } else if (target instanceof RecyclerView.ViewHolder) {
            classes.add(RecyclerView.ViewHolder.class);
        }
        return classes;
    }

    /**
     * Runtime retention is required so that isAnnotationPresent and getAnnotation can see the
     * marker while the app runs.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Bind {
        String name();
    }
}
