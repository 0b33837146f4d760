/*
 * Collects the broadcast action strings, inter-service sub-actions, reply action names and integer
 * task codes used by the communication and sock services. It also turns a reply action into a
 * request entry by reading server, sock-info or base entries from AppConfigs.
 */
package com.selmedor.constants;

import com.selmedor.configs.AppConfigs;

public final class ConstantValues {
	public static final String ACTION_STR = "com.selmedor.am_action";
	//sub Actions between services
	public static final String AT_SELF_STR= "com.selmedor.at.self";//action of self command		
	public static final String AT_REMOTE_STR= "com.selmedor.at.remote";//action of remote command	
	public static final String AT_CONFIG_STR= "com.selmedor.at.config";//action of config issue	
	public static final String AT_HTTPD_STR= "com.selmedor.at.local";	
	public static final String AT_PASSIVE_STR= "com.selmedor.at.passive";//action of passive command		
	public static final String ACTION_SOCKINFO="sockinfo";
	public static final String ACTION_REGISTER="register";
	public static final String ACTION_CMDREPLY="reply";
	public static final String ACTION_SYSTEMINFO="systeminfo";
	public static final String ACTION_CONFIGINFO="configinfo";
	public static final String ACTION_ERRORS="errors";
	public static final String ACTION_GOODBYE="goodbye";
	public static final String ACTION_DDNSINFO="ddns";
	
	//parameter name
	public static final String sACTION = "action";
	
	//communication service tasks 
	public static final String SERVICE_COMMUNICATE = "communicate.Service";
	/**
	 * Communication-service task codes run from 100 to 107, plus reload-root at 1000, and
	 * sock-service codes start at 2000, so the two sets share no value.
	 */
	public static final int SERVICE_COMMUNICATION_RELOAD_PARAM = 100;
	public static final int SERVICE_COMMUNICATION_NEED_REGISTER = 101;
	public static final int SERVICE_COMMUNICATION_NEED_SYSINFO = 102;
	public static final int SERVICE_COMMUNICATION_NEED_REPORT = 103;
	public static final int SERVICE_COMMUNICATION_NEED_DDNS = 104;
	public static final int SERVICE_COMMUNICATION_NEED_ERROR = 105;
	public static final int SERVICE_COMMUNICATION_SAY_GOODBYE = 106;
	public static final int SERVICE_COMMUNICATION_STOP = 107;
	public static final int SERVICE_COMMUNICATION_RELOAD_ROOT = 1000;
	
	public static final String DES_ENCRYPT_KEY = "DES_KEY_PLACEHOLDER";
	public static final String ENCRYPT_INITIALIZATION_VECTOR = "SelmeDor";
	public static final String TAG = "COMMUNICATE";
	
	//sock service tasks
	public static final String SERVICE_SOCK = "sock.Service";
	public static final int SERVICE_SOCK_RELOAD_PARAM = 2000;
	public static final int SERVICE_SOCK_STOP = 2001;
	
	//refer to config with action and remote action
	public static String  getEntryOnAction(String action){
		String entry;
		// These literals equal the ACTION_* constants above, so renaming a constant without
		// changing its literal here sends that action to the base entry; a null action matches
		// nothing and also falls through.
		if("register".equals(action) 
				|| "systeminfo".equals(action) 
				|| "configinfo".equals(action)
				|| "ddns".equals(action) 
				|| "errors".equals(action)
				|| "goodbye".equals(action)){
			// Appends the action name itself to the server entry, so "ddns" yields the server
			// entry followed by ddns.
			entry = AppConfigs.getServerEntry() + action;
		}else if("sockinfo".equals(action)){
			// sockinfo takes its own entry with the fixed suffix config instead of the action
			// name.
			entry = AppConfigs.getSockInfoEntry() + "config";
		}else {
			// Every other action, including reply (ACTION_CMDREPLY), gets the base entry
			// unchanged.
			entry = AppConfigs.getBaseEntry(); 
		}
		return entry;
	}
	
	public static String getDownloadDirName(){
		// Fixed path with a leading and trailing slash, so callers can append a file name
		// directly.
		String DownloadDir = "/selmedor/media/";
		return DownloadDir;		
	}
	
}
