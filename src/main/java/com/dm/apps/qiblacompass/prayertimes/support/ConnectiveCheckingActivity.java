/*
 * A helper holding a context that reports whether an active network is connected and can show a
 * titled alert with OK and Cancel buttons.
 */
package com.dm.apps.qiblacompass.prayertimes.support;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.dm.apps.qiblacompass.prayertimes.R;

public class ConnectiveCheckingActivity {



    Context context;

    public ConnectiveCheckingActivity(Context context) {

        this.context = context;
    }

    public boolean getConnection() {
        ConnectivityManager conMgr = (ConnectivityManager)  context.getSystemService( context.CONNECTIVITY_SERVICE);

        // Returns true only when an active network exists and is both available and connected; a
        // null active network gives false before the other checks run.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected())
        {

            return true;
        }
        else
        {

            return false;

        }
    }



    /**
     * Uses the context passed in rather than the stored one, so that context must be able to show
     * a dialog.
     */
    public void showalert(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.lbl_ntwrk_title));
        final AlertDialog alertDialog = builder.create();


        builder.setPositiveButton(context.getString(R.string.lbl_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        builder.setNegativeButton(context.getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });


        // show() builds and displays a dialog with the title and both buttons, and either button
        // closes it.
        builder.show();
    }
}
