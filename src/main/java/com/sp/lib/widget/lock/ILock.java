/*
 * Contract for a lock: an unlock attempt that reports success, and a reset.
 */
package com.sp.lib.widget.lock;

public interface ILock {
	/** 解锁，并返回解锁结果 true:解锁成功 */
	public boolean unLock();

	public void reset();
}
