/*
 * Plain holder that pairs an image URL with the ImageView it belongs to; the constructor assigns
 * both public fields.
 */
package lib.etc.image;

import android.widget.ImageView;

public class item_img_download{

		public String url 		= "";
		public ImageView	imageview		= null;
		
		public item_img_download(String url, ImageView imageview){
				this.url		= url;
				this.imageview	= imageview;
		}
		
}
