/*
 * Applies a config update sent as JSON text in info.extra: it parses the text, writes the config,
 * then announces the change.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.application.config.ConfigSet;
import com.selmedor.communicate.bean.passive.SetConfigInfo;

import org.json.JSONObject;

public class ConfigTask
{
	private static final String TAG = ConfigTask.class.getSimpleName();

	public static void doSetConfig(SetConfigInfo info)
	{
		JSONObject jsonObject = null;
		try
		{
			// Text that fails to parse is caught here, and the method returns with nothing written
			// and no event sent.
			jsonObject = new JSONObject(info.extra);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		//set the config
		ConfigSet.writeConfig(jsonObject, false);

		// The change event is sent only after the write has returned.
		ConfigSet.sendChangedEvent(jsonObject);
	}
}
