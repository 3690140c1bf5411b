/*
 * Turns the JSON of a custom message into an attachment object. The type string picks the concrete
 * class, and that object then fills itself from the same parsed JSON through fromJson. packData
 * does the reverse, wrapping a type and a data object into the envelope that
 * CustomAttachment.toJson sends. Parse failures are caught, so callers get null or a partly filled
 * attachment rather than an exception.
 */
package com.netease.nim.uikit.business.session.ext;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 聊天会话界面自定义消息类型
 */
public class CustomAttachParser implements MsgAttachmentParser {

  /**
   * Envelope keys: "type" selects the class and "msg" holds the payload; packData writes the same
   * two keys.
   */
  private static final String KEY_TYPE = "type";
  private static final String KEY_DATA = "msg";

  @Override
  public MsgAttachment parse(String json) {
    // Stays null for an empty type, an unknown type, or a failure before a class is chosen.
    CustomAttachment attachment = null;
    try {
      // Logs the raw JSON before any parsing.
      Dlog.w(json);
      JSONObject object = JSON.parseObject(json);
      String type = object.getString(KEY_TYPE);
      String msg = object.getString(KEY_DATA);
      if (!TextUtils.isEmpty(type)) {
        switch (type) {
            //智能医嘱消息提示
          case CustomAttachmentType.DoctorAdvice:
          case CustomAttachmentType.CONSULTATION:
          case CustomAttachmentType.DOCTOR_TIPS:
          case CustomAttachmentType.PATIENT_GROUP_MESSAGE:
            attachment = new DoctorAdviceAttachment();
            break;
            //医生端智能医嘱打标 - 发送提醒
          case CustomAttachmentType.ADVICE_TIP:
              // The "msg" payload is parsed a second time as a ChatMessageBean to read its content
              // type. A missing msg or missing content throws, the catch below handles it, and the
              // method returns null.
              int dataType = JSON.parseObject(msg, ChatMessageBean.class).getContent().getType();
              Dlog.e(">>>>>>>>>>>>>> dataType = "+dataType);
              // For example, type 0 gives DoctorRemindAttachment, 7 gives
              // DoctorOtherRemindAttachment, 12 gives DoctorConsultationAttachment, and 5 falls
              // through to DoctorAdviceTipAttachment.
              if (dataType == 0){
                  attachment = new DoctorRemindAttachment();
              }else if (dataType == 2
                        ||dataType == 7
                        ||dataType == 8) {
                  attachment = new DoctorOtherRemindAttachment();
              }else if (dataType == 10 //智能问诊
                       ||dataType == 12) {
                  attachment = new DoctorConsultationAttachment();
              }else {
                  attachment = new DoctorAdviceTipAttachment();
              }
              break;
            //医生端智能医嘱打标 - 危急值
          case CustomAttachmentType.EMERGENCY:
          // EMERGENCY and BIG_DATA_TIP fall through, so with the three-day notify type all three
          // share DoctorBigDataAttachment.
          case CustomAttachmentType.BIG_DATA_TIP:
            //智能医嘱未依从提醒
          case CustomAttachmentType.PATIENT_TAKE_MEDICINE_ON_TIME_THREE_DAYS_NOTIFY:
            attachment = new DoctorBigDataAttachment();
            break;
          case CustomAttachmentType.QUESTIONNAIRE:
            attachment = new CROInquiryAttachment();
            break;
          case CustomAttachmentType.PLUS_SCORE:
            attachment = new UserPlusScoreAttachment();
            break;
          case CustomAttachmentType.BLOOD_PRESSURE:
          case CustomAttachmentType.BLOOD_SUGAR:
              attachment = new UploadHealthDataAttachment();
              break;
          case CustomAttachmentType.BIND_DEFAULT_DOCTOR_NORMAL:
              attachment = new DefaultDoctorBindAttachment();
              break;
            //研究项目应答任务消息
          case CustomAttachmentType.RESEARCH_QUESTION_INSPECT:
            attachment = new ResearchQuestionInspectAttachment();
            break;
            //研究项目通知消息
          case CustomAttachmentType.RESEARCH_PROJECT:
            attachment = new ResearchProjectAttachment();
              break;
          case CustomAttachmentType.HELP_ADJUST_MEDICAL_PLAN:
              attachment = new DoctorHelpAdjustMedicalPlanAttachment();
              break;
          // Any type not listed here yields no attachment.
          default:
            attachment = null;
        }
      }
      if (attachment != null) {
        // The whole envelope, not just msg, is passed in, so a subclass can read both "type" and
        // "msg" from it.
        attachment.fromJson(object);
      }
    } catch (Exception e) {
      // If fromJson throws, the attachment has already been assigned and is returned with whatever
      // fields were set.
      e.printStackTrace();
    }

    return attachment;
  }

  /**
   * For example, type PLUS_SCORE with data {a:1} gives {"type":"PLUS_SCORE","msg":{"a":1}}; a null
   * data leaves msg out.
   */
  public static String packData(String type, JSONObject data) {
    JSONObject object = new JSONObject();
    object.put(KEY_TYPE, type);
    if (data != null) {
      object.put(KEY_DATA, data);
    }
    return object.toJSONString();
  }
}
