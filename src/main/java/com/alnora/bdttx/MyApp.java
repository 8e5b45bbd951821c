/*
 * Holds the app-wide singleton and the loaded scene list, and derives map and tour data from it. A
 * lazily built static map from tour id to coordinate collects scenes, explore objects, alike
 * markers and spots; viewport, drive-mode, search and auto-play queries read that map or
 * sceneList. The auto-play path builds PointTag queues from distance checks, keeps them in
 * pointTagList, and lets startPlay hand each tag to the TTS service, record it in GlobalParam and
 * broadcast the change. Because static helpers reach the instance through getInstance(), nothing
 * may call them before onCreate has run initApplication.
 */
package com.alnora.bdttx;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.alnora.bdttx.data.AlikeMarkerObject;
import com.alnora.bdttx.data.DataLoad;
import com.alnora.bdttx.data.ExploreObject;
import com.alnora.bdttx.data.ITourData;
import com.alnora.bdttx.data.MarkerGroupObject;
import com.alnora.bdttx.data.SceneObject;
import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.floatwindow.FloatWindowService;
import com.alnora.bdttx.floatwindow.MyWindowManager;
import com.alnora.bdttx.floatwindow.ShakeListener;
import com.alnora.bdttx.forshare.ShareClient;
import com.alnora.bdttx.happytour.download.FileUtil;
import com.alnora.bdttx.happytour.utils.BaseTools;
import com.alnora.bdttx.happytour.utils.DebugTool;
import com.alnora.bdttx.happytour.utils.DefinitionAdv;
import com.alnora.bdttx.happytour.utils.OtherUtil;
import com.alnora.bdttx.happytour.utils.RingPlayer;
import com.alnora.bdttx.image.ImageDownLoader;
import com.alnora.bdttx.rangeaudio.PointTag;
import com.alnora.bdttx.service.EvilTransform;
import com.alnora.bdttx.service.GenLocation;
import com.alnora.bdttx.service.GeoCoordinate;
import com.alnora.bdttx.service.GlobalParam;
import com.alnora.bdttx.service.LocalLocationService;
import com.alnora.bdttx.service.Rectangle;
import com.alnora.bdttx.service.ZipUtil;
import com.alnora.bdttx.trace.DateUtil;
import com.alnora.bdttx.tts.TtsServcie;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Registered as a listener on the shared RingPlayer and on the TTS service in initApplication, and
 * removed from both in quitApplication, so the playback callbacks further down drive the
 * end-of-item cues and notifications.
 */
public class MyApp extends Application implements RingPlayer.OnStateChangedListener,TtsServcie.OnTtsStateChangedListener {
	private static String TAG="MyApp";
	public static final String  WEB_INTERFACE_EVNET = "WEB_INTERFACE_EVNET";
	public static final String locationImg="img/location";
	public static final String markerGroupImg="img/markerGroup";
	public static final String markerExploreGroupImg="img/exploreMarker";
	public static final String alikeMarkerGroupImg="img/alike";
	public static final String jdImg="img/sign_jd";
	public static final String circleImg="img/circle";
	public static final String Upload_Broadcast ="Upload_Broadcast";
	public static final String Upload_Event_Type ="Upload_Event_Type";
	public static final String Upload_Change_Event ="Upload_Change_Event";
	public static final int Upload_Notify_Show = 257;
	public static final int Upload_Notify_Update = 258;
	public static final int Upload_Notify_Close = 259;
	public static final int location_ready=4640;
	public static final String location_ready_action="location_ready_action";
	public static final String location_ready_name="location_ready_name";
	/**
	 * Assigned in initApplication, so getInstance() returns null until the Application's onCreate
	 * has run.
	 */
	private static MyApp mInstance;
	/**
	 * 0 means offline, 1 Wi-Fi and 2 mobile, the same codes checkNetworkStatus returns; only
	 * getNetworkStatus refreshes it.
	 */
	public int networkStatus=0;
	/**
	 * Caches the sensor probe in withCompass: bCompassSet records that the probe has run and
	 * bCompass holds its result, both for the life of the process.
	 */
	public static boolean bCompassSet=false;
	public static boolean bCompass=false;
	public static boolean isStartAutoPlay=false;
	ShakeListener mShakeListener = null;
	/**
	 * Time of the last sceneListAround rebuild; null means it has never been built.
	 */
	private static Date lastDate;
	private static int defRadiusKm=10;
	/**
	 * Minimum gap between rebuilds, 60000 ms or one minute.
	 */
	private static long iUpdateGap=60000;
	/**
	 * Inclusive cutoff that calSceneListAround compares with each scene's getToSelfDistance().
	 */
	private static int limitedRadiusM=20000;
	private static List<SceneObject> sceneListAround=new ArrayList<SceneObject>();
	/**
	 * Throttles calSceneListAround: the first call rebuilds at once, and later calls rebuild only
	 * once more than iUpdateGap has passed. With calls at 0 s, 30 s and 61 s, the first and last
	 * rebuild and the middle one keeps the old list, so the list can lag the current position by
	 * up to a minute.
	 */
	public static void updateSceneListAround(){
		if(lastDate==null){
			calSceneListAround();
			lastDate=new Date();
		}else{
			long lTimeNow=new Date().getTime();
			long lTimeLast=lastDate.getTime();
			if((lTimeNow - lTimeLast)>iUpdateGap){
				calSceneListAround();
				lastDate=new Date();
			}
		}
	}
	
	/**
	 * Clears the shared list and refills it, in sceneList order, with every scene other than the
	 * main one whose stored distance is at most limitedRadiusM (20000). The distance is read from
	 * each scene as it is, so its freshness depends on whoever updates it.
	 */
	private static void calSceneListAround(){
		int mainSceneId=GlobalParam.getInstance().getAppMainSceneId();
		List<SceneObject> sceneListTmp=MyApp.getInstance().sceneList;
		int iSize=sceneListTmp.size();
		sceneListAround.clear();
		for(int i=0;i<iSize;i++){
			SceneObject so = sceneListTmp.get(i);
			if(so.getScene_id()!=mainSceneId){
				double distance=so.getToSelfDistance();
				if(distance<=limitedRadiusM){
					sceneListAround.add(so);
				}
			}
		}
	}
	
	
	/**
	 * Returns null when the id has no entry; the first call also triggers the lazy build of the
	 * map.
	 */
	public static GeoCoordinate getSpotForTourId(int tourId){
		return getAllSpotList().get(tourId);
	}
	
	/**
	 * Removing an id that is absent does nothing. If the map ends up empty, the next
	 * getAllSpotList call rebuilds it from sceneList.
	 */
	public static void removeSpotForTourId(int tourId){
		getAllSpotList().remove(tourId);
	}
	
	/**
	 * Null input is ignored. The entry goes under the given id rather than td's own tour id and
	 * replaces any existing entry; the coordinate passes through autoConvertCoord like the scene
	 * entries.
	 */
	public static void changeSpotForTourId(ITourData td,int id){
		if(td!=null){
			GeoCoordinate GeoCoord=GeoCoordinate.autoConvertCoord(td.getTourLat(), td.getTourLng());
			GeoCoord.setTag(td);
			getAllSpotList().put(id, GeoCoord);
		}
		
	}
	
	/**
	 * Runs only with the auto-play type on, after the first location fix and with a non-zero last
	 * position. Standing inside a nearby non-main scene sets the mode status true for that scene
	 * and stops. Otherwise the scenes within defRadiusKm*1000 = 10000 are counted, and that count,
	 * 10 and maxSpotNum 2 go to getRadarRadius. The radius is truncated to int as the play
	 * distance, and the status is set false for the main scene.
	 */
	public static void autoCompPlayMode(){
		if(GlobalParam.getAppAutoPlayType()){
			saveLog("开始检查坐标确定播报模式 ","radius.log");
			appendLogContext("开始检查坐标确定播报模式 ");
			int mainSceneId=GlobalParam.getInstance().getAppMainSceneId();
			int spotNum=0;
			int maxSpotNum=2;
			if(GenLocation.isFirstLocation){
                GlobalParam mGlobalParam = GlobalParam.getInstance();
                double lat1 = mGlobalParam.getLastLat();
                double lng1 = mGlobalParam.getLastLng();
            
                // A latitude or longitude of exactly 0 counts as having no fix, so the method
                // leaves the settings untouched.
                if(lat1==0 || lng1==0)return;
                
                GeoCoordinate coord=new GeoCoordinate(lat1,lng1);
				
				// Refreshes the throttled neighbour list before it is scanned.
				MyApp.updateSceneListAround();
				int size=sceneListAround.size();
				saveLog("sceneListAround.size() = "+sceneListAround.size(),"radius.log");
				for(int i=0;i<size;i++){
					SceneObject so=sceneListAround.get(i);
					if(so.getScene_id()!=mainSceneId){
						boolean bInScene = so.inScene(coord);
						if(bInScene){
							GlobalParam.setAppAutoModePlayStatus(so,true);
							return;
						}else{
							double distance=so.getToSelfDistance();
							if(distance<=(defRadiusKm*1000)){
								spotNum+=1;
							}
						}
					}
				}
				
				saveLog("spotNum = "+spotNum,"radius.log");
				double compRadius=OtherUtil.getRadarRadius(spotNum,defRadiusKm,maxSpotNum);
				Log.e("test","自动计算行车模式的播报范围:"+compRadius);
				saveLog("自动计算行车模式的播报范围:"+compRadius,"radius.log");
				GlobalParam.setAppAutoModePlayDist((int)compRadius);
				GlobalParam.setAppAutoModePlayStatus(MyApp.getInstance().getSceneObject(),false);
			}
		}
	}

	/**
	 * Static cache from tour id to coordinate, each coordinate tagged with its source object. It
	 * is filled once by getAllSpotList and changed afterwards only by the spot add, change and
	 * remove helpers.
	 */
	private static SparseArray<GeoCoordinate> allSpotList=new SparseArray<GeoCoordinate>();
	public static SparseArray<GeoCoordinate> getAllSpotList(){
		// Builds only while the map is empty. Entries are put in this order: each scene, its
		// explore object, its alike markers, and then, after the loop, every spot. A later put
		// with the same tour id replaces an earlier one, so a spot sharing an id with a scene
		// wins.
		if(allSpotList.size() < 1){
			ArrayList<SpotPlace> list=new ArrayList<SpotPlace>();
			
			for(int i=0;i<MyApp.getInstance().sceneList.size();i++){
				GeoCoordinate GeoCoord = GeoCoordinate.autoConvertCoord(MyApp.getInstance().sceneList.get(i).getLatitude(), MyApp.getInstance().sceneList.get(i).getLongitude());
				GeoCoord.setTag(MyApp.getInstance().sceneList.get(i));
				allSpotList.put(MyApp.getInstance().sceneList.get(i).getTourId(), GeoCoord);
				
				ExploreObject mExploreObject = MyApp.getInstance().sceneList.get(i).getSceneExploreObject();
				if(mExploreObject!=null){
					// Copies the scene's already converted coordinate, so the explore object sits
					// on the scene's point without a second conversion.
					GeoCoordinate GeoCoordExplore=new GeoCoordinate(GeoCoord.getLatitude(), GeoCoord.getLongitude());
					GeoCoordExplore.setTag(mExploreObject);
					allSpotList.put(mExploreObject.getTourId(), GeoCoordExplore);
				}
				
				List<AlikeMarkerObject> alikeList = MyApp.getInstance().sceneList.get(i).getSceneAlikeMarkerList();
				for(int s=0;s<alikeList.size();s++){
					GeoCoordinate alikeGeoCoord = GeoCoordinate.autoConvertCoord(alikeList.get(s).getLatitude(), alikeList.get(s).getLongitude());
					alikeGeoCoord.setTag(alikeList.get(s));
					allSpotList.put(alikeList.get(s).getTourId(), alikeGeoCoord);
				}
				
				// Spots are gathered here and converted after the loop, so one conversion decision
				// covers all of them.
				list.addAll(MyApp.getInstance().sceneList.get(i).getSpotList());
			}
			int count=list.size();
			// With no spots, the map holds only the scene-level entries added above.
			if(count<1)return allSpotList;
			GeoCoordinate GeoCoord=new GeoCoordinate(list.get(0).getLat(), list.get(0).getLon());
            // The first spot alone decides, through Rectangle.IsInsideChina, whether EvilTransform
            // is applied, and that choice then holds for every spot in the list.
            boolean isConvert = Rectangle.IsInsideChina(GeoCoord);
			
			for(int i=0;i<count;i++){
				GeoCoordinate GeoCoord1=new GeoCoordinate(list.get(i).getLat(), list.get(i).getLon());
				if(isConvert){
					GeoCoord1=EvilTransform.transform(GeoCoord1.getLatitude(), GeoCoord1.getLongitude());
				}
				GeoCoord1.setTag(list.get(i));
				allSpotList.put(list.get(i).getTourId(), GeoCoord1);
			}
		}
        
		return allSpotList;
	}
	
	/**
	 * Same as the filtered version with filter 0.
	 */
	public static List<ITourData> getAllTourDataList(){
		return getAllTourDataList(0);
	}
	
	
	/**
	 * Looks only at spots of scenes that contain the position. A spot qualifies when its radius
	 * covers the distance or the distance is under 50, and the nearest qualifier wins; the
	 * 9999999.9 start stands in for no candidate yet. Example: spot A with radius 30 at 40
	 * qualifies through the under-50 rule, spot B with radius 100 at 80 qualifies by radius, and A
	 * is returned. Ties keep the first found, and null means nothing qualified.
	 */
	public static SpotPlace getNearbySpot(double lat,double lng) {
		SpotPlace sp=null;
		int size=MyApp.getInstance().sceneList.size();
		double minDist=9999999.9;
		GeoCoordinate coord=new GeoCoordinate(lat,lng);
		for(int i=0;i < size;i++){
			SceneObject so=MyApp.getInstance().sceneList.get(i);
			if(so.inScene(coord)) {
				List<SpotPlace> spotList = so.getAllSpotList();
				for(int s=0;s<spotList.size();s++) {
					double dist = LocalLocationService.compDist(lat,
							lng,spotList.get(s).getLat(), spotList.get(s).getLon());
					if(dist < minDist && (spotList.get(s).getRadius() >= dist || dist < 50)) {
						minDist = dist;
						sp = spotList.get(s);
					}
				}
			}
		}
		return sp;
	}
	
	/**
	 * Filter values under 100 select scene-level behaviour, and 100 or more select spot types.
	 * Before the first fix, each non-main scene adds itself for a filter under 100, and any other
	 * case adds that scene's spots of the filter type. After the fix, the main scene always adds
	 * its filtered spots. A non-main scene adds its spots when the user is inside it, adds itself
	 * when outside only for filters 0 and 1, and for filters of 100 or more always adds its spots.
	 */
	public static List<ITourData> getAllTourDataList(int spotFilterId){
		int mainId=GlobalParam.getInstance().getAppMainSceneId();
		List<ITourData> list=new ArrayList<ITourData>();
		MyApp.getInstance().getSceneObject();
		if(!GenLocation.isFirstLocation){
			int size=MyApp.getInstance().sceneList.size();
			for(int i=0;i<size;i++){
				SceneObject so=MyApp.getInstance().sceneList.get(i);
				if(spotFilterId <100 && so.getScene_id()!=mainId){
					list.add(so);
				}else{
					list.addAll(so.getSpotListForType(spotFilterId));
				}
			}
		}else{
			GlobalParam mGlobalParam = GlobalParam.getInstance();
            double lat1 = mGlobalParam.getLastLat();
            double lng1 = mGlobalParam.getLastLng();
            
            // With no usable last position, the result is empty.
            if(lat1==0 || lng1==0)return list;
            
            GeoCoordinate coord=new GeoCoordinate(lat1,lng1);
			
			int size=MyApp.getInstance().sceneList.size();
			for(int i=0;i<size;i++){
				SceneObject so=MyApp.getInstance().sceneList.get(i);
				if(so.getScene_id()!=mainId){
					if(spotFilterId <100){
						if(so.inScene(coord)){
							list.addAll(so.getSpotListForType(spotFilterId));
						}else{
							if(spotFilterId==1 || spotFilterId==0){
								list.add(so);
							}
						}
					}else{
						list.addAll(so.getSpotListForType(spotFilterId));
					}
				}else{
					list.addAll(so.getSpotListForType(spotFilterId));
				}
			}
		}
		
		return list;
	}
	
	/**
	 * From the main scene, keeps spots of type under 100 and spots of type 100 to 299 whose score
	 * is exactly 100, then appends every scene in sceneList, the main one included. The result is
	 * empty when no main scene can be found.
	 */
	public static List<ITourData> getITourDataListForDriveMode(){
		List<ITourData> list=new ArrayList<ITourData>();
		SceneObject so = MyApp.getInstance().getSceneObject();
		if(so!=null){
			List<SpotPlace> tmpList=so.getSpotList();
			for(int s=0;s<tmpList.size();s++){
				if(tmpList.get(s).getType()<100 || (tmpList.get(s).getType()<300 && tmpList.get(s).getScore()==100) ){
					list.add(tmpList.get(s));
				}
			}
			for(int i=0;i<MyApp.getInstance().sceneList.size();i++){
					list.add(MyApp.getInstance().sceneList.get(i));
			}
		}
		appendLogContext("getITourDataListForDriveMode "+list.size());
		return list;
	}
	
	/**
	 * Uses the location-based list only when both the auto-play type and the auto-mode status are
	 * on, and the drive-mode list otherwise. In location-based mode, scenes that contain the
	 * position add their full tour data and other non-main scenes add themselves. Before the first
	 * fix the list stays empty, and a zero coordinate also returns it empty.
	 */
	public static List<ITourData> getITourDataList(){
		
		List<ITourData> list=new ArrayList<ITourData>();
		
		if(GlobalParam.getAppAutoPlayType() && GlobalParam.getAppAutoModePlayStatus()){
			GlobalParam mGlobalParam = GlobalParam.getInstance();
			
	        double lat1 = mGlobalParam.getLastLat();
	        double lng1 = mGlobalParam.getLastLng();
	        GeoCoordinate coord=new GeoCoordinate(lat1,lng1);
            if(lat1==0 || lng1==0)return list;
            List<Integer> allIndex=new ArrayList<Integer>();
            
            if(GenLocation.isFirstLocation){
            	appendLogContext("定位成功开始获取数据");
                int size=MyApp.getInstance().sceneList.size();
                
                for(int i=0;i<size;i++){
                    SceneObject so=MyApp.getInstance().sceneList.get(i);
                    if(so.inScene(coord)){
                        allIndex.add(so.getScene_id());
                    }else{
                    	if(so.getScene_id()!=GlobalParam.getInstance().getAppMainSceneId()){
                    		list.add(so);
                    	}
                    }
                }
            }
            // The ids are looked up again through getSceneObject(int), which falls back to
            // DataLoad when an id is not in sceneList.
            for(int i=0;i<allIndex.size();i++){
                int scene_id=allIndex.get(i);
                SceneObject so=MyApp.getInstance().getSceneObject(scene_id);
                if(so!=null){
                   list.addAll(so.getSceneTourData());
                }
            }
            appendLogContext("获取数据: " + list.size());
		}else{
			list=getITourDataListForDriveMode();
		}
		return list;
	}
	
	
	/**
	 * Matches by case-sensitive substring through indexOf, so an empty name matches every entry.
	 * Results come in the ascending tour-id order of the SparseArray, and a null name throws.
	 */
	public static List<ITourData> searchByAllTourData(String name){
		List<ITourData> list=new ArrayList<ITourData>();
		
		SparseArray<GeoCoordinate> spotMap=getAllSpotList();
		int nsize=spotMap.size();
		for(int i=0;i<nsize;i++){
			GeoCoordinate coord=spotMap.valueAt(i);
			if(coord==null)continue;
			if(coord.getTag() instanceof ITourData){
				ITourData td = (ITourData)coord.getTag();
				if(td.getTourName().indexOf(name)!=-1){
					list.add(td);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns the markers for a map viewport, keyed by tour id, with dense ordinary spots merged
	 * into group markers. Spots are dropped when alike or when zoom is below their minimum. Type
	 * under 100 is always shown, 100 to 299 only with periphery on, and types over 300 only with
	 * commodity on. Other tagged entries show when minZoom ≤ zoom < maxZoom. Only points inside
	 * the rectangle are kept.
	 */
	public static SparseArray<GeoCoordinate> getSpotListForCoordinate(float zoom,GeoCoordinate minCoord,GeoCoordinate maxCoord) {
		SparseArray<GeoCoordinate> list=new SparseArray<GeoCoordinate>();
		
		SparseArray<GeoCoordinate> spotMap=getAllSpotList();
		Rectangle rect=new Rectangle(minCoord.getLatitude(),minCoord.getLongitude(),maxCoord.getLatitude(),maxCoord.getLongitude());
		// A value of -1 from getMapScale turns grouping off, because no spot then enters
		// loadDataList.
		int mapScaleDist=GlobalParam.getMapScale((int)zoom);
		List<ITourData> loadDataList=new ArrayList<ITourData>();
		int nsize=spotMap.size();
		for(int i=0;i<nsize;i++){
			GeoCoordinate coord=spotMap.valueAt(i);
			if(coord==null)continue;
			if(coord.getTag() instanceof SpotPlace){
				SpotPlace td = (SpotPlace)coord.getTag();
				if(td == null)continue;
				if(td.isAlike())continue;
				
				if(zoom < td.getMinZoom())continue;
				
				int type = td.getTourDataType();
				boolean isFilter=true; 
				if(type < 100 ){
					isFilter=false;
				}else if(type<300 && GlobalParam.getShowPeripherySpot()){
					isFilter=false;
				}else if(type>300 && GlobalParam.getShowCommodSpot()){
					isFilter=false;
				}
				if(!isFilter){
					if(Rectangle.InRectangle(rect, coord)){
						list.put(td.getTourId(), coord);
						if(MyApp.getInstance().sceneList.size()>5){
							if(mapScaleDist!=-1 && td.getTourDataType() < 100){
								loadDataList.add(td);
							}
						}else{
							// With five or fewer scenes, a type-under-100 spot is a grouping
							// candidate only while zoom < minZoom + 4. With minZoom 14, zoom 17
							// gives 0 < 1 and qualifies, while zoom 18 gives 1 and does not.
							if(mapScaleDist!=-1 && td.getTourDataType() < 100 && (zoom-td.getMinZoom()-3)<1){
								loadDataList.add(td);
							}
						}
					}
				}
			}else if(coord.getTag() instanceof ITourData){
				ITourData td = (ITourData)coord.getTag();
				if(zoom < td.getMinZoom() || zoom >=td.getMaxZoom() )continue;
				if(Rectangle.InRectangle(rect, coord)){
					list.put(td.getTourId(), coord);
				}
            }
		}
		
		// For each candidate not yet grouped, later ungrouped candidates closer than
		// mapScaleDist/2 (integer division) are collected. More than five of them, plus the
		// candidate itself, form a group of at least seven, whose members leave the result and are
		// marked grouped. Example: with mapScaleDist 1000 the threshold is 500, and six neighbours
		// inside 500 turn seven markers into one.
		int size=loadDataList.size();
		if(size > 0){
			List<MarkerGroupObject> groupObjectList=new ArrayList<MarkerGroupObject>();
			SparseArray<Integer> groupLists=new SparseArray<Integer>();
			for(int i=0;i<size;i++){
				ITourData td = loadDataList.get(i);
				MarkerGroupObject mgo=null;
				if(groupLists.get(td.getTourId())==null){
					for(int j=size-1;j>i;j--){
						ITourData td2 = loadDataList.get(j);
						if(groupLists.get(td2.getTourId())==null){
							double dist=LocalLocationService.compDist(td.getTourLat(), td.getTourLng(), td2.getTourLat(), td2.getTourLng());
							if(dist<(mapScaleDist/2)){
								if(mgo==null){
									mgo=new MarkerGroupObject();
								}
								mgo.getGroupList().add(td2);
							}
						}
					}
				}
				
				if(mgo!=null && mgo.getGroupList().size()>5){
					mgo.getGroupList().add(td);
					for(int s=0;s<mgo.getGroupList().size();s++){
						ITourData tmpTd = mgo.getGroupList().get(s);
						list.remove(tmpTd.getTourId());
						groupLists.put(tmpTd.getTourId(), tmpTd.getTourId());
					}
					groupObjectList.add(mgo);
				}
			}
			for(int i=0;i<groupObjectList.size();i++){
				// Each group marker sits at the group's centre and gets its id from createId
				// before it is put, so it takes a fresh key in the result.
				GeoCoordinate GeoCoord = groupObjectList.get(i).getCenterCoord();
				if(GeoCoord!=null){
					groupObjectList.get(i).createId();
					GeoCoord.setTag(groupObjectList.get(i));
					list.put(groupObjectList.get(i).getTourId(), GeoCoord);
				}
			}
			
			groupObjectList.clear();groupObjectList=null;
			groupLists.clear();groupLists=null;
		}
		
		loadDataList.clear();loadDataList=null;
		
		return list;
	}
	
	/**
	 * Returns every tagged coordinate whose minimum zoom equals the main scene's maximum zoom, and
	 * an empty list when no main scene is found.
	 */
	public static List<GeoCoordinate> getFullSpotCoordinate(){
		List<GeoCoordinate> list=new ArrayList<GeoCoordinate>();
		SceneObject so=MyApp.getInstance().getSceneObject();
		if(so!=null){
			int zoom=so.getMaxZoom();
			SparseArray<GeoCoordinate> spotMap=getAllSpotList();
			int nsize=spotMap.size();
			for(int i=0;i<nsize;i++){
				GeoCoordinate coord=spotMap.valueAt(i);
				if(coord==null)continue;
				if(coord.getTag() instanceof ITourData){
					ITourData td = (ITourData)coord.getTag();
					if(td==null)continue;
					
					if(td.getMinZoom()==zoom){
						list.add(coord);
					}
                }
			}
		}
		return list;
	}
	
	/**
	 * Uses the application context of the singleton, so it needs initApplication to have run.
	 */
	public static int checkNetworkStatus(){
		return checkNetworkStatus(MyApp.getInstance().getApplicationContext());
	}
	
	/**
	 * Refreshes networkStatus as a side effect and reports any connection, Wi-Fi or mobile, as
	 * true.
	 */
	public boolean getNetworkStatus(){
		networkStatus = checkNetworkStatus( getApplicationContext() );
		if( networkStatus == 0){
			return false;
		}
		return true;
	}

	/**
	 * Wi-Fi that is connected or connecting gives 1 and is checked first, so it wins over mobile.
	 * Mobile in either state gives 2, and anything else gives 0. A null context gives 0, and any
	 * exception is printed and leaves 0, for example when getNetworkInfo returns null for a radio
	 * the device lacks.
	 */
	public static int checkNetworkStatus( Context context )
	      {
	          int netState = 0;
	          if( context != null )
	          {
	              try {
					  ConnectivityManager conMan = ( ConnectivityManager ) context
							  .getSystemService( Context.CONNECTIVITY_SERVICE );
					  NetworkInfo.State wifi = conMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI )
							  .getState();
					  if( wifi == NetworkInfo.State.CONNECTED 
							  || wifi == NetworkInfo.State.CONNECTING )
					  {
						  netState = 1;
					  }
					  else {
						  NetworkInfo.State mobile = conMan.getNetworkInfo( ConnectivityManager.TYPE_MOBILE )
								  .getState();
						  if( mobile == NetworkInfo.State.CONNECTED 
								  || mobile == NetworkInfo.State.CONNECTING )
						  {
							  netState = 2;
						  }
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
	          }
	          return netState;
	      }
	Vibrator mVibrator;
	/**
	 * initApplication creates the service up front; this lazy branch builds a new one after
	 * quitApplication has nulled it, and that new instance is not given this listener.
	 */
	public synchronized TtsServcie getTtsServcie(){
		if(mTtsServcie==null){
			mTtsServcie = new TtsServcie();
		}
		return mTtsServcie;
	}
	
	/**
	 * Ignores null and keeps the first scene for each scene id, so a second object with the same
	 * id is dropped.
	 */
	public synchronized  void addSubSceneObject(SceneObject so){
		if(so==null)return;
		
		for(int i=0;i<sceneList.size();i++){
			if(sceneList.get(i).getScene_id()==so.getScene_id()){
				return;
			}
		}
		sceneList.add(so);
	}
	/**
	 * Iteration order here sets the order of every helper above, and thus which entry wins when
	 * ids collide in allSpotList.
	 */
	public List<SceneObject> sceneList=new ArrayList<SceneObject>();
	
	public synchronized SceneObject getSceneObject(){
		int scene_id = GlobalParam.getInstance().getAppMainSceneId();
		return getSceneObject(scene_id);	
	}
	/**
	 * Linear search by scene id; on a miss it returns DataLoad.loadSceneObject's result without
	 * adding it to sceneList, so repeated misses load again.
	 */
	public synchronized SceneObject getSceneObject(int scene_id) {
		DebugTool.getElapseTime("SceneObject getSceneObject "+scene_id +" "+sceneList.size());
		for(int i = 0;i<sceneList.size();i++){
			if(sceneList.get(i).getScene_id() == scene_id){
				DebugTool.getElapseTime("scene_id "+scene_id);
				return sceneList.get(i);
			}
		}
		DebugTool.getElapseTime("SceneObject getSceneObject loadSceneObject");
		SceneObject mSceneObject = DataLoad.loadSceneObject(scene_id);
		DebugTool.getElapseTime("SceneObject getSceneObject loadSceneObject finish");
		return mSceneObject;
	}
	/**
	 * While true, onOnlinePlayStop, playListEmpty and playEnd schedule no follow-up audio.
	 */
	public boolean recordingMode=false;
	/**
	 * When the player is in state 1 it pauses. In play mode 1 it also saves the current tag's
	 * progress and broadcasts a tag change with id -1, so listeners clear the highlighted item.
	 */
	public synchronized void startRecordingMode(){
		RingPlayer mRingPlayer = RingPlayer.getShareRingPlayer();
		if(mRingPlayer.state()==1){
			mRingPlayer.pausePlayback();
			if(mRingPlayer.getPlayMode()==1 && currentPointTag!=null){
				currentPointTag.setPercentage(mRingPlayer.playProgress());
				autoPlayChange(-1);
			}
		}
		recordingMode=true;
	}
	
	public synchronized void stopRecordingMode(){
		recordingMode=false;	
	}
	
	/**
	 * The live auto-play queue. currentPlayIndex and currentPointTag refer to it, and it is
	 * reordered with the PointTag natural ordering after changes.
	 */
	public ArrayList<PointTag> pointTagList=new ArrayList<PointTag>();
	/**
	 * A candidate enters when its distance is neither -1 nor 0, is at most its radius plus the
	 * play area, and TTS mode is on. Ids that GlobalParam already holds are skipped. A radius
	 * under 1 is written back to the item as 50. Example: radius 0 becomes 50, and with play area
	 * 30 an item at 60 enters. An exception ends the scan but keeps the tags built so far.
	 */
	public ArrayList<PointTag> getPointPlayList(List<ITourData> spotList){
		ArrayList<PointTag> pointTagListTmp=new ArrayList<PointTag>();
		if(spotList==null || spotList.size()<1)return pointTagListTmp;
		int step=GlobalParam.getAppPlayArea();
		try {
			for(int i=0;i<spotList.size();i++){
				ITourData td = spotList.get(i);
				int tdDist = td.getToSelfDistance();
				if(td.getTourRadius()<1){
					td.setTourRadius(50);
				}
				int radius=(int)td.getTourRadius()+step;
				if(tdDist!=-1 && tdDist!=0&& tdDist <= radius && MyApp.getInstance().getTtsServcie().IsTTSMode){
					PointTag mPointTag = GlobalParam.getInstance().getPointTag(td.getTourId());
					if(mPointTag==null){
						mPointTag=new PointTag();
						mPointTag.setTagId(td.getTourId());
						mPointTag.setPlayName(td.getTourName());
						mPointTag.setAudioPath(td.getAudioPath());
						mPointTag.setTopshowpicpath(td.getThumbPath());
						mPointTag.setDist(tdDist);
						mPointTag.setTagObject(td);
						pointTagListTmp.add(mPointTag);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Collections.sort(pointTagListTmp);
		
		return pointTagListTmp;
	}
	
	/**
	 * Same distance rule over getITourDataList, except that tags already in GlobalParam are reused
	 * with their distance and object refreshed instead of skipped. After sorting, only the first
	 * 40 are returned.
	 */
	public ArrayList<PointTag> getPointPlayList(){
		List<ITourData> dataList=MyApp.getInstance().getITourDataList();
		ArrayList<PointTag> pointTagListTmp=new ArrayList<PointTag>();
		int step=GlobalParam.getAppPlayArea();
		try {
			for(int i=0;i<dataList.size();i++){
				ITourData td = dataList.get(i);
				int tdDist = td.getToSelfDistance();
				if(td.getTourRadius()<1){
					td.setTourRadius(50);
				}
				int radius=(int)td.getTourRadius()+step;
				if(tdDist!=-1 && tdDist!=0&& tdDist <= radius && MyApp.getInstance().getTtsServcie().IsTTSMode){
					PointTag mPointTag = GlobalParam.getInstance().getPointTag(td.getTourId());
					if(mPointTag==null){
						mPointTag=new PointTag();
						mPointTag.setTagId(td.getTourId());
						mPointTag.setPlayName(td.getTourName());
						mPointTag.setAudioPath(td.getAudioPath());
						mPointTag.setTopshowpicpath(td.getThumbPath());
						mPointTag.setDist(tdDist);
						mPointTag.setTagObject(td);
						pointTagListTmp.add(mPointTag);
						appendLogContext("新播放列表项:"+td.getTourId()+"  "+ td.getTourName());
					}else{
						mPointTag.setDist(tdDist);
						mPointTag.setTagObject(td);
						pointTagListTmp.add(mPointTag);
						appendLogContext("历史播过列表项:"+td.getTourId()+"  "+ td.getTourName());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		dataList.clear();dataList=null;
		Collections.sort(pointTagListTmp);
		ArrayList<PointTag> sortList=new ArrayList<PointTag>();
		for(int i=0;i<pointTagListTmp.size();i++){
			if(i<40){
				sortList.add(pointTagListTmp.get(i));
			}
		}
		pointTagListTmp.clear();
		return sortList;
	}
	/**
	 * Adds at most one tag per tag id; a null tag or a repeated id changes nothing.
	 */
	public synchronized void addPlayTag(PointTag pt){
		if(pt!=null){
			for(int i=0;i<pointTagList.size();i++){
				PointTag mPt = pointTagList.get(i);
				if(mPt.getTagId()==pt.getTagId()){
					return;
				}
			}
			pointTagList.add(pt);
		}
	}
	/**
	 * Walks backwards so that removals do not shift indices still to be visited. A tag is dropped
	 * when its item is missing or when the distance is at most the item's own radius, with no play
	 * area added; negative distances count as inside as well.
	 */
	public void changePointTagList(){
		if(pointTagList.size() < 1)return;
		appendLogContext("重置当前播报列表：");
		for(int i=pointTagList.size() - 1;i>=0;i--){
			PointTag pt = pointTagList.get(i);
			ITourData td = (ITourData)pt.getTagObject();
			if(td!=null){
				int tdDist = td.getToSelfDistance();
				if(td.getTourRadius()<1){
					td.setTourRadius(50);
				}
				int radius=(int)td.getTourRadius();
				if( tdDist <= radius ){
					pointTagList.remove(i);
				}
			}else{
				pointTagList.remove(i);
			}
		}
		Collections.sort(pointTagList);
	}
	/**
	 * Merges a fresh candidate list into the queue. Existing tags still present keep their old
	 * order and instances, so their played flags survive, and unseen candidates are appended.
	 * Example: old [A,B,C] with new [B,D] gives [B,D]. The index points back at the current tag,
	 * or at 0 when it is gone. The caller's list is emptied, and any new tag triggers broadcast
	 * 1011.
	 */
	public void changeTagList(ArrayList<PointTag> list){
		boolean isNewPt=false;
		if(list==null)return;
		ArrayList<PointTag> pointTagListTmp=new ArrayList<PointTag>();
		for(int i=0;i<pointTagList.size();i++){
			PointTag mPt = pointTagList.get(i);
			for(int j=0;j<list.size();j++){
				if(list.get(j).getTagId()==mPt.getTagId()){
					pointTagListTmp.add(mPt);
				}
			}
		}
		
		for(int i=0;i<list.size();i++){
			PointTag mPt = list.get(i);
			int iTmp=-1;
			for(int j=0;j<pointTagList.size();j++){
				if(pointTagList.get(j).getTagId()==mPt.getTagId()){
					iTmp=i;
					break;
				}
			}
			if(iTmp==-1){
				isNewPt=true;
				pointTagListTmp.add(mPt);
			}
		}

		int lastId = -1;
		PointTag pt=getPlayPointTag();
		if(pt!=null){
			lastId=pt.getTagId();
		}
		
		int index=0;
		for(int i=0;i<pointTagListTmp.size();i++){
			if(pointTagListTmp.get(i).getTagId()==lastId){
				index=i;
				break;
			}
		}
		list.clear();
		pointTagList.clear();
		pointTagList.addAll(pointTagListTmp);
		currentPlayIndex=index;
				
		if(isNewPt){
			playFinished=false;
			autoPlayNextChange();
		}
	}
	
	/**
	 * Stops the listener and drops its callback before releasing it; calling it with no listener
	 * does nothing.
	 */
	public  void stopShakeListener(){
		if(mShakeListener != null) {
	    	mShakeListener.stop();	
	    	mShakeListener.setOnShakeListener(null);
	    	mShakeListener=null;
		}
	}
	
	public  void startShakeListener(){
	}

	
	@Override
	public void onTerminate() {
		quitApplication();
		super.onTerminate();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		initApplication();
	}
	
	GenLocation mGenLocation;
	public boolean isInitBaiduLocation=false;
	
	/**
	 * mInstance is set first because everything after it, including receivers and the location
	 * object, may reach getInstance(). The launch report in updatedate runs on its own thread, so
	 * startup does not wait on the network.
	 */
	public void initApplication(){
		mInstance = this;
		Thread.setDefaultUncaughtExceptionHandler(restartHandler);
        
		mTtsServcie=new TtsServcie();
		mVibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		mTtsServcie.addListener(this);
        
		RingPlayer.getShareRingPlayer().addListener(this);
	        
		initButtonReceiver();

	    initService();
	    isInitBaiduLocation=false;
	    mGenLocation = new GenLocation(this);
		updatedate();
	}
	
	/**
	 * Replaces the default handler for every thread. Any uncaught exception logs its message,
	 * relaunches SplashActivity and kills the process.
	 */
	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {  
		  
		@Override  
		public void uncaughtException(Thread thread, Throwable ex) {  
		    MyApp.appendLogContext(ex.getMessage() );
			restartApp();  
		}  
	};
	public void restartApp(){  
	    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context
	    // rather than from an activity.
	    Intent intent = new Intent(mInstance  , SplashActivity.class);  
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    mInstance.startActivity(intent);  
	  
	    android.os.Process.killProcess(android.os.Process.myPid());  
	} 
	
	   
	   /**
	    * Prefers the telephony device id and falls back to the Wi-Fi MAC address when that is
	    * null.
	    */
	   public String getDeviceId_2(){
	        TelephonyManager tm = (TelephonyManager) MyApp.getInstance().
	        getSystemService(Context.TELEPHONY_SERVICE);
	        String id = tm.getDeviceId();
	        if(id ==null){
	            WifiManager wifi = (WifiManager) MyApp.getInstance().
	            getSystemService(Context.WIFI_SERVICE);
	            WifiInfo info = wifi.getConnectionInfo();
	            id = info.getMacAddress();
	        }                             
	        return id;
	     } 
	   
	   public String getUMengId(){
		  return this.getResources().getString(R.string.umengstorename);
	   }
	   
	   /**
	    * On a background thread, bumps the launch counter "logintime" in the "apkinformation"
	    * preferences. It commits the new value even when offline. When a network is up, it sends a
	    * JSON body with the count, app key, package, model, version and open time to the share
	    * URL's "datewh" endpoint. A failed version lookup leaves the version empty.
	    */
	   public void updatedate(){
		   
		   new Thread( new Runnable(){
			@Override
			public void run() {
				SharedPreferences preferences=getSharedPreferences("apkinformation", MODE_PRIVATE);  
		        int time = preferences.getInt("logintime", 0);  
		        time=time+1;
		         
		        String imei=getDeviceId_2();
		        String model=Build.MODEL;
		        
		        String versionName = "";
				try {
				   versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
				  e.printStackTrace();
				}
				
				SharedPreferences.Editor editor = preferences.edit();           
		        editor.putInt("logintime", time); 
		        editor.commit(); 
		        
		        if (getNetworkStatus()) {
		             
		                  String json =  "{"+'"'+"logintime"+'"'+':'+'"'+time+'"'+","+'"'+"youmengsdk"
	                    	   	 +'"'+':'+'"'+getResources().getString(R.string.umengappkey) +'"'
                    	   	 +","+'"'+"packagename" +'"' +':'+'"' +   getPackageName() +'"'
                    	     +","+'"'+"model" +'"' +':'+'"' +  model +'"'
                    	     +","+'"'+"version" +'"' +':'+'"' +  versionName +'"'
                    	     +","+'"'+"opentime" +'"' +':'+'"' +  DateUtil.getdetail()  +'"'
	                       +"}";
		                String setusrurl=DefinitionAdv.getShareUrl()+"datewh"+
		                		"?id="+imei+"&packagename="+ getPackageName() +"&storename="+getResources().getString(R.string.umengstorename)+"&time="+DateUtil.gettime()
	        					+"&detailtime="+DateUtil.getdetail();
		                ShareClient.SetIndex(setusrurl, json);
		          }

			}
		}).start();
	   }
	
	/**
	 * Stops first so the guard flag is cleared and startBaiduLocation really restarts.
	 */
	public void restartBaiduLocation(){
		stopBaiduLocation();
		startBaiduLocation();
	}
	
	/**
	 * Calls startLocation directly without touching isInitBaiduLocation.
	 */
	public void restartGaoDeLocation(){
		mGenLocation.startLocation();
	}
	/**
	 * The flag makes repeated starts, and repeated stops below, no-ops until the opposite call.
	 */
	public void startBaiduLocation(){
		if(!isInitBaiduLocation){
			isInitBaiduLocation=true;
			mGenLocation.startLocation();
		}
	}
	
	public void stopBaiduLocation(){
		if(isInitBaiduLocation){
			isInitBaiduLocation=false;
			mGenLocation.stopLocation();
		}
	}
	
	public static final String  ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
    public static final String  INTENT_BUTTONID_TAG = "ButtonId";
    public static final int   BUTTON_PLAY_ID = 2;
    public ButtonBroadcastReceiver bReceiver;
    public void initButtonReceiver(){
    	bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(ACTION_BUTTON);
	    intentFilter.addAction(Upload_Broadcast);
        // Registered with the permission "<package>.permission.RECEIVER", so only senders holding
        // it reach this receiver.
        registerReceiver(bReceiver, intentFilter, getPackageName()+".permission.RECEIVER", null);
    }
    
    /**
     * A play-button click (id 2) stops TTS speech. Upload events are routed by type: 257 shows the
     * indeterminate bar, 258 sets the percent and 259 cancels it. Type 258 relies on
     * uploadBuilder, which a preceding 257 creates.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ACTION_BUTTON)){
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                switch (buttonId) {
                case BUTTON_PLAY_ID:
                	MyApp.getInstance().mTtsServcie.stopSpeak();
                    break;
                default:break;
                }
            }else if(action.equals(Upload_Broadcast)){
            	int id=intent.getIntExtra(Upload_Event_Type,0);
            	switch(id){
            	case Upload_Notify_Show:
                	showProgressNotify();
                	break;
            	case Upload_Notify_Update:
            		int p=intent.getIntExtra(Upload_Change_Event, 0);
            		uploadNotifyUpdate(p);
            		break;
            	case Upload_Notify_Close:
            		clearNotify(autoUploadNotifyId);
            		break;
            	}
            }
        }
    };
	
    /**
     * Null or empty names give false. GET_UNINSTALLED_PACKAGES lets the lookup also see packages
     * removed with their data kept.
     */
    public boolean checkPackage(String packageName){
	boolean installed=false;
	if (packageName != null && !"".equals(packageName)) {
		try {  
	       MyApp.getInstance().getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);  
	       installed=true;
		} catch (PackageManager.NameNotFoundException e) {  
		     installed=false;
		}  
	}
	return installed;	
    }

    public NotificationManager mNotificationManager;
    /**
     * Fetches the manager only once; getNotificationManager calls this so callers never get null
     * after onCreate.
     */
    private void initService(){
    	if(mNotificationManager==null){
    		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    }
    
    public NotificationManager getNotificationManager(){
    	
    	initService();
    	return mNotificationManager;
    }
    
    public void clearNotify(int notifyId){
    	mNotificationManager.cancel(notifyId); 
    }
    
    /**
     * Offline, every notification is cancelled; online, only the auto-play notification with id
     * 1001 is cancelled.
     */
    public void clearAllNotify(){
    	if (checkNetworkStatus() == 0) {
    		mNotificationManager.cancelAll(); 
		}else{
			clearNotify(autoPlayNotifyId);
		}
	}
    
    /**
     * Wraps an empty Intent with request code 1 and is used as the upload notification's content
     * intent.
     */
    public PendingIntent getDefaultIntent(int flags){
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }
	
	public static MyApp getInstance(){
		return mInstance;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	/**
	 * The TTS service is destroyed and its listener removed before the field is nulled, and
	 * location is stopped before mGenLocation.clear(). The final saveLog() appends the sb buffer
	 * to log.txt when debug is on.
	 */
	public void quitApplication(){
			sceneList.clear();
	       	clearAllNotify();
	   	 	MobclickAgent.updateOnlineConfig(MyApp.this);
	   	   	mTtsServcie.SpeechDestroy();
			stopFloatWindowService();
			stopLocationService();
			
			RingPlayer.getShareRingPlayer().pausePlayback();
			
			RingPlayer.getShareRingPlayer().removeListener(this);
			mTtsServcie.removeListener(this);
			mTtsServcie=null;
			stopShakeListener();
	        
			stopBaiduLocation();
			
	        mGenLocation.clear();
	        saveLog();
	}
	private TtsServcie mTtsServcie=null;
	public void startVibrato(){
		// The pattern means wait 200 ms, buzz 100, pause 200, buzz 100, pause 200, so two short
		// pulses; -1 means no repeat.
		mVibrator.vibrate(new long[]{200,100,200,100,200}, -1);
	}
	
	private boolean isStartService = false;
	private boolean isStartLocationService = false;
	
	/**
	 * The flag is set once and nothing in this class clears it, so only the first call starts the
	 * service.
	 */
	public void startFloatWindowService(){
		if(!isStartService){
			isStartService = true;		
			startService(new Intent(getApplicationContext(),FloatWindowService.class));		
		}
	}
	
	public void stopFloatWindowService(){
		stopService(new Intent(getApplicationContext(),FloatWindowService.class));					
	}
	
	/**
	 * A running service is stopped first; otherwise the last GPS time is reset to 0 before the
	 * start.
	 */
	public void restartLocationService(){
                if(isStartLocationService){
                stopLocationService();
                }else{
                GlobalParam.getInstance().setLastGpsTimer(0);
                }
                startLocationService();
	}
	
	
	public void startLocationService(){
		if(!isStartLocationService){
			isStartLocationService = true;
			startService(new Intent(getApplicationContext(),LocalLocationService.class));
                }
	}
	
	public void stopLocationService(){
		isStartLocationService = false;	
		stopService(new Intent(getApplicationContext(),LocalLocationService.class));
	}
	
	private boolean playFinished=false;
	public void onStateChanged(int state) {}
	@Override
	public void onPauseEvent(String url, float percentage) {
		
	}
	@Override
	public void onStartOnlinePlay(String url) {
		Log.e("test","MyApp onStartOnlinePlay "+url);
		if(RingPlayer.getShareRingPlayer().getPlayMode()==1){
		}
	}

	/**
	 * Fires when the RingPlayer stops. It clears notifications and does nothing more during a
	 * phone call or recording. In play mode 1 it broadcasts finish (1007) and clears the
	 * first-play flag. In other modes, when the welcome clip just ended and the remind preference
	 * is on, it chains auto_open.mp3 if that file exists.
	 */
	@Override
	public void onOnlinePlayStop() {
		clearAllNotify();
		if(GlobalParam.isCallPhoneStatus){
			return;
		}
		if(getInstance().recordingMode){
			return;
		}
		if(RingPlayer.getShareRingPlayer().getPlayMode()==1){
			appPlayFinish();
			if(GlobalParam.isFirstPlayInfo){
				GlobalParam.isFirstPlayInfo=false;
			}
		}else{
			String strAudio = DefinitionAdv.getResourcefolder()+File.separator+"raw/welcome.mp3";
			if(RingPlayer.getShareRingPlayer().currentPlayPath.equalsIgnoreCase(strAudio)){
				strAudio = DefinitionAdv.getResourcefolder()+File.separator+"raw/auto_open.mp3";
				boolean status=MyApp.getInstance().getAutoPlayMarker();
				if(status){
					File f=new File(strAudio);
					if(f.exists()){
						RingPlayer.getShareRingPlayer().onlinePlay(strAudio,DefinitionAdv.sScenicName,0);	
					}
				}
			}
		}
	}
	@Override
	public void onError(int error) {
		
	}
	private void playListEmpty(){
		playListEmpty(1000);
	}
	/**
	 * Marks the queue finished and saves the current tag's progress first. The cue is played only
	 * inside the scene area and outside calls and recording. After the delay, 1000 ms by default,
	 * it plays no_player.mp3 in mode 0.
	 */
	private void playListEmpty(int timer) {
		playFinished=true;
		syncCurrentTag();
		if(!LocalLocationService.getSceneArea())return;
		if(GlobalParam.isCallPhoneStatus){
			return;
		}
		if(getInstance().recordingMode){
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RingPlayer rp=RingPlayer.getShareRingPlayer();
				String path=DefinitionAdv.getResourcefolder()+File.separator+"raw/no_player.mp3";
				rp.setPlayMode(0);
	            rp.startPlayback(path,DefinitionAdv.sScenicName,0f);
			}
		}, timer);
	}
	
	private void playEnd(){
		playEnd(1000);
	}
	
	/**
	 * Same flow as playListEmpty, but it also closes the interpretation window and plays info.mp3
	 * as the end-of-queue cue.
	 */
	private void playEnd(int timer) {
		playFinished=true;
		syncCurrentTag();
		MyWindowManager.Interpretationclose();
		if(!LocalLocationService.getSceneArea())return;
		if(GlobalParam.isCallPhoneStatus){
			return;
		}
		if(getInstance().recordingMode){
			return;
		}
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RingPlayer rp=RingPlayer.getShareRingPlayer();
				String path=DefinitionAdv.getResourcefolder()+File.separator+"raw/info.mp3";
				rp.setPlayMode(0);
	            rp.startPlayback(path,DefinitionAdv.sScenicName,0f);
			}
		}, timer);
	}
	
	/**
	 * Created while the Application is constructed on the main thread, so the delayed cue
	 * runnables run on the main looper.
	 */
	protected final Handler mHandler=new Handler();
	/**
	 * Only when the player is in state 1 on the current tag's own audio path does it copy the
	 * progress into the tag and mark the tag played.
	 */
	public synchronized void syncCurrentTag(){
		if(currentPointTag!=null){
			RingPlayer rp=RingPlayer.getShareRingPlayer();
			if(rp.state()==1 
					&& currentPointTag.getAudioPath().equalsIgnoreCase(rp.currentPlayPath)
					){
				currentPointTag.setPercentage(rp.playProgress());
				currentPointTag.setPlayOff(true);
			}
		}
	}
	
	
	private int currentPlayIndex=0;
	private PointTag currentPointTag=null;
	private float percentage=0;
	public synchronized int getPlayIndex(){
		return getPlayIndex(currentPointTag);
	}
	/**
	 * Matches by tag id and returns -1 for a null tag or one not in the queue.
	 */
	public synchronized int getPlayIndex(PointTag pt){
		int nextIndex=-1;
		if(pt!=null){
			for(int i=0;i<pointTagList.size();i++){
				if(pointTagList.get(i).getTagId()==pt.getTagId()){
					nextIndex=i;
					break;	
				}
			}
		}
		return nextIndex;
	}
	
	/**
	 * Circular search for the first unplayed tag, starting at index and wrapping to the front; an
	 * index out of range starts at 0. Example: [played, new, played] with index 2 finds nothing in
	 * 2, wraps, and returns 1. The result is -1 when the queue is empty or fully played.
	 */
	public synchronized int getFirstPlayIndex(int index){
		if(index<0 ||index>=pointTagList.size()){
			index=0;
		}
		int nextIndex=-1;
		for(int i=index;i<pointTagList.size();i++){
			if(!pointTagList.get(i).isPlayOff()){
				nextIndex=i;
				break;
			}
		}
		if(nextIndex==-1){
			for(int i=0;i<index;i++){
				if(!pointTagList.get(i).isPlayOff()){
					nextIndex=i;
					break;
				}
			}
		}
		
		return nextIndex;
	}
	
	/**
	 * Proceeds only with a non-empty queue, the remind preference on and TTS state 0, 2 or 3. The
	 * search starts one before the current tag; with no current tag, -1 - 1 = -2 is normalised to
	 * 0.
	 */
	public void updatePlayList(){
		if(pointTagList.size() < 1)return;
		if(!MyApp.getInstance().getAutoPlayMarker())return;
		int status= MyApp.getInstance().getTtsServcie().getState();
        if(status != 0 && status != 3 &&  status != 2){
        	return;
        }
		int index = getFirstPlayIndex(getPlayIndex()-1);
        if(index!=-1){
			currentPlayIndex=index;
			startPlay(currentPlayIndex);
		}
	}
	
	
	public synchronized void updateFloatWindow(){
	}
	
	/**
	 * An out-of-range index plays the empty cue when the queue is empty and the end cue otherwise.
	 * An already played tag returns without a cue.
	 */
	public synchronized void startPlay(int index){
		if(index<0 ||index >= pointTagList.size()){
			if(pointTagList.size()==0){
				playListEmpty();
			}else{
				playEnd();
			}
			return;
		}
		PointTag mPointTag = pointTagList.get(index);
		if(mPointTag.isPlayOff()) {
			Log.e("test","****跳过播放 "+mPointTag.getPlayName());
			appendLogContext("****跳过播放 "+mPointTag.getPlayName());
			return;
		}
		
		// Under play mode 3 with no network, it returns before marking the tag played, so a later
		// updatePlayList call can try the same tag again.
		int key = PreferencesUtils.getInt(MyApp.this.getApplicationContext(), ApkXFInstaller.PlayModeKey);
		if(key == 3) {
			if(!MyApp.getInstance().getNetworkStatus()) {
				Log.e("test","讯飞在线播报，但没有网络，****跳过播放 "+mPointTag.getPlayName());
				appendLogContext("讯飞在线播报，但没有网络，****跳过播放 "+mPointTag.getPlayName());
				return;
			}
		}
				
		mPointTag.printInfo();
		// The tag is marked played and made current before the coordinate lookup, so it counts as
		// played even when no coordinate is found.
		mPointTag.setPlayOff(true);
		currentPointTag=mPointTag;
		
		GeoCoordinate coord=getSpotForTourId(mPointTag.getTagId());
		if(coord!=null){
			// Spot tags are ITourData too, so a spot runs this block and also the SpotPlace block
			// below.
			if(coord.getTag() instanceof ITourData){
	    		ITourData td = (ITourData)coord.getTag();
	    		NewGuidMapActivity_SdkMapNew.bIsAutoPlay=true;
				appendLogContext("startPlay setAutoPlay bIsAutoPlay true ");
				MyApp.getInstance().getTtsServcie().chooseStartPlay(td,0,1);
				autoPlayChange(mPointTag.getTagId());
				startVibrato();
			}
		}
		
		if(coord!=null){
			if(coord.getTag() instanceof SpotPlace){
				GlobalParam mGlobalParam = GlobalParam.getInstance();
				double lat1 = mGlobalParam.getLastLat();
				double lng1 = mGlobalParam.getLastLng();
				GeoCoordinate tmpCoord=new GeoCoordinate(lat1,lng1);
	    		int size=MyApp.getInstance().sceneList.size();
	    		for(int i=0;i<size;i++){
					SceneObject so=MyApp.getInstance().sceneList.get(i);
					boolean inScene = so.inScene(tmpCoord);
					// Scenes that contain the current position and are not yet in GlobalParam are
					// recorded there as already played, so the scene itself is not announced after
					// one of its spots.
					if(inScene && GlobalParam.getInstance().getPointTag(so.getTourId())==null ){
						PointTag pt = new PointTag();
						pt.setTagId(so.getTourId());
						pt.setPlayName(so.getTourName());
						pt.setAudioPath(so.getAudioPath());
						pt.setTopshowpicpath(so.getThumbPath());
						pt.setDist(so.getToSelfDistance());
						pt.setPlayOff(true);
						GlobalParam.getInstance().addPointTag(pt);
						appendLogContext("播放景点所在景区加入播报列表: "+so.getTourName());
					}
	    		}
			}
		}
		
		GlobalParam.getInstance().addPointTag(mPointTag);
	}
	public SpotPlace curSpotPlace;
	/**
	 * Clears notifications, then builds the ongoing player notification when the spot is non-null.
	 * The icon path is tried bare and then with ".jpg"; if neither exists, the bitmap left from
	 * the previous call, or null, is used. The distance is read before updateDistance, so the
	 * first text shows the previous value. updateSeekBar then posts the notification and starts
	 * its refresh loop.
	 */
	public void showButtonNotify(SpotPlace mSpotPlace) {
			getInstance().clearAllNotify();
			curSpotPlace=mSpotPlace;
	     if(curSpotPlace != null ){
	    	mStopUiUpdate = false;
	    	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getInstance());  
			mRemoteViews = new RemoteViews(getInstance().getPackageName(), R.layout.view_custom_button_small);  

			
			String strImagePath =curSpotPlace.getSpotIconPath();
			if(!FileUtil.fileExist(strImagePath)){
				strImagePath =curSpotPlace.getSpotIconPath()+".jpg";
			}
			
			if(FileUtil.fileExist(strImagePath)){
				bmpNotify = ImageDownLoader.getShareImageDownLoader().showCacheBitmap(strImagePath);
	        }
			
			mRemoteViews.setImageViewBitmap(R.id.custom_song_icon,bmpNotify);
			int dis = curSpotPlace.getToDist();
			curSpotPlace.updateDistance();
			
			mRemoteViews.setTextViewText(R.id.tv_space, OtherUtil.FormatDistanceNew(dis));
			mRemoteViews.setTextViewText(R.id.playingname,curSpotPlace.getName());
			// The stop button is shown only above Gingerbread.
			if(BaseTools.getSystemVersion()>Build.VERSION_CODES.GINGERBREAD){
				mRemoteViews.setViewVisibility(R.id.ll_custom_button,View.VISIBLE);
				mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.stop_notify);
			}else{
				mRemoteViews.setViewVisibility(R.id.ll_custom_button,View.GONE);
			}
				
			
			Intent buttonIntent = new Intent(ACTION_BUTTON);  
		    buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PLAY_ID);  
	        // The request code equals BUTTON_PLAY_ID, and the extra carries the same id that
	        // ButtonBroadcastReceiver switches on.
	        PendingIntent intent_play = PendingIntent.getBroadcast(getInstance(), BUTTON_PLAY_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_play);  

			Intent backintent =new Intent(getApplicationContext(),NewGuidMapActivity_SdkMapNew.class); 
			backintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, backintent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			mBuilder.setContent(mRemoteViews)  
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_HIGH)
            .setOngoing(true)
            .setSmallIcon(R.drawable.icon)
            .setContentIntent(pendingIntent);
			
    		notify = mBuilder.build();
    		// Assigning the flags replaces every flag the builder set, leaving only
    		// FLAG_ONGOING_EVENT.
    		notify.flags =Notification.FLAG_ONGOING_EVENT;
	        notify.contentView = mRemoteViews; 
	        updateSeekBar();
	     }
    }
    Notification notify;
    Notification uploadNotify;
    RemoteViews mRemoteViews;
    RemoteViews mUploadRemoteViews;
    Bitmap bmpNotify;

    private final int autoPlayNotifyId=1001;
    /**
     * Starts true; showButtonNotify clears it and appPlayFinish sets it again, which ends the 200
     * ms refresh loop.
     */
    public boolean mStopUiUpdate=true;
    protected final Handler nHandler = new Handler();
    protected final Runnable mUpdateSeekBar = new Runnable() {
        @Override
        public void run() {
             if (!mStopUiUpdate) {
                 updateSeekBar();
             }
         }
    };
    /**
     * Shared formatter behind getTimeShort, producing times such as 14:05:09.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");    
    /**
     * Buffer that saveLog() with no arguments appends to log.txt.
     */
    public static StringBuffer sb=new StringBuffer();
    private static final int autoUploadNotifyId=0x1212;
    /**
     * Under PlayModeKey 2 it shows the RingPlayer progress; otherwise it shows the TTS
     * "elapsed/total", or only elapsed when the total is empty. It refreshes the distance,
     * schedules itself again in 200 ms and reposts the notification. mRemoteViews and notify must
     * already be built by showButtonNotify.
     */
    private void updateSeekBar() {	
    	int playMode = PreferencesUtils.getInt(MyApp.this.getApplicationContext(), ApkXFInstaller.PlayModeKey);
    	switch(playMode) {
    	case 2:	
    		mRemoteViews.setTextViewText(R.id.tv_alltime, RingPlayer.getShareRingPlayer().getPlayProgress());
    		break;
    	default:
    		String strDuration=getInstance().getTtsServcie().getDisplaySumPlayTimer();
    		String timer= getInstance().getTtsServcie().getDisplayPlayTimer();
    		if(strDuration.length()>0){
    			timer=timer+"/"+strDuration;
    		}
    		mRemoteViews.setTextViewText(R.id.tv_alltime, timer);
    		break;
    	}
    	if(curSpotPlace != null)	mRemoteViews.setTextViewText(R.id.tv_space, OtherUtil.FormatDistanceNew(curSpotPlace.getToDist()));
    	nHandler.postDelayed(mUpdateSeekBar, 200);
    	mNotificationManager.notify(autoPlayNotifyId, notify);
    }
    
    NotificationCompat.Builder uploadBuilder=null;
    private void initNotify(){
    	uploadBuilder = new NotificationCompat.Builder(this);
    	uploadBuilder.setWhen(System.currentTimeMillis())
    	.setContentIntent(getDefaultIntent(0))
    	.setPriority(Notification.PRIORITY_DEFAULT)
    	.setOngoing(false)
    	.setSmallIcon(R.drawable.icon);
    }
    /**
     * The builder is created on first use, and setProgress(0, 0, true) shows an indeterminate bar
     * until the first percent update.
     */
    public void showProgressNotify(){
    	if(uploadBuilder==null){
    		initNotify();
    	}
    	uploadBuilder.setContentTitle("Upload ...")
    	.setContentText("")
    	.setTicker("Start Upload...");
    	uploadBuilder.setProgress(0, 0, true);
    	mNotificationManager.notify(autoUploadNotifyId,uploadBuilder.build());
    }
    /**
     * p is a percent of 100: 42 draws 42/100 and shows "42%".
     */
    private void uploadNotifyUpdate(int p){
    	uploadBuilder.setProgress(100, p, false);
    	uploadBuilder.setContentText(""+p+"%");
    	mNotificationManager.notify(autoUploadNotifyId, uploadBuilder.build());
    }
    
    public synchronized PointTag getPlayPointTag(){
    	return currentPointTag;
    }
    
	public synchronized void stopAutoPlay(){
		RingPlayer.getShareRingPlayer().stopPlayback();
	}
	
	/**
	 * Broadcasts type 1006 with the tag id on WEB_INTERFACE_EVNET; startRecordingMode sends -1.
	 */
	public synchronized void autoPlayChange(int id){
		Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1006);
        mIntent.putExtra("APP_AUTO_PLAY_TAG",id);
        getInstance().sendBroadcast(mIntent);
	}
	
	public synchronized void autoPlayNextChange(){
		Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1011);
        getInstance().sendBroadcast(mIntent);
	}
		
	/**
	 * Broadcasts type 1007, stops the notification refresh loop and clears notifications.
	 */
	public synchronized void appPlayFinish(){
		Intent mIntent = new Intent(WEB_INTERFACE_EVNET);
        mIntent.putExtra("WEBINFTERFACE_TYPE", 1007);
        getInstance().sendBroadcast(mIntent);
		mStopUiUpdate=true;
		clearAllNotify();
	}
	
	/**
	 * The "ifremind" preferences default the remind switch to true and the other switches below to
	 * false; the key spellings must stay as they are to read values already saved.
	 */
	public boolean getAutoPlayMarker(){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		return preferences.getBoolean("remind_radio", true);
	}
	
	public boolean getSceneAutoDialog(){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		return preferences.getBoolean("scene_auto_dialot", false);
	}
	
	public void setSceneAutoDialog(boolean status){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();           
        editor.putBoolean("scene_auto_dialot", status); 
        editor.commit(); 
	}
	
	public boolean getAutoPlayMarkerCenterSwitch(){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		return preferences.getBoolean("AutoPlayMarkerCenterSwitch", false);
	}
	
	public void setAutoPlayMarkerCenterSwitch(boolean status){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();           
        editor.putBoolean("AutoPlayMarkerCenterSwitch", status); 
        editor.commit(); 
	}
	
	public boolean getGuideDialog(){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		return preferences.getBoolean("guide_dialot", false);
	}
	
	public void setGuideDialog(boolean status){
		SharedPreferences preferences=getInstance().getSharedPreferences("ifremind",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();           
        editor.putBoolean("guide_dialot", status); 
        editor.commit(); 
	}
	
	/**
	 * Decodes the asset and copies it to a mutable ARGB_8888 bitmap. A missing asset or a failed
	 * decode, where the copy hits a null, is swallowed and yields null; the stream is always
	 * closed in finally.
	 */
	public static Bitmap getAssetImage(String imagePath){ 
		  AssetManager asm = getInstance().getAssets(); 
		  InputStream is =null;
		  Bitmap bitmap = null;
		  try { 
		     is = asm.open(imagePath); 
		     if(is!=null){
		    	 bitmap = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true); 
		     }
		  }catch(Exception e){
		   
		  }finally{
			  if(is!=null){
			     try{
			    	 is.close();
			     }catch(Exception e){}
			   }
		  }
		   return bitmap; 
	}
	
	/**
	 * Unzips the bundled resource.zip asset into the resource folder; when the asset cannot be
	 * opened, the error is printed and nothing is unzipped.
	 */
	public static void resourceUnzip(){
		  AssetManager asm = getInstance().getAssets(); 
		  InputStream is =null;
		  try { 
			  is = asm.open("resource.zip"); 
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  if(is != null){
			  ZipUtil.unzip(is, DefinitionAdv.getResourcefolder());
		  }
		  if(is!=null){
			     try{
			    	 is.close();
			     }catch(Exception e){
			    	 e.printStackTrace();
			     }
		  }
	}
	
	/**
	 * Reads the class name of the top activity in the most recent task.
	 */
	public String getRunningActivityName(){
	  ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	  return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
	
	/**
	 * Bearing in degrees clockwise from +y. From (0,0): (0,1) gives 0, (1,1) 45, (1,0) 90, (1,-1)
	 * 135, (0,-1) 180, (-1,-1) 225, (-1,0) 270, (-1,1) 315; the same point gives 0.
	 */
	public static double azimuthAngle(double x1, double y1, double x2, double y2){
	    double angle = 0.0;
	    double dx = x2 - x1;
	    double dy = y2 - y1;
	    if( x2 == x1 ){
	        angle = 0.0;
	        if( y2 < y1 ){angle = Math.PI;}
	    }else if( y2 == y1 ){
	        angle = x2 > x1 ? Math.PI/2.0 : 3.0*Math.PI/2.0;
	    }else if( x2 > x1 && y2 > y1 ){
	        angle = Math.atan(dx/dy);
	    }else if( x2 > x1 && y2 < y1 ){
	        angle = Math.PI/2 + Math.atan(-dy/dx);
	    }else if( x2 < x1 && y2 < y1 ){
	        angle = Math.PI + Math.atan(dx/dy);
	    }else if( x2 < x1 && y2 > y1 ){
	        angle = 3.0*Math.PI/2.0 + Math.atan(dy/-dx);
	    }
	    return(180 * angle / Math.PI);
	   }

	public static String getTimeShort(){
		return formatter.format(new Date());
	}
	
	/**
	 * Prefixes the wall-clock time and DateUtil.getMillis(). saveLog adds its own \r\n, so each
	 * entry ends with a blank line, and nothing is written unless debug is on.
	 */
	public static void appendLogContext(String content,String strLogFile){
		saveLog(getTimeShort()+"  "+DateUtil.getMillis()+" "+content+"\r\n",strLogFile);
	}
	
	public static void appendLogContext(String content){
		saveLog(getTimeShort()+"  "+DateUtil.getMillis()+" "+content+"\r\n");
	}
	
	/**
	 * Appends to gps_log.txt in the foot folder, only in debug mode.
	 */
	public static void saveGPSLog(String info) {
		if(DefinitionAdv.getDebugStatus()){
			try {
				String fileName =DefinitionAdv.getFootfolder()+"gps_log.txt";
				FileWriter writer = new FileWriter(fileName, true);
				writer.write(getTimeShort()+"  "+info+"\r\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Like saveGPSLog, but also echoes to logcat and writes other_log.txt.
	 */
	public static void saveOtherLog(String info) {
		if(DefinitionAdv.getDebugStatus()){
			Log.v("test",info);
			try {
				String fileName =DefinitionAdv.getFootfolder()+"other_log.txt";
				FileWriter writer = new FileWriter(fileName, true);
				writer.write(getTimeShort()+"  "+info+"\r\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveLog(){
		if(DefinitionAdv.getDebugStatus()){
			try {
				String fileName =DefinitionAdv.getFootfolder()+"log.txt";
				FileWriter writer = new FileWriter(fileName, true);
				writer.write(sb.toString());
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Defaults the file to log.txt.
	 */
	private static void saveLog(String log){
		saveLog(log,"log.txt");
	}
	
	/**
	 * In debug mode only, echoes to logcat and appends the line plus CRLF to the named file,
	 * creating the file if it is absent.
	 */
	public static void saveLog(String log,String strLogFile){
		if(DefinitionAdv.getDebugStatus()){
			Log.v("test",log);
			try {
				String fileName =DefinitionAdv.getFootfolder()+strLogFile;
				FileWriter writer = new FileWriter(fileName, true);
				writer.write(log+"\r\n");
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * The package-name broadcast is sent only when the queue is not empty and the last GPS fix is
	 * under GlobalParam.MaxGPSTimeOut (30 s) old.
	 */
	public void onSpeakStop(){
		appPlayFinish();
		clearAllNotify();
		if(this.pointTagList.size()<=0)return;
		if(System.currentTimeMillis() - GlobalParam.getInstance().getLastGpsTimer() < GlobalParam.MaxGPSTimeOut){
			Intent mIntent=new Intent(MyApp.getInstance().getPackageName());
			getInstance().sendBroadcast(mIntent);
		}
		
	}
	
	public void onSpeakStart() {
		if(getInstance().getTtsServcie().getTourData()!=null &&getInstance().mTtsServcie.getPlayMode()==1){
		}
	}
	
	public void onSpeakPause() {
	}
	
	public void onSpeakResumed() {
	}
	public void onSpeakProgress(int percent) {
	}
	
	public static String MAIN="/baiduditutest";
	/**
	 * Without mounted external storage the path falls back to /data.
	 */
	public static String GetMainPath(){
		String mainPath="/sdcard"+MAIN+"/";
		if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			mainPath="/data"+MAIN+"/";
		}
		return mainPath;
	}
	
/**
 * Joins the fields with "|||" and replaces the file. A null array writes an empty file, and a
 * field containing "|||" would split into extra parts on read.
 */
public static void SaveGuestInfo(String[] strInfo){
		
		String strPath=DefinitionAdv.getUserInfoPath();
		String strTmp="";
		if(strInfo!=null){
			for(int i=0;i<strInfo.length;i++){
				if(i>0){
					strTmp+="|||";
				}
				strTmp+=strInfo[i];
			}
		}
		
		FileUtil.delFile(strPath);
		try{
			FileUtil.createFile(strPath,strTmp,"utf8");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Always returns two entries. Fewer than two parts, or a read failure that leaves the content
	 * empty, gives two empty strings, and extra parts are ignored. The split pattern escapes each
	 * pipe because a bare | is regex alternation. Example: "a|||b|||c" gives ["a","b"].
	 */
	public static String[] ReadGuestInfo(){
		String[] guestInfo={"",""};
		String strPath=DefinitionAdv.getUserInfoPath();
		String strContent="";
		try {
			strContent=FileUtil.readTxt(strPath,"utf8",1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] guestInfoTmp=strContent.split("\\|\\|\\|");
		if(guestInfoTmp.length>=2){
			guestInfo[0]=guestInfoTmp[0];
			guestInfo[1]=guestInfoTmp[1];
		}
		return guestInfo;
	}
	
	
	/**
	 * Probes once for orientation sensors and caches the answer in the static flags, so later
	 * calls skip the sensor query.
	 */
	public boolean withCompass(){
		if(!bCompassSet){
		  SensorManager mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		  List<Sensor> sensorList = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		  if(sensorList!=null && sensorList.size()>0){
			  bCompass=true;
		  }else{
			  bCompass=false;
		  }
		  bCompassSet=true;
		}
		return bCompass;
	}
	
}
