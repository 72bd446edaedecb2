/*
 * Runnable created by AsyncRpcEventHandler. When run, it reads that handler's saved call fields
 * and passes them to the manager's rpcInvoke2, logging any RemoteException.
 */
package com.netease.pushservice.core;

import android.os.RemoteException;

import base.common.android.util.PushLog;

class RpcInvokeTask implements Runnable {

	final AsyncRpcEventHandler task;

	RpcInvokeTask(AsyncRpcEventHandler t) {
		this.task = t;
	}

	@Override
	public void run() {
		try {
			this.task.manager.rpcInvoke2(this.task.type, this.task.params, this.task.sync, this.task.args);
		} catch (RemoteException e) {
			PushLog.debug(PushServiceManager.TAG, "rpc invoke failed --> remote exception");
		}
	}

}
