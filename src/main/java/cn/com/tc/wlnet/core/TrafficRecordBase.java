package cn.com.tc.wlnet.core;

import android.content.Context;

/**
 * 流量记录基类
 * 
 */
public  abstract class TrafficRecordBase {

	// Database identifier
	public abstract long getId();

	/**
	 * 设置ID
	 */
	public abstract void setId(long id);

	// Set whether this record is active
	public abstract void setActive(boolean active);

	// Refresh the traffic counters
	public abstract void refresh();

	// Set the received bytes taken as the base for further counts
	public abstract void setReceivedBaseline(long received);

	// Set the sent bytes taken as the base for further counts
	public abstract void setSentBaseline(long sent);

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

	// Current state
	protected int state;
	// Base received bytes
	protected long savedReceived;
	// Base sent bytes
	protected long savedSent;
	// Traffic increase received since the previous update
	protected long deltaReceived;
	// Traffic increase sent since the previous update
	protected long deltaSent;
	// Traffic delta yet to be saved
	protected long pendingReceived;
	// Traffic delta yet to be saved
	protected long pendingSent;
	
	/**
	 * Kept for subclasses that need provider or system access.
	 */
	protected Context context;
	
	public TrafficRecordBase(Context context){
    	// All saved, delta and pending counters start at zero. The base, last and total fields
    	// keep Java's default of 0.
    	state=0;
    	
    	savedReceived = 0l;
    	savedSent = 0l;
    	
		deltaReceived = 0l;
		deltaSent = 0l;

		pendingReceived = 0l;
		pendingSent = 0l;
		
		this.context = context;
	}
}
