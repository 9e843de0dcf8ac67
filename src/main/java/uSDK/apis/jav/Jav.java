/*
 * Builds a GET URL from a configured server URL, device identifiers and a caller-supplied suffix,
 * sends it on a background thread, and logs only the response code. setActivity and setServerUrl
 * must be called before sendToJav, because the worker reads the activity and base URL from static
 * fields. sendToJav puts its parameter in a shared static field and starts a new thread that runs
 * the single shared Runnable. That Runnable adds IMEI, Android ID and Wi-Fi MAC values, each raw
 * and as MD5 hex from getMd5, with the MAC found by macAddress. Exceptions are caught and printed,
 * and an opened connection is disconnected in finally.
 */
package uSDK.apis.jav;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

public class Jav {
	private static Activity m_pActivity;
	/**
	 * Base of every request; identifier pairs are appended straight after it, each beginning with
	 * "&".
	 */
	private static String m_server_url = "";
	/**
	 * Suffix appended last to the URL; written by sendToJav and read by the worker thread when it
	 * reaches the final append.
	 */
	private static String m_params = "";
		
	/**
	 * Returns at once; each call starts its own thread running the same mNetrequest.
	 */
	public static void sendToJav(final String param){
		m_params = param;
		new Thread(mNetrequest).start();
	}
	
	private static Runnable mNetrequest = new Runnable() {
		@Override
		public void run() 
		{
			Log.e("mNetrequest", "run");
	        HttpURLConnection conn = null;
	        try {
	        	StringBuilder buf = new StringBuilder();
	        	buf.append(m_server_url);
	    		
	    		TelephonyManager TelephonyMgr = (TelephonyManager)m_pActivity.getSystemService(Context.TELEPHONY_SERVICE);

	    		PackageManager pm = m_pActivity.getPackageManager();
				// The permission is checked by package name, and the IMEI pairs are added only
				// when it is granted.
				boolean permission = (PackageManager.PERMISSION_GRANTED == 
				pm.checkPermission("android.permission.READ_PHONE_STATE", m_pActivity.getPackageName()));
				String szImei="";
				String szImei_md5="";
				if(permission)
			    {
					try {
						// A SecurityException is swallowed and leaves szImei empty; a null result
						// is also handled by TextUtils.isEmpty below.
						szImei = TelephonyMgr.getDeviceId();
					} catch (SecurityException e) {
					}
					// With the permission but no ID, an empty "&imei=" pair is still sent; without
					// the permission no imei key appears at all.
					if (!TextUtils.isEmpty(szImei)) {
						buf.append("&imei_o=");
						buf.append(szImei);
						
						szImei_md5 = getMd5(szImei);
						buf.append("&imei=");
						buf.append(szImei_md5);
					}else{
						buf.append("&imei=");
						buf.append("");
					}
			    }
				
				szImei = Settings.Secure.getString(m_pActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (!TextUtils.isEmpty(szImei)) {
					buf.append("&androidid_o=");
					buf.append(szImei);
				}else{
					// A null Android ID becomes "" so getMd5 gets no null, which means
					// "&androidid=" is present in every request.
					szImei = "";
				}
				szImei_md5 = getMd5(szImei);
				buf.append("&androidid=");
				buf.append(szImei_md5);

				String mac = "";
				permission = (PackageManager.PERMISSION_GRANTED ==
				pm.checkPermission("android.permission.ACCESS_WIFI_STATE", m_pActivity.getPackageName()));  
				if(permission) {
					WifiManager wifiManager = (WifiManager)m_pActivity.getSystemService(Context.WIFI_SERVICE);  
					wifiManager.getConnectionInfo();		
					
					// macAddress returns null when no interface is named wlan0; TextUtils.isEmpty
					// treats that like "".
					mac = macAddress();
					if (!TextUtils.isEmpty(mac)) {
						buf.append("&mac_o=");
						buf.append(mac);
						mac = mac.toUpperCase();
					}else{
						mac = "";
					}
					URLEncoder.encode(mac, "UTF-8");  
					String macaddr_md5 = getMd5(mac);
					buf.append("&mac=");
		            buf.append(macaddr_md5);
				}

				// m_params is appended verbatim, so any separators or escaping it needs must
				// already be in it.
				buf.append(m_params);
				Log.e("mNetrequest","3");
	            URL url = new URL(buf.toString());
	            conn = (HttpURLConnection) url.openConnection();
	            conn.setRequestMethod("GET");
	            // The connect and read timeouts are 30 seconds each.
	            conn.setConnectTimeout(30 * 1000);
	            conn.setReadTimeout(30 * 1000);
	            conn.setDoOutput(true);
	            conn.setDoInput(true);
	            conn.setUseCaches(false);
	            
	            // Build.VERSION.SDK is the API level as a string; HTTP keep-alive is switched off
	            // below FROYO (API 8).
	            int curBuild = Integer.parseInt(Build.VERSION.SDK);
	            if (curBuild < Build.VERSION_CODES.FROYO)
	                System.setProperty("http.keepAlive", "false");
	            // Reading the response code is what actually sends the request.
	            int responseCode = conn.getResponseCode();
	            Log.e("sber ", buf.toString());
	            Log.e("getResponseCode", responseCode+"");
	            if (responseCode == HttpURLConnection.HTTP_OK) {
					// Logs the stream object itself; the response body is never read.
					Log.e("getInputStream",conn.getInputStream().toString());
				} else {
					Log.e("test", "status code: " + responseCode);
				}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        } finally {
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }
		}
	};
	/**
	 * Returns lowercase hex MD5 of the string's default-charset bytes; BigInteger drops leading
	 * zeros, so the loop left-pads, e.g. a digest starting with byte 0x0F gives 31 digits and one
	 * "0" is added. A null input throws.
	 */
	public static String getMd5(String plainText) {
		// 定义一个字节数组  
        byte[] secretBytes = null;  
        try {  
        	secretBytes = MessageDigest.getInstance("md5").digest(  
        			plainText.getBytes());  
        } catch (NoSuchAlgorithmException e) {  
        	throw new RuntimeException("没有这个md5算法！");  
        }  
        //将加密后的数据转换为16进制数字  
        String md5code = new BigInteger(1, secretBytes).toString(16);// 16进制数字    
        // 如果生成数字未满32位，需要前面补0  
        while (md5code.length() < 32) {  
        	md5code = "0" + md5code;  
        }
        return md5code; 
	 }
	
	/**
	 * Formats each non-empty hardware address as uppercase hex bytes joined by colons, e.g. bytes
	 * 0x02,0x1A give "02:1A", and returns the last one found on an interface named wlan0, or null.
	 */
	public static String macAddress() throws SocketException
	{
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		String mac_address = null;
		while(interfaces.hasMoreElements()) {
			NetworkInterface network = interfaces.nextElement();
			byte[] mac = network.getHardwareAddress();
			if((mac == null) || (mac.length == 0))
				continue;
			
			StringBuilder buf = new StringBuilder();
			for(byte b:mac)
				buf.append(String.format("%02X:", b));
			// Removes the trailing colon left by the format.
			if(buf.length() > 0)
				buf.deleteCharAt(buf.length() - 1);
			String mac_s = buf.toString();

			Log.d("mac", "interfaceName=" + network.getName() + ", mac=" + mac_s);
			if(network.getName().equals("wlan0")){
				 Log.d("mac", " interfaceName =" + network.getName() + ", mac=" + mac_s);
				 mac_address = mac_s;
			}
		}
		return mac_address;
	}
	
	/**
	 * Only appends url to buf; no request is sent.
	 */
	public void sendMsg(String url, StringBuilder buf) {
		buf.append(url);
	}
	

	public static Activity getActivity() {
		return m_pActivity;
	}

	public static void setActivity(Activity pActivity) {
		m_pActivity = pActivity;
	}
	public static void setServerUrl(String server_url) {
		m_server_url = server_url;
	}
}
