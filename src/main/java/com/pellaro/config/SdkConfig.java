/*
 * Process-wide static state: the player identity the game sets, plus the recharge address, pay
 * records and contact details that PayManager fills from server answers.
 */
package com.pellaro.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The signed-in player (the game sets it) and what PayManager learns from the pay server. */
public class SdkConfig {
    public static String userId = "";
    public static String userName = "";
    public static String rechargeUrl = "";
    public static boolean paying = false;
    public static List payRecords = new ArrayList();
    public static Map serviceContact = new HashMap();

    /**
     * Resolves a resource id by name at runtime; getIdentifier returns 0 when nothing matches.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
