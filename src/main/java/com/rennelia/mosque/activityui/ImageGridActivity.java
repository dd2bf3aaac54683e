/*
 * Runs a RetreiveImageData task; when it ends, it copies the URLs from Parser.imageItems into the
 * static Images arrays, then adds an ImageGridFragment over the whole content area. The grid
 * appears only when the task returns a non-empty string.
 */
package com.rennelia.mosque.activityui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.rennelia.irchad.R;
import com.rennelia.mosque.Images;
import com.rennelia.mosque.imageutils.AsyncTask;
import com.rennelia.mosque.imageutils.Utils;
import com.rennelia.mosque.network.Parser;
import com.rennelia.mosque.network.RetreiveImageData;

public class ImageGridActivity extends FragmentActivity {
    private static final String TAG = "ImageGridActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.enableStrictMode();
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.home);
    	getActionBar().setDisplayShowHomeEnabled(false);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
        RetreiveImageData r=new RetreiveImageData(this){
        	@Override
        	protected void onPostExecute(String data) {
				if(data.length()>0){
					// Both arrays are sized to the current list and get the same URL per item, so
					// thumbnails and full images share an address.
					Images.imageUrls=new String[Parser.imageItems.size()];
					Images.imageThumbUrls=new String[Parser.imageItems.size()];
					for(int i=0;i<Parser.imageItems.size();i++){
						Images.imageUrls[i]=Parser.imageItems.get(i).getImage_URL();
						Images.imageThumbUrls[i]=Parser.imageItems.get(i).getImage_URL();
					}
					// After a configuration change the fragment manager restores the tagged fragment
					// itself. This check keeps a second grid from being stacked on it. The list can
					// arrive after the screen has saved its state or closed, when commit() would
					// throw.
					if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
						final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
						ft.add(android.R.id.content, new ImageGridFragment(), TAG);
						ft.commitAllowingStateLoss();
					}
				}
        	}
        };
        r.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null,null,null);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.submit:
				break;

			default:
				super.onBackPressed();
				break;
		}
		return true;
	}
}
