/*
 * Base for presenters that pair with one view: subclasses supply the view through getView, and the
 * rest is shared plumbing built on it. checkProtocol is the central response gate, and its four
 * alias methods all delegate to it. It turns a missing response into a network-error call on the
 * view, and known error codes into user-session actions on a lazily created AppHost. Request
 * callbacks registered with addCallback are held weakly and cancelled together by onDestroy, so a
 * subclass that overrides onDestroy must call super to keep that cleanup.
 */
package app.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.app.core.R$string;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.bridge.AppHost;
import app.bridge.BridgeFactory;
import app.facade.BaseRouterActivity;
import permission.PermissionChecker;
import app.view.BaseView;

/**
 * 定义控制器上层类, 一般是对于Activity界面的定义的处理
 */
public abstract class BasePresenter2 {
	/**
	 * Created on first use by getNavigator; read it through that method rather than directly,
	 * because it stays null until then.
	 */
	public AppHost navigator = null;
	
	//保存所有的回调
	public Set<WeakReference<RequestDataCallback>> callbacks = null;
	
	//现在只处理利用一个BasePresenter对某个(Activity)的一个View进行处理的业务
	//只提供一个抽象方法, 然后返回当前需要处理View的抽象
	public abstract BaseView getView();
	
	//对数据的进行检查与错误业务判断
	public boolean checkProtocol(CoreProtocol obj, boolean showError) {
		//如果不是主线程的话 回调函数错误 不作处理
		if (!Util.isMainThread()) {
			// Responses delivered off the main thread are rejected without touching the view, so
			// callers simply see false.
			return false;
		}
		boolean result = false;
		if (obj == null) {
			if(MLog.debug){
				Log.i("robin", "checkCallbackData:obj==null" + " 当前线程id:" + android.os.Process.myTid());                
			}
			// A null response is treated as a failed request, and the network state decides which
			// view method reports it: reachable network gives requestDataFail only when showError
			// is set, while no network gives netUnable or, when errors are not shown, the quieter
			// netUnablePrompt.
			boolean isNetAvailable = Util.isNetworkAvailable();
			if (isNetAvailable) {
				MLog.i("robin", "isNetAvailable");
				if(getView() != null && showError)
					getView().requestDataFail(RuntimeData.getInstance().getContext().getString(R$string.error_request_fail));
			} else {
				if(showError){
					MLog.i("robin", "netUnable");
					if(getView() != null)
						getView().netUnable();
				} else {
					MLog.i("robin", "netUnablePrompt");
					if(getView() != null)
						getView().netUnablePrompt();
				}
			}
		} else {
			// 如果需要读取地理信息
			if (obj.getLocation_update() == 1) {
				// A location refresh is only requested when both location permissions are already
				// granted; nothing prompts for them here.
				PermissionChecker checker = PermissionChecker.getInstance();
				if (checker.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					getNavigator().requestLocation(null);
				}
			}
			// Only codes -100, -101 and -102, plus any nonzero error that carries an error_url,
			// make the check fail. Any other nonzero error without a URL still returns true, so
			// callers must test getError themselves. Example: error 5 with an empty error_url
			// returns true, while error 5 with a URL redirects and returns false.
			if (obj.getError() == -100) {
				getNavigator().getUserSession().onSessionInvalid(obj.getSid(), obj.getError_url());
			} else if (obj.getError() == -101) {
				getNavigator().getUserSession().onLoginRequired();
			} else if (obj.getError() == -102) {
				getNavigator().getUserSession().onAccountBanned();
			} else if (obj.getError() != 0 && !TextUtils.isEmpty(obj.getError_url())) {
					MLog.i("robin", "当前错误url不为空:" + obj.getError_url());
					getNavigator().getUserSession().onRedirectUrl(obj.getError_url());
			} else {
				// -4 still counts as a valid response; it only sets both status flags on the host
				// before returning true.
				if (obj.getError() == -4) {
					getNavigator().setStatusFlags(true, true);
				}
				result = true;
			}
		}
		return result;
	}
	
	//同 checkProtocol：检查回调数据
	public boolean checkCallbackData(CoreProtocol obj, boolean showError) {
		return checkProtocol(obj, showError);
	}
	
	//添加当前Presenter类绑定的view对RequestDataCallback对象的引用（观察者模式）
	public synchronized void addCallback(RequestDataCallback callback){
		// Lazy creation happens inside the synchronized method, so concurrent first registrations
		// share one set.
		if(this.callbacks == null){
			callbacks = new HashSet<WeakReference<RequestDataCallback>>();
		}
		// WeakReference keeps Object identity equality, so adding the same callback twice stores
		// two entries and it is cancelled twice.
		this.callbacks.add(new WeakReference<RequestDataCallback>(callback));
	}
	
	//checkProtocol 的其他叫法
	public boolean checkResponse(CoreProtocol obj, boolean showError) {
		return checkProtocol(obj, showError);
	}

	public boolean checkResult(CoreProtocol obj, boolean showError) {
		return checkProtocol(obj, showError);
	}

	public boolean isResponseValid(CoreProtocol obj, boolean showError) {
		return checkProtocol(obj, showError);
	}

	//路由（页面跳转、客户端地址），即 AppConfig.appFunctionRouter
	public BaseRouterActivity getRouter() {
		return getNavigator().getRouter();
	}

	public BaseRouterActivity getAppController() {
		return getRouter();
	}

	public BaseRouterActivity getController() {
		return getRouter();
	}

	public BaseRouterActivity getChatNavigator() {
		return getRouter();
	}

	public BaseRouterActivity getRouteManager() {
		return getRouter();
	}

	public BaseView getCurrentView() {
		return getView();
	}

	/**
	 * Lazy creation is not synchronized, so two threads calling this at the same time may each
	 * create a host.
	 */
	public AppHost getNavigator(){
		if(navigator == null)
			navigator = BridgeFactory.createAppHost();
		return navigator;
	}
	public synchronized void cancelCallbacks(){
		// Entries whose callback has already been collected are skipped, and the set is emptied
		// afterwards, so a second call does nothing.
		if(this.callbacks == null || this.callbacks.size() <= 0)return;
		Iterator<WeakReference<RequestDataCallback>> callbackRefs = callbacks.iterator();
		while(callbackRefs.hasNext()){
			RequestDataCallback callback = callbackRefs.next().get();
			if(callback != null){
				callback.cancel();
			}
		}
		this.callbacks.clear();
	}
	
	public void onResume(){}
	public void onPause(){}
	public void onStop(){}
	
	public void onDestroy(){
		//释放掉所有callbacks回调
		cancelCallbacks();
	}
	
	public void onAttach(Context activity){
	}
	
	//启动打开一个活动
	public void openUrl(String url) {
		// Uses a freshly created host rather than the cached navigator field, so calling this
		// never initialises that field.
		AppHost host = BridgeFactory.createAppHost();
		host.getUserSession().onRedirectUrl(url);
	}
	
	public void onStart(){}
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	
}
