/*
 * Runs one of two jobs off the UI thread behind a non-cancelable spinner, chosen by the activity's
 * loaded flag. On the first run it loads the app list, then builds the views and sets loaded. On
 * later runs it adds every listed app's package to lock storage, then refreshes the adapter so all
 * rows show locked.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.app.ProgressDialog;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

class ApplockTask extends AsyncTask<Void, Void, Void> {

	final ApplockActivity activity;

	protected Void doInBackground(Void params[])
	{
		if(!activity.loaded)
			activity.loadApps();
		else
		{
			for(int i = 0; i < activity.apps.size(); i++)
				AppLockStorage.getInstance(activity).addEntry(((ResolveInfo)activity.apps.get(i)).activityInfo.applicationInfo.packageName);

		}
		return null;
	}

	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		progressDialog.dismiss();
		// loaded is set only here, after initViews, so the background step of this same run took
		// the matching branch.
		if(!activity.loaded)
		{
			activity.initViews();
			activity.loaded = true;
		} else
		{
			activity.adapter.notifyDataSetChanged();
		}
	}

	protected void onProgressUpdate(Void values[])
	{
		super.onProgressUpdate(values);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		// A non-cancelable spinner blocks input until onPostExecute dismisses it.
		// The activity keeps the dialog too, so it can dismiss it when it stops.
		progressDialog = activity.progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("Processing...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	private ProgressDialog progressDialog;

	ApplockTask(ApplockActivity activity)
	{
		this.activity = activity;
	}
}
