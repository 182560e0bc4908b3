/*
 * Shows the image at the intent's "url" extra in a zoomable GestureImageView, with the loading
 * handed to lib_image_save_original, and offers one options-menu item that saves the same URL to
 * the device. Choosing it shows a progress dialog and starts a worker thread that downloads the
 * URL into a file named after the URL's last path segment. The worker then sends message 0 for
 * success or 1 for failure to a Handler on the main thread, which dismisses the dialog and shows a
 * toast. The activity and file_url fields are set in onCreate and read later by both the worker
 * and the handler.
 */
package lib.etc.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.polites.android.GestureImageView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import lib.loading.lib_loading;

public class Activity_Imageview_Zoom extends Activity{

		/**
		 * Context for the progress dialog, the toasts and the path lookup; assigned in onCreate
		 * before anything else uses it.
		 */
		private Activity activity	= null;
		
		/**
		 * Holds the "url" extra, or null if the extra is absent. In that case the split in f_down
		 * throws, and the save ends with message 1.
		 */
		private String file_url 	= "";
		
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// requestWindowFeature runs before setContentView, as the platform requires. Any failure
		// in this setup is swallowed, which leaves the activity with no content view.
		try{
			    // hide title
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		        activity = this;

		        file_url = getIntent().getStringExtra("url");
		        
		        GestureImageView imageview = new GestureImageView(Activity_Imageview_Zoom.this);
		        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	 			// The view is configured before it is handed to the image loader, and it is made
	 			// the content view only after that.
	 			new lib_image_save_original(Activity_Imageview_Zoom.this, file_url, imageview);
		        setContentView(imageview);
		        
		}catch(Exception e){
		}catch(Throwable th){
		}		    
	}

		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			// Group 0, id 0, order 0. The id is the value that onOptionsItemSelected matches.
			menu.add(0,0,0,"저장");
			return true;
		}
		
		
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Only id 0 is consumed; any other id returns false so the system can handle it.
	        boolean result = false;
	        
	        switch(item.getItemId()) {
		        case 0:
					result = true;
		            init_thread();
		            break;
	        }
	        
	        return result;   
	    }


	    
 
	    
	    @SuppressLint("HandlerLeak")
	    private void init_thread(){
	    	// Shown before the thread starts and dismissed in the handler for both outcomes, so it
	    	// never outlives one save.
	    	final ProgressDialog progressDialog = lib_loading.f_init(activity);
			// Built on the main thread, since menu callbacks run there. handleMessage therefore
			// runs on the UI thread, where dismissing dialogs and showing toasts are allowed.
			final Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					try{ 
						progressDialog.dismiss();
						// Message 1 is a failed save: it says so and announces no file.
						if(msg.what == 1){ Toast.makeText(activity, "저장에 실패했습니다.", Toast.LENGTH_SHORT).show(); return; }
						Toast.makeText(activity, "저장이 완료되었습니다.", Toast.LENGTH_SHORT).show();
						// Sends the media-mounted action for the external storage root, so that
						// listeners re-examine storage and the saved file can appear in other
						// apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
					}catch(Exception e){ } catch (Throwable e) { }
				}
			};
			 
			// The download runs off the main thread, because the platform rejects network I/O on
			// the UI thread.
			Thread thread = new Thread(new Runnable(){
					public void run() {
						try{
							f_down();
							// f_file_save passes its errors on, so message 0 is sent only after a
							// download that was saved.
							mHandler.sendEmptyMessage(0);
						}catch(Exception e){ mHandler.sendEmptyMessage(1); } catch (Throwable e) { mHandler.sendEmptyMessage(1); }
					}
			});
			thread.start();
	    }


	    
		
	    private void f_down() throws Exception, Throwable{
	        String[] arr		= file_url.split("/");
	        String filename		= arr[arr.length - 1];
			// FileOutputStream truncates an existing file, so saving a second image with the same
			// name overwrites the first.
			String save_path 	= new lib_imagePath().f_get_imagepath_down(activity) + "/" + filename;
			f_file_save(save_path);
	    }
	    
	    
	    
	    private void f_file_save(String save_path) throws Exception, Throwable{
				BufferedInputStream input	= null;
				OutputStream output			= null;
				try {
				        URL url				= new URL(file_url);
				        URLConnection conection = url.openConnection();
				        conection.connect();
				        input	= new BufferedInputStream(url.openStream(), 8192);
				        output	= new FileOutputStream(save_path);
				        
				        byte data[]		= new byte[1024];
				        int count;
				        // read returns -1 at end of stream. Each chunk may be shorter than 1024
				        // bytes, so only count bytes are written.
				        while ((count	= input.read(data)) != -1) {
				            output.write(data, 0, count);
				        }

				        output.flush();
				        output.close();
				        input.close();
				} catch(Exception e) {
					e.printStackTrace();
					// Rethrown after logging, so that the worker's catch sends message 1.
					throw e;
				} catch (Throwable e) {
					e.printStackTrace();
					throw e;
				} finally {
					// Closing again after the success path's close does nothing.
					if(output != null) output.close();
					// Also closes the streams when the copy loop throws partway.
					if(input != null) input.close();
				}
	    }
	    
	    
	    
}
