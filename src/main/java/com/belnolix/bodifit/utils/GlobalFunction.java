/*
 * Turns stored weight readings, which are taken to be kilograms, into the user's chosen unit. It
 * also picks the skin colour and skin-specific resources from the stored "bodifit_app_skin" value,
 * picks the app locale from "app_language_index", and builds and formats the home page metric
 * list. Smaller helpers handle Wi-Fi, the launcher alias and status bar tinting. Type codes 1–16
 * are set in getInitBodyHealthData and switched on again in getTargetValuerStr and getTargetValue,
 * so a new metric type must be added to all three. Most helpers read global state: the metric flag
 * from UserInfoManager, the ApplicationManage instance or SessionUtils.appContext, and the static
 * systemLocale.
 */
package com.belnolix.bodifit.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.belnolix.bodifit.windows.ApplicationManage;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.utils.DataStorageUtils;
import com.utils.SessionUtils;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Locale;


public class GlobalFunction {

    /**
     * Locale used when the stored language index is 0 or unknown; while it is null,
     * getAppLanguageConfiguration falls back to Locale.getDefault().
     */
    public static Locale systemLocale;

    /**
     * Gives a bare number with no unit suffix; a reading of zero or below is shown as "--" and is
     * never converted.
     */
    public static String getUnitValueConversionNumber(double inputData){
        if (inputData <= 0){
            return "--";
        }
        boolean isMetric = UserInfoManager.getInstance().isMetric();
        if (!isMetric){
            // Imperial users see the kg reading converted by kgToLb before it is formatted; metric
            // readings are formatted unchanged.
            inputData = DigitalChangeUtils.kgToLb(inputData);
            return DigitalChangeUtils.getKeepDecimalsSingleString(inputData);
        }else{
            return DigitalChangeUtils.getKeepDecimalsSingleString(inputData);
        }
    }

    /**
     * Numeric form of the same conversion; unlike the string helper it has no "--" guard, so zero
     * and negative inputs are converted too.
     */
    public static double getUnitValueNumber(double inputData){
        boolean isMetric = UserInfoManager.getInstance().isMetric();
        if (!isMetric){
            return DigitalChangeUtils.kgToLb(inputData);
        }else{
            return inputData;
        }
    }

    /**
     * Appends the localized "lb" or "kg" label to the formatted number; with no application
     * instance it returns an empty string instead of a number without a unit.
     */
    public static String getUnitValueConversionString(double inputData){
        Context context = ApplicationManage.getInstance();
        if (context == null){
            return "";
        }
        boolean isMetric = UserInfoManager.getInstance().isMetric();
        if (!isMetric){
            inputData = DigitalChangeUtils.kgToLb(inputData);
            return DigitalChangeUtils.getKeepDecimalsSingleString(inputData) + context.getString(R.string.common_lb);
        }else{
            return DigitalChangeUtils.getKeepDecimalsSingleString(inputData) + context.getString(R.string.common_kg);
        }
    }

    public static String getUnitString(Context context){
        // A null caller context falls back to the application instance, so this can be called
        // before any Activity exists.
        if (context == null){
            context = ApplicationManage.getInstance();
        }

        if (context == null){
            return "";
        }
        boolean isMetric = UserInfoManager.getInstance().isMetric();
        if (!isMetric){
            return context.getString(R.string.common_lb);
        }else{
            return context.getString(R.string.common_kg);
        }
    }

    /**
     * Skin value 2 selects the second colour; any other stored value keeps the default colour.
     */
    public static String getAppSkinColor(){
        int value = DataStorageUtils.readInteger("bodifit_app_skin");
        String color = "#00c2c0";
        if (value == 2){
            color = "#9b4eff";
        }

        return color;
    }

    /**
     * Must stay in step with getAppSkinColor: the same two colours as opaque ARGB ints, which
     * setAllChildViewsTheme and changeViewBackgroundColor both look for.
     */
    public static @ColorInt int getAppSkinColorInt(){
        int value = DataStorageUtils.readInteger("bodifit_app_skin");
        int color = 0xFF00c2c0;
        if (value == 2){
            color = 0xFF9b4eff;
        }

        return color;
    }

    /**
     * Returns a resource-name suffix: "" when the app language is Chinese and "_en" for every
     * other language.
     */
    public static String getResLanguageStr(){
        Locale locale = getAppLanguageConfiguration();

        if (locale.getLanguage() == null){
            return "";
        }
        boolean isChinese = Locale.SIMPLIFIED_CHINESE.getLanguage().equalsIgnoreCase(locale.getLanguage());

        String isEn = "_en";
        if (isChinese){
            isEn = "";
        }
        return isEn;
    }

    /**
     * For skin 2 it first tries the name with "_purple" appended and uses it if the lookup gives
     * an id above 0. Otherwise, or when no purple variant exists, it falls back to the plain name.
     * Returns 0 when there is no application instance.
     */
    public static int getSkinChangeMipmap(String mipmapName){
        ApplicationManage applicationManage = ApplicationManage.getInstance();

        if(applicationManage == null) {
            return 0;
        }

        int value = DataStorageUtils.readInteger("bodifit_app_skin");
        int resId = 0;
        if (value == 2){
            resId = com.utils.GlobalFunction.getResourceId(applicationManage, "mipmap", mipmapName + "_purple");
            if (resId > 0){
                return resId;
            }
        }

        resId = com.utils.GlobalFunction.getResourceId(applicationManage, "mipmap", mipmapName);

        return resId;
    }

    /**
     * Drawable counterpart of getSkinChangeMipmap with the same purple-first lookup and plain-name
     * fallback.
     */
    public static int getSkinChangeDrawable(String drawableName){
        ApplicationManage applicationManage = ApplicationManage.getInstance();

        if(applicationManage == null) {
            return 0;
        }

        int value = DataStorageUtils.readInteger("bodifit_app_skin");
        int resId = 0;
        if (value == 2){
            resId = com.utils.GlobalFunction.getResourceId(applicationManage, "drawable", drawableName + "_purple");
            if (resId > 0){
                return resId;
            }
        }

        resId = com.utils.GlobalFunction.getResourceId(applicationManage, "drawable", drawableName);

        return resId;
    }

    /**
     * Indexes 1–4 map to simplified Chinese, English, German and French.
     */
    public static Locale getAppLanguageConfiguration(){
        Locale locale;
        int mIndex = DataStorageUtils.readInteger("app_language_index");
        // 0 and unknown indexes follow the system language
        switch (mIndex){
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            case 3:
                locale = Locale.GERMAN;
                break;
            case 4:
                locale = Locale.FRENCH;
                break;
            case 0:
            default:
                locale = systemLocale == null ? Locale.getDefault() : systemLocale;
                break;
        }
        return locale;
    }

    /**
     * Builds the sixteen home page entries in type order 1 to 16. Each entry gets its selected and
     * normal icons, a localized label and a unit in modifyText: the weight unit for mass values,
     * "%" for ratios, "kcal" for type 14 and none for types 2, 11, 13 and 16. Returns an empty
     * list for a null context.
     */
    public static ArrayList<HomePageDataInfo> getInitBodyHealthData(Context context){
        ArrayList<HomePageDataInfo> mList = new ArrayList<>();
        if (context == null){
            return mList;
        }
        HomePageDataInfo item;
        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon60);
        item.setIconId(R.mipmap.new_icon28);
        item.setUnitText(context.getString(R.string.weight_weight));
        item.setType(1);
        // The weight unit is read once here, so entries built before the user switches between
        // metric and imperial keep the old label until the list is rebuilt.
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon61);
        item.setIconId(R.mipmap.new_icon29);
        item.setUnitText(context.getString(R.string.weight_weight_index));
        item.setType(2);
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon62);
        item.setIconId(R.mipmap.new_icon30);
        item.setUnitText(context.getString(R.string.weight_byodfat));
        item.setType(3);
        item.setModifyText("%");
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon68);
        item.setIconId(R.mipmap.new_icon36);
        item.setUnitText(context.getString(R.string.weight_fat_weight));
        item.setType(4);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon67);
        item.setIconId(R.mipmap.new_icon35);
        item.setUnitText(context.getString(R.string.weight_muscle));
        item.setType(5);
        item.setModifyText("%");
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon69);
        item.setIconId(R.mipmap.new_icon37);
        item.setUnitText(context.getString(R.string.weight_muscle_mass));
        item.setType(6);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon70);
        item.setIconId(R.mipmap.new_icon38);
        item.setUnitText(context.getString(R.string.weight_protein));
        item.setType(7);
        item.setModifyText("%");
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon64);
        item.setIconId(R.mipmap.new_icon32);
        item.setUnitText(context.getString(R.string.weight_visceral_fat));
        item.setType(8);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon65);
        item.setIconId(R.mipmap.new_icon33);
        item.setUnitText(context.getString(R.string.weight_water));
        item.setType(9);
        item.setModifyText("%");
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon63);
        item.setIconId(R.mipmap.new_icon31);
        item.setUnitText(context.getString(R.string.weight_bone));
        item.setType(10);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon71);
        item.setIconId(R.mipmap.new_icon39);
        item.setUnitText(context.getString(R.string.weight_body_score));
        item.setType(11);
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon75);
        item.setIconId(R.mipmap.new_icon43);
        item.setUnitText(context.getString(R.string.weight_fat_loss));
        item.setType(12);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon73);
        item.setIconId(R.mipmap.new_icon41);
        item.setUnitText(context.getString(R.string.weight_body_age));
        item.setType(13);
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon66);
        item.setIconId(R.mipmap.new_icon34);
        item.setUnitText(context.getString(R.string.weight_bmr));
        item.setType(14);
        item.setModifyText("kcal");
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon74);
        item.setIconId(R.mipmap.new_icon42);
        item.setUnitText(context.getString(R.string.weight_ideal_weight));
        item.setType(15);
        item.setModifyText(GlobalFunction.getUnitString(context));
        mList.add(item);

        item = new HomePageDataInfo();
        item.setSelectIconId(R.mipmap.new_icon72);
        item.setIconId(R.mipmap.new_icon40);
        item.setUnitText(context.getString(R.string.weight_body_type));
        item.setType(16);
        // Type 16 starts at -1 so getTargetValuerStr maps it to "--" through
        // getUserBodyTypeString, since type 16 is exempt from the usual "value <= 0" check.
        item.setValuer(-1);
        mList.add(item);

        return mList;
    }

    /**
     * Formats an entry's value for display according to its type.
     */
    public static String getTargetValuerStr(Context context, HomePageDataInfo homePageDataInfo){
        if (context == null){
            return "--";
        }
        // A missing entry, or a value of zero or below, shows "--" for every type except 16, whose
        // value is a list index where 0 is a real choice.
        if (homePageDataInfo == null || (homePageDataInfo.getValuer() <= 0 && homePageDataInfo.getType() != 16)){
            return "--";
        }
        int type = homePageDataInfo.getType();
        switch (type){
            case 1:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:

                // Mass types go through unit conversion.
                return GlobalFunction.getUnitValueConversionNumber(homePageDataInfo.getValuer());

            case 3:
            case 5:

                return DigitalChangeUtils.getKeepDecimalsSingleString(homePageDataInfo.getValuer());
            case 15:

                return GlobalFunction.getUnitValueConversionNumber(homePageDataInfo.getValuer());

            case 7:
            case 9:

                return DigitalChangeUtils.getKeepDecimalsSingleString(homePageDataInfo.getValuer());
            case 11:

                return DigitalChangeUtils.getKeepDecimalsSingleString(homePageDataInfo.getValuer());
            case 13:
                return DigitalChangeUtils.getKeepDecimalsSingleString(homePageDataInfo.getValuer());
            case 14:

                // Type 14 (kcal) is shown without decimals; every other non-mass type uses the
                // same one-place formatter.
                return DigitalChangeUtils.getKeepNoneDecimalString(homePageDataInfo.getValuer());
            case 16:

                // The double value is truncated to an int index into the body type array. For
                // example 2.0 gives index 2, and -1 gives "--".
                return getUserBodyTypeString(context, (new Double(homePageDataInfo.getValuer())).intValue());
            case 2:
            default:
                return DigitalChangeUtils.getKeepDecimalsSingleString(homePageDataInfo.getValuer());

        }
    }

    /**
     * Numeric counterpart of getTargetValuerStr. Mass types are converted into the user's unit and
     * rounded to one place, type 14 is rounded to zero places, and all other types are rounded to
     * one place.
     */
    public static double getTargetValue(int type, double valuer){
        double returnValue = valuer;
        switch (type) {
            case 1:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 15:

                // Zero and negative mass values skip both conversion and rounding. For example -1
                // is returned as -1, not as a converted negative weight.
                if (returnValue > 0) {
                    returnValue = DigitalChangeUtils.getReservedDecimal(GlobalFunction.getUnitValueNumber(returnValue), 1);
                }

                break;
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 16:
            case 2:
            default:

                returnValue = DigitalChangeUtils.getReservedDecimal(returnValue, 1);

                break;
            case 14:

                returnValue = DigitalChangeUtils.getReservedDecimal(returnValue, 0);

                break;
        }

        return returnValue;
    }

    /**
     * Looks up the localized body type name by index. A negative index gives "--" and an index
     * past the end of the array gives an empty string.
     */
    public static String getUserBodyTypeString(Context context, int index){

        if (context == null){
            return "--";
        }

        String[] bodyTypeArray = context.getResources().getStringArray(R.array.weight_body_type_str);
        if (index < 0){
            return "--";
        }else if (bodyTypeArray.length <= index){
            return "";
        }

        return bodyTypeArray[index];
    }


    /**
     * Reports only the Wi-Fi network's connected state; a connection over mobile data still
     * returns false.
     */
    public static boolean isWifiConnect(){
        ConnectivityManager cm = (ConnectivityManager)SessionUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo.isConnected();
    }

    /**
     * Turns the Wi-Fi radio on only when it is off, so repeated calls do nothing once it is
     * enabled.
     */
    public static void openWifiConnect(){
        WifiManager wifiManager = (WifiManager) SessionUtils.appContext.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    // Switches the launcher entry from MainActivity to the alternate launcher alias
    public static void enableEnglishComponent(){
        if (SessionUtils.appContext != null){
            ComponentName productComponent = new ComponentName(SessionUtils.appContext,"com.belnolix.bodifit.MainActivity");
            ComponentName testComponent = new ComponentName(SessionUtils.appContext,"com.belnolix.bodifit.ic_launcher_2");
            // The alias is enabled before MainActivity is disabled, so the app always has at least
            // one launcher component.
            enableComponent(testComponent);
            disableComponent(productComponent);
        }
    }

    /**
     * Reverse of enableEnglishComponent: MainActivity becomes the launcher entry again, and it is
     * enabled before the alias is disabled.
     */
    public static void disableEnglishComponent(){
        if (SessionUtils.appContext != null){
            ComponentName productComponent = new ComponentName(SessionUtils.appContext,"com.belnolix.bodifit.MainActivity");
            ComponentName testComponent = new ComponentName(SessionUtils.appContext,"com.belnolix.bodifit.ic_launcher_2");
            enableComponent(productComponent);
            disableComponent(testComponent);
        }
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private static void enableComponent(ComponentName testComponent) {
        if (SessionUtils.appContext != null){
            SessionUtils.appContext.getPackageManager().setComponentEnabledSetting(testComponent,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
        }
    }

    private static void disableComponent(ComponentName productComponent) {
        if (SessionUtils.appContext != null){
            SessionUtils.appContext.getPackageManager().setComponentEnabledSetting(productComponent,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
        }
    }


    /**
     * GONE clears the translucent status flag; any other visibility tints the status bar with the
     * current skin colour.
     */
    public static void setTintVisible(Activity context,int visibility) {
        if (context == null){
            return;
        }
        if(visibility == View.GONE) {
            setTranslucentStatus(context,false);
        } else {
            // getAppSkinColor returns a hex string, so this call resolves to the String overload
            // of changeTintColor, not the resource-id overload.
            changeTintColor(context, GlobalFunction.getAppSkinColor());
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window; below KitKat nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (activity == null){
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            // The changed flags only take effect once the layout params are written back to the
            // window.
            win.setAttributes(winParams);
        }
    }


    /**
     * colorId is a colour resource id, not a colour value. The colour is resolved, sent through
     * HSV and back to RGB, and sent to Eyes.setStatusBarColor with alpha forced to 255.
     */
    public static void changeTintColor(Activity activity, int colorId){
        if (activity == null){
            return;
        }
        int color = activity.getResources().getColor(colorId);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        // The HSV round trip keeps only the RGB channels that are used below; the alpha channel is
        // rebuilt separately.
        final int rgb = Color.HSVToColor(colorHSV);
        Eyes.setStatusBarColor(activity, Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));

    }

    /**
     * Same as the resource overload, but the caller's alpha (0–255) replaces full opacity.
     */
    public static void changeTintColor(Activity activity, int colorId, int alpha) {
        if (activity == null){
            return;
        }
        int color = activity.getResources().getColor(colorId);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        final int rgb = Color.HSVToColor(colorHSV);
        Eyes.setStatusBarColor(activity, Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
    }

    public static void changeTintColor(Activity activity, String colorLiteral){
        if (activity == null){
            return;
        }
        // Color.parseColor throws IllegalArgumentException when the string is not in a form it
        // recognises, such as "#RRGGBB".
        int color = Color.parseColor(colorLiteral);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        final int rgb = Color.HSVToColor(colorHSV);
        Eyes.setStatusBarColor(activity, Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));

    }

    /**
     * String colour with a caller-supplied alpha; it combines the two previous overloads.
     */
    public static void changeTintColor(Activity activity, String colorLiteral, int alpha) {
        if (activity == null){
            return;
        }
        int color = Color.parseColor(colorLiteral);
        float[] colorHSV = new float[3];
        Color.colorToHSV(color, colorHSV);
        final int rgb = Color.HSVToColor(colorHSV);
        Eyes.setStatusBarColor(activity, Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
    }

    /**
     * Walks the child tree depth first and recolours views whose text or background still uses
     * either skin colour. The root view's own background is never checked, only its descendants.
     */
    public static void setAllChildViewsTheme(View view) {
        if (view == null){
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int index = 0; index < parent.getChildCount(); index++) {
                View child = parent.getChildAt(index);
                // A ViewGroup with children is recursed into first and then has its own background
                // checked. An empty ViewGroup falls through to the final branch and only has its
                // background checked.
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                    setAllChildViewsTheme(child);
                    changeViewBackgroundColor(child);
                } else if (child instanceof TextView) {
                    final TextView mChild = (TextView)child;
                    // Integer.toHexString of an opaque colour gives eight lowercase digits, so
                    // only fully opaque text in either skin colour matches. Because both colours
                    // are matched, the swap works in either direction when the skin changes.
                    String hexStr = Integer.toHexString(mChild.getTextColors().getDefaultColor());
                    if (hexStr.equals("ff00c2c0") || hexStr.equals("ff9b4eff")){
                        mChild.setTextColor(getAppSkinColorInt());
                        mChild.setHintTextColor(getAppSkinColorInt());
                    }

                    changeViewBackgroundColor(child);
                } else {
                    changeViewBackgroundColor(child);
                }
            }

        }

    }

    /**
     * Only plain ColorDrawable backgrounds in an exact opaque skin colour are replaced; images,
     * gradients and other colours are left untouched.
     */
    public static void changeViewBackgroundColor(View inView){
        if (inView == null){
            return;
        }
        Drawable drawable = inView.getBackground();
        if (drawable != null && drawable instanceof ColorDrawable){
            String hexStr = Integer.toHexString(((ColorDrawable) drawable).getColor());
            if (hexStr.equals("ff00c2c0") || hexStr.equals("ff9b4eff")){
                inView.setBackgroundColor(GlobalFunction.getAppSkinColorInt());
            }
        }
    }

    /**
     * Ids must be 10000 or above; for example 9999 is rejected and 10000 is accepted.
     */
    public static boolean isUserIdValid(int userId) {
        return userId >= 10000;
    }

}
