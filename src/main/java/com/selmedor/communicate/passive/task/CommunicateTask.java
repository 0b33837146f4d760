/*
 * Posts a CommunicateEventInfo on the default EventBus, aimed at either the passive service or the
 * socket service; only the dest string tells them apart.
 */
package com.selmedor.communicate.passive.task;

import com.selmedor.communicate.bean.CommunicateEventInfo;

import org.greenrobot.eventbus.EventBus;

public class CommunicateTask
{
	private static final String TAG = CommunicateTask.class.getSimpleName();

	public CommunicateTask()
	{

	}

	/**
	 * The action code is passed through unchanged; its meaning comes from whichever subscriber
	 * handles that dest.
	 */
	public static void doPassiveAction(int action)
	{
		CommunicateEventInfo eventInfo = new CommunicateEventInfo();
		eventInfo.dest = "passive.Service";
		eventInfo.action = action;
		EventBus.getDefault().post(eventInfo);
	}

	public static void doSocketAction(int action)
	{
		CommunicateEventInfo eventInfo = new CommunicateEventInfo();
		eventInfo.dest = "sock.Service";
		eventInfo.action = action;
		EventBus.getDefault().post(eventInfo);
	}
}
