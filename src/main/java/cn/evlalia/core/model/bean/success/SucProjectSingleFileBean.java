package cn.evlalia.core.model.bean.success;

import com.google.gson.JsonElement;

/**
 * One file of a research project. The app does not read it: data is kept as the JSON the server
 * sent and handed on to the file's web page.
 */
public class SucProjectSingleFileBean extends BaseResponseBean<JsonElement> {
}
