// Stand-in for the phone's Nokia UI API class com.nokia.mid.ui.DeviceControl, which no registry
// serves. The vibrator is a device of the phone; this plain stand-in lets the game's call run.
package com.nokia.mid.ui;

public class DeviceControl
{
	public static void startVibra(int level, long duration)
	{
	}
}
