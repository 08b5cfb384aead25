/*
 * Declares seven operations an implementer must provide, including loading a URL, passing a string
 * to callJs, and setting three button name and link pairs plus a needLogin flag.
 */
package com.zenderix.utils;

public interface IWebViewActivity {
	public   void forget();
	public  void signIn();
	public  void goBack();
	public   void callJs(String url);
	public   void loadUrl(String url) ;
	public void setPageButton(String btnName1,String btnLinkTo1 ,String btnName2,String btnLinkTo2 ,String btnName3,String btnLinkTo3,int needLogin) ;
	public void setPageTitle() ;
	
}
