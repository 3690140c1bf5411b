package cn.evlalia.core.model.bean.success;

import com.google.gson.JsonElement;

/**
 * A research questionnaire (scale) with its questions. The app does not read it: data is kept as
 * the JSON the server sent and handed on to the questionnaire web page.
 */
public class SucSubjectQuestionBean extends BaseResponseBean<JsonElement> {
}
