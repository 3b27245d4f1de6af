package com.pc.windows.theme.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.KeyGenerator;

import java.io.FileOutputStream;

/**
 * Writes a key pair to MainActivity's output streams off the UI thread. Afterwards it recomputes
 * the fingerprints and closes the progress dialog.
 */
public class GenKeysAsyncTask extends AsyncTask<Void, Void, Void> {
    private final boolean startServerOnFinish;
    private Activity context;

    public GenKeysAsyncTask(Activity context, ProgressDialog progressDiag, boolean startServerOnFinish) {
        this.context = context;
        ((MainActivity) context).keysProgressDialog = progressDiag;
        this.startServerOnFinish = startServerOnFinish;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any exception, including one from opening either stream, is dropped. onPostExecute still
        // runs.
        try {
            FileOutputStream publickeyFos = ((MainActivity) context).buildPublickeyOutStream();
            FileOutputStream privatekeyFos = ((MainActivity) context).buildPrivatekeyOutStream();
            try {
                new KeyGenerator().generate(publickeyFos, privatekeyFos);
            } finally {
                publickeyFos.close();
                privatekeyFos.close();
            }

        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ((MainActivity) context).calcPubkeyFingerprints();

        try {
            // Dismisses only while the activity is alive and the dialog is showing.
            if (!context.isFinishing() && (((MainActivity) context).keysProgressDialog != null) && ((MainActivity) context).keysProgressDialog.isShowing())
                ((MainActivity) context).keysProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (startServerOnFinish) {
            ((MainActivity) context).handleStart(((MainActivity) context).serverPort);
        }
    }
}
