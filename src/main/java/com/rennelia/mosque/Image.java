/*
 * A plain data holder for one image record: an id, a URL and a title, set through the constructor
 * and read or replaced through the getters and setters.
 */
package com.rennelia.mosque;

public class Image {
	String ImageData;
	String IMG_ID;
	String Image_URL;
	String Image_Title;
	
	
	
	public String getImage_Title() {
		return Image_Title;
	}
	public String getImage_URL() {
		return Image_URL;
	}
	public String getIMG_ID(){
		return IMG_ID;
	}
	
	public void setImage_Title(String image_Title) {
		Image_Title = image_Title;
	}
	public void setImage_URL(String image_URL) {
		Image_URL = image_URL;
	}
	public void setIMG_ID(String iMG_ID){
		IMG_ID=iMG_ID;
	}
	
	/**
	 * Fills id, URL and title only, so ImageData stays null after construction.
	 */
	public Image(String imgId, String imageUrl, String imageTitle){
		this.IMG_ID=imgId;
		this.Image_URL=imageUrl;
		this.Image_Title=imageTitle;
	}

}
