package cn.com.tc.wlnet.views;

class ProgressAnimationThread extends Thread {
	final ProgressView view;
	private float step = 4f;
	
	ProgressAnimationThread(ProgressView view) {
		this.view  = view;
	}
	
	public void run() {
		step = 1f;
		while (true) {
			// Setting the view's animThread to null from outside stops the loop before its next
			// step.
			if (view.animThread == null) {
				return;
			}
			// The step grows by 0.5 each pass, so movement speeds up. Four passes move 1.5 + 2 +
			// 2.5 + 3 = 9 units.
			step += 0.5f;
			view.trafficCurrent = view.approach(view.trafficCurrent,view.trafficTarget, step);
			view.pointerCurrent = view.approach(view.pointerCurrent,view.pointerTarget, step);
			System.out.println(view.trafficCurrent + "=" + view.pointerCurrent + "===" + view.pointerTarget);
			view.handler.sendEmptyMessage(0);
			// The thread stops only when both values have reached their targets. The lock keeps a new
			// target set through startAnimation from slipping in between the test and the clearing.
			synchronized (view) {
				if (view.trafficCurrent == view.trafficTarget && view.pointerCurrent == view.pointerTarget) {
					view.animThread = null;
					break;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

			}
		}
	}

}
