/*
 * Keeps a binding to a remote service described by an intent that names its package, retrying
 * through a main-thread handler. Construction only registers a package-event receiver. Binding
 * starts when connect() is called, or when an add, replace, restart or change broadcast arrives
 * while service is null. A disconnect unbinds, clears service and schedules another connect. This
 * class itself never assigns service.
 */
package module.platform.signage.bridge;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public abstract class RemoteServiceConnection<T> implements ServiceConnection {

	private final BaseLogging sLogging = new BaseLogging(RemoteServiceConnection.class);

	private final Intent mIntent;
	private final Context mContext;

	protected final Handler handler;
	protected T service;

	protected RemoteServiceConnection(Intent serviceIntent, Context context) {
		sLogging.info("ctor");
		mIntent = serviceIntent;
		mContext = context;
		handler = new Handler(Looper.getMainLooper());
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		intentFilter.addDataScheme("package");
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder ibinder) {
		sLogging.info("connected");
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		try {
			// unbindService throws IllegalArgumentException when the connection is no longer
			// registered. That exception is ignored so the cleanup below still runs.
			mContext.unbindService(this);
		} catch (IllegalArgumentException e) {
			// Already disconnected
		}
		service = null;
		// We are disconnected, request we try to reconnect in 10s
		sLogging.info("Service disconnected, requesting reconnect in 5s");
		handler.postDelayed(this::connect, 10_000);
	}

	protected void connect() {
		sLogging.info("connect");
		// Check if the package exists first
		PackageManager pm = mContext.getPackageManager();
		try {
			String packageName = mIntent.getPackage();
			if (packageName == null) {
				sLogging.warning("remote service package name is null, cannot connect");
				return;
			}
			// This call serves only as an existence check. NameNotFoundException means the package
			// is not installed, and no bind is attempted.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// The service is not installed
			sLogging.warning("remote service package not installed, cannot connect");
			return;
		}

		// Attempt to bind to the service
		try {
			if (!mContext.bindService(mIntent, this, Context.BIND_AUTO_CREATE)) {
				// If we have failed to bind to the service, request we try to reconnect in 10s
				sLogging.info("bindService returned false, requesting reconnect in 10s");
				handler.postDelayed(this::connect, 10_000);
			}
		} catch (SecurityException e) {
			sLogging.exception(e);
			// A SecurityException delays the retry to 3,600,000 ms, which is one hour, rather than
			// the 10-second retry used when bindService returns false.
			handler.postDelayed(this::connect, 3_600_000);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A live service suppresses reconnects, so package broadcasts only trigger connect()
			// while disconnected.
			if (service != null)
				return;
			try {
				// With no package in the intent the suffix is "", which every data string ends
				// with. Any package event then calls connect(), which returns after its null-name
				// warning.
				String packageName = (mIntent.getPackage() != null) ? mIntent.getPackage() : "";
				// Package names for Intent.ACTION_PACKAGE_* Intents are prefixed with 'package'
				if (intent.getDataString() != null && intent.getDataString().endsWith(packageName)) {
					sLogging.info("Received intent", intent.getAction(), "with data", intent.getDataString(), "therefore will attempt to connect to service");
					connect();
				}
			} catch (NullPointerException e) {
				sLogging.exception(e, "Null pointer in remove service connection receiver");
			}
		}
	};
}
