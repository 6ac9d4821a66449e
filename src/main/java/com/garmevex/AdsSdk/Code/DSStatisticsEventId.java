package com.garmevex.AdsSdk.Code;

/**
 * 统计事件名: one name per channel, ad type and event, and one per event kind.
 */
public class DSStatisticsEventId {

    public static String getStatisticsEventId(int channel, int adsType, int eventId) {
        return "ads_" + channel + "_" + adsType + "_" + eventId;
    }

    public static String getStatisticsEventTypeId(int channel, int adsType, int eventId) {
        return "ads_event_" + eventId;
    }
}
