/*
 * Background thread for LogoActivity that, depending on log.isCurrent(), either counts an app open
 * locally or uploads the LogHistory summary. The upload is a request of type 28 with the summary
 * as OPEN_APP. The network call runs inside run(), so calling run() directly instead of start()
 * would perform it on the caller's thread.
 */
package cn.com.tc.wlnet;

import unnamed.Log2;
import unnamed.NapClient;
import unnamed.ResponseParser;
import unnamed.ServiceRequest;

/*
 * 上传打开次数的辅助类
 */
class UploadThread extends Thread{
	
	LogoActivity activity;
	
	UploadThread(LogoActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// LogHistory is an inner class, so it is created through the enclosing activity instance.
		LogoActivity.LogHistory log = activity.new LogHistory();
		if(log.isCurrent()){
			log.increment();
			log.save();
		}else{
			String summary = log.toSummary();
			ServiceRequest sr = new ServiceRequest(activity);
			sr.setRequestType(28);
			sr.setParam("OPEN_APP", summary);
			NapClient nc = new NapClient(activity, null, "http://report.example/bizcontrol/ACServlet", sr);
			ResponseParser rp = nc.send();
			// With no response the open is still counted and saved, so the data stays for the next
			// attempt.
			if(rp==null){
				log.increment();
				log.save();
				Log2.logWarn(">>>>", "upload fail");
				return;
			}
			// Only a Return node equal to "0" counts as success. Any other value counts the open
			// and keeps the data.
			if ("0".equals(rp.findNode(null, "Return").getValue())) {
				log.removeStale();
				log.updateDate();
				Log2.logWarn(">>>>", "upload success");
				log.save();
			}else{
				Log2.logWarn(">>>>", "upload fail2");
				log.increment();
				log.save();
			}
		}
	}
}
