package cn.evlalia.core.model.bean;

/**
 * One consultation of the consultation list (SucConsulationListBean); no screen reads its
 * fields yet.
 */
public class ConsulationBean {
}
