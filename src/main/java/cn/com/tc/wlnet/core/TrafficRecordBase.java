package cn.com.tc.wlnet.core;

import android.content.Context;

/**
 * 流量记录基类
 * 
 */
public  abstract class TrafficRecordBase {

	// Takes one sample and returns the bytes counted since the previous one, or -1
	public abstract long poll();

	/**
	 * Sets this period's usage to a value the user gives
	 */
	public abstract void calibrate(long used);

	// Clears stored records: the day totals list (true) or the per-app lists (false)
	public abstract void clearRecords(boolean dayList);

	// Refresh the traffic counters
	public abstract void refresh();

	// Zeroes the stored usage of the current day and period
	public abstract void resetUsage(long value);

	// Called after the plan limit changed
	public abstract void onLimitChanged(long value);

	/**
	 * 最新一次接收数据
	 */
	protected  long baseReceived;
	
	/**
	 * 最新一次发送数据
	 */
	protected long baseSent;

	/**
	 * 最后一次接收数据
	 */
	protected  long lastReceived;
	
	/**
	 * 最后一次从发送数据
	 */
	protected long lastSent;

	/**
	 * 总流量 接收数据
	 */
	public  long totalReceived;

	/**
	 * 总流量 发送数据
	 */
	public  long totalSent;

	/**
	 * 是否有效
	 */
	protected  boolean active;

	// Which counter this is: 0 mobile, 1 Wi-Fi, 2 per app
	protected int counterType;
	// Base received bytes
	protected long savedReceived;
	// Base sent bytes
	protected long savedSent;
	// Received bytes counted today
	protected long todayReceived;
	// Sent bytes counted today
	protected long todaySent;
	// Received bytes counted this billing period
	protected long periodReceived;
	// Sent bytes counted this billing period
	protected long periodSent;
	
	/**
	 * Kept for subclasses that need provider or system access.
	 */
	protected Context context;
	
	public TrafficRecordBase(Context context){
    	// All saved, today and period counters start at zero. The base, last and total fields
    	// keep Java's default of 0.
    	counterType=0;
    	
    	savedReceived = 0l;
    	savedSent = 0l;
    	
		todayReceived = 0l;
		todaySent = 0l;

		periodReceived = 0l;
		periodSent = 0l;
		
		this.context = context;
	}
}
