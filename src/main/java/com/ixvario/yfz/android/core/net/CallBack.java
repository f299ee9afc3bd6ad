/*
 * Callback with one method; ResponseEntity here is a type variable, so doFinish accepts any type.
 */
package com.ixvario.yfz.android.core.net;

/**
 * 全书架项目共有的异步回调接口
 */
public interface CallBack<ResponseEntity> {
	public void doFinish(ResponseEntity response);
}
