/*
 * Picasso request handler for "app-icon" URIs, backed by a plain AppDetail list. It finds the
 * first entry whose label followed by its package equals the URI's scheme-specific part. It loads
 * that activity's icon as a bitmap, or returns null when there is no match or no icon.
 */
package com.pc.windows.theme.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pc.windows.theme.model.AppDetail;
import com.pc.windows.theme.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.List;

public class ChangeAppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";
    private PackageManager mPackageManager;
    private Activity context;
    private List<AppDetail> apps;

    public ChangeAppIconRequestHandler(Activity context, List<AppDetail> apps) {
        this.context = context;
        mPackageManager = context.getPackageManager();
        this.apps = apps;
    }

    public static Uri getUri(String label) {
        return Uri.fromParts(SCHEME_APP_ICON, label, null);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String scheme = data.uri.getScheme();
        return (SCHEME_APP_ICON.equals(scheme));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String label = request.uri.getSchemeSpecificPart();

        int pos = -1;
        // This list holds only AppDetail, so no section check or cast is needed, unlike the
        // item-list handler.
        for (int i = 0; i < apps.size(); i++) {
            if ((apps.get(i).label + apps.get(i).pkg).equals(label)) {
                pos = i;
                break;
            }
        }
        if (pos == -1)
            return null;

        Bitmap bitmap = null;
        // The icon bitmap comes from the matched entry's package and activity name.
        ActivityInfo activityInfo = Util.getActivityInfo(context, apps.get(pos).pkg, apps.get(pos).info.name);
        if (activityInfo != null)
            bitmap = Util.drawableToBmp(context, activityInfo.loadIcon(mPackageManager), 35);

        if (bitmap != null) {
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        } else {
            return null;
        }
    }
}
