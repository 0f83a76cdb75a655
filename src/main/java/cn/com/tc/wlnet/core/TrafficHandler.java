/*
 * A message-driven polling loop over a list of traffic counters, run on its Handler's Looper.
 * Message 54873 is the tick: it sums each record's poll() result and reschedules itself at the
 * current interval, while 54870 starts the loop and 54871 stops it. Zero and nonzero traffic
 * switch the interval between 3000 and 20000 ms through message 54872. Messages 54874 to 54879
 * refresh, recalibrate, reset or clear records, and most of them pause the tick and restart it
 * afterwards. The counters list is the caller's own object, kept without a copy.
 */
package cn.com.tc.wlnet.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

class TrafficHandler extends Handler {
	/**
	 * Current poll period in ms; only message 54872 changes it, to 3000, 20000 or 300000.
	 */
	private int interval = 3000;
	/**
	 * Milliseconds of consecutive zero-traffic ticks at the 3000 ms period; any traffic resets it,
	 * and so does the switch to 20000.
	 */
	private int idleTime;
	private ArrayList<TrafficRecordBase> counters;

	public TrafficHandler(Callback callback, ArrayList<TrafficRecordBase> counters) {
		super(callback);
		this.counters = counters;
	}

	public void dispatchMessage(Message msg) {
		if (54873 == msg.what) {
			// 统计轮询流量数据
			long value = 0;
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				// poll() is summed as each record's increase, and -1 values are skipped.
				long increase = record.poll();
				if (increase != -1)
					value += increase;
			}
			
			// E.g. seven quiet ticks add 3000 each, and the seventh reaches 21000, which is at
			// least 20000, so the count resets and a switch to 20000 ms is posted instead of the
			// next tick.
			if (value == 0) {
				// Idle time is counted only at 3000 ms; at 300000 ms neither switch fires, so that
				// period stays until another 54872 arrives.
				if (interval == 3000) {
					// 若是一段时间无流量则切换到20000ms的周期轮询
					idleTime += 3000;
					if (idleTime >= 20000) {
						idleTime = 0;
						sendMessage(obtainMessage(54872,
								55681, 0));
						// Returning skips the reschedule below, because 54872 removes pending
						// ticks and posts its own.
						return;
					}
				}
			} else {
				idleTime = 0;
				if (20000 == interval) {
					// 若轮询周期为20000ms 唤醒3000ms的周期轮询
					sendMessage(obtainMessage(54872,
							55680, 0));
					return;
				}
			}

			sendEmptyMessageDelayed(54873, interval);
		} else if (54870 == msg.what) {
			// 开始轮询
			sendEmptyMessage(54873);
		} else if (54871 == msg.what) {
			// 停止轮询
			removeMessages(54873);
		} else if (54872 == msg.what) {
			// 修改轮询周期
			removeMessages(54873);
			// Any other arg1 leaves polling stopped, since pending ticks were already removed.
			if (msg.arg1 == 55680) {
				interval = 3000;
				sendEmptyMessageDelayed(54873, interval);
			} else if (msg.arg1 == 55681) {
				interval = 20000;
				sendEmptyMessageDelayed(54873, interval);
			} else if (msg.arg1 == 55682) {
				interval = 300000;
				sendEmptyMessageDelayed(54873, interval);
			}
		} else if (54874 == msg.what) {
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				// Refresh runs without pausing the tick loop.
				record.refresh();
			}
		} else if (54875 == msg.what) {
			Bundle bundle = msg.getData();
			long incomming = bundle != null ? bundle.getLong("custom1", 0)
					: 0;
			if (incomming >= 0) {
				// 负值不刷新流量基线
				TrafficRecordBase record;
				// Only the first record with counterType 0 is changed. Polling is stopped here and
				// restarted below so the next poll sees the new baseline.
				removeMessages(54873);
				Iterator<TrafficRecordBase> iterator = counters.iterator();
				while(iterator.hasNext()) {
					record = iterator.next();
					if (record.counterType != 0) {
						continue;
					}
					
					// The month flag wins over the day flag; with neither set to 1 the record is
					// left as is, but polling still restarts.
					if (bundle.getLong("month", 0) == 1) {
						// 刷新当前的流量基线
						record.calibrate(incomming);
					} else if (bundle.getLong("day", 0) == 1) {
						record.resetUsage(incomming);
					}
					
					break;
				}

				sendEmptyMessage(54870);
			}
		} else if (54876 == msg.what) {
			removeMessages(54873);
			Bundle bundle = msg.getData();
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				if (record.counterType != 0) {
					continue;
				}

				// bday defaults to 1 when the bundle has no such key.
				record.resetUsage(bundle.getLong("bday", 1));
				break;
			}
			sendEmptyMessage(54870);
		} else if (54877 == msg.what) {
			removeMessages(54873);
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				// The first record whose counterType is 0 or 2 is told of the new limit.
				if (record.counterType != 0 && record.counterType != 2) {
					continue;
				}
				record.onLimitChanged(0);
				
				break;
			}
			sendEmptyMessage(54870);
		} else if (54878 == msg.what) {
			removeMessages(54873);
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				// This clears the records of the first counterType-0 record, while message 54879
				// clears those of the first counterType-2 record.
				if (record.counterType == 0) {
					record.clearRecords(true);
					break;
				}
			}
			sendEmptyMessage(54870);
		} else if (54879 == msg.what) {
			removeMessages(54873);
			TrafficRecordBase record;
			Iterator<TrafficRecordBase> iterator = counters.iterator();
			while(iterator.hasNext()) {
				record = iterator.next();
				if (record.counterType == 2) {
					record.clearRecords(false);
					break;
				}
			}
			sendEmptyMessage(54870);
		}
	}
}
