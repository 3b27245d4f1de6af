/*
 * Static helpers that move launcher items between the in-memory ViewItem model and persisted
 * ViewItemDB rows, grouped by a parent-folder string such as "Desktop", "Widgets" or a folder's
 * name. Writers copy one fixed set of content fields from a ViewItem onto a new or existing row
 * and call save(), while readers build fresh ViewItems from rows and append the Widgets rows
 * whenever Desktop is read. Each row keeps two coordinate pairs, xP/yP and xL/yL, one per screen
 * orientation, and the reset and add-to-folder paths write -1 into all four. The class also builds
 * sized views for built-in and hosted widgets and renders drawables into square icon bitmaps, with
 * every size converted from dp to pixels.
 */
package desktop.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Prefs;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.widgets.BatteryWidget;
import desktop.widgets.ClockWidget;
import desktop.widgets.RAMWidget;
import desktop.widgets.StorageWidget;
import desktop.widgets.WeatherWidget;

import java.util.ArrayList;
import java.util.List;

public class Utils {


    /**
     * Ids 10001 to 10005 mark the built-in widgets in the widgetId field; hosted system widgets
     * keep their own AppWidget id in the same field and are told apart by isSystemWidget.
     */
    public final static int CLOCK_WIDGET_ID =10001;
    public final static int BATTERY_WIDGET_ID =10002;
    public final static int STORAGE_WIDGET_ID =10003;
    public final static int WEATHER_WIDGET_ID =10004;
    public final static int RAM_WIDGET_ID =10005;


    /**
     * Values stored in a row's parentFolder; getData and getGridData append the WIDGETS rows
     * whenever DESKTOP is requested.
     */
    public final static class ParentFolder
    {
        public static final String WIDGETS = "Widgets";
        public static final String DESKTOP = "Desktop";
    }

    /**
     * Values stored in a row's type field; updateItem and updateFolderIcon look rows up by these
     * strings.
     */
    public final static class AppIconType {
        public static final String APP_ICON = "AppIcon";
        public static final String APP_EMPTY = "AppEmpty";
        public static final String APP_FOLDER_ICON = "AppFolderIcon";
        public static final String FILE_FOLDER_ICON = "FileFolderIcon";
        public static final String APP_AD_ICON = "AppAdIcon";
        public static final String APP_WIDGET = "AppWidget";
        public static final String SYSTEM_ICON = "SystemIcon";
    }

    public final static class WidgetsYPosition
    {
        public static final int CLOCK_WIDGET = 20;
        public static final int STORAGE_WIDGET = 103;
        public static final int BATTERY_WIDGET = 156;
        public static final int WEATHER_WIDGET = 219;
        public static final int RAM_WIDGET = 282;

    }

	  /**
	   * Scales by densityDpi/160 and truncates toward zero: 35 dp at 480 dpi gives 3.0*35 = 105
	   * px, and 35 dp at 240 dpi gives 1.5*35 = 52.5, stored as 52.
	   */
	  public static int convertDpToPixel(Context context,float dp)
	    {
		        Resources r = context.getResources();
		        DisplayMetrics metrics = r.getDisplayMetrics();
		        int pixel = (int) ((metrics.densityDpi/160.0f) * dp);
		        return pixel;
	    }



	  /**
	   * Inserts one new row per item, in list order, into the folder named by each item's own
	   * parentFolder; an empty list saves nothing and the result is always true.
	   */
	  public static boolean addItemsToFolder(ArrayList<ViewItem> viewItems)
	  {
		  for(int i=0;i<viewItems.size();i++)
		  {
			  ViewItemDB v= new ViewItemDB();

				v.pkg=viewItems.get(i).pkg ;
				v.label=viewItems.get(i).label ;
				v.type=viewItems.get(i).type ;
				v.useMask=viewItems.get(i).useMask ;
				v.widgetId=viewItems.get(i).widgetId ;
				v.parentFolder=viewItems.get(i).parentFolder;
				v.useTheme=viewItems.get(i).useTheme ;
				v.themePackage=viewItems.get(i).themePackage ;
				v.themeResIdName=viewItems.get(i).themeResIdName ;

				v.url=viewItems.get(i).url ;
				v.resIdName=viewItems.get(i).resIdName ;
				v.time=viewItems.get(i).time ;
				v.infoName=viewItems.get(i).infoName ;
				v.noti_count=viewItems.get(i).noti_count ;
				v.folderIconIndex=viewItems.get(i).folderIconIndex ;
				v.isHidden=viewItems.get(i).isHidden ;
				v.isSystemWidget=viewItems.get(i).isSystemWidget ;

				// The item's coordinates are dropped; the new row gets -1 for both orientations.
				v.xP=-1;
				v.xL=-1;
				v.yP=-1;
				v.yL=-1;

				v.save();

		  }
		  return true;
	  }


	/**
	 * Reuses existing empty slot rows instead of inserting: slot i takes item i until either list
	 * runs out, so with 3 slots and 5 items only the first 3 are written and the other 2 are
	 * dropped, yet true is still returned. False comes back only when there is no empty slot at
	 * all. Coordinates are not copied, so each item takes the slot's position.
	 */
	public static boolean addItems(ArrayList<ViewItem> viewItems, String parent_folder)
	  {
		  List<ViewItemDB> v= ViewItemDB.getEmptySlots(parent_folder);
		  if(v.size() ==0)
		  {
			  return false;
		  }

		  for(int i=0 ; i<v.size() && i<viewItems.size() ; i++)
		  {

				v.get(i).pkg=viewItems.get(i).pkg ;
				v.get(i).label=viewItems.get(i).label ;
				v.get(i).type=viewItems.get(i).type ;
				v.get(i).useMask=viewItems.get(i).useMask ;
				v.get(i).widgetId=viewItems.get(i).widgetId ;
				v.get(i).parentFolder=viewItems.get(i).parentFolder;
				v.get(i).useTheme=viewItems.get(i).useTheme ;
				v.get(i).themePackage=viewItems.get(i).themePackage ;
				v.get(i).themeResIdName=viewItems.get(i).themeResIdName ;

				v.get(i).url=viewItems.get(i).url ;
				v.get(i).resIdName=viewItems.get(i).resIdName ;
				v.get(i).time=viewItems.get(i).time ;
				v.get(i).infoName=viewItems.get(i).infoName ;
				v.get(i).noti_count=viewItems.get(i).noti_count ;
				v.get(i).folderIconIndex=viewItems.get(i).folderIconIndex ;
				v.get(i).isHidden=viewItems.get(i).isHidden ;
				v.get(i).isSystemWidget=viewItems.get(i).isSystemWidget ;
				v.get(i).save();
		  }
		  return true;
	  }

	/**
	 * Overwrites only the content fields, so the row keeps its id and both coordinate pairs;
	 * always returns true.
	 */
	public static boolean updateDBItem(ViewItemDB v,ViewItem viewItem)
	{
		v.pkg=viewItem.pkg ;
		v.label=viewItem.label ;
		v.type=viewItem.type ;
		v.useMask=viewItem.useMask ;
		v.widgetId=viewItem.widgetId ;
		v.parentFolder=viewItem.parentFolder;
		v.useTheme=viewItem.useTheme ;
		v.themePackage=viewItem.themePackage ;
		v.themeResIdName=viewItem.themeResIdName ;

		v.url=viewItem.url ;
		v.resIdName=viewItem.resIdName ;
		v.time=viewItem.time ;
		v.infoName=viewItem.infoName ;
		v.noti_count=viewItem.noti_count ;
		v.folderIconIndex=viewItem.folderIconIndex ;
		v.isHidden=viewItem.isHidden ;
		v.isSystemWidget=viewItem.isSystemWidget ;
		v.save();
		return true;
	}


	/**
	 * Only the first row matching label and type is themed; with no match nothing is saved. A null
	 * resIdName also turns useMask on, while a non-null one leaves useMask as stored.
	 */
	public static void updateItem(String themePackage,String resIdName,String label,String type)
	{
		List<ViewItemDB> v= ViewItemDB.getFolderByLabel(label, type);
		if(v.size()>0)
		{
			v.get(0).themePackage=themePackage;
			v.get(0).themeResIdName=resIdName ;
			v.get(0).useTheme=true ;
			if(resIdName == null)
			{v.get(0).useMask=true;}
			v.get(0).save();
		}
	}


	/**
	 * Every row of the given type gets the same theme package and resource name; useMask is left
	 * unchanged.
	 */
	public static void updateFolderIcon(String themePackage,String resIdName,String type)
	{
		List<ViewItemDB> v= ViewItemDB.getItemsByType(type);
		if(v.size()>0)
		{
			for(int i =0; i < v.size(); i++)
			{
				v.get(i).themePackage=themePackage;
				v.get(i).themeResIdName=resIdName ;
				v.get(i).useTheme=true ;
				v.get(i).save();
			}
		}
	}


	 /**
	  * Loads resId from another package's resources. An unknown package is caught silently and a
	  * missing resource is caught after printing its stack trace; both leave the result null.
	  */
	 public static Drawable getDrawableFromPKG(Context context, String pkg, int resId)
	    {
	        Drawable icon = null;

	        PackageManager pm=context.getPackageManager();
	        try {
				Resources resources = pm.getResourcesForApplication(pkg);
				if(resources!=null)
				{
					try {
						icon=resources.getDrawable(resId);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
	        }
			catch(Exception e)
			{

			}

	        if(icon != null)
	        {
	            return icon;
	        }

	        return null;
	    }


	/**
	 * Updates the folder's existing ad row, including its coordinates; with no ad row, fills the
	 * first empty slot instead, keeping that slot's position. With neither, nothing is saved.
	 */
	public static void addUpdateAdItem(ViewItem viewItem, String parent_folder)
	  {
		  List<ViewItemDB> v= ViewItemDB.getAdsItem(parent_folder);
		  if(v.size()>0)
		  {
				v.get(0).xP=viewItem.xP;
				v.get(0).xL=viewItem.xL;
				v.get(0).yP=viewItem.yP;
				v.get(0).yL=viewItem.yL;

				v.get(0).pkg=viewItem.pkg ;
				v.get(0).label=viewItem.label ;
				v.get(0).type=viewItem.type ;
				v.get(0).useMask=viewItem.useMask ;
				v.get(0).widgetId=viewItem.widgetId ;
				v.get(0).parentFolder=viewItem.parentFolder;
				v.get(0).useTheme=viewItem.useTheme ;
				v.get(0).themePackage=viewItem.themePackage ;
				v.get(0).themeResIdName=viewItem.themeResIdName ;

				v.get(0).url=viewItem.url ;
				v.get(0).resIdName=viewItem.resIdName ;
				v.get(0).time=viewItem.time ;
				v.get(0).infoName=viewItem.infoName ;
				v.get(0).noti_count=viewItem.noti_count ;
				v.get(0).folderIconIndex=viewItem.folderIconIndex ;
				v.get(0).isHidden=viewItem.isHidden ;
				v.get(0).isSystemWidget=viewItem.isSystemWidget ;
				v.get(0).save();
		  }
		  else
		  {
			  List<ViewItemDB> viewItemDbList= ViewItemDB.getEmptySlots(parent_folder);
			  if(viewItemDbList.size()>0)
			  {
				  viewItemDbList.get(0).pkg=viewItem.pkg ;
				  viewItemDbList.get(0).label=viewItem.label ;
				  viewItemDbList.get(0).type=viewItem.type ;
				  viewItemDbList.get(0).useMask=viewItem.useMask ;
				  viewItemDbList.get(0).widgetId=viewItem.widgetId ;
				  viewItemDbList.get(0).parentFolder=viewItem.parentFolder;
				  viewItemDbList.get(0).useTheme=viewItem.useTheme ;
				  viewItemDbList.get(0).themePackage=viewItem.themePackage ;
				  viewItemDbList.get(0).themeResIdName=viewItem.themeResIdName ;

				  viewItemDbList.get(0).url=viewItem.url ;
				  viewItemDbList.get(0).resIdName=viewItem.resIdName ;
				  viewItemDbList.get(0).time=viewItem.time ;
				  viewItemDbList.get(0).infoName=viewItem.infoName ;
				  viewItemDbList.get(0).noti_count=viewItem.noti_count ;
				  viewItemDbList.get(0).folderIconIndex=viewItem.folderIconIndex ;
				  viewItemDbList.get(0).isHidden=viewItem.isHidden ;
				  viewItemDbList.get(0).isSystemWidget=viewItem.isSystemWidget ;
				  viewItemDbList.get(0).save();
			  }
		  }
	  }


    /**
     * First run versus later runs: if ViewItemDB.getGridData finds no Desktop rows, every item is
     * inserted with both coordinate pairs and gets its new id. Otherwise, no rows are inserted and
     * only the current orientation's coordinates are written onto rows that already exist.
     */
    public static void saveData(ArrayList<ViewItem> viewItems,boolean isLandScape,int totalGridSize)
    {

	  List<ViewItemDB> desktopRows=ViewItemDB.getGridData("Desktop", "ASC", totalGridSize);
	  if(desktopRows.size() == 0)
	  {
		  for(int i=0; i<viewItems.size();i++)
		  {
			  Utils.saveSingleItem(viewItems.get(i));
		  }
	  }
	  else
	  {
		  // Each item is matched through the coordinate pair of the other orientation, so that
		  // pair must already be stored for the row; items with no matching row are skipped
		  // silently.
		  for(int i=0; i<viewItems.size();i++)
		  {
			  if(isLandScape)
			  {
				// get the item from the db for the landscape mode.
				  List<ViewItemDB> viewItemList=ViewItemDB.getItemByXpYp(viewItems.get(i).xP,viewItems.get(i).yP,true);
				  // Only the landscape pair is written here; the portrait pair used for the lookup
				  // stays as it is.
				  if(viewItemList.size()>0)
				  {
					  viewItemList.get(0).xL=viewItems.get(i).xL;
					  viewItemList.get(0).yL=viewItems.get(i).yL;
					  viewItemList.get(0).save();
				  }
			  }
			  else
			  {
				// get the item from the db for the portrate mode.
				  List<ViewItemDB> viewItemList=ViewItemDB.getItemByXpYp(viewItems.get(i).xL,viewItems.get(i).yL,false);
				  // Mirror of the landscape branch: the row found by the landscape pair gets the
				  // new portrait pair.
				  if(viewItemList.size()!=0)
				  {
					  viewItemList.get(0).xP=viewItems.get(i).xP;
					  viewItemList.get(0).yP=viewItems.get(i).yP;
					  viewItemList.get(0).save();
				  }
			  }
		  }
	  }
    }


	/**
	 * Inserts a new row with both coordinate pairs and writes the id from save() back into
	 * viewItem.mID, so later updates through that item can address the row. Each call adds a row,
	 * even for an item that was saved before.
	 */
	private static void saveSingleItem(ViewItem viewItem)
    {
		ViewItemDB v = new ViewItemDB();

    	v.xL=viewItem.xL;
    	v.yL=viewItem.yL;

    	v.xP=viewItem.xP;
    	v.yP=viewItem.yP;

    	v.pkg=viewItem.pkg;
    	v.label=viewItem.label;
    	v.type=viewItem.type;
    	v.useMask=viewItem.useMask;
    	v.widgetId=viewItem.widgetId;
    	v.parentFolder=viewItem.parentFolder;
    	v.useTheme=viewItem.useTheme;
    	v.themePackage=viewItem.themePackage;
    	v.themeResIdName=viewItem.themeResIdName;

    	v.url=viewItem.url;
    	v.resIdName=viewItem.resIdName;
    	v.time=viewItem.time;
    	v.infoName=viewItem.infoName;
    	v.noti_count=viewItem.noti_count;
    	v.folderIconIndex=viewItem.folderIconIndex;
    	v.isHidden=viewItem.isHidden;
    	v.isSystemWidget=viewItem.isSystemWidget;
    	long id=v.save();

    	viewItem.mID=id;

    }


    /**
     * parentFolder must not be null, since equals is called on it. The Widgets rows come after the
     * folder's rows in their own order, so on the Desktop widgets always sit at the end of the
     * list. The row id goes into mID.
     */
    public static ArrayList<ViewItem> getData(String parentFolder,String orderBy)
    {
    	List<ViewItemDB> vList=ViewItemDB.getAll(parentFolder,orderBy);
    	if(parentFolder.equals(ParentFolder.DESKTOP))
    	{
    		List<ViewItemDB> widgets=ViewItemDB.getAll(ParentFolder.WIDGETS,orderBy);
        	vList.addAll(widgets);
    	}

    	ArrayList<ViewItem> viewItems=new ArrayList<ViewItem>();

    	for(int i=0; i<vList.size();i++)
    	{
    		ViewItem viewItem=new ViewItem();
    		viewItem.mID=vList.get(i).getId();
    		viewItem.xL=vList.get(i).xL;
    		viewItem.yL=vList.get(i).yL;

    		viewItem.xP=vList.get(i).xP;
    		viewItem.yP=vList.get(i).yP;

    		viewItem.pkg=vList.get(i).pkg;
    		viewItem.label=vList.get(i).label;

    		viewItem.type=vList.get(i).type;
    		viewItem.useMask=vList.get(i).useMask;
    		viewItem.widgetId=vList.get(i).widgetId;
    		viewItem.parentFolder=vList.get(i).parentFolder;

    		viewItem.useTheme=vList.get(i).useTheme;
    		viewItem.themePackage=vList.get(i).themePackage;
    		viewItem.themeResIdName=vList.get(i).themeResIdName;

    		viewItem.url=vList.get(i).url ;
    		viewItem.resIdName=vList.get(i).resIdName ;
    		viewItem.time=vList.get(i).time ;
    		viewItem.infoName=vList.get(i).infoName ;
    		viewItem.noti_count=vList.get(i).noti_count ;
    		viewItem.folderIconIndex=vList.get(i).folderIconIndex ;
    		viewItem.isHidden=vList.get(i).isHidden ;
    		viewItem.isSystemWidget=vList.get(i).isSystemWidget ;
    		viewItem.notiColor =vList.get(i).notiColor ;

    		viewItems.add(viewItem);
    	}
    	return viewItems;
    }	// getData

    /**
     * Same copy as getData, except that the folder rows come from ViewItemDB.getGridData with
     * totalGridSize passed through, while the appended Widgets rows still come from getAll.
     */
    public static ArrayList<ViewItem> getGridData(String parentFolder,String orderBy,int totalGridSize)
    {
    	List<ViewItemDB> vList=ViewItemDB.getGridData(parentFolder,orderBy,totalGridSize);
    	if(parentFolder.equals(ParentFolder.DESKTOP))
    	{
    		List<ViewItemDB> widgets=ViewItemDB.getAll(ParentFolder.WIDGETS,orderBy);
        	vList.addAll(widgets);
    	}

    	ArrayList<ViewItem> viewItems=new ArrayList<ViewItem>();

    	for(int i=0; i<vList.size();i++)
    	{
    		ViewItem viewItem=new ViewItem();
    		viewItem.mID=vList.get(i).getId();
    		viewItem.xL=vList.get(i).xL;
    		viewItem.yL=vList.get(i).yL;

    		viewItem.xP=vList.get(i).xP;
    		viewItem.yP=vList.get(i).yP;

    		viewItem.pkg=vList.get(i).pkg;
    		viewItem.label=vList.get(i).label;

    		viewItem.type=vList.get(i).type;
    		viewItem.useMask=vList.get(i).useMask;
    		viewItem.widgetId=vList.get(i).widgetId;
    		viewItem.parentFolder=vList.get(i).parentFolder;

    		viewItem.useTheme=vList.get(i).useTheme;
    		viewItem.themePackage=vList.get(i).themePackage;
    		viewItem.themeResIdName=vList.get(i).themeResIdName;

    		viewItem.url=vList.get(i).url ;
    		viewItem.resIdName=vList.get(i).resIdName ;
    		viewItem.time=vList.get(i).time ;
    		viewItem.infoName=vList.get(i).infoName ;
    		viewItem.noti_count=vList.get(i).noti_count ;
    		viewItem.folderIconIndex=vList.get(i).folderIconIndex ;
    		viewItem.isHidden=vList.get(i).isHidden ;
    		viewItem.isSystemWidget=vList.get(i).isSystemWidget ;
    		viewItem.notiColor =vList.get(i).notiColor ;

    		viewItems.add(viewItem);
    	}
    	return viewItems;
    }


    /**
     * Writes -1 into both coordinate pairs of every row in the folder and saves each one. The list
     * returned is new and stays empty, so the reset rows can only be seen by reading them again.
     */
    public static ArrayList<ViewItem> setDefaultPositions(String parentFolder,String orderBy)
    {
    	List<ViewItemDB> vList=ViewItemDB.getAll(parentFolder,orderBy);

    	ArrayList<ViewItem> viewItems=new ArrayList<ViewItem>();

    	for(int i=0; i<vList.size();i++)
    	{
    		vList.get(i).xL=-1;
        	vList.get(i).yL=-1;

        	vList.get(i).xP=-1;
        	vList.get(i).yP=-1;
        	vList.get(i).save();
    	}
    	return viewItems;
    }



    /**
     * Reads only the Widgets folder in ascending order; unlike getData it does not copy notiColor,
     * so these items keep ViewItem's default value for it.
     */
    public static ArrayList<ViewItem> getWidgetsData()
    {
    	String parentFolder=ParentFolder.WIDGETS;
        String orderBy="ASC";

    	List<ViewItemDB> vList=ViewItemDB.getAll(parentFolder,orderBy);
    	ArrayList<ViewItem> viewItems=new ArrayList<ViewItem>();

    	for(int i=0; i<vList.size();i++)
    	{
    		ViewItem viewItem=new ViewItem();
    		viewItem.mID=vList.get(i).getId();
    		viewItem.xL=vList.get(i).xL;
    		viewItem.yL=vList.get(i).yL;

    		viewItem.xP=vList.get(i).xP;
    		viewItem.yP=vList.get(i).yP;

    		viewItem.pkg=vList.get(i).pkg;
    		viewItem.label=vList.get(i).label;

    		viewItem.type=vList.get(i).type;
    		viewItem.useMask=vList.get(i).useMask;
    		viewItem.widgetId=vList.get(i).widgetId;
    		viewItem.parentFolder=vList.get(i).parentFolder;

    		viewItem.useTheme=vList.get(i).useTheme;
    		viewItem.themePackage=vList.get(i).themePackage;
    		viewItem.themeResIdName=vList.get(i).themeResIdName;

    		viewItem.url=vList.get(i).url ;
    		viewItem.resIdName=vList.get(i).resIdName ;
    		viewItem.time=vList.get(i).time ;
    		viewItem.infoName=vList.get(i).infoName ;
    		viewItem.noti_count=vList.get(i).noti_count ;
    		viewItem.folderIconIndex=vList.get(i).folderIconIndex ;
    		viewItem.isHidden=vList.get(i).isHidden ;
    		viewItem.isSystemWidget=vList.get(i).isSystemWidget ;
    		viewItems.add(viewItem);
    	}
    	return viewItems;
    }
    // add to folder

    public static void addToFolder(String toFolderName,ViewItem item)
    {
    	// Inserts a copy into toFolderName with -1 coordinates. parentFolder comes from the
    	// argument, not the item, and the item's own row and its mID are left unchanged, so the
    	// item then exists in both places.
    	ViewItemDB v = new ViewItemDB();
    	v.xL=-1;
    	v.yL=-1;

    	v.xP=-1;
    	v.yP=-1;

    	v.pkg=item.pkg;
    	v.label=item.label;
    	v.type=item.type;
    	v.useMask=item.useMask;
    	v.widgetId=item.widgetId;
    	v.parentFolder=toFolderName;
    	v.useTheme=item.useTheme;
    	v.themePackage=item.themePackage;
    	v.themeResIdName=item.themeResIdName;

    	v.url=item.url;
    	v.resIdName=item.resIdName;
    	v.time=item.time;
    	v.infoName=item.infoName;
    	v.noti_count=item.noti_count;
    	v.folderIconIndex=item.folderIconIndex;
    	v.isHidden=item.isHidden;
    	v.isSystemWidget=item.isSystemWidget;
    	v.save();
    }

	public static boolean reNameFolder(String oldName)
	{
		return false;
	}




	/**
	 * Returns null for a null drawable; otherwise renders it into a square bitmap whose side is a
	 * dp size converted to pixels.
	 */
	public static Bitmap drawableToBitmap(Context context,Drawable drawable,boolean isShortcutIcon)
	{
		        if(drawable == null)
		        {
		            return  null;
		        }
		        int iconSize = convertDpToPixel(context,35);

		        // Shortcut icons are sized by grid setting: 0 gives 45 dp, 1 gives 40 dp, 2 gives
		        // 35 dp and any other value 45 dp. For example, setting 1 at 320 dpi gives 2.0*40
		        // = 80 px on each side.
		        if(isShortcutIcon)
		        {
		            switch(Prefs.getGridPos(context))
		            {
		                case 0: iconSize = convertDpToPixel(context,45);break;
		                case 1: iconSize = convertDpToPixel(context,40);break;
		                case 2: iconSize = convertDpToPixel(context,35);break;
		                default: iconSize = convertDpToPixel(context,45);break;
		            }
		        }

		        int w,h;
		    	w=h=iconSize;

		        Bitmap bitmap;
		                // Drawables with no intrinsic size, such as a ColorDrawable, which reports
		                // -1, get a 1x1 bitmap rather than a full-size icon. ARGB_4444 stores 16
		                // bits per pixel.
		                if ((drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0))
		                {
		                    bitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_4444);
		                }
		                else
		                {
		                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		                }

		        Canvas c=new Canvas(bitmap);
		        // Stretches the drawable to the whole bitmap without keeping its aspect ratio. It
		        // also changes the bounds of the drawable that was passed in, and any other user
		        // of that same instance sees the change.
		        drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
		        drawable.draw(c);
		        return bitmap;

	}


	/**
	 * Built-in widgets are picked by widgetId. Any id other than the five constants falls back to
	 * the clock widget. Only the RAM widget receives the item and the DesktopView; a system widget is
	 * the AppWidget of item.widgetId, which MainActivity hosts.
	 */
	public static View getWidget(Context context,ViewItem item,final DesktopView desktopView)
	{
		View view;
		// In the system-widget branch, context must be a MainActivity, or the cast throws
		// ClassCastException.
		if(!item.isSystemWidget)
        {
            if(item.widgetId == CLOCK_WIDGET_ID)
            {
                ClockWidget clockWidget = new ClockWidget(context);
                // Each wrapper is 220 dp wide; the clock is 80 dp high, storage 50 dp, and
                // battery, weather and RAM 60 dp.
                view=addWidgetToView(context,clockWidget.getViewContainer(), 220,80);
            }
            else if(item.widgetId == STORAGE_WIDGET_ID)
            {
                StorageWidget storageWidget = new StorageWidget(context);
                view=addWidgetToView(context,storageWidget.getViewContainer(), 220,50);
            }
            else if(item.widgetId == BATTERY_WIDGET_ID)
            {
                BatteryWidget batteryWidget = new BatteryWidget(context);
                view=addWidgetToView(context,batteryWidget.getViewContainer(), 220,60);
            }
            else if(item.widgetId == WEATHER_WIDGET_ID)
            {
                WeatherWidget weatherWidget = new WeatherWidget(context);
                view=addWidgetToView(context,weatherWidget.getViewContainer(), 220,60);
            }
            else if(item.widgetId == RAM_WIDGET_ID)
            {
                RAMWidget ramWidget = new RAMWidget(context,item,desktopView);
                view=addWidgetToView(context,ramWidget.getViewContainer(), 220,60);
            }
            else
            {
                ClockWidget clockWidget = new ClockWidget(context);
                view=addWidgetToView(context,clockWidget.getViewContainer(), 220,80);
            }

        }
        else
        {
        	    // The hosted AppWidget; a long-press removes it as the drawer's remove button does,
        	    // with its desktop row.
        	    final MainActivity activity = (MainActivity) context;
        	    // Copied into a final local so that the listener below uses the id from the moment
        	    // the view was built.
        	    final int widgetId = item.widgetId;
        	    LinearLayout container = new LinearLayout(context);
        	    // The id and an empty container go to the activity, and the container is wrapped
        	    // at the same 220 by 80 dp as the clock.
        	    activity.createWidget(widgetId, container);
        	    view=addWidgetToView(context,container,220,80);
        	    view.setOnLongClickListener(new View.OnLongClickListener() {
        	        @Override
        	        public boolean onLongClick(View v) {
        	            // The desktop row is removed before the grid is refreshed, so
        	            // refreshAppGrid no longer finds the widget. Returning true consumes the
        	            // long press.
        	            ViewItemDB.removeWidget(widgetId);
        	            activity.deleteWidget(widgetId);
        	            desktopView.refreshAppGrid();
        	            return true;
        	        }
        	    });
        }

		return view;
	}


	/**
	 * Wraps widgetView in a LinearLayout of fixed size; for example, 220 by 80 dp at 320 dpi gives
	 * 440 by 160 px.
	 */
	private static View addWidgetToView(Context context,View widgetView,int width,int height)
	{
		LinearLayout parentView =new LinearLayout(context);
		parentView.setLayoutParams(new LinearLayout.LayoutParams(Utils.convertDpToPixel(context,width),Utils.convertDpToPixel(context,height)));
		parentView.addView(widgetView);
		return parentView;
	}



	/**
	 * Inserts a new row for each item and sets its mID; saving the same list twice creates
	 * duplicate rows.
	 */
	public static void saveWidgets(ArrayList<ViewItem> viewItemList)
	{
		for(int i =0; i<viewItemList.size(); i++)
		{
			saveSingleItem(viewItemList.get(i));
		}
	}

}
