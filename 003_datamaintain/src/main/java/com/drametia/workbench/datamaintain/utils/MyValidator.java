/*
 * Input-dialog validator that rejects text that is not a number or is negative with a message,
 * returning null when the value is accepted.
 */
package com.drametia.workbench.datamaintain.utils;

import org.eclipse.jface.dialogs.IInputValidator;

public class MyValidator implements IInputValidator{

    @Override
    public String isValid(String s) {
        float codeValue = 0;
        try {
            codeValue = Float.valueOf(s);
        } catch (NumberFormatException e) {
            return "请输入数字！";
        }
        // Zero passes; "-0.5" gets the second message and "abc" gets the first.
        if (codeValue < 0) {
            return "请输入大于0的数字";
        }
        return null;
    }

}
