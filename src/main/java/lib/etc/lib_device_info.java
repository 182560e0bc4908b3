package lib.etc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

public class lib_device_info {

	
	// 내 번호 가져오기
	/**
	 * 전화번호를 가져옵니다.
	 * @param activity
	 * @return String phone_number
	 */
	public String f_phone_number(Activity activity){
		
		String phone_number = "";
		
        try {
      		 TelephonyManager mTelephonyMgr;
          	mTelephonyMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Every +82 becomes 0, e.g. +8210... becomes 010.... A null number throws, and the
			// empty string is returned.
			phone_number = mTelephonyMgr.getLine1Number().replace("+82", "0");
			
			
        } catch (Exception e) {
        }    
		catch (Throwable e) {
		}

		return phone_number;
	}	


	// 디바이스 아이디 가져오기
	/**
	 * 단말기 아이디를 가져옵니다.(안드로이드 ID)
	 * @return String androidID
	 */
	public String f_device_id(Activity activity){
		
		String androidID = "";
		
        try {
      		 TelephonyManager mTelephonyMgr;
          	mTelephonyMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone permission the exception is swallowed and the empty string comes back.
			// A device with no ID can still give null.
			androidID = mTelephonyMgr.getDeviceId();
			
        } catch (Exception e) {
        }    
		catch (Throwable e) {
		}

		return androidID;
	}	
	
	// 버전명 가져오기
	/**
	 * 버전명을 가져옵니다.
	 * @param activity
	 * @return String currentVersionName
	 */
	public String f_versionName(Activity activity ) {
		

		String currentVersionName = "";

		// 앱 버전 가져오기
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			currentVersionName = pi.versionName;
		} catch (Exception e) {
		} catch (Throwable e) {
		}
		
		
		return currentVersionName;	
	}	
	
	
	// PackageName 가져오기
	/**
	 * 패키지명을 가져옵니다.
	 * @param context
	 * @return String pn
	 */
	public String f_packageName(Context context ) {
		
		String pn = "";
		
		try {
			pn = context.getPackageName();
			return pn;
			
		} catch ( Exception e) {
    } catch (Throwable e) {
    }		finally {
		}
		
		
		return pn;	
	}	
	
}
