package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UserCreditScoreBean;

/**
 * 获取用户信用评分
 * <p>
 * 230, 设置信用评分，则user下返回 CreditScore 字段
 * undefined, 未设置信用评分，则user下无CreditScore 字段
 */

public class GetUserCreditScoreBean extends BaseResponseBean<UserCreditScoreBean> {
}
