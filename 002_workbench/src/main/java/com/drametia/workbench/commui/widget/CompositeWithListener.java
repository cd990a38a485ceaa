/*
 * Composite that attaches one listener to every descendant control, so a click anywhere on its
 * content reaches the same handler. addComListener walks the children breadth-first with a queue.
 * It registers the listener on each control and adds the children of nested composites to the
 * queue.
 */
package com.drametia.workbench.commui.widget;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;

public class CompositeWithListener extends Composite {

	/**
	 * 当整个组件被点击时，增加监听
	 * 
	 * @param parent
	 * @param style
	 */
	public CompositeWithListener(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * 增加监听器
	 * 
	 * @param eventType
	 * @param listener
	 */
	protected void addComListener(final int eventType, final Listener listener) {
		// Only controls that exist at call time are covered, and the composite itself gets no
		// listener. Call this after the content is built.
		Queue<Control> queue = new LinkedBlockingQueue<Control>();
		queue.addAll(Arrays.asList(this.getChildren()));
		while (!queue.isEmpty()) {
			Control control = queue.poll();
			control.addListener(eventType, listener);
			if (control instanceof Composite) {
				queue.addAll(Arrays.asList(((Composite) control).getChildren()));
			}
		}
	}

	public void addMouseUpListener(Listener listener) {
		addComListener(SWT.MouseUp, listener);
	}

}
