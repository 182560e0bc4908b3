/*
 * Lets the user fill one profile photo slot: tapping the thumbnail opens the camera or gallery
 * through lib_get_image, the activity's onActivityResult passes the result back to it, and it
 * crops and saves the picture to a file. Save checks that this file exists, then uploads it on a
 * worker thread with the stored user's email and the slot name. A Handler on the UI thread closes
 * the progress dialog. On success it sends the result back and finishes; on failure it shows the
 * server message. init must read the extra and the user before any button can start an upload.
 */
package activity.profile.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalvetix.bringchat.R;

import java.io.File;

import lib.db.db_user;
import lib.etc.image.lib_get_image;
import lib.etc.lib_dialog;
import lib.http.json.lib_http_json_api_user_modify_pic_reg;
import lib.item.item_user;
import lib.loading.lib_loading;

/**
 * Registers one profile photo. The "pic_num" extra ("pic1".."pic5") names the slot; the picked
 * photo is uploaded and the caller gets act=reload back.
 */
public class Activity_Profile_Image_Reg extends Activity{
	
	private Activity activity = null;
	
	private ImageView imageview_thumb = null;
	private lib_get_image lib_image = null;
	
	/**
	 * Slot name sent unchanged with the upload; it is null if the extra is missing.
	 */
	private String pic_num = "";
	/**
	 * Local user row; only its email is used, as the upload's owner.
	 */
	private item_user user_info = null;
	/*****************************************************************************
	 * INIT
	 ******************************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Has to come before setContentView, or Android refuses the feature request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_profile_image_reg);
			
			activity = this;
			
			init();
		}catch(Exception e){
		}catch (Throwable e) {
		} 
	}
	
	/*****************************************************************************
	 * Result of the camera or gallery
	 ******************************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker is not forwarded, so a photo picked earlier on this screen stays in
		// place.
		if(resultCode == Activity.RESULT_OK){
			// lib_get_image ignores request codes other than its own 200 and 201.
			lib_image.f_ActivityResult(requestCode, data);
		}
	}
	
	/*****************************************************************************
	 * Initialization
	 ******************************************************************************/
	private void init() throws Exception, Throwable{
		// The extra and user row are read first: the upload needs both.
		f_get_parm();
		f_get_user_info();
		
		btn_left();
		btn_save();
		imageview_thumb();
	}
	private void f_get_user_info() throws Exception, Throwable{
		user_info = (new db_user(activity)).f_select_item();
	}	
	/*****************************************************************************
	 * Parameters
	 ******************************************************************************/
	private void f_get_parm() throws Exception, Throwable{
		pic_num = this.getIntent().getStringExtra("pic_num");
	}
	
	/*****************************************************************************
	 * btn_left
	 ******************************************************************************/
	private void btn_left() throws Exception, Throwable{
		
		ImageButton btn = (ImageButton)activity.findViewById(R.id.btn_left);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED, so nothing
				// reloads.
				activity.finish();
			}
		});
		
	}
	/*****************************************************************************
	 * btn_save
	 ******************************************************************************/
	private void btn_save() throws Exception, Throwable{
		
		Button btn = (Button) activity.findViewById(R.id.btn_save);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					f_check();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/*****************************************************************************
	 * imageview_thumb: a tap offers camera or gallery
	 ******************************************************************************/
	private void imageview_thumb() throws Exception, Throwable{
		imageview_thumb	= (ImageView)activity.findViewById(R.id.imageview_thumb);
		imageview_thumb.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				lib_image.f_image_select_dialog();
			}
		});
		
		// Created once per screen, so its target file name is new and no photo from a past visit
		// counts; it must exist before any tap reaches the listener above.
		lib_image = new lib_get_image(activity, imageview_thumb);
	}
	
	/*****************************************************************************
	 * f_check: a photo must have been picked
	 ******************************************************************************/
	private void f_check() throws Exception, Throwable{
		
		// The file is written only after a successful pick and crop, so its absence means no photo
		// yet.
		File file	= new File(lib_image.imageUri_copy_from_original.getPath());
		
		if( !file.isFile() ){
			(new lib_dialog()).f_dialog_msg(activity, R.string.join_picture);	
		}else{
			init_thread_reg();
		}
	}	
	/*****************************************************************************
	 * init_thread_reg
	 ******************************************************************************/
	@SuppressLint("HandlerLeak")
	private void init_thread_reg() throws Exception, Throwable{
		
		final ProgressDialog	progressDialog = lib_loading.f_init(activity);
		final lib_http_json_api_user_modify_pic_reg 	lib_http = new lib_http_json_api_user_modify_pic_reg();
		// The path is read on the UI thread before the worker starts, so the worker never touches
		// lib_image.
		final String image_path = lib_image.imageUri_copy_from_original.getPath();
		
		// Built on the UI thread, so handleMessage runs there and may touch views and finish the
		// activity.
		final Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {	
	           try{
	        	   	progressDialog.dismiss();  
		
					// return_flag is filled by post on the worker thread and is read only after
					// its message arrives.
					if( lib_http.return_flag.equals("Y") ){
						// saved: return to the caller and ask it to reload
						final Intent mIntent = getIntent();
						mIntent.putExtra("act", "reload");
						setResult(RESULT_OK, mIntent);		
						finish();		
					}else{
						// failed: show the server message
						(new lib_dialog()).f_dialog_msg(activity, lib_http.return_message);
					}
		           } catch (Exception e) {
				} catch (Throwable e) {
				}
	        }
	    };
	    
	    final Thread thread = new Thread(new Runnable(){public void run() {
	    	// Sends the user's email, the slot and the local file path; this blocks until the
	    	// request ends.
	    	lib_http.post(user_info.email, pic_num, image_path);
            // Sent on both success and failure so the progress dialog is always closed.
            mHandler.sendEmptyMessage(0);
        }});
        thread.start();
	
	}
}
