package com.selmedor.windows;

import android.graphics.Color;
import android.util.DisplayMetrics;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.PlaylistInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.bean.WindowsConfig;
import com.selmedor.util.ErrorUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the layout JSON sent to the player into a WindowsConfig. Some keys repeat: MW_ID and
 * MW_WINDOW_ID are both "id", and MW_MEDIATYPE and MW_WINDOWTYPE are both "type", read from
 * different objects.
 */
public class ParseJson {

	public final static String MW_ID = "id";
	public final static String MW_URL = "url";
	public final static String MW_WINDOW_ID = "id";
	public final static String MW_X = "x";
	public final static String MW_Y = "y";
	public final static String MW_Z = "z";
	public final static String MW_WIDTH = "width";
	public final static String MW_HEIGHT = "height";
	public final static String MW_MEDIA = "media";
	public final static String MW_MEDIATYPE = "type";
	public final static String MW_DURATION = "duration";
	public final static String MW_LAYOUT	= "layout";
	public final static String MW_WINDOW	= "window";
	public final static String MW_WINDOWTYPE = "type";
	public final static String MW_TV		= "tv";
	public final static String MW_BACKGROUND_IMAGE = "background";
	public final static String MW_LANDSCAPE = "landscape";
	public final static String MW_PERMILLAGE = "permillage";

	public final static String MW_MODULE_ID	 = "module";
	
	public final static String MW_WEATHER_EN				= "weather_en";
	public final static String MW_WEEK_EN					= "week_en";
	public final static String MW_CLOCK_EN					= "clock_en";
	public final static String MW_ROLLTEXT_EN				= "rolltext_en";
	public final static String MW_LOGO_EN									= "logo_en";
	public final static String MW_UPPER_BAR_EN								= "upper_bar_en";
	
	public final static String MW_WEATHER_TEXTSIZE		= "weather_textsize";
	public final static String MW_WEATHER_COLOR			= "weather_color";
	public final static String MW_WEATHER_X				= "weather_x";
	public final static String MW_WEATHER_PATH			= "weather_path";
	public final static String MW_CITY					= "city";
	
	public final static String MW_CLOCK_TEXTSIZE		= "clock_textsize";
	public final static String MW_CLOCK_COLOR			= "clock_color";	
	public final static String MW_CLOCK_FORMAT			= "clock_format";	
    
	public final static String MW_WEEK_TEXTSIZE			= "week_textsize";
	public final static String MW_WEEK_COLOR			= "week_color";  
	
	public final static String MW_ROLLTEXT_GAP			= "rolltext_gap";
	public final static String MW_ROLLTEXT_SIZE			= "rolltext_size";
	public final static String MW_ROLLTEXT_COLOR		= "rolltext_color";
	
	public final static String MW_LOGO_MARGIN           = "logo_margin";
	public final static String MW_UPPER_BAR_MARGIN      = "upper_bar_margin";
	public final static String MW_BOTTOM_BAR_MARGIN     = "bottom_bar_margin";
	public final static String MW_UPPER_BAR_HEIGHT 		= "upper_bar_height";
	public final static String MW_BOTTOM_BAR_HEIGHT     = "bottom_bar_height";
	
	public final static String MW_UPPER_BAR_TEXTSIZE              = "upper_bar_textsize";
	public final static String MW_BOTTOM_BAR_TEXTSIZE             = "bottom_bar_textsize";
	public final static String MW_UPPER_BAR_COLOR       = "upper_bar_color";
	public final static String MW_BOTTOM_BAR_COLOR      = "bottom_bar_color";
	public final static String MW_WEEK_MARGIN           = "week_margin";
	public final static String MW_WEATHER_MARGIN        = "weather_margin";
	public final static String MW_CLOCK_MARGIN          = "clock_margin";
	public final static String MW_REFRESH_FREQ          = "refresh_freq";
	
	public final static String MW_LOGO_PATH             = "logo_path";      //logo 的路径
	public final static String MW_PLAYLIST   		= "playlist";
	public final static String MW_ROLLTEXT  = "rolltext";		//字幕设置
	public final static String MW_MIDS  = "mids";
	public final static String MW_MEDIA_ID  = "media_id";
		
	public final static String TEST_HTML_URI = "http://www.baidu.com";
	public final static String TEST_PICTURE_URI = "http://a.hiphotos.baidu.com/image/w%3D310/sign=e8aa22f5be315c6043956deebdb0cbe6/f9dcd100baa1cd117adffcc0bb12c8fcc2ce2de0.jpg";
	public final static String TEST_PICTURE_URI_1 = "http://img.blog.csdn.net/20140628160354937?watermark/2/text/aHR0cDovL2Jsb2cuY3Nkbi5uZXQvTG9vbmdFbWJlZGRlZA==/font/5a6L5L2T/fontsize/400/fill/I0JBQkFCMA==/dissolve/70/gravity/Center";
	public final static String TEST_VIDEO_URI = "/storage/sdcard0/selmedor/media/0160628091348352.mp4";
	public final static String TEST_VIDEO_URI_0 = "http://media.signage.example/Test/%E9%A9%AC%E8%BE%BE%E5%8A%A0%E6%96%AF%E5%8A%A04-%E9%A2%84%E5%91%8A%E7%89%872.mp4";
	
	/**
	 * Returns null on any parse error, with JSON errors also logged under code 3002. A returned
	 * config has valid set; windows is an empty list when layout is absent, and playlist stays
	 * null when playlist is absent.
	 */
	public static WindowsConfig doParse(String json) {
		
		WindowsConfig mw = new WindowsConfig();
		mw.windows = new ArrayList<WindowInfo>();
	
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			boolean permillage = true; //他决定是否以千分比的方式传x,y,width,height
			
			DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
			
            int wholeWidth = dm.widthPixels; //整个屏幕的宽高
			int wholeHeight = dm.heightPixels;
			
			// The visible size starts as the display metrics. LED mode replaces it with the
			// configured LED size, and angles other than 0, 90, 180 or 270 keep the metrics
			// unchanged.
			int screenWidth = dm.widthPixels; //可视屏幕的宽高
			int screenHeight = dm.heightPixels;
			
			if(AppConfigs.getLedMode())	{ //LED屏
				screenWidth = AppConfigs.getLedWidth();
				screenHeight = AppConfigs.getLedHeight();
			}	else {    //普通LCD 角度
				int degrees = AppConfigs.getScreenAngle();
			
				// Width becomes the longer side whichever way the metrics report it, e.g.
				// 1080x1920 metrics give 1920x1080; at 90 or 270 the shorter side becomes the
				// width.
				if (degrees == 0 || degrees == 180 )	{ //横屏模式。
					screenWidth = (wholeWidth > wholeHeight)?wholeWidth: wholeHeight;
					screenHeight = (wholeWidth < wholeHeight)?wholeWidth: wholeHeight;
				}
				else if (degrees == 90 || degrees == 270 )	{ //竖屏模式。
					screenWidth = (wholeWidth < wholeHeight)?wholeWidth: wholeHeight;
					screenHeight = (wholeWidth > wholeHeight)?wholeWidth: wholeHeight;
				}  
			}
 
			// 包含layout时才解析窗口
			if(jsonObject.has(MW_LAYOUT))	{
				JSONArray windows = jsonObject.getJSONArray(MW_LAYOUT);
				
				for (int i = 0; i < windows.length(); i++) {
					WindowInfo one_window = new WindowInfo();
					JSONObject windows_one = (JSONObject) windows.get(i);
					
					// id, type and z are required in every window; one missing key makes the whole
					// parse return null.
					one_window.id = windows_one.getInt(MW_WINDOW_ID);
					one_window.mediaType = windows_one.getString(MW_WINDOWTYPE);
					one_window.z = windows_one.getInt(MW_Z);
					
					// With no permillage key the window uses thousandths; when present, only the
					// value 1 selects them and any other number means absolute pixels.
					permillage =  (windows_one.has(MW_PERMILLAGE))?(windows_one.getInt(ParseJson.MW_PERMILLAGE) == 1):true;
					if(permillage)	{//千分比的方法传递坐标
						int x = windows_one.getInt(MW_X);
						int y = windows_one.getInt(MW_Y);
						int width = windows_one.getInt(MW_WIDTH);
						int height = windows_one.getInt(MW_HEIGHT);
						
						// Multiplying before dividing keeps precision, since dividing first would
						// make every value under 1000 zero. Integer division truncates, e.g. x=645
						// on 1920 wide gives 1238400/1000 = 1238, and height=816 on 1080 gives
						// 881.
						one_window.x = screenWidth * x  / 1000 ;
						one_window.y = screenHeight * y / 1000 ;
						one_window.width = screenWidth * width / 1000 ;
						one_window.height = screenHeight * height / 1000 ;
					}	else	{//绝对坐标。	
						one_window.x = windows_one.getInt(MW_X);
						one_window.y = windows_one.getInt(MW_Y);
						one_window.width = windows_one.getInt(MW_WIDTH);
						one_window.height = windows_one.getInt(MW_HEIGHT);
					}
					
					// Each index equals the list size at that point, so windows keep their JSON
					// order.
					mw.windows.add(i, one_window);
				}
			}
			
			// 播放列表
			if(jsonObject.has(MW_PLAYLIST))	{
				JSONArray playlists = jsonObject.getJSONArray(MW_PLAYLIST);
				mw.playlist = new ArrayList<PlaylistInfo>();
				for (int i = 0; i < playlists.length(); i++) {
					PlaylistInfo one = new PlaylistInfo();
					one.index = 0;

					//id
					JSONObject pl = playlists.getJSONObject(i);
					one.inwindow = pl.getInt(MW_WINDOW_ID);  
						
					//media
					JSONArray mids = pl.getJSONArray(MW_MIDS);
					one.media = new String[mids.length()];
					for (int j=0; j<mids.length(); j++){
						// Media ids are kept as text, so a numeric 7 becomes "7".
						one.media[j] = String.valueOf(mids.get(j));
					}
					mw.playlist.add(one);
				}
			}

			
			if(jsonObject.has(MW_BACKGROUND_IMAGE))	{
				mw.background_image = jsonObject.getString(MW_BACKGROUND_IMAGE);
			}
				
			if(jsonObject.has(MW_MODULE_ID))	{
				mw.mw_module = jsonObject.getInt(MW_MODULE_ID);
			}
			
			if(jsonObject.has(MW_LANDSCAPE))	{
				mw.landscape = jsonObject.getString(MW_LANDSCAPE);
			}			
			
			// Set only after every section has parsed, so a config that fails part way is never
			// marked valid.
			mw.valid = true;
			
		} catch (JSONException e) {
			// The full input text goes into the error record, so its length grows with the
			// payload.
			ErrorUtil.insertOneErrorInfo(3002, "Failed to parse<" + json +">");
			e.printStackTrace();
			mw=null;
		}	catch (Exception e) {
			e.printStackTrace();
			mw=null;
		}
		return mw;
	}
	
	/**
	 * Accepts every string without looking at it.
	 */
	public static boolean isValid(String json)	{
		return true;
	}
	
	/**
	 * Builds a sample config with overlay settings, a rolling-text queue and two windows, and
	 * returns it as text; returns null if building it fails.
	 */
	public static String doGenJson()	{
		JSONObject testJson = new JSONObject();
		JSONArray testArray = new JSONArray();
		
		try	{
			testJson.put(ParseJson.MW_BACKGROUND_IMAGE, "http://media.signage.example/windows/ls-001.jpg");
			testJson.put(ParseJson.MW_MODULE_ID, 0);
			testJson.put(ParseJson.MW_LANDSCAPE, "landscape");
			testJson.put(ParseJson.MW_UPPER_BAR_EN, false);
			testJson.put(ParseJson.MW_UPPER_BAR_HEIGHT, 67);
			testJson.put(ParseJson.MW_BOTTOM_BAR_HEIGHT, 78);
			testJson.put(ParseJson.MW_UPPER_BAR_MARGIN, 0);
			testJson.put(ParseJson.MW_BOTTOM_BAR_MARGIN, 0);
			testJson.put(ParseJson.MW_UPPER_BAR_TEXTSIZE, 0);
			testJson.put(ParseJson.MW_BOTTOM_BAR_TEXTSIZE, 0);

			testJson.put(ParseJson.MW_LOGO_EN, false);
			testJson.put(ParseJson.MW_LOGO_PATH, "http://media.signage.example/DeviceIcons/device-008.png");
			testJson.put(ParseJson.MW_LOGO_MARGIN, 0);
			
			testJson.put(ParseJson.MW_WEATHER_EN, true);
			testJson.put(ParseJson.MW_WEATHER_TEXTSIZE, 14);  

			// Colors are stored as ARGB ints, so Color.WHITE appears as -1 in the JSON.
			testJson.put(ParseJson.MW_WEATHER_COLOR, Color.WHITE);
			
			testJson.put(ParseJson.MW_CLOCK_EN, true);
			testJson.put(ParseJson.MW_CLOCK_TEXTSIZE, 9);  

			testJson.put(ParseJson.MW_CLOCK_COLOR, Color.WHITE);
			
			//日期和时间用\n分行
			testJson.put(ParseJson.MW_CLOCK_FORMAT, "yyyy-MM-dd\nHH:mm:ss  ");
			
			testJson.put(ParseJson.MW_CLOCK_MARGIN, 0);

			testJson.put(ParseJson.MW_WEEK_EN, true);  
			testJson.put(ParseJson.MW_WEEK_TEXTSIZE, 12);  
 

			testJson.put(ParseJson.MW_WEEK_COLOR, Color.WHITE);
			
			testJson.put(ParseJson.MW_WEEK_MARGIN, 0); 
			
			//字幕的写法
			testJson.put(ParseJson.MW_ROLLTEXT_EN, true);
			testJson.put(ParseJson.MW_ROLLTEXT_SIZE, 16);
			testJson.put(ParseJson.MW_ROLLTEXT_COLOR, Color.WHITE);
			testJson.put(ParseJson.MW_ROLLTEXT_GAP, 64);
			JSONArray testQueue = new JSONArray();
			testQueue.put(0, "this is my first subtitle!");
			testQueue.put(1, "又一个新字幕生成了！");
			testQueue.put(2, "还有一个字幕出现了！");
			
			testJson.put(ParseJson.MW_ROLLTEXT, testQueue);
			
			//media
			JSONArray testArray0 = new JSONArray();
			JSONObject testWindow00 = new JSONObject();
			testWindow00.put(ParseJson.MW_URL, "http://a.hiphotos.baidu.com/image/w%3D310/sign=e8aa22f5be315c6043956deebdb0cbe6/f9dcd100baa1cd117adffcc0bb12c8fcc2ce2de0.jpg");
			testWindow00.put(ParseJson.MW_MEDIA_ID, 0);
			testWindow00.put(ParseJson.MW_MEDIATYPE, "picture");
			testWindow00.put(ParseJson.MW_DURATION, 10000);
			testArray0.put(0, testWindow00);
			JSONObject testWindow01 = new JSONObject();
			testWindow01.put(ParseJson.MW_URL, "http://img.blog.csdn.net/20140628160354937?watermark/2/text/aHR0cDovL2Jsb2cuY3Nkbi5uZXQvTG9vbmdFbWJlZGRlZA==/font/5a6L5L2T/fontsize/400/fill/I0JBQkFCMA==/dissolve/70/gravity/Center");
			testWindow01.put(ParseJson.MW_MEDIA_ID, 0);
			testWindow01.put(ParseJson.MW_MEDIATYPE, "picture");
			testWindow01.put(ParseJson.MW_DURATION, 20000);
			testArray0.put(1, testWindow01);
			
			//windows
			JSONObject testWindow0 = new JSONObject();
			testWindow0.put(ParseJson.MW_WINDOW_ID, 1);
			testWindow0.put(ParseJson.MW_PERMILLAGE, 1);
			
			
			testWindow0.put(ParseJson.MW_X, 645);
			testWindow0.put(ParseJson.MW_Y, 87);
			testWindow0.put(ParseJson.MW_Z, 0);
			testWindow0.put(ParseJson.MW_WIDTH, 344);
			testWindow0.put(ParseJson.MW_HEIGHT, 816);
			testWindow0.put(ParseJson.MW_MEDIA, testArray0);
			testWindow0.put(ParseJson.MW_WINDOWTYPE, "picture");
			testArray.put(testWindow0);

			JSONObject testWindow2 = new JSONObject();
			testWindow2.put(ParseJson.MW_WINDOW_ID, 3);
			testWindow2.put(ParseJson.MW_PERMILLAGE, 1);

			testWindow2.put(ParseJson.MW_X, 12);
			testWindow2.put(ParseJson.MW_Y, 92);
			testWindow2.put(ParseJson.MW_Z, 0);
			testWindow2.put(ParseJson.MW_WIDTH, 620);
			testWindow2.put(ParseJson.MW_HEIGHT, 800);
			testWindow2.put(ParseJson.MW_TV, 44);
			testWindow2.put(ParseJson.MW_WINDOWTYPE, "tv");
			testArray.put(testWindow2);
			
			testJson.put(ParseJson.MW_LAYOUT, testArray); 
		}
		catch (JSONException e)	{
			e.printStackTrace();
			return null;
		}
		
		return testJson.toString();
	}
}
