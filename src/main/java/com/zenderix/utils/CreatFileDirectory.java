/*
 * Makes sure a directory named by CansTantString.CACHEPATH exists under external storage.
 * getSdCardPath stores a path string in fileDirectory and then calls createFile, which builds its
 * own path from the storage root and acts only while storage is mounted.
 */
package com.zenderix.utils;

import android.os.Environment;

import java.io.File;

public class CreatFileDirectory {
	private String fileDirectory = "";
/**
	 * 检测SD卡路径
	 */
	public void getSdCardPath() {
	File sdcardDir = Environment.getExternalStorageDirectory(); 
	 String sdCardPath = sdcardDir.getParent() + sdcardDir.getName(); 
	 this.fileDirectory=sdCardPath+File.separator+ CansTantString.CACHEPATH; 
	createFile();
	}
		/*
		 * 创建项目根目录文件
		 */
		public void createFile()
		{   //当外部存储挂载时会执行
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){			
				File dir   = new File(Environment.getExternalStorageDirectory()+CansTantString.CACHEPATH);
				if(!dir.exists())
					dir.mkdirs();
			}
			}
	

}
