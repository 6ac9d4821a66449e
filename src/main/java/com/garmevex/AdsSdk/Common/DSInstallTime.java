/*
 * Reports a fixed schedule of elapsed-time milestones after the first recorded launch, each one
 * once, to the ads backend and several analytics libraries. StartInstallEvent fills installArray
 * with milestone seconds and loads or creates installTime.txt, which maps each milestone to "true"
 * until it has been sent. It then starts a 20-second repeating timer, but only while the first
 * launch fell on today's date and fewer than 7260 seconds have passed. Each tick maps the elapsed
 * seconds to the milestone just below them, reports it if its flag is still "true", then flips the
 * flag to "false" and rewrites the file. mActivity must be set before any file helper runs, which
 * StartInstallEvent does first.
 */
package com.garmevex.AdsSdk.Common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garmevex.AdsSdk.DSAdsSDKLogic;
import com.getui.gs.sdk.GsManager;
import com.ss.android.common.lib.AppLogNewUtils;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DSInstallTime {
    /**
     * Keeps one date-only formatter per thread, because SimpleDateFormat is not thread-safe and
     * IsToday also runs on the Timer thread.
     */
    private ThreadLocal<SimpleDateFormat> dateLocal = new ThreadLocal<SimpleDateFormat>();
    /**
     * Milestone thresholds in seconds, strictly ascending once setInstallArrayNum has run; their
     * string forms are the keys of installJsonObject.
     */
    public int []installArray = new int[37];
    /**
     * Maps each milestone key to "true" until it is reported and to "false" afterwards;
     * installJsonStr holds the same map as text for installTime.txt.
     */
    public JSONObject installJsonObject;
    public String installJsonStr;
    public Activity mActivity;
    public Timer installTimer;

    /**
     * Fills the thresholds 1 and 30, then every minute from 60 to 1800 ((j-1)*60 for j = 2..31),
     * then 2400, 3000, 3600, 7200 and 7260; getEventTime's interval search needs them to stay
     * ascending.
     */
    public int[] setInstallArrayNum(){

        installArray[0] = 1;
        installArray[1] = 30;
        for(int j = 2; j<=31;j++) {
            installArray[j] = (j-1)*60;
        }
        installArray[32] = 2400;
        installArray[33] = 3000;
        installArray[34] = 3600;
        installArray[35] = 7200;
        installArray[36] = 7200+60;

        return installArray;
    }

    /**
     * Restores the sent flags from installTime.txt, or on first run builds them with every
     * milestone "true" and saves them. It must follow setInstallArrayNum, or every key would be
     * "0". A failure is only printed and can leave installJsonObject null, after which nothing is
     * reported.
     */
    public void setInstallTimerJson() {
        try {
            installJsonStr = DSConfigPlugin.getInstance().getSDCardFileContent(mActivity,"installTime.txt");
            if (!TextUtils.isEmpty(installJsonStr)){
                installJsonObject = new JSONObject(installJsonStr);
            } else {
                installJsonObject = new JSONObject();
                for(int i = 0;i<installArray.length;i++) {
                    installJsonObject.put(String.valueOf(installArray[i]),"true");
                }
                installJsonStr = installJsonObject.toString();
                DSConfigPlugin.getInstance().setSDCardFileContent(mActivity,"installTime.txt",installJsonStr);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the milestone's value is the string "true"; a null map, a missing key
     * (getString throws) or any other value gives false.
     */
    public boolean isUpLoadInstallJsonObject(int time) {
        try {
            if (installJsonObject != null) {
                String isUpload = installJsonObject.getString(String.valueOf(time));
                if((isUpload=="true")||(isUpload.equals("true"))) {
                    return true;
                }else {
                    return false;
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks a milestone as sent and saves the whole map at once, so a restart does not report it
     * again.
     */
    public void setInstallJsonObject(int time) {
        try {
            if (installJsonObject != null){
                installJsonObject.put(String.valueOf(time),"false");
                installJsonStr = installJsonObject.toString();
                DSConfigPlugin.getInstance().setSDCardFileContent(mActivity,"installTime.txt",installJsonStr);

            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the flags are keyed by the thresholds, and the timer reads both.
     */
    public void StartInstallEvent(Activity activity) {
        mActivity = activity;
        setInstallArrayNum();
        setInstallTimerJson();
        if (isUpLoadTask()){
            createTimer();
        }
    }

    /**
     * Decides whether reporting continues. The first call finds no firstInstall.txt, stores the
     * current time and keeps diffTime at 1; later calls measure seconds since that stored time.
     * The result is true only when the stored time is today and diffTime < 7260. For example, 7000
     * s after a same-day first launch gives true, while 7300 s, or a first launch yesterday, gives
     * false. Any exception, such as an unparsable stored value, returns true.
     */
    public boolean isUpLoadTask() {
        boolean isToday = false;
        long diffTime = 1;

        try {
            String firstInstallDate = DSConfigPlugin.getInstance().getSDCardFileContent(mActivity,"firstInstall.txt");
            Log.e("DSADS","=========firstInstallDate"+firstInstallDate);
            long installTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(firstInstallDate)) {
                firstInstallDate = String.valueOf(installTime);
                DSConfigPlugin.getInstance().setSDCardFileContent(mActivity,"firstInstall.txt",firstInstallDate);

                installTime = System.currentTimeMillis();
            } else {
                installTime = Long.parseLong(firstInstallDate);
                diffTime = (System.currentTimeMillis() - installTime)/1000;
            }
            Log.e("DSADS","======diffTime : " + diffTime);
            // The text includes the time of day, but the date-only parser in IsToday reads just
            // its leading yyyy-MM-dd.
            isToday = IsToday(getTime(installTime));
            Log.e("DSADS","======isToday : " + isToday);
        }catch(Exception e) {
            e.printStackTrace();
            return true;
        }

        if (isToday){
            if (diffTime < 7260) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Seconds since the first launch go through getEventTime. For example, 95 s falls in (60, 120]
     * and gives milestone 60, event name intsalltask_60 and eid 900060. If that milestone is
     * unsent, it goes to sendAdsStatus and to each imported analytics library, and then
     * setInstallJsonObject marks it sent. An exception from an earlier call skips the marking, so
     * the milestone is tried again on the next tick.
     */
    public void upLoadTask() {
        try {
            String firstInstallDate = DSConfigPlugin.getInstance().getSDCardFileContent(mActivity,"firstInstall.txt");
            long diffTime = 1;
            long installTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(firstInstallDate)) {
                firstInstallDate = String.valueOf(installTime);
                DSConfigPlugin.getInstance().setSDCardFileContent(mActivity,"firstInstall.txt",firstInstallDate);

            } else {
                installTime = Long.parseLong(firstInstallDate);
                diffTime = (System.currentTimeMillis() - installTime)/1000;
            }
            Log.e("DSADS","====upLoadTask=====diffTime : " + diffTime);
            int currEventTime = getEventTime((int)diffTime);
            boolean isUpLoadCurrTime = isUpLoadInstallJsonObject(currEventTime);
            Log.e("DSADS","============isUpLoadCurrTime "+isUpLoadCurrTime);
            if (isUpLoadCurrTime) {
                // TalkingData
                String eventName = "intsalltask_"+currEventTime;
                Log.e("DSADS","====上报=====eventId : "+ eventName);
                //TD、UM
                int eid = currEventTime + 900000;
                Log.e("DSADS","=====上报 === eid:" + eid);
                DSAdsSDKLogic.getInstance().sendAdsStatus(0, "-1", 0, "-1", eid, "-1");
                TalkingDataGA.onEvent(eventName);
                MobclickAgent.onEvent(mActivity, eventName);
                //jieliyouqi
                try {
                    // A failure here is caught locally, so the remaining reports and the marking
                    // still run.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(eventName, eventName);
                    AppLogNewUtils.onEventV3("InstallTask", jsonObject);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //GuiTui
                GsManager.getInstance().onEvent(eventName);
                //更新Json
                setInstallJsonObject(currEventTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a tick at once and then every 20 seconds on the Timer's own thread; a tick cancels the
     * timer once isUpLoadTask returns false, for example after 7260 s or past midnight.
     */
    public void createTimer() {
        installTimer = new Timer();

        // 创建一个 TimerTask 类
        final TimerTask task = new TimerTask() {
            public void run() {
                try {
                    // 要执行代码
                    Log.e("DSADS","=======timer task");
                    if (isUpLoadTask()){
                        upLoadTask();
                    } else {
                        installTimer.cancel();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        int delay = 0;
        int period = 20*1000; // 20秒

        installTimer.schedule(task, delay, period);
    }

    /**
     * Finds the i with installArray[i-1] < diffTime <= installArray[i] and returns the lower
     * bound. For example, 30 lies in (1, 30] and gives 1, and 31 gives 30. Values of 1 or less, or
     * above 7260, match no interval and fall back to 1.
     */
    public int getEventTime(int diffTime) {

        Log.e("DSADS ","======diffTime "+diffTime);
        int result_time = 1;

        for (int i = 1;i < installArray.length;i++) {

            if ((diffTime <= installArray[i]) && (diffTime >installArray[i-1])) {
                result_time = installArray[i-1];
                break;
            }
        }

        return result_time;
    }

    private String getTime(long milSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(milSecond);
        return format.format(date);
    }

    /**
     * True when the parsed date and now share the year and the day of year in the default time
     * zone; throws ParseException if day does not start with a yyyy-MM-dd date.
     */
    public boolean IsToday(String day) throws ParseException {

        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = getDateFormat().parse(day);
        cal.setTime(date);

        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    public SimpleDateFormat getDateFormat() {
        // Created lazily, once per thread, on first use.
        if (null == dateLocal.get()) {
            dateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateLocal.get();
    }
}
