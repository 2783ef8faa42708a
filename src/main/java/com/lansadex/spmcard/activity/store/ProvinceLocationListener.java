/*
 * Handles a location fix for the province page: stops the page's locating animation and location
 * client, then shows the fix's city, or shows a failure when there is none.
 */
package com.lansadex.spmcard.activity.store;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class ProvinceLocationListener implements BDLocationListener
{
	final ProvinceListPage	page;

	ProvinceLocationListener(ProvinceListPage page)
	{
		this.page = page;
	}

	@Override
	public void onReceiveLocation(BDLocation location)
	{
		try
		{
			page.stopLocatingAnimation();
			page.mLocationClient.stop();
			page.currentCityCode = location == null ? null : location.getCity();
			if (TextUtils.isEmpty(page.currentCityCode))
			{
				page.showLocationFailed();
			}
			else
			{
				page.showLocation(page.currentCityCode);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Cleared in finally so the page's locating flag resets even when a step above throws.
			page.locating = false;
		}
	}
}
