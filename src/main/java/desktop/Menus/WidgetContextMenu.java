/*
 * Builds a floating desktop context menu that offers two widget sources: system widgets, picked
 * through MainActivity, and launcher widgets, shown in a DesktopWidgetsDialog. It has the same
 * lifecycle as a menu built with createMenu, showMenu and hideMenu. The constructor inflates the
 * container once, and each hide removes the rows, so createMenu must run before every show. A
 * click dispatches on the row's integer tag, with -1 meaning the info button, and always ends by
 * hiding the menu and notifying the DesktopView. The constructor also creates a public editor on
 * the default shared preferences.
 */
package desktop.Menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.dialogs.DesktopWidgetsDialog;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;

public class WidgetContextMenu implements View.OnClickListener {

    private TextView titleTv;
    private LinearLayout menu;
    private DesktopView desktopView;
    private boolean isWidgetsMenuShowing = false;
    private Context context;
    private View viewContainer;
    public SharedPreferences.Editor editor;

    public WidgetContextMenu(Context context, DesktopView desktopView)
    {
        this.context=context;
        this.desktopView=desktopView;

        viewContainer =  LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        viewContainer.findViewById(R.id.ll_main).setVisibility(View.INVISIBLE);
        menu=(LinearLayout)viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn=(ImageView)viewContainer.findViewById(R.id.item_info);
        titleTv=(TextView)viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Rows are tagged 0 and 1, so -1 lets onClick recognize the info button.
        infoBtn.setTag(-1);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        // Clears any rows left from the layout so createMenu starts from an empty container.
        menu.removeAllViews();
    }

    public boolean isWidgetsMenuShowing()
    {
        return isWidgetsMenuShowing;
    }

    public View getMenu() {
        return viewContainer;
    }


    public void createMenu()
    {
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> items=new ArrayList<>();
        // Both entries use the same icon; only the labels tell them apart.
        int[] icons={
                R.drawable.widget_icon,
                R.drawable.widget_icon,
        };

        // The loop index doubles as the onClick case: 0 is system widgets and 1 is launcher
        // widgets.
        for (int j=0;j<2;j++)
        {
            MenuItem item=new MenuItem();
            if(j==0){
                item.label=context.getString(R.string.system);
                item.icon=icons[j];
            }
            else if(j==1){
                item.label=context.getString(R.string.launcher);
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

            // The tag is the index onClick switches on. Every row keeps its divider visible here.
            view.setTag(i);
            view.setOnClickListener(this);
        }
    }

    public void showMenu(int x,int y)
    {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
        isWidgetsMenuShowing=true;
    }

    public void hideMenu()
    {
        menu.removeAllViews();
        // Notifies DesktopView as well; hideWidgetMenu below clears and hides the menu without
        // this call.
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing=false;
    }

    public void hideWidgetMenu()
    {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
        isWidgetsMenuShowing=false;
    }


    @Override
    public void onClick(View v) {
        // All views wired to this listener carry Integer tags, so the cast always unboxes a value.
        if((int)v.getTag()!=-1)
        {
            switch ((int)v.getTag())
            {
                case 0:
                    systemWidgets();
                break;
                case 1:
                    launcherWidgets();
                break;
            }
        }
        else {
            startInfoActivity();
        }
        // Runs after every click, so the rows are removed even when the info button was tapped.
        hideMenu();
    }

    public void startInfoActivity()
    {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void systemWidgets(){
        // The stored widget ids are counted, and a new pick is allowed only below six; for
        // example, with 5 stored ids selectWidget runs, and with 6 the limit toast appears.
        if (((MainActivity)context).widgetIdsDAO.getAll().size() < 6) {
            try{
                ((MainActivity)context).selectWidget();
            }catch (Exception e){
                Toast.makeText(context, "Something went wrong !", Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(context, "Widget limit is 6", Toast.LENGTH_LONG).show();
        }
    }

    private void launcherWidgets(){
        // A new dialog is built on each click; nothing is kept between clicks.
        DesktopWidgetsDialog desktopWidgetsDialog = new DesktopWidgetsDialog(context);
        desktopWidgetsDialog.showDialog();
    }
}
