/*
 * Holds one public result string and nothing else.
 */
package cn.evlalia.core.model.bean;

public class RegisterDataBean {

    public String result;

}
