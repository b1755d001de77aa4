package com.eldevan.common;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
	@Test public void probe() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		System.out.println("PROBE imei=" + com.eldevan.common.tool.DeviceInfoUtil.getImei(c) + " mac=" + com.eldevan.common.tool.DeviceInfoUtil.getMacAddress(c)
			+ " net=" + com.eldevan.common.network.HttpUtilities.isNetworkConnected(c) + " wifi=" + com.eldevan.common.network.HttpUtilities.isNetworkWifi(c)
			+ " top=" + com.eldevan.account.tool.RuyiUtils.getTopAppPackage(c) + " sd=" + com.eldevan.common.downloadmgr.tool.DownloadUtils.getSDcardPath(c));
	}
}
