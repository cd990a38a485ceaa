/*
 * Reads and writes the recycle list, a list of RecycleDataModel records kept in recycle.xml under
 * the workbench's Backup/DB folder. readProjectList and writeRecycleFileList set up
 * ConfigAssistant the same way, marking RecycleDataModel and aliasing it as "project", so a list
 * written by one can be read by the other; a change to that setup must be made in both.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.extend.model.RecycleDataModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileCleanUtil {

    private static final String recycleFile = "recycle.xml";
    private static final String RECYCLE_PATH = "Backup/DB/";
    private static final String RECYCLE_FILE_PATH = "Backup/DB/Recycle/";

    public List<RecycleDataModel> readProjectList() {

        // A missing file gives a new empty list rather than null.
        if (!hasRecycleFile()) {
            return new ArrayList<>();
        }
        ConfigAssistant assistant = new ConfigAssistant();
        assistant.autoMark(new Class[]{RecycleDataModel.class});
        assistant.alias(RecycleDataModel.class, "project");
        Object object = assistant.readConfig(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile);
        // Content that is not a List also yields an empty list; the elements themselves are not
        // checked by the cast.
        if (object instanceof List) {
            return (List<RecycleDataModel>) object;
        }
        return new ArrayList<>();
    }

    public void writeRecycleFileList(List<RecycleDataModel> groupModels) {

        ConfigAssistant assistant = new ConfigAssistant();
        assistant.autoMark(new Class[]{RecycleDataModel.class});
        assistant.alias(RecycleDataModel.class, "project");
        try {
            // An IOException from the save is printed and not passed on, so the method returns
            // normally either way.
            assistant.saveToXML(groupModels, WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasRecycleFile() {
        boolean result = FileUtil.fileExist(WorkbenchSystemPathInfo.getWorkBenchPath() + RECYCLE_PATH + recycleFile);
        return result;
    }

}
