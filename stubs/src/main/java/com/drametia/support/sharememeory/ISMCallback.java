/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.sharememeory;

public interface ISMCallback {
}
