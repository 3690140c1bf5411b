/*
 * Base class for custom message attachments. It holds the type string, lets subclasses read and
 * write their own fields, and sends them through CustomAttachParser's envelope.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 聊天会话界面自定义消息类型
 */
public abstract class CustomAttachment implements MsgAttachment {
  protected String type;

  CustomAttachment(String type) {
    this.type = type;
  }

  protected abstract void parseData(JSONObject data);

  protected abstract JSONObject packData();

  /**
   * A null object is skipped, so parseData never sees null.
   */
  public void fromJson(JSONObject data) {
    if (data != null) {
      parseData(data);
    }
  }

  @Override
  public String toJson(boolean send) {
    // The send flag is ignored, so the output is the same either way.
    return CustomAttachParser.packData(type, packData());
  }

  public String getType() { return type; }
}
