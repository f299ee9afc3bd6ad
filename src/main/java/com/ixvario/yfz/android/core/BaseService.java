/*
 * Abstract base for services; it adds nothing to Service.
 */
package com.ixvario.yfz.android.core;

import android.app.Service;

public abstract class BaseService extends Service {
	public BaseService() {

	}

}
