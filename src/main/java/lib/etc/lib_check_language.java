/*
 * Reads the default locale's language code, either as a true/false test for Korean or as the raw
 * code, and returns a fallback value instead of throwing.
 */
package lib.etc;

import java.util.Locale;

public class lib_check_language {
	
	// 한글 언어 여부 확인
	/**
	 * f_check_language_ko
	 * @return boolean flag
	 */
	public boolean f_check_language_ko() {
		
		boolean flag = false;

		try{
			// The comparison is exact, so only the two-letter code "ko" counts.
			if(Locale.getDefault().getLanguage().equals("ko")) {
				flag = true;
			}else {
				flag = false;
			} 
			
		} catch (Exception e) {			
		} catch (Throwable e) {
		}
		finally{
		}


		return flag;
	}

	// 언어 가져오기
	/**
	 * f_get_language()
	 * @return String
	 */
	public String f_get_language() {

		String language="";

		try{
			language = Locale.getDefault().getLanguage();
			return language;
			
		} catch (Exception e) {			
		} catch (Throwable e) {
		}
		finally{
		}

		// Reached only when the locale lookup throws, and then returns the empty initial value.
		return language;
	}

}
