/*
 * Holds one shared app-wide state object for a tour guide: cached settings, scene identity read
 * from bundled assets, a recent-play list, last known location, and location-filter tuning.
 * Settings live in the "ifremind" and "cheselected" SharedPreferences files, and getters reread
 * them while isSetAutoPlay is negative. Scene type, id, version and file number come from main.xml
 * on first request; map centre, zoom and recommendation texts come from cfg.xml and recommend.xml.
 * Instance fields are written to disk by SaveObjectData and restored by getInstance, while static
 * fields start fresh in each process. Incoming coordinates go to addLastCoord, which periodically
 * retunes TracePointFilter from their accuracies.
 */
package com.alnora.bdttx.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.alnora.bdttx.ApkXFInstaller;
import com.alnora.bdttx.ForJson.SpotIndexForTypeSeriable;
import com.alnora.bdttx.ForJson.Spotindex;
import com.alnora.bdttx.MyApp;
import com.alnora.bdttx.PreferencesUtils;
import com.alnora.bdttx.R;
import com.alnora.bdttx.data.ITourData;
import com.alnora.bdttx.data.SceneObject;
import com.alnora.bdttx.data.SceneTipObject;
import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.data.SpotTypeClass;
import com.alnora.bdttx.forshare.ShareClient;
import com.alnora.bdttx.happytour.download.FileUtil;
import com.alnora.bdttx.happytour.map.utils.GeoUtils;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.happytour.utils.FileHandler;
import com.alnora.bdttx.happytour.utils.GenUtil;
import com.alnora.bdttx.happytour.utils.MD5Util;
import com.alnora.bdttx.rangeaudio.PointTag;
import com.alnora.bdttx.runnable.LocationCompRunnable;
import com.alnora.bdttx.trace.DateUtil;
import com.alnora.bdttx.trace.SerializabelUtil;
import com.alnora.bdttx.trace.TracePointFilter;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Only instance fields travel through Java serialization, so pointTagList, the last-location
 * fields, isChina and isScenicAreaRecordFoots survive restarts, while every static field is
 * rebuilt from its initialiser or from preferences.
 */
public class GlobalParam implements Serializable {
    /**
     * Keys in the "ifremind" preferences file for the drive-mode play radius and the auto-play
     * type flag.
     */
    public final static String AUTO_PLAY_DIST_TAG = "AUTO_PLAY_DIST_TAG";
    public final static String AUTO_PLAY_TYPE_STATUS_TAG = "AUTO_PLAY_TYPE_STATUS_TAG";

    /**
     * Keys in the "ifremind" preferences file for the two map-marker visibility switches.
     */
    public final static String SHOW_COMMOD_STATUS_TAG = "SHOW_COMMOD_STATUS_TAG";
    public final static String SHOW_PERIPHERY_STATUS_TAG = "SHOW_PERIPHERY_STATUS_TAG";

    /**
     * The saved object file is read back with this class, so a different value makes
     * deserialization fail, and getInstance then falls back to a fresh instance with an empty play
     * list.
     */
    private static final long serialVersionUID = 2147454421066179107L;
    private static GlobalParam instance;

    /**
     * Event codes; tourDataUpdate sends its int argument unchanged as the "type" query value.
     */
    public static final int Upload_Enter_Soft = 0;
    public static final int Upload_Enter_Guide = 1;
    public static final int Upload_Exit_Soft = 2;
    public static final int Upload_Open_Gps = 3;
    public static final int Upload_Analog_Guide = 4;
    public static final int Upload_Start_Analog_Guide = 5;
    public static final int Upload_Foot_List = 6;
    public static final int Upload_Foot_Info = 7;
    public static final int Upload_Foot_Share = 8;
    public static final int Upload_Enter_Correction = 9;
    public static final int Upload_Correction_Ok = 10;
    public static final int Upload_Enter_Spot_List = 11;
    public static final int Upload_Enter_Spot_Details = 12;
    public static final int Upload_Set_GPS_RETURN = 13;

    /**
     * Single shared lock object reachable from anywhere through the class.
     */
    public static AutoPlayLock playLock = new AutoPlayLock();
    /**
     * Recent coordinates, newest at index 0; addLastCoord keeps the size at most
     * TracePointFilter.iMaxBuffer + 1.
     */
    private static ArrayList<GeoCoordinate> coordList = new ArrayList<GeoCoordinate>();

    public static boolean isCallPhoneStatus = false;
    public static boolean isTourLinePlayStatus = false;
    public static boolean isFirstPlayInfo = true;

    private static String TAG = "GlobalParam";
    /**
     * MD5 keys of generated spots; a key's position plus 2000 is the id handed out by
     * getNewSpotId, so ids depend on the order of first requests in this process.
     */
    private static List<String> newSpotList = new ArrayList<String>();
    /**
     * Minimum bitmap width and the text baseline height, in pixels, used by createTextImage.
     */
    static final int mapIconWidth = 54;
    static final int mapIconHeight = 30;
    /**
     * Both values are milliseconds: 30 seconds and 300 seconds.
     */
    public static final int MaxGPSTimeOut = 1000 * 30;
    public static final int MaxFilterTimer = 1000 * 300;
    /**
     * AppSceneDensityIsOk requires a density strictly above this value.
     */
    public static final int MinAppSceneDensity = 80;
    public static final int CITY = 0;
    public static final int SCENE = 1;
    /**
     * Scene passed to the previous setAppAutoModePlayStatus call, and how many calls have updated
     * the state; together they decide which tip is spoken.
     */
    private static SceneObject soLast = null;
    private static int iCallCounter = 0;
    /**
     * 用于各种设置监听变化时所用
     */
    public static int isSetAutoPlay = -1;

    private static boolean isAutoPlay = false;
    /**
     * 设置自动播报的距离
     */
    private static int appDriveAutoPlayDist = -1;
    /**
     * 设置自动播放类型
     */
    private static boolean appAutoPlayType = true;
    private static boolean isShowCommodSpot = true;
    private static boolean isShowPeripherySpot = true;
    private static boolean appAutoModePlayStatus = true;
    private static int appAutoModePlayDist = -1;
    private static int AppMainFileNumCode = -1;
    private static int AppMainVersionCode = -1;
    private static int AppMainSceneType = -1;
    private static int AppMainSceneId = -1;
    /**
     * 999 lies outside any valid latitude or longitude and marks the centre as not yet read; a
     * negative zoom makes getAppMainSceneType read the config files again.
     */
    public static double AppMainCenterLat = 999;
    public static double AppMainCenterLng = 999;
    public static float AppMainMapZoom = -1;
    public static String recommendAppPackageName = "";
    public static String recommendAppName = "";
    public static String recommendAppDescription = "";
    /**
     * -1 and null mean not loaded yet; getAppVersionCode and getAppSearchKey fill them on first
     * use.
     */
    private static int AppVersionCode = -1;
    private static String AppSearchKey = null;
    public static boolean webviewLoadFinish = false;

    private static boolean bIsLiveVoice = false;
    /**
     * Tuning for setFilterParas: it runs on every twelfth coordinate and cuts the sorted accuracy
     * list at its midpoint (0.5).
     */
    private static int iSetStep = 10;
    private static int iCounter = 0;
    private static double dCutPct = 0.5;
    private static GeoCoordinate sceneSouthWestCoord = null;
    private static GeoCoordinate sceneCenterCoord = null;


    /**
     * Turns a name pair into a stable small id: the MD5 of the joined strings is looked up in
     * newSpotList and appended if absent. For example, the first new pair gets 2000, a second
     * distinct pair 2001, and repeating the first pair returns 2000 again.
     */
    public static int getNewSpotId(String spotName, String markerName) {
        Log.e("test", "getNewSpotIdID：" + markerName + " spotName: " + spotName);
        String md5 = MD5Util.getStringMd5(spotName + markerName);

        int index = newSpotList.indexOf(md5);
        if (index == -1) {
            newSpotList.add(md5);
            index = newSpotList.size() - 1;
            Log.e("test", "生成标注分组ID：" + (index + 2000) + " md5: " + md5);
        }
        return index + 2000;
    }

    /**
     * Sends a usage report only when the network check returns non-zero; the URL is built and sent
     * on a new thread so the caller never blocks. The query carries the device id, package,
     * version name (left out if lookup throws), time, scene-area flag (1 inside, 0 outside), the
     * type argument, GPS state, model without spaces, analytics id and the stored play mode; the
     * response is ignored.
     */
    public static void tourDataUpdate(final int type) {
        if (MyApp.checkNetworkStatus() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://www.tour-update.example/digest/TourUpdate?";
                    url += "id=" + MyApp.getInstance().getDeviceId_2();
                    url += "&p=" + MyApp.getInstance().getPackageName();
                    try {
                        url += "&v=" + MyApp.getInstance().getPackageManager()
                                .getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    url += "&time=" + System.currentTimeMillis();
                    int status = LocalLocationService.getSceneArea() ? 1 : 0;
                    url += "&status=" + status;
                    url += "&type=" + type;
                    if (GeoUtils.gpsIsOpen()) {
                        url += "&gps=1";
                    } else {
                        url += "&gps=0";
                    }
                    url += "&model=" + Build.MODEL.replace(" ", "");
                    url += "&umeng=" + MyApp.getInstance().getUMengId();
                    int audio = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PlayModeKey);
                    url += "&audio=" + audio;
                    ShareClient.getbackdata(url);
                }
            }).start();
        }
    }

    /**
     * Persists the scene auto-play switch read by getAppAutoPlay; commit writes synchronously, and
     * resetting isSetAutoPlay forces the cached getters to reread.
     */
    public static void setSceneAutoPlay(boolean status) {
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SCENE_AUTO_PLAY_STATUS_TAG", status);
        editor.commit();
        isSetAutoPlay = -1;
    }

    /**
     * Drive mode is allowed only when the current scene's bounding box diagonal, from min corner
     * to max corner, exceeds 5000 in compDist units; with no scene it returns false. For example a
     * diagonal of 12000 gives true.
     */
    public static boolean isAllowDriveMode() {
        boolean flag = false;
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            double dis = LocalLocationService.compDist(so.getMinLat(), so.getMinLng(), so.getMaxLat(), so.getMaxLng());
            flag = dis > 5000;
        }
        return flag;
    }

    /**
     * Derives a drive area from the scene diagonal divided by 4000, truncated: 12000 gives 3, and
     * anything under 4000 gives 0. With no scene loaded the default is 10.
     */
    public static int getMaxDriveArea() {
        int area = 10;
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            double dis = LocalLocationService.compDist(so.getMinLat(), so.getMinLng(), so.getMaxLat(), so.getMaxLng());
            area = (int) (dis / 4000);
        }
        return area;
    }

    /**
     * 获取自动播放状态
     */
    public static boolean getAppAutoModePlayStatus() {
        return appAutoModePlayStatus;
    }

    /**
     * 设置自动播放状态
     *
     * @param status
     */
    public static void setAppAutoModePlayStatus(SceneObject so, boolean status) {
        if (so != null) {
            if (iCallCounter == 0) {
                if (status) {
                    SceneTipSpeak(so, true);
                    addPointTag(so);
                }
            } else {
                if (soLast == null) {
                    return;
                }
                if (status == appAutoModePlayStatus) {
                    if (status) {
                        if (so.getTourName().equals(soLast.getTourName())) {
                            return;
                        } else {
                            SceneTipSpeak(so, true);
                        }
                    }
                } else {
                    if (status) {
                        SceneTipSpeak(so, true);
                    } else {
                        SceneTipSpeak(soLast, false);
                    }
                }
            }
            // Recording the scene, counter and status here is what the next call compares against.
            soLast = so;
            iCallCounter++;
            appAutoModePlayStatus = status;
        }
    }

    /**
     * Same mapping as addSpotPlayItem but marks the entry with playOff set; addPointTag moves it
     * to the front and saves the list.
     */
    private static void addPointTag(SceneObject so) {
        PointTag pt = new PointTag();
        pt.setTagId(so.getTourId());
        pt.setPlayName(so.getTourName());
        pt.setAudioPath(so.getAudioPath());
        pt.setTopshowpicpath(so.getThumbPath());
        pt.setDist(so.getToSelfDistance());
        pt.setPlayOff(true);
        getInstance().addPointTag(pt);
    }

    /**
     * The tip is dropped, not queued, when the TTS service reports state 1. getTipSo never returns
     * null, so the null check always passes.
     */
    private static void SceneTipSpeak(SceneObject so, boolean bEnterScene) {
        SceneTipObject sto = getTipSo(so, bEnterScene);
        if (sto != null) {
            if (MyApp.getInstance().getTtsServcie().getState() != 1) {
                MyApp.getInstance().getTtsServcie().chooseStartPlay(sto, 0, 0);
                MyApp.appendLogContext("播报进入景区提示   " + sto.getId());
            }
        }
    }

    /**
     * playStatus 100 marks the object as a scene tip. The exit text gets the auto-mode radius in
     * thousands: a radius of 3 passes 3000, and the unset -1 passes -1000. A null scene yields an
     * empty tip object.
     */
    private static SceneTipObject getTipSo(SceneObject tmpSo, boolean bEnterScene) {
        SceneTipObject sto = new SceneTipObject();
        if (tmpSo != null) {
            sto.setId(tmpSo.getTourId());
            sto.setName(tmpSo.getScene_name());
            sto.setLatitude(tmpSo.getLatitude());
            sto.setLongitude(tmpSo.getLongitude());
            sto.setPlayStatus(100);

            if (bEnterScene) {
                sto.setTtsBrief(TracePointFilter.getInfoEnterScene(tmpSo));
            } else {
                sto.setTtsBrief(TracePointFilter.getInfoExitScene(tmpSo, appAutoModePlayDist * 1000));
            }
        }
        return sto;
    }

    public static void setAppAutoModePlayDist(int dist) {
        appAutoModePlayDist = dist;
    }

    public static int getAppAutoModePlayDist() {
        return appAutoModePlayDist;
    }

    /**
     * 设置自动播放半径
     *
     * @param dist
     */
    public static void setAppDriveAutoPlayDist(int dist) {
        int val = 0;
        if (dist < 1)
            val = 1;
        else if (dist > 10)
            val = 10;
        else
            val = dist;
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AUTO_PLAY_DIST_TAG, val);
        editor.commit();
        appDriveAutoPlayDist = val;
    }

    /**
     * Returns the active play radius in thousands: with auto-play type off it uses the drive
     * distance (radius 3 gives 3000); with it on, the auto-mode distance applies only while
     * auto-mode play is off, and otherwise the result is 0.
     */
    public static int getAppPlayArea() {
        int step = 0;
        if (!getAppAutoPlayType()) {
            step = getAppDriveAutoPlayDist() * 1000;
        } else {
            if (!getAppAutoModePlayStatus()) {
                step = getAppAutoModePlayDist() * 1000;
            }
        }
        return step;
    }

    /**
     * 获取自动播放半径
     */
    public static int getAppDriveAutoPlayDist() {
        if (appDriveAutoPlayDist < 0) {
            appDriveAutoPlayDist = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                    .getInt(AUTO_PLAY_DIST_TAG, 1);
        }
        return appDriveAutoPlayDist;
    }

    /**
     * 设置自动步骤播放类型
     *
     * @param status
     */
    public static void setAppAutoPlayType(boolean status) {

        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AUTO_PLAY_TYPE_STATUS_TAG, status);
        editor.commit();

        appAutoPlayType = status;
        isSetAutoPlay = -1;
    }

    /**
     * 获取自动步骤播放类型
     */
    public static boolean getAppAutoPlayType() {
        if (isSetAutoPlay < 0) {
            appAutoPlayType = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                    .getBoolean(AUTO_PLAY_TYPE_STATUS_TAG, true);
        }
        return appAutoPlayType;
    }

    /**
     * 设置摆拍点绘制
     *
     * @param status
     */
    public static void setShowCommodSpot(boolean status) {
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_COMMOD_STATUS_TAG, status);
        editor.commit();

        isShowCommodSpot = status;
        isSetAutoPlay = -1;
    }

    /**
     * Rereads while isSetAutoPlay is negative; a missing preference means markers are shown.
     */
    public static boolean getShowCommodSpot() {
        if (isSetAutoPlay < 0) {
            isShowCommodSpot = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                    .getBoolean(SHOW_COMMOD_STATUS_TAG, true);
        }
        return isShowCommodSpot;
    }

    /**
     * 设置周边标记点绘制
     *
     * @param status
     */
    public static void setShowPeripherySpot(boolean status) {
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_PERIPHERY_STATUS_TAG, status);
        editor.commit();

        isShowPeripherySpot = status;
        isSetAutoPlay = -1;
    }

    /**
     * Rereads while isSetAutoPlay is negative; a missing preference means markers are shown.
     */
    public static boolean getShowPeripherySpot() {
        if (isSetAutoPlay < 0) {
            isShowPeripherySpot = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                    .getBoolean(SHOW_PERIPHERY_STATUS_TAG, true);
        }
        return isShowPeripherySpot;
    }

    /**
     * Reads the key written by setSceneAutoPlay; a missing preference means auto-play is on.
     */
    public static boolean getAppAutoPlay() {
        if (isSetAutoPlay < 0) {
            isAutoPlay = MyApp.getInstance().getSharedPreferences("ifremind", Context.MODE_PRIVATE)
                    .getBoolean("SCENE_AUTO_PLAY_STATUS_TAG", true);
        }
        return isAutoPlay;
    }

    /**
     * 判断景区密度是否达到80 ok
     *
     * @return
     */
    public static boolean AppSceneDensityIsOk() {
        return (MyApp.getInstance().getSceneObject().getScene_densitys() > MinAppSceneDensity);
    }

    /**
     * Each of these three getters triggers readSceneMain while its value is still -1, so a
     * main.xml without a valid four-part id is reread on every call.
     */
    public int getAppMainFileNumCode() {
        if (AppMainFileNumCode < 0) {
            readSceneMain();
        }
        return AppMainFileNumCode;
    }

    public int getAppMainVersionCode() {
        if (AppMainVersionCode < 0) {
            readSceneMain();
        }
        return AppMainVersionCode;
    }

    public int getAppMainSceneId() {
        if (AppMainSceneId < 0) {
            readSceneMain();
        }
        return AppMainSceneId;
    }

    /**
     * Only this getter also loads cfg.xml and recommend.xml. Map centre, zoom and recommendation
     * texts are therefore filled when the scene type is first requested, and reread on each call
     * while the zoom stays negative.
     */
    public int getAppMainSceneType() {
        if (AppMainSceneType < 0) {
            readSceneMain();
        }
        if (AppMainMapZoom < 0) {
            readSceneMainConfig();
            readRecommendConfig();
        }
        return AppMainSceneType;
    }

    /**
     * Returns the value of the first child node of the first element with this tag, or "" when the
     * document is null or the tag is absent.
     */
    public static String getXmlTag(Document doc, String tag) {
        String info = "";
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName(tag);
            if (nodeList.getLength() > 0) {
                info = nodeList.item(0).getFirstChild().getNodeValue();
            }
        }
        return info;
    }

    /**
     * 读取推荐应用配置
     */
    private void readRecommendConfig() {
        try (InputStream in = MyApp.getInstance().getAssets().open("recommend.xml")) {
            if (in != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(in);
                recommendAppPackageName = getXmlTag(doc, "pkg_name");
                recommendAppName = getXmlTag(doc, "name");
                recommendAppDescription = getXmlTag(doc, "description").replace("#*#",
                        "\r\n");
                Log.e("test", "readRecommendConfig name " + recommendAppName + " recommendAppPackageName "
                        + recommendAppPackageName + " description " + recommendAppDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 读取地图中心点及缩放比例
     */
    private void readSceneMainConfig() {
        try (InputStream in = MyApp.getInstance().getAssets().open("cfg.xml")) {
            if (in != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(in);
                String lat = getXmlTag(doc, "center_lat");
                String lng = getXmlTag(doc, "center_lng");
                String zoom = getXmlTag(doc, "zoom");
                Log.e("test", "readSceneMainConfig lat " + lat + " lng " + lng + " zoom " + zoom);
                AppMainCenterLat = Double.parseDouble(lat);
                AppMainCenterLng = Double.parseDouble(lng);
                AppMainMapZoom = Float.parseFloat(zoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id tag holds four integers joined by underscores in the order type, scene id, version,
     * file number; for example "1_25_3_7" gives type 1, scene 25, version 3 and file number 7. Any
     * other part count leaves all four at -1.
     */
    private void readSceneMain() {
        try {
            InputStream in = MyApp.getInstance().getAssets().open("main.xml");
            String[] list = FileHandler.parseByTagSingle(in, "id").split("_");
            if (list.length == 4) {
                AppMainSceneType = Integer.parseInt(list[0]);// 景区类型
                AppMainSceneId = Integer.parseInt(list[1]);// 景区ID
                AppMainVersionCode = Integer.parseInt(list[2]);// 版本号
                AppMainFileNumCode = Integer.parseInt(list[3]);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static int getAppVersionCode() {
        if (AppVersionCode < 0) {
            String mainfolder = DefinitionAdv.getScenePath(getInstance().getAppMainSceneId());
            String xmlfile = mainfolder + DefinitionAdv.SUMMERPALACE_BRIEF_IMAGES_FILE;
            String versionCode = FileHandler.parseByTagSingle(xmlfile, "version");
            try {
                AppVersionCode = Integer.parseInt(versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AppVersionCode;
    }

    /**
     * 获取景区搜索关键字 weixinspot
     *
     * @return
     */
    public static String getAppSearchKey() {
        if (AppSearchKey == null) {
            SceneObject so = MyApp.getInstance().getSceneObject();
            if (so != null) {
                AppSearchKey = so.getSearch_key();
            }
            if (AppSearchKey == null || AppSearchKey.length() < 1) {
                AppSearchKey = MyApp.getInstance().getResources().getString(R.string.weixinspot);
            }
        }
        return AppSearchKey;
    }


    /**
     * Persisted play list, newest entry first; every change is followed by SaveObjectData.
     */
    public ArrayList<PointTag> pointTagList = new ArrayList<PointTag>();
    public ArrayList<Long> delCameraInfo = new ArrayList<Long>();


    /**
     * Returns a new list so callers cannot reorder the stored one, though the PointTag objects
     * themselves are shared.
     */
    public ArrayList<PointTag> getPointTagList() {
        ArrayList<PointTag> list = new ArrayList<PointTag>();
        int key = PreferencesUtils.getInt(MyApp.getInstance().getApplicationContext(), ApkXFInstaller.PlayModeKey);
        for (int i = 0; i < pointTagList.size(); i++) {
            // in play mode 2 only entries whose audio file exists are listed
            if (key == 2) {
                String url = pointTagList.get(i).getAudioPath();
                if (new File(url).exists()) {
                    list.add(pointTagList.get(i));
                }
            } else {
                list.add(pointTagList.get(i));
            }
        }
        return list;
    }

    /**
     * Removes only the first entry with this id and writes to disk only when something was
     * removed.
     */
    public boolean removeForId(int tourId) {
        boolean flag = false;
        for (int i = 0; i < pointTagList.size(); i++) {
            PointTag tmp = pointTagList.get(i);
            if (tmp.getTagId() == tourId) {
                pointTagList.remove(i);
                SaveObjectData();
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Linear search by tag id; returns null when no entry matches.
     */
    public PointTag getPointTag(int id) {
        PointTag tag = null;
        for (int i = 0; i < pointTagList.size(); i++) {
            if (pointTagList.get(i).getTagId() == id) {
                tag = pointTagList.get(i);
                break;
            }
        }
        return tag;
    }

    /**
     * An existing entry with the same id is moved to the front as the old object, so the fields of
     * the passed tag are dropped; only a new id inserts the passed tag. The list is saved after
     * every call.
     */
    public void addPointTag(PointTag tag) {
        int index = -1;
        for (int i = 0; i < pointTagList.size(); i++) {
            if (pointTagList.get(i).getTagId() == tag.getTagId()) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            pointTagList.add(0, tag);
        } else {
            PointTag tmp = pointTagList.get(index);
            pointTagList.remove(index);
            pointTagList.add(0, tmp);
        }
        SaveObjectData();
    }

    public static void setIsLiveVoice(boolean bIsLiveVoiceInput) {
        Log.v(TAG, " GlobalParam bIsLiveVoiceInput = " + bIsLiveVoiceInput);
        bIsLiveVoice = bIsLiveVoiceInput;
    }

    public static boolean isLiveVoice() {
        return bIsLiveVoice;
    }

    /**
     * Adds through getInstance() rather than this, and leaves playOff unset, unlike the static
     * scene variant.
     */
    public void addSpotPlayItem(ITourData td) {
        if (td != null) {
            PointTag mPointTag = new PointTag();
            mPointTag.setTagId(td.getTourId());
            mPointTag.setPlayName(td.getTourName());
            mPointTag.setAudioPath(td.getAudioPath());
            mPointTag.setTopshowpicpath(td.getThumbPath());
            mPointTag.setDist(td.getToSelfDistance());
            getInstance().addPointTag(mPointTag);
        }
    }

    /**
     * Serializes this whole object into the main folder under the name "GlobalParam"; synchronized
     * so two saves don't write at once, and failures are only logged.
     */
    public synchronized void SaveObjectData() {
        try {
            SerializabelUtil.SaveObject(DefinitionAdv.getMainfolder(), TAG, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Targets the main scene from main.xml.
     */
    public void addNewSpotPlace(SpotPlace sp) {
        if (sp != null) {
            addNewSpotPlace(sp, getInstance().getAppMainSceneId());
        }
    }

    /**
     * Appends to the scene's own spot list; the call is ignored when no scene has this id.
     */
    public void addNewSpotPlace(SpotPlace sp, int scene_id) {
        if (sp != null) {
            Log.e("test", "addNewSpotPlace " + sp.getFoldername());
            SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
            if (so != null) {
                so.getSpotList().add(sp);
            }
        }
    }

    /**
     * Searches every spot of the main scene (index 0), case-insensitively, and returns the first
     * match or null.
     */
    public SpotPlace getSpotPlaceForName(String name) {
        SpotPlace sp = null;
        ArrayList<SpotPlace> spotList = getSpotPlaces(0);
        for (int i = 0; i < spotList.size(); i++) {
            if (spotList.get(i).getName().equalsIgnoreCase(name)) {
                sp = spotList.get(i);
                break;
            }
        }
        return sp;
    }

    /**
     * Same search by audio path, case-insensitive, first match or null.
     */
    public synchronized SpotPlace getSpotPlaceForUrl(String url) {
        SpotPlace sp = null;
        ArrayList<SpotPlace> spotList = getSpotPlaces(0);
        for (int i = 0; i < spotList.size(); i++) {
            if (spotList.get(i).getSpotAudioPath().equalsIgnoreCase(url)) {
                sp = spotList.get(i);
                break;
            }
        }
        return sp;
    }

    /**
     * Resolves through the app-level tour-id map and returns the coordinate's tag only when it is
     * a SpotPlace.
     */
    public synchronized SpotPlace getSpotPlaceForId(int spotId) {
        SpotPlace sp = null;
        GeoCoordinate coord = MyApp.getSpotForTourId(spotId);
        if (coord != null) {
            if (coord.getTag() instanceof SpotPlace) {
                sp = (SpotPlace) coord.getTag();
            }
        }
        return sp;
    }

    /**
     * Walks the onsite folder tree and turns every matching info file into a spot.
     */
    public void readOnsiteData() {
        String path = DefinitionAdv.SUMMERPALACE_ONSITE_PATH;
        getFiles(path);
    }

    /**
     * Recurses into subfolders; listFiles returns null for a missing or unreadable folder, which
     * ends that branch.
     */
    private void getFiles(String filePath) {
        File root = new File(filePath);
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath());
                } else {
                    if (file.getName().endsWith(DefinitionAdv.SUMMERPALACE_RAW_OTHERINFO_FILE)) {
                        getOnsiteObject(file);
                    }
                }
            }
        }
    }

    /**
     * Each info file is JSON with id, name, lat, lng, type, radius and text; a file that fails to
     * parse is deleted. A non-negative id first matches an existing spot at 200000 + id (id 15
     * looks up 200015), then an explore spot with the raw id; a match gets the file's position,
     * type, radius and folder name. Otherwise a new spot with an id from getNewSpotId is added to
     * the main scene. With text equal to 1, the brief text from the same folder is attached and
     * the spot is re-registered under its id.
     */
    private void getOnsiteObject(File file) {
        if (file != null) {
            Log.e("test", "getOnsiteObject " + file);
            String json = FileUtil.readFileContext(file);
            Gson gson = new Gson();
            onsiteObject obj = null;
            try {
                obj = gson.fromJson(json, onsiteObject.class);
            } catch (Exception e1) {
                try {
                    Log.e("test", "getOnsiteObject异常： " + e1.getMessage());
                    file.delete();
                } catch (Exception e) {
                }
                e1.printStackTrace();
            }
            if (obj != null) {
                SpotPlace mSpotPlace = null;
                boolean isExploreSpot = false;
                int id = 200000;
                if (obj.id != -1) {
                    id += obj.id;
                    GeoCoordinate coord = MyApp.getSpotForTourId(id);
                    if (coord != null) {
                        if (coord.getTag() != null) {
                            mSpotPlace = (SpotPlace) coord.getTag();
                        }
                    }
                    if (mSpotPlace == null) {
                        mSpotPlace = MyApp.getInstance().getSceneObject().searchExploreSpotForId(obj.id);
                        if (mSpotPlace != null) {
                            isExploreSpot = true;
                        }
                    }
                }
                if (mSpotPlace != null) {
                    mSpotPlace.setOnsiteName(new File(file.getParent()).getName());
                    mSpotPlace.setLat(obj.lat);
                    mSpotPlace.setLon(obj.lng);
                    mSpotPlace.setType(obj.type);
                    mSpotPlace.setRadius(obj.radius);
                    if (isExploreSpot) {
                        MyApp.getInstance().getSceneObject().exploreSpotChange(mSpotPlace);
                    }
                    id = mSpotPlace.getTourId();
                } else {
                    mSpotPlace = new SpotPlace();
                    mSpotPlace.setLocalSpot(false);
                    mSpotPlace.setOnsiteName(new File(file.getParent()).getName());
                    mSpotPlace.setName(obj.name);
                    mSpotPlace.setLat(obj.lat);
                    mSpotPlace.setLon(obj.lng);
                    mSpotPlace.setType(obj.type);
                    mSpotPlace.setRadius(obj.radius);
                    id = GlobalParam.getNewSpotId(obj.name, mSpotPlace.getOnsiteName());
                    mSpotPlace.setFoldername(id);
                    addNewSpotPlace(mSpotPlace);
                    Log.e("test", "添加onsite " + obj.name);
                }
                if (obj.text == 1) {
                    String textPath = file.getParent() + File.separator + DefinitionAdv.SUMMERPALACE_SPOT_BRIEF_FILE;
                    mSpotPlace.setSpotContext(FileUtil.readFileContext(new File(textPath)));
                    MyApp.changeSpotForTourId(mSpotPlace, id);
                }
            }
        }
    }

    /**
     * Instance state restored with the object; 999 in the last-use coordinates means no map
     * position was stored yet, and getInstance tests lastTimer to decide whether the play list is
     * from today.
     */
    private double lastLat = 0;
    private double lastLng = 0;
    private long lastTimer = 0;
    private long lastGpsTimer = 0;
    private boolean isSetCache = false;
    private float lastMapZoom = 0;
    private double lastUseLat = 999;
    private double lastUseLng = 999;
    private long lastCacheTimer = 0;
    private int lastMapType = 2;
    private int lastAccuracy = 0;
    private int lastLocationType = 1;
    private String lastTourLineName = "";

    public boolean checkSpotIsChina() {
        return checkSpotIsChina(true);
    }

    /**
     * 提供给上传List使用的接口
     *
     * @return
     */
    public boolean checkInChinaForServer() {
        boolean flag;
        if (!GenLocation.isFirstLocation) {
            Log.e("test", "如果没有位置信息,返回是在国内 ");
            flag = true;
        } else {
            GeoCoordinate GeoCoord = new GeoCoordinate(getLastLat(), getLastLng());
            flag = Rectangle.IsInsideChina(GeoCoord);
        }
        return flag;
    }

    /**
     * A known map type decides directly: 1 means outside China, any other value means inside. With
     * map type -1, having the service flag set but no Google Maps app installed means inside.
     * Otherwise the scene centre decides. A scene outside China, or no scene, is rechecked against
     * the last position, but only once a fix exists; before that the scene result stands.
     */
    public boolean checkUserIsChina(boolean hasGoogleService) {
        boolean isChina;
        int mapType = LocalLocationService.getMapType();
        if (mapType != -1) {
            isChina = mapType != 1;
        } else {
            if (hasGoogleService && !MyApp.getInstance().checkPackage("com.google.android.apps.maps")) {
                isChina = true;
            } else {
                SceneObject so = MyApp.getInstance().getSceneObject();
                isChina = so != null && Rectangle.IsInsideChina(new GeoCoordinate(so.getLatitude(), so.getLongitude()));
                if (!isChina) {
                    double latitude = getLastLat();
                    double longitude = getLastLng();
                    Log.e("locationready", latitude + "," + longitude);
                    if (!GenLocation.isFirstLocation) {
                        Log.e("test", "如果没有位置信息，初始化根据景区坐标来确定 ");
                    } else {
                        Log.e("locationready", "check location" + latitude + "," + longitude);
                        GeoCoordinate GeoCoord = new GeoCoordinate(latitude, longitude);
                        isChina = Rectangle.IsInsideChina(GeoCoord);
                    }
                }
            }
        }
        return isChina;
    }


    /**
     * With the flag set and "com.android.vending" missing the result stays true; otherwise the
     * scene centre decides, and no scene means false.
     */
    public boolean checkSpotIsChina(boolean hasGoogleService) {
        boolean isChina = true;
        if (hasGoogleService && !MyApp.getInstance().checkPackage("com.android.vending")) {

        } else {
            SceneObject so = MyApp.getInstance().getSceneObject();
            if (so != null) {
                isChina = Rectangle.IsInsideChina(new GeoCoordinate(so.getLatitude(), so.getLongitude()));
            } else {
                isChina = false;
            }
        }
        return isChina;
    }

    /**
     * Type ids of the current scene in list order; empty when no scene is loaded.
     */
    public static List<Integer> getSpotAllTypes() {
        List<Integer> alltype = new ArrayList<Integer>();
        SceneObject so = MyApp.getInstance().getSceneObject();
        if (so != null) {
            List<SpotTypeClass> spotTypeList = so.getSpotTypeList();
            for (int i = 0; i < spotTypeList.size(); i++) {
                alltype.add(spotTypeList.get(i).getSpotType());
            }
        }
        return alltype;
    }

    /**
     * Concatenates the spot lists of all loaded scenes in scene order, without sorting or removing
     * duplicates.
     */
    public synchronized ArrayList<SpotPlace> getAllSpotPlaces() {
        ArrayList<SpotPlace> tmp = new ArrayList<SpotPlace>();
        int size = MyApp.getInstance().sceneList.size();
        for (int i = 0; i < size; i++) {
            tmp.addAll(MyApp.getInstance().sceneList.get(i).getSpotList());
        }
        return tmp;
    }

    public synchronized ArrayList<SpotPlace> getSpotPlaces(int index) {
        return getSpotPlaces(index, getInstance().getAppMainSceneId());
    }

    /**
     * 获得某类型的景点
     *
     * @param index
     * @return
     */
    public synchronized ArrayList<SpotPlace> getSpotPlaces(int index, int scene_id) {
        ArrayList<SpotPlace> tmp = new ArrayList<SpotPlace>();
        SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
        if (so != null) {
            List<SpotPlace> dataSource = so.getSpotList();
            if (index < 1000) {
                for (int i = 0; i < dataSource.size(); i++) {
                    if (dataSource.get(i).getType() == index || index == 0) {
                        tmp.add(dataSource.get(i));
                    }
                }
                Collections.sort(tmp);
            } else {
                tmp.addAll(so.getAllSpotList());
            }
        }
        return tmp;
    }

    public synchronized List<SpotPlace> getExploreSpotPlaces() {
        return getExploreSpotPlaces(getInstance().getAppMainSceneId());
    }

    /**
     * Collections.sort sorts the list returned by the scene itself, not a copy; with no scene an
     * empty list comes back.
     */
    public List<SpotPlace> getExploreSpotPlaces(int scene_id) {
        List<SpotPlace> tmp = new ArrayList<SpotPlace>();
        SceneObject so = MyApp.getInstance().getSceneObject(scene_id);
        if (so != null) {
            tmp = so.getAllExploreSpotList();
        }
        Collections.sort(tmp);
        return tmp;
    }

    /**
     * One single-entry map per type index with an attraction flag from 0 to 99, keyed by the id as
     * a string with the name as value; the argument is not read.
     */
    public ArrayList<Map<String, String>> getTypeFilter(int index) {
        ArrayList<Map<String, String>> spotTypeFilters = new ArrayList<Map<String, String>>();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();
        for (int i = 0; i < mSpotIndexForTypeSeriable.mSpotIndex.size(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.mSpotIndex.get(i);
            if (mSpotindex.getAttractionflag() >= 0
                    && mSpotindex.getAttractionflag() <= 99) {
                Map<String, String> typefilter = new HashMap<String, String>();
                typefilter.put("" + mSpotIndexForTypeSeriable.mSpotIndex.get(i).getId(),
                        mSpotIndexForTypeSeriable.mSpotIndex.get(i).getName());
                spotTypeFilters.add(typefilter);
            }
        }
        return spotTypeFilters;
    }

    /**
     * Synchronized on the class so only one thread restores the object. If the saved lastTimer is
     * not today's date, the restored play list is emptied in memory only, not saved; a timer of 0
     * always counts as another day. Any read or cast failure leaves a fresh default instance.
     */
    public static GlobalParam getInstance() {
        synchronized (GlobalParam.class) {
            if (instance == null) {
                try {
                    Object obj = SerializabelUtil.ReadObject(DefinitionAdv.getMainfolder(), TAG);
                    if (obj != null) {
                        instance = (GlobalParam) obj;
                        if (isCheckDate(instance.lastTimer)) {
                            instance.pointTagList.clear();
                        }
                    }
                } catch (Exception ex) {
                }
            }
            if (instance == null) {
                instance = new GlobalParam();
            }
            return instance;
        }
    }

    /**
     * Drops the oldest entry before inserting at the front, so the list settles at iMaxBuffer + 1
     * entries.
     */
    public static void addLastCoord(GeoCoordinate coord) {
        if (coord != null) {
            if (coordList.size() > TracePointFilter.iMaxBuffer) {
                coordList.remove(coordList.size() - 1);
            }
            coordList.add(0, coord);
            setFilterParas(coordList);
        }
    }

    /**
     * Post-increment means eleven calls pass, then the twelfth runs and resets the counter. It
     * sorts the accuracies with SortAccurary, takes index floor(size * 0.5), clamped into range,
     * averages the entries before that index, and passes the entry at that index and the average.
     * For example 12 accuracies give index 6: the mean of the first six and the seventh value.
     */
    private static void setFilterParas(ArrayList<GeoCoordinate> list) {

        if (iCounter++ > iSetStep) {
            iCounter = 0;
            ArrayList<Integer> iList = new ArrayList<Integer>();
            for (int i = 0; i < list.size(); i++) {
                iList.add(list.get(i).getAccuracy());
            }
            Collections.sort(iList, new SortAccurary());
            int iIndex = (int) (iList.size() * dCutPct);
            if (iIndex < 0) {
                iIndex = 0;
            }
            if (iIndex >= iList.size()) {
                iIndex = iList.size() - 1;
            }
            int iGapSum = 0;
            int iCount = 0;
            for (int i = 0; i < iIndex; i++) {
                iCount++;
                iGapSum += iList.get(i);
            }
            double dGap = (double) iGapSum / iCount;
            TracePointFilter.locationPoint_parameter_reset(iList.get(iIndex), dGap);
        }
    }

    /**
     * Newest coordinate, or null before any was added.
     */
    public static GeoCoordinate getLastCoord() {
        return coordList.size() < 1 ? null : coordList.get(0);
    }

    /**
     * True when both timestamps, formatted with DateUtil.dateFormatter, give different strings.
     */
    public static boolean isCheckDate(long timer) {
        String date = DateUtil.dateFormatter.format(new Date(System.currentTimeMillis()));
        String oldDate = DateUtil.dateFormatter.format(new Date(timer));
        return !date.equalsIgnoreCase(oldDate);
    }

    public synchronized double getLastLat() {
        return lastLat;
    }

    public synchronized void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public synchronized double getLastLng() {
        return lastLng;
    }

    public synchronized void setLastLng(double lastLng) {
        this.lastLng = lastLng;
    }

    public synchronized long getLastTimer() {
        return lastTimer;
    }

    public synchronized void setLastTimer(long lastTimer) {
        this.lastTimer = lastTimer;
    }

    /**
     * Starts a new thread with a fresh LocationCompRunnable on every call.
     */
    public void changeEvent() {
        new Thread(new LocationCompRunnable()).start();
    }

    public boolean isSetCache() {
        return isSetCache;
    }

    public void setSetCache(boolean isSetCache) {
        this.isSetCache = isSetCache;
    }

    public float getLastMapZoom() {
        return lastMapZoom;
    }

    public synchronized void setLastMapZoom(float lastMapZoom) {
        this.lastMapZoom = lastMapZoom;
    }

    public double getLastUseLat() {
        return lastUseLat;
    }

    public synchronized void setLastUseLat(double lastUseLat) {
        this.lastUseLat = lastUseLat;
    }

    public double getLastUseLng() {
        return lastUseLng;
    }

    public synchronized void setLastUseLng(double lastUseLng) {
        this.lastUseLng = lastUseLng;
    }

    public int getLastMapType() {
        return lastMapType;
    }

    public void setLastMapType(int lastMapType) {
        this.lastMapType = lastMapType;
    }

    public int getLastAccuracy() {
        return lastAccuracy;
    }

    public void setLastAccuracy(int lastAccuracy) {
        this.lastAccuracy = lastAccuracy;
    }

    public int getLastLocationType() {
        return lastLocationType;
    }

    public void setLastLocationType(int lastLocationType) {
        this.lastLocationType = lastLocationType;
    }

    /**
     * Hand-built JSON from the last-use fields, for example
     * {"lat":39.9,"lng":116.4,"type":2,"zoom":15.0}; before any set the coordinates read 999.
     */
    public String getMapCacheParam() {
        return "{" + "\"lat\":" + getLastUseLat() + "," + "\"lng\":" + getLastUseLng() + "," + "\"type\":"
                + getLastMapType() + "," + "\"zoom\":" + getLastMapZoom() + "}";
    }

    /**
     * Tries the first "index" image in the spot's images file; if it is absent or its thumbnail
     * file doesn't exist, it returns the first "image" entry whose thumbnail exists. It returns ""
     * when the file can't be parsed or nothing exists.
     */
    public String getSpotIconPath(SpotPlace spot) {
        String strFilePath, strImgPath, strTag;
        strTag = "index";
        strFilePath = DefinitionAdv.SUMMERPALACE_SPOT_PATH + spot.getFoldername() + File.separator
                + DefinitionAdv.SUMMERPALACE_SPOT_IMAGES_FILE;
        ArrayList<String> list = FileHandler.parseByTag(strFilePath, strTag);
        if (list != null) {
            String s = list.isEmpty() ? null : list.get(0);
            strImgPath = DefinitionAdv.SUMMERPALACE_PATH + DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH + s;
            GenUtil.print(TAG, " strImgPath = " + strImgPath);
            boolean flag = s != null && FileUtil.fileExist(strImgPath);
            if (!flag) {
                strTag = "image";
                ArrayList<String> list1 = FileHandler.parseByTag(strFilePath, strTag);
                for (int i = 0; i < list1.size(); i++) {
                    GenUtil.print(TAG, " i = " + i + " " + list1.get(i));
                    String s1 = list1.get(i);
                    strImgPath = DefinitionAdv.SUMMERPALACE_PATH + DefinitionAdv.SUMMERPALACE_SPOT_THUMB_PATH + s1;
                    if (FileUtil.fileExist(strImgPath)) {
                        return strImgPath;
                    }
                }
                return "";
            } else {
                return strImgPath;
            }
        }
        return "";
    }

    public synchronized long getLastGpsTimer() {
        return lastGpsTimer;
    }

    public synchronized void setLastGpsTimer(long lastGpsTimer) {
        this.lastGpsTimer = lastGpsTimer;
    }

    // spot type list数据
    public static void initSpotTypeData() {
        com.alnora.bdttx.ForJson.SpotTypeClass mSpotTypeClass = com.alnora.bdttx.ForJson.SpotTypeClass
                .getInstance();
        mSpotTypeClass.resetAllWebCheckStatus();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable
                .getInstance();
        ArrayList<Spotindex> webtypeselectlist = mSpotIndexForTypeSeriable.getSpotIndexs(true);

        for (int k = 0; k < mSpotIndexForTypeSeriable.getSpotindexSize(); k++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(k);
            if (mSpotindex.getAttractionflag() >= 0
                    && mSpotindex.getAttractionflag() <= 99) {
                for (int m = 0; m < webtypeselectlist.size(); m++) {
                    if (webtypeselectlist.get(m).getId() == mSpotindex.getId()) {
                        webtypeselectlist.get(m).setChecked(true);
                        GlobalParam.spotTypeSelected(webtypeselectlist.get(m), true);
                    }
                }
            }
        }
    }


    /**
     * Only types present in the current scene are listed; each shared Spotindex gets its checked
     * flag from preferences, defaulting to true.
     */
    public static List<Spotindex> getDisplaySpotindex() {
        List<Spotindex> list = new ArrayList<Spotindex>();
        com.alnora.bdttx.ForJson.SpotTypeClass.getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable.getInstance();
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("cheselected", Context.MODE_PRIVATE);
        List<Integer> typeList = getSpotAllTypes();
        for (int i = 0; i < mSpotIndexForTypeSeriable.getSpotindexSize(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
            if (typeList.contains(mSpotindex.getId())) {
                boolean status = preferences.getBoolean("" + mSpotindex.getId(), true);
                mSpotindex.setChecked(status);
                list.add(mSpotindex);
            }
        }
        return list;
    }

    /**
     * Unlike getDisplaySpotindex this covers every known type, not just the scene's, and a type
     * never stored counts as selected.
     */
    public static List<Integer> getDisplaySpotType() {
        List<Integer> typeList = new ArrayList<Integer>();
        com.alnora.bdttx.ForJson.SpotTypeClass.getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable.getInstance();
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("cheselected", Context.MODE_PRIVATE);
        for (int i = 0; i < mSpotIndexForTypeSeriable.getSpotindexSize(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);

            boolean status = preferences.getBoolean("" + mSpotindex.getId(), true);
            if (status) {
                typeList.add(mSpotindex.getId());
            }
        }
        return typeList;
    }

    /**
     * Here a type never stored counts as not selected, unlike the two readers above. Each entry
     * adds 10 characters plus the id digits, so the length test passes whenever one entry exists,
     * and substring drops the leading comma. Ids 3 and 7 give {"Info":[{"id":"3"},{"id":"7"}]};
     * none gives {"Info":[]}.
     */
    public static String getSpotTypeJson() {
        com.alnora.bdttx.ForJson.SpotTypeClass.getInstance();
        SpotIndexForTypeSeriable mSpotIndexForTypeSeriable = SpotIndexForTypeSeriable.getInstance();
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("cheselected", Context.MODE_PRIVATE);
        String info = "";
        String tmpjson = "";
        for (int i = 0; i < mSpotIndexForTypeSeriable.getSpotindexSize(); i++) {
            Spotindex mSpotindex = mSpotIndexForTypeSeriable.getSpotindex(i);
            boolean status = preferences.getBoolean("" + mSpotindex.getId(), false);
            if (status) {
                tmpjson += ",{\"id\":\"" + mSpotindex.getId() + "\"}";
            }
        }
        if (tmpjson.length() > 10) {
            info = tmpjson.substring(1);
        }
        return "{\"Info\":[" + info + "]}";
    }

    /**
     * The key is the type id as a string, the same key the readers above use.
     */
    public static void spotTypeSelected(Spotindex mSpotindex, boolean status) {
        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("cheselected", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("" + mSpotindex.getId(), status);
        editor.commit();
    }

    /**
     * The marker is a folder, created only when nothing exists at that path.
     */
    public static void createTourFilterMarker() {
        Log.e("test", "****创建导游标记...");
        File file = new File(DefinitionAdv.getTourFilterPath());
        if (!file.exists()) {
            try {
                FileUtil.createFolders(DefinitionAdv.getTourFilterPath());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * File.delete removes a file or an empty folder only.
     */
    public static void deleteTourFilterMarker() {
        Log.e("test", "****删除导游标记...");
        File file = new File(DefinitionAdv.getTourFilterPath());
        if (file.exists()) {
            try {
                new File(DefinitionAdv.getTourFilterPath()).delete();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取标记文件存在的状态
     *
     * @return false存在，true不存在
     */
    public static boolean getTourFilterMarkerStatus() {
        return !(new File(DefinitionAdv.getTourFilterPath())).exists();
    }

    /**
     * True when the auto-play marker file in the foot folder is absent.
     */
    public static boolean getTourAutoPlayMarkerStatus() {
        return !(new File(DefinitionAdv.getFootfolder() + "TourAutoPlayMarker.c")).exists();
    }

    /**
     * Orders by descending score: the higher score comes first. Two zero scores compare as equal;
     * as an inner class it needs a GlobalParam instance to construct.
     */
    public class Sort implements Comparator<SpotPlace> {
        public int compare(SpotPlace sp1, SpotPlace sp2) {
            int i = 0;
            if (sp1.getScore() == 0 && sp2.getScore() == 0) {

            } else {
                if (sp2.getScore() > sp1.getScore()) {
                    i = 1;
                } else if (sp2.getScore() < sp1.getScore()) {
                    i = -1;
                } else {
                    i = 0;
                }
            }
            return i;
        }
    }

    /**
     * False before the first fix or without a scene; otherwise the last stored position is tested
     * against the scene area.
     */
    public boolean getSceneAreaStatus() {
        if (GenLocation.isFirstLocation) {
            SceneObject so = MyApp.getInstance().getSceneObject();
            if (so != null) {
                GlobalParam gp = GlobalParam.getInstance();
                GeoCoordinate GeoCoord = new GeoCoordinate(gp.getLastLat(), gp.getLastLng());
                return so.inScene(GeoCoord);
            }
        }
        return false;
    }

    public void clearLastUseLocation() {
    }

    /**
     * Persisted with the object but set only through setChina.
     */
    private boolean isChina = false;

    public boolean isChina() {
        return isChina;
    }

    public void setChina(boolean isChina) {
        Log.v("locationready", "setChina　＝　" + isChina);
        this.isChina = isChina;
    }

    /**
     * Defaults to true; the setter saves the whole object right away.
     */
    private boolean isScenicAreaRecordFoots = true;

    public boolean isScenicAreaRecordFoots() {
        return isScenicAreaRecordFoots;
    }

    public void setScenicAreaRecordFoots(boolean isScenicAreaRecordFoots) {
        this.isScenicAreaRecordFoots = isScenicAreaRecordFoots;
        SaveObjectData();
    }

    /**
     * For each scene it draws a name icon for every spot (index 1000 means all spots) and then for
     * every scene, skipping paths that already exist. The scene loop is nested inside the outer
     * loop, so later passes find those files and skip them; one shared paint sets black 25 px bold
     * text with a white shadow.
     */
    public static void createMapTextImage() {
        try {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            p.setColor(Color.BLACK); //设置画笔颜色
            p.setTextSize(25f); //设置字号
            p.setAntiAlias(true);
            p.setDither(true);
            p.setShadowLayer(5, 10, 10, Color.WHITE);
            for (int s = 0; s < MyApp.getInstance().sceneList.size(); s++) {
                List<SpotPlace> list = GlobalParam.getInstance().
                        getSpotPlaces(1000, MyApp.getInstance().sceneList.get(s).getScene_id());
                for (int i = 0; i < list.size(); i++) {
                    String iconPath = DefinitionAdv.getSpotMapTextIconPath()
                            + list.get(i).getFoldername();
                    if (!new File(iconPath).exists()) {
                        createTextImage(iconPath, list.get(i).getName(), p);
                    }
                }
                for (int i = 0; i < MyApp.getInstance().sceneList.size(); i++) {
                    String iconPath = DefinitionAdv.getSceneMapTextIconPath()
                            + MyApp.getInstance().sceneList.get(i).getScene_id();
                    if (!new File(iconPath).exists()) {
                        createTextImage(iconPath, MyApp.getInstance().sceneList.get(i).getScene_name(), p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is as wide as the text, but at least 54 px, and 30 px plus the text height tall;
     * the text is centred horizontally with its baseline at y = 30. For example text 100 px wide
     * with a text height of 29 gives a 100 by 59 image. The quality argument has no effect on PNG
     * output.
     */
    public static void createTextImage(String filePath, String name, Paint p) {
        try {
            float maxWidth = p.measureText(name);
            Paint.FontMetrics fm = p.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            int imageHeight = mapIconHeight + textHeight;
            if (maxWidth < mapIconWidth)
                maxWidth = mapIconWidth;
            int imageWidth = (int) maxWidth;
            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            float drawWidth = p.measureText(name);
            canvas.drawText(name, (imageWidth - drawWidth) / 2,
                    mapIconHeight, p);
            FileOutputStream out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nineteen scale values, from the most zoomed-in level to the widest.
     */
    public static final int[] SCALE = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
            100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000};

    /**
     * 获取地图的比例尺
     *
     * @param zoom
     * @return
     */
    public static int getMapScale(int zoom) {
        // Index is 18 - zoom: zoom 18 gives 20, zoom 15 gives 200, zoom 0 gives 10000000, and zoom
        // 19 or higher, or below 0, gives -1.
        int index = SCALE.length - zoom - 1;
        return index >= 0 && index < SCALE.length ? SCALE[index] : -1;
    }

    /***
     * 根据密度获取最小可缩放的尺寸等级值
     *
     * @param density
     *            密度
     * @return 最小可缩放的尺寸等级
     */
    public static int getMinZoom(int density) {
        return density < 25 ? 18 : density < 50 ? 17 : density < 100 ? 16 : density < 250 ? 15 : density < 500 ? 14
                : density < 1000 ? 13 : density < 2500 ? 12 : density < 5000 ? 11 : density < 10000 ? 10
                : density < 12500 ? 9 : density < 25000 ? 8 : density < 50000 ? 7 : density < 100000 ? 6
                : density < 250000 ? 5 : density < 500000 ? 4 : density < 1000000 ? 3 : density < 2500000 ? 2
                : 1;
    }

    /**
     * A stored coordinate must exist, but the distance is measured from lastLat and lastLng, in
     * metres from Location.distanceBetween, truncated to int; -1 means no coordinate yet.
     */
    public int getToDistNew(double lat, double lng) {
        int i = -1;
        if (GlobalParam.getLastCoord() != null) {
            double mLat = getLastLat();
            double mLng = getLastLng();
            float[] results = new float[1];
            Location.distanceBetween(mLat, mLng, lat, lng, results);
            i = (int) results[0];
        }
        return i;
    }

    public String getLastTourLineName() {
        return lastTourLineName;
    }

    public synchronized void setLastTourLineName(String lastTourLineName) {
        this.lastTourLineName = lastTourLineName;
    }

    public synchronized long getLastCacheTimer() {
        return lastCacheTimer;
    }

    public synchronized void setLastCacheTimer(long lastCacheTimer) {
        this.lastCacheTimer = lastCacheTimer;
    }


}
