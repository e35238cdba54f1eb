/*
 * Keeps at most one LocalVideoServer in a static field. Start creates it for the given port only
 * when none exists. Stop stops it and clears the field so a later Start can create a new one.
 * StartByStrPort first parses a decimal port string.
 */
package com.zenvorio.thirdparty.localvideoserver;

import com.zenvorio.gamety.Utils;

import java.io.IOException;

public class LocalVideoServerControl {
	
	static LocalVideoServer m_LocalVideoServer = null;
	final static String TAG = "LocalVideoServerControl";
	
	private LocalVideoServerControl(){ 
	}	
	
	// 静态方法：启动ServerFor 指定port
	public static void StartByStrPort(String strFromByte) {	
		int iPort = 0;
		try {
			// Input that is not a number only prints the stack trace; no server is started.
			iPort  = Integer.parseInt(strFromByte);
			Start(iPort);	
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
	}
	public static void Start(int iPort) {	
		Utils.log(TAG + "::Start. port=" + iPort);
		   
		try{			
			// While a server exists, later Start calls ignore their port and keep the existing
			// one.
			if (m_LocalVideoServer == null)
			{	
				Utils.log(TAG + ". new LocalVideoServer port=" + iPort);
				m_LocalVideoServer =new LocalVideoServer(iPort);
			}
				
		}catch(IOException ioe) {
			ioe.printStackTrace();	
			Utils.log(TAG + " Start error\nport=" + iPort+"\ngetMessage="+ioe.getMessage());

		}
		Utils.log(TAG + "::end");
	}
	
	public static void Stop() {
		Utils.log(TAG + "::Stop");	
		 
		if (m_LocalVideoServer != null)
		{
			m_LocalVideoServer.stop();
			m_LocalVideoServer =null;
		}			
	}
}
