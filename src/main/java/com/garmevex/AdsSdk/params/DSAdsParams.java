/*
 * Holds the SDK's process-wide settings as static fields with getters and setters, and reads
 * per-channel ad configuration from the JSON text in DSADS_AllParams. That JSON is keyed by
 * channel number. Each channel object carries adsAppId, adsKey and a param object keyed by ad
 * type, and each type holds an adsId array plus optional adsWidth and adsHeight. getAdsParamByKey
 * parses the whole string again on every call, so setDSADS_AllParams must run before any ad lookup
 * returns data. getCountChannelDeviceId joins the stored analytics device IDs into one string.
 */
package com.garmevex.AdsSdk.params;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSAdsParams {
    public static String TAG = "DSAdsParams";

    public static String DSMainChannel = "";
    /**
     * Raw JSON text for all channels; while it is null or empty, getAdsParamByKey returns null for
     * every key.
     */
    public static String DSADS_AllParams = "";
    public static String DSADSLocalAdsParams = "";
    public static String DSADSVersion = "";
    public static String DSIsShowSplash = "";
    public static String DSIsShowInsteritialAD = "";
    public static String DSAppId = "";
    public static String DSAppKey = "";
    public static String DSGameName = "";
    public static String DSADSURL = "";
    public static String DSADS_ChangeTypeParams = "";
    /**
     * 1-based index of the ad slot in use, rewritten by the three-argument getCurrSlotNum.
     */
    public static int currSlotNum = 1;

    public static boolean DSADSChangeChannel = false;
    /**
     * Channel number used as the top-level key when slot arrays are looked up.
     */
    public static int DSADSCurrentAdsChannel = 1;

    public static String TDAppId = "";
    public static String TDChannel = "";
    public static String UMAppId = "";
    public static String UMChannel = "";

    public static String RYAppId = "";
    public static String RYChannel = "";

    public static String JLYQAppId = "";
    public static String JLYQAppName = "";
    public static String JLYQChannel = "";

    public static String BuglyAppId = "";

    /**
     * Device IDs from each analytics library; empty ones are left out by getCountChannelDeviceId.
     */
    public static String TDDeviceID = "";
    public static String UMDeviceID = "";
    public static String JLYQDeviceID = "";
    public static String RYDeviceID = "";
    public static String BuglyDeviceId = "";

    public static String getDSADSVersion() {
        return DSADSVersion;
    }

    public static void setDSADSVersion(String version) {
        DSADSVersion = version;
    }

    /**
     * Appends each non-empty ID as PREFIX-id in the fixed order TD, UM, JL, RY, BUGLY, with a |
     * after every part except Bugly's. The final check removes the trailing | that remains when
     * the Bugly ID is empty. For example, TD "a" and RY "b" give "TD-a|RY-b", and all-empty IDs
     * give "".
     */
    public static String getCountChannelDeviceId(){
        String resutlStr = "";
        if (!TextUtils.isEmpty(TDDeviceID)) {
            resutlStr += ("TD-"+TDDeviceID+"|");
        }

        if (!TextUtils.isEmpty(UMDeviceID)) {
            resutlStr += ("UM-"+UMDeviceID+"|");
        }

        if (!TextUtils.isEmpty(JLYQDeviceID)) {
            resutlStr += ("JL-"+JLYQDeviceID+"|");
        }

        if (!TextUtils.isEmpty(RYDeviceID)) {
            resutlStr +=("RY-"+RYDeviceID+"|");
        }

        if (!TextUtils.isEmpty(BuglyDeviceId)) {
            resutlStr += ("BUGLY-"+BuglyDeviceId);
        }

        if (resutlStr.length() > 0) {
            String str = resutlStr.substring(resutlStr.length()-1);
            if ((str == "|") || (str.equals("|"))) {
                resutlStr = resutlStr.substring(0,resutlStr.length()-1);
            }
        }

        Log.e(TAG,"===========22222 resutlStr "+ resutlStr);
        return resutlStr;
    }

    public static String getDSMainChannel() {
        return DSMainChannel;
    }

    public static void setDSMainChannel(String DSMainChannel) {
        DSAdsParams.DSMainChannel = DSMainChannel;
    }

    public static String getDSADS_AllParams() {
        return DSADS_AllParams;
    }

    public static void setDSADS_AllParams(String DSADS_AllParams) {
        DSAdsParams.DSADS_AllParams = DSADS_AllParams;
    }

    public static int getCurrSlotNum() {
        return currSlotNum;
    }

    public static void setCurrSlotNum(int currSlotNum) {
        DSAdsParams.currSlotNum = currSlotNum;
    }

    /**
     * Advances to the next slot using the slot array of DSADSCurrentAdsChannel. A null or empty
     * result returns 0 and leaves currSlotNum unchanged. Otherwise originSlotNum + 1 is chosen
     * while originSlotNum <= the array length, and 1 is chosen otherwise or on a JSON parse
     * failure. With three ids, 2 gives 3 and 4 gives 1, while 3 gives 4, which the adsId lookup
     * then maps back to the first id.
     */
    public static int getCurrSlotNum(int currChannel,int adsType,int originSlotNum){
        int destSlotNum = 1;
        Log.e(TAG,"========originNum : "+originSlotNum);
        String slotNumArray = getAdsParamByKey(DSADSCurrentAdsChannel,"adsSlotArray",adsType,originSlotNum);
        if ((slotNumArray!=null) && (slotNumArray!="")) {
            try {
                JSONArray slotArray = new JSONArray(slotNumArray);
                if (originSlotNum <= slotArray.length()) {
                    destSlotNum = originSlotNum + 1;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return 0;
        }
        Log.e(TAG,"========destNum : "+destSlotNum);
        // Stored so the no-argument getCurrSlotNum returns the last chosen slot.
        currSlotNum = destSlotNum;
        return destSlotNum;
    }

    /**
     * The ad type is fixed at 3, and slotNum is the 1-based slot.
     */
    public static String getAdsInsteritialSlot(int currChannel, int slotNum) {

        return getAdsParamByKey(currChannel,"adsId",3,slotNum);
    }

    /**
     * Same lookup as getAdsInsteritialSlot, with the ad type fixed at 13.
     */
    public static String getAdsNativeInsteritialExpressSlot(int currChannel, int slotNum) {

        return getAdsParamByKey(currChannel,"adsId",13,slotNum);
    }

    /**
     * Parses DSADS_AllParams and takes the channel object under String.valueOf(currChannel).
     * adsAppId and adsKey are read from the channel object itself; the other keys read
     * param[adsType]. adsId returns entry slot-1 of that type's adsId array. adsSlotArray returns
     * the whole array as JSON text, or "" if the type is absent. adsWidth and adsHeight return
     * that type's field. Null or empty params give null. A missing key throws JSONException, which
     * is caught and, like an unmatched keyString or an absent adsId type, ends as "".
     */
    public static String getAdsParamByKey(int currChannel,String keyString,int adsType, int slot) {
        if ((DSADS_AllParams == null) || (DSADS_AllParams == "")) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(DSADS_AllParams);
                String channelInfoStr =  jsonObject.getString(String.valueOf(currChannel));
                JSONObject channelJSONObject = new JSONObject(channelInfoStr);
                if (keyString == "adsAppId") {
                    return channelJSONObject.getString("adsAppId");
                } else if (keyString == "adsKey") {
                    return channelJSONObject.getString("adsKey");
                } else if (keyString == "adsId") {
                    JSONObject paramJSONObject = new JSONObject(channelJSONObject.getString("param"));
                    if (paramJSONObject.has(String.valueOf(adsType))) {
                        JSONObject adsTypeJSONObject = new JSONObject(paramJSONObject.getString(String.valueOf(adsType)));
                        JSONArray adsIDArr = adsTypeJSONObject.getJSONArray("adsId");
                        Log.e(TAG, "======slotNum " + slot);
                        Log.e(TAG, "======adsIDArr.length() " + adsIDArr.length());
                        // A slot past the end falls back to the first id, so slot 5 with three ids
                        // gives entry 0. Slot 0 or below asks for index -1, which throws and ends
                        // as "".
                        if ((slot - 1) >= adsIDArr.length()) {
                            return adsIDArr.getString(0);
                        } else {
                            return adsIDArr.getString(slot-1);
                        }
                    }
                } else if (keyString == "adsSlotArray") {
                    JSONObject paramJSONObject = new JSONObject(channelJSONObject.getString("param"));
                    if (paramJSONObject.has(String.valueOf(adsType))) {
                        JSONObject adsTypeJSONObject = new JSONObject(paramJSONObject.getString(String.valueOf(adsType)));
                        JSONArray adsIDArr = adsTypeJSONObject.getJSONArray("adsId");
                        return adsIDArr.toString();
                    } else
                        return "";
                } else if (keyString == "adsWidth") {

                    // Unlike the adsId branch, an absent ad type throws here and the caller gets
                    // "".
                    JSONObject adsTypeJSONObject = new JSONObject(new JSONObject(channelJSONObject.getString("param")).getString(String.valueOf(adsType)));
                    return adsTypeJSONObject.getString("adsWidth");
                } else if (keyString == "adsHeight") {
                    JSONObject adsTypeJSONObject = new JSONObject(new JSONObject(channelJSONObject.getString("param")).getString(String.valueOf(adsType)));
                    return adsTypeJSONObject.getString("adsHeight");
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Stored and returned unchanged; nothing in this class parses it.
     */
    public static String getDSADS_ChangeTypeParams() {
        return DSADS_ChangeTypeParams;
    }

    public static void setDSADS_ChangeTypeParams(String DSADS_ChangeTypeParams) {
        DSAdsParams.DSADS_ChangeTypeParams = DSADS_ChangeTypeParams;
    }

    public static String getDSAppId() {
        return DSAppId;
    }

    public static void setDSAppId(String DSAppId) {
        DSAdsParams.DSAppId = DSAppId;
    }

    public static String getDSAppKey() {
        return DSAppKey;
    }

    public static void setDSAppKey(String DSAppKey) {
        DSAdsParams.DSAppKey = DSAppKey;
    }

    public static String getDSGameName() {
        return DSGameName;
    }

    public static void setDSGameName(String DSGameName) {
        DSAdsParams.DSGameName = DSGameName;
    }

    public static String getDSADSURL() {
        return DSADSURL;
    }

    public static void setDSADSURL(String DSADSURL) {
        DSAdsParams.DSADSURL = DSADSURL;
    }

    public static boolean isDSADSChangeChannel() {
        return DSADSChangeChannel;
    }

    public static int getDSADSCurrentAdsChannel() {
        return DSADSCurrentAdsChannel;
    }

    /**
     * Changing this points later slot-array lookups in getCurrSlotNum at another channel's entry
     * in DSADS_AllParams.
     */
    public static void setDSADSCurrentAdsChannel(int DSADSCurrentAdsChannel) {
        DSAdsParams.DSADSCurrentAdsChannel = DSADSCurrentAdsChannel;
    }

    public static void setDSADSChangeChannel(boolean DSADSChangeChannel) {
        DSAdsParams.DSADSChangeChannel = DSADSChangeChannel;
    }

    public static String getTDAppId() {
        return TDAppId;
    }

    public static void setTDAppId(String TDAppId) {
        DSAdsParams.TDAppId = TDAppId;
    }

    public static String getTDChannel() {
        return TDChannel;
    }

    public static void setTDChannel(String TDChannel) {
        DSAdsParams.TDChannel = TDChannel;
    }

    public static String getUMAppId() {
        return UMAppId;
    }

    public static void setUMAppId(String UMAppId) {
        DSAdsParams.UMAppId = UMAppId;
    }

    public static String getUMChannel() {
        return UMChannel;
    }

    public static void setUMChannel(String UMChannel) {
        DSAdsParams.UMChannel = UMChannel;
    }

    public static String getJLYQAppId() {
        return JLYQAppId;
    }

    public static void setJLYQAppId(String JLYQAppId) {
        DSAdsParams.JLYQAppId = JLYQAppId;
    }

    public static String getJLYQAppName() {
        return JLYQAppName;
    }

    public static void setJLYQAppName(String JLYQAppName) {
        DSAdsParams.JLYQAppName = JLYQAppName;
    }

    public static String getJLYQChannel() {
        return JLYQChannel;
    }

    public static void setJLYQChannel(String JLYQChannel) {
        DSAdsParams.JLYQChannel = JLYQChannel;
    }

    public static String getBuglyAppId() {
        return BuglyAppId;
    }

    /**
     * Sets the same static field that the getter reads; the parameter name only differs in case.
     */
    public static void setBuglyAppId(String buglyAppId) {
        BuglyAppId = buglyAppId;
    }

    public static String getTDDeviceID() {
        return TDDeviceID;
    }

    public static void setTDDeviceID(String TDDeviceID) {
        DSAdsParams.TDDeviceID = TDDeviceID;
    }

    public static String getUMDeviceID() {
        return UMDeviceID;
    }

    public static void setUMDeviceID(String UMDeviceID) {
        DSAdsParams.UMDeviceID = UMDeviceID;
    }

    public static String getJLYQDeviceID() {
        return JLYQDeviceID;
    }

    public static void setJLYQDeviceID(String JLYQDeviceID) {
        DSAdsParams.JLYQDeviceID = JLYQDeviceID;
    }

    public static String getRYDeviceID() {
        return RYDeviceID;
    }

    public static void setRYDeviceID(String RYDeviceID) {
        DSAdsParams.RYDeviceID = RYDeviceID;
    }

    public static String getBuglyDeviceId() {
        return BuglyDeviceId;
    }

    public static void setBuglyDeviceId(String buglyDeviceId) {
        BuglyDeviceId = buglyDeviceId;
    }


    public static String getRYAppId() {
        return RYAppId;
    }

    public static void setRYAppId(String RYAppId) {
        DSAdsParams.RYAppId = RYAppId;
    }

    public static String getRYChannel() {
        return RYChannel;
    }

    public static void setRYChannel(String RYChannel) {
        DSAdsParams.RYChannel = RYChannel;
    }

    /**
     * The splash and interstitial switches are kept as raw strings; this class never interprets
     * them.
     */
    public static String getDSIsShowSplash() {
        return DSIsShowSplash;
    }

    public static void setDSIsShowSplash(String DSIsShowSplash) {
        DSAdsParams.DSIsShowSplash = DSIsShowSplash;
    }

    public static String getDSIsShowInsteritialAD() {
        return DSIsShowInsteritialAD;
    }

    public static void setDSIsShowInsteritialAD(String DSIsShowInsteritialAD) {
        DSAdsParams.DSIsShowInsteritialAD = DSIsShowInsteritialAD;
    }
}
