/*
 * A single LoginDetail wrapped as a JAXB XML root element; getMonFileByNames sends an empty
 * instance as its request body.
 */
package com.drametia.workbench.download.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserRights {

    private LoginDetail detail;

    /**
     * @return detail
     */
    public LoginDetail getDetail() {
        return detail;
    }

    /**
     * @param detail 要设置的 detail
     */
    public void setDetail(LoginDetail detail) {
        this.detail = detail;
    }
}
