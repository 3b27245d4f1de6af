/*
 * Runs MainActivity under Robolectric against a loopback HTTP server whose URL is stored in the
 * default shared preferences. It checks that the desktop weather widget and the start-menu weather
 * tile both show the temperature and city of the server's latest reply. The test swaps the reply
 * between lifecycle steps and pauses and resumes the activity to force new fetches, including one
 * after switching to Fahrenheit. Finally it stops the server and expects both views to keep their
 * last values.
 */
package com.pc.windows.theme.activity;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;

import desktop.Util.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The weather is fetched from a loopback server on start and resume into the desktop widget and the start-menu tile. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Volatile because the server's handler thread reads reply and writes query, while the test
     * thread does the opposite.
     */
    private volatile String reply, query;
    private MainActivity activity;

    /**
     * Builds a reply shaped like the JSON the app parses, with the temperature in kelvin: 274.15
     * is expected to show as 1°C and 303.15 as 30°C.
     */
    private static String city(String name, double kelvin) {
        return "{\"name\":\"" + name + "\",\"main\":{\"temp\":" + kelvin + "},\"weather\":[{\"main\":\"Clouds\",\"icon\":\"03d\"}]}";
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String widget() {
        return text(activity.weatherWidget.getViewContainer(), R.id.tv_temp) + " " + text(activity.weatherWidget.getViewContainer(), R.id.tv_weather_loc);
    }

    private String tile() {
        RecyclerView tiles = activity.findViewById(R.id.start_menu_tiles);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 600 by 800 first. Otherwise findViewHolderForAdapterPosition would give
        // null.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 600, 800);
        View weather = tiles.findViewHolderForAdapterPosition(2).itemView; // after the header and the calendar
        return text(weather, R.id.tv_temp) + " " + text(weather, R.id.tv_weather_loc);
    }

    @Test
    public void fetchedOnStartAndResumeAndKeptWhenTheServerIsDown() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        reply = city("Oslo", 274.15);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("weather_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/weather").commit();
        // The permission and the last known network location let the app add coordinates to its
        // request, and the query assertion then expects exactly 59.5 and 10.5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(59.5);
        here.setLongitude(10.5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Places the weather widget on the desktop and opens the start menu, so both views exist
        // before the test waits on them.
        activity.addWidgetViews(Utils.WidgetsYPosition.WEATHER_WIDGET, Utils.WEATHER_WIDGET_ID, false);
        activity.desktopView.refreshAppGrid();
        activity.findViewById(R.id.start_button_taskbar).performClick();
        RemoteListsTest.waitFor(() -> widget().equals("1°C Oslo") && tile().equals("1°C Oslo"));
        assertEquals("lat=59.5&lon=10.5", query);

        reply = city("Cairo", 303.15);
        controller.pause().resume();
        RemoteListsTest.waitFor(() -> widget().equals("30°C Cairo") && tile().equals("30°C Cairo"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isFahrenheitUnit", true).commit();
        controller.pause().resume();
        RemoteListsTest.waitFor(() -> widget().equals("87°F Cairo") && tile().equals("87°F Cairo"));

        server.stop(0);
        controller.pause().resume();
        // Nothing visible should change, so there is no condition to wait for. The sleep gives the
        // failing request time to end, and idling the main looper runs whatever it posted before
        // the checks.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("87°F Cairo", widget());
        assertEquals("87°F Cairo", tile());
    }
}
