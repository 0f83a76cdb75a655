/*
 * Samples per-app TCP byte counters under /proc/uid_stat for non-system apps and adds them into
 * per-day and per-month rows reached through the TrafficProvider URIs. poll runs under the lock
 * and first calls refreshPackages, which lines up a slot list with this month's rows and the uids
 * found on disk. Each slot's name, uid, label and icon go into ValueRegistry under keys ending in
 * the slot index. poll then loads each slot's state from the parallel lists into the inherited
 * working fields, adds the growth since the last reading and writes the state back. Day rollover
 * folds the day total into the month record, and month rollover follows the traffic_balance_day
 * preference and a per-slot balance id.
 */
package cn.com.tc.wlnet.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.TrafficUtils;
import unnamed.ValueRegistry;

/**
 * Slot i is index i in every list below and the registry keys ending in i. The same inherited
 * working fields are reused for each slot in turn, so only one slot's state is live in them at any
 * moment.
 */
public class TrafficRecorder extends TrafficRecordBase {
	
	/**
	 * Zero-length array used only as the monitor for poll and resetUsage.
	 */
	private byte[] lock = new byte[0];
	

	/**
	 * Set by poll when the balance day is past the month's last day and today is the substitute
	 * day. It is read once per pass and cleared by the first slot that starts a new month record.
	 */
	private boolean monthReset=false;
	
	/**
	 * Working records of the slot being processed. poll loads them from index i and stores them
	 * back. dailyRecord keeps the last slot's record after a pass, and refreshPackages and poll
	 * read its date to detect a new day.
	 */
	private MonthlyTraffic2  monthlyRecord;
	private TrafficRecord dailyRecord;
	
	/**
	 * A null entry means the slot's records are not loaded yet, which makes poll call initRecords
	 * for that slot on its next pass.
	 */
	private List<TrafficRecord> dailyRecords=new ArrayList<TrafficRecord>();
	private List<MonthlyTraffic2> monthlyRecords=new ArrayList<MonthlyTraffic2>();
	/**
	 * Per slot: the last counter readings (baselines), today's totals and this month's totals.
	 * They feed baseReceived/baseSent, lastReceived/lastSent and totalReceived/totalSent in poll.
	 */
	private List<Long> baselineReceived=new ArrayList<Long>();
	private List<Long> baselineSent=new ArrayList<Long>();
	private List<Long> dayReceived=new ArrayList<Long>();
	private List<Long> daySent=new ArrayList<Long>();
	private List<Long> monthReceived=new ArrayList<Long>();
	private List<Long> monthSent=new ArrayList<Long>();
	
	/**
	 * Preference keys used here: traffic_balance_day (default 1), current_month_balance_package,
	 * current_day_balance_package, isClosePhone, and package_month_balance_id followed by the slot
	 * index.
	 */
	private SharedPreferences prefs;
	/**
	 * Shared registry holding each slot's package_name, package_id, package_appname and
	 * package_icon entries.
	 */
	private ValueRegistry store;
	public TrafficRecorder(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// counterType is an inherited field; this class sets it to 2.
		counterType = 2;
		store=ValueRegistry.getInstance();
	}
	
	/**
	 * Queries every day-table row with no selection and filters in memory. It returns the first
	 * row whose date equals TrafficUtils' current date and whose package_name equals the argument,
	 * and decodes the icon blob when it is present. Rows with a null name or date are skipped. It
	 * returns null when nothing matches, when the cursor is null or when anything throws.
	 */
	private TrafficRecord findDailyRecord(String packageName){
		Cursor cursor = null;
		try {
			String date=TrafficUtils.getCurrentDate();
			cursor = context.getContentResolver().query(TrafficProvider.dayPackageUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String rowPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
					if(rowPackageName==null){
						continue;
					}
					String databaseDate=cursor.getString(cursor.getColumnIndex("date"));
					if(databaseDate==null){
						continue;
					}
					if(date==null){
						continue;
					}
					if(databaseDate.equals(date)&&rowPackageName.equals(packageName)){
						TrafficRecord record=new TrafficRecord(context);
						record.setRowId(cursor.getLong(cursor.getColumnIndex("_id")));
						record.setPackageId(cursor.getString(cursor.getColumnIndex("package_id")));
						record.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
						record.setReceived(cursor.getLong(cursor.getColumnIndex("received")));
						record.setSent(cursor.getLong(cursor.getColumnIndex("sent")));
						record.setDate(cursor.getString(cursor.getColumnIndex("date")));
						byte[] b = cursor.getBlob(cursor.getColumnIndex("icon"));
						if (b != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,b.length);
							record.setIcon(bitmap);
						}
						return record;
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally{
			if(cursor!=null){
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sets up the working fields and records for one slot; slot is the slot index used to read
	 * that slot's month balance id. There are three cases: a daily row exists for today, neither
	 * row exists, or only a month row exists.
	 */
	private void initRecords(long received,long sent,String packageId,String packageName,String appName,Drawable drawable, int slot){
		// With today's row present, its stored totals become the day totals. The month total is
		// the month row plus the day row; for example, 500 in the month row and 40 in the day row
		// give totalReceived 540. The current readings become the baseline, so bytes counted
		// before this call are not added again.
		TrafficRecord existingDay=findDailyRecord(packageName);
		if(existingDay!=null){
			
			TrafficRecord rec=findDailyRecord(packageName);
			this.lastReceived=rec.getReceived();
			this.lastSent=rec.getSent();
			this.dailyRecord=rec;
			
			// A missing month row is built with zero totals and the slot's current balance id, and
			// is passed to initRecord(false).
			MonthlyTraffic2 monthRecord=findMonthlyRecord(packageName);
			if(monthRecord==null){
				monthRecord=new MonthlyTraffic2(context);
				monthRecord.setPackageId(packageId);
				monthRecord.setAppName(appName);
				monthRecord.setPackageName(packageName);
				monthRecord.setReceived(0);
				monthRecord.setSent(0);
				monthRecord.setBalanceId(prefs.getLong("package_month_balance_id"+slot, 0));
				monthRecord.setIcon(drawable);
				monthRecord.initRecord(false);
			}
			
			this.monthlyRecord=monthRecord;
			this.totalReceived=this.monthlyRecord.getReceived()+this.dailyRecord.getReceived();
	        this.totalSent=this.monthlyRecord.getSent()+this.dailyRecord.getSent();
	        
	        this.baseReceived = received;
	        this.baseSent = sent;
		}else{
			MonthlyTraffic2 monthRecord=findMonthlyRecord(packageName);
			// existingDay is always null in this branch, so only the month record is tested.
			if(existingDay==null&&monthRecord==null){
				Calendar ca=Calendar.getInstance();
		        int bd=prefs.getInt("traffic_balance_day",1);
		        // Neither row exists and today is the balance day, so a month record with zero
		        // totals is created alongside the new day row.
		        if(ca.get(Calendar.DAY_OF_MONTH)==bd){
		        	// After a reboot today the readings so far are counted as today's usage, so
		        	// they seed the day and month totals as well as the baseline. Otherwise only
		        	// the baseline is set and every total starts at 0.
		        	if (TrafficUtils.wasRebootedToday()) {
		        		this.baseReceived = received;
			            this.baseSent = sent;
			            this.totalReceived = this.baseReceived;
			            this.lastReceived = this.baseReceived;
			            this.totalSent = this.baseSent;
			            this.lastSent = this.baseSent;
					}else{
						this.baseReceived = received;
			            this.baseSent = sent;
			            this.totalReceived = 0;
			            this.lastReceived = 0;
			            this.totalSent = 0;
			            this.lastSent = 0;
					}
		        	
		        	TrafficRecord rec=new TrafficRecord(context);
		        	rec.setDate(new Date());
		        	rec.setReceived(this.lastReceived);
		        	rec.setSent(this.lastSent);
		        	rec.setPackageId(packageId);
		        	rec.setPackageName(packageName);
		        	rec.setAppName(appName);
		        	rec.setIcon(drawable);
		        	rec.insertOrQueryRow();
		        	this.dailyRecord=rec;
		        	
		        	MonthlyTraffic2 newMonthRecord=new MonthlyTraffic2(context);
		        	newMonthRecord.setDate(new Date());
		        	newMonthRecord.setReceived(0);
		        	newMonthRecord.setSent(0);
		        	newMonthRecord.setPackageId(packageId);
		        	newMonthRecord.setPackageName(packageName);
		        	newMonthRecord.setAppName(appName);
		        	newMonthRecord.setBalanceId(prefs.getLong("package_month_balance_id"+slot, 0));
		        	newMonthRecord.setIcon(drawable);
		        	newMonthRecord.initRecord(true);
		        	this.monthlyRecord=newMonthRecord;
				}else{
					this.baseReceived = received;
		            this.baseSent = sent;
		            this.lastReceived = 0;
		            this.lastSent = 0;
		            this.totalReceived = lastReceived;
		            this.totalSent = lastSent;
		        	TrafficRecord rec=new TrafficRecord(context);
		        	rec.setReceived(this.lastReceived);
		        	rec.setSent(this.lastSent);
		        	rec.setPackageId(packageId);
		        	rec.setPackageName(packageName);
		        	rec.setAppName(appName);
		        	rec.setDate(new Date());
		        	rec.setIcon(drawable);
		        	rec.insertOrQueryRow();
		        	this.dailyRecord=rec;
		        	
		        	MonthlyTraffic2 newMonthRecord=new MonthlyTraffic2(context);
		        	newMonthRecord.setDate(new Date());
		        	// totalReceived and totalSent are 0 here, so the new month row also starts
		        	// empty.
		        	newMonthRecord.setReceived(this.totalReceived);
		        	newMonthRecord.setSent(this.totalSent);
		        	newMonthRecord.setPackageId(packageId);
		        	newMonthRecord.setAppName(appName);
		        	newMonthRecord.setPackageName(packageName);
		        	newMonthRecord.setBalanceId(prefs.getLong("package_month_balance_id"+slot, 0));
		        	newMonthRecord.setIcon(drawable);
		        	newMonthRecord.initRecord(true);
		        	this.monthlyRecord=newMonthRecord;
				}
			}else{
				// Only the month row exists: the month total resumes from its stored values, while
				// the day total restarts at 0 in a newly created day row.
				this.baseReceived = received;
				this.baseSent = sent;
				this.lastReceived = 0;
	            this.lastSent = 0;
	            this.totalReceived = monthRecord.getReceived();
	            this.totalSent = monthRecord.getSent();
	            this.monthlyRecord=monthRecord;
	            //重启创建天表
	            TrafficRecord rec=new TrafficRecord(context);
	            rec.setReceived(this.lastReceived);
	        	rec.setSent(this.lastSent);
	        	rec.setDate(new Date());
	        	rec.setPackageId(packageId);
	        	rec.setPackageName(packageName);
	        	rec.setAppName(appName);
	        	rec.setIcon(drawable);
	        	rec.insertOrQueryRow();
	        	this.dailyRecord=rec;
			}
		}
	}
	
	/**
	 * Same scan as findDailyRecord, but it matches the date column against the current month
	 * formatted as yyyy-MM. The icon column is not read into the record here. It returns null when
	 * nothing matches, when the cursor is null or after an exception.
	 */
	private MonthlyTraffic2 findMonthlyRecord(String packageName){
		Cursor cursor = null;
		try {
			Calendar ca=Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			String month = format.format(ca.getTime());
			cursor = context.getContentResolver().query(TrafficProvider.monthPackageUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String rowPackageName = cursor.getString(cursor.getColumnIndex("package_name"));
					if(rowPackageName==null){
						continue;
					}
					String databaseDate=cursor.getString(cursor.getColumnIndex("date"));
					if(databaseDate==null){
						continue;
					}
					if(month==null){
						continue;
					}
					if(databaseDate.equals(month)&&rowPackageName.equals(packageName)){
						MonthlyTraffic2 record=new MonthlyTraffic2(context);
						record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
						record.setPackageId(cursor.getString(cursor.getColumnIndex("package_id")));
						record.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
						record.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
						record.setReceived(cursor.getLong(cursor.getColumnIndex("received")));
						record.setSent(cursor.getLong(cursor.getColumnIndex("sent")));
						record.setDate(cursor.getString(cursor.getColumnIndex("date")));
						return record;
					}
				}
			}
			return null;
		} catch (Exception e) {
			System.out.println("query2=="+e.getMessage());
			e.printStackTrace();
			return null;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Rebuilds slots from this month's rows in table order. Each matching row registers its name,
	 * id, label and icon under keys ending in the running count, and appends a null record pair
	 * and zero counters to every list. It returns the count, or 0 on a null cursor or an
	 * exception. refreshPackages calls it only when dailyRecords is empty, so the rows' slots
	 * start at the next index of each list.
	 */
	private int countMonthlyPackages() {
		Cursor cursor = null;
		try {
			SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
			String date=monthFormat.format(new Date());
			int count=0;
			cursor = context.getContentResolver().query(TrafficProvider.monthPackageUri, null, null, null, null);
			if (cursor != null) {
				Drawable icon=null;
				while (cursor.moveToNext()) {
					String databaseDate=cursor.getString(cursor.getColumnIndex("date"));
					if(databaseDate==null){
						continue;
					}
					if(date==null){
						continue;
					}
					
					if(databaseDate.equals(date)){
						String packageId =cursor.getString(cursor.getColumnIndex("package_id"));
						String packageName =cursor.getString(cursor.getColumnIndex("package_name"));
						String appName =cursor.getString(cursor.getColumnIndex("app_name"));
						byte[] b = cursor.getBlob(cursor.getColumnIndex("icon"));
						// Reset for each row so a row without an icon blob does not inherit the
						// previous row's icon.
						icon=null;
						if (b != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
									b.length);
							icon = new BitmapDrawable(bitmap);
						}
						store.put("package_name"+count, packageName);
						store.put("package_id"+count, packageId);
						store.put("package_appname"+count, appName);
						store.put("package_icon"+count, icon);
						
						this.dailyRecords.add(null);
						this.monthlyRecords.add(null);
						this.baselineReceived.add(0L);
						this.baselineSent.add(0L);
						this.dayReceived.add(0L);
						this.daySent.add(0L);
						this.monthReceived.add(0L);
						this.monthSent.add(0L);
						
						count++;
					}
				}
				return count;
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			if(cursor!=null){
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	
	/**
	 * Counts this month's rows by comparing the date column with the current yyyy-MM string; it
	 * returns 0 on a null cursor or an exception.
	 */
	private int countMonthRows() {
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
		String date=monthFormat.format(new Date());
		Cursor cursor = null;
		try {
			int count=0;
			cursor = context.getContentResolver().query(TrafficProvider.monthPackageUri, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String databaseDate=cursor.getString(cursor.getColumnIndex("date"));
					if(databaseDate==null){
						continue;
					}
					if(date==null){
						continue;
					}
					if(databaseDate.equals(date)){
						count++;
					}
				}
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Brings the slot list up to date and returns the slot count (monthSlots+newSlots) that poll
	 * iterates over.
	 */
	private int refreshPackages(){
		int newSlots=0;
		// Taken before any clearing below, so it reflects the slots that existed when the pass
		// began.
		int slotsInMemory = this.dailyRecords.size();
		int monthSlots=countMonthRows();
		boolean isNeedReset=false;
		Date ds=new Date();
		// Date.getMonth is zero-based, so adding 1 gives 1 to 12, the same range as the stored
		// balance month.
		int	month =ds.getMonth()+1;
		
		// isNeedReset ends up false only on a new day when the month records are kept. It decides
		// whether a slot added in the non-rebuild branch also gets a monthlyRecords entry.
		isNeedReset=true;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		if(this.dailyRecord!=null){
			try {
				d = format.parse(this.dailyRecord.getDate());
			} catch (ParseException e) {}
			// Only the day of month is compared. On a new day each slot's day totals are folded into
			// its month record, then the per-slot counters are zeroed and the daily records dropped.
			// Monthly records are also dropped once the month differs from the stored balance month
			// and the balance day has been reached.
			if(ds.getDate()!=d.getDate()){
				isNeedReset=false;
				int bm=prefs.getInt("current_month_balance_package",0);
				// On a new day the month row count is not used as a slot offset, so slots added
				// below start their registry keys at index 0.
				monthSlots=0;
				for(int i=0;i<dailyRecords.size();i++){
					TrafficRecord day=this.dailyRecords.get(i);
					MonthlyTraffic2 monthly=this.monthlyRecords.get(i);
					if(day!=null&&monthly!=null){
						monthly.setReceived(monthly.getReceived()+day.getReceived());
						monthly.setSent(monthly.getSent()+day.getSent());
						monthly.updateRecord();
					}
					this.baselineReceived.set(i, 0l);
					this.baselineSent.set(i, 0l);
					this.dayReceived.set(i, 0l);
					this.daySent.set(i, 0l);
					this.monthReceived.set(i, 0l);
					this.monthSent.set(i, 0l);
				}
				this.dailyRecords.clear();
				if(month!=bm){
					int md=prefs.getInt("traffic_balance_day",1);
					if(ds.getDate()>=md){
						isNeedReset=true;
						this.monthlyRecords.clear();
					}
				}
			}
		}
		
		
		// GET_UNINSTALLED_PACKAGES also lists packages whose data is still present after
		// uninstall.
		final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		final int totalPackages = packages.size();
		boolean isclose=false;
		String path="/proc/uid_stat/";
		File file = new File(path);
		// No slots in memory while this month already has rows, as on the first pass after the
		// recorder is created. The isClosePhone flag is saved as true and the slots are rebuilt
		// from the month rows.
		if(slotsInMemory<=0&&monthSlots>0){
			isclose=true;
			Editor edit=prefs.edit();
			//保存当前状态。存入手机结束状态
			edit.putBoolean("isClosePhone", isclose);
			edit.commit();
			//获得本月已存入数据库的表
			monthSlots=countMonthlyPackages();
		}

		// Read back from preferences, so once stored as true, later passes add only apps whose uid
		// is not already registered.
		boolean isClosePhone = this.prefs.getBoolean("isClosePhone", false);
		if(file.exists()) {
			final File[] files = file.listFiles();
			if(files!=null&&files.length>0){
				String uid=null;
				PackageInfo app=null;
				int dUid=0;
				// Each entry under /proc/uid_stat is named by a uid, and every installed package
				// is checked against it.
				for(File record : files) {
					uid = record.getName().trim();
					if(uid!=null||"".equals(uid)){
						dUid=Integer.parseInt(uid);
					}
					for(int i = 0; i < totalPackages; i++) {
						app = packages.get(i);
						int pUid=app.applicationInfo.uid;
						// Masking with FLAG_SYSTEM leaves 0 for non-system apps, the only ones
						// given a slot.
						int flags=app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
						if(flags<=0 && dUid==pUid) {
							if (isClosePhone) {
								//统计上一次保存的包名
								boolean isNewApp=true;//判断是否有新安装的应用或者第一次打开
								// An app counts as new when its uid string matches no package_id
								// registered for slots 0 to monthSlots-1; the registry stores ids
								// as String.valueOf of the uid.
								for(int j=0;j<monthSlots;j++){
									Object packageid=this.store.get("package_id"+j);
									if(uid.equals(packageid)){
										isNewApp=false;
									}
								}
								if(isNewApp){
									baselineReceived.add(0l);
									baselineSent.add(0l);
									dayReceived.add(0l);
									daySent.add(0l);
									monthReceived.add(0l);
									monthSent.add(0l);
									this.dailyRecords.add(null);
									this.monthlyRecords.add(null);
									// New slots go after the monthSlots rebuilt ones, keeping
									// registry indexes contiguous.
									this.store.put("package_name"+(newSlots+monthSlots),app.applicationInfo.packageName);
									this.store.put("package_icon"+(newSlots+monthSlots),app.applicationInfo.loadIcon(this.context.getPackageManager()));
									this.store.put("package_id"+(newSlots+monthSlots),String.valueOf(pUid));
									this.store.put("package_appname"+(newSlots+monthSlots),app.applicationInfo.loadLabel(this.context.getPackageManager()).toString());
									newSlots++;
								}
							}else {
								// Outside a rebuild, a slot is added only when the package has no
								// daily row for today. The null pr is stored, so poll builds its
								// records through initRecords.
								if(!isclose){
									TrafficRecord pr=findDailyRecord(app.applicationInfo.packageName);
									MonthlyTraffic2 rec2=findMonthlyRecord(app.applicationInfo.packageName);
									if(pr==null){//判断在数据库中查找的失败，则添加
										
										this.baselineReceived.add(0l);
										this.baselineSent.add(0l);
										this.dayReceived.add(0l);
										this.daySent.add(0l);
										this.monthReceived.add(0l);
										this.monthSent.add(0l);
										this.dailyRecords.add(pr);
										if(isNeedReset){
											this.monthlyRecords.add(rec2);
										}
				
										this.store.put("package_name"+(newSlots+monthSlots),app.applicationInfo.packageName);
										this.store.put("package_icon"+(newSlots+monthSlots),app.applicationInfo.loadIcon(this.context.getPackageManager()));
										this.store.put("package_id"+(newSlots+monthSlots),String.valueOf(pUid));
										this.store.put("package_appname"+(newSlots+monthSlots),app.applicationInfo.loadLabel(this.context.getPackageManager()).toString());
										newSlots++;
									}
								}
								
							}
						}
					}
				}
			}
		}
		
		if(packages!=null){
			packages.clear();
		}
		// The count poll iterates over: rebuilt or counted month slots followed by the slots added
		// in this call.
		return monthSlots+newSlots;
	}
	
	/**
	 * Deletes every row of the day table; a null selection matches all rows.
	 */
	private void deleteDailyRows() {
		this.context.getContentResolver().delete(TrafficProvider.dayPackageUri, null, null);
	}
	/**
	 * Deletes every row of the month table in the same way.
	 */
	private void deleteMonthlyRows() {
		this.context.getContentResolver().delete(TrafficProvider.monthPackageUri, null, null);
	}
	
	/**
	 * Runs one sampling pass. It refreshes the slot list, reads each app's
	 * counters, adds the growth to the day and month totals, and handles day and month rollover.
	 * Returns -1 if a slot ends up without a daily record, otherwise 0.
	 */
	@Override
	public long poll() {
		synchronized (this.lock) {
			// Runs first so the registry keys and list indexes exist for every slot before the
			// loop reads them.
			int slotCount=refreshPackages();
			System.out.println(this.dailyRecords.size()+"========有多少软件========="+slotCount);
			Date ds=new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			ValueRegistry vr=ValueRegistry.getInstance();
			// With no slots the pass does nothing and returns 0.
			if (slotCount != 0) {
				int	month =ds.getMonth()+1;
				if(this.dailyRecord!=null){
					try {
						d = format.parse(this.dailyRecord.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(ds.getDate()!=d.getDate()){
						// Balance days past a month's end are moved to a day that exists. A
						// balance day of 31 fires on the 30th in April, June, September and
						// November, and on the 31st in the other 31-day months. A balance day of
						// 29 to 31 fires on February's last day. The flag is consumed by the month
						// rollover below.
						int md=prefs.getInt("traffic_balance_day", 1);
						if(md==31){
							if(month==4||month==6||month==9||month==11){
								if(ds.getDate()==30){
									monthReset=true;
								}
								
							}else if(month==1||month==3||month==5||month==7
									||month==8||month==10||month==12){
								if(ds.getDate()==31){
									monthReset=true;
								}
							}
						}
						// getActualMaximum gives February's real last day, 28 or 29, so for
						// example a balance day of 30 fires on the 28th in a common year.
						if(md>28&&md<=31){
							if(month==2){
								if(ds.getDate()==Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)){
									monthReset=true;
								}
							}
						}
					}
				}
				
				//循环所有装的软件
				// The month-end and day-balance flags hold for every slot of this pass, whichever slot
				// rolls over first and clears them.
				boolean monthEnd=this.monthReset;
				// Read once before the loop; the first slot that starts a new month record clears
				// it in preferences.
				boolean dayBalance=prefs.getBoolean("current_day_balance_package",false);
				// Slot i reads index i of every list and the registry keys ending in i, so both
				// must cover 0 to slotCount-1.
				for(int i=0;i<slotCount;i++){
					String packageName =(String) vr.get("package_name"+i);
					String packageId =(String) vr.get("package_id"+i);
					String packageAppName =(String) vr.get("package_appname"+i);
					Drawable icon =(Drawable) vr.get("package_icon"+i);
					//获取c文件的数据
					File fileRx=new File("/proc/uid_stat/"+packageId+"/tcp_rcv");
					File fileTx=new File("/proc/uid_stat/"+packageId+"/tcp_snd");
					long rx=NetTrafficReader.readCounter(fileRx);
					long tx=NetTrafficReader.readCounter(fileTx);
					//开始执行数据的存储
					this.active=true;
					// The slot's saved state replaces the working fields; the reset at the end of
					// the previous iteration guarantees none of it leaks between slots.
					this.dailyRecord=this.dailyRecords.get(i);
					this.monthlyRecord=this.monthlyRecords.get(i);
					this.baseReceived=this.baselineReceived.get(i);
					this.baseSent=this.baselineSent.get(i);
					this.lastReceived=this.dayReceived.get(i);
					this.lastSent=this.daySent.get(i);
					this.totalReceived=this.monthReceived.get(i);
					this.totalSent=this.monthSent.get(i);
					if(this.dailyRecord == null){
						// The current readings become this slot's baseline inside initRecords, so
						// its first pass adds no growth.
						initRecords(rx,tx,packageId,packageName,packageAppName,icon,i);
					}
					
		        	if(this.dailyRecord == null){
		        		return -1;
		        	}
		        	this.active=true;
		        	// Growth since the last reading is added to the day and month totals. For
		        	// example, a baseline of 1000 and a reading of 1500 add 500. A reading below
		        	// the baseline, as when a counter starts over, adds 0, and the baseline still
		        	// moves to the reading, so counting continues from the new value.
		        	long rxDelta=rx-this.baseReceived;
		            long txDelta=tx-this.baseSent;
		            if(rxDelta<0){
		                rxDelta=0;
		            }
		            if(txDelta<0){
		                txDelta=0;
		            }
		           this.lastReceived+=rxDelta;
		           this.lastSent+=txDelta;
		            
		           this.totalReceived+=rxDelta;
		           this.totalSent+=txDelta;
		           this.dailyRecord.setPackageId(packageId);
		           this.dailyRecord.setPackageName(packageName);
		           this.dailyRecord.setAppName(packageAppName);
		           this.dailyRecord.setReceived(this.dailyRecord.getReceived()+rxDelta);
		           this.dailyRecord.setSent(this.dailyRecord.getSent()+txDelta);
		   		   // The row is written only when some traffic was added, sparing a provider
		   		   // update on idle passes.
		   		   if(rxDelta+txDelta>0){
		   			   this.dailyRecord.updateRow();
		   		   }
		   		   
		           this.baseReceived=rx;
		           this.baseSent=tx;
		           
		           try {
		           		d = format.parse(this.dailyRecord.getDate());
				   } catch (ParseException e) {
				   
				   }
			           // The day has changed since the daily record's date. Its totals are folded
			           // into the month record, and the slot gets a zeroed daily row for today.
			           if(ds.getDate()!=d.getDate()){
			        	   	this.lastReceived = 0;
			        	   	this.lastSent = 0;
			        	   	this.monthlyRecord.setReceived(this.monthlyRecord.getReceived()+this.dailyRecord.getReceived());//将天流量更新到数据库月流量中去
					        this.monthlyRecord.setSent(this.monthlyRecord.getSent()+this.dailyRecord.getSent());
					        this.monthlyRecord.setPackageId(packageId);
					        this.monthlyRecord.setAppName(packageAppName);
					        this.monthlyRecord.setPackageName(packageName);
					        this.monthlyRecord.setBalanceId(prefs.getLong("package_month_balance_id"+i, 0));
			        	   	this.monthlyRecord.updateRecord();
			        	   	
			        	   	// Today's row may already exist, for example one created by
			        	   	// initRecords. It is then reused with zeroed totals instead of adding
			        	   	// a second row for the same day.
			        	   	TrafficRecord pr=findDailyRecord(packageName);
				        	if(pr==null){
				        		this.dailyRecord=new TrafficRecord(context);
				        		this.dailyRecord.setPackageId(packageId);
				        		this.dailyRecord.setPackageName(packageName);
				        		this.dailyRecord.setAppName(packageAppName);
				        		this.dailyRecord.setDate(new Date());
				        		this.dailyRecord.setReceived(0);
				        		this.dailyRecord.setSent(0);
				        		this.dailyRecord.setIcon(icon);
				        		this.dailyRecord.insertOrQueryRow();
				        	}else{
				        		this.dailyRecord=pr;
				        		this.dailyRecord.setPackageId(packageId);
				        		this.dailyRecord.setPackageName(packageName);
				        		this.dailyRecord.setAppName(packageAppName);
				        		this.dailyRecord.setSent(0);
				        		this.dailyRecord.setReceived(0);
				        		this.dailyRecord.updateRow();
				        	}

							// The month last recorded for a balance, compared with the current
							// 1-to-12 month.
							int bm=prefs.getInt("current_month_balance_package",0);
				        	// A new month record starts when the month differs from the stored
				        	// balance month and today has reached the balance day, or when the
				        	// month-end flag was set above. The next branch does the same when the
				        	// day-balance flag is set. The slot's balance id is incremented and
				        	// committed before the record is created, because initRecords and
				        	// resetUsage read the slot's current id from that preference.
				        	if(month!=bm&&ds.getDate()>=prefs.getInt("traffic_balance_day",1)||monthEnd){
				        		// The first slot that rolls over clears this flag for later passes;
				        		// the slots of this pass go by monthEnd.
				        		monthReset=false;
				        		this.totalReceived=0;
				        		this.totalSent=0;
				        		this.monthlyRecord=new MonthlyTraffic2(context);
				        		this.monthlyRecord.setPackageId(packageId);
				        		this.monthlyRecord.setAppName(packageAppName);
				        		this.monthlyRecord.setPackageName(packageName);
				        		this.monthlyRecord.setReceived(0);
				        		this.monthlyRecord.setSent(0);
				        		this.monthlyRecord.setDate(ds);
				        		// The id is raised from its stored value. For example, 3 becomes
				        		// 4, and the new month row and later resets then use 4.
				        		long baln=prefs.getLong("package_month_balance_id"+i, 0);
				        		
				        		baln=baln+1;
				        		Editor edit=prefs.edit();
				        		edit.putBoolean("current_day_balance_package", false);
				        		edit.putLong("package_month_balance_id"+i, baln);
				        		edit.commit();
				        		this.monthlyRecord.setBalanceId(baln);
				        		this.monthlyRecord.setIcon(icon);
				        		this.monthlyRecord.initRecord(true);
				        	}else if(dayBalance&&ds.getDate()>=prefs.getInt("traffic_balance_day",1)){
				        		monthReset=false;
				        		this.totalReceived=0;
				        		this.totalSent=0;
				        		this.monthlyRecord=new MonthlyTraffic2(context);
				        		this.monthlyRecord.setPackageId(packageId);
				        		this.monthlyRecord.setAppName(packageAppName);
				        		this.monthlyRecord.setPackageName(packageName);
				        		this.monthlyRecord.setReceived(0);
				        		this.monthlyRecord.setSent(0);
				        		this.monthlyRecord.setDate(ds);
				        		long baln=prefs.getLong("package_month_balance_id"+i, 0);
				        		
				        		baln=baln+1;
				        		Editor edit=prefs.edit();
				        		edit.putBoolean("current_day_balance_package", false);
				        		edit.putLong("package_month_balance_id"+i, baln);
				        		edit.commit();
				        		this.monthlyRecord.setBalanceId(baln);
				        		this.monthlyRecord.setIcon(icon);
				        		this.monthlyRecord.initRecord(true);
				        	}
			           }
		        
			         // Writes the slot's records, baseline and totals back to index i so the next
			         // pass resumes from them.
			         this.dailyRecords.set(i, this.dailyRecord);
			         this.monthlyRecords.set(i, this.monthlyRecord);
			         this.baselineReceived.set(i, baseReceived);
					 this.baselineSent.set(i, baseSent);
					 this.dayReceived.set(i, lastReceived);
					 this.daySent.set(i, lastSent);
					 this.monthReceived.set(i, this.totalReceived);
					 this.monthSent.set(i,this.totalSent);
					
		         	// Cleared so the next slot starts only from its own stored values. dailyRecord
		         	// is kept because the next pass reads its date to detect a new day.
		         	this.monthlyRecord=null;
			           
		         	this.baseReceived=0;
		         	this.baseSent=0;
		         	this.lastReceived = 0;
					this.lastSent = 0;
					this.totalReceived=0;
					this.totalSent=0;
				}
				// Also returned when every slot was processed without a missing daily record.
				return 0;
			}
			return 0;
		}
		
	}

	/**
	 * Calibration has no effect in this recorder.
	 */
	@Override
	public void calibrate(long used) {
	}

	@Override
	public void clearRecords(boolean dayList) {
		// With dayList false, every list is emptied and all day and month rows are deleted; with
		// dayList true nothing happens. Registry entries are left as they are, and refreshPackages
		// builds new slots on the next poll.
		if(!dayList){
			dailyRecords.clear();
			monthlyRecords.clear();
			monthReceived.clear();
			monthSent.clear();
			baselineReceived.clear();
			baselineSent.clear();
			dayReceived.clear();
			daySent.clear();
			deleteDailyRows();
			deleteMonthlyRows();
			return;
		}
	}

	/**
	 * Refresh has no effect; work happens only in poll.
	 */
	@Override
	public void refresh() {
		
		
	}

	/**
	 * The argument is ignored. This zeroes today's daily rows for all packages, each slot's
	 * current month rows (matched by its balance id), and the in-memory day and month totals, and
	 * drops the slots' records, which the next pass reads again from the zeroed rows. Counting
	 * resumes from the current readings.
	 */
	@Override
	public void resetUsage(long value) {
		synchronized (this.lock) {
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String today = format.format(new Date());
			
			//或本日数据还原
			ContentValues values = new ContentValues();
            values.put("received", 0);
            values.put("sent", 0);
			// Only rows dated today in yyyy-MM-dd form are zeroed, for every package at once.
			this.context.getContentResolver().update(TrafficProvider.dayPackageUri, values, "date=?", new String[]{today});
			//或本月数据还原
			ContentValues values1 = new ContentValues();
			// Month rows are matched by each slot's balance id, so only the current month row of
			// each slot is zeroed. The same ContentValues object is reused because its values
			// never change.
			for(int i=0;i<this.dailyRecords.size();i++){
				values1.put("received", 0);
	            values1.put("sent", 0);
				this.context.getContentResolver().update(TrafficProvider.monthPackageUri, values1, "balance_id=?", new String[]{String.valueOf(prefs.getLong("package_month_balance_id"+i,0))});
				
				this.dayReceived.set(i, 0L);
				this.daySent.set(i, 0L);
				this.monthReceived.set(i, 0l);
				this.monthSent.set(i, 0l);
				this.dailyRecords.set(i, null);
				this.monthlyRecords.set(i, null);
			}
			
		}
	}

	@Override
	public void onLimitChanged(long value) {
		// Takes the lock, so a call waits for a running poll or reset, and then does nothing.
		synchronized (this.lock) {
			
			
			
		}
	}

}
