/*
 * Receives the result of saving the current AVOSCloud installation: on success it records and
 * persists the server object id through App, and on failure it marks the installation as unsynced.
 */
package com.welvomex.superisong;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationSaveCallback extends SaveCallback {
	final App app;

	InstallationSaveCallback(App app) {
		super();
		this.app = app;
	}

	@Override
	public void done(AVException e) {
		if (e == null) {
			App.installationSynced = true;
			App.installationId = AVInstallation.getCurrentInstallation().getObjectId();
			app.saveInstallationId(App.installationId);
		} else {
			App.installationSynced = false;
		}
	}
}
