package cn.evlalia.core.model.event;

/**
 * The address picked on the address screen: the area (province, city, town) and the detail
 * typed under it.
 */
public class AddressEvent {
    public String area;
    public String detailAddress;
}
