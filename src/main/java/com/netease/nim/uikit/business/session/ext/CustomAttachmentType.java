/*
 * Lists the type strings used in the JSON "type" key. CustomAttachParser switches on these values
 * to pick an attachment class, and each attachment passes its own value back into packData when
 * serialising. Each constant's value is its own name, except DoctorAdvice, which is "ADVICE". The
 * parser handles every constant listed here; adding one also needs a matching case there, or that
 * type parses to null.
 */
package com.netease.nim.uikit.business.session.ext;

/**
 * 自定义消息类型定义
 */
public interface CustomAttachmentType {
  /**
   * 推送文本消息
   */
  String DoctorAdvice = "ADVICE";
  /**
   * 推送智能医嘱
   */
  String CONSULTATION = "CONSULTATION";
  /**
   * 推送提示
   */
  String DOCTOR_TIPS = "DOCTOR_TIPS";
  /**
   * 群消息
   */
  String PATIENT_GROUP_MESSAGE = "PATIENT_GROUP_MESSAGE";
  /**
   * 危急值提示
   */
  String EMERGENCY = "EMERGENCY";

  /**
   * 大数据提示
   */
  String BIG_DATA_TIP = "BIG_DATA_TIP";

  /** 智能医嘱打标提示*/
   String ADVICE_TIP = "ADVICE_TIP";

  /**
   * 智能医嘱打标--未依从提示--医生端接收
   * 医生端用户3天未打卡--推给绑定该患者的医生--打标
   */
  String PATIENT_TAKE_MEDICINE_ON_TIME_THREE_DAYS_NOTIFY = "PATIENT_TAKE_MEDICINE_ON_TIME_THREE_DAYS_NOTIFY";

  /**
   * 问卷
   */
  String QUESTIONNAIRE = "QUESTIONNAIRE";

  /**
   * 用户拥有积分
   */
  String PLUS_SCORE = "PLUS_SCORE";

  /** 上传数据提示*/
  String BLOOD_SUGAR = "BLOOD_SUGAR";
  /**
   * In the parser, both blood-sugar and blood-pressure types map to the same upload-health-data
   * attachment.
   */
  String BLOOD_PRESSURE = "BLOOD_PRESSURE";

  /**
   * Maps to DefaultDoctorBindAttachment in the parser.
   */
  String BIND_DEFAULT_DOCTOR_NORMAL = "BIND_DEFAULT_DOCTOR_NORMAL";
  /**
   * 远程协调调整吃药时间
   */
  String HELP_ADJUST_MEDICAL_PLAN = "HELP_ADJUST_MEDICAL_PLAN";

  /**
   * 研究项目通知消息
   */
  String RESEARCH_PROJECT="RESEARCH_PROJECT";

  /**
   * 研究项目应答任务消息
   */
  String RESEARCH_QUESTION_INSPECT="RESEARCH_QUESTION_INSPECT";

}
