/*
 * The application object starts once per process, before any screen. It stores the application
 * context in a static field, then brings up the product manager and the subscription billing
 * connection.
 */
package com.ko.toeic.categoryword.common;

import android.app.Application;
import android.content.Context;

import app.product.ProductManager;
import app.subscription.SubscriptionBillingManager;

/**
 * Keeps the application context for the classes that have none, and starts what the screens rely on.
 */
public class TEApplication extends Application {
	public static Context ApplicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the managers start, so code they run can already read it.
		ApplicationContext = getApplicationContext();
		ProductManager.getInstance().init(this);
		SubscriptionBillingManager.Companion.getInstance().startConnection();
	}
}
