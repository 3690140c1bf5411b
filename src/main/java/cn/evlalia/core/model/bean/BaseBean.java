/*
 * Base for beans that convert to and from JSON and database rows, and that are Serializable.
 */
package cn.evlalia.core.model.bean;

import cn.evlalia.core.database.sqlite.IDB;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements IDB<T>, Serializable {

    private static final long serialVersionUID = 5990672132624172041L;

    public abstract T parseJSON(JSONObject jsonObject);

    public abstract JSONObject toJSON();

}
