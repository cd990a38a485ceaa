/*
 * Describes one byte range of a segmented download. The start and end fields bound the range, and
 * pos orders it among its sibling blocks. moveStart advances start as bytes arrive, until start
 * passes end. The owning BlockManager and the target file are marked transient.
 */
package com.drametia.workbench.download.model;

import com.drametia.workbench.download.download.BlockManager;

import java.io.File;

public class Block {
	private long start;	//下载分段起始位置
	private long end;	//下载分段结束位置
	private int pos;	//分段的位置
	private transient BlockManager owner;
	private transient File file;
	public Block(long start, long end, int pos,File file) {
		this.start = start;
		this.end = end;
		this.file = file;
		this.pos = pos;
	}
	
	public Block() {
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public long getFileLength(){
		if(file == null){
			throw new IllegalStateException("无法获取当前下载文件");
		}
		return file.length();
	}
	
	/**
	 * A block that starts at 0 counts end - start, and any other block counts end - start + 1. For
	 * example, 0..99 gives 99, while 100..199 gives 100.
	 */
	public long getLength(){
		if(start == 0){
			return this.end - this.start;
		}else{
			return this.end - this.start + 1;
		}
	}
	
	/**
	 * Reads start under the same lock that moveStart uses to write it. A block counts as done once
	 * start has moved past end.
	 */
	public boolean isFinish(){
		synchronized (this) {
			return start > end;
		}
	}

	public BlockManager getOwner() {
		return owner;
	}

	public void setOwner(BlockManager owner) {
		this.owner = owner;
	}
	
	public void moveStart(long len){
		synchronized (this) {
			this.start += len;
		}
	}
}
