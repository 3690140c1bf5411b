/*
 * Declares no fields or methods, so instances carry no data.
 */
package cn.evlalia.core.model.bean.success;

public class SucBaseBean {
}
