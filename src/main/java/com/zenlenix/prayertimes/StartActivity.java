/*
 * Entry screen that opens MainActivity only when the app is not already running, then closes
 * itself in both cases. needStartApp scans the running tasks for the first one whose base activity
 * belongs to this package, and decides by how many activities it holds.
 */
package com.zenlenix.prayertimes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("A-msg","Enter in StartupActivity");
        // Example: on a cold start the task holds only this screen, a count of 1, so MainActivity
        // starts. Relaunching over an open app gives a count of 2 or more, so this screen just
        // finishes and the existing task comes forward.
        if(needStartApp()) {
            Intent go = new Intent(this, MainActivity.class);
            startActivity(go);
        }
        finish();

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private boolean needStartApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1024); //1024 is max number of the tasks to search for
        if (!tasks.isEmpty()) {
            String ourPackageName = this.getPackageName();
            // Only the first matching task is checked; any later tasks from this package are
            // ignored.
            for (int i = 0, size = tasks.size(); i < size; i++) {
                ActivityManager.RunningTaskInfo task = tasks.get(i);
                if (ourPackageName.equals(task.baseActivity.getPackageName())) {
                    return task.numActivities == 1; //if 1 - it's our first Activity
                }
            }
        }
        return true; //If the task was not found - we need to launch the application
    }

}
