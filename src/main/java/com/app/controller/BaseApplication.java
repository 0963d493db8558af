/*
 * Wires the app's foreground, background and status-report callbacks. Each calls the parent first,
 * then forwards to the chat push handler, the foreground tracker, the router or the data layer.
 * The RuntimeData login flag and the DaoManager open state decide which extra steps run.
 */
package com.app.controller;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import com.app.activity.CoreApplication;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

import lifecycle.ForegroundTracker;

import org.greenrobot.eventbus.EventBus;

import app.websocket.ChatPushHandler;

public class BaseApplication extends CoreApplication {
	@Override
	public void onCreate(){
		super.onCreate();
	}

	@Override
	public void becomeActive() {
		super.becomeActive();
		ChatPushHandler.getInstance().onAppActive();
		ForegroundTracker.getInstance().onForeground();
		ChatPushHandler.getInstance().clearNotifications();
	}

	@Override
	public void enterBackground() {
		super.enterBackground();
		// The router hears about backgrounding only while a user is logged in.
		if(RuntimeData.getInstance().isLogin){
			BridgeFactory.createAppHost().getRouter().onEnterBackground(null);
		}
		// The crop result code is ignored; the empty callback only satisfies the call.
		DaoManager.instance().cropData(new CustomerCallback() {
			@Override
			public void customerCallback(int errorCode) {
			}
		});
	}

	@Override
	public void reportAppStatus(final String status, RequestDataCallback<GeneralResultP> jc) {
		ApiLocator.getAccountApi().reportAppStatus(status, jc);
		// The report is always sent; only status "1" also posts the event and, when the database
		// is open, checks the socket connection.
		if(("1").equals(status)){
			EventBus.getDefault().post(7);
			if(DaoManager.instance().isOpened()){
				ChatPushHandler.getInstance().checkWsConnection();
			}
		}
	}
}
