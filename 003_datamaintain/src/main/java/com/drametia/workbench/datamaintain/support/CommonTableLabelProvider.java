/*
 * Gives table rows alternating background colours by switching between two colour descriptors each
 * time a background is requested. The viewer argument of the constructor is not stored, and the
 * colour state is a public field that changes with every getBackground call.
 */
package com.drametia.workbench.datamaintain.support;

import com.drametia.basic.ui.grid.TableColumnLabelProvider;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.mole.resourcemanager.ResourceManager;

import java.util.Map;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.graphics.Color;

public class CommonTableLabelProvider extends TableColumnLabelProvider {
    
    /**
     * Each constant's next() returns the other constant, so repeated calls cycle BLUE, WHITE, BLUE
     * and so on.
     */
    public static enum ColorDescriptor {
        
        WHITE() {
            public ColorDescriptor next() {
                return BLUE;
            }
            public Color getColor() {
                return ResourceManager.getColor(255, 255, 255);
            }
        },
        BLUE() {
            public ColorDescriptor next() {
                return WHITE;
            }
            public Color getColor() {
                return ResourceManager.getColor(235, 243, 255);
            }
        };
        
        public abstract ColorDescriptor next();
        public abstract Color getColor();
    }
    
    public CommonTableLabelProvider(String entityType, ColumnViewer viewer,
            Map<Class<?>, AbstractDataViewer> dataViewers) {
        super(entityType,dataViewers);
    }

    /**
     * Starting at BLUE means the first call returns the light blue colour (235, 243, 255) and the
     * second returns white.
     */
    public ColorDescriptor descriptor = ColorDescriptor.BLUE;
    
    /**
     * The descriptor advances on every call whatever the element is, so rows only alternate if the
     * viewer asks once per row.
     */
    public Color getBackground(Object element) {
        Color color =  descriptor.getColor();
        descriptor = descriptor.next();
        return color;
    }
}
