package com.lorbezo.platform.util;

/**
 * NICE DCV helper functions
 */
public final class DCVUtils {

	private DCVUtils() { }

	/**
	 * The PowerShell branch only restarts the service. It never recreates a session, and user is
	 * not used there.
	 */
	public static String restartCommand(boolean isPowershell, boolean isConsole, String user) {
		String command;
		if (isPowershell) {
			command = PowershellUtils.escapeQuotes("Restart-Service -Force -Name \"DCV Server\"");
		} else {
			// Each command ends with ";", so the next one runs even if the previous one failed.
			command =
				// tell DCV Server to exit
				"sudo systemctl stop dcvserver;" +
					// kill any remaining DCV processes
					"sudo pkill -e -9 dcv;" +
					// start DCV Server back up
					"sudo systemctl start dcvserver;";

			// finally, recreate the session when not using the console session
			if (!isConsole)
			{
				// %1$s is used twice: user is both the account switched to and the owner of the
				// ~user/storage root.
				command += String.format(
						"sudo su %1$s sh -c \"dcv create-session rescale --storage-root ~%1$s/storage\";",
						user);
			}
		}
		return command;
	}
}
