/*
 * Tracks one download that is split into blocks: the target folder and file name, the source URL
 * and size, the block list, and the pausable thread pool and futures that run the blocks. Blocks
 * are linked back to the manager through related(), which setBlocks calls. Pause, resume, cancel
 * and stop act on the pool. When no pool has started, cancel deletes the temp and config files
 * directly, and the manager counts as stopped. Progress and completion are worked out from the
 * blocks' start and end positions.
 */
package com.drametia.workbench.download.download;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.download.constant.TaskState;
import com.drametia.workbench.download.model.Block;
import com.drametia.workbench.download.model.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 *
 * Title: 下载分块管理器类，每个自然下载任务对应一个BlockManager，用于管理多个下载块
 *
 * Description:
 *
 */
public class BlockManager {
	/**
	 * 配置文件扩展名
	 */
	public static final String BLOCK_MANAGER_FILE_EXT=".bm";
	/**
	 * 临时文件扩展名
	 */
	public static final String FILE_TEMP_EXT = ".tmp";

	/** 保存的路径 */
	private String						localPath;
	/** 文件名 */
	private String						fileName;

	/** 任务下载地址 */
	private String						url;
	/** 文件大小 */
	private long						size;
	/** 分配到的块的集合 */
	private List<Block>					blocks	= new ArrayList<>();

	/**
	 * 下载用的线程池,暂停和恢复下载时用
	 */
	private transient PausableThreadPoolExecutor pool;
	/** 从线程池得到的线程的Future的集合 */
	private transient List<Future<?>> futures   = new ArrayList<>();

	/** 任务对象 */
	private transient Task				ownTask;

	/**
	 * configFilePath:配置文件的路径.
	 * 停止,取消时候用到.
	 */
	private String							configFilePath;

	/**
	 * Like the pool, futures and task, this field is transient, so Java serialization leaves these
	 * runtime objects out. isStop also returns true whenever the pool is null, whatever this flag
	 * holds.
	 */
	private transient boolean stop;//线程池没启动的情况下标识当前的bm是否已经停止

	/**
	 * The config file path comes from the task, but the task itself is not stored here. Call
	 * setOwnTask before resumeDownload resumes a live pool, because that branch updates the task's
	 * state.
	 */
	public BlockManager(String localPath, String fileName, String url, long size, Task task, List<Block> blocks) {
		super();
		this.localPath = localPath;
		this.fileName = fileName;
		this.url = url;
		this.size = size;
		this.configFilePath = task.getTaskPath();
		setBlocks(blocks);
	}
	public BlockManager() {
	}
	/**
	 * 获取块列表
	 * @return the blocks
	 */
	public List<Block> getBlocks() {
		return blocks;
	}

	/**
	 * 设置块列表,并将各块关联到当前BlockManager
	 * @param blocks 添加块
	 */
	public void setBlocks(List<Block> blocks) {
		this.blocks = blocks;
		related();
	}

	/**
	 * @return 保存的路径
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * @param localPath 保存的路径
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * 获取保存的文件名
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置保存的文件名
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 往下载块管理类中添加一个下载块类
	 * @param block 要添加的块
	 */
	public void addBlock(Block block) {
		// Unlike setBlocks, this does not set the new block's owner. Call related() afterwards if
		// the block needs to point back to this manager.
		blocks.add(block);
	}

	/**
	 * 获取下载地址
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置下载地址
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取文件大小
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * 设置文件大小
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 判断两个BlockManager是否是一样的
	 * @param bm 要比较的BlockManager
	 */
	public boolean isSame(BlockManager bm) {
		return isSame(bm.getLocalPath(), bm.getFileName(), bm.getUrl(), bm.getSize());
	}

	/**
	 * 判断两个BlockManager是否是一样的
	 * 此类用于添加下载时的重复判断.
	 */
	public boolean isSame(String localPath,String fileName,String url,long size){
		// Both sides are built as folder plus separator plus file name and compared with
		// File.equals, which ignores case on Windows. The URL must match exactly and the sizes
		// must be equal.
		File savePath 		= new File(localPath+File.separator+fileName);
		File oSavePath 		= new File(this.localPath+File.separator+ this.fileName);
		return 	savePath.equals(oSavePath)
						&& 	this.url.equals(url)
						&& this.size == size;
	}

	public PausableThreadPoolExecutor getPool() {
		return pool;
	}

	public void setPool(PausableThreadPoolExecutor pool) {
		this.pool = pool;
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload() {
		if(pool!=null) {
			pool.pause();
		}
	}

	/**
	 * 恢复下载
	 */
	public void resumeDownload() {
		// A missing or terminated pool cannot be resumed, so the manager drops it and asks
		// TaskManager to restart the whole task. Otherwise the paused pool continues and the task
		// is marked active.
		if(pool == null || pool.isTerminated()) {//线程池已经停掉,需要重新开始任务
			HyLogUtil.logInfo("重启软件时恢复下载没支持!");
			pool = null;
			TaskManager.getInstance().reStartTask(this);
		}else if(pool!=null) {
			pool.resume();
			ownTask.setState(TaskState.ACTIVITY.name());
		}
	}

	/**
	 * 取消下载
	 */
	public void cancelDownload() {
		if(pool != null) {
			// With a pool, shutdownNow interrupts the workers and no files are deleted at this
			// point. Only a manager whose pool never started deletes its temp and config files
			// here.
			pool.shutdownNow();
		}else {//线程池未启动
			deleteFilesAfterCancel();
		}
		// Each recorded future is also cancelled with interruption, which isCancel later detects
		// while the pool is paused.
		if(!CollectionUtil.isEmpty(futures)) {
			for(Future<?> f:futures) {
				f.cancel(true);
			}
		}else {
			return ;
		}
	}

	/**
	 * 取消下载时，删除临时文件及块管理器文件
	 */
	public void deleteFilesAfterCancel() {
		HyLogUtil.logInfo("删除临时文件及配置文件");
		deleteTempFile();
		deleteConfigFile();
	}

	/**
	 * 获取已经下载的文件大小
	 * @return 已下载文件大小
	 */
	public long getSizeDownloaded() {
		long sizeDownloaded = 0;
		if(!CollectionUtil.isEmpty(blocks)) {
			// Takes the first block's start, then adds, for each later block, the gap between the
			// previous block's end and this block's start. Example: blocks with start 100/end 500
			// and start 700/end 1000 give 100 + (700 - 500) = 300. An empty list gives 0.
			for(int i=0;i< blocks.size();i++) {
				if(i == 0) {
					sizeDownloaded = blocks.get(i).getStart();
				}else {
					sizeDownloaded = sizeDownloaded + (blocks.get(i).getStart() - blocks.get(i-1).getEnd());
				}
			}
		}
		return sizeDownloaded;
	}

	/**
	 * 重新设定所有块与当前BlockManager对象的关系
	 */
	public void related() {
		if(CollectionUtil.isEmpty(blocks))return;
		for (Block b : blocks) {
			b.setOwner(this);
		}
	}

	/**
	 * 获取下载任务对象
	 * @return the ownTask
	 */
	public Task getOwnTask() {
		return ownTask;
	}

	/**
	 * 设置下载任务对象
	 * @param ownTask the ownTask to set
	 */
	public void setOwnTask(Task ownTask) {
		this.ownTask = ownTask;
	}

	/**
	 * @return 配置的文件的路径
	 */
	public String getConfigFilePath() {
		return configFilePath;
	}

	/**
	 *
	 * @param configFilePath 配置的文件的路径 设置
	 */
	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	/**
	 * 删除配置文件
	 */
	public void deleteConfigFile(){
		File configFile = new File(configFilePath);
		if(configFile.exists()){
			configFile.delete();
		}
	}
	/**
	 * 删除临时文件
	 */
	public void deleteTempFile(){
		File tFile = new File(getTempFilePath());
		if(tFile.exists()){
			tFile.delete();
		}
	}

	/**
	 * 获取最后生成的文件名
	 * @return 最终文件的完整路径
	 */
	public String getFinalFilePath() {
		return localPath+File.separator+fileName ;
	}
	/**
	 * 获取临时文件的完整路径
	 * @return 临时文件的完整路径  如: /home/a/原来.txt.tmp
	 */
	public String getTempFilePath(){
		return getFinalFilePath()+FILE_TEMP_EXT;
	}

	public boolean isPoolPaused(){
		if(this.pool == null){
			return false;
		}else{
			return this.pool.isPaused();
		}
	}

	public boolean isCancel() {
		//线程池暂停时,存在被取消的线程则视为已取消
		if(isPoolPaused()) {
			// Only a paused pool is checked. One cancelled future is enough to count the whole
			// download as cancelled, and no futures means not cancelled.
			if(CollectionUtil.isEmpty(futures)) return false;
			for(Future<?> f:futures) {
				if(f.isCancelled()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否下载完成
	 * @return 下载完成返回true ,否则返回false
	 */
	public boolean isFinish() {
		// An empty block list counts as unfinished, so a manager with no blocks never reports
		// completion.
		if(CollectionUtil.isEmpty(blocks)) return false;
		for (Block block : blocks) {
			if(!block.isFinish()) return false;
		}
		return true;
	}

	/**
	 * 是否没有下载块
	 * @return 没有下载块返回true，否则返回false
	 */
	public boolean isEmpty() {
		return CollectionUtil.isEmpty(blocks);
	}

	/**
	 * 判断BlockManager是否在运行
	 */
	public boolean isRunning(){
		// Running requires a pool that exists, is not paused, and has the stop flag clear.
		if(pool==null || isPoolPaused() || this.isStop()) return false;
		return true;
	}
	//如果BM还没把线程池创建出来,那么BM状态仍为停止状态
	public boolean isStop() {
		if(pool==null||stop) return true;
		return false;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	public void stop(){
		this.setStop(true);
		if(this.pool!=null){
			this.pool.shutdownNow();
		}
	}
	public boolean isLastThreadAlive() {
		if(this.pool!=null) {
			// True only when exactly one worker remains in the pool. With no pool the answer is
			// false.
			if(pool.getPoolSize() == 1) {//线程池的最后一个线程
				return true;
			}
			return false;
		}else {
			return false;
		}
	}
	public void waitForTerminate(){
		if(this.pool == null){
			return;//未启动成功
		}
		int tryCount = 0;
		// Each one-second wait that times out counts as a try. On the fourth timeout ++tryCount
		// reaches 4 and shutdownNow forces the pool down, so without interruptions the wait lasts
		// about four seconds at most. Interruptions are retried without counting.
		do {
			try {
				if(pool.awaitTermination(1, TimeUnit.SECONDS)){
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
			if(++tryCount>3){
				pool.shutdownNow();
				break;
			}
		}while(true);
	}

}
