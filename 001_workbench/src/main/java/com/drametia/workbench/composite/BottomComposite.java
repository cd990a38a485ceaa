/*
 * Shows one status strip with the combined progress and speed of all running download tasks. The
 * constructor builds the widgets, registers the instance as the ISoftwareDownloadInfoService and
 * reads the task cap from the global parameters. A background thread loops while the static
 * threadRun flag is true, sleeping refreshTime ms and then queueing updateBottomBar on the UI
 * thread. showDownLoadProcess turns the flag on and shows the panel; closeDownLoadProcess and
 * stopThread turn it off and hide it. Each refresh takes a snapshot of the running tasks from
 * TaskManager and compares it with the previous snapshot to get the speed.
 */
package com.drametia.workbench.composite;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.ISoftwareDownloadInfoService;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FormatUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.download.TaskManager;
import com.drametia.workbench.download.model.Task;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * 
 * @desc 软件中心工作台内容区底部组件
 */
public class BottomComposite extends Composite implements
		ISoftwareDownloadInfoService {

	/**
	 * Static, so it is shared by every instance and by every refresh thread started through
	 * createThread; clearing it stops all of them after their current sleep.
	 */
	private static boolean threadRun = false; // 下载刷新线程控制变量
	/**
	 * Static and reassigned by each new instance, so stopThread and showDownLoadProcess act on the
	 * panel of the instance created last.
	 */
	private static Composite downloadInfoComp;
	private Label softwareInfo;
	private Label progressInfo;

	private ProgressBar progressBar;
	/**
	 * Milliseconds between refreshes; the speed is a byte difference per interval divided by 1024,
	 * so it reads as KB/s only while this stays at 1000.
	 */
	private  long refreshTime = 1000;
	/**
	 * The first snapshot is taken while the fields are being initialised, so the first refresh
	 * already has a baseline to compare against.
	 */
	private DownloadInfo lastDownloadInfo = getDownloadInfo();// 上一次定时器触发保存的下载进度信息

	/**
	 * Upper bound for the task count stored in each snapshot; DOWNLOAD_THREADS_COUNT replaces it
	 * when that parameter holds an integer.
	 */
	private int MAX_RUNNING_TASK = 5;

	public BottomComposite(Composite parent, int style) {
		super(parent, style);
		createBottomArea();

		ServiceFactory.registerService(ISoftwareDownloadInfoService.class, this);
		String svr = GlobalParams.getParams().getProperty(
				"DOWNLOAD_THREADS_COUNT");
		// An empty or non-numeric parameter leaves the default of 5 in place.
		if (!StringUtil.isStringEmptyOrNull(svr) && NumberUtil.isInt(svr)) {
			MAX_RUNNING_TASK = Integer.valueOf(svr);
		}
	}

	/**
	 * 停止线程
	 */
	public static void stopThread() {
		HyLogUtil.logInfo("停止下载进度刷新线程");
		// The loop checks this flag only after each sleep, so a running thread can queue one more
		// refresh before it ends.
		threadRun = false;
		downloadInfoComp.setVisible(false);
	}

	/**
	 * 创建底部区域
	 */
	private void createBottomArea() {
		// 创建区域布局
		setLayout(LayOutUtil.createNonMarginGridLayout(2, false));
		// 设置背景色
		setBackground(WorkbenchColorConstants.WHITE_COLOR);

		// 创建进度区域组件
		downloadInfoComp = new Composite(this, SWT.NONE);
		GridLayout downloadInfoCompGl = new GridLayout(3, false);
		downloadInfoCompGl.marginHeight = 0;
		downloadInfoCompGl.horizontalSpacing = 5;
		downloadInfoComp.setLayout(downloadInfoCompGl);
		downloadInfoComp.setLayoutData(getGridDataAlignEnd());
		// 创建正在下载的信息
		softwareInfo = new Label(downloadInfoComp, SWT.HORIZONTAL);
		GridData infoGd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		softwareInfo.setLayoutData(infoGd);
		softwareInfo.setForeground(WorkbenchColorConstants.GRAY_BACKGROUP_COLOR);
		softwareInfo.setText("资源正在下载");
		// 创建进度条
		progressBar = new ProgressBar(downloadInfoComp, SWT.HORIZONTAL);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		gd.widthHint = 200;
		gd.heightHint = 15;
		progressBar.setLayoutData(gd);
		// 创建下载百分比和速度信息显示栏
		progressInfo = new Label(downloadInfoComp, SWT.NONE);
		progressInfo.setLayoutData(getGridDataAlignEnd());
		progressInfo
				.setForeground(WorkbenchColorConstants.GRAY_BACKGROUP_COLOR);
		progressInfo.setText("---% 速度：----------KB/s");

		// The panel stays hidden until showDownLoadProcess makes it visible.
		downloadInfoComp.setVisible(false);

		// 创建空白占位区域组件
		Composite downloadLinkComp = new Composite(this, SWT.NONE);
		downloadLinkComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout downloadLinkCompGl = new GridLayout();
		downloadLinkCompGl.marginHeight = 9;
		downloadLinkComp.setLayout(downloadLinkCompGl);
		// A fixed-width spacer 29 px wide that fills the height of the strip, to the right of the
		// progress panel.
		GridData downloadLinkCompGd = new GridData(GridData.FILL_VERTICAL);
		downloadLinkCompGd.widthHint = 29;
		downloadLinkCompGd.grabExcessVerticalSpace = true;
		downloadLinkComp.setLayoutData(downloadLinkCompGd);

		// 创建刷新线程
		createThread();
	}

	/**
	 * 创建刷新线程
	 */
	private void createThread() {

		// Right after construction threadRun is false unless another instance already set it, so
		// the thread started from createBottomArea usually ends at once without refreshing.
		HyLogUtil.logInfo("创建了下载进度线程");
		// 线程持续每隔X秒更新进度
		new Thread() {
			public void run() {
				while (threadRun) {
					try {
						// An interrupted or failed sleep is ignored and the loop goes on to the
						// next refresh.
						Thread.sleep(refreshTime);
					} catch (Throwable e) {

					}
					// Once the default display is gone, no UI work can be queued, so the thread
					// clears the flag and exits.
					if (Display.getDefault().isDisposed()) {
						stopThread();
						return;
					}
					// 异步执行操作UI相关内容
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// SWT widgets may only be changed on the UI thread, so the update is
							// queued with asyncExec and not run on this thread.
							updateBottomBar();
						}
					});
				}
				HyLogUtil.logInfo("线程自动结束");
			};
		}.start();
	}

	/**
	 * 更新下载进度信息栏
	 */
	private synchronized void updateBottomBar() {
		// 当前UI已经被销毁时直接返回
		if (isDisposed()) {
			// An asyncExec queued before disposal can still run afterwards; returning here avoids
			// touching disposed labels.
			return;
		}
		// 获取下载进度信息
		DownloadInfo downloadInfo = getDownloadInfo();
		softwareInfo.setText("资源正在下载");

		// Example: total 10,485,760 bytes, downloaded 5,242,880, adjusted previous 3,145,728; the
		// difference of 2,097,152 bytes is 2048 KB, which is at least 1024, so it is shown as 2.0
		// MB/s.
		long totalSize = downloadInfo.getTotalSize();
		long downloadSize = downloadInfo.getDownloadSize();
		// 调整上次保存的下载进度
		long lastDownloadSize = adjustLastDownloadSize(downloadInfo);
		// 资源大小以字节为单位，计算后换算成KB/s
		double currentSpeed = FormatUtil.roundFloatTo((downloadSize
				- lastDownloadSize) / 1024.0, 0);
		// Below 1024 the value stays a whole number of KB/s; from 1024 up it is divided again and
		// rounded to two decimals.
		boolean iskb = currentSpeed < 1024;
		if (!iskb) { // 如果速度大于1024KB，则变化为MB那么保留两位小数
			currentSpeed = FormatUtil.roundFloatTo(currentSpeed / 1024, 2);
		}
		// 保存本次下载信息
		lastDownloadInfo = downloadInfo;
		// The next line skips the percentage calculation when the total is 0, which happens when
		// no task is running.
		StringBuffer sb = new StringBuffer();
		sb.append(totalSize > 0 ? getPercent(downloadSize, totalSize) : "0%");
		sb.append(" 速度：");
		sb.append(currentSpeed);
		sb.append(iskb ? "KB/s" : "MB/s");
		// Both sums are scaled down by a common factor so that they fit in an int.
		long scale = totalSize / Integer.MAX_VALUE + 1;
		// Example: a total of 5,000,000,000 bytes gives scale 5,000,000,000 / 2,147,483,647 + 1 =
		// 3, so the maximum becomes 1,666,666,666; any total up to Integer.MAX_VALUE gives scale
		// 1.
		progressBar.setMaximum((int) (totalSize / scale));
		progressBar.setSelection((int) Math.min(downloadSize / scale, Integer.MAX_VALUE));
		progressInfo.setText(sb.toString());
	}

	/**
	 * 获取文件下载信息
	 * 
	 * @return
	 */
	private DownloadInfo getDownloadInfo() {
		// Builds a fresh snapshot on each call: the per-task sizes of running tasks plus their
		// summed downloaded and total bytes.
		DownloadInfo downloadInfo = new DownloadInfo();

		long downloadSize = 0;
		long totalSize = 0;
		// 循环下载线程组
		synchronized (TaskManager.getInstance()) {
			HyLogUtil.logInfo("taks："
					+ TaskManager.getInstance().getTasks().size());
			// The task list is read while the lock on the TaskManager instance is held, and only
			// tasks reporting isRunning are counted.
			for (Task task : TaskManager.getInstance().getTasks()) {
				if (task.isRunning()) {
					TaskInfo taskInfo = new TaskInfo();
					taskInfo.setTaskPath(task.getTaskPath());
					taskInfo.setDownloadSize(task.getDownLoadedSize());
					taskInfo.setTotalSize(task.getTotalSize());
					downloadInfo.addTaskInfo(taskInfo);
					downloadSize += task.getDownLoadedSize();
					totalSize += task.getTotalSize();
					HyLogUtil
							.logInfo("tasksize:" + task.getTotalSize() / 1024);
					HyLogUtil.logInfo("downloadSize:" + downloadSize / 1024);
					HyLogUtil.logInfo("totalSize:" + totalSize / 1024);
				}
			}
		}
		// tasks数量
		int taskNum = downloadInfo.getTaskInfoList().size();
		HyLogUtil.logInfo("tasks数量：" + taskNum);
		// Clamping never turns a nonzero count into 0, so the taskNum == 0 check in
		// closeDownLoadProcess still tells whether anything is running.
		if (taskNum > MAX_RUNNING_TASK) {
			taskNum = MAX_RUNNING_TASK;
		}
		downloadInfo.setTaskNum(taskNum);
		downloadInfo.setDownloadSize(downloadSize);

		downloadInfo.setTotalSize(totalSize);
		return downloadInfo;
	}

	/**
	 * 获取调整前次上次下载进度信息
	 * 
	 * @param downloadInfo
	 * @return
	 */
	private long adjustLastDownloadSize(DownloadInfo downloadInfo) {
		// Removes from the previous total the bytes of tasks that are no longer running, so a
		// finished task does not make the new minus old difference negative.
		long lastDownloadSize = lastDownloadInfo.getDownloadSize();
		List<TaskInfo> unfinishedList = new ArrayList<TaskInfo>();
		for (TaskInfo lastTaskInfo : lastDownloadInfo.getTaskInfoList()) {
			for (TaskInfo taskInfo : downloadInfo.getTaskInfoList()) {
				if (lastTaskInfo.getTaskPath().equals(taskInfo.getTaskPath())) {
					unfinishedList.add(lastTaskInfo);
					break;
				}
			}
		}
		// removeAll works on the list returned by the previous snapshot; after it, only tasks with
		// no matching path in the current snapshot remain.
		List<TaskInfo> finishedList = lastDownloadInfo.getTaskInfoList();
		finishedList.removeAll(unfinishedList);
		// Example: the previous snapshot had A at 300 KB and B at 700 KB (total 1000); now only B
		// runs, so A is subtracted and the baseline becomes 700, leaving only B's growth as speed.
		for (TaskInfo finished : finishedList) {
			lastDownloadSize -= finished.getDownloadSize();
		}
		return lastDownloadSize;
	}

	/**
	 * 百分比计算
	 * 
	 * @param x
	 *            当前值
	 * @param y
	 *            总值
	 * @return
	 */
	private String getPercent(long x, long y) {
		// Percent formatting multiplies by 100 and keeps no fraction digits by default, so 512 of
		// 2048 gives 0.25, shown as "25%"; the exact form depends on the default locale.
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMinimumFractionDigits(0);
		return format.format((float) x / (float) y);
	}

	/**
	 * 获取右对齐的GridData
	 * 
	 * @return
	 */
	private GridData getGridDataAlignEnd() {
		return new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_END);
	}

	/**
	 * 下载进度条更新线程开启
	 */
	public void showDownLoadProcess() {
		// 判断是否已经在下载，如果不是，调用刷新线程开始更新
		if (!downloadInfoComp.isVisible() || !threadRun) {
			// A new thread is started only when the panel is hidden or the flag is off; otherwise
			// the running thread keeps refreshing and only an immediate update is done.
			threadRun = true;
			downloadInfoComp.setVisible(true);
			createThread();
		}
		// Refreshes at once instead of waiting one interval; it changes widgets directly, so this
		// method must be called on the UI thread.
		updateBottomBar();
	}

	@Override
	public void closeDownLoadProcess() {
		DownloadInfo downloadInfo = getDownloadInfo();
		// The refresh thread keeps running while any task is still running; the panel is hidden
		// only when none are left.
		if (downloadInfo.getTaskNum() == 0) {
			stopThread();
		}
	}
}
