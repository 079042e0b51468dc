package mobi.zendanix.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 更简便的和轻量级的计时器类别
 *
 */
public abstract class LightTimer {
	/**
	 * Bound to the main looper, so run() always executes on the UI thread whoever starts the
	 * timer.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private LightRunnable runnable = new LightRunnable();
	private int delay, period, count;
	private int runCount;
	private boolean running;

	public LightTimer() {
	}

	/**
	 * A negative delay or period, or a count below 1, is ignored. Calls while already running are
	 * ignored too; call stop() first to reschedule.
	 */
	private void schedule(int delay, int period, int count) {
		if (delay < 0 || period < 0 || count < 1) {
			return;
		}
		if (!running) {
			running = true;
			this.count = count;
			this.delay = delay;
			this.period = period;

			runnable.shouldRun = true;
			start();
		}
	}

	private void start() {
		runCount = 0;
		handler.postDelayed(runnable, delay);
	}

	/**
	 * 获取当前是第几次执行
	 *
	 * @return 当前是第几次执行
	 */
	public int getRunCount() {
		return runCount;
	}

	/**
	 * 执行一次
	 *
	 * @param timer
	 *            计时器对象，用于获取当前计数
	 */
	public abstract void run(LightTimer timer);

	/**
	 * 开始定时执行，立刻开始执行
	 *
	 * @param period
	 *            每多少毫秒执行一次
	 */
	public void startTimer(int period) { //每隔一定时间执行一次
		// Integer.MAX_VALUE serves as an unbounded count.
		schedule(0, period, Integer.MAX_VALUE);
	}

	/**
	 * 开始定时执行，立刻开始执行
	 *
	 * @param period
	 *            每多少毫秒执行一次
	 * @param count
	 *            最多执行多少次
	 */
	public void startTimer(int period, int count) { //每隔一定时间执行一次
		schedule(0, period, count);
	}

	/**
	 * 延迟一次性执行
	 *
	 * @param delay
	 *            延迟多少毫秒
	 */
	public void startTimerDelay(int delay) {
		schedule(delay, 0, 1);
	}

	/**
	 * 延迟定时执行
	 *
	 * @param delay
	 *            延迟多少毫秒后执行
	 * @param period
	 *            每多少毫秒执行一次
	 */
	public void startTimerDelay(int delay, int period) { //延迟后，每隔一定时间执行一次
		schedule(delay, period, Integer.MAX_VALUE);
	}

	/**
	 * 延迟定时执行，一定次数
	 *
	 * @param delay
	 *            延迟多少毫秒后执行
	 * @param period
	 *            每多少毫秒执行一次
	 * @param count
	 *            最多多少次
	 */
	public void startTimerDelay(int delay, int period, int count) { //延迟后，每隔一定时间执行一次
		schedule(delay, period, count);
	}

	/**
	 * 停止执行
	 */
	public void stop() {
		if (running) {
			// Clearing the flag as well keeps a run that is executing now, e.g. one that calls
			// stop() itself, from posting again.
			runnable.shouldRun = false;
			handler.removeCallbacks(runnable);
			running = false;
		}
	}

	private class LightRunnable implements Runnable {
		public boolean shouldRun = true;

		@Override
		public void run() {
			if (shouldRun) {
				// The count is raised before run(), so getRunCount() inside the first call returns
				// 1.
				if (runCount++ < count) {
					LightTimer.this.run(LightTimer.this);
				}
			}
			// Drops any pending copy before posting again, so at most one run is queued.
			handler.removeCallbacks(this);
			// reschedule only while the timer is active and runs remain
			if (shouldRun && runCount < count) {
				handler.postDelayed(this, period);
			} else {
				// all runs done, or stopped: a later start schedules again
				running = false;
			}
		}
	}
}
