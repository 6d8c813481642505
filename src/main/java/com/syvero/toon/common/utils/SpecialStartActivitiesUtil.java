/*
 * Resolves which concrete class a build uses. Once initSpecialName sets a prefix, each lookup asks
 * reflection for the same-package class named prefix plus simple name and falls back to the given
 * class. The object factories and activity starters all go through that lookup, so initSpecialName
 * must run before them or the plain classes are used. Creation failures are logged and give null
 * rather than an exception.
 */
package com.syvero.toon.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvotec.logger.log.ToonLog;

import java.lang.reflect.Constructor;

/**
 * Picks the variant of a class for this build: after initSpecialName("BJ"), the class
 * BJ+SimpleName from the same package is used where it exists, else the class itself.
 */
public class SpecialStartActivitiesUtil {

    private static final String TAG = "SpecialStartActivitiesUtil";
    private static volatile SpecialStartActivitiesUtil instance;
    /**
     * While this is empty there is no prefix, and every lookup returns its argument unchanged.
     */
    private String mSpecialName = "";

    private SpecialStartActivitiesUtil() {
    }

    public static SpecialStartActivitiesUtil getInstance() {
        if (instance == null) {
            synchronized (SpecialStartActivitiesUtil.class) {
                if (instance == null) {
                    instance = new SpecialStartActivitiesUtil();
                }
            }
        }
        return instance;
    }

    public void initSpecialName(String specialName) {
        mSpecialName = specialName == null ? "" : specialName;
    }

    /**
     * The prefixed variant of the class if one exists in the same package, else the class.
     */
    public Class getCurrentVersionClass(Class clazz) {
        // A class that already carries the prefix is returned as is, so BJLoginActivity never
        // becomes BJBJLoginActivity.
        if (clazz == null || mSpecialName.isEmpty() || clazz.getSimpleName().startsWith(mSpecialName)) {
            return clazz;
        }
        // With the prefix BJ, com.x.LoginActivity is looked up as com.x.BJLoginActivity; a class
        // with no package is looked up by its bare name.
        String name = clazz.getPackage() == null ? "" : clazz.getPackage().getName() + ".";
        try {
            return Class.forName(name + mSpecialName + clazz.getSimpleName());
        } catch (ClassNotFoundException e) {
            return clazz;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentVersionObj(Class<T> clazz) {
        try {
            // This needs a public no-argument constructor. An abstract class, a hidden constructor
            // or an exception thrown by the constructor all end in null.
            return (T) getCurrentVersionClass(clazz).newInstance();
        } catch (Exception e) {
            ToonLog.log_e(TAG, "can't create " + clazz + ": " + e);
            return null;
        }
    }

    /**
     * A new instance through the one-argument constructor that accepts the argument.
     */
    @SuppressWarnings("unchecked")
    public <T> T getCurrentVersionObj(Class<T> clazz, Object arg) {
        Class c = getCurrentVersionClass(clazz);
        for (Constructor constructor : c.getConstructors()) {
            Class[] types = constructor.getParameterTypes();
            // The first public one-argument constructor whose parameter accepts arg is used; a
            // null arg matches any of them, and getConstructors promises no order.
            if (types.length == 1 && (arg == null || types[0].isInstance(arg))) {
                try {
                    // If the chosen constructor fails, this returns null without trying the
                    // others.
                    return (T) constructor.newInstance(arg);
                } catch (Exception e) {
                    ToonLog.log_e(TAG, "can't create " + c + ": " + e);
                    return null;
                }
            }
        }
        ToonLog.log_e(TAG, "no constructor of " + c + " takes " + arg);
        return null;
    }

    /**
     * A view of the variant class made with its (Context) constructor.
     */
    public <T> T getCurrentVersionView(Class<T> clazz, Context context) {
        return getCurrentVersionObj(clazz, context);
    }

    public void startActivity(Context context, Class clazz) {
        startActivity(context, null, clazz);
    }

    public void startActivity(Context context, Bundle bundle, Class clazz) {
        Intent intent = new Intent(context, getCurrentVersionClass(clazz));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs the new-task flag or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivityForResult(Activity activity, Bundle bundle, Class clazz, int requestCode) {
        Intent intent = new Intent(activity, getCurrentVersionClass(clazz));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
