/*
 * Do-nothing IAADelegate whose four callbacks are empty, for use where no lifecycle handling is
 * needed.
 */
package com.bratafen.sdk;

public class AADelegateImpl implements IAADelegate {
	@Override
	public void onPreStart() {

	}

	@Override
	public void onFinishStart() {

	}

	@Override
	public void onRecvMessage(int nMessageID, String message) {

	}

	@Override
	public void onEnd() {

	}
}
