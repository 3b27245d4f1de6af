/*
 * Builds a floating desktop context menu with four actions: camera, wallpaper picker, gallery and
 * live wallpaper. The constructor inflates the container once. createMenu fills it with one row
 * per action, and showMenu places it at a point. A click dispatches on the row's integer tag, then
 * hideMenu removes the rows and notifies the DesktopView. Because hiding empties the menu,
 * createMenu must run again before each showMenu. The camera, wallpaper and gallery actions return
 * their results to the hosting Activity under request codes 100, 22 and 200.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.LiveWallpaperActivity;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.background.BackgroundSelection;
import com.pc.windows.theme.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;

public class WallpaperContextMenu implements View.OnClickListener {

    private TextView titleTv;
    private LinearLayout menu;
    private DesktopView desktopView;
    private boolean isWallpaperMenuShowing = false;
    private Context context;
    private View viewContainer;
    private final int orientation;

    public WallpaperContextMenu(Context context, DesktopView desktopView)
    {
        this.context=context;
        this.desktopView=desktopView;

        viewContainer =  LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu=(LinearLayout)viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn=(ImageView)viewContainer.findViewById(R.id.item_info);
        titleTv=(TextView)viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 marks the info button so onClick can tell it apart from rows, which are tagged 0
        // to 3.
        infoBtn.setTag(-1);

        orientation = context.getResources().getConfiguration().orientation;
        // Starts with an empty container so the first createMenu call does not append to any rows
        // already in the layout.
        menu.removeAllViews();
    }

    public boolean isWallpaperMenuShowing()
    {
        return isWallpaperMenuShowing;
    }

    public View getMenu() {
        return viewContainer;
    }


    public void createMenu()
    {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> items=new ArrayList<>();
        // Icons are indexed by the same j as the labels, so this order must match the onClick
        // switch cases: 0 camera, 1 wallpapers, 2 gallery, 3 live.
        int[] icons={
                R.drawable.camera,
                R.drawable.change_bg,
                R.drawable.gallery,
                R.drawable.widget_icon,
        };
        //Add Menu Items
        for (int j=0;j<4;j++)
        {
            MenuItem item=new MenuItem();
            if(j==0){
                item.label=context.getString(R.string.camera);
                item.icon=icons[j];
            }
            else if(j==1){
                item.label=context.getString(R.string.wallpapers);
                item.icon=icons[j];
            }
            else if(j==2){
                item.label=context.getString(R.string.gallery);
                item.icon=icons[j];
            }
            else if(j==3){
                item.label=context.getString(R.string.live);
                item.icon=icons[j];
            }
            items.add(item);
        }

        //Create Menu
        for (int i = 0; i < items.size(); i++) {
            View view= LayoutInflater.from(context).inflate(R.layout.menu_item,null,false);
            ((TextView)view.findViewById(R.id.item_text)).setText(items.get(i).label);
            view.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(view);
            // Only the last row hides its divider; with four items that is i == 3.
            if(i==items.size()-1)
                view.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            // The tag is the row's index, which onClick switches on; for example, tag 2 calls
            // gallery().
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public void showMenu(int x,int y)
    {
        viewContainer.setVisibility(View.VISIBLE);
        // Coordinates are taken as-is in pixels, relative to the parent the container is attached
        // to.
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWallpaperMenuShowing=true;
    }

    public void hideMenu()
    {
        menu.removeAllViews();
        // Also tells DesktopView to drop the menu; hideWallpaperMenu below differs only in
        // skipping this call.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing=false;
    }

    public void hideWallpaperMenu()
    {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWallpaperMenuShowing=false;
    }


    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries an Integer tag, so the unboxing cast
        // always has a value.
        if((int)v.getTag()!=-1)
        {
            switch ((int)v.getTag())
            {
                case 0:
                    camera();
                break;
                case 1:
                    wallpaper();
                break;
                case 2:
                    gallery();
                break;
                case 3:
                    live();
                    break;
            }
        }
        else {
            startInfoActivity();
        }
        // Runs after every click, the info button included, so the rows are always cleared
        // afterwards.
        hideMenu();
    }

    public void startInfoActivity()
    {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The output URI is stored on MainActivity so its result handling for code 100 can read the
     * captured photo; the context must be a MainActivity or this cast throws.
     */
    private void camera() {
        ((MainActivity)context).imageUri = Util.CameraRequest(context);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity)context).imageUri);
        ((Activity)context).startActivityForResult(cameraIntent, 100);
        Util.lockOrientation(context);
    }

    private void gallery(){
        try {
            // If no app can handle the pick, startActivityForResult throws
            // ActivityNotFoundException, which is turned into a short toast.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity)context).startActivityForResult(i, 200);
        }catch (ActivityNotFoundException ex){
            Toast.makeText(context, R.string.gallery_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void wallpaper(){
        ((Activity) context).startActivityForResult(new Intent(context, BackgroundSelection.class), 22);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void live(){
        // Started without a result code; the only data passed is the "fetchString" extra.
        context.startActivity(new Intent(context, LiveWallpaperActivity.class)
                .putExtra("fetchString", "LiveWallpaper"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }
}
