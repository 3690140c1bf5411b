package cn.evlalia.core.model.bean;

/**
 * A drug's manual. The screen only tests that one came back and hands the whole answer on to the
 * web page, so no field is read here.
 */
public class ManualInfoBean {
}
