/*
 * Hosts a CarouselEx and a Swing Timer that advances it every time milliseconds, 2000 by default.
 * Each timer tick posts work to the SWT display thread, which moves to the next image and wraps
 * back to the first after the last. The timer starts during construction and stops when the
 * composite is disposed; changeTimer pauses or resumes it. move builds a mouse-up listener that
 * steps the image container back or forward.
 */
package com.drametia.workbench.commui.carousel;

import com.drametia.support.tools.CollectionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class WorkbenckCarousel extends Composite {
	private CarouselEx carousel;
	private int time = 2000;
	private Timer timer;
	public CarouselEx getCarousel(){
		return carousel;
	}
	
	public void changeTimer(boolean start){
		if(start){
			// The timer is created in the constructor, so it already exists whenever this is
			// called.
			timer.start();
		}else{
			timer.stop();
		}
	}
	
	public WorkbenckCarousel(Composite parent, int style,int time) {
		super(parent, style);
		// time must be set before createContent, because the Timer reads it when it is created;
		// 5000 would show each image for five seconds.
		this.time = time;
		createContent();
	}
	public WorkbenckCarousel(Composite parent, int style) {
		super(parent, style);
		createContent();
	}

	private void createContent(){
		GridLayoutFactory.fillDefaults()
		.extendedMargins(15, 15, 0, 0)
		.numColumns(1).equalWidth(false)
		.applyTo(this);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		
		createContent(this);
		
		timerToShow();
	}
	
	
	// advances the carousel to the next image on every timer tick
	private void timerToShow(){				
		timer = new Timer(time, new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Swing timers fire on the AWT event thread, so the widget work is posted to the
				// SWT UI thread through asyncExec.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// A tick posted just before the carousel was disposed may still run, so
						// each tick checks first.
						if (carousel != null&&!carousel.isDisposed()) {
							int index = carousel.getSelection();
							// With 3 images and selection 2 the next index is 3, which wraps to 0
							// below.
							index ++;
							int size = 0;
							List<Image> images = carousel.getImages();
							if(!CollectionUtil.isEmpty(images)){
								size = images.size();
							}
							// With no images the tick does nothing, which also keeps
							// customSelection from rejecting index 0.
							if (size == 0) {
								return;
							}
							if (index>=size) {
								index = 0;
							}
							carousel.customSelection(index, SWT.LEFT);
						}
					}
				});
			}
		});
		timer.start();
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Stopping the timer on dispose ends further ticks; a tick that was already queued
				// is handled by the disposed check.
				timer.stop();
			}
		});
	}
	
	private void createContent(Composite parent){
		carousel = new CarouselEx(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(carousel);
	}
	
	private MouseAdapter move(boolean previous){
		
		return new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// previous chooses the direction: true steps back through movePrevious, false
				// steps forward through moveNext.
				if (previous) {
					carousel.getImageContainer().movePrevious();
				} else {
					carousel.getImageContainer().moveNext();
				}
			}
		};
	}
}
