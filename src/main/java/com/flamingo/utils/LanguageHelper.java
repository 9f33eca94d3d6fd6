package com.flamingo.utils;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Looks up the game's strings by resource name.
 */
public class LanguageHelper {

    public static String getString(String name) {
        Activity activity = Cocos2dxHelper.getActivity();
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
